/*
 * Maps notice type codes 1 to 4 to constants with Chinese labels, with get and getNameValue(int)
 * scanning values() to map a code back.
 */
package com.selmelia.jalvilio.android.enums;

public enum NoticeTypeEnum {
	
	NOMAL {
		public int getValue() {
			return 1;
		}

		public String getNameValue() {
			return NOMAL_STATUS;
		}

	},
	OPERATE {
		public int getValue() {
			return 2;
		}

		public String getNameValue() {
			return OPERATE_STATUS;
		}

	},
	HOMEWORK {
		public int getValue() {
			return 3;
		}

		public String getNameValue() {
			return HOMEWORK_STATUS;
		}

	},
	SPOKENWORK {
		public int getValue() {
			return 4;
		}

		public String getNameValue() {
			return SPOKENWORK_STATUS;
		}

	};

	private static final String NOMAL_STATUS ="普通";
	private static final String OPERATE_STATUS ="操作";
	private static final String HOMEWORK_STATUS ="在线作业";
	private static final String SPOKENWORK_STATUS ="口语作业";

	public abstract int getValue();

	public abstract String getNameValue();

	/**
	 * Codes start at 1, so 0 or any value above 4 returns null, while getNameValue(int) below
	 * returns an empty string for the same inputs.
	 */
	public static NoticeTypeEnum get(int value) {
		for (NoticeTypeEnum nte : NoticeTypeEnum.values()) {
			if (nte.getValue() == value) {
				return nte;
			}
		}
		return null;
	}

	public static String getNameValue(int value) {
		for (NoticeTypeEnum nte : NoticeTypeEnum.values()) {
			if (nte.getValue() == value) {
				return nte.getNameValue();
			}
		}
		return "";
	}
}
