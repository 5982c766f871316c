/*
 * Pairs an Intent with a Task that completes with a null result when finish runs; a second finish
 * throws, since TaskCompletionSource accepts one result.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentTaskHolder {

    public final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();

    public final Intent intent;

    public IntentTaskHolder(Intent intent) {
        this.intent = intent;
    }

    public final void finish() {
        this.taskSource.setResult(null);
    }
}
