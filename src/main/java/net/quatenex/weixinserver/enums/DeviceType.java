/*
 * Two device kinds, each carrying three separate integer codes: a value used for lookup, a device
 * value and a message type. get maps the lookup value back to a constant.
 */
package net.quatenex.weixinserver.enums;

/**
 * 设备类型
 */
public enum DeviceType {

    ANDROID {

        @Override
        public int getDeviceValue() {
            return 3;
        }

        @Override
        public int getValue() {
            return 1;
        }

        @Override
        public int getMessageType() {
            return 0;
        }

    },
    IOS {

        @Override
        public int getDeviceValue() {
            return 4;
        }

        @Override
        public int getValue() {
            return 2;
        }

        @Override
        public int getMessageType() {
            return 1;
        }

    };

    /**
     * Matches on getValue only, not on getDeviceValue: get(2) returns IOS, while get(4) or any
     * other unmatched number returns null.
     */
    public static DeviceType get(int value) {
        for (DeviceType deviceType : DeviceType.values()) {
            if(deviceType.getValue() == value) {
                return deviceType;
            }
        }
        return null;
    }
    /**
     * <p>根据设备的value得到消息的消息类型</p>
     * @return 消息类型
     */
    public abstract int getMessageType();

    /**
     * <p>获取设备定义的value</p>
     * @return 设备定义的value
     */
    public abstract int getValue();
    /**
     * <p>获取设备对应的设备值</p>
     * @return 设备值
     */
    public abstract int getDeviceValue();
}
