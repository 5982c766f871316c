// Stand-in for AppCompat's ListMenuItemView: a menu row that keeps its item and its divider and icon flags.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.MenuItemImpl;
import unnamed.MenuItemView;

public class ListMenuItemView extends LinearLayout implements MenuItemView.ItemView {
    public MenuItemImpl item;
    public boolean groupDividerEnabled;
    public boolean forceShowIcon;

    public ListMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the item, unlike AppCompat, which shows its title.
     */
    @Override
    public void initialize(MenuItemImpl item, int menuType) {
        this.item = item;
    }

    public void setGroupDividerEnabled(boolean enabled) {
        this.groupDividerEnabled = enabled;
    }

    public void setForceShowIcon(boolean forceShow) {
        this.forceShowIcon = forceShow;
    }
}
