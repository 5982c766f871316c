/*
 * Builds the handover home screen: a bottom bar of three equal-width image buttons with labels,
 * and a content area above it where a PageFragment for the chosen section is shown. onCreate lays
 * out the views, attaches one shared ButtonHandler to every view whose id matches a
 * PageConfig.PageType, then posts the first MY_DEFECT_REPORT section. A tap on any other type
 * swaps the fragment through showSection, which also refreshes the label text. A RESERVATION tap
 * instead starts a background ReservationLoadTask, and onReservationLoaded uses its result to
 * decide which reservation screen opens next.
 */
package com.syralio.takeEasy.handover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;
import com.syralio.takeEasy.widget.AppRating;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ButtonHandler;
import unnamed.FragmentUtils;
import unnamed.PageConfig;
import unnamed.PageFragment;
import unnamed.ReservationLoadListener;
import unnamed.ReservationLoadTask;
import unnamed.ReservationResult;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

/**
 * Acts as both callbacks ButtonHandler needs: section taps arrive in onButtonSelected, and the
 * reservation lookup started there reports back through onReservationLoaded.
 */
public class HandoverMain extends Base implements ButtonHandler.OnButtonSelectedListener, ReservationLoadListener {
    /**
     * The three labels are created with empty text in onCreate and only get their strings in
     * refreshContent, so they stay blank until the first showSection call.
     */
    public TextView reservationLabel;
    public TextView defectReportLabel;
    public TextView infoContactLabel;

    /**
     * Its id is what showSection passes to the fragment manager, so every section fragment is
     * placed in this container.
     */
    public FrameLayout fragmentContainer;
    public RelativeLayout sectionLayout;

    /**
     * One listener instance is shared by every section button found in onCreate, and its two
     * listener fields point back at this activity.
     */
    public ButtonHandler buttonHandler = new ButtonHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place while the inherited setup
        // runs.
        isRootScreen = true;
        super.onCreate(savedInstanceState);

        // All three images are drawn at the size computed from defectImage alone, so the other two
        // bitmaps only supply pixels.
        Bitmap defectImage = unnamed.ResourceUtils.decodeBitmap(this, R.drawable.btn_my_defect_report);
        Bitmap handoverImage = unnamed.ResourceUtils.decodeBitmap(this, R.drawable.btn_handover_reservation);
        Bitmap infoImage = unnamed.ResourceUtils.decodeBitmap(this, R.drawable.btn_info_and_contact);

        // Width starts at 80 percent of the defect bitmap's width, for example 200 px becomes 160
        // before scaleWidth adjusts it; height is then derived from that bitmap and the final
        // width.
        int width = ViewUtils.scaleWidth(defectImage.getWidth() * .8f);
        int height = ViewUtils.scaledHeight(defectImage, width);

        RelativeLayout.LayoutParams params;

        RelativeLayout buttonLayout = new RelativeLayout(this);
        // Id 3 is referenced later by sectionLayout's ABOVE rule, which keeps the content area
        // from overlapping this bar.
        buttonLayout.setId(3);
        buttonLayout.setBackgroundColor(0xffe6e6e6);
        buttonLayout.setPadding(0, toPx(1), 0, toPx(1));

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(buttonLayout, params);

        RelativeLayout myDefectLayout = new RelativeLayout(this);
        myDefectLayout.setPadding(0, smallMargin, 0, smallMargin);
        myDefectLayout.setBackgroundColor(0xffffffff);
        myDefectLayout.setId(100);

        // Each cell takes a third of the screen width, and the left, centre and right rules place
        // the three cells side by side; with a 1080 px screen each cell is 360 px.
        params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        buttonLayout.addView(myDefectLayout, params);

        ImageView image = new ImageView(this);
        image.setBackgroundColor(0xffffffff);
        image.setImageBitmap(defectImage);
        image.setId(200);

        params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        myDefectLayout.addView(image, params);

        // Labels start empty; refreshContent fills in the text.
        defectReportLabel = ViewUtils.createTextView(context, "", AppConfig.textSizeLarge, 0xff94765b, Typeface.NORMAL);
        defectReportLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses the literal id 200 of the image just added; the other two cells use image.getId(),
        // which has the same effect.
        params.addRule(RelativeLayout.BELOW, 200);

        myDefectLayout.addView(defectReportLabel, params);

        RelativeLayout rentOnlineLayout = new RelativeLayout(this);
        rentOnlineLayout.setPadding(0, smallMargin, 0, smallMargin);
        rentOnlineLayout.setBackgroundColor(0xffffffff);
        rentOnlineLayout.setId(101);

        params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        buttonLayout.addView(rentOnlineLayout, params);

        image = new ImageView(this);
        image.setBackgroundColor(0xffffffff);
        image.setImageBitmap(handoverImage);
        image.setId(201);

        params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rentOnlineLayout.addView(image, params);

