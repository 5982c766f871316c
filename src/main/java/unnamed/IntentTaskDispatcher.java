/*
 * Runs each dispatched Intent on the supplied executor by wrapping it in an IntentCallable. The
 * returned Task completes with the callable's Integer result or fails with the exception it
 * throws.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutorService;

public final class IntentTaskDispatcher implements IntentHandler
{
    public final ExecutorService executor;
    
    public IntentTaskDispatcher(final ExecutorService executor) {
        this.executor = executor;
    }
    
    @Override
    public final Task<Integer> dispatchIntent(final Intent intent) {
        return Tasks.call(this.executor, new IntentCallable(intent));
    }
}
