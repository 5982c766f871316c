/*
 * Collects a handover reservation for one slot and submits it; the slot id, date, time, date code
 * and car-park flag arrive as intent extras. onCreate reads those extras and builds the whole view
 * tree in code: a title, a submit button pinned to the bottom, and between them a scroll view with
 * the chosen date and time, an owner section that switches between private and company, the
 * contact #1 fields, a list of extra contact persons, and a remark with a link. Extra contacts are
 * kept in contactPersons, and refreshContacts rebuilds their rows and the add button from that
 * list. The add button opens a contact popup only after validateForm accepts contact #1. On submit
 * the owner fields are checked first, then validateForm, and then a new HandoverReservationObject
 * is filled from the fields and sent with SubmitReservationTask. Many views are linked by fixed
 * ids in RelativeLayout rules, so an id and every rule that names it must change together.
 */
package com.syralio.takeEasy.handover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;

import java.util.ArrayList;
import java.util.regex.Pattern;

import unnamed.ContactPopup;
import unnamed.ContactPopupOkListener;
import unnamed.CompanyRadioListener;
import unnamed.DefaultClickSpan;
import unnamed.AppConfig;
import unnamed.LayoutUtils;
import unnamed.OwnersNameWatcher;
import unnamed.PrivateRadioListener;
import unnamed.ResourceUtils;
import unnamed.SubmitReservationTask;
import unnamed.TelWatcher;
import unnamed.UrlSpan;
import unnamed.ViewUtils;

/**
 * The views, bitmaps and state are public fields because helper objects get this instance and work
 * on it: the radio listeners, the text watchers, ContactPopup and SubmitReservationTask.
 */
public class HandoverReservationDetail extends Base{

    public RelativeLayout scrollContent;
    public ScrollView scrollView;

    /**
     * Id of the title view. The scroll view is laid out BELOW this id, so it must stay unique
     * within rootLayout.
     */
    private static final int TITLE_ID = 9300;

    public GradientDrawable borderDrawable;
    /**
     * Pixel height of every single-line input and of the contact #1 labels, set in onCreate to
     * toPx(35). refreshContacts also sizes the add button with it, so onCreate must set it before
     * the first refreshContacts call.
     */
    public int fieldHeight;
    /**
     * Four times smallMargin, set in onCreate. It is the horizontal padding of headers and
     * sections, and it is copied into each contact popup.
     */
    public int sideMargin;
    /**
     * Its id (9301) is used by the scroll view's ABOVE rule, which keeps the button fixed below
     * the scrolling content.
     */
    public TextView submitButton;
    /**
     * Screen width minus one smallMargin on each side. It is the width of the scroll view, of each
     * section inside it, and of the contact popup.
     */
    public int contentWidth;

    // a) reservation info
    public TextView propertyOwnerLabel, privateLabel, companyLabel, ownersNameLabel, telLabel, companyRegNameLabel, vehicleLicenceLabel, remarkView;
    /**
     * ownersNameInput and telInput belong to a private owner and companyRegNameInput to a company
     * owner; updateOwnerType enables one group and disables the other. vehicleLicenceInput is
     * created only when hasCarPark is true and stays null otherwise.
     */
    public EditText ownersNameInput, telInput, companyRegNameInput, vehicleLicenceInput;
    /**
     * Submit and validation decide the owner type from the radios' selected state, not from their
     * bitmaps. privateRadio starts selected.
     */
    public ImageView privateRadio, companyRadio;
    public Bitmap radioOnBitmap, radioOffBitmap;
    /**
     * Scaled height of the select-date icon. It only serves as a height reference: section headers
     * here and in the popup are this height plus smallMargin.
     */
    public int selectDateIconHeight;
    // b) contact info
    public TextView infoLabel, nameLabel, tel1Label, tel2Label, tel3Label;
    /**
     * Contact #1 fields. The name is required, tel 1 must be 8 digits starting with 4 to 9, and
     * tel 2 and tel 3 are optional but are checked by LayoutUtils.isValidPhone when filled.
     */
    public EditText nameInput, tel1Input, tel2Input, tel3Input;
    // c) contact person list
    public RelativeLayout contactListLayout, contactInfoLayout;

    // intent extras
    public boolean hasCarPark;
    /**
     * Copied from the intent in onCreate. A missing string extra gives null, and hasCarPark
     * defaults to false when its extra is absent.
     */
    public String reservationDate, reservationTime, reservationDateCode, slotId;

    /**
     * Loaded by refreshContacts on its first call and reused on every later rebuild, so deleting a
     * contact does not decode the icons again.
     */
    public Bitmap deleteIcon, visitorListIcon;

    /**
     * Non-null while a contact popup is shown. The back button tests this to close the popup
     * rather than finish the screen.
     */
    public ContactPopup contactPopup;

    /**
     * Contacts added beyond contact #1. refreshContacts draws one row per entry and disables the
     * add button when there are exactly two. On submit, entry 0 becomes contact 2 and entry 1
     * becomes contact 3 of the reservation object.
     */
    public ArrayList<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
    /**
     * Replaced by a new object on each submit that passes validation, so values from an earlier
     * attempt do not carry over.
     */
    public HandoverReservationObject reservationObject = new HandoverReservationObject();

    /**
     * One extra contact: a name and three phone parts. The row shows part1 as is and adds part2
     * and part3 only when they are non-empty.
     */
    public static class ContactPerson {
        public String name;
        public String part1, part2, part3;
    }

    /**
     * Re-applies the optional hint to tel 2 and tel 3, and to the vehicle licence field only when
     * hasCarPark is true, because vehicleLicenceInput is never created otherwise. Clearing focus
     * from the scroll view afterwards leaves no field focused.
     */
    @Override
    public void refreshContent() {
        if(hasCarPark) {
            vehicleLicenceInput.setHint(R.string.optional);
        }
        tel2Input.setHint(R.string.optional);
        tel3Input.setHint(R.string.optional);
        scrollView.clearFocus();
    }

