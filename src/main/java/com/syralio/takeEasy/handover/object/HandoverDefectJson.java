/*
 * Holds one handover defect, either read from JSON or converted from a HandoverDefectObject, and
 * passes it between components as a Parcel. The name getters and keyword matchers turn the stored
 * location and type codes into display names. They look each code up through
 * DatabaseHelper.findDefectItem, opening and closing a helper on every call. getStatusText shows
 * the status text in the current language, or a pending-submission label for a defect that has no
 * status yet.
 */
package com.syralio.takeEasy.handover.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.syralio.takeEasy.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.ResourceUtils;
import unnamed.ViewUtils;

public class HandoverDefectJson implements Parcelable {

	public int defectId;
	
	public String location;
	
	public String type;
	
	public String item;
	
	public String description;
	
	public int status;
	
	public String statusDescEn;
	
	public String statusDescZht;
	
	public String statusDescZhs;
	
	public String completionDate;
	
	public String expectCompletionDate;
	
	public int photoId;
	
	// Not written to parcels
	public String photoPath;
	
	public int localId;
	
	public String residentRemarks;
	
	public String systemRemarks;
	
	public String photoUrl;

	public HandoverDefectJson() {

		this.defectId = 0;
		
		this.location = "";
		
		this.type = "";
		
		this.item = "";
		
		this.description = "";
		
		this.status = 0;
		
		this.statusDescEn = "";
		
		this.statusDescZht = "";
		
		this.statusDescZhs = "";
		
		this.completionDate = "";
		
		this.expectCompletionDate = "";
		
		this.photoId = 0;
		
		this.photoPath = "";
		
		this.localId = 0;
		
		this.residentRemarks = "";
		
		this.systemRemarks = "";
		
		this.photoUrl = "";

	}

	/**
	 * Fills fields in key order and stops at the first missing or mistyped key, leaving that field
	 * and later ones null or 0. photoPath and localId are never read here, so they stay null and
	 * 0. The JSON key for description is "desc".
	 */
	public HandoverDefectJson(JSONObject jsonObject) {

		try {

			this.defectId = jsonObject.getInt("defectId");
			
			this.location = jsonObject.getString("location");
			
			this.type = jsonObject.getString("type");
			
			this.item = jsonObject.getString("item");
			
			this.description = jsonObject.getString("desc");
			
			this.status = jsonObject.getInt("status");
			
			this.statusDescEn = jsonObject.getString("statusDescEn");
			
			this.statusDescZht = jsonObject.getString("statusDescZht");
			
			this.statusDescZhs = jsonObject.getString("statusDescZhs");
			
			this.completionDate = jsonObject.getString("completionDate");
			
			this.expectCompletionDate = jsonObject.getString("expectCompletionDate");
			
			this.photoId = jsonObject.getInt("photoId");
			
			this.residentRemarks = jsonObject.getString("residentRemarks");
			
			this.systemRemarks = jsonObject.getString("systemRemarks");
			
			this.photoUrl = jsonObject.getString("photoUrl");

		} catch (JSONException e) {
			
			Log.e("HandoverDefectJson", "JSONException: ", e);
			
		}

	}

    /**
     * The codes are copied, while defectId, status and the status texts are zero or empty, so
     * getStatusText reports pending submission. The source's id is kept in localId and its image
     * in photoPath. The description field receives the source's defectCode, while the source's own
     * description text goes to residentRemarks.
     */
    public HandoverDefectJson(HandoverDefectObject defectObject) {
		this.defectId = 0;
		
		this.location = defectObject.locationCode;
		
		this.type = defectObject.categoryCode;
		
		this.item = defectObject.itemCode;
		
		this.description = defectObject.defectCode;
		
		this.status = 0;
		
		this.statusDescEn = "";
		
		this.statusDescZht = "";
		
		this.statusDescZhs = "";
		
		this.completionDate = "";
		
		this.expectCompletionDate = "";
		
		this.photoId = 0;
		
		this.photoPath = defectObject.image;
		
		this.localId = defectObject.id;
		
		this.residentRemarks = defectObject.description;
		
		this.systemRemarks = "";
		
		this.photoUrl = "";
	}

	/**
	 * Case-insensitive substring test of keyword against all three names of the location entry, so
	 * a match in any language counts; an empty keyword matches every defect, since every string
	 * contains the empty string.
	 */
	public boolean matchesLocation(Context context, String keyword){
		
		DatabaseHelper db = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		
		HandoverDefectItemObject location = db.findDefectItem(this.location);
		
		db.close();

		return location.nameZht.toLowerCase().contains(keyword.toLowerCase()) || location.nameZhs.toLowerCase().contains(keyword.toLowerCase()) || location.nameEn.toLowerCase().contains(keyword.toLowerCase());
		
	}
	
