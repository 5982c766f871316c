/*
 * Handles the end of a camera capture by sending one more capture that cancels the autofocus
 * trigger, then telling the camera proxy that focus was cancelled. The proxy's preview request
 * builder, session and background handler are shared, so the cancel trigger value stays set on
 * that builder after this callback.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public class AutoFocusCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final long timestamp;
    public final CameraProxy camera;

    public AutoFocusCaptureCallback(CameraProxy camera, long timestamp) {
        this.camera = camera;
        this.timestamp = timestamp;
    }
    @Override
    public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        try {
            // This one-off capture cancels the autofocus scan on
            // the background handler.
            camera.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
            camera.captureSession.capture(camera.previewRequestBuilder.build(), null, camera.backgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        // Runs even when the cancel capture failed, because the access exception is only printed.
        this.camera.onFocusCancelled();
    }
}
