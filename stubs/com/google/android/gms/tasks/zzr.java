// Stand-in for Play services' internal listener queue of a task: each listener is called once.
package com.google.android.gms.tasks;

import java.util.ArrayDeque;

public final class zzr<TResult> {
    private final ArrayDeque<zzq<TResult>> queue = new ArrayDeque<>();

    public final void add(zzq<TResult> listener) {
        synchronized (queue) {
            queue.add(listener);
        }
    }

    /** Calls and removes every queued listener. */
    public final void flush(Task<TResult> completed) {
        while (true) {
            zzq<TResult> listener;
            synchronized (queue) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(completed);
        }
    }
}
