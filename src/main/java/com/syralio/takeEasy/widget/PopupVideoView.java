/*
 * Plays, in a full-screen popup, the video named by the "video_url" extra, which is either a URL
 * or the name of a raw resource in this package. The popup has a MediaController, a "Loading..."
 * label and a top-right close button, and keeps the screen on. onCreate builds the views and
 * restores playTime; onStart assigns the URI and listeners each time the activity becomes visible;
 * onPause records the position; onStop stops playback. Closing by button or Back clears
 * AppConfig.popupShowing.
 */
package com.syralio.takeEasy.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.syralio.takeEasy.R;

import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.PopupVideoPreparedListener;
import unnamed.ReplayOnCompletionListener;
import unnamed.ViewUtils;

public class PopupVideoView extends Activity {
    public VideoView videoView;
    public TextView loadingView;
    /**
     * Playback position in milliseconds, 0 on a fresh start.
     */
    public int playTime = 0;
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved in milliseconds (kept in onPause, as onStop's stopPlayback resets the position) and
        // restored into playTime in onCreate.
        outState.putInt("play_time", playTime);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake while this window is visible, so the screen timeout does not
        // interrupt a long video.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
        backBtnParams.setMargins(0, margin, margin*4, 0);
        mainPane.addView(backButton, backBtnParams);
        RelativeLayout.LayoutParams videoParams;

        videoView = new VideoView(this);
        // getInt returns 0 when the key is absent, so a bundle without play_time restores position
        // 0.
        if (savedInstanceState != null) {
            playTime = savedInstanceState.getInt("play_time");
        }
        MediaController mc = new MediaController(this);
        // Anchored to the video view so the playback controls appear over it.
        mc.setAnchorView(videoView);
        videoView.setMediaController(mc);
        videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mainPane.addView(videoView, videoParams);
        loadingView = ViewUtils.createTextView(this, "Loading...", AppConfig.textSizeMedium, Color.WHITE, Typeface.NORMAL);
        loadingView.setBackgroundColor(Color.TRANSPARENT);
        loadingView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Added after the video view, so the label is drawn on top of it across the whole pane.
        mainPane.addView(loadingView, loadingParams);
    }
    @Override
    public void onStart() {
        super.onStart();
        // Shown again on every start, because onStart loads the video again.
        loadingView.setVisibility(View.VISIBLE);
        String video_url = getIntent().getStringExtra("video_url");
        Uri vidUri;
        if (URLUtil.isValidUrl(video_url))
            vidUri = Uri.parse(video_url);
        else {
            String path = LayoutUtils.buildString("android.resource://").append(getPackageName()).append("/raw/").append(video_url).toString();
            vidUri = Uri.parse(path);
        }
        videoView.setVideoURI(vidUri);
        // Both listeners receive this activity and are attached again on each start, together with
        // the new URI.
        videoView.setOnPreparedListener(new PopupVideoPreparedListener(this));
        videoView.setOnCompletionListener(new ReplayOnCompletionListener(this));
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stops playback whenever the activity is hidden; onStart sets the URI again when it
        // returns.
        videoView.stopPlayback();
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

    @Override
    public void onPause()
    {
        super.onPause();
        playTime = videoView.getCurrentPosition();
    }
}
