/*
 * Describes one bottom tab by a code, an int display order, the class of the fragment to show and
 * a TabProperty.
 */
package com.velvotro.landing.entity;

import java.io.Serializable;

/**
 * 底部tab
 */
public class Tab implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    /**
     * Nothing here sorts tabs; callers that order them compare this value.
     */
    private int displayOrder;
    /**
     * Holds a Class rather than an instance, so no fragment exists until some caller creates one
     * from it.
     */
    private Class<?> fragmentClass;
    private TabProperty tabProperty;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<?> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public TabProperty getTabProperty() {
        return tabProperty;
    }

    public void setTabProperty(TabProperty tabProperty) {
        this.tabProperty = tabProperty;
    }

}
