/*
 * Wraps one static Jedis connection pool, built from the "redis" resource bundle when the class
 * loads, behind static helpers for Redis strings, hashes, lists, sets and sorted sets. Each helper
 * borrows a connection, runs its command or commands, calls disconnect on it, and then passes it
 * in a finally block to closeJedis with a flag that is cleared only when a JedisException was
 * caught. Failures are logged and turned into a default result (null, 0, false or an empty set)
 * instead of being thrown, so callers cannot tell an error from an absent key. serialize and
 * deserialize convert objects to and from Java serialization bytes and do not touch the pool.
 */
package net.quatenex.socketserver.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import net.quatenex.keel.util.Validators;

import org.apache.log4j.Logger;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.SortingParams;
import redis.clients.jedis.exceptions.JedisException;

public abstract class JedisUtil {

	/**
	 * Shared by every helper and assigned only in initPool; if initPool throws, the class fails to
	 * load, so no helper ever runs with this still unset.
	 */
	private static JedisPool pool;

	private static Logger logger = Logger.getLogger(JedisUtil.class);
	
	static{
		// Runs once when the class is first used; an exception here surfaces as
		// ExceptionInInitializerError, and later uses of the class then fail with
		// NoClassDefFoundError.
		initPool();
	}

	private static void initPool() {
		// The base name "redis" is resolved on the classpath, typically as redis.properties; each
		// getString below throws MissingResourceException for an absent key.
		ResourceBundle resource = ResourceBundle.getBundle("redis");
		if (resource == null) {
			throw new IllegalArgumentException("[redis.properties] is not found!");
		}
		JedisPoolConfig config = null;
		// A missing key or an unparsable number lands in the catch below, which logs and rethrows,
		// so the error escapes the static initializer and class loading fails.
		try {
			config = new JedisPoolConfig();
			// The "maxActive" key feeds the pool's maxTotal, the cap on connections open at once;
			// a value such as "50" parses to 50, while a non-numeric value throws
			// NumberFormatException.
			config.setMaxTotal(Integer.valueOf(resource.getString("jedis.pool.maxActive")));
			config.setMaxIdle(Integer.valueOf(resource.getString("jedis.pool.maxIdle")));
			config.setMaxWaitMillis(Long.valueOf(resource.getString("jedis.pool.maxWait")));
			config.setMinIdle(Integer.valueOf(resource.getString("jedis.pool.minIdle")));
			config.setMinEvictableIdleTimeMillis(Long.valueOf(resource
					.getString("jedis.pool.minEvictableIdleTimeMillis")));
			// Boolean.valueOf yields true only for "true" in any letter case; any other text,
			// including a misspelling, silently gives false.
			config.setTestOnBorrow(Boolean.valueOf(resource.getString("jedis.pool.testOnBorrow")));
			config.setTestOnReturn(Boolean.valueOf(resource.getString("jedis.pool.testOnReturn")));
			config.setTimeBetweenEvictionRunsMillis(Long.valueOf(resource
					.getString("jedis.pool.timeBetweenEvictionRunsMillis")));
			config.setTestWhileIdle(Boolean.valueOf(resource.getString("jedis.pool.testWhileIdle")));

			// Passed to JedisPool as the connection and socket timeout in milliseconds.
			int timeout = Integer.valueOf(resource.getString("jedis.pool.timeout"));
			String pwd = resource.getString("jedis.password");
			// A password that Validators.isEmpty reports as empty becomes null, which JedisPool
			// treats as no password, so no AUTH is sent.
			if (Validators.isEmpty(pwd))
				pwd = null;
			pool = new JedisPool(config, resource.getString("redis.ip"), 
					Integer.valueOf(resource.getString("redis.port")),timeout,pwd);
		} catch (Exception e) {
			logger.error("jedisUtil init pool error");
			e.printStackTrace();
			// Wrapping keeps the original exception as the cause, so the real reason appears in
			// the initializer error.
			throw new IllegalStateException("jedisUtil init pool error", e);
		}
	}
	
	/**
	 * For commands not wrapped here; connections taken from this pool must be closed by the
	 * caller.
	 */
	public static JedisPool getPool(){
		return pool;
	}
	
	/**
	 * Wraps the argument in glob wildcards, so "user" matches "user:1" and "olduser"; glob
	 * characters inside the argument are passed through unchanged.
	 */
	public static Set<String> keySearch(String key) {
		Jedis jedis = null;
		// Stays true unless the catch runs; closeJedis uses it to choose the close path for the
		// connection.
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			Set<String> eles = jedis.keys("*"+key+"*");
			// The finally block still runs after this return, so the connection is closed as well.
			disconnect(jedis);
			return eles;
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis keySearch error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		// Reached only after a JedisException was caught and logged.
		return Collections.emptySet();
	}
	
