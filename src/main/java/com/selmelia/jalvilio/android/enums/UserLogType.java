/*
 * Log-report event types with codes 1 and 2, parsed from an int or a numeric string and described
 * by a Chinese label.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 日志上报类型
 */
public enum UserLogType {
	START(1), RESUME(2);

	private int value;

	public static UserLogType valueOf(int i) {
		switch (i) {
		case 1:
			return START;
		case 2:
			return RESUME;
		default:
			return null;
		}
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for null or non-numeric text; a numeric value
	 * other than 1 or 2 returns null.
	 */
	public static UserLogType valueOfStr(String value) {
		return valueOf(Integer.parseInt(value));
	}

	UserLogType(int value) {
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
			return "启动";
		case 2:
			return "唤醒";
		default:
			return "未知";
		}
	}
	
}
