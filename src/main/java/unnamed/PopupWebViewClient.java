/*
 * A WebViewClient that keeps only the loading layout and sets it GONE whenever a page finishes;
 * the activity and web view arguments are not stored.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Client of PopupWebView: hides the spinner layout once the page has loaded.
 */
public class PopupWebViewClient extends WebViewClient {
    public final RelativeLayout loadingLayout;

    public PopupWebViewClient(Activity activity, WebView webView, RelativeLayout loadingLayout) {
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Nothing here makes the layout visible again, so it stays hidden after the first finished
        // page.
        loadingLayout.setVisibility(View.GONE);
    }
}
