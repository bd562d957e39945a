/*
 * Same offline text storage for AbstractTypeMessage: the content is the Base64 of getBytes, and
 * restoring decodes it back through valueOf. Each constructor passes its command and body to the
 * superclass; the class is the command code and the type is 1.
 */
package net.quatenex.weixinserver.message.common.offline;

import net.quatenex.weixinserver.message.common.AbstractTypeMessage;
import net.quatenex.weixinserver.util.base64.Base64Utils;

/**
 * 离线消息的json消息适配器，离线消息是从二进制的消息体转换过来的，所以采用base64编码之后再存储
 *
 */
public abstract class TextOfflineTypeMessageAdapter extends
        AbstractTypeMessage implements OfflineMessage {

    public TextOfflineTypeMessageAdapter(int command, String body) {
        super(command, body);
    }

    public TextOfflineTypeMessageAdapter(int command) {
        super(command);
    }

    public TextOfflineTypeMessageAdapter() {

    }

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
        // The decoded bytes must match what getBytes produced, since valueOf parses them as a
        // whole message.
        this.valueOf(Base64Utils.decode(message));
    }

    @Override
    public int getMsgType() {
        return 1;
    }
}
