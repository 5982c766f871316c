/*
 * Handles an email-link result by copying the credential and two strings onto the shared task and
 * notifying its failure listener if one is set. It then marks the result delivered and passes the
 * status to the result sink with no value.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.firebase.auth.AuthCredential;

@VisibleForTesting
public final class EmailLinkCallbackHandler extends AuthCallbackAdapter
{
    public final BaseAuthTask task;
    
    public EmailLinkCallbackHandler(final BaseAuthTask task) {
        this.task = task;
    }
    
    public final void onEmailLinkResult(final Status status, final AuthCredential credential, final String info, final String detail) {
        task.credential = credential;
        task.info = info;
        task.detail = detail;
        if (task.failureListener != null) {
            task.failureListener.onFailure(status);
        }
        task.resultDelivered = true;
        task.failureStatus = status;
        task.resultSink.deliver(null, status);
    }
}
