/*
 * Dialog that passes content, title and lifecycle calls to an AppDelegate so that the delegate
 * supplies the decor and theming. The constructor turns a theme id of 0 into the current theme's
 * dialogTheme attribute, gives that id to the delegate and calls the delegate's onCreate before
 * any content is set. getDelegate creates the delegate once and caches it, and every content and
 * findViewById call goes through it. Key events go through KeyEventDispatcher with keyCallback,
 * which falls back to the plain Dialog dispatch.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegateImpl;

public class ThemedDialog extends Dialog implements DelegateCallback {
    public AppDelegate delegate;
    /**
     * Lets KeyEventDispatcher reach Dialog's own dispatchKeyEvent without calling the override
     * below again, which would recurse.
     */
    public final KeyHandler keyCallback = new KeyHandler() {
        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            return ThemedDialog.this.superDispatchKeyEvent(event);
        }
    };

    public ThemedDialog(Context context, int theme) {
        // The theme must be known before super runs, and only a static helper can be called at
        // that point.
        super(context, resolveDialogTheme(context, theme));
        AppDelegate appDelegate = this.getDelegate();
        // Repeats the resolveDialogTheme step so that the delegate gets the same concrete resource
        // id that the Dialog received.
        if (theme == 0) {
            TypedValue out = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrs.dialogTheme, out, true);
            theme = out.resourceId;
        }

        ((AppCompatDelegateImpl) appDelegate).themeResId = theme;
        // Called with a null bundle during construction, so the delegate is ready before
        // setContentView; onCreate later calls it again with the saved state.
        appDelegate.onCreate((Bundle) null);
    }

    private static int resolveDialogTheme(Context context, int resId) {
        if (resId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(ThemeAttrs.dialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return resId;
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // ensureDecor builds the delegate's window decor first, so views added through the
        // delegate can be found in its window.
        AppCompatDelegateImpl impl = (AppCompatDelegateImpl) this.getDelegate();
        impl.ensureDecor();
        return impl.window.findViewById(id);
    }

    /**
     * This dialog is passed both as the dialog and as the DelegateCallback.
     */
    public AppDelegate getDelegate() {
        if (this.delegate == null) {
            this.delegate = AppDelegate.create(this, this);
        }

        return this.delegate;
    }

    @Override
    public ActionMode createSupportActionMode(ActionMode.Callback callback) {
        // Returning null means this dialog provides no support action mode of its own.
        return null;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().addContentView(view, params);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The dispatcher gets the decor view and this dialog, plus keyCallback as its way back to
        // the normal Dialog dispatch.
        View decor = this.getWindow().getDecorView();
        return KeyEventDispatcher.dispatchKeyEvent(this.keyCallback, decor, this, event);
    }

    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first, then the delegate receives the same saved state.
        this.getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    public void setContentView(int layoutResID) {
        this.getDelegate().setContentViewById(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // The resource id is resolved to a string because the delegate's setTitle takes text.
        this.getDelegate().setTitle(this.getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.getDelegate().setTitle(title);
    }
}
