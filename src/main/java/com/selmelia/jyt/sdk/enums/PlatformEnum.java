/*
 * Gives each client platform an integer code through its own getValue override.
 */
package com.selmelia.jyt.sdk.enums;

public enum PlatformEnum {
    /**
     * 安卓
     */
    ANDROID {
        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * ios
     */
    IOS {
        @Override
        public int getValue() {
            return 2;
        }
    },
    /**
     * 移动端
     */
    MOBILE {
        @Override
        public int getValue() {
            return 3;
        }
    },
    /**
     * PC
     */
    PC {
        // PC uses 99, leaving a gap after 3, so codes cannot be derived from ordinal().
        @Override
        public int getValue() {
            return 99;
        }
    };

    public abstract int getValue();
}
