package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for the slide-in: once the list is in place the panel counts as shown and
 * its header row appears.
 */
public class ShowAnimationListener implements Animation.AnimationListener {
    public final HandoverDefectPanel panel;

    public ShowAnimationListener(HandoverDefectPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The panel counts as shown only when the slide-in ends, so the header and title appear
        // after the list is in place.
        this.panel.shown = true;
        this.panel.headerImage.setVisibility(View.VISIBLE);
        this.panel.titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
