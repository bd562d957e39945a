/*
 * Packs a JSON parameter string into a 4-byte big-endian byte count followed by its UTF-8 bytes,
 * and unpacks such a frame into this object, additionally extracting the receiver id from the
 * JSON. The byte count is computed once by the string constructor and reused by getBytes, while
 * valueOf overwrites the fields in place and returns this.
 */
package net.quatenex.socketserver.message.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JsonKeyConstants;

//公共json格式 同步 请求消息 
public class SocketTypeSyncRequestMessage extends BaseJsonMessage {
    /**
     * This default command code is reported by getCommand unless setCommand is called.
     */
    private int command = 196609;
    private int paramsJsonLen;
    private String paramsJson;

    /**
     * This field is populated only by valueOf from the receiver id key of the decoded JSON.
     */
    private String receiveId;

    public SocketTypeSyncRequestMessage() {
    }

    public SocketTypeSyncRequestMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            // The stored length is the encoded byte count, so for "{}" it is 2 and the frame
            // becomes 6 bytes.
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
        buffer.putInt(paramsJsonLen);
        // The string is encoded again here, and its length must equal the cached paramsJsonLen or
        // the put overflows the buffer.
        if (paramsJsonLen > 0) {
            buffer.put(CommonUtils.getBytes(paramsJson, "UTF-8"));
        }

        ((Buffer) buffer).flip();
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        ByteBuffer buffer;
        buffer = ByteBuffer.wrap(bytes);
        // Fewer than 4 input bytes make getInt throw, and a negative value is treated as an empty
        // body.
        paramsJsonLen = Math.max(0, buffer.getInt());
        if (paramsJsonLen > 0) {
            if (paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] temp = new byte[paramsJsonLen];
            buffer.get(temp);
            paramsJson = CommonUtils.newString(temp, "UTF-8");
            // The JSON is parsed only after its bytes are fully read, so a parse failure leaves
            // paramsJson already set to the new text.
            JSONObject jsObject = JSON.parseObject(paramsJson);
            receiveId = jsObject.getString(JsonKeyConstants.KEY_RECEIVER_ID);
        }
        // On a zero length, the earlier paramsJson and receiveId values remain.
        return this;
    }

    public String getParamsJson() {
        return paramsJson;
    }

    @Override
    public int getCommand() {
        return command;
    }

    @Override
    public void setCommand(int command) {
        this.command = command;
    }

    public String getReceiveId() {
        return receiveId;
    }

}
