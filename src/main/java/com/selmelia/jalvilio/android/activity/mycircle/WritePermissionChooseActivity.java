/*
 * Lets the current user pick members of a circle or chat group and saves, depending on the mode,
 * either who may post topics or who is muted in group chat. onCreate reads the mode and circle id
 * and loads members from the local database. In chat-muting mode this happens on a worker thread
 * that first fetches missing user records from the server; the posting modes also refresh the list
 * from the server and then reload. The checked members live in selectMap, and initSelectMap keeps
 * a copy of them as loaded. On confirm the two are compared by user id so only the changes are
 * sent, either as an HTTP request or a socket message. After the server accepts, local rows are
 * updated, count and chat-notice broadcasts go out, and the screen closes.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PingYinUtil;
import com.selmelia.jalvilio.android.util.ProgressDialogUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.ChatStatusMessage;
import net.quatenex.weixinserver.message.httptype.resp.ChatStatusRespMessage;

import org.apache.commons.lang.StringUtils;

/**
 * 选人发话题界面
 */
public class WritePermissionChooseActivity extends SocketServiceActivity implements AdapterView.OnItemClickListener
{
    public static final String PARAM_TYPE = "param.type";//类型   0 圈子    1 群空间     2 群聊天禁言

    /**
     * Default mode when the intent carries no PARAM_TYPE; in this mode a checked member is allowed
     * to post topics in the circle.
     */
    public static final int TYPE_CIRCLE_WRITE_PERMISSION = 0;

    /**
     * A checked member may post updates in the group space; this mode shares the circle member
     * table and the HTTP endpoints with the circle mode.
     */
    public static final int TYPE_GROUP_WRITE_PERMISSION = 1;

    /**
     * Here a checked member is muted in group chat, so checked means the reverse of the two
     * posting modes; members come from the chat group tables instead of the circle member table.
     */
    public static final int TYPE_GROUP_CHAT_FORBIDDEN = 2;

    public static final String TAG = WritePermissionChooseActivity.class.getSimpleName();
    
    @InjectView(R.id.title)
    private CanDoubleClickTextView title;
    
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;

    @InjectView(R.id.okBtn)
    private Button okBtn;
    
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    
    /**
     * Id of the circle or group being edited, read from the "circleId" extra; it stays null when
     * the extra is missing and serves as circle id or chat group id depending on the mode.
     */
    private String circleId;
    
    @InjectView(R.id.memberListView)
    private ListView memberListView;
    
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;

    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;

    @InjectView(R.id.noticeContent)
    private TextView noticeContent;

    private MemberAdapter memberAdapter;
    
    /**
     * Members shown in the list, in display order; it is reassigned by loads and by setAdapter, so
     * the adapter and click handler read the field each time rather than keeping a copy.
     */
    private List<CircleMember> memberList = new ArrayList<CircleMember>();
    
    /**
     * User ids whose owner type is teacher, refilled by getTeacherMembers and read by the adapter
     * to add the teacher label; only filled in chat-muting mode.
     */
    private List<String> teacherIds = new ArrayList<String>();
    
    private CircleMemberDao circleMemberDao = DBManager.getCircleMemberDao();

    private MsgGroupMemberDaoAdapter msgGroupMemberDao = DBManager.getMsgGroupMemberDaoAdapter();

    private EtohUserDaoAdapter etohUserDao = DBManager.getEtohUserDaoAdapter();
    
    /**
     * Current selection; changePermission compares the user id values, not the keys, against
     * initSelectMap.
     */
    private Map<CircleMember, String> selectMap = new HashMap<CircleMember, String>();//key : 对象   value : id
    
    /**
     * Copy of selectMap taken at the end of initSelectMap, i.e. the stored state before the user
     * edits; changePermission diffs against it to find who was added or removed.
     */
    private Map<CircleMember, String> initSelectMap = new HashMap<CircleMember, String>();
    
