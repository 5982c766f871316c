package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Stores the push token that the instance-id lookup at start returns.
 */
public class InstanceIdListener implements OnSuccessListener<InstanceIdTokenResult> {
    public final Context context;

    public InstanceIdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(InstanceIdTokenResult result) {
        // Failures never reach this listener, so no token is saved in that case.
        PushTokenStore.saveToken(context, result.getToken());
    }
}
