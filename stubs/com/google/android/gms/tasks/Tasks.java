// Stand-in for Play services' Tasks: runs a callable on an executor as a task.
package com.google.android.gms.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Tasks {
    private Tasks() {
    }

    /**
     * Unlike Play services' Tasks.call, there are no null checks on the executor or callable.
     */
    public static <TResult> Task<TResult> call(Executor executor, final Callable<TResult> callable) {
        final zzu<TResult> task = new zzu<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                TResult result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    task.setException(e);
                    return;
                }
                task.setResult(result);
            }
        });
        return task;
    }
}
