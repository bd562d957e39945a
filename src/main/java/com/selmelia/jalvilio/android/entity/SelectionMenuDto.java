/*
 * Wraps either a user or a class for a checkable list. The wrapped item is fixed at construction
 * because neither has a setter.
 */
package com.selmelia.jalvilio.android.entity;

/**
 * 可勾选的用户或班级列表项
 */
public class SelectionMenuDto extends BaseMenuDto {

    private EtohUser user;
    private Clazz clazz;
    // 是否已勾选
    private boolean selected;

    /**
     * The one-argument form leaves selected false and clazz null.
     */
    public SelectionMenuDto(EtohUser user) {
        this.user = user;
    }

    public SelectionMenuDto(EtohUser user, boolean selected) {
        this.user = user;
        this.selected = selected;
    }

    /**
     * Leaves user null, so getUser returns null for class entries.
     */
    public SelectionMenuDto(Clazz clazz, boolean selected) {
        this.clazz = clazz;
        this.selected = selected;
    }

    public EtohUser getUser() {
        return user;
    }

    public Clazz getClazz() {
        return clazz;
    }
}
