package unnamed;

import android.graphics.Bitmap;

/**
 * The image handed to SubsamplingScaleImageView: a decoded bitmap, and the caller's flag for
 * whether it is cached.
 */
public class ImageSource {
    public final Bitmap bitmap;
    public final boolean cached;

    public ImageSource(Bitmap bitmap, boolean cached) {
        this.bitmap = bitmap;
        this.cached = cached;
    }
}
