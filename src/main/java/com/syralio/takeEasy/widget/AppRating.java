/*
 * Builds a rating screen on top of Base: a header text above a centred image, a five-star bar
 * below it, and Skip and Confirm buttons under the bar. Confirm passes the chosen whole-star
 * rating as a string to RatingSubmitter; Skip only finishes the activity. Each view is placed in
 * contentLayout by RelativeLayout rules keyed on the ids 5000–5004, so those ids must stay unique
 * within that layout.
 */
package com.syralio.takeEasy.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;

import unnamed.AppConfig;
import unnamed.RatingSubmitter;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class AppRating extends Base {
    /**
     * All three are assigned in onCreate and stay null until it runs.
     */
    public TextView skipButton;
    public TextView confirmButton;
    public RatingBar ratingBar;

    /**
     * Static accessor for the context field inherited from Base; the confirm listener uses it to
     * hand that context to RatingSubmitter.
     */
    public static Context contextOf(AppRating rating) {
        return rating.context;
    }

    /**
     * Does nothing: the screen is built once in onCreate and has no content to refresh.
     */
    @Override
    public void refreshContent() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs; backButton is touched only after that call returns.
        hideSiteUnit = true;
        super.onCreate(savedInstanceState);
        backButton.setVisibility(View.GONE);

        int commonTextColor = 0xFFA43501;
        Bitmap letter = ResourceUtils.decodeBitmap(this, R.drawable.ico_rating);
        // w comes from the bitmap width scaled through ViewUtils, and h is derived from the bitmap
        // and w; w also sizes both buttons below.
        int w = ViewUtils.scaleWidth(letter.getWidth());
        int h = ViewUtils.scaledHeight(letter, w);

        ImageView letterImage = new ImageView(this);
        letterImage.setImageBitmap(letter);
        letterImage.setId(5002);
        LayoutParams imageParams = new LayoutParams(w, h);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageParams.topMargin = -1*largeMargin*3;
        contentLayout.addView(letterImage, imageParams);


        TextView textView = ViewUtils.createTextView(this, getString(R.string.enjoying_home_easy), AppConfig.textSizeLarge, commonTextColor, Typeface.NORMAL);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setId(5003);
        {
            LayoutParams textParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Anchored above the image rather than to the parent, so the header follows the
            // image's position.
            textParams.addRule(RelativeLayout.ABOVE, letterImage.getId());
            textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParams.bottomMargin = largeMargin*3;
            contentLayout.addView(textView, textParams);
        }
        RelativeLayout ratingGroup = new RelativeLayout(context);
        ratingGroup.setId(5004);
        ratingGroup.setPadding(0,smallMargin,0,smallMargin);
        {
            LayoutParams ratingGroupParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ratingGroupParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // The group sits below the image, and its vertical padding spaces the stars from the
            // image and from the buttons.
            ratingGroupParams.addRule(RelativeLayout.BELOW, letterImage.getId());
            contentLayout.addView(ratingGroup, ratingGroupParams);
        }
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        // Whole-star steps keep getRating at 0, 1, … 5, so the int cast in the confirm handler
        // drops nothing.
        ratingBar.setStepSize(1f);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Layer 2 of a RatingBar's progress drawable holds the filled stars; SRC_ATOP tints only
        // those and leaves the empty stars alone.
        stars.getDrawable(2).setColorFilter(0xffe77661, PorterDuff.Mode.SRC_ATOP);
        {
            LayoutParams ratingBarParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ratingGroup.addView(ratingBar, ratingBarParams);
        }

        skipButton = ViewUtils.createTextView(this, getString(R.string.skip), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
        skipButton.setGravity(Gravity.CENTER);
        skipButton.setId(5001);
        skipButton.setBackgroundResource(R.drawable.round_border_btn);
        skipButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        {
            // Each button is w/2 - largeMargin wide and sits on one edge of the image, leaving
            // 2*largeMargin between them. For example, w = 600 and largeMargin = 20 give two 280
            // px buttons with a 40 px gap.
            LayoutParams skipButtonParams = new LayoutParams(w / 2 - largeMargin, minButtonHeight);
            skipButtonParams.addRule(RelativeLayout.ALIGN_LEFT, letterImage.getId());
            skipButtonParams.addRule(RelativeLayout.BELOW, ratingGroup.getId());
            skipButtonParams.rightMargin = largeMargin / 2;
            contentLayout.addView(skipButton, skipButtonParams);
        }

        confirmButton = ViewUtils.createTextView(this, getString(R.string.confirm), AppConfig.textSizeNormal, Color.WHITE, Typeface.BOLD);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setId(5000);
        confirmButton.setBackgroundResource(R.drawable.round_border_btn);
        confirmButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Sends a whole-number string: 4.0 stars becomes "4", and with no star chosen it
                // sends "0".
                new RatingSubmitter(contextOf(AppRating.this)).execute(String.valueOf((int)ratingBar.getRating()));
            }
        });
        {
            LayoutParams confirmButtonParams = new LayoutParams(w / 2 - largeMargin, minButtonHeight);
            confirmButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, letterImage.getId());
            confirmButtonParams.addRule(RelativeLayout.BELOW, ratingGroup.getId());
            confirmButtonParams.leftMargin = largeMargin / 2;
            contentLayout.addView(confirmButton, confirmButtonParams);
        }
    }
}
