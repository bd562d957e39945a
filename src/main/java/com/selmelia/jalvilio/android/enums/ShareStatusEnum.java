/*
 * Maps share-sending status codes to constants and Chinese status labels, with two lookups from a
 * code: one to the constant, one straight to the label.
 */
package com.selmelia.jalvilio.android.enums;

/**
 分享状态
 */
public enum ShareStatusEnum {
	
	ING(){
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getNameValue() {
			return SEND_ING;
		}

	},
	FAILURE(){
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getNameValue() {
			return SEND_FAILURE;
		}
	},
	/**
	 * OLD_SUCCESS (3) and SUCCESS (99) return equal labels, so a label alone cannot tell the two
	 * success codes apart.
	 */
	OLD_SUCCESS(){
		@Override
		public int getValue() {
			return 3;
		}
		@Override
		public String getNameValue() {
			return OLD_SEND_SUCCESS;
		}
	},
    /**
     * Codes are not in declaration order: SUCCESS is 99, and SENSITIVE, declared after it, is 4.
     */
    SUCCESS(){
        @Override
        public int getValue() {
            return 99;
        }
        @Override
        public String getNameValue() {
            return SEND_SUCCESS;
        }
    },
    SENSITIVE(){
        @Override
        public int getValue() {
            return 4;
        }
        @Override
        public String getNameValue() {
            return SEND_SENSITIVE;
        }
    };

	/**
	 * Linear scan over values(); an unknown code such as 5 returns null, so callers must check
	 * before dereferencing.
	 */
	public static ShareStatusEnum get(int shareStatus){
		for(ShareStatusEnum type : ShareStatusEnum.values()){
			if(type.getValue() == shareStatus){
				return type;
			}
		}
		return null;
	}

	private final static String SEND_ING = "发送中";
    private final static String OLD_SEND_SUCCESS = "发送成功";
    private final static String SEND_FAILURE = "发送失败";
    private final static String SEND_SUCCESS = "发送成功";
    private final static String SEND_SENSITIVE = "含敏感词发送失败";

    /**
     * Same scan as get, but an unknown code yields an empty string instead of null.
     */
    public static String getNameValue(int shareStatus) {
		for (ShareStatusEnum type : ShareStatusEnum.values()) {
			if (type.getValue() == shareStatus) {
				return type.getNameValue();
			}
		}
		return "";
	}

	public abstract int getValue();
	public abstract String getNameValue();

}
