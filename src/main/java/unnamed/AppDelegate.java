package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegateImpl;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Delegate base class keeping a weak registry of active delegates, guarded by lock.
 */
public abstract class AppDelegate {
    /**
     * Weak references let delegates be garbage-collected while still listed; cleared entries are
     * pruned on each register and unregister.
     */
    public static final SmallSet<WeakReference<AppDelegate>> activeDelegates = new SmallSet<>();
    public static final Object lock = new Object();
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean requestFeature(int featureId);

    public abstract void setContentView(View view);

    public abstract void setContentView(View v, ViewGroup.LayoutParams lp);

    public abstract void setContentViewById(int resId);

    public abstract void setTitle(CharSequence title);

    public abstract void addContentView(View v, ViewGroup.LayoutParams lp);

    public static AppDelegate create(Activity activity, DelegateCallback callback) {
        // For an activity, no window is passed, and the activity is given as both context and
        // owner.
        return new AppCompatDelegateImpl(activity, null, callback, activity);
    }

    public static AppDelegate create(Dialog dialog, DelegateCallback callback) {
        return new AppCompatDelegateImpl(dialog.getContext(),
                dialog.getWindow(), callback, dialog);
    }

    /**
     * Removing first ensures one entry per delegate even after repeated register calls.
     */
    public static void register(AppDelegate delegate) {
        synchronized (lock) {
            // First lets remove any existing entries which are null or the delegate
            removeDelegate(delegate);

            // Now add the delegate to the active list
            activeDelegates.add(new WeakReference<>(delegate));
        }
    }

    public static void unregister(AppDelegate delegate) {
        synchronized (lock) {
            // Simply remove any entries which have the same delegate, or are now null
            removeDelegate(delegate);
        }
    }

    /**
     * Removes every entry for this delegate, plus all cleared references. The lock is re-entrant,
     * so calls from register and unregister do not deadlock.
     */
    public static void removeDelegate(AppDelegate toRemove) {
        synchronized (lock) {
            Iterator<WeakReference<AppDelegate>> i = activeDelegates.iterator();

            while (i.hasNext()) {
                final AppDelegate delegate = i.next().get();

                if (delegate == toRemove || delegate == null) {
                    // If the delegate is the one being removed, or has been GC'ed, remove from list
                    i.remove();
                }
            }
        }
    }
}
