/*
 * Builds the home message tab. It merges stored conversations with synthetic subscription,
 * attendance and circle entries, orders them by pin time and then by last activity, and reports
 * the total unread count to the hosting activity through callActivity. It also fetches the latest
 * notice from the server and shows it as a text banner, an auto-scrolling image carousel or an
 * advertisement dialog. The `notice` field and `homePageMsgList` are shared by the lifecycle
 * methods, the network callbacks and the commands the activity sends through callByActivity. A top
 * popup menu offers shortcuts that depend on the user type and the area configuration.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.AddressBookaddFriendActivity;
import com.selmelia.jalvilio.android.activity.NoNetworkActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageFaActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassSendNoticeActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.adapter.ContentAreaAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.AttendanceHistoryAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.db.SubMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.db.chat.MsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.entity.Attendance;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.MyCircle;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.notice.Notice;
import com.selmelia.jalvilio.android.entity.notice.NoticePic;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.PublicTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BadgeUtils;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AdvertisementDialogUtils;
import com.selmelia.jalvilio.android.view.NetworkBroadcastReceiver;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;
import com.zbar.lib.CaptureActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

import org.apache.commons.lang.StringUtils;

/**
 * onCreate builds the carousel timer and starts the notice request before any view exists.
 * onCreateView binds the views and wires them, onResume refreshes the list and starts the timer,
 * and onPause stops it, so each view-dependent method checks its view for null.
 */
public class Fragment1 extends BaseFragment{
	private final static String TAG = "Fragment1";
	/**
	 * Request code used when launching CaptureActivity; whatever handles that result must compare
	 * against this same value.
	 */
	public final static int RESULT_SAOYISAO = 123;
	
	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	
	@InjectView(R.id.shadeLayer)
	private ImageView shadeLayer;
	
	@InjectView(R.id.schoolBadge)
	private ImageView schoolBadge;
	
	@InjectView(R.id.frameHeadText)
	private TextView frameHeadText;
	
	@InjectView(R.id.netWorkStatus)
	private ProgressBar netWorkStatus;
	
	@InjectView(R.id.no_netWork)
	private RelativeLayout noNetWork;
	
	@InjectView(R.id.noticeLayout)
	private RelativeLayout noticeLayout;
	
	@InjectView(R.id.noticeText)
	private TextView noticeText;
	//最顶部的左上角点击触发菜单按钮
	@InjectView(R.id.topPupopBtnArea)
	private LinearLayout topPupopBtn;
	@InjectView(R.id.noticeClose)
	private LinearLayout noticeClose;
	
	@InjectView(R.id.contentArea)
	private PullToRefreshListView contentArea;
	
	@InjectView(R.id.message)
	private RelativeLayout message;
	@InjectView(R.id.noticeViewPager)
	private RelativeLayout noticeViewPager;
	
	@InjectView(R.id.adv_pager)
	private ViewPager advPager;
	
	@InjectView(R.id.viewGroup)
	private ViewGroup group;
	
	@InjectView(R.id.noticeImage)
	private ImageView noticeImage;
	
	@InjectView(R.id.noticeContent)
	private TextView noticeContent;
	
	/**
	 * Indicator dots, one slot per picture in the notice. Slots for null pictures are left empty,
	 * and only dots whose picture has a usable URL are added to `group`.
	 */
	private ImageView[] imageViews = null;
	
	@InjectView(R.id.no_msg_result)
	private RelativeLayout noMsgResult;
	
	/**
	 * Cached root view, so a later onCreateView can reattach the same view tree instead of
	 * inflating it again. If the reference has been cleared, a fresh layout is inflated.
	 */
	protected WeakReference<View> mRootView;
	
	/**
	 * Runs for Long.MAX_VALUE with a 3000 ms tick, so it acts as a repeating three-second timer.
	 * It is started in onResume and cancelled in onPause, and also when the carousel has a single
	 * page.
	 */
	private CountDownTimer downTimer;
	
	/**
	 * Latest notice, set either from the server callback or from stored config. It is read by the
	 * timer tick, setNotice and the banner and carousel click handlers.
	 */
	private Notice notice=null;
	
	private Dialog advertDialog;
	
	/**
	 * Cleared while a finger is down or moving on the carousel, so timer ticks do not advance the
	 * page mid-gesture. It is set again on release.
	 */
	private boolean isContinue = true;
	
	@InjectView(R.id.noticeWord)
	private RelativeLayout noticeword;
	
	private PopupWindow popupWindowTop;
	
	private ContentAreaAdapter contentAreaAdapter;
	/**
	 * Replaced in refreshMessageList by the DAO result, and the add methods append to that list.
	 * They must therefore run only after that assignment and never against this initial immutable
	 * empty list.
	 */
	private List<HomePageMsg> homePageMsgList = Collections.<HomePageMsg>emptyList();
	/**
	 * Total unread count shown on the badge. It is reset and recounted when refreshMessageList
	 * runs with isMsgPage true, and decreased in delMsg.
	 */
	private int unreadNum = 0;
	private BroadcastReceiver networkReceiver;
	/** 当前消息页面 数据是否是第一次加载 */
	private boolean isFirst = true;
	private ListView listView;
	/**
	 * Bound to the looper of the thread that constructs the fragment. It carries the delayed
	 * pull-refresh task, the list scroll-to-top task and the debounced MSG_MSGLIST refresh.
	 */
	private Handler handler = new Handler();
	/**
	 * DAO adapters are fetched once from DBManager when the fragment is constructed and reused for
	 * every refresh.
	 */
	private HomePageMsgListDaoAdapter homePageMsgListDaoAdapter = DBManager.getHomePageMsgListDaoAdapter();
	private SubscriptionDaoAdapter subscriptionDaoAdapter = DBManager.getSubscriptionDaoAdapter();
	private AttendanceHistoryAdapter attendanceHistoryAdapter = DBManager.getAttendanceHistoryAdapter();
	private EtohUserDaoAdapter etohUserDaoAdapter = DBManager.getEtohUserDaoAdapter();
	private SubMsgDetailDaoAdapter subMsgDetailDaoAdapter = DBManager.getSubMsgDetailDaoAdapter();
	/**
	 * Last pending MSG_MSGLIST refresh, kept so a newer command can remove it from `handler`
	 * before scheduling its own.
	 */
	private Runnable runnable;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		downTimer = new CountDownTimer(Long.MAX_VALUE,3000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Advances only when the user is not touching the pager and the notice has at
				// least two pictures. Message 0 makes viewHandler move the pager forward one page.
				if(isContinue && notice!=null && notice.getPictures()!=null && notice.getPictures().size()>1){
					viewHandler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onFinish() {
				LogUtils.debug(TAG, "CountDownTimer onFinish");
			}
		};
		// The request is asynchronous. If its success arrives before onCreateView, setNotice
		// returns early because noticeLayout is unbound, but the notice is still stored and
		// refreshNotice shows it once initView runs.
		loadServerData();
		LogUtils.debug(TAG, "onCreate end");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView;
		boolean isLog = false;
		// The cached view may still be attached to the old container. A view can have only one
		// parent, so it is detached before being returned again.
		if(mRootView!=null && mRootView.get()!=null){
			rootView = mRootView.get();
			// cache view found
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeView(rootView);
			}
		}else{
			isLog = true;
			// isLog is set only on a fresh inflate, so the start and end log lines appear only
			// when a new view tree is created.
			rootView = inflater.inflate(R.layout.frame_xx, container, false);
			mRootView = new WeakReference<>(rootView);
		}
		
		if(isLog){
			LogUtils.debug(TAG, "onCreateView");
		}
		
