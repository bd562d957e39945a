/*
 * Shows one notice category's messages for the logged-in user as a list that can be refreshed by
 * pulling down and extended by loading more. onCreate reads the category id and title from the
 * intent and loads templates and cached messages from the local DB. init then wires up the list
 * and starts a refresh. updateData posts to the notice list endpoint and either replaces the list
 * and the cached rows (refresh) or appends to the list (load more). BasicAdapter renders each
 * message's JSON either as direct text or by filling a stored template, and adds action buttons
 * for some notice types. The approve and reject buttons call auditClassMember or
 * auditCircleMember, whose success callbacks replace the buttons with a label and write the new
 * auditStatus into the message JSON through refreshData.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.sysandappnotice.NoticeCategoryTempleteDaoAdapter;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryMsgDetail;
import com.selmelia.jalvilio.android.entity.sysandappnotice.NoticeCategoryTemplete;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 各个分类的详细信息列表
 */
public class NoticeCategoryMsgListActivity extends BaseActivity {
	public static final String TAG = "NoticeCategoryMsgListActivity";

	@InjectView(R.id.contentArea)
	private AutoListView contentArea;
	@InjectView(R.id.no_msg_result)
	private TextView no_msg_result;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;

	/**
	 * Created in init; each change to msgDetails in this class is followed by notifyDataSetChanged
	 * on it.
	 */
	private BasicAdapter adapter;
	/**
	 * Intent extra keys: NOTICE_ID carries the category id, used as the DB key and sent as
	 * categoryId; NOTICE_NAME carries the screen title.
	 */
	public static final String NOTICE_ID = "notice_id";
	public static final String NOTICE_NAME = "notice_name";

	private String noticeId;
	private String titleName;

	/**
	 * Templates keyed by the contentModel number in each message's JSON; this class assigns the
	 * field only in onCreate, so the empty initial map is replaced before any row is drawn.
	 */
	private Map<Integer, NoticeCategoryTemplete> templetes = new HashMap<Integer, NoticeCategoryTemplete>();
	/**
	 * Backing list for BasicAdapter, read by position in getView. A refresh assigns a new list
	 * object instead of clearing this one, which works because the adapter reads the field on
	 * every call.
	 */
	private List<NoticeCategoryMsgDetail> msgDetails = new ArrayList<NoticeCategoryMsgDetail>();
	private NoticeCategoryMsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getNoticeCategoryMsgDetailDaoAdapter();
	private NoticeCategoryTempleteDaoAdapter templeteDaoAdapter = DBManager.getNoticeCategoryTempleteDaoAdapter();

