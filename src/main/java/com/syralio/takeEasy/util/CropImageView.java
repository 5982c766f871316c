package com.syralio.takeEasy.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for cropping image
 * support only fillCrop
 * support changing focus point
 */
public class CropImageView extends AppCompatImageView {

    // focus point
    public float focusX = 0.5f;
    /**
     * Fractions of the spare image width and height skipped before the visible window: 0 keeps the
     * left or top edge, 1 the right or bottom, 0.5 centres. Values outside 0..1 move the window
     * past the image edge.
     */
    public float focusY = 0.5f;


    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Scales the drawable so it covers the padded view, then shifts the visible window by the
     * focus point. Example: a 400x200 image in a 100x100 view gives scale 0.5, a 200x200 window
     * and left = 200 * focusX.
     */
    public final void updateCropMatrix() {
        // get view display info
        Matrix m = getImageMatrix();
        int width = getWidth() - this.getPaddingLeft() - this.getPaddingRight();
        int height = getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        if (getDrawable() != null) {
            bitmapWidth = getDrawable().getIntrinsicWidth();
            bitmapHeight = getDrawable().getIntrinsicHeight();
        }

        // Get scaled dimensions of the bitmap
        float scale;
        // Cross-multiplied aspect comparison, which needs no division. A missing drawable leaves
        // both sizes 0, so the else branch divides by zero and the matrix gets infinite values.
        if (bitmapWidth * height > width * bitmapHeight) {
            // Image height is the constraining dimension
            scale = (float) height / (float) bitmapHeight;
        } else {
            // Image width is the constraining dimension
            scale = (float) width / (float) bitmapWidth;
        }

        // Calculate scale rectangle (which needs to be trimmed down to the scaled image size to get the crop rect)
        float img_cropWidth = width / scale;
        float img_cropHeight = height / scale;

        // calculate top and left point to start drawing bitmap with focus point is still in the middle
        float left = (bitmapWidth - img_cropWidth) * focusX;
        float top = (bitmapHeight - img_cropHeight) * focusY;

        // Android Matrix has a useful method to set the bounding rectangles and figure out the math necessary to do the transformation
        // So this will crop (and scale to fit the view)
        m.setRectToRect(new RectF(left, top, left + img_cropWidth, top + img_cropHeight), new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);

        // use matrix to "transform" image
        setImageMatrix(m);
    }

    public void setCropAreaOffset(float focusX, float focusY) {
        this.focusX = focusX;
        this.focusY = focusY;
        updateCropMatrix();
    }

    /**
     * The matrix depends on the view size, so it is rebuilt on every resize; after changing focusX
     * or focusY or the drawable, updateCropMatrix must be called by hand.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // update the transform matrix with new size
        updateCropMatrix();
    }

}
