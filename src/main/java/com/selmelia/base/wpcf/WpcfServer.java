/*
 * Listens from construction on. The constructor reads the Redis host:port from WPCFPConfig, chains
 * the codec and then a thread-pool executor, and binds; if binding fails it releases the acceptor,
 * the executor and the pool, and throws. ServerIoHandler.messageReceived sends each frame on:
 * heartbeats are dropped, ENTRY gets this server's local address, LOGIN runs login, and a session
 * without a login id is closed when it sends anything else. login and logout keep loginSessions
 * and the Redis records in step, and a session's close, including an idle close, runs logout.
 */
package com.selmelia.base.wpcf;

import com.selmelia.base.wpcf.codec.WpcfCodecFactory;
import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.base.wpcf.config.WPCFPConfig;
import com.selmelia.base.wpcf.distributed.DistConcurrentHashMap;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * A WPCF server: listens on a port from construction on, logs clients in through its handler, keeps
 * one session per login id and hands the logged-in users' frames to the handler (responses, command
 * < 0, to messageResponsed; the rest to receivedMessage). Online users are kept in the Redis of
 * WPCFPConfig: hash wpcfUsers (login id => "app|server name") and set "app-usersSet".
 */
public class WpcfServer {

	private static final Logger log = LoggerFactory.getLogger(WpcfServer.class);

	/**
	 * Set only when a login is accepted; its presence is what marks a session as logged in.
	 */
	private static final String ATTR_LOGIN_ID = "wpcf.loginId";

	/**
	 * Kept so that logout can name the right users set.
	 */
	private static final String ATTR_APP = "wpcf.app";

	private final String serverName;

	private final WpcfServerHandler handler;

	private final boolean kickOutOnRelogin;

	private final NioSocketAcceptor acceptor;

	private final ExecutorFilter executorFilter;

	private final JedisPool jedisPool;

	/**
	 * Login id to its newest session; a re-login replaces the entry even when the old session is
	 * not kicked out.
	 */
	private final ConcurrentMap<String, IoSession> loginSessions = new ConcurrentHashMap<String, IoSession>();

	/**
	 * Named maps, created on first use by getDistMap.
	 */
	private final ConcurrentMap<String, DistConcurrentHashMap<?, ?>> distMaps = new ConcurrentHashMap<String, DistConcurrentHashMap<?, ?>>();

