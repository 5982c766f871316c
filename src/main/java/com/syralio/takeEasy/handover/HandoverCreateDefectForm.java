/*
 * Activity screen that builds, entirely in code, a scrolling form for a handover defect: the
 * contact's title and surname, a phone number, an optional company name and inspector email, how
 * the unit can be accessed, and a terms checkbox. onCreate loads the saved contact row for the
 * current member and property from the HoOwnerInfo table and prefills the fields from it. It then
 * creates every view with a numeric id, so that RelativeLayout BELOW rules chain the rows
 * together, and calls addAccessOptions for the access block. The Submit button validates the
 * fields in order and starts CreateDefectTask with the form id set by onFormCreated; onFormSubmit
 * starts SubmitDefectTask with the field values, and onSubmitSuccess writes those values back to
 * HoOwnerInfo and opens the success screen. The selected state of the radio and checkbox
 * ImageViews is the only record of those choices, and the three AsyncTask fields double as guards
 * against starting the same task twice.
 */
package com.syralio.takeEasy.handover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.widget.PopupWebView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import unnamed.AppConfig;
import unnamed.CreateDefectTask;
import unnamed.CreateResult;
import unnamed.DefectFormCallback;
import unnamed.DefectFormData;
import unnamed.FormSubmitListener;
import unnamed.HandoverOwnerInfoDao;
import unnamed.LayoutUtils;
import unnamed.LoadDefectFormTask;
import unnamed.OwnerInfo;
import unnamed.ResourceUtils;
import unnamed.SubmitDefectTask;
import unnamed.TaskCallback;
import unnamed.ViewUtils;

/**
 * Implements the three callback interfaces so the background tasks it starts can report back to
 * it; context, rootLayout, largeMargin, smallMargin and toPx are inherited from Base.
 */
public class HandoverCreateDefectForm extends Base implements DefectFormCallback, FormSubmitListener, TaskCallback {
    /**
     * Content of the scroll view; every top-level row is added here and positioned by BELOW rules
     * on the ids set below, so removing or renumbering a view moves or breaks the rows anchored
     * under it.
     */
    public RelativeLayout scrollContent;
    public ScrollView scrollView;
    /**
     * Shared by both radio groups (title and access mode). Setting the bitmap and setting the
     * selected flag always go together in selectTitle and setAccessMode, because submission and
     * validation read the flag, not the image.
     */
    public Bitmap radioOnBitmap;
    public Bitmap radioOffBitmap;
    public Bitmap checkboxOnBitmap;
    public Bitmap checkboxOffBitmap;
    public Bitmap noticeBitmap;
    /**
     * Height in pixels for every single-line input, computed once in onCreate from Base.toPx(35)
     * before any edit is built.
     */
    public int editHeight;

    /**
     * Parcel taken from the intent; its formId is replaced by the id from onFormCreated and is
     * later sent with CreateDefectTask.
     */
    public HandoverDefectFormJson defectForm;
    /**
     * Each task field is non-null while its task counts as running. The Submit handler and
     * onFormSubmit start a task only when its field is null, and the finish callbacks and
     * onDestroy set it back to null.
     */
    public AsyncTask loadTask;
    public AsyncTask createDefectTask;
    public AsyncTask submitDefectTask;

    /**
     * Invisible, empty label that still takes up its space in the layout, so it acts as a top
     * spacer and as anchor 9500 for the contact section title.
     */
    public TextView hiddenLabel;
    public TextView dateLabel;
    /**
     * Title radio group; the selected flags map to title codes 1, 2 and 3 in onFormSubmit and
     * onSubmitSuccess.
     */
    public ImageView mrIcon;
    public ImageView mrsIcon;
    public ImageView msIcon;
    public TextView surnameLabel;
    public EditText surnameEdit;
    public TextView contactNoLabel;
    public EditText mobileEdit;
    /**
     * Access radio group; the selected flags map to access modes 1, 2 and 3 in onFormSubmit.
     */
    public ImageView doorPasscodeIcon;
    public ImageView dropOffKeyCardIcon;
    public ImageView appointmentIcon;
    public EditText doorPasscodeEdit;
    public TextView companyNameLabel;
    public EditText companyNameEdit;
    public ImageView tncCheckbox;
    public TextView tncText;
    public TextView emailLabel;
    public EditText emailEdit;
    public TextView emailHintLabel;
    /**
     * Contact row read from HoOwnerInfo in onCreate, or a fresh OwnerInfo when no row matches; it
     * prefills the edits and decides between update and insert in onSubmitSuccess.
     */
    public OwnerInfo ownerInfo;

    /**
     * Radio icon size in pixels: the width is scaled from 1.5 times the bitmap's width, and the
     * height is computed by ViewUtils.scaledHeight for that width.
     */
    public int radioWidth;
    public int radioHeight;

