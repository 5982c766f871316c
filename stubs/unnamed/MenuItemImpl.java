// Stand-in for AppCompat's menu item (AndroidX is not served here): the group it belongs to.
package unnamed;

/**
 * A menu item; mGroup is the id of the group it belongs to.
 */
public class MenuItemImpl {
    public int mGroup;
}
