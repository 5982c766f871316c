// Stand-in for the fragment library's manager (AndroidX is not served here): adds, shows and pops fragments in their containers.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentStackManager extends FragmentManager {
    public final FragmentActivity activity;
    // The fragment whose view holds this manager's containers; null for the activity's manager.
    public final Fragment parent;
    public ArrayList<FragmentStackEntry> backStack = new ArrayList<>();
    public final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FragmentStackManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /**
     * Pops the top entry of the back stack, as name null and flags 0 ask.
     */
    public class PopStackAction implements Runnable {
        /**
         * The name, id and flags are ignored in this stub, so only the top entry is ever popped,
         * unlike AndroidX, which can pop back to a named or numbered entry.
         */
        public PopStackAction(String name, int id, int flags) {
        }

        @Override
        public void run() {
            if (backStack.isEmpty()) {
                return;
            }
            FragmentStackEntry entry = backStack.remove(backStack.size() - 1);
            ViewGroup container = container(entry.containerId);
            remove(entry.fragment, container);
            // A popped fragment is gone for good.
            entry.fragment.onDestroy();
            if (entry.removed != null) {
                show(entry.removed, container, entry.removed.getTag());
            }
        }
    }

    /**
     * Actions run on the main thread after the current message, as the library runs commits.
     */
    public void enqueueAction(Runnable action, boolean allowStateLoss) {
        // allowStateLoss is ignored in this stub, unlike AndroidX, which throws when state is
        // already saved and loss is not allowed.
        synchronized (pending) {
            pending.add(action);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                executePendingTransactions();
            }
        });
    }

    @Override
    public boolean executePendingTransactions() {
        boolean ran = false;
        while (true) {
            Runnable action;
            synchronized (pending) {
                if (pending.isEmpty()) {
                    return ran;
                }
                action = pending.remove(0);
            }
            action.run();
            ran = true;
        }
    }

    @Override
    public FragmentTransaction beginTransaction() {
        return new FragmentStackEntry(this);
    }

    @Override
    public void popBackStack() {
        enqueueAction(new PopStackAction(null, -1, 0), false);
    }

    @Override
    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public void execute(FragmentStackEntry entry) {
        ViewGroup container = container(entry.containerId);
        // A missing container drops the transaction silently in this stub, unlike AndroidX, which
        // throws.
        if (container == null) {
            return;
        }
        if (entry.replace) {
            for (Fragment f : new ArrayList<>(added)) {
                if (f.getView() != null && f.getView().getParent() == container) {
                    entry.removed = f;
                    remove(f, container);
                }
            }
        }
        show(entry.fragment, container, entry.tag);
        if (entry.addToBackStack) {
            backStack.add(entry);
        }
    }

    private void show(Fragment fragment, ViewGroup container, String tag) {
        fragment.tag = tag;
        added.add(fragment);
        fragment.attach(activity, container);
        if (parent != null ? parent.resumed : resumed) {
            fragment.resume();
        }
    }

    private void remove(Fragment fragment, ViewGroup container) {
        added.remove(fragment);
        fragment.detach(container);
    }

    private boolean resumed;

    public void resumeAll() {
        resumed = true;
        for (Fragment f : new ArrayList<>(added)) {
            f.resume();
        }
    }

    public void pauseAll() {
        resumed = false;
    }

    private ViewGroup container(int id) {
        View root = parent != null ? parent.getView() : activity.getWindow().getDecorView();
        return root == null ? null : (ViewGroup) root.findViewById(id);
    }
}
