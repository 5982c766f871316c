package unnamed;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Controls the media session that the token names.
 */
public class MediaControllerBase {
    public final MediaSessionCompat.Token token;

    /**
     * The context is not kept; only the token is stored.
     */
    public MediaControllerBase(Context context, MediaSessionCompat.Token token) {
        this.token = token;
    }
}
