/*
 * Lists homework subjects, each with a display name and a string subject code: QUANBU carries the
 * empty code and the others carry "001" to "009". The static get scans values() for an exact code
 * match. The static getNameValue(String) builds on get to turn a code into a name, and gives ""
 * when no subject matches.
 */
package com.selmelia.jalvilio.android.enums;

public enum HomeWorkSubjectEnum {
    /**
     * Because QUANBU's code is the empty string, get("") returns QUANBU rather than null.
     */
    QUANBU {
        @Override
        public String getNameValue() {
            return QUANBU_MODEL;
        }
        @Override
        public String getValue() {
            return "";
        }
    },
    YUWEN {
        @Override
        public String getNameValue() {
            return YUWEN_MODEL;
        }
        @Override
        public String getValue() {
            return "001";
        }
    },
    SHUXUE {
        @Override
        public String getNameValue() {
            return SHUXUE_MODEL;
        }
        @Override
        public String getValue() {
            return "002";
        }
    },
    YINYU {
        @Override
        public String getNameValue() {
            return YINYU_MODEL;
        }
        @Override
        public String getValue() {
            return "003";
        }
    },
    ZHENZHI {
        @Override
        public String getNameValue() {
            return ZHENZHI_MODEL;
        }
        @Override
        public String getValue() {
            return "004";
        }
    },
    LISHI {
        @Override
        public String getNameValue() {
            return LISHI_MODEL;
        }
        @Override
        public String getValue() {
            return "005";
        }
    },
    SHENWU {
        @Override
        public String getNameValue() {
            return SHENWU_MODEL;
        }
        @Override
        public String getValue() {
            return "006";
        }
    },
    DILI {
        @Override
        public String getNameValue() {
            return DILI_MODEL;
        }
        @Override
        public String getValue() {
            return "007";
        }
    },
    WULI {
        @Override
        public String getNameValue() {
            return WULI_MODEL;
        }
        @Override
        public String getValue() {
            return "008";
        }
    }, HUAXUE {
        @Override
        public String getNameValue() {
            return HUAXUE_MODEL;
        }
        @Override
        public String getValue() {
            return "009";
        }
    };

    /**
     * Linear search in declaration order with String.equals, so codes must match exactly: "001"
     * finds YUWEN, but "1" or " 001" gives null. A null subjectCode also gives null, because each
     * getValue() is a non-null literal and equals(null) is false.
     */
    public static HomeWorkSubjectEnum get(String subjectCode){
        for(HomeWorkSubjectEnum hwses:HomeWorkSubjectEnum.values()){
            if(hwses.getValue().equals(subjectCode)) {
                return hwses;
            }
        }
        return null;
    }

    /**
     * Shares its name with the abstract instance method below but is static and takes a code. For
     * example, "002" gives the SHUXUE name, while an unknown code gives "" instead of null, so
     * callers need no null check.
     */
    public static String getNameValue(String subjectCode){
        HomeWorkSubjectEnum hwses=get(subjectCode);
        if(hwses!=null){
            return hwses.getNameValue();
        }else{
            return "";
        }
    }

    public abstract String getNameValue();

    /**
     * Codes are strings, not ints, so the leading zeros are part of the value.
     */
    public abstract String getValue();

    private static final String QUANBU_MODEL = "全部";
    private static final String YUWEN_MODEL = "语文";
    private static final String SHUXUE_MODEL = "数学";
    private static final String YINYU_MODEL = "英语";
    private static final String ZHENZHI_MODEL = "政治";
    private static final String LISHI_MODEL = "历史";
    private static final String SHENWU_MODEL = "生物";
    private static final String DILI_MODEL = "地理";
    private static final String WULI_MODEL = "物理";
    private static final String HUAXUE_MODEL = "化学";
}
