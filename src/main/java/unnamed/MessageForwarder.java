/*
 * Hands each Handler message to the wrapped MessageHandler; returning true marks it handled, so
 * the Handler's own handleMessage is skipped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class MessageForwarder implements Handler.Callback {
    public final MessageHandler target;

    public MessageForwarder(MessageHandler messageHandler) {
        this.target = messageHandler;
    }

    @Override
    public final boolean handleMessage(Message message) {
        this.target.handle(message);
        return true;
    }
}
