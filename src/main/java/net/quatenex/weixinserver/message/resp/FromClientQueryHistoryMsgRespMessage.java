/*
 * Delegates its byte format entirely to a wrapped ToClientBigBagMsgMessage: getBytes returns that
 * message's bytes unchanged, and valueOf decodes the input into a new instance of it. The wrapper
 * adds only its own command code.
 */
package net.quatenex.weixinserver.message.resp;

import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 客户端获取历史消息回应
 */
public class FromClientQueryHistoryMsgRespMessage extends AbstractMessage {

    private ToClientBigBagMsgMessage toClientBigBagMsgMessage;
    
    public FromClientQueryHistoryMsgRespMessage(){}
    public FromClientQueryHistoryMsgRespMessage(ToClientBigBagMsgMessage toClientBigBagMsgMessage){
        this.toClientBigBagMsgMessage = toClientBigBagMsgMessage;
    }

    @Override
    public byte[] getBytes() {
        // With the no-argument constructor and no setter call, the wrapped message is null and
        // this throws NullPointerException.
        return toClientBigBagMsgMessage.getBytes();
    }

    @Override
    public AbstractMessage valueOf(byte[] in) {
        // The cast requires ToClientBigBagMsgMessage.valueOf to return an instance of its own
        // class; otherwise it throws ClassCastException.
        toClientBigBagMsgMessage = (ToClientBigBagMsgMessage) new ToClientBigBagMsgMessage().valueOf(in);
        return this;
    }

    public ToClientBigBagMsgMessage getToClientBigBagMsgMessage() {
        return toClientBigBagMsgMessage;
    }

    public void setToClientBigBagMsgMessage(ToClientBigBagMsgMessage toClientBigBagMsgMessage) {
        this.toClientBigBagMsgMessage = toClientBigBagMsgMessage;
    }
    @Override
    public int getCommand() {
        return -2147479280;
    }
}
