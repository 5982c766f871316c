/*
 * Grants reflective access by calling setAccessible(true) on the given member.
 */
package unnamed;

import java.lang.reflect.AccessibleObject;

public final class LegacyAccessor extends MemberAccessHelper
{
    @Override
    public void makeAccessible(final AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