        reservationLabel = ViewUtils.createTextView(context,"", AppConfig.textSizeLarge, 0xff94765b, Typeface.NORMAL);
        reservationLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, image.getId());

        rentOnlineLayout.addView(reservationLabel, params);

        RelativeLayout infoLayout = new RelativeLayout(this);
        infoLayout.setPadding(0, smallMargin, 0, smallMargin);
        infoLayout.setBackgroundColor(0xffffffff);
        infoLayout.setId(102);

        params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth / 3, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        buttonLayout.addView(infoLayout, params);

        image = new ImageView(this);
        image.setBackgroundColor(0xffffffff);
        image.setImageBitmap(infoImage);
        image.setId(202);

        params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        infoLayout.addView(image, params);

        infoContactLabel = ViewUtils.createTextView(context, "", AppConfig.textSizeLarge, 0xff94765b, Typeface.NORMAL);
        infoContactLabel.setGravity(Gravity.CENTER_HORIZONTAL);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, image.getId());

        infoLayout.addView(infoContactLabel, params);

        // Both callbacks point at this activity before the loop below attaches the handler to any
        // view.
        buttonHandler.listener = this;
        buttonHandler.reservationListener = this;

        // Buttons are found by the view ids listed in PageConfig.PageType; a type whose id is not
        // in this hierarchy is skipped, so it stays unclickable.
        for (PageConfig.PageType type : PageConfig.PageType.values()) {
            View button = findViewById(type.viewId);

            if (button != null) {
                button.setOnClickListener(buttonHandler);
            }
        }

        // The inherited content area is hidden and replaced by sectionLayout, which sits between
        // view 1004 and the bottom bar.
        contentLayout.setVisibility(View.GONE);

        sectionLayout = new RelativeLayout(context);
        sectionLayout.setId(1);
        sectionLayout.setBackgroundColor(0xffffffff);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        params.addRule(RelativeLayout.ABOVE, 3);
        // Both vertical rules are needed, because a MATCH_PARENT height alone would stretch this
        // area over view 1004 and the bottom bar.
        params.addRule(RelativeLayout.BELOW, 1004);
        params.leftMargin = params.rightMargin = smallMargin;

        rootLayout.addView(sectionLayout, params);

        fragmentContainer = new FrameLayout(context);
        // A fragment container must have an id, since the fragment manager looks the container up
        // by it.
        fragmentContainer.setId(2);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        sectionLayout.addView(fragmentContainer, params);

        // Posted so the first section is shown after onCreate returns and the container is
        // attached; showSection also calls refreshContent, which is what first fills the three
        // labels.
        fragmentContainer.post(new Runnable() {
            @Override
            public void run() {
                showSection(PageConfig.PageType.MY_DEFECT_REPORT, false);
            }
        });
        // The rating screen opens only when the extra is present and true. It is posted so it
        // starts after this screen's own setup, and FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // AppRating in the task forward and removes the activities above it.
        if(getIntent().hasExtra("needAppRating") && getIntent().getBooleanExtra("needAppRating", false) ){
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    Intent in = new Intent(context, AppRating.class);
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                }
            });
        }
    }

    @Override
    public void refreshContent() {
        siteUnitText.setText(ViewUtils.getSiteUnitText());
        defectReportLabel.setText(context.getString(R.string.my_defect_report));
        reservationLabel.setText(getString(R.string.handover_reservation));
        infoContactLabel.setText(context.getString(R.string.info_contact));
    }

    @Override
    public void onButtonSelected(View view, PageConfig.PageType type) {
        // The reservation button does not swap the fragment: it starts a ReservationLoadTask on
        // the thread pool executor for the current session id, and the outcome arrives in
        // onReservationLoaded.
        if (type == PageConfig.PageType.RESERVATION) {
            String userId = ViewUtils.sessionId;

            new ReservationLoadTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
        } else {
            // For the other sections the setting button is shown and the back button is hidden
            // with INVISIBLE, which keeps its layout space, before the fragment is swapped.
            settingButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);

            showSection(type, false);
        }
    }

    public void showSection(PageConfig.PageType type, boolean fromHome) {
        // A new PageFragment is built on every call, so no fragment instance is reused between
        // visits to a section.
        PageFragment fragment = new PageFragment(type, false, context);

        // Clearing the back stack first means switching sections never builds up history; the
        // fragment is tagged with its type's view id as text.
        FragmentUtils.clearBackStack(getSupportFragmentManager());
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment, String.valueOf(type.viewId), fragmentContainer.getId(), fromHome, true);

        refreshContent();
    }

    @Override
    public void onReservationLoaded(ReservationResult result) {
        Intent intent;
        // Picks the next screen from the load result. Only the first reservation or the first time
        // slot is passed on, and a null list counts as empty. For example, isHandover true with an
        // empty timeSlots list fails both tests and opens HandoverReservation.
        if(result.reservations!=null&&!result.isHandover&&result.reservations.size() >0) {
            intent = new Intent(context, HandoverReservationReview.class);
            // The isHandover extra tells the review screen whether the attached object is a
            // reservation (false) or a time slot (true).
            intent.putExtra("isHandover", false);
            intent.putExtra("handoverReservation", result.reservations.get(0));

            startActivity(intent);
        }else if(result.timeSlots!=null&&result.isHandover&&result.timeSlots.size()>0){
            intent=new Intent(context, HandoverReservationReview.class);
            intent.putExtra("isHandover",true);
            intent.putExtra("handoverTimeList",result.timeSlots.get(0));

            startActivity(intent);
        }else {
            // Reached when neither list has a matching entry, so the user goes to the slot picker
            // instead of a review.
            intent=new Intent(context, HandoverReservation.class);
                startActivity(intent);
        }

    }
}
