/*
 * Encodes and decodes a group create or update as a binary record. The fields are: a flag byte,
 * one 32-byte id, a short member count with that many 32-byte member ids, and a short-prefixed
 * UTF-8 group name. The flag decides whether the 32-byte id slot holds the creator id (new group)
 * or the group id (existing group). getBytes takes the count from the member list, while valueOf
 * stores the read count in memberCount and rebuilds the list. Both sides must follow the same
 * order.
 */
package net.quatenex.weixinserver.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

public class GroupCreateMessage extends AbstractMessage{
	
	private boolean isNew;
	private String creatorId;//当isNew=true的时候存在
	
	private String groupId;
	private List<String> memberUserIds;  //成员Id集合
	private short memberCount;// 成员总数
	
	private String groupName;	//讨论组名
	private short groupNameLength;	//讨论组名长度
	
	public GroupCreateMessage(){
	    
	}

	public GroupCreateMessage(boolean isNew, String groupId, List<String> memberUserIds, String groupName,String creatorId){
		this.isNew = isNew;
		this.groupId = groupId;
		this.memberUserIds = memberUserIds;
		this.groupName = groupName;
		this.creatorId = creatorId;
	}
	
	@Override
	public byte[] getBytes() {
		byte[] groupNameBytes = CommonUtils.getBytes(groupName, "UTF-8");
		// The allocation is larger than needed. With 2 members and a 3-byte name, the record is 1
		// + 32 + 2 + 64 + 2 + 3 = 104 bytes, and flip trims the remaining capacity. memberUserIds
		// must be non-null.
		ByteBuffer buffer = ByteBuffer.allocate(182 + (memberUserIds.size() * 32) + groupNameBytes.length);
		buffer.put((byte) (isNew ? 0x1 : 0x0));
		// Only one id fits in this slot, so a new group sends creatorId and drops groupId.
		if(!isNew){
			buffer.put(CommonUtils.getBytes(groupId, "UTF-8"));
		}else{
			buffer.put(CommonUtils.getBytes(creatorId, "UTF-8"));
		}
		
		//添加成员用户Id
		buffer.putShort((short) memberUserIds.size());
		for(String memberUserId : memberUserIds){
			buffer.put(CommonUtils.getBytes(memberUserId, "UTF-8"));
		}
		// 添加讨论组名
		buffer.putShort((short) (groupNameBytes.length));
		buffer.put(groupNameBytes);
		buffer.flip();
		
		byte[] b = new byte[buffer.remaining()];
		buffer.get(b);
		
		return b;
	}

	@Override
	public AbstractMessage valueOf(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		
		byte flag = buffer.get();
		isNew = flag == 0x1?true:false;
		
		byte[] tmp = new byte[32];
		buffer.get(tmp);
		// The same flag rule as in getBytes decides which field receives the id, and the other
		// field keeps its earlier value.
		if(!isNew){
			groupId = CommonUtils.newString(tmp, "UTF-8");
		}else{
			creatorId = CommonUtils.newString(tmp, "UTF-8");
		}
		
		
		//获取成员用户Id
		memberCount = buffer.getShort();
		this.memberUserIds = new ArrayList<String>();
		// tmp is still 32 bytes here and is refilled for each member id.
		for(int i=0;i<memberCount;i++){
			buffer.get(tmp);
			this.memberUserIds.add(CommonUtils.newString(tmp, "UTF-8"));
		}
		
		//取讨论组名
		this.groupNameLength = buffer.getShort();
		// The name is read without a bound check, so a length larger than the remaining data ends
		// in BufferUnderflowException from get.
		tmp = new byte[this.groupNameLength];
		buffer.get(tmp);
		this.groupName = CommonUtils.newString(tmp, "UTF-8");
		return this;
	}

	@Override
	public int getCommand() {
		return 0x1500;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setMemberUserIds(List<String> memberUserIds) {
		this.memberUserIds = memberUserIds;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public short getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(short memberCount) {
		this.memberCount = memberCount;
	}

	public short getGroupNameLength() {
		return groupNameLength;
	}

	public void setGroupNameLength(short groupNameLength) {
		this.groupNameLength = groupNameLength;
	}

	public String getGroupId() {
		return groupId;
	}

	public List<String> getMemberUserIds() {
		return memberUserIds;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

}
