/*
 * Shows the screen after a defect report is saved, built in code inside Base's contentLayout.
 * onCreate reads the selected location, type, item and description objects from the intent. It
 * then lays out two text lines and, below them, two half-width, double-height buttons side by
 * side, each with an icon ImageView laid over it by margins. The left button returns to
 * HandoverMain. The right button opens HandoverCreateDefect and passes the location, type and item
 * selections along with it. Both buttons finish this activity after starting the next one.
 */
package com.syralio.takeEasy.handover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;

import unnamed.AppConfig;
import unnamed.ViewUtils;

/**
 *  HandoverSubmitDefectSuccessful : Successful page of submit defect
 */
public class HandoverSubmitDefectSuccessful extends Base {
	/**Variable**/
	public HandoverDefectItemObject locationObject;
	public HandoverDefectItemObject typeObject;
	public HandoverDefectItemObject itemObject;
	public HandoverDefectItemObject descObject;

	/**Widget**/
	public TextView reviewDefectsButton;
	public TextView createAnotherButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		useContentLayout = true;
		super.onCreate(savedInstanceState);
		backButton.setVisibility(View.GONE);

		// Each getParcelableExtra returns null when its key is missing; only the first three
		// objects are sent on when creating another report.
		locationObject = getIntent().getParcelableExtra("selectedLocation");
		typeObject = getIntent().getParcelableExtra("selectedType");
		itemObject = getIntent().getParcelableExtra("selectedItem");
		descObject = getIntent().getParcelableExtra("selectedDesc");

		TextView savedStr = ViewUtils.createTextView(HandoverSubmitDefectSuccessful.this,getString(R.string.saved_defect_report),AppConfig.textSizeMedium,-10987432,Typeface.NORMAL);
		savedStr.setGravity(Gravity.CENTER_HORIZONTAL);
		savedStr.setPadding(largeMargin*2, 0, largeMargin*2, 0);
		savedStr.setId(5002);
		RelativeLayout.LayoutParams savedStrParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		savedStrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Anchored below view 1000 with a large top margin; the remark and both buttons chain
		// below this view by id.
		savedStrParams.addRule(RelativeLayout.BELOW,1000);
		savedStrParams.topMargin = largeMargin*20;
		contentLayout.addView(savedStr,savedStrParams);

		TextView successRemark = ViewUtils.createTextView(HandoverSubmitDefectSuccessful.this,getString(R.string.success_remark),AppConfig.textSizeMedium,-6015743,Typeface.NORMAL);
		successRemark.setGravity(Gravity.CENTER_HORIZONTAL);
		successRemark.setPadding(largeMargin*2, 0, largeMargin*2, 0);
		successRemark.setId(5003);
		RelativeLayout.LayoutParams successRemarkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		successRemarkParams.addRule(RelativeLayout.BELOW,5002);
		successRemarkParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		successRemarkParams.topMargin = largeMargin*3;
		contentLayout.addView(successRemark,successRemarkParams);

		// The icon's scaled width and the height derived for it also drive the button's left
		// padding and the icon's vertical offset.
		Bitmap reviewBM = ViewUtils.loadBitmap(context,R.drawable.ico_back_defect_list_btn);

		int iconWidth  = ViewUtils.scaleWidth(reviewBM.getWidth());
		int iconHeight = ViewUtils.scaledHeight(reviewBM,iconWidth);

