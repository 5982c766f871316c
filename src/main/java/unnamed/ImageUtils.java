package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap rotation and writing image bytes to a content uri for the camera screen.
 */
public class ImageUtils {

    /**
     * Rotates by degrees and optionally mirrors left to right; the source is recycled when asked
     * and a new bitmap was made.
     */
    public static Bitmap rotateBitmap(Bitmap source, int degrees, boolean flipHorizontal, boolean recycleSource) {
        // Any multiple of 360, including 0 and negatives, returns the same object when there is no
        // flip.
        if (degrees % 360 == 0 && !flipHorizontal) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        if (flipHorizontal) {
            matrix.postScale(-1, 1);
        }
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap may hand back the source itself, which must not be recycled then.
        if (recycleSource && rotated != source) {
            source.recycle();
        }
        return rotated;
    }

    public static void writeBytes(Uri uri, byte[] bytes) {
        try (OutputStream out = ViewUtils.appContext.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        } catch (IOException e) {
            // A write failure is only logged; the caller is not told.
            Log.e("ImageUtils", "writeBytes, IOException: ", e);
        }
    }
}
