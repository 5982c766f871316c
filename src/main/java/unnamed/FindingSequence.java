package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * The ranges of a text between the matches that a finder reports, from a start index on. A positive
 * limit caps the number of ranges, and the last range then runs to the end of the text.
 */
public class FindingSequence implements Sequence<IntRange> {

    private final CharSequence input;
    private final int startIndex;
    private final int limit;
    private final DelimiterFinder finder;

    public FindingSequence(CharSequence input, int startIndex, int limit, DelimiterFinder finder) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.finder = finder;
    }

    @Override
    public Iterator<IntRange> iterator() {
        return new Iterator<IntRange>() {
            // startIndex is clamped into 0..length, so -3 starts at 0.
            private int start = Math.min(Math.max(startIndex, 0), input.length());
            // Where the next search begins; -1 once the last range has been handed out.
            private int searchIndex = start;
            private int count;

            @Override
            public boolean hasNext() {
                return searchIndex >= 0;
            }

            @Override
            public IntRange next() {
                if (searchIndex < 0) {
                    throw new NoSuchElementException();
                }
                Pair<Integer, Integer> match = null;
                // With limit 3, the third call skips the search and returns the rest of the text.
                // An empty match at the end can push searchIndex past the length, which also ends
                // the sequence.
                if ((limit <= 0 || ++count < limit) && searchIndex <= input.length()) {
                    match = finder.find(input, searchIndex);
                }
                if (match == null) {
                    searchIndex = -1;
                    // An empty tail gives start..start-1. For "a," split on ",", the last range is
                    // 2..1.
                    return new IntRange(start, input.length() - 1);
                }
                IntRange range = new IntRange(start, match.first - 1);
                // For "a,b" split on ",", the ranges are 0..0 and then 2..2.
                start = match.first + match.second;
                // After an empty match the search moves on by one, so it cannot match there again.
                searchIndex = match.second == 0 ? start + 1 : start;
                return range;
            }
        };
    }
}
