package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Places fragments in a container of a fragment manager.
 */
public class FragmentUtils {
    /**
     * Replaces what the container shows, or adds to it; a fragment added to the back stack is
     * popped by Back.
     */
    public static void showFragment(FragmentManager manager, Fragment fragment, String tag, int containerId, boolean addToBackStack, boolean replace) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (replace) {
            transaction.replace(containerId, fragment, tag);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            // The tag doubles as the back-stack entry name.
            transaction.addToBackStack(tag);
        }
        // The commit runs later and throws if the manager's state was already saved.
        transaction.commit();
    }

    /**
     * Pops every entry of the back stack.
     */
    public static void clearBackStack(FragmentManager manager) {
        // popBackStack is asynchronous, so the count is read once and one pop is queued per entry.
        for (int i = manager.getBackStackEntryCount(); i > 0; i--) {
            manager.popBackStack();
        }
    }
}
