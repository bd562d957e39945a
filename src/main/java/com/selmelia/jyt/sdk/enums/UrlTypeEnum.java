/*
 * Declares a single URL mode whose constant supplies its own display label and numeric code by
 * overriding both abstract getters.
 */
package com.selmelia.jyt.sdk.enums;

public enum UrlTypeEnum {

    JWT {
        @Override
        public String getStringValue() {
            return "jwt拼接模式";
        }

        @Override
        public int getValue() {
            return 1;
        }

    };

    public abstract String getStringValue();

    public abstract int getValue();
}
