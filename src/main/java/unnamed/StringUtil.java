/*
 * Joins a string with an int's decimal form; for example, "a" and 5 give "a5".
 */
package unnamed;

public final class StringUtil {
    private StringUtil() {
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
