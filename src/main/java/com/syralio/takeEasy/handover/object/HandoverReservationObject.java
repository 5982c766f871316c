package com.syralio.takeEasy.handover.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A handover reservation, read from server JSON or passed between screens as a parcel.
 */
public class HandoverReservationObject implements Parcelable {

	/**
	 * These are mutable statics, not constants, so any code can reassign them.
	 */
	public static int TYPE_ONE = 1;
	
	public static int TYPE_TWO = 2;
	
	public int reservationType;
	
	public String ownerName;
	
	public String telNo;

	// Not filled from JSON; only carried through parcels
	public String block;
	
	public String floor;
	
	public String flat;
	
	public String remark;

	/**
	 * The following fields are all filled from JSON; reservationType is not, and keeps the value
	 * the constructor gives it.
	 */
	public String bookDate;
	
	public String timeSlot;
	
	public String companyName;

	public int propType;
	
	public String refNo;
	
	public String carReg;

	public String contactName1;
	
	public String contactNum1_1;
	
	public String contactNum1_2;
	
	public String contactNum1_3;
	
	public String contactName2;
	
	public String contactNum2_1;
	
	public String contactNum2_2;
	
	public String contactNum2_3;
	
	public String contactName3;
	
	public String contactNum3_1;
	
	public String contactNum3_2;
	
	public String contactNum3_3;
	
	public boolean hasCarPark;

	public HandoverReservationObject() {

		// Without a JSON value, reservationType defaults to 1, the same value as TYPE_ONE.
		this.reservationType = 1;
		
		this.ownerName = "";
		
		this.telNo = "";
		
		this.block = "";
		
		this.floor = "";
		
		this.flat = "";
		
		this.remark = "";
		
		this.bookDate = "";
		
		this.timeSlot = "";
		
		this.ownerName = "";
		
		this.companyName = "";
		
		this.propType = 0;
		
		this.telNo = "";
		
		this.refNo = "";
		
		this.carReg = "";
		
		this.contactName1 = "";
		
		this.contactNum1_1 = "";
		
		this.contactNum1_2 = "";
		
		this.contactNum1_3 = "";
		
		this.contactName2 = "";
		
		this.contactNum2_1 = "";
		
		this.contactNum2_2 = "";
		
		this.contactNum2_3 = "";
		
		this.contactName3 = "";
		
		this.contactNum3_1 = "";
		
		this.contactNum3_2 = "";
		
		this.contactNum3_3 = "";
		
		this.hasCarPark = false;

	}

	/**
	 * This constructor does not call the empty one, so block, floor, flat, remark and
	 * reservationType stay null or 0, and any optional key that is absent or JSON null leaves its
	 * field null rather than "".
	 */
	public HandoverReservationObject(JSONObject jsonObject) {

		try {

			// The required keys come first; if one is missing, parsing stops and the optional keys
			// after it are not read.
			this.bookDate = jsonObject.getString("bookDateStr");
			
			this.timeSlot = jsonObject.getString("timeSlotStr");
			
			this.ownerName = jsonObject.getString("ownerName");
			
			this.companyName = jsonObject.getString("companyName");
			
			this.propType = jsonObject.getInt("propType");
			
			this.telNo = jsonObject.getString("telNo");
			
			this.refNo = jsonObject.getString("refNo");
			
			// isNull is true both for a missing key and for JSON null, so either one keeps the
			// field unset.
			if (!jsonObject.isNull("carRegStr")) {
				
				this.carReg = jsonObject.getString("carRegStr");
				
			}

			if (!jsonObject.isNull("contactName1")) {
				
				this.contactName1 = jsonObject.getString("contactName1");
				
			}
			
			if (!jsonObject.isNull("contactNum1_1")) {
				
				this.contactNum1_1 = jsonObject.getString("contactNum1_1");
				
			}
			
			if (!jsonObject.isNull("contactNum1_2")) {
				
				this.contactNum1_2 = jsonObject.getString("contactNum1_2");
				
			}

			if (!jsonObject.isNull("contactNum1_3")) {
				
				this.contactNum1_3 = jsonObject.getString("contactNum1_3");
				
			}

			if (!jsonObject.isNull("contactName2")) {
				
				this.contactName2 = jsonObject.getString("contactName2");
				
			}

			if (!jsonObject.isNull("contactNum2_1")) {
				
				this.contactNum2_1 = jsonObject.getString("contactNum2_1");
				
			}
			
			if (!jsonObject.isNull("contactNum2_2")) {
				
				this.contactNum2_2 = jsonObject.getString("contactNum2_2");
				
			}
			
			if (!jsonObject.isNull("contactNum2_3")) {
				
				this.contactNum2_3 = jsonObject.getString("contactNum2_3");
				
			}
			
			if (!jsonObject.isNull("contactName3")) {
				
				this.contactName3 = jsonObject.getString("contactName3");
				
			}
			
			if (!jsonObject.isNull("contactNum3_1")) {
				
				this.contactNum3_1 = jsonObject.getString("contactNum3_1");
				
			}
			
			if (!jsonObject.isNull("contactNum3_2")) {
				
				this.contactNum3_2 = jsonObject.getString("contactNum3_2");
				
			}

			if (!jsonObject.isNull("contactNum3_3")) {
				
				this.contactNum3_3 = jsonObject.getString("contactNum3_3");
				
			}
			
			// hasCarPark is a primitive field, so when the key is absent it keeps the default
			// false.
			if (!jsonObject.isNull("hasCarPark")) {
				
				this.hasCarPark = jsonObject.getBoolean("hasCarPark");
				
			}

			
		} catch (JSONException e) {
			
			Log.e("HandoverReservationObject", "JSONException: ", e);
			
		}

	}
	
