/*
 * Holds the route path strings that CoreRouter hands to ARouter's build call. Each public path
 * joins a private group prefix such as /login or /pay to an /activity_ name; for example,
 * MODULE_LOGIN + "/activity_login" gives /login/activity_login. ARouter treats the first path
 * segment as the route group, and a screen opens only if it is registered under the identical
 * string. The exercise, answer and preview paths use /interactive rather than /task, so
 * /interactive/activity_job_task_words and /task/activity_task_record fall in different groups.
 */
package com.galnerex.mrouter;

/**
 * 路由路径
 */
public class RouterUrl {
    //项目
    private static final String PROJECT_MAIN = "/main";


    /********************H5模块********************/
    private static final String MODULE_H5 = "/h5";
    /**
     * The work-list path is built from this prefix, not MODULE_H5, giving
     * /home_work/activity_homework_provider. H5_ACTIVITY_ADD_CLASS below is written out as
     * /h5/activity_add_class, the same string that MODULE_H5 + "/activity_add_class" would give,
     * and it differs from MY_ACTIVITY_ADD_CLASS, which is /my/activity_add_class.
     */
    private static final String MODULE_HOME_WORK = "/home_work";
    //通用H5:activity_browser
    public static final String H5_ACTIVITY_BROWSER = MODULE_H5 + "/activity_browser";
    //作业列表:activity_homework_provider
    public static final String H5_ACTIVITY_PROVIDER = MODULE_HOME_WORK + "/activity_homework_provider";
    //添加班级
    public static final String H5_ACTIVITY_ADD_CLASS ="/h5/activity_add_class";
    /**************************登录模块*********************************/
    private static final String MODULE_LOGIN = "/login";
    //登陆页Activity:activity_login
    public static final String LOGIN_ACTIVITY_LOGIN = MODULE_LOGIN + "/activity_login";
    //注册Activity:activity_register
    public static final String LOGIN_ACTIVITY_REGISTER = MODULE_LOGIN + "/activity_register";
    //注册1 activity_register_one
    public static final String LOGIN_ACTIVITY_REGISTER_ONE = MODULE_LOGIN + "/activity_register_one";
    //注册2 activity_register_two
    public static final String LOGIN_ACTIVITY_REGISTER_TWO = MODULE_LOGIN + "/activity_register_two";
    //手机号找回密码Activity:activity_find_password_by_mobile
    public static final String LOGIN_ACTIVITY_FIND_PASSWORD_BY_MOBILE = MODULE_LOGIN + "/activity_find_password_by_mobile";
    //邮箱找回密码Activity:activity_find_by_email
    public static final String LOGIN_ACTIVITY_FIND_BY_EMAIL = MODULE_LOGIN + "/activity_find_by_email";
    //找回密码 activity_find_password
    public static final String LOGIN_ACTIVITY_FIND_PASSWORD = MODULE_LOGIN + "/activity_find_password";
    //重设密码 activity_reset_password
    public static final String LOGIN_ACTIVITY_RESET_PASSORD = MODULE_LOGIN + "/activity_reset_password";



