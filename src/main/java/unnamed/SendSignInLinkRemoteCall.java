/*
 * Adapts a SendSignInLinkCall to a RemoteCall. When run with a client, it installs a
 * TaskResultListener so the call's outcome completes the given TaskCompletionSource, then sends
 * the email credential through the client's service.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/**
 * Sends a SendSignInLinkCall's request; the task's result completes the call's task.
 */
public final class SendSignInLinkRemoteCall implements RemoteCall<AuthClient, TaskCompletionSource<AuthResult>> {
    public final SendSignInLinkCall task;

    public SendSignInLinkRemoteCall(SendSignInLinkCall task) {
        this.task = task;
    }

    @Override
    public void accept(AuthClient client, TaskCompletionSource<AuthResult> taskSource) {
        // The sink is set before sending, so no reply can arrive without one.
        this.task.resultSink = new TaskResultListener<>(this.task, taskSource);
        client.getService().sendRequest(this.task.emailCredential, new EmailLinkCallbackHandler(this.task));
    }
}
