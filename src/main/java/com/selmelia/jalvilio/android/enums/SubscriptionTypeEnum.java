/*
 * Maps subscription message types to int codes and Chinese labels; get resolves a code to a
 * constant and getNameValue(int) resolves it to the label. The two lookups disagree on unknown
 * codes: get falls back to MOREN, while getNameValue returns an empty string.
 */
package com.selmelia.jalvilio.android.enums;

public enum SubscriptionTypeEnum {
	
	// 0- 默认，1-文字，2-图片，3-图文，4-食谱, 5-欢迎消息
	MOREN() {
		@Override
		public int getValue() {
			return 0;
		}

		@Override
		public String getNameValue() {
			return MOREN_STATUS;
		}
	},
	WENZI() {
		@Override
		public int getValue() {
			return 1;
		}

		@Override
		public String getNameValue() {
			return WENZI_STATUS;
		}
	},
	TUPIAN() {
		@Override
		public int getValue() {
			return 2;
		}

		@Override
		public String getNameValue() {
			return TUPIAN_STATUS;
		}
	},
	TUWEN() {
		@Override
		public int getValue() {
			return 3;
		}

		@Override
		public String getNameValue() {
			return TUWEN_STATUS;
		}
	},
	SHIPU() {
		@Override
		public int getValue() {
			return 4;
		}

		@Override
		public String getNameValue() {
			return SHIPU_STATUS;
		}
	},
	NEWMSG() {
		@Override
		public int getValue() {
			return 5;
		}

		@Override
		public String getNameValue() {
			return NEWMSG_STATUS;
		}
	},
	DOC() {
		@Override
		public int getValue() {
			return 6;
		}

		@Override
		public String getNameValue() {
			return DOC_STATUS;
		}
	},
    HTML() {
		@Override
		public int getValue() {
			return 7;
		}

		@Override
		public String getNameValue() {
			return HTML_STATUS;
		}
	},
    CUSTOMLINK() {
		@Override
		public int getValue() {
			return 8;
		}

		@Override
		public String getNameValue() {
			return CUSTOMLINK_STATUS;
		}
	},TOACTIVITY() {
		@Override
		public int getValue() {
			return 9;
		}

		@Override
		public String getNameValue() {
			return TOACTIVITY_STATUS;
		}
	},NOTICEMSG() {
		@Override
		public int getValue() {
			return 11;
		}

		@Override
		public String getNameValue() {
			return NOTICEMSG_STATUS;
		}
	};

	private final static String MOREN_STATUS = "默认";
	private final static String WENZI_STATUS = "文字";
	private final static String TUPIAN_STATUS = "图片";
	private final static String TUWEN_STATUS = "图文";
	private final static String SHIPU_STATUS = "食谱";
	private final static String NEWMSG_STATUS = "欢迎消息";
	private final static String DOC_STATUS = "文档";
    /**
     * Unlike the other labels, this one is the plain text html rather than a Chinese word.
     */
    private final static String HTML_STATUS = "html";
    private final static String CUSTOMLINK_STATUS = "自定义链接";
	private final static String TOACTIVITY_STATUS = "内部Activity";
	private final static String NOTICEMSG_STATUS = "系统通知、应用通知";

	public abstract int getValue();

	public abstract String getNameValue();

	/**
	 * Linear scan in declaration order; it never returns null because an unmatched code, such as
	 * 12 or -1, yields MOREN, whose own code is 0.
	 */
	public static SubscriptionTypeEnum get(int subscriptionType) {
		for (SubscriptionTypeEnum type : SubscriptionTypeEnum.values()) {
			if (type.getValue() == subscriptionType) {
				return type;
			}
		}
		return MOREN;
	}

	/**
	 * An unmatched code gives "" rather than MOREN's label, so get(x).getNameValue() and
	 * getNameValue(x) differ for an unknown x.
	 */
	public static String getNameValue(int subscriptionType) {

		for (SubscriptionTypeEnum type : SubscriptionTypeEnum.values()) {
			if (type.getValue() == subscriptionType) {
				return type.getNameValue();
			}
		}
		return "";
	}

}
