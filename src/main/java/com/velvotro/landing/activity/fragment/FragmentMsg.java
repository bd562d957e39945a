/*
 * Builds the message tab: a header with the user's avatar and name, an add button that opens a
 * quick-action popup, and a search button. loadLocalData fills sessionList from the local
 * database, newest first. It also looks up the chat-assistant channel, locally or through
 * ChannelListTask, and uses its id to embed a ChatListFragment in msgListView once. The root view
 * is held weakly and reused across onCreateView calls, and isFirst lets the header, popup and
 * receivers be set up only once per view. Two broadcast receivers patch sessions in memory and
 * toggle the search icon. The host activity drives reloads, account switches and teardown through
 * callByActivity.
 */
package com.velvotro.landing.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;
import com.velvotro.landing.asynctask.ChannelListTask;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.ChannelDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.MsgSessionDao;
import com.velvotro.landing.entity.ContentChannel;
import com.velvotro.landing.entity.MsgSession;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.enums.SessionTypeEnum;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.fragment.msg.ChatListFragment;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import zbar.lib.CaptureActivity;

public class FragmentMsg extends BaseFragment {

    private static final String TAG = "FragmentMsg";
    /**
     * Cleared and refilled by loadLocalData, then sorted by modify time descending; the session
     * receiver edits its entries in place.
     */
    private final List<MsgSession> sessionList = new ArrayList<>();
    private final MsgSessionDao sessionDao = DBManager.getMsgSessionDao();
    private final ChannelDao channelDao = DBManager.getChannelDao();
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.user_icon)
    private ImageView userIcon;
    @InjectView(R.id.user_name)
    private TextView userName;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.messageRl)
    private RelativeLayout messageRl;
    @InjectView(R.id.rightBtnTwo)
    private ImageView rightBtnTwo;
    /**
     * Held weakly so an inflated view that is still alive can be returned again on the next
     * onCreateView instead of being rebuilt.
     */
    protected WeakReference<View> mRootView;
    private ChatListFragment chatListFragment;
    private BroadcastReceiver refreshSessionCast;
    private BroadcastReceiver refreshSearchIcon;
    /**
     * Guards the child fragment so it is added at most once; only CHANGE_ACCOUNT sets it back to
     * false.
     */
    private boolean hasLoadChatListFragment;
    private PopupWindow popupWindowTop;//右上角加号Layout

    /**
     * These four avatar settings are shared by initHeader and the REFRESH_USER_INFO command, so
     * both draw the avatar the same way.
     */
    private final int showType = 1;
    private final float radius = 4f;
    private final int resId = R.drawable.img_list_user_default;
    private final int dp24 = (int) DisplayUtils.getPxByDp(24);
    /**
     * True until initView finishes the one-time setup. It is set again whenever a fresh view is
     * inflated or the account changes.
     */
    private boolean isFirst = true;

    public FragmentMsg() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        LogUtils.info("info", TAG + " onCreate");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        LogUtils.info("info", TAG + " onCreateView");
        // Inflate when nothing is cached or the cached view has been garbage-collected, and mark
        // the setup as pending so the new view gets its header and listeners.
        if (mRootView == null || mRootView.get() == null) {
            View rootView = inflater.inflate(R.layout.frame_msg, container, false);
            mRootView = new WeakReference<>(rootView);
            isFirst = true;
        } else {
            //这个设计是为了复用这个Fragment，如果该Fragment被添加了，要把它从父布局中移除掉
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                // An Android view can have only one parent, so returning a view that is still
                // attached would fail when the container adds it.
                parent.removeView(mRootView.get());
            }
        }

        View rootView = mRootView.get();
        // Injection runs on every call, including with the reused view, so the fields always point
        // into the view being returned.
        ViewUtils.inject(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // Once the child list exists, a repeat view creation only scrolls it to the top; until
        // then each call reloads the sessions and retries adding the child.
        if (hasLoadChatListFragment && chatListFragment != null) {
            chatListFragment.scrollToTop();
        } else {
            loadLocalData();
        }

        if (!isFirst) {
            return;
        }
        initHeader();
        initTopQuickMenu();
        initEvent();
        // Unregistering first means that repeating setup after CHANGE_ACCOUNT does not leave the
        // earlier receivers registered; unregisterReceiver also nulls both fields before
        // initReceiver replaces them.
        unregisterReceiver();
        initReceiver();
        registerReceiver();
        isFirst = false;
    }

    private void initHeader() {
        frameHead.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        String name = getLoginedUser().getNickName();
        String icon = getLoginedUser().getHeadIcon();
        UserIconUtils.setUserIconImage(getContext(), userIcon, dp24, showType,
                icon, name, radius, resId);

        userName.setText(name);
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setImageDrawable(getResources().getDrawable(R.drawable.icon_main_titlebar_add));
        rightBtnTwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_search));
        rightBtnTwo.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The popup only exists after initTopQuickMenu has run.
                if (popupWindowTop == null) {
                    return;
                }
                int width = (int) DisplayUtils.getPxByDp(35);
                int statusHeight = DisplayUtils.getStatusBarHeight(getContext());
                int rightSpace = (int) DisplayUtils.getPxByDp(12);
                // The popup sits at the top right, rightSpace in from the right edge and (35dp +
                // status bar height) down. For example, if 35dp converts to 105px and the status
                // bar is 72px, it appears 177px from the top.
                popupWindowTop.showAtLocation(messageRl, Gravity.TOP | Gravity.RIGHT, rightSpace, width + statusHeight);

            }
        });

        rightBtnTwo.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookSearchActivity.class);
                // All four search scopes are turned on.
                intent.putExtra("showContact", true);
                intent.putExtra("showGroup", true);
                intent.putExtra("showChatMsg", true);
                intent.putExtra("showFile", true);
                startActivity(intent);
            }
        });

        userIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Avatar and name taps both pass 9988 with an empty string to the host activity
                // and leave the handling to it.
                callActivity(9988, "");
            }
        });

        userName.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                callActivity(9988, "");
            }
        });
    }

    private void initTopQuickMenu() {
        // Inflated without a parent, so its size comes from the WRAP_CONTENT values given to the
        // PopupWindow below.
        View topContentView = LayoutInflater.from(getContext()).inflate(R.layout.quick_menu_top, null);
        LinearLayout scanLl = (LinearLayout) topContentView.findViewById(R.id.scanLl);
        LinearLayout createGroupLl = (LinearLayout) topContentView.findViewById(R.id.createGroupLl);
        LinearLayout createMeetLl = (LinearLayout) topContentView.findViewById(R.id.createMeetLl);
        LinearLayout joinMeetLl = (LinearLayout) topContentView.findViewById(R.id.joinMeetLl);

        scanLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                intent.putExtra("externalProcessing", false);
                // Scan results come back to the activity returned by getContext() with request
                // code 25.
                getContext().startActivityForResult(intent, 25);
                if(popupWindowTop != null) popupWindowTop.dismiss();
            }
        });
        createGroupLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent gotoFrag = new Intent(getContext(), LaunchGroupChatActivity.class);
                gotoFrag.putExtra("type", 0);

                // 自己默认创建群
                ArrayList<String> initMemberIdList = new ArrayList<>();
                // The group starts with one member: the logged-in user's own id.
                initMemberIdList.add(getLoginedUser().getJytUserId());
                gotoFrag.putStringArrayListExtra("initMemberIdList", initMemberIdList);

                getContext().startActivity(gotoFrag);
                if(popupWindowTop != null) popupWindowTop.dismiss();
            }
        });

        createMeetLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(popupWindowTop != null) popupWindowTop.dismiss();
                // Both meeting items close the popup first and then hand the codes 100 and 101 to
                // the host activity.
                callActivity(100);
            }
        });

        joinMeetLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(popupWindowTop != null) popupWindowTop.dismiss();
                callActivity(101);
            }
        });

        // When meetings are disabled, only the scan and create-group items stay visible.
        if(!AreaPackageConfig.enableMeet()){
            createMeetLl.setVisibility(View.GONE);
            joinMeetLl.setVisibility(View.GONE);
        }

        // The focusable flag, the transparent background and outside-touchable together let a tap
        // outside the menu dismiss it.
        popupWindowTop = new PopupWindow(topContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindowTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.color_transparent));
        popupWindowTop.setOutsideTouchable(true);
        popupWindowTop.setAnimationStyle(R.style.top_popupwindow_anim);
    }


    private void initReceiver() {
        // 消息通知
        refreshSessionCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "refreshSessionCast--onReceive--");
                // A missing extra defaults to 0, and 0 is treated as "nothing to refresh".
                long needRefreashSessionId = intent.getLongExtra("session_id", 0);
                LogUtils.debug(TAG, "需要刷新的会话id：" + needRefreashSessionId);
                if (needRefreashSessionId == 0) {
                    return;
                }

                // The changed session is re-read from the database for the current user; if it is
                // no longer stored, the in-memory list is left untouched.
                MsgSession newSession = sessionDao.getSingleSession(getLoginedUser().getJytUserId(), needRefreashSessionId);
                if (newSession == null) {
                    return;
                }

                if (Validators.isEmpty(sessionList)) {
                    LogUtils.debug(TAG, "内存里回话列表为空，重新查询数据库");
                    // With nothing in memory, a full reload is done instead of a patch.
                    loadLocalData();
                } else {
                    for (MsgSession session : sessionList) {
                        if (session == null || session.getSessionId() != needRefreashSessionId) {
                            continue;
                        }

                        // Content, modify time and unread count are always copied. Icon and title
                        // are replaced only when the new value is non-null and different, and type
                        // only when it is non-zero and different. For example, a null new title
                        // keeps the old one. Only the first entry with the matching id is updated.
                        session.setContent(newSession.getContent());
                        session.setModifyTime(newSession.getModifyTime());
                        session.setUnreadNum(newSession.getUnreadNum());

                        String oldIcon = session.getIcon();
                        String oldTitle = session.getTitle();
                        int oldSessionType = session.getSessionType();

                        String newIcon = newSession.getIcon();
                        String newTitle = newSession.getTitle();
                        int newSessionType = newSession.getSessionType();

                        if (newIcon != null && !newIcon.equals(oldIcon)) {
                            session.setIcon(newIcon);
                        }
                        if (newTitle != null && !newTitle.equals(oldTitle)) {
                            session.setTitle(newTitle);
                        }
                        if (newSessionType != 0 && newSessionType != oldSessionType) {
                            session.setSessionType(newSessionType);
                        }

                        break;
                    }
                }
            }
        };

        // 显示搜索图标
        refreshSearchIcon = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default is true, so an intent without this extra hides the search button; an
                // explicit false shows it.
                boolean refreshSearch = intent.getBooleanExtra(Constants.REFRESH_SEARCH, true);
                if (refreshSearch) {
                    rightBtnTwo.setVisibility(View.GONE);
                } else {
                    rightBtnTwo.setVisibility(View.VISIBLE);
                }
            }
        };
    }


    private void registerReceiver() {
        // Each receiver listens on the action named by its Constants key.
        ReceiverUtils.registerReceiver(getContext(), refreshSessionCast, Constants.REFRESH_SESSION);
        ReceiverUtils.registerReceiver(getContext(), refreshSearchIcon, Constants.REFRESH_SEARCH);
    }

    private void unregisterReceiver() {
        // The null checks make this safe to call before anything is registered (first setup) and
        // more than once (account switch followed by destroy).
        if (refreshSessionCast != null) {
            ReceiverUtils.unregisterReceiver(getContext(), refreshSessionCast);
            refreshSessionCast = null;
        }

        if (refreshSearchIcon != null) {
            ReceiverUtils.unregisterReceiver(getContext(), refreshSearchIcon);
            refreshSearchIcon = null;
        }
    }


    private void loadLocalData() {
        LogUtils.debug(TAG, "加载本地会话数据");
        // Clearing first makes this a full replacement rather than an append; a null or empty
        // query result leaves the list empty.
        sessionList.clear();
        List<MsgSession> sessions = sessionDao.getAllSessions(getLoginedUser().getJytUserId());
        if (!Validators.isEmpty(sessions)) {
            sessionList.addAll(sessions);
        }

        sortSession();
        LogUtils.debug(TAG, "会话json：" + JSONArray.toJSONString(sessionList));

        // After the child fragment is added, only the session list is refreshed.
        if (hasLoadChatListFragment) {
            return;
        }

        // The chat-assistant channel is looked up by user id and channel code. A local hit adds
        // the child at once; otherwise the channel list is fetched and searched.
        ContentChannel contentChannel = channelDao.getChannelByCode(getLoginedUser().getJytUserId(), SessionTypeEnum.CHAT_ASSISTANT.getValue());
        if (contentChannel == null) {
            ChannelListTask.getChannelList(getContext(), false, true, getLoginedUser(), new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    // The first non-null channel whose code equals CHAT_ASSISTANT wins. If none is
                    // found, nothing is added and the next loadLocalData tries again.
                    List<ContentChannel> channelList = (List<ContentChannel>) results.getObject();
                    LogUtils.debug(TAG, "channelList:" + JSON.toJSONString(channelList));
                    ContentChannel singleChannel = null;
                    if (!Validators.isEmpty(channelList)) {
                        for (ContentChannel channel : channelList) {
                            if (channel == null) {
                                continue;
                            }
                            if (channel.getChannelCode() == SessionTypeEnum.CHAT_ASSISTANT.getValue()) {
                                singleChannel = channel;
                                break;
                            }
                        }
                    }
                    if (singleChannel != null) {
                        addChatListFragment(singleChannel.getChannelId());
                    }
                }

                @Override
                public void onFailed(Results results) {
                }
            });
        } else {
            addChatListFragment(contentChannel.getChannelId());
        }
    }

    private void addChatListFragment(long cid) {
        // Checked again because the asynchronous fetch can return after another path has already
        // added the child.
        if (hasLoadChatListFragment) {
            return;
        }
        // The activity's fragment manager is used, not this fragment's child manager, so the child
        // is placed in whatever msgListView the activity's hierarchy holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        chatListFragment = ChatListFragment.newInstance(cid);
        // 把 fragment 添加到 msgListView 里
        transaction.add(R.id.msgListView, chatListFragment);
        // commitAllowingStateLoss lets the commit go through even when the callback arrives after
        // the activity has saved its state, instead of throwing.
        transaction.commitAllowingStateLoss();
        hasLoadChatListFragment = true;
        LogUtils.info("info", TAG + " 消息会话fragment添加完成：" + System.currentTimeMillis());
    }


    private void sortSession() {
        if (Validators.isEmpty(sessionList)) {
            return;
        }
        // Sorts newest first, and a null modify time counts as 0, so such sessions sink to the
        // end. For example, times 5000, null and 9000 sort to 9000, 5000, null. Explicit
        // comparisons avoid the overflow that subtracting two longs into an int could cause.
        Collections.sort(sessionList, new Comparator<MsgSession>() {
            @Override
            public int compare(MsgSession obj1, MsgSession obj2) {
                Date date1 = obj1.getModifyTime();
                Date date2 = obj2.getModifyTime();

                long time1 = date1 == null ? 0 : date1.getTime();
                long time2 = date2 == null ? 0 : date2.getTime();

                if (time1 > time2) {
                    return -1;
                } else if (time1 < time2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public boolean callByActivity(int type, Object... args) {
        LogUtils.debug(TAG, "command：" + type);
        if (CommandEnum.REFRESH_MSG_SESSION.getValue() == type) {
            loadLocalData();
        } else if (CommandEnum.REFRESH_USER_INFO.getValue() == type) {
            // Only the avatar is redrawn; the name label is not changed by this command.
            UserIconUtils.setUserIconImage(getContext(), userIcon, dp24, showType, getLoginedUser().getHeadIcon(),
                    getLoginedUser().getNickName(), radius, resId);
        } else if (CommandEnum.DOUBLE_CLICK_TAB.getValue() == type) {
            if (chatListFragment != null) {
                chatListFragment.jumpToUnreadItem();
            }
        } else if (CommandEnum.CHANGE_ACCOUNT.getValue() == type) {
            // On an account switch the old child is removed and both flags are reset. initView
            // then reloads the new user's sessions, adds a new child and reruns the header, popup
            // and receiver setup.
            if (chatListFragment != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(chatListFragment).commitAllowingStateLoss();
                chatListFragment = null;
            }
            hasLoadChatListFragment = false;
            isFirst = true;
            initView();
        } else if (CommandEnum.DESTROY.getValue() == type) {
            // Calls this fragment's onDestroy directly, which unregisters the receivers and calls
            // the child's onDestroy.
            onDestroy();
        }
        return super.callByActivity(type, args);
    }

    private void initEvent() {
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        LogUtils.info("info", TAG + " onResume");
        // Each time the fragment resumes, the child list refreshes its user state and notification
        // header, if the child has been added.
        if (chatListFragment != null) {
            chatListFragment.refreshUserState();
            chatListFragment.refreshNotificationHeader();
        }
    }


    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the base class tears down, and the child's onDestroy
        // is called directly.
        unregisterReceiver();
        LogUtils.debug(TAG, "onDestroy");
        if (chatListFragment != null) {
            chatListFragment.onDestroy();
        }
        super.onDestroy();
    }

}
