/*
 * The base of the wire messages and the home of two static helpers. A static block builds one
 * instance of each listed message type, asks it for getCommand and stores command to class in a
 * map. fromBytes looks up that map, creates a fresh instance and lets valueOf fill it.
 * splitBigMessage cuts a serialized message over the size limit into numbered pieces, and each
 * piece carries the original command, the total length and a digest of the whole body. Subclasses
 * supply getBytes, valueOf and getCommand.
 */
package net.quatenex.weixinserver.message.common;

import com.selmelia.base.wpcf.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.message.FileUploadMessage;
import net.quatenex.weixinserver.message.FriendRemarkNameModifyMessage;
import net.quatenex.weixinserver.message.FromClientDeleteFriendMessage;
import net.quatenex.weixinserver.message.FromClientMsgMessage;
import net.quatenex.weixinserver.message.FromQueryFriendMessage;
import net.quatenex.weixinserver.message.FromHandleFriendRequestMessage;
import net.quatenex.weixinserver.message.FromRequestFriendMessage;
import net.quatenex.weixinserver.message.FromWebChatMsg;
import net.quatenex.weixinserver.message.GroupCreateMessage;
import net.quatenex.weixinserver.message.GroupExitMessage;
import net.quatenex.weixinserver.message.GroupNameModifyMessage;
import net.quatenex.weixinserver.message.LoginReadyMessage;
import net.quatenex.weixinserver.message.OpenNoticeMessage;
import net.quatenex.weixinserver.message.ReadyMessage;
import net.quatenex.weixinserver.message.SysAndAppNewsMessage;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.ToClientGroupNameModifiedMessage;
import net.quatenex.weixinserver.message.ToClientMsgMessage;
import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.ToClientRequestHandledMessage;
import net.quatenex.weixinserver.message.ToRequestFriendMessage;
import net.quatenex.weixinserver.message.WebChatMsg;
import net.quatenex.weixinserver.message.httptype.CancelMessage;
import net.quatenex.weixinserver.message.httptype.ChatStatusMessage;
import net.quatenex.weixinserver.message.httptype.CircleInfoMessage;
import net.quatenex.weixinserver.message.httptype.CircleMsgDetialMessage;
import net.quatenex.weixinserver.message.httptype.CircleUnReadMessage;
import net.quatenex.weixinserver.message.httptype.FromClientMsgReaded;
import net.quatenex.weixinserver.message.httptype.FromQueryFriendVersionII;
import net.quatenex.weixinserver.message.httptype.GroupAtMessage;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.GroupDetailVersionII;
import net.quatenex.weixinserver.message.httptype.GroupMasterChange;
import net.quatenex.weixinserver.message.httptype.GroupReleasedMessage;
import net.quatenex.weixinserver.message.httptype.GroupUserNameModify;
import net.quatenex.weixinserver.message.httptype.PublicAttentedInfoMessage;
import net.quatenex.weixinserver.message.httptype.PublicMsgDetailsMessage;
import net.quatenex.weixinserver.message.httptype.PublicOnlineMsgMessage;
import net.quatenex.weixinserver.message.httptype.SocketCommandMessage;
import net.quatenex.weixinserver.message.httptype.SyncCPCMessage;
import net.quatenex.weixinserver.message.httptype.TimelyOpenNoticeMessage;
import net.quatenex.weixinserver.message.httptype.ToClientMsgStatusMessage;
import net.quatenex.weixinserver.message.httptype.ToClientTimelyNoticeMessage;
import net.quatenex.weixinserver.message.httptype.resp.CancelRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.ChatStatusRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleInfoRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleMsgDetialRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleUnReadRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.FromClientMsgReadedResp;
import net.quatenex.weixinserver.message.httptype.resp.FromQueryFriendVersionIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupAtRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupDetailVersionIIResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupMasterChangeResp;
import net.quatenex.weixinserver.message.httptype.resp.GroupReleasedRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupUserNameModifyResp;
import net.quatenex.weixinserver.message.httptype.resp.PublicAttentedInfoRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.PublicMsgDetailsRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.PublicOnlineMsgRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.TimelyOpenNoticeRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.ToClientMsgStatusRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.ToClientTimelyNoticeRespMessage;
import net.quatenex.weixinserver.message.resp.FileUploadRespMessage;
import net.quatenex.weixinserver.message.resp.FromClientDeleteFriendRespMessage;
import net.quatenex.weixinserver.message.resp.FromClientMsgRespMessage;
import net.quatenex.weixinserver.message.resp.FromClientQueryHistoryMsgRespMessage;
import net.quatenex.weixinserver.message.resp.FromHandleFriendRequestRespMessage;
import net.quatenex.weixinserver.message.resp.FromQueryFriendRespMessage;
import net.quatenex.weixinserver.message.resp.FromRequestFriendRespMessage;
import net.quatenex.weixinserver.message.resp.FromWebChatRespMsg;
import net.quatenex.weixinserver.message.resp.GroupCreateRespMessage;
import net.quatenex.weixinserver.message.resp.GroupDetailRespMessage;
import net.quatenex.weixinserver.message.resp.GroupExitRespMessage;
import net.quatenex.weixinserver.message.resp.GroupNameModifyRespMessage;
import net.quatenex.weixinserver.message.resp.SysAndAppNewsRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientBigBagMsgRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientMsgRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientNoticeRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientRequestHandledRespMessage;
import net.quatenex.weixinserver.message.resp.ToRequestFriendRespMessage;
import net.quatenex.weixinserver.message.resp.WebChatRespMsg;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息基类. Keeps the registry command => message class that fromBytes builds messages from.
 */
