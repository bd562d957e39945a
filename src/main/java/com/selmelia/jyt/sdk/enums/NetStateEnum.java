/*
 * Lists three network states with Chinese labels and integer codes 1 to 3. There is no reverse
 * lookup, so code holding a number has to compare it against each constant's getValue().
 */
package com.selmelia.jyt.sdk.enums;

public enum NetStateEnum {
    /**
     * 在线
     */
    ONLINE {
        @Override
        public String getNameValue() {
            return "在线";
        }

        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * 不在线
     */
    OFFLINE {
        @Override
        public String getNameValue() {
            return "不在线";
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    /**
     * 移动端推送绑定
     */
    PHONE_BIND {
        @Override
        public String getNameValue() {
            return "移动端推送绑定";
        }

        @Override
        public int getValue() {
            return 3;
        }
    };
    public abstract String getNameValue();

    public abstract int getValue();
}
