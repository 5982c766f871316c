/*
 * Describes one entry of the defect lookup table, such as a location or type code, with its parent
 * code, level and names in English, Traditional and Simplified Chinese. HandoverDefectJson fetches
 * these entries from the database by code to show and search names. Instances also pass through
 * Parcels in the field sequence shared by writeToParcel and the CREATOR.
 */
package com.syralio.takeEasy.handover.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ViewUtils;

public class HandoverDefectItemObject implements Parcelable {

	public int id;
	
	public String code;
	
	public String type;
	
	public String parent;
	
	public int level;
	
	public String nameEn;
	
	public String nameZhs;
	
	public String nameZht;

	public HandoverDefectItemObject() {

		this.id = 0;
		
		this.code = "";
		
		this.type = "";
		
		this.parent = "";
		
		this.level = 0;
		
		this.nameEn = "";
		
		this.nameZhs = "";
		
		this.nameZht = "";

	}

	/**
	 * Reads only the code, type, parent and the names; id and level are not mapped and stay 0. A
	 * missing key stops parsing and leaves that string and every later one null.
	 */
	public HandoverDefectItemObject(JSONObject jsonObject) {

		try {

			this.code = jsonObject.getString("code");
			
			this.type = jsonObject.getString("type");
			
			this.parent = jsonObject.getString("parent");
			
			this.nameEn = jsonObject.getString("nameEn");
			
			this.nameZhs = jsonObject.getString("nameZhs");
			
			this.nameZht = jsonObject.getString("nameZht");

		} catch (JSONException e) {
			
			Log.e("DefectItemObject", "JSONException: ", e);
			
		}

	}
	
	/**
	 * Picks English whenever ViewUtils.usesWordSpacing() is true, and only otherwise chooses
	 * between the Chinese names, falling back to Simplified when the locale is not Traditional.
	 */
	public String getLocalizedName() {

		if (ViewUtils.usesWordSpacing()) {
			
			return this.nameEn;
			
		} else if (ViewUtils.isTraditionalChinese()) {
			
			return this.nameZht;
			
		} else {
			
			return this.nameZhs;
			
		}

	}
	
	 public static final Parcelable.Creator<HandoverDefectItemObject> CREATOR = new Parcelable.Creator() {
		 
	        @Override
	        public HandoverDefectItemObject createFromParcel(Parcel in) {
	        	
	        	HandoverDefectItemObject object = new HandoverDefectItemObject();
	        	
	        	// The two ints go first here and in writeToParcel; changing either side alone
	        	// would shift every following value.
	        	object.id = in.readInt();
	        	
	        	object.level = in.readInt();
	        	
	        	object.code = in.readString();
	        	
	        	object.type = in.readString();
	        	
	        	object.parent = in.readString();
	        	
	        	object.nameEn = in.readString();
	        	
	        	object.nameZhs = in.readString();
	        	
	        	object.nameZht = in.readString();
	        	
	            return object;
	            
	        }
	 
	        @Override
	        public Object[] newArray(int size) {
	        	
	            return new HandoverDefectItemObject[size];
	            
	        }
	        
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeInt(id);
		
		out.writeInt(level);
		
		out.writeString(code);
		
		out.writeString(type);
		
		out.writeString(parent);
		
		out.writeString(nameEn);
		
		out.writeString(nameZhs);
		
		out.writeString(nameZht);
		
	}

}
