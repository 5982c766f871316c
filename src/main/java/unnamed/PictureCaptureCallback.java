package unnamed;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Still capture callback: when the shot is done (or has failed) the live preview, stopped for the
 * shot, runs again, so a cancelled photo can be retaken.
 */
public class PictureCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraProxy camera;
    public final long captureTime;

    public PictureCaptureCallback(CameraProxy camera, long captureTime) {
        this.camera = camera;
        this.captureTime = captureTime;
    }

    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        // The preview restarts only once the full result has arrived.
        this.camera.startPreview();
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        // The preview restarts on failure too; otherwise it would stay stopped after a failed
        // shot.
        this.camera.startPreview();
    }
}
