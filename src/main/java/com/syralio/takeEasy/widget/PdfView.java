/*
 * Shows, in a full-screen popup, the PDF at the "path" extra inside a WebView that loads it
 * through the Google Drive online viewer, below a top-right close button. Closing by that button
 * or by Back clears AppConfig.popupShowing before finishing.
 */
package com.syralio.takeEasy.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syralio.takeEasy.R;

import unnamed.AppConfig;
import unnamed.ViewUtils;

public class PdfView extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises ViewUtils while its screen width is still 0, since the button sizes below
        // depend on its screen metrics.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }
        // Requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout mainPane = new RelativeLayout(this);
        mainPane.setBackgroundColor(Color.BLACK);
        setContentView(mainPane, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The path is encoded whole into the viewer's url parameter.
        String pdfUrl = this.getIntent().getStringExtra("path");

        Bitmap backImage = ViewUtils.loadBitmap(this, R.drawable.btn_close);
        Button backButton = ViewUtils.createBackButton(this, backImage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.popupShowing = false;
                finish();
            }
        });
        backButton.setId(1800);
        int btnWidth = ViewUtils.scaleWidth(backImage.getWidth());
        int btnHeight = ViewUtils.scaleHeight((float) backImage.getHeight());
        // 5 dp in pixels; the web view gets three times this at the top and six times at the
        // bottom, for example 30 px and 60 px at density 2.
        int margin = (int) ViewUtils.dimension(this, ViewUtils.dipUnit, 5);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backBtnParams.setMargins(0, margin, margin*4, 0);
        mainPane.addView(backButton, backBtnParams);
        WebView webView = new WebView(PdfView.this);
        webView.setId(1801);
        // JavaScript is enabled for the viewer page, and LOAD_NO_CACHE makes every open fetch from
        // the network instead of the WebView cache.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // For example, a '&' in the path becomes %26, so it cannot start a new viewer parameter.
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url="+Uri.encode(pdfUrl));
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webViewParams.setMargins(0, margin*3, 0, margin*6);
        // Sits below the close button (id 1800) and fills the rest of the screen.
        webViewParams.addRule(RelativeLayout.BELOW, backButton.getId());
        mainPane.addView(webView, webViewParams);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.popupShowing = false;
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks the Back press as handled.
        return true;
    }
}
