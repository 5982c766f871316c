/*
 * Forwards completion of a Play services Task to its owner by calling finish, whether the task
 * succeeded, failed or was cancelled.
 */
package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CompletionRelay implements OnCompleteListener
{
    public final IntentTaskHolder owner;
    
    public CompletionRelay(final IntentTaskHolder owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onComplete(final Task task) {
        this.owner.finish();
    }
}
