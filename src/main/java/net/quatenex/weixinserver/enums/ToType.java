/*
 * Recipient kinds with non-contiguous codes 1, 2, 3, 11 and 12. valueOf maps codes back to kinds,
 * toString gives Chinese labels, and the equals overloads compare codes against another kind or a
 * raw int.
 */
package net.quatenex.weixinserver.enums;

/**
 * 接收用户类型
 */
public enum ToType {
	//1、2、3为旧版，11、12为新版
	USER(1),// 用户
	GROUP(2),// 群组
	NOTICE(3),// 系统通知
	USERNEW(11),//新版单聊
	GROUPNEW(12);//新版群聊
	
	private int value = 0;

    private ToType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 4 to 10, and any other unmatched value, fall back to USER; for example valueOf(4)
     * returns USER rather than failing.
     */
    public static ToType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
        case 1:
            return USER;
        case 2:
            return GROUP;
        case 3:
            return NOTICE;
        case 11:
            return USERNEW;
        case 12:
            return GROUPNEW;
        default:
            return USER;
        }
    }
    public String toString() {
		String str = "用户";
		switch (this) {
        case USER:
            str = "用户";
            break;
        case GROUP:
            str = "群组";
            break;
        case NOTICE :
            str = "系统通知";
            break;
        case USERNEW:
            str = "新版单聊";
            break;
        case GROUPNEW:
        	str = "新版群聊";
            break;
        default:
            str = "用户";
            break;
    }
		return str;
	}
    
    public boolean equals(ToType type){
	    if( null != type ){
	            return value == type.value;
	    }
	    return false;
	}

	public boolean equals(int type){
	    return value == type;
	}
}
