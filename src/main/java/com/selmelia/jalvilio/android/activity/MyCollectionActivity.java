/*
 * Lists the logged-in user's collected items in a pull-to-refresh list, taking what it shows from
 * the local CollectShareDao store. On start a non-empty local list is shown at once; an empty one
 * triggers a server fetch behind a progress dialog, after which the adapter is built. Every
 * successful fetch re-reads the whole list from the local store rather than from the response.
 * Pulling down or up fetches a page keyed by the creation time of the first or last item.
 * Long-press menus offer report, copy or delete, where delete removes the item on the server, then
 * in memory and locally. The shared MediaPlayer and VideoPlayerModel are stopped on refresh, pause
 * and destroy.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.MyCollectionAdapter;
import com.selmelia.jalvilio.android.adapter.clazzcircle.ParamWraper;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.clazzcircle.ForbiddenWordsModel;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.VoicePlayingBgUtil;
import com.selmelia.jalvilio.android.video.VideoPlayerModel;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionActivity extends BaseActivity {
	public final String TAG = getClass().getSimpleName();

	// 单页的加载的数据
	public static final  int PAGE_SIZE = 10;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.collectionListView)
	private PullToRefreshListView collectionListView;
	@InjectView(R.id.noResult)
    private RelativeLayout noResult;
	
	/**
	 * Null until initCollectList runs; onActivityResult and onResume check for that, while the
	 * refresh paths are only reachable after it exists.
	 */
	private MyCollectionAdapter adapter;
	private ListView mListView;
	private NewProgressDialog newProgressDialog;
	private ParamWraper paramWraper;
	
	/**
	 * Shared with the adapter and released in onDestroy; onResume creates a new one only when this
	 * field is null.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private Handler handler = new Handler();
	private VoicePlayingBgUtil playBgUtil = new VoicePlayingBgUtil(handler);
	private VideoPlayerModel videoPlayerModel = new VideoPlayerModel();
	
	/**
	 * The list handed to the adapter. Fetch success replaces this field with a fresh list from the
	 * store and passes it to setNotifyDataSetChanged; delete and new-collect results change it in
	 * place.
	 */
	private List<CollectShare> collectList = new ArrayList<CollectShare>();
	private List<CollectShare> localCollectList = new ArrayList<CollectShare>();
	
	private CollectShareDao collectShareDao = DBManager.getCollectShareDao();
	private final LoginedUser loginedUser = getLoginedUser();
	
	/**
	 * Request code whose OK result may carry a newly collected item to put at the top.
	 */
	private final int REQUEST_COLLECT_LINK = 1321;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result returns here, for every request code, before super is reached.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		if (REQUEST_COLLECT_LINK == requestCode) {
			if (data != null) {
				// Only collectResult 1 with a CollectShare in "collectObj" is inserted at index 0;
				// if the adapter is not yet built, the result is dropped.
				int collectResult = data.getIntExtra("collectResult", 0);
				if (collectResult == 1) {
					if (adapter != null) {
						CollectShare collectShare = (CollectShare)data.getSerializableExtra("collectObj");
						if (collectShare != null) {
							collectList.add(0, collectShare);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		
		title.setText("收藏");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// paramWraper must be ready before initData, because initCollectList passes it to the
		// adapter.
		initParamWraper();
		initData();
	}
	
	private void initParamWraper() {
		paramWraper = new ParamWraper();
		paramWraper.loginedUser = loginedUser;
		paramWraper.videoPlayerModel = videoPlayerModel;
		paramWraper.userType = loginedUser.getUserType().getValue();
	}
	
	private void initData() {
		localCollectList = collectShareDao.getAllCollectShareList(loginedUser.getUserId());
		if (!Validators.isEmpty(localCollectList)) {
			collectList.addAll(localCollectList);
			initCollectList(collectList);
		} else {
			newProgressDialog = new NewProgressDialog(this,"正在加载，请稍后");
			newProgressDialog.show();
			
			// isInEmpty true makes both callbacks dismiss the dialog, isInitList true builds the
			// adapter on success, and eventType 0 matches neither page type, so salt stays empty.
			getServerList(true, true, 0);
		}
	}
	
	private void initCollectList(final List<CollectShare> collectList) {
		adapter = new MyCollectionAdapter(MyCollectionActivity.this, collectList, paramWraper, mediaPlayer, playBgUtil, new MyCollectionAdapter.LongPressListener() {
			@Override
			public void onLongPress(final View v, final CollectShare collectShare, final String[] messages, final int collectType) {
				// Menu entries come from messages and are matched by their text.
				v.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						if(arg0 instanceof TextView){
							arg0.setTag(false);
						}
						final MultiSelDialog selectDialog = new MultiSelDialog(MyCollectionActivity.this);
						selectDialog.setItems(messages, new MultiSelDialog.OnClickListener() {
							@Override
							public void onClick(MultiSelDialog dialog, int which, String value) {
								if ("匿名举报".equals(value)) {
									ForbiddenWordsModel.getInstance().showAnonymousReport(MyCollectionActivity.this, collectShare.getId());
								} else if (collectType == 1 && "复制".equals(value)) {
									ClipboardUtils.copyText(MyCollectionActivity.this, collectShare.getContent());
								} else if ("删除".equals(value)) {
									BaseHttpTask task = new BaseHttpTask(MyCollectionActivity.this, false);
									task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
										@Override
										public void successCallback(Results results) {
											// The scan covers the whole list and keeps the last
											// matching index; if the item is gone from the list,
											// or its id is null, nothing is removed locally.
											int index = -1;
											
											for (int i = 0; i < MyCollectionActivity.this.collectList.size(); i ++) {
												CollectShare temp = MyCollectionActivity.this.collectList.get(i);
												if (collectShare.getId() != null && temp.getId().equals(collectShare.getId())) {
													index = i;
												}
											}
											
											if (index != -1) {
												// Order: in-memory removal, adapter refresh, local
												// store deletion, then checkData so an emptied list
												// shows the no-result view and disables pulling.
												MyCollectionActivity.this.collectList.remove(index);
												adapter.setNotifyDataSetChanged(MyCollectionActivity.this.collectList);
												collectShareDao.removeOneCollectShare(loginedUser.getUserId(), collectShare.getId());
												checkData();
											}
										}
									});
									task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
										
										@Override
										public void failCallback(Results results) {}
									});
									Params p = new Params(paramWraper.loginedUser.getTicket());
									Params params = new Params(paramWraper.loginedUser.getWebsiteConfig().getEtohUrl() + "/collect/remove.json");
									Map<String, Object> data = new HashMap<String, Object>();
									data.put("id", collectShare.getId());
									data.put("userId", loginedUser.getUserId());
									Params ps = new Params(data);
									task.execute(p, params, ps);
								}
							}
						});
						selectDialog.show();
						return true;
					}
				});
			}
		});
		
		mListView = collectionListView.getRefreshableView();
		
		mListView.setAdapter(adapter);
		collectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            	MyCollectionActivity.this.refreshCollectShareList(false, EventTypeEnum.PAGE_DOWN.getValue());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// With one item or none the pull ends without a request, so getServerList never
            	// reads the last element of an empty list.
            	if (MyCollectionActivity.this.collectList.size() <= 1) {
            		collectionListView.onRefreshComplete();
            		return;
            	}
            	MyCollectionActivity.this.refreshCollectShareList(false, EventTypeEnum.PAGE_UP.getValue());
            }
        });
		checkData();
	}
	private void refreshCollectShareList(boolean isRefresh, int pageType) {
		// Audio and video playback are stopped before the list is reloaded; only the two page
		// types lead to a request.
		if(mediaPlayer != null) {
			adapter.setMediaplayerPause();
		}
		//停止播放视频
		if(videoPlayerModel != null && videoPlayerModel.getPlayerView() != null) {
			videoPlayerModel.setPlayBtnVisible(View.VISIBLE);
			videoPlayerModel.setBackGroundVisible(View.VISIBLE);
			videoPlayerModel.getPlayerView().getProgressBar().setVisibility(View.INVISIBLE);
			videoPlayerModel.stopVideo();
			videoPlayerModel.getPlayerView().setIsCanceled(true);
		}
		if (pageType == EventTypeEnum.PAGE_DOWN.getValue() || pageType == EventTypeEnum.PAGE_UP.getValue()) {
			getServerList(false, false, pageType);
		}
	}
	
	/**
	 * isInEmpty marks the first load shown behind the progress dialog; isInitList decides whether
	 * success builds the adapter or refreshes the existing one.
	 */
	private void getServerList(final boolean isInEmpty, final boolean isInitList, int eventType) {
		BaseHttpTask task = new BaseHttpTask(this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				// The response is not read here; what is shown is the full list reloaded from the
				// local store for this user.
				collectList = collectShareDao.getAllCollectShareList(loginedUser.getUserId());
				
				if (isInitList) {
					initCollectList(collectList);
				} else {
					adapter.setNotifyDataSetChanged(collectList);
					checkData();
				}
				
				collectionListView.onRefreshComplete();
				
				if (isInEmpty) {
					// The dialog is dismissed 200 ms after the list is in place.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							newProgressDialog.dismiss();
							if (!isInitList) {
								checkData();
							}
						}
					}, 200);
				}
			}
		});
		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			@Override
			public void failCallback(Results results) {
				if (isInEmpty) {
					newProgressDialog.dismiss();
					ToastUtils.displayTextShort(MyCollectionActivity.this, "请求失败");
				}
				
				collectionListView.onRefreshComplete();
			}
		});
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			
			@Override
			public Object dataCallback(JSONObject data) throws JSONException {
				return JsonEntityUtils.getCollectList(data, collectShareDao, loginedUser.getUserId());
			}
		});
		
		Params p = new Params(loginedUser.getTicket());
		Params params = new Params(loginedUser.getWebsiteConfig().getEtohUrl() + "/collect/list.json");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userId", loginedUser.getUserId());
		data.put("eventType", String.valueOf(eventType));
		
		// Paging cursor: PAGE_UP sends the last item's creation time and PAGE_DOWN the first's;
		// for a list whose times run 300, 200, 100, pull-up sends "100" and pull-down "300". Both
		// need a non-empty list.
		String salt = "";
		if (eventType == EventTypeEnum.PAGE_UP.getValue()) {
			salt = String.valueOf(collectList.get(collectList.size() - 1).getCreationTime());
		}
		else if (eventType == EventTypeEnum.PAGE_DOWN.getValue()) {
			salt = String.valueOf(collectList.get(0).getCreationTime());
		}
		
		data.put("salt", salt);
		Params ps = new Params(data);
		task.execute(p, params, ps);
	}
	
	private void checkData() {
		// An empty list shows the no-result view and disables pulling. Fewer than PAGE_SIZE items
		// allow only pull-down; e.g. 7 items give PULL_FROM_START and 10 give BOTH.
		if (collectList == null || collectList.size() == 0) {
			noResult.setVisibility(View.VISIBLE);
			collectionListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
	    	noResult.setVisibility(View.GONE);
	    	if(collectList.size() < PAGE_SIZE) {
	    		collectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	    	} else {
	    		collectionListView.setMode(PullToRefreshBase.Mode.BOTH);
	    	}
        }
	}

	@Override
	protected void onDestroy() {
		if (videoPlayerModel != null) {
			videoPlayerModel.stopVideo();
		}
		if (mediaPlayer != null) {
			// isPlaying and stop can throw IllegalStateException in some player states; catching
			// it lets release and super.onDestroy still run.
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}
			} catch(IllegalStateException e) { 
				e.printStackTrace();
			}
			mediaPlayer.release();
		}
	    super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio is stopped and reset rather than paused, so leaving the screen ends playback,
		// along with the background player and the video.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
		} catch(IllegalStateException e) { 
			e.printStackTrace();
		}
		playBgUtil.stopPlay();
		if (videoPlayerModel != null) {
			videoPlayerModel.pauseVideo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Redraws rows on return, as playback state was cleared in onPause.
			adapter.notifyDataSetChanged();
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}

}
