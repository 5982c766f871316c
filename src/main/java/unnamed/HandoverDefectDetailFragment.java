/*
 * Shows one handover defect in a white, scrolling layout built entirely in code, with a button to
 * delete it. The constructor stores the form, the defect and the edit flag in the arguments
 * bundle, and onCreate reads them back, so an instance the system recreates gets the same data.
 * onCreateView places every view with RelativeLayout rules that point at fixed numeric IDs, so an
 * anchor view must carry its ID for the rules that refer to it. Deletion either runs a
 * DefectDeleteTask, kept in deleteTask until onDestroy cancels it, or removes a locally queued
 * defect and goes back to HandoverMain.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.HandoverMain;
import com.syralio.takeEasy.handover.object.HandoverDefectFormJson;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;
import com.syralio.takeEasy.handover.object.HandoverDefectJson;

public class HandoverDefectDetailFragment extends Fragment {

	// fields for resources
	public Bitmap phoneIconBitmap;
	
	// variables
	public HandoverDefectFormJson formJson;
	/**
	 * Read back from the arguments in onCreate; its IDs, texts, status and photo fields drive the
	 * views built below.
	 */
	public HandoverDefectJson defectJson;
	/**
	 * A false value, like a defect status of 6, collapses the delete button; the button is still
	 * built either way.
	 */
	public boolean canEdit;
	
	// internal variables
	public int iconSize;
	/**
	 * Set by the constructor, then replaced by getActivity() in onCreate; the code casts it to
	 * Base for margins and the back button, so the hosting activity must be a Base.
	 */
	public Context context;
	
	/**
	 * Wraps contentLayout so the detail column can scroll when it is taller than the screen.
	 */
	public ScrollView scrollView;
	public RelativeLayout contentLayout;
	
	/**
	 * Shows the camera icon until Picasso puts a loaded photo in its place; its ID 9516 anchors
	 * the title, date, status and location rows.
	 */
	public ImageView photoView;
	
	// tasks
	public AsyncTask deleteTask;
	
	
	/*******************************************************************************************************************************
	 * Android Fragment Methods
	 *******************************************************************************************************************************/

	// The system makes a fragment it restores with this constructor; onCreate reads the defect back
	// from the arguments.
	public HandoverDefectDetailFragment() {
	}

	/**
	 * Besides setting the fields, copies the same values into the arguments that onCreate reads,
	 * and calls configureBackButton(false, true) on the context, which therefore has to be a Base.
	 */
	public HandoverDefectDetailFragment(
			Context context,
			HandoverDefectFormJson formJson,
			HandoverDefectJson defectJson,
			boolean canEdit
		) {
		this.context = context;
		this.formJson = formJson;
		this.defectJson = defectJson;
		this.canEdit = canEdit;
		Bundle arguments = new Bundle();
		arguments.putParcelable("formJson", formJson);
		arguments.putParcelable("defectJson", defectJson);
		arguments.putBoolean("canEdit", canEdit);
		setArguments(arguments);

		((Base)context).configureBackButton(false, true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity replaces any context the constructor got, so a fragment recreated through
		// the empty constructor still has one.
		context = getActivity();
		formJson = getArguments().getParcelable("formJson");
		defectJson = getArguments().getParcelable("defectJson");
		canEdit = getArguments().getBoolean("canEdit");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent container no view is created.
		if (container == null) return null;
		
    	RelativeLayout mainLayout = new RelativeLayout(context);
    	// ID 9501 for the root; the views inside contentLayout use IDs from 9500 to 9516.
    	mainLayout.setId(9501);
    	mainLayout.setBackgroundColor(Color.WHITE);
		
		phoneIconBitmap = ResourceUtils.decodeBitmap(context, R.drawable.btn_contact_phone);
		// The icon size is 90% of the phone icon's width, passed through scaleWidth.
		iconSize = ViewUtils.scaleWidth(phoneIconBitmap.getWidth() * 0.9f);
		ViewUtils.scaledHeight(phoneIconBitmap, iconSize);

		int photoSize = ViewUtils.scaleWidth(196.0f);
		
		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		// Left and right padding are each largeMargin + smallMargin, top and bottom largeMargin;
		// margins of 20 and 8 would give 28 at the sides and 20 above and below.
		contentLayout.setPadding(((Base)context).largeMargin + ((Base)context).smallMargin, ((Base)context).largeMargin, ((Base)context).smallMargin + ((Base)context).largeMargin, ((Base)context).largeMargin);
		
		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		scrollView = new ScrollView(context);
		scrollView.addView(contentLayout, contentLayoutParams);
		
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mainLayout.addView(scrollView, scrollViewParams);

		// delete button
		final Context thisContext = context;
		
		Bitmap deleteIconBitmap = ResourceUtils.decodeBitmap(context, R.drawable.btn_delete_record);
		// The button is 80% of the delete icon's width, passed through scaleWidth, and
		// scaledHeight derives its height from the bitmap for that width; the icon is drawn as the
		// background behind the label.
		int deleteButtonWidth = ViewUtils.scaleWidth(deleteIconBitmap.getWidth() * 0.8f);
		int deleteButtonHeight = ViewUtils.scaledHeight(deleteIconBitmap, deleteButtonWidth);
		
		TextView deleteButton = ViewUtils.createTextView(context, context.getString(R.string.delete), AppConfig.fontSmall, 0xff666666, 0);
		deleteButton.setId(9500);
		deleteButton.setBackground(new BitmapDrawable(context.getResources(), deleteIconBitmap));
		deleteButton.setGravity(Gravity.CENTER);
		deleteButton.setTag(false);
		// Two small margins of left padding move the centred label to the right over the
		// background icon.
		deleteButton.setPadding(2 * ((Base)context).smallMargin, 0, 0, 0);
		deleteButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(thisContext);
    		    // Not cancelable, so the dialog closes only through its confirm or cancel button.
    		    builder.setCancelable(false);
    		    builder.setMessage(getString(R.string.confirm_delete));
    		    builder.setPositiveButton(getResources().getText(R.string.confirm), 
    		    	new DialogInterface.OnClickListener() {
    		            // A defect known to the server (defectId > 0) starts one DefectDeleteTask
    		            // with the session ID, and a non-null deleteTask keeps another confirm
    		            // from starting a second one. Otherwise a defect stored only locally
    		            // (localId > 0) is removed from the queue. If neither branch applies,
    		            // nothing is deleted and the dialog just closes.
    		            public void onClick(DialogInterface dialog, int which) {
    		            	// delete ticket if ticket exists
    		            	if (defectJson.defectId > 0 && deleteTask == null) {
    		            		String auth = ViewUtils.sessionId;
    		            		deleteTask = new DefectDeleteTask(context, defectJson).execute(auth);
    		            	}
    		            	
    		            	// If it is originally new ticket created Locally --> delete it locally
    		            	else if (defectJson.localId > 0) {
    		            		// The queue is opened for this one delete and closed right after
    		            		// it.
    		            		DefectQueue handoverTable = new DefectQueue(context, 2);
								handoverTable.delete(defectJson.localId);
								handoverTable.close();
    		            		
    		            		// CLEAR_TOP brings back an existing HandoverMain and drops the
    		            		// activities above it; finishing this activity as well keeps the
    		            		// deleted defect's screen out of the back stack.
    		            		Intent intent = new Intent(context, HandoverMain.class);
    		                	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		                	
    		                	context.startActivity(intent);
    		                	((Activity)context).finish();
    		            	}
    		            	
    		                // Runs after either branch, so confirming always closes the dialog.
    		                dialog.cancel();
    		            }
    		        }
    		    );
    		    builder.setNegativeButton(getResources().getText(R.string.cancel),
    		    	new DialogInterface.OnClickListener() {
    		            public void onClick(DialogInterface dialog, int which) {
    		                dialog.cancel();
    		            }
    		        }
    		    );

    		    AlertDialog alert = builder.create();
    		    alert.show();
			}
		});
		
		// Set button layout parameters to button
		RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(deleteButtonWidth, deleteButtonHeight);
		// Pinned to the top right of contentLayout; the photo and the title are placed below its
		// ID 9500.
		deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout.addView(deleteButton, deleteButtonParams);
		
		// Hide delete button if editing is not allowed or the status is 6
		if (!canEdit || defectJson.status == 6) {
			// The height is set to 0 rather than the view being removed, so the photo and title
			// rules that use BELOW 9500 still find their anchor.
			android.view.ViewGroup.LayoutParams deleteButtonHeightParams = deleteButton.getLayoutParams();
			deleteButtonHeightParams.height = 0;
			deleteButton.setLayoutParams(deleteButtonHeightParams);
			deleteButton.requestLayout();
		}
		
		// photo
		photoView = new ImageView(context);
		photoView.setId(9516);
		
		RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
		// A square of photoSize (196 through scaleWidth) under the delete button, 2 × largeMargin
		// below it.
		photoParams.addRule(RelativeLayout.BELOW, 9500);
		photoParams.topMargin = 2 * ((Base)context).largeMargin;
		contentLayout.addView(photoView, photoParams);
		
		Bitmap cameraIconBitmap = ResourceUtils.decodeBitmap(context, R.drawable.btn_create_upload_photo);
		// The camera icon stays when neither photo field is set or the load fails.
		photoView.setImageBitmap(cameraIconBitmap);
		
		// load photo: embedded Base64 image first, otherwise the photo URL
		if (!ResourceUtils.isEmpty(defectJson.photoPath)) {
			// Any exception while decoding, saving or starting the load is swallowed, leaving the
			// camera icon in place.
			try {
				// photoPath is treated as Base64 image data: it is decoded to a Bitmap and written
				// out by saveBitmap so Picasso can load it from a Uri with the same treatment as a
				// remote photo.
				final byte[] imageBytes = Base64.decode(defectJson.photoPath, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
				
				final Uri photoUri = ViewUtils.saveBitmap(thisContext, bitmap);
				
				RequestCreator request =
						Picasso.with(context).load(photoUri);
				
				// Rounds the corners with AppConfig.cornerRadius; fit() waits until the view is
				// measured and resizes to its bounds, and centerCrop fills the square without
				// distortion.
				request.transform(new RoundedTransformation(AppConfig.cornerRadius, 0));
				
				request.placeholder(R.drawable.btn_create_upload_photo);
				request.fit();
				request.centerCrop();
				
				request.into(photoView, new Callback(){
					@Override
					public void onSuccess() {
						// The temporary file is deleted once loading ends, whether it loads or fails.
						ViewUtils.deleteImage(thisContext, photoUri);
					}
					@Override
					public void onError() {
						ViewUtils.deleteImage(thisContext, photoUri);
					}
				});
			} catch (Exception e) {}
		} else if (!ResourceUtils.isEmpty(defectJson.photoUrl)) {
			// getImageUrl turns the stored photo URL into the address to load; no callback is
			// passed because no temporary file needs deleting.
			String url = ViewUtils.getImageUrl(defectJson.photoUrl);
			RequestCreator request =
					Picasso.with(context).load(url);
			request.transform(new RoundedTransformation(AppConfig.cornerRadius, 0));
			
			request.placeholder(R.drawable.btn_create_upload_photo);
			request.fit();
			request.centerCrop();
			
			request.into(photoView, null);
		}
		
		// title
		
		TextView locationText = ViewUtils.createTextView(context, defectJson.getLocationAndType(context), AppConfig.fontBody, 0xff666666, 1);
		
		// Title row, ID 9502: the location and type, below the delete button and to the right of
		// the photo.
		RelativeLayout.LayoutParams locationParams = LayoutUtils.createLayoutParams(locationText, 9502, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		locationParams.topMargin = 2 * ((Base)context).largeMargin;
		locationParams.leftMargin = ((Base)context).largeMargin;
		locationParams.addRule(RelativeLayout.BELOW, 9500);
		locationParams.addRule(RelativeLayout.RIGHT_OF, 9516);
		contentLayout.addView(locationText, locationParams);
		
		// submission date
		
		TextView submissionText = ViewUtils.createTextView(context, formJson.submissionDate, AppConfig.fontSmall, 0xffacacac, 0);
		
		// Submission date from the form, ID 9504, directly under the title.
		RelativeLayout.LayoutParams submissionParams = LayoutUtils.createLayoutParams(submissionText, 9504, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		submissionParams.topMargin = ((Base)context).smallMargin;
		submissionParams.leftMargin = ((Base)context).largeMargin;
		submissionParams.addRule(RelativeLayout.BELOW, 9502);
		submissionParams.addRule(RelativeLayout.RIGHT_OF, 9516);
		contentLayout.addView(submissionText, submissionParams);
				
		// Status
		
		String statusString = getString(R.string.status) + ": ";
		// Both spans start at the label's length, so the label stays grey and only the status
		// after it is coloured and bold; with an 8-character label and a 4-character status,
		// characters 8 to 12 are styled.
		Spannable completeStatusString = new SpannableString(statusString + defectJson.getStatusText(context));
		completeStatusString.setSpan(new ForegroundColorSpan(0xffe77661), statusString.length(), completeStatusString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		completeStatusString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), statusString.length(), completeStatusString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView statusText = ViewUtils.createTextView(context, completeStatusString, AppConfig.fontSmall, 0xffacacac, 0);
		
		RelativeLayout.LayoutParams statusParams = LayoutUtils.createLayoutParams(statusText, 9503, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		statusParams.topMargin = ((Base)context).smallMargin;
		statusParams.leftMargin = ((Base)context).largeMargin;
		// ALIGN_BOTTOM on the photo keeps the status level with the photo's bottom edge, whatever
		// the height of the title and date above it.
		statusParams.addRule(RelativeLayout.ALIGN_BOTTOM, 9516);
		statusParams.addRule(RelativeLayout.RIGHT_OF, 9516);
		contentLayout.addView(statusText, statusParams);
		
		// Location
		String locationString = getString(R.string.handover_location) + ": ";
		Spannable completeLocationString = new SpannableString(locationString + defectJson.getLocationName(context));
		completeLocationString.setSpan(new ForegroundColorSpan(0xff666666), locationString.length(), completeLocationString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView locationMainText = ViewUtils.createTextView(context, completeLocationString, AppConfig.fontBody, 0xffacacac, 0);

		RelativeLayout.LayoutParams locationMainParams = LayoutUtils.createLayoutParams(locationMainText, 9505, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		locationMainParams.topMargin = 2 * ((Base)context).largeMargin;
		// The rows from here down use the full width under the photo: location 9505, category
		// 9509, items 9510, defect 9511, remarks 9512, each BELOW the one before.
		locationMainParams.addRule(RelativeLayout.BELOW, 9516);
		contentLayout.addView(locationMainText, locationMainParams);
		
		// category
		String categoryString = getString(R.string.handover_category) + ": ";
		Spannable completeCategoryString = new SpannableString(categoryString + defectJson.getTypeName(context));
		completeCategoryString.setSpan(new ForegroundColorSpan(0xff666666), categoryString.length(), completeCategoryString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView categoryText = ViewUtils.createTextView(context, completeCategoryString, AppConfig.fontBody, 0xffacacac, 0);

		RelativeLayout.LayoutParams categoryParams = LayoutUtils.createLayoutParams(categoryText, 9509, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		categoryParams.topMargin = ((Base)context).smallMargin;
		categoryParams.addRule(RelativeLayout.BELOW, 9505);
		contentLayout.addView(categoryText, categoryParams);
		
		// Items
		String itemsString = getString(R.string.handover_items) + ": ";
		// Opened with the version from getTermHoVersion, used for one lookup of defectJson.item,
		// and closed before the name is read from the result.
		DatabaseHelper itemStore = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		HandoverDefectItemObject item = itemStore.findDefectItem(defectJson.item);
		itemStore.close();
		// The name shown follows the language setting: Traditional Chinese, then Simplified, then
		// English.
		Spannable completeItemsString = new SpannableString(itemsString + (ViewUtils.isTraditionalChinese() ? item.nameZht : ViewUtils.isSimplifiedChinese() ? item.nameZhs : item.nameEn));
		completeItemsString.setSpan(new ForegroundColorSpan(0xff666666), itemsString.length(), completeItemsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView itemsMainText = ViewUtils.createTextView(context, completeItemsString, AppConfig.fontBody, 0xffacacac, 0);

		RelativeLayout.LayoutParams itemsMainParams = LayoutUtils.createLayoutParams(itemsMainText, 9510, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemsMainParams.topMargin = ((Base)context).smallMargin;
		itemsMainParams.addRule(RelativeLayout.BELOW, 9509);
		contentLayout.addView(itemsMainText, itemsMainParams);
		
		// Desc
		String defectMainString = getString(R.string.handover_defect) + ": ";
		DatabaseHelper defectStore = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		// The description is looked up the same way as the item, through a separate helper, and
		// its name is picked with the same language order.
		HandoverDefectItemObject defectItem = defectStore.findDefectItem(defectJson.description);
		defectStore.close();
		Spannable completeDefectMainString = new SpannableString(defectMainString + (ViewUtils.isTraditionalChinese() ? defectItem.nameZht : ViewUtils.isSimplifiedChinese() ? defectItem.nameZhs : defectItem.nameEn));
		completeDefectMainString.setSpan(new ForegroundColorSpan(0xff666666), defectMainString.length(), completeDefectMainString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView defectMainText = ViewUtils.createTextView(context, completeDefectMainString, AppConfig.fontBody, 0xffacacac, 0);

		RelativeLayout.LayoutParams defectMainParams = LayoutUtils.createLayoutParams(defectMainText, 9511, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		defectMainParams.topMargin = ((Base)context).smallMargin;
		defectMainParams.addRule(RelativeLayout.BELOW, 9510);
		contentLayout.addView(defectMainText, defectMainParams);
		
		// Remarks
		String remarksMainString = getString(R.string.facility_remarks) + ": ";
		// The newline puts the remarks on their own line; the span starts at the label's length,
		// before that newline, so the newline falls inside the darker span.
		String remarksMainStringBeforeSpan = remarksMainString + "\n";
		Spannable completeRemarksMainString = new SpannableString(remarksMainStringBeforeSpan + defectJson.residentRemarks );
		completeRemarksMainString.setSpan(new ForegroundColorSpan(0xff666666), remarksMainString.length(), completeRemarksMainString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView remarksMainText = ViewUtils.createTextView(context, completeRemarksMainString, AppConfig.fontBody, 0xffacacac, 0);

		RelativeLayout.LayoutParams remarksMainParams = LayoutUtils.createLayoutParams(remarksMainText, 9512, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		remarksMainParams.topMargin = 2 * ((Base)context).largeMargin;
		remarksMainParams.addRule(RelativeLayout.BELOW, 9511);
		contentLayout.addView(remarksMainText, remarksMainParams);
		
		// Empty remarks hide the row with GONE; no other view is anchored to 9512, so nothing else
		// moves.
		if (ResourceUtils.isEmpty(defectJson.residentRemarks)) {
			remarksMainText.setVisibility(View.GONE);
		}
		
		return mainLayout;
	}
	
	@Override
	public void onDestroy() {
		
		// A delete request still running when the fragment is destroyed is cancelled, with
		// interruption allowed, and the field is cleared.
		if (deleteTask != null) {
			deleteTask.cancel(true);
			deleteTask = null;
		}
		called = true;
	}
}
