/*
 * Writes and reads the response frame, which is a 4-byte big-endian byte count followed by the
 * UTF-8 bytes of a JSON string that is stored without parsing. The static commonGetBytes encodes a
 * string directly and matches what the string constructor followed by getBytes yields, while
 * valueOf fills this instance from received bytes.
 */
package net.quatenex.socketserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

//公共json格式响应消息 
public class SocketTypeSyncResponseMessage extends BaseJsonMessage {
    /**
     * This default command code is returned by getCommand until setCommand changes it.
     */
    private int command = -2147287039;
    private int paramsJsonLen;
    private String paramsJson;

    public SocketTypeSyncResponseMessage() {
    }

    public SocketTypeSyncResponseMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // For an instance from the no-arg constructor, paramsJsonLen is 0, so the frame is only
        // four zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
        buffer.putInt(paramsJsonLen);
        if (paramsJsonLen > 0) {
            buffer.put(CommonUtils.getBytes(paramsJson, "UTF-8"));
        }
        ((Buffer) buffer).flip();
        // After the flip, remaining() equals the bytes written, so the full buffer is copied into
        // the result.
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    /**
     * Each call builds a new frame; "{}" gives 00 00 00 02 followed by two bytes.
     */
    public static byte[] commonGetBytes(String paramsJson) {
        ByteBuffer buffer;
        if (CommonUtils.isEmpty(paramsJson)) {
            buffer = ByteBuffer.allocate(4);
            buffer.putInt(0);
        } else {
            byte[] pjson = CommonUtils.getBytes(paramsJson, "UTF-8");
            buffer = ByteBuffer.allocate(4 + pjson.length);
            // The prefix comes from the array just encoded, so the count and the body cannot
            // disagree.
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
        // The count is clamped at 0, so a negative prefix reads nothing and keeps the previous
        // paramsJson.
        this.paramsJsonLen = Math.max(0, buffer.getInt());
        if (this.paramsJsonLen > 0) {
            if (this.paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] data = new byte[this.paramsJsonLen];
            buffer.get(data);
            this.paramsJson = CommonUtils.newString(data, "UTF-8");
        }
        // This instance is returned after mutation, and any bytes past the declared length are
        // ignored.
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
