/*
 * Serializable id, name and value triple for one document attribute; OfficeDocDetail keeps a list
 * of these in attrs, and all three Strings are null until set.
 */
package com.selmelia.jalvilio.android.entity.officedoc;

import java.io.Serializable;

/**
 * 公文属性
 */
public class OfficeAttr implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String value;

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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