    /**
     * Stores the server-side form id that the Submit button later passes to CreateDefectTask. A
     * null result, or an id of zero or less, is treated as a connection failure. The dialog cannot
     * be dismissed with Back or an outside tap, and its only button calls handleBack, so the user
     * leaves instead of filling in a form with no valid id. Relies on defectForm having been set
     * from the intent in onCreate.
     */
    @Override
    public void onFormCreated(CreateResult result) {
        if(result != null && result.defectFormId > 0) {
            defectForm.formId = result.defectFormId;
        } else {
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(context.getString(R.string.error))
                    .setMessage(context.getString(R.string.msg_internet_error))
                    .setNegativeButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    handleBack();
                                }
                            }).setIcon(
                            android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * Reads the form's current state and starts SubmitDefectTask with it. Each radio group becomes
     * a code by checking its icons in order; when neither of the first two is selected the code
     * falls to 3, so 3 is also the result for a group with nothing selected. The passcode text is
     * sent whatever access mode is chosen.
     */
    @Override
    public void onFormSubmit() {
        int title;
        int accessMode;
        if (mrIcon.isSelected()) {
            title = 1;
        } else if (mrsIcon.isSelected()) {
            title = 2;
        } else {
            title = 3;
        }
        if (doorPasscodeIcon.isSelected()) {
            accessMode = 1;
        } else if (dropOffKeyCardIcon.isSelected()) {
            accessMode = 2;
        } else {
            accessMode = 3;
        }

        // Built fresh on each call from the live field text, so edits made after a failed attempt
        // are included in the next one.
        DefectFormData formData = new DefectFormData();
        formData.title = title;
        formData.surname = surnameEdit.getText().toString();
        formData.contactNo = mobileEdit.getText().toString();
        formData.accessMode = accessMode;
        formData.doorPasscode = doorPasscodeEdit.getText().toString();
        formData.companyName = companyNameEdit.getText().toString();
        formData.email = emailEdit.getText().toString();
        // The chosen mode is also written to the static ViewUtils.propertyAccessType, where it
        // outlives this activity.
        ViewUtils.propertyAccessType = accessMode;

        // A second call while the task is pending does nothing; onSubmitFinished clears the field
        // so that a later call can start a new task.
        if(submitDefectTask == null) {
            submitDefectTask = new SubmitDefectTask(this, HandoverCreateDefectForm.this, formData).execute(ViewUtils.sessionId);
        }
    }

    /**
     * Makes the access icons behave as one group: exactly one gets radioOnBitmap and the selected
     * flag, and the other two are cleared. Only mode 1 enables the passcode edit with the normal
     * border; modes 2 and 3 disable it with the greyed border but keep its text. Any other value
     * changes nothing.
     */
    private void setAccessMode(int accessMode) {
        if (accessMode == 1) {
            doorPasscodeIcon.setImageBitmap(radioOnBitmap);
            doorPasscodeIcon.setSelected(true);
            dropOffKeyCardIcon.setImageBitmap(radioOffBitmap);
            dropOffKeyCardIcon.setSelected(false);
            appointmentIcon.setImageBitmap(radioOffBitmap);
            appointmentIcon.setSelected(false);
            doorPasscodeEdit.setEnabled(true);
            doorPasscodeEdit.setBackgroundResource(R.drawable.edit_border);
        } else if (accessMode == 2) {
            doorPasscodeIcon.setImageBitmap(radioOffBitmap);
            doorPasscodeIcon.setSelected(false);
            dropOffKeyCardIcon.setImageBitmap(radioOnBitmap);
            dropOffKeyCardIcon.setSelected(true);
            appointmentIcon.setImageBitmap(radioOffBitmap);
            appointmentIcon.setSelected(false);
            doorPasscodeEdit.setEnabled(false);
            doorPasscodeEdit.setBackgroundResource(R.drawable.disable_edit_border);
        } else if (accessMode == 3) {
            doorPasscodeIcon.setImageBitmap(radioOffBitmap);
            doorPasscodeIcon.setSelected(false);
            dropOffKeyCardIcon.setImageBitmap(radioOffBitmap);
            dropOffKeyCardIcon.setSelected(false);
            appointmentIcon.setImageBitmap(radioOnBitmap);
            appointmentIcon.setSelected(true);
            doorPasscodeEdit.setEnabled(false);
            doorPasscodeEdit.setBackgroundResource(R.drawable.disable_edit_border);
        }
    }

    /**
     * Builds the access-mode block into a nested RelativeLayout (id 9541), placed below the
     * section title 9518; the terms checkbox and text are placed below this block. It must run
     * after onCreate has set the radio bitmaps, radioWidth, radioHeight, editHeight and ownerInfo,
     * which it reads. Inside the block, ids 9519 to 9529 stack the passcode row (with a hint to
     * the right of the edit), the key card row, the appointment row with its hint, and an orange
     * notice box. It ends by collapsing the rows the property does not offer.
     */
    public final void addAccessOptions() {
        // The notice icon is sized like the radios: the width is scaled by ViewUtils and the
        // height is derived for that width.
        noticeBitmap = ResourceUtils.decodeBitmap(this, R.drawable.ico_notice);

        int noticeWidth = ViewUtils.scaleWidth(noticeBitmap.getWidth());
        int noticeHeight = ViewUtils.scaledHeight(noticeBitmap, noticeWidth);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(9541);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, 9518);
        layoutParams.leftMargin = 3 * largeMargin;
        scrollContent.addView(layout, layoutParams);

        // Starts unselected; the appointment radio further down is the one selected when the form
        // opens.
        doorPasscodeIcon = new ImageView(this);
        doorPasscodeIcon.setImageBitmap(radioOffBitmap);
        doorPasscodeIcon.setId(9519);
        doorPasscodeIcon.setSelected(false);
        doorPasscodeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAccessMode(1);
            }
        });
        RelativeLayout.LayoutParams doorPasscodeIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        doorPasscodeIconParams.topMargin = smallMargin;
        layout.addView(doorPasscodeIcon, doorPasscodeIconParams);
        TextView doorPasscodeText = ViewUtils.createTextView(this,
                getString(R.string.door_passcode), AppConfig.labelTextSize,
                Color.BLACK, Typeface.NORMAL);
        doorPasscodeText.setGravity(Gravity.CENTER_VERTICAL);
        doorPasscodeText.setId(9522);
        RelativeLayout.LayoutParams doorPasscodeTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        doorPasscodeTextParams.addRule(RelativeLayout.BELOW, 9518);
        doorPasscodeTextParams.addRule(RelativeLayout.RIGHT_OF, 9519);
        doorPasscodeTextParams.topMargin = smallMargin;
        doorPasscodeTextParams.leftMargin = 2 * smallMargin;
        layout.addView(doorPasscodeText, doorPasscodeTextParams);
        // Prefilled with the saved passcode but created disabled, which matches the initial
        // appointment choice; it becomes editable only through setAccessMode(1).
        doorPasscodeEdit = ViewUtils.createEditText(this, ownerInfo.doorPasscode,
                AppConfig.inputTextSize, 0xff666666, Typeface.NORMAL);
        doorPasscodeEdit.setId(9526);
        doorPasscodeEdit.setBackgroundColor(Color.WHITE);
        doorPasscodeEdit.setTypeface(null, Typeface.NORMAL);
        // Digits only, and at most 12 characters because of the length filter below, which matches
        // the upper bound of the 4 to 12 check in the Submit handler.
        doorPasscodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        doorPasscodeEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        doorPasscodeEdit.setPadding(1 * smallMargin * 2, 0, 1 * smallMargin * 2, 0);
        doorPasscodeEdit.setBackgroundResource(R.drawable.disable_edit_border);
        doorPasscodeEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        doorPasscodeEdit.setEnabled(false);
        doorPasscodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        RelativeLayout.LayoutParams doorPasscodeEditParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth/2 - largeMargin*4, editHeight);   // Make sure the door password field only take up to half of the screen width.
        doorPasscodeEditParams.addRule(RelativeLayout.BELOW, 9522);
        doorPasscodeEditParams.addRule(RelativeLayout.RIGHT_OF, 9519);
        doorPasscodeEditParams.topMargin = smallMargin;
        doorPasscodeEditParams.leftMargin = 2 * smallMargin;
        // Gap under the passcode row before the key card row, for example 2 * 20 - 10 = 30 with
        // largeMargin 20 and smallMargin 10. It is set to zero when the row collapses, so no empty
        // space is left.
        doorPasscodeEditParams.bottomMargin = largeMargin * 2 - smallMargin;
        layout.addView(doorPasscodeEdit, doorPasscodeEditParams);

        TextView doorPassLabel = ViewUtils
                .createTextView(
                        this,
                        getString(R.string.door_passcode_desc),
                        AppConfig.hintTextSize,
                        0xff666666,
                        Typeface.NORMAL);
        doorPassLabel.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams doorPassLabelParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth/2 - largeMargin*4, RelativeLayout.LayoutParams.WRAP_CONTENT);
        doorPassLabelParams.addRule(RelativeLayout.BELOW, 9522);
        // Placed to the right of the edit (9526), so the hint shares the passcode row instead of
        // sitting under it.
        doorPassLabelParams.addRule(RelativeLayout.RIGHT_OF, 9526);
        doorPassLabelParams.topMargin = smallMargin;
        doorPassLabelParams.leftMargin = 2 * smallMargin;
        layout.addView(doorPassLabel, doorPassLabelParams);

        dropOffKeyCardIcon = new ImageView(this);
        dropOffKeyCardIcon.setImageBitmap(radioOffBitmap);
        dropOffKeyCardIcon.setId(9520);
        dropOffKeyCardIcon.setSelected(false);
        dropOffKeyCardIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAccessMode(2);
            }
        });

        RelativeLayout.LayoutParams dropOffKeyCardIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        // The key card row sits under the passcode edit; when the passcode row collapses to zero
        // height, this row moves up toward the top of the block.
        dropOffKeyCardIconParams.addRule(RelativeLayout.BELOW, 9526);
        layout.addView(dropOffKeyCardIcon, dropOffKeyCardIconParams);
        TextView dropOffKeyCardText = ViewUtils.createTextView(this,
                getString(R.string.drop_off_door_key_card),
                AppConfig.labelTextSize, Color.BLACK, Typeface.NORMAL);
        dropOffKeyCardText.setGravity(Gravity.CENTER_VERTICAL);
        dropOffKeyCardText.setId(9523);
        RelativeLayout.LayoutParams dropOffKeyCardTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        dropOffKeyCardTextParams.addRule(RelativeLayout.BELOW, 9526);
        dropOffKeyCardTextParams.addRule(RelativeLayout.RIGHT_OF, 9520);
        dropOffKeyCardTextParams.leftMargin = 2 * smallMargin;
        // Space before the appointment row; set to zero together with the row's height when key
        // card access is not offered.
        dropOffKeyCardTextParams.bottomMargin = 2 * largeMargin;
        layout.addView(dropOffKeyCardText, dropOffKeyCardTextParams);


        // Selected when created, so a new form defaults to access mode 3 whatever was saved
        // before; ownerInfo is not consulted for this group.
        appointmentIcon = new ImageView(this);
        appointmentIcon.setImageBitmap(radioOnBitmap);
        appointmentIcon.setId(9521);
        appointmentIcon.setSelected(true);
        appointmentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setAccessMode(3);
            }
        });
        RelativeLayout.LayoutParams appointmentIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        appointmentIconParams.addRule(RelativeLayout.BELOW, 9523);
        layout.addView(appointmentIcon, appointmentIconParams);
        TextView appointmentText = ViewUtils.createTextView(this,
                getString(R.string.booking_an_inspection_appointment),
                AppConfig.labelTextSize, Color.BLACK, Typeface.NORMAL);
        appointmentText.setGravity(Gravity.CENTER_VERTICAL);
        appointmentText.setId(9524);
        RelativeLayout.LayoutParams appointmentTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        appointmentTextParams.addRule(RelativeLayout.BELOW, 9523);
        appointmentTextParams.addRule(RelativeLayout.RIGHT_OF, 9521);
        appointmentTextParams.leftMargin = 2 * smallMargin;
        layout.addView(appointmentText, appointmentTextParams);
        TextView appointmentHintLabel = ViewUtils
                .createTextView(
                        this,
                        getString(R.string.contact_appointment),
                        AppConfig.hintTextSize,
                        Color.BLACK, Typeface.NORMAL);
        appointmentHintLabel.setGravity(Gravity.TOP);
        appointmentHintLabel.setId(9525);
        RelativeLayout.LayoutParams appointmentHintLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Hint sits under the appointment label, to the right of the icon; the notice box is
        // anchored below this hint (9525).
        appointmentHintLabelParams.addRule(RelativeLayout.BELOW, 9524);
        appointmentHintLabelParams.addRule(RelativeLayout.RIGHT_OF, 9521);
        appointmentHintLabelParams.leftMargin = 2 * smallMargin;
        appointmentHintLabelParams.topMargin = smallMargin;
        layout.addView(appointmentHintLabel, appointmentHintLabelParams);

        // Notice box with an orange border, its icon at the top left and its text to the right of
        // the icon.
        RelativeLayout noticeLayout = new RelativeLayout(context);
        noticeLayout.setId(9529);
        noticeLayout.setBackgroundResource(R.drawable.orange_border);
        noticeLayout.setPadding(smallMargin, smallMargin, smallMargin,
                smallMargin);
        ImageView noticeIcon = new ImageView(this);
        noticeIcon.setImageBitmap(noticeBitmap);
        noticeIcon.setId(9528);
        RelativeLayout.LayoutParams noticeIconParams = new RelativeLayout.LayoutParams(
                noticeWidth, noticeHeight);
        noticeLayout.addView(noticeIcon, noticeIconParams);

        TextView noticeText = ViewUtils.createTextView(this,
                getString(R.string.booking_an_inspection_appointment_3),
                AppConfig.hintTextSize, Color.BLACK, Typeface.NORMAL);
        noticeText.setGravity(Gravity.CENTER_VERTICAL);
        noticeText.setId(9527);
        RelativeLayout.LayoutParams noticeTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        noticeTextParams.addRule(RelativeLayout.RIGHT_OF, 9528);
        noticeTextParams.leftMargin = smallMargin;
        noticeLayout.addView(noticeText, noticeTextParams);

        RelativeLayout.LayoutParams noticeLayoutParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - (largeMargin * 2 + smallMargin) * 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        noticeLayoutParams.addRule(RelativeLayout.BELOW, 9525);
        noticeLayoutParams.topMargin = largeMargin * 2;
        layout.addView(noticeLayout, noticeLayoutParams);

        // Collapse the access options that are not offered
        if(!ResourceUtils.isEmpty(ViewUtils.propertyAccessOption)) {
            // The option string is a comma-separated list of codes, and an entry counts only if it
            // equals "1" or "2" exactly, so an entry with surrounding spaces does not match. For
            // example, "2,3" collapses the passcode row and keeps the key card and appointment
            // rows. When ResourceUtils.isEmpty reports the string as empty, every row stays. The
            // appointment row is never collapsed.
            String[] accessOptionsArr = ViewUtils.propertyAccessOption.split(",");
            if(!Arrays.asList(accessOptionsArr).contains("1")) {
                // Rows are hidden by setting zero height rather than removing them, so the views,
                // their ids and the BELOW rules of the rows beneath stay valid; the edit's bottom
                // margin is cleared as well. Collapsing does not change which radio is selected.
                doorPasscodeIconParams.height = 0;
                doorPasscodeTextParams.height = 0;
                doorPasscodeEditParams.height = 0;
                doorPasscodeEditParams.bottomMargin = 0;
                doorPassLabelParams.height = 0;
                // The params were changed after addView, so each view requests a new layout to
                // apply the new size.
                doorPasscodeIcon.requestLayout();
                doorPasscodeText.requestLayout();
                doorPasscodeEdit.requestLayout();
                doorPassLabel.requestLayout();
            }
            if(!Arrays.asList(accessOptionsArr).contains("2")) {
                dropOffKeyCardIconParams.height = 0;
                dropOffKeyCardTextParams.height = 0;
                dropOffKeyCardTextParams.bottomMargin = 0;
                dropOffKeyCardIcon.requestLayout();
                dropOffKeyCardText.requestLayout();
            }
        }
    }

    /**
     * Builds the whole screen in code. The order of the steps matters: the owner row must be
     * loaded before the fields are prefilled, and the bitmaps, radio size and editHeight must be
     * set before addAccessOptions runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The load task starts before defectForm is read from the intent. Its result arrives
        // through onFormCreated.
        if(loadTask == null) {
            loadTask = new LoadDefectFormTask(this, HandoverCreateDefectForm.this, true).execute(ViewUtils.sessionId);
        }

        Intent intent = getIntent();
        // Must be set before onFormCreated writes formId into it and before the Submit handler
        // reads defectForm.formId.
        this.defectForm = intent.getParcelableExtra("defectForm");

        radioOffBitmap = ResourceUtils.decodeBitmap(this, R.drawable.radio_btn_1);
        radioOnBitmap = ResourceUtils.decodeBitmap(this, R.drawable.radio_btn_2);
        // Radio size is 1.5 times the bitmap's own width, passed through ViewUtils.scaleWidth,
        // with a height computed for that width; the checkbox below is sized the same way but
        // without the 1.5 factor.
        radioWidth = ViewUtils.scaleWidth(radioOffBitmap.getWidth()*1.5f);
        radioHeight = ViewUtils.scaledHeight(radioOffBitmap, radioWidth);
        checkboxOffBitmap = ResourceUtils.decodeBitmap(this, R.drawable.btn_clickbox_off);
        checkboxOnBitmap = ResourceUtils.decodeBitmap(this, R.drawable.btn_clickbox);
        int checkboxWidth = ViewUtils.scaleWidth(checkboxOffBitmap.getWidth());
        int checkboxHeight = ViewUtils.scaledHeight(checkboxOffBitmap, checkboxWidth);
        editHeight = ((Base) context).toPx(35);

        HandoverOwnerInfoDao ownerInfoDao = new HandoverOwnerInfoDao(context, 2);
        OwnerInfo info = new OwnerInfo();
        // Reads the saved contact row for the current member and property. If several rows match,
        // the loop keeps the last one; if none match, info stays the fresh OwnerInfo created
        // above.
        Cursor cursor = ownerInfoDao.database.query("HoOwnerInfo", null,
                "member_id = ? and property_id = ?",
                new String[]{String.valueOf(ViewUtils.memberId), String.valueOf(ViewUtils.propertyId)},
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                info = ownerInfoDao.readOwnerInfo(cursor);
            }
        } catch (Exception e) {
            // A failure while reading is only logged: info keeps the last row read successfully,
            // or the empty one, and the screen is still built from it.
            Log.e("HandoverOwnerInfoDao", e.toString());
        }
        cursor.close();
        ownerInfo = info;
        // The database opened by this DAO is closed here; onSubmitSuccess opens its own DAO for
        // writing.
        SQLiteDatabase database = ownerInfoDao.database;
        if (database != null && database.isOpen()) {
            ownerInfoDao.database.close();
        }

        scrollContent = new RelativeLayout(this);

        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollView = new ScrollView(this);
        scrollView.addView(scrollContent, scrollViewParams);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The scroll view sits below the view with id 1004 in rootLayout and fills the rest of it.
        contentLayoutParams.addRule(RelativeLayout.BELOW, 1004);
        rootLayout.addView(scrollView, contentLayoutParams);

        hiddenLabel = ViewUtils.createTextView(context, "",
                AppConfig.inputTextSize, 0xff666666, Typeface.BOLD);
        hiddenLabel.setId(9500);
        hiddenLabel.setVisibility(TextView.INVISIBLE);
        RelativeLayout.LayoutParams hiddenParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        hiddenParams.addRule(RelativeLayout.BELOW, 1004);
        hiddenParams.leftMargin = largeMargin * 2;
        hiddenParams.topMargin = largeMargin;
        scrollContent.addView(hiddenLabel, hiddenParams);
        // Current time, formatted once as year/month/day hour:minute in ViewUtils' locale; it is
        // not refreshed while the screen stays open.
        Date date = Calendar.getInstance().getTime();
        String strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm",
                ViewUtils.getLocale()).format(date);
        dateLabel = ViewUtils.createTextView(context, strDate,
                AppConfig.labelTextSize, 0xff666666, Typeface.NORMAL);
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.BELOW, 1004);
        dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dateParams.rightMargin = largeMargin * 2;
        dateParams.topMargin = largeMargin;
        dateLabel.setId(9501);
        scrollContent.addView(dateLabel, dateParams);

        // Contact section: the title 9502, the hint 9540, then the Title label 9503, under which
        // the three radios and their labels hang.
        TextView contactTitle = ViewUtils.createTextView(context,
                getString(R.string.handover_contact_person_info),
                AppConfig.labelTextSize, 0xffe77661, Typeface.NORMAL);
        RelativeLayout.LayoutParams contactTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactTitleParams.addRule(RelativeLayout.BELOW, 9500);
        contactTitleParams.leftMargin = 2 * largeMargin;
        contactTitleParams.topMargin = largeMargin;
        contactTitle.setId(9502);
        scrollContent.addView(contactTitle, contactTitleParams);

        TextView contactInfoLabel = ViewUtils.createTextView(context,
                getString(R.string.enter_contact_info),
                AppConfig.hintTextSize, 0xff666666, Typeface.NORMAL);
        RelativeLayout.LayoutParams contactInfoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactInfoParams.addRule(RelativeLayout.BELOW, 9502);
        contactInfoParams.leftMargin = 2 * largeMargin;
        contactInfoLabel.setId(9540);
        scrollContent.addView(contactInfoLabel, contactInfoParams);

        TextView titleLabel = ViewUtils.createTextView(context,
                getString(R.string.title), AppConfig.labelTextSize, Color.BLACK,
                Typeface.NORMAL);
        RelativeLayout.LayoutParams titleLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLabelParams.addRule(RelativeLayout.BELOW, 9540);
        titleLabelParams.topMargin = largeMargin;
        titleLabelParams.leftMargin = 3 * largeMargin;
        titleLabel.setId(9503);
        scrollContent.addView(titleLabel, titleLabelParams);

        mrIcon = new ImageView(this);
        mrIcon.setImageBitmap(radioOffBitmap);
        mrIcon.setId(9504);
        mrIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTitle(1);
            }
        });
        // The title radios run left to right: each icon is placed to the right of the previous
        // label (9514, 9515) with 4 * largeMargin between pairs, and each label sits to the right
        // of its own icon.
        RelativeLayout.LayoutParams mrIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        mrIconParams.addRule(RelativeLayout.BELOW, 9503);
        mrIconParams.leftMargin = 3 * largeMargin;
        mrIconParams.topMargin = smallMargin;
        scrollContent.addView(mrIcon, mrIconParams);
        TextView mrText = ViewUtils
                .createTextView(this, getString(R.string.mr),
                        AppConfig.labelTextSize, Color.BLACK,
                        Typeface.NORMAL);
        mrText.setGravity(Gravity.CENTER_VERTICAL);
        mrText.setId(9514);
        RelativeLayout.LayoutParams mrTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        mrTextParams.addRule(RelativeLayout.BELOW, 9503);
        mrTextParams.addRule(RelativeLayout.RIGHT_OF, 9504);
        mrTextParams.leftMargin = 2 * smallMargin;
        mrTextParams.topMargin = smallMargin;
        scrollContent.addView(mrText, mrTextParams);

        mrsIcon = new ImageView(this);
        mrsIcon.setImageBitmap(radioOffBitmap);
        mrsIcon.setId(9505);
        mrsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTitle(2);
            }
        });
        RelativeLayout.LayoutParams mrsIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        mrsIconParams.addRule(RelativeLayout.BELOW, 9503);
        mrsIconParams.addRule(RelativeLayout.RIGHT_OF, 9514);
        mrsIconParams.leftMargin = 4 * largeMargin;
        mrsIconParams.topMargin = smallMargin;
        scrollContent.addView(mrsIcon, mrsIconParams);
        TextView mrsText = ViewUtils
                .createTextView(this, getString(R.string.mrs),
                        AppConfig.labelTextSize, Color.BLACK,
                        Typeface.NORMAL);
        mrsText.setGravity(Gravity.CENTER_VERTICAL);
        mrsText.setId(9515);
        RelativeLayout.LayoutParams mrsTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        mrsTextParams.addRule(RelativeLayout.BELOW, 9503);
        mrsTextParams.addRule(RelativeLayout.RIGHT_OF, 9505);
        mrsTextParams.leftMargin = 2 * smallMargin;
        mrsTextParams.topMargin = smallMargin;
        scrollContent.addView(mrsText, mrsTextParams);

        msIcon = new ImageView(this);
        msIcon.setImageBitmap(radioOffBitmap);
        msIcon.setId(9509);
        msIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectTitle(3);
            }
        });
        RelativeLayout.LayoutParams msIconParams = new RelativeLayout.LayoutParams(
                radioWidth,
                radioHeight);
        msIconParams.addRule(RelativeLayout.BELOW, 9503);
        msIconParams.addRule(RelativeLayout.RIGHT_OF, 9515);
        msIconParams.leftMargin = 4 * largeMargin;
        msIconParams.topMargin = smallMargin;
        scrollContent.addView(msIcon, msIconParams);
        TextView msText = ViewUtils
                .createTextView(this, getString(R.string.ms),
                        AppConfig.labelTextSize, Color.BLACK,
                        Typeface.NORMAL);
        msText.setGravity(Gravity.CENTER_VERTICAL);
        msText.setId(9516);
        RelativeLayout.LayoutParams msTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                radioHeight);
        msTextParams.addRule(RelativeLayout.BELOW, 9503);
        msTextParams.addRule(RelativeLayout.RIGHT_OF, 9509);
        msTextParams.leftMargin = 2 * smallMargin;
        msTextParams.topMargin = smallMargin;
        scrollContent.addView(msText, msTextParams);
        // Restores the saved title. A value other than 1, 2 or 3 leaves all three radios off, and
        // the Submit handler then does nothing until one is tapped, because its checks run only
        // when a title is selected.
        selectTitle(ownerInfo.title);

        surnameLabel = ViewUtils
                .createTextView(this, getString(R.string.surname),
                        AppConfig.labelTextSize, Color.BLACK,
                        Typeface.NORMAL);
        surnameLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams surnameLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        surnameLabelParams.addRule(RelativeLayout.BELOW, 9504);
        surnameLabelParams.topMargin = smallMargin * 2;
        surnameLabelParams.leftMargin = 3 * largeMargin;
        surnameLabel.setId(9510);
        scrollContent.addView(surnameLabel, surnameLabelParams);

        surnameEdit = ViewUtils.createEditText(this, ownerInfo.surname,
                AppConfig.inputTextSize, 0xff666666,
                Typeface.NORMAL);
        surnameEdit.setId(9512);
        surnameEdit.setBackgroundColor(Color.WHITE);
        surnameEdit.setTypeface(null, Typeface.NORMAL);
        surnameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        surnameEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        surnameEdit.setPadding(2 * smallMargin, 0, 2 * smallMargin, 0);
        surnameEdit.setBackgroundResource(R.drawable.edit_border);
        surnameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Surname input is limited to 30 characters by the input filter.
        surnameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        // The width leaves 3 * largeMargin on each side, for example 1080 - 3 * 20 * 2 = 960
        // pixels with largeMargin 20, matching the left margin.
        RelativeLayout.LayoutParams surnameEditParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - 3 * largeMargin * 2,
                editHeight);
        surnameEditParams.addRule(RelativeLayout.BELOW, 9510);
        surnameEditParams.topMargin = smallMargin;
        surnameEditParams.leftMargin = 3 * largeMargin;
        scrollContent.addView(surnameEdit, surnameEditParams);

        contactNoLabel = ViewUtils.createTextView(this,
                getString(R.string.contact_no),
                AppConfig.labelTextSize, Color.BLACK, Typeface.NORMAL);
        contactNoLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams contactNoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contactNoParams.addRule(RelativeLayout.BELOW, 9512);
        contactNoParams.topMargin = smallMargin * 2;
        contactNoParams.leftMargin = 3 * largeMargin;
        contactNoLabel.setId(9511);
        scrollContent.addView(contactNoLabel, contactNoParams);
        mobileEdit = ViewUtils.createEditText(this, ownerInfo.mobileNum,
                AppConfig.inputTextSize, 0xff666666, Typeface.NORMAL);
        mobileEdit.setId(9513);
        mobileEdit.setBackgroundColor(Color.WHITE);
        mobileEdit.setTypeface(null, Typeface.NORMAL);
        // Phone keypad with an 11-character limit; the Submit handler also checks the text with
        // LayoutUtils.isValidPhone.
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mobileEdit.setPadding(2 * smallMargin, 0, 2 * smallMargin, 0);
        mobileEdit.setBackgroundResource(R.drawable.edit_border);
        mobileEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mobileEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        RelativeLayout.LayoutParams mobileEditParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - 3 * largeMargin * 2,
                editHeight);
        mobileEditParams.addRule(RelativeLayout.BELOW, 9511);
        mobileEditParams.topMargin = smallMargin;
        mobileEditParams.leftMargin = 3 * largeMargin;
        scrollContent.addView(mobileEdit, mobileEditParams);

        // Beige band (9535) below the phone edit. It holds a white card inset by smallMargin on
        // each side, and the company name rows live inside that card, so their ids anchor only
        // within it.
        RelativeLayout professionalWrapLayout = new RelativeLayout(context);
        professionalWrapLayout.setId(9535);
        professionalWrapLayout.setBackgroundColor(0xffebe4de);
        professionalWrapLayout.setPadding(0, largeMargin, 0, largeMargin);
        RelativeLayout.LayoutParams professionalWrapLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        professionalWrapLayoutParams.addRule(RelativeLayout.BELOW, 9513);
        professionalWrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        professionalWrapLayoutParams.topMargin = largeMargin*2;
        scrollContent.addView(professionalWrapLayout, professionalWrapLayoutParams);

        RelativeLayout professionalLayout = new RelativeLayout(context);
        professionalLayout.setBackgroundColor(Color.WHITE);
        professionalLayout.setPadding(smallMargin, 1 * largeMargin, 0, smallMargin + largeMargin * 1);
        RelativeLayout.LayoutParams professionalLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        professionalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        professionalLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        professionalLayoutParams.leftMargin=professionalLayoutParams.rightMargin=smallMargin;
        professionalWrapLayout.addView(professionalLayout, professionalLayoutParams);

        TextView professionalTitle = ViewUtils.createTextView(context,
                getString(R.string.professional_inspector),
                AppConfig.labelTextSize, 0xffe77661, Typeface.NORMAL);
        RelativeLayout.LayoutParams professionalTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        professionalTitleParams.leftMargin = largeMargin;
        professionalTitle.setId(9530);
        professionalLayout.addView(professionalTitle, professionalTitleParams);

        companyNameLabel = ViewUtils.createTextView(this,
                getString(R.string.company_name),
                AppConfig.labelTextSize, Color.BLACK, Typeface.NORMAL);
        companyNameLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams companyNameParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        companyNameParams.addRule(RelativeLayout.BELOW, 9530);
        companyNameParams.topMargin = smallMargin * 2;
        companyNameParams.leftMargin = 2 * largeMargin;
        companyNameLabel.setId(9531);
        professionalLayout.addView(companyNameLabel, companyNameParams);
        companyNameEdit = ViewUtils.createEditText(this, ownerInfo.companyName,
                AppConfig.inputTextSize, 0xff666666, Typeface.NORMAL);
        companyNameEdit.setId(9532);
        companyNameEdit.setBackgroundColor(Color.WHITE);
        companyNameEdit.setTypeface(null, Typeface.NORMAL);
        companyNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        companyNameEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        companyNameEdit.setPadding(2 * smallMargin, 0, 2 * smallMargin, 0);
        companyNameEdit.setBackgroundResource(R.drawable.edit_border);
        companyNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Unlike the contact edits, the company name has no length filter and shows a Done action
        // on the keyboard.
        RelativeLayout.LayoutParams companyNameEditParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - 3 * largeMargin * 2,
                editHeight);
        companyNameEditParams.addRule(RelativeLayout.BELOW, 9531);
        companyNameEditParams.topMargin = smallMargin;
        companyNameEditParams.leftMargin = 2 * largeMargin;
        professionalLayout.addView(companyNameEdit, companyNameEditParams);

        RelativeLayout inspectorWrapLayout = new RelativeLayout(context);
        inspectorWrapLayout.setId(9536);
        inspectorWrapLayout.setBackgroundColor(0xffebe4de);
        inspectorWrapLayout.setPadding(0, 0, 0, largeMargin);
        RelativeLayout.LayoutParams inspectorWrapLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inspectorWrapLayoutParams.addRule(RelativeLayout.BELOW, 9535);
        inspectorWrapLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The negative top margin pulls this band up by smallMargin, so it overlaps the band above
        // and the two beige areas join.
        inspectorWrapLayoutParams.topMargin = -smallMargin;
        scrollContent.addView(inspectorWrapLayout, inspectorWrapLayoutParams);

        RelativeLayout inspectorLayout = new RelativeLayout(context);
        inspectorLayout.setBackgroundColor(Color.WHITE);
        inspectorLayout.setPadding(smallMargin, 1 * largeMargin, 0, smallMargin + largeMargin * 1);
        RelativeLayout.LayoutParams inspectorLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inspectorLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        inspectorLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inspectorLayoutParams.leftMargin=inspectorLayoutParams.rightMargin=smallMargin;
        inspectorWrapLayout.addView(inspectorLayout, inspectorLayoutParams);

        TextView inspectorTitle = ViewUtils.createTextView(context,
                getString(R.string.inspector_email),
                AppConfig.labelTextSize, 0xffe77661, Typeface.NORMAL);
        RelativeLayout.LayoutParams inspectorTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inspectorTitleParams.leftMargin = largeMargin;
        inspectorTitle.setId(9537);
        inspectorLayout.addView(inspectorTitle, inspectorTitleParams);

        emailLabel = ViewUtils.createTextView(this,
                getString(R.string.email_address),
                AppConfig.labelTextSize, Color.BLACK, Typeface.NORMAL);
        emailLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams emailLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        emailLabelParams.addRule(RelativeLayout.BELOW, 9537);
        emailLabelParams.topMargin = smallMargin * 2;
        emailLabelParams.leftMargin = 2 * largeMargin;
        emailLabel.setId(9538);
        inspectorLayout.addView(emailLabel, emailLabelParams);
        // Email is optional; when it is filled in, the Submit handler checks it against a pattern
        // before submission is allowed.
        emailEdit = ViewUtils.createEditText(this, ownerInfo.email,
                AppConfig.inputTextSize, 0xff666666, Typeface.NORMAL);
        emailEdit.setId(9539);
        emailEdit.setBackgroundColor(Color.WHITE);
        emailEdit.setTypeface(null, Typeface.NORMAL);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emailEdit.setPadding(2 * smallMargin, 0, 2 * smallMargin, 0);
        emailEdit.setBackgroundResource(R.drawable.edit_border);
        emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        RelativeLayout.LayoutParams emailEditParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - 3 * largeMargin * 2,
                editHeight);
        emailEditParams.addRule(RelativeLayout.BELOW, 9538);
        emailEditParams.topMargin = smallMargin;
        emailEditParams.leftMargin = 2 * largeMargin;
        inspectorLayout.addView(emailEdit, emailEditParams);

        emailHintLabel = ViewUtils.createTextView(this,
                getString(R.string.defect_report_will_be_sent_if_email_is_provided),
                AppConfig.hintTextSize, 0xff666666, Typeface.NORMAL);
        emailHintLabel.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams emailHintLabelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        emailHintLabelParams.addRule(RelativeLayout.BELOW, 9539);
        emailHintLabelParams.topMargin = smallMargin;
        emailHintLabelParams.leftMargin = 2 * largeMargin;
        inspectorLayout.addView(emailHintLabel, emailHintLabelParams);

        TextView adminTitle = ViewUtils.createTextView(context,
                getString(R.string.handover_manage_unit_access_control),
                AppConfig.labelTextSize, 0xffe77661, Typeface.NORMAL);
        RelativeLayout.LayoutParams adminTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adminTitleParams.addRule(RelativeLayout.BELOW, 9536);
        adminTitleParams.topMargin = 2 * largeMargin;
        adminTitleParams.leftMargin = 2 * largeMargin;
        // The unit access section title gets id 9518, and addAccessOptions places its block below
        // that id.
        adminTitle.setId(9518);
        scrollContent.addView(adminTitle, adminTitleParams);

        addAccessOptions();

        tncCheckbox = new ImageView(this);
        tncCheckbox.setImageBitmap(checkboxOffBitmap);
        tncCheckbox.setBackgroundColor(Color.TRANSPARENT);
        tncCheckbox.setId(9533);
        tncCheckbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the flag first and then picks the image from it, so the image and the
                // flag cannot drift apart; Submit reads only the flag.
                tncCheckbox.setSelected(!tncCheckbox.isSelected());
                if (tncCheckbox.isSelected()) {
                    tncCheckbox.setImageBitmap(checkboxOnBitmap);
                } else {
                    tncCheckbox.setImageBitmap(checkboxOffBitmap);
                }
            }
        });

        RelativeLayout.LayoutParams tncBoxParams = new RelativeLayout.LayoutParams(
                checkboxWidth,
                checkboxHeight);
        tncBoxParams.addRule(RelativeLayout.BELOW, 9541);
        tncBoxParams.topMargin = 3 * largeMargin;
        tncBoxParams.leftMargin = largeMargin * 2;
        scrollContent.addView(tncCheckbox, tncBoxParams);

        // Turn the underlined parts of the T&C description into black links
        Spanned text = Html.fromHtml(getString(R.string.tnc_desc), Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        // Collects the underline spans that Html.fromHtml produced from the tnc_desc markup; each
        // one is paired with a clickable span over the same range and with the same flags.
        final UnderlineSpan[] spans = spanBuilder.getSpans(0, text.length() - 1, UnderlineSpan.class);
        for (UnderlineSpan span : spans) {
            int start = spanBuilder.getSpanStart(span);
            int end = spanBuilder.getSpanEnd(span);
            int flags = spanBuilder.getSpanFlags(span);
            // Every link opens the same popup page; which underlined part was tapped does not
            // change the address.
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PopupWebView.class);
                    // SINGLE_TOP reuses a PopupWebView that is already at the top of the task
                    // instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The language code comes from the locale checks in order: tch, then sch,
                    // otherwise eng; every %s in the template is replaced by it.
                    String lang = ViewUtils.isTraditionalChinese() ? "tch" : (ViewUtils.isSimplifiedChinese() ? "sch" : "eng");
                    intent.putExtra("url", AppConfig.popupUrlTemplate.replace("%s", lang));
                    context.startActivity(intent);
                }
            };

            spanBuilder.setSpan(clickable, start, end, flags);
            spanBuilder.setSpan(new ForegroundColorSpan(0xff000000), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        tncText = ViewUtils
                .createTextView(this, spanBuilder,
                        AppConfig.labelTextSize, Color.BLACK,
                        Typeface.NORMAL);
        tncText.setGravity(Gravity.CENTER_VERTICAL);
        tncText.setId(9534);
        tncText.setPaintFlags(tncText.getPaintFlags());
        // LinkMovementMethod is what lets the ClickableSpans respond to taps; without it the text
        // would only look underlined.
        tncText.setMovementMethod(LinkMovementMethod.getInstance());
        RelativeLayout.LayoutParams tncTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tncTextParams.addRule(RelativeLayout.BELOW, 9541);
        tncTextParams.addRule(RelativeLayout.RIGHT_OF, 9533);
        // The top margin is toPx(1) less than the checkbox's, nudging the text up to line up with
        // the box.
        tncTextParams.topMargin = 3 * largeMargin - toPx(1);
        tncTextParams.leftMargin = 2 * smallMargin;
        tncTextParams.rightMargin = 2 * largeMargin;
        scrollContent.addView(tncText, tncTextParams);

        TextView okButton = ViewUtils.createTextView(this,
                context.getString(R.string.submit), AppConfig.labelTextSize,
                Color.WHITE, Typeface.NORMAL);
        okButton.setId(9517);
        okButton.setBackgroundResource(R.drawable.round_border_btn2);
        okButton.setGravity(Gravity.CENTER);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation
                boolean complete = false;
                // The checks run in a fixed order and stop at the first failure, which shows a
                // message, highlights the field and scrolls to it: surname, phone present, phone
                // valid, email format if filled in, passcode length when that mode is chosen, then
                // an access mode and the terms box. If no title radio is selected, none of this
                // runs and the tap has no effect.
                if (mrIcon.isSelected() || mrsIcon.isSelected()
                        || msIcon.isSelected()) {
                    if (LayoutUtils.isEmpty(surnameEdit)) {
                        StringBuilder msg = new StringBuilder();
                        // appendStringRes adds the please_input text to msg; when it returns true,
                        // a space is added before the field name.
                        if(LayoutUtils.appendStringRes(HandoverCreateDefectForm.this, R.string.please_input, msg)) msg.append(" ");
                        msg.append(getString(R.string.surname));
                        showMessage(msg.toString());
                        ViewUtils.highlightInput(surnameEdit, null, true);
                        scrollView.scrollTo(0, surnameLabel.getTop());
                    } else if (LayoutUtils.isEmpty(mobileEdit)) {
                        StringBuilder msg = new StringBuilder();
                        if(LayoutUtils.appendStringRes(HandoverCreateDefectForm.this, R.string.please_input, msg)) msg.append(" ");
                        msg.append(getString(R.string.contact_no));
                        showMessage(msg.toString());
                        ViewUtils.highlightInput(mobileEdit, null, true);
                        scrollView.scrollTo(0, contactNoLabel.getTop());
                    } else if (!LayoutUtils.isValidPhone(mobileEdit)) {
                        StringBuilder msg = new StringBuilder();
                        if(LayoutUtils.appendStringRes(HandoverCreateDefectForm.this, R.string.please_input, msg)) msg.append(" ");
                        msg.append(getString(R.string.valid));
                        // Whether a space separates the valid and contact_no words depends on
                        // ViewUtils.usesWordSpacing, unlike the email message below, which joins
                        // them directly.
                        if(ViewUtils.usesWordSpacing()) {
                            msg.append(" ");
                        }
                        msg.append(getString(R.string.contact_no));
                        showMessage(msg.toString());
                        ViewUtils.highlightInput(mobileEdit, null, true);
                        scrollView.scrollTo(0, contactNoLabel.getTop());
                    } else if (!LayoutUtils.isEmpty(emailEdit)
                            && !Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")
                                    .matcher(emailEdit.getText().toString()).matches()) {
                        // Reached when the email is non-empty and fails the pattern. The pattern
                        // wants a local part of letters, digits, _, - or + in dot-separated
                        // pieces, an @, a domain label, optional dotted labels, and a final dot
                        // followed by at least two letters, so an address whose domain has no dot
                        // is rejected.
                        StringBuilder msg = new StringBuilder();
                        if(LayoutUtils.appendStringRes(HandoverCreateDefectForm.this, R.string.please_input, msg)) msg.append(" ");
                        msg.append(getString(R.string.valid)).append(getString(R.string.email));
                        showMessage(msg.toString());
                        ViewUtils.highlightInput(emailEdit, null, true);
                        // This failure scrolls to the terms checkbox rather than to the email row.
                        scrollView.scrollTo(0, tncCheckbox.getTop());
                    } else if (doorPasscodeIcon.isSelected() && (LayoutUtils.isEmpty(doorPasscodeEdit) || doorPasscodeEdit.getText().length() < 4 || doorPasscodeEdit.getText().length() > 12)) {
                        StringBuilder msg = new StringBuilder();
                        if(LayoutUtils.appendStringRes(HandoverCreateDefectForm.this, R.string.please_input, msg)) msg.append(" ");
                        msg.append(getString(R.string.digits_4_12_door_passcode));
                        showMessage(msg.toString());
                        ViewUtils.highlightInput(doorPasscodeEdit, null, true);
                        // The edit lives inside the access block, so its top is relative to that
                        // block; adding the block's own top gives its position within the scroll
                        // content.
                        scrollView.scrollTo(0, ((View) doorPasscodeEdit.getParent()).getTop() + doorPasscodeEdit.getTop());
                    } else {
                        // An access radio and the accepted terms box are both required; if no
                        // access radio were selected, the tap would end here with no message.
                        if (doorPasscodeIcon.isSelected() || dropOffKeyCardIcon.isSelected() || appointmentIcon.isSelected()) {
                            if (tncCheckbox.isSelected()) {
                                complete = true;
                            } else {
                                showMessage(getString(R.string.please_accept_tnc));
                                scrollView.scrollTo(0, tncCheckbox.getTop());
                            }
                        }
                    }
                }

                // The guard stops a second tap from starting another CreateDefectTask while one is
                // pending; onCreateFinished clears it. The form id passed is whatever defectForm
                // holds at that moment: the one set by onFormCreated or, before that arrives, the
                // one from the intent.
                if (complete && createDefectTask == null) {
                    createDefectTask = new CreateDefectTask(HandoverCreateDefectForm.this, HandoverCreateDefectForm.this).execute(ViewUtils.sessionId, String.valueOf(defectForm.formId));
                }
            }
        });

        // The width leaves 2 * largeMargin on each side, for example 1080 - 80 = 1000 pixels with
        // largeMargin 20; the height is Base.minButtonHeight.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewUtils.screenWidth - 2 * largeMargin * 2,
                ((Base) context).minButtonHeight);
        buttonParams.leftMargin = 2 * largeMargin;
        buttonParams.topMargin = largeMargin + smallMargin;
        buttonParams.bottomMargin =  2 * largeMargin;
        buttonParams.addRule(RelativeLayout.BELOW, 9534);
        scrollContent.addView(okButton, buttonParams);

        // Touches that reach the root layout hide the soft keyboard if it is showing for a focused
        // view. Returning false lets the event go on to normal handling, so scrolling and clicks
        // still work.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText() && (((Activity) context).getWindow().getCurrentFocus() != null)) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(),
                            0);
                }
                return false;
            }
        });

        // Same handler on the scroll content, which covers the root inside the scroll view, so
        // taps on blank areas of the form also dismiss the keyboard.
        scrollContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                if (imm.isAcceptingText() && (((Activity) context).getWindow().getCurrentFocus() != null)) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getCurrentFocus().getWindowToken(),
                            0);
                }
                return false;
            }
        });
    }

    /**
     * Saves the submitted values as this member's contact row for the property, then replaces this
     * screen with the success screen showing msg. The title code is rebuilt from the radios the
     * same way as in onFormSubmit, so 3 is again the fallback when none is selected.
     */
    @Override
    public void onSubmitSuccess(String msg) {
        int title;
        if (mrIcon.isSelected()) {
            title = 1;
        } else if (mrsIcon.isSelected()) {
            title = 2;
        } else {
            title = 3;
        }

        String surname = surnameEdit.getText().toString();
        String contactNo = mobileEdit.getText().toString();
        String doorPasscode;
        // The stored passcode is blank unless the passcode mode is chosen, whereas the submitted
        // data carries the field text in every mode.
        if (doorPasscodeIcon.isSelected()) {
            doorPasscode = doorPasscodeEdit.getText().toString();
        } else {
            doorPasscode = "";
        }
        String companyName = companyNameEdit.getText().toString();
        String inspectorEmail = emailEdit.getText().toString();

        HandoverOwnerInfoDao ownerInfoDao = new HandoverOwnerInfoDao(context, 2);
        // Update when the row loaded in onCreate belongs to the current member; otherwise insert.
        // The update's where clause matches the same member and property as the onCreate query.
        if (ownerInfo.memberId.equals(ViewUtils.memberId)) {	// update
            ContentValues values = new ContentValues();
            values.put("info_title", title);
            values.put("info_surname", surname);
            values.put("info_mobile_num", contactNo);
            values.put("info_door_passcode",
                    doorPasscode);
            values.put("info_company_name",
                    companyName);
            values.put("info_email", inspectorEmail);
            values.put("property_id",
                    ViewUtils.propertyId);
            values.put("member_id",
                    ViewUtils.memberId);
            ownerInfoDao.database.update("HoOwnerInfo",
                    values, "member_id = ? and property_id = ?",
                    new String[]{String.valueOf(ViewUtils.memberId), String.valueOf(ViewUtils.propertyId)});
        } else {						// insert
            ContentValues values = new ContentValues();
            values.put("info_title", title);
            values.put("info_surname", surname);
            values.put("info_mobile_num", contactNo);
            values.put("info_door_passcode",
                    doorPasscode);
            values.put("info_company_name",
                    companyName);
            values.put("info_email", inspectorEmail);
            values.put("property_id",
                    ViewUtils.propertyId);
            values.put("member_id",
                    ViewUtils.memberId);
            // CONFLICT_REPLACE makes SQLite delete any existing row that clashes on a unique
            // constraint and then insert this one, so the insert does not fail on a duplicate key.
            ownerInfoDao.database.insertWithOnConflict("HoOwnerInfo", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        // The database opened for this write is closed before the screen changes.
        SQLiteDatabase database = ownerInfoDao.database;
        if(database != null && database.isOpen()) {
            ownerInfoDao.database.close();
        }

        Intent intent = new Intent(context,
                HandoverSubmitDefectFormSuccessful.class);
        // CLEAR_TOP closes the activities above an existing success screen in the task; finish
        // then removes this form, so Back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("successMsg", msg);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * A null result is shown as a connection error; any other value is not acted on here. In every
     * case the task field is cleared so that onFormSubmit can start a new submission; cancel(true)
     * on a task that has already finished has no effect.
     */
    @Override
    public void onSubmitFinished(Integer result) {
        if(result == null) {
            ViewUtils.createAlert(
                            context,
                            R.string.error,
                            R.string.msg_internet_error,
                            R.string.ok)
                    .show();
        }
        if(submitDefectTask != null) {
            submitDefectTask.cancel(true);
            submitDefectTask = null;
        }
    }

    /**
     * A null result is shown as a connection error. In every case the field is cleared, which lets
     * the Submit button start CreateDefectTask again after a failure.
     */
    @Override
    public void onCreateFinished(Integer result) {
        if(result == null) {
            ViewUtils.createAlert(
                            context,
                            R.string.error,
                            R.string.msg_internet_error,
                            R.string.ok)
                    .show();
        }
        if(createDefectTask != null) {
            createDefectTask.cancel(true);
            createDefectTask = null;
        }
    }

    /**
     * The same one-choice pattern as setAccessMode, applied to the title radios; it is called from
     * their click listeners and once in onCreate with the saved title. Values outside 1 to 3
     * change nothing.
     */
    public final void selectTitle(int title) {
        if (title == 1) {
            mrIcon.setImageBitmap(radioOnBitmap);
            mrIcon.setSelected(true);
            mrsIcon.setImageBitmap(radioOffBitmap);
            mrsIcon.setSelected(false);
            msIcon.setImageBitmap(radioOffBitmap);
            msIcon.setSelected(false);
        } else if (title == 2) {
            mrIcon.setImageBitmap(radioOffBitmap);
            mrIcon.setSelected(false);
            mrsIcon.setImageBitmap(radioOnBitmap);
            mrsIcon.setSelected(true);
            msIcon.setImageBitmap(radioOffBitmap);
            msIcon.setSelected(false);
        } else if (title == 3) {
            mrIcon.setImageBitmap(radioOffBitmap);
            mrIcon.setSelected(false);
            mrsIcon.setImageBitmap(radioOffBitmap);
            mrsIcon.setSelected(false);
            msIcon.setImageBitmap(radioOnBitmap);
            msIcon.setSelected(true);
        }
    }

    @Override
    public void onLoadFinished() {

    }

    /**
     * Cancels all three tasks before the activity is torn down. A cancelled AsyncTask runs
     * onCancelled instead of onPostExecute, so any completion work these tasks do there is skipped
     * once the screen is gone.
     */
    @Override
    public void onDestroy() {
        if(loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if(createDefectTask != null) {
            createDefectTask.cancel(true);
            createDefectTask = null;
        }

        if(submitDefectTask != null) {
            submitDefectTask.cancel(true);
            submitDefectTask = null;
        }
        super.onDestroy();
    }
}
