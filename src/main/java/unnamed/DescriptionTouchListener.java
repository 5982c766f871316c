package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.syralio.takeEasy.handover.HandoverCreateDefect;

/**
 * Lets the remarks box scroll its own lines: while a finger is down on it, the enclosing
 * ScrollView does not take the gesture.
 */
public class DescriptionTouchListener implements View.OnTouchListener {
    public final HandoverCreateDefect activity;

    public DescriptionTouchListener(HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        // Up or cancel ends the gesture and lets the parent intercept again; any other action
        // keeps it from intercepting.
        v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        // Returning false lets the view's own scrolling still run.
        return false;
    }
}
