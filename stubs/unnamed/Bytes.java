// Stand-in for okio's ByteString, as the library copies in src/main/java/unnamed use it: an immutable run of bytes.
package unnamed;

import java.util.Arrays;

import okio.ByteString;

/**
 * An immutable run of bytes. Text forms come from okio's ByteString.
 */
public class Bytes {
    public static final Bytes EMPTY = new Bytes(new byte[0]);

    public final byte[] data;
    public transient int cachedHashCode;

    public Bytes(byte[] data) {
        this.data = data;
    }

    public byte getByte(int index) {
        return data[index];
    }

    public int size() {
        return data.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Bytes)) {
            return false;
        }
        Bytes other = (Bytes) obj;
        return other.size() == data.length && other.rangeEquals(0, data, 0, data.length);
    }

    @Override
    public int hashCode() {
        int cached = cachedHashCode;
        if (cached != 0) {
            return cached;
        }
        cachedHashCode = Arrays.hashCode(data);
        return cachedHashCode;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /** The bytes themselves, not a copy. */
    public byte[] asByteArray() {
        return data;
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && ViewUtils.rangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /** Appends byteCount bytes from offset to the buffer, sharing this array. */
    public void writeTo(SegmentBuffer buffer, int offset, int byteCount) {
        ByteSegment segment = new ByteSegment(data, offset, offset + byteCount, true, false);
        if (buffer.head == null) {
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else {
            buffer.head.prev.push(segment);
        }
        buffer.size += byteCount;
    }

    public String base64() {
        return ByteString.of(data).base64();
    }

    public String hex() {
        return ByteString.of(data).hex();
    }

    /**
     * This always builds a new object, even when there are no uppercase bytes, whereas okio
     * returns the same instance in that case.
     */
    public Bytes toAsciiLowercase() {
        return new Bytes(ByteString.of(data).toAsciiLowercase().toByteArray());
    }

    @Override
    public String toString() {
        return ByteString.of(data).toString();
    }
}
