/*
 * Shows the first-run guide: an image pager with dot indicators, plus skip and start buttons. Both
 * buttons open MainActivity when the saved user for the selected region logs in automatically, and
 * LoginActivity otherwise. Page changes swap which button is visible and move the highlighted dot.
 * Dragging forward off the first page triggers the start button, so the guide ends before the last
 * image settles.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.WelcomPageAdapter;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;

import java.util.ArrayList;

/**
 * 功能描述：启动欢迎引导页
 */
public class WelcomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private static final String TAG = "WelcomeActivity";

	private ViewPager viewPager;
	private ArrayList<View> views;
	private PagerAdapter pagerAdapter;

	/**
	 * Sized to the image count, but only the first length-1 slots are filled; the last slot stays
	 * null, and every loop over it stops at length-1.
	 */
	private ImageView[] indicators = null;
	private LinearLayout indicatorLayout;

	private int[] images;
	
	private Button startButton;
	private Button passButton;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Two images give one indicator dot; changing this array also changes the page positions
		// checked in the listener methods.
		images = new int[] { R.drawable.welcome_01,
				R.drawable.welcome_zero};

		initView();

	}

	private void initView(){
		viewPager = (ViewPager)findViewById(R.id.viewpage);
		startButton = (Button)findViewById(R.id.start_Button);
		startButton.setOnClickListener(this);
		passButton = (Button)findViewById(R.id.pass_Button);
		passButton.setOnClickListener(this);
		
		indicatorLayout = (LinearLayout)findViewById(R.id.indicator);
		views = new ArrayList<View>();
		indicators = new ImageView[images.length];

		// Puts 2.5 dp on each side of a dot, so adjacent dots sit 5 dp apart.
		int pxByDp = (int)DisplayUtils.getPxByDp(this, 2.5f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = pxByDp;
		params.rightMargin = pxByDp;

		for (int i = 0; i < images.length; i++){
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(images[i]);
			views.add(imageView);
			// The last image gets no dot.
			if (i < images.length - 1){
				indicators[i] = new ImageView(this);
				indicators[i].setLayoutParams(params);
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
				if (i == 0){
					indicators[i].setBackgroundResource(R.drawable.indicators_now);
				}
				indicatorLayout.addView(indicators[i]);
			}
		}
		pagerAdapter = new WelcomPageAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		//为viewpager添加监听器，设置页面切换监听
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v){
		// Start and skip lead to the same place.
		if (v.getId() == R.id.start_Button || v.getId() == R.id.pass_Button){
			LogUtils.debug(TAG, "跳过 或者 立即进入");
			// The region id saved in preferences, or the package default when none is saved,
			// selects which stored login user is checked.
			String selectedId = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
			// Auto-login opens MainActivity directly with is_sync_verify set to true; otherwise
			// the user goes to the login screen.
			if ((new UserModel(this)).getLoginUser(selectedId).isAutoLogin()){
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("is_sync_verify", true);
				startActivity(intent);
			}else{
				startActivity(new Intent(this, LoginActivity.class));
			}
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// Finishing removes the guide from the back stack and makes isFinishing true, which
			// onPageScrolled checks.
			finish();
		}
	}

	//监听页面滑动状态
	@Override
	public void onPageScrollStateChanged(int arg0){

	}

	//监听页面如何滑动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){
		// With two images this is page 0. Dragging more than 20% toward the last page acts like
		// tapping start once (the guide is finishing after that), so the last page serves only as
		// a trigger.
		if (position == indicators.length - 2){
			// positionOffset runs from 0 to 1 across the drag to the next page, so the start fires
			// once the drag passes one fifth of the way.
			if (positionOffset > 0.2 && !isFinishing()){
				startButton.performClick();
			}
		}
	}

	// 监听跳转至哪个页面
	@Override
	public void onPageSelected(int position){
		// With two images, start shows on page 0 and skip on page 1.
		if (position == indicators.length - 2){
			startButton.setVisibility(View.VISIBLE);
			passButton.setVisibility(View.GONE);
		}else{
			startButton.setVisibility(View.GONE);
			passButton.setVisibility(View.VISIBLE);
		}
		// Highlights only the dot of the selected page; a page without a dot leaves all dots in
		// the default state.
		for (int i = 0; i < indicators.length - 1; i++){
			if (position != i){
				indicators[i].setBackgroundResource(R.drawable.indicators_default);
			}else{
				indicators[i].setBackgroundResource(R.drawable.indicators_now);
			}
		}
	}

}
