/*
 * Holds a single shared string constant that names a cache key.
 */
package net.quatenex.socketserver.util.constants;

/** 缓存的key集合
 */
public class CacheKeyConstants {
    public static final String KEY_SOCKET_MESSAGE_MAP = "key.socket.message.map";
}
