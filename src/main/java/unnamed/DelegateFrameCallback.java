/*
 * Attach listener for a ContentFrameLayout that keeps the AppCompat delegate it was built with in
 * a public final field.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.appcompat.widget.ContentFrameLayout;

public class DelegateFrameCallback implements ContentFrameLayout.OnAttachListener {
    public final AppCompatDelegateImpl delegate;

    public DelegateFrameCallback(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }
}
