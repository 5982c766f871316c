/*
 * Builds the sign-in screen entirely in code on the base activity's rootLayout: layered background
 * images, a settings shortcut with its label, an optional build label, username and password rows,
 * and finally the login button. The rows are stacked by a running topOffset that each row uses as
 * its top margin and then moves past. Pressing the button checks that both fields are non-empty,
 * then hands them to LoginTask together with any Uri this activity was started with. The username
 * is prefilled from the login_id entry of the private "pref" store. refreshContent re-reads the
 * texts that depend on the app language.
 */
package com.syralio.takeEasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.util.CropImageView;
import com.syralio.widget.ClearableEditText;

import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.LoginTask;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class LoginActivity extends Base {

    public TextView loginButton;
    public TextView autoLoginLabel;
    /**
     * Kept as fields because the login click listener reads their text and refreshContent rewrites
     * their hints after onCreate has built them.
     */
    public ClearableEditText usernameEdit;
    public ClearableEditText passwordEdit;

    public ImageView autoLoginIcon;

    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both flags are assigned before super.onCreate so that any reading of them inside the
        // base class's onCreate already sees the values for this screen; setting them after that
        // call would come too late for it.
        skipLoginCheck = true;
        hideTitleBar = true;
        super.onCreate(savedInstanceState);

        // Three bitmaps layer the background. The full image fills the screen, cropped around its
        // centre (offsets 0.5, 0.5). The top and bottom strips span the screen width, and their
        // heights come from ViewUtils.scaledHeight for that same width.
        cachedBitmap = ViewUtils.loadBitmap(this, R.drawable.bkg_login_bg);
        Bitmap backgroundImageTop = ViewUtils.loadBitmap(this, R.drawable.bkg_login_top);
        Bitmap backgroundImageBottom = ViewUtils.loadBitmap(this, R.drawable.bkg_login_bottom);


        CropImageView backgroundImageView = new CropImageView(this);
        backgroundImageView.setImageBitmap(cachedBitmap);
        backgroundImageView.setCropAreaOffset(0.5f, 0.5f);
        RelativeLayout.LayoutParams backgroundLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(backgroundImageView, backgroundLayoutParams);

        AppCompatImageView backgroundTopImageView = new CropImageView(this);
        backgroundTopImageView.setImageBitmap(backgroundImageTop);

        RelativeLayout.LayoutParams backgroundTopLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth,  ViewUtils.scaledHeight(backgroundImageTop, ViewUtils.screenWidth));
        rootLayout.addView(backgroundTopImageView, backgroundTopLayoutParams);

        AppCompatImageView backgroundBottomImageView = new CropImageView(this);
        backgroundBottomImageView.setImageBitmap(backgroundImageBottom);

        RelativeLayout.LayoutParams backgroundBottomLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth,  ViewUtils.scaledHeight(backgroundImageBottom, ViewUtils.screenWidth));
        // Only the bottom strip needs a rule, ALIGN_PARENT_BOTTOM. The top strip has no rule and
        // stays at RelativeLayout's default top-left position.
        backgroundBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(backgroundBottomImageView, backgroundBottomLayoutParams);

        // Setting
        Bitmap settingIconBitmap = ViewUtils.loadBitmap(this, R.drawable.btn_lgoin_setting);
        // The icon width is ViewUtils.scaleWidth of the bitmap's own width, and the height is
        // derived from that width. The label below reuses settingIconHeight, so label and icon
        // share the same height.
        int settingIconWidth = ViewUtils.scaleWidth(settingIconBitmap.getWidth());
        int settingIconHeight = ViewUtils.scaledHeight(settingIconBitmap, settingIconWidth);

        settingButton = new ImageView(this);
        settingButton.setImageBitmap(settingIconBitmap);
        settingButton.setId(1001);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Setting.class);
                // CLEAR_TOP closes any activities above an existing Setting instance in the task
                // instead of stacking another copy on top. The isLoginPage extra makes Setting
                // hide its logout button.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("isLoginPage", true);
                startActivity(intent);
            }
        });
        RelativeLayout.LayoutParams settingButtonLayoutParams = new RelativeLayout.LayoutParams(
                settingIconWidth, settingIconHeight);
        settingButtonLayoutParams.setMargins(toPx(12), toPx(12), 0, 0);
        settingButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootLayout.addView(settingButton, settingButtonLayoutParams);

        TextView settingLabel = ViewUtils.createTextView(this, getString(R.string.setting), AppConfig.textSizeSmall, Color.WHITE, Typeface.BOLD);
        settingLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams settingLabelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, settingIconHeight);
        // The button starts toPx(12) from the left, so a left margin of toPx(22) plus the icon
        // width puts the label just past the icon. It shares the button's top margin and height,
        // so CENTER_VERTICAL lines its text up with the icon.
        settingLabelLayoutParams.setMargins(toPx(22) + settingIconWidth, toPx(12), 0, 0);
        rootLayout.addView(settingLabel, settingLabelLayoutParams);

        // for both uat and dev
        if (AppConfig.isDevBuild || AppConfig.isUatBuild) {
            //get current app version name
            String versionName = "";
            // If the package lookup fails, the stack trace is printed and the label still appears,
            // with an empty version after its prefix.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The UAT prefix wins when both build flags are set. The result reads "UAT ver:" or
            // "DEV ver:" followed directly by versionName, with no space between them.
            String label = LayoutUtils.concat(new StringBuilder(), AppConfig.isUatBuild ? "UAT ver:" : "DEV ver:", versionName).toString();

            //show uat/dev label
            TextView devLabel = ViewUtils.createTextView(this, label, AppConfig.textSizeSmall, Color.RED, Typeface.BOLD);
            RelativeLayout.LayoutParams devLabelLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            devLabelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            devLabelLayoutParams.rightMargin = toPx(5);
            rootLayout.addView(devLabel, devLabelLayoutParams);
        }

        // Any touch on the background hides the soft keyboard when it is open and a view holds
        // focus. Returning false leaves the event unconsumed, so the layout's normal touch
        // handling still receives it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText()) {
                    // The focused view supplies the window token that hideSoftInputFromWindow
                    // needs. Without a focused view there is no token, so the call is skipped.
                    if (((Activity) context).getWindow().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        // topOffset is the running y position in pixels. The two additions put the first input row
        // dpToPx(180) + dpToPx(340) below whatever offset the base class started from.
        topOffset += ViewUtils.dpToPx(180.0F);

        Bitmap nameBitmap = ViewUtils.loadBitmap(this, R.drawable.login_ico_username);
        Bitmap passwordBitmap = ViewUtils.loadBitmap(this, R.drawable.login_ico_password);
        // Both input rows take their height from the username icon at its scaled width. The
        // password icon is therefore drawn in a box of the same size, whatever its own
        // proportions.
        int iconWidth = ViewUtils.scaleWidth(nameBitmap.getWidth());
        int inputHeight = ViewUtils.scaledHeight(nameBitmap, iconWidth);

        topOffset += ViewUtils.dpToPx(340.0F);

        usernameEdit = new ClearableEditText(this);
        usernameEdit.setTextSize(AppConfig.textSizeLarge);
        usernameEdit.setTextColor(Color.GRAY);
        usernameEdit.setTypeface(null, Typeface.NORMAL);
        // CAP_CHARACTERS asks the soft keyboard for upper-case letters.
        usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        usernameEdit.setId(1001);
        usernameEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        usernameEdit.setPadding(largeMargin, 0, largeMargin, 0);
        usernameEdit.setBackgroundColor(Color.TRANSPARENT);
        usernameEdit.setHintTextColor(0xFFA4A4A4);
        usernameEdit.setHint(R.string.username);

        // Example with screenWidth 1080 and largeMargin 20: the field is 1080 - 160 = 920 pixels
        // wide. It starts at 20 + iconWidth + toPx(32), which is largeMargin to the right of the
        // icon, since the icon itself sits at toPx(32) with width iconWidth.
        RelativeLayout.LayoutParams usernameEditLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - (largeMargin * 8), inputHeight);
        usernameEditLayoutParams.leftMargin = largeMargin + iconWidth + toPx(32);
        usernameEditLayoutParams.topMargin = topOffset;
        rootLayout.addView(usernameEdit, usernameEditLayoutParams);

        ImageView usernameIcon = new ImageView(this);
        usernameIcon.setImageBitmap(nameBitmap);
        RelativeLayout.LayoutParams usernameIconLayoutParams = new RelativeLayout.LayoutParams(iconWidth, inputHeight);
        usernameIconLayoutParams.setMargins(toPx(32), topOffset, 0, 0);
        rootLayout.addView(usernameIcon, usernameIconLayoutParams);

        // topOffset now points at the bottom of the username row. The divider is drawn largeMargin
        // below that point, and the next increment moves past both the gap and the divider's 2
        // pixels.
        topOffset += inputHeight;

        ImageView usernameLineIcon = new ImageView(this);
        usernameLineIcon.setBackgroundColor(0xFFA4A4A4);
        // Dividers are 2 pixels high, centred, and toPx(44) narrower than the screen, leaving
        // toPx(22) on each side. The login button uses the same width, so they line up.
        RelativeLayout.LayoutParams usernameLineIconLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - toPx(44), 2);
        usernameLineIconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        usernameLineIconLayoutParams.topMargin = topOffset + largeMargin;
        rootLayout.addView(usernameLineIcon, usernameLineIconLayoutParams);

        topOffset += 2 + largeMargin;

        passwordEdit = new ClearableEditText(this);
        passwordEdit.setTextSize(AppConfig.textSizeLarge);
        passwordEdit.setTextColor(Color.GRAY);
        passwordEdit.setTypeface(null, Typeface.NORMAL);
        // TYPE_TEXT_VARIATION_PASSWORD masks the characters as they are typed.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setId(1002);
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        passwordEdit.setPadding(largeMargin, 0, largeMargin, 0);
        passwordEdit.setBackgroundColor(Color.TRANSPARENT);
        passwordEdit.setHintTextColor(0xFFA4A4A4);
        passwordEdit.setHint(R.string.password);

        RelativeLayout.LayoutParams passwordEditLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - (largeMargin * 8), inputHeight);
        passwordEditLayoutParams.leftMargin = largeMargin + iconWidth + toPx(32);
        // The extra 38px gap between the two rows is applied to both field and icon, then added to
        // topOffset below.
        passwordEditLayoutParams.topMargin = topOffset + toPx(38);
        rootLayout.addView(passwordEdit, passwordEditLayoutParams);

        ImageView passwordIcon = new ImageView(this);
        passwordIcon.setImageBitmap(passwordBitmap);
        RelativeLayout.LayoutParams passwordIconLayoutParams = new RelativeLayout.LayoutParams(iconWidth, inputHeight);
        passwordIconLayoutParams.setMargins(toPx(32), topOffset + toPx(38), 0, 0);
        rootLayout.addView(passwordIcon, passwordIconLayoutParams);

        topOffset += inputHeight + toPx(38);

        ImageView passwordLineIcon = new ImageView(this);
        passwordLineIcon.setBackgroundColor(0xFFA4A4A4);
        RelativeLayout.LayoutParams passwordLineIconLayoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - toPx(44), 2);
        passwordLineIconLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        passwordLineIconLayoutParams.topMargin = topOffset + largeMargin;
        rootLayout.addView(passwordLineIcon, passwordLineIconLayoutParams);


        topOffset += 2 + largeMargin;

        // auto login selection
        autoLoginIcon = new ImageView(this);
        autoLoginIcon.setBackgroundColor(Color.TRANSPARENT);
        autoLoginIcon.setId(1003);
        autoLoginIcon.setSelected(true);

        // hidden
        autoLoginIcon.setVisibility(View.INVISIBLE);

        autoLoginLabel = ViewUtils.createTextView(this, getString(R.string.auto_login), AppConfig.textSizeSmall, Color.rgb(102, 102, 102), Typeface.NORMAL);
        autoLoginLabel.setGravity(Gravity.CENTER_VERTICAL);

        loginButton = ViewUtils.createTextView(this, getString(R.string.login), AppConfig.textSizeLarge, Color.WHITE, Typeface.BOLD);
        loginButton.setId(1004);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setBackgroundResource(R.drawable.round_border_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation stops at the first empty field and checks username before password,
                // so when both are empty only the username message is shown. errorMsgId stays 0
                // only when both are filled, and 0 is what selects the login path.
                String username = usernameEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                int errorMsgId = 0;

                if (ResourceUtils.isEmpty(username)) errorMsgId = R.string.error_pls_input_username;
                else if (ResourceUtils.isEmpty(password)) errorMsgId = R.string.error_pls_input_password;

                if (errorMsgId != 0) {
                    ViewUtils.createAlert(LoginActivity.this, R.string.error, errorMsgId, R.string.ok).show();
                }
                else {
                    // The credentials go to LoginTask as execute arguments in username, password
                    // order, along with this activity's Uri. StartActivity sets that Uri when it
                    // was launched with one; otherwise getData may return null.
                    new LoginTask(LoginActivity.this, getIntent().getData()).execute(username, password);
                }
            }
        }
        );
        RelativeLayout.LayoutParams loginButtonLayoutParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - toPx(44), minButtonHeight);
        loginButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button sits toPx(40) below the password divider, at the shared centred width, and
        // takes its height from the base class's minButtonHeight.
        loginButtonLayoutParams.topMargin = topOffset + toPx(40);
        rootLayout.addView(loginButton, loginButtonLayoutParams);

        // Both fields are emptied first. Only the username is restored, from login_id in the
        // private "pref" store and only when that entry is non-empty, so the password always
        // starts blank.
        usernameEdit.setText("");
        passwordEdit.setText("");
        if(!ResourceUtils.isEmpty(getSharedPreferences("pref", MODE_PRIVATE).getString("login_id", null))) {
            usernameEdit.setText(getSharedPreferences("pref", MODE_PRIVATE).getString("login_id", null));
        }
    }

    @Override
    public void refreshContent() {
        // Re-reads the hint and button strings from resources so they follow the locale that is
        // currently applied. Nothing else on this screen is refreshed here.
        usernameEdit.setHint(R.string.username);
        passwordEdit.setHint(R.string.password);
        loginButton.setText(R.string.login);
    }
}
