/*
 * Builds a read-only preview screen for a handover reservation received through the launching
 * intent, creating every view in code and placing it with RelativeLayout id rules. onCreate reads
 * the reservation and adds four pieces to the inherited rootLayout: a title bar with an icon, a
 * reminder banner, a book-now bar pinned to the bottom, and a scroll view filling the space
 * between the banner and that bar. The scroll view holds one details container of label/value
 * rows. Owner, company, vehicle and up to three contact-person rows appear only when the booking
 * type or the reservation fields call for them. Each BELOW rule must name an id that was actually
 * added, so every anchor is chosen with the same tests that decided which rows exist.
 */
package com.syralio.takeEasy.handover;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syralio.takeEasy.R;
import com.syralio.takeEasy.activity.Base;
import com.syralio.takeEasy.handover.object.HandoverReservationObject;

import unnamed.AppConfig;
import unnamed.ViewUtils;
import unnamed.LayoutUtils;
import unnamed.ResourceUtils;

/**
 * Activity keeping one public field per created view. Fields for optional rows stay null when
 * their condition fails; for example, ownerNameValue is only assigned for a TYPE_PRIVATE booking
 * and companyRegValue only for TYPE_COMPANY.
 */
public class HandoverReservationPreview extends Base{
	public TextView titleView;
	public TextView reviewRemindView;
	public TextView bookNowView;
	public RelativeLayout detailsContainer;
	/**
	 * Precondition: the launching intent carries a parcelable under the key read in onCreate. All
	 * row texts and every optional branch read from this object, so without the extra the first
	 * field access while building the date row would dereference null.
	 */
	public HandoverReservationObject reservation;
	public ScrollView detailsScrollView;
	/**
	 * Label/value pairs for the fixed rows and the type-specific rows; each label is bold and each
	 * value normal weight, and both come from ViewUtils.createTextView.
	 */
	public TextView dateTimeLabel;
	public TextView dateTimeValue;
	public TextView ownerLabel;
	public TextView ownerTypeValue;
	public TextView ownerNameLabel;
	public TextView ownerNameValue;
	public TextView ownerTelLabel;
	public TextView ownerTelValue;
	/**
	 * Only assigned when carRegNo is non-empty according to ResourceUtils.isEmpty.
	 */
	public TextView vehicleLicenceLabel;
	public TextView vehicleLicenceValue;
	/**
	 * Only assigned for TYPE_COMPANY bookings; companyRegValue carries reservation.companyName.
	 */
	public TextView companyRegLabel;
	public TextView companyRegValue;
	/**
	 * Per-contact fields are indexed by contact number, then phone number. For example,
	 * contact2TelValue3 shows contactNum2Part3, and contact3NameLabel belongs to the third contact
	 * group.
	 */
	public TextView contact1Header;
	public TextView contact2Header;
	public TextView contact3Header;
	public TextView contact1NameLabel;
	public TextView contact2NameLabel;
	public TextView contact3NameLabel;
	public TextView contact1NameValue;
	public TextView contact2NameValue;
	public TextView contact3NameValue;
	/**
	 * Phone 1 fields are set whenever their contact exists; phone 2 and phone 3 fields are set
	 * only when that contact's matching number part is non-empty.
	 */
	public TextView contact1TelLabel1;
	public TextView contact1TelLabel2;
	public TextView contact1TelLabel3;
	public TextView contact2TelLabel1;
	public TextView contact2TelLabel2;
	public TextView contact2TelLabel3;
	public TextView contact3TelLabel1;
	public TextView contact3TelLabel2;
	public TextView contact3TelLabel3;
	public TextView contact1TelValue1;
	public TextView contact1TelValue2;
	public TextView contact1TelValue3;
	public TextView contact2TelValue1;
	public TextView contact2TelValue2;
	public TextView contact2TelValue3;
	public TextView contact3TelValue1;
	public TextView contact3TelValue2;
	public TextView contact3TelValue3;
	
