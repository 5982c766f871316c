package unnamed;

import android.media.browse.MediaBrowser;

/**
 * A media browser subscription callback that hands its results to the callback it wraps.
 */
public class SubscriptionCallbackWrapper<T> extends MediaBrowser.SubscriptionCallback {
    /**
     * Subclasses forward their results to callback; its type is left open.
     */
    protected final T callback;

    public SubscriptionCallbackWrapper(T callback) {
        this.callback = callback;
    }
}
