package net.quatenex.weixinserver.entity;

/**
 * 系统和应用通知的汇总: the newest notice text and its time.
 */
public class SysAndAppNoticeBig {

	private String lastMsg;

	/**
	 * epoch milliseconds
	 */
	private long lastMsgTime;

	public String getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}

	public long getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(long lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}
}
