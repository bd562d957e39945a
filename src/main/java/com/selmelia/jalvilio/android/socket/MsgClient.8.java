package com.selmelia.jalvilio.android.socket;
import android.content.Context;
import android.content.Intent;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionMsgListActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.CircleMessage;
import com.selmelia.jalvilio.android.entity.CircleShare;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonRespHandleUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.PublicMsgDetailsMessage;
import net.quatenex.weixinserver.message.httptype.PublicOnlineMsgMessage;
import net.quatenex.weixinserver.message.httptype.resp.CircleUnReadRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.PublicMsgDetailsRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.PublicOnlineMsgRespMessage;

public class MsgClient{

    private static final String TAG = MsgClient.class.getSimpleName();
    
    /**
     * Volatile because these fields are read from the socket handler and from async task
     * callbacks, which may run on different threads.
     */
    private volatile Context context;
    private volatile LoginedUser loginedUser;
    
    private NoticeDB noticeDB;
    
    /**
     * Handles messages pushed over the socket connection: group space updates, public account
     * pushes and public message detail requests. Each is stored locally and then acknowledged back
     * to the server.
     */
    private class WeixinClientHandler implements WpcfClientHandler{
        @Override
        public void kickedOutByServer() {
        }
        
        /**
         * 群空间
         * @param paramsJson
         * @param toId
         * @throws org.json.JSONException
         */
        private void dealGroupSpaceOffLine(org.json.JSONObject paramsJson,String toId) throws org.json.JSONException {
            String circleId = JsonUtils.getString(paramsJson, "circleId");
            String shareId = JsonUtils.getString(paramsJson, "shareUserId");
            String userName = JsonUtils.getString(paramsJson, "realName");
            String summary = JsonUtils.getString(paramsJson, "summary");
            long latestShareTime = JsonUtils.getLong(paramsJson, "shareTime");
            
            LogUtils.debug(TAG, "离线-最新动态时间："+latestShareTime);
            
            // 本地没有该群时拉取群信息
            if (DBManager.getMsgGroupDaoAdapter().getGroup(circleId, loginedUser.getUserId()) == null) {
                MsgClient.this.updateGroupInfoFull(circleId, null);
            }

            // A share is recorded only when at least one of name, summary or share time is
            // present; all three empty or zero means the payload carries only praises and
            // comments.
            boolean flag=userName.equals("") && summary.equals("") && latestShareTime==0;
            if(!flag){
                List<CircleShare> circleList = DBManager.getCircleShareDao().getCircleListById(circleId, loginedUser.getUserId());
                // The first element is treated as the newest local share, so a chat entry and home
                // page item are added only when nothing is stored yet or the server's share time
                // is later.
                if(Validators.isEmpty(circleList) || circleList.get(0).getCreationTime()<latestShareTime){
                    // 群空间首条"我在群空间发了一条新动态 "
                    addGroupSpaceChatMsg(shareId, circleId, "我在群空间发了一条新动态", latestShareTime, JsonUtils.getString(paramsJson, "shareId"));
                    DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(
                            new HomePageMsg(loginedUser.getUserId(), NewMsgTypeEnum.get(ToType.GROUP.getValue()), circleId, new Date(latestShareTime)));
                }
            }
            
            // Praises and comments are parsed and saved here even when no new share was recorded
            // above.
            List<CircleMessage> list=getPraiseAndCommentList(paramsJson);
            
            if(!Validators.isEmpty(list)){
                // Raises the acknowledged time to the newest of the share and all praises and
                // comments. Example: shareTime 1000 with comments at 1200 and 900 sends 1200.
                for(int i=0;i<list.size();i++){
                    CircleMessage message=list.get(i);
                    if(latestShareTime<message.getCreationTime()){
                        latestShareTime=message.getCreationTime();
                    }
                }
            }
            
            // 刷新首页通知
            noticeToHomePageForLocalRefresh();
            
            LogUtils.debug(TAG, "离线-最新赞评论时间："+latestShareTime);
            
            //响应未读数
            sendCircleUnReadRespMsg(circleId, latestShareTime,toId); 
        }
        
        /**
         * 响应群空间
         * @param id
         * @param creationTime
         * @param toId
         */
        private void sendCircleUnReadRespMsg(String id,long creationTime,String toId) {
            // The response tells the server how far this circle has been read: the circle id plus
            // the latest timestamp seen.
            JSONObject paramJson=new JSONObject();
            paramJson.put("circleId", id);
            paramJson.put("timestamp", creationTime);
            
            CircleUnReadRespMessage respMessage=new CircleUnReadRespMessage(paramJson.toJSONString());
            sendMessage(null, toId, respMessage);
        }
        
