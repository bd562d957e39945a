/*
 * Holds one subscription record (id, appoint, menu-enable flag, update stamp) and turns it into
 * ContentValues for the appstore_sub_data table through toContentValues. The attached SubMenu list
 * lives only in memory: toContentValues never writes it, so it has to be stored or rebuilt
 * separately.
 */
package com.selmelia.jalvilio.android.entity.subscription;

import android.content.ContentValues;

import java.util.List;

public class SubData {

    public static final String TABLE_NAME = "appstore_sub_data";

    public static final String PUBLICID = "publicId";

    public static final String APPOINT = "appoint";

    public static final String MENUENABLE = "menuEnable";

    public static final String UPDATESTAMP = "updatestamp";

    List<SubMenu> subMenuList;

    private String id;

    private String appoint;

    private int menuEnable;

    private String updatestamp;

    /**
     * The id field is written under the publicId column, not a column named id. A null appoint is
     * written as an empty string so the row never holds null there, while updatestamp is put as-is
     * and may be null.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PUBLICID, id);
        if (appoint == null) {
            contentValues.put(APPOINT, "");
        } else {
            contentValues.put(APPOINT, appoint);
        }
        contentValues.put(MENUENABLE, menuEnable);
        contentValues.put(UPDATESTAMP, updatestamp);
        return contentValues;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppoint() {
        // Mirrors toContentValues: a null appoint reads back as an empty string.
        if (appoint == null) {
            return "";
        } else {
            return appoint;
        }
    }

    public void setAppoint(String appoint) {
        this.appoint = appoint;
    }

    public int getMenuEnable() {
        return menuEnable;
    }

    public void setMenuEnable(int menuEnable) {
        this.menuEnable = menuEnable;
    }

    public String getUpdatestamp() {
        return updatestamp;
    }

    public void setUpdatestamp(String updatestamp) {
        this.updatestamp = updatestamp;
    }

    public List<SubMenu> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(List<SubMenu> subMenuList) {
        this.subMenuList = subMenuList;
    }
}
