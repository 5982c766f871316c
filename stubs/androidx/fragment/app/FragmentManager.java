// Stand-in for androidx.fragment.app.FragmentManager (AndroidX is not served here); unnamed.FragmentStackManager does the work.
package androidx.fragment.app;

public abstract class FragmentManager {
    public abstract FragmentTransaction beginTransaction();

    public abstract void popBackStack();

    public abstract int getBackStackEntryCount();

    public abstract boolean executePendingTransactions();
}
