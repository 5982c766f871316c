/*
 * Registers itself as its own surface listener, so the camera is opened only once the texture
 * exists. The preview size then sets aspectWidth and aspectHeight, and requestLayout makes
 * onMeasure shrink one side to that ratio. Destroying the surface releases the camera, and taps
 * are passed to CameraProxy as focus points in view pixels.
 */
package com.syralio.takeEasy.util;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.TextureView;

import unnamed.CameraProxy;

/**
 * The camera preview: opens the camera when its surface is ready, sizes itself to the preview's
 * aspect ratio inside the space it is given, and focuses where it is tapped while the preview is
 * on (previewEnabled).
 */
public class Camera2TextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * When false, touches are still consumed but no focus request is sent.
     */
    public boolean previewEnabled = true;
    public CameraProxy cameraProxy;
    /**
     * Both stay 0 until a camera opens; while either is 0, onMeasure keeps the full size it is
     * given.
     */
    public int aspectWidth;
    public int aspectHeight;
    /**
     * The size last set by onMeasure, kept for the getters.
     */
    public int mRatioWidth;
    public int mRatioHeight;

    public Camera2TextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cameraProxy = new CameraProxy(context);
        setSurfaceTextureListener(this);
    }

    public CameraProxy getCameraProxy() {
        return this.cameraProxy;
    }

    public int getmRatioWidth() {
        return this.mRatioWidth;
    }

    public int getmRatioHeight() {
        return this.mRatioHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (this.aspectWidth > 0 && this.aspectHeight > 0) {
            // Integer math picks the side that limits: given 1080×1920 with a 3:4 ratio, 1920*3/4
            // = 1440 > 1080, so height becomes 1080*4/3 = 1440 and the view is 1080×1440.
            if (width < height * this.aspectWidth / this.aspectHeight) {
                height = width * this.aspectHeight / this.aspectWidth;
            } else {
                width = height * this.aspectWidth / this.aspectHeight;
            }
        }
        this.mRatioWidth = width;
        this.mRatioHeight = height;
        // This replaces the size super.onMeasure stored with the ratio-fitted one.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Size previewSize = this.cameraProxy.openCamera(surface);
        // On null (no camera, or opening failed), the ratio is left as it was.
        if (previewSize != null) {
            // The sensor is usually turned a quarter against the screen, so its width is the
            // preview's height.
            boolean turned = this.cameraProxy.getSensorOrientation() % 180 != 0;
            // With sensor orientation 90 and a 1920×1080 preview, the ratio becomes 1080:1920,
            // which is portrait.
            this.aspectWidth = turned ? previewSize.getHeight() : previewSize.getWidth();
            this.aspectHeight = turned ? previewSize.getWidth() : previewSize.getHeight();
            // requestLayout makes onMeasure run again with the new ratio.
            requestLayout();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.cameraProxy.releaseCamera();
        // Returning true lets the TextureView release the texture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift triggers focus, so one tap gives one scan.
        if (this.previewEnabled && event.getActionMasked() == MotionEvent.ACTION_UP) {
            this.cameraProxy.focusAt(event.getX(), event.getY(), getWidth(), getHeight());
        }
        // Every event is consumed so that the view keeps getting the gesture's later events,
        // including ACTION_UP.
        return true;
    }
}
