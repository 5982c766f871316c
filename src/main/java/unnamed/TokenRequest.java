/*
 * Requests a token for one sender, scope and subtype. execute passes these to the instance id's
 * rpc object with an empty Bundle and turns the reply into a string Task through parseResponse. It
 * then returns a new task, tied by a listener to that request task, with TokenResultContinuation
 * run on the instance's executor. The four fields are fixed at construction, so each call to
 * execute repeats the same request.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzo;
import com.google.android.gms.tasks.zzu;
import com.google.android.gms.tasks.zzw;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Executor;

public final class TokenRequest {
    public final FirebaseInstanceId instanceId;
    
    public final String scope;
    public final String senderId;
    public final String subtype;

    public final Task execute() {
        FirebaseInstanceId firebaseInstanceId = this.instanceId;
        String senderId = this.senderId;
        String scope = this.scope;
        String subtype = this.subtype;
        InstanceIdRpc rpc = firebaseInstanceId.rpc;
        // throw null raises NullPointerException before any request is sent.
        if (rpc == null) {
            throw null;
        }
        Bundle bundle = new Bundle();
        Task<String> task = rpc.parseResponse(rpc.sendRequest(senderId, scope, subtype, bundle));
        Executor executor = firebaseInstanceId.executor;
        // The continuation takes scope and subtype before senderId, unlike this class's
        // constructor.
        TokenResultContinuation continuation = new TokenResultContinuation(firebaseInstanceId, scope, subtype, senderId);
        // Chains the continuation onto the request task and returns the resulting task
        zzu source = (zzu) task;
        zzu result = new zzu<>();
        source.listeners.add(new zzo(zzw.wrap(executor), continuation, result));
        source.notifyIfComplete();
        return result;
    }

    /**
     * Arguments come as senderId, scope, subtype, the same order execute passes them to the rpc.
     */
    public TokenRequest(FirebaseInstanceId firebaseInstanceId, String senderId, String scope, String subtype) {
        this.instanceId = firebaseInstanceId;
        this.senderId = senderId;
        this.scope = scope;
        this.subtype = subtype;
    }
}
