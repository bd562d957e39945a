/*
 * Maps the official-document codes W04 and W05 to send and receive constants with labels, and
 * forwards a key to the lookup in OfficeDocPushEnum.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * [公文编码] W04,发文；W05,收文
 */
public enum OfficeCodeEnum {

    RECEIVE {
		public String getValue() {
			return "W05";
		}

		public String getDescribe() {
			return RECEIVE_NAME;
		}

		// Both constants delegate the same way, so the result depends only on key, not on which
		// constant is called.
		public OfficeDocPushEnum getOfficeDocPushEnum(String key){
			return OfficeDocPushEnum.getOfficeDocPushEnum(key);
		}

    }, SEND {
		public String getValue() {
			return "W04";
		}

		public String getDescribe() {
			return SEND_NAME;
		}

		public OfficeDocPushEnum getOfficeDocPushEnum(String key){
			return OfficeDocPushEnum.getOfficeDocPushEnum(key);
		}

    } ;

    private static final String SEND_NAME = "发文";
    private static final String RECEIVE_NAME = "收文";

	public abstract String getValue();
	public abstract String getDescribe();
	public abstract OfficeDocPushEnum getOfficeDocPushEnum(String key);

	/**
	 * Matching is exact and case-sensitive, so "w04" returns null, and a null key throws
	 * NullPointerException from the string switch.
	 */
	public static OfficeCodeEnum getOfficeCodeEnum(String key){
		switch (key){
			case "W04":
				return SEND;
			case "W05":
				return RECEIVE;
			default:
				return null;
		}
	}
}
