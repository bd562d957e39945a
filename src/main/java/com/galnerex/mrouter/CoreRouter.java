/*
 * Opens the app's screens through ARouter from one shared object: each public method names one
 * destination, takes its path from RouterUrl and takes the screen's arguments as parameters. Most
 * methods build a postcard for that path, attach each argument as an extra under a fixed string
 * key, and call navigation. Methods that receive a Context and RouterNavCallback hand both to
 * navigation; the others navigate with no context or callback. The two payment methods first read
 * the app id from BuildConfigs and, on a match, show a toast instead of navigating. The
 * task-exercise methods all go through two private helpers that put one parcelable under the key
 * task_detail.data, and the only state is the lazily created instance.
 */
package com.galnerex.mrouter;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galnerex.mrouter.callback.RouterNavCallback;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.entity.DataTagEntity;
import com.galnerex.mrouter.entity.JobCacheEntity;
import com.galnerex.mrouter.entity.PreviewCacheEntity;

import java.util.ArrayList;

/**
 * core router
 */
public class CoreRouter {
    private static final String TAG="CoreRouter";
    /**
     * The single shared instance, null until the first getInstance call creates it.
     */
    private static CoreRouter sCoreRouter;

    /**
     * Private, so getInstance is the only way to obtain a CoreRouter.
     */
    private CoreRouter() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. No
     * other field changes, so each method behaves the same whichever caller holds the instance.
     */
    public static CoreRouter getInstance() {
        if (sCoreRouter == null) {
            sCoreRouter = new CoreRouter();
        }
        return sCoreRouter;
    }

    /***************************h5模块*******************************/
    //通用H5:activity_browser
    public void h5ActivityBrowser(Context context, String url, RouterNavCallback callback) {
        // Hands the caller's Context and callback to ARouter's navigation. The url is stored
        // unchanged under the extra URL.
        ARouter.getInstance().build(RouterUrl.H5_ACTIVITY_BROWSER)
                .withString("URL",url)
                .navigation(context,callback);
    }
    /***************************作业*******************************/
    //作业列表:activity_homework_provider
    public void h5ActivityProviderHomeWork(Context context,String url,RouterNavCallback callback){
        // Has the same shape as the browser route, but the path lies under the /home_work group,
        // so the URL extra reaches a different screen.
        ARouter.getInstance().build(RouterUrl.H5_ACTIVITY_PROVIDER)
                .withString("URL",url)
                .navigation(context,callback);
    }

    //添加班级 activity_add_class
    public void jumpToAddClassActivity(){
        // Routes to /h5/activity_add_class, which is a different path from /my/activity_add_class
        // used by myActivitySettingAddClass, so the two methods open different screens.
        ARouter.getInstance().build(RouterUrl.H5_ACTIVITY_ADD_CLASS).navigation();
    }