	// dp转px
	private int dp4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_category_msg_list);
		// Either extra may be absent; getStringExtra then returns null, which flows into the
		// title, the DB queries and the request's categoryId.
		noticeId = getIntent().getStringExtra(NOTICE_ID);
		titleName = getIntent().getStringExtra(NOTICE_NAME);
		// Templates and cached messages are read before init, so the list first shows what is
		// stored locally while the refresh started in init is running.
		templetes = templeteDaoAdapter.getNoticeCategoryTempleteMap();
		msgDetails = msgDetailDaoAdapter.getNoticeCategoryMsgDetails(getLoginedUser().getUserId(), noticeId);
		init();
	}

	private void init() {
		title.setText(titleName);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// dp4 holds the pixel size DisplayUtils.getRealPx returns for 8; every margin, padding and
		// button size in this class is a multiple of it, e.g. if it is 16 a button is 280 by 120
		// pixels.
		dp4 = DisplayUtils.getRealPx(this, 8);
		adapter = new BasicAdapter();
		contentArea.setNoDataMessage("暂无记录显示");
		contentArea.setAdapter(adapter);
		contentArea.setOnRefreshListener(new AutoListView.OnRefreshListener() {
			public void onRefresh() {
				LogUtils.debug(TAG, "下拉刷新");
				// Event type 0 with salt 0 requests the first page; the success callback treats
				// type 0 as a full replace.
				updateData(0, 0);
			}
		});
		contentArea.setOnLoadListener(new AutoListView.OnLoadListener() {
			public void onLoad() {
				LogUtils.debug(TAG, "上拉获取更多");
				// The creation time of the last shown row is sent as the salt cursor together with
				// PAGE_UP. If there are no rows, or the last row has no time, no request is made.
				if (!Validators.isEmpty(msgDetails)) {
					Date creationTime = msgDetails.get(msgDetails.size() - 1).getCreationTime();
					if (creationTime != null) {
						long salt = creationTime.getTime();
						updateData(EventTypeEnum.PAGE_UP.getValue(), salt);
					}
				}
			}
		});
		// 默认下拉刷新数据
		updateData(0, 0);
	}

	/**
	 * Fetches one batch of messages. eventType 0 means refresh and PAGE_UP means load more; salt
	 * is 0 for a refresh or the last row's creation time in milliseconds. All three callbacks are
	 * registered before execute, and the data callback turns the response JSON into the message
	 * list that the success callback reads from results.getObject().
	 */
	private void updateData(final int eventType, final long salt) {
		BaseHttpTask task = new BaseHttpTask(NoticeCategoryMsgListActivity.this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@SuppressWarnings("unchecked")
			public void successCallback(Results results) {
				List<NoticeCategoryMsgDetail> latestItems = (List<NoticeCategoryMsgDetail>) results.getObject();
				for (NoticeCategoryMsgDetail detail : latestItems) {
					// Each item gets the user and category ids, so the rows saved below match the
					// keys that getNoticeCategoryMsgDetails and deleteByNoticeCategory use.
					detail.setUserId(getLoginedUser().getUserId());
					detail.setNoticeCategoryId(noticeId);
				}
				if (eventType == EventTypeEnum.PAGE_UP.getValue()) {
					contentArea.onLoadComplete();
					// 添加到集合后面
					msgDetails.addAll(latestItems);
				} else if (eventType == 0) {
					contentArea.onRefreshComplete();
					// On refresh the returned list replaces the in-memory list. The cached rows
					// for this user and category are deleted before the new ones are inserted, so
					// the cache holds only the latest first batch. Batches from load more are not
					// written to the DB.
					msgDetails = latestItems;
					// 清空旧记录
					msgDetailDaoAdapter.deleteByNoticeCategory(getLoginedUser().getUserId(), noticeId);
					// 新增记录
					NoticeCategoryMsgDetail[] detailsArray = latestItems.toArray(new NoticeCategoryMsgDetail[0]);
					msgDetailDaoAdapter.addNoticeCategoryMsgDetail(detailsArray);
				}
				// 设置下一页
				contentArea.setResultSize(latestItems.size());
				// Runs after both a refresh and a load more, so the read-status update and the
				// broadcast below follow every successful fetch.
				adapter.notifyDataSetChanged();
				//更新消息阅读标记
				updateServerStatus(getLoginedUser().getUserId(), noticeId);
				//发送角标广播
				sendOppoBroadcast();
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			public void failCallback(Results results) {
				ToastUtils.displayTextShort(NoticeCategoryMsgListActivity.this, "获取数据失败");
				// Any event type other than PAGE_UP ends the refresh state, which matches
				// updateData being called with 0 for a refresh.
				if (eventType == EventTypeEnum.PAGE_UP.getValue()) {
					contentArea.onLoadComplete();
				} else {
					contentArea.onRefreshComplete();
				}
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getNoticeCategoryMsgDetials(jsonObject);
			}
		});

		// Arguments go to execute in this order: the ticket, the full URL built on the site's base
		// URL, then the form fields.
		Params params = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/system/notice/getNoticeList.htm";
		Params params2 = new Params(url);
		Map<String, String> params3 = new HashMap<String, String>();
		params3.put("userId", getLoginedUser().getUserId());
		params3.put("categoryId", noticeId);
		// Numbers are sent as decimal strings; for a refresh both eventType and salt are "0".
		params3.put("eventType", eventType + "");
		params3.put("salt", salt + "");
		task.execute(params, params2, new Params(params3));
	}

	/**
	 * 
	 * @param btnArea 按钮所在区域
	 * @param text 按钮文字
	 * @param bg_res_id 背景图资源id
	 * @param text_color 文字颜色，为null时使用res_color
	 * @param res_color 文字颜色
	 * @return
	 */
	private Button getButton(RelativeLayout btnArea, String text, int bg_res_id, ColorStateList text_color, int res_color) {
		// Builds a skinned button, adds it to btnArea and pins it to the right edge, centered
		// vertically. Its size is 17.5 by 7.5 times dp4, truncated to int.
		Button btn = new Button(this);
		btn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(bg_res_id));
		// A non-null text_color takes precedence. Otherwise the color resource res_color is
		// resolved and used.
		if (text_color != null) {
			btn.setTextColor(text_color);
		} else {
			btn.setTextColor(SkinResourcesUtils.getColorStateList(res_color));
		}
		btn.setIncludeFontPadding(false);
		btn.setPadding(0, 0, 0, 0);
		btn.setText(text);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The view is added before its layout params are read. A view made in code has none until
		// addView gives it the parent's default RelativeLayout params, so the cast below depends
		// on this order.
		btnArea.addView(btn);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
		lp.width = (int) (dp4 * 17.5);
		lp.height = (int) (dp4 * 7.5);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return btn;
	}

	/**
	 * Adds a status label to btnArea, aligned right with a right margin of 5 times dp4, in the
	 * place where the approve and reject buttons otherwise sit.
	 */
	private TextView getTextView(RelativeLayout btnArea, String text, int res_id) {
		TextView tv = new TextView(this);
		tv.setIncludeFontPadding(false);
		tv.setText(text);
		tv.setTextColor(SkinResourcesUtils.getColorStateList(res_id));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btnArea.addView(tv);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		lp.rightMargin = dp4 * 5;
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		return tv;
	}

	/**
	 * 修改所有审批的对象，修改状态
	 * 
	 * @param msgDetail
	 * @param status
	 */
	private void refreshData(NoticeCategoryMsgDetail msgDetail, int status) {
		// Sets remark.auditStatus in the message's content JSON to status and stores the
		// serialized JSON back on the entity with setContentJson. Callers pass 2 for approved and
		// 3 for rejected, the codes showBtnArea reads to show a label instead of buttons.
		JSONObject json = msgDetail.getContent();
		if (json != null) {
			// 获取content里的remark
			JSONObject remarkAll = json.getJSONObject("remark");
			remarkAll.put("auditStatus", status);
			msgDetail.setContentJson(json.toJSONString());
		}
	}

	/**
	 * 同意/拒绝圈子成员申请
	 * 
	 * @param remark   remark
	 * @param msgDetail
	 * @param status   1同意  0拒绝
	 * @param btnArea
	 */
	private void auditCircleMember(final JSONObject remark, final NoticeCategoryMsgDetail msgDetail, final int status, final RelativeLayout btnArea) {
		// Reads the applicant and circle ids from remark and sends them, with the message id and
		// the pass flag, to /circle/member_audit.json through requestHttp.
		String memberId = remark.getString("userId");
		String circleId = remark.getString("circleId");

		BaseHttpTask task = new BaseHttpTask(this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				// 修改remark为已处理状态
				// 1同意 0拒绝
				btnArea.removeAllViews();// 移除所有的按钮
				// On success the buttons give way to a label: status 1 shows approved, status 0
				// shows rejected, and any other value leaves btnArea empty.
				switch (status) {
				case 0:
					// 拒绝
					getTextView(btnArea, "已拒绝", R.color.color_main_text1);
					break;
				case 1:
					// 同意
					getTextView(btnArea, "已同意", R.color.color_main_text1);
					break;
				}
				// Circle audit sends 1 or 0 to the server, but the stored auditStatus uses 2 or 3,
				// so 1 becomes 2 and 0 becomes 3 before refreshData. For example, a reject click
				// sends pass=0 and stores 3.
				refreshData(msgDetail, status == 1 ? 2 : 3);
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
			}
		});

		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId); // 申请人id
		params.put("msgId", msgDetail.getId());// 消息id
		params.put("circleId", circleId); // 圈子id
		params.put("pass", status + "");

		requestHttp(task, "/circle/member_audit.json", params);
	}

	/**
	 * 同意班级添加成员
	 * @param remark
	 * @param msgDetail
	 * @param status
	 * @param btnArea
	 */
	private void auditClassMember(final JSONObject remark, final NoticeCategoryMsgDetail msgDetail, final int status, final RelativeLayout btnArea) {

		// Unlike the circle case, status here is already 2 (approve) or 3 (reject); it is sent as
		// auditStatus and stored unchanged. The current user is sent as auditUserId.
		String userId = remark.getString("userId");
		String groupId = remark.getString("groupId");

		BaseHttpTask task = new BaseHttpTask(this, true);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				btnArea.removeAllViews();
				switch (status) {
				case 2:
					// 同意
					getTextView(btnArea, "已同意", R.color.color_main_text1);
					break;
				case 3:
					// 拒绝
					getTextView(btnArea, "已拒绝", R.color.color_main_text1);
					break;
				}
				refreshData(msgDetail, status);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId); // 申请人id
		params.put("msgId", msgDetail.getId());// 消息id
		params.put("groupId", groupId); // 班级id
		params.put("auditUserId", getLoginedUser().getUserId()); // 审核人员id
		params.put("auditStatus", status + "");// 审核状态2通过，3拒绝
		requestHttp(task, "/group/2/auditGroupUser.json", params);
	}

	/**
	 * Adapter over msgDetails: getCount is the list's size and getView reads rows by position, so
	 * the code here does not use getItem or getItemId, which return fixed values.
	 */
	private class BasicAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return msgDetails.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row reuses the ViewHolder stored as its tag; a new row inflates the item
			// layout and caches its four child views.
			if (null != convertView) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(NoticeCategoryMsgListActivity.this).inflate(R.layout.notice_category_msg_item, null);

				viewHolder = new ViewHolder();
				viewHolder.timeLine = (TextView) convertView.findViewById(R.id.time);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.timeTag);
				viewHolder.adapterArea = (LinearLayout) convertView.findViewById(R.id.adapterArea);
				viewHolder.btnArea = (RelativeLayout) convertView.findViewById(R.id.btnArea);
				convertView.setTag(viewHolder);
			}
			final TextView timeLine = viewHolder.timeLine;
			TextView timeText = viewHolder.timeText;
			LinearLayout adapterArea = viewHolder.adapterArea;
			final RelativeLayout btnArea = viewHolder.btnArea;

			// 获取item数据
			final NoticeCategoryMsgDetail msgDetail = msgDetails.get(position);

			// 判断是否显示时间
			if (position > 0) {
				// The time header shows only when this row is at least 3 minutes older than the
				// previous one, i.e. prevTime minus currTime is 180000 ms or more. E.g. previous
				// 10:05 and current 10:01 gives 240000 and shows; current 10:03 gives 120000 and
				// hides. A row newer than the previous one gives a negative gap and also hides.
				NoticeCategoryMsgDetail prevMsg = msgDetails.get(position - 1);

				long prevTime = prevMsg.getCreationTime().getTime();
				long currTime = msgDetail.getCreationTime().getTime();
				// 两个item时间间隔不足3分钟，不需要显示时间
				if (prevTime - currTime < 3 * 60 * 1000) {
					timeLine.setVisibility(View.GONE);
				} else {// 否则需要显示时间
					timeLine.setVisibility(View.VISIBLE);
				}
			} else {
				// 第一个item时间要显示
				timeLine.setVisibility(View.VISIBLE);
			}
			// Both time texts are set every time, even when the header is hidden.
			timeLine.setText(DateUtils.getChatDateString(msgDetail.getCreationTime()));
			timeText.setText(DateUtils.date2StringByMinute(msgDetail.getCreationTime()));

			// 设置数据
			adapterArea.removeAllViews();
			// Both containers are cleared first because a recycled row still holds the previous
			// message's views.
			btnArea.removeAllViews();

			// Padding is 2.5 times dp4 (truncated) on each side, 5 times dp4 on top and 2 times
			// dp4 at the bottom.
			int margin2 = (int) (dp4 * 2.5);
			adapterArea.setPadding(margin2, dp4 * 5, margin2, dp4 * 2);

			// A row without content JSON keeps its time but shows no body or buttons.
			JSONObject json = msgDetail.getContent();
			if (json != null) {
				// 显示主要内容区域
				showTextArea(json, adapterArea);
				// 显示按钮区域
				showBtnArea(msgDetail, btnArea);
			}
			return convertView;
		}

		/**
		 * contentModel 0, which fastjson's getIntValue also returns when the key is missing, shows
		 * the content field through TextViewHtmlUtil's font-label markup. Any other value selects
		 * a template from templetes.
		 */
		private void showTextArea(JSONObject contentJson, LinearLayout contentArea) {
			int contentModel = contentJson.getIntValue("contentModel");
			if (contentModel == 0) {// 直接显示content数据
				String content = contentJson.getString("content");
				TextView tv = TextViewHtmlUtil.fontLabelToTextView(NoticeCategoryMsgListActivity.this, content);
				contentArea.addView(tv);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
				lp.bottomMargin = dp4 * 3;
			} else {// 通过模板解析数据
					// 拿对应的模板
				NoticeCategoryTemplete templete = templetes.get(contentModel);
				// A missing template calls updateNoticeCategoryTemplete with an empty first
				// argument and shows placeholder text for this row.
				if (templete == null) {
					// 模板不存在，取出重新拿最新的模板，下次进来就是最新的模板
					updateNoticeCategoryTemplete("", contentModel);
					TextView tv = TextViewHtmlUtil.fontLabelToTextView(NoticeCategoryMsgListActivity.this, "模板加载失败，请刷新重试");
					contentArea.addView(tv);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
					lp.bottomMargin = dp4 * 3;
				} else {
					// 模板存在
					try {
						// Each template param names a placeholder (replaceStr), and every
						// occurrence of it is replaced by the matching replaceList value wrapped
						// in a font label with the param's color, weight and type. E.g. template
						// "Hi {n}" with replaceStr "{n}" and replaceList {"{n}":"Li"} becomes "Hi
						// " followed by "Li" in that label.
						String templateContent = templete.getContent();
						JSONObject replaceList = contentJson.getJSONObject("remark").getJSONObject("replaceList");
						JSONArray parmas = templete.getParamsJson();
						for (int i = 0; i < parmas.size(); i++) {
							JSONObject item = parmas.getJSONObject(i);
							// 要替换的字符串
							String replaceStr = item.getString("replaceStr");
							// 在replaceList中取出需要替换的数据
							String replaceData = replaceList.getString(replaceStr);
							// 替换的字体色值
							String color = item.getString("color");
							// 替换掉模板中的replaceStr
							int placeType = item.getIntValue("type");
							templateContent = templateContent.replace(replaceStr,
									TextViewHtmlUtil.setFontLabel(color, item.getIntValue("weight"), replaceData, placeType));
						}
						// 模板内容以$_$分隔
						String[] templateContentSplit = templateContent.split("\\$_\\$");
						// The filled text is split on the literal $_$. A piece equal to &_&
						// becomes a 1-pixel divider and every other piece becomes a TextView; e.g.
						// "A$_$&_&$_$B" gives text A, a divider, then text B.
						for (String string : templateContentSplit) {
							LogUtils.debug(TAG, string);

							if (string.equals("&_&")) {
								// 分隔线
								View divider = new View(NoticeCategoryMsgListActivity.this);
								divider.setBackgroundResource(R.color.common_divider_line_color);
								contentArea.addView(divider);
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
								lp.topMargin = dp4 * 2;
								lp.bottomMargin = dp4 * 5;
								lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
								lp.height = 1;
							} else {
								// 内容
								TextView tv = TextViewHtmlUtil.fontLabelToTextView(NoticeCategoryMsgListActivity.this, string);
								contentArea.addView(tv);
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
								lp.bottomMargin = dp4 * 3;
							}
						}
					} catch (Exception e) {
						// Any failure, such as a missing remark or replaceList, is logged and ends
						// rendering for this row; views already added stay in place.
						LogUtils.error(TAG, "templete cover error：" + e.toString());
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * 显示按钮区域
		 * 
		 * @param msgDetail
		 * @param btnArea
		 */
		private void showBtnArea(final NoticeCategoryMsgDetail msgDetail, final RelativeLayout btnArea) {
			// Chooses actions by noticeType. Types 5 and 6 show approve and reject buttons while
			// auditStatus is 1, and a label for 2 or 3; types 3 and 4 show a single view button;
			// other types leave btnArea empty. Type 5 calls auditClassMember with 2 or 3, type 6
			// calls auditCircleMember with 1 or 0.
			JSONObject json = msgDetail.getContent();
			int noticeType = json.getIntValue("noticeType");
			final JSONObject remark = json.getJSONObject("remark");
			switch (noticeType) {
			case 5:// 发出班级添加邀请
				if (remark != null) {
					int auditStatus = remark.getIntValue("auditStatus");
					switch (auditStatus) {
					case 1:
						// 需要处理
						Button btnOk = getButton(btnArea, "同意", R.drawable.btn_notice_category_no1, SkinResourcesUtils.getColorStateList(R.color.btn_notice_category_color_no1), 0);
						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 同意
								auditClassMember(remark, msgDetail, 2, btnArea);
							}
						});
						Button btnCancel = getButton(btnArea, "拒绝", R.drawable.btn_notice_category_no2, null, R.color.color_main_text1);
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 拒绝
								auditClassMember(remark, msgDetail, 3, btnArea);
							}
						});
						// Both buttons align to the parent's right edge, so the reject button is
						// moved left by 20 times dp4. The approve button is 17.5 times dp4 wide,
						// which leaves a gap of 2.5 times dp4.
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
						lp.rightMargin = dp4 * 20;
						break;
					case 2:
						// 同意
						getTextView(btnArea, "已同意", R.color.color_main_text1);
						break;
					case 3:
						// 拒绝
						getTextView(btnArea, "已拒绝", R.color.color_main_text1);
						break;
					}
				}
				break;
			case 3:// 学校专业
				getButton(btnArea, "查看", R.drawable.btn_notice_category_no1, SkinResourcesUtils.getColorStateList(R.color.btn_notice_category_color_no1), 0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 去专业
						gotoZXZY();
					}
				});
				break;
			case 4:// 科研专业
				getButton(btnArea, "查看", R.drawable.btn_notice_category_no1, SkinResourcesUtils.getColorStateList(R.color.btn_notice_category_color_no1), 0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 去科研
						gotoKYZY();
					}
				});
				break;
			case 6:// 班级申请
				if (remark != null) {
					int auditStatus = remark.getIntValue("auditStatus");
					switch (auditStatus) {
					case 1:
						// 需要处理
						Button btnOk = getButton(btnArea, "同意", R.drawable.btn_notice_category_no1, SkinResourcesUtils.getColorStateList(R.color.btn_notice_category_color_no1), 0);
						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 同意
								auditCircleMember(remark, msgDetail, 1, btnArea);
							}
						});
						Button btnCancel = getButton(btnArea, "拒绝", R.drawable.btn_notice_category_no2, null, R.color.color_main_text1);
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 拒绝
								auditCircleMember(remark, msgDetail, 0, btnArea);
							}
						});
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnCancel.getLayoutParams();
						lp.rightMargin = dp4 * 20;
						break;
					case 2:
						// 同意
						getTextView(btnArea, "已同意", R.color.color_main_text1);
						break;
					case 3:
						// 拒绝
						getTextView(btnArea, "已拒绝", R.color.color_main_text1);
						break;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Caches a row's child views as the convertView tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView timeLine;
		TextView timeText;
		LinearLayout adapterArea;
		RelativeLayout btnArea;
	}
}
