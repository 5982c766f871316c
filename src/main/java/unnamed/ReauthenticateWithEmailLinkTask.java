/*
 * Reauthenticates the signed-in user with an email-link credential. The constructor wraps the
 * credential in a request, and createApiCall routes the remote call through
 * ReauthenticateWithEmailLinkCall. processResult then checks that the returned account belongs to
 * the current user. On a match the user callback is updated and an auth result is delivered; on a
 * mismatch a failure status is delivered instead.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth.zzdp;
import com.google.android.gms.internal.firebase_auth.zze;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.internal.zzh;
import com.google.firebase.auth.internal.zzn;

@VisibleForTesting
public final class ReauthenticateWithEmailLinkTask extends BaseAuthTask<AuthResult, AuthApiRequest>
{
    public final zzdp request;

    public ReauthenticateWithEmailLinkTask(final EmailAuthCredential emailAuthCredential) {
        super(2);
        // A null credential makes checkNotNull throw a NullPointerException carrying this message.
        Preconditions.checkNotNull(emailAuthCredential, "credential cannot be null or empty");
        this.request = new zzdp(emailAuthCredential);
    }

    @Override
    public final TaskApiCall<AuthClient, AuthResult> createApiCall() {
        final TaskApiCall.Builder<AuthClient, AuthResult> builder = new TaskApiCall.Builder<AuthClient, AuthResult>();
        // Missing features are not resolved automatically, so the call depends on the feature list
        // set below.
        builder.autoResolveMissingFeatures = false;
        Feature[] features;
        // The feature requirement is attached only outside fallback and legacy modes. Otherwise
        // builder.features stays null.
        if (!this.fallbackMode && !this.legacyMode) {
            features = new Feature[]{zze.FIREBASE_AUTH};
        }
        else {
            features = null;
        }
        builder.features = features;
        builder.remoteCall = new ReauthenticateWithEmailLinkCall(this);
        return builder.build();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithEmailLinkWithData";
    }

    @Override
    public final void processResult() {
        final zzn user = AuthTokenProvider.toUser(this.appInstance, this.accountInfo);
        // The uids are compared case-insensitively; both the current user and the converted user
        // must have user info, or this line throws.
        if (!((zzn)this.currentUser).userInfo.uid.equalsIgnoreCase(user.userInfo.uid)) {
            // A mismatch delivers a failure Status with code 17024 and no result, and the user
            // callback is skipped.
            final Status status = new Status(17024);
            this.resultDelivered = true;
            this.resultSink.deliver(null, status);
            return;
        }
        // The callback receives the token data and the new user before the result is delivered to
        // the sink.
        this.userCallback.onUserUpdated(this.tokenData, user);
        final zzh authResult = new zzh(user);
        this.resultDelivered = true;
        this.resultSink.deliver(authResult, null);
    }
}
