/*
 * Lists the app types, each giving a short lowercase code and a numeric value. There is no lookup
 * here from a code or value back to a constant.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * app引用分类
 *
 */
public enum AppTypeEnum {

    ZXZY {
        @Override
        public String getCode() {
            return "zxzy";
        }
    
        @Override
        public int getValue() {
            // Values run 1 to 7 in declaration order. Unlike the flags in AddStepEnum they are not
            // single bits: 0x03 equals 0x01 | 0x02, so combining types with bitwise OR would be
            // ambiguous.
            return 0x01;
        }
    },

    KYZY {
        @Override
        public String getCode() {
            return "kyzy";
        }
    
        @Override
        public int getValue() {
            return 0x02;
        }
    }, 

    XSLX {
        @Override
        public String getCode() {
            return "xslx";
        }
    
        @Override
        public int getValue() {
            return 0x03;
        }
    }, 
    

    XSMK {
        @Override
        public String getCode() {
            return "xsmk";
        }

        @Override
        public int getValue() {
            return 0x04;
        }
    },
    
    
    XSPY{
        @Override
        public String getCode() {
            return "xspy";
        }

        @Override
        public int getValue() {
            return 0x05;
        }

    },
    
    XSZY{
        @Override
        public String getCode() {
            return "xszy";
        }

        @Override
        public int getValue() {
            return 0x06;
        }

    },
    
    DGLX{
        @Override
        public String getCode() {
            return "dglx";
        }

        @Override
        public int getValue() {
            return 0x07;
        }

    };
    
    /**
     * 获取应用代码
     *
     * @return
     *
     */
    public abstract String getCode();


    /**
     * 获取应用代码对应的值
     * @return
     */
    public abstract int getValue();
}
