/*
 * Full-screen preview pager over album images that edits the shared selection in
 * TempAlbumResource.mTempAlbumImageMap (keyed by imageId). onCreate picks the page list from the
 * intent: the current selection sorted by selectedTime when no bucket id is given, else one bucket
 * from AlbumHelper. Paging keeps currentPosition, the "n / total" indicator and the checkbox in
 * step, and the checkbox views add or remove the shown image under an optional cap. Return or back
 * finishes with isComplete false, the right button with true, and tapping an image slides the
 * header and bottom bar out or back in.
 */
package com.velvotro.landing.activity.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvotro.landing.R;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.helper.AlbumHelper;
import com.velvotro.landing.helper.ImageBucket;
import com.velvotro.landing.helper.ImageItem;
import com.velvotro.landing.utils.StatusBarUtil;
import com.velvotro.landing.view.HackyViewPager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PreviewImageActivity extends FragmentActivity {

	/**
	 * Intent keys read in onCreate: bucket to preview, index of the first page shown, and the
	 * selection cap (-1 or absent means no cap).
	 */
	public static final String EXTRA_BUCKET_ID = "bucket_id";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String PARAM_LIMITSELECT = "param.limitselect";
	
	private static final String STATE_POSITION = "STATE_POSITION";
	private static final String CURRENT_POSITION = "CURRENT_POSITION";
	@InjectView(R.id.pager)
	private HackyViewPager viewPager;
	@InjectView(R.id.indicator)
	private TextView indicator;
	@InjectView(R.id.returnBtn)
	private ImageButton returnBtn;
	@InjectView(R.id.rightBtn)
	private TextView rightBtn;
	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	@InjectView(R.id.select_pic)
	private RelativeLayout selectPic;
	@InjectView(R.id.selectBtn)
	private Button selectBtn;
	@InjectView(R.id.select_text)
	private TextView selectText;
	@InjectView(R.id.select_layout)
	private RelativeLayout selectLayout;

	/**
	 * Start page from the intent, replaced by the saved pager page after recreation.
	 */
	private int pagerPosition;

	private String bucketId = "";
	
	private int limitSelect = -1;

	public static int StatusBarHeight;
	
	/**
	 * Page source shared by reference with the pager adapter; filled once in onCreate.
	 */
	private List<ImageItem> imageList = new ArrayList<ImageItem>();
	
	/**
	 * Index into imageList of the page on screen; the right button and the select listener act on
	 * this image.
	 */
	private int currentPosition = 0;
	
	/**
	 * Whether header and bottom bar are meant to be shown; flipped on every image tap and
	 * rechecked when the hide slide ends.
	 */
	private boolean isShowTitle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//让状态栏透明
		StatusBarUtil.setTranslucentStatus(this);
		if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
			//如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
			//这样半透明+白=灰, 状态栏的文字能看得清
			StatusBarUtil.setStatusBarColor(this, 0x55000000);
		}
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = LayoutInflater.from(this); 
		View contentView = inflater.inflate(R.layout.preview_image_pager, null); 
		setContentView(contentView);
		
		RelativeLayout r=(RelativeLayout)findViewById(R.id.frameHead);
		
		// The status bar is translucent, so the header is pushed down by the bar height to keep
		// its buttons below it.
		r.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
		
		ViewUtils.inject(this, contentView);
		
		// limitSelect stays -1 when the caller passes no cap; later branches treat -1 as
		// unlimited.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		bucketId = getIntent().getStringExtra(EXTRA_BUCKET_ID);
		limitSelect = getIntent().getIntExtra(PARAM_LIMITSELECT, -1);
		currentPosition = pagerPosition;
		
		// With no bucket id the pages are the current selection, ordered by ascending
		// selectedTime, so times 300, 100, 200 show as 100, 200, 300.
		if(Validators.isEmpty(bucketId)){
			imageList.clear();
			imageList.addAll(TempAlbumResource.mTempAlbumImageMap.values());
			Collections.sort(imageList, new Comparator<ImageItem>() {
				@Override
				public int compare(ImageItem lhs, ImageItem rhs) {
					if (lhs.selectedTime > rhs.selectedTime) {
						return 1;
					} else if (lhs.selectedTime < rhs.selectedTime) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}else{
			// An extra "bucke.all" bucket holding the full image list is added so that id previews
			// every image; bucketId must be a key of this map.
			Map<String, ImageBucket> imagesBucketMap = AlbumHelper.getHelper().getImagesBucketMapSortByDatemodify(false);
			List<ImageItem> list = AlbumHelper.getHelper().getImageItemListSortByDatemodify(false);
			ImageBucket im = new ImageBucket();
			im.bucketId = "bucke.all";
			im.bucketName = "所有图片";
			im.imageList = list;
			imagesBucketMap.put("bucke.all", im);
			
			imageList.clear();
			imageList.addAll(imagesBucketMap.get(bucketId).imageList);
		}
		
		// Leaving this way still reports RESULT_OK; the caller tells the outcomes apart by the
		// isComplete extra.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("isComplete", false); 
				setResult(RESULT_OK, data); 
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Finishing with nothing selected selects the image on screen, so completing
				// returns at least that one.
				if (TempAlbumResource.mTempAlbumImageMap.size() == 0){
					//添加当前图
					ImageItem imageItem = imageList.get(currentPosition);
					TempAlbumResource.mTempAlbumImageMap.put(imageItem.imageId, imageItem);
				}
				Intent data = new Intent();
				data.putExtra("isComplete", true); 
				setResult(RESULT_OK, data); 
				finish();
			}
		});

		
		viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageList));
		indicator.setText(getString(R.string.viewpager_indicator, pagerPosition + 1, viewPager.getAdapter().getCount()));
		// Each page change moves currentPosition and redraws the indicator and checkbox for the
		// new image.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount()));
				
				// Membership is tested by value through ImageItem equality, while insert and
				// remove go through imageId keys.
				if (TempAlbumResource.mTempAlbumImageMap.containsValue(imageList.get(position))) {
					selectBtn.setBackgroundResource(R.drawable.checkbox_sel);
				} else {
					selectBtn.setBackgroundResource(R.drawable.checkbox);
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		// After recreation both saved positions override the intent index, so the user returns to
		// the page they left.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			currentPosition = savedInstanceState.getInt(CURRENT_POSITION);
		}

		viewPager.setCurrentItem(pagerPosition);
		indicator.setText(getString(R.string.viewpager_indicator, pagerPosition + 1, viewPager.getAdapter().getCount()));
		// Keeps three pages on each side alive, so nearby images are not reloaded on every swipe.
		viewPager.setOffscreenPageLimit(3);
		
		// Requires pagerPosition to lie within imageList; the checkbox starts matching the first
		// image's selection state.
		if (TempAlbumResource.mTempAlbumImageMap.containsValue(imageList.get(pagerPosition))) {
			selectBtn.setBackgroundResource(R.drawable.checkbox_sel);
		} else {
			selectBtn.setBackgroundResource(R.drawable.checkbox);
		}
		
		// Toggles the shown image: selected images are removed, others are added unless the cap is
		// reached. With limitSelect 3 and three already selected, a fourth tap only shows a toast
		// and changes nothing.
		View.OnClickListener selectClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageItem imageItem = imageList.get(currentPosition);
				if (TempAlbumResource.mTempAlbumImageMap.containsValue(imageItem)) {
					selectBtn.setBackgroundResource(R.drawable.checkbox);
					TempAlbumResource.mTempAlbumImageMap.remove(imageItem.imageId);
				} else {
					if(-1 == limitSelect){
						selectBtn.setBackgroundResource(R.drawable.checkbox_sel);
						TempAlbumResource.mTempAlbumImageMap.put(imageItem.imageId, imageItem);
					}else{
						if(TempAlbumResource.mTempAlbumImageMap.size() >= limitSelect){
							ToastUtils.displayTextShort(PreviewImageActivity.this, "你最多只能选择" + limitSelect +"张照片");
						}else{
							selectBtn.setBackgroundResource(R.drawable.checkbox_sel);
							// The time stamp sets this image's place when the selection is later
							// sorted by selectedTime.
							imageItem.selectedTime = System.currentTimeMillis();
							TempAlbumResource.mTempAlbumImageMap.put(imageItem.imageId, imageItem);
						}
					}
				}
				initCount();
			}
		};
		// The same listener on the row, the checkbox and its label makes a tap anywhere on the row
		// toggle the image.
		selectPic.setOnClickListener(selectClickListener);
		selectBtn.setOnClickListener(selectClickListener);
		selectText.setOnClickListener(selectClickListener);
		
		initCount();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the return button, so the caller always gets a result with isComplete
		// false.
		returnBtn.performClick();
		super.onBackPressed();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The pager's own page and currentPosition are saved separately and restored in onCreate.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		outState.putInt(CURRENT_POSITION, currentPosition);
	}

	/**
	 * Builds one PreviewImageFragment per image path; the state adapter drops off-screen fragments
	 * and keeps only their saved state.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		
		public List<ImageItem> fileList;

		public ImagePagerAdapter(FragmentManager fm, List<ImageItem> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager instead of failing.
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			
			PreviewImageFragment fragment = PreviewImageFragment.newInstance(fileList.get(position).imagePath);
			// The tap listener is attached here and again in instantiateItem, which also hands back
			// fragments the manager restores on its own without passing through getItem.
			fragment.setOnImageClickListener(imageClickListener);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			((PreviewImageFragment) item).setOnImageClickListener(imageClickListener);
			return item;
		}

		/**
		 * Each image tap flips isShowTitle, then slides the bars to match the new value.
		 */
		private final PreviewImageFragment.OnImageClickListener imageClickListener = new PreviewImageFragment.OnImageClickListener() {
			@Override
			public void OnImageClick() {
				isShowTitle = !isShowTitle;
				if(isShowTitle){
					showTitle();
				}else{
					hideTitle();
				}
			}
		};
	}
	
	/**
	 * Refreshes the right button label from the selection size: "完成" when empty, "完成 (2)" with two
	 * selected and no cap, "完成 (2/9)" with two under a cap of 9.
	 */
	private void initCount(){
		rightBtn.setEnabled(true);
		int count = TempAlbumResource.mTempAlbumImageMap.size();
		if (count > 0) {
			if(-1 == limitSelect){
				rightBtn.setText("完成 (" + count + ")");
			}else{
				rightBtn.setText("完成 (" + count + "/" + limitSelect + ")");
			}	
		} else {
			rightBtn.setText("完成");
		}
	}
	
	/**
	 * Slides the header up and the bottom bar down by their own heights. fillAfter keeps them
	 * drawn off-screen, but only their drawing moves; the views keep their layout place and turn
	 * invisible once the slide ends so they take no taps.
	 */
	private void hideTitle(){
		//up
        Animation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        // Both bars take 300 ms with an accelerating curve, and showTitle uses the same timing.
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setDuration(300);
        mHiddenAction.setInterpolator(new AccelerateInterpolator());

      	//down
		Animation bottomInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		bottomInAnimation.setFillAfter(true);
		bottomInAnimation.setDuration(300);
		bottomInAnimation.setInterpolator(new AccelerateInterpolator());
		
		// Dropping any running slide first makes this one start from the layout position rather
		// than from a half-finished move.
		frameHead.clearAnimation();
		selectLayout.clearAnimation();
		
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A tap during the 300 ms slide may have already called showTitle, so the bars are
				// hidden only if hiding is still wanted.
				if (!isShowTitle) {
					// A view that still holds an animation takes taps even when invisible.
					frameHead.clearAnimation();
					selectLayout.clearAnimation();
					frameHead.setVisibility(View.INVISIBLE);
					selectLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		frameHead.startAnimation(mHiddenAction);
		selectLayout.startAnimation(bottomInAnimation);
	}
	
	private void showTitle(){
		//up
        Animation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setDuration(300);
        mHiddenAction.setInterpolator(new AccelerateInterpolator());

      	//down
		Animation bottomInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		bottomInAnimation.setFillAfter(true);
		bottomInAnimation.setDuration(300);
		bottomInAnimation.setInterpolator(new AccelerateInterpolator());

		frameHead.clearAnimation();
		selectLayout.clearAnimation();
		
		// hideTitle left both bars invisible, so they must be shown again before sliding in.
		frameHead.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		// The animation names are swapped from hideTitle: the header drops in from one height
		// above and the bottom bar rises from one height below.
		frameHead.startAnimation(bottomInAnimation);
		selectLayout.startAnimation(mHiddenAction);
		
	}
	
	@SuppressLint("NewApi")
	public static void hideSystemUI(View  content) {
		View  view = content;
		// Hides the status and navigation bars while content is laid out behind them;
		// LAYOUT_STABLE keeps insets fixed as the bars come and go.
		int uiOptions =   
				View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;  

		view.setSystemUiVisibility(uiOptions);
	} 

	@SuppressLint("NewApi")
	public static void showSystemUI(View  content) {
		View  view = content;
		// SYSTEM_UI_FLAG_VISIBLE is zero, so this brings the bars back but keeps the layout flags,
		// and content does not shift under them.
		int uiOptions =   
				View.SYSTEM_UI_FLAG_VISIBLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE;  

		view.setSystemUiVisibility(uiOptions);
	}
}
