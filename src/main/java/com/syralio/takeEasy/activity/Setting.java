/*
 * Builds the settings screen on the base activity's rootLayout: a row of three language buttons, a
 * row that opens the system notification settings for this app, and a logout button. The language
 * buttons and the rows beneath them are chained with RelativeLayout BELOW rules that point at ids
 * 8100, 8101 and 8104. Tapping a new language stores it, reapplies the locale and repaints the
 * buttons through updateLanguageButtons. The same tap clears the stored weather station and, when
 * a session exists, sends the change with UpdateLangTask. When the screen is started with
 * isLoginPage true, as LoginActivity does, the logout button is hidden.
 */
package com.syralio.takeEasy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.R;

import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.UpdateLangTask;
import unnamed.ViewUtils;

public class Setting extends Base{

    public TextView langLabel;

    public TextView zhtButton;
    public TextView zhsButton;
    public TextView enButton;

    public TextView logoutButton;
    public TextView notificationButton;

    public Bitmap langBtnBkg1;
    public Bitmap langBtnBkg2;

    /**
     * The language button size is computed once in onCreate and shared by all three buttons.
     */
    public int langButtonWidth;
    public int langButtonHeight;

    public Bitmap recordsListBkg;

    /**
     * The base spacing is toPx(5), and the margins on this screen are multiples of it: 2, 3, 4 or
     * 6 units.
     */
    public int spacingUnit;

    /**
     * True when the launching intent carries the isLoginPage extra. Only the logout button's
     * visibility and skipLoginCheck depend on it.
     */
    public boolean isLoginPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so that the base class's onCreate already sees the value.
        hideSiteUnit = true;
        super.onCreate(savedInstanceState);

        isLoginPage = getIntent().getBooleanExtra("isLoginPage", false);

        contentImage.setBackgroundColor(Color.WHITE);
        contentLayout.setBackgroundColor(Color.WHITE);

        // initiate language
        ViewUtils.initLanguage();

        spacingUnit = toPx(5);

        langBtnBkg1 = ViewUtils.loadBitmap(this, R.drawable.lang_btn_bkg_1);
        langBtnBkg2 = ViewUtils.loadBitmap(this, R.drawable.lang_btn_bkg_2);
        recordsListBkg = ViewUtils.loadBitmap(this, R.drawable.bkg_defect_records_list);

        // The height is the first background bitmap's height passed through dpToPx. The width
        // splits what is left after six spacing units into three: screenWidth 1080 and spacingUnit
        // 15 give (1080 - 90) / 3 = 330. With 45 on each outer side, the left button ends at 375,
        // the centred one spans 375 to 705, and the right one starts at 705, so the three buttons
        // sit edge to edge.
        langButtonHeight = ViewUtils.dpToPx((float) langBtnBkg1.getHeight());
        langButtonWidth = (ViewUtils.screenWidth - (spacingUnit * 6)) / 3;

        Bitmap siteUnitBitmap = ViewUtils.loadBitmap(context, R.drawable.ico_site_unit);

        int thumbIconWidth = ViewUtils.scaleWidth(siteUnitBitmap.getWidth());
        thumbIconWidth = ViewUtils.scaledHeight(siteUnitBitmap, thumbIconWidth);

