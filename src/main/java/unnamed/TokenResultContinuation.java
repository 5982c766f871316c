/*
 * A success continuation: given the token string a task produced, it returns a task whose result
 * is set at once to an InstanceIdTokenResult. That result pairs the instance id, read with getId
 * on each call, with the token.
 */
package unnamed;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.zzu;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Pairs a token received for one sender, scope and subtype with the instance id.
 */
public final class TokenResultContinuation implements SuccessContinuation<String, InstanceIdTokenResult> {
    public final FirebaseInstanceId instanceId;

    public TokenResultContinuation(FirebaseInstanceId instanceId, String scope, String subtype, String senderId) {
        this.instanceId = instanceId;
    }

    @Override
    public Task<InstanceIdTokenResult> then(String token) {
        zzu<InstanceIdTokenResult> result = new zzu<>();
        result.setResult(new InstanceIdTokenResult(instanceId.getId(), token));
        return result;
    }
}
