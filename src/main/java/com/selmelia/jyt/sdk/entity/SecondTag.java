/*
 * Holds one second-level tag row for the content_second_tag table and converts it into
 * ContentValues keyed by the column constants declared here. Fields are plain values set through
 * the setters, and toContentValues reads all of them at once with no defaults or derived values.
 */
package com.selmelia.jyt.sdk.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class SecondTag implements Serializable {

	/**
	 * Column names used as ContentValues keys by toContentValues; they must match the table's
	 * schema.
	 */
	public static final String TABLE_NAME = "content_second_tag";
	public static final String OWNER_ID = "owner_id";
	public static final String TAG_CODE = "tag_code";
	public static final String TAG_VALUE = "tag_value";
	public static final String TAG_COLOR = "tag_color";
	public static final String TAG_LOGO = "tag_logo";
	public static final String DISPLAY_ORDER = "display_order";

	private String ownerId;
	private String tagCode;
    private String tagValue;
    private int tagColor;
	private String tagLogo;
	private int displayOrder;
	
	/**
	 * Builds a fresh ContentValues on each call with all six columns present; null strings become
	 * null values, and tagColor and displayOrder are 0 when never set.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(OWNER_ID, ownerId); 
		values.put(TAG_CODE, tagCode);
		values.put(TAG_VALUE, tagValue);
		values.put(TAG_COLOR, tagColor);
		values.put(TAG_LOGO, tagLogo);
		values.put(DISPLAY_ORDER, displayOrder);
		return values;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getTagCode() {
		return tagCode;
	}

	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public int getTagColor() {
		return tagColor;
	}

	public void setTagColor(int tagColor) {
		this.tagColor = tagColor;
	}

	public String getTagLogo() {
		return tagLogo;
	}

	public void setTagLogo(String tagLogo) {
		this.tagLogo = tagLogo;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	
	
}
