package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The dimmed overlay behind the pick-list panel: a touch on it closes the panel.
 */
public class PanelOverlayTouchListener implements View.OnTouchListener {
    public final HandoverDefectPanel panel;
    public final RelativeLayout layout;

    public PanelOverlayTouchListener(HandoverDefectPanel panel, RelativeLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture closes the panel; later events of that gesture do
        // nothing.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.panel.hide(this.layout);
        }
        // Always consumed, so touches never reach the views under the overlay.
        return true;
    }
}
