package net.quatenex.socketserver.util;

import java.util.ResourceBundle;

import net.quatenex.keel.util.Validators;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Pool for the Redis that keeps the message-state log (socket_message_*). Host and port are
 * log.redis.ip and log.redis.port of redis.properties; the pool settings are the same jedis.pool.*
 * keys the other pools read.
 */
public class LogJedisUtil {

	private static JedisPool pool;

	static {
		ResourceBundle rb = ResourceBundle.getBundle("redis");
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(Integer.valueOf(rb.getString("jedis.pool.maxActive")));
		config.setMaxIdle(Integer.valueOf(rb.getString("jedis.pool.maxIdle")));
		config.setMaxWaitMillis(Long.valueOf(rb.getString("jedis.pool.maxWait")));
		config.setMinIdle(Integer.valueOf(rb.getString("jedis.pool.minIdle")));
		config.setMinEvictableIdleTimeMillis(Long.valueOf(rb.getString("jedis.pool.minEvictableIdleTimeMillis")));
		config.setTestOnBorrow(Boolean.valueOf(rb.getString("jedis.pool.testOnBorrow")));
		config.setTestOnReturn(Boolean.valueOf(rb.getString("jedis.pool.testOnReturn")));
		int timeout = Integer.valueOf(rb.getString("jedis.pool.timeout"));
		String jedisPassword = rb.getString("jedis.password");
		if (Validators.isEmpty(jedisPassword)) {
			jedisPassword = null;
		}
		pool = new JedisPool(config, rb.getString("log.redis.ip"), Integer.parseInt(rb.getString("log.redis.port")),
				timeout, jedisPassword);
	}

	/**
	 * The caller must hand the connection back with closeJedis.
	 */
	public static Jedis getJedis() {
		return pool.getResource();
	}

	public static void closeJedis(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}

	public static void closeBrokenJedis(Jedis jedis) {
		if (jedis != null) {
			jedis.close();
		}
	}
}
