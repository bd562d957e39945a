/*
 * Encodes and decodes a group-detail reply as a flat byte record: group id, creator id, a
 * short-prefixed UTF-8 group name, the member-list hash, then a short member count followed by one
 * entry per member. getBytes writes the fields in that order and valueOf reads them back in the
 * same order, taking the ids, the hash and each member as 32-byte blocks. groupNameLength and
 * memberCount are filled only by valueOf, because getBytes recomputes both from groupName and
 * memberUserIds.
 */
package net.quatenex.weixinserver.message.resp;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.util.CommonUtils;

/**
 * 群组信息回复
 * 
 */
@SuppressWarnings("unused")
public class GroupDetailRespMessage extends AbstractMessage {

	/**
	 * Filled from the wire by valueOf; getBytes ignores it and writes the byte length of the
	 * encoded name instead.
	 */
	private short groupNameLength;
	/**
	 * Filled by valueOf only; getBytes writes memberUserIds.size() in its place.
	 */
	private short memberCount;

	private String groupId;
	private String groupName;
	/**
	 * 群成员列表一致性hash
	 */
	private String groupMemberHash;
	/**
	 * 群成员列表
	 */
	private List<String> memberUserIds;

	private String creatorId;

	public GroupDetailRespMessage() {
		super();
	}

	public GroupDetailRespMessage(String groupId, String groupName, String groupMemberHash, List<String> memberUserIds,
			String creatorId) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.groupMemberHash = groupMemberHash;
		this.memberUserIds = memberUserIds;
		this.creatorId = creatorId;
	}

	@Override
	public byte[] getBytes() {
		byte[] gbts = CommonUtils.getBytes(groupName, "UTF-8");
		// The capacity is an upper bound: 32 bytes per member, plus 100 for the fixed fields (two
		// 32-byte ids, a 32-byte hash and two 2-byte lengths make 98), plus the name bytes. For
		// example, 3 members and a 12-byte name give 208. Only the bytes actually written are
		// copied out after the flip.
		ByteBuffer byteBuffer = ByteBuffer.allocate(32 * memberUserIds.size() + 100
				+ gbts.length);
		byteBuffer.put(CommonUtils.getBytes(groupId, "UTF-8"));
		byteBuffer.put(CommonUtils.getBytes(creatorId, "UTF-8"));
		// The name length is written as a short, so its byte count must fit in 16 bits for valueOf
		// to read it back.
		byteBuffer.putShort((short) gbts.length);
		byteBuffer.put(gbts);
		byteBuffer.put(CommonUtils.getBytes(groupMemberHash, "UTF-8"));
		byteBuffer.putShort((short) memberUserIds.size());
		for (String s : memberUserIds) {
			byteBuffer.put(CommonUtils.getBytes(s, "UTF-8"));
		}
		((Buffer) byteBuffer).flip();
		// The flip has set the limit to the number of bytes written, so dst holds exactly the
		// encoded record and not the whole allocation.
		byte[] dst = new byte[byteBuffer.remaining()];
		byteBuffer.get(dst);
		return dst;
	}

	@Override
	public AbstractMessage valueOf(byte[] bytes) {
		ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
		// One 32-byte array is reused for both ids; each string is built before the next read
		// overwrites the array.
		byte[] str = new byte[32];
		byteBuffer.get(str);
		groupId = CommonUtils.newString(str, "UTF-8");
		byteBuffer.get(str);
		creatorId = CommonUtils.newString(str, "UTF-8");
		// A negative short here would make the array allocation below throw
		// NegativeArraySizeException.
		groupNameLength = byteBuffer.getShort();
		byte[] name = new byte[groupNameLength];
		byteBuffer.get(name);
		groupName = CommonUtils.newString(name, "UTF-8");
		byte[] hcode = new byte[32];
		byteBuffer.get(hcode);
		groupMemberHash = CommonUtils.newString(hcode, "UTF-8");
		memberCount = byteBuffer.getShort();
		memberUserIds = new ArrayList<String>();
		// Each member id is read as a fixed 32-byte block into the hash array, so exactly 32 ×
		// memberCount bytes must follow the count.
		for (int i = 0; i < memberCount; i++) {
			byteBuffer.get(hcode);
			memberUserIds.add(CommonUtils.newString(hcode, "UTF-8"));
		}
		return this;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupMemberHash() {
		return groupMemberHash;
	}

	public void setGroupMemberHash(String groupMemberHash) {
		this.groupMemberHash = groupMemberHash;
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

	@Override
	public int getCommand() {
		return -2147478016;
	}
}
