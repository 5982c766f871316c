// Stand-in for Play services' TaskApiCall: a remote call with the features it needs, made by its Builder.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.Feature;
import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskApiCall<A, ResultT> {

    public static class Builder<A, ResultT> {
        public RemoteCall<A, TaskCompletionSource<ResultT>> remoteCall;
        public boolean autoResolveMissingFeatures = true;
        public Feature[] features;

        /**
         * The built call drops remoteCall and features, unlike the library, whose built call keeps
         * and runs them.
         */
        public TaskApiCall<A, ResultT> build() {
            return new TaskApiCall<>();
        }
    }
}
