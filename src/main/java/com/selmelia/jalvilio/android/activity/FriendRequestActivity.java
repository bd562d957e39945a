/*
 * Shows the logged-in user's friend requests from the local NewFriend table and fills in names and
 * head icons from locally cached users. It then refreshes those users from the server on a
 * background thread. onCreate runs initData, initWidgits and synchronousNewFriend in that order;
 * all three share nfList, which the adapter renders and which onResume reloads on later resumes.
 * Accepting a request sends an agree message over the socket, then stores a home-page entry, a
 * greeting message, the friend row and state 3, and broadcasts ACTION_FRIEND_CHANGE. View updates
 * from worker threads are posted to the handler.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.socketservice.SocketServiceActivity;
import com.selmelia.jalvilio.android.adapter.FriendRequestAdapter;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.NewFriendDao;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.NewFriend;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import net.quatenex.weixinserver.enums.FriendRequestStateType;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.FromHandleFriendRequestMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.resp.FromHandleFriendRequestRespMessage;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class FriendRequestActivity extends SocketServiceActivity {

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title) // 标题
	private TextView title;
	
	@InjectView(R.id.no_data_show)
	private RelativeLayout noData;
	
	@InjectView(R.id.rightBtnArea)
	private LinearLayout rightBtnArea;

	@InjectView(R.id.rightBtn)
	private ImageView rightBtn;
	@InjectView(R.id.noticeImage)
	private ImageView noticeImage;
	@InjectView(R.id.noticeContent)
	private TextView noticeContent;
	@InjectView(R.id.newFriendListView)
	private ListView newFriendListView;
	
	/**
	 * DAOs are fetched once from DBManager when the activity instance is built and are reused by
	 * the worker threads.
	 */
	private NewFriendDao newFriendDaoAdapter = DBManager.getNewFriendDao();
	private EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
	private FriendDaoAdapter friendDaoAdapter = DBManager.getFriendDaoAdapter();
	
	private FriendRequestAdapter friendRequestAdapter;
	/**
	 * Shared request list; initData replaces it with a fresh query result each time it runs.
	 */
	private List<NewFriend> nfList;
	
	private final Handler handler = new Handler();
	
	/**
	 * Minutes. A server user whose updateTime plus 5 is before now gets written to the cache:
	 * updateTime 10:00 gives 10:05, which is before 10:06, so it is written.
	 */
	private static final int USER_UPDATE_BETWEEN_TIME = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addressbook_new_friends);
		initData();
		initWidgits();
		synchronousNewFriend ();
	}

	/**
	 * Loads the user's requests, marks them all as read, then resolves every sender in one
	 * getEtohUsers call. Requests whose sender is not cached keep their stored name and icon.
	 */
	private void initData() {
		nfList = newFriendDaoAdapter.findNewFriendList(getLoginedUser().getUserId());
		// Runs on every call, so each later onResume also marks newly arrived requests as read.
		newFriendDaoAdapter.updateAreadyRead(getLoginedUser().getUserId());
		
		// The empty view is shown for an empty list and hidden otherwise.
		if(nfList.size()==0){
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
		}
		
		// The id array keeps nfList's order; repeated senders are passed as they are.
		String[] userIds = new String[nfList.size()];
		for (int i = 0; i < nfList.size(); i++) {
			userIds[i] = nfList.get(i).getFromFriUserId();
		}
		Map<String, EtohUser> etohUsers = etohUserDaoAdapter.getEtohUsers(userIds);
		for (NewFriend nf : nfList) {
			EtohUser etohUser = etohUsers.get(nf.getFromFriUserId());
			if (etohUser != null) {
				nf.setName(etohUser.getName());
				nf.setHeadIconUrl(etohUser.getHeadIconUrl());
			}
		}
	}

	private void initWidgits() {
		title.setText("新的好友");
		// The add-friend button is shown only when AreaPackageConfig.canAddFriend allows it for
		// this user.
		if(AreaPackageConfig.canAddFriend(getLoginedUser())) {
			rightBtnArea.setVisibility(View.VISIBLE);
			rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.add_friend_selector));
		} else {
			rightBtnArea.setVisibility(View.GONE);
		}
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		noticeImage.setBackgroundResource(R.drawable.not_available__frend_request);
		noticeContent.setText("暂无好友请求");
		
		// Built over the current nfList, so initData must run first. The ListView gets this
		// adapter in onResume, not here.
		friendRequestAdapter = new FriendRequestAdapter(this, this, newFriendDaoAdapter, nfList);
		
		rightBtnArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(FriendRequestActivity.this, AddressBookaddFriendActivity.class);
				startActivity(it);
			}
		});
		
		//一键清除
		friendRequestAdapter.setAllDelListener(new Callback2() {
			@Override
			public void callback(final Object... params) {
				// Runs on the main thread. It only ever shows the empty view when nfList is empty;
				// it never hides it.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (nfList.size() == 0) {
							noData.setVisibility(View.VISIBLE);
						}
					}
				});	
			}
		});
		
		//添加好友
		friendRequestAdapter.setAddNewFriendLister(new Callback2() {
			@Override
			public void callback(final Object... params) {

				// The adapter passes the request as params[0] and its button as params[1].
				final NewFriend nf = (NewFriend) params[0];
				final Button btn = (Button) params[1];
				// The button stays disabled until the worker's finally block re-enables it. The
				// early return below re-enables it itself.
				btn.setEnabled(false);

				// If a local friend row already exists, no socket call is made; state 3 is stored
				// and shown at once.
				Friend friend2 = friendDaoAdapter.getFriendByUserIdAndFriendUserId(getLoginedUser().getUserId(),
						nf.getFromFriUserId());
				if (friend2 != null) {
					// 如果本地已有好友的信息
					newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), nf.getFromFriUserId(), 3);
					nf.setState(3);
					friendRequestAdapter.notifyDataSetChanged();
					btn.setEnabled(true);
					return;
				}
				
				// sendForResp blocks while it waits for the reply, so it runs off the main thread.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						FromHandleFriendRequestMessage message = new FromHandleFriendRequestMessage();
						message.setHandleCode(FriendRequestStateType.AGREE.getValue());
						message.setUserId(getLoginedUser().getUserId());
						message.setFromUserId(nf.getFromFriUserId());
						try {
							// Waits up to 6000 for the response; a TimeoutException shows the
							// retry toast below.
							AbstractMessage result = sendForResp(null, UUIDUtils.createId(), message, 6000);
							// Success needs both this response type and getType() == 1. Any other
							// reply writes nothing, and the finally block still re-enables the
							// button.
							if (result instanceof FromHandleFriendRequestRespMessage
									&& ((FromHandleFriendRequestRespMessage) result).getType() == 1) {
								ToastUtils.displayTextShort2Handler(FriendRequestActivity.this, "同意请求", handler);
								
								DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(
										new HomePageMsg(getLoginedUser().getUserId(), NewMsgTypeEnum.get(ToType.USER
												.getValue()), nf.getFromFriUserId(), new Date()));

								DBManager.getMsgDetailDaoAdapter().addDetails(
										new MsgDetail(UUIDUtils.createId(), getLoginedUser().getUserId(), nf
												.getFromFriUserId(), ToType.USER.getValue(), nf.getFromFriUserId(),
												false, MsgType.TEXT.getValue(), "我们已经是好友了，现在开始对话吧！", new Date(),
												VoiceMsgType.UNREAD, ChatSendEnum.READED.getValue(), 0, new Date()));

								// State 3 is the same value the already-a-friend branch above
								// stores.
								newFriendDaoAdapter.updateState(getLoginedUser().getUserId(), nf.getFromFriUserId(), 3);
								
							
								Friend friend = new Friend(getLoginedUser()
										.getUserId(), nf.getFromFriUserId());
								friendDaoAdapter.addFriend(friend);
								nf.setState(3);
								// Sent after the friend row is stored, so receivers that reload
								// friends see it.
								sendBroadcast(new Intent(Constants.ACTION_FRIEND_CHANGE));

								handler.post(new Runnable() {

									@Override
									public void run() {
										friendRequestAdapter.notifyDataSetChanged();
									}
								});
							}
						} catch (TimeoutException e) {
							ToastUtils.displayTextShort2Handler(FriendRequestActivity.this, "处理超时，请稍后重试", handler);
							e.printStackTrace();
						} catch (Exception e) {
							ToastUtils.displayTextShort2Handler(FriendRequestActivity.this, "处理失败", handler);
							e.printStackTrace();
						} finally {
							// Runs after success, a timeout or any other exception. It re-enables
							// the button through the handler because this is a worker thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									btn.setEnabled(true);
								}
							});
						}
						
					}
				});
				thread.setName("friendRequest");
				thread.start();
			}
		});
	}
	
	/**
	 * Captures nfList at call time, so a later reassignment by initData does not change the list
	 * this thread walks. Sender ids go into a HashSet, so a user asked by several requests is
	 * queried once in a single queryUsers call. The results are keyed by userId.
	 */
	private void synchronousNewFriend () {
		
		final List<NewFriend> list = nfList;
		Thread thread = new Thread() {
			
			@Override
			public void run() {
				Set<String> userIds = new HashSet<String>();
				for (int i = 0; i < list.size(); i++) {
					userIds.add(list.get(i).getFromFriUserId());
				}

				Map<String, EtohUser> resultMap = new HashMap<String, EtohUser>();
				// An empty request list skips the HTTP call and leaves resultMap empty.
				if (userIds != null && userIds.size() > 0) {
					List<EtohUser> result = SzxyHttpUtils.queryUsers(getLoginedUser(), userIds.toArray(new String[0]));
					if (result != null && result.size() > 0) {
						for (EtohUser etohUser : result) {
							resultMap.put(etohUser.getUserId(), etohUser);
						}
					}
				}

				for (int i = 0; i < list.size(); i++) {
					EtohUser etohUser = resultMap.get(list.get(i).getFromFriUserId());
					// A server user is written to the cache and copied onto the request when its
					// updateTime is null or more than USER_UPDATE_BETWEEN_TIME minutes old.
					if (Validators.isEmpty(list) || (etohUser != null && etohUser.getUpdateTime() == null)
							|| (etohUser != null && DateUtils.addMinute(etohUser.getUpdateTime(), USER_UPDATE_BETWEEN_TIME).before(new Date()))) {
						if (etohUserDaoAdapter != null) {
							List<EtohUser> deal = new ArrayList<EtohUser>();
							// addOrModifyEtohUsers takes a list, so each user is wrapped in a
							// one-element list.
							deal.add(etohUser);
							etohUserDaoAdapter.addOrModifyEtohUsers(deal);
						}
						if (etohUser != null) {
							list.get(i).setName(etohUser.getName());
							list.get(i).setHeadIconUrl(etohUser.getHeadIconUrl());
						}
					}
				}
				// The redraw is posted after the loop whether or not any entry changed.
				handler.post(new Runnable() {

					@Override
					public void run() {
						friendRequestAdapter.notifyDataSetChanged();
					}
				});
			}};
			thread.setName("friendRequestSyncs");
			thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 描画listview
		if (newFriendListView.getAdapter() == null) {
			newFriendListView.setAdapter(friendRequestAdapter);
		} else {
		    initData();
			friendRequestAdapter.notifyDataSetChanged(nfList);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
