/*
 * Serializable bean with an id, a name and a display order that can be turned into Android
 * ContentValues for one database row.
 */
package com.selmelia.jalvilio.android.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 应用分类（表app_category）
 */
public class AppCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int displayOrder;

    /**
     * Builds a new ContentValues on every call. The keys are column names, not field names:
     * displayOrder is written under display_order, so the keys must match the table columns.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("display_order", displayOrder);
        return values;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
