/*
 * Adds no behaviour of its own; construction passes the context and session token straight to
 * MediaControllerBase.
 */
package unnamed;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

public class MediaSessionController extends MediaControllerBase {

    public MediaSessionController(Context context, MediaSessionCompat.Token token) {
        super(context, token);
    }
}
