/*
 * Lets the user choose where to forward the message whose id arrives in the PARAM_MSGID extra. The
 * user can open the address book or group pickers for a result, or tap one of the recent chat
 * entries loaded from the local database. Tapping a recent entry asks for confirmation, then
 * broadcasts a forward request on the message client service action and finishes with RESULT_OK.
 * When a picker returns data flagged with FORWORD_BACK, that data is passed straight back to this
 * screen's caller. Group rows with no avatar URL or stored portrait file ask GroupPortraitService
 * to compose one; a receiver registered in init and removed in onDestroy redraws the matching
 * visible row when a portrait update broadcast arrives.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.GroupAddedActivity;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgGroupDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupMember;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.service.GroupPortraitService;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ForwordActivity extends BaseActivity
{

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;// 返回按钮

    @InjectView(R.id.title)
    private TextView title;// 标题

    @InjectView(R.id.forwordNewChat)
    private TextView forwordNewChat;// 新聊天
    
    /**
     * Recent-chat header; hidden together with the list in QR share mode.
     */
    @InjectView(R.id.forwordRecentlyChat)
    private TextView forwordRecentlyChat;

    @InjectView(R.id.forwordGroup)
    private TextView forwordGroup;// 群聊天
    
    @InjectView(R.id.forwordSingle)
    private TextView forwordSingle;//个人聊天

    /**
     * Recent chat rows; the portrait receiver finds a row's child view by subtracting the first
     * visible position from the adapter position.
     */
    @InjectView(R.id.lastestChat)
    private MyListView lastestChat;

    /**
     * Extra key for the id of the message being forwarded; it is copied unchanged onto every
     * picker intent and into the forward broadcast.
     */
    public static String PARAM_MSGID = "param_msgid";
    public static String PARAM_TO_IDS = "toIds";

    /**
     * Boolean result extra: a picker returning data with this set true makes this screen relay
     * that data and close as well.
     */
    public static String FORWORD_BACK = "forword_back";
    /**
     * Set true only on the intent from the single-chat entry; the new-chat entry opens the same
     * address book without it.
     */
    public static String FORWORD_SINGLE = "forword_single";//是否单独转发一个聊天
    /**
     * When true, the title changes to the QR share text and the new-chat entry, recent header and
     * recent list are hidden, leaving the group and single-chat pickers.
     */
    public static String IS_GROUP_QR_SHARE = "is_group_qr_share";//群二维码分享
    
    /**
     * Recent chat entries of the logged-in user, loaded once in onCreate; adapter positions index
     * straight into this list.
     */
    private List<HomePageMsg> homePageMsgs = new ArrayList<HomePageMsg>();
    private LatestChatAdapter lastestChatAdapter;
    private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
    private MsgGroupDaoAdapter msgGroupDaoAdapter = DBManager.getMsgGroupDaoAdapter();

    /**
     * Shared request code for all pickers; onActivityResult does not check it and relies on the
     * FORWORD_BACK flag instead.
     */
    private static int REQUEST_FORWORD = 4545;

    private BroadcastReceiver portraitReceiver;

    /**
     * Taken as is from the intent and passed on; if the extra is absent it stays null.
     */
    private String msgId;
    
    private boolean isGroupQRShare;//是否是群二维码分享
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_forword);
        msgId = getIntent().getStringExtra(ForwordActivity.PARAM_MSGID);
        isGroupQRShare = getIntent().getBooleanExtra(IS_GROUP_QR_SHARE, false);
        
        // Loaded before init so the adapter created there already sees the entries.
        homePageMsgs = homePageMsgListDaoAdapter.getHomePageMsgListsOfChat(getLoginedUser().getUserId());

        init();
    }

    private void init()
    {
        title.setText("选择");

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        // Only teacher accounts get the new-chat entry; for every other user type it is hidden.
        if(getLoginedUser().getUserType() == UserType.TEACHER) {
            forwordNewChat.setVisibility(View.VISIBLE);
            forwordNewChat.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent();
                    intent.setClass(ForwordActivity.this, AddressBookActivity.class);
                    intent.putExtra(PARAM_MSGID, msgId);
                    startActivityForResult(intent, REQUEST_FORWORD);
                }

            });
        }else {
            forwordNewChat.setVisibility(View.GONE);

        }

        forwordGroup.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                Intent intent = new Intent();
                intent.setClass(ForwordActivity.this, GroupAddedActivity.class);
                intent.putExtra(PARAM_MSGID, msgId);
                startActivityForResult(intent, REQUEST_FORWORD);
            }
        });
        
        forwordSingle.setFocusable(true);
        forwordSingle.setFocusableInTouchMode(true);
        forwordSingle.requestFocus();
        forwordSingle.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(ForwordActivity.this, AddressBookActivity.class);
                intent.putExtra(PARAM_MSGID, msgId);
                intent.putExtra(FORWORD_SINGLE, true);
                startActivityForResult(intent, REQUEST_FORWORD);
            }
        });

        // The broadcast carries the adapter position of the group row whose portrait was composed.
        // Example: position 7 with first visible position 5 gives child 2; a row scrolled above
        // the top gives a negative index and is skipped, and one below the bottom makes getChildAt
        // return null, which updateView ignores.
        portraitReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context arg0, Intent re)
            {
                int position = re.getIntExtra("position", -1);
                int visiblePosition = position - lastestChat.getFirstVisiblePosition();
                if(visiblePosition >= 0)
                {
                    View view = lastestChat.getChildAt(visiblePosition);
                    lastestChatAdapter.updateView(view, position);
                }
            }
        };
        // Registered once per instance because init runs only from onCreate; onDestroy unregisters
        // it.
        registerReceiver(portraitReceiver, new IntentFilter(Constants.ACTION_GROUP_PORTRAIT_UPDATE));

        lastestChatAdapter = new LatestChatAdapter();
        lastestChat.setAdapter(lastestChatAdapter);
        
        // Applied after the default setup, so it overrides the "选择" title and the new-chat
        // visibility chosen above.
        if(isGroupQRShare) {
            title.setText("分享二维码");
            forwordNewChat.setVisibility(View.GONE);
            forwordRecentlyChat.setVisibility(View.GONE);
            lastestChat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data with FORWORD_BACK true is relayed whatever the request or result code;
        // a picker closed without data leaves this screen open.
        if(data != null && data.getBooleanExtra(FORWORD_BACK, false))
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cleared after unregistering so a second pass through onDestroy does not unregister it
        // again.
        if(portraitReceiver != null)
        {
            unregisterReceiver(portraitReceiver);
            portraitReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Builds each recent row from homePageMsgs: a person shows its head icon or the default
     * avatar; a group shows its avatar URL, else its composed portrait file, else the default
     * color while a portrait is requested.
     */
    private class LatestChatAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // An empty list gives zero rows.
            return Validators.isEmpty(homePageMsgs) ? 0 : homePageMsgs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final HomePageMsg hpm = homePageMsgs.get(position);
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // listeners hold their own entry and position.
            convertView = LayoutInflater.from(ForwordActivity.this).inflate(R.layout.listview_txl_item, null);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.portraitImageView);
            TextView nameText = (TextView) convertView.findViewById(R.id.nameText);

            nameText.setText(hpm.getTitle());

            // 加载头像
            if(NewMsgTypeEnum.PERSON == hpm.getType())
            {
                if(Validators.isEmpty(hpm.getHeadIcon()))
                {
                    imageView.setImageResource(R.drawable.avatar_default);
                }
                else
                {
                    BitmapUtils.loadImg4Url(ForwordActivity.this, imageView, hpm.getHeadIcon(), ImageEnums.AVATAR_SMALL);
                }
            }
            else if(NewMsgTypeEnum.GROUP == hpm.getType())
            {
                // The default group color shows while Glide loads, or stays when no portrait
                // exists yet.
                imageView.setImageResource(R.color.group_portrait_default);
                MsgGroup msgGroup = msgGroupDaoAdapter.getGroup(hpm.getContentId(), getLoginedUser().getUserId());

                if(msgGroup != null && !Validators.isEmpty(msgGroup.getAvatarUrl()))
                {
                    Glide.with(ForwordActivity.this).load(msgGroup.getAvatarUrl()).placeholder(R.color.group_portrait_default).dontAnimate().into(imageView);
                }
                else
                {
                    // The composed portrait is looked up as a file named by the group's content id
                    // inside the group image directory.
                    String groupPortraitPath = FileUtils.getGroupImageDir(ForwordActivity.this) + hpm.getContentId();
                    final File portraitFile = new File(groupPortraitPath);
                    if(portraitFile.exists())
                    {// 如果有群头像图片，以修改时间作为签名，文件重新生成后会重新加载
                        Glide.with(ForwordActivity.this).load(portraitFile).placeholder(R.color.group_portrait_default)
                            .signature(new MediaStoreSignature("png", portraitFile.lastModified(), 0)).dontAnimate().into(imageView);
                    }
                    else
                    {// 没有群头像图片
                        // Posted to handler rather than run inline, so the database and server
                        // lookups run after getView has returned.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Member ids whose avatars form the portrait; those with no local
                                // user record are fetched from the server and stored before any
                                // head icons are read.
                                List<String> userIds = DBManager.getMsgGroupMemberDaoAdapter().getNineMemberUserIds(hpm.getContentId(), getLoginedUser().getUserId());
                                Set<String> userIdsNotExist = new HashSet<String>(userIds);
                                userIdsNotExist.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds));
                                if(!Validators.isEmpty(userIdsNotExist) && getLoginedUser() != null)
                                {
                                    List<EtohUser> etohUsers = SzxyHttpUtils.queryUsers(getLoginedUser(), userIdsNotExist.toArray(new String[userIdsNotExist.size()]));
                                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(etohUsers);
                                }
                                // urlList keeps the order of userIds, with null where a member has
                                // no head icon. Example: ids [a, b, c] where only a and c have
                                // icons give [urlA, null, urlC].
                                Map<String, String> etohUsersMap = DBManager.getEtohUserDaoAdapter().getHeadIconMap(userIds);
                                List<String> urlList = new ArrayList<String>();
                                for(String userId : userIds)
                                {
                                    urlList.add(etohUsersMap.get(userId));
                                }
                                // Cached under "portrait" plus the group id.
                                CacheUtils.setObjectToCache("portrait" + hpm.getContentId(), urlList);

                                // One service start per member that has a URL, plus one for the
                                // last member, which always carries isEnd and the row position so
                                // the update broadcast can find the row. Example: [urlA, urlB,
                                // null] starts a and b with URLs and c with only isEnd; an empty
                                // id list starts nothing.
                                for(int i = 0; i < userIds.size(); i++)
                                {
                                    Intent intent = new Intent(ForwordActivity.this, GroupPortraitService.class);
                                    if(i == userIds.size() - 1)
                                    {
                                        intent.putExtra("isEnd", true);
                                        intent.putExtra("position", position);
                                    }
                                    if(!Validators.isEmpty(urlList.get(i)))
                                    {
                                        intent.putExtra("url", urlList.get(i));
                                    }
                                    if(intent.hasExtra("isEnd") || intent.hasExtra("url"))
                                    {
                                        intent.putExtra("groupId", hpm.getContentId());
                                        startService(intent);
                                    }
                                }
                            }
                        });
                    }

                }
            }

            // The mute check runs before the confirmation dialog, so a muted user never sees it.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {

                    MsgGroupMember member = DBManager.getMsgGroupMemberDaoAdapter().getOneMember(hpm.getContentId(), getLoginedUser().getUserId());
                    // chatForbidden equal to 1 marks the user as muted in that group; a toast is
                    // shown and nothing is sent.
                    if(member != null && member.getChatForbidden() == 1)
                    {
                        ToastUtils.displayTextShort(ForwordActivity.this, "你已被群主禁言");
                        return;
                    }

                    AlterDialogUtils2.show(ForwordActivity.this, new AlterDialogUtils2.OkOnclickListner()
                    {
                        @Override
                        public void onClick(View view, DialogInterface dialog, int which)
                        {
                            // The forward is requested by broadcast with type 3, the message id,
                            // the sender, the target type value and the target id; the result data
                            // set afterwards is empty, so it carries no FORWORD_BACK flag.
                            Intent intent = new Intent(Constants.MSG_CLIENT_SERVICE_BROADCAST);// 广播通知转发消息
                            intent.putExtra("broadcast.type", 3);
                            intent.putExtra("msg.id", msgId);
                            intent.putExtra("userId", getLoginedUser().getUserId());
                            intent.putExtra("toType", hpm.getType().getValue());
                            intent.putExtra("toId", hpm.getContentId());
                            sendBroadcast(intent);

                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                            dialog.dismiss();
                            finish();
                        }
                    }, new AlterDialogUtils2.CancelOnclickListner()
                    {
                        @Override
                        public void onClick(View view, DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }, "确定发送给：" + hpm.getTitle(), "确认", "取消");
                }
            });

            return convertView;
        }

        /**
         * Redraws only the portrait of a group row after an update broadcast; unlike getView it
         * never starts composition, so when the file is still missing the row keeps the default
         * color.
         */
        private void updateView(View convertView, int position)
        {
            if(convertView == null)
                return;

            ImageView imageView = (ImageView) convertView.findViewById(R.id.portraitImageView);
            HomePageMsg hpm = homePageMsgs.get(position);
            imageView.setImageResource(R.color.group_portrait_default);
            MsgGroup msgGroup = msgGroupDaoAdapter.getGroup(hpm.getContentId(), getLoginedUser().getUserId());

            if(msgGroup != null && !Validators.isEmpty(msgGroup.getAvatarUrl()))
            {
                Glide.with(ForwordActivity.this).load(msgGroup.getAvatarUrl()).placeholder(R.color.group_portrait_default).dontAnimate().into(imageView);
            }
            else
            {
                String groupPortraitPath = FileUtils.getGroupImageDir(ForwordActivity.this) + hpm.getContentId();
                final File portraitFile = new File(groupPortraitPath);
                if(portraitFile.exists())
                {// 如果有群头像图片，以修改时间作为签名，文件重新生成后会重新加载
                    Glide.with(ForwordActivity.this).load(portraitFile).placeholder(R.color.group_portrait_default)
                        .signature(new MediaStoreSignature("png", portraitFile.lastModified(), 0)).dontAnimate().into(imageView);
                }
            }
        }
    }

}
