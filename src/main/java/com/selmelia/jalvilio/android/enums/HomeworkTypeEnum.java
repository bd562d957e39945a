/*
 * Maps homework type codes 1 and 2 to an online constant and a spoken online constant, each with a
 * display label.
 */
package com.selmelia.jalvilio.android.enums;

public enum HomeworkTypeEnum {
	ONLINE(1), SPOKEN_ONLINE(2);

	private int value;
	public static HomeworkTypeEnum valueOf(int statusVal) {
		switch (statusVal) {
		case 1:
			return ONLINE;
		case 2:
			return SPOKEN_ONLINE;
		// Unknown codes such as 0 or 3 become ONLINE, so afterwards they cannot be told apart from
		// code 1.
		default:
			return ONLINE;
		}
	}
	public static HomeworkTypeEnum valueOfStr(String statusValStr){
		// Throws NumberFormatException for null or non-numeric text.
		int statusVal=Integer.parseInt(statusValStr);
		return valueOf(statusVal);
	}

	private HomeworkTypeEnum(int value) {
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
			return "在线作业";
		case 2:
			return "口语作业";
		default:
			return "在线作业";
		}
	}
}