	/**
	 * Builds the whole screen in a single pass. The fixed chrome goes first, then the scroll
	 * container, then the details rows top to bottom. Each row anchors to a row added earlier, so
	 * the order of the blocks must be kept.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs the superclass setup before any inherited member (rootLayout, smallMargin,
		// arrowBitmap, toPx) is used below.
		super.onCreate(savedInstanceState);
		// getParcelableExtra returns null when no extra exists under this key; nothing below
		// checks for that.
		reservation = getIntent().getParcelableExtra("handoverReservation");

		// Two spacing steps derived from the inherited smallMargin. With smallMargin = 8, smallgap
		// = 16 and largegap = 24. buttonHeight is 40 converted by toPx and is used only for the
		// book-now bar.
		int buttonHeight = toPx(40);
		int smallgap = smallMargin * 2;
		int largegap = smallMargin * 3;

		// The icon bitmap is loaded first because its scaled size sets the title bar's height and
		// left padding and the icon view's own bounds.
		Bitmap infoTitleBitmap = ViewUtils.loadBitmap(HandoverReservationPreview.this, R.drawable.ico_order_information);
		int infoIconWidth = ViewUtils.scaleWidth(infoTitleBitmap.getWidth());
		// The height comes from the bitmap together with the already scaled width, so width and
		// height are scaled from the same source.
		int infoIconHeight = ViewUtils.scaledHeight(infoTitleBitmap, infoIconWidth);

		//add title
		titleView = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_reservation_information), AppConfig.fontTitle, -10987432, Typeface.BOLD);
		// The title text view was created just above with the title font, a fixed text colour and
		// bold style; here it gets its bar background.
		titleView.setBackgroundColor(-932699);
		// Id 7701 is what the reminder banner's BELOW rule names; changing it requires changing
		// that rule too.
		titleView.setId(7701);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		// The left padding of 2×smallMargin plus the icon width keeps the text clear of the icon,
		// which is drawn over the bar's left edge at leftMargin 2×smallMargin.
		titleView.setPadding(smallMargin * 2 + infoIconWidth, 0, 0, 0);
		// Width is screenWidth minus 2×smallMargin with a leftMargin of smallMargin, which leaves
		// an equal gap on both sides. For example, 1080 − 16 = 1064 wide when smallMargin is 8.
		// Height is the icon height plus smallMargin.
		LayoutParams titleViewParams = new LayoutParams(ViewUtils.screenWidth - smallMargin * 2, infoIconHeight + smallMargin);
		// The title bar is placed below the rootLayout child with id 1004, which this class does
		// not create.
		titleViewParams.addRule(RelativeLayout.BELOW, 1004);
		titleViewParams.topMargin = titleViewParams.leftMargin = smallMargin;
		rootLayout.addView(titleView, titleViewParams);
		
		// The icon is a separate sibling rather than a compound drawable. It is added after the
		// title bar, and RelativeLayout draws later children on top, so it shows over the bar's
		// background.
		ImageView infoTitleView = new ImageView(HandoverReservationPreview.this);
		infoTitleView.setImageBitmap(infoTitleBitmap);
		LayoutParams infoTitleParams = new LayoutParams(infoIconWidth, infoIconHeight);
		infoTitleParams.addRule(RelativeLayout.BELOW, 1004);
		// The top margin is 1.5×smallMargin, half a margin below the bar's top. The bar is
		// iconHeight + smallMargin tall, so the icon has smallMargin/2 above and below it; with
		// smallMargin 8, that is 4 px each side.
		infoTitleParams.topMargin = smallMargin + smallMargin / 2;
		infoTitleParams.leftMargin = smallMargin * 2;
		rootLayout.addView(infoTitleView, infoTitleParams);
		
		//add reminder header
		reviewRemindView = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.review_remind), AppConfig.fontSmall, -9934744, Typeface.BOLD);
		// The reminder banner reuses the title bar's size and has no top margin, so it sits flush
		// under the title.
		reviewRemindView.setBackgroundColor(-1126727);
		// Id 7702 is the upper bound of the scroll view through its BELOW rule.
		reviewRemindView.setId(7702);
		reviewRemindView.setGravity(Gravity.CENTER_VERTICAL);
		// Text is inset by largegap, the same horizontal inset the details container uses, so the
		// reminder text lines up with the row texts.
		reviewRemindView.setPadding(largegap, 0, 0, 0);
		// Same width and height as the title bar, so both banners form one block of equal-sized
		// bands.
		LayoutParams reviewRemindViewParams = new LayoutParams(ViewUtils.screenWidth - smallMargin * 2, infoIconHeight + smallMargin);
		reviewRemindViewParams.addRule(RelativeLayout.BELOW, 7701);
		reviewRemindViewParams.leftMargin = smallMargin;
		rootLayout.addView(reviewRemindView, reviewRemindViewParams);
		
		//add book now
		bookNowView = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.hs_book_now), AppConfig.fontBody, Color.WHITE, Typeface.BOLD);
		// The book-now bar centres its text both ways inside a fixed-height bar.
		bookNowView.setGravity(Gravity.CENTER);
		bookNowView.setBackgroundColor(-1608095);
		// Id 7703 is the lower bound of the scroll view through its ABOVE rule.
		bookNowView.setId(7703);
		bookNowView.setPadding(0, 0, 0, 0);
		ImageView bookNowViewArrow = new ImageView(HandoverReservationPreview.this);
		// The arrow image comes from the inherited arrowBitmap and is set as a stretched
		// background, not as an image source.
		bookNowViewArrow.setBackground(new BitmapDrawable(getResources(), this.arrowBitmap));
		bookNowViewArrow.setId(7703);
		bookNowViewArrow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
			}
		});
		// The full-width bar is buttonHeight tall, centred horizontally and pinned to the bottom
		// of rootLayout.
		LayoutParams bookNowViewParams = new LayoutParams(ViewUtils.screenWidth - smallMargin * 2, buttonHeight);
		bookNowViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bookNowViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The next line overwrites bottomMargin, so the net margins are left = smallMargin and
		// bottom = smallgap; with smallMargin 8 the bar sits 16 px above the bottom edge.
		bookNowViewParams.bottomMargin = bookNowViewParams.leftMargin = smallMargin;
		bookNowViewParams.bottomMargin = smallgap;
		// The bar is added before the arrow so the arrow is drawn above it.
		rootLayout.addView(bookNowView, bookNowViewParams);
		// The arrow shares the bar's layout params object, so it takes the same size and position
		// as the bar and covers it.
		rootLayout.addView(bookNowViewArrow, bookNowViewParams);	
		
		// add content container
		detailsContainer = new RelativeLayout(HandoverReservationPreview.this);
		// Container padding is largegap left and right and smallgap top and bottom; with
		// smallMargin 8, that is 24 and 16 px.
		detailsContainer.setPadding(largegap, smallgap, largegap, smallgap);
		LayoutParams detailsContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		// The ScrollView is the only part of the screen that scrolls; the title, reminder and
		// book-now bars stay fixed.
		detailsScrollView = new ScrollView(HandoverReservationPreview.this);
		detailsScrollView.setBackgroundColor(-204596);
		// A ScrollView accepts a single direct child, so every details row is added to
		// detailsContainer rather than to the scroll view.
		detailsScrollView.addView(detailsContainer, detailsContainerParams);
		// MATCH_PARENT height combined with the BELOW and ABOVE rules below makes the scroll view
		// fill exactly the space between the reminder banner and the book-now bar.
		LayoutParams detailsScrollViewParams = new LayoutParams(ViewUtils.screenWidth - smallMargin * 2, LayoutParams.MATCH_PARENT);
		detailsScrollViewParams.addRule(RelativeLayout.BELOW, 7702);
		detailsScrollViewParams.addRule(RelativeLayout.ABOVE, 7703);
		detailsScrollViewParams.leftMargin =detailsScrollViewParams.bottomMargin = smallMargin;
		// Added after 7702 and 7703 are in rootLayout, so both anchors are resolvable siblings.
		rootLayout.addView(detailsScrollView, detailsScrollViewParams);
		
		//add date time title
		dateTimeLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_reservation_date_time), AppConfig.fontBody, -6184543, Typeface.BOLD);
		// The date/time label is the first row. No BELOW rule is added to it here, so it sits at
		// the top of the container's padded area.
		dateTimeLabel.setGravity(Gravity.CENTER_VERTICAL);
		// Id 7706, passed with this label, is what the date value's BELOW rule names.
		LayoutParams dateTimeLabelParams = LayoutUtils.createLayoutParams(dateTimeLabel, 7706, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		detailsContainer.addView(dateTimeLabel, dateTimeLabelParams);
		
		//add date time details
		dateTimeValue = ViewUtils.createTextView(HandoverReservationPreview.this,reservation.bookDate + "  " + reservation.timeSlot,AppConfig.fontBody, -9934744, Typeface.NORMAL);
		// The value text is bookDate and timeSlot joined by two spaces. Id 7707 anchors the owner
		// section.
		dateTimeValue.setId(7707);
		// Value rows are screenWidth minus 2×largegap wide; with screenWidth 1080 and smallMargin
		// 8, that is 1080 − 48 = 1032 px. The same width formula is used for every value row
		// below.
		LayoutParams dateTimeValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
		dateTimeValueParams.addRule(RelativeLayout.BELOW, 7706);
		detailsContainer.addView(dateTimeValue, dateTimeValueParams);
		
		//add owner title
		ownerLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_property_owner), AppConfig.fontBody, -6184543, Typeface.BOLD);
		// The owner heading starts the owner block; the label is given id 7704 and placed smallgap
		// below the date value.
		ownerLabel.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams ownerLabelParams = LayoutUtils.createLayoutParams(ownerLabel, 7704, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ownerLabelParams.topMargin = smallgap;
		// Labels get the smallgap top margin and values none, so each label/value pair reads as
		// one unit with a gap between pairs.
		ownerLabelParams.addRule(RelativeLayout.BELOW, 7707);
		detailsContainer.addView(ownerLabel, ownerLabelParams);
		
		//add owner details
		ownerTypeValue = ViewUtils.createTextView(HandoverReservationPreview.this,reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE ? getString(R.string.handover_private) : getString(R.string.handover_company) ,AppConfig.fontBody, -9934744, Typeface.NORMAL);
		// The displayed type uses the private string only when bookingType equals TYPE_PRIVATE;
		// any other value shows the company string. Id 7705 is the anchor for both the private and
		// the company branch.
		ownerTypeValue.setId(7705);
		// No top margin, so the type text sits directly under its heading.
		LayoutParams ownerTypeValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
		ownerTypeValueParams.addRule(RelativeLayout.BELOW, 7704);
		detailsContainer.addView(ownerTypeValue, ownerTypeValueParams);
		
		// The owner rows are created only for TYPE_PRIVATE. Ids 7708, 779, 7710 and 7711 exist only in
		// this case.
		if(reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE){  // private owner
			// Owner name label, placed smallgap below the type value (7705).
			ownerNameLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_owners_name), AppConfig.fontBody, -6184543, Typeface.BOLD);
			ownerNameLabel.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams ownerNameLabelParams = LayoutUtils.createLayoutParams(ownerNameLabel, 7708, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The private and company branches both hang below 7705. For a given booking only one
			// branch runs, so they never stack on the same anchor.
			ownerNameLabelParams.addRule(RelativeLayout.BELOW, 7705);
			ownerNameLabelParams.topMargin = smallgap;
			detailsContainer.addView(ownerNameLabel, ownerNameLabelParams);
			
			// The owner name value shows reservation.ownerName. Its id, 779, is what the telephone
			// label below anchors to.
			ownerNameValue = ViewUtils.createTextView(HandoverReservationPreview.this,reservation.ownerName,AppConfig.fontBody, -9934744, Typeface.NORMAL);
			ownerNameValue.setId(779);
			LayoutParams ownerNameValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			ownerNameValueParams.addRule(RelativeLayout.BELOW, 7708);
			detailsContainer.addView(ownerNameValue, ownerNameValueParams);
			
			// The telephone label reuses the shared tel-no string that also labels the contact
			// phones.
			ownerTelLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no), AppConfig.fontBody, -6184543, Typeface.BOLD);
			ownerTelLabel.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams ownerTelValueLabelParams = LayoutUtils.createLayoutParams(ownerTelLabel, 7710, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ownerTelValueLabelParams.addRule(RelativeLayout.BELOW, 779);
			ownerTelValueLabelParams.topMargin = smallgap;
			detailsContainer.addView(ownerTelLabel, ownerTelValueLabelParams);
			
			// The owner's telephone comes from reservation.telNo.
			ownerTelValue = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.telNo, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			// Id 7711 is the last private-owner row. The vehicle row and each contact group fall
			// back to it when the rows between them are absent.
			ownerTelValue.setId(7711);
			LayoutParams ownerTelValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			ownerTelValueParams.addRule(RelativeLayout.BELOW, 7710);
			detailsContainer.addView(ownerTelValue, ownerTelValueParams);
			
		}
		
		// The company rows exist only for TYPE_COMPANY. Later rules anchor to 7713 whenever the type
		// is not TYPE_PRIVATE.
		if(reservation.bookingType == HandoverReservationObject.TYPE_COMPANY){ // company account
			// The company branch adds one label/value pair, placed smallgap below the type value
			// (7705).
			companyRegLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_company_reg_name), AppConfig.fontBody, -6184543, Typeface.BOLD);
			companyRegLabel.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams companyRegLabelParams = LayoutUtils.createLayoutParams(companyRegLabel, 7712, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			companyRegLabelParams.addRule(RelativeLayout.BELOW, 7705);
			companyRegLabelParams.topMargin = smallgap;
			detailsContainer.addView(companyRegLabel, companyRegLabelParams);
			
			// The company value shows reservation.companyName. Id 7713, set next, is the last row
			// of the company branch.
			companyRegValue = ViewUtils.createTextView(HandoverReservationPreview.this,reservation.companyName ,AppConfig.fontBody, -9934744, Typeface.NORMAL);
			companyRegValue.setId(7713);
			LayoutParams companyRegValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			companyRegValueParams.addRule(RelativeLayout.BELOW, 7712);
			detailsContainer.addView(companyRegValue, companyRegValueParams);
		}
		
		// The vehicle rows are skipped when carRegNo is empty by ResourceUtils.isEmpty. Later
		// anchors repeat this same test to know whether 7715 exists.
		if(!ResourceUtils.isEmpty(reservation.carRegNo)){
			vehicleLicenceLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_vehicle_licence_no), AppConfig.fontBody, -6184543, Typeface.BOLD);
			vehicleLicenceLabel.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams vehicleLicenceLabelParams = LayoutUtils.createLayoutParams(vehicleLicenceLabel, 7714, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			 // The vehicle rows follow the last row of whichever owner branch ran: 7711 for
			 // private, otherwise 7713.
			 if(reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE)
					vehicleLicenceLabelParams.addRule(RelativeLayout.BELOW, 7711); 
			 else
				 vehicleLicenceLabelParams.addRule(RelativeLayout.BELOW, 7713);
			vehicleLicenceLabelParams.topMargin = smallgap;
			detailsContainer.addView(vehicleLicenceLabel, vehicleLicenceLabelParams);
			
			// The vehicle value shows reservation.carRegNo.
			vehicleLicenceValue = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.carRegNo, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			// Id 7715 is the anchor for the first contact group present when the vehicle row
			// exists.
			vehicleLicenceValue.setId(7715);
			LayoutParams vehicleLicenceValueParams = new LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			// The vehicle value is placed directly under its label, 7714.
			vehicleLicenceValueParams.addRule(RelativeLayout.BELOW, 7714);
			detailsContainer.addView(vehicleLicenceValue, vehicleLicenceValueParams);
		}
		
		//action person one
		if(!ResourceUtils.isEmpty(reservation.contactName1)){
			// Each contact is built as a nested RelativeLayout. Rules inside it resolve only among
			// its own children, so the header, name and phone rows stack within the group, and the
			// group as a whole is placed in detailsContainer. Id 7743 is what contact two and
			// contact three fall back to.
			RelativeLayout actionOne = new RelativeLayout(HandoverReservationPreview.this);
			actionOne.setId(7743);
			//action person one head
			contact1Header = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_contact_person_info) + " #1", AppConfig.fontBody, -1608095, Typeface.BOLD);
			// The header has a fixed accent colour and an underline, which sets it apart from the
			// grey labels.
			contact1Header.setGravity(Gravity.CENTER_VERTICAL);
			contact1Header.setId(7716);
			// OR-ing the underline flag into the current paint flags keeps the flags the text view
			// already has.
			contact1Header.setPaintFlags(contact1Header.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			// The header has no BELOW rule, so it is the top child of the group. Its smallgap
			// margin adds to the group's own smallgap; with smallMargin 8, that is 32 px above the
			// header text.
			RelativeLayout.LayoutParams contact1HeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact1HeaderParams.topMargin = smallgap;
			actionOne.addView(contact1Header, contact1HeaderParams);

			// The name label is placed smallgap below the header (7716); ids 7719 and 7720 are
			// local to this group.
			contact1NameLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_name), AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact1NameLabel.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact1NameLabelParams = LayoutUtils.createLayoutParams(contact1NameLabel, 7719, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact1NameLabelParams.addRule(RelativeLayout.BELOW, 7716);
			contact1NameLabelParams.topMargin = smallgap;
			actionOne.addView(contact1NameLabel, contact1NameLabelParams);

			// The name value shows contactName1, the same field whose non-emptiness decided that
			// this group exists.
			contact1NameValue = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactName1, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact1NameValue.setId(7720);
			RelativeLayout.LayoutParams contact1NameValueParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact1NameValueParams.addRule(RelativeLayout.BELOW, 7719);
			actionOne.addView(contact1NameValue, contact1NameValueParams);
			
			// The phone label text is the shared tel-no string with " 1", " 2" or " 3" appended.
			contact1TelLabel1 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 1", AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact1TelLabel1.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact1TelLabel1Params = LayoutUtils.createLayoutParams(contact1TelLabel1, 7725, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact1TelLabel1Params.addRule(RelativeLayout.BELOW, 7720);
			contact1TelLabel1Params.topMargin = smallgap;
			actionOne.addView(contact1TelLabel1, contact1TelLabel1Params);

			// Phone 1 is added whenever the contact is, with no emptiness test on
			// contactNum1Part1, so an empty first number still produces a labelled blank row.
			contact1TelValue1 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum1Part1, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact1TelValue1.setId(7726);
			RelativeLayout.LayoutParams contact1TelValue1Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact1TelValue1Params.addRule(RelativeLayout.BELOW, 7725);
			actionOne.addView(contact1TelValue1, contact1TelValue1Params);
			// Phone 2 is added only for a non-empty contactNum1Part2; that is the only case in
			// which ids 7727 and 7728 exist.
			if(!ResourceUtils.isEmpty(reservation.contactNum1Part2)){
				contact1TelLabel2 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 2", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact1TelLabel2.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact1TelLabel2Params = LayoutUtils.createLayoutParams(contact1TelLabel2, 7727, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contact1TelLabel2Params.addRule(RelativeLayout.BELOW, 7726);
				contact1TelLabel2Params.topMargin = smallgap;
				actionOne.addView(contact1TelLabel2, contact1TelLabel2Params);
				
				contact1TelValue2 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum1Part2, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact1TelValue2.setId(7728);
				RelativeLayout.LayoutParams contact1TelValue2Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact1TelValue2Params.addRule(RelativeLayout.BELOW, 7727);
				actionOne.addView(contact1TelValue2, contact1TelValue2Params);
			}
			
			// Phone 3 is tested on its own, so phone 3 can appear while phone 2 is missing; its
			// anchor handles that case.
			if(!ResourceUtils.isEmpty(reservation.contactNum1Part3)){
				contact1TelLabel3 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 3", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact1TelLabel3.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact1TelLabel3Params = LayoutUtils.createLayoutParams(contact1TelLabel3, 7729, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Phone 3 is anchored below phone 2 (7728) when it was added above, else below phone 1.
				contact1TelLabel3Params.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum1Part2) ? 7726 : 7728);
				contact1TelLabel3Params.topMargin = smallgap;
				actionOne.addView(contact1TelLabel3, contact1TelLabel3Params);
				
				// The phone 3 value is the last child of the group, so the group's wrap-content
				// height ends here when phone 3 is present.
				contact1TelValue3 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum1Part3, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact1TelValue3.setId(7730);
				RelativeLayout.LayoutParams contact1TelValue3Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact1TelValue3Params.addRule(RelativeLayout.BELOW, 7729);
				actionOne.addView(contact1TelValue3, contact1TelValue3Params);

			} 
			//action layout
			RelativeLayout.LayoutParams contactOneParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The group anchors to the lowest detail row that exists. Example: for a private
			// booking with an empty carRegNo, the first test fails, the type test picks 7711, and
			// the group sits under the owner's telephone.
			if(!ResourceUtils.isEmpty(reservation.carRegNo))
				contactOneParams.addRule(RelativeLayout.BELOW, 7715);
			else{
				// This repeats the owner-branch choice so that the anchor names 7711 or 7713,
				// whichever was added.
				if(reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE)
					contactOneParams.addRule(RelativeLayout.BELOW, 7711);
				else
					contactOneParams.addRule(RelativeLayout.BELOW, 7713);
			}
			// The group's top margin adds to its header's own top margin.
			contactOneParams.topMargin = smallgap;
			// The group is added to detailsContainer, not rootLayout, so it scrolls with the other
			// rows.
			detailsContainer.addView(actionOne,contactOneParams);
		}
		
		//action person two
		if(!ResourceUtils.isEmpty(reservation.contactName2)){
			// Id 7744 marks the contact two group; contact three uses it as its first-choice
			// anchor.
			RelativeLayout actionTwo = new RelativeLayout(HandoverReservationPreview.this);
			actionTwo.setId(7744);
			//action person two head
			contact2Header = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_contact_person_info) + " #2", AppConfig.fontBody, -1608095, Typeface.BOLD);
			contact2Header.setGravity(Gravity.CENTER_VERTICAL);
			// The contact two ids run 7717, 7721–7722 and 7731–7736, so they never clash with the
			// contact one ids inside the same container.
			contact2Header.setId(7717);
			contact2Header.setPaintFlags(contact2Header.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			RelativeLayout.LayoutParams contact2HeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact2HeaderParams.topMargin = smallgap;
			actionTwo.addView(contact2Header, contact2HeaderParams);

			contact2NameLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_name), AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact2NameLabel.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact2NameLabelParams = LayoutUtils.createLayoutParams(contact2NameLabel, 7721, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact2NameLabelParams.addRule(RelativeLayout.BELOW, 7717);
			contact2NameLabelParams.topMargin = smallgap;
			actionTwo.addView(contact2NameLabel, contact2NameLabelParams);
			
			// The name value shows contactName2; its id, 7722, anchors phone 1.
			contact2NameValue = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactName2, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact2NameValue.setId(7722);
			RelativeLayout.LayoutParams contact2NameValueParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact2NameValueParams.addRule(RelativeLayout.BELOW, 7721);
			actionTwo.addView(contact2NameValue, contact2NameValueParams);
			
			// Phone 1 for contact two is added without an emptiness test, as for contact one.
			contact2TelLabel1 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 1", AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact2TelLabel1.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact2TelLabel1Params = LayoutUtils.createLayoutParams(contact2TelLabel1, 7731, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact2TelLabel1Params.addRule(RelativeLayout.BELOW, 7722);
			contact2TelLabel1Params.topMargin = smallgap;
			actionTwo.addView(contact2TelLabel1, contact2TelLabel1Params);

			// The phone 1 value shows contactNum2Part1; its id, 7732, is the default anchor for
			// phone 2 and phone 3.
			contact2TelValue1 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum2Part1, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact2TelValue1.setId(7732);
			RelativeLayout.LayoutParams contact2TelValue1Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact2TelValue1Params.addRule(RelativeLayout.BELOW, 7731);
			actionTwo.addView(contact2TelValue1, contact2TelValue1Params);
			// Ids 7733 and 7734 are added only when phone 2 is non-empty; phone 3 anchors to 7734
			// then, else to phone 1's 7732.
			if(!ResourceUtils.isEmpty(reservation.contactNum2Part2)){
				contact2TelLabel2 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 2", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact2TelLabel2.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact2TelLabel2Params = LayoutUtils.createLayoutParams(contact2TelLabel2, 7733, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contact2TelLabel2Params.addRule(RelativeLayout.BELOW, 7732);
				contact2TelLabel2Params.topMargin = smallgap;
				actionTwo.addView(contact2TelLabel2, contact2TelLabel2Params);
				
				contact2TelValue2 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum2Part2, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact2TelValue2.setId(7734);
				RelativeLayout.LayoutParams contact2TelValue2Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact2TelValue2Params.addRule(RelativeLayout.BELOW, 7733);
				actionTwo.addView(contact2TelValue2, contact2TelValue2Params);
			}
			
			// Phone 3 for contact two is independent of phone 2; the conditional anchor picks 7734
			// or 7732.
			if(!ResourceUtils.isEmpty(reservation.contactNum2Part3)){
				contact2TelLabel3 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 3", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact2TelLabel3.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact2TelLabel3Params = LayoutUtils.createLayoutParams(contact2TelLabel3, 7735, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contact2TelLabel3Params.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum2Part2) ? 7732 : 7734);
				contact2TelLabel3Params.topMargin = smallgap;
				actionTwo.addView(contact2TelLabel3, contact2TelLabel3Params);
				
				// The phone 3 value shows contactNum2Part3 and is the lowest possible child of
				// this group.
				contact2TelValue3 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum2Part3, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact2TelValue3.setId(7736);
				RelativeLayout.LayoutParams contact2TelValue3Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact2TelValue3Params.addRule(RelativeLayout.BELOW, 7735);
				actionTwo.addView(contact2TelValue3, contact2TelValue3Params);
			} 
			//action layout
			RelativeLayout.LayoutParams contactTwoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Contact two is anchored below 7743, the contact one group, when contactName1 added
			// it; else below the row that group would have been anchored to.
			contactTwoParams.addRule(RelativeLayout.BELOW, !ResourceUtils.isEmpty(reservation.contactName1) ? 7743
					: !ResourceUtils.isEmpty(reservation.carRegNo) ? 7715 : reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE ? 7711 : 7713);
			// As with contact one, this margin adds to the header's own smallgap inside the group.
			contactTwoParams.topMargin = smallgap;
			// The group is added to the container whether or not contact one exists; the anchor
			// chosen above keeps it under the last present row.
			detailsContainer.addView(actionTwo,contactTwoParams);
		}
		
		//action person three
		if(!ResourceUtils.isEmpty(reservation.contactName3)){
			// Id 7745 marks the contact three group. Nothing in this class anchors to it, because
			// contact three is the last section.
			RelativeLayout actionThree = new RelativeLayout(HandoverReservationPreview.this);
			actionThree.setId(7745);
			//action person three head
			contact3Header = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_contact_person_info) + " #3", AppConfig.fontBody, -1608095, Typeface.BOLD);
			contact3Header.setGravity(Gravity.CENTER_VERTICAL);
			// The contact three ids run 7718, 7723–7724 and 7737–7742, kept apart from the other
			// two groups.
			contact3Header.setId(7718);
			contact3Header.setPaintFlags(contact3Header.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			RelativeLayout.LayoutParams contact3HeaderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact3HeaderParams.topMargin = smallgap;
			actionThree.addView(contact3Header, contact3HeaderParams);

			contact3NameLabel = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_name), AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact3NameLabel.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact3NameLabelParams = LayoutUtils.createLayoutParams(contact3NameLabel, 7723, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact3NameLabelParams.addRule(RelativeLayout.BELOW, 7718);
			contact3NameLabelParams.topMargin = smallgap;
			actionThree.addView(contact3NameLabel, contact3NameLabelParams);
			
			// The name value shows contactName3; its id, 7724, anchors phone 1.
			contact3NameValue = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactName3, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact3NameValue.setId(7724);
			RelativeLayout.LayoutParams contact3NameValueParams = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact3NameValueParams.addRule(RelativeLayout.BELOW, 7723);
			actionThree.addView(contact3NameValue, contact3NameValueParams);
			
			contact3TelLabel1 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 1", AppConfig.fontBody, -6184543, Typeface.BOLD);
			contact3TelLabel1.setGravity(Gravity.CENTER_VERTICAL);
			RelativeLayout.LayoutParams contact3TelLabel1Params = LayoutUtils.createLayoutParams(contact3TelLabel1, 7737, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			contact3TelLabel1Params.addRule(RelativeLayout.BELOW, 7724);
			contact3TelLabel1Params.topMargin = smallgap;
			actionThree.addView(contact3TelLabel1, contact3TelLabel1Params);

			// Phone 1 for contact three is added without an emptiness test on contactNum3Part1.
			contact3TelValue1 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum3Part1, AppConfig.fontBody, -9934744, Typeface.NORMAL);
			contact3TelValue1.setId(7738);
			RelativeLayout.LayoutParams contact3TelValue1Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
			contact3TelValue1Params.addRule(RelativeLayout.BELOW, 7737);
			actionThree.addView(contact3TelValue1, contact3TelValue1Params);
			// Ids 7739 and 7740 exist only when contactNum3Part2 is non-empty, which the phone 3
			// anchor below checks again.
			if(!ResourceUtils.isEmpty(reservation.contactNum3Part2)){
				contact3TelLabel2 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 2", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact3TelLabel2.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact3TelLabel2Params = LayoutUtils.createLayoutParams(contact3TelLabel2, 7739, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				contact3TelLabel2Params.addRule(RelativeLayout.BELOW, 7738);
				contact3TelLabel2Params.topMargin = smallgap;
				actionThree.addView(contact3TelLabel2, contact3TelLabel2Params);
				
				contact3TelValue2 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum3Part2, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact3TelValue2.setId(7740);
				RelativeLayout.LayoutParams contact3TelValue2Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact3TelValue2Params.addRule(RelativeLayout.BELOW, 7739);
				actionThree.addView(contact3TelValue2, contact3TelValue2Params);
			}
			
			// Phone 3 is added for a non-empty contactNum3Part3, whether or not phone 2 was added.
			if(!ResourceUtils.isEmpty(reservation.contactNum3Part3)){
				contact3TelLabel3 = ViewUtils.createTextView(HandoverReservationPreview.this, getString(R.string.handover_tel_no) + " 3", AppConfig.fontBody, -6184543, Typeface.BOLD);
				contact3TelLabel3.setGravity(Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams contact3TelLabel3Params = LayoutUtils.createLayoutParams(contact3TelLabel3, 7741, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Below phone 2 (7740) when it was added, else below phone 1 (7738).
				contact3TelLabel3Params.addRule(RelativeLayout.BELOW, ResourceUtils.isEmpty(reservation.contactNum3Part2) ? 7738 : 7740);
				contact3TelLabel3Params.topMargin = smallgap;
				actionThree.addView(contact3TelLabel3, contact3TelLabel3Params);
				
				contact3TelValue3 = ViewUtils.createTextView(HandoverReservationPreview.this, reservation.contactNum3Part3, AppConfig.fontBody, -9934744, Typeface.NORMAL);
				contact3TelValue3.setId(7742);
				RelativeLayout.LayoutParams contact3TelValue3Params = new RelativeLayout.LayoutParams(ViewUtils.screenWidth - largegap * 2, LayoutParams.WRAP_CONTENT);
				contact3TelValue3Params.addRule(RelativeLayout.BELOW, 7741);
				actionThree.addView(contact3TelValue3, contact3TelValue3Params);
			} 
			//action layout
			RelativeLayout.LayoutParams contactThreeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Contact three is anchored below the contact two group, 7744, else below the contact
			// one group, 7743, else below the row that group would have been anchored to.
			contactThreeParams.addRule(RelativeLayout.BELOW, !ResourceUtils.isEmpty(reservation.contactName2) ? 7744
					: !ResourceUtils.isEmpty(reservation.contactName1) ? 7743
					: !ResourceUtils.isEmpty(reservation.carRegNo) ? 7715 : reservation.bookingType == HandoverReservationObject.TYPE_PRIVATE ? 7711 : 7713);
			// Example for the anchor above: contactName2 empty and contactName1 present gives
			// 7743, so contact three sits directly under contact one with this smallgap between
			// them.
			contactThreeParams.topMargin = smallgap;
			// This is the last row added; the container's bottom padding of smallgap follows it
			// inside the scroll view.
			detailsContainer.addView(actionThree,contactThreeParams);
		}

	}

	/**
	 * This overrides the Base hook. The string lookup result is discarded.
	 */
	@Override
	public void refreshContent() {
		// None of the views built in onCreate are touched here, so their texts keep the values set
		// when the screen was created.
		getString(R.string.handover);
	}
	


}