		rootView = mRootView.get();
		// Injection runs on every call and rebinds each @InjectView field to views inside the
		// returned root.
		ViewUtils.inject(this, rootView);
		
		// Runs on every onCreateView, so listeners, the list adapter and the popup menu are
		// rebuilt each time, even when the view is reused.
		initView();
		// Placeholder image and text for the notice area, shown until a notice replaces them.
		noticeImage.setBackgroundResource(R.drawable.not_available_message);
		noticeContent.setText("暂无内容");
		
		if(isFirst) {		
			initReceiver();// 网络回调注册
			registerReceiver();
		}
		
		if(isLog){
			LogUtils.debug(TAG, "onCreateView end");
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		LogUtils.debug(TAG, "onResume");
		super.onResume();
		// Hides the shade layer whenever the tab becomes visible again.
		if(shadeLayer != null) {
			shadeLayer.setVisibility(View.GONE);
		}
		// Syncs the no-network banner with current connectivity. When connected, this also
		// reapplies the current notice through setNotice.
		showNetWorkStatus(ContextUtils.hasNetwork(getContext()));
		// 取消可能存在的各应用的Notification
		cancelAllNotification();	
		// 刷新消息列表
		refreshMessageList(false, true);
		// Paired with cancel in onPause, so the carousel advances only while the fragment is
		// resumed.
		downTimer.start();
		// 把是否第一次至false,表示该页面不是第一次加载了
		if (isFirst) {
			isFirst = false;
		}
	}
	
	@Override
	public void onDestroy() {
		LogUtils.debug(TAG, "onDestroy");
		super.onDestroy();
		// Matches the single registration made on the first onCreateView.
		unregisterReceiver();
	}
	
