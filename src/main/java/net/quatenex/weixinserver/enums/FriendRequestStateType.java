/*
 * Friend-request states with fixed integer codes 0 to 4. valueOf turns a code back into a state,
 * toString gives the Chinese label, and the equals overloads compare codes against another state
 * or a raw int.
 */
package net.quatenex.weixinserver.enums;

/**
 * 加好友请求状态
 */
public enum FriendRequestStateType {
	WAIT4HANDLE(0),//待处理
	SEND(1),//已发送
	NOTIFY (2),//已通知
	AGREE (3),//同意
	DISAGREE (4);//拒绝
	private int value = 0;

    private FriendRequestStateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    /**
     * Overloads the built-in valueOf(String). Any code outside 0 to 4, such as 9 or -1, falls back
     * to WAIT4HANDLE rather than failing.
     */
    public static FriendRequestStateType valueOf(int value) {    //    手写的从int到enum的转换函数
    	switch (value) {
	        case 0:
	            return WAIT4HANDLE;
	        case 1:
	            return SEND;
	        case 2:
	            return NOTIFY;
	        case 3:
	            return AGREE;
	        case 4:
	            return DISAGREE;
	        default:
	            return WAIT4HANDLE;
        }
    }
    public String toString() {
		String str = "待处理";
		switch (this) {
        case WAIT4HANDLE:
            str = "待处理";
            break;
        case SEND:
            str = "已发送";
            break;
        case NOTIFY :
            str = "已通知";
            break;
        case AGREE :
            str = "同意";
            break;
        case DISAGREE :
            str = "拒绝";
            break;
        default:
            str = "待处理";
            break;
    }
		return str;
	}
    
    /**
     * Overloads rather than overrides Object.equals, so collections and plain equals(Object) calls
     * still use enum identity; a null argument gives false.
     */
    public boolean equals(FriendRequestStateType type){
	    if( null != type ){
	            return value == type.value;
	    }
	    return false;
	};

	public boolean equals(int type){
	    return value == type;
	}
}
