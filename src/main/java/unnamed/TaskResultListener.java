package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Completes an auth call's task: with the result, or with an exception when a status comes.
 */
public final class TaskResultListener<T> implements AuthResultSink<T> {
    public final BaseAuthTask<?, ?> task;
    public final TaskCompletionSource<T> source;

    public TaskResultListener(BaseAuthTask<?, ?> task, TaskCompletionSource<T> source) {
        this.task = task;
        this.source = source;
    }

    @Override
    public void deliver(T result, Status status) {
        // Any non-null status counts as failure; only a null status sets the result.
        if (status != null) {
            source.setException(new Exception(task.getOperationName() + " failed with status " + status.getStatusCode()));
        } else {
            source.setResult(result);
        }
    }
}
