/*
 * Maps integer codes to storage-provider constants: valueOf(int) turns 0, 1 or 2 into a provider
 * and any other number, including UNKNOWN's own -1, into UNKNOWN; getDescription switches on the
 * same codes.
 */
package com.velvotro.landing.enums;

public enum YunModeEnums {
	UNKNOWN(-1),//未知
	YOUPAI(0),//又拍云
	QINIU(1),//七牛
	TIANYIYUN(2);//天翼云
	
	private final int value;
	private YunModeEnums(int value) {
		this.value = value;
	}
	public static YunModeEnums valueOf(int value){
		switch (value) {
		case 0:
			return YOUPAI;
		case 1:
			return QINIU;
		case 2:
			return TIANYIYUN;
		default:
			return UNKNOWN;
		}
	}
	
	public String getDescription(){
		switch (value) {
		case 0:
			return "又拍云";
		case 1:
			return "七牛云";
		case 2:
			return "天翼云";
		default:
			return "未知";
		}
	}
	
	public int getValue(){
		return value;
	}
}
