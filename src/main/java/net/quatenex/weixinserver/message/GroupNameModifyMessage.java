/*
 * Carries a group rename as a binary record: a 32-byte group id, a 32-byte id of the user making
 * the change, then an int-prefixed UTF-8 new name. The byte order (group, user, name) differs from
 * the constructor's parameter order (group, name, user). getBytes recomputes the name length
 * before writing, and valueOf fills the fields in place and returns this instance.
 */
package net.quatenex.weixinserver.message;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 *修改讨论组名
 *
 */
public class GroupNameModifyMessage extends AbstractMessage{
	private String groupId;//讨论组id
	private String groupName;  //讨论组新名字
	private int groupNameLength;
	private String userId; //修改人id
	
	public GroupNameModifyMessage(){}
	public GroupNameModifyMessage(String groupId, String groupName,String userId){
		this.groupId = groupId;
		this.groupName = groupName;
		this.userId = userId;
	}
	@Override
	public byte[] getBytes() {
	    // Any exception thrown during encoding makes getBytes return null instead of propagating,
	    // so callers must check for null.
	    try {
			byte[] groupNameBytes = null;
			if(this.groupName!=null){
				groupNameBytes = this.groupName.getBytes("UTF-8");
				this.groupNameLength = groupNameBytes.length;
			}
			
			// 64 is the two 32-byte ids, and 4 is the name length prefix. A 6-byte name gives a
			// 74-byte record.
			ByteBuffer buffer = ByteBuffer.allocate(64 + 4 + groupNameLength);
			buffer.put(CommonUtils.getBytes(groupId, "UTF-8"));
			buffer.put(CommonUtils.getBytes(userId, "UTF-8"));
			buffer.putInt(groupNameLength);
			if(groupNameLength>0){
				buffer.put(groupNameBytes);
			}
			buffer.flip();
			
			byte[] b = new byte[buffer.remaining()];
			buffer.get(b);
			
			return b;
        } catch (Exception e) {
        	return null;
        }
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		byte[] tmp = new byte[32];
		
		buffer.get(tmp);
		groupId = CommonUtils.newString(tmp, "UTF-8");
		
		buffer.get(tmp);
		userId = CommonUtils.newString(tmp, "UTF-8");
		
		groupNameLength = buffer.getInt();
		
		// A zero or negative length leaves groupName unchanged. A length longer than the remaining
		// data is rejected before allocation.
		if(groupNameLength>0){
			if(groupNameLength > buffer.remaining()){
				throw new BufferUnderflowException();
			}
			tmp = new byte[groupNameLength];
			buffer.get(tmp);
			groupName = CommonUtils.newString(tmp, "UTF-8");
		}
		
		return this;
	}

	@Override
	public int getCommand() {
		return 0X4042;
	}

	public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
	
	
}
