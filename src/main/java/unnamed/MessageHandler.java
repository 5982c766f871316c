package unnamed;

import android.os.Message;

/**
 * Receives the messages a MessageForwarder passes on.
 */
public interface MessageHandler {
    /**
     * Called once for each message the forwarder passes on.
     */
    void handle(Message message);
}
