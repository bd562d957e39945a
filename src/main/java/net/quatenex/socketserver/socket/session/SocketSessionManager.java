/*
 * An eagerly created singleton that owns one concurrent map from login id strings to session
 * strings. Callers get the live map itself and read or change it directly, so entries are shared
 * across threads.
 */
package net.quatenex.socketserver.socket.session;

import java.util.concurrent.ConcurrentHashMap;

public class SocketSessionManager {

	private static final SocketSessionManager instance = new SocketSessionManager();
	private final ConcurrentHashMap<String, String> loginId2SessionMap;

	private SocketSessionManager() {
		loginId2SessionMap = new ConcurrentHashMap<String, String>();
	}

	public static SocketSessionManager getInstance() {
		return instance;
	}

	public ConcurrentHashMap<String, String> getLoginId2SessionMap() {
		return loginId2SessionMap;
	}

}
