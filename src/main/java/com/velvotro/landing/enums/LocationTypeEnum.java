/*
 * Maps location result codes to constants, each constant overriding getValue and getName in its
 * own body. getLocationTypeEnum turns a raw code into a constant through a switch. Every code
 * outside the seven listed, including 3 and 7, maps to UNKNOW.
 */
package com.velvotro.landing.enums;

/**
 * [定位结果代号] 数据字典：0（失败），1（GPS定位结果），2（前次定位结果），4（缓存定位结果），5（Wifi定位结果），6（基站定位结果），8（离线定位结果），其它（未知）
 */
public enum LocationTypeEnum {

	FAILED {
		// The constant bodies read the TIP strings declared below the constants; this compiles
		// because the strings are compile-time constants.
		public int getValue() {
			return 0;
		}

		public String getName() {
			return FAILED_TIP;
		}

	},
	GPS {
		public int getValue() {
			return 1;
		}

		public String getName() {
			return GPS_TIP;
		}

	},
	LATEST {
		public int getValue() {
			return 2;
		}

		public String getName() {
			return LATEST_TIP;
		}
	},
	CACHE {

		public int getValue() {
			return 4;
		}

		public String getName() {
			return CACHE_TIP;
		}
	},
	WIFI {
		public int getValue() {
			return 5;
		}

		public String getName() {
			return WIFI_TIP;
		}

	},
	BASE_STATION {
		public int getValue() {
			return 6;
		}

		public String getName() {
			return BASE_STATION_TIP;
		}

	},
	OFFLINE {
		public int getValue() {
			return 8;
		}

		public String getName() {
			return OFFLINE_TIP;
		}

	},
	UNKNOW {
		public int getValue() {
			// -1 is not among the switch cases, but getLocationTypeEnum(-1) still reaches the
			// default and returns UNKNOW, so the value round-trips.
			return -1;
		}

		public String getName() {
			return "未知";
		}

	};

	private static final String LATEST_TIP = "前次定位结果";
	private static final String FAILED_TIP = "定位失败";
	private static final String OFFLINE_TIP = "离线定位结果";
	private static final String GPS_TIP = "GPS定位结果";
	private static final String WIFI_TIP = "Wifi定位结果";
	private static final String BASE_STATION_TIP = "基站定位结果";
	private static final String CACHE_TIP = "缓存定位结果";

	public abstract int getValue();

	public abstract String getName();

	public static LocationTypeEnum getLocationTypeEnum(int value) {
		switch (value) {
		case 0:
			return FAILED;
		case 1:
			return GPS;
		case 2:
			return LATEST;
		case 4:
			return CACHE;
		case 5:
			return WIFI;
		case 6:
			return BASE_STATION;
		case 8:
			return OFFLINE;
		default:
			return UNKNOW;
		}
	}
}
