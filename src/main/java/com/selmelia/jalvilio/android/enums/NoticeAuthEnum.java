/*
 * Names notice permissions and recipient scopes, each carrying a numeric code held as a String and
 * a Chinese label.
 */
package com.selmelia.jalvilio.android.enums;

public enum NoticeAuthEnum {
	/**
	 * Codes are strings, so compare them with equals rather than ==; there is no reverse lookup
	 * here, so mapping a code back means looping over values() and matching getValue.
	 */
	WRITE {
		public String getValue() {
			return "99";
		}

		public String getName() {
			return WRITE_NOTICE;
		}
	},
	DELETE {
		public String getValue() {
			return "98";
		}

		public String getName() {
			return DELETE_NOTICE;
		}
	},
	COMMON {
		public String getValue() {
			return "1";
		}

		public String getName() {
			return COMMON_NAME;
		}
	},
	DEPT {
		public String getValue() {
			return "7";
		}

		// Returns DEPTH_NAME, the constant whose text is the department label.
		public String getName() {
			return DEPTH_NAME;
		}
	},
	CLASS {
		public String getValue() {
			return "3";
		}

		public String getName() {
			return CLASS_NAME;
		}
	},
	DEFINE {
		public String getValue() {
			return "6";
		}

		public String getName() {
			return DEFINE_NAME;
		}
	},
	NEXT_UNIT {
		public String getValue() {
			return "9";
		}

		public String getName() {
			return NEXT_UNIT_NAME;
		}
	};

	private static final String WRITE_NOTICE ="写通知";
	private static final String DELETE_NOTICE ="删除通知";
	private static final String COMMON_NAME ="常用";
	private static final String DEPTH_NAME ="部门";
	private static final String CLASS_NAME ="班级";
	private static final String DEFINE_NAME ="自定义";
	private static final String NEXT_UNIT_NAME ="下级单位";
	
	public abstract String getValue();

	public abstract String getName();
}
