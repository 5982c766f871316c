package unnamed;

import android.content.Intent;

import java.util.concurrent.Callable;

/**
 * Handles one messaging intent. No messaging service runs here to take it, so the call fails and
 * the dispatcher's task completes with that exception.
 */
public final class IntentCallable implements Callable<Integer> {
    public final Intent intent;

    public IntentCallable(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Integer call() {
        // Always throws; the message names the intent, so the failure shows which one it was.
        throw new UnsupportedOperationException("No messaging service to handle " + intent);
    }
}
