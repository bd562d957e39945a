/*
 * Lists the places a report can come from, giving each constant a numeric code from 1 to 3 and a
 * Chinese label returned by getName.
 */
package com.selmelia.jalvilio.android.enums;

/**
 举报来源
 */
public enum ReportSourceEnum {
	
	BJQ(){
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getName() {
			return BJQ_NAME;
		}

	},
	XXQ(){
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getName() {
			return XXQ_NAME;
		}
	},
	/**
	 * Codes follow constant order, so GZH is 3 even though its label field is declared before
	 * XXQ's.
	 */
	GZH(){
		@Override
		public int getValue() {
			return 3;
		}
		@Override
		public String getName() {
			return GZH_NAME;
		}
	};

	private final static String BJQ_NAME = "班级圈"; 
	private final static String GZH_NAME = "公众号消息";
	private final static String XXQ_NAME = "学习圈";
	
	public abstract int getValue();
	public abstract String getName();

}
