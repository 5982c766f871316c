// Stand-in for Play services' internal success-continuation listener: on success runs the continuation and completes the result task with its outcome.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class zzo<TResult, TContinuationResult> implements zzq<TResult> {
    private final Executor executor;
    private final SuccessContinuation<TResult, TContinuationResult> continuation;
    private final zzu<TContinuationResult> result;

    public zzo(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation, zzu<TContinuationResult> result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void onComplete(final Task<TResult> completed) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!completed.isSuccessful()) {
                    result.setException(completed.getException());
                    return;
                }
                final Task<TContinuationResult> next;
                try {
                    next = continuation.then(completed.getResult());
                } catch (Exception e) {
                    result.setException(e);
                    return;
                }
                if (next == null) {
                    result.setException(new NullPointerException("Continuation returned null"));
                    return;
                }
                // This cast fails with ClassCastException for any Task that is not a zzu. Play
                // services instead listens on the continuation's task through the public Task API.
                zzu<TContinuationResult> nextTask = (zzu<TContinuationResult>) next;
                nextTask.listeners.add(new zzq<TContinuationResult>() {
                    @Override
                    public void onComplete(Task<TContinuationResult> done) {
                        if (done.isSuccessful()) {
                            result.setResult(done.getResult());
                        } else {
                            result.setException(done.getException());
                        }
                    }
                });
                nextTask.notifyIfComplete();
            }
        });
    }
}
