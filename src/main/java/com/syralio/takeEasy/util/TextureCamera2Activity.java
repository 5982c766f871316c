/*
 * Runs a capture screen: a live preview, a still photo, drawing or text over that photo, and
 * saving the result to the Uri passed as MediaStore.EXTRA_OUTPUT. Tapping the shutter sends a
 * still capture through cameraProxy's session; imageListener then decodes and rotates the frame,
 * sets it as the DrawView background and swaps the shutter for confirm, cancel, edit and undo.
 * Confirm snapshots the DrawView and SaveImageTask writes it as PNG before finishing with
 * RESULT_OK, while cancel clears the drawing and returns to preview. The output is deleted on
 * close, on back, or on destruction without a save.
 */
package com.syralio.takeEasy.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.byox.drawview.views.DrawView;
import com.syralio.takeEasy.R;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.CameraDrawListener;
import unnamed.CameraProxy;
import unnamed.DrawMove;
import unnamed.DrawingMode;
import unnamed.ImageUtils;
import unnamed.PictureCaptureCallback;
import unnamed.PressHighlightTouchListener;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

/**
 * A generic camera display
 */
public class TextureCamera2Activity extends AppCompatActivity implements View.OnClickListener {
    // the output location
    public static Uri outputUri;
    /**
     * Set only after the save task finishes; onDestroy deletes the output while it is false.
     */
    public boolean saved = false;
    public ImageView closeBtn, editBtn, undoBtn, takePictureBtn;
    public TextView confirmBtn, cancelBtn;
    // Bitmap to use on draw view
    public Bitmap capturedBitmap;
    /**
     * Taken from cameraView in onCreate; holds the device, session, image reader and orientation
     * data used by the capture code.
     */
    public CameraProxy cameraProxy;
    public DrawView drawView;

    public Camera2TextureView cameraView;
    /**
     * Non-null from confirm until cancel; while set, further confirm taps start no second save.
     */
    public AsyncTask saveTask;

    /**
     * Adding 0.5 before the int cast rounds a positive size to the nearest pixel, so 26.25 becomes
     * 26 and 26.5 becomes 27.
     */
    public int dpToPx(int size){
        return (int)(ViewUtils.dimension(this,
                ViewUtils.dipUnit, size) + 0.5);
    }

