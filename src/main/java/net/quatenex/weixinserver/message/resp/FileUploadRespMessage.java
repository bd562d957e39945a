/*
 * Encodes and decodes an upload reply as two length-prefixed UTF-8 strings: a 4-byte length and
 * the bytes of url, then the same for picsTip. The two-argument constructor precomputes both byte
 * counts, and getBytes sizes its buffer from them, so the stored lengths must equal the UTF-8 byte
 * counts of the strings. The setters for url and picsTip do not touch the lengths. valueOf fills
 * all four fields in place from the input and returns this same instance.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class FileUploadRespMessage extends AbstractMessage {

    private String url;
    private int urlLength;
    private String picsTip;
    private int picsTipLength;
    
    public FileUploadRespMessage() {
        super();
    }

    public FileUploadRespMessage(String url, String picsTip) {
        super();
        this.url = url;
        // lengths are the UTF-8 byte counts written by getBytes
        this.urlLength = CommonUtils.getBytes(url, "UTF-8").length;
        this.picsTip = picsTip;
        this.picsTipLength = CommonUtils.getBytes(picsTip, "UTF-8").length;
    }

    @Override
    public byte[] getBytes() {

        // The buffer holds exactly two 4-byte prefixes plus both payloads; for example, url "ab"
        // and picsTip "ok" give 4 + 2 + 4 + 2 = 12 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(4 + urlLength + 4 + picsTipLength);

        buffer.putInt(urlLength);
        // A zero length writes only the prefix, so the decoder reads no payload and leaves url as
        // it was.
        if (urlLength > 0) {
            buffer.put(CommonUtils.getBytes(url, "UTF-8"));
        }
        
        buffer.putInt(picsTipLength);
        if (picsTipLength > 0) {
            buffer.put(CommonUtils.getBytes(picsTip, "UTF-8"));
        }

        ((Buffer) buffer).flip();
        // After the flip, remaining() equals the number of bytes written, so the copied array is
        // exactly the encoded message.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    @Override
    public AbstractMessage valueOf(byte[] inBuffer) {
        // Fields are read in the same order and with the same default big-endian byte order that
        // getBytes writes them.
        ByteBuffer buffer = ByteBuffer.wrap(inBuffer);
        // urlLength
        urlLength = buffer.getInt();
        // getInt throws BufferUnderflowException if fewer than 4 bytes remain; a zero or negative
        // length skips the payload, and an oversized one throws before any array is allocated.
        if (urlLength > 0) {
            if (urlLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bytes = new byte[urlLength];
            buffer.get(bytes);
            url = CommonUtils.newString(bytes, "UTF-8");
        }
        // picsTipLength
        picsTipLength = buffer.getInt();
        if (picsTipLength > 0) {
            if (picsTipLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] bytes = new byte[picsTipLength];
            buffer.get(bytes);
            picsTip = CommonUtils.newString(bytes, "UTF-8");
        }
        
        // Returns the receiver itself, now filled in, so callers can cast the result back to
        // FileUploadRespMessage.
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUrlLength() {
        return urlLength;
    }

    /**
     * This changes only the stored count, and getBytes allocates by it, so it must match the UTF-8
     * length of url.
     */
    public void setUrlLength(int urlLength) {
        this.urlLength = urlLength;
    }

    public String getPicsTip() {
        return picsTip;
    }

    public void setPicsTip(String picsTip) {
        this.picsTip = picsTip;
    }

    public int getPicsTipLength() {
        return picsTipLength;
    }

    public void setPicsTipLength(int picsTipLength) {
        this.picsTipLength = picsTipLength;
    }

    public int getCommand() {
        return -2147477760;
    }

}
