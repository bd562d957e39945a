/*
 * Keeps the menu type in this subclass's own field, read and written through overrides of the SDK
 * accessors.
 */
package com.velvotro.landing.entity;

public class BaseMenuDto extends com.selmelia.jyt.sdk.entity.BaseMenuDto {
    private int menuType;

    @Override
    public int getMenuType() {
        return menuType;
    }

    @Override
    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }
}
