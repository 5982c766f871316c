package unnamed;

import com.google.firebase.iid.InstanceIdResult;

/** An instance id and the push token that goes with it. */
public final class InstanceIdTokenResult implements InstanceIdResult {
    private final String id;
    private final String token;

    /**
     * Both values are kept as given; either is null if the caller passes null.
     */
    public InstanceIdTokenResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getToken() {
        return token;
    }
}
