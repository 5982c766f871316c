// Stand-in for androidx.fragment.app.Fragment (AndroidX is not served here): the members the app calls.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.FragmentStackManager;

public class Fragment {
    // Set by onResume, as the library checks that overrides call through.
    public boolean called;
    public String tag;
    public boolean resumed;
    FragmentActivity activity;
    FragmentStackManager childManager;
    View view;
    Bundle arguments;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
        called = true;
    }

    public void onDestroy() {
        called = true;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Unattached, this throws NullPointerException; Fragment throws IllegalStateException.
     */
    public final Resources getResources() {
        return activity.getResources();
    }

    public final String getString(int resId) {
        return activity.getString(resId);
    }

    public View getView() {
        return view;
    }

    public final String getTag() {
        return tag;
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentStackManager(activity, this);
        }
        return childManager;
    }

    // Called by the manager when the fragment enters a container of the given activity.
    public void attach(FragmentActivity host, ViewGroup container) {
        activity = host;
        // No onAttach, onViewCreated or onStart call, unlike Fragment's lifecycle.
        onCreate(null);
        view = onCreateView(LayoutInflater.from(host), container, null);
        if (view != null) {
            container.addView(view);
        }
    }

    public void detach(ViewGroup container) {
        resumed = false;
        if (view != null && container != null) {
            container.removeView(view);
        }
        view = null;
        // The child fragments' views went with this view; onCreateView places them again.
        childManager = null;
    }

    public void resume() {
        if (!resumed && view != null) {
            resumed = true;
            onResume();
            if (childManager != null) {
                childManager.resumeAll();
            }
        }
    }
}
