/*
 * Builds, entirely in code, a scrolling form for recording one handover defect: location,
 * category, item and defect picker rows, an optional photo, a short remarks box and a save button.
 * onCreate lays out the views and starts a background data load. onFinished then reads picker
 * lists from DatabaseHelper, binds the rows to HandoverDefectPanel pickers and starts the floor
 * plan load, and setPickerListener makes the item and defect rows list the sub-items of a chosen
 * code. showFloorPlan builds an overlay where tapping a pin names a location and Next stores it in
 * selectedLocation, while selectCurrentPin and selectedPinIndex keep the plan on the floor of that
 * location. Photos go from checkCameraPermission through showImageSourceDialog to the camera or
 * gallery, then back through onActivityResult into loadDefectImage, and camera temp files listed
 * in tempFiles are deleted in onDestroy.
 */
package com.syralio.takeEasy.handover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverDefectItemObject;
import com.syralio.takeEasy.util.PinView;
import com.syralio.takeEasy.util.TextureCamera2Activity;
import com.syralio.takeEasy.util.subscaleview.SubsamplingScaleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.DataLoadListener;
import unnamed.DatabaseHelper;
import unnamed.DefectClickListener;
import unnamed.FloorPlanLoadTask;
import unnamed.DescriptionTouchListener;
import unnamed.DefectItemSyncTask;
import unnamed.FloorPlan;
import unnamed.FloorPlanClickListener;
import unnamed.HandoverDefectPanel;
import unnamed.ItemClickListener;
import unnamed.LayoutUtils;
import unnamed.OverlayTouchListener;
import unnamed.PhotoClickListener;
import unnamed.ResourceUtils;
import unnamed.RoundedTransformation;
import unnamed.SaveClickListener;
import unnamed.ViewUtils;

/**
 * Form screen with four picker rows, a photo button, a remarks box capped at 70 characters, a save
 * button, and a floor plan overlay where a location can be picked by tapping a pin. It implements
 * DataLoadListener, and its onFinished binds the pickers once their lists can be read.
 */
