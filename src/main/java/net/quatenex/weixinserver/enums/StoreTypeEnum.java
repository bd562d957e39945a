/*
 * Two message storage modes, local (0) and cloud (1), with code-to-mode conversion, Chinese labels
 * and comparison by code.
 */
package net.quatenex.weixinserver.enums;

/**
 * 消息存储方式 0: 本地存储 1: 云存储
 */
public enum StoreTypeEnum {
	LOCAL(0),//本地存储
	CLOUD(1);//云存储
	private int value = 0;

    private StoreTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    /**
     * Every code except 1 yields LOCAL, so a value such as 5 or -1 is read as local storage.
     */
    public static StoreTypeEnum valueOf(int value) {    //    手写的从int到enum的转换函数
    	switch (value) {
	        case 0:
	            return LOCAL;
	        case 1:
	            return CLOUD;
	        default:
	            return LOCAL;
        }
    }
    public String toString() {
		String str = "本地存储";
		switch (this) {
        case LOCAL:
            str = "本地存储";
            break;
        case CLOUD:
            str = "云存储";
            break;
        default:
            str = "本地存储";
            break;
    }
		return str;
	}
    
    public boolean equals(StoreTypeEnum ste){
	    if( null != ste ){
	            return value == ste.value;
	    }
	    return false;
	};

	/**
	 * Compares the code directly, so CLOUD.equals(1) is true.
	 */
	public boolean equals(int iType){
	    return value == iType;
	}
}
