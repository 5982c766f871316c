/*
 * Adapts platform MediaBrowser subscription callbacks to the SubscriptionListener held by the
 * wrapper: each callback first runs MediaSessionCompat.ensureClassLoader on the options bundle so
 * it can unparcel support-library classes, then passes the parent ID, children and options on
 * unchanged.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

/** Forwards subscription results to the wrapped listener after fixing the bundle's class loader. */
public class MediaBrowserChildrenCallback<T extends SubscriptionListener>
    extends SubscriptionCallbackWrapper<T> {

  public MediaBrowserChildrenCallback(T callback) {
    super(callback);
  }

  @Override
  public void onChildrenLoaded(String parentId, List<MediaBrowser.MediaItem> children, Bundle options) {
    MediaSessionCompat.ensureClassLoader(options);
    ((SubscriptionListener) callback).onChildrenLoaded(parentId, children, options);
  }

  @Override
  public void onError(String parentId, Bundle options) {
    MediaSessionCompat.ensureClassLoader(options);
    ((SubscriptionListener) callback).onError(parentId, options);
  }
}
