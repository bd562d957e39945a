/*
 * Shows settings for one contact: the remark name, a link to edit it and, for friends only, a
 * delete-friend action. The remark name text is refreshed through a RemarkNameModifyReceiver
 * callback when it changes elsewhere. The delete button opens a popup with one red item. Choosing
 * it sends a delete request over the socket and waits for the reply. A reply of type 1 makes the
 * screen wipe the local friend record, friend requests, chat history, stored media, home list
 * entry, draft and learning-circle cache for that user, broadcast the change, and close with
 * RESULT_OK.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendRequestDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.model.weixin.MsgDetailModel;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromClientDeleteFriendMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromClientDeleteFriendRespMessage;

/***
 * 修改好友备注名
 * 备注名，删除好友
 * 
 */
public class UserInfoSettingActivity extends SocketServiceActivity{
    
    /**
     * Intent extra keys; the remark name itself arrives under the literal key "remark.name".
     */
    public static final String PARAM_IS_FRIEND = "param_is_friend";
    public static final String PARAM_ID = "userId";
    
    @InjectView(R.id.root_userInfoSetting)
    private RelativeLayout rootView;
    
    //标题
    @InjectView(R.id.title)
    private TextView title;
    
    //返回按钮
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    
    //好友备注名
    @InjectView(R.id.remark_name)
    private TextView remarkName;
    
    //修改好友备注名
    @InjectView(R.id.modifyNickName)
    private RelativeLayout modifyName;
    
    //删除好友按钮
    @InjectView(R.id.deleteFriBtn)
    private Button deleteFriBtn;
    
    /**
     * Built once in initPopupWindow; the delete button only shows it.
     */
    private Dialog dialog;
    
    private String name;
    private String userId;
    
    /**
     * Stays false unless the Intent sets it, and false hides the delete button.
     */
    private boolean isFriend = false;
    /**
     * These DAO adapters are taken from DBManager when the activity object is constructed, before
     * onCreate runs.
     */
    private FriendRequestDaoAdapter requestDaoAdapter = DBManager.getFriendRequestDaoAdapter();
    private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
    private MsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getMsgDetailDaoAdapter();
    
    /**
     * Messages for this friend, loaded before they are deleted so that their image and voice files
     * can still be found and removed afterwards.
     */
    private List<MsgDetail> msgDetailList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_setting);
        
        Intent intent = getIntent();
        userId = intent.getStringExtra(PARAM_ID);
        name = intent.getStringExtra("remark.name");
        if (intent.hasExtra(PARAM_IS_FRIEND))
        {
            isFriend = intent.getBooleanExtra(PARAM_IS_FRIEND, false);
        }
        init();
        
    }
    
    private void init()
    {
        title.setText("详细资料");
        
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        remarkName.setText(name);
        // Passes the current name and userId to FriendRemarkNameActivity; the new name returns
        // through the callback registered below, not through an activity result.
        modifyName.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(UserInfoSettingActivity.this, FriendRemarkNameActivity.class);
                intent.putExtra("remark.name", name);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });
        if (isFriend)
        {
            deleteFriBtn.setVisibility(View.VISIBLE);
            deleteFriBtn.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View arg0)
                {
                    // dialog is assigned in initPopupWindow, which runs at the end of init before
                    // any click can arrive.
                    dialog.show();
                }
            });
        }
        else
        {
            deleteFriBtn.setVisibility(View.GONE);
        }
        initPopupWindow();
        
        // Keeps name in step with edits so that the next edit starts from the latest value.
        setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage()
        {
            @Override
            public void callBack(String id, String newName)
            {
                name = newName;
                remarkName.setText(name);
            }
        });
    }
    
    /**
     * The popup has no title and one red "删除" item, whose listener performs the deletion.
     */
    private void initPopupWindow()
    {
        String title = "";
        String[] menus = new String[] { "删除" };
        String[] menuColors = new String[] { "#ff0000" };
        
        List<PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
        PopupWindowUtils.OnPopupItemClick item1 = new PopupWindowUtils.OnPopupItemClick()
        {
            @Override
            public void onClick()
            {
                FromClientDeleteFriendMessage fromClientDeleteFriendMessage = new FromClientDeleteFriendMessage(userId);
                try
                {
                    // Blocks for the reply for up to 5000 ms, sent with a fresh request id; a
                    // TimeoutException is caught below and shown as a toast.
                    AbstractMessage respMessage = sendForResp(null, UUIDUtils.createId(), fromClientDeleteFriendMessage, 5000L);
                    // Only a FromClientDeleteFriendRespMessage of type 1 triggers the cleanup; any
                    // other reply leaves local data untouched and the screen open, with no
                    // message.
                    if (respMessage instanceof FromClientDeleteFriendRespMessage)
                    {
                        FromClientDeleteFriendRespMessage frdrm = (FromClientDeleteFriendRespMessage) respMessage;
                        if (frdrm.getType() == 1)
                        {
                            friendDaoAdapter.removeFriend(getLoginedUser().getUserId(), userId);
                            requestDaoAdapter.removeFriendRequestByUserIdAndFromUserId(getLoginedUser().getUserId(), userId);
                            // Read before removeMsgsByToIdAndUserId runs, because the file paths
                            // the loop below needs live in these rows.
                            msgDetailList = msgDetailDaoAdapter.getMsgDetails(getLoginedUser().getUserId(), ToType.USER.getValue(), userId);
                            MsgDetailModel.instance(UserInfoSettingActivity.this).removeMsgsByToIdAndUserId(getLoginedUser().getUserId(),
                                    ToType.USER.getValue(), userId);
                            DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(getLoginedUser().getUserId(), ToType.USER.getValue(), userId, "");
                            // Image messages keep their file path in content and voice messages in
                            // contentObj; other message types have no file to delete.
                            for (MsgDetail msgDetail : msgDetailList)
                            {
                                if (MsgType.IMAGE.getValue() == msgDetail.getMsgType())
                                {
                                    FileUtils.deleteDrawable(msgDetail.getContent());
                                }
                                else if (MsgType.VOICE.getValue() == msgDetail.getMsgType())
                                {
                                    FileUtils.deleteVoice((String) msgDetail.getContentObj());
                                }
                            }
                            DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(userId, 1,getLoginedUser().getUserId());
							// Drops any unsent chat draft, stored under "chat_draft" plus the
							// person type value plus userId.
							getNoticeDB().removeKey("chat_draft" + NewMsgTypeEnum.PERSON.getValue() + userId);
							
							getNoticeDB().deleteLearningCircleCache(getLoginedUser().getUserId(), userId);
							//删除好友更新通信录列表
							sendBroadcast(new Intent(Constants.ACTION_FRIEND_CHANGE));
							// Resets the cached friend remark map so that no stale name for this
							// user stays in it.
							RemarkNameCache.setFriendRemarkMapNull();
                            // RESULT_OK lets a caller that started this screen for a result know
                            // the friend was deleted.
                            UserInfoSettingActivity.this.setResult(RESULT_OK);
                            UserInfoSettingActivity.this.finish();
                        }
                    }
                }
                catch (TimeoutException e)
                {
                    e.printStackTrace();
                    ToastUtils.displayTextLong(UserInfoSettingActivity.this, "操作超时，请稍后再试");
                }
            }
        };
        listeners.add(item1);
        dialog = PopupWindowUtils.show(this, menus, menuColors, listeners, title, null, true);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
