/*
 * Builds the shared screen frame for activities: a full-screen root RelativeLayout holding a
 * background image and a margin-inset content area. Unless hideTitleBar is set, the frame also
 * gets a title bar with back and setting buttons, an optional site-unit line and a shadow strip.
 * Views are tied together by fixed ids: 1003 for the title bar and 1004 for the site-unit line,
 * which other views are placed below. Session handling runs in onResume, which may call isLoggedIn
 * and show a non-cancelable expiry dialog whose OK clears state through logout and reopens
 * LoginActivity. The hardware back key is routed through the visible back button, which either
 * pops the fragment stack or finishes the activity.
 */
package com.syralio.takeEasy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syralio.takeEasy.R;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.AutoLoginTask;
import unnamed.FragmentStackEntry;
import unnamed.FragmentStackManager;
import unnamed.IFragmentContainer;
import unnamed.LoginState;
import unnamed.ResourceUtils;
import unnamed.ResultCode;
import unnamed.ViewUtils;

/**
 * Subclasses supply the screen content and may override refreshContent, which runs on every
 * onResume; the public fields are the layout pieces and pixel sizes they build on.
 */
public abstract class Base extends FragmentActivity implements IFragmentContainer {
    /**
     * Margins and button height are in pixels, converted from 5, 10 and 40 dp in onCreate;
     * topOffset is set to 0 there.
     */
    public int topOffset, smallMargin, largeMargin, minButtonHeight;
    public Bitmap cachedBitmap, arrowBitmap;
    public RelativeLayout rootLayout, contentLayout;
    public ImageView contentImage, backButton, settingButton;
    public TextView siteUnitText;
    public boolean isRootScreen = false;
    public boolean hideSiteUnit = false;
    public int titleBarWidth, titleBarHeight, shadowHeight;
    public boolean hideTitleBar = false;
    // Set by screens that put their views in contentLayout; Base builds contentLayout either way.
    public boolean useContentLayout = false;
    /**
     * Initialised to the activity itself, so dialogs and intents built from it belong to this
     * activity.
     */
    public Context context = this;
    public boolean skipLoginCheck = false;

