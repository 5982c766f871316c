/*
 * Holds one handover appointment booking: date and time slot, owner and company details, property
 * type, reference and car registration numbers, up to three contacts with phone numbers in three
 * parts, and whether a car park is included. It is built either from a JSON object, which throws
 * JSONException when a required key is missing or mistyped, or from a Parcel. block, floor, flat
 * and dateCode are filled only through the Parcel path or by direct assignment to the public
 * fields. writeToParcel and the CREATOR share one field sequence that must stay aligned.
 */
package com.syralio.takeEasy.handover.object;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HandoverReservationObject implements Parcelable {

	/**
	 * Values for bookingType; being non-final, they are ordinary static fields that other code can
	 * reassign.
	 */
	public static int TYPE_PRIVATE = 1;
	
	public static int TYPE_COMPANY = 2;
	
	public int bookingType;
	
	public String ownerName;
	
	public String telNo;

	// Not filled from JSON; only carried through parcels
	public String block;
	
	public String floor;
	
	public String flat;
	
	public String dateCode;

	// The booked slot's code; set by the detail form for the submit, not parcelled
	public String slotId;

	/**
	 * The following fields are all filled from JSON; bookingType is not, and keeps the value
	 * the constructor gives it.
	 */
	public String bookDate;
	
	public String timeSlot;
	
	public String companyName;

	public int propType;
	
	public String refNo;
	
	public String carRegNo;

	public String contactName1;
	
	/**
	 * Each contact's phone number is kept as three separate string parts, read from the keys
	 * contactNumN_1 to contactNumN_3.
	 */
	public String contactNum1Part1;
	
	public String contactNum1Part2;
	
	public String contactNum1Part3;
	
	public String contactName2;
	
	public String contactNum2Part1;
	
	public String contactNum2Part2;
	
	public String contactNum2Part3;
	
	public String contactName3;
	
	public String contactNum3Part1;
	
	public String contactNum3Part2;
	
	public String contactNum3Part3;
	
	/**
	 * Stays false when the JSON key is absent or null.
	 */
	public boolean hasCarPark;

	public HandoverReservationObject() {

		// Without a JSON value, bookingType defaults to 1, the same value as TYPE_PRIVATE.
		this.bookingType = 1;
		
		this.ownerName = "";
		
		this.telNo = "";
		
		this.block = "";
		
		this.floor = "";
		
		this.flat = "";
		
		this.dateCode = "";
		
		this.bookDate = "";
		
		this.timeSlot = "";
		
		this.ownerName = "";
		
		this.companyName = "";
		
		this.propType = 0;
		
		this.telNo = "";
		
		this.refNo = "";
		
		this.carRegNo = "";
		
		this.contactName1 = "";
		
		this.contactNum1Part1 = "";
		
		this.contactNum1Part2 = "";
		
		this.contactNum1Part3 = "";
		
		this.contactName2 = "";
		
		this.contactNum2Part1 = "";
		
		this.contactNum2Part2 = "";
		
		this.contactNum2Part3 = "";
		
		this.contactName3 = "";
		
		this.contactNum3Part1 = "";
		
		this.contactNum3Part2 = "";
		
		this.contactNum3Part3 = "";
		
		this.hasCarPark = false;

	}

	/**
	 * This constructor does not call the empty one, so block, floor, flat, dateCode and
	 * bookingType stay null or 0, and any optional key that is absent or JSON null leaves its
	 * field null rather than "".
	 */
	public HandoverReservationObject(JSONObject jsonObject) throws JSONException {

		try {

			// The required keys come first; if one is missing or mistyped, parsing stops and the
			// JSONException goes on to the caller.
			this.bookDate = jsonObject.getString("bookDateStr");
			
			this.timeSlot = jsonObject.getString("timeSlotStr");
			
			this.ownerName = jsonObject.getString("ownerName");
			
			this.companyName = jsonObject.getString("companyName");
			
			// getInt also accepts a numeric string such as "3" and coerces it; a non-numeric value
			// throws.
			this.propType = jsonObject.getInt("propType");
			
			this.telNo = jsonObject.getString("telNo");
			
			this.refNo = jsonObject.getString("refNo");
			
			// isNull is true both for an absent key and for JSON null, so either case skips the
			// read and leaves the field unset. A present non-string value, such as a number, is
			// coerced to its string form by getString.
			if (!jsonObject.isNull("carRegStr")) {
				
				this.carRegNo = jsonObject.getString("carRegStr");
				
			}

			if (!jsonObject.isNull("contactName1")) {
				
				this.contactName1 = jsonObject.getString("contactName1");
				
			}
			
			if (!jsonObject.isNull("contactNum1_1")) {
				
				this.contactNum1Part1 = jsonObject.getString("contactNum1_1");
				
			}
			
			if (!jsonObject.isNull("contactNum1_2")) {
				
				this.contactNum1Part2 = jsonObject.getString("contactNum1_2");
				
			}

			if (!jsonObject.isNull("contactNum1_3")) {
				
				this.contactNum1Part3 = jsonObject.getString("contactNum1_3");
				
			}

			if (!jsonObject.isNull("contactName2")) {
				
				this.contactName2 = jsonObject.getString("contactName2");
				
			}

			if (!jsonObject.isNull("contactNum2_1")) {
				
				this.contactNum2Part1 = jsonObject.getString("contactNum2_1");
				
			}
			
			if (!jsonObject.isNull("contactNum2_2")) {
				
				this.contactNum2Part2 = jsonObject.getString("contactNum2_2");
				
			}
			
			if (!jsonObject.isNull("contactNum2_3")) {
				
				this.contactNum2Part3 = jsonObject.getString("contactNum2_3");
				
			}
			
			if (!jsonObject.isNull("contactName3")) {
				
				this.contactName3 = jsonObject.getString("contactName3");
				
			}
			
			if (!jsonObject.isNull("contactNum3_1")) {
				
				this.contactNum3Part1 = jsonObject.getString("contactNum3_1");
				
			}
			
			if (!jsonObject.isNull("contactNum3_2")) {
				
				this.contactNum3Part2 = jsonObject.getString("contactNum3_2");
				
			}

			if (!jsonObject.isNull("contactNum3_3")) {
				
				this.contactNum3Part3 = jsonObject.getString("contactNum3_3");
				
			}
			
			// getBoolean accepts a JSON boolean or the strings "true" and "false"; any other value
			// throws and, like a missing required key, ends parsing.
			if (!jsonObject.isNull("hasCarPark")) {
				
				this.hasCarPark = jsonObject.getBoolean("hasCarPark");
				
			}

			
		} catch (JSONException e) {
			
			// Logged and then rethrown, so the caller still sees the failure and gets no object.
			Log.e("HandoverReservationObject", "JSONException: ", e);
			
			throw e;
			
		}

	}
	
	 public static final Parcelable.Creator<HandoverReservationObject> CREATOR = new Parcelable.Creator() {
		 
	        @Override
	        public HandoverReservationObject createFromParcel(Parcel in) {
	        	
	        	// Starts from the empty constructor, so slotId, which is not in the Parcel, stays
	        	// null.
	        	HandoverReservationObject object = new HandoverReservationObject();
	        	
	        	// bookingType is read back as written, so a parcelled copy keeps the type, while
	        	// an object built from JSON carries 0 through the Parcel.
	        	object.bookingType = in.readInt();
	        	
	        	object.ownerName = in.readString();
	        	
	        	object.telNo = in.readString();
	        	
	        	object.companyName = in.readString();
	        	
	        	object.carRegNo = in.readString();

	        	object.block = in.readString();

	        	object.floor = in.readString();
	        	
	        	object.flat = in.readString();

	        	object.contactName1 = in.readString();
	        	
	        	object.contactName2 = in.readString();
	        	
	        	object.contactName3 = in.readString();

	        	object.contactNum1Part1 = in.readString();

	        	object.contactNum1Part2 = in.readString();

	        	object.contactNum1Part3 = in.readString();
	        	
	        	object.contactNum2Part1 = in.readString();

	        	object.contactNum2Part2 = in.readString();

	        	object.contactNum2Part3 = in.readString();
	        	
	        	object.contactNum3Part1 = in.readString();

	        	object.contactNum3Part2 = in.readString();

	        	object.contactNum3Part3 = in.readString();

	        	object.dateCode = in.readString();
	        	
	        	object.bookDate = in.readString();
	        	
	        	object.timeSlot = in.readString();
	        	
	        	object.propType = in.readInt();

	        	object.refNo = in.readString();
	        	
	        	// The flag is sent as an int, 1 or 0, and any non-zero int is read back as true.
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
		
		// Same sequence as createFromParcel: bookingType, owner name, phone, company, car number,
		// block, floor, flat, three contact names, nine number parts, dateCode, bookDate,
		// timeSlot, propType, refNo, car park flag. A new field must be added at the same position
		// on both sides.
		out.writeInt(bookingType);
		
		out.writeString(ownerName);
		
		out.writeString(telNo);
		
		out.writeString(companyName);
		
		out.writeString(carRegNo);
		
		out.writeString(block);
		
		out.writeString(floor);
		
		out.writeString(flat);
		
		out.writeString(contactName1);
		
		out.writeString(contactName2);
		
		out.writeString(contactName3);

		out.writeString(contactNum1Part1);
		
		out.writeString(contactNum1Part2);

		out.writeString(contactNum1Part3);
		
		out.writeString(contactNum2Part1);

		out.writeString(contactNum2Part2);
		
		out.writeString(contactNum2Part3);

		out.writeString(contactNum3Part1);
		
		out.writeString(contactNum3Part2);

		out.writeString(contactNum3Part3);

		out.writeString(dateCode);
		
		out.writeString(bookDate);
		
		out.writeString(timeSlot);
		
		out.writeInt(propType);

		out.writeString(refNo);
		
		out.writeInt(hasCarPark ? 1 : 0);
		
	}

}
