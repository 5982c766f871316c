package unnamed;

/**
 * The lower-case hexadecimal digits, indexed by their value.
 */
public class HexDigits {

    /**
     * Index with a nibble value from 0 to 15; 10 gives 'a'.
     */
    public static final char[] CHARS = "0123456789abcdef".toCharArray();
}
