/*
 * A NestedScrollView scroll listener that holds a top and a bottom view; onScrollChange does
 * nothing with them.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollTargetViews implements NestedScrollView.OnScrollChangeListener {
  public View topView;
  public View bottomView;

  @Override
  public void onScrollChange(
      NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
  }
}
