package unnamed;

import java.lang.reflect.AccessibleObject;

public abstract class MemberAccessHelper {
    /**
     * Picks the implementation once at class load from the Java version; below 9 the legacy
     * accessor is used.
     */
    public static final MemberAccessHelper INSTANCE = (JavaVersion.MAJOR_JAVA_VERSION < 9 ? new LegacyAccessor() : new ModernAccessor());

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
