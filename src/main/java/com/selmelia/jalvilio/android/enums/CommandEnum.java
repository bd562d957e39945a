/*
 * Defines a fixed set of app commands, each with a descriptive label and an integer code. Every
 * constant has its own body that overrides the two abstract getters: it returns one of the private
 * label strings below and a literal int. Nothing in the type maps a code or a label back to a
 * constant, so any lookup has to scan values(). Because each constant has a body, it is compiled
 * as an anonymous subclass. As a result, getClass() on a constant is not CommandEnum.class, but
 * getDeclaringClass() is.
 */
package com.selmelia.jalvilio.android.enums;

// 命令枚举
public enum CommandEnum {
	/**
	 * Codes start at 0 here and rise by one per constant, except that no constant returns 4. So
	 * getValue() equals ordinal() up to CONTACT_NEW (ordinal 3, value 3), and from MY_INFO on the
	 * value is ordinal plus one.
	 */
	ALL_NEW { // 刷新全部页脚数字

				@Override
				public String getNameValue() {
					return ALL_NEW_TYPE;
				}

				@Override
				public int getValue() {
					return 0;
				}
			},
	MSG_NEW { // 刷新页脚消息数

				@Override
				public String getNameValue() {
					return MSG_NEW_TYPE;
				}

				@Override
				public int getValue() {
					return 1;
				}
			},
	STUDY_NEW { // 刷新页脚学习宝数

				@Override
				public String getNameValue() {
					return STUDY_NEW_TYPE;
				}

				@Override
				public int getValue() {
					return 2;
				}
			},
	CONTACT_NEW { // 刷新页脚通讯录数

				@Override
				public String getNameValue() {
					return CONTACT_NEW_TYPE;
				}

				@Override
				public int getValue() {
					return 3;
				}
			},
	/**
	 * Returns 5, not 4, although MY_INFO is the fifth constant (ordinal 4). Storing ordinal() in
	 * place of getValue() gives a different number from here to the last constant.
	 */
	MY_INFO { // 刷新我的信息

				@Override
				public String getNameValue() {
					return MY_INFO_TYPE;
				}

				@Override
				public int getValue() {
					return 5;
				}
			},
	MY_INTEGRA { // 刷新我的积分等级

				@Override
				public String getNameValue() {
					return MY_INTEGRA_TYPE;
				}

				@Override
				public int getValue() {
					return 6;
				}
			},
	SOCKET_READY { // socket连接成功

				@Override
				public String getNameValue() {
					return SOCKET_READY_TYPE;
				}

				@Override
				public int getValue() {
					return 7;
				}
			},
	SOCKET_ERROR { // socket连接失败

				@Override
				public String getNameValue() {
					return SOCKET_ERROR_TYPE;
				}

				@Override
				public int getValue() {
					return 8;
				}
			},
	MSG_SUBSCRIPTION { // 消息页公众号

				@Override
				public String getNameValue() {
					return MSG_SUBSCRIPTION_TYPE;
				}

				@Override
				public int getValue() {
					return 9;
				}
			},
	MSG_MSGLIST { // 刷新消息页消息列表

				@Override
				public String getNameValue() {
					return MSG_MSGLIST_TYPE;
				}

				@Override
				public int getValue() {
					return 10;
				}
			},
	EXIT { // 应用程序返回退出

				@Override
				public String getNameValue() {
					return EXIT_TYPE;
				}

				@Override
				public int getValue() {
					return 11;
				}
			},
	CONTACT_CLASS_RELOAD { // 刷新通讯录班级

				@Override
				public String getNameValue() {
					return CONTACT_CLASS_RELOAD_TYPE;
				}

				@Override
				public int getValue() {
					return 12;
				}
			},
	CONTACT_FRIEND_RELOAD { // 刷新通讯录好友

				@Override
				public String getNameValue() {
					return CONTACT_FRIEND_RELOAD_TYPE;
				}

				@Override
				public int getValue() {
					return 13;
				}
			},
	REFRESH_SKIN { // 刷新页脚皮肤

				@Override
				public String getNameValue() {
					return REFRESH_SKIN_TYPE;
				}

				@Override
				public int getValue() {
					return 14;
				}
			},
	REFRESH_NOTICE { // 刷新公告

				@Override
				public String getNameValue() {
					return REFRESH_NOTICE_TYPE;
				}

				@Override
				public int getValue() {
					return 15;
				}
			},
	REFRESH_NOTICE2 { // 切换账号时刷新公告

				@Override
				public String getNameValue() {
					return REFRESH_NOTICE2_TYPE;
				}

				@Override
				public int getValue() {
					return 16;
				}
			},
	/**
	 * Unlike the constants above, this one's label field does not follow the NAME_TYPE pattern: it
	 * returns REFRESH_WORK_WORD. The label fields used from here on end in LIST or TIP.
	 */
	REFRESH_FRAGMENT5_WORD { // 刷新工作页脚红点

				@Override
				public String getNameValue() {
					return REFRESH_WORK_WORD;
				}

				@Override
				public int getValue() {
					return 17;
				}
			},
	DUBAN_PENDING { // 刷新督办列表

				@Override
				public String getNameValue() {
					return DUBAN_LIST;
				}

				@Override
				public int getValue() {
					return 18;
				}
			},
	YUEBAN_PENDING { // 刷新阅办列表

				@Override
				public String getNameValue() {
					return YUEBAN_LIST;
				}

				@Override
				public int getValue() {
					return 19;
				}
			},
	SIGN_PENDING { // 刷新签收列表

				@Override
				public String getNameValue() {
					return SIGN_LIST;
				}

				@Override
				public int getValue() {
					return 20;
				}
			},
	FORWORD_PENDING { // 刷新转发列表

				@Override
				public String getNameValue() {
					return FORWORD_LIST;
				}

				@Override
				public int getValue() {
					return 21;
				}
			},
	WORK_NEW { // 工作红点

				@Override
				public String getNameValue() {
					return WORK_LIST;
				}

				@Override
				public int getValue() {
					return 22;
				}
			},
	CHECK_FRIEND { // 检查好友变更

				@Override
				public String getNameValue() {
					return CHECK_FRIEND_LIST;
				}

				@Override
				public int getValue() {
					return 23;
				}
			},
	REFRESH_MSG_CALLBACK { // 刷新消息tab数据

				@Override
				public String getNameValue() {
					return REFRESH_MSG_TIP;
				}

				@Override
				public int getValue() {
					return 24;
				}
			},
	MSG_PULL_DOWN_REFRESH { // 消息页下拉刷新

				@Override
				public String getNameValue() {
					return MSG_PULL_DOWN_REFRESH_TIP;
				}

				@Override
				public int getValue() {
					return 25;
				}
			},
	CLEAR_REFRESH_LATEST_MSG_TAG { // 清空刷新最新消息标志

				@Override
				public String getNameValue() {
					return CLEAR_REFRESH_LATEST_MSG_TAG_TIP;
				}

				@Override
				public int getValue() {
					return 26;
				}
			},
	NEW_CONTACT { // 通讯录显示返回按钮

				@Override
				public String getNameValue() {
					return NEW_CONTACT_TIP;
				}

				@Override
				public int getValue() {
					return 27;
				}
			},
    /**
     * This is the last constant and has the highest code, 28. The semicolon after its body ends
     * the constant list, so a new constant goes before it and needs a code not used above.
     */
    REFRESH_FUNCTION_MODULE_LIST { // 刷新首页功能模块列表

        @Override
        public String getNameValue() {
            return REFRESH_FUNCTION_MODULE_LIST_TIP;
        }

        @Override
        public int getValue() {
            return 28;
        }
    };

