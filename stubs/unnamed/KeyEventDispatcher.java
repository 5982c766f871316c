// Stand-in for AndroidX's KeyEventDispatcher (AndroidX is not served here): hands a key event to the component's handler.
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class KeyEventDispatcher {
    private KeyEventDispatcher() {
    }

    /**
     * Hands the key event to the component's handler and returns whether it was handled.
     */
    public static boolean dispatchKeyEvent(KeyHandler component, View root, Window.Callback callback, KeyEvent event) {
        // Ignores root and callback, unlike AndroidX.
        return component != null && component.handleKeyEvent(event);
    }
}
