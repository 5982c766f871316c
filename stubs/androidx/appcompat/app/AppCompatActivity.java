// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX is not served here): a FragmentActivity.
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * No AppCompat delegate or action bar here, unlike AndroidX.
 */
public class AppCompatActivity extends FragmentActivity {
}
