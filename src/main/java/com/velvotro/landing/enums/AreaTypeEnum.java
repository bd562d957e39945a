/*
 * Lists the deployment areas the app can be built for. Each constant overrides five abstract
 * methods in its own body to give an integer value, a display name, a lookup code, a description
 * and an app start year, mostly read from string constants declared below the constants.
 * getAreaType turns a code string back into a constant, defaulting to LANDING.
 */
package com.velvotro.landing.enums;

/**
 * @Description: 区域标识
 */
public enum AreaTypeEnum {
    /**
     * The bodies read static constants declared further down; this is legal because they are
     * compile-time constants, which Java inlines.
     */
    LANDING {
        @Override
        public int getValue() {
            return 0;
        }

        @Override
        public String getNameValue() {
            return LANDING_NAMW;
        }

        @Override
        public String getCode() {
            return LANDING_CODE;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getAppStartYear() {
            return "2019";
        }
    },
    XIN_JIANG_OA{

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public String getNameValue() {
            return XIN_JIANG_OA_NAME;
        }

        @Override
        public String getCode() {
            return XIN_JIANG_OA_CODE;
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public String getAppStartYear() {
            return "2019";
        }
    },
    WPTALK {
        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public String getNameValue() {
            return WPTALK_NAME;
        }

        @Override
        public String getCode() {
            return WPTALK_CODE;
        }

        @Override
        public String getDescription() {
            return WPTALK_DESCRIPTION;
        }

        @Override
        public String getAppStartYear() {
            return "2020";
        }
    },
    XIZANG{

        @Override
        public int getValue() {
            return 3;
        }

        @Override
        public String getNameValue() {
            return XIZANG_NAME;
        }

        @Override
        public String getCode() {
            return XIZANG_CODE;
        }

        @Override
        public String getDescription() {
            return XIZANG_DESCRIPTION;
        }

        @Override
        public String getAppStartYear() {
            return "2018";
        }
    },
    TONGLIANG{

        @Override
        public int getValue() {
            return 4;
        }

        @Override
        public String getNameValue() {
            return TONGLIANG_NAME;
        }

        @Override
        public String getCode() {
            return TONGLIANG_CODE;
        }

        @Override
        public String getDescription() {
            return TONGLIANG_DESCRIPTION;
        }

        @Override
        public String getAppStartYear() {
            return "2021";
        }
    };

    /**
     * Codes compared in getAreaType. XIZANG_CODE and TONGLIANG_CODE match the keys of
     * UpdateModel.defaultYunConfigMap, so those two areas get their own default storage settings.
     */
    public static final String LANDING_CODE = "landing";

    public static final String WPTALK_CODE = "wptalk";

    public static final String XIN_JIANG_OA_CODE = "xjoa";

    private static final String XIZANG_CODE = "xizang";

    private static final String TONGLIANG_CODE = "tongliang";

    /**
     * The LANDING and WPTALK names hold equal strings, so getNameValue cannot tell those two areas
     * apart.
     */
    private static final String LANDING_NAMW = "蓝叮";

    public static final String WPTALK_NAME = "蓝叮";

    public static final String WPTALK_DESCRIPTION = "即时沟通  高效工作";

    private static final String XIZANG_NAME = "西藏教育珠峰旗云";

    public static final String XIZANG_DESCRIPTION = "";

    private static final String TONGLIANG_NAME = "铜教云";

    public static final String TONGLIANG_DESCRIPTION = "";

    private static final String XIN_JIANG_OA_NAME = "新疆教育厅OA";

    /**
     * Checks codes in declaration order with the constant's code on the left, so a null argument
     * simply matches nothing. Example: "tongliang" returns TONGLIANG, while null or "abc" returns
     * LANDING.
     */
    public static AreaTypeEnum getAreaType(String areaType) {
        if(LANDING.getCode().equals(areaType)) {
            return LANDING;
        } else if(XIN_JIANG_OA.getCode().equals(areaType)) {
            return XIN_JIANG_OA;
        } else if(WPTALK.getCode().equals(areaType)) {
            return WPTALK;
        } else if(XIZANG.getCode().equals(areaType)) {
            return XIZANG;
        } else if(TONGLIANG.getCode().equals(areaType)) {
            return TONGLIANG;
        }
        // Unknown codes fall back to LANDING rather than null, so callers never get null here.
        return AreaTypeEnum.LANDING;
    }

    /**
     * Values run from 0 to 4 in declaration order and so equal ordinal(). Adding or reordering
     * constants keeps that only if the returned numbers are updated too.
     */
    abstract public int getValue();

    abstract public String getNameValue();

    abstract public String getCode();

    abstract public String getDescription();

    /**
     * app开始年份
     */
    abstract public String getAppStartYear();
}
