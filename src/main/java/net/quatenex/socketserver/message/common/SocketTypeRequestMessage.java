/*
 * Converts a JSON parameter string to and from a frame that holds a 4-byte big-endian byte count
 * followed by the string's UTF-8 bytes, and on decoding also reads the receiver id out of the
 * JSON. The string constructor fixes the count that getBytes later allocates from, while valueOf
 * fills an existing instance in place and returns it.
 */
package net.quatenex.socketserver.message.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JsonKeyConstants;

//公共json格式请求消息 
public class SocketTypeRequestMessage extends BaseJsonMessage {
    private int command = 131073;
    /**
     * Counts the bytes of the encoded JSON, not its characters, and stays 0 after the no-arg
     * constructor.
     */
    private int paramsJsonLen;
    private String paramsJson;

    private String receiveId;

    public SocketTypeRequestMessage() {
    }

    public SocketTypeRequestMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            // For "{}" this is 2, so getBytes later produces 00 00 00 02 followed by the two brace
            // bytes, 6 bytes in all.
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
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
        // A negative prefix is treated as an empty body, and input shorter than 4 bytes makes
        // getInt throw BufferUnderflowException.
        paramsJsonLen = Math.max(0, buffer.getInt());
        if (paramsJsonLen > 0) {
            // Any bytes past the declared length are ignored.
            if (paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] temp = new byte[paramsJsonLen];
            buffer.get(temp);
            paramsJson = CommonUtils.newString(temp, "UTF-8");
            JSONObject jsObject = JSON.parseObject(paramsJson);
            receiveId = jsObject.getString(JsonKeyConstants.KEY_RECEIVER_ID);
        }
        // When the length is zero, paramsJson and receiveId keep whatever this instance held
        // before.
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
