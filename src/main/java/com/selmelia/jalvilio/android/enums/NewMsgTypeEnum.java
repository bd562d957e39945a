/*
 * Lists the kinds of new-message entry, from local refresh and class circle to new friend, giving
 * each an int code and a Chinese label; get and getNameValue(int) map a code back by scanning
 * values().
 */
package com.selmelia.jalvilio.android.enums;

/**
 * [新消息类型] 数据字典：0（班级圈），1（单聊），2（群聊）
 */
public enum NewMsgTypeEnum {

	/**
	 * Uses -1, below the 0-based range of the other codes, so get(-1) returns this constant rather
	 * than null.
	 */
	LOCAL_REFRESH {
		public int getValue() {
			return -1;
		}

		public String getNameValue() {
			return "本地刷新";
		}
	},
	BANJIQUAN {
		public int getValue() {
			return 0;
		}

		public String getNameValue() {
			return BANJIQUAN_STATUS;
		}
	},
	PERSON {
		public int getValue() {
			return 1;
		}

		public String getNameValue() {
			return PERSON_STATUS;
		}

	},
	GROUP {
		public int getValue() {
			return 2;
		}

		public String getNameValue() {
			return GROUP_STATUS;
		}

	},
	REPORT {
		public int getValue() {
			return 3;
		}

		public String getNameValue() {
			return REPORT_STATUS;
		}

	},

	SUBSCRIPTION {
		public int getValue() {
			return 4;
		}

		public String getNameValue() {
			return SUBSCRIPTION_STATUS;
		}

	},
	ATTENDANCE {
		public int getValue() {
			return 5;
		}

		public String getNameValue() {
			return ATTENDANCE_STATUS;
		}

	},
	NOTICE {
		public int getValue() {
			return 6;
		}

		public String getNameValue() {
			return SCHOOL_NOTICE;
		}

	},
	/**
	 * Codes jump from 6 to 8 here; 7 has no constant, so get(7) returns null and getNameValue(7)
	 * returns an empty string.
	 */
	SYS_NOTICE {
		public int getValue() {
			return 8;
		}

		public String getNameValue() {
			return SYSTEM_NOTICE;
		}

	},

	APP_NOTICE {
		public int getValue() {
			return 9;
		}

		public String getNameValue() {
			return APPLICATION_NOTICE;
		}

	},
	CIRCLE_ENTRANCE {
		public int getValue() {
			return 10;
		}

		public String getNameValue() {
			return CIRCLE_ENTRANCE_NAME;
		}

	},
	NEW_FRIEND {
		public int getValue() {
			return 11;
		}

		public String getNameValue() {
			return NEW_FRIEND_NAME;
		}

	};

	private static final String BANJIQUAN_STATUS="班级圈";
	private static final String PERSON_STATUS="单聊";
	private static final String GROUP_STATUS="群聊";
	private static final String REPORT_STATUS ="成绩单";
	private static final String SUBSCRIPTION_STATUS ="公众号";
	private static final String ATTENDANCE_STATUS ="考勤";
	private static final String SCHOOL_NOTICE="学校通知";
	private static final String SYSTEM_NOTICE="系统消息";
	private static final String APPLICATION_NOTICE="应用消息";
	private static final String CIRCLE_ENTRANCE_NAME="圈子入口";
	private static final String NEW_FRIEND_NAME = "新好友";

	public abstract int getValue();

	public abstract String getNameValue();

	/**
	 * Compares each constant's code in declaration order and returns the first match; the codes
	 * are distinct, so at most one constant can match, and an unknown code gives null.
	 */
	public static NewMsgTypeEnum get(int value) {
		for (NewMsgTypeEnum nmte : NewMsgTypeEnum.values()) {
			if (nmte.getValue() == value) {
				return nmte;
			}
		}
		return null;
	}

	/**
	 * Same scan as get but returns the label; an unmatched code yields an empty string instead of
	 * null, so the two helpers signal a miss differently.
	 */
	public static String getNameValue(int value) {
		for (NewMsgTypeEnum nmte : NewMsgTypeEnum.values()) {
			if (nmte.getValue() == value) {
				return nmte.getNameValue();
			}
		}
		return "";
	}
}
