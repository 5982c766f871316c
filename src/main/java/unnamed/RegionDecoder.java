/*
 * Contract for reading an image's size from a URI and decoding sampled sub-rectangles of it, with
 * isReady and recycle for lifecycle.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface RegionDecoder {

    Point readSize(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    Bitmap decodeRegion(Rect rect, int sampleSize);

    boolean isReady();

    void recycle();
}
