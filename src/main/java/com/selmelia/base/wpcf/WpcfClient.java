package com.selmelia.base.wpcf;

import com.selmelia.base.wpcf.codec.WpcfCodecFactory;
import com.selmelia.base.wpcf.codec.WpcfFrame;
import com.selmelia.base.wpcf.exception.EntryServerConnectionException;
import com.selmelia.base.wpcf.exception.EntryServerException;
import com.selmelia.base.wpcf.listener.DisconnectedListener;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.filter.executor.UnorderedThreadPoolExecutor;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A WPCF client: one connection to a WPCF server, logged in as loginName (with the token when one
 * is set, else with the password). The server is the one the entry servers name, or host:port when
 * no entry server is given. Frames with command < 0 from the server go to the handler's
 * messageResponsed, the others to receivedMessage; a heartbeat goes out whenever the client has
 * written nothing for heartbeatSeconds.
 */
public class WpcfClient {

	private static final Logger log = LoggerFactory.getLogger(WpcfClient.class);

	private static final String ATTR_REPLIES = "wpcf.replies";

	private final String app;
	private final String host;
	private final int port;
	private final String loginName;
	private final String password;
	private final WpcfClientHandler handler;
	private final int timeoutSeconds;
	private final String entryServers;
	private final NioSocketConnector connector;

	private String token;
	private byte[] extendedInformation = new byte[0];
	private DisconnectedListener disconnectedListener;

	private volatile IoSession session;
	private volatile boolean logined;
	private volatile boolean kickedOut;
	private volatile boolean destroyed;
	private volatile boolean networkAvailable = true;

