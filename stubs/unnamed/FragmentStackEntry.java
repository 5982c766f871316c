// Stand-in for the fragment library's back-stack record (AndroidX is not served here): one transaction, kept on the back stack when it asks to be.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentStackEntry extends FragmentTransaction {
    public final FragmentStackManager manager;
    public int containerId;
    public Fragment fragment;
    public String tag;
    public boolean replace;
    public boolean addToBackStack;
    // What the transaction took out of its container, put back when it is popped.
    public Fragment removed;

    public FragmentStackEntry(FragmentStackManager manager) {
        this.manager = manager;
    }

    @Override
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return set(containerViewId, fragment, tag, false);
    }

    @Override
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return set(containerViewId, fragment, tag, true);
    }

    private FragmentTransaction set(int containerViewId, Fragment fragment, String tag, boolean replace) {
        this.containerId = containerViewId;
        this.fragment = fragment;
        this.tag = tag;
        this.replace = replace;
        return this;
    }

    @Override
    public FragmentTransaction addToBackStack(String name) {
        this.addToBackStack = true;
        return this;
    }

    @Override
    public int commit() {
        manager.enqueueAction(new Runnable() {
            @Override
            public void run() {
                manager.execute(FragmentStackEntry.this);
            }
        }, false);
        // Always 0 here; AndroidX returns the back-stack id, or a negative number without
        // addToBackStack.
        return 0;
    }
}
