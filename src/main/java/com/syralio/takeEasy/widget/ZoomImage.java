/*
 * Shows, in a full-screen black popup, the image in "zoom_image.jpg" from the app's cache
 * directory. The image is scaled to the screen width and shown in a TouchImageView that zooms up
 * to 3x, below a top-right close button. A missing, empty or undecodable file is only logged.
 * Closing by button or Back clears AppConfig.popupShowing before finishing.
 */
package com.syralio.takeEasy.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.syralio.takeEasy.R;
import com.syralio.widget.TouchImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class ZoomImage extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises ViewUtils while its screen width is still 0, since the image is scaled to
        // that width.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }
        // Must precede setContentView, or the framework throws.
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
        int margin = (int) ViewUtils.dimension(this, ViewUtils.dipUnit, 5);
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backBtnParams.setMargins(0, margin, margin * 4, 0);
        mainPane.addView(backButton, backBtnParams);

        // Fixed name in getCacheDir; this screen only reads the file.
        File file = new File(this.getCacheDir(), "zoom_image.jpg");
        Bitmap bitmap = null;
        // Decoding options come from ResourceUtils and apply to this one decode.
        BitmapFactory.Options options = ResourceUtils.createOptions();
        // Only a non-empty regular file is read; a directory, a missing file or a 0-byte file goes
        // straight to the error log.
        if (file.exists() && file.isFile() && (file.length() != 0)) {
            BufferedInputStream buff = null;
            try {
                buff = new BufferedInputStream(new FileInputStream(file));
                // decodeStream returns null rather than throwing when the bytes are not a
                // decodable image, and the null check below handles that.
                bitmap = BitmapFactory.decodeStream(buff, null, options);
            } catch (IOException ex) {
                // FileNotFoundException from opening the stream is an IOException, so a file that
                // disappears after the checks also ends up here.
                Log.e("Util", "readBitmapFromCache [" + file.getAbsolutePath() + "], IOException: ", ex);
            } finally {

                // The stream is closed on every path, and a failure while closing is ignored
                // because decoding has already finished or failed.
                if (buff != null) {
                    try {
                        buff.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        } else {
            Log.e("Util", LayoutUtils.buildString("file ").append(file.getAbsolutePath()).append(" is not readable").toString());
        }
        // With no image to show, the screen keeps only its close button.
        if (bitmap == null) {
            return;
        }

        // The bitmap is rescaled to the full screen width, with the height ViewUtils derives from
        // the bitmap and that width.
        int w = ViewUtils.screenWidth;
        int h = ViewUtils.scaledHeight(bitmap, w);
        // With filtering off, scaling picks the nearest pixels instead of blending, which is
        // cheaper but can look blocky when enlarging.
        Bitmap resizedbitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
        TouchImageView imageView = new TouchImageView(this);
        imageView.setImageDrawable(new BitmapDrawable(getResources(), resizedbitmap));
        imageView.setMaxZoom(3f);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fills the pane below the close button, offset down by one margin.
        imageParams.addRule(RelativeLayout.BELOW, backButton.getId());
        imageParams.setMargins(0, margin, 0, 0);
        mainPane.addView(imageView, imageParams);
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