public class HandoverCreateDefect
    extends Base
    implements DataLoadListener
{
    public ScrollView scrollView;
    /**
     * dateHeight plus hintHeight is the vertical offset passed to every HandoverDefectPanel.show
     * call. It is the combined height of the date line and the instruction line at the top of the
     * form.
     */
    public int dateHeight;
    public int hintHeight;
    public TextView instructionText;
    public TextView dateText;
    /**
     * Left padding of each row label. Value texts start twice this far after their label, and the
     * remarks box and save button are inset by it on each side.
     */
    public int labelInset;
    public ImageView locationImage;
    public TextView locationLabel;
    public TextView locationValue;
    /**
     * selectedLocation, selectedCategory and selectedItem start from intent extras in onCreate and
     * may be null. selectedLocation is also replaced when Next is pressed on the floor plan.
     */
    public HandoverDefectItemObject selectedLocation;
    public ImageView categoryImage;
    public TextView categoryLabel;
    public TextView categoryValue;
    public HandoverDefectItemObject selectedCategory;
    public ImageView itemImage;
    public TextView itemLabel;
    public TextView itemValue;
    public HandoverDefectItemObject selectedItem;
    public ImageView defectImage;
    public TextView defectLabel;
    public TextView defectValue;
    /**
     * In this file only onCreate assigns it, to an empty object.
     */
    public HandoverDefectItemObject selectedDefect;
    public ImageView photoButton;
    public int photoWidth;
    public int photoHeight;
    /**
     * True when the fromSuccess extra is a non-empty string. The first showFloorPlan call then
     * builds the overlay without attaching it, restores the pin for selectedLocation and clears
     * this flag, so later calls attach the overlay.
     */
    public boolean fromSuccess;
    public TextView remarksLabel;
    public EditText descriptionEdit;
    public TextView saveButton;
    public TextView uploadLabel;
    /**
     * Absolute paths of files made by createTempImageFile; onDestroy deletes any that still exist.
     */
    public List<String> tempFiles = new ArrayList<>();
    /**
     * Screen width minus largeMargin. Full rows use all of it, labels a fifth and value texts a
     * half.
     */
    public int contentWidth;
    public int rowHeight;
    public RelativeLayout planOverlay;
    public TextView pinNameText;
    /**
     * Last floor plan data given to showFloorPlan; a later call with a null argument reuses it.
     */
    public FloorPlan floorData;
    public PinView floorPlanView;
    /**
     * Pin chosen on the plan. setSelectedDrawPin sets it on a tap, and both selectCurrentPin and
     * the back button clear it, the back button only when no location is chosen.
     */
    public PinView.PinMark selectedPin;
    /**
     * Index into floorData.floors of the floor that holds the selected location's pin.
     * showFloorPlan opens that floor first when a pin is selected; it stays zero when nothing
     * matched.
     */
    public int selectedPinIndex;
    /**
     * Non-null while the image source dialog is open, so showImageSourceDialog returns early; the
     * dialog's dismiss listener sets it back to null.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Entries in order: take photo, choose from library, cancel. The dialog handler tells the
     * first two apart by comparing the tapped text with entries 0 and 1.
     */
    public List<String> dialogOptions;
    /**
     * photoUri is the image to show in the photo button, either from the gallery result or copied
     * from cameraUri. cameraUri is the FileProvider uri the camera was asked to write to.
     */
    public Uri photoUri;
    public Uri cameraUri;
    public RelativeLayout scrollContent;
    /**
     * Defect item sync task started in onCreate; onDestroy cancels it and drops the reference.
     */
    public AsyncTask loadTask;

    public HandoverCreateDefect()
    {
    }
    
    /**
     * Static accessors like this one return the context field inherited from Base. Nested
     * listeners in this class call getUploadContext and getPackageContext to reach it.
     */
    public static Context getActivityContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    public static Context getOwnerContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    /**
     * Both camera and storage write permission are needed. If either is missing, both are
     * requested under code 100 and the flow resumes in onRequestPermissionsResult. If both are
     * already granted, the image source dialog opens at once.
     */
    public static void checkCameraPermission(final HandoverCreateDefect handoverCreateDefect) {
        if (PermissionChecker.checkSelfPermission(handoverCreateDefect.context, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(handoverCreateDefect.context, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)handoverCreateDefect.context, new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" }, 100);
            return;
        }
        handoverCreateDefect.showImageSourceDialog();
    }
    
    public static Context getDefectContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    public static Context getCurrentContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    public static Context getPackageContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    public static Context getUploadContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    public static Context getHostContext(final HandoverCreateDefect handoverCreateDefect) {
        return handoverCreateDefect.context;
    }
    
    /**
     * Decodes the chosen photo, writes a copy through saveBitmap, and shows that copy in the photo
     * button with rounded corners, fitted with centre crop and no fade. The copy is deleted only after it
     * loads successfully, so on error it is left behind. Nothing happens when photoUri is null.
     */
    public final void loadDefectImage(final boolean fromGallery) {
        final Uri photoUri = this.photoUri;
        if (photoUri != null) {
            // The chosen image is decoded through ViewUtils, and saveBitmap writes it back out and
            // returns the uri that Picasso then loads.
            final Bitmap bitmap = ViewUtils.decodeBitmap(super.context, photoUri);
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            // Picasso loads this saved copy rather than photoUri, and the callback below captures
            // savedUri so it can remove that copy once it is drawn.
            final Uri savedUri = ViewUtils.saveBitmap(super.context, bitmap);
            final RequestCreator request = Picasso.with(this).load(savedUri);
            request.transform(new RoundedTransformation(AppConfig.cornerRadius, 0));
            request.noFade();
            request.fit();
            request.centerCrop();
            // Picasso calls this callback on the main thread when the load ends.
            request.into(this.photoButton, new Callback() {
                @Override
                public void onSuccess() {
                    ViewUtils.deleteImage(HandoverCreateDefect.getUploadContext(HandoverCreateDefect.this), savedUri);
                }

                @Override
                public void onError() {
                }
            });
        }
    }
    
    /**
     * Sets selectedPin to null and selectedPinIndex to 0. It then scans every pin of every floor
     * for a label that equals the selected location's code, ignoring case, and on a match records
     * the floor index and hands the pin to floorPlanView. The break leaves only the inner loop, so
     * later floors are still scanned, and if the code appears on several floors the last one wins.
     * Example: floors [A01, A02] and [B01] with location code "b01" give selectedPinIndex 1. With
     * no location or no floor data, both fields keep their reset values.
     */
    public void selectCurrentPin() {
        this.selectedPin = null;
        int floorIndex = 0;
        this.selectedPinIndex = 0;
        if (this.selectedLocation != null) {
            final FloorPlan floorData = this.floorData;
            if (floorData != null) {
                // remember the floor that holds the selected location's pin
                for (final FloorPlan.FloorArea floorArea : floorData.floors) {
                    for (final FloorPlan.FloorArea.FloorPin floorPin : floorArea.pins) {
                        if (floorPin.label.equalsIgnoreCase(this.selectedLocation.code)) {
                            this.selectedPinIndex = floorIndex;
                            this.floorPlanView.setCurrentDrawPinByCoordinae(floorPin);
                            break;
                        }
                    }
                    // Counts floors as the outer loop advances, so it always equals the index of
                    // floorArea in floors.
                    ++floorIndex;
                }
            }
        }
    }
    
    /**
     * Request 1 is the camera: it wrote to cameraUri, set before launch. Request 2 is
     * the gallery picker: the picked uri arrives in the result data. Only RESULT_OK counts, so
     * cancelled picks leave the photo unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode == 2) {
                    this.photoUri = data.getData();
                    this.loadDefectImage(true);
                }
            }
            else {
                this.photoUri = this.cameraUri;
                this.loadDefectImage(false);
            }
        }
    }
    
    /**
     * Builds the form top to bottom. First come the date and instruction lines, then the location,
     * category, item and defect rows, each a background image with a label and a value text over
     * it. Below them sit the upload label and photo button, the remarks label, the description box
     * and the save button. Views are linked by fixed ids so each row sits BELOW the one before.
     * The location and category rows get their listeners later, in onFinished, and this method
     * ends by starting the data load.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        (this.dialogOptions = new ArrayList<>()).add(this.getString(R.string.take_photo));
        this.dialogOptions.add(this.getString(R.string.choose_from_library));
        this.dialogOptions.add(this.getString(R.string.cancel));
        this.scrollContent = new RelativeLayout(this);
        this.scrollContent.setBackgroundColor(Color.WHITE);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        (this.scrollView = new ScrollView(this)).addView(this.scrollContent, layoutParams);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        super.contentLayout.addView((View)this.scrollView, (android.view.ViewGroup.LayoutParams)layoutParams2);
        this.dateHeight = this.toPx(40);
        this.hintHeight = this.toPx(25);
        // Example: with smallMargin 8 px, labelInset is 24 px, and value texts start 48 px after
        // their labels.
        this.labelInset = super.smallMargin * 3;
        final Bitmap locationBackground = ResourceUtils.decodeBitmap((Context)this, R.drawable.handover_bkg_defect_items_1);
        final Bitmap rowBackground = ResourceUtils.decodeBitmap((Context)this, R.drawable.handover_bkg_defect_items);
        final Bitmap uploadBitmap = ResourceUtils.decodeBitmap((Context)this, R.drawable.btn_create_upload_photo);
        this.contentWidth = ViewUtils.screenWidth - super.largeMargin;
        // rowHeight comes from ViewUtils.scaledHeight of the row background at contentWidth. It is
        // the height of every row and the side of the square tap target at the right of the
        // location row.
        this.rowHeight = ViewUtils.scaledHeight(rowBackground, this.contentWidth);
        // The location background keeps its own aspect ratio at rowHeight, rounded to the nearest
        // pixel. Example: a 300 by 100 bitmap with rowHeight 60 gives 3.0 * 60 + 0.5 = 180.5, so
        // it is 180 px wide.
        final int locationWidth = (int)((float)locationBackground.getWidth() / locationBackground.getHeight() * this.rowHeight + 0.5);
        // The photo button is square, with both sides from ViewUtils.scaleWidth(196).
        this.photoWidth = this.photoHeight = ViewUtils.scaleWidth(196.0f);
        this.selectedDefect = new HandoverDefectItemObject();
        this.selectedCategory = new HandoverDefectItemObject();
        this.selectedItem = new HandoverDefectItemObject();
        this.selectedLocation = new HandoverDefectItemObject();
        // These extras replace the empty objects made just above. A missing extra leaves the field
        // null, which onFinished and selectCurrentPin check for.
        this.selectedLocation = this.getIntent().getParcelableExtra("selectedLocation");
        // The category arrives under the extra key selectedType.
        this.selectedCategory = this.getIntent().getParcelableExtra("selectedType");
        this.selectedItem = this.getIntent().getParcelableExtra("selectedItem");
        // Any non-empty value turns fromSuccess on; an absent or empty extra leaves it false.
        this.fromSuccess = !ResourceUtils.isEmpty(this.getIntent().getStringExtra("fromSuccess"));
        final Date time = Calendar.getInstance().getTime();
        // The stamp is taken once here, to the minute, in the locale from ViewUtils, and is not
        // refreshed while the screen stays open.
        final String format = new SimpleDateFormat("yyyy/MM/dd HH:mm", ViewUtils.getLocale()).format(time);
        (this.dateText = ViewUtils.createTextView(super.context, format, AppConfig.hintTextSize, -10066330, Typeface.BOLD)).setId(9519);
        this.dateText.setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.dateHeight);
        // The date sits under the view with id 1004.
        layoutParams3.addRule(RelativeLayout.BELOW, 1004);
        // Right-aligned, with the same inset that the instruction text uses on its left.
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams3.rightMargin = super.largeMargin + super.smallMargin;
        this.scrollContent.addView(this.dateText, layoutParams3);
        (this.instructionText = ViewUtils.createTextView(super.context, super.context.getString(R.string.please_provide_following_information), AppConfig.hintTextSize, -10066330, Typeface.NORMAL)).setId(9518);
        this.instructionText.setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, this.hintHeight);
        layoutParams4.addRule(RelativeLayout.BELOW, 9519);
        layoutParams4.leftMargin = super.largeMargin + super.smallMargin;
        this.scrollContent.addView(this.instructionText, layoutParams4);
        (this.locationImage = new ImageView((Context)this)).setBackground(new BitmapDrawable(this.getResources(), locationBackground));
        this.locationImage.setId(9509);
        final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(locationWidth, this.rowHeight);
        layoutParams5.addRule(RelativeLayout.BELOW, 9518);
        this.scrollContent.addView(this.locationImage, layoutParams5);
        (this.locationLabel = ViewUtils.createTextView(this, this.getString(R.string.handover_location), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        this.locationLabel.setPadding(this.labelInset, 0, 0, 0);
        this.locationLabel.setId(9501);
        final RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(this.contentWidth / 5, this.rowHeight);
        layoutParams6.addRule(RelativeLayout.BELOW, 9518);
        this.scrollContent.addView(this.locationLabel, layoutParams6);
        final ImageView imageView = new ImageView((Context)this);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setId(View.generateViewId());
        // A transparent rowHeight square over the right end of the location row. Taps on it go to
        // FloorPlanClickListener, apart from the locationImage listener that onFinished binds.
        imageView.setOnClickListener(new FloorPlanClickListener(this));
        final RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(this.rowHeight, this.rowHeight);
        layoutParams7.addRule(RelativeLayout.BELOW, 9518);
        layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams7.rightMargin = super.largeMargin + super.smallMargin;
        this.scrollContent.addView(imageView, layoutParams7);
        (this.locationValue = ViewUtils.createTextView(this, this.getString(R.string.please_select), AppConfig.valueTextSize, Color.BLACK, Typeface.NORMAL)).setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(this.contentWidth / 2, this.rowHeight);
        // Each value text sits after its label.
        layoutParams8.addRule(RelativeLayout.RIGHT_OF, 9501);
        layoutParams8.addRule(RelativeLayout.BELOW, 9518);
        layoutParams8.leftMargin = this.labelInset * 2;
        this.scrollContent.addView(this.locationValue, layoutParams8);
        (this.categoryImage = new ImageView((Context)this)).setBackground(new BitmapDrawable(this.getResources(), rowBackground));
        this.categoryImage.setId(9510);
        final RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(this.contentWidth, this.rowHeight);
        layoutParams9.addRule(RelativeLayout.BELOW, 9509);
        this.scrollContent.addView(this.categoryImage, layoutParams9);
        (this.categoryLabel = ViewUtils.createTextView(this, this.getString(R.string.handover_category), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        this.categoryLabel.setPadding(this.labelInset, 0, 0, 0);
        this.categoryLabel.setId(9502);
        final RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(this.contentWidth / 5, this.rowHeight);
        layoutParams10.addRule(RelativeLayout.BELOW, 9509);
        this.scrollContent.addView(this.categoryLabel, layoutParams10);
        (this.categoryValue = ViewUtils.createTextView(this, this.getString(R.string.please_select), AppConfig.valueTextSize, Color.BLACK, Typeface.NORMAL)).setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(this.contentWidth / 2, this.rowHeight);
        layoutParams11.addRule(RelativeLayout.BELOW, 9509);
        layoutParams11.addRule(RelativeLayout.RIGHT_OF, 9502);
        layoutParams11.leftMargin = this.labelInset * 2;
        this.scrollContent.addView(this.categoryValue, layoutParams11);
        (this.itemImage = new ImageView((Context)this)).setBackground(new BitmapDrawable(this.getResources(), rowBackground));
        this.itemImage.setId(9511);
        // ItemClickListener handles the item row until setPickerListener("C", ...) replaces it
        // with a listener that lists the category's sub-items.
        this.itemImage.setOnClickListener(new ItemClickListener(this));
        final RelativeLayout.LayoutParams layoutParams12 = new RelativeLayout.LayoutParams(this.contentWidth, this.rowHeight);
        layoutParams12.addRule(RelativeLayout.BELOW, 9510);
        this.scrollContent.addView(this.itemImage, layoutParams12);
        (this.itemLabel = ViewUtils.createTextView(this, this.getString(R.string.handover_items), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        this.itemLabel.setPadding(this.labelInset, 0, 0, 0);
        this.itemLabel.setId(9503);
        final RelativeLayout.LayoutParams layoutParams13 = new RelativeLayout.LayoutParams(this.contentWidth / 5, this.rowHeight);
        layoutParams13.addRule(RelativeLayout.BELOW, 9510);
        this.scrollContent.addView(this.itemLabel, layoutParams13);
        (this.itemValue = ViewUtils.createTextView(this, this.getString(R.string.please_select), AppConfig.valueTextSize, Color.BLACK, Typeface.NORMAL)).setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams14 = new RelativeLayout.LayoutParams(this.contentWidth / 2, this.rowHeight);
        layoutParams14.addRule(RelativeLayout.BELOW, 9510);
        layoutParams14.addRule(RelativeLayout.RIGHT_OF, 9503);
        layoutParams14.leftMargin = this.labelInset * 2;
        this.scrollContent.addView(this.itemValue, layoutParams14);
        (this.defectImage = new ImageView((Context)this)).setBackground(new BitmapDrawable(this.getResources(), rowBackground));
        this.defectImage.setId(9512);
        // DefectClickListener handles the defect row until setPickerListener("D", ...) replaces it
        // with a listener that lists the item's sub-items.
        this.defectImage.setOnClickListener(new DefectClickListener(this));
        final RelativeLayout.LayoutParams layoutParams15 = new RelativeLayout.LayoutParams(this.contentWidth, this.rowHeight);
        layoutParams15.addRule(RelativeLayout.BELOW, 9511);
        this.scrollContent.addView(this.defectImage, layoutParams15);
        (this.defectLabel = ViewUtils.createTextView(this, this.getString(R.string.handover_defect), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        this.defectLabel.setPadding(this.labelInset, 0, 0, 0);
        this.defectLabel.setId(9504);
        final RelativeLayout.LayoutParams layoutParams16 = new RelativeLayout.LayoutParams(this.contentWidth / 5, this.rowHeight);
        layoutParams16.addRule(RelativeLayout.BELOW, 9511);
        this.scrollContent.addView(this.defectLabel, layoutParams16);
        (this.defectValue = ViewUtils.createTextView(this, this.getString(R.string.please_select), AppConfig.valueTextSize, Color.BLACK, Typeface.NORMAL)).setGravity(Gravity.CENTER_VERTICAL);
        final RelativeLayout.LayoutParams layoutParams17 = new RelativeLayout.LayoutParams(this.contentWidth / 2, this.rowHeight);
        layoutParams17.addRule(RelativeLayout.BELOW, 9511);
        layoutParams17.addRule(RelativeLayout.RIGHT_OF, 9504);
        layoutParams17.leftMargin = this.labelInset * 2;
        this.scrollContent.addView(this.defectValue, layoutParams17);
        (this.uploadLabel = ViewUtils.createTextView(this, this.getString(R.string.upload_image_optional), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        this.uploadLabel.setPadding(this.labelInset, 0, 0, 0);
        this.uploadLabel.setId(9515);
        final RelativeLayout.LayoutParams layoutParams18 = new RelativeLayout.LayoutParams(this.contentWidth / 5, this.rowHeight);
        // The upload label anchors BELOW the defect label (9504), not the defect row image, and
        // the photo button sits to its right. The remarks label then goes below the photo button.
        layoutParams18.addRule(RelativeLayout.BELOW, 9504);
        this.scrollContent.addView(this.uploadLabel, layoutParams18);
        (this.photoButton = new ImageView((Context)this)).setImageBitmap(uploadBitmap);
        this.photoButton.setId(9514);
        this.photoButton.setOnClickListener(new PhotoClickListener(this));
        final RelativeLayout.LayoutParams layoutParams19 = new RelativeLayout.LayoutParams(this.photoWidth, this.photoHeight);
        layoutParams19.addRule(RelativeLayout.BELOW, 9504);
        layoutParams19.addRule(RelativeLayout.RIGHT_OF, 9515);
        layoutParams19.topMargin = super.smallMargin + super.smallMargin;
        this.scrollContent.addView(this.photoButton, layoutParams19);
        (this.remarksLabel = ViewUtils.createTextView(this, this.getString(R.string.facility_remarks), AppConfig.titleTextSize, -1608095, Typeface.BOLD)).setGravity(Gravity.CENTER_VERTICAL);
        // The 9516 given here is the id the description box anchors below.
        final RelativeLayout.LayoutParams layoutParams20 = LayoutUtils.createLayoutParams(this.remarksLabel, 9516, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams20.addRule(RelativeLayout.BELOW, 9514);
        layoutParams20.leftMargin = this.labelInset;
        layoutParams20.topMargin = super.largeMargin;
        this.scrollContent.addView(this.remarksLabel, layoutParams20);
        (this.descriptionEdit = ViewUtils.createEditText(this, null, AppConfig.contentTextSize, -10066330, Typeface.NORMAL)).setId(9517);
        this.descriptionEdit.setBackgroundColor(Color.WHITE);
        this.descriptionEdit.setTypeface(null, Typeface.NORMAL);
        // Text starts in the top left corner of the multi-line box.
        this.descriptionEdit.setGravity(Gravity.TOP | Gravity.LEFT);
        this.descriptionEdit.setPadding(super.smallMargin * 2, super.smallMargin * 2, super.smallMargin * 2, super.smallMargin * 2);
        this.descriptionEdit.setBackgroundResource(R.drawable.edit_border);
        this.descriptionEdit.setHintTextColor(-3026479);
        this.descriptionEdit.setHint(R.string.please_describe_in_detail);
        // At most 5 lines are shown, and LengthFilter caps the text at 70 characters, cutting off
        // typed or pasted input beyond that.
        this.descriptionEdit.setMaxLines(5);
        this.descriptionEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(70) });
        this.descriptionEdit.setOnTouchListener(new DescriptionTouchListener(this));
        // Width is the screen minus labelInset on each side, matching the margins set below.
        // Example: a 1080 px screen with a 24 px inset gives 1032 px. Height is toPx(100).
        final RelativeLayout.LayoutParams layoutParams21 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - this.labelInset * 2, this.toPx(100));
        layoutParams21.addRule(RelativeLayout.BELOW, 9516);
        layoutParams21.topMargin = super.smallMargin;
        layoutParams21.rightMargin = (layoutParams21.leftMargin = this.labelInset);
        layoutParams21.bottomMargin = this.labelInset;
        this.scrollContent.addView(this.descriptionEdit, layoutParams21);
        (this.saveButton = ViewUtils.createTextView(this, this.getString(R.string.handover_save), AppConfig.contentTextSize, Color.WHITE, Typeface.BOLD)).setGravity(Gravity.CENTER);
        this.saveButton.setBackgroundResource(R.drawable.round_border_btn);
        this.saveButton.setId(9508);
        this.saveButton.setPadding(0, 0, 0, 0);
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        // Same width as the description box; height is minButtonHeight from Base.
        final RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - this.labelInset * 2, super.minButtonHeight);
        layoutParams22.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams22.addRule(RelativeLayout.BELOW, 9517);
        layoutParams22.leftMargin = this.labelInset;
        layoutParams22.topMargin = super.largeMargin * 4;
        layoutParams22.bottomMargin = super.smallMargin * 2;
        this.scrollContent.addView(this.saveButton, layoutParams22);
        // The same OverlayTouchListener type is attached to both the root and the scroll content,
        // so touches on either reach one.
        super.rootLayout.setOnTouchListener(new OverlayTouchListener(this));
        this.scrollContent.setOnTouchListener(new OverlayTouchListener(this));
        // Defect item data loads on the thread pool. The task is kept so onDestroy can cancel it.
        this.loadTask = new DefectItemSyncTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { ViewUtils.sessionId });
    }
    
    /**
     * Deletes the temp image files first, skipping paths that are empty or point to missing files
     * and ignoring the result of delete. Then Base's onDestroy runs, and the sync task, if still
     * held, is cancelled with interruption allowed and its reference dropped.
     */
    @Override
    public void onDestroy() {
        final Iterator<String> iterator = this.tempFiles.iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            if (!ResourceUtils.isEmpty(s)) {
                final File file = new File(s);
                if (!file.exists()) {
                    continue;
                }
                file.delete();
            }
        }
        super.onDestroy();
        final AsyncTask loadTask = this.loadTask;
        if (loadTask != null) {
            loadTask.cancel(true);
            this.loadTask = null;
        }
    }
    
    /**
     * Handles only code 100, which comes from checkCameraPermission. Granted leads straight to the
     * image source dialog; denied may lead to a dialog that points to the app's settings.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only grantResults[0] decides, and it is the CAMERA entry because CAMERA is first in
            // the request. An empty array, as from an interrupted request, counts as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // If the system would still show a rationale for both permissions, nothing more
                // happens here. Otherwise the settings dialog below is shown.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)super.context, "android.permission.CAMERA") && ((Activity)super.context).shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    return;
                }
                final AlertDialog create = new AlertDialog.Builder(super.context).create();
                create.setMessage(super.context.getString(R.string.without_camera_permission));
                // Not cancelable, so it closes only through one of its two buttons.
                create.setCancelable(false);
                create.setButton(DialogInterface.BUTTON_POSITIVE, super.context.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                        // Opens this app's details page in system settings, addressed by a
                        // package: uri built from the package name.
                        final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", HandoverCreateDefect.getPackageContext(HandoverCreateDefect.this).getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        HandoverCreateDefect.this.startActivity(intent);
                    }
                });
                // The negative button has no action of its own; pressing it just closes the
                // dialog.
                create.setButton(DialogInterface.BUTTON_NEGATIVE, super.context.getString(R.string.no_thx), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int n) {
                    }
                });
                create.show();
            }
            else {
                // Granted, so the flow goes straight on to choosing the image source.
                this.showImageSourceDialog();
            }
        }
    }
    
    /**
     * Called from the floor plan tap handler with the pin just chosen. It keeps the pin and shows
     * its name under the plan by matching the pin label, ignoring case, against the codes of type
     * "A" items, the same list onFinished offers as locations. The database is opened and closed
     * on each call, and with no match pinNameText keeps its previous text. selectedLocation is not
     * touched here; only Next commits it.
     */
    public void setSelectedDrawPin(final PinView.PinMark selectedPin) {
        this.selectedPin = selectedPin;
        final DatabaseHelper databaseHelper = new DatabaseHelper(super.context, ViewUtils.getTermHoVersion(super.context));
        final ArrayList<HandoverDefectItemObject> list = (ArrayList<HandoverDefectItemObject>)databaseHelper.getItemsByType("A");
        databaseHelper.close();
        for (final HandoverDefectItemObject handoverDefectItemObject : list) {
            if (selectedPin.label.equalsIgnoreCase(handoverDefectItemObject.code)) {
                this.pinNameText.setText(handoverDefectItemObject.getLocalizedName());
                break;
            }
        }
    }
    
    /**
     * Builds the overlay for picking a location on a plan, on rootLayout. It has a
     * half-transparent black backdrop and a white panel holding the back button, title, plan view,
     * divider, pin name and Next, plus a floor selector when there is more than one floor. A null
     * argument reuses floorData from an earlier call, and with no data at all nothing is built.
     * Each call makes a new overlay and new views and points the fields at them.
     */
    public void showFloorPlan(final FloorPlan floorData) {
        try {
            if (floorData != null) {
                this.floorData = floorData;
            }
            if (this.floorData == null) {
                return;
            }
            this.planOverlay = new RelativeLayout(super.context);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth, ViewUtils.screenHeight);
            // With fromSuccess set, the overlay is built but never attached, so nothing shows; the
            // block at the end of this method then clears the flag.
            if (!this.fromSuccess) {
                super.rootLayout.addView((View)this.planOverlay, (android.view.ViewGroup.LayoutParams)layoutParams);
            }
            // An ImageButton is clickable, so this full-screen backdrop takes touches that miss
            // the panel instead of letting them reach the form below.
            final ImageButton imageButton = new ImageButton(super.context);
            imageButton.setBackgroundColor(Color.BLACK);
            imageButton.setAlpha(0.5f);
            final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth, ViewUtils.screenHeight);
            this.planOverlay.addView((View)imageButton, (android.view.ViewGroup.LayoutParams)layoutParams2);
            final RelativeLayout relativeLayout = new RelativeLayout(super.context);
            relativeLayout.setBackgroundColor(Color.WHITE);
            // Width is the screen minus two largeMargins and height the screen minus five, with
            // three above the panel and two left below it. Example: a 1920 px screen with
            // largeMargin 40 gives a 1720 px panel starting at 120 px and ending 80 px above the
            // bottom.
            final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - super.largeMargin * 2, ViewUtils.screenHeight - super.largeMargin * 5);
            layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams3.topMargin = super.largeMargin * 3;
            this.planOverlay.addView((View)relativeLayout, (android.view.ViewGroup.LayoutParams)layoutParams3);
            final Bitmap backBitmap = ViewUtils.loadBitmap((Context)this, R.drawable.btn_floorplan_back);
            final Button backButton = ViewUtils.createBackButton(this, backBitmap);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Closes the overlay, then makes selectedPin agree with selectedLocation. With
                    // no location the pin is cleared. A pin whose label differs from the location
                    // code, ignoring case, is reset by running selectCurrentPin, so tapping pins
                    // without pressing Next leaves the location as it was. Next also ends by
                    // running this handler through performClick.
                    if (HandoverCreateDefect.this.planOverlay != null) {
                        HandoverCreateDefect.this.planOverlay.removeAllViews();
                        HandoverCreateDefect.this.rootLayout.removeView((View)HandoverCreateDefect.this.planOverlay);
                        if (HandoverCreateDefect.this.selectedLocation == null) {
                            HandoverCreateDefect.this.selectedPin = null;
                        }
                        else if (HandoverCreateDefect.this.selectedLocation != null && HandoverCreateDefect.this.selectedPin != null && !HandoverCreateDefect.this.selectedLocation.code.equalsIgnoreCase(HandoverCreateDefect.this.selectedPin.label)) {
                            HandoverCreateDefect.this.selectCurrentPin();
                        }
                    }
                }
            });
            backButton.setId(View.generateViewId());
            final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewUtils.scaleWidth(backBitmap.getWidth()), ViewUtils.scaleHeight((float)backBitmap.getHeight()));
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams4.setMargins(this.toPx(5) * 2, this.toPx(5) * 2, 0, 0);
            relativeLayout.addView((View)backButton, (android.view.ViewGroup.LayoutParams)layoutParams4);
            final StringBuilder sb = new StringBuilder();
            sb.append(this.getString(R.string.please_select));
            String string;
            // Languages that space their words get a space between the two strings; others join
            // them directly.
            if (ViewUtils.usesWordSpacing()) {
                string = " ";
            }
            else {
                string = "";
            }
            sb.append(string);
            sb.append(this.getString(R.string.handover_location));
            final TextView titleText = ViewUtils.createTextView(super.context, sb.toString(), AppConfig.hintTextSize, -10066330, Typeface.NORMAL);
            titleText.setId(View.generateViewId());
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams5.addRule(RelativeLayout.BELOW, backButton.getId());
            layoutParams5.topMargin = super.largeMargin;
            layoutParams5.leftMargin = super.largeMargin * 2;
            relativeLayout.addView((View)titleText, (android.view.ViewGroup.LayoutParams)layoutParams5);
            final TextView nextButton = ViewUtils.createTextView(this, this.getString(R.string.next), AppConfig.contentTextSize, Color.WHITE, Typeface.BOLD);
            nextButton.setGravity(Gravity.CENTER);
            nextButton.setBackgroundResource(R.drawable.round_border_btn);
            nextButton.setId(View.generateViewId());
            nextButton.setPadding(0, 0, 0, 0);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Next does nothing until a pin has been tapped.
                    if (HandoverCreateDefect.this.selectedPin != null) {
                        final DatabaseHelper databaseHelper = new DatabaseHelper(HandoverCreateDefect.this.context, ViewUtils.getTermHoVersion(HandoverCreateDefect.this.context));
                        final ArrayList<HandoverDefectItemObject> list = (ArrayList<HandoverDefectItemObject>)databaseHelper.getItemsByType("A");
                        databaseHelper.close();
                        for (final HandoverDefectItemObject handoverDefectItemObject : list) {
                            // Matching here is an exact, case-sensitive comparison, unlike the
                            // equalsIgnoreCase lookups in setSelectedDrawPin and selectCurrentPin. If
                            // no item matches, selectedLocation and its text stay unchanged while
                            // the overlay still closes.
                            if (HandoverCreateDefect.this.selectedPin.label.equals(handoverDefectItemObject.code)) {
                                HandoverCreateDefect.this.selectedLocation = handoverDefectItemObject;
                                HandoverCreateDefect.this.locationValue.setText(handoverDefectItemObject.getLocalizedName());
                                break;
                            }
                        }
                        // Keeps the floor of the chosen pin, so the plan reopens on it.
                        HandoverCreateDefect.this.selectCurrentPin();
                        // Reuses the back button's handler to remove the overlay.
                        backButton.performClick();
                    }
                }
            });
            RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - super.largeMargin * 8, super.minButtonHeight);
            layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams6.bottomMargin = super.largeMargin * 2;
            // Next is pinned to the bottom of the panel. The pin name, the divider and the plan
            // view are stacked above it.
            relativeLayout.addView((View)nextButton, (android.view.ViewGroup.LayoutParams)layoutParams6);
            (this.pinNameText = ViewUtils.createTextView(super.context, "", AppConfig.hintTextSize, -10066330, Typeface.BOLD)).setId(View.generateViewId());
            // Each assignment makes a fresh params object, so views added earlier keep their own.
            layoutParams6 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams6.addRule(RelativeLayout.ABOVE, nextButton.getId());
            layoutParams6.bottomMargin = super.largeMargin;
            layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
            relativeLayout.addView((View)this.pinNameText, (android.view.ViewGroup.LayoutParams)layoutParams6);
            final ImageView imageView = new ImageView((Context)this);
            // A 1 dp divider above the pin name. The floor selector frame below uses the same
            // colour.
            imageView.setBackgroundColor(-5987164);
            imageView.setId(View.generateViewId());
            final RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.toPx(1));
            layoutParams7.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams7.addRule(RelativeLayout.ABOVE, this.pinNameText.getId());
            layoutParams7.bottomMargin = super.largeMargin;
            relativeLayout.addView((View)imageView, (android.view.ViewGroup.LayoutParams)layoutParams7);
            (this.floorPlanView = new PinView(this)).setId(View.generateViewId());
            this.floorPlanView.setScrollContainer(true);
            // Zooming is turned off on the plan, and taps reach the gesture detector below.
            this.floorPlanView.setZoomEnabled(false);
            layoutParams6 = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - super.largeMargin * 4, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams6.addRule(RelativeLayout.BELOW, titleText.getId());
            layoutParams6.addRule(RelativeLayout.ABOVE, imageView.getId());
            layoutParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams6.topMargin = super.largeMargin;
            relativeLayout.addView((View)this.floorPlanView, (android.view.ViewGroup.LayoutParams)layoutParams6);
            final GestureDetector gestureDetector = new GestureDetector((Context)this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(final MotionEvent motionEvent) {
                    final SubsamplingScaleImageView imageView = HandoverCreateDefect.this.floorPlanView;
                    // Until the view reports ready, taps are ignored but still consumed, because
                    // the method returns true either way.
                    if (imageView.ready) {
                        final PointF sourcePoint = imageView.viewToSourceCoord(motionEvent.getX(), motionEvent.getY());
                        final PinView floorPlanView = HandoverCreateDefect.this.floorPlanView;
                        // a pin counts as tapped when it lies within 50px of the tap
                        for (final PinView.PinMark pin : floorPlanView.drawPinList) {
                            // Every pin is unmarked first, so after the loop at most the one
                            // chosen pin carries the selected flag.
                            pin.selected = false;
                            // Converting the source point back gives the tap in view coordinates
                            // again, so both points are compared in on-screen pixels.
                            final PointF tapPoint = pin.pinView.sourceToViewCoord(sourcePoint);
                            final PointF pinPoint = pin.pinView.sourceToViewCoord(pin.point);
                            // Strict box test, 50 px each way. Example: a pin drawn at (200, 300)
                            // is hit by a tap at (240, 330), since 150 < 240 < 250 and 250 < 330 <
                            // 350, but not by a tap at (250, 330). When several pins are in range,
                            // the last one in drawPinList wins. When none is, the PinView's
                            // earlier selectedPin is left in place and marked again below.
                            if (pinPoint.x + 50.0f > tapPoint.x && pinPoint.x - 50.0f < tapPoint.x && pinPoint.y + 50.0f > tapPoint.y && pinPoint.y - 50.0f < tapPoint.y) {
                                pin.pinView.selectedPin = pin;
                            }
                        }
                        final PinView.PinMark selected = floorPlanView.selectedPin;
                        if (selected != null) {
                            selected.selected = true;
                            // Hands the pin back to this screen through setSelectedDrawPin, which
                            // fills in its name under the plan.
                            floorPlanView.defect.setSelectedDrawPin(selected);
                        }
                        floorPlanView.invalidate();
                    }
                    return true;
                }
            });
            // Every touch on the plan goes through the detector, and its return value decides
            // whether the event counts as handled.
            this.floorPlanView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            });
            // With one floor, that floor is shown directly and no selector is built. With more
            // than one, a column of floor buttons is added. A floorCount of zero leaves the plan
            // view without an image.
            if (this.floorData != null && this.floorData.floorCount == 1) {
                this.floorPlanView.setFloorObj(this.floorData.floors.get(0));
                // Picasso loads the floor image into the plan view from the url that ViewUtils
                // builds from the floor's image field.
                Picasso.with(super.context).load(ViewUtils.getImageUrl(this.floorData.floors.get(0).image)).into(this.floorPlanView);
            }
            else if (this.floorData != null && this.floorData.floorCount > 1) {
                final RelativeLayout relativeLayout2 = new RelativeLayout(super.context);
                relativeLayout2.setBackgroundColor(-5987164);
                // The 2 dp padding and the 2 dp gaps between buttons let the frame colour show as
                // borders.
                relativeLayout2.setPadding(this.toPx(2), this.toPx(2), this.toPx(2), this.toPx(2));
                final RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams8.rightMargin = super.largeMargin;
                layoutParams8.bottomMargin = super.largeMargin;
                layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams8.addRule(RelativeLayout.ABOVE, imageView.getId());
                relativeLayout.addView((View)relativeLayout2, (android.view.ViewGroup.LayoutParams)layoutParams8);
                // Each floor button is a 50 dp square.
                final int px = this.toPx(50);
                int floorIndex = 0;
                // floor buttons use ids starting at 10000, one per floor
                for (final FloorPlan.FloorArea floorArea : this.floorData.floors) {
                    final TextView floorButton = ViewUtils.createTextView(super.context, floorArea.name, AppConfig.contentTextSize, -10066330, Typeface.BOLD);
                    floorButton.setGravity(Gravity.CENTER);
                    floorButton.setBackgroundColor(Color.WHITE);
                    // The click handler and the start-up code below look each button up by this id
                    // inside relativeLayout2.
                    floorButton.setId(floorIndex + 10000);
                    // A copy of floorIndex is needed because the click handler runs after the loop
                    // has moved floorIndex on.
                    final int clickedIndex = floorIndex;
                    floorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Switching floors drops the current pin and the drawn pins before the
                            // new floor's object and image are loaded.
                            HandoverCreateDefect.this.floorPlanView.selectedPin = null;
                            HandoverCreateDefect.this.floorPlanView.drawPinList.clear();
                            HandoverCreateDefect.this.floorPlanView.invalidate();
                            HandoverCreateDefect.this.floorPlanView.setFloorObj(HandoverCreateDefect.this.floorData.floors.get(clickedIndex));
                            Picasso.with(HandoverCreateDefect.this.context).load(ViewUtils.getImageUrl(HandoverCreateDefect.this.floorData.floors.get(clickedIndex).image)).into(HandoverCreateDefect.this.floorPlanView);
                            // Highlights the clicked floor's button and sets every other button,
                            // found by id 10000 + i, back to white.
                            for (int i = 0; i < HandoverCreateDefect.this.floorData.floorCount; ++i) {
                                View viewById;
                                int backgroundColor;
                                if (i == clickedIndex) {
                                    viewById = relativeLayout2.findViewById(10000 + clickedIndex);
                                    backgroundColor = -1131859;
                                }
                                else {
                                    viewById = relativeLayout2.findViewById(10000 + i);
                                    backgroundColor = Color.WHITE;
                                }
                                viewById.setBackgroundColor(backgroundColor);
                            }
                        }
                    });
                    final RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(px, px);
                    // Buttons stack downwards with a 2 dp gap. Example: if 50 dp is 150 px and 2
                    // dp is 6 px, floors 0, 1 and 2 get top margins 0, 156 and 312.
                    layoutParams9.topMargin = (px + this.toPx(2)) * floorIndex;
                    relativeLayout2.addView((View)floorButton, (android.view.ViewGroup.LayoutParams)layoutParams9);
                    ++floorIndex;
                }
                View selectedFloorButton;
                // Opens on the floor that selectCurrentPin recorded when a pin is selected,
                // otherwise on the first floor. performClick runs that button's handler, which
                // loads the floor and sets the highlight.
                if (this.selectedPin != null) {
                    selectedFloorButton = relativeLayout2.findViewById(10000 + this.selectedPinIndex);
                }
                else {
                    selectedFloorButton = relativeLayout2.findViewById(10000);
                }
                selectedFloorButton.performClick();
            }
            // Clearing the flag means only the first call after a fromSuccess launch skips
            // attaching the overlay.
            if (this.fromSuccess) {
                this.fromSuccess = false;
                this.selectCurrentPin();
            }
        }
        catch (Exception e) {
            final StringBuilder sb3 = new StringBuilder();
            sb3.append("Exception: ");
            sb3.append(e);
            Log.e("HandoverCreateDefect", sb3.toString());
        }
    }
    
    /**
     * Rebinds a lower picker after a higher choice. onFinished passes "C" with the category code
     * and "D" with the item code. "C" loads that code's sub-items and makes the item row open them
     * in panel mode 3; "D" does the same for the defect row in mode 4. Types match ignoring case,
     * and any other type does nothing. The list is read once, at bind time, and kept by the
     * listener, so a new code needs another call.
     */
    public void setPickerListener(final String type, final String code) {
        if (type.equalsIgnoreCase("C")) {
            final DatabaseHelper databaseHelper = new DatabaseHelper(super.context, ViewUtils.getTermHoVersion(super.context));
            final List subItems = databaseHelper.getSubItems(code);
            databaseHelper.close();
            this.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Scrolls the form to the top before the panel opens at the dateHeight +
                    // hintHeight offset.
                    HandoverCreateDefect.this.scrollView.smoothScrollTo(0, 0);
                    HandoverCreateDefect.this.instructionText.measure(0, 0);
                    // The cast holds because the row view was created with this activity as its
                    // context.
                    final HandoverDefectPanel handoverDefectPanel = new HandoverDefectPanel((HandoverCreateDefect)view.getContext(), (List<HandoverDefectItemObject>)subItems, 3);
                    handoverDefectPanel.show(HandoverCreateDefect.this.rootLayout, HandoverCreateDefect.this.dateHeight + HandoverCreateDefect.this.hintHeight);
                }
            });
        }
        else if (type.equalsIgnoreCase("D")) {
            final DatabaseHelper databaseHelper2 = new DatabaseHelper(super.context, ViewUtils.getTermHoVersion(super.context));
            final List subItems2 = databaseHelper2.getSubItems(code);
            databaseHelper2.close();
            this.defectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    HandoverCreateDefect.this.scrollView.smoothScrollTo(0, 0);
                    HandoverCreateDefect.this.instructionText.measure(0, 0);
                    final HandoverDefectPanel handoverDefectPanel = new HandoverDefectPanel((HandoverCreateDefect)view.getContext(), (List<HandoverDefectItemObject>)subItems2, 4);
                    handoverDefectPanel.show(HandoverCreateDefect.this.rootLayout, HandoverCreateDefect.this.dateHeight + HandoverCreateDefect.this.hintHeight);
                }
            });
        }
    }
    
    /**
     * Shows a non-cancelable list of the three dialogOptions. A second call while one is open
     * returns at once, because dialogBuilder stays set until the dismiss listener clears it. Take
     * photo starts the camera screen with request 1, and choose from library starts a chooser for
     * any image with request 2. Both results come back in onActivityResult.
     */
    public void showImageSourceDialog() {
        if (this.dialogBuilder != null) {
            return;
        }
        (this.dialogBuilder = new AlertDialog.Builder(super.context)).setCancelable(false);
        // Tapping a list item closes the dialog, which runs the dismiss listener and frees
        // dialogBuilder for the next call.
        this.dialogBuilder.setItems(this.dialogOptions.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                if (HandoverCreateDefect.this.dialogOptions.get(n).equals(HandoverCreateDefect.this.dialogOptions.get(0))) {
                    final HandoverCreateDefect handoverCreateDefect = HandoverCreateDefect.this;
                    // An explicit intent to TextureCamera2Activity within this app.
                    final Intent intent = new Intent((Context)handoverCreateDefect, TextureCamera2Activity.class);
                    try {
                        final Context context = handoverCreateDefect.context;
                        final File file = handoverCreateDefect.createTempImageFile("defect_img");
                        // cameraUri must be set before the camera starts, because onActivityResult
                        // for request 1 reads it rather than the result intent. If the file cannot
                        // be created, cameraUri keeps its earlier value.
                        handoverCreateDefect.cameraUri = FileProvider.getUriForFile(context, "com.syralio.takeEasy.fileProvider", file);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // "output" is the same key as MediaStore.EXTRA_OUTPUT and carries the uri the
                    // camera screen is given to write to.
                    intent.putExtra("output", handoverCreateDefect.cameraUri);
                    // The camera screen starts only if the intent resolves; otherwise the choice
                    // has no visible effect.
                    if (intent.resolveActivity(handoverCreateDefect.context.getPackageManager()) != null) {
                        handoverCreateDefect.startActivityForResult(intent, 1);
                    }
                }
                else if (HandoverCreateDefect.this.dialogOptions.get(n).equals(HandoverCreateDefect.this.dialogOptions.get(1))) {
                    final HandoverCreateDefect handoverCreateDefect = HandoverCreateDefect.this;
                    final String title = handoverCreateDefect.dialogOptions.get(n);
                    final Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    handoverCreateDefect.startActivityForResult(Intent.createChooser(intent, title), 2);
                }
                else if (HandoverCreateDefect.this.dialogOptions.get(n).equals("Cancel")) {
                    dialogInterface.dismiss();
                }
            }
        });
        this.dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                HandoverCreateDefect.this.dialogBuilder = null;
            }
        });
        this.dialogBuilder.show();
    }
    
    /**
     * Creates an empty .jpg in a takeEasy folder under the external cache dir, making the folder
     * if it is missing. The name is the prefix, an underscore, the current milliseconds and
     * another underscore, followed by the digits that File.createTempFile adds to keep it unique.
     * The path goes into tempFiles so onDestroy removes the file. Throws IOException when the file
     * cannot be created.
     */
    public final File createTempImageFile(final String prefix) throws IOException {
        final StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append("_");
        sb.append(String.valueOf(System.currentTimeMillis()));
        sb.append("_");
        final String string = sb.toString();
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(super.context.getExternalCacheDir().getAbsolutePath());
        sb2.append("/takeEasy/");
        final File file = new File(sb2.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        final File tempFile = File.createTempFile(string, ".jpg", file);
        if (!ResourceUtils.isEmpty(tempFile.getAbsolutePath())) {
            this.tempFiles.add(tempFile.getAbsolutePath());
        }
        return tempFile;
    }
    
    /**
     * Reads the location list (type "A") and the category list (type "B") on the calling thread,
     * then posts two runnables to the UI thread, which run in that order. The first binds the
     * location and category rows to panels in modes 1 and 2. The second shows any preselected
     * location, category and item names, binds the item and defect rows through setPickerListener,
     * and then starts the floor plan load. Preselected objects with a null code are treated as
     * unset.
     */
    @Override
    public void onFinished() {
        final DatabaseHelper databaseHelper = new DatabaseHelper(super.context, ViewUtils.getTermHoVersion(super.context));
        final List locations = databaseHelper.getItemsByType("A");
        final List categories = databaseHelper.getItemsByType("B");
        databaseHelper.close();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HandoverCreateDefect.this.locationImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        HandoverCreateDefect.this.scrollView.smoothScrollTo(0, 0);
                        // Mode 1 lists locations; the category panel below uses mode 2.
                        final HandoverDefectPanel handoverDefectPanel = new HandoverDefectPanel((HandoverCreateDefect)view.getContext(), (List<HandoverDefectItemObject>)locations, 1);
                        handoverDefectPanel.show(HandoverCreateDefect.this.rootLayout, HandoverCreateDefect.this.dateHeight + HandoverCreateDefect.this.hintHeight);
                    }
                });
                HandoverCreateDefect.this.categoryImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        HandoverCreateDefect.this.scrollView.smoothScrollTo(0, 0);
                        final HandoverDefectPanel handoverDefectPanel = new HandoverDefectPanel((HandoverCreateDefect)view.getContext(), (List<HandoverDefectItemObject>)categories, 2);
                        handoverDefectPanel.show(HandoverCreateDefect.this.rootLayout, HandoverCreateDefect.this.dateHeight + HandoverCreateDefect.this.hintHeight);
                    }
                });
            }
        });
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final HandoverDefectItemObject selectedLocation = HandoverCreateDefect.this.selectedLocation;
                // Only the location text is set; neither picker below depends on the location.
                if (selectedLocation != null && selectedLocation.code != null) {
                    final String localizedName = selectedLocation.getLocalizedName();
                    HandoverCreateDefect.this.locationValue.setText(localizedName);
                }
                final HandoverDefectItemObject selectedCategory = HandoverCreateDefect.this.selectedCategory;
                if (selectedCategory != null && selectedCategory.code != null) {
                    final String localizedName2 = selectedCategory.getLocalizedName();
                    HandoverCreateDefect.this.categoryValue.setText(localizedName2);
                    // A preselected category lets the item row list that category's sub-items
                    // right away.
                    HandoverCreateDefect.this.setPickerListener("C", HandoverCreateDefect.this.selectedCategory.code);
                }
                final HandoverDefectItemObject selectedItem = HandoverCreateDefect.this.selectedItem;
                if (selectedItem != null && selectedItem.code != null) {
                    final String localizedName3 = selectedItem.getLocalizedName();
                    HandoverCreateDefect.this.itemValue.setText(localizedName3);
                    // A preselected item lets the defect row list its sub-items right away; no
                    // defect is preselected.
                    HandoverCreateDefect.this.setPickerListener("D", HandoverCreateDefect.this.selectedItem.code);
                }
                // Floor plan data loads only after the pickers are bound and the preselected values
                // are shown.
                new FloorPlanLoadTask(HandoverCreateDefect.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { ViewUtils.sessionId });
            }
        });
    }
    
    /**
     * Required by DataLoadListener and left empty; this screen does its post-load setup in
     * onFinished.
     */
    @Override
    public void onDataLoaded() {
    }
}
