/*
 * Shows the logged-in user's list of praise and comment messages on learning shares, with delete,
 * clear-all and links to the sender and the original post. The "loadType" intent extra picks the
 * source. With 0, pages are read from LearningMessageDao. With 1 or 2, new messages are fetched
 * from the server, whose parsing callback is given the DAO. After a non-empty fetch, the first
 * message's creation time is reported back so stored messages get the OK status, and the cached
 * unread count is reset and broadcast. All loads append to allMessageList, the only list the
 * adapter reads, and the adapter binds each row through a ViewHolder.
 */
package com.selmelia.jalvilio.android.activity.learning;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.LearningMessageDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.entity.learning.LearningCircleMessage;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.MessageStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.UnknowShareTypeModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UrlCheck;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.textview.CustomURLTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点赞或评论学习宝消息列表
 */
public class LearningMessageActivity extends BaseActivity {
	/**
	 * Tag for LogUtils debug output from the load paths.
	 */
	private String TAG = LearningMessageActivity.class.getSimpleName();

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnButton;
	@InjectView(R.id.title)
	private TextView titleText;
	@InjectView(R.id.rightBtn2)
	private Button rightButton;
	@InjectView(R.id.learningMessageListView)
	private AutoListView learningMessageListView;
	private Button moreBtn;
	/** 0:本地仓库  1：服务器最新*/
	private int loadType = 0;
	/**
	 * Page index handed to the DAO together with pageSize (10 rows). It starts at 0 and is raised
	 * by one each time the list scrolls to its end outside loadType 1.
	 */
	private int pageNum = 0;
	private int pageSize = 10;
	/**
	 * Backing list for LearningMessageAdapter: loads append to it, clear-all and the "more" footer
	 * empty it, and per-row deletes remove single entries.
	 */
	private List<LearningCircleMessage> allMessageList = new ArrayList<LearningCircleMessage>();
	private LearningMessageAdapter learningMessageAdapter;
	private LearningMessageDao learningMessageDao = DBManager.getLearningMessageDao();
	/**
	 * Pixel size of the 14dp dimension, truncated to int, used as width and height of the
	 * expression images drawn in a share's text preview.
	 */
	private int dp14;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_circle_message_list);
		
		// Created before initWidgits and the loads, because their listeners and callbacks
		// reference it; it is attached to the list view lazily, on the first load result.
		learningMessageAdapter = new LearningMessageAdapter(this);
		learningMessageListView.setNoMessageImage("暂无消息");
		
		loadType = getIntent().getIntExtra("loadType", 0);
		dp14 = (int)getResources().getDimension(R.dimen.dimen14dp);
		
		initWidgits();
		
		// Types 1 and 2 both fetch from the server; they differ in the success callback. Type 1
		// shows the fetched rows, and type 2 reloads the first local page instead. Any other value
		// loads nothing.
		if(loadType == 0) {
			loadLearningMessageLocalData(EventTypeEnum.PAGE_UP.getValue());
		}else if(loadType == 1) {
			loadNewLearningMessageData(EventTypeEnum.PAGE_UP.getValue());
		}else if(loadType == 2) {
			loadNewLearningMessageData(EventTypeEnum.PAGE_UP.getValue());
		}
	}
	
	private void initWidgits() {
		titleText.setText("消息列表");
		returnButton.setVisibility(View.VISIBLE);
		returnButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming removes every stored message of this user, then sets the user's
				// message status to DELETED, and finally empties the visible list with a result
				// size of 0.
				AlterDialogUtils2.show(LearningMessageActivity.this, new AlterDialogUtils2.OkOnclickListner() {
					
					@Override
					public void onClick(View view, DialogInterface dialog, int id) {
						String userId = getLoginedUser().getUserId();
						learningMessageDao.removeLearningMessageByUserId(userId);
						learningMessageDao.modifyLearningMessageStatusByUserId(MessageStatusEnum.DELETED.getValue(), userId);
						
						allMessageList.clear();
						learningMessageListView.setResultSize(0);
						learningMessageAdapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}, new AlterDialogUtils2.CancelOnclickListner() {
					
					@Override
					public void onClick(View view, DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}, "确定清空全部吗？", "确定", "取消");
			}
		});
		
		//设置修改备注名监听
		setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage(){
			@Override
			public void callBack(String userId, String realName) {
				// Renames every already-loaded message from that sender. Messages loaded later get
				// the remark name through getLearningMessageList.
				for(LearningCircleMessage em: allMessageList){
					if(userId.equals(em.getUserId())){
						em.setRealName(realName);
					}
				}
				learningMessageAdapter.notifyDataSetChanged();
			}
		});
		
		// Server mode hides "clear" and adds a footer button. Tapping it switches to local mode
		// (loadType 0), empties the list and loads a local page, and that load removes the footer
		// again.
		if(loadType == 1) {
			rightButton.setVisibility(View.GONE);
			moreBtn = new Button(this);
			moreBtn.setText("查看更多消息");
			moreBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("清空");
					moreBtn.setText("加载中...");
					allMessageList.clear();
					
					loadType = 0;
					loadLearningMessageLocalData(EventTypeEnum.PAGE_UP.getValue());
				}
			});
			moreBtn.setBackgroundColor(getResources().getColor(R.color.color_home_bg));
			learningMessageListView.addFooterView(moreBtn);
		}else {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText("清空");
		}
		
		learningMessageListView.setDividerHeight(0);
		
		// Scroll-to-end paging works only against the local store. In server mode the fetch is a
		// single batch, so loading is just ended with the current size.
		learningMessageListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				LogUtils.debug(TAG, "learningMessageListView.onLoad " + loadType);
				if (loadType != 1) {
					pageNum++;
					loadLearningMessageLocalData(EventTypeEnum.PAGE_UP.getValue());
				} else {
					learningMessageListView.onLoadComplete();
					learningMessageListView.setResultSize(allMessageList.size());
				}
			}
		});
	}
	
	/**
	 * Removes the server-mode footer first, if present, so a local page never shows the "more"
	 * button. Then reads one page for the logged-in user.
	 */
	private void loadLearningMessageLocalData(int operType) {
		LogUtils.debug(TAG, "loadLearningMessageLocalData." + operType);
		
		if(null != moreBtn) {
			moreBtn.setVisibility(View.GONE);
			learningMessageListView.removeFooterView(moreBtn);
			moreBtn = null;
		}
		
		final List<LearningCircleMessage> learningMessageList = learningMessageDao.findLearningMessageByUserId(getLoginedUser().getUserId(), pageNum, pageSize);
		// An empty first page (pageNum 0) shows the empty state silently. The toast appears only
		// when paging past the end, e.g. pageNum 3 returning no rows.
		if (learningMessageList.size() == 0) {
			if (pageNum > 0) {
				ToastUtils.displayTextShort(this, "没有更多的数据喽！!");
			}
			
			// Attaching the adapter only after a load keeps setAdapter after addFooterView in
			// initWidgits, an order older Android list views require.
			if(null == learningMessageListView.getAdapter()) {
				learningMessageListView.setAdapter(learningMessageAdapter);
			}
			
			learningMessageListView.setResultSize(learningMessageList.size());
			learningMessageListView.onLoadComplete();
		} else {
			// The UI update runs 500 ms later through the inherited handler. The page list is
			// final so the Runnable can capture it.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(null == learningMessageListView.getAdapter()) {
						learningMessageListView.setAdapter(learningMessageAdapter);
					}
					// Remark names are applied before the rows join the shared list, so rows show
					// the user's own name for each sender.
					allMessageList.addAll(getLearningMessageList(learningMessageList));
					learningMessageAdapter.notifyDataSetChanged();
					learningMessageListView.onLoadComplete();
					// The size passed is this page's row count, not the total shown; e.g. 10 rows
					// for a full page and fewer for the last one.
					learningMessageListView.setResultSize(learningMessageList.size());
				}
			}, 500);
		}
	}
	
	/**
	 * 处理备注名
	 * @param learningMessageList
	 */
	private List<LearningCircleMessage> getLearningMessageList(final List<LearningCircleMessage> learningMessageList ){
		// Rewrites each message's realName in place with the name RemarkNameUtil chooses for this
		// viewer and sender, then returns the same list rather than a copy.
		for(LearningCircleMessage em:learningMessageList){
			em.setRealName(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), em.getUserId(), em.getRealName()));
		}
		
		return learningMessageList;
	}
	
	private void loadNewLearningMessageData(int operType) {
		LogUtils.debug(TAG, "loadNewLearningMessageData." + operType);
		
		// Fetches messages for the current user. The parsed result comes from dataCallback below
		// and reaches successCallback through results.getObject().
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				if(null == learningMessageListView.getAdapter()) {
					learningMessageListView.setAdapter(learningMessageAdapter);
				}
				
				// Unchecked cast of whatever JsonEntityUtils.getLearningMessageData returned for
				// this response.
				List<LearningCircleMessage> learningMessageList = (List<LearningCircleMessage>) results.getObject();
				if(null != learningMessageList && learningMessageList.size() > 0) {
					// Only type 1 shows the fetched rows directly. Type 2 shows them through the
					// local reload at the end of this callback.
					if(loadType == 1) {
						allMessageList.addAll(getLearningMessageList(learningMessageList));
						learningMessageAdapter.notifyDataSetChanged();
					}
					
					// The first returned message's creation time is sent as the latest read time.
					// This happens only when at least one message came back.
					noticeMessageDealSuccess(learningMessageList.get(0).getCreationTime());
				}else {
					if(loadType == 1) {
						ToastUtils.displayTextShort(LearningMessageActivity.this, "没有更多的数据喽！!");
					}
				}
				
				learningMessageListView.onLoadComplete();
				// Both success and failure pass -1 as the result size, unlike the row counts used
				// by local loads.
				learningMessageListView.setResultSize(-1);
				
				// The unread summary is cached under "unread_num" plus the user id. It is updated
				// only when that entry exists: the count goes to 0, the latest avatar URL is
				// dropped, the map is written back, and a broadcast tells listeners the learning
				// circle changed.
				Object obj = CacheUtils.getObjectFromCache("unread_num" + getLoginedUser().getUserId());
				if(null != obj) {
					Map<String,Object> cacheMap = (Map<String,Object>)obj;
					
					cacheMap.put("newMessageCount", 0);
					cacheMap.remove("latestCMTOrPraiseAvatarUrl");
					
					CacheUtils.setObjectToCache("unread_num" + getLoginedUser().getUserId(), cacheMap);
					
					Intent intent = new Intent(Constants.ACTION_STDUY_BAO_CHANGED);
					intent.putExtra("learningCirleChanged", true);
					sendBroadcast(intent);
				}
				
				// The local page is read while loadType is still 2; the switch to 0 afterwards
				// makes later paging and the footer logic behave as local mode.
				if(loadType == 2) {
					loadLearningMessageLocalData(EventTypeEnum.PAGE_UP.getValue());
					loadType = 0;
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// On failure the adapter is still attached so the empty state can render, loading
				// stops and the server message is toasted.
				if(null == learningMessageListView.getAdapter()) {
					learningMessageListView.setAdapter(learningMessageAdapter);
				}
				learningMessageListView.onLoadComplete();
				learningMessageListView.setResultSize(-1);
				ToastUtils.displayTextShort(LearningMessageActivity.this, "数据加载失败：" + results.getMessage());
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				// Runs on the parsed JSON response and is given the DAO and user id along with it.
				// Its return value becomes results.getObject() in successCallback.
				return JsonEntityUtils.getLearningMessageData(jsonObject, learningMessageDao, getLoginedUser().getUserId());
			}
		});

		// BaseHttpTask takes three Params in this order: the login ticket, the request URL built
		// from the website config, and the form fields.
		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/getMessage4Me.htm";
		Params network = new Params(url);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", getLoginedUser().getUserId());
		Params entity = new Params(paramsMap);

		baseHttpTask.execute(params, network, entity);
	}
	
	/**
	 * 通知服务器消息处理成功
	 * @param latestReadTime
	 */
	private void noticeMessageDealSuccess(long latestReadTime) {
		// On success, every stored message of this user is set to the OK status. Failure has no
		// callback, so statuses stay unchanged.
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				learningMessageDao.modifyLearningMessageStatusByUserId(MessageStatusEnum.OK.getValue(), getLoginedUser().getUserId());
			}
		});

		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/usershare/modifyCommentPraiseReaded.htm";
		Params network = new Params(url);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", getLoginedUser().getUserId());
		// The read time is sent as its decimal string, e.g. 1500000000000 becomes "1500000000000".
		paramsMap.put("latestReadTimeL", "" + latestReadTime);
		Params entity = new Params(paramsMap);

		baseHttpTask.execute(params, network, entity);
	}
	
	/**
	 * Opens the sender's learning profile with a UserInfo built from the message.
	 * FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from triggering onUserLeaveHint on the
	 * current activity.
	 */
	private void startActivityToUserCenter(Context context, UserInfo user) {
		Intent intent = new Intent();
		intent.setClass(context, LearningUserActivity.class);
		intent.putExtra("user_info", user);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}
	
	@Override
	public void onBackPress() {
		returnButton.performClick();
	}
	
	/**
	 * Reads the outer allMessageList directly. getItem returns null and getItemId returns 0, so
	 * callers must not rely on them.
	 */
	private class LearningMessageAdapter extends BaseAdapter{
		private final Context context;

		public LearningMessageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return allMessageList != null ? allMessageList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return drawItem(position,convertView,parent);
		}
		
		private View drawItem(int position,View convertView,ViewGroup parent){
			View view = null;
			ViewHolder holder;
			// A recycled view is reused only if it carries a ViewHolder tag; otherwise a fresh row
			// is inflated and its holder is stored as the tag.
			if(convertView == null || convertView.getTag() == null){
				view = LayoutInflater.from(context).inflate(R.layout.learning_circle_message_item, null);
				holder = getAllView(view);
				view.setTag(holder);
			}else{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			
			final LearningCircleMessage message = allMessageList.get(position);
			
			// Without an avatar URL the image is cleared and the default avatar background shown,
			// so a recycled row doesn't keep the previous sender's picture.
			if(!Validators.isEmpty(message.getHeadIconUrl())){
				BitmapUtils.loadImg4Url(LearningMessageActivity.this, holder.userIcon, message.getHeadIconUrl(), ImageEnums.AVATAR_SMALL);
			}else{
				holder.userIcon.setImageDrawable(null);
				holder.userIcon.setBackgroundResource(R.drawable.avatar_default);
			}
			
			// Listeners are set again on every bind because rows are recycled; each one captures
			// this position's final message.
			holder.userIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(message.getUserId());
					userInfo.setName(message.getRealName());
					userInfo.setHeadIconUrl(message.getHeadIconUrl());
					startActivityToUserCenter(context, userInfo);
				}
			});
			
			holder.realName.setText(message.getRealName());
			holder.time.setText(DateUtils.getClassDateString(message.getCreationTime()));
			// A tap opens the detail of the original post by topId. A long press confirms and then
			// deletes the message from the DAO and the list. Text comments replace both listeners
			// further down with equivalent ones.
			holder.messageListLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setClass(context, LearningDetailActivity.class);
					intent.putExtra("topId", message.getTopId());
					startActivity(intent);
				}
			});
			holder.messageListLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlterDialogUtils2.show(LearningMessageActivity.this, new AlterDialogUtils2.OkOnclickListner() {
						
						@Override
						public void onClick(View view, DialogInterface dialog, int id) {
							learningMessageDao.removeLearningMessageById(message.getId());
							
							allMessageList.remove(message);
							learningMessageAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}, new AlterDialogUtils2.CancelOnclickListner() {
						
						@Override
						public void onClick(View view, DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}, "确定删除吗？", "确定", "取消");
					
					return true;
				}
			});
			
			// A praise shows only the praise icon. Otherwise a comment with a sound value shows
			// the voice player, and any other comment shows its text.
			if(ShareTypeEnum.PRAISE.getValue() == message.getShareType()) {
				holder.commentContent.setVisibility(View.GONE);
				holder.commentSounds.setVisibility(View.GONE);
				holder.commentPraise.setVisibility(View.VISIBLE);
			}else {
				holder.commentPraise.setVisibility(View.GONE);
				
				if(!Validators.isEmpty(message.getSounds())) {
					//初始化语音消息
					holder.commentContent.setVisibility(View.GONE);
					holder.commentSounds.setVisibility(View.VISIBLE);
					
					holder.commentTimeLength.setText(message.getTimeLength() + "”");
					
					final ImageButton soundsMp3 = holder.soundsMp3;
					holder.commentSounds.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The player button of this row is passed in, so playVoice acts on the
							// row that was tapped.
							playVoice(LearningMessageActivity.this, message.getSounds(), soundsMp3);
						}
					});
				}else {
					holder.commentSounds.setVisibility(View.GONE);
					holder.commentContent.setVisibility(View.VISIBLE);
					
					//设置内容
					SpannableString ss = new SpannableString(message.getWords());
					// The checkUrl result tells setTextFinalVersion whether the words contain a
					// link.
					boolean hasLink = UrlCheck.checkUrl(ss, 15);
					TextViewHtmlUtil.setTextFinalVersion(context, holder.commentContent, message.getWords(), hasLink);
					
					// The same tap and long-press handlers go on both the content text and the
					// row, so either opens the detail or offers deletion.
					View.OnClickListener onClickListener = new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent();
							intent.setClass(context, LearningDetailActivity.class);
							intent.putExtra("topId", message.getTopId());
							startActivity(intent);
						}
					};
					View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							if (view instanceof TextView) {
								view.setTag(false);
							}
							AlterDialogUtils2.show(LearningMessageActivity.this, new AlterDialogUtils2.OkOnclickListner() {
								
								@Override
								public void onClick(View view, DialogInterface dialog, int id) {
									learningMessageDao.removeLearningMessageById(message.getId());
									
									allMessageList.remove(message);
									learningMessageAdapter.notifyDataSetChanged();
									dialog.dismiss();
								}
							}, new AlterDialogUtils2.CancelOnclickListner() {
								
								@Override
								public void onClick(View view, DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							}, "确定删除吗？", "确定", "取消");
							return true;
						}
					};
					
					holder.commentContent.setOnClickListener(onClickListener);
					holder.commentContent.setOnLongClickListener(onLongClickListener);
					holder.messageListLayout.setOnClickListener(onClickListener);
					holder.messageListLayout.setOnLongClickListener(onLongClickListener);
				}
			}
			
			//初始化学习宝内容
			if(ShareTypeEnum.SHARE.getValue() == message.getTopShareType()) {
				holder.tewLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.GONE);
				
				if(Validators.isEmpty(message.getTopPics())) {
					holder.shareText.setVisibility(View.VISIBLE);
					holder.shareImage.setVisibility(View.GONE);
					holder.shareDocTypeView.setVisibility(View.GONE);
					
					holder.shareText.setText(message.getTopWords());
					TextViewHtmlUtil.setTextByBqImg(context, holder.shareText, message.getTopWords(), dp14, dp14);
				}else {
					holder.shareText.setVisibility(View.GONE);
					holder.shareDocTypeView.setVisibility(View.GONE);
					holder.shareImage.setVisibility(View.VISIBLE);
					
					// Pictures are comma-separated. With exactly one, its "m" variant loads as
					// IMAGE_N; with several, e.g. "a.jpg,b.jpg", only "a.jpg" loads, unchanged, as
					// IMAGE_S.
					String[] pics = message.getTopPics().split(",");
					if(pics.length == 1){
						BitmapUtils.loadImg4Url(LearningMessageActivity.this, holder.shareImage, ImageUtils.getImageForType(pics[0], "m"), ImageEnums.IMAGE_N);
					}else {
						BitmapUtils.loadImg4Url(LearningMessageActivity.this, holder.shareImage, pics[0], ImageEnums.IMAGE_S);
					}
				}
			}else if(ShareTypeEnum.TEW.getValue() == message.getTopShareType()) {
				holder.tewLayout.setVisibility(View.VISIBLE);
				holder.videoLayout.setVisibility(View.GONE);
				holder.shareText.setVisibility(View.GONE);
				holder.shareImage.setVisibility(View.GONE);
				holder.shareDocTypeView.setVisibility(View.GONE);
				
				BitmapUtils.loadImg4Url(LearningMessageActivity.this, holder.tewImageView, ImageUtils.getImageForType(message.getTopPics(), "m"), ImageEnums.IMAGE_N);
			}else if(ShareTypeEnum.DOC.getValue() == message.getTopShareType()) {
				holder.tewLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.GONE);
				holder.shareText.setVisibility(View.VISIBLE);
				holder.shareImage.setVisibility(View.GONE);
				
				if(message.getTopDocType() > 0) {
					String title = message.getTopDocName();
					// The leading character is a placeholder: the span over index 0 to 1 draws the
					// document-type icon in its place. For title "x.pdf" the text reads icon,
					// space, "x.pdf".
					SpannableString spannableString = new SpannableString("图 " + title);
					Drawable d = getResources().getDrawable(DocumentTypeEnums.getTypeSmallImage(message.getTopDocType()));
					// ImageSpan draws its drawable within its bounds, so they are set to the
					// icon's intrinsic size first.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					holder.shareText.setText(spannableString);
				}else {
					// A doc type of 0 or less is shown as a deleted document.
					holder.shareDocTypeView.setVisibility(View.GONE);
					holder.shareText.setText("该文档已被删除");
				}
			}else if(ShareTypeEnum.WEB.getValue() == message.getTopShareType()) {
				holder.tewLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.GONE);
				holder.shareText.setVisibility(View.VISIBLE);
				holder.shareImage.setVisibility(View.GONE);
				holder.shareDocTypeView.setVisibility(View.GONE);
				
				holder.shareText.setText(message.getTopWebTitle());
			}else if(ShareTypeEnum.VIDEO.getValue() == message.getTopShareType()) {
				holder.tewLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.VISIBLE);
				holder.shareText.setVisibility(View.GONE);
				holder.shareImage.setVisibility(View.GONE);
				holder.shareDocTypeView.setVisibility(View.GONE);
				
				BitmapUtils.loadImg4Url(context, holder.videoImage, message.getTopPics(), ImageEnums.IMAGE_S);
			}else {
				holder.tewLayout.setVisibility(View.GONE);
				holder.videoLayout.setVisibility(View.GONE);
				holder.shareText.setVisibility(View.VISIBLE);
				holder.shareImage.setVisibility(View.GONE);
				holder.shareDocTypeView.setVisibility(View.GONE);
				
				// Types not handled above show the tip text UnknowShareTypeModel gives for that
				// value.
				String unknowTypeTip = UnknowShareTypeModel.getUnknowTypeTip(message.getTopShareType());
				holder.shareText.setText(unknowTypeTip);
			}
			
			return view;
		}
	}
	
	/**
	 * Looks up every row child once per inflated view; drawItem then reuses the holder through the
	 * view's tag.
	 */
	private ViewHolder getAllView(View view){
		ViewHolder holder = new ViewHolder();
		holder.messageListLayout = (RelativeLayout) view.findViewById(R.id.messageListLayout);
		holder.userIcon = (ImageView) view.findViewById(R.id.userIconView);
		holder.realName = (TextView) view.findViewById(R.id.userNameView);
		holder.commentContent = (CustomURLTextView) view.findViewById(R.id.commentContentView);
		holder.commentPraise = (ImageView) view.findViewById(R.id.praiseContentView);
		holder.commentSounds = (LinearLayout) view.findViewById(R.id.soundsLayout);
		holder.soundsMp3 = (ImageButton) view.findViewById(R.id.soundsMp3View);
		holder.commentTimeLength = (TextView) view.findViewById(R.id.soundsTimeLengthText);
		holder.time = (TextView) view.findViewById(R.id.commentTimeView);
		holder.shareImage = (ImageView) view.findViewById(R.id.shareImageView);
		holder.shareText = (TextView) view.findViewById(R.id.shareWordsView);
		holder.shareDocTypeView = (ImageView) view.findViewById(R.id.shareDocTypeView);
		holder.tewLayout = (RelativeLayout) view.findViewById(R.id.tewLayout);
		holder.tewImageView = (ImageView) view.findViewById(R.id.tewImageView);
		holder.videoLayout = (RelativeLayout) view.findViewById(R.id.videoLayout);
		holder.videoImage = (ImageView) view.findViewById(R.id.videoImage);
		return holder;
	}
	
	/**
	 * Static, so holders keep no reference to the activity; fields are filled by getAllView.
	 */
	private static class ViewHolder{
		RelativeLayout messageListLayout;
		ImageView userIcon;
		TextView realName;
		CustomURLTextView commentContent;
		ImageView commentPraise;
		LinearLayout commentSounds;
		ImageButton soundsMp3;
		TextView commentTimeLength;
		TextView time;
		ImageView shareImage;
		ImageView shareDocTypeView;
		TextView shareText;
		ImageView videoImage;
		RelativeLayout videoLayout;
		ImageView tewImageView;
		RelativeLayout tewLayout;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Calls ClosePlayer on every pause, pairing with playVoice from voice comment rows.
		ClosePlayer();
	}
}
