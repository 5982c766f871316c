package unnamed;

import android.os.Bundle;

import java.util.List;

/**
 * Receives the children of a subscribed media item, or the error.
 */
public interface SubscriptionListener {
    void onChildrenLoaded(String parentId, List<?> children, Bundle options);

    /**
     * Called instead of onChildrenLoaded when loading fails.
     */
    void onError(String parentId, Bundle options);
}
