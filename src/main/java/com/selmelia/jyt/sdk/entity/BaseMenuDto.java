/*
 * Carries one integer menu type, which is 0 until set.
 */
package com.selmelia.jyt.sdk.entity;

public class BaseMenuDto {

	private int menuType;

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}
}
