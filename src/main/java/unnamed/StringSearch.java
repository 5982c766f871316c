package unnamed;

import kotlin.text.StringsKt;

/**
 * Kotlin's CharSequence.indexOf(String, startIndex = 0, ignoreCase = false), called with a mask of
 * the arguments left at their defaults.
 */
public class StringSearch {

    /**
     * text and other have no default, so only bits 2 and 4 are read; mask 6 searches
     * case-sensitively from index 0.
     */
    public static int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase, int mask) {
        // Bit 2 marks startIndex as defaulted, bit 4 ignoreCase.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }
}
