package unnamed;

/**
 * Views that show menu items.
 */
public interface MenuItemView {
    interface ItemView {
        /**
         * Binds this view to item, shown in a menu of the given menuType.
         */
        void initialize(MenuItemImpl item, int menuType);
    }
}
