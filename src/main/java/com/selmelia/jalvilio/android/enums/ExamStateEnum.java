/*
 * Maps int or numeric-string exam state codes to constants with display labels.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 考试状态
 *
 */
public enum ExamStateEnum {
	UNSEND(1),SEND(2),UNKNOW(-1);

	private int value;
	/**
	 * Any code other than 1 or 2 becomes UNKNOW, whose own value is -1, so 0 or 3 both read back
	 * as -1 through getValue().
	 */
	public static ExamStateEnum valueOf(int statusVal) {
		switch (statusVal) {
		case 1:
			return UNSEND;
		case 2:
			return SEND;
		default:
			return UNKNOW;
		}
	}
	public static ExamStateEnum valueOfStr(String statusValStr){
		// Integer.parseInt throws NumberFormatException for null or non-numeric text.
		int statusVal=Integer.parseInt(statusValStr);
		return valueOf(statusVal);
	}


	private ExamStateEnum(int value) {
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
			return "未发送";
		case 2:
			return "已发送";
		default:
			return "未知";
		}
	}

}
