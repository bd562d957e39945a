/*
 * Serializable pair of a subject id and its display name, set and read only through plain
 * accessors.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 学科
 */
public class Subject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
