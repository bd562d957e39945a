/*
 * Two document sources, person and public, with fixed int codes 1 and 2.
 */
package com.selmelia.jalvilio.android.enums;

public enum DocumentSourceEnum {
	PERSON(1), // 个人文档
	PUBLIC(2);// 公共文档
	
	private int value;

	private DocumentSourceEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
