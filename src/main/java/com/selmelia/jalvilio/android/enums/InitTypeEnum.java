/*
 * Two startup kinds, client and webview, each with an int code and a label, plus a static lookup
 * from code to label.
 */
package com.selmelia.jalvilio.android.enums;

public enum InitTypeEnum {
    CLIENT { // 客户端启动
        @Override
        public String getNameValue() {
            return CLIENT_TYPE;
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    WEBVIEW { // webview启动
        @Override
        public String getNameValue() {
            return WEBVIEW_TYPE;
        }

        @Override
        public int getValue() {
            return 1;
        }
    };

    public abstract String getNameValue();

    public abstract int getValue();

    /**
     * Scans values() in order and returns the label of the first constant whose code equals value;
     * for example, 1 gives the webview label. A code with no constant, such as 2 or -1, gives ""
     * rather than null.
     */
    public static String getNameValue(int value) {
        for (InitTypeEnum ite : InitTypeEnum.values()) {
            if (ite.getValue() == value) {
                return ite.getNameValue();
            }
        }
        return "";
    }

    private final static String CLIENT_TYPE = "客户端启动";
    private final static String WEBVIEW_TYPE = "webview启动";
}
