// Stand-in for AppCompat's AppCompatDelegateImpl: passes content, title and features straight to the host's window.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import unnamed.AppDelegate;
import unnamed.DelegateCallback;

public class AppCompatDelegateImpl extends AppDelegate {
    /** The theme resource id. */
    public int themeResId;
    /** The host's window. */
    public Window window;

    /**
     * Keeps only the window and ignores context and callback, unlike AppCompat, which builds a
     * sub-decor with its own action bar.
     */
    public AppCompatDelegateImpl(Context context, Window window, DelegateCallback callback, Object host) {
        this.window = window != null ? window : ((Activity) host).getWindow();
    }

    /** Makes sure the window's decor exists. */
    public void ensureDecor() {
        window.getDecorView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean requestFeature(int featureId) {
        return window.requestFeature(featureId);
    }

    @Override
    public void setContentView(View view) {
        // Goes straight to the window, unlike AppCompat, which puts the view into its sub-decor's
        // content frame.
        window.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        window.setContentView(view, params);
    }

    @Override
    public void setContentViewById(int resId) {
        window.setContentView(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        window.setTitle(title);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        window.addContentView(view, params);
    }
}
