// Stand-in for AppCompat's menu builder (AndroidX is not served here): a menu's items, none of them shown as actions.
package unnamed;

import java.util.ArrayList;

/**
 * A menu's items. With no action bar to show any of them, every item is a non-action item.
 */
public class MenuBuilder {
    public final ArrayList<MenuItemImpl> mNonActionItems = new ArrayList<>();
    public MenuItemImpl mExpandedItem;

    /**
     * Does nothing, unlike AppCompat's.
     */
    public void flagActionItems() {
    }

    public ArrayList<MenuItemImpl> getVisibleItems() {
        return mNonActionItems;
    }

    public boolean isGroupDividerEnabled() {
        return false;
    }
}
