package com.selmelia.jyt.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytPcSettingActivity;
import com.selmelia.jyt.sdk.adapter.chat.JytChatListAdapter;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.sdk.receiver.NetworkBroadcastReceiver;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.NotificationUtils;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ListSortUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.view.BadgeView;
import com.selmelia.jyt.tool.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatListLayout extends RelativeLayout
{
    private static final String TAG = ChatListLayout.class.getSimpleName();

    private static volatile int count;

    private static volatile boolean isRefreshing;

    private static volatile boolean needRefreshAll;

    private static volatile boolean isRunning;

    private static volatile int zeroCount;

    private static volatile int scrollState;

    private static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";

    private static final String CONNECTING_TIP = "连接中";

    private static String combineId = "";

    private boolean completeRefreshAllTask;

    private RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    private JytChatListAdapter chatListAdapter;

    private final List<ChatCategory> chatList = new ArrayList<ChatCategory>();

    private final ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();

    private final ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();

    private BroadcastReceiver refreshReceiver;

    private BroadcastReceiver commonReceiver;

    // 网络监听
    protected NetworkBroadcastReceiver networkReceiver;

    // socket广播监听
    protected BroadcastReceiver socketStatusReceiver;

    private BroadcastReceiver refreshUserStateReceiver;

    private View headerView;

    private View netHeaderView;

    private View notificationView;

    private View pcLoginHeaderView;

    private View dingDangView;

    private String curJytId;

    private int errorNetIvResId;
    
    private int connectingResId;

    private Animation connectingAnimation;

    private String appName;

    private Handler mHandler;

    private CategoryRefreshListener refreshListener;

    private final Map<String, StateBean> userStateMap = new HashMap<String, StateBean>();

    private boolean isAddScrollListener;

    private RecyclerView.OnScrollListener onScrollListener;

    private boolean needStrongRemind;
    
    private boolean showPcLoginHeaderView;

    private Thread refreshThread = null;

    private final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            while (isRunning)
            {
                try
                {
                    if (getContext() == null)
                    {
                        stopRefreshThread();
                        return;
                    }
                    LogUtils.debug(TAG, "needRefreshAll：" + needRefreshAll + "，isRefreshing:" + isRefreshing);
                    if (!needRefreshAll)
                    {
                        zeroCount++;
                        LogUtils.info(TAG, "没有需要全局刷新的，不做处理");
                    }
                    else
                    {
                        if (isRefreshing)
                        {
                            LogUtils.info(TAG, "需要全局刷新，但是正在刷新，不做处理");
                        }
                        else
                        {
                            LogUtils.info(TAG, "需要全局刷新，还没有正在刷新");
                            refreshAllView();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    LogUtils.error(TAG, "refreshRunnable exception:" + e.getMessage());
                    scrollState = 0;
                    refreshAllView();
                }
                finally
                {
                    if (zeroCount > 10)
                    {
                        LogUtils.info(TAG, "没有可刷新的了，再执行一次全局刷新，终止线程！");
                        isRunning = false;
                        refreshAllView();
                        completeRefreshAllTask = true;
                    }
                    else
                    {
                        sleep();
                    }
                }
            }
        }
    };

    public ChatListLayout(Context context)
    {
        this(context, null);
    }

    public ChatListLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ChatListLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.jyt_chat_list_layout, null);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        addView(view);

        initResource();
        
        curJytId = JytUserHelper.curJytId;
    }

    private void initResource()
    {
        appName = JytEnvConfigs.getInstance().getAppName();
        errorNetIvResId = R.mipmap.jyt_img_tips_fail;
        connectingResId = R.mipmap.jyt_gif_loading;
        connectingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.jyt_connecting_rotate_repeat);
        mHandler = new Handler(Looper.getMainLooper());
        needStrongRemind = JytEnvConfigs.getInstance().isNeedStrongReminder();

        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                addScrollListener();
            }
        }, 100L);
    }

    public void setCurJytId(String curJytId)
    {
        this.curJytId = curJytId;
    }

    public String getCurJytId()
    {
        return curJytId;
    }

    public void setRefreshListener(CategoryRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    private void sleep()
    {
        try
        {
            Thread.sleep(500L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    private void addScrollListener()
    {
        if (isAddScrollListener)
        {
            return;
        }
        isAddScrollListener = true;
        LogUtils.info(TAG, "addScrollListener");
        onScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && 2 == scrollState)
                {
                    LogUtils.info(TAG, "recyclerView静止了，之前有需要刷新adapter，现在刷新adapter");
                    if (chatListAdapter != null)
                    {
                        chatListAdapter.replaceData(chatList);
                    }
                    scrollState = 0;
                }
                else if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollState == 0)
                {
                    removeScrollListener();
                }
            }
        };
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    private void removeScrollListener()
    {
        LogUtils.info(TAG, "removeScrollListener");
        if (mRecyclerView != null)
        {
            mRecyclerView.removeOnScrollListener(onScrollListener);
            isAddScrollListener = false;
        }
    }

    /**
     * 获取本地数据
     */
    public void getLocalData()
    {
        LogUtils.info(TAG, "查找本地数据");
        List<ChatCategory> categories = categoryDao.getUnDeleteCategorys(curJytId, true);
        LogUtils.debug(TAG, "本地聊天列表数据");
        Set<String> singleUserIds = new HashSet<String>();
        if (!Validators.isEmpty(categories))
        {
            List<String> forbiddenList = null;
            // 查找免打扰数据
            List<String> categoryIdList = new ArrayList<String>();
            for (ChatCategory category : categories)
            {
                categoryIdList.add(category.getId());
            }
            forbiddenList = chatForbiddenDao.existList(curJytId, categoryIdList);
            Iterator<ChatCategory> it = categories.listIterator();
            while (it.hasNext())
            {
                ChatCategory chatCategory = it.next();

                if (chatCategory == null)
                {
                    continue;
                }

                if (ChatHelper.needDeleteChatCategory(curJytId, chatCategory))
                {
                    // 需要删除的话，去remove掉
                    it.remove();
                }
                else
                {
                    // 是否有免打扰
                    String chatId = chatCategory.getId();
                    int categoryType = chatCategory.getCategoryType();
                    boolean isForbidden = (forbiddenList != null && forbiddenList.contains(chatId)) ? true : false;
                    chatCategory.setNoAlert(isForbidden);

                    if (CategoryTypeEnum.SINGLE.getValue() == categoryType)
                    {
                        singleUserIds.add(chatId);
                    }
                }
            }
            LogUtils.debug(TAG, "本地聊天列表数据过滤完成");
            chatList.clear();
            chatList.addAll(categories);
        }
        else
        {
            chatList.clear();
        }
    }

    public void refreshUserState(boolean fromServer)
    {
        if (Validators.isEmpty(chatList))
        {
            LogUtils.debug(TAG, "列表数据为空，不处理用户状态");
            return;
        }
        Set<String> singleUserIds = new HashSet<String>();

        Iterator<ChatCategory> it = chatList.listIterator();
        while (it.hasNext())
        {
            ChatCategory chatCategory = it.next();

            if (chatCategory == null)
            {
                continue;
            }

            String chatId = chatCategory.getId();
            String category = chatCategory.getTagCode();
            ChatTypeEnum chatType = "groupChat".equals(category) ? ChatTypeEnum.GROUP : ChatTypeEnum.SINGLE;
            int categoryType = chatType.getValue();
            if (ChatTypeEnum.SINGLE.getValue() == categoryType)
            {
                singleUserIds.add(chatId);
            }
        }
        tryUpdateUserStates(singleUserIds, fromServer);
    }

    private void tryUpdateUserStates(Set<String> singleUserIds, boolean fromServer)
    {
        if (Validators.isEmpty(singleUserIds))
        {
            LogUtils.debug(TAG, "列表中没有单聊会话，不处理用户状态");
            return;
        }
        List<String> userIds = new ArrayList<String>(singleUserIds);
        Map<String, StateBean> localUserStates = StateHelper.getLocalUserStates(userIds);
        if (localUserStates != null && !localUserStates.isEmpty())
        {
            userStateMap.putAll(localUserStates);
        }

        StateHelper.getUserStates(getContext(), false, curJytId, userIds, fromServer, new CommonCallback()
        {
            @Override
            public void onSuccess(Results results)
            {
                Map states = (Map)results.getObject();
                if (states != null && !states.isEmpty())
                {
                    userStateMap.putAll(states);
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (chatListAdapter != null)
                            {
                                chatListAdapter.updateUserStateMapAndRefresh(userStateMap);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(Results results)
            {
            }
        });
    }

    /**
     * 空布局
     */
    private View getEmptyView()
    {
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.jyt_chat_list_empty_item, null);

        LinearLayout noDataLayout = emptyView.findViewById(R.id.noDataLayout);
        int screenHeight = (int)(DisplayUtils.getDisplayMetrics(getContext()).heightPixels
            - DisplayUtils.getPxByDp(getContext(), 50F)
            - DisplayUtils.getPxByDp(getContext(), 66F));
        noDataLayout.getLayoutParams().height = screenHeight;

        String emptyIconTip = JytEnvConfigs.getInstance().getEmptyTip();
        int emptyIcon = JytEnvConfigs.getInstance().getEmptyIcon();
        TextView noDataText = emptyView.findViewById(R.id.noDataText);
        ImageView noDateImage = emptyView.findViewById(R.id.noDataImage);
        noDateImage.setImageResource(emptyIcon == 0 ? R.mipmap.jyt_img_xx_nodate : emptyIcon);
        noDataText.setText(Validators.isEmpty(emptyIconTip) ? "暂无消息" : emptyIconTip);

        return emptyView;
    }

    /**
     * 记得在主线程调用
     *
     */
    private void initHeaderView()
    {
        if (headerView != null)
        {
            return;
        }
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.jyt_chat_list_header, null);
        netHeaderView = headerView.findViewById(R.id.netHeaderLl);
        notificationView = headerView.findViewById(R.id.notificationHeaderLl);
        pcLoginHeaderView = headerView.findViewById(R.id.pcLoginHeaderLl);
        dingDangView = headerView.findViewById(R.id.dingHeaderRl);

        netHeaderView.setVisibility(View.GONE);
        notificationView.setVisibility(View.GONE);
        pcLoginHeaderView.setVisibility(View.GONE);
        dingDangView.setVisibility(View.GONE);
    }

    private void refreshPcLoginHeaderView()
    {
        if (pcLoginHeaderView == null)
        {
            return;
        }
        if (!showPcLoginHeaderView)
        {
            pcLoginHeaderView.setVisibility(View.GONE);
            return;
        }
        pcLoginHeaderView.setVisibility(View.VISIBLE);
        pcLoginHeaderView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view)
            {
                Intent intent = new Intent(getContext(), JytPcSettingActivity.class);
                getContext().startActivity(intent);
            }
        });

        final TextView pcLogoTv = (TextView)pcLoginHeaderView.findViewById(R.id.pcLogoTv);
        final String[] tip = {"电脑端" + appName + "已登录"};
        NoticeDB noticeDB = new NoticeDB(getContext(), curJytId);
        int silentMode = noticeDB.getIntValue("silentMode", -1);
        if (silentMode == -1)
        {
            // 请求通知状态
            MsgClient.requestSilentMode(getContext(), curJytId, noticeDB, new CommonCallback()
            {
                @Override
                public void onSuccess(Results results)
                {
                    Integer silentModeResult = (Integer)results.getObject();
                    if (silentModeResult == 1)
                    {
                        tip[0] = tip[0] + "，手机通知已关闭";
                    }
                    pcLogoTv.setText(tip[0]);
                }

                @Override
                public void onFailed(Results results)
                {
                }
            });
        }
        else
        {
            if (silentMode == 1)
            {
                tip[0] = tip[0] + "，手机通知已关闭";
            }
        }
        pcLogoTv.setText(tip[0]);
    }

    private void refreshDingDangView()
    {
        if (dingDangView == null)
        {
            return;
        }

        if (!needStrongRemind)
        {
            dingDangView.setVisibility(View.GONE);
            return;
        }
        dingDangView.setVisibility(View.VISIBLE);
        dingDangView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view)
            {
                ChatHelper.jumpMessagePage(getContext(), 0, 0L, "叮一下");
            }
        });
        int unreadDingNum = DBManager.getDingUnreadDao().getUnreadNum(curJytId);
        BadgeView badgeView = dingDangView.findViewById(R.id.badgeView);
        if (unreadDingNum == 0)
        {
            badgeView.setVisibility(View.GONE);
        }
        else
        {
            String unreadNum = String.valueOf(unreadDingNum);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(unreadDingNum > 99 ? "99+" : unreadNum);
        }
    }

    public void refreshListView()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (chatListAdapter == null)
                {
                    chatListAdapter = new JytChatListAdapter(getContext(), chatList, userStateMap, new JytChatListAdapter.DismissGroupCallback()
                    {
                        @Override
                        public void dismissGroup(ChatCategory selectCategory)
                        {
                            final String chatId = selectCategory.getId();
                            final String tagCode = selectCategory.getTagCode();
                            ChatTypeEnum chatType = "groupChat".equals(tagCode) ? ChatTypeEnum.GROUP : ChatTypeEnum.SINGLE;
                            final int categoryType = chatType.getValue();
                            final boolean noAlert = selectCategory.isNoAlert();
                            final long channelId = selectCategory.getChannelId();
                            GroupHelper.createDismissDialog(getContext(), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    GroupHelper.dealDismissGroup(getContext(), curJytId, chatId, categoryType, tagCode, channelId, noAlert);
                                }
                            });
                        }
                    });
                    chatListAdapter.bindToRecyclerView(mRecyclerView);
                    LogUtils.info("info", "setAdapter：" + System.currentTimeMillis());

                    mLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
                    mRecyclerView.setLayoutManager(mLinearLayoutManager);

                    initHeaderView();
                    refreshNotificationView();
                    refreshPcLoginHeaderView();
                    refreshDingDangView();

                    chatListAdapter.setHeaderView(headerView);
                    chatListAdapter.setEmptyView(getEmptyView());
                    chatListAdapter.setHeaderWithEmptyEnable(false);

                    if (mRecyclerView.getItemAnimator() != null)
                    {
                        mRecyclerView.getItemAnimator().setAddDuration(0);
                        mRecyclerView.getItemAnimator().setRemoveDuration(0);
                        mRecyclerView.getItemAnimator().setChangeDuration(0);
                        mRecyclerView.getItemAnimator().setMoveDuration(0);
                    }
                    LogUtils.debug(TAG, "刷新adapter完成");
                }
                else
                {
                    chatListAdapter.updateUserStateMap(userStateMap);
                    int state = mRecyclerView.getScrollState();
                    if (state == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        scrollState = 0;
                        // 静止的时候，刷新列表数据
                        chatListAdapter.replaceData(chatList);
                        removeScrollListener();

                        LogUtils.debug(TAG, "刷新adapter完成");
                    }
                    else
                    {
                        // 滑动的时候，等静止后再刷新列表数据
                        addScrollListener();
                        scrollState = 2;
                        LogUtils.debug(TAG, "recyclerView正在滑动，不刷新adapter");
                    }
                }

                needRefreshAll = count > 1;
                count = 0;
                isRefreshing = false;
            }
        });
    }

    /**
     * 滚动列表到最顶部
     */
    public void scrollToTop()
    {
        scrollToPosition(0);
    }

    private void scrollToPosition(final int position)
    {
        try
        {
            if (mLinearLayoutManager != null && !Validators.isEmpty(chatList))
            {
                mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                if (mRecyclerView != null)
                {
                    mRecyclerView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    }, 200L);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void registerReceiver()
    {
        unregisterReceiver();
        LogUtils.debug(TAG, "注册广播");
        refreshReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtils.debug(TAG, "ChatListLayout--onReceive--");
                if (refreshListener != null)
                {
                    String tagCode = intent.getStringExtra("tagCode");
                    int categoryType = intent.getIntExtra("categoryType", 0);
                    String chatId = intent.getStringExtra("chatId");
                    boolean needOrder = intent.getBooleanExtra("needOrder", false);
                    refreshListener.onReceive(categoryType, tagCode, chatId, needOrder);
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(), refreshReceiver, "com.selmelia.jalvilio.xizangchat_category_refresh");

        commonReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "ChatListLayout--commonReceiver--command：" + command);
                if (19 == command)
                {
                    LogUtils.debug(TAG, "刷新当前jytId");
                    curJytId = JytUserHelper.curJytId;
                    runThreadOrRefresh();

                    if (chatListAdapter != null)
                    {
                        chatListAdapter.updateJytId();
                    }
                }
                else if (18 == command)
                {
                    boolean hidePcLoginView = intent.getBooleanExtra("hidePcLoginView", false);
                    LogUtils.debug(TAG, "刷新pc登录视图---hidePcLoginView：" + hidePcLoginView);
                    showPcLoginHeaderView = !hidePcLoginView;
                    refreshPcLoginHeaderView();
                }
                else if (16 == command)
                {
                    refreshUserState(true);
                }
                else if (20 == command)
                {
                    refreshPcLoginHeaderView();
                }
                else if (25 == command)
                {
                    refreshDingDangView();
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(), commonReceiver, "com.selmelia.jalvilio.xizangcommon_chat_category_refresh");

        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback()
        {
            @Override
            public void callback(boolean success)
            {
                LogUtils.debug(TAG, "网络是否连接：" + success);
                refreshNetHeaderView();
            }
        });
        ReceiverUtils.registerReceiver(getContext(), networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);

        socketStatusReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                refreshNetHeaderView();
            }
        };
        ReceiverUtils.registerReceiver(getContext(), socketStatusReceiver, "com.selmelia.jalvilio.xizangupdate_socket_connect_status");

        refreshUserStateReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtils.debug(TAG, "ChatListLayout--refreshUserStateReceiver--");
                refreshUserState(true);
            }
        };
        ReceiverUtils.registerReceiver(getContext(), refreshUserStateReceiver, Constants.REFRESH_USER_STATE);
    }

    public void unregisterReceiver()
    {
        LogUtils.debug(TAG, "注销广播");
        if (refreshReceiver != null)
        {
            ReceiverUtils.unregisterReceiver(getContext(), refreshReceiver);
            refreshReceiver = null;
        }

        if (commonReceiver != null)
        {
            ReceiverUtils.unregisterReceiver(getContext(), commonReceiver);
            commonReceiver = null;
        }

        if (socketStatusReceiver != null)
        {
            ReceiverUtils.unregisterReceiver(getContext(), socketStatusReceiver);
            socketStatusReceiver = null;
        }

        if (networkReceiver != null)
        {
            ReceiverUtils.unregisterReceiver(getContext(), networkReceiver);
            networkReceiver = null;
        }

        if (refreshUserStateReceiver != null)
        {
            ReceiverUtils.unregisterReceiver(getContext(), refreshUserStateReceiver);
            refreshUserStateReceiver = null;
        }
    }

    public void refreshNotificationView()
    {
        if (notificationView == null)
        {
            return;
        }
        boolean notificationCheck = JytEnvConfigs.getInstance().isNotificationCheck();
        if (!notificationCheck)
        {
            // 不需要通知权限检测
            notificationView.setVisibility(View.GONE);
            return;
        }

        boolean enabled = NotificationUtils.isNotificationEnabled(getContext(), "");
        if (enabled)
        {
            // 已经打开通知权限
            notificationView.setVisibility(View.GONE);
        }
        else
        {
            // 显示通知权限视图
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setOnClickListener(new NoDoubleClickListener()
            {
                @Override
                public void onNoDoubleClick(View view)
                {
                    NotificationUtils.goToSetting(getContext(), true);
                }
            });
        }
    }

    private void refreshNetHeaderView()
    {
        if (netHeaderView == null)
        {
            return;
        }
        int status = getSocketNetStatus();
        if (2 == status)
        {
            // 现在连接成功，所以隐藏
            netHeaderView.setVisibility(View.GONE);
        }
        else
        {
            // 显示无网络/连接中 视图
            netHeaderView.setVisibility(View.VISIBLE);
            refreshNetContent(status);
        }
    }

    private void refreshNetContent(int status)
    {
        if (netHeaderView == null)
        {
            return;
        }
        ImageView netIv = (ImageView)netHeaderView.findViewById(R.id.netIv);
        TextView netTipTv = (TextView)netHeaderView.findViewById(R.id.netTipTv);
        if (status == 0)
        {
            netIv.setImageResource(errorNetIvResId);
            netIv.clearAnimation();
            netTipTv.setText(NO_NETWORK_TIP);
        }
        else if (status == 1)
        {
            netIv.setImageResource(connectingResId);
            netIv.startAnimation(connectingAnimation);
            netTipTv.setText(CONNECTING_TIP);
        }
    }

    /**
     * @return 0：无网络；1：连接中；2：连接成功
     */
    private int getSocketNetStatus()
    {
        boolean needConnectSocket = SocketHelper.needConnectSocket;
        boolean networkAvailable = ContextUtils.isNetworkAvailable(getContext());
        boolean socketConnected = SocketHelper.isSocketConnected;
        boolean socketKickOut = SocketHelper.isSocketKickOut;
        long connectTimes = SocketHelper.connectTimes;
        LogUtils.debug(TAG, "needConnectSocket：" + needConnectSocket + "，hasNetWork：" + networkAvailable + "，socketConnected：" + socketConnected
            + "，socketKickOut：" + socketKickOut + "，connectTimes：" + connectTimes);
        if (!networkAvailable)
        {
            // 先判断网络是否可用  不可用  那么现在是无网络状态，不去连接
            return 0;
        }
        else if (!needConnectSocket)
        {
            // 需要socket 但是现在无需连接socket
            return 2;
        }
        else if (socketKickOut)
        {
            // 有网，但是被踢了，不重连，说明现成功
            return 2;
        }
        else if (!socketConnected && connectTimes > 3)
        {
            // 需要socket && 有网，现在处于未连接socket的状态   判断尝试的次数，连接3次以上了，那么现在处于连接中状态
            return 1;
        }
        return 2;
    }

    /**
     * 指定刷新
     */
    public void notifyDataSetChanged(int categoryType, String chatId, boolean needOrder)
    {
        LogUtils.debug(TAG, "需要更新的categoryType：" + categoryType + "，chatId：" + chatId + "，needOrder：" + needOrder);
        if (Validators.isEmpty(chatId))
        {
            runThreadOrRefresh();
            return;
        }
        if (Validators.isEmpty(chatList))
        {
            runThreadOrRefresh();
            return;
        }
        int position = findItem(categoryType, chatId);
        LogUtils.debug(TAG, "需要刷新的position：" + position);
        if (position < 0)
        {
            LogUtils.debug(TAG, "position小于0，全局刷新");
            runThreadOrRefresh();
            return;
        }

        // 更新本地数据
        ChatCategory category = categoryDao.getUnDeleteCategory(curJytId, chatId, categoryType);
        if (category == null)
        {
            return;
        }
        // 更新免打扰状态
        category.setNoAlert(chatForbiddenDao.existData(curJytId, chatId, categoryType));

        chatList.set(position, category);

        if (needOrder)
        {
            // 重新排序列表
            LogUtils.debug(TAG, "需要重新排序，chatListAdapter.notifyDataSetChanged()");
            listSort(chatList);
            refreshListView();
        }
        else
        {
            if (chatListAdapter != null && mLinearLayoutManager != null)
            {
                int firstVisiblePos = mLinearLayoutManager.findFirstVisibleItemPosition();

                int headersCount = chatListAdapter.getHeaderLayoutCount();
                int footersCount = 0;
                int lastVisiblePos = mLinearLayoutManager.findLastVisibleItemPosition();

                LogUtils.debug(TAG, "firstVisiblePos：" + firstVisiblePos + "，lastVisiblePos：" + lastVisiblePos + "，headerCount：" + headersCount
                    + "，footerCount：" + footersCount);

                if (headersCount > 0)
                {
                    if (firstVisiblePos < headersCount)
                    {
                        firstVisiblePos = 0;
                    }
                    else
                    {
                        firstVisiblePos = firstVisiblePos - headersCount;
                    }
                }
                if (lastVisiblePos >= headersCount)
                {
                    lastVisiblePos = lastVisiblePos - headersCount;
                }

                int finalPosition = lastVisiblePos + footersCount;

                if (finalPosition < 0)
                {
                    finalPosition = 0;
                }
                if (firstVisiblePos <= position && position <= finalPosition)
                {
                    // 说明position处于可见状态，那么刷新列表
                    chatListAdapter.setData(position, category);
                    LogUtils.debug(TAG, "notifyDataSetChanged--setData(" + position + ")");
                }
                else
                {
                    chatListAdapter.notifyDataSetChanged();
                    LogUtils.debug(TAG, "notifyDataSetChanged--notifyDataSetChanged");
                }
            }
        }
    }

    public void onDestroy()
    {
        unregisterReceiver();
        stopRefreshThread();

        removeScrollListener();
    }

    /**
     * 停止线程
     */
    private void stopRefreshThread()
    {
        if (refreshThread != null)
        {
            isRunning = false;
            try
            {
                refreshThread.join(2000L);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                LogUtils.error(TAG, e.getMessage());
                LogUtils.error(TAG, "全局刷新线程已经初始化了，且无法中断运行！");
            }
        }
    }

    /**
     * 启动线程
     * 
     * @return true：成功；false：失败
     */
    private boolean startRefreshThread()
    {
        stopRefreshThread();
        isRunning = true;
        refreshThread = new Thread(refreshRunnable);
        count++;
        needRefreshAll = true;
        zeroCount = 0;
        refreshThread.start();
        return true;
    }

    /**
     * 启动线程 或者 直接刷新
     *
     */
    public void runThreadOrRefresh()
    {
        if (completeRefreshAllTask)
        {
            // 已经执行过最后一次全局刷新任务了
            refreshAllView();
            return;
        }
        if (refreshThread == null || !isRunning)
        {
            if (refreshThread == null)
            {
                LogUtils.info(TAG, "refreshThread为空");
            }
            else
            {
                LogUtils.info(TAG, "refreshThread不在运行中");
            }
            if (startRefreshThread())
            {
                LogUtils.info(TAG, "refreshThread启动成功");
            }
            else
            {
                // 线程异常,做刷新处理
                LogUtils.info(TAG, "refreshThread启动失败，直接调用refreshAllView");
                refreshAllView();
            }
        }
        else
        {
            if (isRunning)
            {
                LogUtils.info(TAG, "refreshThread正在运行中");
                // 尝试刷新
                count++;
                needRefreshAll = true;
                zeroCount = 0;// 让其逻辑执行一次刷新
            }
            else
            {
                LogUtils.info(TAG, "直接调用refreshAllView");
                // 直接刷新
                refreshAllView();
            }
        }
    }

    /**
     * 全局刷新
     *
     */
    private void refreshAllView()
    {
        isRefreshing = true;
        LogUtils.debug(TAG, "全局刷新");
        getLocalData();
        refreshListView();
    }

    /**
     * 跳到下一个未读位置
     */
    public void jumpToUnreadItem()
    {
        if (Validators.isEmpty(chatList))
        {
            LogUtils.debug(TAG, "列表数据为空，不处理");
            return;
        }

        LogUtils.debug(TAG, "第一次循环，查找上一次定位点后的未读消息会话");

        int headerLayoutCount = 0;

        int position = 0;
        boolean findItem = false;

        boolean findNextItem = false;
        boolean findUnreadItem = false;
        for (int i = 0; i < chatList.size(); i++)
        {
            ChatCategory category = chatList.get(i);
            if (category == null)
            {
                continue;
            }

            String chatId = category.getId();
            String tagCode = category.getTagCode();
            String id = chatId + "_" + tagCode;

            if (findItem)
            {
                findNextItem = true;
            }
            if (Validators.isEmpty(combineId))
            {
                // 表示没有定位非免打扰的未读消息，所以从头开始去查
                LogUtils.debug(TAG, "未跳转过未读item，从头开始处理");
                findNextItem = true;
            }
            else if (combineId.equals(id))
            {
                // 表示找到了上一次定位点
                findItem = true;
            }

            if (!findNextItem)
            {
                continue;
            }

            boolean noAlert = category.isNoAlert();
            int unReadNum = category.getUnReadNum();

            LogUtils.debug(TAG, "chatId为：" + chatId + "，tagCode为：" + tagCode + "，未读数：" + unReadNum + "，是否免打扰：" + noAlert);
            if (noAlert || unReadNum <= 0)
            {
                // 免打扰 或者 未读数为0
                continue;
            }

            // 把选取到的会话id赋值给combineId
            position = i;
            findUnreadItem = true;
            combineId = id;
            LogUtils.debug(TAG, "非免打扰的未读数大于0，找到了未读消息会话");
            break;
        }

        if (findUnreadItem)
        {
            LogUtils.debug(TAG, "第一次循环已经找到未读消息会话，无需再循环，position为：" + position);
            if (chatListAdapter != null)
            {
                headerLayoutCount = chatListAdapter.getHeaderLayoutCount();
            }
            scrollToPosition(position + headerLayoutCount);
            return;
        }

        LogUtils.debug(TAG, "第一次循环没有找到未读消息会话，需要第二次循环");

        // 表示第一次循环没有找到任何未读消息会话，那么从头循环到上一次定位点为止
        boolean findLastItem = false;
        name: for (int i = 0; i < chatList.size() && !findLastItem; i++)
        {
            ChatCategory category = chatList.get(i);
            if (category == null)
            {
                continue;
            }
            String chatId = category.getId();
            String tagCode = category.getTagCode();
            String id = chatId + "_" + tagCode;
            if (id.equals(combineId))
            {
                LogUtils.debug(TAG, "已经查找到上一次定位点了，跳出循环");
                findLastItem = true;
            }

            boolean noAlert = category.isNoAlert();
            int unReadNum = category.getUnReadNum();

            LogUtils.debug(TAG, "chatId为：" + chatId + "，tagCode为：" + tagCode + "，未读数：" + unReadNum + "，是否免打扰：" + noAlert);
            if (noAlert || unReadNum <= 0)
            {
                continue;
            }

            // 把选取到的会话id赋值给combineId
            position = i;
            combineId = id;
            LogUtils.debug(TAG, "非免打扰的未读数大于0，找到了未读消息会话");
            break name;
        }

        LogUtils.debug(TAG, "jumpToUnreadItem--最终的position：" + position);
        if (chatListAdapter != null)
        {
            headerLayoutCount = chatListAdapter.getHeaderLayoutCount();
        }
        scrollToPosition(position + headerLayoutCount);
    }

    /**
     * 查找item
     * 
     * @return 位置，找不到时为-1
     */
    private int findItem(int categoryType, String chatId)
    {
        for (int i = 0; i < chatList.size(); i++)
        {
            ChatCategory category = chatList.get(i);
            if (category == null)
            {
                continue;
            }
            if (categoryType == category.getCategoryType() && chatId.equals(category.getId()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 列表排序
     */
    public static void listSort(List<ChatCategory> list)
    {

        if (Validators.isEmpty(list))
        {
            return;
        }

        ListSortUtils.sort(list, (new String[] {"topTime", "time"}), (new boolean[] {false, false}));
    }

    public interface CategoryRefreshListener
    {
        void onReceive(int categoryType, String tagCode, String chatId, boolean needOrder);
    }

}
