// Stand-in for Play services' internal executor helper: continuations run on the executor given.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class zzw {
    private zzw() {
    }

    public static Executor wrap(Executor executor) {
        return executor;
    }
}
