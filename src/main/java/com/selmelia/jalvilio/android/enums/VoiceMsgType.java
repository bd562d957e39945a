/*
 * Read states for voice messages with codes 0, 1 and 2 and Chinese labels; get returns the
 * constant for a code and getNameValue(int) returns its label.
 */
package com.selmelia.jalvilio.android.enums;

/**
 语音消息阅读状态
 */
public enum VoiceMsgType {
	
	UNREAD(){
		@Override
		public int getValue() {
			return 0;
		}
		@Override
		public String getNameValue() {
			return UNREAD_STATUS;
		}

	},
	READED(){
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getNameValue() {
			return READED_STATUS;
		}
	},
	VOICEREADED(){
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getNameValue() {
			return VOICEREADED_STATUS;
		}
	}
	;

	/**
	 * Unknown codes such as 3 or -1 return null here, so callers must check for null.
	 */
	public static VoiceMsgType get(int statusValue){
		for(VoiceMsgType type : VoiceMsgType.values()){
			if(type.getValue() == statusValue){
				return type;
			}
		}
		return null;
	}

	private final static String UNREAD_STATUS = "未读";
	private final static String READED_STATUS = "已读";
    private final static String VOICEREADED_STATUS = "语音已读";

	/**
	 * Same scan as get, but an unknown code returns "" instead of null.
	 */
	public static String getNameValue(int statusValue) {
		for (VoiceMsgType type : VoiceMsgType.values()) {
			if (type.getValue() == statusValue) {
				return type.getNameValue();
			}
		}
		return "";
	}

	public abstract int getValue();
	public abstract String getNameValue();

}
