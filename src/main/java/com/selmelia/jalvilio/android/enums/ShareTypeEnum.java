/*
 * Enumerates the content types a shared item can have, each with an int code from 1 to 9 and a
 * Chinese label. get turns a code into the constant and getNameValue(int) turns it straight into
 * the label, both by scanning values() in declaration order and stopping at the first match.
 */
package com.selmelia.jalvilio.android.enums;

/**
 分享类型
 */
public enum ShareTypeEnum {
	
	SHARE(){
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getNameValue() {
			return SHARE_TYPE;
		}
	},
	NOTICE(){
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getNameValue() {
			return NOTICE_TYPE;
		}
	},
	COMMENT(){
		@Override
		public int getValue() {
			return 3;
		}
		@Override
		public String getNameValue() {
			return COMMENT_TYPE;
		}
	},
	PRAISE(){
		@Override
		public int getValue() {
			return 4;
		}
		@Override
		public String getNameValue() {
			return PRAISE_TYPE;
		}
	},
	TEW(){
		@Override
		public int getValue() {
			return 5;
		}
		@Override
		public String getNameValue() {
			return TEW_TYPE;
		}
	},
	DOC(){
		@Override
		public int getValue() {
			return 6;
		}
		@Override
		public String getNameValue() {
			return DOC_TYPE;
		}
	},
	WEB(){
		@Override
		public int getValue() {
			return 7;
		}
		@Override
		public String getNameValue() {
			return WEB_TYPE;
		}
	},
    VIDEO(){
        @Override
        public int getValue() {
            return 8;
        }

        @Override
        public String getNameValue() {
            return VIDEO_TYPE;
        }
    },
    VOTE(){
        @Override
        public int getValue() {
            return 9;
        }

        @Override
        public String getNameValue() {
            return VOTE_TYPE;
        }
    };

	private final static String SHARE_TYPE = "分享";
	private final static String NOTICE_TYPE = "通知";
	private final static String COMMENT_TYPE = "评论";
	private final static String PRAISE_TYPE = "赞";
	private final static String TEW_TYPE = "图说";
	private final static String DOC_TYPE = "文档";
	private final static String WEB_TYPE = "网页";
    private final static String VIDEO_TYPE = "小视频";
    private final static String VOTE_TYPE = "投票";

	/**
	 * Returns null for any code outside 1 to 9, for example 0 or 10.
	 */
	public static ShareTypeEnum get(int shareType){
		for(ShareTypeEnum type : ShareTypeEnum.values()){
			if(type.getValue() == shareType){
				return type;
			}
		}
		return null;
	}

	/**
	 * Unlike get, an unmatched code returns an empty string, so the result can be shown without a
	 * null check.
	 */
	public static String getNameValue(int shareType) {

		for (ShareTypeEnum type : ShareTypeEnum.values()) {
			if (type.getValue() == shareType) {
				return type.getNameValue();
			}
		}
		return "";
	}

	/**
	 * Each constant's code is fixed and distinct; a new type needs a code no other constant uses,
	 * or both lookups stop at whichever matching constant is declared first.
	 */
	public abstract int getValue();
	public abstract String getNameValue();

}
