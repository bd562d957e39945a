/*
 * Two-state sign-off status stored as 1 or 0, with toString supplying a Chinese label for each
 * state.
 */
package com.selmelia.jalvilio.android.enums;

public enum SignStatus {
	// 已签收:1
	SIGNED(1), 
	
	// 未签收:0
	NOT_SIGN(0);

	private int value;

	SignStatus(int value) {
		this.value = value;

	}

	public int getValue() {
		return value;
	}

	/**
	 * Every code except 1, including negatives, maps to NOT_SIGN, so this never returns null.
	 */
	public static SignStatus valueOf(int i) {
		SignStatus enu = null;
		switch (i) {
			case 1:
				enu = SignStatus.SIGNED;
				break;
				
			case 0:
				enu = SignStatus.NOT_SIGN;
				break;
			default:
				enu = SignStatus.NOT_SIGN;
				break;
		}
		return enu;
	}

	/**
	 * The default branch cannot be reached with only two constants; it repeats NOT_SIGN's label.
	 */
	@Override
	public String toString() {
		String des = "";
		switch (this) {
			case SIGNED:
				des = "已签收";
				break;
			case NOT_SIGN:
				des = "签收";
				break;
			default:
				des = "签收";
				break;
		}
		return des;
	}

}
