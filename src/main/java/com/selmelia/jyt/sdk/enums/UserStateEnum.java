/*
 * Models three user presence states; each constant overrides the abstract getters to return its
 * own Chinese display label and a numeric code. The codes run 0, 1, 2 in declaration order, so
 * getValue equals ordinal() for every constant.
 */
package com.selmelia.jyt.sdk.enums;

public enum UserStateEnum {

    ONLINE {
        @Override
        public String getNameValue() {
            return "在线";
        }

        @Override
        public int getValue() {
            return 0;
        }

    },
    BUSY {
        @Override
        public String getNameValue() {
            return "繁忙";
        }

        @Override
        public int getValue() {
            return 1;
        }

    },

    LEAVE {
        @Override
        public String getNameValue() {
            return "离开";
        }

        @Override
        public int getValue() {
            return 2;
        }

    };

    public abstract String getNameValue();

    /**
     * Numeric code of the state, fixed per constant rather than taken from ordinal(), so
     * reordering the constants does not change it.
     */
    public abstract int getValue();
}
