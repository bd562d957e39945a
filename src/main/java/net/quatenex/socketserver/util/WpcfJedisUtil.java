/*
 * Builds one static JedisPool at class load. Host and port come from the platform config string in
 * host:port form, and pool limits, timeout and password come from the redis resource bundle. A
 * missing property or a server string without a port makes the static initializer throw, and the
 * class then cannot be used. get borrows a connection for a single read. getJedis hands out a
 * pooled connection that the caller must give back through a close method.
 */
package net.quatenex.socketserver.util;

import com.selmelia.base.wpcf.config.WPCFPConfig;

import java.util.ResourceBundle;

import net.quatenex.keel.util.Validators;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisException;

public class WpcfJedisUtil {
	private static Logger logger = LoggerFactory.getLogger(WpcfJedisUtil.class);

	private static JedisPool pool;

	static {
		String redisServer = WPCFPConfig.getInstance().getRedisServer();
		// e.g. "redis-host:6379" splits into the host at index 0 and the port at index 1.
		String[] redisServerStrs = redisServer.split(":");
		ResourceBundle rb = ResourceBundle.getBundle("redis");
		if (rb == null) {
			throw new IllegalArgumentException("[redis.properties] is not found!");
		}
		JedisPoolConfig config = new JedisPoolConfig();
		// 控制一个pool可分配多少个jedis实例，通过pool.getResource()来获取；
		// 如果赋值为-1，则表示不限制；如果pool已经分配了maxActive个jedis实例，则此时pool的状态为exhausted(耗尽)。
		config.setMaxTotal(Integer.valueOf(rb.getString("jedis.pool.maxActive")));
		config.setMaxIdle(Integer.valueOf(rb.getString("jedis.pool.maxIdle")));// 控制一个pool最多有多少个状态为idle(空闲的)的jedis实例。
		// 表示当borrow(引入)一个jedis实例时，最大的等待时间，如果超过等待时间，则直接抛出JedisConnectionException；
		config.setMaxWaitMillis(Long.valueOf(rb.getString("jedis.pool.maxWait")));
		config.setMinIdle(Integer.valueOf(rb.getString("jedis.pool.minIdle"))); // 最小空闲连接数
		config.setMinEvictableIdleTimeMillis(Long.valueOf(rb.getString("jedis.pool.minEvictableIdleTimeMillis"))); // 可用连接的最小逐出时间
		config.setTestOnBorrow(Boolean.valueOf(rb.getString("jedis.pool.testOnBorrow")));
		config.setTestOnReturn(Boolean.valueOf(rb.getString("jedis.pool.testOnReturn")));
		int timeout = Integer.valueOf(rb.getString("jedis.pool.timeout"));
		String jedisPassword = rb.getString("jedis.password");
		// An empty password becomes null, so no password is sent when connecting.
		if (Validators.isEmpty(jedisPassword)) {
			jedisPassword = null;
		}
		pool = new JedisPool(config, redisServerStrs[0], Integer.parseInt(redisServerStrs[1]), timeout, jedisPassword);
	}

	/**
	 * Returns null both when the key is absent and when a JedisException is caught. Other runtime
	 * exceptions propagate after finally closes the connection.
	 */
	public static String get(String key) {
		Jedis jedis = null;
		boolean success = true;
		try {
			jedis = pool.getResource();
			String str = jedis.get(key);
			jedis.disconnect();
			return str;
		} catch (JedisException e) {
			logger.error("wpcfjedis get error", e);
			success = false;
		} finally {
			closeJedis(jedis, success);
		}
		return null;
	}

	public static void closeJedis(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	public static Jedis getJedis() {
		return pool.getResource();
	}

	public static void closeBrokenJedis(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	/**
	 * All three close methods only call close() on a non-null connection. The boolean passed here
	 * is not read.
	 */
	public static void closeJedis(Jedis jedis, boolean status) {
		if (jedis != null) {
			jedis.close();
		}
	}
}
