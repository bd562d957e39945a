/*
 * Lets a binary message be stored as offline text: the content is the Base64 of getBytes, and
 * restoring decodes it into valueOf on this instance. The class is the command code and the type
 * is 1.
 */
package net.quatenex.weixinserver.message.common.offline;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.base64.Base64Utils;

/**
 * 离线消息的文本消息适配器，离线消息是从二进制的消息体转换过来的，所以采用base64编码之后再存储
 *
 */
public abstract class TextOfflineMessageAdapter extends AbstractMessage
        implements OfflineMessage {

    @Override
    public int getMsgClass() {
        return getCommand();
    }

    @Override
    public String getContentFromMessage() {
        return Base64Utils.encode(this.getBytes());
    }

    @Override
    public void initMessageFromContent(String message) {
        this.valueOf(Base64Utils.decode(message));
    }

    @Override
    public int getMsgType() {
        return 1;
    }

}
