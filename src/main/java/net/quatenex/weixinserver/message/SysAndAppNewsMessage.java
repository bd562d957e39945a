/*
 * Encodes a user's system and application version numbers plus an optional extension string in a
 * fixed order: a 32-byte user ID, the user type, two 8-byte versions, then a length-prefixed UTF-8
 * ext. valueOf reads the fields back in the same order. setExt keeps extLength in step with ext,
 * and valueOf sets both from the input.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 如果服务器发现最新的系统通知或最新的应用通知与本地有所不同，会向新的客户端发送此消息<br>
 * 
 */
public class SysAndAppNewsMessage extends AbstractMessage {

    private String userId;
    private int userType;
    private long sysVersion;
    private long appVersion;
    private String ext;
    private int extLength;

    public SysAndAppNewsMessage() {
    }

    public SysAndAppNewsMessage(String userId, int userType, long sysVersion, long appVersion) {
        this.userId = userId;
        this.userType = userType;
        this.sysVersion = sysVersion;
        this.appVersion = appVersion;
    }

    @Override
    public byte[] getBytes() {
        // 56 fixed bytes (32 for the user ID, 4 for the type, 16 for both versions, 4 for the ext
        // length) plus the ext bytes; a 3-byte ext gives 59.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 + 16 + 4 + extLength);

        // The encoded userId must be exactly 32 bytes, because valueOf always reads 32 and every
        // later offset depends on it.
        buffer.put(CommonUtils.getBytes(userId, "UTF-8"));
        buffer.putInt(userType);
        buffer.putLong(sysVersion);
        buffer.putLong(appVersion);
        buffer.putInt(extLength);
        if (extLength > 0) {
            buffer.put(CommonUtils.getBytes(ext, "UTF-8"));
        }

        buffer.flip();

        byte[] result = new byte[buffer.remaining()];
        buffer.get(result);
        return result;
    }

    @Override
    public AbstractMessage valueOf(byte[] bytes) {

        ByteBuffer buffer = ByteBuffer.wrap(bytes);

        byte[] bst = new byte[32];
        buffer.get(bst);
        userId = CommonUtils.newString(bst, "UTF-8");

        userType = buffer.getInt();
        sysVersion = buffer.getLong();
        appVersion = buffer.getLong();
        extLength = buffer.getInt();
        if (extLength > 0) {
            // A declared ext length past the end of the input throws instead of producing a short
            // read.
            if (extLength > buffer.remaining()) {
                throw new BufferUnderflowException();
            }
            bst = new byte[extLength];
            buffer.get(bst);
            ext = CommonUtils.newString(bst, "UTF-8");
        }
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public long getSysVersion() {
        return sysVersion;
    }

    public long getAppVersion() {
        return appVersion;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
        if (!CommonUtils.isEmpty(ext)) {
            this.extLength = CommonUtils.getBytes(ext, "UTF-8").length;
        } else {
            this.extLength = 0;
        }
    }

    @Override
    public int getCommand() {
        return 8960;
    }
}
