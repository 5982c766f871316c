/*
 * Offers a null-or-empty string test, and decodes drawable resources with options that ask for
 * 32-bit ARGB_8888 pixels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Text checks and resource bitmap decoding.
 */
public class ResourceUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId, createOptions());
    }

    /**
     * Builds a new options object on each call, so a caller may change it without affecting other
     * decodes.
     */
    public static BitmapFactory.Options createOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }
}