		reviewDefectsButton = ViewUtils.createTextView(HandoverSubmitDefectSuccessful.this,getString(R.string.review_defect_items), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
		reviewDefectsButton.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		reviewDefectsButton.setBackgroundResource(R.drawable.round_border_btn2);
		reviewDefectsButton.setId(5001);
		// The left padding iconWidth + 3*largeMargin keeps the label clear of the icon, which is
		// drawn over the button at leftMargin 4*largeMargin.
		reviewDefectsButton.setPadding(iconWidth+largeMargin*3, 0, largeMargin, 0);
		reviewDefectsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HandoverSubmitDefectSuccessful.getHomeContext(HandoverSubmitDefectSuccessful.this), HandoverMain.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		// Each button gets half the inner width; for example 1080 with smallMargin 10 and
		// largeMargin 20 gives (1080-20-80)/2 = 490. The height is twice minButtonHeight.
		RelativeLayout.LayoutParams reviewDefectsParams = new RelativeLayout.LayoutParams((ViewUtils.screenWidth-2*smallMargin-4*largeMargin)/2,minButtonHeight*2);
		reviewDefectsParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		reviewDefectsParams.addRule(RelativeLayout.BELOW,5003);
		reviewDefectsParams.leftMargin = smallMargin+largeMargin;
		// The same 7*largeMargin top margin is the base of the icon's topMargin, which keeps the
		// icon level with the button.
		reviewDefectsParams.topMargin = largeMargin*7;

		contentLayout.addView(reviewDefectsButton,reviewDefectsParams);

		// Added after the button, so RelativeLayout draws it on top of the button.
		ImageView reviewIV = new ImageView(context);
		reviewIV.setBackground(new BitmapDrawable(context.getResources(),reviewBM));

		RelativeLayout.LayoutParams reviewIVParams = new RelativeLayout.LayoutParams(iconWidth,iconHeight);
		// This centres the icon vertically within the double-height button. For example,
		// minButtonHeight 100 and iconHeight 60 give 7*largeMargin + 70.
		reviewIVParams.topMargin = largeMargin*7 + (2*minButtonHeight-iconHeight)/2;
		reviewIVParams.leftMargin = largeMargin*4;
		// Uses the same BELOW anchor as the button, so both top margins are measured from the same
		// edge.
		reviewIVParams.addRule(RelativeLayout.BELOW,5003);

		contentLayout.addView(reviewIV,reviewIVParams);

		Bitmap createBM = ViewUtils.loadBitmap(context,R.drawable.ico_add_new_defect_btn);

		// The right-hand icon's size is 1.2 times the review bitmap's width, scaled; it is drawn
		// square, createIconWidth by createIconWidth.
		int createIconWidth = ViewUtils.scaleWidth(reviewBM.getWidth()*1.2f);
		iconHeight = ViewUtils.scaledHeight(reviewBM,iconWidth);

		createAnotherButton = ViewUtils.createTextView(HandoverSubmitDefectSuccessful.this,getString(R.string.create_another_defect_report), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
		createAnotherButton.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
		createAnotherButton.setBackgroundResource(R.drawable.round_border_btn2);
		createAnotherButton.setId(5000);
		// The subtracted smallMargin offsets the button's rightMargin-based position, so the label
		// clears the icon placed from the screen middle.
		createAnotherButton.setPadding(createIconWidth+largeMargin*3-smallMargin, 0, largeMargin, 0);
		createAnotherButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the three selections with fromSuccess set to Y; CLEAR_TOP closes the
				// activities above an existing HandoverCreateDefect in the task.
				Intent intent = new Intent(HandoverSubmitDefectSuccessful.getCreateDefectContext(HandoverSubmitDefectSuccessful.this), HandoverCreateDefect.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("selectedLocation",locationObject);
				intent.putExtra("selectedType",typeObject);
				intent.putExtra("selectedItem",itemObject);
				intent.putExtra("fromSuccess","Y");
				startActivity(intent);
				finish();
			}
		});
		RelativeLayout.LayoutParams createAnotherParams = new RelativeLayout.LayoutParams((ViewUtils.screenWidth-2*smallMargin-4*largeMargin)/2,minButtonHeight*2);
		// Mirrors the left button: it is aligned right, with smallMargin+largeMargin on that side.
		createAnotherParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		createAnotherParams.addRule(RelativeLayout.BELOW,5003);
		createAnotherParams.rightMargin = smallMargin+largeMargin;
		createAnotherParams.topMargin = largeMargin*7;

		contentLayout.addView(createAnotherButton,createAnotherParams);

		ImageView createIV = new ImageView(context);
		createIV.setBackground(new BitmapDrawable(context.getResources(),createBM));

		RelativeLayout.LayoutParams createIVParams = new RelativeLayout.LayoutParams(createIconWidth,createIconWidth);
		// Uses the same centring as the left icon, with createIconWidth as the height; for example
		// minButtonHeight 100 and createIconWidth 72 give 7*largeMargin + 64.
		createIVParams.topMargin = largeMargin*7 + (2*minButtonHeight-createIconWidth)/2;
		// The icon's left edge is measured from the screen's middle, half the width plus
		// 2*largeMargin, so it falls inside the right-hand button.
		createIVParams.leftMargin = ViewUtils.screenWidth/2 + largeMargin*2;
		createIVParams.addRule(RelativeLayout.BELOW,5003);

		contentLayout.addView(createIV,createIVParams);

	}

	/**
	 * Nothing to refresh; the whole layout is built once in onCreate.
	 */
	@Override
	public void refreshContent() {

	}

	/**
	 * Both return the given activity's context field, which serves as the source of the two
	 * buttons' intents.
	 */
	public static Context getHomeContext(HandoverSubmitDefectSuccessful successful){return successful.context;}
	public static Context getCreateDefectContext(HandoverSubmitDefectSuccessful successful){return successful.context;}
}
