package unnamed;

import android.view.View;

import com.syralio.takeEasy.handover.HandoverCreateDefect;

/**
 * The photo button: asks for the camera and storage permissions, then offers camera or gallery.
 */
public class PhotoClickListener implements View.OnClickListener {
    public final HandoverCreateDefect activity;

    public PhotoClickListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Permissions are checked again on every click, not remembered here.
        HandoverCreateDefect.checkCameraPermission(this.activity);
    }
}
