/*
 * Maps owner codes 1, 2 and 3 to constants and Chinese role labels, plus a separate prefix label
 * keyed by the same numbers.
 */
package com.selmelia.jalvilio.android.enums;

public enum UserOwnerTypeEnum {

	TEACHER(2), PARENT(3), STUDENT(1);

	private int value;

	/**
	 * Every code other than 1 or 2, such as 0 or 99, falls to PARENT, so this never returns null;
	 * ordinal order differs from the codes.
	 */
	public static UserOwnerTypeEnum valueOf(int i) {
		switch (i) {
			case 1:
				return STUDENT;
			case 2:
				return TEACHER;
			default :
				return PARENT;
		}
	}

	public static UserOwnerTypeEnum valueOfStr(String value) {
		return valueOf(Integer.parseInt(value));
	}

	UserOwnerTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	public String getDescription() {
		return toString();
	}

	public String toString() {
		switch (value) {
			case 1:
				return "学生";
			case 2:
				return "老师";
			default :
				return "家长";
		}
	}

	/**
	 * Codes outside 1 to 3 return an empty string.
	 */
	public static String getSubInfoPre(int sourceType) {
		switch (sourceType) {
			case 1:
				return "家长";
			case 2:
				return "任教科目";
			case 3:
				return "孩子";
			default :
				return "";
		}
	}
}
