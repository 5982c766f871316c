package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Handles an intent; the task completes with the handling's result code.
 */
public interface IntentHandler {
    /**
     * Handling may finish later, so the result code is only available through the returned task.
     */
    Task<Integer> dispatchIntent(Intent intent);
}
