/*
 * openCamera picks a camera, sizes the preview texture and a JPEG reader, starts a background
 * HandlerThread and opens the device. onOpened then calls createPreviewSession, whose onConfigured
 * builds the continuous-focus preview request and calls startPreview. Fields are written both by
 * the caller and by callbacks on the background handler, so startPreview and focusAt return early
 * while the session or the builder is still null. focusAt stops the repeating preview and sends
 * one autofocus trigger; onFocusCancelled restores continuous focus and repeats the preview again.
 * releaseCamera closes the session, device and reader and stops the thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.OrientationEventListener;
import android.view.Surface;

import java.util.Arrays;

/**
 * Runs the camera for the camera screen: opens the back camera into a preview texture with a JPEG
 * ImageReader for stills, keeps the device orientation for the still's JPEG_ORIENTATION, and
 * focuses on a tapped point. Camera calls run on a background thread.
 */
public class CameraProxy {
    /**
     * Used both for the camera service and for the orientation listener.
     */
    public final Context context;
    public String cameraId;
    /**
     * Set in onOpened and cleared on disconnect or error.
     */
    public CameraDevice cameraDevice;
    /**
     * Set in openCamera; getSensorOrientation and focusAt read it, so they need openCamera to have
     * reached that point.
     */
    public CameraCharacteristics characteristics;
    public CameraCaptureSession captureSession;
    /**
     * The repeating preview and the one-shot focus trigger share this builder, so focusAt's
     * settings stay in it until onFocusCancelled resets them.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    public ImageReader imageReader;
    public Surface previewSurface;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    // The still request asks the device for JPEG_ORIENTATION, so no further turn is applied.
    public int imageRotation;
    /**
     * The listener writes degrees here, or ORIENTATION_UNKNOWN when the device lies flat.
     */
    public int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    public OrientationEventListener orientationListener;

