/*
 * Bundles a count of unsent group messages with a serializable list of those messages.
 */
package net.quatenex.weixinserver.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.entity.MpGroupMessage;

public class MpGroupMsgUnsendBag implements Serializable {

	private static final long serialVersionUID = 5010039081171382626L;

	/**
	 * 未发送消息总数
	 */
	private int sum;
	
	/**
	 * Starts empty so the no-arg constructor never gives null, but the two-arg constructor and
	 * setter store whatever reference is passed, null included, and sum is never recomputed from
	 * the list's size.
	 */
	private List<MpGroupMessage> msgs = new ArrayList<MpGroupMessage>();

	public MpGroupMsgUnsendBag() {
	}
	
	public MpGroupMsgUnsendBag(int sum, List<MpGroupMessage> msgs) {
		this.sum = sum;
		this.msgs = msgs;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public List<MpGroupMessage> getMsgs() {
		return msgs;
	}

	public void setMsgs(List<MpGroupMessage> msgs) {
		this.msgs = msgs;
	}
	
}
