/*
 * Shows, in a full-screen white popup, the page at the "url" extra inside a WebView, below a
 * top-right close button. A loading layout holding a centred spinner occupies the same area behind
 * the WebView. Both views are handed to PopupWebViewClient along with this activity. Closing by
 * button or Back clears AppConfig.popupShowing before finishing.
 */
package com.syralio.takeEasy.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syralio.takeEasy.R;

import unnamed.AppConfig;
import unnamed.PopupWebViewClient;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class PopupWebView extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises ViewUtils while its screen width is still 0, since both content widths below
        // are computed from it.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }
        // Must precede setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout mainPane = new RelativeLayout(this);
        mainPane.setBackgroundColor(Color.WHITE);
        setContentView(mainPane, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Bitmap backImage = ViewUtils.loadBitmap(this, R.drawable.btn_close);
        Button backButton = ViewUtils.createBackButton(this, backImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.popupShowing = false;
                finish();
            }
        });
        backButton.setId(1700);

        int btnWidth = ViewUtils.scaleWidth(backImage.getWidth());
        int btnHeight = ViewUtils.scaleHeight((float) backImage.getHeight());
        int margin = (int) ViewUtils.dimension(this, ViewUtils.dipUnit, 5);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backBtnParams.setMargins(0, margin, margin*4, 0);
        mainPane.addView(backButton, backBtnParams);

        // Holds only the spinner; it fills the same area as the WebView and is visible through the
        // WebView's transparent background.
        RelativeLayout loadingLayout = new RelativeLayout(this);


        ProgressBar bar = new ProgressBar(this);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingLayout.addView(bar, barParams);

        // Screen width minus two margins, with a left margin of one, centres the area; for example
        // 1080 - 2*15 = 1050 px leaves 15 px on each side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin*2, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, backButton.getId());
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin = margin*2;
        mainPane.addView(loadingLayout, layoutParams);

        String url = this.getIntent().getStringExtra("url");
        WebView webView = new WebView(this);
        // Transparent, so the loading layout behind it shows through the page area.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The client gets the WebView and the loading layout, the two views that share this area.
        webView.setWebViewClient(new PopupWebViewClient(PopupWebView.this, webView, loadingLayout));
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        // The on-screen zoom buttons are never displayed.
        webView.getSettings().setDisplayZoomControls(false);
        // Nothing is loaded when ResourceUtils.isEmpty reports the extra as empty.
        if (!ResourceUtils.isEmpty(url))
            webView.loadUrl(url);
        // A new LayoutParams with the same rules is built instead of reusing the loading layout's
        // instance, so each child has its own params.
        layoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin*2, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, backButton.getId());
        layoutParams.topMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.bottomMargin = margin*2;
        // Added last, so the WebView is drawn above the loading layout.
        mainPane.addView(webView, layoutParams);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.popupShowing = false;
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