	/**
	 * Each constant returns the label matching its own comment, and the labels are distinct. The
	 * label differs from name() and from toString(), which is not overridden and so still returns
	 * the constant name.
	 */
	public abstract String getNameValue();

	/**
	 * Codes are unique across constants and range from 0 to 28, with 4 absent. They are fixed
	 * literals, so reordering constants changes ordinal() but not these codes.
	 */
	public abstract int getValue();

	/**
	 * The labels are compile-time String constants, so their use inside the constant bodies above
	 * is inlined and is not affected by their being declared after the constants.
	 */
	private final static String ALL_NEW_TYPE = "刷新全部页脚数字";
	private final static String MSG_NEW_TYPE = "刷新页脚消息数";
	private final static String STUDY_NEW_TYPE = "刷新页脚学习宝数";
	private final static String CONTACT_NEW_TYPE = "刷新页脚通讯录数";
	private final static String MY_INFO_TYPE = "刷新我的信息";
	private final static String MY_INTEGRA_TYPE = "刷新我的积分等级";
	private final static String SOCKET_READY_TYPE = "socket连接成功";
	private final static String SOCKET_ERROR_TYPE = "socket连接失败";
	private final static String MSG_SUBSCRIPTION_TYPE = "消息页公众号";
	private final static String MSG_MSGLIST_TYPE = "刷新消息页消息列表";
	private final static String EXIT_TYPE = "应用程序返回退出";
	private final static String CONTACT_CLASS_RELOAD_TYPE = "刷新通讯录班级";
	private final static String CONTACT_FRIEND_RELOAD_TYPE = "刷新通讯录好友";
	private final static String REFRESH_SKIN_TYPE = "刷新页脚皮肤";
	private final static String REFRESH_NOTICE_TYPE = "刷新公告";
	private final static String REFRESH_NOTICE2_TYPE = "切换账号时刷新公告";
	private final static String REFRESH_WORK_WORD = "刷新工作页脚红点";
	private final static String DUBAN_LIST = "刷新督办列表";
	private final static String YUEBAN_LIST = "刷新阅办列表";
	private final static String SIGN_LIST = "刷新签收列表";
	private final static String FORWORD_LIST = "刷新转发列表";
	private final static String WORK_LIST = "工作红点";
	private final static String CHECK_FRIEND_LIST = "检查好友变更";
	private final static String REFRESH_MSG_TIP = "刷新消息tab数据";
	private final static String MSG_PULL_DOWN_REFRESH_TIP = "消息页下拉刷新";
	private final static String CLEAR_REFRESH_LATEST_MSG_TAG_TIP = "清空刷新最新消息标志";
	private final static String NEW_CONTACT_TIP = "通讯录显示返回按钮";
	private final static String REFRESH_FUNCTION_MODULE_LIST_TIP = "刷新首页功能模块列表";
}
