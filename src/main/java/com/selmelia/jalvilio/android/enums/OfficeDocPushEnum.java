/*
 * Describes the kinds of office-document push messages: each constant carries a push code such as
 * "W0502", a display label, the detail screen to open and a list screen. Static helpers translate
 * between three code sets: push codes, the type keys "0", "1", "2", "3", "7", "9", and the module
 * numbers "1" to "6". The mappings line up so that getDocEnum(getOfficeDocType(code)) returns the
 * same constant as getOfficeDocPushEnum(code); for example "W0504" gives "7", which gives
 * OFFICE_DOC_FORWARD. Unmatched non-null input falls back to CUSTOM, -1 or an empty string rather
 * than throwing.
 */
package com.selmelia.jalvilio.android.enums;

import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.workFragment.WorkDispatchActivity;
import com.selmelia.jalvilio.android.workFragment.WorkMainActivity;

public enum OfficeDocPushEnum {
    /**发文待处理**/
    OFFICE_DOC_SEND {
        public String getValue() {
            return "W0401";
        }

        public String getDescribe() {
            return "发文待处理";
        }

        // Every constant except CUSTOM returns this same detail screen class, so the class alone
        // does not tell the document kinds apart.
        public Class getClassName() {
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            // This is the only constant whose list screen is WorkDispatchActivity; the five
            // received-document kinds return WorkMainActivity.
            return WorkDispatchActivity.class;
        }
    },
    /**收文督办**/
    OFFICE_DOC_SUPERVISE {
        public String getValue() {
            return "W0501";
        }

        public String getDescribe() {
            return "收文督办";
        }

        public Class getClassName() {
            // 跳详情
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            return WorkMainActivity.class;
        }
    },
    /**收文阅办**/
    OFFICE_DOC_READ {
        public String getValue() {
            return "W0502";
        }

        public String getDescribe() {
            return "收文阅办";
        }

        public Class getClassName() {
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            return WorkMainActivity.class;
        }
    },
    /**收文签收**/
    OFFICE_DOC_SIGN {
        public String getValue() {
            return "W0503";
        }

        public String getDescribe() {
            return "收文签收";
        }

        public Class getClassName() {
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            return WorkMainActivity.class;
        }
    },
    /**收文转发**/
    OFFICE_DOC_FORWARD {
        public String getValue() {
            return "W0504";
        }

        public String getDescribe() {
            return "收文转发";
        }

        public Class getClassName() {
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            return WorkMainActivity.class;
        }
    },
    /**收文传阅**/
    OFFICE_DOC_CIRCULATION {
        public String getValue() {
            return "W0505";
        }

        public String getDescribe() {
            return "收文传阅";
        }
        public Class getClassName() {
            return OfficeDocDetailActivity.class;
        }

        @Override
        public Class getListClassName() {
            return WorkMainActivity.class;
        }
    },
    /**未知**/
    CUSTOM {
        public String getValue() {
            // "-1" is not one of the codes matched by getOfficeDocPushEnum, so passing
            // CUSTOM.getValue() back in reaches the default branch and returns CUSTOM again.
            return "-1";
        }

        public String getDescribe() {
            return "未知";
        }

        // CUSTOM has no screens, so both class getters return null, and a caller that starts an
        // activity from a lookup result gets null in this case.
        public Class getClassName() {
            return null;
        }

        @Override
        public Class getListClassName() {
            return null;
        }
    };

    private static final String DOC_SIGN_NAME = "收文签收";
    private static final String DOC_READ_NAME = "收文阅办";
    private static final String DOC_FORWARD_NAME = "收文转发";
    private static final String DOC_SUPERVISE_NAME = "收文督办";
    private static final String DOC_CIRCULATION_NAME = "收文传阅";
    private static final String DOC_SEND_NAME = "发文待处理";
    private static final String CUSTOM_NAME = "未知";

    /**
     * Resolves a push code by exact, case-sensitive string match. Any unknown code gives CUSTOM,
     * while a null code throws NullPointerException because a switch on a String dereferences it.
     */
    public static OfficeDocPushEnum getOfficeDocPushEnum(String value) {
        OfficeDocPushEnum officeDocPushEnum;
        switch (value) {
            case "W0503":
                officeDocPushEnum = OFFICE_DOC_SIGN;
                break;
            case "W0502":
                officeDocPushEnum = OFFICE_DOC_READ;
                break;
            case "W0504":
                officeDocPushEnum = OFFICE_DOC_FORWARD;
                break;
            case "W0501":
                officeDocPushEnum = OFFICE_DOC_SUPERVISE;
                break;
            case "W0505":
                officeDocPushEnum = OFFICE_DOC_CIRCULATION;
                break;
            case "W0401":
                officeDocPushEnum = OFFICE_DOC_SEND;
                break;

            default:
                officeDocPushEnum = OfficeDocPushEnum.CUSTOM;
                break;
        }
        return officeDocPushEnum;
    }

    /**
     * Maps a type key to a small index: "1" and "3" both give 0, "2" gives 1, "0" gives 2, "7"
     * gives 3, "9" gives 4, and anything else gives -1. Keys "1" and "3" share index 0, so the
     * index cannot be turned back into a single constant.
     */
    public static int getNum(String module) {
        switch (module) {
            case "0":
                return 2;
            case "1":
            case "3":
                return 0;
            case "2":
                return 1;
            case "7":
                return 3;
            case "9":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Reverses getOfficeDocType by turning a type key back into its constant. For example, "3"
     * gives OFFICE_DOC_SUPERVISE, whose push code is "W0501". Unknown keys give CUSTOM.
     */
    public static OfficeDocPushEnum getDocEnum(String module) {
        switch (module) {
            case "0":
                return OFFICE_DOC_SIGN;
            case "1":
                // 发文
                return OFFICE_DOC_SEND;
            case "2":
                // 收文阅办
                return OFFICE_DOC_READ;
            case "3":
                return OFFICE_DOC_SUPERVISE;
            case "7":
                return OFFICE_DOC_FORWARD;
            case "9":
                return OFFICE_DOC_CIRCULATION;
            default:
                return CUSTOM;
        }
    }

    /**
     * Gives a module number for a push code: W0401 gives "1", W0502 "2", W0501 "3", W0503 "4",
     * W0504 "5" and W0505 "6". These numbers differ from the type keys of getOfficeDocType, so the
     * two results are not interchangeable. Unknown codes give an empty string.
     */
    public static String getOfficeDocModule(String module) {
        switch (module) {
            case "W0503":
                return "4";
            case "W0502":
                return "2";
            case "W0504":
                return "5";
            case "W0501":
                return "3";
            case "W0505":
                return "6";
            case "W0401":
                return "1";
            default:
                return "";
        }
    }

    /**
     * Turns a push code into the type key read by getDocEnum and getNum. For example, "W0503"
     * gives "0", which getNum maps to 2. Unknown codes give an empty string, which both of those
     * treat as unknown.
     */
    public static String getOfficeDocType(String module) {
        switch (module) {
            case "W0503":
                return "0";
            case "W0502":
                return "2";
            case "W0504":
                return "7";
            case "W0501":
                return "3";
            case "W0505":
                return "9";
            case "W0401":
                return "1";
            default:
                return "";
        }
    }

    /**
     * Each constant supplies its own body for these four getters, so a new constant must implement
     * all of them, and the static switches above must be extended by hand for its codes.
     */
    public abstract String getValue();

    public abstract String getDescribe();

    public abstract Class getClassName();

    public abstract Class getListClassName();
}
