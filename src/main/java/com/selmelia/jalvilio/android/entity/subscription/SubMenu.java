/*
 * Row model for one subscription menu item that is turned into ContentValues for a database write.
 * A first-level item can carry its second-level items in secondMenuList. toContentValues does not
 * write that list, so each child has to be converted and stored as its own row. The keys are the
 * camelCase field names, unlike the snake_case keys that Subscription writes.
 */
package com.selmelia.jalvilio.android.entity.subscription;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅号菜单（表appstore_sub_menu）
 */
public class SubMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private String publicId;
    private String firstMenuId;
    private String secondMenuId;
    private String menuName;
    private int displayOrder;
    private int eventType;
    private String content;
    private long creationTime;
    /**
     * Children of a first-level item, kept in memory only; toContentValues never writes them, so
     * storing a tree means calling toContentValues on every child as well.
     */
    private List<SubMenu> secondMenuList;

    /**
     * Copies the eight scalar fields under keys equal to their field names. Null strings are put
     * as null values. The int and long fields always get a value, which is 0 when never set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("publicId", publicId);
        values.put("firstMenuId", firstMenuId);
        values.put("secondMenuId", secondMenuId);
        values.put("menuName", menuName);
        values.put("displayOrder", displayOrder);
        values.put("eventType", eventType);
        values.put("content", content);
        values.put("creationTime", creationTime);
        return values;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getFirstMenuId() {
        return firstMenuId;
    }

    public void setFirstMenuId(String firstMenuId) {
        this.firstMenuId = firstMenuId;
    }

    public String getSecondMenuId() {
        return secondMenuId;
    }

    public void setSecondMenuId(String secondMenuId) {
        this.secondMenuId = secondMenuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public List<SubMenu> getSecondMenuList() {
        return secondMenuList;
    }

    public void setSecondMenuList(List<SubMenu> secondMenuList) {
        this.secondMenuList = secondMenuList;
    }
}
