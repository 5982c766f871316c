package unnamed;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a text that opens its URL through ViewUtils.openRemark.
 */
public class UrlSpan extends ClickableSpan {
    public final Context context;
    public final String url;

    public UrlSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Opens the url unchanged, using the context given when the span was made.
        ViewUtils.openRemark(context, url);
    }
}