	 public static final Parcelable.Creator<HandoverReservationObject> CREATOR = new Parcelable.Creator() {
		 
	        @Override
	        public HandoverReservationObject createFromParcel(Parcel in) {
	        	
	        	HandoverReservationObject object = new HandoverReservationObject();
	        	
	        	// The read order groups the names before the numbers and differs from the field
	        	// order, but must stay the same as the writes in writeToParcel.
	        	object.reservationType = in.readInt();
	        	
	        	object.ownerName = in.readString();
	        	
	        	object.telNo = in.readString();
	        	
	        	object.companyName = in.readString();
	        	
	        	object.carReg = in.readString();

	        	object.block = in.readString();

	        	object.floor = in.readString();
	        	
	        	object.flat = in.readString();

	        	object.contactName1 = in.readString();
	        	
	        	object.contactName2 = in.readString();
	        	
	        	object.contactName3 = in.readString();

	        	object.contactNum1_1 = in.readString();

	        	object.contactNum1_2 = in.readString();

	        	object.contactNum1_3 = in.readString();
	        	
	        	object.contactNum2_1 = in.readString();

	        	object.contactNum2_2 = in.readString();

	        	object.contactNum2_3 = in.readString();
	        	
	        	object.contactNum3_1 = in.readString();

	        	object.contactNum3_2 = in.readString();

	        	object.contactNum3_3 = in.readString();

	        	object.remark = in.readString();
	        	
	        	object.bookDate = in.readString();
	        	
	        	object.timeSlot = in.readString();
	        	
	        	object.propType = in.readInt();

	        	object.refNo = in.readString();
	        	
	        	// A Parcel has no boolean read or write used here, so the flag goes through as an
	        	// int, 1 or 0.
	        	object.hasCarPark = in.readInt() != 0;
	        	
	            return object;
	            
	        }
	 
	        @Override
	        public Object[] newArray(int size) {
	        	
	            return new HandoverReservationObject[size];
	            
	        }
	        
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// Any field added here must also be added to createFromParcel in the same position, or
		// every later field is read out of place.
		out.writeInt(reservationType);
		
		out.writeString(ownerName);
		
		out.writeString(telNo);
		
		out.writeString(companyName);
		
		out.writeString(carReg);
		
		out.writeString(block);
		
		out.writeString(floor);
		
		out.writeString(flat);
		
		out.writeString(contactName1);
		
		out.writeString(contactName2);
		
		out.writeString(contactName3);

		out.writeString(contactNum1_1);
		
		out.writeString(contactNum1_2);

		out.writeString(contactNum1_3);
		
		out.writeString(contactNum2_1);

		out.writeString(contactNum2_2);
		
		out.writeString(contactNum2_3);

		out.writeString(contactNum3_1);
		
		out.writeString(contactNum3_2);

		out.writeString(contactNum3_3);

		out.writeString(remark);
		
		out.writeString(bookDate);
		
		out.writeString(timeSlot);
		
		out.writeInt(propType);

		out.writeString(refNo);
		
		out.writeInt(hasCarPark ? 1 : 0);
		
	}

}
