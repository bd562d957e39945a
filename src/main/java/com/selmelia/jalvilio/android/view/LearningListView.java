/*
 * A ListView whose header shows a user's cover image, avatar and name, and stretches the cover
 * when the list is dragged down from the top to trigger a pull-to-refresh. Its footer asks for the
 * next page once it scrolls into view. onTouchEvent arms a drag only when the first row is
 * visible, and whenMove steps headerState from none to pull to release. Lifting the finger in
 * release switches to refreshing and calls OnRefreshListener, and the header stays that way until
 * the caller calls onRefreshComplete. Paging runs from onScrollStateChanged through ifNeedLoad,
 * which fires OnLoadListener once per batch; the caller reports each batch with setLoading and
 * clears the busy flag with onLoadComplete.
 */
package com.selmelia.jalvilio.android.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.learning.LearningUserActivity;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

public class LearningListView extends ListView implements AbsListView.OnScrollListener{
	private static final String TAG = LearningListView.class.getSimpleName();
	/**
	 * headerState moves through these values; showRefreshStatus reuses HEADER_NONE, HEADER_PULL
	 * and HEADER_RELEASE to mean unarmed, armed, and gesture started away from the top.
	 */
	private static final int HEADER_PULL = 1;// 下拉状态
	private static final int HEADER_RELEASE = 2;// 释放刷新状态
	private static final int HEADER_REFRESHING = 3;// 刷新中状态
	private static final int HEADER_NONE = 0;// 正常状态
	
	private View headerView;// 顶部布局文件
	
	private ImageView learningCoverImageView;
	private ImageView learningUserAvatarView;
	private TextView learningUserNameView;
	private ImageView learningUserRefreshPic;
	
	/**
	 * Set to 0 in initView, so in whenMove the drag distance is used directly as the stretch and
	 * the release threshold is just headerSpace.
	 */
	private int headerHeight;// 顶部布局文件的高度
	/**
	 * Multiplied by 6 in initView to 120 px: a drag longer than that can enter release, and
	 * stretching stops past twice that, 240 px.
	 */
	private int headerSpace = 20;
	/**
	 * The header's measured height, used as the base height the cover is reset to and stretched
	 * from.
	 */
	private int headerInitHeight; // 顶部布局获取的初始高度
	private int headerState;// 当前状态
	private int showRefreshStatus = HEADER_NONE;
	private int startY;// 记录开始的Y坐标
	private int scrollState;// 滑动状态，只有SCROLL_STATE_TOUCH_SCROLL时才能进入释放刷新状态
	
	
	/**
	 * Set only by setOnRefreshListener; while false, whenMove and refreshHeaderViewByState do
	 * nothing.
	 */
	private boolean refreshEnable = false;
	
	/**
	 * Set only by setOnLoadListener; while false, ifNeedLoad never requests a page.
	 */
	private boolean loadEnable = false;
	
	private RotateAnimation animation;
	
	private LayoutInflater inflater;
	
	private OnRefreshListener onRefreshListener;// 刷新的回调接口
	private OnLoadListener onLoadListener;// 加载更多的回调接口
	private OnUpdateCoverImageListener onUpdateCoverImageListener;

	private View footerView;// 底部布局文件

	private RelativeLayout no_Date2;
	private ProgressBar footerLoadPic;
	private TextView footerLoadTip;
	/**
	 * A batch of exactly this many items means more may follow; any other count ends paging.
	 */
	private int pageSize = 10;

	/**
	 * Set by ifNeedLoad before calling onLoad and cleared only by onLoadComplete, so at most one
	 * load is outstanding.
	 */
	private boolean isLoading;// 判断是否正在加载
	
	/**
	 * True while the footer is hidden or the last batch was short; it blocks further loads.
	 */
	private boolean isLoadFull;// 判断是否已全部加载

	private UserInfo userInfo;
	
	public LearningListView(Context context){
		super(context);
		initView(context);
	}

	public LearningListView(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}

	// 下拉刷新的响应接口
	public interface OnRefreshListener{
		void onRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener){
		this.refreshEnable = true;
		this.onRefreshListener = onRefreshListener;
	}

	// 加载更多回调
	public interface OnLoadListener{
		void onLoad();
	}

