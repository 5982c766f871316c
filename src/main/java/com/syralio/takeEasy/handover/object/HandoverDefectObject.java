package com.syralio.takeEasy.handover.object;

/**
 * A defect saved on this device and not yet submitted: one row of the local DefectQueue.
 */
public class HandoverDefectObject {

	// The local row id; 0 until the row is read back from the queue.
	public int id;

	/**
	 * The four codes are kept as plain strings; nothing here checks that they belong together.
	 */
	public String locationCode;

	public String categoryCode;

	public String itemCode;

	public String defectCode;

	// The photo as Base64 PNG, "" without a photo.
	public String image;

	// The resident's remarks.
	public String description;

	// "yyyy/MM/dd HH:mm", the time the defect was recorded.
	public String date;

}
