/*
 * Shows the confirmation screen after a defect form is submitted, built in code inside Base's
 * contentLayout. onCreate places a success image, a remark below it, and one button below that,
 * which returns to HandoverMain. The remark is the local form_submit_remark with the current date
 * filled in, unless the successMsg extra carries text, which then replaces it. The views are
 * linked by fixed ids (5002, 5003), so each one hangs below the one before.
 */
package com.syralio.takeEasy.handover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import unnamed.AppConfig;
import unnamed.ViewUtils;
import unnamed.ResourceUtils;

/**
 *  HandoverSubmitDefectFormSuccessful : Successful page of submit defect form
 */
public class HandoverSubmitDefectFormSuccessful extends Base {
	/**Widget**/
	public TextView backMainButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; every view on this page is added to contentLayout.
		useContentLayout =true;
		super.onCreate(savedInstanceState);
		backButton.setVisibility(View.GONE);

		// This may be null or empty, and in that case the local remark is kept.
		String sumbitSuccessString = getIntent().getStringExtra("successMsg");

		Bitmap bg = ResourceUtils.decodeBitmap(this,R.drawable.img_successful);
		int scaledWidth = ViewUtils.scaleWidth(bg.getWidth());
		int scaledHeight = ViewUtils.scaledHeight(bg,scaledWidth);

		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bg);
		iv.setId(5002);
		RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
		ivParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The large top margin pushes the image well down the page; the remark and the button hang
		// below it by id.
		ivParam.topMargin = largeMargin*15;

		contentLayout.addView(iv, ivParam);

		// English dates are day-first: dd/MM/yyyy; the Chinese ones are yyyy/MM/dd. It uses the default locale and the current time.
		SimpleDateFormat dif =  new SimpleDateFormat(ViewUtils.usesWordSpacing()?"dd/MM/yyyy":"yyyy/MM/dd");
		Calendar c = Calendar.getInstance();

		// Every %s in the remark string is replaced with the current time formatted by dif; a
		// remark without %s is shown unchanged.
		TextView codeTv = ViewUtils.createTextView(HandoverSubmitDefectFormSuccessful.this,getString(R.string.form_submit_remark).replace("%s",dif.format(c.getTime())),AppConfig.textSizeNormal,-6015743,Typeface.NORMAL);
		// The server's message, when it sends one, takes the place of the local remark.
		if (!ResourceUtils.isEmpty(sumbitSuccessString)) codeTv.setText(sumbitSuccessString);
		codeTv.setGravity(Gravity.CENTER_HORIZONTAL);
		codeTv.setPadding(largeMargin*2, 0, largeMargin*2, 0);
		// Id 5003 is the anchor that the button is placed BELOW.
		codeTv.setId(5003);
		RelativeLayout.LayoutParams codeTvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		codeTvParams.addRule(RelativeLayout.BELOW,5002);
		codeTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		codeTvParams.topMargin = largeMargin*2;
		contentLayout.addView(codeTv,codeTvParams);

		backMainButton = ViewUtils.createTextView(HandoverSubmitDefectFormSuccessful.this,getString(R.string.handover_back_main), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
		backMainButton.setGravity(Gravity.CENTER);
		backMainButton.setBackgroundResource(R.drawable.round_border_btn2);
		backMainButton.setId(5001);
		backMainButton.setPadding(0, 0, 0, 0);
		backMainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP closes the activities above an existing HandoverMain in the task;
				// finish() then removes this screen too.
				Intent intent = new Intent(HandoverSubmitDefectFormSuccessful.getHomeContext(HandoverSubmitDefectFormSuccessful.this), HandoverMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		// The width is the screen minus the padding and margins on both sides. For example, 1080 -
		// 2*10 - 4*20 gives 980, and leftMargin smallMargin + largeMargin matches one side.
		RelativeLayout.LayoutParams backMainButtonParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth-2*smallMargin-4*largeMargin,minButtonHeight);
		backMainButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		backMainButtonParams.addRule(RelativeLayout.BELOW,5003);
		backMainButtonParams.leftMargin = smallMargin+largeMargin;
		backMainButtonParams.topMargin = largeMargin*7;

		contentLayout.addView(backMainButton, backMainButtonParams);

	}

	@Override
	public void refreshContent() {

	}

	/**
	 * Returns the given activity's context field, which serves as the source of the back-to-main
	 * intent.
	 */
	public static Context getHomeContext(HandoverSubmitDefectFormSuccessful successful){return successful.context;}
}
