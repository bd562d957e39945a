/*
 * Tells the requesting side how a friend request was handled: the requester's id in a 32-byte
 * field followed by a 4-byte handle code, which valueOf reads back in the same order. The codes
 * can be compared against TYPE_AGREE and TYPE_REJUECT.
 */
package net.quatenex.weixinserver.message;

import com.selmelia.base.wpcf.util.StringUtils;

import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.offline.TextOfflineMessageAdapter;

/**
 * <pre>
 * 	朋友请求已经被处理之后通知客户端
 * </pre>
 *
 */
public class ToClientRequestHandledMessage extends TextOfflineMessageAdapter{
	public static final int TYPE_AGREE = 3; // 已经同意请求
	public static final int TYPE_REJUECT = 4; //已经拒绝请求
	// 请求用户id
	private String fromUserId;
	private int handleCode;

	public ToClientRequestHandledMessage() {
	}

	public ToClientRequestHandledMessage(String fromUserId, int handleCode) {
		super();
		this.fromUserId = fromUserId;
		this.handleCode = handleCode;
	}

	@Override
	public int getCommand() {
		return 16436;
	}

	@Override
	public byte[] getBytes() {
		// Fixed size of 32 bytes of user id plus the int code; flip sizes the array to whatever
		// was written.
		ByteBuffer buff = ByteBuffer.allocate(32 + 4);
		buff.put(StringUtils.getBytes(fromUserId, "UTF-8"));
		buff.putInt(handleCode);
		buff.flip();
		byte[] bytes = new byte[buff.remaining()];
		buff.get(bytes);
		return bytes;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer buff = ByteBuffer.wrap(bytes);
		byte[] id = new byte[32];
		buff.get(id);
		this.fromUserId = StringUtils.newString(id, "UTF-8");
		this.handleCode = buff.getInt();
		return this;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getHandleCode() {
		return handleCode;
	}

	public void setHandleCode(int handleCode) {
		this.handleCode = handleCode;
	}

}
