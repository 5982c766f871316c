package unnamed;

import java.util.Collection;

import kotlin.text.StringsKt;

/**
 * Finds the first of some delimiters at or after an index of a text.
 */
public class DelimiterFinder {

    private final Collection<String> delimiters;
    private final boolean ignoreCase;

    public DelimiterFinder(Collection<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    /** The index and length of the match, or null when none of the delimiters occurs. */
    public Pair<Integer, Integer> find(CharSequence text, int startIndex) {
        // At the earliest index where any delimiter matches, the first matching one in iteration
        // order wins, and its length is reported.
        kotlin.Pair<Integer, String> match = StringsKt.findAnyOf(text, delimiters, startIndex, ignoreCase);
        return match == null ? null : new Pair<>(match.getFirst(), match.getSecond().length());
    }
}
