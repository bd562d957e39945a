/*
 * String keys naming group permissions, such as editing name or notice, managing members and
 * admins, leaving, transferring or disbanding, and sending messages. The four SHOW_ keys are built
 * from SEND_MSG.
 */
package com.selmelia.jyt.sdk.common;

/***
 * 群权限
 *
 */
public class GroupAuthorityConstants
{
    public static final String MODIFY_GROUP_NAME = "modifyGroupName";
    
    public static final String MODIFY_GROUP_NOTICE = "modifyGroupNotice";
    
    public static final String HISTORY_MSG = "modifyGroupHistoryMsg";
    
    public static final String ADD_MEMBER = "addMember";
    
    public static final String DEL_MEMBER = "delMember";

    public static final String SAVE_GROUP_ADMIN = "saveGroupAdmin";
    
    /**
     * The key value is "quitGroup"; only the constant name differs.
     */
    public static final String QUITE_GROUP = "quitGroup";

    public static final String TRANSFER_GROUP_OWNER = "transferGroupOwner";
    
    public static final String DISBANDED_GROUP = "disbandedGroup";
    
    public static final String IS_MEMBER = "isMember";
    
    public static final String SEND_MSG = "sendMsg";
    
    /**
     * Resolves to "sendMsg.show.pic"; SHOW_FILE, SHOW_SHOT and SHOW_SOUND follow the same
     * "sendMsg.show." pattern.
     */
    public static final String SHOW_PIC = SEND_MSG + ".show.pic";
    
    public static final String SHOW_FILE = SEND_MSG + ".show.file";
    
    public static final String SHOW_SHOT = SEND_MSG + ".show.shot";
    
    public static final String SHOW_SOUND = SEND_MSG + ".show.sound";
    
    public static final String BANNED = "banned";
}
