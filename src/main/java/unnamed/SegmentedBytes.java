/*
 * Presents bytes spread over several arrays as one Bytes value without joining them. The first
 * half of directory holds each segment's running byte total up to its end, and the second half
 * holds its start position inside that segment's array. Each method maps a logical offset to a
 * segment through ViewUtils.findSegmentIndex and these two halves. Reads, comparison, hashing and
 * copying work segment by segment, while text forms and serialization first copy everything into a
 * plain Bytes.
 */
package unnamed;

public final class SegmentedBytes extends Bytes {
    public final transient byte[][] segments;
    /**
     * Example: segments A and B with directory {3, 8, 0, 2} mean bytes 0 to 2 are A[0..2] and
     * bytes 3 to 7 are B[2..6], so size() is 8.
     */
    public final transient int[] directory;

    @Override // unnamed.Bytes
    public byte getByte(int i) {
        // Checks i against size() with a count of one before searching. For getByte(5) with that
        // directory: segment 1, segmentOffset 3, index 5 - 3 + 2 = 4, so the result is B[4].
        ViewUtils.checkOffsetAndCount((long) this.directory[this.segments.length - 1], (long) i, 1L);
        int segment = ViewUtils.findSegmentIndex(this, i);
        int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
        int[] dir = this.directory;
        byte[][] segs = this.segments;
        return segs[segment][(i - segmentOffset) + dir[segs.length + segment]];
    }

    public SegmentedBytes(byte[][] segments, int[] directory) {
        // The inherited data is the empty array, so the methods overridden below read segments
        // instead.
        super(Bytes.EMPTY.data);
        this.segments = segments;
        this.directory = directory;
    }

    @Override // unnamed.Bytes
    public int size() {
        return this.directory[this.segments.length - 1];
    }

