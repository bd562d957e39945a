/*
 * Maps completion-status codes 1 to 3, given as an int or a numeric string, to constants with
 * display labels.
 */
package com.selmelia.jalvilio.android.enums;

public enum FinishedStatusEnum {
	WWC(1), YWC(2), ZYZ(3);

	private int value;
	
	public static FinishedStatusEnum valueOf(int statusVal) {
		switch (statusVal) {
		case 1:
			return WWC;
		case 2:
			return YWC;
		case 3:
			return ZYZ;
		// Unknown codes fall back to WWC, so 0 or 4 read back as 1 from getValue() and the code
		// passed in is lost.
		default:
			return WWC;
		}
	}
	
	public static FinishedStatusEnum valueOfStr(String statusValStr){
		// Throws NumberFormatException for null or non-numeric text before any fallback applies.
		int statusVal=Integer.parseInt(statusValStr);
		return valueOf(statusVal);
	}


	private FinishedStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public String getDescription() {
		return this.toString();
	}

	@Override
	public String toString() {
		switch (value) {
		case 1:
			return "未完成";
		case 2:
			return "已完成";
		case 3:
			return "作业中";
		default:
			return "未完成";
		}
	}
}
