/*
 * Listens to the panel's slide-out animation: at its start it disables the overlay and list, and
 * at its end it clears the panel's shown flag, hides header and title and posts a RemoveViewsTask.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class HideListener implements Animation.AnimationListener {
    public final HandoverDefectPanel panel;
    public final RelativeLayout layout;

    public HideListener(HandoverDefectPanel panel, RelativeLayout layout) {
        this.panel = panel;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Disable touch mode
        this.panel.overlayButton.setEnabled(false);
        this.panel.listView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hide the header, then remove the views from their parent
        panel.shown = false;
        panel.titleView.setVisibility(View.INVISIBLE);
        panel.headerImage.setVisibility(View.INVISIBLE);
        // Posting runs the removal after this callback returns instead of during it.
        layout.post(new RemoveViewsTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
