/*
 * Empty-bodied signal message: getBytes yields zero bytes, valueOf ignores its input, and only the
 * command code tells it apart.
 */
package net.quatenex.weixinserver.message;

import net.quatenex.weixinserver.message.common.AbstractMessage;

/**
 * 客户端表示已经登陆至微信服务器成功，提请转发离线消息<br>
 */
public class ReadyMessage extends AbstractMessage {

    public ReadyMessage() {
    }

    @Override
    public byte[] getBytes() {
        return new byte[0];
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        return this;
    }

    @Override
    public int getCommand() {
        return 5120;
    }

}
