// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX is not served here): an Activity with a fragment manager.
package androidx.fragment.app;

import android.app.Activity;

import unnamed.FragmentStackManager;

public class FragmentActivity extends Activity {
    private FragmentStackManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentStackManager(this, null);
        }
        return fragmentManager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fragments committed later, while resumed, are resumed as they are shown.
        ((FragmentStackManager) getSupportFragmentManager()).resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragmentManager != null) {
            fragmentManager.pauseAll();
        }
    }
}
