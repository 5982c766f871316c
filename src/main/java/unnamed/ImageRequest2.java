package unnamed;

import android.net.Uri;

/**
 * One image to load, with the size it is wanted at (0 for its own size).
 */
public class ImageRequest2 {
    public final Uri uri;
    public final int targetWidth;
    public final int targetHeight;

    public ImageRequest2(Uri uri, int targetWidth, int targetHeight) {
        this.uri = uri;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
