package unnamed;

/**
 * A menu item; mGroup is the id of the group it belongs to.
 */
public class MenuItemImpl {
    public int mGroup;
}
