/*
 * Adapts a MenuBuilder's items to a popup list while skipping one position. syncCheckedItem finds
 * the expanded item in the menu's non-action items and stores its index in checkedIndex, or -1
 * when it is absent. getCount subtracts one for that index, and getItem shifts later positions
 * past it. notifyDataSetChanged re-runs the sync, so the skip follows menu changes. includeHidden
 * chooses whether items come from the non-action list or from the visible list.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

import java.util.ArrayList;

public class MenuPopupAdapter extends BaseAdapter {
    public MenuBuilder menu;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public final boolean includeHidden;
    /**
     * -1 means no position is skipped.
     */
    public int checkedIndex = -1;
    public boolean forceShowIcon;

    public MenuPopupAdapter(MenuBuilder menu, LayoutInflater inflater, boolean showHidden, int itemLayoutRes) {
        this.includeHidden = showHidden;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        syncCheckedItem();
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> lst;
        if (includeHidden) {
            this.menu.flagActionItems();
            lst = this.menu.mNonActionItems;
        } else {
            lst = this.menu.getVisibleItems();
        }
        int idx = this.checkedIndex;
        int len = lst.size();
        // One row is dropped whenever a checked index exists, matching the skip in getItem.
        return idx < 0 ? len : len - 1;
    }

    @Override
    public MenuItemImpl getItem(int idx) {
        ArrayList<MenuItemImpl> lst;
        if (includeHidden) {
            this.menu.flagActionItems();
            lst = this.menu.mNonActionItems;
        } else {
            lst = this.menu.getVisibleItems();
        }
        int checkedIdx = this.checkedIndex;
        // With checkedIndex 2, positions 0 and 1 map unchanged and position 2 maps to list index
        // 3, so the item at index 2 is never returned.
        return lst.get(checkedIdx >= 0 && idx >= checkedIdx ? idx + 1 : idx);
    }

    @Override
    public long getItemId(int idx) {
        return (long)idx;
    }

    @Override
    public View getView(int idx, View view, ViewGroup parent) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }
        int currentGroup = getItem(idx).mGroup;
        // The first row compares its group against itself, so it never gets a divider; later rows
        // get one when their group differs from the row above and the menu enables group dividers.
        int previousGroup = (idx - 1) >= 0 ? getItem(idx - 1).mGroup : currentGroup;
        ListMenuItemView itemView = (ListMenuItemView) view;
        itemView.setGroupDividerEnabled(this.menu.isGroupDividerEnabled() && currentGroup != previousGroup);
        // The inflated layout must be both a ListMenuItemView and a MenuItemView.ItemView, or
        // these casts throw.
        MenuItemView.ItemView itemDataView = (MenuItemView.ItemView) view;
        if (this.forceShowIcon) {
            itemView.setForceShowIcon(true);
        }
        itemDataView.initialize(getItem(idx), 0);
        return view;
    }

    public void syncCheckedItem() {
        boolean setChecked = false;
        MenuItemImpl expandedItem = this.menu.mExpandedItem;
        if (expandedItem != null) {
            // flagActionItems is called before mNonActionItems is read, as getCount and getItem
            // also do.
            this.menu.flagActionItems();
            ArrayList<MenuItemImpl> items = this.menu.mNonActionItems;
            int i = 0;
            int count = items.size();
            while (i < count) {
                if (items.get(i) == expandedItem) {
                    this.checkedIndex = i;
                    setChecked = true;
                    break;
                }
                i = i + 1;
            }
        }
        // Resets to -1 when there is no expanded item or it is not among the non-action items.
        if (setChecked == false) {
            this.checkedIndex = -1;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The sync runs before observers are notified, so their re-query sees the updated skip.
        syncCheckedItem();
        super.notifyDataSetChanged();
    }
}
