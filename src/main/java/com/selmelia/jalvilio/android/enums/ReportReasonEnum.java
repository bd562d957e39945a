/*
 * Defines the fixed set of report reasons, each constant pairing a numeric code from 1 to 5 with a
 * Chinese display label returned by getName.
 */
package com.selmelia.jalvilio.android.enums;

/**
 举报原因
 */
public enum ReportReasonEnum {
	
	SQBL(){
		@Override
		public int getValue() {
			return 1;
		}
		@Override
		public String getName() {
			return SQBL_NAME;
		}

	},
	GGYX(){
		@Override
		public int getValue() {
			return 2;
		}
		@Override
		public String getName() {
			return GGYX_NAME;
		}
	},
	ZZYY(){
		@Override
		public int getValue() {
			return 3;
		}
		@Override
		public String getName() {
			return ZZYY_NAME;
		}
	},
	EYMM(){
		@Override
		public int getValue() {
			return 4;
		}
		@Override
		public String getName() {
			return EYMM_NAME;
		}
	},
	QT(){
		@Override
		public int getValue() {
			return 5;
		}
		@Override
		public String getName() {
			return QT_NAME;
		}
	};

	private final static String SQBL_NAME = "色情暴力"; 
	private final static String GGYX_NAME = "广告营销";
	private final static String ZZYY_NAME = "政治谣言";
	private final static String EYMM_NAME = "恶意谩骂";
	private final static String QT_NAME = "其他";
	
	/**
	 * Each constant returns its own fixed, distinct code, from SQBL at 1 through QT at 5, in
	 * declaration order.
	 */
	public abstract int getValue();
	public abstract String getName();

}