    /**
     * Registered with a null handler from onClick, so it runs on the thread that registered it,
     * the UI thread, which is where it changes views.
     */
    public ImageReader.OnImageAvailableListener imageListener = new ImageReader.OnImageAvailableListener() {

        @Override
        public void onImageAvailable(ImageReader reader) {

            takePictureBtn.setVisibility(View.INVISIBLE);
            // Preview is turned off and the review controls replace the shutter before the frame
            // is decoded.
            cameraView.previewEnabled = false;

            confirmBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            undoBtn.setVisibility(View.VISIBLE);

            Image image = reader.acquireLatestImage();
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The full buffer, sized by its capacity, is copied and decoded as one encoded image.
            byte[] bytes = new byte[buffer.capacity()];
            buffer.get(bytes);
            Bitmap oriBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, ResourceUtils.createOptions());
            // The decoded frame is rotated by the proxy's imageRotation and kept as the DrawView
            // background.
            capturedBitmap = ImageUtils.rotateBitmap(oriBitmap, cameraProxy.imageRotation, false, true);

            // set drawing area to same ratio as the cameraView
            ViewGroup.LayoutParams layoutParams = drawView.getLayoutParams();
            // The drawing area takes cameraView's ratio width and height, so the photo background
            // is stretched to the preview's aspect.
            layoutParams.width = cameraView.getmRatioWidth();
            layoutParams.height = cameraView.getmRatioHeight();
            drawView.setLayoutParams(layoutParams);

            // let view handle new layout
            drawView.requestLayout();

            BitmapDrawable photoDrawable = new BitmapDrawable(getResources(), capturedBitmap);
            drawView.setVisibility(View.VISIBLE);
            drawView.setBackground(photoDrawable);

            // release buffer
            image.close();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Static and overwritten by each onCreate; null when the intent carries no EXTRA_OUTPUT,
        // which deleteOutput checks for.
        outputUri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // specify render layout
        setContentView(R.layout.activity_texture_camera2);

        closeBtn = findViewById(R.id.toolbar_close_iv);
        closeBtn.setOnClickListener(this);

        editBtn = findViewById(R.id.toolbar_edit_iv);
        editBtn.setOnClickListener(this);
        // Edit, undo, confirm and cancel stay hidden until a photo has been captured.
        editBtn.setVisibility(View.INVISIBLE);

        undoBtn = findViewById(R.id.toolbar_undo_iv);
        undoBtn.setOnClickListener(this);
        undoBtn.setVisibility(View.INVISIBLE);

        takePictureBtn = findViewById(R.id.take_picture_iv);
        takePictureBtn.setOnClickListener(this);
        takePictureBtn.setOnTouchListener(new PressHighlightTouchListener(this));

        confirmBtn = findViewById(R.id.confirm_iv);
        confirmBtn.setText(getString(R.string.confirm));
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setVisibility(View.INVISIBLE);
        confirmBtn.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

        cancelBtn = findViewById(R.id.cancel_iv);
        cancelBtn.setText(getString(R.string.cancel));
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));

        cameraView = findViewById(R.id.camera_view);
        // The proxy is fetched once and shared by every capture and release call below.
        cameraProxy = cameraView.getCameraProxy();

        drawView = findViewById(R.id.draw_view);
        // default tool
        drawView.drawingMode = DrawingMode.TEXT;
        // default color
        drawView.drawColor = Color.RED;
        // default stroke
        drawView.drawWidth = 10;
        drawView.setVisibility(View.INVISIBLE);
        drawView.setOnDrawViewListener(new CameraDrawListener(this));

    }


    @Override
    public void onResume() {
        super.onResume();
        // Preview is re-enabled only when the proxy already has a camera id.
        if (cameraView != null && cameraProxy != null && cameraProxy.cameraId != null) {
            cameraView.previewEnabled = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_close_iv:
                deleteOutput();
                cameraProxy.releaseCamera();
                finish();
                break;
            case R.id.toolbar_edit_iv:
                if (drawView != null) {
                    if (drawView.getDrawingMode() == DrawingMode.TEXT) {
                        // Switching TEXT to DRAW marks the edit button active with a filled
                        // rounded background, where a radius of 360 turns any side up to 720 px
                        // into a full semicircle; switching back clears it.
                        GradientDrawable gdl = new GradientDrawable();
                        gdl.setColor(Color.RED);
                        gdl.setCornerRadius(360);

                        drawView.drawingMode = DrawingMode.DRAW;
                        editBtn.setBackground(gdl);
                    } else {
                        drawView.drawingMode = DrawingMode.TEXT;
                        editBtn.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                break;

            case R.id.toolbar_undo_iv:
                if (drawView != null) {
                    // step back one move in the draw history
                    if (drawView.drawMoveHistoryIndex > -1 && drawView.drawMoveHistory.size() > 0) {
                        drawView.drawMoveHistoryIndex--;
                    }
                    drawView.invalidate();
                }
                break;

            case R.id.take_picture_iv: {
                ImageReader imageReader = cameraProxy.imageReader;
                if (imageReader != null) {
                    // The listener is attached on each shutter tap, just before the request is
                    // sent.
                    imageReader.setOnImageAvailableListener(imageListener, null);
                }
                try {
                    // With no open device nothing is captured and the screen stays in preview.
                    if (cameraProxy.cameraDevice != null) {
                        CaptureRequest.Builder builder = cameraProxy.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                        builder.addTarget(cameraProxy.imageReader.getSurface());
                        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        int jpegOrientation = 0;
                        int deviceOrientation = cameraProxy.deviceOrientation;
                        // A deviceOrientation of -1 leaves jpegOrientation at 0.
                        if (deviceOrientation != -1) {
                            int sensorOrientation = cameraProxy.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
                            // round the device orientation to the nearest multiple of 90
                            int rounded = (deviceOrientation + 45) / 90 * 90;
                            boolean frontFacing = cameraProxy.characteristics.get(CameraCharacteristics.LENS_FACING).intValue() == CameraCharacteristics.LENS_FACING_FRONT;
                            // Example: sensor 90 and device 200 round to 180, giving (90 + 180 +
                            // 360) % 360 = 270 for a back lens and (90 - 180 + 360) % 360 = 270
                            // for a front lens; device 350 rounds to 360 and a back lens gives 90.
                            // For device angles 0 to 359 rounded never exceeds 360, so adding 360
                            // keeps the front-lens sum non-negative.
                            jpegOrientation = (sensorOrientation + (frontFacing ? -rounded : rounded) + 360) % 360;
                        }
                        builder.set(CaptureRequest.JPEG_ORIENTATION, jpegOrientation);
                        // The preview's crop region, if any, is copied so the still frame covers
                        // the same area as the preview.
                        Rect cropRegion = cameraProxy.previewRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
                        if (cropRegion != null) {
                            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                        }
                        // The repeating preview request is stopped and pending captures aborted
                        // before the single still capture is queued.
                        cameraProxy.captureSession.stopRepeating();
                        cameraProxy.captureSession.abortCaptures();
                        long captureTime = System.currentTimeMillis();
                        // The result callback runs on the proxy's background handler; the image
                        // itself arrives through imageListener on the reader's surface.
                        cameraProxy.captureSession.capture(builder.build(), new PictureCaptureCallback(cameraProxy, captureTime), cameraProxy.backgroundHandler);
                    }
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
                break;
            }

            case R.id.confirm_iv:
                if (saveTask == null && drawView != null) {
                    // capture the drawing together with its background
                    drawView.setDrawingCacheEnabled(false);
                    drawView.setDrawingCacheEnabled(true);
                    saveTask = new SaveImageTask().execute(drawView.getDrawingCache(true));
                }
                break;

            case R.id.cancel_iv: {

                // A pending save is cancelled with interruption; a cancelled AsyncTask does not
                // call onPostExecute, so the activity neither marks saved nor finishes.
                if (saveTask != null) {
                    saveTask.cancel(true);
                    saveTask = null;
                }

                confirmBtn.setVisibility(View.INVISIBLE);
                cancelBtn.setVisibility(View.INVISIBLE);
                editBtn.setVisibility(View.INVISIBLE);
                editBtn.setBackgroundColor(Color.TRANSPARENT);
                undoBtn.setVisibility(View.INVISIBLE);
                takePictureBtn.setVisibility(View.VISIBLE);
                drawView.setVisibility(View.INVISIBLE);
                drawView.drawingMode = DrawingMode.TEXT;
                // clear the draw history
                List<DrawMove> drawMoves = drawView.drawMoveHistory;
                if (drawMoves != null) {
                    drawMoves.clear();
                    drawView.drawMoveHistoryIndex = -1;
                    drawView.invalidate();
                } else {
                    drawView.invalidate();
                }
                // Preview resumes only after the review controls are hidden.
                cameraView.previewEnabled = true;

                break;
            }
        }
    }

    /**
     * Removes the output entry through the content resolver; a null Uri or Uri.EMPTY is skipped.
     */
    public final void deleteOutput() {
        //Delete unsaved image
        if (outputUri != null && !outputUri.equals(Uri.EMPTY)) {
            getContentResolver().delete(outputUri, null, null);
        }
    }

    @Override
    public void onDestroy() {
        // A successful save sets saved first, so the written image survives the finish in
        // onPostExecute.
        if (!saved) {
            deleteOutput();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back deletes the output and still falls through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteOutput();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raw AsyncTask: doInBackground takes the DrawView's cached bitmap as its first argument and
     * returns nothing used.
     */
    public class SaveImageTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            Bitmap bitmap = (Bitmap) objects[0];
            // convert bitmap back to bytearray
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] imageByteArray = stream.toByteArray();

            // Recycled right after compression; this task does not use the bitmap again.
            bitmap.recycle();

            // save bytearray to file with specific file uri
            ImageUtils.writeBytes(outputUri, imageByteArray);

            return null;
        }

        /**
         * The result is always null; finishing depends only on the
         * background work having completed.
         */
        @Override
        public void onPostExecute(Object o) {
            // saved must be true before finish so onDestroy keeps the written file; the camera is
            // released here rather than in onDestroy.
            saved = true;
            cameraProxy.releaseCamera();
            TextureCamera2Activity.this.setResult(RESULT_OK);
            TextureCamera2Activity.this.finish();
        }
    }

}