	/**
	 * @param app
	 *            the application the client belongs to, as the server records it
	 * @param heartbeatSeconds
	 *            idle time after which a heartbeat is sent
	 * @param timeoutSeconds
	 *            longest wait to connect, for the entry server's answer and for the login answer
	 * @param entryServers
	 *            host:port of entry servers, comma separated; empty to connect to host:port
	 */
	public WpcfClient(String app, String host, int port, String loginName, String password,
			WpcfClientHandler handler, int heartbeatSeconds, int timeoutSeconds, String entryServers) {
		this.app = app;
		this.host = host;
		this.port = port;
		this.loginName = loginName;
		this.password = password;
		this.handler = handler;
		this.timeoutSeconds = timeoutSeconds;
		this.entryServers = entryServers;
		connector = new NioSocketConnector();
		connector.setConnectTimeoutMillis(timeoutSeconds * 1000L);
		connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WpcfCodecFactory()));
		connector.getFilterChain().addLast("kick", new IoFilterAdapter() {
			@Override
			public void messageReceived(NextFilter nextFilter, IoSession ioSession, Object message) throws Exception {
				// marked in the I/O thread, before the session's close reaches the listener
				if (((WpcfFrame) message).getCommand() == WpcfFrame.KICK) {
					kickedOut = true;
				}
				nextFilter.messageReceived(ioSession, message);
			}
		});
		// unordered: a handler may wait for a response that arrives on the same session
		connector.getFilterChain().addLast("executor", new ExecutorFilter(new UnorderedThreadPoolExecutor()));
		connector.getSessionConfig().setIdleTime(IdleStatus.WRITER_IDLE, heartbeatSeconds);
		connector.setHandler(new ClientIoHandler());
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExtendedInformation(byte[] extendedInformation) {
		this.extendedInformation = extendedInformation;
	}

	public void setDisconnectedListener(DisconnectedListener disconnectedListener) {
		this.disconnectedListener = disconnectedListener;
	}

	/**
	 * Connects and logs in: true when the server accepted the login, false when it refused it.
	 *
	 * @throws EntryServerConnectionException
	 *             no entry server could be reached
	 * @throws EntryServerException
	 *             the entry servers named no server
	 * @throws WpcfException
	 *             the server could not be reached or did not answer the login in time
	 */
	public synchronized boolean connect() throws WpcfException, EntryServerException, EntryServerConnectionException {
		if (destroyed) {
			throw new WpcfException("client destroyed");
		}
		InetSocketAddress address = findServer();
		closeSession();
		kickedOut = false;
		IoSession newSession = open(address);
		if (newSession == null) {
			throw new WpcfException("can not connect to " + address);
		}
		IoBuffer body = IoBuffer.allocate(64).setAutoExpand(true);
		WpcfCodecFactory.putString(body, app);
		WpcfCodecFactory.putString(body, password);
		WpcfCodecFactory.putString(body, token);
		body.putInt(extendedInformation.length);
		body.put(extendedInformation);
		byte[] answer = request(newSession, new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.LOGIN, loginName, null, bytes(body)));
		if (answer == null) {
			newSession.closeNow();
			throw new WpcfException("no login answer from " + address);
		}
		if (answer.length == 0 || answer[0] != 1) {
			log.info("login {} refused by {}", loginName, address);
			newSession.closeNow();
			return false;
		}
		session = newSession;
		logined = true;
		return true;
	}

	public boolean isLogined() {
		return logined;
	}

	public boolean isKickedOutByServer() {
		return kickedOut;
	}

	/**
	 * Closes the connection for good; the disconnected listener is not told.
	 */
	public void destroy() {
		destroyed = true;
		closeSession();
		connector.dispose();
	}

	/**
	 * The system's word on the network. While it is down the connection is dropped without telling
	 * the disconnected listener; when it comes back and the client is not logged in (nor kicked out,
	 * nor destroyed), the listener is told, so that it connects again.
	 */
	public void setSystemNetworkStatus(boolean available) {
		networkAvailable = available;
		if (!available) {
			closeSession();
		} else if (!logined && !kickedOut && !destroyed && disconnectedListener != null) {
			disconnectedListener.onDisconnected();
		}
	}

	/**
	 * Writes a frame to the server, addressed to toId (null: the server itself); null when not
	 * connected.
	 */
	public WriteFuture sendMessage(String messageId, int command, byte[] body, String toId) {
		IoSession current = session;
		if (current == null) {
			return null;
		}
		return current.write(new WpcfFrame(WpcfFrame.VERSION, command, toId, messageId, body));
	}

	private InetSocketAddress findServer() throws EntryServerException, EntryServerConnectionException {
		if (entryServers == null || entryServers.trim().length() == 0) {
			return new InetSocketAddress(host, port);
		}
		boolean reached = false;
		for (String entry : entryServers.split(",")) {
			String[] hostPort = entry.trim().split(":");
			IoSession entrySession = open(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])));
			if (entrySession == null) {
				continue;
			}
			reached = true;
			IoBuffer body = IoBuffer.allocate(32).setAutoExpand(true);
			WpcfCodecFactory.putString(body, app);
			byte[] answer = request(entrySession, new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.ENTRY, loginName, null, bytes(body)));
			entrySession.closeNow();
			String server = answer == null ? "" : WpcfCodecFactory.getString(IoBuffer.wrap(answer));
			int colon = server.lastIndexOf(':');
			if (colon > 0) {
				return new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1)));
			}
		}
		if (!reached) {
			throw new EntryServerConnectionException("no entry server reachable: " + entryServers);
		}
		throw new EntryServerException("no server named by " + entryServers);
	}

	private IoSession open(InetSocketAddress address) {
		ConnectFuture future = connector.connect(address);
		future.awaitUninterruptibly();
		if (!future.isConnected()) {
			log.info("can not connect to {}: {}", address, String.valueOf(future.getException()));
			return null;
		}
		IoSession newSession = future.getSession();
		newSession.setAttribute(ATTR_REPLIES, new ArrayBlockingQueue<byte[]>(1));
		return newSession;
	}

	/**
	 * Writes a login or entry frame and waits for its answer's body (null on time-out).
	 */
	@SuppressWarnings("unchecked")
	private byte[] request(IoSession target, WpcfFrame frame) {
		target.write(frame);
		try {
			return ((BlockingQueue<byte[]>) target.getAttribute(ATTR_REPLIES)).poll(timeoutSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	private void closeSession() {
		IoSession old = session;
		session = null;
		logined = false;
		if (old != null) {
			old.closeNow();
		}
	}

	private static byte[] bytes(IoBuffer buffer) {
		buffer.flip();
		byte[] data = new byte[buffer.remaining()];
		buffer.get(data);
		return data;
	}

	private class ClientIoHandler extends IoHandlerAdapter {

		@SuppressWarnings("unchecked")
		@Override
		public void messageReceived(IoSession ioSession, Object message) {
			WpcfFrame frame = (WpcfFrame) message;
			int command = frame.getCommand();
			if (command == WpcfFrame.LOGIN_RESP || command == WpcfFrame.ENTRY_RESP) {
				((BlockingQueue<byte[]>) ioSession.getAttribute(ATTR_REPLIES)).offer(frame.getBody());
			} else if (command == WpcfFrame.KICK) {
				handler.kickedOutByServer();
			} else if (command < 0) {
				handler.messageResponsed(frame.getLoginId(), frame.getMessageId(), command, frame.getBody());
			} else {
				handler.receivedMessage(ioSession, frame.getLoginId(), frame.getMessageId(), command, frame.getBody());
			}
		}

		@Override
		public void sessionIdle(IoSession ioSession, IdleStatus status) {
			if (ioSession == session) {
				ioSession.write(new WpcfFrame(WpcfFrame.VERSION, WpcfFrame.HEARTBEAT, loginName, null, null));
			}
		}

		@Override
		public void sessionClosed(IoSession ioSession) {
			if (ioSession != session) {
				// entry sessions, refused logins and connections closed on purpose
				return;
			}
			session = null;
			logined = false;
			if (!destroyed && networkAvailable && disconnectedListener != null) {
				disconnectedListener.onDisconnected();
			}
		}

		@Override
		public void exceptionCaught(IoSession ioSession, Throwable cause) {
			log.error("wpcf client session error, closing", cause);
			ioSession.closeNow();
		}
	}
}