    /*******************登录模块********************/
    //登陆页Activity:activity_login
    public void loginActivityLogin(){
        // Navigates with no Context or callback, so the caller gets no per-call report of whether
        // the route was found.
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_LOGIN).navigation();
    }
    //邮箱找回密码Activity:activity_find_by_email
    public void loginActivityFindByEmail(){
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_FIND_BY_EMAIL).navigation();
    }
    //找回密码 activity_find_password
    public void loginActivityFindPassword(){
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_FIND_PASSWORD).navigation();
    }
    //重设密码 activity_reset_password
    public void loginActivityResetPassword(String token,String uid,String mobile,String code){
        // All four values travel on one postcard under the keys TOKEN, UID, MOBILE and CODE. The
        // receiving screen has to read those same keys, because a renamed key here leaves that
        // extra missing there.
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_RESET_PASSORD)
                .withString("TOKEN",token)
                .withString("UID",uid)
                .withString("MOBILE",mobile)
                .withString("CODE",code)
                .navigation();
    }
    //手机号找回密码Activity:activity_find_password_by_mobile
    public void loginActivityFindPasswordByMobile(String mobile){
        // Only the phone number is passed, stored under MOBILE exactly as given, with no check for
        // empty or null.
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_FIND_PASSWORD_BY_MOBILE)
                .withString("MOBILE",mobile)
                .navigation();
    }
    //注册1 activity_register_one
    public void loginActivityRegisterOne(String mobile){
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_REGISTER_ONE)
                .withString("MOBILE",mobile)
                .navigation();
    }
    //注册2 activity_register_two
    public void loginActivityRegisterTwo(String mobile,String code){
        // Sends mobile and code under MOBILE and CODE, the same keys that
        // loginActivityResetPassword uses.
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_REGISTER_TWO)
                .withString("MOBILE",mobile)
                .withString("CODE",code)
                .navigation();
    }
    //注册 activity_register
    public void loginActivityRegister(){
        ARouter.getInstance().build(RouterUrl.LOGIN_ACTIVITY_REGISTER).navigation();
    }

    /********************我的模块*******************/
    //设置页Activity:activity_my
    public void myActivitySetting(){
        ARouter.getInstance().build(RouterUrl.MY_ACTIVITY_SETTING).navigation();
    }
    //添加班级 activity_add_class
    public void myActivitySettingAddClass(){
        ARouter.getInstance().build(RouterUrl.MY_ACTIVITY_ADD_CLASS).navigation();
    }
    //我的班级 activity_my_class
    public void myActivityMyClass(){
        ARouter.getInstance().build(RouterUrl.MY_ACTIVITY_MY_CLASS).navigation();
    }
    //信息反馈Activity :activity_feed_back
    public void myActivityFeedBack() {
        ARouter.getInstance().build(RouterUrl.MY_ACTIVITY_FEED_BACK).navigation();
    }
    /********************支付模块*******************/
    //学员会员购买页面:activity_vip_info
    public void payActivityVipInfo(Context context,RouterNavCallback callback){
        // Delegates with url set to null. The overload below turns that null into an empty string,
        // so on this path the extra is never null.
        payActivityVipInfo(context,null,callback);
    }

    /**
     * Does one of two things, never both: it either shows a toast or navigates. When it navigates,
     * the url extra is a non-null string.
     */
    public void payActivityVipInfo(Context context,String url,RouterNavCallback callback) {
        //该应用只提示，不跳转
        if("YOUR_APP_ID".equals(BuildConfigs.getInstance().getAppId())){
            // Taken when BuildConfigs reports the app id YOUR_APP_ID. Only a short toast is shown,
            // no screen opens and the callback is never passed to ARouter, so a caller must not
            // wait on the callback in this case.
            Toast.makeText(context,"请去支付",Toast.LENGTH_SHORT).show();
        }else {
            if(TextUtils.isEmpty(url)){
                // TextUtils.isEmpty treats null and "" alike, so null becomes "" and any non-empty
                // url passes through. For example, the null sent by the three-argument overload
                // arrives as "" under vipinfoactivity.url.
                url = "";
            }
            ARouter.getInstance().build(RouterUrl.PAY_ACTIVITY_VIP_INFO)
                    .withString("vipinfoactivity.url",url)
                    .navigation(context,callback);
        }
    }

    //学员会员购买页面:activity_vip_center
    public void payActivityVipCenter(Context context,RouterNavCallback callback){
        if("YOUR_APP_ID".equals(BuildConfigs.getInstance().getAppId())){
            // Uses the same app-id check as payActivityVipInfo: a matching id shows a toast and
            // skips both navigation and the callback.
            Toast.makeText(context,"会员已过期，请重新购买",Toast.LENGTH_SHORT).show();
        }else {
            // Attaches no extras; only the Context and callback go to navigation.
            ARouter.getInstance().build(RouterUrl.PAY_ACTIVITY_VIP_CENTER)
                    .navigation(context,callback);
        }
    }
    /********************模拟考试模块*******************/
    //答题主页activity_answer_home
    public void mockExamActivityAnswerHome(Context context,String pagerId,String taskId,String examName,boolean isH5,RouterNavCallback callback){
        // Every key carries the answer_home_a. prefix. isH5 is stored with withBoolean, so it
        // arrives as a boolean extra, not a string.
        ARouter.getInstance().build(RouterUrl.MOCK_EXAM_ACTIVITY_ANSWER_HOME)
                .withString("answer_home_a.pager_id",pagerId)
                .withString("answer_home_a.task_id",taskId)
                .withString("answer_home_a.exam_name",examName)
                .withBoolean("answer_home_a.is_h5",isH5)
                .navigation(context,callback);
    }
    //学校成绩单activity_school_report
    public void mockExamActivitySchoolReport(Context context,String id,boolean isH5,RouterNavCallback callback){
        // Stores the id parameter as school_report_a.result_id, alongside a boolean is_h5 flag
        // under the same prefix.
        ARouter.getInstance().build(RouterUrl.MOCK_EXAM_ACTIVITY_SCHOOL_REPORT)
                .withString("school_report_a.result_id",id)
                .withBoolean("school_report_a.is_h5",isH5)
                .navigation(context,callback);
    }
    /***************************主页*******************************/
    //跳到首页
    public void mainActivityHome(){
        ARouter.getInstance().build(RouterUrl.MAIN_ACTIVITY_HOME).navigation();
    }

    /******************************新任务板块*******************************************************/
    /**
     * 打开未完成任务列表
     */
    public void jumpToNotStartedTask(ArrayList<Parcelable> list){
        // Attaches the list as a parcelable array list under task_not_started.list. The parameter
        // type already requires every element to be Parcelable.
        ARouter.getInstance().build(RouterUrl.MODULE_TASK_NOT_STARTED)
                .withParcelableArrayList("task_not_started.list",list)
                .navigation();
    }

    /**
     * 作业详情页
     *
     * @param id 作业详情id
     */
    public void jumpToTaskDetail(String id) {
        // Opens /interactive/activity_interactive_task with only the result id. The record-detail
        // route uses the same key task_detail.result_id, but on a /task path.
        ARouter.getInstance().build(RouterUrl.MODULE_TASK_INTERACTIVE_DETAIL)
                .withString("task_detail.result_id", id)
                .navigation();
    }
    /**
     * 作业详情页
     *
     * @param id 作业详情id
     */
    public void jumpToTaskDetail(String id,String cmd) {
        // Uses the same path and id key as the one-argument overload, plus cmd under
        // xs_parcelable_role_play_cmd_continue. Callers with no cmd use the other overload.
        ARouter.getInstance().build(RouterUrl.MODULE_TASK_INTERACTIVE_DETAIL)
                .withString("task_detail.result_id", id)
                .withString("xs_parcelable_role_play_cmd_continue",cmd)
                .navigation();
    }

    /**
     * 单词
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailWords(JobCacheEntity cacheEntity) {
        // Each exercise method only picks a path and hands its JobCacheEntity to
        // jumpToTaskDetailInteractiveTarget. Adding an exercise type therefore needs one RouterUrl
        // constant and one wrapper like this.
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_WORDS, cacheEntity);
    }

    /**
     * 单词预览
     *
     * @param previewCacheEntity params PreviewCacheEntity
     */
    public void jumpToTaskDetailWordsPreview(PreviewCacheEntity previewCacheEntity) {
        // Preview methods go through jumpToTaskDetailPreviewInteractiveTarget and take a
        // PreviewCacheEntity instead of a JobCacheEntity.
        jumpToTaskDetailPreviewInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_WORDS_PREVIEW,previewCacheEntity);
    }

    /**
     * 句子预览
     *
     * @param entity params PreviewCacheEntity
     */
    public void jumpToTaskDetailSentencePreview(PreviewCacheEntity entity) {
        jumpToTaskDetailPreviewInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_SENTENCE_PREVIEW, entity);
    }

    /**
     * 文章预览
     *
     * @param entity params PreviewCacheEntity
     */
    public void jumpToTaskDetailTextPreview(PreviewCacheEntity entity) {

        jumpToTaskDetailPreviewInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_TEXT_PREVIEW, entity);
    }

    /**
     * 听写预览
     *
     * @param entity params PreviewCacheEntity
     */
    public void jumpToTaskDetailDictationPreview(PreviewCacheEntity entity) {

        jumpToTaskDetailPreviewInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_DICTATION_PREVIEW, entity);
    }

    /**
     * 预览
     */
    private void jumpToTaskDetailPreviewInteractiveTarget(String path, PreviewCacheEntity entity) {
        // Identical to jumpToTaskDetailInteractiveTarget except for the entity type. Both write to
        // task_detail.data, so a screen reading that key receives whichever type its route was
        // sent with.
        ARouter.getInstance()
                .build(path)
                .withParcelable("task_detail.data", entity)
                .navigation();
    }

    /**
     * 跳到任务公共界面
     *
     * @param url 界面url
     * @param cacheEntity params JobCacheEntity
     */
    private void jumpToTaskDetailInteractiveTarget(String url, JobCacheEntity cacheEntity) {
        // Shared by every non-preview exercise route. The entity is attached as one parcelable,
        // and navigation gets no context or callback.
        ARouter.getInstance()
                .build(url)
                .withParcelable("task_detail.data", cacheEntity)
                .navigation();
    }

    /**
     * 句子
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailSentence(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_SENTENCE, cacheEntity);
    }

    /**
     * 文章
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailText(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_TEXT, cacheEntity);
    }

    /**
     * 角色扮演
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailRolePlay(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_ROLE_PLAY, cacheEntity);
    }

    /**
     * 听写
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailDictation(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_DICTATION, cacheEntity);
    }

    /**
     * 单选
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailSingleChoice(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_CHOICE_SINGLE, cacheEntity);

    }

    /**
     * 阅读理解
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailReadingComprehension(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_READING_COMPREHENSION, cacheEntity);
    }

    /**
     * 补全句子
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailCompleteSentence(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_COMPLETE_SENTENCE, cacheEntity);
    }

    /**
     * 翻译
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailTranslation(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_TRANSLATION, cacheEntity);
    }

    /**
     * close补全
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailClose(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_CLOSE, cacheEntity);
    }

    /**
     * 填空
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailCompletion(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_COMPLETION, cacheEntity);
    }

    /**
     * 写作
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskDetailWriting(JobCacheEntity cacheEntity) {
        jumpToTaskDetailInteractiveTarget(RouterUrl.MODULE_TASK_INTERACTIVE_WRITING, cacheEntity);
    }

    /**
     * 答题卡(普通作业)
     *
     * @param tagEntity params DataTagEntity
     */
    public void jumpToTaskAnswerMenu(DataTagEntity tagEntity) {
        // Uses the key xs_parcelable_data, not the task_detail.data key used by the exercise
        // routes.
        ARouter.getInstance()
                .build(RouterUrl.MODULE_TASK_INTERACTIVE_ANSWER_MENU)
                .withParcelable("xs_parcelable_data", tagEntity)
                .navigation();
    }

    /**
     * 普通答题卡详情
     *
     * @param tagEntity params DataTagEntity
     */
    public void jumpToTaskAnswerDetails(DataTagEntity tagEntity) {

        ARouter.getInstance()
                .build(RouterUrl.MODULE_TASK_INTERACTIVE_ANSWER_DETAILS)
                .withParcelable("xs_parcelable_data", tagEntity)
                .navigation();
    }

    /**
     * 普通答题卡详情
     *
     * @param cacheEntity params JobCacheEntity
     */
    public void jumpToTaskAnswerDetails(JobCacheEntity cacheEntity) {

        // Uses the same path and key as the DataTagEntity overload, so the answer-details screen
        // can receive either type under xs_parcelable_data. Java chooses the overload from the
        // argument's static type.
        ARouter.getInstance()
                .build(RouterUrl.MODULE_TASK_INTERACTIVE_ANSWER_DETAILS)
                .withParcelable("xs_parcelable_data", cacheEntity)
                .navigation();
    }

    /**
     * 跳到查看页面
     */
    public void jumpToPreview( ArrayList<String> list){
        // Passes the string list under xs_preview_urls to /ui/activity_preview.
        ARouter.getInstance().build(RouterUrl.MODULE_UI_PREVIEW)
                .withStringArrayList("xs_preview_urls",list)
                .navigation();
    }

    /*****************************任务记录**********************************/

    /**
     * 打开作业记录界面
     */
    public void jumpToTaskRecord() {
        ARouter.getInstance()
                .build(RouterUrl.MODULE_TASK_RECORD)
                .navigation();
    }

    /**
     * 作业记录详情
     *
     * @param id 作业详情id
     */
    public void jumpToTaskRecordDetail(String id) {
        // Reuses task_detail.result_id, the same key as jumpToTaskDetail, but on the /task
        // record-detail path.
        ARouter.getInstance()
                .build(RouterUrl.MODULE_TASK_RECORD_DETAIL)
                .withString("task_detail.result_id", id)
                .navigation();
    }
    /**
     * 角色扮演预览
     */
    public void jumpToRolePlayPreview(ArrayList<? extends Parcelable> list,boolean complete,String resultId,String category,long time){
        // All five extras share the xs_parcelable_role_play_data prefix. time is stored with
        // withLong, so it keeps the full long range.
        ARouter.getInstance().build(RouterUrl.MODULE_TASK_INTERACTIVE_ROLE_PLAY_PREVIEW)
                .withBoolean("xs_parcelable_role_play_data_complete",complete)
                .withParcelableArrayList("xs_parcelable_role_play_data",list)
                .withString("xs_parcelable_role_play_data_result_id",resultId)
                .withString("xs_parcelable_role_play_data_category",category)
                .withLong("xs_parcelable_role_play_data_time",time)
                .navigation();
    }

    public void mainActivityOperation() {
        // Opens /main/activity_operation with no extras, context or callback.
        ARouter.getInstance().build(RouterUrl.MAIN_ACTIVITY_OPERATION).navigation();
    }
}