    /**
     * Order matters here. The extras are read before any view is built, because hasCarPark decides
     * whether the vehicle field exists and the date and time fill the summary line. The submit
     * button's id is set before the scroll view's ABOVE rule reads it. fieldHeight, sideMargin and
     * contentWidth are set, and contactListLayout is created, before refreshContacts runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // back button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a popup is shown, a back press only tears it down: it clears the popup's
                // children, detaches it from rootLayout and drops the reference, so the next press
                // finishes the screen. With no popup, back finishes at once.
                if (contactPopup != null && contactPopup.popupLayout != null) {
                    contactPopup.popupLayout.removeAllViews();
                    rootLayout.removeView(contactPopup.popupLayout);
                    contactPopup = null;
                    return;
                } else
                    finish();
            }
        });

        // summary info
        slotId = getIntent().getStringExtra("slotId");
        // These intent keys must match what the starting screen puts in. slotId, date, time and
        // date code pass unchanged into the reservation object on submit.
        reservationDate = getIntent().getStringExtra("reservationDate");
        reservationTime = getIntent().getStringExtra("reservationTime");
        reservationDateCode = getIntent().getStringExtra("reservationDateCode");
        hasCarPark = getIntent().getBooleanExtra("hasCarPark", false);

        // create view border
        borderDrawable = new GradientDrawable();
        borderDrawable.setColor(Color.WHITE);
        borderDrawable.setCornerRadius(0);
        borderDrawable.setStroke(2, 0xffa4a4a4);

        // create header
        TextView titleView = ViewUtils.createTextView(this,  getString(R.string.handover_reservation), AppConfig.normalTextSize, 0xff666666, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setBackgroundColor(Color.WHITE);
        // The scroll view is placed BELOW TITLE_ID, so this id must be set before the scroll
        // view's rules are used in layout.
        titleView.setId(TITLE_ID);
        // The width leaves smallMargin on each side, and leftMargin equal to smallMargin centres
        // the title. For example, a 1080 px screen with smallMargin 10 gives a width of 1060.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - smallMargin * 2, minButtonHeight);
        titleParams.addRule(RelativeLayout.BELOW, 1004);
        titleParams.topMargin = smallMargin; titleParams.leftMargin = smallMargin;
        rootLayout.addView(titleView, titleParams);

        // submit button
        submitButton = ViewUtils.createTextView(this, getString(R.string.submit), AppConfig.largeTextSize, Color.WHITE, Typeface.BOLD);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setBackgroundResource(R.drawable.round_border_btn);
        // 9301 is read through submitButton.getId() in the scroll view's ABOVE rule below.
        submitButton.setId(9301);
        submitButton.setPadding(0,0,0,0);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the input to highlight when the click ends. It becomes the first owner
                // field that failed, or null when validateForm has already shown its own error or
                // when neither radio is selected.
                EditText focusInput;
                // This first pass clears the error highlight (third argument false) from each
                // field this click may flag, so an earlier error does not remain. For a private
                // owner it clears owner name and tel; for a company, company name. Then it clears
                // the four contact #1 inputs.
                if(privateRadio.isSelected()) {
                    ViewUtils.highlightInput(ownersNameInput, null, false);
                    focusInput = telInput;
                } else focusInput = companyRegNameInput;
                ViewUtils.highlightInput(focusInput, null, false);

                ViewUtils.highlightInput(nameInput, null, false);
                ViewUtils.highlightInput(tel1Input, null, false);
                ViewUtils.highlightInput(tel2Input, null, false);
                ViewUtils.highlightInput(tel3Input, null, false);

                // The checks run in order and stop at the first failure: private owner name empty;
                // private tel empty or rejected by isValidPhone; company name empty; then contact
                // #1 through validateForm. Each owner failure shows a message and scrolls to that
                // field's label.
                boolean isValid = false;
                if(privateRadio.isSelected() || companyRadio.isSelected()) {
                    if (privateRadio.isSelected() && LayoutUtils.isEmpty(ownersNameInput)) {
                        StringBuilder builder = new StringBuilder();
                        // Java evaluates the argument before append runs, so appendStringRes first
                        // writes the please-input text into builder. Its boolean result then
                        // chooses the separator (a space when true, nothing when false), and the
                        // field name follows it.
                        showMessage(builder.append(!LayoutUtils.appendStringRes(HandoverReservationDetail.this, R.string.please_input, builder) ? "" : " ").append(getString(R.string.handover_owners_name)).toString());
                        scrollView.scrollTo(0, ownersNameLabel.getTop());
                        focusInput = ownersNameInput;
                    } else if (privateRadio.isSelected() && (LayoutUtils.isEmpty(telInput) || !LayoutUtils.isValidPhone(telInput))) {
                        StringBuilder builder = new StringBuilder();
                        // Same pattern with the word valid added after the separator. The space
                        // between valid and the tel label is added only when
                        // ViewUtils.usesWordSpacing() returns true.
                        showMessage(builder.append(LayoutUtils.appendStringRes(HandoverReservationDetail.this, R.string.please_input, builder) ? " " : "").append(getString(R.string.valid)).append(!ViewUtils.usesWordSpacing() ? "" : " ").append(getString(R.string.handover_tel_no)).toString());
                        scrollView.scrollTo(0, telLabel.getTop());
                        focusInput = telInput;
                    } else if (companyRadio.isSelected() && LayoutUtils.isEmpty(companyRegNameInput)) {
                        StringBuilder builder = new StringBuilder();
                        showMessage(builder.append(!LayoutUtils.appendStringRes(HandoverReservationDetail.this, R.string.please_input, builder) ? "" : " ").append(getString(R.string.handover_company_reg_name)).toString());
                        scrollView.scrollTo(0, companyRegNameLabel.getTop());
                        focusInput = companyRegNameInput;
                    } else if(validateForm()) {
                        isValid = true;
                    } else focusInput = null;
                } else focusInput = null;

                // open API
                if (isValid) {
                    // prepare object
                    int typeId = privateRadio.isSelected() ? HandoverReservationObject.TYPE_PRIVATE : HandoverReservationObject.TYPE_COMPANY;
                    // A new object is built on each valid submit. Fields that do not apply, such
                    // as companyName for a private owner, keep whatever the new object starts
                    // with.
                    reservationObject = new HandoverReservationObject();
                    reservationObject.slotId = slotId;
                    reservationObject.bookingType = typeId;
                    // Owner name and tel are filled only for a private owner and company name only
                    // for a company owner; each submit starts from an empty object, so fields of the
                    // other type stay empty.
                    if(privateRadio.isSelected()) {
                        reservationObject.ownerName = ownersNameInput.getText().toString();
                        reservationObject.telNo = telInput.getText().toString();
                    }
                    if(companyRadio.isSelected())
                        reservationObject.companyName = companyRegNameInput.getText().toString();

                    // The vehicle number is read only when the field exists; with no car park,
                    // carRegNo keeps its initial value.
                    if (hasCarPark) {
                        reservationObject.carRegNo = vehicleLicenceInput.getText().toString();
                    }

                    // Date, date code and time are taken straight from the intent extras, not from
                    // any view.
                    reservationObject.bookDate = reservationDate;
                    reservationObject.dateCode = reservationDateCode;
                    reservationObject.timeSlot = reservationTime;

                    // contact #1
                    reservationObject.contactName1 = nameInput.getText().toString();
                    // The three phone parts of contact #1 are copied only when the name read from
                    // nameInput is non-empty. validateForm has already rejected an empty nameInput
                    // on this path.
                    if (!ResourceUtils.isEmpty(reservationObject.contactName1)) {
                        reservationObject.contactNum1Part1 = tel1Input.getText().toString();
                        reservationObject.contactNum1Part2 = tel2Input.getText().toString();
                        reservationObject.contactNum1Part3 = tel3Input.getText().toString();
                    }

                    // contact person info
                    if (contactPersons.size() > 0) {
                        // 1st
                        if(contactPersons.size() >= 1) {
                            // List position 0 fills contact 2 and position 1 fills contact 3, so
                            // at most two extra contacts reach the object. With one entry, the
                            // contact 3 fields keep their initial values. The filled object is
                            // then passed to SubmitReservationTask together with
                            // ViewUtils.sessionId.
                            reservationObject.contactName2 = contactPersons.get(0).name;
                            reservationObject.contactNum2Part1 = contactPersons.get(0).part1;
                            reservationObject.contactNum2Part2 = contactPersons.get(0).part2;
                            reservationObject.contactNum2Part3 = contactPersons.get(0).part3;
                        }
                        // 2nd
                        if(contactPersons.size() >= 2) {
                            reservationObject.contactName3 = contactPersons.get(1).name;
                            reservationObject.contactNum3Part1 = contactPersons.get(1).part1;
                            reservationObject.contactNum3Part2 = contactPersons.get(1).part2;
                            reservationObject.contactNum3Part3 = contactPersons.get(1).part3;
                        }
                    }
                    // execute API
                    new SubmitReservationTask(HandoverReservationDetail.this, reservationObject).execute(new String[]{ViewUtils.sessionId});
                } else if (focusInput != null) ViewUtils.highlightInput(focusInput, null, true);
            }
        });
        // Width is the screen width minus four largeMargins, with a left margin of two
        // largeMargins, and the button sits at the parent bottom with a 2 × smallMargin gap. For
        // example, a 1080 px screen with largeMargin 20 gives a 1000 px button starting at x = 40.
        RelativeLayout.LayoutParams submitLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largeMargin * 4, minButtonHeight);
        submitLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        submitLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        submitLayout.leftMargin = largeMargin * 2; submitLayout.bottomMargin = smallMargin * 2;
        rootLayout.addView(submitButton, submitLayout);

        // For example, a 1080 px screen with smallMargin 10 gives contentWidth 1060. Every section
        // inside the scroll view uses this width.
        contentWidth = ViewUtils.screenWidth - smallMargin * 2;

        // scrollable content
        scrollContent = new RelativeLayout(this);
        // scrollContent fills the ScrollView. The ScrollView sits BELOW the title and ABOVE the
        // submit button, so only the form scrolls while the title and button stay in place.
        scrollContent.setBackgroundColor(0xffebe4de);
        RelativeLayout.LayoutParams scrollContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView = new ScrollView(this);
        scrollView.addView(scrollContent, scrollContentParams);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollViewParams.addRule(RelativeLayout.BELOW, TITLE_ID);
        scrollViewParams.addRule(RelativeLayout.ABOVE, submitButton.getId());
        scrollViewParams.topMargin = smallMargin; scrollViewParams.bottomMargin = smallMargin; scrollViewParams.leftMargin = smallMargin;
        rootLayout.addView(scrollView, scrollViewParams);

        // init icon and bitmap
        Bitmap selectDateIcon = ViewUtils.loadBitmap(this, R.drawable.ico_select_date);
        // selectDateIcon is decoded only to read its height. The two radio bitmaps are swapped by
        // updateOwnerType to show which owner type is on.
        Bitmap remarkIcon1 = ResourceUtils.decodeBitmap(this, R.drawable.ico_reservation_remark_1);
        Bitmap remarkIcon2 = ResourceUtils.decodeBitmap(this, R.drawable.ico_reservation_remark_2);
        radioOffBitmap = ResourceUtils.decodeBitmap(this, R.drawable.radio_btn_1);
        radioOnBitmap = ResourceUtils.decodeBitmap(this, R.drawable.radio_btn_2);
        selectDateIconHeight = ViewUtils.scaleHeight((float) selectDateIcon.getHeight());

        // The radio size comes from the off bitmap: its width is scaled, and the height comes from
        // ViewUtils.scaledHeight for that bitmap and width. Both radios use this size.
        int radioBtnWidth = ViewUtils.scaleWidth(radioOffBitmap.getWidth()); int radioBtnHeight = ViewUtils.scaledHeight(radioOffBitmap, radioBtnWidth);
        sideMargin = smallMargin * 4;
        // 35 converted to pixels by toPx. The contact popup uses the same value for its own field
        // height.
        fieldHeight = toPx(35);

        // remark icon size
        int iconWidth = ViewUtils.scaleWidth(remarkIcon1.getWidth()); int iconHeight = ViewUtils.scaledHeight(remarkIcon1, iconWidth);

        // The summary block is a label plus one line with reservationDate and reservationTime
        // joined by two spaces. A missing extra appears as the text null, from Java string
        // concatenation.
        TextView timeSlotLabel = ViewUtils.createTextView(this, getString(R.string.handover_reservation_date_time), AppConfig.normalTextSize, 0xff686868, Typeface.BOLD);
        timeSlotLabel.setBackgroundColor(Color.WHITE);
        timeSlotLabel.setGravity(Gravity.CENTER_VERTICAL);
        timeSlotLabel.setId(View.generateViewId());  timeSlotLabel.setPadding(sideMargin, 0, sideMargin, 0);
        RelativeLayout.LayoutParams timeSlotLabelParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        scrollContent.addView(timeSlotLabel, timeSlotLabelParams);

        TextView timeSlotInput = ViewUtils.createTextView(this, reservationDate + "  " + reservationTime, AppConfig.normalTextSize, 0xfff25832, Typeface.BOLD);
        timeSlotInput.setBackgroundColor(Color.WHITE);
        timeSlotInput.setId(View.generateViewId());  timeSlotInput.setPadding(sideMargin, 0, sideMargin, 0);
        RelativeLayout.LayoutParams timeSlotInputParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeSlotInputParams.addRule(RelativeLayout.BELOW, timeSlotLabel.getId());
        scrollContent.addView(timeSlotInput, timeSlotInputParams);

        // info header
        TextView reservationInfoHeaderView = ViewUtils.createTextView(this, getString(R.string.handover_contact_info), AppConfig.normalTextSize, 0xffe77661, Typeface.BOLD);
        // The header height is selectDateIconHeight + smallMargin, and the text stays on one line,
        // cut with an ellipsis at the end. Id 9380 is not referred to by any rule in this file.
        reservationInfoHeaderView.setBackgroundColor(Color.WHITE);
        reservationInfoHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        reservationInfoHeaderView.setPadding(sideMargin, 0, sideMargin, 0);
        reservationInfoHeaderView.setSingleLine();
        reservationInfoHeaderView.setEllipsize(TextUtils.TruncateAt.END);
        reservationInfoHeaderView.setId(9380);
        RelativeLayout.LayoutParams reservationInfoHeaderLayout = new RelativeLayout.LayoutParams(contentWidth, selectDateIconHeight + smallMargin);
        reservationInfoHeaderLayout.addRule(RelativeLayout.BELOW, timeSlotInput.getId());
        scrollContent.addView(reservationInfoHeaderView, reservationInfoHeaderLayout);

        // Container of the owner section. The contact person header is placed BELOW its id 9378,
        // so the contact sections move down when this section grows (for example, with the vehicle
        // field present).
        RelativeLayout reservationInfoLayout = new RelativeLayout(this);
        reservationInfoLayout.setId(9378);
        reservationInfoLayout.setBackgroundColor(Color.WHITE);
        reservationInfoLayout.setPadding(sideMargin + largeMargin, 0, sideMargin + largeMargin, sideMargin);
        RelativeLayout.LayoutParams reservationInfoLayoutParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reservationInfoLayoutParams.addRule(RelativeLayout.BELOW, reservationInfoHeaderView.getId());
        scrollContent.addView(reservationInfoLayout, reservationInfoLayoutParams);

        RelativeLayout.LayoutParams titleLabelLayout, labelLayout, inputLayout;

        // property owner
        propertyOwnerLabel = ViewUtils.createTextView(this, getString(R.string.handover_property_owner), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        propertyOwnerLabel.setGravity(Gravity.CENTER_VERTICAL);
        // The radios and labels below use 9306 as the anchor for their BELOW rules, which is the
        // id passed here for the property-owner label.
        titleLabelLayout = LayoutUtils.createLayoutParams(propertyOwnerLabel, 9306, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reservationInfoLayout.addView(propertyOwnerLabel, titleLabelLayout);

        // owner - private
        privateRadio = new ImageView(this);
        // The starting state (private on and selected, company off, company name disabled at the
        // company input) must match what updateOwnerType sets for TYPE_PRIVATE. Otherwise submit
        // would read a selection the screen does not show.
        privateRadio.setImageBitmap(radioOnBitmap);
        privateRadio.setId(9304);
        privateRadio.setSelected(true);
        privateRadio.setOnClickListener(new PrivateRadioListener(this));
        inputLayout = new RelativeLayout.LayoutParams(radioBtnWidth, radioBtnHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9306);
        inputLayout.topMargin = smallMargin;
        reservationInfoLayout.addView(privateRadio, inputLayout);

        privateLabel = ViewUtils.createTextView(this, getString(R.string.handover_private), AppConfig.normalTextSize, Color.BLACK, Typeface.NORMAL);
        privateLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Row order is: private radio (9304), private label (9302), a sideMargin gap, company
        // radio (9305), company label (9303). Each item is anchored RIGHT_OF the id before it, so
        // changing one of these ids breaks the row.
        labelLayout = LayoutUtils.createLayoutParams(privateLabel, 9302, RelativeLayout.LayoutParams.WRAP_CONTENT, radioBtnHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9306);
        labelLayout.addRule(RelativeLayout.RIGHT_OF, 9304);
        labelLayout.topMargin = smallMargin; labelLayout.leftMargin = smallMargin;
        reservationInfoLayout.addView(privateLabel, labelLayout);

        // owner - company
        companyRadio = new ImageView(this);
        companyRadio.setImageBitmap(radioOffBitmap);
        companyRadio.setId(9305);
        companyRadio.setSelected(false);
        companyRadio.setOnClickListener(new CompanyRadioListener(this));
        inputLayout = new RelativeLayout.LayoutParams(radioBtnWidth, radioBtnHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9306);
        inputLayout.addRule(RelativeLayout.RIGHT_OF, 9302);
        inputLayout.leftMargin = sideMargin;
        inputLayout.topMargin = smallMargin;
        reservationInfoLayout.addView(companyRadio, inputLayout);

        companyLabel = ViewUtils.createTextView(this, getString(R.string.handover_company), AppConfig.normalTextSize, Color.BLACK, Typeface.NORMAL);
        companyLabel.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout = LayoutUtils.createLayoutParams(companyLabel, 9303, RelativeLayout.LayoutParams.WRAP_CONTENT, radioBtnHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9306);
        labelLayout.addRule(RelativeLayout.RIGHT_OF, 9305);
        labelLayout.topMargin = smallMargin; labelLayout.leftMargin = smallMargin;
        reservationInfoLayout.addView(companyLabel, labelLayout);

        // input 1
        ownersNameLabel = ViewUtils.createTextView(this, getString(R.string.handover_owners_name), AppConfig.normalTextSize, 0xff666666, Typeface.NORMAL);
        ownersNameLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Placed below privateRadio (9304), so the input fields start under the radio row.
        labelLayout = LayoutUtils.createLayoutParams(ownersNameLabel, 9307, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.addRule(RelativeLayout.BELOW, 9304);
        labelLayout.topMargin = smallMargin * 2;
        reservationInfoLayout.addView(ownersNameLabel, labelLayout);

        ownersNameInput = ViewUtils.createEditText(this, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        ownersNameInput.setId(9311);  ownersNameInput.setBackgroundColor(Color.WHITE); ownersNameInput.setTypeface(null, Typeface.NORMAL);
        ownersNameInput.setInputType(InputType.TYPE_CLASS_TEXT);  ownersNameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ownersNameInput.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  ownersNameInput.setBackgroundResource(R.drawable.edit_border);
        // IME next chain: owner name goes to tel (9312), tel goes to 9314 (the vehicle field), the
        // vehicle field goes to contact name (9352), and contact name goes to tel 1 (9354). The
        // vehicle field, and so id 9314, exists only when hasCarPark is true.
        ownersNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);  ownersNameInput.setNextFocusForwardId(9312);
        // Owner name is limited to 30 characters. OwnersNameWatcher gets this activity and reacts
        // to each text change.
        ownersNameInput.setHintTextColor(Color.LTGRAY); ownersNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        ownersNameInput.addTextChangedListener(new OwnersNameWatcher(this));
        // Every input is screenWidth − 2 × sideMargin wide and fieldHeight tall. For example, a
        // 1080 px screen with sideMargin 40 gives inputs 1000 px wide.
        RelativeLayout.LayoutParams ownersNameInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        ownersNameInputLayout.addRule(RelativeLayout.BELOW, 9307);
        ownersNameInputLayout.topMargin = smallMargin;
        reservationInfoLayout.addView(ownersNameInput, ownersNameInputLayout);

        // input 2
        telLabel = ViewUtils.createTextView(this, getString(R.string.handover_tel_no), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        telLabel.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout = LayoutUtils.createLayoutParams(telLabel, 9308, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.addRule(RelativeLayout.BELOW, 9311);
        labelLayout.topMargin = smallMargin * 2;
        reservationInfoLayout.addView(telLabel, labelLayout);

        telInput = ViewUtils.createEditText(this,  null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        telInput.setId(9312);  telInput.setBackgroundColor(Color.WHITE); telInput.setTypeface(null, Typeface.NORMAL);
        // Numeric keypad and at most 8 characters. Submit also rejects a tel that
        // LayoutUtils.isValidPhone does not accept.
        telInput.setInputType(InputType.TYPE_CLASS_NUMBER);  telInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        telInput.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  telInput.setBackgroundResource(R.drawable.edit_border);
        telInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);  telInput.setNextFocusForwardId(9314);
        telInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        telInput.addTextChangedListener(new TelWatcher(this));
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9308);
        inputLayout.topMargin = smallMargin;
        reservationInfoLayout.addView(telInput, inputLayout);

        // input 3
        companyRegNameLabel = ViewUtils.createTextView(this, getString(R.string.handover_company_reg_name), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        companyRegNameLabel.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout = LayoutUtils.createLayoutParams(companyRegNameLabel, 9309, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.addRule(RelativeLayout.BELOW, 9312);
        labelLayout.topMargin = smallMargin * 2;
        reservationInfoLayout.addView(companyRegNameLabel, labelLayout);

        companyRegNameInput = ViewUtils.createEditText(this,  null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        companyRegNameInput.setId(9313);  companyRegNameInput.setBackgroundColor(Color.WHITE); companyRegNameInput.setTypeface(null, Typeface.NORMAL);
        companyRegNameInput.setInputType(InputType.TYPE_CLASS_TEXT);  companyRegNameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        companyRegNameInput.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  companyRegNameInput.setBackgroundResource(R.drawable.edit_border);
        // Starts disabled to match the private selection. The colour call replaces the border
        // resource set just before, which is the same look updateOwnerType gives a disabled field.
        companyRegNameInput.setBackgroundColor(Color.LTGRAY);  companyRegNameInput.setEnabled(false);
        companyRegNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);  companyRegNameInput.setNextFocusForwardId(9314);
        // A company registration name may be up to 100 characters, more than the owner name's 30.
        companyRegNameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9309);
        inputLayout.topMargin = smallMargin;
        reservationInfoLayout.addView(companyRegNameInput, inputLayout);

        // input 4
        if (hasCarPark) {
            // Built only for a car park. refreshContent and submit both check hasCarPark before
            // touching vehicleLicenceInput.
            vehicleLicenceLabel = ViewUtils.createTextView(this, getString(R.string.handover_vehicle_licence_no), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
            vehicleLicenceLabel.setGravity(Gravity.CENTER_VERTICAL);
            labelLayout = LayoutUtils.createLayoutParams(vehicleLicenceLabel, 9310, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelLayout.addRule(RelativeLayout.BELOW, 9313);
            labelLayout.topMargin = smallMargin * 2;
            reservationInfoLayout.addView(vehicleLicenceLabel, labelLayout);

            vehicleLicenceInput = ViewUtils.createEditText(this, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
            vehicleLicenceInput.setId(9314);  vehicleLicenceInput.setBackgroundColor(Color.WHITE); vehicleLicenceInput.setTypeface(null, Typeface.NORMAL);
            vehicleLicenceInput.setInputType(InputType.TYPE_CLASS_TEXT);  vehicleLicenceInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            vehicleLicenceInput.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  vehicleLicenceInput.setBackgroundResource(R.drawable.edit_border);
            vehicleLicenceInput.setHintTextColor(Color.LTGRAY); vehicleLicenceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT); vehicleLicenceInput.setNextFocusForwardId(9352);
            vehicleLicenceInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

            RelativeLayout.LayoutParams vehicInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
            vehicInputLayout.addRule(RelativeLayout.BELOW, 9310);
            reservationInfoLayout.addView(vehicleLicenceInput, vehicInputLayout);
        }

        // info header
        TextView reservationNameHeader = ViewUtils.createTextView(this, getString(R.string.handover_contact_person_info), AppConfig.normalTextSize, 0xffe77661, Typeface.BOLD);
        // The contact person header sits 2 × smallMargin below the owner section and has the same
        // height rule as the first header.
        reservationNameHeader.setBackgroundColor(Color.WHITE);
        reservationNameHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        reservationNameHeader.setPadding(sideMargin, 0, sideMargin, 0);
        reservationNameHeader.setSingleLine();
        reservationNameHeader.setEllipsize(TextUtils.TruncateAt.END);
        reservationNameHeader.setId(9381);
        RelativeLayout.LayoutParams reservationNameHeaderLayout = new RelativeLayout.LayoutParams(contentWidth, selectDateIconHeight + smallMargin);
        reservationNameHeaderLayout.addRule(RelativeLayout.BELOW, reservationInfoLayout.getId());
        reservationNameHeaderLayout.topMargin = smallMargin * 2;
        scrollContent.addView(reservationNameHeader, reservationNameHeaderLayout);

        // Container for contact #1 (id 9379). Every contact #1 error in validateForm scrolls to
        // its top, and contactListLayout is laid out BELOW 9379.
        contactInfoLayout = new RelativeLayout(this);
        contactInfoLayout.setBackgroundColor(Color.WHITE);
        contactInfoLayout.setPadding(sideMargin + largeMargin, 0, sideMargin + largeMargin, sideMargin);
        contactInfoLayout.setId(9379);
        RelativeLayout.LayoutParams contactInfoLayoutParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactInfoLayoutParams.addRule(RelativeLayout.BELOW, 9381);
        scrollContent.addView(contactInfoLayout, contactInfoLayoutParams);

        // LayoutUtils.buildString takes the information text resource, a new builder and the
        // suffix " #1" to make the label, the same call pattern used for the tel labels with " 1",
        // " 2" and " 3".
        infoLabel = ViewUtils.createTextView(this, LayoutUtils.buildString(this, R.string.handover_information, new StringBuilder(), " #1"), AppConfig.normalTextSize, 0xff686868, Typeface.BOLD);
        infoLabel.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout = LayoutUtils.createLayoutParams(infoLabel, 9350, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLayout.topMargin = smallMargin;
        contactInfoLayout.addView(infoLabel, labelLayout);

        // Contact labels have a fixed height of fieldHeight instead of wrap-content, so label and
        // input rows are the same height.
        nameLabel = ViewUtils.createTextView(this, getString(R.string.handover_name), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        nameLabel.setGravity(Gravity.CENTER_VERTICAL);
        nameLabel.setId(9351);
        labelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fieldHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9350);
        labelLayout.topMargin = smallMargin * 2;
        contactInfoLayout.addView(nameLabel, labelLayout);

        // Contact name is limited to 30 characters; the IME next action moves focus to tel 1
        // (9354).
        nameInput = ViewUtils.createEditText(this, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        nameInput.setId(9352);
        nameInput.setBackgroundColor(Color.WHITE);  nameInput.setTypeface(null, Typeface.NORMAL);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT);  nameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        nameInput.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  nameInput.setBackgroundResource(R.drawable.edit_border);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);  nameInput.setNextFocusForwardId(9354);
        nameInput.setHintTextColor(Color.LTGRAY);  nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9351);
        contactInfoLayout.addView(nameInput, inputLayout);

        tel1Label = ViewUtils.createTextView(this, LayoutUtils.buildString(this, R.string.handover_tel_no, new StringBuilder(), " 1"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        tel1Label.setGravity(Gravity.CENTER_VERTICAL);
        tel1Label.setId(9353);
        labelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fieldHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9352);
        labelLayout.topMargin = smallMargin * 2;
        contactInfoLayout.addView(tel1Label, labelLayout);

        // Tel 1 allows up to 8 characters. validateForm then requires exactly 8 digits starting
        // with 4 to 9.
        tel1Input = ViewUtils.createEditText(this, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        tel1Input.setId(9354);
        tel1Input.setBackgroundColor(Color.WHITE); tel1Input.setTypeface(null, Typeface.NORMAL);
        tel1Input.setInputType(InputType.TYPE_CLASS_NUMBER);  tel1Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tel1Input.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  tel1Input.setBackgroundResource(R.drawable.edit_border);
        tel1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tel1Input.setHintTextColor(Color.LTGRAY);  tel1Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9353);
        contactInfoLayout.addView(tel1Input, inputLayout);

        tel2Label = ViewUtils.createTextView(this, LayoutUtils.buildString(this, R.string.handover_tel_no, new StringBuilder(), " 2"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        tel2Label.setGravity(Gravity.CENTER_VERTICAL);
        tel2Label.setId(9355);
        labelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fieldHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9354);
        labelLayout.topMargin = smallMargin * 2;
        contactInfoLayout.addView(tel2Label, labelLayout);

        // Tel 2 and tel 3 allow up to 11 characters and are checked only when non-empty.
        tel2Input = ViewUtils.createEditText(this,  null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        tel2Input.setId(9356);  tel2Input.setBackgroundColor(Color.WHITE); tel2Input.setTypeface(null, Typeface.NORMAL);
        tel2Input.setInputType(InputType.TYPE_CLASS_NUMBER);  tel2Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tel2Input.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  tel2Input.setBackgroundResource(R.drawable.edit_border);
        tel2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);  tel2Input.setHintTextColor(Color.LTGRAY);
        tel2Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9355);
        contactInfoLayout.addView(tel2Input, inputLayout);

        tel3Label = ViewUtils.createTextView(this, LayoutUtils.buildString(this, R.string.handover_tel_no, new StringBuilder(), " 3"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
        tel3Label.setGravity(Gravity.CENTER_VERTICAL);
        tel3Label.setId(9357);
        labelLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, fieldHeight);
        labelLayout.addRule(RelativeLayout.BELOW, 9356);
        labelLayout.topMargin = smallMargin * 2;
        contactInfoLayout.addView(tel3Label, labelLayout);

        tel3Input = ViewUtils.createEditText(this,  null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
        tel3Input.setId(9358);  tel3Input.setBackgroundColor(Color.WHITE); tel3Input.setTypeface(null, Typeface.NORMAL);
        tel3Input.setInputType(InputType.TYPE_CLASS_NUMBER);  tel3Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tel3Input.setPadding(smallMargin * 2, 0, smallMargin * 2, 0);  tel3Input.setBackgroundResource(R.drawable.edit_border);
        tel3Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tel3Input.setHintTextColor(Color.LTGRAY);  tel3Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        inputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - sideMargin * 2, fieldHeight);
        inputLayout.addRule(RelativeLayout.BELOW, 9357);
        // The extra bottom margin on the last field gives contactInfoLayout space below tel 3.
        inputLayout.bottomMargin = smallMargin * 3;
        contactInfoLayout.addView(tel3Input, inputLayout);

        // Must exist before refreshContacts runs, because refreshContacts clears it and fills it.
        // It sits smallMargin below contactInfoLayout.
        contactListLayout = new RelativeLayout(context);
        contactListLayout.setId(View.generateViewId());
        contactListLayout.setBackgroundColor(Color.WHITE);
        contactListLayout.setPadding(0, largeMargin, 0, sideMargin);
        RelativeLayout.LayoutParams contactListLayoutParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactListLayoutParams.addRule(RelativeLayout.BELOW, 9379);
        contactListLayoutParams.topMargin = smallMargin;
        scrollContent.addView(contactListLayout, contactListLayoutParams);

        // First build of the contact list. On a new screen contactPersons is empty, so only the
        // add button and the count hint appear.
        refreshContacts();

        // reminder
        RelativeLayout remarkLayout = new RelativeLayout(this);
        // The remark section goes below the contact list, using the list's generated id, so it
        // moves down as rows are added.
        remarkLayout.setBackgroundColor(Color.WHITE);
        remarkLayout.setPadding(sideMargin, 0, sideMargin, sideMargin);
        remarkLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams remarkLayoutParams = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        remarkLayoutParams.addRule(RelativeLayout.BELOW, contactListLayout.getId());
        scrollContent.addView(remarkLayout, remarkLayoutParams);

        ImageView remarkIconImage = new ImageView(this);
        remarkIconImage.setBackgroundColor(Color.WHITE);
        remarkIconImage.setImageBitmap(remarkIcon2);
        remarkIconImage.setId(9385);
        RelativeLayout.LayoutParams remarkIconImageLayoutParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        remarkIconImageLayoutParams.topMargin = largeMargin;
        remarkLayout.addView(remarkIconImage, remarkIconImageLayoutParams);

        // An empty or missing ViewUtils.remarkUrl becomes an empty string, which both builds the
        // text and chooses the span type below.
        String remark2Url = !ResourceUtils.isEmpty(ViewUtils.remarkUrl) ? ViewUtils.remarkUrl : "";
        String remark2UrlText = LayoutUtils.buildString(this, R.string.handover_reservation_remark_2, new StringBuilder(), remark2Url);

        SpannableString remark2SS = new SpannableString(remark2UrlText);
        ClickableSpan defaultSpan = new DefaultClickSpan(this);
        // The click span starts at the length of the plain remark resource and runs to the end of
        // the built text, so it covers only what comes after that remark text. A non-empty URL
        // gets a UrlSpan; otherwise DefaultClickSpan is used.
        remark2SS.setSpan(!ResourceUtils.isEmpty(remark2Url) ? new UrlSpan(this, remark2Url) : defaultSpan, getString(R.string.handover_reservation_remark_2).length(), remark2UrlText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span uses the same range, so the clickable part is coloured like the click
        // span.
        remark2SS.setSpan(new ForegroundColorSpan(0xff853514), getString(R.string.handover_reservation_remark_2).length(), remark2UrlText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remarkView = ViewUtils.createTextView(this, remark2SS, AppConfig.smallTextSize, 0xff853514, Typeface.BOLD);
        remarkView.setGravity(Gravity.TOP | Gravity.LEFT);
        remarkView.setBackgroundColor(Color.WHITE);
        remarkView.setId(9383);
        remarkView.setPadding(smallMargin, 0, smallMargin, smallMargin);
        // Without LinkMovementMethod, a TextView does not pass taps to its ClickableSpans, and the
        // link would not respond.
        remarkView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text width is the screen width minus two smallMargins minus the icon width, and the
        // text sits RIGHT_OF the icon (9385) beside it.
        titleLabelLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - smallMargin * 2 - iconWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLabelLayout.addRule(RelativeLayout.RIGHT_OF, 9385);
        titleLabelLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLabelLayout.topMargin = largeMargin;
        remarkLayout.addView(remarkView, titleLabelLayout);

        // Touching the root layout hides the soft keyboard. Returning false leaves the touch
        // unconsumed, so views and scrolling still receive it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm1 = (InputMethodManager) getActivityContext(HandoverReservationDetail.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both conditions are needed: the keyboard must be taking text, and some view must
                // hold focus, because the window token is read from that focused view.
                if (imm1.isAcceptingText() && ((Activity) context).getWindow().getCurrentFocus() != null)
                    imm1.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });

        // Same keyboard hiding for touches on the scroll content. The only difference from the
        // root listener is the static context helper it calls, and both helpers return
        // detail.context.
        scrollContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm1 = (InputMethodManager) getHostContext(HandoverReservationDetail.this).getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm1.isAcceptingText() && ((Activity) context).getWindow().getCurrentFocus() != null)
                    imm1.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * Rebuilds the whole list area from contactPersons: one row per contact, then the add button,
     * then a count hint. Old views are removed first, so calling it again never duplicates rows.
     * It is called at the end of onCreate's list setup and from each row's delete button.
     */
    public final void refreshContacts() {
        contactListLayout.removeAllViews();

        // The icons are decoded on the first call only and kept in fields for later rebuilds.
        if (deleteIcon == null)
            deleteIcon = ViewUtils.loadBitmap(this, R.drawable.handover_btn_delete_records);
        if (visitorListIcon == null)
            visitorListIcon = ViewUtils.loadBitmap(this, R.drawable.ico_visitor_list);

        RelativeLayout.LayoutParams layout, layout2, layout3, layout4;

        // Row icon sizes are scaled from the bitmap sizes. The name and phone lines are half the
        // visitor icon's height.
        int contactImageWidth = ViewUtils.scaleWidth(deleteIcon.getWidth());
        int contactImageHeight = ViewUtils.scaleHeight((float) deleteIcon.getHeight());

        int visitorListIconWidth = ViewUtils.scaleWidth(visitorListIcon.getWidth());
        int visitorListIconHeight = ViewUtils.scaleHeight((float) visitorListIcon.getHeight());

        int index = 0;
        // Only the first two rows get fixed ids: row 1 is 9359 and row 2 is 9368. The second row
        // and the add button use them as BELOW anchors. A third or later row gets no id and no
        // BELOW rule.
        final int FIRST_CONTACT_ROW_ID = 9359;
        final int SECOND_CONTACT_ROW_ID = 9368;

        for (index = 0; index < contactPersons.size(); index ++) {
            ContactPerson contact = contactPersons.get(index);

            RelativeLayout contactLayout = new RelativeLayout(this);
            if (index == 0)
                contactLayout.setId(FIRST_CONTACT_ROW_ID);
            else if (index == 1)
                contactLayout.setId(SECOND_CONTACT_ROW_ID);

            layout = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Row 1 has no BELOW rule and sits at the top of contactListLayout; row 2 is placed
            // under row 1.
            if(index == 1) layout.addRule(RelativeLayout.BELOW, FIRST_CONTACT_ROW_ID);
            layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            contactListLayout.addView(contactLayout, layout);

            final ImageView deleteImage = new ImageView(this);
            deleteImage.setImageBitmap(deleteIcon);
            deleteImage.setId(View.generateViewId());
            // The captured contact is removed with ArrayList.remove(Object). ContactPerson does
            // not override equals, so this matches by identity and removes exactly this row's
            // entry. The list is rebuilt when the remaining size is two or less.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contactPersons.remove(contact);
                    if(contactPersons.size() <= 2) refreshContacts();
                }
            });
            // The delete icon is centred vertically in the row with a left margin of largeMargin,
            // and the visitor icon is placed to its right.
            layout2 = new RelativeLayout.LayoutParams(contactImageWidth, contactImageHeight);
            layout2.addRule(RelativeLayout.CENTER_VERTICAL);
            layout2.addRule(RelativeLayout.ALIGN_LEFT);
            layout2.leftMargin = largeMargin;
            contactLayout.addView(deleteImage, layout2);

            ImageView visitorListImage = new ImageView(this);
            visitorListImage.setImageBitmap(visitorListIcon);
            visitorListImage.setId(View.generateViewId());
            layout2 = new RelativeLayout.LayoutParams(visitorListIconWidth, visitorListIconHeight);
            layout2.addRule(RelativeLayout.CENTER_VERTICAL);
            layout2.addRule(RelativeLayout.RIGHT_OF, deleteImage.getId());
            contactLayout.addView(visitorListImage, layout2);

            // Name and phones each take half the visitor icon's height, stacked right of it. The
            // name is aligned to the bottom and the phones to the top, so the two lines meet at
            // the icon's middle.
            TextView nameView = ViewUtils.createTextView(this, contact.name, AppConfig.smallTextSize, 0xff666666, Typeface.BOLD);
            nameView.setGravity(Gravity.BOTTOM);
            nameView.setId(View.generateViewId());
            layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, visitorListIconHeight / 2);
            layout3.addRule(RelativeLayout.RIGHT_OF, visitorListImage.getId());
            layout3.leftMargin = smallMargin;
            contactLayout.addView(nameView, layout3);

            // Empty parts are skipped. For example, part1 91234567, part2 empty and part3 23456789
            // give the text 91234567, 23456789.
            TextView phonesView = ViewUtils.createTextView(this, contact.part1 + (ResourceUtils.isEmpty(contact.part2) ? "" : ", " + contact.part2) + (ResourceUtils.isEmpty(contact.part3) ? "" : ", " + contact.part3), AppConfig.smallTextSize, 0xff666666, Typeface.BOLD);
            phonesView.setGravity(Gravity.TOP);
            phonesView.setId(View.generateViewId());
            layout3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, visitorListIconHeight / 2);
            layout3.addRule(RelativeLayout.RIGHT_OF, visitorListImage.getId());
            layout3.addRule(RelativeLayout.BELOW, nameView.getId());
            layout3.leftMargin = smallMargin;
            contactLayout.addView(phonesView, layout3);
        }

        // The add button is made again on each rebuild, so it starts enabled unless the size check
        // below disables it.
        final TextView addContactPersonView = ViewUtils.createTextView(this, getString(R.string.add_contact_person), AppConfig.normalTextSize, Color.WHITE, Typeface.NORMAL);
        addContactPersonView.setGravity(Gravity.CENTER);
        addContactPersonView.setBackgroundColor(0xff969696);
        addContactPersonView.setId(View.generateViewId());
        addContactPersonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when contact #1 passes validateForm. On failure
                // validateForm has already shown its message and highlighted the field, and
                // nothing else happens.
                if (validateInputs(HandoverReservationDetail.this)) {
                    // contactPopup is assigned before the popup is built, so the back button can
                    // find and remove it. This activity is passed to the popup, which the building
                    // code reads back as popup.activity.
                    contactPopup = new ContactPopup(HandoverReservationDetail.this);
                    RelativeLayout.LayoutParams popupLayout = new RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    popupLayout.addRule(RelativeLayout.BELOW, 1004);
                    popupLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    popupLayout.leftMargin = smallMargin;
                    RelativeLayout parentLayout = rootLayout;

                    // build the contact person popup
                    ContactPopup popup = contactPopup;
                    // The popup copies this screen's margins, header height and content width, so
                    // its sections line up with the form beneath it.
                    popup.smallMargin = smallMargin;
                    popup.largeMargin = largeMargin;
                    popup.headerHeight = selectDateIconHeight;
                    popup.sideMargin = sideMargin;
                    popup.contentWidth = contentWidth;
                    // The popup root gets a fixed id 6019. A white full-height ImageButton is
                    // added first so it lies behind the rest of the popup.
                    popup.popupLayout = new RelativeLayout(popup.activity);
                    popup.popupLayout.setId(6019);

                    ImageButton popupBackground = new ImageButton(popup.activity);
                    popupBackground.setBackgroundColor(Color.WHITE);
                    RelativeLayout.LayoutParams popupBackgroundParams = new RelativeLayout.LayoutParams(popup.contentWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
                    popupBackgroundParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    popup.popupLayout.addView(popupBackground, popupBackgroundParams);

                    // Same 35-unit field height as fieldHeight, computed again through the popup's
                    // activity.
                    int popupFieldHeight = popup.activity.toPx(35);

                    TextView okButton = ViewUtils.createTextView(popup.activity, popup.activity.getString(R.string.ok), AppConfig.largeTextSize, Color.WHITE, Typeface.BOLD);
                    okButton.setGravity(Gravity.CENTER);
                    okButton.setBackgroundResource(R.drawable.round_border_btn);
                    okButton.setId(View.generateViewId());
                    okButton.setPadding(0, 0, 0, 0);
                    // OK handling lives in ContactPopupOkListener, which gets the popup and so has
                    // access to its input fields.
                    okButton.setOnClickListener(new ContactPopupOkListener(popup));
                    RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - popup.largeMargin * 4, popup.activity.minButtonHeight);
                    okButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    okButtonParams.leftMargin = popup.largeMargin * 2;
                    okButtonParams.bottomMargin = popup.smallMargin * 2;
                    popup.popupLayout.addView(okButton, okButtonParams);

                    TextView popupHeader = ViewUtils.createTextView(popup.activity, popup.activity.getString(R.string.handover_contact_person_info), AppConfig.normalTextSize, 0xffe77661, Typeface.BOLD);
                    popupHeader.setBackgroundColor(Color.WHITE);
                    popupHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    popupHeader.setPadding(popup.sideMargin, 0, popup.sideMargin, 0);
                    popupHeader.setSingleLine();
                    popupHeader.setEllipsize(TextUtils.TruncateAt.END);
                    popupHeader.setId(View.generateViewId());
                    RelativeLayout.LayoutParams popupHeaderParams = new RelativeLayout.LayoutParams(popup.contentWidth, popup.headerHeight + popup.smallMargin);
                    popupHeaderParams.topMargin = popup.smallMargin * 2;
                    popup.popupLayout.addView(popupHeader, popupHeaderParams);

                    popup.contentLayout = new RelativeLayout(popup.activity);
                    popup.contentLayout.setBackgroundColor(Color.WHITE);
                    popup.contentLayout.setPadding(popup.largeMargin + popup.sideMargin, 0, popup.largeMargin + popup.sideMargin, popup.sideMargin);
                    popup.contentLayout.setId(View.generateViewId());
                    RelativeLayout.LayoutParams popupContentParams = new RelativeLayout.LayoutParams(popup.contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The content block is placed between the header and the OK button, so the OK
                    // button stays at the bottom of the popup.
                    popupContentParams.addRule(RelativeLayout.ABOVE, okButton.getId());
                    popupContentParams.addRule(RelativeLayout.BELOW, popupHeader.getId());
                    popup.popupLayout.addView(popup.contentLayout, popupContentParams);

                    StringBuilder infoBuilder = new StringBuilder();
                    LayoutUtils.buildString(popup.activity, R.string.handover_information, infoBuilder, " #");
                    // The info label text is the information resource, then " #", then
                    // popup.contactNumber, as built in infoBuilder.
                    popup.infoLabel = ViewUtils.createTextView(popup.activity, infoBuilder.append(popup.contactNumber).toString(), AppConfig.normalTextSize, 0xff686868, Typeface.BOLD);
                    popup.infoLabel.setGravity(Gravity.CENTER_VERTICAL);
                    RelativeLayout.LayoutParams popupLabelLayout = LayoutUtils.relativeParams(popup.infoLabel, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    popupLabelLayout.topMargin = popup.smallMargin;
                    popup.contentLayout.addView(popup.infoLabel, popupLabelLayout);

                    popup.nameLabel = ViewUtils.createTextView(popup.activity, popup.activity.getString(R.string.handover_name), AppConfig.normalTextSize, 0xff666666, Typeface.NORMAL);
                    popup.nameLabel.setGravity(Gravity.CENTER_VERTICAL);
                    popupLabelLayout = LayoutUtils.relativeParams(popup.nameLabel, RelativeLayout.LayoutParams.WRAP_CONTENT, popupFieldHeight);
                    popupLabelLayout.addRule(RelativeLayout.BELOW, popup.infoLabel.getId());
                    popupLabelLayout.topMargin = popup.smallMargin * 2;
                    popup.contentLayout.addView(popup.nameLabel, popupLabelLayout);

                    // The popup inputs mirror contact #1: a 30-character name, a numeric tel 1 of
                    // up to 8, and tel 2 and tel 3 of up to 11. Their ids are generated, and each
                    // label is anchored to the input above it by getId().
                    popup.nameInput = ViewUtils.createEditText(popup.activity, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
                    popup.nameInput.setId(View.generateViewId());
                    popup.nameInput.setBackgroundColor(Color.WHITE);  popup.nameInput.setTypeface(null, Typeface.NORMAL);
                    popup.nameInput.setInputType(InputType.TYPE_CLASS_TEXT);  popup.nameInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    popup.nameInput.setPadding(popup.smallMargin * 2, 0, popup.smallMargin * 2, 0);  popup.nameInput.setBackgroundResource(R.drawable.edit_border);
                    popup.nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    popup.nameInput.setHintTextColor(Color.LTGRAY);  popup.nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
                    RelativeLayout.LayoutParams popupInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - popup.sideMargin * 2, popupFieldHeight);
                    popupInputLayout.addRule(RelativeLayout.BELOW, popup.nameLabel.getId());
                    popup.contentLayout.addView(popup.nameInput, popupInputLayout);

                    popup.tel1Label = ViewUtils.createTextView(popup.activity, LayoutUtils.buildString(popup.activity, R.string.handover_tel_no, new StringBuilder(), " 1"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
                    popup.tel1Label.setGravity(Gravity.CENTER_VERTICAL);
                    popupLabelLayout = LayoutUtils.relativeParams(popup.tel1Label, RelativeLayout.LayoutParams.WRAP_CONTENT, popupFieldHeight);
                    popupLabelLayout.addRule(RelativeLayout.BELOW, popup.nameInput.getId());
                    popupLabelLayout.topMargin = popup.smallMargin * 2;
                    popup.contentLayout.addView(popup.tel1Label, popupLabelLayout);

                    popup.tel1Input = ViewUtils.createEditText(popup.activity, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
                    popup.tel1Input.setId(View.generateViewId());
                    popup.tel1Input.setBackgroundColor(Color.WHITE);  popup.tel1Input.setTypeface(null, Typeface.NORMAL);
                    popup.tel1Input.setInputType(InputType.TYPE_CLASS_NUMBER);  popup.tel1Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    popup.tel1Input.setPadding(popup.smallMargin * 2, 0, popup.smallMargin * 2, 0);  popup.tel1Input.setBackgroundResource(R.drawable.edit_border);
                    popup.tel1Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    popup.tel1Input.setHintTextColor(Color.LTGRAY);  popup.tel1Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    popupInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - popup.sideMargin * 2, popupFieldHeight);
                    popupInputLayout.addRule(RelativeLayout.BELOW, popup.tel1Label.getId());
                    popup.contentLayout.addView(popup.tel1Input, popupInputLayout);

                    popup.tel2Label = ViewUtils.createTextView(popup.activity, LayoutUtils.buildString(popup.activity, R.string.handover_tel_no, new StringBuilder(), " 2"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
                    popup.tel2Label.setGravity(Gravity.CENTER_VERTICAL);
                    popupLabelLayout = LayoutUtils.relativeParams(popup.tel2Label, RelativeLayout.LayoutParams.WRAP_CONTENT, popupFieldHeight);
                    popupLabelLayout.addRule(RelativeLayout.BELOW, popup.tel1Input.getId());
                    popupLabelLayout.topMargin = popup.smallMargin * 2;
                    popup.contentLayout.addView(popup.tel2Label, popupLabelLayout);

                    popup.tel2Input = ViewUtils.createEditText(popup.activity, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
                    popup.tel2Input.setId(View.generateViewId());
                    popup.tel2Input.setBackgroundColor(Color.WHITE);  popup.tel2Input.setTypeface(null, Typeface.NORMAL);
                    popup.tel2Input.setInputType(InputType.TYPE_CLASS_NUMBER);  popup.tel2Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    popup.tel2Input.setPadding(popup.smallMargin * 2, 0, popup.smallMargin * 2, 0);  popup.tel2Input.setBackgroundResource(R.drawable.edit_border);
                    popup.tel2Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    popup.tel2Input.setHintTextColor(Color.LTGRAY);  popup.tel2Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    popupInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - popup.sideMargin * 2, popupFieldHeight);
                    popupInputLayout.addRule(RelativeLayout.BELOW, popup.tel2Label.getId());
                    popup.contentLayout.addView(popup.tel2Input, popupInputLayout);

                    popup.tel3Label = ViewUtils.createTextView(popup.activity, LayoutUtils.buildString(popup.activity, R.string.handover_tel_no, new StringBuilder(), " 3"), AppConfig.normalTextSize, 0xff686868, Typeface.NORMAL);
                    popup.tel3Label.setGravity(Gravity.CENTER_VERTICAL);
                    popupLabelLayout = LayoutUtils.relativeParams(popup.tel3Label, RelativeLayout.LayoutParams.WRAP_CONTENT, popupFieldHeight);
                    popupLabelLayout.addRule(RelativeLayout.BELOW, popup.tel2Input.getId());
                    popupLabelLayout.topMargin = popup.smallMargin * 2;
                    popup.contentLayout.addView(popup.tel3Label, popupLabelLayout);

                    popup.tel3Input = ViewUtils.createEditText(popup.activity, null, AppConfig.normalTextSize, Color.GRAY, Typeface.NORMAL);
                    popup.tel3Input.setId(View.generateViewId());
                    popup.tel3Input.setBackgroundColor(Color.WHITE);  popup.tel3Input.setTypeface(null, Typeface.NORMAL);
                    popup.tel3Input.setInputType(InputType.TYPE_CLASS_NUMBER);  popup.tel3Input.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    popup.tel3Input.setPadding(popup.smallMargin * 2, 0, popup.smallMargin * 2, 0);  popup.tel3Input.setBackgroundResource(R.drawable.edit_border);
                    popup.tel3Input.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    popup.tel3Input.setHintTextColor(Color.LTGRAY);  popup.tel3Input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    popupInputLayout = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - popup.sideMargin * 2, popupFieldHeight);
                    popupInputLayout.addRule(RelativeLayout.BELOW, popup.tel3Label.getId());
                    popupInputLayout.bottomMargin = popup.smallMargin * 3;
                    popup.contentLayout.addView(popup.tel3Input, popupInputLayout);

                    // The popup is added to rootLayout last, so it is drawn over the form already
                    // there until the back button removes it.
                    parentLayout.addView(popup.popupLayout, popupLayout);
                }
            }
        });
        // At exactly two entries the button is disabled and drawn at half opacity. The hint below
        // it tells the user the limit.
        if (contactPersons.size() == 2) {
            addContactPersonView.setEnabled(false);
            addContactPersonView.setAlpha(0.5f);
        }
        // Width is contentWidth minus (sideMargin + largeMargin) on each side, the same inset as
        // the sections' padding. For example, 1060 − (40 + 20) × 2 = 940.
        layout3 = new RelativeLayout.LayoutParams(contentWidth - (sideMargin + largeMargin) * 2, fieldHeight);
        // With an empty list the button sits at the top. With one contact it goes below row 1;
        // with any larger count it goes below row 2.
        if(contactPersons.size() > 0)
            layout3.addRule(RelativeLayout.BELOW, contactPersons.size() == 1 ? FIRST_CONTACT_ROW_ID : SECOND_CONTACT_ROW_ID);
        layout3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout3.topMargin = largeMargin * 2;
        contactListLayout.addView(addContactPersonView, layout3);

        // The count hint is centred directly under the add button, using the button's generated
        // id.
        TextView contactPersonNumberHint = ViewUtils.createTextView(this, getString(R.string.max_3_contact_person), AppConfig.smallTextSize, 0xff969696, Typeface.NORMAL);
        contactPersonNumberHint.setGravity(Gravity.CENTER);
        contactPersonNumberHint.setId(View.generateViewId());
        layout4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout4.addRule(RelativeLayout.BELOW, addContactPersonView.getId());
        layout4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contactListLayout.addView(contactPersonNumberHint, layout4);
    }

    /**
     * Checks only contact #1 and returns true only when all its rules pass. On any failure it
     * shows a message, scrolls to contactInfoLayout and highlights the first failing input. Both
     * submit and the add-contact button call it.
     */
    public final boolean validateForm() {
        EditText focusInput;
        // contact #1 name
        if (LayoutUtils.isEmpty(nameInput)) {
            // An empty name is checked first, so no tel error is shown until a name is entered.
            StringBuilder builder = new StringBuilder();
            showMessage(builder.append(!LayoutUtils.appendStringRes(this, R.string.please_input, builder) ? "" : " ").append(getString(R.string.handover_information)).append(" #1 ").append(getString(R.string.handover_name)).toString());
            scrollView.scrollTo(0, contactInfoLayout.getTop());
            focusInput = nameInput;
        } else if (!LayoutUtils.isEmpty(tel1Input)) {
            // Tel 1 must start with a digit from 4 to 9 and match exactly 8 digits. For example,
            // 91234567 passes, 31234567 fails on its first digit, and 9123456 fails the 8-digit
            // match.
            String telText = tel1Input.getText().toString();
            // tel 1 must be 8 digits starting with 4 to 9
            boolean isValidTel = !ResourceUtils.isEmpty(telText) && (telText.charAt(0) == '4' || telText.charAt(0) == '5'
                    || telText.charAt(0) == '6' || telText.charAt(0) == '7' || telText.charAt(0) == '8' || telText.charAt(0) == '9')
                    ? Pattern.compile("\\d{8}").matcher(telText).matches() : false;
            if (isValidTel) {
                // tel2, tel3
                if (!LayoutUtils.isEmpty(tel2Input) && !LayoutUtils.isValidPhone(tel2Input)) {
                    // A tel 2 that is filled in but rejected by isValidPhone is reported before
                    // any tel 3 problem.
                    StringBuilder builder = new StringBuilder();
                    showMessage(builder.append(LayoutUtils.appendStringRes(this, R.string.please_input, builder) ? " " : "").append(getString(R.string.valid)).append(!ViewUtils.usesWordSpacing() ? "" : " ").append(getString(R.string.handover_information)).append(" #1 ").append(getString(R.string.handover_tel_no)).append(" 2").toString());
                    scrollView.scrollTo(0, contactInfoLayout.getTop());
                    focusInput = tel2Input;
                } else if (!LayoutUtils.isEmpty(tel3Input) && !LayoutUtils.isValidPhone(tel3Input)) {
                    StringBuilder builder = new StringBuilder();
                    showMessage(builder.append(LayoutUtils.appendStringRes(this, R.string.please_input, builder) ? " " : "").append(getString(R.string.valid)).append(!ViewUtils.usesWordSpacing() ? "" : " ").append(getString(R.string.handover_information)).append(" #1 ").append(getString(R.string.handover_tel_no)).append(" 3").toString());
                    scrollView.scrollTo(0, contactInfoLayout.getTop());
                    focusInput = tel3Input;
                } else {
                    // tel 3 is only accepted together with tel 2
                    if (LayoutUtils.isEmpty(tel3Input) || !LayoutUtils.isEmpty(tel2Input)) {
                        // Passes when tel 3 is empty or tel 2 is filled. For example, an empty tel
                        // 2 with tel 3 23456789 reaches the message below, which asks for tel 2.
                        return true;
                    }
                    StringBuilder builder = new StringBuilder();
                    showMessage(builder.append(LayoutUtils.appendStringRes(this, R.string.please_input, builder) ? " " : "").append(getString(R.string.valid)).append(!ViewUtils.usesWordSpacing() ? "" : " ").append(getString(R.string.handover_information)).append(" #1 ").append(getString(R.string.handover_tel_no)).append(" 2").toString());
                    scrollView.scrollTo(0, contactInfoLayout.getTop());
                    focusInput = tel2Input;
                }
            } else {
                // An invalid tel 1 and an empty tel 1 give the same message and both focus tel 1.
                showMessage(getString(R.string.please_input_valid_sms_num));
                scrollView.scrollTo(0, contactInfoLayout.getTop());
                focusInput = tel1Input;
            }
        } else {
            showMessage(getString(R.string.please_input_valid_sms_num));
            scrollView.scrollTo(0, contactInfoLayout.getTop());
            focusInput = tel1Input;
        }
        // This is the single highlight point for all failure branches; each of them sets
        // focusInput before reaching it.
        ViewUtils.highlightInput(focusInput, null, true);
        return false;
    }

    // switches the owner type between private and company and enables the matching inputs
    public static void updateOwnerType(HandoverReservationDetail detail, int type) {
        // Type values other than TYPE_PRIVATE and TYPE_COMPANY change nothing. Disabling replaces
        // the border with a light grey colour and enabling puts the border back. Text in a
        // disabled field remains, but submit reads only the fields of the selected type.
        if (type == HandoverReservationObject.TYPE_PRIVATE) {
            detail.privateRadio.setImageBitmap(detail.radioOnBitmap);
            detail.privateRadio.setSelected(true);
            detail.companyRadio.setImageBitmap(detail.radioOffBitmap);
            detail.companyRadio.setSelected(false);
            detail.ownersNameInput.setBackgroundResource(R.drawable.edit_border);
            detail.ownersNameInput.setEnabled(true);
            detail.telInput.setBackgroundResource(R.drawable.edit_border);
            detail.telInput.setEnabled(true);
            detail.companyRegNameInput.setBackgroundColor(Color.LTGRAY);
            detail.companyRegNameInput.setEnabled(false);
        } else if (type == HandoverReservationObject.TYPE_COMPANY) {
            detail.privateRadio.setImageBitmap(detail.radioOffBitmap);
            detail.privateRadio.setSelected(false);
            detail.companyRadio.setImageBitmap(detail.radioOnBitmap);
            detail.companyRadio.setSelected(true);
            detail.ownersNameInput.setBackgroundColor(Color.LTGRAY);
            detail.ownersNameInput.setEnabled(false);
            detail.telInput.setBackgroundColor(Color.LTGRAY);
            detail.telInput.setEnabled(false);
            detail.companyRegNameInput.setBackgroundResource(R.drawable.edit_border);
            detail.companyRegNameInput.setEnabled(true);
        }
    }

    /**
     * Returns the context held by the activity. getHostContext and getRootContext return the same
     * object.
     */
    public static Context getActivityContext(HandoverReservationDetail detail) {
        return detail.context;
    }

    /**
     * Static entry to validateForm, used by the add-contact click. It has the same side effects: a
     * message, a scroll and a highlight on failure.
     */
    public static boolean validateInputs(HandoverReservationDetail detail) {
        return detail.validateForm();
    }

    /**
     * Returns detail.context; the scroll content's touch listener uses it to reach the input
     * method service.
     */
    public static Context getHostContext(HandoverReservationDetail detail) {
        return detail.context;
    }

    /**
     * Returns detail.context, the same object as the other two context helpers.
     */
    public static Context getRootContext(HandoverReservationDetail detail) {
        return detail.context;
    }
}
