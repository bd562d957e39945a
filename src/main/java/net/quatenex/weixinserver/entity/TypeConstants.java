/*
 * Holds shared string, int and short constants. The private constructor stops instances from being
 * created, so the values are reached only through the class.
 */
package net.quatenex.weixinserver.entity;

public class TypeConstants {
    private TypeConstants(){}
    public static final String APPNOTICE = "appNotice";
    public static final String SYSTEMNOTICE = "systemNotice";
    public static final String PUBLIC_PUSH="socket.public.push";
    public static final int SYS_TYPE_IN_PHONE=8;
    public static final int APP_TYPE_IN_PHONE=9;
    /**
     * Yes and no values for the same flag are short 1 and 2, so 0 matches neither.
     */
    public static final short IS_NEED_UPDATE_FRIEND_YES = 1;
    public static final short IS_NEED_UPDATE_FRIEND_NO = 2;
    public static final String BLANK_FRIEND_HASH = "00000000000000000000000000000000";
    public static final String CHAT_STATE_PRE = "chat_";
    
}