	/**
	 * Passing a full page shows the footer with its loading tip and clears isLoadFull, so the
	 * first scroll to the footer can request data.
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener){
		this.loadEnable = true;
		setLoading(true, pageSize, pageSize);
		this.onLoadListener = onLoadListener;

	}
	
	// 更换封面回调
	public interface OnUpdateCoverImageListener{
		void onUpdateCoverImage();
	}

	public void setOnUpdateCoverImageListener(OnUpdateCoverImageListener onUpdateCoverImageListener){
		this.onUpdateCoverImageListener = onUpdateCoverImageListener;
	}
	
	// 刷新完成
	public void onRefreshComplete(){
		// The spinner is hidden before the state change, so the none branch of topPadding skips
		// its -50 margin shift and only snaps the cover back before the list scrolls to the top.
		headerState = HEADER_NONE;
		learningUserRefreshPic.setVisibility(View.GONE);
		refreshHeaderViewByState();
	}

	public void onLoadComplete(){
		isLoading = false;
	}
	
	/**
	 * _userInfo must not be null; it is kept so updateLearningCoverImage and the avatar tap can
	 * use it. Tapping the avatar opens LearningUserActivity with the user under the "user_info"
	 * extra.
	 */
	public void initCoverImage(UserInfo _userInfo){
		userInfo = _userInfo;
		updateLearningCoverImage(userInfo.getCoverImageUrl());
		learningCoverImageView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				LogUtils.debug(TAG, "点击封面设置");
				if (onUpdateCoverImageListener != null){
					onUpdateCoverImageListener.onUpdateCoverImage();
				}
			}
		});

		updateLearningAvatarImage(userInfo.getHeadIconUrl());
		learningUserAvatarView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
						intent.setClass(getContext(), LearningUserActivity.class);
						intent.putExtra("user_info", userInfo);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						getContext().startActivity(intent);
			}
		});
		
		learningUserNameView.setText(userInfo.getName());
	}
	
	/**
	 * Ignored until initCoverImage has stored a user, or when the URL is empty. Otherwise the new
	 * URL is also written into userInfo, so the user later sent by the avatar tap carries it.
	 */
	public void updateLearningCoverImage(String coverImageUrl){
		if (userInfo == null || Validators.isEmpty(coverImageUrl)){
			return;
		}

		userInfo.setCoverImageUrl(coverImageUrl);
		BitmapUtils.loadImg4Url(getContext(), learningCoverImageView, coverImageUrl, ImageEnums.IMAGE_L);
		
	}
	
	

	/**
	 * Sets the header state directly without calling the refresh listener; it has no visible
	 * effect while refresh is disabled.
	 */
	public void setRefreshing(boolean b){
		if (!b){
			headerState = HEADER_NONE;
		} else{
			headerState = HEADER_REFRESHING;
		}
		refreshHeaderViewByState();
	}

	/**
	 * Shortcut that always shows the footer; see the three-argument form.
	 */
	public void setLoading(int totalSize, int currentSize){
		setLoading(true, totalSize, currentSize);
	}

	private void updateLearningAvatarImage(String headIconUrl){
		if(Validators.isEmpty(headIconUrl)){
			return;
		}
		BitmapUtils.loadImg4Url(getContext(), learningUserAvatarView, headIconUrl, ImageEnums.AVATAR_SMALL);
	}
	
	/**
	 * false hides the footer and marks paging finished. true shows it and compares the batch size
	 * with pageSize. With pageSize 10, a batch of 7 ends paging and shows the load_full text, or
	 * the no_Date2 panel instead when totalSize is 1. A batch of 10 shows the spinner and allows
	 * another load.
	 */
	public void setLoading(boolean b, int totalSize, int currentSize){
		LogUtils.debug(TAG, "allSize ==================" + totalSize);
		if (!b){
			footerView.setVisibility(View.GONE);
			isLoadFull = true;
		} else{
			footerView.setVisibility(View.VISIBLE);

			if (currentSize != pageSize){
				// 全部加载完毕
				if(totalSize == 1){
					no_Date2.setVisibility(View.VISIBLE);
					footerLoadTip.setVisibility(View.GONE);
				} else{
					no_Date2.setVisibility(View.GONE);
					footerLoadTip.setVisibility(View.VISIBLE);
					footerLoadTip.setText(R.string.load_full);
				}
				isLoadFull = true;
				footerLoadPic.setVisibility(View.GONE);
			} else{
				no_Date2.setVisibility(View.GONE);
				footerLoadTip.setVisibility(View.VISIBLE);
				footerLoadTip.setText(R.string.pull_to_refresh_refreshing_label);
				footerLoadPic.setVisibility(View.VISIBLE);
				isLoadFull = false;
			}
		}
	}

	public void setNoDataHidden(){
		no_Date2.setVisibility(View.GONE);
	}
	
	private void initView(Context context)
	{
		// One full turn every 500 ms, repeated forever; it is started on the refresh spinner in
		// the refreshing state.
		animation = getRotateAnimation(0, 359);

		inflater = LayoutInflater.from(context);

		// 1 顶部刷新布局设置

		headerView = inflater.inflate(R.layout.common_header_learning, null);
		
		learningCoverImageView = (ImageView) headerView.findViewById(R.id.learningCoverImageView);
		learningUserAvatarView = (ImageView) headerView.findViewById(R.id.learningUserAvatarView);
		learningUserNameView = (TextView) headerView.findViewById(R.id.learningUserNameView);
		learningUserRefreshPic = (ImageView) headerView.findViewById(R.id.learningUserRefreshPic);
		
		// 2 测量顶部文件view
		measureView(headerView);
		// 3 顶部刷新布局添加
		addHeaderView(headerView);

		// 4 底部文件view
		footerView = inflater.inflate(R.layout.common_footer_load, null);

		footerLoadPic = (ProgressBar) footerView.findViewById(R.id.footerLoadPic);
		footerLoadTip = (TextView) footerView.findViewById(R.id.footerLoadTip);
		no_Date2 = (RelativeLayout) footerView.findViewById(R.id.no_Date2);

		// The footer starts hidden and marked full, so no page is requested until
		// setOnLoadListener is called.
		setLoading(false, 0, 0);

		addFooterView(footerView);

		// 5 设置滚动监听
		setOnScrollListener(this);

		// This value is valid before any layout only because measureView ran on the header above.
		headerInitHeight = headerView.getMeasuredHeight();

		headerHeight = 0;
		headerSpace = headerSpace * 6;
	}
	
	/**
	 * Rotates about the view's centre (0.5 of its own width and height) at linear speed, so each
	 * turn has no easing.
	 */
	private RotateAnimation getRotateAnimation(float a, float b){
		RotateAnimation rotateAnimation = new RotateAnimation(a, b, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 线性
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);

		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		rotateAnimation.setFillAfter(true);

		return rotateAnimation;
	}
	
	private void onRefresh(){
		if (onRefreshListener != null){
			onRefreshListener.onRefresh();
		}
	}

	// 加载更多回调，这个是暴露给外接接口
	private void onLoad(){
		if (onLoadListener != null){
			onLoadListener.onLoad();
		}
	}

	/**
	 * Records the scroll state for whenMove, which only allows entering release during a touch
	 * scroll, then checks whether to load the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		this.scrollState = scrollState;

		switch (scrollState){
		case OnScrollListener.SCROLL_STATE_IDLE:
			int startPosition = getFirstVisiblePosition();
			int endPosition = getLastVisiblePosition();
			int count = getCount();
			if (endPosition > 1){
				endPosition = endPosition - 1;
			}
			break;
		default:
			break;
		}

		ifNeedLoad(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){

	}

	/**
	 * Requests a page only when the list comes to rest with the footer as the last visible row,
	 * and only if loading is enabled, nothing is in flight and paging is not finished. Any
	 * exception from the position lookups is swallowed.
	 */
	private void ifNeedLoad(AbsListView view, int scrollState){
		if (!loadEnable){
			return;
		}
		
		LogUtils.debug(TAG, "isLoading."+ isLoading + " isLoadFull."+ isLoadFull + " scrollState."+ scrollState +   "getLastVisiblePosition."+ view.getLastVisiblePosition());
		
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			try{
				if (!isLoading && !isLoadFull){
					LogUtils.debug(TAG, "getPositionForView." + view.getPositionForView(footerView));
					if (view.getLastVisiblePosition() == view.getPositionForView(footerView)){
						isLoading = true;
						onLoad();
					}
				}
			} catch (Exception e){
				// 忽略
			}
		}
	}

	/**
	 * The event is always passed on to ListView afterwards, so normal scrolling continues while
	 * the header reacts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		LogUtils.debug(TAG, "MotionEvent." + ev.getAction());
		switch (ev.getAction()){
		// A drag is armed on touch-down only if it starts with the first row visible.
		case MotionEvent.ACTION_DOWN:{
			startY = (int) ev.getY();// 记录位置
			// 判断当前是否滚动到顶部
			if (getFirstVisiblePosition() == 0){
				showRefreshStatus = HEADER_PULL;
			}
			break;
		}
		// Lifting in pull cancels and collapses the header; lifting in release starts a refresh
		// and calls the listener.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:{
			if (headerState == HEADER_PULL){
				headerState = HEADER_NONE;
				refreshHeaderViewByState();
			} else if (headerState == HEADER_RELEASE){
				headerState = HEADER_REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			
			showRefreshStatus = HEADER_NONE;
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			// A drag is armed once per gesture: reaching the top mid-drag resets startY so the
			// pull is measured from there. Otherwise the gesture is marked release, which whenMove
			// ignores until the finger lifts.
			if (showRefreshStatus == HEADER_NONE){
				// 判断当前是否滚动到顶部
				if (getFirstVisiblePosition() == 0){
					showRefreshStatus = HEADER_PULL;
					startY = (int) ev.getY();// 记录位置
				} else{
					showRefreshStatus = HEADER_RELEASE;
				} 
			}
			
			whenMove(ev);
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * space is the finger's distance below startY. With headerSpace 120, a 50 px drag in pull
	 * stretches the cover by 50 and past 120 during a touch scroll it enters release. Dragging
	 * back to 60 returns to pull, and dragging to startY or above returns to none.
	 */
	private void whenMove(MotionEvent ev){
		if (showRefreshStatus != HEADER_PULL){
			return;
		}
		if (!refreshEnable){
			return;
		}
		int curY = (int) ev.getY();
		int space = curY - startY;// 移动的差值

		int topPadding = space - headerHeight;
		switch (headerState){
		case HEADER_NONE:
			if (space > 0){
				headerState = HEADER_PULL;

				refreshHeaderViewByState();
			}
			break;
		case HEADER_PULL:
			topPadding(topPadding);

			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && space > headerHeight + headerSpace){
				headerState = HEADER_RELEASE;
				refreshHeaderViewByState();
			}
			break;
		case HEADER_RELEASE:
			topPadding(topPadding);

			if (space > 0 && space < headerHeight + headerSpace){
				headerState = HEADER_PULL;
				refreshHeaderViewByState();
			} else if (space <= 0){
				headerState = HEADER_NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	/**
	 * In none or refreshing, the cover is reset to headerInitHeight if it is taller than that plus
	 * the argument. The spinner's top margin then goes to -50 (in none, only if the spinner is
	 * visible) or 50 (in refreshing). In pull or release, cover height and spinner margin follow
	 * the drag up to 240 px; longer drags leave them at their last value.
	 */
	private void topPadding(int topPadding){
		if (headerState == HEADER_NONE || headerState == HEADER_REFRESHING){
			 if(learningCoverImageView.getHeight() - headerInitHeight - topPadding > 0){
				 changeLayoutParamsWithHeight(learningCoverImageView,  0);
			 }
			 
			 if(headerState == HEADER_NONE){
				 if(learningUserRefreshPic.getVisibility() == View.VISIBLE){
					 changeLayoutParamsWithMargin(learningUserRefreshPic, -50);
				 }
			 } else{
				 if (onRefreshListener != null){
					 changeLayoutParamsWithMargin(learningUserRefreshPic, 50);
				 }
			 }
			
		}else if(topPadding <= headerSpace * 2){
			changeLayoutParamsWithHeight(learningCoverImageView, topPadding);
			if (onRefreshListener != null){
				changeLayoutParamsWithMargin(learningUserRefreshPic, topPadding);
			}
		}

	}
	
	/**
	 * The view's parent must be a RelativeLayout for this cast; the height is always relative to
	 * the header's measured height, not the view's own.
	 */
	private void changeLayoutParamsWithHeight(View view, int topPadding){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.height = headerInitHeight + topPadding;
		view.setLayoutParams(layoutParams);
		view.invalidate();
	}
	
	private void changeLayoutParamsWithMargin(View view, int topPadding){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.topMargin = topPadding;
		view.setLayoutParams(layoutParams);
		view.invalidate();
	}

	/**
	 * Does nothing while refresh is disabled, so onRefreshComplete and setRefreshing then have no
	 * effect.
	 */
	private void refreshHeaderViewByState(){
		if(!refreshEnable){
			return;
		}
		switch (headerState){
		case HEADER_NONE:
			topPadding(-headerHeight);
			learningUserRefreshPic.clearAnimation();
			learningUserRefreshPic.setVisibility(View.GONE);
			// Scrolls back to the first row.
			setSelection(0);
			break;
		case HEADER_PULL:
			learningUserRefreshPic.setVisibility(View.GONE);
			break;
		case HEADER_RELEASE:
			learningUserRefreshPic.setVisibility(View.VISIBLE);
			break;
		case HEADER_REFRESHING:
			topPadding(headerHeight);
			learningUserRefreshPic.setAnimation(animation);
			learningUserRefreshPic.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Builds specs as a parent would: width unconstrained, and height exact if the params give a
	 * positive height, otherwise unconstrained so the content decides it.
	 */
	private void measureView(View child){
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null){
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0){
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

}