    @Override // unnamed.Bytes
    public boolean equals(Object obj) {
        if (obj != this) {
            if (obj instanceof Bytes) {
                Bytes other = (Bytes) obj;
                int byteCount = size();
                // Sizes must match before any byte is compared.
                if (other.size() == byteCount && size() - byteCount >= 0) {
                    // compare each of our segments against the matching range of the other
                    int segment = ViewUtils.findSegmentIndex(this, 0);
                    int offset = 0;
                    int otherOffset = 0;
                    while (offset < byteCount) {
                        int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
                        int[] dir = this.directory;
                        int segmentSize = dir[segment] - segmentOffset;
                        int segmentPos = dir[this.segments.length + segment];
                        // count is the number of bytes left in this segment, capped at byteCount
                        // for the last one; with {3, 8, 0, 2} the loop compares 3 bytes and then
                        // 5.
                        int count = Math.min(byteCount, segmentSize + segmentOffset) - offset;
                        if (!other.rangeEquals(otherOffset, this.segments[segment], (offset - segmentOffset) + segmentPos, count)) {
                            return false;
                        }
                        otherOffset += count;
                        offset += count;
                        segment++;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override // unnamed.Bytes
    public int hashCode() {
        // Zero marks an uncomputed hash, so content whose hash really is 0 is recomputed on every
        // call.
        int cached = this.cachedHashCode;
        if (cached != 0) {
            return cached;
        }
        int segmentCount = this.segments.length;
        int result = 1;
        int s = 0;
        int pos = 0;
        while (s < segmentCount) {
            int[] dir = this.directory;
            int segmentPos = dir[segmentCount + s];
            int nextSegmentOffset = dir[s];
            byte[] data = this.segments[s];
            // Each byte folds in as result * 31 + byte, starting from 1 and in logical order, so
            // the value depends only on the content and not on how it is split into segments.
            int limit = (nextSegmentOffset - pos) + segmentPos;
            while (segmentPos < limit) {
                result = (result * 31) + data[segmentPos];
                segmentPos++;
            }
            s++;
            pos = nextSegmentOffset;
        }
        this.cachedHashCode = result;
        return result;
    }

    @Override // unnamed.Bytes
    public byte[] toByteArray() {
        byte[] result = new byte[size()];
        int segmentCount = this.segments.length;
        int s = 0;
        int resultPos = 0;
        int segmentOffset = 0;
        while (s < segmentCount) {
            int[] dir = this.directory;
            int segmentPos = dir[segmentCount + s];
            int nextSegmentOffset = dir[s];
            byte[] data = this.segments[s];
            int segmentSize = nextSegmentOffset - segmentOffset;
            // Copies segmentSize bytes of this segment, starting at segmentPos, to resultPos in
            // the new array.
            ArrayUtils.copyInto(data, result, resultPos, segmentPos, segmentPos + segmentSize);
            resultPos += segmentSize;
            s++;
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override // unnamed.Bytes
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // An out-of-range offset or count yields false rather than an exception.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int endOffset = byteCount + offset;
        for (int segment = ViewUtils.findSegmentIndex(this, offset); offset < endOffset; segment++) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int[] dir = this.directory;
            int segmentSize = dir[segment] - segmentOffset;
            int segmentPos = dir[this.segments.length + segment];
            // Each step stops at the end of the current segment or at endOffset, whichever comes
            // first, and otherOffset advances by the same count.
            int count = Math.min(endOffset, segmentSize + segmentOffset) - offset;
            if (!ViewUtils.rangeEquals(this.segments[segment], (offset - segmentOffset) + segmentPos, other, otherOffset, count)) {
                return false;
            }
            otherOffset += count;
            offset += count;
        }
        return true;
    }

    /**
     * Appends the range to the buffer's circular list as new segments built over these arrays,
     * then adds byteCount to buffer.size once at the end; offset and byteCount must lie within
     * size().
     */
    @Override // unnamed.Bytes
    public void writeTo(SegmentBuffer buffer, int offset, int byteCount) {
        int endOffset = byteCount + offset;
        for (int segment = ViewUtils.findSegmentIndex(this, offset); offset < endOffset; segment++) {
            int segmentOffset = segment == 0 ? 0 : this.directory[segment - 1];
            int[] dir = this.directory;
            int segmentSize = dir[segment] - segmentOffset;
            int segmentPos = dir[this.segments.length + segment];
            int count = Math.min(endOffset, segmentSize + segmentOffset) - offset;
            int start = (offset - segmentOffset) + segmentPos;
            byte[][] segs = this.segments;
            ByteSegment newSegment = new ByteSegment(segs[segment], start, start + count, true, false);
            ByteSegment head = buffer.head;
            // An empty buffer gets the new segment as its head, linked to itself in both
            // directions; otherwise the segment is pushed after head.prev, the tail of the ring.
            if (head == null) {
                newSegment.prev = newSegment;
                newSegment.next = newSegment;
                buffer.head = newSegment;
            } else {
                if (head != null) {
                    ByteSegment tail = head.prev;
                    if (tail != null) {
                        tail.push(newSegment);
                    } else {
                        NullChecks.throwNpe();
                        throw null;
                    }
                } else {
                    NullChecks.throwNpe();
                    throw null;
                }
            }
            offset += count;
        }
        buffer.size += (long) byteCount;
    }

    /**
     * Java serialization writes a plain Bytes copy in place of this object, since both fields are
     * transient.
     */
    private final Object writeReplace() {
        return unsegmented();
    }

    @Override // unnamed.Bytes
    public String base64() {
        return unsegmented().base64();
    }

    @Override // unnamed.Bytes
    public String hex() {
        return unsegmented().hex();
    }

    @Override // unnamed.Bytes
    public byte[] asByteArray() {
        return toByteArray();
    }

    @Override // unnamed.Bytes
    public Bytes toAsciiLowercase() {
        return unsegmented().toAsciiLowercase();
    }

    /**
     * Copies all bytes into one array; base64, hex, toAsciiLowercase and toString all go through
     * it, so each of those calls pays for a full copy.
     */
    public final Bytes unsegmented() {
        return new Bytes(toByteArray());
    }

    @Override // unnamed.Bytes
    public String toString() {
        return unsegmented().toString();
    }
}
