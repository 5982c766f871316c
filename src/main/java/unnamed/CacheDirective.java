/*
 * Enum of cache directives stored as bit flags, plus a check that a combined flag value does not
 * have the NO_CACHE bit set.
 */
package unnamed;

public enum CacheDirective {
    NO_CACHE(1), // 00000001
    NO_STORE(2); // 00000010

    // bit mask
    public final int flagBit;

    CacheDirective(int flagBit) {
        this.flagBit = flagBit;
    }

    public static boolean allowsCaching(final int value) {
        return (value & NO_CACHE.flagBit) == 0;
    }
}
