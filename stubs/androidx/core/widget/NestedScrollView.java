// Stand-in for androidx.core.widget.NestedScrollView (AndroidX is not served here): a ScrollView with its scroll-change listener.
package androidx.core.widget;

import android.content.Context;
import android.widget.ScrollView;

/**
 * AndroidX's extends FrameLayout.
 */
public class NestedScrollView extends ScrollView {
    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public NestedScrollView(Context context) {
        super(context);
    }
}
