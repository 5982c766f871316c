package com.syralio.takeEasy.util.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ImageSource;

/**
 * Shows one image fitted inside the view and centred, with no zoom. The coordinate methods map
 * between image pixels and view pixels; they are valid once ready is true (an image is set and
 * the view has a size).
 */
public class SubsamplingScaleImageView extends View {
    public boolean ready;
    public Bitmap bitmap;
    public float scale;
    public PointF vTranslate = new PointF();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource imageSource) {
        this.bitmap = imageSource.bitmap;
        // ready is cleared first, so a view with no size yet draws nothing until onSizeChanged
        // fits the image.
        this.ready = false;
        fitToView();
        invalidate();
    }

    /** The floor plan turns zoom off; this view has none to turn on. */
    public void setZoomEnabled(boolean zoomEnabled) {
    }

    public void fitToView() {
        // Without a bitmap or a size, the old scale and vTranslate are kept and ready stays as it
        // was.
        if (this.bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // E.g. a 2000x1000 image in a 1000x1000 view: scale 0.5, vTranslate (0, 250).
        this.scale = Math.min((float) getWidth() / this.bitmap.getWidth(), (float) getHeight() / this.bitmap.getHeight());
        this.vTranslate.set((getWidth() - this.bitmap.getWidth() * this.scale) / 2, (getHeight() - this.bitmap.getHeight() * this.scale) / 2);
        this.ready = true;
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
}
