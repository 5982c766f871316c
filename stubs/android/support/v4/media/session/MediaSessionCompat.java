// Stand-in for the support library's MediaSessionCompat: its class-loader fix for bundles and its session Token.
package android.support.v4.media.session;

import android.os.Bundle;

public class MediaSessionCompat {
    /** Lets the bundle unparcel the support library's own classes. */
    public static void ensureClassLoader(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(MediaSessionCompat.class.getClassLoader());
        }
    }

    /**
     * Empty and not Parcelable here, unlike the support library's Token.
     */
    public static final class Token {
    }
}