	/**
	 * @param serverName
	 *            this server's id in the online-user records and as sender of its frames
	 * @param threadCount
	 *            threads handling the received frames
	 * @param idleSeconds
	 *            a session that sends nothing for this long is closed
	 * @param kickOutOnRelogin
	 *            whether a second login of a login id closes the first one (after telling it)
	 */
	public WpcfServer(String serverName, int port, WpcfServerHandler handler, int threadCount, int idleSeconds,
			boolean kickOutOnRelogin) {
		this.serverName = serverName;
		this.handler = handler;
		this.kickOutOnRelogin = kickOutOnRelogin;
		// The setting must be host:port; the part after the colon is parsed as the port.
		String[] redisServer = WPCFPConfig.getInstance().getRedisServer().split(":");
		this.jedisPool = new JedisPool(new JedisPoolConfig(), redisServer[0], Integer.parseInt(redisServer[1]));
		this.executorFilter = new ExecutorFilter(threadCount);
		this.acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WpcfCodecFactory()));
		acceptor.getFilterChain().addLast("executor", executorFilter);
		// Only reads count toward idleness, so client heartbeats keep a session open; sessionIdle
		// closes a silent one.
		acceptor.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, idleSeconds);
		acceptor.setHandler(new ServerIoHandler());
		try {
			acceptor.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			acceptor.dispose(true);
			executorFilter.destroy();
			jedisPool.close();
			throw new IllegalStateException("WpcfServer can not listen on port " + port, e);
		}
		log.info("WpcfServer {} listening on port {}", serverName, port);
	}

	/**
	 * Writes a frame to the logged-in user; null when the user has no session here.
	 */
	public WriteFuture sendMessage(String toLoginId, String messageId, int command, byte[] body) {
		// A null id and an id with no session here both give null.
		IoSession session = toLoginId == null ? null : loginSessions.get(toLoginId);
		if (session == null) {
			log.debug("sendMessage: {} is not online", toLoginId);
			return null;
		}
		return session.write(new WpcfFrame(WpcfFrame.VERSION, command, serverName, messageId, body));
	}

	/**
	 * The map of this name, made on first use.
	 */
	@SuppressWarnings("unchecked")
	public <K, V> DistConcurrentHashMap<K, V> getDistMap(String name) {
		// When two threads race, putIfAbsent keeps the first map stored and both return that one.
		// The cast is unchecked, so every caller using one name gets the same object, whatever K
		// and V it asks for.
		DistConcurrentHashMap<?, ?> map = distMaps.get(name);
		if (map == null) {
			map = new DistConcurrentHashMap<K, V>();
			DistConcurrentHashMap<?, ?> old = distMaps.putIfAbsent(name, map);
			if (old != null) {
				map = old;
			}
		}
		return (DistConcurrentHashMap<K, V>) map;
	}

	/**
	 * Stops listening and closes every session; the users logged in here are taken offline.
	 */
	public void close() {
		// Unbinding first stops new sessions. logout clears Redis and tells the handler for each
		// user. When dispose then closes the sessions, sessionClosed calls logout again, but
		// remove(loginId, session) fails, so nothing runs twice.
		acceptor.unbind();
		for (Map.Entry<String, IoSession> entry : loginSessions.entrySet()) {
			logout(entry.getValue(), entry.getKey());
		}
		acceptor.dispose(true);
		executorFilter.destroy();
		jedisPool.close();
	}

	private void login(IoSession session, WpcfFrame frame) {
		String loginId = frame.getLoginId();
		// The body order matches WpcfClient.connect: app, password and token strings, then an int
		// length and that many extension bytes.
		IoBuffer in = IoBuffer.wrap(frame.getBody());
		String app = WpcfCodecFactory.getString(in);
		String password = WpcfCodecFactory.getString(in);
		String token = WpcfCodecFactory.getString(in);
		byte[] ext = new byte[in.getInt()];
		in.get(ext);

		boolean accepted;
		// A non-empty token decides on its own and the password is not checked; otherwise the
		// password must equal the handler's value, and a null from the handler refuses the login.
		if (token.length() > 0) {
			accepted = handler.verifyToken(loginId, token, ext);
		} else {
			accepted = password.equals(handler.getUserPassword(loginId, ext));
		}
		log.debug("login {} app={} accepted={}", loginId, app, accepted);
		if (!accepted) {
			// Any answer whose first byte is not 1 is a refusal for WpcfClient. closeOnFlush lets
			// the answer reach the client before the close, and with no login id set the close
			// does not run logout.
			session.write(new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.LOGIN_RESP, serverName, frame.getMessageId(),
					new byte[] { 0 }));
			session.closeOnFlush();
			return;
		}

		// The attributes are set before the map entry, so a close of this session from here on
		// finds its login id and runs logout.
		session.setAttribute(ATTR_LOGIN_ID, loginId);
		session.setAttribute(ATTR_APP, app);
		// After the old session is replaced, its later close fails logout's remove(loginId, old),
		// so the new login's Redis records survive.
		IoSession old = loginSessions.put(loginId, session);
		if (old != null && old != session && kickOutOnRelogin) {
			// KICK is written before the close on flush, so the client sees it first; WpcfClient
			// sets its kickedOut flag from it.
			old.write(new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.KICK, serverName, null, null));
			old.closeOnFlush();
		}
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hset("wpcfUsers", loginId, app + "|" + serverName);
			jedis.sadd(app + "-usersSet", loginId);
		} catch (Exception e) {
			log.error("login: online user not recorded in redis, loginId=" + loginId, e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		// Success is sent only after the Redis records are written.
		session.write(new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.LOGIN_RESP, serverName, frame.getMessageId(),
				new byte[] { 1 }));
	}

	private void logout(IoSession session, String loginId) {
		// Removes the entry only while it still maps to this session.
		if (!loginSessions.remove(loginId, session)) {
			// a newer session of the same login id has taken over
			return;
		}
		Jedis jedis = null;
		try {
			jedis = jedisPool.getResource();
			jedis.hdel("wpcfUsers", loginId);
			jedis.srem(session.getAttribute(ATTR_APP) + "-usersSet", loginId);
		} catch (Exception e) {
			log.error("logout: online user not removed from redis, loginId=" + loginId, e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		// The handler hears of a close only for the session that was current for the login id.
		handler.onUserSessionClosed(loginId);
	}

	private class ServerIoHandler extends IoHandlerAdapter {

		@Override
		public void messageReceived(IoSession session, Object message) {
			WpcfFrame frame = (WpcfFrame) message;
			int command = frame.getCommand();
			// Null until this session's login is accepted.
			String loginId = (String) session.getAttribute(ATTR_LOGIN_ID);
			if (command == WpcfFrame.HEARTBEAT) {
				return;
			}
			// ENTRY is answered without a login: the body is one string, host:port of the local
			// address this client reached. WpcfClient.findServer splits it at the last colon.
			if (command == WpcfFrame.ENTRY) {
				InetSocketAddress local = (InetSocketAddress) session.getLocalAddress();
				IoBuffer out = IoBuffer.allocate(64).setAutoExpand(true);
				WpcfCodecFactory.putString(out, local.getAddress().getHostAddress() + ":" + local.getPort());
				out.flip();
				byte[] body = new byte[out.remaining()];
				out.get(body);
				session.write(new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.ENTRY_RESP, serverName, null, body));
			} else if (command == WpcfFrame.LOGIN) {
				login(session, frame);
			} else if (loginId == null) {
				log.warn("frame {} before login from {}, closing", command, session.getRemoteAddress());
				session.closeNow();
			} else if (command < 0) {
				handler.messageResponsed(loginId, frame.getMessageId(), command, frame.getBody(), frame.getVersion());
			} else {
				handler.receivedMessage(session, loginId, frame.getMessageId(), command, frame.getBody(),
						frame.getVersion());
			}
		}

		@Override
		public void sessionIdle(IoSession session, IdleStatus status) {
			// Only READER_IDLE is configured, so this is a session that has sent nothing for
			// idleSeconds.
			session.closeNow();
		}

		@Override
		public void sessionClosed(IoSession session) {
			// Entry sessions and refused logins have no login id, so they skip logout.
			String loginId = (String) session.getAttribute(ATTR_LOGIN_ID);
			if (loginId != null) {
				logout(session, loginId);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			// The close leads to sessionClosed, which runs logout for a logged-in session.
			log.error("session " + session.getRemoteAddress() + " error, closing", cause);
			session.closeNow();
		}
	}
}
