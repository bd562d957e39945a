/*
 * Message kinds with codes 1 to 8. valueOf turns a stored code back into a kind, toString gives
 * the Chinese label, and the equals overloads compare codes with another kind or a raw int.
 */
package net.quatenex.weixinserver.enums;

/**
 * 消息类型
 * 聊天：文字、图片、语音
 */
public enum MsgType {
	TEXT(1),//text
	IMAGE(2),//图片
	VOICE(3),//语音
	NOTICE(4),//通知
	SHARE(5),//分享
	DOC(6),//文件
	CIRCLE(7),//圈子
	GROUPSPACE(8);//群空间
	private int value = 0;

    private MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    /**
     * Unknown codes, including 0 and anything above 8, come back as TEXT, so an unrecognised code
     * reads the same as a real text message.
     */
    public static MsgType valueOf(int value) {    //    手写的从int到enum的转换函数
    	switch (value) {
	        case 1:
	            return TEXT;
	        case 2:
	            return IMAGE;
	        case 3:
	            return VOICE;
	        case 4:
	            return NOTICE;
	        case 5:
	            return SHARE;
	        case 6:
	            return DOC;
	        case 7:
	            return CIRCLE;
	        case 8:
	            return GROUPSPACE;
	        default:
	            return TEXT;
        }
    }
    /**
     * The default branch is not reached while every constant has its own case; a constant added
     * without a case would be labelled as text.
     */
    public String toString() {
		String str = "文字";
		switch (this) {
        case TEXT:
            str = "文字";
            break;
        case IMAGE:
            str = "图片";
            break;
        case VOICE :
            str = "语音";
            break;
        case NOTICE:
            str = "通知";
            break;
        case SHARE :
            str = "分享";
            break;
        case DOC :
            str = "文档";
            break;
        case CIRCLE:
            str = "圈子";
            break;
        case GROUPSPACE:
        	str = "群空间";
        	break;
        default:
            str = "文字";
            break;
    }
		return str;
	}
    
    public boolean equals(MsgType type){
	    if( null != type ){
	            return value == type.value;
	    }
	    return false;
	};

	/**
	 * Lets a raw code be tested directly, e.g. IMAGE.equals(2) is true.
	 */
	public boolean equals(int type){
	    return value == type;
	}
}
