/*
 * Collects shared string constants for Redis: prefixes and a suffix meant to be joined with an
 * identifier, plus fixed key and field names.
 */
package net.quatenex.socketserver.util.constants;

/** Redis的key, 前缀
 */
public class SocketRedisConstants {
    /** 前缀, socket链接的id*/
    public static final String WEBSOCKET_CONNECT_ID_PRE = "ws_connect_id_";
    public static final String WPCF_USERNAME_MAP = "wpcfUsers";
    public static final String SOCKET_MESSAGE_STATE_PRE = "socket_message_";
    public static final String SERVER_USER_SNAPSHOT_SUFFIX = "-usersSet";
    public static final String FIELD_CLIENT_VERSION = "client_version";
}