        langLabel = ViewUtils.createTextView(this, getText(R.string.txt_lang), AppConfig.textSizeLarge, 0xFF9C9894, Typeface.NORMAL);
        langLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        RelativeLayout.LayoutParams langLabelParams = LayoutUtils.createLayoutParams(langLabel, 8100, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The language buttons below are anchored with BELOW 8100, the id passed to
        // LayoutUtils.createLayoutParams for this label.
        langLabelParams.addRule(RelativeLayout.BELOW, 1000);
        langLabelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        langLabelParams.setMargins(spacingUnit * 3, spacingUnit * 4, 0, 0);
        rootLayout.addView(langLabel, langLabelParams);

        int topMargin = spacingUnit * 2;

        zhtButton = ViewUtils.createTextView(this, getText(R.string.lang_zht), AppConfig.textSizeSmall, Color.WHITE, Typeface.NORMAL);
        zhtButton.setGravity(Gravity.CENTER);
        // Each button gets its own listener bound to one language. The three buttons differ only
        // in that language, their alignment rule and their id.
        zhtButton.setOnClickListener(new LanguageClickListener(ViewUtils.Language.AppLangZht));
        // Only this button's id, 8101, is used as an anchor: the notification row and its arrow
        // are laid out below it. That works because all three buttons share the same top margin
        // and height.
        zhtButton.setId(8101);
        RelativeLayout.LayoutParams zhtLayoutParams = new RelativeLayout.LayoutParams(langButtonWidth, langButtonHeight);
        zhtLayoutParams.addRule(RelativeLayout.BELOW, 8100);
        zhtLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        zhtLayoutParams.topMargin = topMargin;
        zhtLayoutParams.leftMargin = spacingUnit * 3;
        rootLayout.addView(zhtButton, zhtLayoutParams);

        zhsButton = ViewUtils.createTextView(this, getText(R.string.lang_zhs), AppConfig.textSizeSmall, Color.WHITE, Typeface.NORMAL);
        zhsButton.setGravity(Gravity.CENTER);
        zhsButton.setOnClickListener(new LanguageClickListener(ViewUtils.Language.AppLangZhs));
        zhsButton.setId(8102);
        RelativeLayout.LayoutParams zhsLayoutParams = new RelativeLayout.LayoutParams(langButtonWidth, langButtonHeight);
        zhsLayoutParams.addRule(RelativeLayout.BELOW, 8100);
        zhsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        zhsLayoutParams.topMargin = topMargin;
        rootLayout.addView(zhsButton, zhsLayoutParams);

        enButton = ViewUtils.createTextView(this, getText(R.string.lang_en), AppConfig.textSizeSmall, Color.WHITE, Typeface.NORMAL);
        enButton.setGravity(Gravity.CENTER);
        enButton.setOnClickListener(new LanguageClickListener(ViewUtils.Language.AppLangEn));
        RelativeLayout.LayoutParams enLayoutParams = new RelativeLayout.LayoutParams(langButtonWidth, langButtonHeight);
        enLayoutParams.addRule(RelativeLayout.BELOW, 8100);
        enLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        enLayoutParams.topMargin = topMargin;
        enLayoutParams.rightMargin = spacingUnit * 3;
        rootLayout.addView(enButton, enLayoutParams);

        notificationButton = ViewUtils.createTextView(this, getText(R.string.allow_notification), AppConfig.textSizeLarge, 0xFF9C9894, Typeface.NORMAL);
        notificationButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        notificationButton.setId(8104);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the app's notification settings page
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                // Application package name
                intent.putExtra("app_package", getPackageName());
                // Application UID (user ID)
                intent.putExtra("app_uid", getApplicationInfo().uid);

                // The platform constant EXTRA_APP_PACKAGE is added alongside the plain app_package
                // and app_uid keys, so the request carries the package under both naming styles.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            }
        });

        // The row is four spacing units narrower than the screen and starts three units in; with
        // 1080 and 15 it is 1020 wide, starting at 45.
        RelativeLayout.LayoutParams allowNotiParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - spacingUnit * 4, minButtonHeight);
        allowNotiParams.addRule(RelativeLayout.BELOW, 8101);
        allowNotiParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        allowNotiParams.setMargins(spacingUnit * 3, spacingUnit * 4, 0, 0);
        rootLayout.addView(notificationButton, allowNotiParams);

        Bitmap arrowBitmap = ViewUtils.loadBitmap(context, R.drawable.bkg_defect_records_list_arrow);

        int arrowWidth = ViewUtils.scaleWidth(arrowBitmap.getWidth());
        int arrowHeight = ViewUtils.scaledHeight(arrowBitmap, arrowWidth);

        ImageView arrowIcon = new ImageView(this);
        arrowIcon.setBackground(new BitmapDrawable(getResources(), arrowBitmap));
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
        arrowParams.addRule(RelativeLayout.BELOW, 8101);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowParams.rightMargin = spacingUnit * 4;
        // Example: with spacingUnit 15, minButtonHeight 120 and arrowHeight 40, the top margin is
        // 60 + 40 = 100. That places the arrow in the middle of the 120-high row, which starts 60
        // below the language buttons.
        arrowParams.topMargin = spacingUnit * 4 + ((minButtonHeight - arrowHeight)/2); // vertically centered beside the notification row
        rootLayout.addView(arrowIcon, arrowParams);

        logoutButton = ViewUtils.createTextView(this, getText(R.string.logout), AppConfig.textSizeLarge, 0xFF9C9894, Typeface.NORMAL);
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setId(8103);
        logoutButton.setBackgroundResource(R.drawable.border_orange);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Base.logout runs before LoginActivity starts. NEW_TASK together with CLEAR_TASK
                // replaces the whole existing task, so Back from the login screen cannot reach
                // earlier screens; finish also closes this one.
                Base.logout(context);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        // When opened from the login screen, logout is hidden with GONE, which also removes its
        // space from the layout.
        if(isLoginPage)
        {
            logoutButton.setVisibility(View.GONE);
            skipLoginCheck = true;
        }

        RelativeLayout.LayoutParams logoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - spacingUnit * 6, minButtonHeight);
        logoutParams.addRule(RelativeLayout.BELOW, 8104);
        logoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoutParams.setMargins(spacingUnit * 2, spacingUnit * 4, 0, 0);
        rootLayout.addView(logoutButton, logoutParams);

        // Called last because it sets texts and colours on the views created above; calling it any
        // earlier would reach fields that are still null.
        updateLanguageButtons();
    }

    /**
     * Binds one language to one button. A tap on the language already in use returns at once, so
     * nothing is stored, cleared, refreshed or sent.
     */
    public class LanguageClickListener implements View.OnClickListener {
        public final ViewUtils.Language language;

        public LanguageClickListener(ViewUtils.Language language) {
            this.language = language;
        }

        @Override
        public void onClick(View view) {

            if (ViewUtils.currentLanguage == this.language)
                return;

            Context context = Setting.this.context;
            // The shared currentLanguage is set first, then the locale is applied and the choice
            // saved. Only after that are the texts refreshed, so their string resources are read
            // after the locale change.
            ViewUtils.currentLanguage = this.language;
            ViewUtils.applyLocale(context);
            ViewUtils.setLanguage(context, this.language);

            // refresh texts for the new language
            Setting.refreshView(Setting.this);

            // reset the stored weather station
            SharedPreferences sharedPreferences = Setting.this.context.getSharedPreferences("pref", Base.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("wea_station", "");
            // commit writes synchronously so the cleared value is stored before UpdateLangTask
            // starts.
            editor.commit();

            // The language and push setting are sent to the server only when a session exists.
            if(Base.isLoggedIn(Setting.this.context)) {
                UpdateLangTask updateLangTask = new UpdateLangTask(Setting.this.context);
                updateLangTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
        }
    }

    /**
     * Re-sets the language-dependent texts and colours the three buttons. The button matching
     * ViewUtils.currentLanguage gets a filled 0xFFE77661 background with white text. The others
     * get a white background with a 1-pixel 0xFFE77661 stroke and text in that colour. If
     * currentLanguage matches none of the three, all three appear unselected.
     */
    public final void updateLanguageButtons() {
        langLabel.setText(R.string.txt_lang);

        logoutButton.setText(R.string.logout);
        notificationButton.setText(R.string.allow_notification);

        // A single drawable instance is set as the background of every unselected button.
        GradientDrawable unselectedDrawable = new GradientDrawable();
        unselectedDrawable.setColor(Color.WHITE);
        unselectedDrawable.setCornerRadius(0.0F);
        unselectedDrawable.setStroke(1, 0xFFE77661);

        if (ViewUtils.currentLanguage == ViewUtils.Language.AppLangZht) {
            zhtButton.setTextColor(Color.WHITE);
            zhtButton.setBackgroundColor(0xFFE77661);
        } else {
            zhtButton.setTextColor(0xFFE77661);
            zhtButton.setBackground(unselectedDrawable);
        }

        if (ViewUtils.currentLanguage == ViewUtils.Language.AppLangZhs) {
            zhsButton.setTextColor(Color.WHITE);
            zhsButton.setBackgroundColor(0xFFE77661);
        } else {
            zhsButton.setTextColor(0xFFE77661);
            zhsButton.setBackground(unselectedDrawable);
        }

        if (ViewUtils.currentLanguage == ViewUtils.Language.AppLangEn) {
            enButton.setTextColor(Color.WHITE);
            enButton.setBackgroundColor(0xFFE77661);
        } else {
            enButton.setTextColor(0xFFE77661);
            enButton.setBackground(unselectedDrawable);
        }
    }

    /**
     * Left empty; this screen refreshes its texts through updateLanguageButtons instead.
     */
    @Override
    public void refreshContent() {

    }

    /**
     * Static entry point called by LanguageClickListener; it only forwards to
     * updateLanguageButtons on the given instance.
     */
    public static void refreshView(Setting setting) {
        setting.updateLanguageButtons();
    }
}
