/*
 * Shows a chat group's profile (avatar, name, creator and summary) and lets a user who is not yet
 * a member join it. onCreate reads the group id, and initDetail renders the locally stored group
 * if one exists. Otherwise it broadcasts a request to the message client service. Replies on
 * "action.show.group.info" either fill the page through initView or show only a message. Joining
 * runs joinGroup on a background thread, which sends a group-create socket message. On success it
 * stores the group and membership, schedules avatar portrait composition through
 * GroupAddPortraitService, and opens ChatActivity. The msgGroup field is shared by the local path,
 * the receiver and the join button.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupAddedDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupMemberDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.service.GroupAddPortraitService;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NewTypeSocketUtil;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.httptype.GroupCreateVerisonII;
import net.quatenex.weixinserver.message.httptype.resp.GroupCreateVerisonIIResp;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 群聊资料
 */
public class ChatGroupInfoActivity extends SocketServiceActivity
{
   
    private String TAG = ChatGroupInfoActivity.class.getSimpleName();

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;

    @InjectView(R.id.chat_group_info_area)
    private LinearLayout chatGroupInfoArea;

    @InjectView(R.id.chat_group_icon)
    private ImageView chatGroupIcon;

    @InjectView(R.id.chat_group_icon_area)
    private RelativeLayout chatGroupIconArea;

    @InjectView(R.id.chat_group_name_area)
    private RelativeLayout chatGroupNameArea;

    @InjectView(R.id.chat_group_name)
    private TextView chatGroupName;

    @InjectView(R.id.admin_area)
    private RelativeLayout adminArea;

    @InjectView(R.id.admin_name)
    private TextView hostName;

    @InjectView(R.id.brief_area)
    private RelativeLayout briefArea;

    @InjectView(R.id.chat_group_remark_area)
    private LinearLayout chatGroupRemarkArea;

    @InjectView(R.id.chat_group_remark)
    private TextView chatGroupRemark;

    @InjectView(R.id.scrollView)
    private ScrollView scrollView;
    
    @InjectView(R.id.joined_chat_group)
    private LinearLayout joinedChatGroup;
    
    @InjectView(R.id.joined_chat_group_text)
    private TextView joinedChatGroupText;

    /**
     * Adapters are fetched from DBManager once, when the activity object is constructed.
     */
    private MsgGroupDaoAdapter msgGroupDao = DBManager.getMsgGroupDaoAdapter();

    private MsgGroupMemberDaoAdapter msgGroupMemberDao = DBManager.getMsgGroupMemberDaoAdapter();

    private EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();

    private MsgGroupAddedDaoAdapter msgGroupAddedDao = DBManager.getMsgGroupAddedDaoAdapter();

    private String groupId;
    
    private long salt;
    
    private MsgGroup msgGroup;
    
    /**
     * Creator's display name. It stays null until it is found in the local user table or filled in
     * by the background lookup in initView.
     */
    private String adminNickName;