	/**
	 * Each message moves the pager forward one page. Because AdvAdapter reports Integer.MAX_VALUE
	 * pages for two or more views, the pictures cycle: with 3 pictures, page 5 shows picture 5 % 3
	 * = 2.
	 */
	private final Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The adapter is null before initViewPager runs and after onDestroyView clears it;
			// ticks are ignored in those states.
			if(advPager.getAdapter() != null){
				advPager.setCurrentItem(advPager.getCurrentItem()+1);
			}
			super.handleMessage(msg);
		};
	};
	
	@SuppressWarnings("deprecation")
	private void initViewPager() {
		LogUtils.info(TAG, "initViewPager");
		// Old dots are removed because this runs again each time setNotice shows the carousel.
		group.removeAllViews();
		final List<NoticePic> pictures = notice.getPictures();
		List<View> advPics = new ArrayList<View>();
		
		if(!Validators.isEmpty(pictures)){
			LogUtils.info("Fragment1", "轮播图片数====="+pictures.size());
			// Sized to the full picture list, including null entries, so indices match the picture
			// list.
			imageViews = new ImageView[pictures.size()];
			
			for (int i = 0; i < pictures.size(); i++) {
				NoticePic noticePic = pictures.get(i);
				// A null picture gets neither a dot nor a page.
				if (noticePic == null) {
					continue;
				}
				ImageView imageView = new ImageView(schoolBadge.getContext());
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT
		                );
		        params.rightMargin = 10;
		        imageView.setLayoutParams(params);
		        // The dot is stored before the URL check, but it is added to `group` only together
		        // with its page, so group.getChildCount() always equals the number of pages.
		        imageViews[i] = imageView;
		        if (i == 0) {
		        	imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
		        }
		        else {
		        	imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
		        }

				String picUrl = noticePic.getPicUrl();
				// A null, empty or literal "null" URL is treated as missing, and that picture
				// produces no dot and no page.
				if(picUrl==null || picUrl.equals("null") || picUrl.equals("")){
					continue;
				}
				group.addView(imageViews[i]);
				LogUtils.info(TAG, "picUrl : "+picUrl);
				LogUtils.info(TAG, "getContext : "+getContext());
				
				ImageView advImgView = new ImageView(schoolBadge.getContext());
				advImgView.setScaleType(ImageView.ScaleType.FIT_XY);
				BitmapUtils.loadImg4Url(getContext(), advImgView, picUrl, ImageEnums.IMAGE_N);
				advPics.add(advImgView);
				advImgView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The link comes from the picture captured for this page, not from the
						// current notice. The null check only stops clicks after the notice has
						// been cleared.
						if(notice==null){
							return;
						}
						String picUrl = noticePic.getLinkUrl();
                        
						LogUtils.info(TAG, "picUrl : "+picUrl);
						CommonWebViewActivity.showWebViewPageByUrl(getContext(), picUrl, true);
					}
				});
			}
			
			// With exactly one usable picture, the dots are hidden and the timer is cancelled.
			// Otherwise the dots are shown.
			if(group.getChildCount() == 1){
				group.setVisibility(View.GONE);
				downTimer.cancel();
			}else{
				group.setVisibility(View.VISIBLE);
			}
		}
		// Always installed, even with an empty page list; in that case AdvAdapter.getCount returns
		// 0 and the pager shows nothing.
		advPager.setAdapter(new AdvAdapter(advPics));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Returns false so the pager still handles the swipe; the listener only toggles
		// isContinue. Any action other than move or down, such as cancel, resumes auto-scrolling.
		advPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.debug("wangqg:fragment1", "setOnTouchListener:"+event.getAction());
			    switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        isContinue = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        isContinue = false;
                        break;
                    default:
                        isContinue = true;
                        break;
                }
				return false;
			}
		});
	}
	
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int state) {
			LogUtils.debug("wangqg:fragment1", "onPageScrollStateChanged:"+state);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			LogUtils.debug("wangqg:fragment1", "onPageSelected:"+position);
			// Maps the large pager position back to a dot index. With 3 dots, position 7 gives 7 %
			// 3 = 1.
			int curPos  = position % group.getChildCount();
			for (int i = 0; i < group.getChildCount(); i++) {
        		// The current dot is set to focus on every pass and every other dot to blur, so
        		// exactly one dot ends up highlighted.
        		group.getChildAt(curPos).setBackgroundResource(R.drawable.banner_dian_focus);
				if (curPos != i) {
					group.getChildAt(i).setBackgroundResource(R.drawable.banner_dian_blur);
				}
			}
		}
		
	}
	
	/**
	 * 网络回调初始化
	 */
	private void initReceiver() {
		// Each connectivity broadcast is forwarded to showNetWorkStatus with the new state.
		networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {

			@Override
			public void callback(boolean hasNetwork) {
				LogUtils.debug(TAG, "Receiver:消息页面--网络连接通知");
				showNetWorkStatus(hasNetwork);
			}

		});
	}

	private void showNetWorkStatus(boolean hasNetwork) {
		// Returns early if the banner view is not bound. When connectivity returns, this also
		// redraws the notice.
		if (noNetWork == null)return;
		if(!hasNetwork) {
			noNetWork.setVisibility(View.VISIBLE);
		} else {
			noNetWork.setVisibility(View.GONE);
			setNotice();
		}
	}
	
	/**
	 * The progress bar is visible while the socket is not ready. It is driven by the SOCKET_READY
	 * and SOCKET_ERROR commands in callByActivity.
	 */
	private void showSocketStatus(boolean ready) {
		if (netWorkStatus == null)return;
		if(ready) {
			netWorkStatus.setVisibility(View.GONE);
		} else {
			netWorkStatus.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 注册
	 */
	private void registerReceiver() {
		// Listens for system connectivity-change broadcasts.
		ReceiverUtils.registerReceiver(getContext(), networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
	}
	
	/**
	 * 解注册
	 */
	private void unregisterReceiver() {
		ReceiverUtils.unregisterReceiver(getContext(), networkReceiver);
	}
	
	
	/**
	 * 初始化控件之间的关系
	 */
	private void initView() {
		// refreshNotice runs last, so the banner listeners and views it updates are already set
		// up.
		initHeader();
		initTopQuickMenu();
		initNetWork();
		initNotice();
		initMessageList();
		// 刷新通知，根据通知对控件进行赋值
		refreshNotice();
	}
	
	/**
	 * 根据用户设置，显示学校头像，或者显示学校名字，或者显示产品名对应的字串
	 */
	private void initHeader() {
	    // Built fresh on each call and assigned at the end, replacing any earlier layout rules on
	    // the title.
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// The new home style shows no badge and no menu button, only a fixed, centred title.
		if (AreaPackageConfig.isShowNewHome()) {//改版后，消息首页不显示学校头像
		    schoolBadge.setVisibility(View.GONE);
            topPupopBtn.setVisibility(View.GONE);
            frameHeadText.setText("消息");
		    params.addRule(RelativeLayout.CENTER_IN_PARENT);
		    
		} else {
		    if (AreaPackageConfig.isGuanKong()) {
		        topPupopBtn.setVisibility(View.GONE);
		    }
			int width = DisplayUtils.getDisplayMetrics(getContext()).widthPixels;
			
			SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_DEFAULT, frameHead);
			// Caps the title at 60% of screen width; on a 1080-pixel-wide screen that is 648
			// pixels.
			frameHeadText.setMaxWidth((int)(width*0.6));
			
			//有头像
			String logoPath = getLoginedUser().getLogoPath();
			if(!Validators.isEmpty(logoPath)) {
				schoolBadge.setVisibility(View.VISIBLE);
				BitmapUtils.loadImg4Url(getContext(), schoolBadge, logoPath, ImageEnums.AVATAR_SMALL_C);
			}else { //不显示头像
				schoolBadge.setVisibility(View.GONE);
			}
			params.leftMargin = (int)DisplayUtils.getPxByDp(getContext(), 11);
			//字符串，固定学校文字
			String shortName = getLoginedUser().getShortName();
			
			if(!Validators.isEmpty(shortName)) {
				frameHeadText.setText(shortName);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// With a short name, the title sits to the right of the badge and is vertically
				// centred. Without one, the product name is centred in the header.
				params.addRule(RelativeLayout.RIGHT_OF, R.id.schoolBadge);
				
			}else {
				frameHeadText.setText(AreaPackageConfig.getCurrentEnum().getNameValue());
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}

		}
		frameHeadText.setLayoutParams(params);
	}
	
	/**
	 * 初始化顶部的快捷方式
	 */
	private void initTopQuickMenu(){
	    // These configurations hide the menu button, so no popup is built and popupWindowTop keeps
	    // its previous value, which may be null.
	    if (AreaPackageConfig.isGuanKong() || AreaPackageConfig.isShowNewHome()) {
	        return;
	    }
	    // Each item is 80 real pixels, and the popup is 3.5 items wide, giving 280 pixels when
	    // getRealPx returns 80.
	    int itemSize = (int) DisplayUtils.getRealPx(80);
	    LinearLayout topQuickMenu = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.quick_menu_top, null);
	    
	    View topLine1 = topQuickMenu.findViewById(R.id.topLine1);
	    View topLine2 = topQuickMenu.findViewById(R.id.topLine2);
	    View topLine3 = topQuickMenu.findViewById(R.id.topLine3);
	    View topLine4 = topQuickMenu.findViewById(R.id.topLine4);
	    View topLine5 = topQuickMenu.findViewById(R.id.topLine5);
	    
	    // Darkens an item on press and restores the lighter colour on release. It returns false so
	    // the click listener still fires.
	    View.OnTouchListener touchListner = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundColor(Color.parseColor("#ff545454"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundColor(Color.parseColor("#f9606060"));
                }
                return false;
            }
        };
	    
	    LinearLayout fatongzhiLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_fatongzhi);
	    LinearLayout cjglLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_cjgl);
	    
	    SkinChooseUtil.setViewTouchListener(touchListner, fatongzhiLayout, cjglLayout);
	    // The send-notice and score items start hidden with their divider lines, and each is shown
	    // only when its condition below holds.
	    fatongzhiLayout.setVisibility(View.GONE);
	    cjglLayout.setVisibility(View.GONE);
	    topLine1.setVisibility(View.GONE);
	    topLine3.setVisibility(View.GONE);
	    fatongzhiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), ClassSendNoticeActivity.class);
                // The send-notice screen receives the IDs and names of all the user's classes.
                intent.putExtra("groupId", BaseActivityUtils.getAllClassId(getLoginedUser()));
                intent.putExtra("groupName", BaseActivityUtils.getAllClassName(getLoginedUser()));
                getContext().startActivity(intent);
            }
        });
	    
	    cjglLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), ScoreManageFaActivity.class);
                getContext().startActivity(intent);
            }
        });
	    
	    // Send notice requires a teacher account, class notice enabled for this user, and a
	    // non-empty class list.
	    if (getLoginedUser().getUserType() == UserType.TEACHER && 
	            AreaPackageConfig.isShowClassNotice(getContext(), getLoginedUser()) && 
	            !Validators.isEmpty(getLoginedUser().getClassList())) {
	        fatongzhiLayout.setVisibility(View.VISIBLE);
	        topLine1.setVisibility(View.VISIBLE);
	    }
	    if (AreaPackageConfig.isShowSendScore(getContext(), getLoginedUser())) {
	        cjglLayout.setVisibility(View.VISIBLE);
	        topLine3.setVisibility(View.VISIBLE);
	    }
	    
	    
	    
	    LinearLayout saoyisaoLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_saoyisao);
	    LinearLayout qunliaoLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_qunliao);
	    LinearLayout addFriendLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_addFriend);
	    LinearLayout commonLayout = (LinearLayout) topQuickMenu.findViewById(R.id.top_quick_common);
	    TextView commenWord = (TextView) topQuickMenu.findViewById(R.id.commen_word);
	    
	    SkinChooseUtil.setViewTouchListener(touchListner, saoyisaoLayout, qunliaoLayout, addFriendLayout, commonLayout);
	    
	    commonLayout.setVisibility(View.GONE);
        topLine2.setVisibility(View.GONE);
	    if (getLoginedUser().getUserType() == UserType.TEACHER) {
	        commenWord.setText("单位通知");
	    } else {
	        commenWord.setText("学校通知");
	    }
	    // The shared notice entry is labelled by user type and shown when either unit notice or
	    // school notice is enabled.
	    if (AreaPackageConfig.isShowUnitNotice(getContext(), getLoginedUser()) || AreaPackageConfig.isShowSchoolNotice(getContext(), getLoginedUser())) {
	        commonLayout.setVisibility(View.VISIBLE);
	        topLine2.setVisibility(View.VISIBLE);
        }
	    commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), UnitNoticeActivity.class);
                // Opens the notice screen on its first tab, addressed to the current user.
                intent.putExtra("param.current.tab", 0);
                intent.putExtra("param.toId", getLoginedUser().getUserId());
                getContext().startActivity(intent);
            }
        });
        // The group chat shortcut to the address book is offered only to teachers.
        if (getLoginedUser().getUserType() == UserType.TEACHER) {
            qunliaoLayout.setVisibility(View.VISIBLE);
            topLine5.setVisibility(View.VISIBLE);
        } else {
            qunliaoLayout.setVisibility(View.GONE);
            topLine5.setVisibility(View.GONE);
        }
        
        qunliaoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookActivity.class);
                getContext().startActivity(intent);
            }
        });
        
        if (AreaPackageConfig.canAddFriend(getLoginedUser())) {
            addFriendLayout.setVisibility(View.VISIBLE);
            topLine4.setVisibility(View.VISIBLE);
        } else {
            addFriendLayout.setVisibility(View.GONE);
            topLine4.setVisibility(View.GONE);
        }
        
        addFriendLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent intent = new Intent();
                intent.setClass(getContext(), AddressBookaddFriendActivity.class);
                getContext().startActivity(intent);
            }
        });
        
        saoyisaoLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popupWindowTop.dismiss();
                Intent openCameraIntent = new Intent(getContext(),CaptureActivity.class);
                // Called on the hosting activity, so the scan result is delivered to that
                // activity's onActivityResult, not to this fragment.
                getContext().startActivityForResult(openCameraIntent, RESULT_SAOYISAO);
            }
        });
	    
	    // The popup is focusable and has a transparent background, which lets outside touches
	    // dismiss it.
	    popupWindowTop = new PopupWindow(topQuickMenu, (int) (itemSize*3.5), RelativeLayout.LayoutParams.WRAP_CONTENT, true);
	    popupWindowTop.setBackgroundDrawable(getContext().getResources().getDrawable(R.color.color_transparent));
	    //点击外部popueWindow消失
	    popupWindowTop.setOutsideTouchable(true);
        popupWindowTop.setAnimationStyle(R.style.top_popupwindow_anim);

	    topPupopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindowTop == null) {
                    return;
                }
                // The y offset is 54 dp plus the status bar height; the x offset from the right
                // edge is 25 dp minus 19 dp, i.e. 6 dp. At density 2 this gives 108 pixels plus
                // the status bar, and 12 pixels.
                int top = (int) DisplayUtils.getPxByDp(getContext(), 54);
                int height = DisplayUtils.getStatusBarHeight(getContext());
                int x = Double.valueOf(DisplayUtils.getPxByDp(getContext(), 25) - DisplayUtils.getPxByDp(getContext(), 19)).intValue();
                popupWindowTop.showAtLocation(message, Gravity.TOP | Gravity.RIGHT, x, top+height);
            }
        });
	}
	
	/**
	 * 初始化网络状况
	 */
	private void initNetWork() {
		// Tapping the no-network banner opens the help screen with a fade transition.
		noNetWork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), NoNetworkActivity.class);
				getContext().startActivity(intent);
				getContext().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}
	
	/**
	 * 初始化通知栏
	 */
	private void initNotice() {
		noticeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(notice==null){
					return;
				}
					CommonWebViewActivity.showWebViewPageByUrl(getContext(), notice.getNoticeUrl(), true);
			}
		});
		
		/**
		 * 关闭通知
		 */
		noticeClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The closed flag is stored per user, so setNotice keeps the text banner hidden
				// until getServerLatestNotice sees a new notice ID and resets the flag.
				getNoticeDB().setNoticeClosed(getLoginedUser().getUserId(), true);
				noticeLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 初始化消息列表
	 */
	private void initMessageList() {
		// 设置消息列表的适配器
		contentAreaAdapter = new ContentAreaAdapter(getContext(), homePageMsgList, new ContentAreaAdapter.DelMshListener() {
			@Override
			public void deleteMsg(HomePageMsg hpm) {
				// 删除消息
				delMsg(hpm);
			}
		}, new ContentAreaAdapter.SetTopListener() {
			@Override
			public void setTop(boolean isTopTime,HomePageMsg hpm) {
				//置顶 
				ChangeTop(isTopTime,hpm);
			}
			
		},getLoginedUser(),etohUserDaoAdapter,getNoticeDB(), getPreferenceModel());
		// 列表的拉动下刷新回调
		listView = contentArea.getRefreshableView();
		// The adapter's delete and pin callbacks route to delMsg and ChangeTop; refreshMessageList
		// later hands it each rebuilt list through notifyDataSetChanged.
		listView.setAdapter(contentAreaAdapter);
		// The list can only be pulled from the top.
		contentArea.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		contentArea.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Under the new home style, the header shows a receiving label while refreshing;
				// refreshMessageList restores the title.
				if (AreaPackageConfig.isShowNewHome()) {
				    // 刷新时显示收取中
				    frameHeadText.setText("收取中");
                }
				// After 600 ms, this asks the activity for a pull-down refresh and reloads the
				// notice. The spinner stops only when refreshMessageList next runs
				// onRefreshComplete.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						callActivity(CommandEnum.MSG_PULL_DOWN_REFRESH.getValue());
						getServerLatestNotice(false);
					}
				}, 600);
			}
		});
		// 保证设置数据后，将listview移动到最顶部
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Posted rather than called directly so it runs after the current work, once the
				// adapter is attached.
				listView.setSelection(0);
			}
		});
	}
	
	private void refreshNotice() {
		notice = ApplicationConfigHelper.getLastNoticeInfo(getNoticeDB());
		LogUtils.info(TAG, "refreshNotice--notice"+ notice);
		if (notice == null) {
			LogUtils.info("Fragment1", "NoticeName :  null");
		}else {
			LogUtils.info("Fragment1", "NoticeName :  "+notice.getName());
			setNotice();
		}
	}
	
	private void setNotice() {
		if (notice == null || noticeLayout == null) {
			return;
		}
		LogUtils.info(TAG, "notice : "+notice);
		String noticeName = notice.getName();
		final String noticeType = notice.getNoticeType();
		
		//staring Time
		long nowTime = System.currentTimeMillis();
		long startTime = notice.getBeginTime();
		//ending Time
		long endTime = notice.getEndTime();
		
		// The window is inclusive at both ends: with begin 1000, end 2000 and now 2000, the notice
		// is shown.
		boolean isBeg = startTime <= nowTime && nowTime <= endTime;
		if(isBeg){
			LogUtils.info(TAG, "noticeType : "+noticeType);
			//轮播图
			if(noticeType.equals("2")){
				int showType = notice.getShowType();
				//图投
				if(showType==0){
					noticeLayout.setVisibility(View.VISIBLE);
					initViewPager();
					noticeLayout.setBackgroundColor(Color.parseColor("#dedede"));
					noticeText.setText("");
				}else if(showType==1){
					noticeLayout.setVisibility(View.GONE);
					// The dialog is shown only if the user has not closed the advert and the
					// activity is not finishing. Any previous dialog is dismissed first, so at
					// most one is open.
					if(!getNoticeDB().getAdvertClosed() && !getContext().isFinishing()) {
						if(advertDialog != null) {
							advertDialog.dismiss();
						}
						
						advertDialog = AdvertisementDialogUtils.show(getContext(), false, notice.getUpperPicUrl(), notice.getUpperLinkUrl(), new AdvertisementDialogUtils.OkOnclickListner() {
							@Override
							public void onClick(View view, DialogInterface dialog, int which) {
								// Both buttons set the advert-closed flag, so the dialog does not
								// reappear until a new notice ID resets it.
								dialog.dismiss();
								CommonWebViewActivity.showWebViewPageByUrl(getContext(), notice.getUpperLinkUrl(), true);
								getNoticeDB().setAdvertClosed(true);
								advertDialog = null;
							}
						}, new AdvertisementDialogUtils.CancelOnclickListner() {
							@Override
							public void onClick(View view, DialogInterface dialog, int which) {
								dialog.dismiss();
								getNoticeDB().setAdvertClosed(true);
								advertDialog = null;
							}
						});
					}
					
				}
			}else{
				// The text banner needs a non-empty name and must not have been closed by this
				// user.
				if(!Validators.isEmpty(noticeName) && !getNoticeDB().getNoticeClosed(getLoginedUser().getUserId()) ){
					noticeLayout.setVisibility(View.VISIBLE);
					noticeText.setText(noticeName);
					noticeLayout.setBackgroundColor(Color.parseColor("#f5f5e6"));
					noticeViewPager.setVisibility(View.GONE);
				}else{
					noticeLayout.setVisibility(View.GONE);
				}
				
			}
		}else{
			noticeLayout.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onViewCreated");
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtils.debug(TAG, "onOptionsItemSelected");
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		LogUtils.debug(TAG, "onContextItemSelected");
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onInflate");
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	@Override
	public void onPause() {
		LogUtils.debug(TAG, "onPause");
		// Stops the carousel ticks before the fragment pauses; onResume starts them again.
		downTimer.cancel();		
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		LogUtils.debug(TAG, "onDestroyView");
		if (advPager != null) {
			// Detaches the adapter, so the pager drops its pages while the cached root view may
			// later be reused.
			advPager.setAdapter(null);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onStop() {
		LogUtils.debug(TAG, "onStop");
		super.onStop();
	}
	
	/**
	 * 第一次进入时，加载服务器数据
	 */
	private void loadServerData() {
		getServerLatestNotice(false);
	}
	
	/**
	 * 获取服务器最新通知信息
	 */
	private void getServerLatestNotice(final boolean onlyData) {
		// Connectivity is captured when the request is made; a failure hides the banner only if
		// the network was available at that time.
		final boolean hasNetWork = ContextUtils.hasNetwork(getContext());
		BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			@Override
			public void successCallback(Results results) {
				LogUtils.info(TAG, "result : "+ results.getObject());
				
				// The field is overwritten with whatever came back, including null.
				notice = (Notice) results.getObject();
				
				if(notice != null && !Validators.isEmpty(notice.getId())) {
					String id = getLoginedUser().getUserId();
					String etohId = notice.getId();
					boolean needUpdate = ApplicationConfigHelper.getAdNeedUpdate(getContext());
					// Compares the notice ID stored for this user with the new one. If stored "a"
					// and new "b", or the update flag is set, the closed flags are reset, the new
					// ID and notice are saved, and the notice is drawn; otherwise nothing is
					// stored or redrawn.
					boolean isEqual = getNoticeDB().getNoticeId(id).equals(etohId);
					LogUtils.info(TAG, "isEqual : "+isEqual+", needUpdate : "+needUpdate);
					if(!isEqual || needUpdate){
						getNoticeDB().setNoticeClosed(id, false);
						getNoticeDB().setAdvertClosed(false);
						getNoticeDB().setNoticeId(id, etohId);
						ApplicationConfigHelper.setLastNoticeInfo(getNoticeDB(), notice);
						ApplicationConfigHelper.setAdNeedUpdate(getContext(), false);
						LogUtils.info(TAG, "isOnlyData : "+onlyData);
						// onlyData is true for REFRESH_NOTICE2, which saves the notice without
						// redrawing it.
						if(!onlyData){
							setNotice();
						}
					} 
				}else {
					// With no notice or an empty ID, the stored notice is replaced by this result
					// and the banner is hidden.
					ApplicationConfigHelper.setLastNoticeInfo(getNoticeDB(), notice);
					if(noticeLayout!=null){
						noticeLayout.setVisibility(View.GONE);
					}
				}
				
				
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				if(hasNetWork && noticeLayout!=null){
					noticeLayout.setVisibility(View.GONE);
				}
			}
		});
		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				// Extracts the latestNotice object from the response; when it is missing, the
				// success callback receives null.
				jsonObject = jsonObject.getJSONObject("latestNotice");
				if(jsonObject==null){
					return null;
				}
				return JsonEntityUtils.getLatestNotice(jsonObject,getLoginedUser().getUserId());
			}
		});
		// The task takes three parameter sets: the login ticket, the endpoint URL, and form fields
		// for device type "1", the user type value and the map type.
		Params params = new Params(getLoginedUser().getTicket());
		Params params2 = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/notice/latestNotice.htm");
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("deviceType", "1");
		tempMap.put("ownerType", String.valueOf(getLoginedUser().getUserType().getValue()));
		tempMap.put("mapType", String.valueOf(getLoginedUser().getMapType()));
		Params params3 = new Params(tempMap);
		baseHttpTask.execute(params, params2, params3);
		
	}

	/**
	 * 从本地数据库中获取消息列表信息
	 */
	private void refreshMessageList(boolean refctlTop, boolean isMsgPage) {
		// refctlTop true marks the call as a result of a refresh, which suppresses the automatic
		// refresh when the list is empty. isMsgPage true recounts unread messages and pushes the
		// total to the badge and activity.
		LogUtils.debug(TAG, "refreshMessageList--isUpdated："+refctlTop);
		if (AreaPackageConfig.isShowNewHome()) {
		    frameHeadText.setText("消息");
		}
		// Stored conversations come first; subscriptions, attendance and circles are appended, and
		// then pin times are reconciled by updateTopTime.
		homePageMsgList = homePageMsgListDaoAdapter.getHomePageMsgLists(getLoginedUser().getUserId(),getLoginedUser().isJxhdEnable());
		//添加公众号消息
		addSubscription();
		//添加平安考勤消息
		addAttendance();
	    //添加空间列表
		addCircle();
		// 将置顶的消息放在最前面显示
		updateTopTime(homePageMsgList);
		
		if(isMsgPage){
			// Reset before counting, so the total is rebuilt rather than accumulated across calls.
			unreadNum = 0;
		}
		if (!Validators.isEmpty(homePageMsgList)) {
			if(isMsgPage){
				for(HomePageMsg hpm : homePageMsgList) {
					if(hpm == null) {
						continue;
					}						
					// A person or group conversation adds its stored conversation counter only
					// when notifications are on for that conversation. Every other entry adds its
					// own unread number.
					if(hpm.getType()==NewMsgTypeEnum.PERSON || hpm.getType()==NewMsgTypeEnum.GROUP){
						if(getNoticeDB().getNoticeState("notice:"+hpm.getContentId()+hpm.getType().getValue())) 
						{
							unreadNum += getNoticeDB().getIntegerValue("conversation_count:"+hpm.getContentId());
						}
					}else {
						unreadNum += hpm.getUnreadedNum();
					}
				}
				if(getLoginedUser().getChildList() != null) {
					// Attendance unread is read from preferences under a per-user key, defaulting
					// to 0, and added only when a child list exists.
					unreadNum += (Integer) getPreferenceModel().getSystemProperties("attendance_unreadnum"+getLoginedUser().getUserId(),0,Types.INTEGER);
				}
			}			
			//按置顶时间、修改时间从大到小排序
			Collections.sort(homePageMsgList, new Comparator<HomePageMsg>() {
				// Sorts by pin time descending, then by modify time descending, with null modify
				// times last. For example, pin 5 goes before pin 0; among pin 0 entries, 11:00
				// goes before 10:00.
				@Override
				public int compare(HomePageMsg		h1, HomePageMsg		h2) {
					// 置顶功能
					if (h1.getTopTime() < h2.getTopTime()) {
						return 1;
					} else if (h1.getTopTime() > h2.getTopTime()) {
						return -1;
					} else {
						if(h1.getModifyTime() == null || h2.getModifyTime() == null){
							// If h1 has no time and h2 does, h1 goes after; if both are null, they
							// are equal.
							return h1.getModifyTime() == null ? (h2.getModifyTime() == null ? 0 : 1) : -1;
						}else if(h1.getModifyTime().before(h2.getModifyTime())){
							return 1;
						}else if(h1.getModifyTime().after(h2.getModifyTime())){
							return -1;
						}else{
							return 0;
						}
					}
				}
			});
			// A non-empty list hides the placeholder, stops any pull spinner and hands the new
			// list to the adapter.
			noMsgResult.setVisibility(View.GONE);
			if(contentArea!=null){
				contentArea.setVisibility(View.VISIBLE);
				if(contentArea.isRefreshing()){
					contentArea.onRefreshComplete();
				}
				contentAreaAdapter.notifyDataSetChanged(homePageMsgList, getLoginedUser());
			}
			
		}else{
			// An empty list shows the placeholder and hides the list, so it cannot be pulled.
			// Unless the call already came from a refresh, it asks the activity to refresh.
			noMsgResult.setVisibility(View.VISIBLE);
			if(!refctlTop){
				LogUtils.debug(TAG, "数据为空时，无法下拉刷新，所以做了补偿措施，自动再调用刷新接口");
				callActivity(CommandEnum.MSG_PULL_DOWN_REFRESH.getValue());
			}
			if(contentArea!=null){
				if(contentArea.isRefreshing()){
					contentArea.onRefreshComplete();
				}
				contentArea.setVisibility(View.GONE);
			}
			
		}
		if(isMsgPage){
			// The badge and the activity receive the same total, and only when unread was
			// recounted.
			BadgeUtils.setOppoBadgeCount(getContext(), unreadNum);
			//首页icon消息查找变换
			callActivity(CommandEnum.MSG_NEW.getValue(), unreadNum);
		}
		LogUtils.debug(TAG, "refreshMessageList end");
	}
	/**
	 * 添加公众号消息到消息列表
	 */
	private void addSubscription(){
		// Unread counts keyed by subscription ID; a subscription missing from the map counts as 0.
		Map<String,Integer> unRedMap = subMsgDetailDaoAdapter.getAllUnReadNum(getLoginedUser().getUserId());
		List<Subscription> subscriptions = subscriptionDaoAdapter.getSubscriptionList(getLoginedUser().getUserId());
		String subscriptionsstr = JSONArray.toJSONString(subscriptions);
		LogUtils.debug(TAG, "公众号json："+subscriptionsstr);
		if(!Validators.isEmpty(subscriptions)){
			for(int i = 0;i<subscriptions.size();i++){
				Subscription sub = subscriptions.get(i);
				// Subscriptions with no latest content are not listed.
				if(StringUtils.isEmpty(sub.getContent())){
					continue;
				}
				//如果是管控且公众号是个人或者单位则跳过
				if(AreaPackageConfig.isGuanKong()&&(PublicTypeEnum.PERSONAL.getValue() ==sub.getPublicType() || PublicTypeEnum.UNIT.getValue() ==sub.getPublicType())){
					continue;
				}
				HomePageMsg homePageMsg = new HomePageMsg();
				homePageMsg.setUserId(getLoginedUser().getUserId());
				homePageMsg.setHeadIcon(sub.getIconUrl());
				homePageMsg.setTitle(sub.getName());
				Integer unRedNum = unRedMap.get(sub.getId());
				int unReadCount = 0;
				if(unRedNum!=null) {
					unReadCount = unRedNum;
				}
				// The unread count is shown only when notifications are enabled for this
				// subscription; otherwise the entry shows 0.
				if(getNoticeDB().getNoticeState("notice:"+sub.getId())) {
					homePageMsg.setUnreadedNum(unReadCount);
				}else {
					homePageMsg.setUnreadedNum(0);
				}
				homePageMsg.setContent(sub.getContent());
				homePageMsg.setContentId(sub.getId());
				homePageMsg.setModifyTime(sub.getUpdateTime());
				homePageMsg.setType(NewMsgTypeEnum.SUBSCRIPTION);
				// The pin time comes from the "PTT"+id key, the same key ChangeTop writes and
				// updateTopTime reads.
				homePageMsg.setTopTime(getNoticeDB().getLongValue("PTT"+sub.getId()));
				homePageMsgList.add(homePageMsg);
			}
		}
	}
	
	/**
	 * 添加平安考勤消息到消息列表
	 */
	private void addAttendance(){
		List<Student> childList = getLoginedUser().getChildList();
		// Adds one entry only for parent accounts with attendance enabled and at least one child.
		// The fixed content ID and the "ATT" pin key identify it.
		if(getLoginedUser().getOpenAttendance()==1 && getLoginedUser().getUserType()==UserType.PARENT && !Validators.isEmpty(childList)){
			HomePageMsg hpm = new HomePageMsg();
			hpm.setUserId(getLoginedUser().getUserId());
			hpm.setContentId("11111111111");
			hpm.setTitle("平安考勤消息");
			hpm.setType(NewMsgTypeEnum.ATTENDANCE);
			hpm.setTopTime(getNoticeDB().getLongValue("ATT"));
			homePageMsgList.add(hpm);
			List<Attendance> attendances = new ArrayList<Attendance>();
			for(int i=0;i<childList.size();i++){
				// Takes the latest record for each child and keeps only those with a user ID.
				Attendance attendance = attendanceHistoryAdapter.getLastHistory(childList.get(i).getId());
				if(attendance != null && attendance.getUserId() != null){
					attendances.add(attendance);
				}
			}
			if(!Validators.isEmpty(attendances)){
				// 获取最新数据
				Collections.sort(attendances, new Comparator<Attendance>() {
					// Orders records newest first with null times last, so element 0 is the most
					// recent record across all children.
					@Override
					public int compare(Attendance a1, Attendance a2) {
						if(a1.getAttTime() == null || a2.getAttTime() == null){
							return a1.getAttTime() == null ? (a2.getAttTime() == null ? 0 : 1) : -1;
						}else if(a1.getAttTime().before(a2.getAttTime())){
							return 1;
						}else if(a1.getAttTime().after(a2.getAttTime())){
							return -1;
						}else{
							return 0;
						}
					}
				});
				// The entry shows the child, time and description of that most recent record. With
				// no records, it has no content or modify time.
				Attendance att = attendances.get(0);
				if(att!=null && att.getUserId()!=null){
					hpm.setChildId(att.getUserId());
					hpm.setModifyTime(att.getAttTime());
					hpm.setContent(att.getDescription());
				}
			}
		}
	}
	
	/**
	 * 添加圈子到消息列表的末尾
	 */
	private void addCircle(){
	    // Circles are omitted entirely under this configuration.
	    if (AreaPackageConfig.isGuanKong()) {
	        LogUtils.debug(TAG, "管控不显示圈子");
	        return;
	    }
		//获取空间列表
		List<MyCircle> circleLists = DBManager.getCircleListDao().getCircleListOnlySpaceOrNotByUserId(getLoginedUser().getUserId(),false);
		if(!Validators.isEmpty(circleLists)){
			// New-message counts keyed by circle ID; a circle missing from the map shows 0.
			Map<String,Integer> messageMap = DBManager.getCircleMessageDao().getNewMessageCount(getLoginedUser().getUserId());
			for (MyCircle myCircle : circleLists) {
				int tip = 0;
				if(messageMap.size()>0){
					if(messageMap.containsKey(myCircle.getId())){
						tip = messageMap.get(myCircle.getId());  //tip:消息提示数
					}
				}
				int circleReadtype = myCircle.getUnReadStatus();
				HomePageMsg hpm = new HomePageMsg();
				hpm.setUserId(getLoginedUser().getUserId());
				hpm.setTitle(myCircle.getName());
				hpm.setHeadIcon(myCircle.getHeadIcon());
				hpm.setContentId(myCircle.getId());
				hpm.setContent(myCircle.getSummary()); //内容
				hpm.setUnreadState(circleReadtype); // 圈子里面根据刚进入的状态显示不同的效果
				hpm.setUnreadedNum(tip);
				// The share time is treated as epoch milliseconds.
				hpm.setModifyTime(new Date(myCircle.getShareTime()));
				// The pin time comes from the "CTT"+id key.
				hpm.setTopTime(getNoticeDB().getLongValue("CTT"+myCircle.getId()));
				hpm.setType(NewMsgTypeEnum.CIRCLE_ENTRANCE);
				homePageMsgList.add(hpm);
			}
		}
	}
	
	/**
	 * Gives a pinned entry a new pin time when it has newer activity. For example, pinned at 1000
	 * and modified at 1500, it becomes pinned at 1500, so recent activity rises among pinned
	 * items. Synthetic entries are saved under their key, and conversation entries are collected
	 * for a batch database update.
	 */
	private void updateTopTime(List<HomePageMsg> listCanges){
		Map<String,Long> topTimeMap = getNoticeDB().getAllTopTime();
		List<HomePageMsg> allPublicMsg = new ArrayList<HomePageMsg>();
		// With no stored pin times, entries keep the pin times set when they were built.
		if(topTimeMap.size()==0){
			return;
		}else {
			for(HomePageMsg h:listCanges){
				String id ="";
				boolean isPublicMsg = true;
				switch(h.getType()){
				case ATTENDANCE:
					id = "ATT";
					break;
				case SUBSCRIPTION:
					id = "PTT"+h.getContentId();
					break;
				case CIRCLE_ENTRANCE:
					id = "CTT"+h.getContentId();
					break;
				default:
					isPublicMsg = false;
					break;
				}
				long lastTopTime = 0;
				// Conversation entries have no key, so they use the pin time loaded with them; so
				// does any synthetic entry without a stored value.
				if("".equals(id) || topTimeMap.get(id) == null){
					lastTopTime = h.getTopTime();
				}else{
					lastTopTime = topTimeMap.get(id);
				}
				
				Date newModeDate ;
				if(h.getModifyTime()==null){
					// A missing modify time counts as epoch 0, so it never raises the pin time.
					newModeDate = new Date(0);
				}else{
					newModeDate = h.getModifyTime();
				}
				//已置顶且有比置顶时间更新的消息时，更新置顶时间
				if(newModeDate.getTime() > lastTopTime && lastTopTime != 0){
					h.setTopTime(newModeDate.getTime());
					if(isPublicMsg){
						getNoticeDB().setLongValue(id, newModeDate.getTime());
					}else{
						allPublicMsg.add(h);
					}
				}else{
					h.setTopTime(lastTopTime);
				}
				
			}
			// Persists the new pin times of the collected conversation entries.
			homePageMsgListDaoAdapter.batchUpdateTopTime(allPublicMsg);
		}
		
	}
	
	/**
	 * 列表长按设置置顶
	 */
	private void ChangeTop(boolean isChange,HomePageMsg hpm){
		// isChange true unpins the entry, by removing its key or writing 0; false pins it at the
		// current time.
		if(hpm.getType()==NewMsgTypeEnum.SUBSCRIPTION){
			
			if(isChange){
				getNoticeDB().removeKey("PTT"+hpm.getContentId());
			}else{
				getNoticeDB().setLongValue("PTT"+hpm.getContentId(), System.currentTimeMillis());
			}
			
		}else if(hpm.getType() == NewMsgTypeEnum.ATTENDANCE){
			if(isChange){
				getNoticeDB().removeKey("ATT");
			}else{
				getNoticeDB().setLongValue("ATT", System.currentTimeMillis());
			}
			
		}else if(hpm.getType() == NewMsgTypeEnum.CIRCLE_ENTRANCE){
			if(isChange){
				getNoticeDB().removeKey("CTT"+hpm.getContentId());
			}else{
				getNoticeDB().setLongValue("CTT"+hpm.getContentId(), System.currentTimeMillis());
			}
		}
		// 会话列表 消息列表
		else{
			if(isChange){
				homePageMsgListDaoAdapter.updateTopTime(getLoginedUser().getUserId(), hpm.getContentId(), hpm.getType().getValue(), 0);
			}else{
				homePageMsgListDaoAdapter.updateTopTime(getLoginedUser().getUserId(), hpm.getContentId(), hpm.getType().getValue(), System.currentTimeMillis());
			}
		}
		
		// Rebuilds without recounting unread and without the automatic refresh on an empty list.
		refreshMessageList(true, false);
	}
	/**
	 * 删除消息，更新未读数并清理本地数据
	 */
	private void delMsg(final HomePageMsg m) {
		// UI updates are posted to the handler, while stored-data cleanup runs separately through
		// ThreadUtils.schedule, so the row disappears without waiting for database work.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// 更新本地消息列表缓存
				homePageMsgList.remove(m);
				contentAreaAdapter.notifyDataSetChanged();								
				// 更新未读数量
				int delNum = m.getUnreadedNum();
				if(m.getType()==NewMsgTypeEnum.PERSON || m.getType()==NewMsgTypeEnum.GROUP){
					// Recomputes a person or group unread count the same way refreshMessageList
					// adds it, so the subtraction matches. For example, a count of 4 with
					// notifications on takes a total of 10 down to 6.
					delNum = getNoticeDB().getNoticeState("notice:"+m.getContentId()+m.getType().getValue()) ? getNoticeDB().getIntegerValue("conversation_count:"+m.getContentId()) : 0;
				}
				unreadNum = unreadNum - delNum;
                BadgeUtils.setOppoBadgeCount(getContext(), unreadNum);
				//修改主页消息数量
				callActivity(CommandEnum.MSG_NEW.getValue(), unreadNum);
			}
		});
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {	
				// 从本地删除该消息
				homePageMsgListDaoAdapter.removeMsgListIfExists(m.getContentId(), m.getType().getValue(), m.getUserId());
				// 不同类型的消息，额外处理
				if(m.getType() == NewMsgTypeEnum.PERSON || m.getType() == NewMsgTypeEnum.GROUP) {
					// Removes the saved draft text, mention IDs and mention spans for this
					// conversation.
					getNoticeDB().removeKey("chat_draft"+m.getType().getValue()+m.getContentId());//删除草稿数据
					getNoticeDB().removeKey("chat_draft_atIds"+m.getType().getValue()+m.getContentId());
					getNoticeDB().removeKey("chat_draft_atSpans"+m.getType().getValue()+m.getContentId());
					if (m.getType() == NewMsgTypeEnum.GROUP){//删除群聊@消息
						DBManager.getMsgGroupAtDao().deleteAt(getLoginedUser().getUserId(), m.getContentId());
					}
					
					MsgDetailDaoAdapter msgDetailDaoAdapter = DBManager.getMsgDetailDaoAdapter();
					// Details are read before their rows are deleted, so their media paths are
					// still available for the file cleanup below.
					List<MsgDetail> msgDetails = msgDetailDaoAdapter.getMsgDetails(m.getUserId(),m.getType().getValue(), m.getContentId());
					msgDetailDaoAdapter.removeMsgsByToIdAndUserId(m.getUserId(),m.getType().getValue(), m.getContentId());
					DBManager.getMsgDetailSubDaoAdapter().removeMsgDetailSub(getLoginedUser().getUserId(), m.getType().getValue(), m.getContentId(), "");

					for(MsgDetail detail : msgDetails) {
						// Image and voice files referenced by the deleted messages are removed
						// from storage.
						if(MsgType.IMAGE.getValue() == detail.getMsgType()) {
							// 删除图片
							FileUtils.deleteDrawable(detail.getContent());
						}else if(MsgType.VOICE.getValue() == detail.getMsgType()) {							
							// 删除声音
							FileUtils.deleteVoice((String) detail.getContentObj());
						}
					}					
				} else if (m.getType() == NewMsgTypeEnum.SUBSCRIPTION) {
					// Deletes the subscription's messages and marks the subscription as removed
					// from the index.
					subMsgDetailDaoAdapter.removeSubMsgsByPublicIdAndUserId(m.getContentId(), getLoginedUser().getUserId());
					subscriptionDaoAdapter.modifySubInfoToRemoveInIndex(m.getContentId(), getLoginedUser().getUserId());
				} else if(m.getType() == NewMsgTypeEnum.APP_NOTICE || m.getType() == NewMsgTypeEnum.SYS_NOTICE) {
					homePageMsgListDaoAdapter.removeMsgListIfExists(m.getContentId(), m.getType().getValue(), m.getUserId());
					List<String> categoryList = DBManager.getNoticeCategoryDaoAdapter().getNoticeCategoryIds(getLoginedUser().getUserId(), m.getType().getValue());
					// With no categories there is nothing to sync, and the task ends here.
					if(Validators.isEmpty(categoryList)) {
						return;
					}
					for(String categoryId:categoryList) {
						DBManager.getNoticeCategoryDaoAdapter().updateNoticeCategoryMsgCount(categoryId, getLoginedUser().getUserId());
					}
					// Category IDs are joined into one string for the server request.
					String noticeCategorySerids = StringUtil.strArrayToString(categoryList);
					updateServerStatus(getLoginedUser().getUserId(), noticeCategorySerids);
				}
			}
		});		
	}
	
	/**
	 * @param userId
	 * @param noticeId "id1,id2,id3"
	 */
	private void updateServerStatus(final String userId, final String noticeId) {
		// Only a success callback is set, so local unread flags change only after the server
		// accepts the request. The joined IDs are split back on commas: "a,b" gives two updates.
		BaseHttpTask baseHttpTask = new BaseHttpTask(getContext(), false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				String [] temp = noticeId.split(",");
				for(String id:temp) {
					DBManager.getNoticeCategoryDaoAdapter().updateNoticeCategoryUnread(id, userId);
				}
			}
		});
		Params params1 = new Params(getLoginedUser().getTicket());
		String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/system/notice/modifyNoticeReaded.htm";
		Params params2 = new Params(url);
		Map<String, String> tempMap = new HashMap<String, String>();
		tempMap.put("userId", userId);
		tempMap.put("categoryId", noticeId);
		Params params3 = new Params(tempMap);
		baseHttpTask.execute(params1,params2,params3);
	}
	
	/**
	 * Pager adapter that presents a small list of views as a very long sequence, so the carousel
	 * can keep moving forward.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			// The view is not removed here. instantiateItem detaches it from its old parent
			// instead, which lets the few views be reused across many positions.
			LogUtils.debug(TAG, "AdvAdapter---destroyItem:"+ ((ViewPager) container).getChildCount() + ":"+position+":"+object);
		}

		@Override
		public int getCount() {
			// Zero or one view keeps the real count, so a single picture does not scroll. Two or
			// more report Integer.MAX_VALUE: for example, 3 views become 2147483647 pages.
			int count = views.size();
			if(count != 1 && count != 0){
				count = Integer.MAX_VALUE;
			}
			return count;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LogUtils.debug(TAG, "AdvAdapter---instantiateItem:"+position);
			// Reduces the page position to a view index, as in onPageSelected.
			int pos = position % views.size();
			View imageview = views.get(pos);
			ViewParent vp = imageview.getParent();
			// A view may still be attached from another position, so it is detached before it is
			// added again.
			if(vp!=null){
				ViewGroup parent = (ViewGroup)vp;
				parent.removeView(imageview);
			}
			((ViewPager) container).addView(imageview, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
			return imageview;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity comparison matches a page to
			// its view.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
	}
	
	private boolean isCanExit() {
		if(!AreaPackageConfig.isShowNewHome()) {
			// If the popup is open, the back press only closes it and tells MainActivity not to
			// exit. Under the new home style the popup is not checked.
			if(popupWindowTop != null && popupWindowTop.isShowing()){
				popupWindowTop.dismiss();
				((MainActivity)getContext()).setCanExit(false);
				return false;
			}
		}
		((MainActivity)getContext()).setCanExit(true);
		return true;
	}
	

	@Override
	public boolean callByActivity(int commandId, Object... params) {
		LogUtils.debug(TAG, "command = "+commandId);
		// Commands that arrive before views are bound are answered with true and otherwise
		// ignored.
		if(frameHead == null) {
			return true;
		}
		if(CommandEnum.REFRESH_MSG_CALLBACK.getValue() == commandId) {
			//更新消息页面
			boolean refctlTop = true;
			// The first parameter, when present, is passed on as isMsgPage and decides whether
			// unread counts are recounted; it defaults to true.
			if(params != null && params.length > 0 && params[0] != null){
				refctlTop = (Boolean) params[0];
			}
			LogUtils.debug(TAG, "消息刷新接口回调--是否在消息页："+refctlTop);
			refreshMessageList(true, refctlTop);			
		}else if(CommandEnum.ALL_NEW.getValue() == commandId) {
			// Gives the adapter the current notice store.
			contentAreaAdapter.setDb(getNoticeDB());
		}else if(CommandEnum.SOCKET_READY.getValue() == commandId) {
			LogUtils.debug(TAG, "网络状态 = "+CommandEnum.SOCKET_READY.getNameValue());
			showSocketStatus(true);
		}else if(CommandEnum.SOCKET_ERROR.getValue() == commandId) {
			LogUtils.debug(TAG, "网络状态 = "+CommandEnum.SOCKET_ERROR.getNameValue());
			showSocketStatus(false);
		}else if(CommandEnum.REFRESH_NOTICE.getValue() == commandId) {
			// REFRESH_NOTICE redraws the stored notice, while REFRESH_NOTICE2 fetches a new one
			// and saves it without redrawing.
			notice = ApplicationConfigHelper.getLastNoticeInfo(getNoticeDB());
			setNotice();
		}else if(CommandEnum.REFRESH_NOTICE2.getValue() == commandId) {
			getServerLatestNotice(true);
		}else if(CommandEnum.MSG_MSGLIST.getValue() == commandId){
			boolean isOnlineUpdate = false;
			if(params != null && params.length > 0 && params[0] != null){
				isOnlineUpdate = (Boolean) params[0];
			}
			// Debounces refreshes: each command cancels any pending one and schedules its own
			// after 100 ms, so a burst of commands within 100 ms runs only the last.
			if(runnable!=null){
				handler.removeCallbacks(runnable);
			}
			final boolean isOnlineUpdate2 = isOnlineUpdate;
			runnable = new Runnable() {
				@Override
				public void run() {
					// An online update asks the activity to fetch from the server; otherwise the
					// list is rebuilt from local data.
					if(isOnlineUpdate2) {
						callActivity(CommandEnum.MSG_PULL_DOWN_REFRESH.getValue());
					}else {
						refreshMessageList(false, true);
					}
				}
			};
			handler.postDelayed(runnable, 100);
		} else if (CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue() == commandId) {
		    // Rebuilds the menu items; if the popup was open, it is closed and reopened through
		    // the button so the new items show.
		    boolean isShown = false;
		    if (popupWindowTop != null && popupWindowTop.isShowing()) {
		        isShown = true;
		    }
		    if (isShown) {
		        popupWindowTop.dismiss();
            }
		    initTopQuickMenu();
		    if (isShown) {
		        topPupopBtn.performClick();
            }
		} else if(CommandEnum.EXIT.getValue() == commandId) {
			// Exit returns its own answer without falling through to the base class.
			return isCanExit();
		}
		// Every other command is passed to the base class.
		return super.callByActivity(commandId, params);
	}
}
