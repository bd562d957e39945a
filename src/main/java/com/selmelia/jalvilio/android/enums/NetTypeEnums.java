/*
 * Pairs network type codes 0 to 4 with display names such as WIFI or 4G, and the int valueOf
 * overload turns a stored code back into a constant.
 */
package com.selmelia.jalvilio.android.enums;

public enum NetTypeEnums {
	UNKNOWN {
		@Override
		public int getValue() {
			return 0;
		}

		@Override
		public String getNetName() {
			return NAME_UNKNOWN;
		}

	},
	WIFI {
		@Override
		public int getValue() {
			return 1;
		}

		@Override
		public String getNetName() {
			return NAME_WIFI;
		}

	},
	TWOG {
		@Override
		public int getValue() {
			return 2;
		}

		@Override
		public String getNetName() {
			return NAME_TWOG;
		}

	},
	THREEG {
		@Override
		public int getValue() {
			return 3;
		}

		@Override
		public String getNetName() {
			return NAME_THREEG;
		}

	},
	FOURG {
		@Override
		public int getValue() {
			return 4;
		}

		@Override
		public String getNetName() {
			return NAME_FOURG;
		}

	};

	private static final String NAME_UNKNOWN = "未知";
	private static final String NAME_WIFI = "WIFI";
	private static final String NAME_TWOG = "2G";
	private static final String NAME_THREEG = "3G";
	private static final String NAME_FOURG = "4G";

	public abstract int getValue();

	public abstract String getNetName();

	/**
	 * Overloads the built-in valueOf(String) by parameter type. The default branch covers 4 and
	 * every other unmatched value, so -1 or 7 returns FOURG rather than UNKNOWN, and its getValue
	 * then reports 4.
	 */
	public static NetTypeEnums valueOf(int netType) {
		switch (netType) {
		case 0:
			return UNKNOWN;
		case 1:
			return WIFI;
		case 2:
			return TWOG;
		case 3:
			return THREEG;
		default:
			return FOURG;
		}
	}
}
