package net.quatenex.wpjyt.remote;

/**
 * @Title: ContentRemoteService.java
 * @Description: 统一消息的远程服务: the socket server hands the JSON of what clients send to the backend here
 */
public interface ContentRemoteService {

	/**
	 * Answers an http-type request: the backend's JSON for command and params.
	 */
	String getJsonString(String loginId, int command, String paramsJson);

	/**
	 * Answers a socket-type request: JSON with success, message and, when asked for, receivers[].
	 */
	String getJsonStringWithReceivers(String loginId, int command, String paramsJson, boolean needPersistent,
			boolean needReceivers);

	/**
	 * Hands a message to the backend (login ready, responses, 0x3FFFF: a message that could not be delivered).
	 */
	String dealAndGetJsonString(String loginId, int command, String paramsJson);
}
