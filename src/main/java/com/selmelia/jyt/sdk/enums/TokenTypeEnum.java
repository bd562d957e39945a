/*
 * Labels three kinds of token value with codes 1 to 3 and Chinese descriptions.
 */
package com.selmelia.jyt.sdk.enums;

/**
 * token值类型枚举
 * 
 */
public enum TokenTypeEnum {
	/**  大用户token(需要额外调用接口) */
	BIG_USER_TOKEN {
		@Override
		public String getNameValue() {
			return "大用户token(需要额外调用接口)";
		}

		@Override
		public int getValue() {
			return 1;
		}
	},

	/** 大用户中心用户id/数字校园用户id/蓝叮登录接口返回的appUserId */
	APP_USER_TOKEN {
		@Override
		public String getNameValue() {
			return "大用户中心用户id/数字校园用户id/蓝叮登录接口返回的appUserId";
		}

		@Override
		public int getValue() {
			return 2;
		}
	},

	/** 蓝叮用户id */
	LANDING_TOKEN {
		@Override
		public String getNameValue() {
			return "蓝叮用户id";
		}

		@Override
		public int getValue() {
			return 3;
		}
	},
	/**
	 * This lone semicolon ends the constant list after the trailing comma and is required before
	 * the abstract method declarations.
	 */
	;

	public abstract String getNameValue();

	public abstract int getValue();
	
}
