/*
 * A click listener whose onClick does nothing, so taps on the view have no effect.
 */
package unnamed;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
