package com.syralio.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and zooms it by pinch or double tap (up to the max
 * zoom) and pans it by drag, through the image matrix.
 */
public class TouchImageView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float maxZoom = 3f;
    private float zoom = 1f;
    private float lastX, lastY;
    /**
     * The pointer count of the previous event; a pan needs one finger now and before.
     */
    private int lastPointers;

    public TouchImageView(Context context) {
        super(context);
        // ImageView draws through the image matrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // When zoomed in, a double tap goes back to 1; at 1 it goes to maxZoom. The factor
                // is relative, e.g. zoom 2 gives 1/2.
                zoomBy((zoom > 1f ? 1f : maxZoom) / zoom, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan does, so a pinch in progress blocks
        // panning.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A drag pans only between one-finger events, so lifting a finger after a pinch does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && lastPointers == 1 && !scaleDetector.isInProgress()) {
            imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInView();
        }
        // Recorded on every event, including down, so the first move pans from where the finger
        // landed.
        lastX = event.getX();
        lastY = event.getY();
        lastPointers = event.getPointerCount();
        return true;
    }

    // Scales the fitted image to the whole view, centred, at zoom 1.
    private void fitImage() {
        Drawable d = getDrawable();
        // The ImageView constructor may set a drawable before this class's fields exist.
        if (scaleDetector == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2f,
                (getHeight() - scale * d.getIntrinsicHeight()) / 2f);
        // Refitting resets zoom, so zoom and the matrix stay in step.
        zoom = 1f;
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // zoom stays within [1, maxZoom], and the factor is cut to what reaches the bound. E.g.
        // zoom 2.5, max 3, pinch 1.5: target 3, applied factor 1.2.
        float target = Math.max(1f, Math.min(maxZoom, zoom * factor));
        factor = target / zoom;
        zoom = target;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInView();
    }

    // Centres an image smaller than the view and keeps a larger one covering it.
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageMatrix.mapRect(r);
        imageMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(imageMatrix);
    }

    private static float offset(float start, float end, int size) {
        // If the image fits along this axis, it is centred. E.g. size 100, image at 20..60:
        // (100-60-20)/2 = 10, which moves it to 30..70.
        if (end - start <= size) {
            return (size - end - start) / 2f;
        }
        // If the image is larger than the view, a gap at the start is closed first, then one at
        // the end, so the image always covers the view.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0f;
    }
}
