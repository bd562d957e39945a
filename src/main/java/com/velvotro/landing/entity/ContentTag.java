/*
 * Holds one row of the content_tag table, with the column names as constants and toContentValues
 * mapping each field to its column. Equality and hash code use tagCode alone. Two tags with the
 * same code but different owner, value, logo or order therefore count as equal in sets and maps.
 */
package com.velvotro.landing.entity;

import android.content.ContentValues;

import java.io.Serializable;

public class ContentTag implements Serializable {
    public static final String TABLE_NAME = "content_tag";

    public static final String OWNER_ID = "owner_id";
    public static final String TAG_CODE = "tag_code";
    public static final String TAG_VALUE = "tag_value";
    public static final String TAG_LOGO = "tag_logo";
    public static final String DISPLAY_ORDER = "display_order";

    private String ownerId;

    private String tagCode;

    private String tagValue;

    private String tagLogo;

    private long displayOrder;

    /**
     * Every column is put, including null for unset strings and 0 for an unset displayOrder.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(OWNER_ID, ownerId);
        values.put(TAG_CODE, tagCode);
        values.put(TAG_VALUE, tagValue);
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

    public String getTagLogo() {
        return tagLogo;
    }

    public void setTagLogo(String tagLogo) {
        this.tagLogo = tagLogo;
    }

    public long getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(long displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The result is 31 plus the code's hash, or just 31 when tagCode is null. This matches
        // equals, which also looks only at tagCode.
        result = prime * result + ((tagCode == null) ? 0 : tagCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain ContentTag.
        if (getClass() != obj.getClass())
            return false;
        ContentTag other = (ContentTag) obj;
        // Two null tagCodes count as equal; null and non-null never do.
        if (tagCode == null) {
            if (other.tagCode != null)
                return false;
        } else if (!tagCode.equals(other.tagCode))
            return false;
        return true;
    }
}
