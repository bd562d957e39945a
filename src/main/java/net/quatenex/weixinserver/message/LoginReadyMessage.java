/*
 * Carries one optional UTF-8 string as a 4-byte big-endian length followed by its bytes; getBytes
 * writes that layout and valueOf reads the same layout back into the fields.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 客户端云办公表示已经登陆至微信服务器成功，提请转发离线消息<br>
 * 
 */
public class LoginReadyMessage extends AbstractMessage {

    /**
     * Byte count of params in UTF-8, kept in step by the constructor and setParams; assigning
     * either public field directly lets the two drift apart.
     */
    public int len;
    public String params;

    public LoginReadyMessage() {
    }

    public LoginReadyMessage(String params) {
        this.params = params;
        if (!CommonUtils.isEmpty(params)) {
            this.len = CommonUtils.getBytes(params, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // For params "abc", len is 3 and the result is 7 bytes: the length 3, then the three
        // characters.
        ByteBuffer buffer = ByteBuffer.allocate(4 + len);

        buffer.putInt(len);
        if (len > 0) {
            buffer.put(CommonUtils.getBytes(params, "UTF-8"));
        }

        buffer.flip();

        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return this;
        }

        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        // A negative length is treated as 0, and a length larger than what is left throws before
        // any bytes are copied.
        len = Math.max(0, buffer.getInt());
        if (len > 0) {
            if (len > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bst = new byte[len];
            buffer.get(bst);
            params = CommonUtils.newString(bst, "UTF-8");
        }

        return this;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
        this.len = CommonUtils.isEmpty(params) ? 0 : CommonUtils.getBytes(params, "UTF-8").length;
    }

    @Override
    public int getCommand() {
        return 5121;
    }

}
