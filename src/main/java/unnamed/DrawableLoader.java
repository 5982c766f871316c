/*
 * Loads a drawable resource through the given context, so it is resolved with that context's
 * theme.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableLoader {
    public static Drawable loadStyledDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
