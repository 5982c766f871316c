// Stand-in for Play services' TaskCompletionSource: completes its task once, with a result or an exception.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final zzu<TResult> task = new zzu<>();

    public TaskCompletionSource() {
    }

    /** Sets the result; throws IllegalStateException if the task is already complete. */
    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