	public String getLocationName(Context context){
		
		DatabaseHelper db = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		
		HandoverDefectItemObject location = db.findDefectItem(this.location);
		
		db.close();

		// Checks Traditional, then Simplified Chinese, and falls back to English for any other
		// locale, unlike HandoverDefectItemObject.getLocalizedName, which tests for English first.
		if (ViewUtils.isTraditionalChinese()) {
			
			return location.nameZht;
			
		} else if (ViewUtils.isSimplifiedChinese()) {
			
			return location.nameZhs;
			
		} else {
			
			return location.nameEn;
			
		}
			
	}
	
	/**
	 * Calls both getters, so the database is opened twice; the two names are joined by a comma and
	 * a space.
	 */
	public String getLocationAndType(Context context){
		
		return getLocationName(context) + ", " + getTypeName(context);
			
	}
	
	public String getTypeName(Context context) {
		
		DatabaseHelper db = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		
		HandoverDefectItemObject type = db.findDefectItem(this.type);
		
		db.close();

		if (ViewUtils.isTraditionalChinese()) {
			
			return type.nameZht;
			
		} else if (ViewUtils.isSimplifiedChinese()) {
			
			return type.nameZhs;
			
		} else {
			
			return type.nameEn;
			
		}
		
	}
	
	public boolean matchesType(Context context, String keyword) {
		
		DatabaseHelper db = new DatabaseHelper(context, ViewUtils.getTermHoVersion(context));
		
		HandoverDefectItemObject type = db.findDefectItem(this.type);
		
		db.close();

		return type.nameZht.toLowerCase().contains(keyword.toLowerCase()) || type.nameZhs.toLowerCase().contains(keyword.toLowerCase()) || type.nameEn.toLowerCase().contains(keyword.toLowerCase());
		
	}
	
	/**
	 * Example: a defect built from a HandoverDefectObject has status 0 and three empty texts, so
	 * R.string.pending_submission is returned. A defect with status 0 but a non-empty statusDescEn
	 * goes to the language branches instead.
	 */
	public String getStatusText(Context context) {

		if (status == 0 && ResourceUtils.isEmpty(statusDescEn) && ResourceUtils.isEmpty(statusDescZht) && ResourceUtils.isEmpty(statusDescZhs)) {
			
			return context.getString(R.string.pending_submission);
			
		} else if (ViewUtils.isTraditionalChinese()) {
			
			return statusDescZht;
			
		} else if (ViewUtils.isSimplifiedChinese()) {
			
			return statusDescZhs;
			
		} else {
			
			return statusDescEn;
			
		}
		
	}
	
	 public static final Parcelable.Creator<HandoverDefectJson> CREATOR = new Parcelable.Creator() {
		 
	        @Override
	        public HandoverDefectJson createFromParcel(Parcel in) {
	        	
	        	HandoverDefectJson object = new HandoverDefectJson();
	        	
	        	object.defectId = in.readInt();
	        	
	        	object.location = in.readString();
	        	
	        	object.type = in.readString();
	        	
	        	object.item = in.readString();
	        	
	        	object.description = in.readString();
	        	
	        	object.status = in.readInt();
	        	
	        	object.statusDescEn = in.readString();
	        	
	        	object.statusDescZht = in.readString();
	        	
	        	object.statusDescZhs = in.readString();
	        	
	        	object.completionDate = in.readString();
	        	
	        	object.expectCompletionDate = in.readString();
	        	
	        	object.photoId = in.readInt();
	        	
	        	// localId travels in the Parcel but photoPath does not, so after unparcelling
	        	// photoPath is the empty string the empty constructor set.
	        	object.localId = in.readInt();
	        	
	        	object.residentRemarks = in.readString();
	        	
	        	object.systemRemarks = in.readString();
	        	
	        	object.photoUrl = in.readString();
	        	
	            return object;
	            
	        }
	 
	        @Override
	        public Object[] newArray(int size) {
	        	
	            return new HandoverDefectJson[size];
	            
	        }
	        
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// Order must match createFromParcel exactly; the ints sit among the strings, so moving one
		// write without its read misaligns every later value.
		out.writeInt(defectId);
		
		out.writeString(location);
		
		out.writeString(type);
		
		out.writeString(item);
		
		out.writeString(description);
		
		out.writeInt(status);
		
		out.writeString(statusDescEn);
		
		out.writeString(statusDescZht);
		
		out.writeString(statusDescZhs);
		
		out.writeString(completionDate);
		
		out.writeString(expectCompletionDate);
		
		out.writeInt(photoId);
		
		out.writeInt(localId);
		
		out.writeString(residentRemarks);
		
		out.writeString(systemRemarks);
		
		out.writeString(photoUrl);
		
	}
	
}