    /**
     * Treats a session as lasting 30 minutes from AppConfig.lastLoginTime. A time of 0 means no
     * login is recorded and never counts as expired, but a clock earlier than the login time does.
     * Example: login at 1,000,000 ms and now at 2,800,001 ms gives a gap of 1,800,001, one past
     * the limit, so the result is true.
     */
    public static boolean isSessionExpired() {
        long current = System.currentTimeMillis();
        long sessionValidTime = 1800000; // 30 mins;
        if (AppConfig.lastLoginTime == 0) {
            return false;
        }
        if ((current - AppConfig.lastLoginTime) > sessionValidTime || (current - AppConfig.lastLoginTime) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast truncates: 12.4 px gives 12
     * and 12.6 px gives 13.
     */
    public int toPx(int dp) {
        float px = ViewUtils.dpToPx(this, ViewUtils.density, dp);
        return (int) (px + 0.5);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen metrics are static and measured once; a width of 0 means they have not been read
        // yet.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }

        topOffset = 0;
        smallMargin = toPx(5);
        largeMargin = toPx(10);
        // Full width less smallMargin on each side, matching the left and right margins given to
        // contentLayout below; e.g. screenWidth 1080 with smallMargin 15 gives 1050.
        ViewUtils.contentWidth = ViewUtils.screenWidth - smallMargin * 2;


        arrowBitmap = ResourceUtils.decodeBitmap(this, R.drawable.btn_arrow);
        minButtonHeight = toPx(40);

        // Window features must be requested before setContentView below, because Android throws if
        // a feature is requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewUtils.initAppContext(context);


        // Application layer
        rootLayout = new RelativeLayout(this);
        this.setContentView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.WHITE);

        contentImage = new ImageView(this);
        contentImage.setBackgroundColor(0xFFEBE4DE);
        contentImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchored under the title bar's id 1003, which is assigned further down and only when the
        // title bar is built.
        vp.addRule(RelativeLayout.BELOW, 1003);
        rootLayout.addView(contentImage, vp);

        contentLayout = new RelativeLayout(this);
        contentLayout.setBackgroundColor(Color.WHITE);
        vp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchored under id 1004, the site-unit line, which exists only when both the title bar
        // and the site-unit line are shown.
        vp.addRule(RelativeLayout.BELOW, 1004);
        vp.leftMargin = vp.rightMargin = smallMargin;

        rootLayout.addView(contentLayout, vp);


        // Subclasses must set hideTitleBar, isRootScreen and hideSiteUnit before calling
        // super.onCreate, because they are read only here.
        if (this.hideTitleBar == false) {

            Bitmap settingBitmap = ViewUtils.loadBitmap(this, R.drawable.btn_main_setting);


            Bitmap backBitmap = ViewUtils.loadBitmap(this, R.drawable.btn_back);

            Bitmap titleBarShadow = ViewUtils.loadBitmap(this, R.drawable.bkg_titlebar_shadow_android);
            Bitmap titleBarBitmap = ViewUtils.loadBitmap(this, R.drawable.bkg_titlebar);

            this.titleBarWidth = ViewUtils.scaleWidth(titleBarBitmap.getWidth());
            // Title bar width comes from its bitmap width scaled by ViewUtils, and its height from
            // the bitmap scaled to that width so the aspect ratio holds.
            this.titleBarHeight = ViewUtils.scaledHeight(titleBarBitmap, this.titleBarWidth);

            int buttonWidth = ViewUtils.scaleWidth(settingBitmap.getWidth());
            int buttonHeight = ViewUtils.scaledHeight(settingBitmap, buttonWidth);

            int padding = toPx(5);

            this.shadowHeight = ViewUtils.scaleHeight((float) titleBarShadow.getHeight());


            // Dev and UAT builds show a red version label at the right of the title bar row; if
            // the package lookup fails, the label reads just the prefix, such as "UAT ver:".
            if (AppConfig.isDevBuild || AppConfig.isUatBuild) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionName = packageInfo != null ? packageInfo.versionName : "";
                String message = AppConfig.isUatBuild ? "UAT ver:" : "DEV ver:";
                message+=versionName;

                TextView versionText = ViewUtils.createTextView(this, message, AppConfig.versionTextSize, Color.RED, Typeface.BOLD);
                versionText.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams versionParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, titleBarHeight);
                versionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                versionParams.rightMargin = smallMargin;

                rootLayout.addView(versionText, versionParams);
            }


            ImageView titleBar = new ImageView(this);
            titleBar.setImageBitmap(titleBarBitmap);
            // Id 1003 is the anchor that contentImage, the site-unit line, its icon and the shadow
            // are placed below.
            titleBar.setId(1003);
            titleBar.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams vpTitleBar = new RelativeLayout.LayoutParams(
                    this.titleBarWidth, this.titleBarHeight);
            vpTitleBar.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.addView(titleBar, vpTitleBar);


            // Back and setting buttons share the left edge; configureBackButton keeps one of them
            // visible and hides the other.
            backButton = new ImageView(this);
            backButton.setImageBitmap(backBitmap);
            backButton.setId(1001);
            RelativeLayout.LayoutParams vpBackRight = new RelativeLayout.LayoutParams(
                    buttonWidth, buttonHeight);
            vpBackRight.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            rootLayout.addView(backButton, vpBackRight);

            settingButton = new ImageView(this);
            settingButton.setImageBitmap(settingBitmap);
            settingButton.setId(1001);
            // Opens the Setting activity on top of the current screen.
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userSetting = new Intent(context, Setting.class);
                    context.startActivity(userSetting);
                }
            });
            RelativeLayout.LayoutParams vpSettingLeft = new RelativeLayout.LayoutParams(
                    buttonWidth, buttonHeight);
            vpSettingLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            rootLayout.addView(settingButton, vpSettingLeft);

            // Passing false makes the back button finish this activity rather than pop the
            // fragment stack.
            configureBackButton(isRootScreen, false);

            if (hideSiteUnit == false) {
                Bitmap markIcon = ViewUtils.loadBitmap(context, R.drawable.ico_site_unit);
                // The site icon is drawn at 80% of its scaled width, with its height keeping the
                // bitmap's aspect ratio.
                int markWidth = ViewUtils.scaleWidth(markIcon.getWidth() * 0.8f);
                int markHeight = ViewUtils.scaledHeight(markIcon, markWidth);

                siteUnitText = ViewUtils.createTextView(this, ViewUtils.getSiteUnitText(), AppConfig.siteUnitTextSize, 0xFF646464, Typeface.NORMAL);
                siteUnitText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                siteUnitText.setBackgroundColor(Color.TRANSPARENT);
                // A left padding of the icon width plus two paddings keeps the text clear of the
                // icon, which sits in the same row at a left margin of two paddings.
                siteUnitText.setPadding(markWidth + padding * 2, 0, 0, 0);
                // Id 1004 is the view that contentLayout is placed below.
                siteUnitText.setId(1004);
                RelativeLayout.LayoutParams vpSiteUnit = new RelativeLayout.LayoutParams(
                        ViewUtils.screenWidth, markHeight);
                vpSiteUnit.addRule(RelativeLayout.BELOW, 1003);
                vpSiteUnit.setMargins(padding, 0, padding, 0);
                rootLayout.addView(siteUnitText, vpSiteUnit);

                ImageView markIconView = new ImageView(this);
                markIconView.setImageBitmap(markIcon);

                RelativeLayout.LayoutParams vpMarkIcon = new RelativeLayout.LayoutParams(
                        markWidth, markHeight);
                vpMarkIcon.addRule(RelativeLayout.BELOW, 1003);
                vpMarkIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                vpMarkIcon.addRule(RelativeLayout.CENTER_VERTICAL);
                vpMarkIcon.setMargins(padding * 2, 0, 0, 0);
                rootLayout.addView(markIconView, vpMarkIcon);


            }

            ImageView shadowView = new ImageView(this);
            shadowView.setImageBitmap(titleBarShadow);
            shadowView.setId(1000);
            shadowView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams vpShadow = new RelativeLayout.LayoutParams(
                    ViewUtils.screenWidth, this.shadowHeight);
            vpShadow.addRule(RelativeLayout.BELOW, 1003);
            rootLayout.addView(shadowView, vpShadow);
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        // Repeats the metric check from onCreate, so a resumed screen measures the screen if the
        // width is still 0.
        if (ViewUtils.screenWidth == 0) {
            ViewUtils.init(this);
        }

        // The session is renewed unless a user is known, the check is not skipped and isLoggedIn
        // fails; when no sessionId is set it is always renewed.
        if (!ResourceUtils.isEmpty(ViewUtils.sessionId) &&
                !skipLoginCheck &&
                !isLoggedIn(this.context)) redirectToLogin();
        else ViewUtils.markStartTime();

        ViewUtils.initAppContext(this);
        // Called after the session check on every resume, so subclasses can reload their content
        // each time the screen returns.
        refreshContent();
    }

    // region logout and relocate

    public static boolean isLoggedIn(Context context) {
        // Returns true whenever the saved auto_login flag is set, even if the session has expired;
        // in that case it first starts an AutoLoginTask on the thread pool and does not wait for
        // it. Without the flag, the user counts as logged in only with a SUCCESS login state, a
        // non-empty sessionId and an unexpired session. With lastLoginTime 0 the expiry test
        // passes, so SUCCESS plus a sessionId is enough.
        SharedPreferences sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean saved = sharedPref.getBoolean("auto_login", false);

        if (saved && isSessionExpired()) {
            new AutoLoginTask(context, true, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return (LoginState.state == ResultCode.SUCCESS && !ResourceUtils.isEmpty(ViewUtils.sessionId) && !isSessionExpired()) || saved;
    }

    public static void logout(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
        sharedPrefEditor.putBoolean("auto_login", false);
        // commit writes synchronously, so the cleared flag is stored before the caller goes on to
        // the login screen.
        sharedPrefEditor.commit();

        LoginState.state = ResultCode.LOGOUT;

        // Clears the static session, property and contact fields so later screens do not read the
        // previous user's values.
        ViewUtils.sessionId = null;
        ViewUtils.propertyNameZht = null;
        ViewUtils.propertyNameZhs = null;
        ViewUtils.propertyNameEn = null;
        ViewUtils.propertyId = null;
        ViewUtils.contactNum = null;
        ViewUtils.contactName = null;
        ViewUtils.memberId = null;
        ViewUtils.propertyAccessType = 0;

        ViewUtils.propertyAccessOption = null;
        ViewUtils.msoTelNum = null;
        ViewUtils.reservationTel = null;

        // Resetting lastLoginTime to 0 makes isSessionExpired report false until the next login
        // sets it.
        AppConfig.lastLoginTime = 0;
    }

    /**
     * Static form of redirectToLogin for callers outside Base; the dialog can only be closed with
     * OK. ac must be an Activity, because OK casts it in order to finish it.
     */
    public static synchronized void showLoginExpiredAlert(final Context ac) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ac);
        builder.setCancelable(false);
        builder.setMessage(ac.getText(R.string.login_expire));
        builder.setPositiveButton(ac.getText(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Base.logout(ac);
                Intent intent = new Intent(ac, LoginActivity.class);
                // CLEAR_TOP removes the activities above an existing LoginActivity in the task, if
                // there is one, before showing it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ac.startActivity(intent);
                ((Activity) ac).finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Shown from onResume when isLoggedIn fails; OK logs out, opens LoginActivity and finishes
     * this screen so it leaves the stack.
     */
    public synchronized void redirectToLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(this.getText(R.string.login_expire));
        builder.setPositiveButton(this.getText(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                logout(context);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  // collapse the history activities
                startActivity(intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    // endregion

    public void configureBackButton(boolean isRootScreen, final boolean backToParent) {
        // Root screens show the setting button in place of back. Otherwise back is shown, and its
        // click either pops one fragment-stack entry when backToParent is true or finishes the
        // activity.
        if (isRootScreen) {
            this.backButton.setVisibility(View.GONE);
            this.settingButton.setVisibility(View.VISIBLE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backToParent) {
                        FragmentStackManager fm = (FragmentStackManager) Base.this.getSupportFragmentManager();
                        fm.enqueueAction(fm.new PopStackAction(null, -1, 0), false);
                        final ArrayList<FragmentStackEntry> backStack = fm.backStack;
                        // When one entry remains in backStack, the screen is treated as root again
                        // and the setting button returns; a null stack counts as size 0 and leaves
                        // the buttons as they are.
                        int bSize = backStack != null ? backStack.size() : 0;
                        if (bSize == 1) {
                            backButton.setVisibility(View.GONE);
                            settingButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Base.this.finish();
                    }
                }
            });
            // Hidden because it shares the left edge with the back button.
            this.settingButton.setVisibility(View.GONE);
        }
    }

    public void showMessage(String message) {
        // Shows a plain message with one OK button; the dialog cannot be cancelled with back or an
        // outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton(this.getText(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * No-op here; called at the end of each onResume so subclasses can redraw their content.
     */
    @Override
    public void refreshContent() {
    }

    public void handleBack() {
        // A back button that is not GONE, including an INVISIBLE one, gets a simulated click so
        // its listener's pop-or-finish choice applies; with no back button, the activity simply
        // finishes.
        if (backButton != null && backButton.getVisibility() != View.GONE) {
            backButton.performClick();
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed but acts only when the back button is visible, so it
        // does nothing on root screens or when hideTitleBar leaves backButton null.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppConfig.backKeyFlag = false;
            if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
                handleBack();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys go to the default handling and return its result, so the system volume
            // still changes.
            return super.onKeyDown(keyCode, event);
        } else {
            // Other keys still reach the default handling but are reported as handled.
            super.onKeyDown(keyCode, event);
            return true;
        }
    }
}
