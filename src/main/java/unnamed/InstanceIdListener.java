package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Stores the push token that the instance-id lookup at start returns.
 */
public class InstanceIdListener implements OnSuccessListener<wn> {
    public final Context context;

    public InstanceIdListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(wn result) {
        PushTokenStore.saveToken(context, result.getToken());
    }
}