    /**************************我的模块*****************************************/
    private static final String MODULE_MY = "/my";
    //设置Activity:activity_my
    public static final String MY_ACTIVITY_SETTING = MODULE_MY + "/activity_my";
    //设置用户名activity_setting_name
    public static final String MY_ACTIVITY_SETTING_NAME = MODULE_MY + "/activity_setting_name";
    //验证手机1页面 activity_setting_mobile_one
    public static final String MY_ACTIVITY_SETTING_MOBILE_ONE = MODULE_MY + "/activity_setting_mobile_one";
    //设置新手机页面 activity_setting_mobile
    public static final String MY_ACTIVITY_SETTING_MOBILE = MODULE_MY + "/activity_setting_mobile";
    //添加班级 activity_add_class
    public static final String MY_ACTIVITY_ADD_CLASS = MODULE_MY + "/activity_add_class";
    //我的班级 activity_my_class
    public static final String MY_ACTIVITY_MY_CLASS = MODULE_MY + "/activity_my_class";
    //关于我们 activity_about_us
    public static final String MY_ACTIVITY_ABOUT_US = MODULE_MY + "/activity_about_us";
    //修改密码 activity_modify_password
    public static final String MY_ACTIVITY_MODIFY_PASSWORD = MODULE_MY + "/activity_modify_password";
    //兑换码兑换 activity_convert_code
    public static final String MY_ACTIVITY_CONVERT_CODE = MODULE_MY + "/activity_convert_code";
    //升级提醒:activity_update_warning
    public static final String MY_ACTIVITY_UPDATE_WARNING = MODULE_MY + "/activity_update_warning";
    //意见反馈
    public static final String MY_ACTIVITY_FEED_BACK = MODULE_MY + "/activity_feed_back";
    /****************************主页*******************************************/
    //主页Activity:activity_home
    public static final String MAIN_ACTIVITY_HOME = PROJECT_MAIN + "/activity_home";
    //web:activity_web_view
    public static final String MAIN_ACTIVITY_WEB_VIEW = PROJECT_MAIN + "/activity_web_view";
    //运营 activity_operation
    public static final String MAIN_ACTIVITY_OPERATION = PROJECT_MAIN + "/activity_operation";

    /****************************任务板块****************************************/
    private static final String MODULE_TASK = "/task";
    //作业记录
    public static final String MODULE_TASK_RECORD = MODULE_TASK + "/activity_task_record";
    //作业记录详情
    public static final String MODULE_TASK_RECORD_DETAIL = MODULE_TASK + "/activity_task_record_detail";
    //作业
    private static final String MODULE_TASK_INTERACTIVE = "/interactive";
    //作业详情
    public static final String MODULE_TASK_INTERACTIVE_DETAIL = MODULE_TASK_INTERACTIVE + "/activity_interactive_task";
    //进入未完成列表页
    public static final String MODULE_TASK_NOT_STARTED = MODULE_TASK + "/activity_not_started";
    //单词
    public static final String MODULE_TASK_INTERACTIVE_WORDS = MODULE_TASK_INTERACTIVE + "/activity_job_task_words";
    //句子
    public static final String MODULE_TASK_INTERACTIVE_SENTENCE = MODULE_TASK_INTERACTIVE + "/activity_job_task_sentence";
    //文章
    public static final String MODULE_TASK_INTERACTIVE_TEXT = MODULE_TASK_INTERACTIVE + "/activity_job_task_text";
    //角色扮演
    public static final String MODULE_TASK_INTERACTIVE_ROLE_PLAY = MODULE_TASK_INTERACTIVE + "/activity_job_task_role_play";
    //听写
    public static final String MODULE_TASK_INTERACTIVE_DICTATION = MODULE_TASK_INTERACTIVE + "/activity_job_task_dictation";
    //单选
    public static final String MODULE_TASK_INTERACTIVE_CHOICE_SINGLE = MODULE_TASK_INTERACTIVE + "/activity_job_task_choice_single";
    //阅读理解
    public static final String MODULE_TASK_INTERACTIVE_READING_COMPREHENSION = MODULE_TASK_INTERACTIVE + "/activity_job_task_reading_comprehension";
    //补全句子
    public static final String MODULE_TASK_INTERACTIVE_COMPLETE_SENTENCE = MODULE_TASK_INTERACTIVE + "/activity_job_task_complete_sentence";
    //翻译
    public static final String MODULE_TASK_INTERACTIVE_TRANSLATION = MODULE_TASK_INTERACTIVE + "/activity_job_task_translation";
    //close补全
    public static final String MODULE_TASK_INTERACTIVE_CLOSE = MODULE_TASK_INTERACTIVE + "/activity_job_task_close";
    //填空
    public static final String MODULE_TASK_INTERACTIVE_COMPLETION = MODULE_TASK_INTERACTIVE + "/activity_job_task_completion";
    //写作
    public static final String MODULE_TASK_INTERACTIVE_WRITING = MODULE_TASK_INTERACTIVE + "/activity_job_task_writing";
    //答题卡
    public static final String MODULE_TASK_INTERACTIVE_ANSWER_MENU = MODULE_TASK_INTERACTIVE + "/activity_interactive_answer_menu";
    //答案
    public static final String MODULE_TASK_INTERACTIVE_ANSWER_DETAILS = MODULE_TASK_INTERACTIVE + "/activity_interactive_answer_details";
    //单词预览
    public static final String MODULE_TASK_INTERACTIVE_WORDS_PREVIEW = MODULE_TASK_INTERACTIVE + "/activity_job_task_words_preview";
    //听写预览
    public static final String MODULE_TASK_INTERACTIVE_DICTATION_PREVIEW = MODULE_TASK_INTERACTIVE + "/activity_job_task_dictation_preview";
    //句子预览
    public static final String MODULE_TASK_INTERACTIVE_SENTENCE_PREVIEW = MODULE_TASK_INTERACTIVE + "/activity_job_task_sentence_preview";
    //文章预览
    public static final String MODULE_TASK_INTERACTIVE_TEXT_PREVIEW = MODULE_TASK_INTERACTIVE + "/activity_job_task_text_preview";
    //角色扮演预览
    public static final String MODULE_TASK_INTERACTIVE_ROLE_PLAY_PREVIEW = MODULE_TASK_INTERACTIVE + "/activity_job_task_role_play_preview";
    /*****************************支付*********************************************/
    private static final String MODULE_PAY = "/pay";
    //学员会员购买页面:activity_vip_info
    public static final String PAY_ACTIVITY_VIP_INFO = MODULE_PAY + "/activity_vip_info";
    //学员会员购买页面:activity_vip_center
    public static final String PAY_ACTIVITY_VIP_CENTER = MODULE_PAY + "/activity_vip_center";

