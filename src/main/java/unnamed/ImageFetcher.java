package unnamed;

import android.content.Context;

import com.squareup.picasso.Request;

import java.io.IOException;

/**
 * Loads the images of the requests it can handle, as the image loader asks it to.
 */
public abstract class ImageFetcher {
    public final Context context;

    public ImageFetcher(Context context) {
        this.context = context;
    }

    public abstract boolean canHandle(Request request);

    /**
     * count is passed on from the loader; a result carries either a bitmap or a stream.
     */
    public abstract ImageRequests.ImageResult load(Request request, int count) throws IOException;
}
