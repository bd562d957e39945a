/*
 * Encodes a group-creation result. It writes a 1-byte success flag, then on success a 32-byte
 * groupId and a 32-byte groupMemberHash, then always a 4-byte icon length and the icon's UTF-8
 * bytes. The four-argument constructor computes iconLen from icon, and getBytes sizes its buffer
 * by it. valueOf mirrors this layout and fills the same instance.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class GroupCreateRespMessage extends AbstractMessage {

    private boolean success;
    private String groupId;
    private String groupMemberHash;
    private String icon;
    private int iconLen;
    
    public GroupCreateRespMessage(){}

    public GroupCreateRespMessage(boolean success, String groupId, String groupMemberHash, String icon) {
        super();
        this.success = success;
        this.groupId = groupId;
        this.groupMemberHash = groupMemberHash;
        this.icon = icon;
        // When CommonUtils.isEmpty(icon) is true, iconLen stays 0, and getBytes writes a zero
        // length with no icon bytes.
        if(!CommonUtils.isEmpty(icon)){
        	this.iconLen=CommonUtils.getBytes(icon, "UTF-8").length;
        }
    }

    @Override
    public byte[] getBytes() {
        // 80 covers the largest fixed part, 1 + 32 + 32 + 4 = 69 bytes; for example, a failed
        // result with a 5-byte icon writes 1 + 4 + 5 = 10 bytes, and the flip trims the rest.
        ByteBuffer buf = ByteBuffer.allocate(80+iconLen);

        buf.put(this.success ? (byte) 1 : (byte) 0);
        // groupId and groupMemberHash must each encode to exactly 32 UTF-8 bytes, the widths
        // valueOf reads back.
        if (success) {
            buf.put(CommonUtils.getBytes(groupId, "UTF-8"));
            buf.put(CommonUtils.getBytes(groupMemberHash, "UTF-8"));
        }
        buf.putInt(iconLen);
        if(iconLen>0){
        	buf.put(CommonUtils.getBytes(icon, "UTF-8"));
        }
        
        ((Buffer) buf).flip();
        byte[] array = new byte[buf.remaining()];
        buf.get(array);
        return array;
    }

    @Override
    public AbstractMessage valueOf(byte[] in) {
        ByteBuffer buf = ByteBuffer.wrap(in);

        // Any flag byte other than 1 counts as failure and skips the id and hash.
        this.success = buf.get() == 1 ? true : false;
        if (success) {
            byte[] groupIdBytes = new byte[32];
            buf.get(groupIdBytes);
            this.groupId = CommonUtils.newString(groupIdBytes, "UTF-8");
            byte[] groupMemberHashBytes = new byte[32];
            buf.get(groupMemberHashBytes);
            this.groupMemberHash = CommonUtils.newString(groupMemberHashBytes, "UTF-8");
        }
        // The icon section is read only when a 4-byte length remains after the flag (and id, hash).
        // Shorter input leaves iconLen and icon unchanged.
        if(buf.remaining()>=4){
        	 this.iconLen = buf.getInt();
        	 // A declared icon length larger than the remaining bytes throws
        	 // BufferUnderflowException before any array is allocated.
        	 if (iconLen > buf.remaining()) {
        		 throw new BufferUnderflowException();
        	 }
        	 
        	 // A zero or negative length reads no bytes and leaves icon unchanged.
        	 if(iconLen>0){
        		 byte[] iconBytes = new byte[iconLen];
                 buf.get(iconBytes);
                 this.icon = CommonUtils.newString(iconBytes, "UTF-8");
        	 }
        	
        }
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    public String getGroupMemberHash() {
        return groupMemberHash;
    }

    public void setGroupMemberHash(String groupMemberHash) {
        this.groupMemberHash = groupMemberHash;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
    

    /**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	@Override
    public int getCommand() {
        return -2147478272;
    }
}
