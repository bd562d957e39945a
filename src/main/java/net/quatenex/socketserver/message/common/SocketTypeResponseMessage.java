/*
 * Builds and reads the response frame, which is a 4-byte big-endian byte count followed by that
 * many UTF-8 bytes of JSON, kept as a raw string with no field pulled out of it. Callers can frame
 * a string through an instance, using the string constructor and then getBytes, or through the
 * static commonGetBytes, which returns the same bytes without creating an object.
 */
package net.quatenex.socketserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

//公共json格式响应消息 
public class SocketTypeResponseMessage extends BaseJsonMessage {
    /**
     * This default command code is what getCommand returns until setCommand replaces it.
     */
    private int command = -2147352575;
    private int paramsJsonLen;
    private String paramsJson;

    public SocketTypeResponseMessage() {
    }

    public SocketTypeResponseMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // The buffer is sized exactly, so after the flip remaining() equals the capacity and the
        // whole buffer is copied out.
        ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
        buffer.putInt(paramsJsonLen);
        if (paramsJsonLen > 0) {
            buffer.put(CommonUtils.getBytes(paramsJson, "UTF-8"));
        }

        ((Buffer) buffer).flip();
        // Without the flip above, position would sit at the end, remaining() would be 0, and an
        // empty array would be returned.
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    public static byte[] commonGetBytes(String paramsJson) {
        ByteBuffer buffer;
        // When isEmpty is true, the frame is only the zero count and is 4 bytes long.
        if (CommonUtils.isEmpty(paramsJson)) {
            buffer = ByteBuffer.allocate(4);
            buffer.putInt(0);
        } else {
            // The string is encoded once and the array serves for both the count and the body,
            // whereas getBytes relies on the count the constructor cached.
            byte[] pjson = CommonUtils.getBytes(paramsJson, "UTF-8");
            buffer = ByteBuffer.allocate(4 + pjson.length);
            buffer.putInt(pjson.length);
            buffer.put(pjson);
        }

        ((Buffer) buffer).flip();
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // A negative count collapses to 0, which leaves paramsJson unchanged.
        this.paramsJsonLen = Math.max(0, buffer.getInt());
        if (this.paramsJsonLen > 0) {
            if (this.paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] data = new byte[this.paramsJsonLen];
            buffer.get(data);
            this.paramsJson = CommonUtils.newString(data, "UTF-8");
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

}
