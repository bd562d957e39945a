/*
 * Maps homework status codes 1 to 6, from an int or a numeric string, to constants with display
 * labels. Declaration order matches the codes, so ordinal() is the value minus one; for example,
 * HAS_MARKED has ordinal 5 and value 6.
 */
package com.selmelia.jalvilio.android.enums;

public enum HomeworkStatusEnum {
	NOT_RELEASE(1), TASK_NOW(2), MARKING_NOW(3), SOON_RELEASED(4), HAS_FINISHED(5),HAS_MARKED(6);

	private int value;
	public static HomeworkStatusEnum valueOf(int statusVal) {
		switch (statusVal) {
		case 1:
			return NOT_RELEASE;
		case 2:
			return TASK_NOW;
		case 3:
			return MARKING_NOW;
		case 4:
			return SOON_RELEASED;
		case 5:
			return HAS_FINISHED;
		case 6:
			return HAS_MARKED;
		// Any other code, such as 0 or 7, is read as NOT_RELEASE, so getValue() then returns 1
		// rather than the code given.
		default:
			return NOT_RELEASE;
		}
	}
	public static HomeworkStatusEnum valueOfStr(String statusValStr){
		// Integer.parseInt throws NumberFormatException for null or non-numeric text before the
		// fallback can apply.
		int statusVal=Integer.parseInt(statusValStr);
		return valueOf(statusVal);
	}

	private HomeworkStatusEnum(int value) {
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
			return "未发布";
		case 2:
			return "作业中";
		case 3:
			return "批阅中";
		case 4:
			return "待发布";
		case 5:
			return "已结束";
		case 6:
			return "已批阅";
		default:
			return "未发布";
		}
	}
}
