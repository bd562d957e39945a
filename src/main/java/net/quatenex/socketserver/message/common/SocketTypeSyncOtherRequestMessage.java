/*
 * Encodes a JSON parameter string as a 4-byte big-endian byte count plus its UTF-8 bytes, and
 * decodes such a frame back into this instance, taking the receiver id from the parsed JSON. Only
 * valueOf fills receiveId, while the string constructor only records the text and its byte length
 * for getBytes.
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
public class SocketTypeSyncOtherRequestMessage extends BaseJsonMessage {
    /**
     * This is the default command code, and setCommand can overwrite it per instance.
     */
    private int command = 196625;
    private int paramsJsonLen;
    private String paramsJson;

    /**
     * This stays null on instances built from a string, because the constructor never parses the
     * JSON.
     */
    private String receiveId;

    public SocketTypeSyncOtherRequestMessage() {
    }

    public SocketTypeSyncOtherRequestMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // The capacity relies on paramsJsonLen matching the encoded length of paramsJson, which
        // the constructor guarantees.
        ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
        buffer.putInt(paramsJsonLen);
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
        paramsJsonLen = Math.max(0, buffer.getInt());
        if (paramsJsonLen > 0) {
            // The check comes before the copy, so a truncated body throws without allocating the
            // temporary array.
            if (paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] temp = new byte[paramsJsonLen];
            buffer.get(temp);
            paramsJson = CommonUtils.newString(temp, "UTF-8");
            // Text that fastjson cannot parse as an object makes this call throw after paramsJson
            // has already been replaced.
            JSONObject jsObject = JSON.parseObject(paramsJson);
            receiveId = jsObject.getString(JsonKeyConstants.KEY_RECEIVER_ID);
        }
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
