package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

/**
 * Maps a range of a text, both ends included, to the part of the text it covers.
 */
public class RangeMapper implements Function1<IntRange, String> {

    private final CharSequence text;

    public RangeMapper(CharSequence text) {
        this.text = text;
    }

    @Override
    public String invoke(IntRange range) {
        // Both ends are included: range 2..4 of "abcdef" gives "cde".
        return StringsKt.substring(text, range);
    }
}