    /**
     * One of the TYPE_ constants; decides the data source, titles, button wording and which upload
     * path is used.
     */
    private int type = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_permission_choose);
        
        this.noticeImage.setBackgroundResource(R.drawable.not_available_member);
        this.noticeContent.setText("暂无成员");

        // initData must run first because the title, the data source and the button text all
        // depend on the mode and circle id it reads.
        initData();
        initTitle();
        initList();
        initEvent();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Plays the slide-out-to-bottom animation on every close, including the ones triggered
        // after a successful save.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    public void initData()
    {
        Intent intent = getIntent();
        if (intent != null)
        {
            // Without the extra circleId stays null; the mode falls back to circle posting
            // permission when PARAM_TYPE is absent.
            if (intent.hasExtra("circleId"))
            {
                circleId = intent.getStringExtra("circleId");
            }
            this.type = intent.getIntExtra(PARAM_TYPE, TYPE_CIRCLE_WRITE_PERMISSION);
        }
    }

    public void initTitle()
    {
        this.leftBtn.setVisibility(View.VISIBLE);
        this.leftBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // Both group modes share the group member title; any other value, including unknown ones,
        // shows the circle title.
        if (this.type == TYPE_GROUP_WRITE_PERMISSION || this.type == TYPE_GROUP_CHAT_FORBIDDEN)
        {
            this.title.setText("群成员");
        }
        else
        {
            this.title.setText("圈子成员");
        }
        
        // The right button toggles select-all; its handler is attached in initEvent and the button
        // is hidden when the member list is empty.
        this.rightBtn.setText("全选");
    }

    public void initList()
    {
        // Shows what is stored locally first so the list is not blank while the server request
        // runs.
        initLocalData();

        // Only the posting modes refresh from the server here; chat-muting mode builds its list
        // inside initLocalData from the chat group tables.
        if (type == TYPE_GROUP_WRITE_PERMISSION || type == TYPE_CIRCLE_WRITE_PERMISSION)
        {
            getMemberList();
        }
    }

    private void initEvent()
    {
        this.rightBtn.setOnClickListener(new NoDoubleClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onNoDoubleClick(View v)
            {
                Map<CircleMember, String> map = selectMap;

                // Acts as a toggle: if any member is unchecked it adds the missing ones, and only
                // when the sizes match does it clear everything. Example: 5 members with 2 checked
                // adds 3; pressing again with 5 of 5 clears all. Members already present are
                // skipped so their entries stay as they were.
                if (map.size() != memberList.size())
                {
                    for (CircleMember temp : memberList)
                    {
                        if (!map.containsKey(temp))
                        {
                            map.put(temp, temp.getUserId());
                        }
                    }
                }
                else
                {
                    map.clear();
                }

                // The adapter reads check state from selectMap, so refreshing it redraws every
                // checkbox; the button text then shows the new count.
                memberAdapter.notifyDataSetChanged();
                setConfirmBtnWord();
            }
        });
        
        this.okBtn.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // Disabled before the save starts to block a second submit; the network check, the
                // HTTP callbacks and the socket request's finally block re-enable it, while the
                // paths that call finish leave it disabled.
                okBtn.setEnabled(false);
                changePermission();
            }
        });
    }
    
    /**
     * 改变权限
     */
    public void changePermission()
    {
        if (initSelectMap.size() == 0 && selectMap.size() == 0)
        {
            //原状态为空  现状态为空 直接退出界面
            finish();
            return;
        }
        
        // Checked before building the diff; on failure the button is re-enabled so the user can
        // retry.
        if (!ContextUtils.hasNetwork(WritePermissionChooseActivity.this))
        {
            ToastUtils.displayTextShort(WritePermissionChooseActivity.this, "网络不可用，请检查网络设置");
            okBtn.setEnabled(true);
            return;
        }
        
        final List<String> normalId = new ArrayList<String>();//准许发话题的人ID
        final List<String> silenceId = new ArrayList<String>();//禁止发话题的人ID
        List<String> normalNameList = new ArrayList<String>();//准许发话题的人名字
        List<String> silenceNameList = new ArrayList<String>();//禁止发话题的人名字

        // Members checked at load time but no longer checked go to silenceId. Membership is tested
        // by user id with containsValue, so the result does not depend on both maps holding the
        // same CircleMember instances. Example: loaded {A, B}, now {B, C} gives silenceId [A].
        if (initSelectMap != null && !initSelectMap.isEmpty())
        {
            for (Map.Entry<CircleMember, String> entry : initSelectMap.entrySet())
            {
                if (!selectMap.containsValue(entry.getValue()))
                {
                    silenceId.add(entry.getValue());
                    silenceNameList.add(entry.getKey().getShowName());
                }
            }
        }

        // Members checked now but not at load time go to normalId; continuing the example,
        // normalId is [C], and B, being unchanged, is not sent.
        if (selectMap != null && !selectMap.isEmpty())
        {
            for (Map.Entry<CircleMember, String> entry : selectMap.entrySet())
            {
                if (!initSelectMap.containsValue(entry.getValue()))
                {
                    normalId.add(entry.getValue());
                    normalNameList.add(entry.getKey().getShowName());
                }
            }
        }

        // Reached when the selection was changed and changed back, e.g. unchecking and rechecking
        // the same member; nothing is sent and the screen just closes.
        if (Validators.isEmpty(normalId) && Validators.isEmpty(silenceId))
        {
            finish();
            return;
        }
        
        // In chat-muting mode a checked member is muted, so the lists swap roles: members removed
        // from the selection are passed as the ones to allow, and newly checked members as the
        // ones to mute. In the example above A would be unmuted and C muted.
        if (type == TYPE_GROUP_CHAT_FORBIDDEN)
        {
            uploadTalkForbiddenData(silenceId, silenceNameList, normalId, normalNameList);
        }
        else
        {
            // Posting modes: newly checked members gain the permission and removed ones lose it.
            uploadWritePermissionData(normalId, normalNameList, silenceId, silenceNameList);
        }
    }
    
    /**
     * 上传 群聊天禁言 数据
     * @param normalId                          准许发言的人ID
     * @param normalNameList                    准许发言的人名字
     * @param silenceId                              禁言的人ID
     * @param silenceNameList                  禁言的人名字
     */
    private void uploadTalkForbiddenData(final List<String> normalId, final List<String> normalNameList,
            final List<String> silenceId, final List<String> silenceNameList)
    {
        // Names are built on the calling thread, at most ten per list, before the request moves to
        // a worker thread.
        final String normalName = getPermissionNames(normalNameList);
        final String silenceName = getPermissionNames(silenceNameList);
        
        // Non-cancelable progress dialog; it is dismissed only from the finally block below,
        // posted to the main thread.
        ProgressDialogUtils.instance(WritePermissionChooseActivity.this).show("请稍候...", false);
        ThreadUtils.schedule(new Runnable()
        {
            @Override
            public void run()
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("groupId", WritePermissionChooseActivity.this.circleId);
                jsonObject.put("userId", getLoginedUser().getUserId());
                
                // allowIds and forbidIds are comma-joined user ids, and each key is left out when
                // its list is empty, so a request may carry only one of them.
                if (!Validators.isEmpty(normalId))
                {
                    jsonObject.put("allowIds", StringUtils.join(normalId.iterator(), ","));
                }
                
                if (!Validators.isEmpty(silenceId))
                {
                    jsonObject.put("forbidIds", StringUtils.join(silenceId.iterator(), ","));
                }
                
                ChatStatusMessage message = new ChatStatusMessage(jsonObject.toJSONString());
                try
                {
                    // Blocks this worker thread for up to 6000 ms waiting for the reply; a reply
                    // of any other message type is ignored apart from the finally block.
                    AbstractMessage resp = sendForResp(null, null,  message, 6000L);
                    if (resp instanceof ChatStatusRespMessage)
                    {
                        ChatStatusRespMessage respMessage = (ChatStatusRespMessage) resp;

                        String returnJson = respMessage.getReturnJson();
                        // An empty reply is only logged; returning here still runs the finally
                        // block, which re-enables the button.
                        if (Validators.isEmpty(returnJson))
                        {
                            LogUtils.debug(TAG, "禁言操作，服务器返回数据为空");
                            return;
                        }

                        JSONObject json = null;
                        try
                        {
                            json = JSON.parseObject(returnJson);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (json != null)
                        {
                            String success = json.getString("success");
                            // The server flag counts as success only when it is the string "1" or
                            // "true"; a missing flag or any other value is a failure, and its
                            // message, if any, is shown as a toast through the handler because
                            // this code runs off the main thread.
                            if (success == null || (!"1".equals(success) && !"true".equals(success)))
                            {
                                String message2 = json.getString("message");
                                if (!Validators.isEmpty(message2))
                                {
                                    ToastUtils.displayTextShort2Handler(WritePermissionChooseActivity.this, message2, handler);
                                }
                            }
                            else
                            {
                                LogUtils.debug(TAG, "禁言操作成功");
                                // Runs on this worker thread: updates local mute flags, sends the
                                // broadcasts and closes the screen.
                                afterTalkForbidden(normalId, normalName, silenceId, silenceName);
                            }
                        }
                        else
                        {
                            LogUtils.debug(TAG, "禁言操作，服务器返回数据转换JSON出错");
                        }
                    }
                }
                catch (TimeoutException e1)
                {
                    e1.printStackTrace();
                    // The toast is routed through the handler since the timeout is caught on the
                    // worker thread.
                    ToastUtils.displayTextShort2Handler(WritePermissionChooseActivity.this, "请求超时，请稍后重试", handler);
                }
                finally
                {
                    // Posted to the main thread because the button and dialog must be touched
                    // there; it runs after success, failure, timeout or an early return alike.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            okBtn.setEnabled(true);
                            ProgressDialogUtils.instance(WritePermissionChooseActivity.this).dismiss(WritePermissionChooseActivity.this);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 上传数据
     * @param normalId                                准许发话题的人ID
     * @param normalNameList                    准许发话题的人名字
     * @param silenceId                              禁止发话题的人ID
     * @param silenceNameList                    禁止发话题的人名字
     */
    private void uploadWritePermissionData(final List<String> normalId, List<String> normalNameList, final List<String> silenceId,
            List<String> silenceNameList)
    {
        // Name strings are computed up front so the success callback can build the chat notices.
        final String normalName = getPermissionNames(normalNameList);
        final String silenceName = getPermissionNames(silenceNameList);
        
        BaseHttpTask baseHttpTask = new BaseHttpTask(WritePermissionChooseActivity.this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @Override
            public void successCallback(Results results)
            {
                // Local rows and notices are updated only after the server reports success;
                // afterChangePermission ends by closing the screen.
                afterChangePermission(normalId, normalName, silenceId, silenceName);
                okBtn.setEnabled(true);
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                // On failure nothing local changes; the server message is shown and the user may
                // retry.
                ToastUtils.displayTextShort(WritePermissionChooseActivity.this, results.getMessage());
                okBtn.setEnabled(true);
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException
            {
                // The response body is passed through unchanged; the success handling does not
                // read it.
                return jsonObject;
            }
        });
        Params param = new Params(getLoginedUser().getTicket());
        // Endpoint under the logged-in user's configured site URL; the user's ticket is passed as
        // the first parameter of the task.
        String restUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/slience.htm";
        Params urlParam = new Params(restUrl);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("circleId", circleId);
        // Ids are comma-joined; an empty list is sent as an empty string rather than left out,
        // unlike the socket path.
        dataMap.put("slienceId", StringUtils.join(silenceId.iterator(), ","));
        dataMap.put("normalId", StringUtils.join(normalId.iterator(), ","));
        Params dataParam = new Params(dataMap);
        baseHttpTask.execute(param, urlParam, dataParam);
    }
    
    /**
     * 更改发话题权限后操作
     * @param normalId                  准许发话题的人ID
     * @param normalName            准许发话题的人名字
     * @param silenceId                 禁止发话题的人ID
     * @param silenceName          禁止发话题的人名字
     */
    private void afterChangePermission(List<String> normalId, String normalName, List<String> silenceId,
            String silenceName)
    {
        // The count sent is selectMap's size, i.e. how many members are now checked, not counting
        // the owner.
        sendNumChangeBroadCast();
        
        //圈主 默认准许发话题
        circleMemberDao.modifyCanWriteTopic(circleId, getLoginedUser().getUserId(), 1);
        
        // Writes 1 for each newly allowed member, then posts one notice naming up to ten of them;
        // with more than ten, getTipString appends the total.
        if (!normalId.isEmpty())
        {
            for (String id : normalId)
            {
                circleMemberDao.modifyCanWriteTopic(circleId, id, 1);
            }
            
            String content = getTipString("允许", normalName, normalId);
            content = addGroupChatNotice(content, circleId);
            sendPermissionNoticeToChat(content);
        }
        
        // Same for removed members with 0; when both lists are non-empty two separate notices are
        // posted, the allow notice first.
        if (!silenceId.isEmpty())
        {
            for (String id : silenceId)
            {
                circleMemberDao.modifyCanWriteTopic(circleId, id, 0);
            }
            
            String content = getTipString("禁止", silenceName, silenceId);
            content = addGroupChatNotice(content, circleId);
            sendPermissionNoticeToChat(content);
        }

        // Reached from the HTTP success callback after the local updates and notices.
        finish();
    }
    
    /**
     * 禁言操作后的操作
     * @param normalId               准许发言的人ID
     * @param normalName         准许发言的人名
     * @param silenceId              禁止发言的人ID
     * @param silenceName        禁止发言的人名
     */
    private void afterTalkForbidden(List<String> normalId, String normalName, List<String> silenceId,
            String silenceName)
    {
        sendNumChangeBroadCast();

        // Unmuted members get a chat-forbidden flag of 0 in the group member table; the notice
        // wording depends on whether everyone was affected, see getTalkForbiddenNotice.
        if (!normalId.isEmpty())
        {
            for (String id : normalId)
            {
                msgGroupMemberDao.updateChatForbidden(circleId, id, 0);
            }
            
            String content = getTalkForbiddenNotice(false, normalName, normalId);
            content = addGroupChatNotice(content, circleId);
            sendPermissionNoticeToChat(content);
        }
        
        // Muted members get flag 1 and their own notice, posted after the unmute notice when both
        // lists are non-empty.
        if (!silenceId.isEmpty())
        {
            for (String id : silenceId)
            {
                msgGroupMemberDao.updateChatForbidden(circleId, id, 1);
            }
            
            String content = getTalkForbiddenNotice(true, silenceName, silenceId);
            content = addGroupChatNotice(content, circleId);
            sendPermissionNoticeToChat(content);
        }

        finish();
    }
    
    private void sendPermissionNoticeToChat(String noticeMessage)
    {
        // Broadcast with the chat-message action: the notice text goes in the "id" extra, the
        // group id in "toId" and the logged-in user as sender, with "GroupkickOut" false and
        // "isRollToBottom" true.
        Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE_CHAT);
        intent.putExtra("id", noticeMessage);
        intent.putExtra("toId", circleId);
        intent.putExtra("fromUserId", getLoginedUser().getUserId());
        intent.putExtra("fromUserName", getLoginedUser().getNickName());
        intent.putExtra("GroupkickOut", false);
        intent.putExtra("isRollToBottom", true);
        this.sendBroadcast(intent);
    }
    
    /**
     * 得到提示语
     * @param optionText       操作文字        允许/禁止
     * @param names                 界面显示的人名
     * @param members             人ID
     * @return
     */
    private String getTipString(String optionText, String names, List<String> members)
    {
        // Builds the notice from the "2#" prefix, the action word and the names joined by
        // getPermissionNames. Example: allowing 12 members gives the first ten names followed by
        // 等12人, then the fixed ending; with ten or fewer no count is added.
        String content = "2#" + "你已" + optionText + names;
        if (members.size() > 10)
        {
            content += ("等" + members.size() + "人");
        }
        
        content += "在群空间发动态";

        return content;
    }
    
    /**
     * 得到 更改群聊天禁言通知中的提示语
     * @param isDisableTalKing                           true为禁言   false 为放开禁言
     * @param names                                            显示在界面的用户名字
     * @param members                                          传到后台的相关用户的ID
     * @return
     */
    private String getTalkForbiddenNotice(boolean isDisableTalKing, String names, List<String> members)
    {
        String noticeMessage = null;

        boolean isAllMemberForbidden = false;
        if (isDisableTalKing)
        {
            // Counted as everyone muted only when nobody was muted at load time and every listed
            // member is now checked; otherwise the names (at most ten, with a count above ten) are
            // used.
            if (initSelectMap.size() == 0 && selectMap.size() == this.memberList.size())
            {
                isAllMemberForbidden = true;
            }

            LogUtils.debug(TAG, "是否全员禁言：" + isAllMemberForbidden);
            if (isAllMemberForbidden)
            {
                noticeMessage = "2#" + "全成员被你禁言";
            }
            else
            {
                noticeMessage = "2#" + names;
                if (members.size() > 10)
                {
                    noticeMessage += ("等" + members.size() + "人");
                }
                noticeMessage += "被你禁言";
            }
        }
        else
        {
            // The reverse case: every listed member was muted at load time and nobody is checked
            // now.
            if (initSelectMap.size() == this.memberList.size() && selectMap.size() == 0)
            {
                isAllMemberForbidden = true;
            }

            LogUtils.debug(TAG, "是否全员允许发言：" + isAllMemberForbidden);
            if (isAllMemberForbidden)
            {
                noticeMessage = "2#" + "全成员被你解除禁言";
            }
            else
            {
                noticeMessage = "2#" + names;
                if (members.size() > 10)
                {
                    noticeMessage += ("等" + members.size() + "人");
                }
                noticeMessage += "被你解除禁言";
            }
        }

        return noticeMessage;
    }

    /**
     * 得到要显示的权限名字
     * @param nameList
     * @return
     */
    private String getPermissionNames(List<String> nameList)
    {
        StringBuilder builder = new StringBuilder();
        
        // Only the first ten names are shown; the subList only narrows the local variable, so the
        // caller's list is not changed.
        if (nameList.size() > 10)
        {
            nameList = nameList.subList(0, 10);
        }
        
        int index = 0;
        for (String name : nameList)
        {
            builder.append(name);
            
            index++;
            // The separator goes between names, not after the last. Example: [甲, 乙, 丙] becomes
            // 甲、乙、丙; an empty list gives an empty string.
            if (index != nameList.size())
            {
                builder.append("、");
            }
        }
        
        return builder.toString();
    }
    
    public void initLocalData()
    {
        // Posting modes read circle members synchronously from the database, replacing memberList
        // with the query result.
        if (type == TYPE_CIRCLE_WRITE_PERMISSION || type == TYPE_GROUP_WRITE_PERMISSION)
        {
            memberList = this.circleMemberDao.findMemberListById(circleId);
            
            // initSelectMap runs before setAdapter so the checkboxes drawn by the new adapter
            // reflect the stored permissions.
            initSelectMap();
            setConfirmBtnWord();
            setAdapter();
            
            if (Validators.isEmpty(memberList))
            {
                rightBtn.setVisibility(View.GONE);
            }
            else
            {
                rightBtn.setVisibility(View.VISIBLE);
            }
        }
        else if (type == TYPE_GROUP_CHAT_FORBIDDEN)
        {
            // 查询本地缺失的成员信息后组装成员列表
            ThreadUtils.schedule(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared and refilled in place on the worker thread; the UI refresh is posted
                    // to the handler once the list is complete.
                    memberList.clear();//重置
                    
                    List<MsgGroupMember> userIds = msgGroupMemberDao.getGroupMembers(circleId);
                    List<String> currentMemberIds = msgGroupMemberDao.getMemberUserIds(circleId);
                    
                    // Ids with no local user record are fetched from the server in one batch and
                    // saved, so the lookup below can find names and avatars.
                    List<String> needQueryUserIds = new ArrayList<String>(currentMemberIds);
                    needQueryUserIds.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(needQueryUserIds));
                    if (!Validators.isEmpty(needQueryUserIds))//本地数据库中缺少相关用户信息
                    {
                        List<EtohUser> etohUserList = SzxyHttpUtils.queryUsers(getLoginedUser(),
                                needQueryUserIds.toArray(new String[needQueryUserIds.size()]));
                        etohUserDao.addOrModifyEtohUsers(etohUserList);
                    }
                    
                    Map<String, EtohUser> map = etohUserDao.getEtohUsers(currentMemberIds.toArray(new String[currentMemberIds.size()]));

                    for (MsgGroupMember member : userIds)
                    {
                        CircleMember circleMember = new CircleMember();
                        circleMember.setCircleId(circleId);
                        circleMember.setUserId(member.getUserId());
                        
                        // A member with no user record still appears, with an empty avatar URL and
                        // the group remark name as its name.
                        EtohUser etohUser = map.get(member.getUserId());
                        circleMember.setAvatarUrl(etohUser == null ? "" : etohUser.getHeadIconUrl());
                        circleMember.setRealName(etohUser == null ? member.getRemarkName() : etohUser.getName());
                        memberList.add(circleMember);
                    }

                    WritePermissionChooseActivity.this.handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Order matters: initSelectMap matches muted ids against the freshly
                            // built memberList, and setAdapter then removes the owner, sorts it
                            // and wraps it.
                            initSelectMap();
                            setConfirmBtnWord();
                            setAdapter();

                            if (Validators.isEmpty(memberList))
                            {
                                rightBtn.setVisibility(View.GONE);
                            }
                            else
                            {
                                rightBtn.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            });
        }
    }
    
    private void initSelectMap()
    {
        // Both maps are cleared first, so a reload, for example after the server refresh, discards
        // unsaved checks and takes a new snapshot.
        selectMap.clear();
        initSelectMap.clear();
        
        if (type == 0 || type == 1)
        {
            // Posting modes: members flagged as allowed to post, minus the logged-in user, who is
            // set to allowed on every save and removed from the list by setAdapter, so never
            // offered as a choice.
            List<CircleMember> list = this.circleMemberDao.finMemberListByCanWriteTopic(circleId);
            if (!Validators.isEmpty(list))
            {
                CircleMember adminMember = null;
                for (CircleMember member : list)
                {
                    if (getLoginedUser().getUserId().equals(member.getUserId()))
                    {
                        adminMember = member;
                        break;
                    }
                }
                
                if (adminMember != null)
                {
                    list.remove(adminMember);
                }
                
                for (CircleMember circleMember : list)
                {
                    selectMap.put(circleMember, circleMember.getUserId());
                }
            }
        }
        else if (type == 2)
        {
            // Chat-muting mode: muted ids are matched against memberList, so it must already be
            // filled; ids not present in memberList are not selected.
            List<String> list = msgGroupMemberDao.getCharForbiddenIds(circleId);
            if (!Validators.isEmpty(list))
            {
                for (CircleMember member : this.memberList)
                {
                    if (list.contains(member.getUserId()))
                    {
                        selectMap.put(member, member.getUserId());
                    }
                }
            }
        }
        
        initSelectMap.putAll(selectMap);
    }
    
    /**
     * 发送本界面选人人数改变广播
     */
    private void sendNumChangeBroadCast()
    {
        Intent changeIntent = new Intent(Constants.WRITE_TOPIC_NUMBER_CHANGE);
        // Receivers tell the modes apart by type 0 for both posting modes and 1 for chat muting;
        // newNumber is the count of checked members.
        if (type == TYPE_CIRCLE_WRITE_PERMISSION || type == TYPE_GROUP_WRITE_PERMISSION)
        {
            changeIntent.putExtra("type", 0);
        }
        else
        {
            changeIntent.putExtra("type", 1);
        }
        changeIntent.putExtra("newNumber", selectMap.size());
        sendBroadcast(changeIntent);
    }
    
    private void setAdapter()
    {
        // The logged-in user is removed from the list before display in every mode.
        this.memberList = removeAdminList(memberList);
        
        if (type == TYPE_GROUP_CHAT_FORBIDDEN)//老师排在其他成员前面
        {
            // Teachers are split out first, each part gets display names and sorting, and
            // memberList is rebuilt with teachers first. otherList is a copy, so clearing
            // memberList does not lose it.
            List<CircleMember> teacherList = getTeacherMembers();
            List<CircleMember> otherList = getOtherMembers(teacherList);
            
            if (!Validators.isEmpty(teacherList))
            {
                teacherList = setShowName(teacherList);
                teacherList = orderByShowName(teacherList);
            }
            
            if (!Validators.isEmpty(otherList))
            {
                otherList = setShowName(otherList);
                otherList = orderByShowName(otherList);
            }

            memberList.clear();
            memberList.addAll(teacherList);
            memberList.addAll(otherList);
        }
        else
        {
            // The sort works in place but returns an immutable empty list for empty input, hence
            // the reassignment.
            memberList = this.setShowName(this.memberList);
            memberList = this.orderByShowName(this.memberList);
        }
        
        // A new adapter is created each time; it reads memberList and selectMap from the activity.
        memberAdapter = new MemberAdapter();
        memberListView.setAdapter(memberAdapter);
        memberListView.setEmptyView(emptyView);
        memberListView.setOnItemClickListener(this);
    }
    
    /**
     *  得到老师成员
     * @return
     */
    private List<CircleMember> getTeacherMembers()
    {
        // Refilled on each call. Members are looked up by user id in the local user table, so a
        // member without a record can't be recognised as a teacher.
        this.teacherIds.clear();
        
        Map<String, CircleMember> map = new HashMap<String, CircleMember>();
        
        List<String> userIds = new ArrayList<String>();
        List<EtohUser> etohUsers = new ArrayList<EtohUser>();
        
        for (CircleMember member : this.memberList)
        {
            userIds.add(member.getUserId());
            map.put(member.getUserId(), member);
        }

        Map<String, EtohUser> etohUserMap = etohUserDao.getEtohUsers(userIds.toArray(new String[userIds.size()]));
        for (String userId : userIds)
        {
            if (etohUserMap.get(userId) != null)
            {
                etohUsers.add(etohUserMap.get(userId));
            }
        }
        
        for (EtohUser user : etohUsers)
        {
            // Teacher status comes from the user's owner type mapped through UserOwnerTypeEnum.
            UserOwnerTypeEnum temp = UserOwnerTypeEnum.valueOf(user.getOwnerType());
            if (UserOwnerTypeEnum.TEACHER == temp)
            {
                teacherIds.add(user.getUserId());
            }
        }
        
        if (Validators.isEmpty(teacherIds))
        {
            return Collections.emptyList();
        }
        else
        {
            List<CircleMember> list = new ArrayList<CircleMember>();
            // The map is iterated in hash order, so the result is unordered until setAdapter sorts
            // it.
            for (Map.Entry<String, CircleMember> entry : map.entrySet())
            {
                if (teacherIds.contains(entry.getKey()))
                {
                    list.add(entry.getValue());
                }
            }
            
            return list;
        }
    }
    
    private List<CircleMember> getOtherMembers(List<CircleMember> teachers)
    {
        List<CircleMember> others = new ArrayList<CircleMember>(this.memberList);
        // removeAll relies on CircleMember equality; the teacher list holds the same instances
        // taken from memberList.
        others.removeAll(teachers);
        return others;
    }
    
    /**
     * Row views cached in each row's tag; onItemClick reads the checkbox from it.
     */
    private static class ViewHolder
    {
        CheckBox delete;
        View dividerLine;
        ImageView headIcon;
        TextView name;
        View endLine;
    }

    private void setConfirmBtnWord()
    {
        // With nothing checked the label states who remains: the owner alone for the posting
        // modes, or no one muted.
        if (selectMap.size() <= 0)
        {
            if (type == TYPE_CIRCLE_WRITE_PERMISSION)
            {
                okBtn.setText("仅允许圈主发话题");
            }
            else if (type == TYPE_GROUP_WRITE_PERMISSION)
            {
                okBtn.setText("仅允许群主发动态");
            }
            else if (type == TYPE_GROUP_CHAT_FORBIDDEN)
            {
                okBtn.setText("无人员禁言");
            }
            
            return;
        }
        
        // Otherwise the label shows the current count, e.g. 3 checked in circle mode reads
        // 允许3人发话题.
        if (type == TYPE_CIRCLE_WRITE_PERMISSION)
        {
            okBtn.setText("允许" + selectMap.size() + "人发话题");
        }
        else if (type == TYPE_GROUP_WRITE_PERMISSION)
        {
            okBtn.setText("允许" + selectMap.size() + "人发动态");
        }
        else if (type == TYPE_GROUP_CHAT_FORBIDDEN)
        {
            okBtn.setText(this.selectMap.size() + "人被禁言");
        }
    }

    /**
     * 从服务器获取圈子成员
     */
    private void getMemberList()
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(WritePermissionChooseActivity.this, true);

        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results)
            {
                // The list is the result of the data callback; only a non-empty result triggers a
                // reload from the database and a count broadcast, so an empty response keeps the
                // current view.
                List<CircleMember> list = (List<CircleMember>) results.getObject();
                if (!Validators.isEmpty(list))
                {
                    initLocalData();
                    
                    sendNumChangeBroadCast();
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                ToastUtils.displayTextShort(WritePermissionChooseActivity.this, results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException
            {
                // Parsing receives the circle id, the member DAO and the logged-in user id; the
                // success handler then reloads from the database rather than using this list.
                List<CircleMember> circleMembers = JsonEntityUtils.getCircleMemberList(jsonObject, circleId, circleMemberDao,
                        getLoginedUser().getUserId());
                
                return circleMembers;
            }
        });
        
        // updatestamp is taken from the last member of the current list, or 0 when the list is
        // empty, and sent along with the circle id.
        long updatestamp = 0;
        if (memberList != null && memberList.size() > 0)
        {
            CircleMember member = memberList.get(memberList.size() - 1);
            updatestamp = member.getUpdatestamp();
        }
        
        Params param = new Params(getLoginedUser().getTicket());
        String restUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member.json";
        Params urlParam = new Params(restUrl);
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("updatestamp", String.valueOf(updatestamp));
        dataMap.put("circleId", circleId);
        Params dataParam = new Params(dataMap);

        baseHttpTask.execute(param, urlParam, dataParam);
    }
    
    private List<CircleMember> removeAdminList(List<CircleMember> memberList)
    {
        // Null or empty input yields an immutable empty list.
        if (Validators.isEmpty(memberList))
        {
            return Collections.emptyList();
        }
        
        CircleMember adminMember = null;
        for (CircleMember member : memberList)
        {
            // Only the first entry matching the logged-in user is removed; the list is changed in
            // place and returned.
            if (member.getUserId().equals(getLoginedUser().getUserId()))
            {
                adminMember = member;
                break;
            }
        }
        
        if (adminMember != null)
        {
            memberList.remove(adminMember);
        }
        
        return memberList;
    }

    private List<CircleMember> setShowName(List<CircleMember> arrayList)
    {
        for (CircleMember circleMember : arrayList)
        {
            String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), circleMember.getUserId(),
                    circleMember.getRealName());
            // Group modes pass the circle id so a group-specific remark name can be used; circle
            // mode uses the variant without it.
            if (type == TYPE_GROUP_CHAT_FORBIDDEN || type == TYPE_GROUP_WRITE_PERMISSION)
            {
                showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), circleMember.getUserId(), circleId,
                        circleMember.getRealName());
            }
            circleMember.setShowName(showName);
            // The pinyin of the display name drives sorting; the full pinyin string is also passed
            // to setFirstLetter.
            circleMember.setPinYin(PingYinUtil.getFullPingYin(circleMember.getShowName()));
            circleMember.setFirstLetter(circleMember.getPinYin());
        }

        return arrayList;
    }
    
    private List<CircleMember> orderByShowName(List<CircleMember> arrayList)
    {
        List<CircleMember> mapArray = new ArrayList<CircleMember>();

        // Delegates to sortByFirstLetterList; the list created above is discarded.
        mapArray = sortByFirstLetterList(arrayList);
        
        return mapArray;
    }

    private class MemberAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            if(memberList == null)
            {
                return 0;
            }
            return memberList.size();
        }

        @Override
        public Object getItem(int pos)
        {
            return memberList.get(pos);
        }

        @Override
        public long getItemId(int id)
        {
            // Row ids are not used; positions index memberList directly.
            return 0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup arg2)
        {
            final CircleMember circleMember = memberList.get(pos);
            ViewHolder viewHolder = null;
            // Rows are inflated once and reused; the holder is stored in the tag so recycled rows
            // skip the view lookups.
            if (v == null)
            {
                viewHolder = new ViewHolder();
                v = LayoutInflater.from(WritePermissionChooseActivity.this).inflate(R.layout.circle_member_list_item, null);
                viewHolder.delete = (CheckBox) v.findViewById(R.id.delete);
                viewHolder.headIcon = (ImageView) v.findViewById(R.id.leftIcon);
                viewHolder.name = (TextView) v.findViewById(R.id.name);
                viewHolder.dividerLine = v.findViewById(R.id.dividerLine);
                viewHolder.endLine = v.findViewById(R.id.endLine);
                v.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) v.getTag();
            }
            
            // Members with no avatar URL get the default image, which also resets recycled rows
            // that showed another member's avatar.
            if (!Validators.isEmpty(circleMember.getAvatarUrl()))
            {
                BitmapUtils.loadImg4Url(WritePermissionChooseActivity.this, viewHolder.headIcon, circleMember.getAvatarUrl(), ImageEnums.AVATAR_SMALL);
            }
            else
            {
                viewHolder.headIcon.setImageResource(R.drawable.avatar_default_80);
            }
            
            // In chat-muting mode teachers get the teacher label appended; every other row passes
            // an empty suffix with the same colour argument.
            if (type == TYPE_GROUP_CHAT_FORBIDDEN && teacherIds.contains(circleMember.getUserId()))
            {
                TextViewHtmlUtil.setTextColor(WritePermissionChooseActivity.this, viewHolder.name, circleMember.getShowName(),
                        "（老师）", false, "#00c586");
            }
            else
            {
                TextViewHtmlUtil.setTextColor(WritePermissionChooseActivity.this, viewHolder.name, circleMember.getShowName(), "", false,
                        "#00c586");
            }

            viewHolder.dividerLine.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.VISIBLE);
            // The checkbox is shown on every row and the avatar is laid out to its right with a 12
            // dp left margin.
            RelativeLayout.LayoutParams  layoutParams = (android.widget.RelativeLayout.LayoutParams) viewHolder.headIcon.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.delete);
            layoutParams.setMargins((int) DisplayUtils.getPxByDp(WritePermissionChooseActivity.this, 12), 0, 0, 0);
            
            // Check state is taken from selectMap on each bind so recycled rows don't keep a stale
            // check.
            if (selectMap.containsKey(circleMember))
            {
                viewHolder.delete.setChecked(true);
            }
            else
            {
                viewHolder.delete.setChecked(false);
            }

            return v;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
    {
        CircleMember member = memberList.get(pos);
        
        // The clicked row's checkbox is toggled directly, and its new state decides whether the
        // member is added to or removed from selectMap.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.delete.toggle();
        
        if (viewHolder.delete.isChecked())
        {
            selectMap.put(member, member.getUserId());
        }
        else
        {
            if (selectMap.containsKey(member))
            {
                selectMap.remove(member);
            }
        }
        
        // Only the button label is updated; the list is not redrawn since the checkbox already
        // shows the change.
        setConfirmBtnWord();
    }
    
    private List<CircleMember> sortByFirstLetterList(List<CircleMember> list)
    {
        if (Validators.isEmpty(list))
        {
            // Empty or null input yields an immutable empty list; otherwise the given list is
            // sorted in place and returned.
            return Collections.emptyList();
        }
        
        Collections.sort(list, new Comparator<CircleMember>()
        {
            @Override
            public int compare(CircleMember o1, CircleMember o2)
            {
                String pinYin1 = o1.getPinYin();
                String firstLetter1 = o1.getFirstLetter();
                
                String pinYin2 = o2.getPinYin();
                String firstLetter2 = o2.getFirstLetter();
                
                // Equal first letters compare by full pinyin. Otherwise "@" sorts before any other
                // letter and "#" after any other; all remaining pairs compare by pinyin. Example:
                // "@" against "a" returns -1, "#" against "z" returns 1.
                if (firstLetter1.equals(firstLetter2))
                {
                    return pinYin1.compareTo(pinYin2);
                }
                else if (firstLetter1.equals("@") || firstLetter2.equals("#"))
                {
                    return -1;
                }
                else if (firstLetter1.equals("#") || firstLetter2.equals("@"))
                {
                    return 1;
                }
                else
                {
                    return pinYin1.compareTo(pinYin2);
                }
            }
        });
        
        return list;
    }
}
