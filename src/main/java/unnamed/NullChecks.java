/*
 * A static helper that throws a bare NullPointerException; the class cannot be instantiated.
 */
package unnamed;

public final class NullChecks {
    private NullChecks() {
    }

    public static void throwNpe() {
        throw new NullPointerException();
    }
}
