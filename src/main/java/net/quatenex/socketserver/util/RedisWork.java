/*
 * Reads and writes Redis state about user presence and message delivery through three connection
 * sources: WpcfJedisUtil for platform presence, JedisUtil for per-login hashes and school sets,
 * and LogJedisUtil for message-state records. The login-ready step writes version and school id
 * into the login's hash and adds the login to its school's user set and the online school set.
 * Session close removes the login from that school set and drops the school once its set is empty.
 * The methods with try blocks log exceptions rather than rethrowing them and return their
 * connection in finally.
 */
package net.quatenex.socketserver.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.quatenex.keel.util.Validators;
import net.quatenex.socketserver.helper.ApplicationConfigHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class RedisWork {
	private static final Logger log = LoggerFactory.getLogger(RedisWork.class);

	/**
	 * Checks the platform first: the field userId in the hash wpcfUsers, then that client type's
	 * user set. It falls back to the socket server key ws_connect_id_<userId>. It returns false if
	 * Redis fails.
	 */
	public static boolean isUserOnline(String userId) {
		boolean isOnline = false;
		Jedis jedis = null;
		try {
			jedis = WpcfJedisUtil.getJedis();
			String wpcfUserDetail = jedis.hget("wpcfUsers", userId);
			if (null != wpcfUserDetail) {
				String[] detailSplit = wpcfUserDetail.split("\\|");
				// The client type is the part before the first "|" when there are at least two
				// parts, otherwise the whole value, e.g. "app|x" looks in app-usersSet and "pc"
				// looks in pc-usersSet.
				String clientType = detailSplit.length >= 2 ? detailSplit[0] : wpcfUserDetail;
				isOnline = jedis.sismember(clientType + "-usersSet", userId);
			}
			if (!isOnline) {
				// 如果在wpcf平台没有在线，那么判断在socket server中是否在线
				String loginSession = jedis.get("ws_connect_id_" + userId);
				if (!Validators.isEmpty(loginSession)) {
					// 如果在socketserver中在线那么认为它在线
					isOnline = true;
				}
			}
			jedis.disconnect();
		} catch (Exception e) {
			log.error("RedisWork isUserOnline error", e);
			WpcfJedisUtil.closeBrokenJedis(jedis);
		} finally {
			WpcfJedisUtil.closeJedis(jedis);
		}
		return isOnline;
	}

	/**
	 * An empty loginId returns null without touching Redis. Otherwise it returns the value stored
	 * under ws_connect_id_<loginId>, or null if the key is absent or WpcfJedisUtil.get caught a
	 * JedisException.
	 */
	public static String redisGetServerId(String loginId) {
		if (Validators.isEmpty(loginId)) {
			return null;
		}
		String key = "ws_connect_id_" + loginId;
		String wsConnectId = WpcfJedisUtil.get(key);
		return wsConnectId;
	}

	/**
	 * Worked example: login u1 with {"ver":"2.1","sId":"42"} sets client_version=2.1 and
	 * schoolId=42 in hash u1, adds u1 to online.school.user:42 and adds 42 to online.school.
	 * Malformed JSON is caught and logged, and success is set to false.
	 */
	public static void redisOnLoginReadyMessage(String loginId, String paramsJson) {
		log.debug("登陆发送LoginReady||||||||||:" + paramsJson);
		if (Validators.isEmpty(loginId)) {
			log.error("redisOnLoginReadyMessage loginId null,paramsJson=" + paramsJson);
			return;
		}
		if (Validators.isEmpty(paramsJson)) {
			log.error("redisOnLoginReadyMessage paramsJson null,loginId=" + loginId);
			return;
		}
		Jedis jedis = null;
		boolean success = true;
		try {
			JSONObject json = JSON.parseObject(paramsJson);
			String version = json.getString("ver");
			String schoolId = json.getString("sId");
			// Returning here still runs the finally block, with jedis still null.
			if (Validators.isEmpty(version) && Validators.isEmpty(schoolId)) {
				return;
			}

			jedis = JedisUtil.getJedis();
			if (!Validators.isEmpty(version)) {
				jedis.hset(loginId, "client_version", version);
			}
			if (!Validators.isEmpty(schoolId)) {
				jedis.hset(loginId, RedisConstant.HASH_FIELD_USER_SCHOOL_ID, schoolId);
				String schoolKey = String.format(RedisConstant.KEY_ONLINE_SCHOOL_USER, schoolId);
				jedis.sadd(schoolKey, loginId);
				jedis.sadd(RedisConstant.KEY_ONLINE_SCHOOL, schoolId);
			}
			jedis.disconnect();
		} catch (Exception e) {
			log.error("redisOnLoginReadyMessage redis error:" + paramsJson, e);
			success = false;
		} finally {
			JedisUtil.closeJedis(jedis, success);
		}
	}

	public static void redisOnUserSessionClose(String loginId) {
		Jedis jedis = null;
		boolean success = true;
		try {
			jedis = JedisUtil.getJedis();
			String schoolId = jedis.hget(loginId, RedisConstant.HASH_FIELD_USER_SCHOOL_ID);
			String schoolKey = String.format(RedisConstant.KEY_ONLINE_SCHOOL_USER, schoolId);
			// With no schoolId stored, String.format produces the key online.school.user:null. The
			// emptiness check below keeps an empty id from being removed from the online school
			// set.
			jedis.srem(schoolKey, loginId);
			// 如果学校下的用户集合都没有用户了，则将该学校置为下线状态
			if (jedis.scard(schoolKey) == 0 && !Validators.isEmpty(schoolId)) {
				jedis.srem(RedisConstant.KEY_ONLINE_SCHOOL, schoolId);
			}
			log.debug("用户断开连接，loginId：" + loginId + ";schoolId:" + schoolId + ";schoolKey:" + schoolKey);
			jedis.disconnect();
		} catch (Exception e) {
			log.error("redisOnUserSessionClose redis error,loginId=" + loginId, e);
			success = false;
		} finally {
			JedisUtil.closeJedis(jedis, success);
		}
	}

	/**
	 * 604800 seconds. It is applied to every stored state except SEND_SUCCESS.
	 */
	private static final int EXPIRE_TIME = 7 * 24 * 3600;// 7天后自动过期

	/* 待发送 */
	public static final int SEND_READY = 10;
	/* 已送达 */
	public static final int SEND_DONE = 2;
	/* 已读取 */
	public static final int SEND_SUCCESS = 3;

	/**
	 * 记录每条消息的状态
	 */
	public static void logSocketMessageState(String key, int sendState) {

		// When message logging is turned off in config, the method returns before borrowing a
		// connection.
		if (!ApplicationConfigHelper.isMsgLog()) {
			return;
		}

		Jedis jedis = null;
		try {
			jedis = LogJedisUtil.getJedis();
			// 成功之后，redis中删除该key
			if (sendState == SEND_SUCCESS) {
				// A read message has its key deleted rather than storing 3, so an absent key means
				// either read or never logged.
				jedis.del(key);
			} else {
				// Each write resets the expiry, e.g. state 10 and then 2 leaves "2", which expires
				// 7 days after the second call.
				jedis.set(key, String.valueOf(sendState));
				jedis.expire(key, EXPIRE_TIME);
			}
			jedis.disconnect();
		} catch (Exception e) {
			log.error("logSocketMessageState error,key=" + key, e);
			if (jedis != null) {
				LogJedisUtil.closeBrokenJedis(jedis);
			}
		} finally {
			if (jedis != null) {
				LogJedisUtil.closeJedis(jedis);
			}
		}
	}
}
