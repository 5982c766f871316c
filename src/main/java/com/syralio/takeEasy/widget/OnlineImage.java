/*
 * Shows, in a full-screen black popup, the image at the "image_url" extra. Picasso downloads it
 * into a TouchImageView that zooms up to 3x, below a close button in the top-right corner. Closing
 * by that button or by Back clears AppConfig.popupShowing before finishing.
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
import android.widget.Button;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.syralio.takeEasy.R;
import com.syralio.widget.TouchImageView;

import unnamed.AppConfig;
import unnamed.ViewUtils;

public class OnlineImage extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises ViewUtils while its screen width is still 0, because the image width below
        // is computed from it.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout mainPane = new RelativeLayout(this);
        mainPane.setBackgroundColor(Color.BLACK);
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
        // 5 dp in pixels, for example 15 px at density 3; it spaces both the button and the image.
        int margin = (int) ViewUtils.dimension(this, ViewUtils.dipUnit, 5);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backBtnParams.setMargins(0, margin, margin*4, 0);
        mainPane.addView(backButton, backBtnParams);

        // Example: screenWidth 1080 with margin 15 gives 1050 px, leaving 15 px on each side.
        int imageWidth = ViewUtils.screenWidth - margin*2;
        TouchImageView imageView = new TouchImageView(this);
        imageView.setMaxZoom(3f);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The close button's id 1700 is what lets the image sit below it.
        imageParams.addRule(RelativeLayout.BELOW, backButton.getId());
        imageParams.setMargins(margin, margin, margin, margin);
        mainPane.addView(imageView, imageParams);

        String image_url = getIntent().getStringExtra("image_url");
        RequestCreator req = Picasso.with(this).load(image_url);
        // A target height of 0 tells Picasso to keep the aspect ratio while scaling to imageWidth.
        req.resize(imageWidth, 0);
        // With no callback, load failures are not reported here.
        req.into(imageView, null);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes here; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.popupShowing = false;
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
