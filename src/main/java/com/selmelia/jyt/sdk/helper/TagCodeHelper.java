/*
 * Defines string tag-code constants, gathers a subset of them into tagCodeList, and maps small
 * integers to paired color strings. Both collections are filled once in the static block when the
 * class loads.
 */
package com.selmelia.jyt.sdk.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagCodeHelper {

    /** jyt单聊 */
    public static final String JYT_SINGLE_CHAT = "jytSingleChat";
    /** jyt群聊 */
    public static final String JYT_GROUP_CHAT = "groupChat";

    /** 单聊 */
    public static final String SINGLE_CHAT = "singleChat";
    /** 助手 */
    public static final String ASSISTANT = "assistant";
    /** 班级审批 */
    public static final String CLASS_AUDIT = "classAudit";
    /** 班级审批结果 */
    public static final String CLASS_AUDIT_RESULT = "classAuditResult";
    /** 考试信息 */
    public static final String EXAM_INFO = "examInfo";
    /** 修改班级信息 */
    public static final String MODIFY_CLASS_INFO = "modifyClassInfo";
    /** 消息通知 */
    public static final String MSG_NOTICE = "msgNotice";
    /** 提醒通知 */
    public static final String REMIND_NOTICE = "remindNotice";
    /** 绑定账号 */
    public static final String BIND_ACCOUNT = "bindAccount";
    /** 解绑账号 */
    public static final String UNBIND_ACCOUNT = "unBindAccount";
    /**
     * These codes have no description here; each string value is the constant name in lower case.
     */
    public static final String QJSP = "qjsp";
    public static final String SCYJF = "scyjf";
    public static final String XYTZ = "xytz";
    public static final String ZQXYZF = "zqxyzf";
    public static final String HFCZ = "hfcz";
    public static final String HFFC = "hffc";
    public static final String PAY_REPORT = "payReport";
    public static final String COMPOSITION_DETAIL = "compositionDetail";

    /**
     * Holds the codes from ASSISTANT through COMPOSITION_DETAIL in declaration order;
     * JYT_SINGLE_CHAT, JYT_GROUP_CHAT and SINGLE_CHAT are not in it. It is a public mutable
     * ArrayList, so membership checks see any later additions.
     */
    public static List<String> tagCodeList = new ArrayList<>();
    /**
     * Keys 1 to 5 each map to one string holding two comma-separated hex colors, so a reader must
     * split on the comma to get both; any other key gives null from get.
     */
    public static Map<Integer, String> secondTagColorMap = new HashMap<>();

    static {
        tagCodeList.add(ASSISTANT);
        tagCodeList.add(CLASS_AUDIT);
        tagCodeList.add(CLASS_AUDIT_RESULT);
        tagCodeList.add(EXAM_INFO);
        tagCodeList.add(MODIFY_CLASS_INFO);
        tagCodeList.add(MSG_NOTICE);
        tagCodeList.add(REMIND_NOTICE);
        tagCodeList.add(BIND_ACCOUNT);
        tagCodeList.add(UNBIND_ACCOUNT);
        tagCodeList.add(QJSP);
        tagCodeList.add(SCYJF);
        tagCodeList.add(XYTZ);
        tagCodeList.add(ZQXYZF);
        tagCodeList.add(HFCZ);
        tagCodeList.add(HFFC);
        tagCodeList.add(PAY_REPORT);
        tagCodeList.add(COMPOSITION_DETAIL);

        secondTagColorMap.put(1, "#FEE6E6,#F73035"); //红色
        secondTagColorMap.put(2, "#E8F5FE,#398CFF"); //蓝色
        secondTagColorMap.put(3, "#FEF8E7,#FF943E"); //橘色
        secondTagColorMap.put(4, "#E1F7F5,#03B5A9"); //绿色
        secondTagColorMap.put(5, "#F3F5F8,#999999"); //灰色
    }
}
