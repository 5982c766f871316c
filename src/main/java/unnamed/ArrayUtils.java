/*
 * Copies a byte range with System.arraycopy and keeps its bounds checks.
 */
package unnamed;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** Copies source[startIndex, endIndex) into destination from destinationOffset. */
    public static void copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
        // If endIndex is below startIndex, the negative length makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
}
