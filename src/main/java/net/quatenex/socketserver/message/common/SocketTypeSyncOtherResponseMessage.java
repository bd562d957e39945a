/*
 * Serialises and parses a response frame made of a 4-byte big-endian byte count followed by that
 * many UTF-8 JSON bytes, with the JSON kept as an unparsed string. Encoding goes through the
 * string constructor plus getBytes, or through the static commonGetBytes without an instance, and
 * both produce identical bytes.
 */
package net.quatenex.socketserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.socketserver.util.CommonUtils;

//公共json格式响应消息 
public class SocketTypeSyncOtherResponseMessage extends BaseJsonMessage {
    /**
     * This default command code can be replaced through setCommand.
     */
    private int command = -2147287023;
    private int paramsJsonLen;
    private String paramsJson;

    public SocketTypeSyncOtherResponseMessage() {
    }

    public SocketTypeSyncOtherResponseMessage(String paramsJson) {
        this.paramsJson = paramsJson;
        if (!CommonUtils.isEmpty(paramsJson)) {
            this.paramsJsonLen = CommonUtils.getBytes(paramsJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // For an instance made with the no-arg constructor, the length is 0 and the result is just
        // four zero bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + paramsJsonLen);
        buffer.putInt(paramsJsonLen);
        if (paramsJsonLen > 0) {
            buffer.put(CommonUtils.getBytes(paramsJson, "UTF-8"));
        }
        ((Buffer) buffer).flip();
        // The flip resets position to 0 and sets the limit to the bytes written, so remaining() is
        // the full frame length.
        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    /**
     * The length prefix is taken from the freshly encoded array, so it always matches the body
     * that follows it.
     */
    public static byte[] commonGetBytes(String paramsJson) {
        ByteBuffer buffer;
        if (CommonUtils.isEmpty(paramsJson)) {
            buffer = ByteBuffer.allocate(4);
            buffer.putInt(0);
        } else {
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
        // A negative prefix becomes 0, so nothing is read and any earlier paramsJson survives.
        this.paramsJsonLen = Math.max(0, buffer.getInt());
        if (this.paramsJsonLen > 0) {
            // Input that declares more bytes than it carries is rejected here, and extra trailing
            // bytes are ignored.
            if (this.paramsJsonLen > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] data = new byte[this.paramsJsonLen];
            buffer.get(data);
            this.paramsJson = CommonUtils.newString(data, "UTF-8");
        }
        // The same instance is returned, so the call mutates it rather than creating a new
        // message.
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
