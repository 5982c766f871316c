// Stand-in for Play services' RemoteCall: the work a call does against its client, completing the task source.
package com.google.android.gms.common.api.internal;

public interface RemoteCall<A, B> {
    void accept(A client, B taskSource);
}
