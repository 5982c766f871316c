// Stand-in for okio's internal stream sink, as the library copies in src/main/java/unnamed use it: writes an output stream under a timeout.
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import okio.Buffer;
import okio.Sink;
import okio.Timeout;

/**
 * A sink that writes to an output stream, checking its timeout before each chunk.
 */
public class StreamSink implements Sink {

    private final OutputStream out;
    private final Timeout timeout;

    public StreamSink(OutputStream out, Timeout timeout) {
        this.out = out;
        this.timeout = timeout;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        ViewUtils.checkOffsetAndCount(source.size(), 0, byteCount);
        while (byteCount > 0) {
            timeout.throwIfReached();
            long chunk = Math.min(byteCount, 8192);
            source.writeTo(out, chunk);
            byteCount -= chunk;
        }
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
