/*
 * User types with integer codes 1 to 3 and -1 for unknown, each shown by toString as a Chinese
 * label. The valueOf(int) overload maps a code back to a constant, and valueOfStr does the same
 * for a decimal string.
 */
package com.velvotro.landing.enums;

/**
 * 用户类型
 */
public enum UserType {
	STUDENT(1), TEACHER(2), PARENT(3), UNKNOWN(-1);

	private int value;

	public static UserType valueOf(int i) {
		switch (i) {
			case 1:
				return STUDENT;
			case 2:
				return TEACHER;
			case 3:
				return PARENT;
			// Any code other than 1, 2 or 3 becomes UNKNOWN, including -1.
			default :
				return UNKNOWN;
		}
	}

	public static UserType valueOfStr(String value) {
		// Integer.parseInt throws NumberFormatException for null or non-numeric text; "5" parses
		// and then maps to UNKNOWN.
		return valueOf(Integer.parseInt(value));
	}

	UserType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
	
	public String getDescription() {
		return toString();
	}

	/**
	 * Because of this override, toString gives the label while name() and the built-in
	 * valueOf(String) still use constant names such as STUDENT.
	 */
	public String toString() {
		switch (value) {
			case 1:
				return "学生";
			case 2:
				return "老师";
			case 3:
				return "家长";
			default :
				return "未知";
		}
	}
}
