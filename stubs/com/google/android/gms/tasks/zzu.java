// Stand-in for Play services' Task implementation: completes once; its listeners run when it has.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class zzu<TResult> extends Task<TResult> {
    public final zzr<TResult> listeners = new zzr<>();
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** Calls the listener on the executor if the task succeeds. */
    @Override
    public final Task<TResult> addOnSuccessListener(final Executor executor, final OnSuccessListener<? super TResult> listener) {
        listeners.add(new zzq<TResult>() {
            @Override
            public void onComplete(final Task<TResult> completed) {
                if (!completed.isSuccessful()) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(completed.getResult());
                    }
                });
            }
        });
        notifyIfComplete();
        return this;
    }

    public final void setResult(TResult result) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            this.result = result;
        }
        notifyIfComplete();
    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            this.exception = exception;
        }
        notifyIfComplete();
    }

    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /** Hands the task to its queued listeners once it is complete. */
    public final void notifyIfComplete() {
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listeners.flush(this);
    }
}
