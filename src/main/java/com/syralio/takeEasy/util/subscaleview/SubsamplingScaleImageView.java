package com.syralio.takeEasy.util.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import unnamed.ImageSource;

/**
 * Shows one image fitted inside the view and centred. With zoom enabled, a pinch zooms up to four
 * times the fitted size and a drag pans. The coordinate methods map between image pixels and
 * view pixels; they are valid once ready is true (an image is set and the view has a size).
 */
public class SubsamplingScaleImageView extends View {
    public boolean ready;
    public Bitmap bitmap;
    public boolean zoomEnabled = true;
    public float minScale;
    public float scale;
    public PointF vTranslate = new PointF();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public ScaleGestureDetector scaleDetector;
    public float lastX;
    public float lastY;

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImage(ImageSource imageSource) {
        this.bitmap = imageSource.bitmap;
        this.ready = false;
        fitToView();
        invalidate();
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void fitToView() {
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        this.minScale = this.scale = Math.min((float) getWidth() / this.bitmap.getWidth(), (float) getHeight() / this.bitmap.getHeight());
        this.vTranslate.set((getWidth() - this.bitmap.getWidth() * this.scale) / 2, (getHeight() - this.bitmap.getHeight() * this.scale) / 2);
        this.ready = true;
    }

    public void zoom(float factor, float focusX, float focusY) {
        float newScale = Math.max(this.minScale, Math.min(this.minScale * 4, this.scale * factor));
        float ratio = newScale / this.scale;
        this.vTranslate.set(focusX - (focusX - this.vTranslate.x) * ratio, focusY - (focusY - this.vTranslate.y) * ratio);
        this.scale = newScale;
        invalidate();
    }

    public PointF sourceToViewCoord(PointF source) {
        return new PointF(source.x * this.scale + this.vTranslate.x, source.y * this.scale + this.vTranslate.y);
    }

    public PointF viewToSourceCoord(float viewX, float viewY) {
        return new PointF((viewX - this.vTranslate.x) / this.scale, (viewY - this.vTranslate.y) / this.scale);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.ready) {
            return;
        }
        canvas.save();
        canvas.translate(this.vTranslate.x, this.vTranslate.y);
        canvas.scale(this.scale, this.scale);
        canvas.drawBitmap(this.bitmap, 0, 0, this.bitmapPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.zoomEnabled || !this.ready) {
            return super.onTouchEvent(event);
        }
        this.scaleDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !this.scaleDetector.isInProgress()) {
            this.vTranslate.offset(x - this.lastX, y - this.lastY);
            invalidate();
        }
        this.lastX = x;
        this.lastY = y;
        return true;
    }
}
