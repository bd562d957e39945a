/*
 * Tip texts for group events and string keys for calls, plus helpers that build tips naming group
 * members. Names are listed in square brackets separated by commas, at most five of them. When
 * there are more, "等N人" is appended, where N is the full count. getForbidMemberTip does this
 * capping itself over GroupMember objects. The other builders pass a list of names through
 * getNames and substitute the result into a %s template with String.format.
 */
package com.selmelia.jyt.sdk.common;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天常量类
 */
public class ChatConstants
{
    /**
     * Used as standalone tip texts; the member-level tips below are instead appended after a
     * bracketed name list.
     */
    public static final String ALL_MEMBER_FORBID = "该群开启了全员禁言";
    
    public static final String ALL_MEMBER_NOT_FORBID = "该群关闭了全员禁言";
    
    public static final String MEMBERS_FORBID_TIP = "已被群主/管理员禁言";
    
    /**
     * Ends with a space so getModifyGroupNameTip can append the quoted new name directly.
     */
    public static final String MODIFY_GROUP_NAME_TIP = "你修改群名称为 ";
    
    public static final String CANCEL_MEMBER_FORBID_TIP = "已被解除禁言";
    
    // 将群转给%s的文字
    public final static String TRANSFER_MASTER_TIP = "你已将群主转让给%s";
    
    // 添加为群管理员时需要将对应的名字替换掉名字
    public static final String ADD_GROUP_MANAGER_TIP = "你已将%s添加为群管理员";
    
    // 将群成员移出群聊
    public static final String DEL_GROUP_MEMBER_TIP = "你将%s移出群聊";
    
    /**
     * Picked by getAddOrRemoveManagerTip when isAdd is false; its %s receives the getNames result.
     */
    public static final String REMOVE_GROUP_MANAGER_TIP = "你已将%s从群管理员中移除";
    
    public static final String CANCEL_TIP = "你撤回了一条消息";
    
    public static final String CALL_ID = "callId";
    
    public static final String CALLEE_USER_ID = "calleeUserId";
    
    public static final String USER_ID = "userId";
    
    public static final String IS_INCOMING_CALL = "isIncomingCall";
    
    /**
     * 生成成员禁言/解除禁言的提示，最多列出5个名字
     * 
     * @param list
     * @param muteType 1为禁言，其他为解除禁言
     * @return
     */
    public static String getForbidMemberTip(List<GroupMember> list, int muteType)
    {
        // A null or empty list yields an empty string, not the bare tip.
        if (Validators.isEmpty(list))
        {
            return "";
        }
        // 需要截取
        int nums = list.size();
        StringBuilder sb = new StringBuilder();
        if (nums > 5)
        {
            // subList gives a view of the first five elements. nums keeps the original size, so
            // the "等N人" count still covers every entry, null ones included.
            list = list.subList(0, 5);
        }
        for (GroupMember groupMember : list)
        {
            if (groupMember == null)
            {
                continue;
            }
            // A member whose getName() is null contributes the text "null", because StringBuilder
            // appends a null String that way.
            sb.append(groupMember.getName()).append(",");
        }
        // Drops the trailing comma; the check covers the case where every listed member was null.
        if (sb.length() > 0)
        {
            sb.deleteCharAt(sb.length() - 1);
        }
        String result = "";
        // Only reached empty when all of the first five members were null; then the tip is
        // returned with no names.
        if (Validators.isEmpty(sb.toString()))
        {
            if (muteType == 1)
            {
                result = MEMBERS_FORBID_TIP;
            }
            else
            {
                result = CANCEL_MEMBER_FORBID_TIP;
            }
        }
        else
        {
            if (nums > 5)
            {
                // Example: 7 members A–G with muteType 1 gives "[A,B,C,D,E]等7人已被群主/管理员禁言".
                result = "[" + sb.toString() + "]" + "等" + nums + "人";
            }
            else
            {
                result = "[" + sb.toString() + "]";
            }
            if (muteType == 1)
            {
                result = result + MEMBERS_FORBID_TIP;
            }
            else
            {
                result = result + CANCEL_MEMBER_FORBID_TIP;
            }
        }
        return result;
    }
    
    /**
     * Without a name the tip ends in its trailing space; otherwise the name is wrapped in double
     * quotes, e.g. "你修改群名称为 \"Team\"".
     */
    public static String getModifyGroupNameTip(String newValue)
    {
        if (Validators.isEmpty(newValue))
        {
            return MODIFY_GROUP_NAME_TIP;
        }
        return MODIFY_GROUP_NAME_TIP + "\"" + newValue + "\"";
    }
    
    public static String getDelGroupMemberTip(List<String> names)
    {
        // An empty or null list makes getNames return "", so the text reads "你将移出群聊" with no
        // names.
        return String.format(ChatConstants.DEL_GROUP_MEMBER_TIP, getNames(names));
    }
    
    public static String getAddOrRemoveManagerTip(boolean isAdd, List<String> names)
    {
        return String.format(isAdd ? ADD_GROUP_MANAGER_TIP : REMOVE_GROUP_MANAGER_TIP, getNames(names));
    }
    
    /**
     * value is used as a format template. A template without %s ignores the names, and an empty
     * template returns "".
     */
    public static String getCommonTip(String value, List<String> names)
    {
        if (Validators.isEmpty(value))
        {
            return "";
        }
        return String.format(value, getNames(names));
    }
    
    /**
     * Wraps the single name in a list. A null name therefore renders as "[null]" rather than an
     * empty string.
     */
    public static String getCommonTip(String value, String name)
    {
        if (Validators.isEmpty(value))
        {
            return "";
        }
        List<String> list = new ArrayList<>();
        list.add(name);
        return String.format(value, getNames(list));
    }
    
    private static String getNames(List<String> names)
    {
        if (Validators.isEmpty(names))
        {
            return "";
        }
        // Example: six names a–f give "[a,b,c,d,e]等6人"; exactly five give "[a,b,c,d,e]" with no
        // suffix.
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < names.size(); i++)
        {
            sb.append(names.get(i)).append(",");
            // Stops after the fifth name (index 4), which caps the listing at five.
            if (i == 4)
            {
                break;
            }
        }
        // Removes the trailing comma. The list is non-empty here, so at least one comma exists.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("]");
        if (names.size() > 5)
        {
            sb.append("等").append(names.size()).append("人");
        }
        return sb.toString();
    }
    
}
