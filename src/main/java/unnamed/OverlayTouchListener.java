/*
 * Hides the soft keyboard on any touch, as long as the input method is accepting text and the
 * activity window has a focused view. It returns false so the touch still reaches other handlers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syralio.takeEasy.handover.HandoverCreateDefect;

public class OverlayTouchListener implements View.OnTouchListener
{
    public final HandoverCreateDefect activity;

    public OverlayTouchListener(final HandoverCreateDefect activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        final InputMethodManager inputMethodManager = (InputMethodManager)HandoverCreateDefect.getCurrentContext(this.activity).getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focus check comes first because the window token is read from the focused view, and
        // a null focus would throw.
        if (inputMethodManager.isAcceptingText() && ((Activity)this.activity.context).getWindow().getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(((Activity)this.activity.context).getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }
}