public abstract class AbstractMessage {

	/**
	 * Protected, so subclasses log through the same AbstractMessage logger.
	 */
	protected static final Logger log = LoggerFactory.getLogger(AbstractMessage.class);

	/**
	 * 拆分消息－每个消息最大值
	 */
	private static final int _MAX_PACKAGE_SIZE = 30000;

	/**
	 * Written only in the static block; class initialisation completes before fromBytes can run,
	 * and after that the map is only read.
	 */
	private static final Map<Integer, Class<? extends AbstractMessage>> messageClassMap = new HashMap<Integer, Class<? extends AbstractMessage>>();

	static {
		// These instances exist only so their getCommand and getClass can be read, and they are
		// dropped after the loop. Adding a message type means adding an instance here, otherwise
		// fromBytes rejects its command.
		AbstractMessage[] messages = { new SplitedMessage(), new ReadyMessage(), new LoginReadyMessage(),
				new FromClientMsgMessage(), new FromClientMsgRespMessage(), new ToClientMsgMessage(),
				new ToClientMsgRespMessage(), new ToClientBigBagMsgMessage(), new ToClientBigBagMsgRespMessage(),
				new FromClientQueryHistoryMsgRespMessage(), new FileUploadMessage(), new FileUploadRespMessage(),
				new FromRequestFriendMessage(), new FromRequestFriendRespMessage(), new ToRequestFriendMessage(),
				new ToRequestFriendRespMessage(), new FromHandleFriendRequestMessage(),
				new FromHandleFriendRequestRespMessage(), new ToClientRequestHandledMessage(),
				new ToClientRequestHandledRespMessage(), new FromClientDeleteFriendMessage(),
				new FromClientDeleteFriendRespMessage(), new FriendRemarkNameModifyMessage(),
				new SysAndAppNewsMessage(), new SysAndAppNewsRespMessage(), new GroupCreateMessage(),
				new GroupCreateRespMessage(), new GroupExitMessage(), new GroupExitRespMessage(),
				new GroupDetailRespMessage(), new GroupNameModifyMessage(), new GroupNameModifyRespMessage(),
				new ToClientGroupNameModifiedMessage(), new OpenNoticeMessage(), new ToClientNoticeMessage(),
				new ToClientNoticeRespMessage(), new WebChatMsg(), new WebChatRespMsg(), new FromWebChatMsg(),
				new FromWebChatRespMsg(), new FromClientMsgReaded(), new FromClientMsgReadedResp(),
				new ToClientMsgStatusMessage(), new ToClientMsgStatusRespMessage(), new GroupAtMessage(),
				new GroupAtRespMessage(), new CancelMessage(), new CancelRespMessage(), new ChatStatusMessage(),
				new ChatStatusRespMessage(), new GroupReleasedMessage(), new GroupReleasedRespMessage(),
				new GroupCreateVerisonII(), new GroupCreateVerisonIIResp(), new GroupDetailVersionII(),
				new GroupDetailVersionIIResp(), new GroupMasterChange(), new GroupMasterChangeResp(),
				new FromQueryFriendVersionII(), new FromQueryFriendVersionIIResp(), new GroupUserNameModify(),
				new GroupUserNameModifyResp(), new SocketCommandMessage(), new PublicAttentedInfoMessage(),
				new PublicAttentedInfoRespMessage(), new PublicMsgDetailsMessage(), new PublicMsgDetailsRespMessage(),
				new CircleUnReadMessage(), new CircleUnReadRespMessage(), new CircleMsgDetialMessage(),
				new CircleMsgDetialRespMessage(), new CircleInfoMessage(), new CircleInfoRespMessage(),
				new PublicOnlineMsgMessage(), new PublicOnlineMsgRespMessage(), new ToClientTimelyNoticeMessage(),
				new ToClientTimelyNoticeRespMessage(), new TimelyOpenNoticeMessage(), new TimelyOpenNoticeRespMessage(),
				new SyncCPCMessage(), new FromQueryFriendMessage(), new FromQueryFriendRespMessage() };
		// Building these instances runs each class's constructor once at class load; an exception
		// there makes initialisation of AbstractMessage itself fail.
		for (AbstractMessage message : messages) {
			// A later entry with the same command replaces an earlier one, so the last duplicate
			// in the array wins.
			messageClassMap.put(message.getCommand(), message.getClass());
		}
	}