        /**
         * 获得赞列表和评论列表
         * 
         * @param paramsJson
         * @throws org.json.JSONException 
         */
        private List<CircleMessage> getPraiseAndCommentList(org.json.JSONObject paramsJson) throws org.json.JSONException {
            
            // Either array may be absent; a missing one is skipped, and comments are added to the
            // list before praises.
            org.json.JSONArray commentArray=JsonUtils.getJSONArray(paramsJson, "commentList");
            org.json.JSONArray praiseArray=JsonUtils.getJSONArray(paramsJson, "praiseList");
            
            List<CircleMessage> list=new ArrayList<CircleMessage>();
            
            if(commentArray!=null){
                for(int i=0,len=commentArray.length();i<len;i++){
                    org.json.JSONObject obj=commentArray.getJSONObject(i);
                    
                    CircleMessage message=new CircleMessage();
                    message.setId(JsonUtils.getString(obj, "id"));
                    message.setCircleId(JsonUtils.getString(obj, "circleId"));
                    message.setCreationTime(JsonUtils.getLong(obj, "creationTime"));
                    message.setHeadIconUrl(JsonUtils.getString(obj, "avatarUrl"));
                    // Every row is stamped with the logged-in user's id so stored messages stay
                    // scoped to that account.
                    message.setOwerUserId(loginedUser.getUserId());
                    message.setRealName(JsonUtils.getString(obj, "realName"));
                    message.setShareType(ShareTypeEnum.COMMENT.getValue());
                    message.setStatus(MessageStatusEnum.RECEIVED.getValue());
                    message.setDocId("");
                    message.setDocName("");
                    message.setDocType(JsonUtils.getInt(obj, "docType"));
                    message.setSounds("");
                    message.setTimeLength(JsonUtils.getLong(obj, "timeLength"));
                    message.setTitle(JsonUtils.getString(obj, "shareTitle"));
                    message.setTopId(JsonUtils.getString(obj, "shareId"));
                    message.setTopPics(JsonUtils.getString(obj, "sharePics"));
                    message.setTopShareType(JsonUtils.getInt(obj, "shareType"));
                    message.setTopSounds("");
                    message.setTopWords(JsonUtils.getString(obj, "shareWords"));
                    message.setUserId(JsonUtils.getString(obj, "userId"));
                    message.setWords(JsonUtils.getString(obj, "word"));
                    
                    list.add(message);
                }
            }
            
            if(praiseArray!=null){
                for(int i=0,len=praiseArray.length();i<len;i++){
                    org.json.JSONObject obj=praiseArray.getJSONObject(i);
                    
                    CircleMessage message=new CircleMessage();
                    String shareId = JsonUtils.getString(obj, "shareId");
                    String userId = JsonUtils.getString(obj, "userId");
                    
                    // Praises carry no id of their own, so one is derived from the MD5 of shareId
                    // + userId. The same user praising the same share always yields the same id.
                    message.setId(SecurityUtils.encodeByMD5(shareId + userId));
                    message.setCircleId(JsonUtils.getString(obj, "circleId"));
                    message.setCreationTime(JsonUtils.getLong(obj, "creationTime"));
                    message.setHeadIconUrl(JsonUtils.getString(obj, "avatarUrl"));
                    message.setOwerUserId(loginedUser.getUserId());
                    message.setRealName(JsonUtils.getString(obj, "realName"));
                    message.setShareType(ShareTypeEnum.PRAISE.getValue());
                    message.setStatus(MessageStatusEnum.RECEIVED.getValue());
                    message.setDocId("");
                    message.setDocName("");
                    message.setDocType(JsonUtils.getInt(obj, "docType"));
                    message.setSounds("");
                    message.setTimeLength(JsonUtils.getLong(obj, "timeLength"));
                    message.setTitle(JsonUtils.getString(obj, "shareTitle"));
                    message.setTopId(shareId);
                    message.setTopPics(JsonUtils.getString(obj, "sharePics"));
                    message.setTopShareType(JsonUtils.getInt(obj, "shareType"));
                    message.setTopSounds("");
                    message.setTopWords(JsonUtils.getString(obj, "shareWords"));
                    message.setUserId(userId);
                    message.setWords("");
                    
                    list.add(message);
                }
            }

            // The batch save is skipped when both arrays are missing or empty.
            if(!Validators.isEmpty(list)){
                //保存点赞和评论 
                DBManager.getCircleMessageDao().addBatchMessage(list, loginedUser.getUserId());
            }
            
            return list;
        }
        
        
        /**公众消息**/
        private void dealPublicOnlineMsgMessage(final AbstractMessage message,final String messageId){
            Subscription publicMsg = JsonRespHandleUtils.handlePublicOnlineMsgMessage(
                    ((PublicOnlineMsgMessage) message).getParamsJson(), loginedUser.getUserId());
            
            if(publicMsg!=null){
                Subscription publicDB=DBManager.getSubscriptionDaoAdapter().getSubscriptionById(publicMsg.getUserId(), publicMsg.getId());
                // An unknown subscription is first fetched over HTTP, and the acknowledgement is
                // sent later from the success callback. A known one is acknowledged at once from
                // local data.
                if(publicDB==null){
                    BaseHttpTask task=new BaseHttpTask(context, false);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
                        @Override
                        public void successCallback(Results results) {
                            // The fetched subscription is tagged with the current user before its
                            // last message is merged from local data.
                            Subscription publicNew=(Subscription)results.getObject();
                            publicNew.setUserId(loginedUser.getUserId());
                            
                            publicNew = JsonRespHandleUtils.updatePublicLastMsgByLocalData(publicNew);
                            
                            // The acknowledgement, home page refresh and notification all happen
                            // only after the subscription has been fetched and merged.
                            respPublicOnlineMsg(publicNew, messageId);
                        }
                    });
                    
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
                        @Override
                        public Object dataCallback(JSONObject dataJson) throws JSONException {
                            return JsonEntityUtils.getSubscription(dataJson, loginedUser);
                        }
                    });
                    
