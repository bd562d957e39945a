package net.quatenex.socketserver.message.common;

/**
 * @Description 子类有子类的特别方法可实现
 */
public abstract class BaseJsonMessage extends AbstractMessage {

	/**
	 * 外部set命令，自动交互命令转发使用
	 * 
	 * @param command
	 */
	public abstract void setCommand(int command);
}
