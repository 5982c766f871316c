package unnamed;

/**
 * A slice data[pos, limit) of a byte array, linked to its neighbours in a ring.
 */
public final class ByteSegment {
    /**
     * The readable bytes are data[pos, limit), so pos <= limit.
     */
    public final byte[] data;
    public int pos;
    public int limit;
    /** Other segments or Bytes use the same array. */
    public boolean shared;
    /** This segment's array may be appended to. */
    public boolean owner;
    public ByteSegment next;
    public ByteSegment prev;

    public ByteSegment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /** Links segment in right after this one and returns it. */
    public ByteSegment push(ByteSegment segment) {
        // this.next must already be set; a one-segment ring has next and prev pointing to itself.
        // E.g. pushing B onto ring A gives A.next = B and B.next = A.
        segment.prev = this;
        segment.next = this.next;
        this.next.prev = segment;
        this.next = segment;
        return segment;
    }
}