                    Params requestObject = new Params(loginedUser.getTicket());
                    String path = loginedUser.getWebsiteConfig().getEtohUrl() + "/public/getPublicInfoById.htm";
                    Params config = new Params(path);
                    HashMap<String, Object> variables = new HashMap<String, Object>();
                    variables.put("publicId", publicMsg.getId());
                    variables.put("userId", loginedUser.getUserId());
                    Params params = new Params(variables);
                    
                    task.execute(requestObject, config, params);
                } else {
                    // A subscription already stored locally is acknowledged straight away, with no
                    // network request.
                    respPublicOnlineMsg(publicDB, messageId);
                }
            } else {
                LogUtils.error(TAG, "dealPublicOnlineMsgMessage respJson null");
            }
        }
        
        private void respPublicOnlineMsg(Subscription publicMsg,String messageId){

            JSONObject paramJson = new JSONObject();
            paramJson.put("publicId", publicMsg.getId());
            // The acknowledged timestamp is the subscription's update time in epoch milliseconds.
            paramJson.put("timestamp", publicMsg.getUpdateTime().getTime());

            PublicOnlineMsgRespMessage respMessage = new PublicOnlineMsgRespMessage(paramJson.toString());
            sendMessage(loginedUser.getUserId(), messageId, respMessage);
            // 刷新首页通知
            noticeToHomePageForLocalRefresh();

            Intent staredIntent = new Intent();
            staredIntent.putExtra("new_msg", NewMsgTypeEnum.LOCAL_REFRESH.getValue());
            // An empty public id opens the main screen; otherwise the notification opens that
            // subscription's message list.
            if (Validators.isEmpty(publicMsg.getId())) {
                staredIntent.setClass(context, MainActivity.class);
            } else {
                staredIntent.setClass(context, SubscriptionMsgListActivity.class);
            }
            staredIntent.putExtra("publicId", publicMsg.getId());
            String publicName = publicMsg == null ? "" : publicMsg.getName();
            // A window notification is shown only when the subscription has content and its per-id
            // notice setting ("notice:" + id) is on.
            boolean notiState = noticeDB.getNoticeState("notice:" + publicMsg.getId());
            if (!Validators.isEmpty(publicMsg.getContent()) && notiState) {
                notifyToWindow(publicMsg.getContent(), publicName, "publicMessage", true,
                        staredIntent);
            }
        }
        
        /**公众号消息查看**/
        private void dealPublicMsgDetailsMessage(AbstractMessage message,String toId){
            // When no response body comes back, nothing is sent to the server and the home page is
            // not refreshed; only an error is logged.
            String msg = JsonRespHandleUtils.handlePublicMsgDetailsMessage(((PublicMsgDetailsMessage) message).getParamsJson(),
                    loginedUser.getUserId());
            
            if(!Validators.isEmpty(msg)){
                PublicMsgDetailsRespMessage respMessage = new PublicMsgDetailsRespMessage(msg);
                
                sendMessage(loginedUser.getUserId(), toId, respMessage);
                
                // 刷新首页通知
                noticeToHomePageForLocalRefresh();
            } else {
                LogUtils.error(TAG, "dealPublicMsgDetailsMessage respJson null");
            }
        }
    }
}