	/**
	 * Each subclass also needs an accessible no-argument constructor of its own, because fromBytes
	 * builds instances through Class.newInstance.
	 */
	public AbstractMessage() {
	}

	/**
	 * 获得消息对象: a new message of the class registered for command, read from data; null for an
	 * unknown command or data that does not parse.
	 */
	public static AbstractMessage fromBytes(int command, byte[] data) {
		// Commands are looked up as boxed Integer keys, so any int maps to at most one class.
		Class<? extends AbstractMessage> clazz = messageClassMap.get(command);
		if (clazz == null) {
			// An unknown command is logged and answered with null instead of an exception, so
			// callers must check for null.
			log.error("received not used command:{}", command);
			return null;
		}
		try {
			// Creates a fresh instance on every call, so parsing one frame does not touch any
			// earlier message; the result is whatever valueOf returns.
			return clazz.newInstance().valueOf(data);
		} catch (Exception e) {
			// Any Exception, whether from instantiation or from valueOf reading past the end of
			// short data, is logged with its stack trace and becomes null.
			log.error("", e);
		}
		// Reached only after a caught exception.
		return null;
	}

	/**
	 * 拆包: a body over 30000 bytes becomes SplitedMessage pieces carrying the MD5 of the whole body;
	 * a smaller one is returned alone.
	 */
	public static AbstractMessage[] splitBigMessage(AbstractMessage msg) {
		// The message is serialized once, and that byte array serves both as the size test and as
		// the source of every piece.
		byte[] data = msg.getBytes();
		int dataLength = data.length;
		// The limit is inclusive: a 30000-byte body goes out as the original message, while a
		// 30001-byte body is split.
		if (dataLength <= _MAX_PACKAGE_SIZE) {
			return new AbstractMessage[] { msg };
		}
		// The digest covers the whole serialized body, and the same string is given to every
		// piece.
		String md5 = SecurityUtils.encodeByMD5(data);
		// Ceiling division: 65000 bytes gives (65000 + 29999) / 30000 = 3 pieces, and 30001 bytes
		// gives 2.
		int packetTotal = (dataLength + _MAX_PACKAGE_SIZE - 1) / _MAX_PACKAGE_SIZE;
		// Presized to the exact piece count.
		List<AbstractMessage> list = new ArrayList<AbstractMessage>(packetTotal);
		// i numbers the pieces from 0 while off advances by the limit; the loop ends once off
		// reaches the data length, so it runs packetTotal times.
		for (int i = 0, off = 0; off < dataLength; i++, off += _MAX_PACKAGE_SIZE) {
			// Every piece is full size except possibly the last; for 65000 bytes the sizes are
			// 30000, 30000 and 5000.
			byte[] splitData = new byte[Math.min(_MAX_PACKAGE_SIZE, dataLength - off)];
			System.arraycopy(data, off, splitData, 0, splitData.length);
			// Each piece records its index, the piece count, the full length, the original command
			// and the shared digest, alongside its own slice of the data.
			list.add(new SplitedMessage(i, packetTotal, dataLength, msg.getCommand(), md5, splitData));
		}
		// The pieces are returned in index order, the same order in which they were cut from the
		// data.
		return list.toArray(new AbstractMessage[list.size()]);
	}

	/**
	 * message转换byte数据
	 */
	public abstract byte[] getBytes();

	/**
	 * byte转message
	 */
	public abstract AbstractMessage valueOf(byte[] bytes);

	/**
	 * 消息命令号
	 */
	public abstract int getCommand();
}
