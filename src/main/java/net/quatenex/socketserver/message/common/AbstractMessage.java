/*
 * Base of every wire message and its codec registry: each subclass encodes itself with getBytes,
 * fills itself with valueOf and reports its command number. fromBytes maps a received command to a
 * registered prototype, builds a fresh instance of its class and decodes into it, routing
 * unregistered commands through autoFindCommand. splitBigMessage cuts a serialized message over
 * 30000 bytes into SplitedMessage chunks sharing a key and a total count.
 */
package net.quatenex.socketserver.message.common;

import com.selmelia.base.wpcf.util.SecurityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.socketserver.message.LoginReadyMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 消息基类
 */
public abstract class AbstractMessage {

	public static final String ISO8859_1 = "iso8859-1";

	public static final String UTF8 = "UTF-8";

	protected static final Logger logger = LoggerFactory.getLogger(AbstractMessage.class);

	private static final int _BUFFER_SIZE = 1024 * 30;

	/**
	 * min(30720, 30000), so each chunk holds at most 30000 bytes.
	 */
	private static final int _MAX_PACKAGE_SIZE = Math.min(_BUFFER_SIZE, 30000);// 拆分消息－每个消息最大值

	/**
	 * Filled once in the static block; fromBytes reads only the classes of these instances and
	 * does not decode into them.
	 */
	public static final Map<Integer, AbstractMessage> messageInstancesMap;

	static {
		messageInstancesMap = new HashMap<>();
		messageInstancesMap.put(5121, new LoginReadyMessage());
		messageInstancesMap.put(65537, new HttpTypeRequestMessage());
		messageInstancesMap.put(-2147418111, new HttpTypeResponseMessage());
		messageInstancesMap.put(131073, new SocketTypeRequestMessage());
		messageInstancesMap.put(-2147352575, new SocketTypeResponseMessage());
		messageInstancesMap.put(135169, new SocketTypeReadyRequestMessage());
		messageInstancesMap.put(-2147348479, new SocketTypeReadyResponseMessage());
		messageInstancesMap.put(196609, new SocketTypeSyncRequestMessage());
		messageInstancesMap.put(-2147287039, new SocketTypeSyncResponseMessage());
		messageInstancesMap.put(196625, new SocketTypeSyncOtherRequestMessage());
		messageInstancesMap.put(-2147287023, new SocketTypeSyncOtherResponseMessage());
		messageInstancesMap.put(20480, new SplitedMessage());
	}

	/**
	 * 获得消息对象
	 * 
	 * @param command
	 * @param data
	 * @return
	 */
	public static AbstractMessage fromBytes(int command, byte[] data) {
		try {
			AbstractMessage message = messageInstancesMap.get(command);
			boolean autoFound = false;
			// Example: 65538 is not registered, autoFindCommand maps it to 65537, and the request
			// class is used with command 65538 kept.
			if (message == null) {
				int newCommand = autoFindCommand(command);
				logger.debug("received not used command:{} start autoFindCommand:{}", command, newCommand);
				message = messageInstancesMap.get(newCommand);
				if (message == null) {
					logger.error("received not used command:{}", command);
					return null;
				} else {
					autoFound = true;
				}
			}
			Class<? extends AbstractMessage> clazz = message.getClass();
			AbstractMessage cmd = clazz.newInstance();
			// The fallback class is cast to BaseJsonMessage so the new instance reports the
			// command actually received rather than the base one.
			if (autoFound) {
				/*
				 * 自动识别按新规则转发: the new instance keeps the command it was received with
				 */
				((BaseJsonMessage) cmd).setCommand(command);
			}

			// Decoding failures such as BufferUnderflowException or a null array are caught below,
			// logged, and turned into a null return.
			return cmd.valueOf(data);
		} catch (Exception e) {
			logger.error("", e);
		}
		return null;
	}

	/**
	 * 拆包
	 * 
	 * @param msg
	 * @return
	 */
	public static AbstractMessage[] splitBigMessage(AbstractMessage msg) {
		byte[] data = msg.getBytes();
		int dataLength = data.length;
		if (dataLength <= _MAX_PACKAGE_SIZE) {
			return new AbstractMessage[] { msg };
		}
		// SecurityUtils.encodeByMD5 over the whole payload gives a key stored in every chunk.
		String cKey = SecurityUtils.encodeByMD5(data);

		int off = 0;
		int len = _MAX_PACKAGE_SIZE;

		// Example: 70000 bytes gives 70000/30000 = 2.33, rounded up to 3 chunks.
		int packetTotal = (int) Math.ceil((float) dataLength / len);

		List<SplitedMessage> list = new ArrayList<SplitedMessage>();
		// off jumps to the previous end and len grows by 30000, so 70000 bytes yield ranges
		// 0-30000, 30000-60000 and 60000-70000, each tagged with its index, the total, the full
		// length, the original command and the key.
		for (int i = 0; off < dataLength; i++, off = len, len += _MAX_PACKAGE_SIZE) {
			byte[] splitData = new byte[Math.min(len, dataLength) - off];
			System.arraycopy(data, off, splitData, 0, splitData.length);
			list.add(new SplitedMessage(i, packetTotal, data.length, msg.getCommand(), cKey, splitData));
		}
		return list.toArray(new SplitedMessage[list.size()]);
	}

	/**
	 * 旧命令气转发新命令，无法识别时返回0
	 * 
	 * @param command
	 * @return
	 */
	private static int autoFindCommand(int command) {
		// Kept for commands in none of the ranges below, that is strictly between -2147352575 and
		// -2147287041.
		int newCommand = -2147352575;
		if (command > 65537 && command < 131071) {
			newCommand = 65537;
		} else if (command > -2147418111 && command < -2147352577) {
			newCommand = -2147418111;
		} else if (command > 131073 && command < 196607) {
			newCommand = 131073;
		} else if (command <= -2147352575 || command >= -2147287041) {
			newCommand = 0;
		}
		return newCommand;
	}

	/**
	 * message转换byte数据
	 *
	 * @return
	 */
	public abstract byte[] getBytes();

	/**
	 * byte转message
	 *
	 * @param bytes
	 * @return
	 */
	public abstract AbstractMessage valueOf(byte[] bytes);

	/**
	 * 消息命令号
	 */
	public abstract int getCommand();

}