    /*******************************模拟考试*****************************************/
    private static final String MODULT_MOCK_EXAM = "/mock_exam";
    //答题主页activity_answer_home
    public static final String MOCK_EXAM_ACTIVITY_ANSWER_HOME = MODULT_MOCK_EXAM + "/activity_answer_home";
    //学校成绩单activity_school_report
    public static final String MOCK_EXAM_ACTIVITY_SCHOOL_REPORT = MODULT_MOCK_EXAM + "/activity_school_report";
    //考试记录
    public static final String MOCK_EXAM_ACTIVITY_RECORDS = MODULT_MOCK_EXAM + "/activity_records";
    //地址选择
    public static final String MOCK_EXAM_ACTIVITY_ADDRESS = MODULT_MOCK_EXAM + "/activity_address";
    //考试试卷
    public static final String MOCK_EXAM_ACTIVITY_TEST_PAPER = MODULT_MOCK_EXAM + "/activity_test_paper";
    /*******************************UI*********************************************/
    private static final String MODULE_UI = "/ui";
    //查看
    public static final String MODULE_UI_PREVIEW = MODULE_UI + "/activity_preview";
    /*******************************配音*********************************************/
    private static final String MODULE_DUBBING = "/dubbing";
    //配音列表
    public static final String DUBBING_ACTIVITY_LIST = MODULE_DUBBING + "/activity_dubbing_list";
    //配音详情
    public static final String DUBBING_ACTIVITY_INFO = MODULE_DUBBING + "/activity_dubbing_info";
    //配音历史
    public static final String DUBBING_ACTIVITY_HISTORY = MODULE_DUBBING + "/activity_dubbing_history";
    //配音
    public static final String DUBBING_ACTIVITY_DUBBING = MODULE_DUBBING + "/activity_dubbing";
    //配音预览
    public static final String DUBBING_ACTIVITY_PREVIEW_LIST = MODULE_DUBBING + "/activity_dubbing_preview_list";
    //配音记录
    public static final String DUBBING_EXERCISE_RECORD = MODULE_DUBBING + "/activity_exercise_record";
}
