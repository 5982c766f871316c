// Stand-in for okio's internal socket timeout, as the library copies in src/main/java/unnamed use it: closes the socket when it runs out.
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

import okio.AsyncTimeout;

/**
 * The timeout of a socket's source and sink: when it runs out, the socket is closed, which ends the
 * blocked read or write.
 */
public class SocketAsyncTimeout extends AsyncTimeout {

    private final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    @Override
    protected IOException newTimeoutException(IOException cause) {
        SocketTimeoutException e = new SocketTimeoutException("timeout");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    @Override
    protected void timedOut() {
        try {
            socket.close();
        } catch (Exception e) {
            Log.w("SocketAsyncTimeout", "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e) {
            if (!ViewUtils.isAndroidGetsocknameError(e)) {
                throw e;
            }
            Log.w("SocketAsyncTimeout", "Failed to close timed out socket " + socket, e);
        }
    }
}
