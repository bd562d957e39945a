/*
 * Redis key and hash field names. Patterns containing %s are filled in with String.format, e.g.
 * the user set for school 42 is online.school.user:42.
 */
package net.quatenex.socketserver.util;

import java.io.Serializable;

public class RedisConstant implements Serializable {
	/**
	 * 用户socket在线记录
	 */
	public static final String KEY_ONLINE_USER_SERVER = "online.user.server:%s";
	/**
	 * 在线的学校，存储学校id的set
	 */
	public static final String KEY_ONLINE_SCHOOL = "online.school";
	
	/**
	 * 在线的学校下的用户集合，存储学校在线的用户
	 */
	public static final String KEY_ONLINE_SCHOOL_USER = "online.school.user:%s";
	
	/**
	 * A field in each login's hash that RedisWork reads and writes.
	 */
	public static final String HASH_FIELD_USER_SCHOOL_ID = "schoolId";
	private static final long serialVersionUID = -5347313759613440790L;
}
