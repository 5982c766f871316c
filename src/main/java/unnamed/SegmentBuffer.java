package unnamed;

/**
 * Bytes held in a ring of segments; head is the first segment, or null when empty.
 */
public class SegmentBuffer {
    public ByteSegment head;
    /**
     * The byte count held across the whole ring of segments.
     */
    public long size;
}
