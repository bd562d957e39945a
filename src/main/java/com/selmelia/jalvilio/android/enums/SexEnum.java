/*
 * Maps stored sex codes (1, 2, 0) to constants, Chinese labels and icon resources; lookups by int
 * never return null because unmatched codes fall to UNKOWN.
 */
package com.selmelia.jalvilio.android.enums;

import com.selmelia.jalvilio.android.R;

import java.io.Serializable;

public enum SexEnum implements Serializable{

	// 男:1
	MALE(1),
	// 女:2
	FEMALE(2),
	// 未知:0
	UNKOWN(0);

	private int value;

	SexEnum(int value) {
		this.value = value;
	}

	public int getValue() {

		return value;
	}
	
	public String getStringValue() {
		return String.valueOf(value);
	}
	
	public static SexEnum valueOf(int i) {
		SexEnum enu = null;
		switch (i) {
			case 1:
				enu = MALE;
				break;
			case 2:
				enu = FEMALE;
				break;
			default:
				enu = UNKOWN;
				break;
		}
		return enu;
	}
	
	/**
	 * Matches the Chinese label that getDescription produces; null or any other text, including
	 * UNKOWN's empty label, returns 0 rather than a drawable id.
	 */
	public static int getDrawable(String c) {

		if("男".equals(c))
			return R.drawable.icon_male;
		if("女".equals(c))
			return R.drawable.icon_female;
		return 0;
	}

	public String getDescription() {
		String des = "";
		switch (this) {
			case MALE:
				des = "男";
				break;
			case FEMALE:
				des = "女";
				break;
			default:
				des = "";
				break;
		}
		return des;
	}

	/**
	 * Because toString gives the label, UNKOWN prints as an empty string, while name() still
	 * returns the constant name.
	 */
	public String toString() {
		return getDescription();
	}

	/**
	 * Compares by numeric code; a null argument gives false.
	 */
	public boolean equals(SexEnum enu) {
		if (enu == null) {
			return false;
		} else {
			if (this.value == enu.value) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Accepts exactly the three defined codes; for example 3 returns false even though valueOf(3)
	 * maps it to UNKOWN.
	 */
	public static boolean contains(int sex) {
		boolean flag = false;
		switch (sex) {
		case 0:
		case 1:
		case 2:
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}
}
