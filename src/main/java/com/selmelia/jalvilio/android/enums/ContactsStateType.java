/*
 * Maps an integer or numeric-string contact state to one of four constants and gives each a
 * display label through toString().
 */
package com.selmelia.jalvilio.android.enums;

public enum ContactsStateType {
	ADD(0), INVITE(1), HASADD(2), HASINVITE(3);
	private int value;
	/**
	 * Any int other than 0, 1 or 2 becomes HASINVITE, so 3, -1 and 99 all give the same constant.
	 * This overloads the built-in valueOf(String), so valueOf("0") still calls the name-based
	 * lookup and fails.
	 */
	public static ContactsStateType valueOf(int statusVal){
		switch (statusVal) {
		case 0:
			return ADD;
		case 1:
			return INVITE;
		case 2:
			return HASADD;
		default:
			return HASINVITE;
		}
	}
	public static ContactsStateType valueOfStr(String statusValStr){
		int statusVal=Integer.parseInt(statusValStr);
		return valueOf(statusVal);
	}

	private ContactsStateType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public String getDescription() {
		return this.toString();
	}

	/**
	 * Since this returns the label rather than the constant name, use name() to store or look up a
	 * constant.
	 */
	@Override
	public String toString() {
		switch (value) {
		case 0:
			return "添加";
		case 1:
			return "邀请";
		case 2:
			return "已添加";
		default:
			return "已邀请";
		}
	}
}
