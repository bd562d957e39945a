/*
 * Converts message status codes 0 to 2 to constants and labels; each constant supplies its own
 * code and text, and the static helpers scan values() to go from a code back to a constant or a
 * label.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * [消息状态处理，0，1，2] 数据字典：0（已接收到消息），1（已接收并成功回馈给服务端），2（客户端已删除）
 */
public enum MessageStatusEnum {

	RECEIVED {
		public int getValue() {
			return 0;
		}

		public String getNameValue() {
			return MSG_STATUS_RECEIVED;
		}

	},
	OK {
		public int getValue() {
			return 1;
		}

		public String getNameValue() {
			return MSG_STATUS_OK;
		}

	},
	DELETED {
		public int getValue() {
			return 2;
		}

		public String getNameValue() {
			return MSG_STATUS_DELETED;
		}

	};

	private static final String MSG_STATUS_RECEIVED = "已接收到消息";
	private static final String MSG_STATUS_OK = "已接收并成功回馈给服务端";
	private static final String MSG_STATUS_DELETED = "客户端已删除";

	public abstract int getValue();

	public abstract String getNameValue();

	/**
	 * Linear scan in declaration order; a code with no constant, such as 3, yields null, so
	 * callers must check the result before dereferencing it.
	 */
	public static MessageStatusEnum get(int value) {
		for (MessageStatusEnum mse : MessageStatusEnum.values()) {
			if (mse.getValue() == value) {
				return mse;
			}
		}
		return null;
	}

	public static String getNameValue(int value) {
		for (MessageStatusEnum mse : MessageStatusEnum.values()) {
			if (mse.getValue() == value) {
				return mse.getNameValue();
			}
		}
		return "";
	}
}
