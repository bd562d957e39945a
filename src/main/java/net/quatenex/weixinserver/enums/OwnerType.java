/*
 * User roles with codes 1 to 3, plus UNKNOWN at -1. Offers conversion from code to role, English
 * and Chinese descriptions, the code as a string, and a key word looked up by raw code. toString
 * returns the Chinese description, and the equals overloads compare codes.
 */
package net.quatenex.weixinserver.enums;

/**
 * 用户类型
 */
public enum OwnerType{
	STUDENT(1),//学生用户
    TEACHER(2),//老师用户
    PARENT(3),//家长用户
    UNKNOWN(-1);//未知用户
    
    private int value = 0;

    private OwnerType(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    /**
     * Gives the code as text, e.g. "3" for PARENT and "-1" for UNKNOWN.
     */
    public String getStringValue() {
    	return String.valueOf(value);
    }

    /**
     * Any code other than 1 to 3 maps to UNKNOWN, so valueOf(-1) and valueOf(0) both return it.
     */
    public static OwnerType valueOf(int value) {    //    手写的从int到enum的转换函数
        switch (value) {
        case 1:
            return STUDENT;
        case 2:
            return TEACHER;
        case 3:
            return PARENT;
        default:
            return UNKNOWN;
        }
    }
    
    /**
     * 英文描述
     */
    public String getEnDescription(){
    	String desc = "unknown";
    	switch (this) {
        case STUDENT:
			desc = "student";
            break;
        case TEACHER:
        	desc = "teacher";
            break;
        case PARENT :
        	desc = "parent";
            break;
        case UNKNOWN:
        	desc = "unknown";
            break;
        default:
        	desc = "unknown";
            break;
		}
    	return desc;
    }
    
    /**
     * 中文描述
     */
    public String getChDescription(){
    	String desc = "未知用户类型";
    	switch (this) {
        case STUDENT:
			desc = "学生";
            break;
        case TEACHER:
        	desc = "老师";
            break;
        case PARENT :
        	desc = "家长";
            break;
        case UNKNOWN:
        	desc = "未知用户类型";
            break;
        default:
        	desc = "未知用户类型";
            break;
		}
    	return desc;
    }
    
    /**
     * 中文描述
     */
    @Override
    public String toString() {
        return getChDescription();
    }
    
    public boolean equals(OwnerType otype){
	    if(otype != null){
	            return value == otype.value;
	    }
	    return false;
	}
    
    public boolean equals(int oValue){
	    return value == oValue;
	}
    
    /**
     * 根据key获取redisKey
     */
    public static String getRedisKey(int value) {
    	String redisKey = "未知用户类型";
        switch (value) {
        case 1:
        	redisKey = "student";
        	break;
        case 2:
        	redisKey = "teacher";
        	break;
        case 3:
        	redisKey = "parent";
        	break;
        default:
            break;
        }
    	return redisKey;
    }
}
