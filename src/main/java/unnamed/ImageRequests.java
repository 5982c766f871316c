package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.InputStream;

/**
 * Decoding options for image requests, and what a fetcher hands back.
 */
public class ImageRequests {

    /** A bitmap or a stream to decode, with where it came from and its EXIF orientation. */
    public static class ImageResult {
        public final Bitmap bitmap;
        public final InputStream stream;
        public final Picasso.LoadedFrom source;
        public final int orientation;

        public ImageResult(Bitmap bitmap, InputStream stream, Picasso.LoadedFrom source, int orientation) {
            this.bitmap = bitmap;
            this.stream = stream;
            this.source = source;
            this.orientation = orientation;
        }
    }

    /** A request with a size is first decoded for its bounds only. */
    public static BitmapFactory.Options createOptions(Request request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode gives no bitmap, just outWidth and outHeight; calculateSampleSize
        // switches it off again.
        options.inJustDecodeBounds = request.hasSize();
        return options;
    }

    /** The largest sample size that keeps the image at least as big as asked. */
    public static void calculateSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, Request request) {
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // A requested side of zero leaves that side free, so only the other ratio counts.
            int heightRatio = reqHeight == 0 ? Integer.MAX_VALUE : (int) Math.floor((float) height / (float) reqHeight);
            int widthRatio = reqWidth == 0 ? Integer.MAX_VALUE : (int) Math.floor((float) width / (float) reqWidth);
            // For 4000x3000 into 1000x1000, the ratios are 4 and 3, giving 3. The decoder rounds
            // that down to a power of two, so 2.
            sampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
    }
}
