/*
 * Frames a JSON reply as a 4-byte big-endian length followed by its UTF-8 bytes, and parses such a
 * frame back. The constructor measures the byte length once into len, and getBytes builds the
 * frame from returnJson and len. valueOf overwrites both fields from a buffer. The static
 * commonGetBytes builds the same frame straight from a string, with no instance.
 */
package net.quatenex.weixinserver.message.common;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.util.CommonUtils;

/**
 * http 请求后服务端返回的 消息体
 *
 */
public abstract class HttpTypeResponse extends AbstractMessage {

    private String returnJson;
    /**
     * Length of returnJson in UTF-8 bytes, not in chars; it stays 0 when CommonUtils.isEmpty
     * reports the JSON empty, so only the length prefix is written.
     */
    private int len;

    public HttpTypeResponse() {
        super();
    }

    public HttpTypeResponse(String returnJson) {
        super();
        this.returnJson = returnJson;
        if (!CommonUtils.isEmpty(returnJson)) {
            len = CommonUtils.getBytes(returnJson, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // For {"a":1} len is 7, so the buffer is 11 bytes: the int 7, then the seven JSON bytes.
        ByteBuffer out = ByteBuffer.allocate(4 + len);

        out.putInt(len);
        if (len > 0) {
            out.put(CommonUtils.getBytes(returnJson, "UTF-8"));
        }

        ((Buffer) out).flip();
        // After the flip, remaining() is exactly 4 + len, so des holds the whole frame.
        byte[] des = new byte[out.remaining()];
        out.get(des);
        return des;
    }

    public static byte[] commonGetBytes(String returnJson) {
        ByteBuffer out;
        if (CommonUtils.isEmpty(returnJson)) {
            out = ByteBuffer.allocate(4);
            out.putInt(0);
        } else {
            byte[] ret = CommonUtils.getBytes(returnJson, "UTF-8");
            out = ByteBuffer.allocate(4 + ret.length);
            out.putInt(ret.length);
            out.put(ret);
        }
        ((Buffer) out).flip();
        byte[] dest = new byte[out.remaining()];
        out.get(dest);
        return dest;
    }

    @Override
    public AbstractMessage valueOf(byte[] buffer) {
        ByteBuffer inputBuffer = ByteBuffer.wrap(buffer);
        // A stated length larger than the bytes left throws before allocating; zero or a negative
        // length leaves returnJson unchanged.
        len = inputBuffer.getInt();
        if (len > 0) {
            if (len > inputBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] jsonBuffer = new byte[len];
            inputBuffer.get(jsonBuffer);
            returnJson = CommonUtils.newString(jsonBuffer, "UTF-8");
        }
        return this;
    }

    public String getReturnJson() {
        return returnJson;
    }

}
