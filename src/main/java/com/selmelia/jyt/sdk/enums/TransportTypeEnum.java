/*
 * Lists three forwarding modes with codes 0 to 2 and Chinese labels.
 */
package com.selmelia.jyt.sdk.enums;

public enum TransportTypeEnum {
    /**
     * 普通
     */
    COMMON {
        @Override
        public String getStringValue() {
            return "普通";
        }

        @Override
        public int getValue() {
            return 0;
        }
    },
    /**
     * 逐条转发
     */
    ITEM_BY_ITEM {
        @Override
        public String getStringValue() {
        	return "逐条转发";
		}

        @Override
        public int getValue() {
            return 1;
        }
    },
    /**
     * 合并转发
     */
    MERGE {
		@Override
		public String getStringValue() {
			return "合并转发";
		}

        @Override
        public int getValue() {
            return 2;
        }
    };

    /**
     * Named getStringValue rather than the getNameValue used by the other enums in this package,
     * so code handling several of them cannot call one shared method name.
     */
    public abstract String getStringValue();

    public abstract int getValue();
}
