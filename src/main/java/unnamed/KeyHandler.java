/*
 * Takes a key event and returns a boolean result to its caller.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyHandler {
    boolean handleKeyEvent(KeyEvent event);
}
