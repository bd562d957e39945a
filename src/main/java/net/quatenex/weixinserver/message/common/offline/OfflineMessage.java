package net.quatenex.weixinserver.message.common.offline;

/**
 * 离线消息: a message that is stored as text until its receiver comes online.
 */
public interface OfflineMessage {

	/**
	 * The class of the stored message (the command it is rebuilt with).
	 */
	int getMsgClass();

	String getContentFromMessage();

	void initMessageFromContent(String content);

	int getMsgType();
}