	public static void set(String key, String value) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.set(key, value);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis set error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * Sends SET and EXPIRE as two separate commands on one connection; outTime is in seconds, and
	 * the TTL is applied only if the SET succeeded.
	 */
	public static void set(String key, String value, int outTime) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.set(key, value);
			jedis.expire(key, outTime);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis set(String key, String value, int outTime) error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * HMSET writes every map entry in one command; fields already in the hash but absent from the
	 * map are left as they are.
	 */
	public static void setHash(String key, Map<String, String> map) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.hmset(key, map);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis setHash error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static void setHashField(String key, String field, String value) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.hset(key, field, value);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis setHashField error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * Fields not present in the hash are ignored by HDEL.
	 */
	public static void batchRemoveHashField(String key, String[] fields) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.hdel(key, fields);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis batchRemoveHashField error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * ZINCRBY by 1: a member not yet in the sorted set starts at 0, so its first call leaves a
	 * score of 1.
	 */
	public static void zIncre(String key, String field) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.zincrby(key, 1, field);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis zIncre error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * Returns null both for a missing key or field and after an error.
	 */
	public static String getHashField(String key, String field) {
		String value = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			value = jedis.hget(key, field);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis getHashField error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return value;
	}

	/**
	 * false is returned both when the field is absent and when the command failed.
	 */
	public static boolean checkHExists(String key, String field) {
		Jedis jedis = null;
		boolean result = false;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			result = jedis.hexists(key, field);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis checkHExists error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return result;
	}

	/**
	 * HMGET returns values in the same order as fields, with null for each missing field; the
	 * whole list is null after an error.
	 */
	public static List<String> getHashFields(String key, String... fields) {
		List<String> list = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			list = jedis.hmget(key, fields);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis getHashFields error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return list;
	}

