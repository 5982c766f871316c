package unnamed;

import android.graphics.Bitmap;

/**
 * The image handed to SubsamplingScaleImageView: a decoded bitmap. The caller's flag for
 * whether it is cached is not needed by the view.
 */
public class ImageSource {
    public final Bitmap bitmap;

    /**
     * cached is accepted from callers but not stored.
     */
    public ImageSource(Bitmap bitmap, boolean cached) {
        this.bitmap = bitmap;
    }
}
