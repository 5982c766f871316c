/*
 * Holds one handover defect form, with its status text in three languages and its list of defects,
 * built either from a JSON object or from a Parcel. The JSON constructor hands each element of
 * defectList to the HandoverDefectJson constructor, so nested defects are parsed by that class.
 * writeToParcel and the CREATOR must move fields in exactly the same sequence, because a Parcel
 * carries no field names. The three extra strings travel only through Parcels.
 */
package com.syralio.takeEasy.handover.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandoverDefectFormJson implements Parcelable {

	public String formName;
	
	public String statusDescEn;
	
	public String statusDescZht;
	
	public String statusDescZhs;
	
	public int formId;
	
	public int seqNo;
	
	public String submissionDate;
	
	public int status;
	
	public ArrayList<HandoverDefectJson> defectList;
	
	// Not filled from JSON; only carried through parcels
	public String extraText;
	
	public String extraNote;
	
	public String extraRemark;

	/**
	 * Gives every JSON-backed field a non-null default but leaves the three extra strings null;
	 * createFromParcel starts from here and then overwrites every field.
	 */
	public HandoverDefectFormJson() {

		this.formName = "";
		
		this.formId = 0;
		
		this.seqNo = 0;
		
		this.submissionDate = "";
		
		this.defectList = new ArrayList<>();
		
		this.status = 0;
		
		this.statusDescEn = "";
		
		this.statusDescZht = "";
		
		this.statusDescZhs = "";

	}

	/**
	 * Keys are read in order and the first missing or mistyped one ends parsing, leaving that
	 * field and every later one null or zero; defectList then holds only the defects read before.
	 */
	public HandoverDefectFormJson(JSONObject jsonObject) {

		// Created before the try, so defectList is non-null even when parsing stops at the first
		// key.
		this.defectList = new ArrayList<>();

		try {

			this.formName = jsonObject.getString("formName");
			
			this.formId = jsonObject.getInt("formId");
			
			this.seqNo = jsonObject.getInt("seqNo");
			
			this.submissionDate = jsonObject.getString("submissionDate");
			
			this.status = jsonObject.getInt("status");
			
			this.statusDescEn = jsonObject.getString("statusDescEn");
			
			this.statusDescZht = jsonObject.getString("statusDescZht");
			
			this.statusDescZhs = jsonObject.getString("statusDescZhs");

			JSONArray jsonArray = jsonObject.getJSONArray("defectList");
			
			for (int i = 0; i < jsonArray.length(); i++) {

				// Only JSONException is caught below, so an array element that is not an object
				// throws ClassCastException out of this constructor. A defect whose own fields
				// fail to parse is still added, because HandoverDefectJson catches its errors and
				// returns a partly filled object.
				JSONObject defectJsonObject = (JSONObject) jsonArray.get(i);
				
				HandoverDefectJson defect = new HandoverDefectJson(defectJsonObject);
				
				defectList.add(defect);
				
			}

		} catch (JSONException e) {
			
			Log.e("HandoverDefectFormJson", "JSONException: ", e);
			
		}

	}
	
	 public static final Parcelable.Creator<HandoverDefectFormJson> CREATOR = new Parcelable.Creator() {
		 
	        @Override
	        public HandoverDefectFormJson createFromParcel(Parcel in) {
	        	
	        	HandoverDefectFormJson object = new HandoverDefectFormJson();
	        	
	        	object.formName = in.readString();
	        	
	        	object.formId = in.readInt();
	        	
	        	object.seqNo = in.readInt();
	        	
	        	object.submissionDate = in.readString();
	        	
	        	// Reads back the list written by writeArray; the HandoverDefectJson class loader
	        	// is passed so each element can be rebuilt through that class's CREATOR.
	        	object.defectList = in.readArrayList(HandoverDefectJson.class.getClassLoader());
	        	
	        	object.status = in.readInt();
	        	
	        	object.statusDescEn = in.readString();
	        	
	        	object.statusDescZht = in.readString();
	        	
	        	object.statusDescZhs = in.readString();
	        	
	        	object.extraText = in.readString();
	        	
	        	object.extraNote = in.readString();
	        	
	        	object.extraRemark = in.readString();
	        	
	            return object;
	            
	        }
	 
	        @Override
	        public Object[] newArray(int size) {
	        	
	            return new HandoverDefectFormJson[size];
	            
	        }
	        
	};

	/**
	 * No file descriptors are written, so the content flag is 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(formName);
		
		out.writeInt(formId);
		
		out.writeInt(seqNo);
		
		out.writeString(submissionDate);
		
		// Each element is written as a Parcelable value tagged with its class name, which is what
		// readArrayList needs to find the matching CREATOR.
		out.writeArray(defectList.toArray());
		
		out.writeInt(status);
		
		out.writeString(statusDescEn);
		
		out.writeString(statusDescZht);
		
		out.writeString(statusDescZhs);
		
		out.writeString(extraText);
		
		out.writeString(extraNote);
		
		out.writeString(extraRemark);
		
	}

}
