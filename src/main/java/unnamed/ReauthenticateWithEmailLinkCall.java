/*
 * A remote call that, run against an AuthClient, links the task's result sink to the call's
 * completion source. It then sends the task's request to the client's service with an email-link
 * callback handler.
 */
package unnamed;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.AuthResult;

/**
 * Sends a ReauthenticateWithEmailLinkTask's request; the task's result completes the call's task.
 */
public final class ReauthenticateWithEmailLinkCall implements RemoteCall<AuthClient, TaskCompletionSource<AuthResult>> {
    public final ReauthenticateWithEmailLinkTask task;

    public ReauthenticateWithEmailLinkCall(ReauthenticateWithEmailLinkTask task) {
        this.task = task;
    }

    @Override
    public void accept(AuthClient client, TaskCompletionSource<AuthResult> taskSource) {
        // Set before the request is sent, so that a reply can already reach the completion source.
        this.task.resultSink = new TaskResultListener<>(this.task, taskSource);
        client.getService().sendRequest(this.task.request, new EmailLinkCallbackHandler(this.task));
    }
}
