// Stand-in for okio's internal stream source, as the library copies in src/main/java/unnamed use it: reads an input stream under a timeout.
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

/**
 * A source that reads from an input stream, checking its timeout before each read.
 */
public class StreamSource implements Source {

    private final InputStream input;
    private final Timeout timeout;

    public StreamSource(InputStream input, Timeout timeout) {
        this.input = input;
        this.timeout = timeout;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        if (byteCount == 0) {
            return 0;
        }
        if (byteCount < 0) {
            throw new IllegalArgumentException("byteCount < 0: " + byteCount);
        }
        try {
            timeout.throwIfReached();
            byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
            int read = input.read(bytes, 0, bytes.length);
            if (read == -1) {
                return -1;
            }
            sink.write(bytes, 0, read);
            return read;
        } catch (AssertionError e) {
            // On Android a socket's stream can fail with this error instead of an IOException.
            if (ViewUtils.isAndroidGetsocknameError(e)) {
                throw new IOException(e);
            }
            throw e;
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
