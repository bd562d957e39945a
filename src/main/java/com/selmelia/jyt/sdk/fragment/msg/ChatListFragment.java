/*
 * Hosts a ChatListLayout for one channel and keeps it in step with the current user id from
 * JytUserHelper. setupViews syncs the layout's user id, refreshes it, and on its first run only
 * registers the layout's receiver and makes this fragment its CategoryRefreshListener. hasRegister
 * guards that one-time step and is reset in onDestroy, so a recreated fragment registers again.
 * onReceive forwards incoming message events to the layout, and the public refresh and scroll
 * methods let a host drive the list; each checks that the layout is bound.
 */
package com.selmelia.jyt.sdk.fragment.msg;

import android.os.Bundle;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.view.ChatListLayout;
import com.selmelia.jyt.tool.fragment.BaseFragment;
import com.selmelia.jyt.tool.utils.LogUtils;

public class ChatListFragment extends BaseFragment implements ChatListLayout.CategoryRefreshListener {

    private static final String TAG = ChatListFragment.class.getSimpleName();
    @BindView(R.id.chatListLayout)
    ChatListLayout chatListLayout;
    private long channelId;
    /**
     * True once setupViews has registered the receiver and listener; cleared only in onDestroy.
     */
    private boolean hasRegister;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.jyt_fm_chat_list;
    }

    public static ChatListFragment newInstance(long channelId) {
        Bundle args = new Bundle();
        args.putLong("channelId", channelId);

        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        channelId = bundle.getLong("channelId", 0);
    }

    @Override
    protected void setupViews() {
        if (chatListLayout == null) {
            return;
        }

        String jytUserHelperUserId = JytUserHelper.curJytId;

        String curUserId = chatListLayout.getCurJytId();
        LogUtils.info("info", "jytUserHelperUserId："+jytUserHelperUserId+"，"+"curUserId："+curUserId);

        // Updates only on a mismatch: layout "" and helper "a" gives an update, "a" and "a" does
        // not. If the helper id is null while the layout has one, equals fails and the layout is
        // set to null.
        if(Validators.isEmpty(curUserId) || !curUserId.equals(jytUserHelperUserId)) {
            chatListLayout.setCurJytId(jytUserHelperUserId);
        }

        // Runs on every setupViews call, before the registration guard, so later calls still
        // refresh the list.
        chatListLayout.runThreadOrRefresh();
        if(!hasRegister) {
            LogUtils.info("info", "setupViews："+ System.currentTimeMillis());
        }
        if (hasRegister) {
            return;
        }
        hasRegister = true;
        chatListLayout.registerReceiver();
        // Registering this fragment makes the layout call onReceive below.
        chatListLayout.setRefreshListener(this);
    }

    @Override
    public void refresh() {
        if (chatListLayout == null) {
            return;
        }

        String jytUserHelperUserId = JytUserHelper.curJytId;
        // Unlike setupViews, refresh sets the user id unconditionally before refreshing the list
        // and notification view.
        chatListLayout.setCurJytId(jytUserHelperUserId);
        chatListLayout.runThreadOrRefresh();
        chatListLayout.refreshNotificationView();
    }

    public void refreshUserState() {
        if (chatListLayout == null) {
            return;
        }

        chatListLayout.refreshUserState(false);
    }

    public void refreshNotificationHeader() {
        if (chatListLayout == null) {
            return;
        }
        chatListLayout.refreshNotificationView();
    }

    public void jumpToUnreadItem() {
        if (chatListLayout == null) {
            return;
        }
        chatListLayout.jumpToUnreadItem();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if(chatListLayout != null) {
            chatListLayout.onDestroy();
        }
        // Resetting the flag lets the next setupViews register the receiver and listener again.
        hasRegister = false;
    }

    @Override
    public void onReceive(int messageType, String clientId, String tagCode, boolean isCurrentSessionMsg) {
        LogUtils.debug(TAG, "ChatListFragment-onReceive--");

        if(chatListLayout == null) {
            return;
        }

        String curJytId = JytUserHelper.curJytId;
        // Syncs the user id first so the layout updates its data for the current user.
        chatListLayout.setCurJytId(curJytId);

        chatListLayout.notifyDataSetChanged(messageType, tagCode, isCurrentSessionMsg);
    }

    public void scrollToTop() {
        if(chatListLayout != null) {
            chatListLayout.scrollToTop();
        }
    }
}
