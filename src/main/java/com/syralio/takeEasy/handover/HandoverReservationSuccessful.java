/*
 * Builds the success screen shown after a handover reservation, entirely in code on top of Base's
 * rootLayout. onCreate reads the msg extra and pins two full-width buttons to the bottom, with
 * my-booking stacked above home. It then fills the space above those buttons with a white card
 * holding a centred image, the message and a title. Each button starts its target with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes this activity, so back does not return here. The
 * static helpers supply the activity's context field as the source of those intents.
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

import unnamed.AppConfig;
import unnamed.ViewUtils;
import unnamed.ResourceUtils;

/**
 *  HandoverReservationSuccessful : Successful page of handover reservation
 *
 */
public class HandoverReservationSuccessful extends Base {

	/**
	 * Both are assigned in onCreate and are null until it runs.
	 */
	public TextView homeButton,myBookingButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These extras are read before super.onCreate; only msg is used below, as the card's
		// message text.
		String msg = getIntent().getStringExtra("msg");
		String titleStr = getIntent().getStringExtra("titleStr");
		String refNo = getIntent().getStringExtra("refNo");

		super.onCreate(savedInstanceState);
		backButton.setVisibility(View.GONE);

		Bitmap bg = ResourceUtils.decodeBitmap(this,R.drawable.img_successful);
		Bitmap iconBitmap = ResourceUtils.decodeBitmap(this,R.drawable.handover_btn_document);

		// The image view's width is the bitmap's pixel width scaled by ViewUtils, and its height
		// is computed from the same bitmap for that width.
		int scaledWidth = ViewUtils.scaleWidth(bg.getWidth());
		int scaledHeight = ViewUtils.scaledHeight(bg,scaledWidth);

		int iconWidth  = ViewUtils.scaleWidth(iconBitmap.getWidth());
		int iconHeight = ViewUtils.scaledHeight(iconBitmap,iconWidth);

		homeButton = ViewUtils.createTextView(HandoverReservationSuccessful.this,getString(R.string.home), AppConfig.textSizeButton, Color.WHITE, Typeface.BOLD);
		homeButton.setGravity(Gravity.CENTER);
		homeButton.setBackgroundResource(R.drawable.round_border_btn);
		// A fixed id, so that myBookingParams can place the other button ABOVE this one by id.
		homeButton.setId(5001);
		homeButton.setPadding(0, 0, 0, 0);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing HandoverMain in
				// the task; finish() then removes this screen as well.
				Intent myIntent = new Intent(HandoverReservationSuccessful.getHomeContext(HandoverReservationSuccessful.this),HandoverMain.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish();
			}
		});
		// The width leaves 2*largeMargin on each side. For example, a 1080 screen with largeMargin
		// 20 gives 1000.
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth-4*largeMargin,minButtonHeight);
		homeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		homeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		homeParams.bottomMargin = largeMargin*2;
		rootLayout.addView(homeButton, homeParams);

		myBookingButton = ViewUtils.createTextView(HandoverReservationSuccessful.this,getString(R.string.my_booking), AppConfig.textSizeButton, Color.WHITE, Typeface.BOLD);
		myBookingButton.setGravity(Gravity.CENTER);
		myBookingButton.setBackgroundResource(R.drawable.round_border_btn);
		myBookingButton.setPadding(0, 0, 0, 0);
		// A generated id; the card reads it back through getId() so it can sit above this button.
		myBookingButton.setId(View.generateViewId());
		myBookingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(HandoverReservationSuccessful.getBookingContext(HandoverReservationSuccessful.this),HandoverReservationReview.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Tags the review screen's intent with come_from set to success.
				myIntent.putExtra("come_from", "success");
				startActivity(myIntent);
				finish();
			}
		});
		RelativeLayout.LayoutParams myBookingParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth-4*largeMargin,minButtonHeight);
		myBookingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// This stacks the button directly above the home button, so both sit at the bottom, each
		// with a 2*largeMargin gap below it.
		myBookingParams.addRule(RelativeLayout.ABOVE,5001);

		myBookingParams.bottomMargin = largeMargin*2;
		rootLayout.addView(myBookingButton, myBookingParams);

		// A white card that holds the image, message and title; its children are chained upward
		// from the centred image.
		RelativeLayout managementView = new RelativeLayout(this);
		managementView.setBackgroundColor(Color.WHITE);
		managementView.setId(5004);
		managementView.setPadding(smallMargin*2, smallMargin*3, smallMargin*2, smallMargin*3);

		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bg);
		iv.setId(5002);
		RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
		ivParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		ivParam.topMargin = smallMargin*6;

		managementView.addView(iv, ivParam);

		// The message from the msg extra sits directly above the image (ABOVE 5002), and the title
		// then sits above the message (ABOVE 5003).
		TextView reservationNo = ViewUtils.createTextView(HandoverReservationSuccessful.this,msg,AppConfig.textSizeNormal,-10987432,Typeface.NORMAL);
		reservationNo.setId(5003);
		reservationNo.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams reservationNoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		reservationNoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		reservationNoParams.addRule(RelativeLayout.ABOVE,5002);
		reservationNoParams.topMargin = smallMargin*2;
		managementView.addView(reservationNo, reservationNoParams);

		TextView successfulTv = ViewUtils.createTextView(HandoverReservationSuccessful.this, getString(R.string.successful), AppConfig.textSizeTitle, -9342604, Typeface.BOLD);
		RelativeLayout.LayoutParams successfulTvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		successfulTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		successfulTvParams.addRule(RelativeLayout.ABOVE,5003);
		managementView.addView(successfulTv, successfulTvParams);

		// The width is the screen less 2*smallMargin, centred; for example 1080 with smallMargin
		// 10 gives 1060.
		RelativeLayout.LayoutParams managementViewParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth-2*smallMargin,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		managementViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW 1004 and ABOVE the my-booking button fix both the card's top and its bottom, so
		// its height is whatever space lies between them.
		managementViewParams.addRule(RelativeLayout.BELOW, 1004);
		managementViewParams.addRule(RelativeLayout.ABOVE,myBookingButton.getId());
		managementViewParams.topMargin = smallMargin;
		managementViewParams.bottomMargin = smallMargin*2;
		managementViewParams.leftMargin = smallMargin;

		rootLayout.addView(managementView,managementViewParams);

	}

	/**
	 * Nothing is refreshed; the page is built once in onCreate.
	 */
	@Override
	public void refreshContent() {

	}

	/**
	 * Both helpers return the given activity's context field, which the two buttons use as the
	 * source of their intents.
	 */
	public static Context getHomeContext(HandoverReservationSuccessful successful){return successful.context;}
	public static Context getBookingContext(HandoverReservationSuccessful successful){return successful.context;}
}