	/**
	 * A field that does not exist counts as 0, so hincrby(k, f, 5) on a new field leaves 5; a
	 * negative value decrements.
	 */
	public static void hincrby(String key, String field, int value) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.hincrBy(key, field, value);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis hincrby error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * Issues one SET per entry on the same connection, each a separate round trip; if one fails,
	 * entries written before it stay written.
	 */
	public static void setBatch(Map<String, String> map) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				jedis.set(key, map.get(key));
			}
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			e.printStackTrace();
			logger.error("jedis setBatch error", e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static String get(String key) {
		String value = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			value = jedis.get(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis get error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return value;
	}

	/**
	 * Returns how many keys were actually deleted: remove("a", "b") when only "a" exists returns
	 * 1; 0 after an error.
	 */
	public static long remove(String... keys) {
		long ret = 0;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			ret = jedis.del(keys);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis remove error,keys="+keys, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return ret;
	}

	/**
	 * INCRBY treats a missing key as 0; a stored value that is not an integer makes Redis reply
	 * with an error, which is logged.
	 */
	public static void incrby(String key, int value) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.incrBy(key, value);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis incrby error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static void decrby(String key, int value) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.decrBy(key, value);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis decrby error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * Same command as smembers; null is returned after an error.
	 */
	public static Set<String> getSet(String key) {
		Set<String> set = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			set = jedis.smembers(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis getSet error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return set;
	}

	/**
	 * A missing key has length 0, and 0 is also returned after an error.
	 */
	public static long llen(String key) {
		long length = 0;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			length = jedis.llen(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis llen error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return length;
	}

	/**
	 * Each value is pushed onto the head in turn, so lpush(k, "a", "b") leaves the list as b, a.
	 */
	public static void lpush(String key, String... strings) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.lpush(key, strings);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis lpush error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	/**
	 * null when the list is empty or missing, and after an error.
	 */
	public static String lpop(String key) {
		String str = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			str = jedis.lpop(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis lpop error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return str;
	}

	/**
	 * Values are appended in argument order, so rpush(k, "a", "b") leaves a, b at the tail.
	 */
	public static void rpush(String key, String... strings) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.rpush(key, strings);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis rpush error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static String rpop(final String key) {
		String str = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			str = jedis.rpop(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis rpop error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return str;
	}

	/**
	 * SORT with ALPHA compares elements as strings; limit > 0 adds LIMIT 0 limit, while 0 or less
	 * returns everything, e.g. elements b, a, c with limit 2 give a, b.
	 */
	public static List<String> sortListByAlpha(String key, int limit) {
		List<String> list = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			SortingParams sortParam = new SortingParams();
			sortParam.alpha();
			if (limit > 0) {
				sortParam.limit(0, limit);
			}
			list = jedis.sort(key, sortParam);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis sortListByAlpha error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return list;
	}

	/**
	 * Commands are queued client-side inside MULTI/EXEC and sent on syncAndReturnAll, so all the
	 * SETs run as one transaction in a single round trip.
	 */
	public static void pipeSet(Map<String, String> map) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			Pipeline p = jedis.pipelined();
			p.multi();
			Iterator<String> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				p.set(key, map.get(key));
			}
			p.exec();
			p.syncAndReturnAll();
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis pipeSet error", e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static List<String> getList(String key) {
		List<String> list = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			// The range 0 to -1 covers the whole list; a missing key gives an empty list.
			list = jedis.lrange(key, 0, -1);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis getList error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return list;
	}

	public static void sadd(String key, String... strings) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.sadd(key, strings);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis sadd error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static void srem(String key, String... strings) {
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			jedis.srem(key, strings);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis srem error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
	}

	public static long slen(String key) {
		long length = 0;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			length = jedis.scard(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis slen error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return length;
	}

	/**
	 * false means either a non-empty set or a failed call; a missing key has SCARD 0 and counts as
	 * empty.
	 */
	public static boolean sempty(String key) {
		boolean empty = false;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			long l = jedis.scard(key);
			disconnect(jedis);
			// The count was already read before disconnect, so the comparison needs no connection.
			empty = l==0;
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis sempty error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return empty;
	}

	public static Set<String> smembers(String key) {
		Set<String> set = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			set = jedis.smembers(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis smembers error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return set;
	}

	public static Map<String, String> hgetall(String key) {
		Map<String, String> map = null;
		Jedis jedis = null;
		boolean borrowSucc = true;
		try {
			jedis = pool.getResource();
			map = jedis.hgetAll(key);
			disconnect(jedis);
		} catch (JedisException e) {
			borrowSucc = false;
			logger.error("jedis hgetall error,key="+key, e);
		} finally {
			closeJedis(jedis, borrowSucc);
		}
		return map;
	}

	/**
	 * The caller owns the returned connection and must hand it to closeJedis, or the pool loses a
	 * slot.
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

	/**
	 * With a null connection, as when getResource itself threw, nothing is closed; otherwise both
	 * branches end in Jedis.close.
	 */
	public static void closeJedis(Jedis jedis, boolean borrowSucc) {
		if (jedis != null) {
			if (!borrowSucc) {
				closeBrokenJedis(jedis);
			} else {
				closeJedis(jedis);
			}
		}
	}

	/**
	 * Expects a non-null connection; the helpers call it only after getResource has returned one.
	 */
	public static void disconnect(Jedis jedis) {
		jedis.disconnect();
	}

	/**
	 * Returns null for null input or on IOException, which includes NotSerializableException when
	 * obj or a field does not implement Serializable.
	 */
	public static byte[] serialize(Object obj) {
		ObjectOutputStream oos = null;
		ByteArrayOutputStream baos = null;
		byte[] bytes = null;
		if (obj == null)
			return null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// Closing the object stream first flushes its buffered data, so toByteArray below sees
			// the complete stream.
			oos.close();
			baos.close();
			bytes = baos.toByteArray();
		} catch (IOException e) {
			logger.error("Cant't serialize null" + e);
		} finally {
			try {
				oos.close();
				baos.close();
			} catch (IOException e) {
				logger.error("Unable to close" + e);
			}
		}
		return bytes;
	}

	/**
	 * Returns null for null input, for bytes that are not a valid serialization stream, or when a
	 * class named in the stream cannot be loaded.
	 */
	public static Object deserialize(byte[] bytes) {
		Object object = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		if (bytes != null) {
			try {
				bais = new ByteArrayInputStream(bytes);
				ois = new ObjectInputStream(bais);
				object = ois.readObject();
				ois.close();
				bais.close();
			} catch (IOException e) {
				logger.error("Caught IOException decoding  bytes of data", e);
			} catch (ClassNotFoundException e) {
				logger.error("Caught CNFE decoding  bytes of data", e);
			} finally {
				try {
					// the object stream is not created when the data header is invalid
					if (ois != null) {
						ois.close();
					}
					bais.close();
				} catch (IOException e) {
					logger.error("close deserialize error", e);
				}
			}
		}
		return object;
	}

}
