/*
 * Shows the current user's recommended study apps in a grid inside a scroll view. onCreateView
 * reuses or inflates the root view, injects the annotated fields, sets the header and then loads
 * the list. The list comes from the server when the stored update time is more than six hours old,
 * and from the local StudyBaoFast table otherwise. Both paths fill dataMap and call showApp, which
 * copies the list into fastList, the list the adapter reads. Tapping a cell launches a local or
 * outside app and stores a NoticeDB flag that hides that app's "new" badge from then on.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.StudyBaoFastDao;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.enums.AppTypeEnum;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.view.CustomScrollView;
import com.selmelia.jalvilio.android.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习页面，展示推荐应用
 */
public class Fragment2 extends BaseFragment {

	private final static String TAG = "Fragment2";
	@InjectView(R.id.grid_module_layout)
	private MyGridView gridModuleLayout;
	@InjectView(R.id.scrollView)
	private CustomScrollView scrollView;
	private AppGridAdapter appGridAdapter;
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	private UserLogModel log;
	 /**
	  * Keeps the inflated view across onCreateView calls without holding it strongly; once it has
	  * been collected, the layout is inflated again.
	  */
	 protected WeakReference<View> mRootView;
	private List<StudyBaoFast> fastList = new ArrayList<StudyBaoFast>();
	@InjectView(R.id.frame_head_text)
	private TextView frameHeadText;
	@InjectView(R.id.frame_head_xxb)
	private RelativeLayout frameHead;
	private StudyBaoFastDao studyBaoFastDao = DBManager.getStudyBaoFastDao();
	/**
	 * True when the list came from the server, which makes showApp scroll back to the top even if
	 * the view is already there.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		LogUtils.debug(TAG, "onCreate end");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		boolean isCreate = false;
		if (mRootView == null || mRootView.get() == null) {
			view = inflater.inflate(R.layout.frame_xxb, container, false);
			mRootView = new WeakReference<View>(view);
			isCreate = true;
		} else {
			// A reused view may still be attached to its previous container, and Android refuses
			// to add a view that already has a parent, so it is detached first.
			ViewGroup parent = (ViewGroup) mRootView.get().getParent();
			if (parent != null) {
				parent.removeView(mRootView.get());
			}
		}
		boolean isDebug =isCreate;
		if (isDebug) {
			LogUtils.debug(TAG, "onCreateView");
		}
		view = mRootView.get();
		// Injection runs on both paths, so the annotated fields always point into the view being
		// returned.
		ViewUtils.inject(this, view);

		// Recreated on each onCreateView; the grid's click listeners read this field when they
		// launch outside apps.
		log = new UserLogModel(getLoginedUser().getWebsiteConfig());
        initView();
        if(isDebug){
        	LogUtils.debug(TAG, "onCreateView end");
        }
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		initHeader();
		loadServerStudyRecommendData();
	}

	private void initHeader() {
		frameHeadText.setText(AreaPackageConfig.getTopName("学习"));
		SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_DEFAULT, frameHead);
	}

	/**
	 * 加载服务器学习宝推荐数据
	 */
	private void loadServerStudyRecommendData() {
		/*
		 * 本地存储最近一次更新数据的时间，如果超过6个小时，则去服务器端取，否则取本地保存的数据
		 */
		long lastUpdateTime = getNoticeDB().getLongValue("study.bao.last.update.time");
		Date lastTime = new Date(lastUpdateTime);
		Date currentTime = new Date();
		// Worked case: a last update at 08:00 gives a threshold of 14:00, so a load at 14:01
		// queries the server and one at 13:59 reads the local table. A stored 0 maps to the epoch,
		// which is always long past, so it fetches.
		Date lastTimeAdd6 = DateUtils.addMinute(lastTime, 360);
		if (lastTimeAdd6.before(currentTime)) {
			LogUtils.debug(TAG, "学习宝页面--请求服务器推荐数据");
			isFirst = true;
			BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false);

			baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void successCallback(Results results) {
					// The time is recorded only on success, so after a failed request the next
					// load tries the server again.
					getNoticeDB().setLongValue("study.bao.last.update.time", System.currentTimeMillis());
					List<StudyBaoFast> list = (List<StudyBaoFast>) results.getObject();
					initDataMap(list);
					showStudyRecommendData();
				}
			});

			baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
				@Override
				public Object dataCallback(JSONObject responseJsonObject) throws JSONException {
					return JsonEntityUtils.getStudyBaoRecommendList(responseJsonObject, getLoginedUser().getUserId(),
							false, getNoticeDB());
				}
			});

            Params p = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/app/getMyAppList.json";
            Params params = new Params(url);
            
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("mapType", getLoginedUser().getMapType() + "");
			map.put("userId", getLoginedUser().getUserId());
			map.put("ownerType", getLoginedUser().getUserType().getValue() + "");
			map.put("schoolId", getLoginedUser().getSchoolId());

			// Sends the ticket, the request URL and the form fields as three Params in that order;
			// numeric fields are turned into strings with + "".
			baseHttpTask.execute(p, params, new Params(map));
		} else {
			isFirst = false;
			LogUtils.debug(TAG, "学习宝页面--加载本地推荐数据");
			List<StudyBaoFast> list = studyBaoFastDao.findRecommendListByUserId(getLoginedUser().getUserId(), "");
			initDataMap(list);
			showStudyRecommendData();
		}
	}

	/**
	 * Cleared first, so an empty result leaves nothing from the previous load; showApp then sees
	 * no list and the grid shows zero cells.
	 */
	private void initDataMap(List<StudyBaoFast> list) {
		if (dataMap == null) {
			dataMap = new HashMap<String, Object>();
		} else {
			dataMap.clear();
		}

		if (Validators.isEmpty(list)) {
			return;
		}

		Map<String, Object> showDataMap = new HashMap<String, Object>();
		showDataMap.put("aboveAppList", list);

		if (showDataMap == null) {
			return;
		}

		dataMap.putAll(showDataMap);
	}

	private void showStudyRecommendData() {
		showApp();
	}

	/*
	 * 展示应用
	 */
	private void showApp() {
		LogUtils.debug(TAG, "学习宝页面--显示推荐应用app展示");

		// fastList is the same instance the adapter was built with, so clearing and refilling it
		// in place changes what the adapter shows.
		fastList.clear();
		Object objList = dataMap.get("aboveAppList");
		if (objList != null) {
			List<StudyBaoFast> aboveArrays = (List<StudyBaoFast>) objList;
			fastList.addAll(aboveArrays);
		}

		if (appGridAdapter == null) {
			appGridAdapter = new AppGridAdapter(getContext(), fastList);
		}
		// setAdapter runs the first time and whenever the grid holds a different adapter, as after
		// re-inflation; otherwise only a refresh is requested.
		if (gridModuleLayout.getAdapter() != appGridAdapter) {
			gridModuleLayout.setAdapter(appGridAdapter);
		} else {
			appGridAdapter.notifyDataSetChanged(fastList);
		}


		if(isFirst||scrollView.getScrollY()!=0){
			LogUtils.debug(TAG, "不在顶部，需要滚动");
			moveToTop();
		}

	}

	
	
	/**
	 * 滑动到顶端
	 */

	private void moveToTop() {


		// 滑动到顶端
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Posted rather than run directly, so the scroll happens after the current update
				// of the grid has finished.
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}
	
	private class AppGridAdapter extends BaseAdapter {

		private List<StudyBaoFast> fastList;
		private final Context context;

		public AppGridAdapter(Context context, List<StudyBaoFast> fastList) {
			this.context = context;
			this.fastList = fastList;
		}

		@Override
		public int getCount() {
			// Rounds an odd size up to even. For size 5: 5 % 2 = 1, 2 − 1 = 1, which lies in (0,
			// 2), so 6 is returned. For size 4: 2 − 0 = 2 fails the < 2 test, so 4 is returned.
			if ((2 - fastList.size() % 2) > 0 && (2 - fastList.size() % 2) < 2) {
				return (fastList.size() + (2 - fastList.size() % 2));
			}
			return fastList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.fastList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			// Standard holder pattern: the child views are looked up once per inflated cell and
			// kept in the tag for recycled cells.
			if (convertView == null) {
				holder = new GridViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_studybao_item, null);
				holder.appLayout = (RelativeLayout) convertView.findViewById(R.id.appLayout);
				holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
				holder.appName = (TextView) convertView.findViewById(R.id.appName);
				holder.appRemark = (TextView) convertView.findViewById(R.id.appRemark);
				holder.studyNew = (ImageView) convertView.findViewById(R.id.study_new);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}

			// Padding positions are cleared, with no data bound and no click
			// listener set.
			if (position < fastList.size()) {
				final StudyBaoFast fast = fastList.get(position);
				// With no logo, the default drawable is shown instead of a URL load.
				if (Validators.isEmpty(fast.getAppLogo())) {
					holder.appIcon.setImageResource(R.drawable.avatar_default);
				} else {
					BitmapUtils.loadImg4Url(getContext(), holder.appIcon, fast.getAppLogo(), ImageEnums.AVATAR_SMALL);
				}
				holder.appName.setText(fast.getAppName());
				holder.appRemark.setText(fast.getRemark());
				
				//重新加载一遍是否标新消息
				final String appCode = fast.getCode();
                boolean studyNewFlag = getNoticeDB().getBooleanValue(fast.getAppId());

                // The badge shows when the stored flag for the app id is false, except for the two
                // app codes excluded here, which never show it.
                boolean isNeedShowNew = true;
                if (AppTypeEnum.ZXZY.getCode().equals(appCode) || AppTypeEnum.KYZY.getCode().equals(appCode)
                        ) {
                    isNeedShowNew = false;
                }

                if (isNeedShowNew && !studyNewFlag) {
                    holder.studyNew.setVisibility(View.VISIBLE);
                } else {
                    holder.studyNew.setVisibility(View.GONE);
                }
                
                
                // Captured so the click handler can hide this cell's badge immediately, without
                // waiting for a rebind.
                final ImageView imageView = holder.studyNew;
				holder.appLayout.setOnClickListener(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View v) {
						// A non-empty code means a local app, so the user id and user type are
						// saved to preferences before it starts. An empty code launches an outside
						// app with the log model.
						if(!Validators.isEmpty(appCode)){
							
							PreferenceModel model = getPreferenceModel();
							model.putString("xsyyUserId",getLoginedUser().getUserId());
							model.putInt("xsyyOwnerTyp",getLoginedUser().getUserType().getValue());
							
							startLocalApp(appCode);
						}else{
							startOutApp(log, fast, false);
						}
						
						//记录是否点击过学习宝第一次进入，并且去掉相应的标记
						getNoticeDB().setBooleanValue(fast.getAppId(), true);
						imageView.setVisibility(View.GONE);
					}
				});
			} else {
				// A recycled convertView may still hold an earlier app's icon, text, badge and
				// listener, so each of them is reset for padding cells.
				holder.appIcon.setImageDrawable(null);
				holder.appName.setText("");
				holder.appRemark.setText("");
				holder.studyNew.setVisibility(View.GONE);
				holder.appLayout.setOnClickListener(null);
			}

			return convertView;
		}

		public void notifyDataSetChanged(List<StudyBaoFast> fastList) {
			// Swaps in the given list and then refreshes. showApp passes the same fastList, so the
			// reference stays unchanged.
			this.fastList = fastList;
			this.notifyDataSetChanged();
		}
	}

	private static class GridViewHolder {
		RelativeLayout appLayout;
		ImageView appIcon;
		TextView appName;
		TextView appRemark;
		ImageView studyNew;
	}

	@Override
	public boolean callByActivity(int command, Object... params) {
		LogUtils.debug(TAG, "command = " + command);

		// frameHead is null until the views have been injected. Every path returns the superclass
		// result, so the command is only logged here.
		if (frameHead == null) {
			return super.callByActivity(command, params);
		}

		CommandEnum.ALL_NEW.getValue();

		return super.callByActivity(command, params);
	}

}
