/*
 * Tints an ImageView's drawable when it is pressed and clears the tint on release or cancel, then
 * redraws it. It never consumes the event.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.syralio.takeEasy.util.TextureCamera2Activity;

public class PressHighlightTouchListener implements View.OnTouchListener
{
    public PressHighlightTouchListener(final TextureCamera2Activity activity) {
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // The cast requires the listener to be attached to an ImageView that has a drawable.
            case MotionEvent.ACTION_DOWN: {
                ((ImageView)view).getDrawable().setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                ((ImageView)view).getDrawable().clearColorFilter();
                break;
            }
            // Other actions, such as moves, return early without invalidating the view.
            default: {
                return false;
            }
        }
        ((ImageView)view).invalidate();
        return false;
    }
}
