/*
 * Loads images and videos from MediaStore content URIs for Picasso requests. canHandle accepts
 * only content-scheme URIs under the MediaStore authority. load first reads the item's orientation
 * column. For sized requests it then picks the smallest thumbnail kind whose bounds fit the target
 * and asks MediaStore for that thumbnail. When no thumbnail is used or none comes back, it returns
 * a raw input stream for the full item, tagged with the same orientation.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.IOException;
import java.io.InputStream;

public class MediaStoreImageFetcher extends ImageFetcher {

    public static final String[] ORIENTATION_PROJECTION = new String[] {MediaStore.Images.ImageColumns.ORIENTATION};
    /**
     * Ordered from smallest to largest; load tests MICRO and then MINI, so the first kind whose
     * bounds contain the target wins, and FULL serves as the fallback.
     */
    public enum ThumbnailSize {
        MICRO(MediaStore.Images.Thumbnails.MICRO_KIND, 96, 96),
        MINI(MediaStore.Images.Thumbnails.MINI_KIND, 512, 384),
        FULL(MediaStore.Images.Thumbnails.FULL_SCREEN_KIND, -1, -1);

        public final int mediaStoreKind;
        public final int maxWidth;
        public final int maxHeight;

        ThumbnailSize(int mediaStoreKind, int maxWidth, int maxHeight) {
            this.mediaStoreKind = mediaStoreKind;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    public MediaStoreImageFetcher(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(Request request) {
        Uri uri = request.uri;
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    @Override
    public ImageRequests.ImageResult load(Request request, int count) throws IOException {
        InputStream imageStream = null;

        int orientation;
        ContentResolver resolver = context.getContentResolver();
        Cursor orientationCursor = null;
        try {
            orientationCursor = resolver.query(request.uri, ORIENTATION_PROJECTION, null, null, null);
            // Orientation defaults to 0 when the query returns no cursor or no rows.
            if (orientationCursor != null && orientationCursor.moveToFirst()) {
                orientation = orientationCursor.getInt(0);

            } else {
                orientation = 0;
            }
        } catch (RuntimeException ignored) {
            // Assume no rotation if the orientation query fails.
            orientation = 0;
        } finally {
            if (orientationCursor != null) {
                orientationCursor.close();
            }
        }

        String mimeType = resolver.getType(request.uri);
        // A null MIME type is treated as an image.
        boolean isVideo = (mimeType != null) && mimeType.startsWith("video/");

        if (request.hasSize()) {
            int width = request.targetWidth;
            int height = request.targetHeight;
            ThumbnailSize thumbnailSize;
            // For a 200x150 target, MICRO (96x96) fails and MINI (512x384) matches; a 600x400
            // target exceeds MINI's height and selects FULL.
            if (width <= ThumbnailSize.MICRO.maxWidth && height <= ThumbnailSize.MICRO.maxHeight) {
                thumbnailSize = ThumbnailSize.MICRO;

            } else if (width <= ThumbnailSize.MINI.maxWidth && height <= ThumbnailSize.MINI.maxHeight) {
                thumbnailSize = ThumbnailSize.MINI;

            } else {
                thumbnailSize = ThumbnailSize.FULL;
            }

            // Videos always go through MediaStore thumbnails.
            if (isVideo || thumbnailSize != ThumbnailSize.FULL) {
                // Expects the URI to end in a numeric row id; parseId throws otherwise.
                long id = ContentUris.parseId(request.uri);

                // Try to load a bitmap on the fly.
                Bitmap bitmap = null;
                BitmapFactory.Options options = ImageRequests.createOptions(request);
                // The options are set for bounds-only decoding and passed through
                // ImageRequests.calculateSampleSize before they reach MediaStore's thumbnail call.
                options.inJustDecodeBounds = true;

                ImageRequests.calculateSampleSize(request.targetWidth, request.targetHeight,
                        thumbnailSize.maxWidth, thumbnailSize.maxHeight, options, request);
                if (isVideo) {
                    // FULL is mapped to MINI_KIND for videos, so a video request never asks for
                    // the full-screen kind.
                    int kind = (thumbnailSize == ThumbnailSize.FULL) ? MediaStore.Video.Thumbnails.MINI_KIND : thumbnailSize.mediaStoreKind;
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, id, kind, options);
                } else {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(resolver, id, thumbnailSize.mediaStoreKind, options);
                }
                // A null thumbnail falls through to the full stream below instead of failing.
                if (bitmap != null) {
                    return new ImageRequests.ImageResult(bitmap, null, Picasso.LoadedFrom.DISK, orientation);
                }
                // Fall through and try to load the full image.
            }
        }

        // The caller receives an open stream, and the result carries no bitmap on this path.
        imageStream = context.getContentResolver().openInputStream(request.uri);
        return new ImageRequests.ImageResult(null, imageStream, Picasso.LoadedFrom.DISK, orientation);
    }

}
