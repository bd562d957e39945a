/*
 * Lists the three recognition states of a link with their Chinese labels and integer codes.
 */
package com.selmelia.jyt.sdk.enums;

public enum LinkStatusEnum {
    /**
     * 识别中
     */
    ING {
        @Override
        public String getNameValue() {
            return "识别中";
        }

        @Override
        public int getValue() {
            return 2;
        }
    },
    
    /**
     * Declaration order is not code order: ING is 2, FAIL is 0 and SUCCESS is 1, so ordinal() must
     * not stand in for getValue().
     */
    FAIL {
        @Override
        public String getNameValue() {
            return "识别失败";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    /**
     * 成功
     */
    SUCCESS {
        @Override
        public String getNameValue() {
            return "识别成功";
        }

        @Override
        public int getValue() {
            return 1;
        }
    };

    public abstract String getNameValue();

    public abstract int getValue();
}