    public CameraProxy(Context context) {
        this.context = context;
        // Created here, but enabled only in openCamera and disabled in releaseCamera.
        this.orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                deviceOrientation = orientation;
            }
        };
    }

    public int getSensorOrientation() {
        Integer orientation = this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A missing value counts as 0, so the view and the focus mapping treat the sensor as
        // aligned with the screen.
        return orientation == null ? 0 : orientation;
    }

    /**
     * Opens the first back camera (or the first camera) and returns the preview size, or null when
     * there is no camera to open.
     */
    public Size openCamera(SurfaceTexture texture) {
        CameraManager manager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return null;
            }
            // ids[0] is used when no camera reports that it faces back.
            String chosen = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    chosen = id;
                    break;
                }
            }
            this.characteristics = manager.getCameraCharacteristics(chosen);
            StreamConfigurationMap map = this.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // JPEG gets the largest size with no area cap; the preview is capped at 1920*1080 =
            // 2,073,600 pixels. From 4032×3024, 1920×1080 and 1280×720, JPEG gets 4032×3024 and
            // the preview gets 1920×1080.
            Size jpegSize = largest(map.getOutputSizes(ImageFormat.JPEG), Integer.MAX_VALUE);
            Size previewSize = largest(map.getOutputSizes(SurfaceTexture.class), 1920 * 1080);
            // The texture buffer must match a supported output size before it is wrapped in a
            // Surface for the session.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            this.previewSurface = new Surface(texture);
            // maxImages 2 lets the reader hold at most two stills at once.
            this.imageReader = ImageReader.newInstance(jpegSize.getWidth(), jpegSize.getHeight(), ImageFormat.JPEG, 2);
            this.backgroundThread = new HandlerThread("CameraBackground");
            this.backgroundThread.start();
            // Device, session and capture callbacks all run on this thread's looper, not on the
            // caller's.
            this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            }
            this.cameraId = chosen;
            // The open call returns at once and the device arrives later in onOpened, so
            // previewSize is returned before any frame is shown.
            manager.openCamera(chosen, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    createPreviewSession();
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    cameraDevice = null;
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    camera.close();
                    cameraDevice = null;
                }
            }, this.backgroundHandler);
            return previewSize;
        } catch (CameraAccessException | SecurityException | NullPointerException e) {
            Log.e("CameraProxy", "openCamera: ", e);
            return null;
        }
    }

    /**
     * The largest size whose area is at most maxArea, or the smallest size when none fits.
     */
    public static Size largest(Size[] sizes, int maxArea) {
        Size best = null;
        // sizes must be non-empty, because sizes[0] seeds the smallest size.
        Size smallest = sizes[0];
        for (Size size : sizes) {
            int area = size.getWidth() * size.getHeight();
            // With a 2,073,600 cap and sizes 3840×2160 and 640×480, only 640×480 fits, so it is
            // returned. Given only 3840×2160, best stays null and the smallest is returned. Ties
            // keep the first size, because the test is strict.
            if (area <= maxArea && (best == null || area > best.getWidth() * best.getHeight())) {
                best = size;
            }
            if (area < smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    public void createPreviewSession() {
        try {
            // A capture can target only surfaces that were configured for the session, so the
            // still reader's surface is listed even though preview requests target only
            // previewSurface.
            this.cameraDevice.createCaptureSession(Arrays.asList(this.previewSurface, this.imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // onDisconnected or onError may have closed the device before configuration
                    // finished; a late session is then ignored.
                    if (cameraDevice == null) {
                        return;
                    }
                    captureSession = session;
                    try {
                        previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        previewRequestBuilder.addTarget(previewSurface);
                        previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                        startPreview();
                    } catch (CameraAccessException e) {
                        Log.e("CameraProxy", "onConfigured: ", e);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    Log.e("CameraProxy", "onConfigureFailed");
                }
            }, this.backgroundHandler);
        } catch (CameraAccessException e) {
            Log.e("CameraProxy", "createPreviewSession: ", e);
        }
    }

    public void startPreview() {
        // Before onConfigured has run, or after releaseCamera has nulled the session, this does
        // nothing.
        if (this.captureSession == null || this.previewRequestBuilder == null) {
            return;
        }
        try {
            this.captureSession.setRepeatingRequest(this.previewRequestBuilder.build(), null, this.backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraProxy", "startPreview: ", e);
        }
    }

    /**
     * Starts an autofocus scan on the area around a tapped view point; AutoFocusCaptureCallback
     * ends the trigger and onFocusCancelled resumes the preview.
     */
    public void focusAt(float x, float y, int viewWidth, int viewHeight) {
        // The zero checks guard the divisions below.
        if (this.captureSession == null || this.previewRequestBuilder == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Normalised to 0..1 across the view.
        float nx = x / viewWidth;
        float ny = y / viewHeight;
        float sx;
        float sy;
        // The sensor is turned against the screen by the sensor orientation.
        switch (getSensorOrientation()) {
            // At orientation 90, a tap at (0.25, 0.1) of the view becomes (0.1, 0.75) of the
            // sensor.
            case 90: sx = ny; sy = 1 - nx; break;
            case 180: sx = 1 - nx; sy = 1 - ny; break;
            case 270: sx = 1 - ny; sy = nx; break;
            default: sx = nx; sy = ny; break;
        }
        Rect sensor = this.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // half is a tenth of the shorter side. On a 4000×3000 array, half is 300, and a centre tap
        // at (2000, 1500) gives Rect(1700, 1200, 2300, 1800).
        int half = Math.min(sensor.width(), sensor.height()) / 10;
        int cx = (int) (sx * sensor.width());
        int cy = (int) (sy * sensor.height());
        // Clamped so the region stays inside the active array.
        Rect area = new Rect(Math.max(cx - half, 0), Math.max(cy - half, 0), Math.min(cx + half, sensor.width() - 1), Math.min(cy + half, sensor.height() - 1));
        try {
            // Repeating stops so that the single trigger request runs alone; the preview stays
            // stopped until startPreview runs again.
            this.captureSession.stopRepeating();
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[] { new MeteringRectangle(area, MeteringRectangle.METERING_WEIGHT_MAX) });
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            this.captureSession.capture(this.previewRequestBuilder.build(), new AutoFocusCaptureCallback(this, System.currentTimeMillis()), this.backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e("CameraProxy", "focusAt: ", e);
        }
    }

    public void onFocusCancelled() {
        // The trigger must return to IDLE before the builder feeds the repeating request, or every
        // preview frame would restart the scan. This method has no null guard and needs a
        // configured builder.
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        this.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        startPreview();
    }

    public void releaseCamera() {
        this.orientationListener.disable();
        // Each field is nulled after it is closed, so a second call skips it, and startPreview and
        // focusAt then return early.
        if (this.captureSession != null) {
            this.captureSession.close();
            this.captureSession = null;
        }
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }
        if (this.backgroundThread != null) {
            // quitSafely lets callbacks already queued run before the looper stops.
            this.backgroundThread.quitSafely();
            this.backgroundThread = null;
        }
    }
}
