/*
 * One farm record, as FarmList builds it from a GetFarmRecords element and as each PropertyDetail
 * page reads and edits it. Every value is kept as a String, so the service's text is stored
 * without parsing. The defaults let an unfilled record display sensibly: status "0" is the first
 * spinner entry, shown with colour "000000" and description "Set Status".
 */
package com.ixvonia.dynamicfarm.models;

/**
 * One record of a farm: a property with its place, notes, owner occupation and status.
 * UpdateNotes marks notes edited on its page and not yet saved.
 */
public class Farms {

	/**
	 * This field is public and is set directly by the page's notes watcher; nothing in this class
	 * clears it.
	 */
	public boolean UpdateNotes = false;

	/**
	 * The page's check box compares mOwnerOccupied with "Yes", so the default "" shows it
	 * unchecked.
	 */
	private String mId = "", mAddress = "", mLatitude = "", mLongitude = "", mNotes = "", mOwnerOccupied = "";
	/**
	 * The page parses recordStatus with Integer.parseInt as a spinner position and prefixes
	 * colorStatus with "#" for Color.parseColor. A non-numeric status or a non-hex colour
	 * therefore fails there.
	 */
	private String recordStatus = "0", colorStatus = "000000", descriptionStatus = "Set Status";
	private String mApn = "", mFips = "", mZip = "";

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmAddress() {
		return mAddress;
	}

	public void setmAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	public String getmLatitude() {
		return mLatitude;
	}

	public void setmLatitude(String mLatitude) {
		this.mLatitude = mLatitude;
	}

	public String getmLongitude() {
		return mLongitude;
	}

	public void setmLongitude(String mLongitude) {
		this.mLongitude = mLongitude;
	}

	public String getmNotes() {
		return mNotes;
	}

	/**
	 * Called both by the page's notes watcher and by FarmList when notes come back from
	 * PropertyDetail.
	 */
	public void setmNotes(String mNotes) {
		this.mNotes = mNotes;
	}

	public String getmOwnerOccupied() {
		return mOwnerOccupied;
	}

	public void setmOwnerOccupied(String mOwnerOccupied) {
		this.mOwnerOccupied = mOwnerOccupied;
	}

	public String getRecordStatus() {
		return recordStatus;
	}

	public void setRecordStatus(String recordStatus) {
		this.recordStatus = recordStatus;
	}

	public String getColorStatus() {
		return colorStatus;
	}

	public void setColorStatus(String colorStatus) {
		this.colorStatus = colorStatus;
	}

	public String getDescriptionStatus() {
		return descriptionStatus;
	}

	public void setDescriptionStatus(String descriptionStatus) {
		this.descriptionStatus = descriptionStatus;
	}

	public String getmApn() {
		return mApn;
	}

	public void setmApn(String mApn) {
		this.mApn = mApn;
	}

	public String getmFips() {
		return mFips;
	}

	public void setmFips(String mFips) {
		this.mFips = mFips;
	}

	public String getmZip() {
		return mZip;
	}

	public void setmZip(String mZip) {
		this.mZip = mZip;
	}
}
