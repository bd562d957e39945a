/*
 * Lists a chat message's send states from FAILED through READED, each with a stored int from 0 to
 * 4 matching its declaration order.
 */
package com.selmelia.jalvilio.android.enums;

/**
 * 发送状态
 *
 */
public enum ChatSendEnum {

	/**
	 * 发送失败
	 */
	FAILED(0),
	
    SENDING(1),
    
    /**
     * 已发送，等待对方收件箱更新
     */
    UNRECEIVE(2),
    
    /**
     * 对方收到等待已看
     */
    UNREAD(3),
    
    /**
     * 已看
     */
    READED(4);

    private int value;

    private ChatSendEnum(int value) {
        this.value = value;
    }

    /**
     * Overloads the generated valueOf(String). Any number outside 0 to 4 is treated as READED
     * rather than rejected.
     */
    public static ChatSendEnum valueOf(int value) {

        switch (value) {

        case 0:
        	return FAILED;
        case 1:
        	return SENDING;
            case 2:
                return UNRECEIVE;
            case 3:
                return UNREAD;
            case 4:
                return READED;
            default:
                return READED;

        }
    }

    public int getValue() {
        return value;
    }

}