    /**
     * Created in initReceiver. onDestroy unregisters it only when it is non-null and then clears
     * it.
     */
    private BroadcastReceiver groupInfoReceiver;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_info);
        
        LogUtils.debug(TAG, "ChatGroupInfoActivity---onCreate()");
        // initData must run before initDetail, because the local lookup and the request broadcast
        // both use groupId.
        initData();
        initDetail();
        initTitle();
        initReceiver();
	}
	
	

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (groupInfoReceiver != null)
        {
            this.unregisterReceiver(groupInfoReceiver);
            groupInfoReceiver = null;
        }
    }

    private void initData(){
    	Intent intent = getIntent();
    	// groupId comes from the "chatGroupId" extra. If that extra is absent, groupId stays null
    	// and the lookups below run with a null id.
    	if(intent != null){
    		groupId = intent.getStringExtra("chatGroupId");
    	}
    }
    
    private void initDetail(){
        // The group is looked up by group id and logged-in user id. When none is stored,
        // serverUpdateGroupInfo is called with null, so the page shows nothing until the receiver
        // gets a reply.
        msgGroup = msgGroupDao.getGroup(groupId, getLoginedUser().getUserId());
        if (msgGroup != null)
        {
            initLocalData();
        }
        else
        {
            serverUpdateGroupInfo(msgGroup);
        }
    }

    private void initLocalData()
    {
        String icon = msgGroup.getAvatarUrl();
        String groupName = msgGroup.getName();
        String admin = msgGroup.getCreatorId();
        String remark = msgGroup.getSummary();
        // noMember is true when the logged-in user is missing from the local member table. It is
        // passed as initView's hasJoined flag, so true shows the join button, while members see
        // the joined message instead.
        boolean noMember = !msgGroupMemberDao.isInGroup(groupId, getLoginedUser().getUserId());
        String message = "";
        if (!noMember)
        {
        	message = "你已加入该群聊";
        }
        initView(groupName, admin, icon, remark, noMember, message);
    }

    /**
     * When hasJoined is true, rightBtn becomes a join button. When it is false, the button is
     * hidden and message is shown in joinedChatGroup if it is non-empty. The click handler copies
     * msgGroup into a final local before scheduling, so joinGroup uses the group as it was at
     * click time even if the receiver replaces the field later.
     */
    private void initView(String name, final String createId, String icon, String remark,boolean hasJoined, String message)
    {
        scrollView.setVisibility(View.VISIBLE);
        chatGroupInfoArea.setVisibility(View.VISIBLE);
        chatGroupRemarkArea.setVisibility(View.VISIBLE);
        if(hasJoined){
        	rightBtnArea.setVisibility(View.GONE);
        	rightBtn.setText("加入");
        	rightBtn.setVisibility(View.VISIBLE);
        	rightBtn.setEnabled(true);
        	rightBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final MsgGroup group = msgGroup;
					ThreadUtils.schedule(new Runnable()
					{
						@Override
						public void run()
						{
							joinGroup(group);
						}
					});
				}
			});
        }else{
        	if(!Validators.isEmpty(message)){
        		joinedChatGroup.setVisibility(View.VISIBLE);
        		joinedChatGroupText.setText(message);
        	}else{
        		joinedChatGroup.setVisibility(View.GONE);
        	}
        	
        	rightBtnArea.setVisibility(View.GONE);
        	rightBtn.setVisibility(View.GONE);
        }
        

        // Once the activity is finishing, only the button state above is applied. Avatar loading,
        // the creator lookup and the text fields are skipped.
        if (isFinishing())
        {
            return;
        }

        Drawable drawableIcon = SkinResourcesUtils.getDrawable(R.drawable.avatar_default);
        // 群头像
        if (Validators.isEmpty(icon) || !icon.startsWith("http"))
        {
            chatGroupIcon.setImageDrawable(drawableIcon);
        }
        else
        {
            Glide.with(this).load(icon).placeholder(drawableIcon).error(drawableIcon).dontAnimate().centerCrop().into(chatGroupIcon);
        }
        
        chatGroupName.setText(name);

        // The creator's name comes from the local user table. When it is absent, a background
        // thread queries the site, saves the returned users, and posts the first user's name to
        // the views through handler. Until then hostName shows the current adminNickName, which is
        // null on first load.
        EtohUser adminUser = etohUserDaoAdapter.getEtohUserOnlyNameAndIcon(createId);
        if (adminUser != null)
        {
            adminNickName = adminUser.getName();
        }
        else
        {
            ThreadUtils.schedule(new Runnable()
            {
            	@Override
                public void run()
                {
                    final List<EtohUser> user = SzxyHttpUtils.queryUsers(getLoginedUser(), createId);
                    if (user != null && !user.isEmpty())
                    {
                    	//保存数据库
                    	DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(user);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                adminNickName = user.get(0).getName();
                                hostName.setText(adminNickName);
                            }
                        });
                    }
                }

            });
        }
        hostName.setText(adminNickName);

        // An empty summary shows fixed placeholder text. Otherwise the text is read from msgGroup
        // rather than from remark; both hold the same value on the two call paths, since each sets
        // msgGroup first.
        if (TextUtils.isEmpty(remark))
        {
            chatGroupRemark.setText("还没有介绍");
        }
        else
        {
            chatGroupRemark.setText(msgGroup.getSummary());
        }

    }

    private void initTitle()
    {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        title.setText("群聊");
    }
	
	/**
	 * Sends the group to the message client service as a broadcast on
	 * MSG_CLIENT_SERVICE_BROADCAST. When no group is known, a MsgGroup holding only the id is
	 * sent. isFromQrCode and broadcast.type 1 go with it. The page is filled only when a broadcast
	 * arrives on the action registered in initReceiver.
	 */
	private void serverUpdateGroupInfo(MsgGroup msgGroup)
    {
        Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);
        if (msgGroup == null)
        {
            MsgGroup groupMsg = new MsgGroup();
            groupMsg.setId(groupId);
            intent.putExtra("msgGroup", groupMsg);
        }
        else
        {
            intent.putExtra("msgGroup", msgGroup);
        }
        intent.putExtra("isFromQrCode", true);
        intent.putExtra("broadcast.type", 1);
        sendBroadcast(intent);
    }
	
	private void initReceiver(){
		// A reply carrying "msgGroup" replaces the msgGroup field and redraws the page. An "admit"
		// value of 1 becomes initView's hasJoined flag and shows the join button; a missing admit
		// counts as 0. A reply without msgGroup hides the info and summary areas and shows only
		// its message.
		groupInfoReceiver = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                if (intent != null)
                {
                	// 判断信息完整
                    if (intent.hasExtra("msgGroup"))
                    {
                    	MsgGroup msgGroup = (MsgGroup)intent.getSerializableExtra("msgGroup");
                    	ChatGroupInfoActivity.this.msgGroup = msgGroup;
                        String iconUrl = msgGroup.getAvatarUrl();
                        String name = msgGroup.getName();
                        String adminId = msgGroup.getCreatorId();
                        String remark = msgGroup.getSummary();
                        boolean isJoined = intent.getIntExtra("admit", 0)==1?true:false;
                        String message = intent.getStringExtra("message");
                        LogUtils.debug(TAG, "message:" + message);
                        initView(name, adminId, iconUrl, remark, isJoined, message);
                    }
                    // 不允许查看群资料
                    else
                    {
                    	scrollView.setVisibility(View.VISIBLE);
                    	String message = intent.getStringExtra("message");
                    	
                    	joinedChatGroup.setVisibility(View.VISIBLE);
                		joinedChatGroupText.setText(message);
                    	
                        chatGroupInfoArea.setVisibility(View.GONE);
                        chatGroupRemarkArea.setVisibility(View.GONE);
                        
                    }

                }
            }
        };
        ReceiverUtils.registerReceiver(this, groupInfoReceiver, "action.show.group.info");
	}
	
	/**
	 * Runs on a ThreadUtils thread, so sendForResp can block with its 6000 timeout argument, and
	 * all toasts go through handler. The request reuses the group-create message with isNew 0, an
	 * empty name and master id, the logged-in user as the only member, and isFromQrcode 1.
	 */
	private void joinGroup(final MsgGroup msgGroup)
    {
        List<String> idList = new ArrayList<String>();
        idList.add(getLoginedUser().getUserId());

        try
        {
            // 建群协议（版本号二）
            Map<String, Object> groupCreateVersionIIData = new HashMap<String, Object>();

            groupCreateVersionIIData.put("groupId", groupId);
            groupCreateVersionIIData.put("groupName", "");
            groupCreateVersionIIData.put("isNew", 0);

            groupCreateVersionIIData.put("masterId", "");
            groupCreateVersionIIData.put("memberIds", idList);

            // 群成员昵称
            String nickName = getLoginedUser().getNickName();
            LogUtils.debug(TAG, "nickName："+nickName);
            groupCreateVersionIIData.put("nickName", nickName);

            groupCreateVersionIIData.put("isFromQrcode", 1);

            String params = NewTypeSocketUtil.getJsonStringParams(groupCreateVersionIIData);
            GroupCreateVerisonII groupCreateVersionII = new GroupCreateVerisonII(params);
            LogUtils.debug(TAG, "发送加人协议");
            AbstractMessage resp = sendForResp(null, null, groupCreateVersionII, 6000);
            LogUtils.debug(TAG, "加人协议响应");

            // Any other response type, an empty return string or unparsable JSON ends the join
            // without any toast.
            if (resp instanceof GroupCreateVerisonIIResp)
            {
                String returnJson = ((GroupCreateVerisonIIResp)resp).getReturnJson();
                if (Validators.isEmpty(returnJson))
                {
                    return;
                }
                LogUtils.debug(TAG, "GroupCreateVerisonIIResp:" + returnJson);
                JSONObject json = null;
                try
                {
                    json = JSON.parseObject(returnJson);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (json == null)
                {
                    return;
                }
                // A success value of 1 means the join went through. From here on, groupId is the
                // value in the reply JSON, which shadows the field.
                if (json.getIntValue("success") == 1)
                {
                    final String groupId = json.getString("groupId");
                    // Portrait work runs on yet another background thread, so the database writes
                    // and the ChatActivity launch below do not wait for site queries.
                    if (json.getJSONArray("memberIds") != null)
                    {
                        final JSONArray array = json.getJSONArray("memberIds");
                        ThreadUtils.schedule(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // With 9 or more member ids in the reply, the portrait rebuild is
                                // skipped entirely. For example, 8 ids still proceed, giving 9
                                // avatars once the user is added.
                                if (array.size() >= 9)
                                {
                                    return;
                                }

                                // 从网站获取本地没有的用户信息并保存
                                List<String> ids = getListFromJsonArray(array);
                                ids.add(getLoginedUser().getUserId());
                                // 排除已经存在的用户
                                ids.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(ids));
                                List<EtohUser> list = SzxyHttpUtils.queryUsers(getLoginedUser(),
                                        ids.toArray(new String[ids.size()]));
                                if (list != null)
                                {
                                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(list);
                                }

                                // A fresh list is built here because removeAll above trimmed ids.
                                List<String> memberIds = getListFromJsonArray(array);
                                memberIds.add(getLoginedUser().getUserId());

                                // 排序头像的url顺序
                                // 规则：群主-->群成员
                                String leaderId = msgGroup.getCreatorId();
                                List<String> memberIdsNew = new ArrayList<String>();
                                for (String memberId : memberIds)
                                {
                                    if (leaderId.equals(memberId))
                                    {
                                        memberIdsNew.add(0, memberId);
                                    }
                                    else
                                    {
                                        memberIdsNew.add(memberId);
                                    }
                                }
                                Map<String, String> iconMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(
                                        memberIdsNew);
                                // iconUrls is index-aligned with memberIdsNew. A member missing
                                // from iconMap adds null, so both lists keep the same length for
                                // the loop below.
                                List<String> iconUrls = new ArrayList<String>();
                                for(String memberId : memberIdsNew){
                                	iconUrls.add(iconMap.get(memberId));
                                }
                                LogUtils.debug(TAG, "添加成员---总头像地址长度：" + iconUrls.size());
                                CacheUtils.setObjectToCache("portrait" + groupId,
                                        iconUrls);

                                // The service is started once per member that has a url. The last
                                // member's intent also carries the composition extras and is
                                // started even without a url, so the final step always runs. For
                                // example, with 3 members where the second has no icon, the
                                // service starts twice: for the first member and for the last.
                                for (int i=0; i<memberIdsNew.size();i++)
                                {
                                    LogUtils.debug(TAG, "第" + (i+1) + "个url：" + iconUrls.get(i));

                                    Intent intent = new Intent(ChatGroupInfoActivity.this,
                                            GroupAddPortraitService.class);

                                    // 最后一个成员时附加拼图所需参数
                                    if (i == (memberIdsNew.size() - 1))
                                    {
                                        intent.putExtra("isEnd", true);
                                        intent.putExtra("needUpload", true);
                                        intent.putExtra("groupId", groupId);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("memberUserIds", new ArrayList<String>(memberIdsNew));
                                        intent.putExtra("loginedUser", getLoginedUser());
                                    }

                                    if (!Validators.isEmpty(iconUrls.get(i)))
                                    {
                                        intent.putExtra("url", iconUrls.get(i));
                                    }

                                    // 当前循环有值，或者最后一个，就启动服务
                                    if (intent.hasExtra("url") || intent.hasExtra("isEnd"))
                                    {
                                    	startService(intent);
                                    }
                                }
                            }
                        });
                    }

                    // Stores the joined group and adds only the logged-in user (idList) as a
                    // member locally. afterCreate then switches to the chat screen.
                    MsgGroup group = new MsgGroup(groupId, getLoginedUser().getUserId(), msgGroup.getName(),
                            "", "0", msgGroup.getCreatorId(), 1, msgGroup.getSummary(), 1);
                    msgGroupDao.addOrModifyGroup(group, getLoginedUser().getUserId());
                    msgGroupMemberDao.addGroupMembersIfNotExists(groupId, new HashSet<String>(idList));
                    afterCreate(ToType.GROUP.getValue(), groupId);
                }
                else
                {
                    // The server's failure message is shown through handler because this method
                    // runs off the UI thread. The timeout toast below does the same.
                    ToastUtils.displayTextLong2Handler(ChatGroupInfoActivity.this,
                            json.getString("message"), handler);
                }
            }
            
        } catch (TimeoutException te)
        {
            ToastUtils.displayTextLong2Handler(ChatGroupInfoActivity.this, "处理超时,请稍后重试", handler);
        } 
    }
	
	/**
	 * FINISH_CHATACTIVITY is broadcast first. Opening ChatActivity for the group and closing this
	 * page run 100 ms later through handler.
	 */
	private void afterCreate(final int toType, final String toId)
    {
        // 稍长时间后
        sendBroadcast(new Intent(Constants.FINISH_CHATACTIVITY));
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent(ChatGroupInfoActivity.this, ChatActivity.class);
                intent.putExtra("toType", toType);
                intent.putExtra("toId", toId);
                startActivity(intent);
                finish();
            }
        }, 100L);
    }
	
	/**
	 * Copies a JSON array into a new mutable list. A null array gives Collections.emptyList(),
	 * which cannot be added to. The portrait task adds to the result, but it only calls this after
	 * checking that the array is non-null.
	 */
	private static List<String> getListFromJsonArray(JSONArray array)
    {
        if (array == null)
        {
            return Collections.emptyList();
        }
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < array.size(); i++)
        {
            result.add(array.getString(i));
        }
        return result;
    }
	
}
