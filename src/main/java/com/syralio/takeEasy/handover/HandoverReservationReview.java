/*
 * Builds, in code rather than from XML, a screen that shows either the details of one handover
 * reservation or a single handover-time message. onCreate adds a title bar and a scrolling
 * contentLayout to rootLayout, then picks the data source. A non-empty "come_from" extra starts a
 * ReservationLoadTask, whose result arrives in onReservationLoaded; otherwise the data is read
 * straight from the intent. Every path ends in showReservation or showHandoverTime, which add
 * views to contentLayout. Rows are stacked with RelativeLayout BELOW rules that point at fixed
 * numeric view ids, so each row's anchor depends on which earlier optional rows were actually
 * added.
 */
package com.syralio.takeEasy.handover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;

import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.ReservationLoadListener;
import unnamed.ReservationResult;
import unnamed.ReservationLoadTask;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

/**
 * Uses backButton, context, rootLayout, smallMargin and largeMargin inherited from Base, and takes
 * loaded reservation results through the ReservationLoadListener callback.
 */
public class HandoverReservationReview extends Base implements ReservationLoadListener
{
    /**
     * Inner container of scrollView; every row built by showReservation and showHandoverTime is
     * added here, so the numeric ids used by their BELOW rules are ids of its children.
     */
    public RelativeLayout contentLayout;
    public ScrollView scrollView;
    /**
     * Holds the reservation most recently passed to showReservation.
     */
    public HandoverReservationObject currentReservation;
    /**
     * Assigned only by showReservation. A call that skips a section, such as the company rows for
     * a private owner or an absent contact, leaves that section's fields untouched.
     */
    public TextView titleText, dateTimeTitle, dateTimeText, ownerTypeTitle, ownerTypeText,
            ownerNameTitle, ownerNameText, ownerTelTitle, ownerTelText, companyNameTitle,
            companyNameText, carRegTitle, carRegText, contact1Header, contact2Header,
            contact3Header, contact1NameTitle, contact2NameTitle, contact3NameTitle,
            contact1NameText, contact2NameText, contact3NameText, contact1Tel1Title,
            contact1Tel2Title, contact1Tel3Title, contact2Tel1Title, contact2Tel2Title,
            contact2Tel3Title, contact3Tel1Title, contact3Tel2Title, contact3Tel3Title,
            contact1Tel1Text, contact1Tel2Text, contact1Tel3Text, contact2Tel1Text,
            contact2Tel2Text, contact2Tel3Text, contact3Tel1Text, contact3Tel2Text,
            contact3Tel3Text;
    /**
     * Derived in onCreate from smallMargin: padding is twice it and margin is three times it.
     */
    public int padding, margin;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs first so the superclass's setup is done before backButton and rootLayout are used
        // below.
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes back to HandoverMain. FLAG_ACTIVITY_CLEAR_TOP clears any activities above
                // an existing HandoverMain in the task, and finish() closes this screen in either
                // case.
                Intent backIntent = new Intent(context, HandoverMain.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HandoverReservationReview.this.startActivity(backIntent);
                HandoverReservationReview.this.finish();
            }
        });

        // Example: with smallMargin 10, padding is 20 and margin is 30. contentLayout then gets 30
        // left and right and 20 top and bottom, and value rows sized screenWidth - margin * 2 come
        // out 60 narrower than the screen.
        padding = smallMargin * 2;
        margin = smallMargin * 3;

        // The icon bitmap is used here only for sizing: its height after width scaling, plus
        // smallMargin, becomes the title bar height.
        Bitmap icon = ViewUtils.loadBitmap(this, R.drawable.ico_order_information);
        int iconheight = ViewUtils.scaledHeight(icon, ViewUtils.scaleWidth(icon.getWidth()));
        titleText = ViewUtils.createTextView(this, getString(R.string.handover_reservation_information),
                AppConfig.textSize, 0xFF666666, 1);
        titleText.setBackgroundColor(Color.WHITE);
        // Id 7701 is the anchor of scrollView's BELOW rule, so changing it means changing
        // scrollParams as well.
        titleText.setId(7701);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, iconheight + smallMargin);
        // Places the title below the view with id 1004 in rootLayout and centres it horizontally;
        // its width wraps the text.
        titleParams.addRule(RelativeLayout.BELOW, 1004);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(titleText, titleParams);

        contentLayout = new RelativeLayout(this);
        contentLayout.setPadding(margin, padding, margin, padding);
        // Full-size params that make contentLayout fill the width of the scroll view.
        RelativeLayout.LayoutParams childlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.addView(contentLayout, childlayout);
        // The scroll view is screenWidth minus two largeMargins wide and shifted right by one
        // largeMargin, which leaves equal gaps on both sides. It runs from under the title down to
        // the bottom of rootLayout, less smallMargin.
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largeMargin * 2, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, 7701);
        scrollParams.bottomMargin = smallMargin;
        scrollParams.leftMargin = largeMargin;
        rootLayout.addView(scrollView, scrollParams);

        // A non-empty "come_from" means the reservation must be fetched with the session id and
        // shown later in onReservationLoaded. Otherwise the intent already carries the data.
        String come_from = getIntent().getStringExtra("come_from");
        if (!ResourceUtils.isEmpty(come_from))
        {
            // The activity is passed twice: once as the task's context and once as the listener
            // that receives the result.
            new ReservationLoadTask(this, this).execute(ViewUtils.sessionId);
        }
        else
        {
            // "isHandover" defaults to false, so an intent without it is treated as carrying a
            // HandoverReservationObject under "handoverReservation". When it is true, a time
            // string is read from "handoverTimeList" instead.
            if (!getIntent().getBooleanExtra("isHandover", false))
                showReservation(getIntent().<HandoverReservationObject>getParcelableExtra("handoverReservation"));
            else
                showHandoverTime(getIntent().getStringExtra("handoverTimeList"));
        }
    }

    /**
     * Shows the handover-done message in the highlight colour. String.replace substitutes every
     * "%s" in the resource text with handoverTimeStr; for example "Done at %s" with "10:30" gives
     * "Done at 10:30". In the onCreate paths this view is the only one added to contentLayout.
     */
    public final void showHandoverTime(String handoverTimeStr)
    {
        TextView handoverTimeTV = ViewUtils.createTextView(this, getString(R.string.handover_handovereded).replace("%s", handoverTimeStr),
                AppConfig.textSize, 0xFFF25832, 1);
        // Shares id 7748 with the remark box in showReservation.
        handoverTimeTV.setId(7748);
        handoverTimeTV.setGravity(Gravity.CENTER_HORIZONTAL);
        handoverTimeTV.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
        // Width is screenWidth minus two largeMargins, the same as scrollView itself, and is not
        // reduced by contentLayout's padding.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largeMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.BELOW, 1004);
        param.bottomMargin = smallMargin * 2;
        contentLayout.addView(handoverTimeTV, param);
    }

    @Override
    public void onReservationLoaded(ReservationResult reservationResult)
    {
        // isHandover decides which list is read: reservations when false, timeSlots when true.
        // Only the first element is shown. If the chosen list is null or empty, nothing is added
        // and the content area stays blank.
        if (reservationResult.reservations != null && !reservationResult.isHandover && reservationResult.reservations.size() > 0)
            showReservation(reservationResult.reservations.get(0));
        else if (reservationResult.timeSlots != null && reservationResult.isHandover && reservationResult.timeSlots.size() > 0)
            showHandoverTime(reservationResult.timeSlots.get(0));
    }

    @Override
    public void refreshContent()
    {
        // Re-reads only the title from resources; rows already built by showReservation or
        // showHandoverTime keep the text they were created with.
        titleText.setText(getString(R.string.handover_reservation_information));
    }

    /**
     * Adds the reservation to contentLayout in a fixed top-to-bottom order: remark box, date and
     * time, owner type, then the private-owner or company rows, an optional vehicle row, and up to
     * three contact blocks. Each call adds new views and removes none. Every row's BELOW anchor is
     * the id of the nearest earlier row that was actually added, so skipping an optional row moves
     * the next anchor up.
     */
    public final void showReservation(final HandoverReservationObject reservation)
    {
        currentReservation = reservation;
        // Background of the remark box: a square-cornered fill with a 5-pixel border.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFFFEE5E0); //internal color
        gd.setCornerRadius(0);
        gd.setStroke(5, 0xFFFCAF9E); //stroke width and stroke color

        // Stays empty when ViewUtils.remarkUrl is empty, in which case the message is only the
        // label.
        String remarkContent = "";

        if (!ResourceUtils.isEmpty(ViewUtils.remarkUrl))
            remarkContent = ViewUtils.remarkUrl;

        String msg = getString(R.string.handover_reservation_remark_2) + remarkContent;
        SpannableString ss = new SpannableString(msg);
        // Default span whose onClick does nothing, so a span can always be set even when there is
        // no remark link to open.
        ClickableSpan textClickable = new ClickableSpan()
        {
            @Override
            public void onClick(View v)
            {
            }
        };

        // remarkContent is reassigned above, so the anonymous class needs this final copy to
        // capture it.
        final String finalRemarkContent = remarkContent;
        if (!ResourceUtils.isEmpty(remarkContent))
            textClickable = new ClickableSpan()
            {
                @Override
                public void onClick(View v)
                {
                    ViewUtils.openRemark(context, finalRemarkContent);
                }
            };
        // The span runs from the label's length to the end of msg, which covers exactly the
        // appended remark URL. Example: a 12-character label and a 20-character URL give the range
        // 12 to 32. With no URL, both ends are 12 and the range is empty. The label is fetched
        // again with getString, so it must be the same resource used to build msg.
        ss.setSpan(textClickable, getString(R.string.handover_reservation_remark_2).length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same range gets the darker colour, marking the tappable URL part.
        ss.setSpan(new ForegroundColorSpan(0xFF853514), getString(R.string.handover_reservation_remark_2).length(), msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView remark = ViewUtils.createTextView(this, ss,
                AppConfig.textSize, 0xFF853514, 1);

        remark.setBackground(gd);
        // 7748 is the id the date-time title anchors to.
        remark.setId(7748);
        remark.setGravity(Gravity.CENTER);
        remark.setPadding(smallMargin, smallMargin, smallMargin, smallMargin);
        // LinkMovementMethod routes taps on this TextView to the ClickableSpan; without it,
        // onClick never fires.
        remark.setMovementMethod(LinkMovementMethod.getInstance());
        // The remark box is screenWidth minus two smallMargins wide, which differs from the value
        // rows below, which subtract two margins.
        RelativeLayout.LayoutParams pro_param = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - smallMargin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        pro_param.addRule(RelativeLayout.BELOW, 1004);
        pro_param.bottomMargin = smallMargin * 2;
        contentLayout.addView(remark, pro_param);

        dateTimeTitle = ViewUtils.createTextView(this, getString(R.string.handover_reservation_date_time),
                AppConfig.textSize, 0xFFA1A1A1, 1);
        dateTimeTitle.setGravity(Gravity.CENTER_VERTICAL);
        // 7706 is the id that the date-time value below anchors to. The other title rows pass
        // their own anchor ids to createLayoutParams the same way.
        RelativeLayout.LayoutParams datetime_title_param = LayoutUtils.createLayoutParams(dateTimeTitle, 7706, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        datetime_title_param.addRule(RelativeLayout.BELOW, 7748);
        datetime_title_param.topMargin = smallMargin * 2;
        contentLayout.addView(dateTimeTitle, datetime_title_param);

        // Shown as bookDate, two spaces, then timeSlot, all on one line.
        dateTimeText = ViewUtils.createTextView(this, reservation.bookDate + "  " + reservation.timeSlot,
                AppConfig.textSize, 0xFFF25832, 1);
        dateTimeText.setId(7707);
        RelativeLayout.LayoutParams datetime_param =
                new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        datetime_param.addRule(RelativeLayout.BELOW, 7706);
        contentLayout.addView(dateTimeText, datetime_param);

        ownerTypeTitle = ViewUtils.createTextView(this, getString(R.string.handover_property_owner),
                AppConfig.textSize, 0xFFA1A1A1, 1);
        ownerTypeTitle.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams owner_title_param = LayoutUtils.createLayoutParams(ownerTypeTitle, 7704, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        owner_title_param.topMargin = smallMargin * 2;
        // Hangs below the date-time value, id 7707.
        owner_title_param.addRule(RelativeLayout.BELOW, 7707);
        contentLayout.addView(ownerTypeTitle, owner_title_param);

        // Any owner type other than TYPE_PRIVATE is labelled as a company here.
        ownerTypeText = ViewUtils.createTextView(this, getString(reservation.propType == HandoverReservationObject.TYPE_PRIVATE ? R.string.handover_private : R.string.handover_company),
                AppConfig.textSize, 0xFF666666, 0);
        ownerTypeText.setId(7705);
        RelativeLayout.LayoutParams owner_param =
                new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        owner_param.addRule(RelativeLayout.BELOW, 7704);
        contentLayout.addView(ownerTypeText, owner_param);


        // Only private owners get the name and telephone rows. The owner telephone value, id 7711,
        // is what the vehicle row or the first contact block hangs below.
        if (reservation.propType == HandoverReservationObject.TYPE_PRIVATE)
        {
            ownerNameTitle = ViewUtils.createTextView(this, getString(R.string.handover_owners_name),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            ownerNameTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams propname_title_param = LayoutUtils.createLayoutParams(ownerNameTitle, 7708, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            propname_title_param.addRule(RelativeLayout.BELOW, 7705);
            propname_title_param.topMargin = smallMargin * 2;
            contentLayout.addView(ownerNameTitle, propname_title_param);

            ownerNameText = ViewUtils.createTextView(this, reservation.ownerName,
                    AppConfig.textSize, 0xFF686868, 0);
            // The owner telephone title below anchors to this exact id, 779.
            ownerNameText.setId(779);
            RelativeLayout.LayoutParams propname_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            propname_param.addRule(RelativeLayout.BELOW, 7708);
            contentLayout.addView(ownerNameText, propname_param);

            ownerTelTitle = ViewUtils.createTextView(this, getString(R.string.handover_tel_no),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            ownerTelTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams pronum_title_param = LayoutUtils.createLayoutParams(ownerTelTitle, 7710, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pronum_title_param.addRule(RelativeLayout.BELOW, 779);
            pronum_title_param.topMargin = smallMargin * 2;
            contentLayout.addView(ownerTelTitle, pronum_title_param);

            ownerTelText = ViewUtils.createTextView(this, reservation.telNo,
                    AppConfig.textSize, 0xFF686868, 0);
            ownerTelText.setId(7711);
            RelativeLayout.LayoutParams pronum_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            pronum_param.addRule(RelativeLayout.BELOW, 7710);
            contentLayout.addView(ownerTelText, pronum_param);
        }


        // Only company owners get these rows. The company name value, id 7713, serves as the
        // anchor in place of 7711 for owners that are not private.
        if (reservation.propType == HandoverReservationObject.TYPE_COMPANY)
        {
            companyNameTitle = ViewUtils.createTextView(this, getString(R.string.handover_company_reg_name),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            companyNameTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams propcoyname_title_param = LayoutUtils.createLayoutParams(companyNameTitle, 7712, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            propcoyname_title_param.addRule(RelativeLayout.BELOW, 7705);
            propcoyname_title_param.topMargin = smallMargin * 2;
            contentLayout.addView(companyNameTitle, propcoyname_title_param);

            companyNameText = ViewUtils.createTextView(this, reservation.companyName,
                    AppConfig.textSize, 0xFF686868, 0);
            companyNameText.setId(7713);
            RelativeLayout.LayoutParams propcoyname_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            propcoyname_param.addRule(RelativeLayout.BELOW, 7712);
            contentLayout.addView(companyNameText, propcoyname_param);
        }
        // Records whether the vehicle row was added, because the contact blocks anchor to its
        // value id 7715 only in that case.
        boolean hasCarReg = false;
        if (!ResourceUtils.isEmpty(reservation.carRegNo))
        {
            hasCarReg = true;
            carRegTitle = ViewUtils.createTextView(this, getString(R.string.handover_vehicle_licence_no),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            carRegTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams carreg_title_param = LayoutUtils.createLayoutParams(carRegTitle, 7714, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The vehicle title goes below the owner telephone (7711) for private owners and below
            // the company name (7713) for every other type.
            if (reservation.propType == HandoverReservationObject.TYPE_PRIVATE)
                carreg_title_param.addRule(RelativeLayout.BELOW, 7711);
            else
                carreg_title_param.addRule(RelativeLayout.BELOW, 7713);
            carreg_title_param.topMargin = smallMargin * 2;
            contentLayout.addView(carRegTitle, carreg_title_param);

            carRegText = ViewUtils.createTextView(this, reservation.carRegNo,
                    AppConfig.textSize, 0xFF686868, 0);
            carRegText.setId(7715);
            RelativeLayout.LayoutParams carreg_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            carreg_param.addRule(RelativeLayout.BELOW, 7714);
            contentLayout.addView(carRegText, carreg_param);
        }


        // Each contact block is its own nested RelativeLayout. The ids inside it, such as 7716 to
        // 7730 for contact 1, only need to resolve among that block's children. The block's own
        // id, 7743, is what later blocks anchor to.
        if (!ResourceUtils.isEmpty(reservation.contactName1))
        {
            RelativeLayout layout1 = new RelativeLayout(this);
            layout1.setId(7743);
            contact1Header = ViewUtils.createTextView(this, getString(R.string.handover_contact_person_info) + " #1",
                    AppConfig.textSize, 0xFF686868, 1);
            contact1Header.setGravity(Gravity.CENTER_VERTICAL);
            contact1Header.setId(7716);
            RelativeLayout.LayoutParams layout1_param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The header has no BELOW rule, so it sits at the top of the block, centred within the
            // block's wrapped width.
            layout1_param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout1_param1.topMargin = smallMargin * 2;
            layout1.addView(contact1Header, layout1_param1);

            contact1NameTitle = ViewUtils.createTextView(this, getString(R.string.handover_name),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact1NameTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactname_title_param = LayoutUtils.createLayoutParams(contact1NameTitle, 7719, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactname_title_param.addRule(RelativeLayout.BELOW, 7716);
            contactname_title_param.topMargin = smallMargin * 2;
            layout1.addView(contact1NameTitle, contactname_title_param);

            contact1NameText = ViewUtils.createTextView(this, reservation.contactName1,
                    AppConfig.textSize, 0xFF686868, 0);
            contact1NameText.setId(7720);
            RelativeLayout.LayoutParams contactname_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactname_param.addRule(RelativeLayout.BELOW, 7719);
            layout1.addView(contact1NameText, contactname_param);

            // Telephone 1 is added whenever the contact has a name, even if contactNum1Part1 is
            // empty.
            contact1Tel1Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 1",
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact1Tel1Title.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactnum_title_param = LayoutUtils.createLayoutParams(contact1Tel1Title, 7725, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactnum_title_param.addRule(RelativeLayout.BELOW, 7720);
            contactnum_title_param.topMargin = smallMargin * 2;
            layout1.addView(contact1Tel1Title, contactnum_title_param);

            contact1Tel1Text = ViewUtils.createTextView(this, reservation.contactNum1Part1,
                    AppConfig.textSize, 0xFF686868, 0);
            contact1Tel1Text.setId(7726);
            RelativeLayout.LayoutParams contactnum_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactnum_param.addRule(RelativeLayout.BELOW, 7725);
            layout1.addView(contact1Tel1Text, contactnum_param);

            // Telephone 2 and 3 appear only when non-empty. Telephone 3 is placed below 7728, the
            // telephone 2 value, or below the telephone 1 value, 7726, when telephone 2 is absent.
            if (!ResourceUtils.isEmpty(reservation.contactNum1Part2))
            {
                contact1Tel2Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 2",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact1Tel2Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactnum2_title_param = LayoutUtils.createLayoutParams(contact1Tel2Title, 7727, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactnum2_title_param.addRule(RelativeLayout.BELOW, 7726);
                contactnum2_title_param.topMargin = smallMargin * 2;
                layout1.addView(contact1Tel2Title, contactnum2_title_param);

                contact1Tel2Text = ViewUtils.createTextView(this, reservation.contactNum1Part2,
                        AppConfig.textSize, 0xFF686868, 0);
                contact1Tel2Text.setId(7728);
                RelativeLayout.LayoutParams contactnum2_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactnum2_param.addRule(RelativeLayout.BELOW, 7727);
                layout1.addView(contact1Tel2Text, contactnum2_param);
            }
            if (!ResourceUtils.isEmpty(reservation.contactNum1Part3))
            {
                contact1Tel3Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 3",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact1Tel3Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactnum3_title_param = LayoutUtils.createLayoutParams(contact1Tel3Title, 7729, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactnum3_title_param.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum1Part2) ? 7726 : 7728);
                contactnum3_title_param.topMargin = smallMargin * 2;
                layout1.addView(contact1Tel3Title, contactnum3_title_param);

                contact1Tel3Text = ViewUtils.createTextView(this, reservation.contactNum1Part3,
                        AppConfig.textSize, 0xFF686868, 0);
                contact1Tel3Text.setId(7730);
                RelativeLayout.LayoutParams conatctnum3_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                conatctnum3_param.addRule(RelativeLayout.BELOW, 7729);
                layout1.addView(contact1Tel3Text, conatctnum3_param);
            }

            // Example: a private owner with no vehicle number puts this block below 7711. A
            // company owner with a vehicle number puts it below 7715.
            RelativeLayout.LayoutParams layout1_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (hasCarReg)
                layout1_param.addRule(RelativeLayout.BELOW, 7715);
            else
                layout1_param.addRule(RelativeLayout.BELOW, reservation.propType == HandoverReservationObject.TYPE_PRIVATE ? 7711 : 7713);
            layout1_param.topMargin = smallMargin * 2;
            contentLayout.addView(layout1, layout1_param);
        }

        // Checked independently of contact 1, so block 2 can appear while block 1 is absent.
        if (!ResourceUtils.isEmpty(reservation.contactName2))
        {
            RelativeLayout layout2 = new RelativeLayout(this);
            // Id 7744 is the first anchor choice for contact block 3.
            layout2.setId(7744);
            contact2Header = ViewUtils.createTextView(this, getString(R.string.handover_contact_person_info) + " #2",
                    AppConfig.textSize, 0xFF686868, 1);
            contact2Header.setGravity(Gravity.CENTER_VERTICAL);
            contact2Header.setId(7717);
            RelativeLayout.LayoutParams layout2_param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout2_param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout2_param1.topMargin = smallMargin * 2;
            layout2.addView(contact2Header, layout2_param1);

            contact2NameTitle = ViewUtils.createTextView(this, getString(R.string.handover_name),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact2NameTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactperson2_title_param = LayoutUtils.createLayoutParams(contact2NameTitle, 7721, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson2_title_param.addRule(RelativeLayout.BELOW, 7717);
            contactperson2_title_param.topMargin = smallMargin * 2;
            layout2.addView(contact2NameTitle, contactperson2_title_param);

            contact2NameText = ViewUtils.createTextView(this, reservation.contactName2,
                    AppConfig.textSize, 0xFF686868, 0);
            contact2NameText.setId(7722);
            RelativeLayout.LayoutParams contactperson2_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson2_param.addRule(RelativeLayout.BELOW, 7721);
            layout2.addView(contact2NameText, contactperson2_param);

            // Telephone 1 of contact 2 is always added with the block, as for contact 1.
            contact2Tel1Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 1",
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact2Tel1Title.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactperson2num_title_param = LayoutUtils.createLayoutParams(contact2Tel1Title, 7731, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson2num_title_param.addRule(RelativeLayout.BELOW, 7722);
            contactperson2num_title_param.topMargin = smallMargin * 2;
            layout2.addView(contact2Tel1Title, contactperson2num_title_param);

            contact2Tel1Text = ViewUtils.createTextView(this, reservation.contactNum2Part1,
                    AppConfig.textSize, 0xFF686868, 0);
            contact2Tel1Text.setId(7732);
            RelativeLayout.LayoutParams contactperson2_num_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson2_num_param.addRule(RelativeLayout.BELOW, 7731);
            layout2.addView(contact2Tel1Text, contactperson2_num_param);

            // Same optional-telephone rule as contact 1. Telephone 3 is placed under the telephone
            // 2 value id 7734, or the telephone 1 value id 7732.
            if (!ResourceUtils.isEmpty(reservation.contactNum2Part2))
            {
                contact2Tel2Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 2",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact2Tel2Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactperson2num2_title_param = LayoutUtils.createLayoutParams(contact2Tel2Title, 7733, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactperson2num2_title_param.addRule(RelativeLayout.BELOW, 7732);
                contactperson2num2_title_param.topMargin = smallMargin * 2;
                layout2.addView(contact2Tel2Title, contactperson2num2_title_param);

                contact2Tel2Text = ViewUtils.createTextView(this, reservation.contactNum2Part2,
                        AppConfig.textSize, 0xFF686868, 0);
                contact2Tel2Text.setId(7734);
                RelativeLayout.LayoutParams contact2num2_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contact2num2_param.addRule(RelativeLayout.BELOW, 7733);
                layout2.addView(contact2Tel2Text, contact2num2_param);
            }
            if (!ResourceUtils.isEmpty(reservation.contactNum2Part3))
            {
                contact2Tel3Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 3",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact2Tel3Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactperson2num3_title_param = LayoutUtils.createLayoutParams(contact2Tel3Title, 7735, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactperson2num3_title_param.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum2Part2) ? 7732 : 7734);
                contactperson2num3_title_param.topMargin = smallMargin * 2;
                layout2.addView(contact2Tel3Title, contactperson2num3_title_param);

                contact2Tel3Text = ViewUtils.createTextView(this, reservation.contactNum2Part3,
                        AppConfig.textSize, 0xFF686868, 0);
                contact2Tel3Text.setId(7736);
                RelativeLayout.LayoutParams contact2num3_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contact2num3_param.addRule(RelativeLayout.BELOW, 7735);
                layout2.addView(contact2Tel3Text, contact2num3_param);
            }

            RelativeLayout.LayoutParams layout2_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The second contact block is anchored to the first block's id 7743 when that block is
            // present, else to the row the first block would hang below.
            layout2_param.addRule(RelativeLayout.BELOW, !ResourceUtils.isEmpty(reservation.contactName1) ? 7743
                    : hasCarReg ? 7715 : reservation.propType == HandoverReservationObject.TYPE_PRIVATE ? 7711 : 7713);
            layout2_param.topMargin = smallMargin * 2;
            contentLayout.addView(layout2, layout2_param);
        }


        // Contact 3 uses ids 7718, 7723, 7724 and 7737 to 7742 inside its block, and 7745 for the
        // block itself.
        if (!ResourceUtils.isEmpty(reservation.contactName3))
        {
            RelativeLayout layout3 = new RelativeLayout(this);
            layout3.setId(7745);
            contact3Header = ViewUtils.createTextView(this, getString(R.string.handover_contact_person_info) + " #3",
                    AppConfig.textSize, 0xFF686868, 1);
            contact3Header.setGravity(Gravity.CENTER_VERTICAL);
            contact3Header.setId(7718);
            RelativeLayout.LayoutParams layout3_param1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout3_param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layout3_param1.topMargin = smallMargin * 2;
            layout3.addView(contact3Header, layout3_param1);

            contact3NameTitle = ViewUtils.createTextView(this, getString(R.string.handover_name),
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact3NameTitle.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactperson3_title_param = LayoutUtils.createLayoutParams(contact3NameTitle, 7723, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson3_title_param.addRule(RelativeLayout.BELOW, 7718);
            contactperson3_title_param.topMargin = smallMargin * 2;
            layout3.addView(contact3NameTitle, contactperson3_title_param);

            contact3NameText = ViewUtils.createTextView(this, reservation.contactName3,
                    AppConfig.textSize, 0xFF686868, 0);
            contact3NameText.setId(7724);
            RelativeLayout.LayoutParams contactperson3_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson3_param.addRule(RelativeLayout.BELOW, 7723);
            layout3.addView(contact3NameText, contactperson3_param);

            // Telephone 1 is always added with the block, whatever contactNum3Part1 holds.
            contact3Tel1Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 1",
                    AppConfig.textSize, 0xFFA1A1A1, 1);
            contact3Tel1Title.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams contactperson3num_title_param = LayoutUtils.createLayoutParams(contact3Tel1Title, 7737, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson3num_title_param.addRule(RelativeLayout.BELOW, 7724);
            contactperson3num_title_param.topMargin = smallMargin * 2;
            layout3.addView(contact3Tel1Title, contactperson3num_title_param);

            contact3Tel1Text = ViewUtils.createTextView(this, reservation.contactNum3Part1,
                    AppConfig.textSize, 0xFF686868, 0);
            contact3Tel1Text.setId(7738);
            RelativeLayout.LayoutParams contactperson3_num_param =
                    new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            contactperson3_num_param.addRule(RelativeLayout.BELOW, 7737);
            layout3.addView(contact3Tel1Text, contactperson3_num_param);

            // Same optional-telephone rule. Telephone 3 is placed under the telephone 2 value id
            // 7740, or the telephone 1 value id 7738.
            if (!ResourceUtils.isEmpty(reservation.contactNum3Part2))
            {
                contact3Tel2Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 2",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact3Tel2Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactperson3num2_title_param = LayoutUtils.createLayoutParams(contact3Tel2Title, 7739, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactperson3num2_title_param.addRule(RelativeLayout.BELOW, 7738);
                contactperson3num2_title_param.topMargin = smallMargin * 2;
                layout3.addView(contact3Tel2Title, contactperson3num2_title_param);

                contact3Tel2Text = ViewUtils.createTextView(this, reservation.contactNum3Part2,
                        AppConfig.textSize, 0xFF686868, 0);
                contact3Tel2Text.setId(7740);
                RelativeLayout.LayoutParams contact3num2_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contact3num2_param.addRule(RelativeLayout.BELOW, 7739);
                layout3.addView(contact3Tel2Text, contact3num2_param);
            }
            if (!ResourceUtils.isEmpty(reservation.contactNum3Part3))
            {
                contact3Tel3Title = ViewUtils.createTextView(this, getString(R.string.handover_tel_no) + " 3",
                        AppConfig.textSize, 0xFFA1A1A1, 1);
                contact3Tel3Title.setGravity(Gravity.CENTER_VERTICAL);
                RelativeLayout.LayoutParams contactperson3num3_title_param = LayoutUtils.createLayoutParams(contact3Tel3Title, 7741, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contactperson3num3_title_param.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum3Part2) ? 7738 : 7740);
                contactperson3num3_title_param.topMargin = smallMargin * 2;
                layout3.addView(contact3Tel3Title, contactperson3num3_title_param);

                contact3Tel3Text = ViewUtils.createTextView(this, reservation.contactNum3Part3,
                        AppConfig.textSize, 0xFF686868, 0);
                contact3Tel3Text.setId(7742);
                RelativeLayout.LayoutParams contact3num3_param =
                        new RelativeLayout.LayoutParams(ViewUtils.screenWidth - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                contact3num3_param.addRule(RelativeLayout.BELOW, 7741);
                layout3.addView(contact3Tel3Text, contact3num3_param);
            }

            RelativeLayout.LayoutParams layout3_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Walks back to the nearest row that exists: contact 2 block, then contact 1 block,
            // then the vehicle value, then the owner telephone or company name. Example: contacts
            // 1 and 3 present, contact 2 absent and a vehicle number given gives 7743. A company
            // owner with no vehicle number and no contacts 1 or 2 gives 7713.
            layout3_param.addRule(RelativeLayout.BELOW, !ResourceUtils.isEmpty(reservation.contactName2) ? 7744
                    : !ResourceUtils.isEmpty(reservation.contactName1) ? 7743
                    : hasCarReg ? 7715 : reservation.propType == HandoverReservationObject.TYPE_PRIVATE ? 7711 : 7713);
            layout3_param.topMargin = smallMargin * 2;
            // This is the last row added, so it ends the content that the scroll view scrolls
            // through.
            contentLayout.addView(layout3, layout3_param);
        }
    }
}
