/*
 * Shows a swipeable full-screen pager of images whose URLs arrive in the launching Intent, with
 * one fragment per URL and a text indicator of current page over total. The start index and a load
 * type come from the same Intent, and the load type is handed unchanged to every page fragment.
 * The current page is saved when state is saved, and that saved page wins over the Intent index
 * when the activity is recreated.
 */
package com.velvotro.landing.activity.viewimage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvotro.landing.R;
import com.velvotro.landing.view.HackyViewPager;

public class ViewImageActivity extends FragmentActivity {

	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String PARAM_LOADTYPE = "param.loadtype"; // 传入的参数名

	public static final int LOADTYPE_SHARE_SELECTED_IMAGE = 1;
	public static final int LOADTYPE_SHARE_CLASSCIRCLE_IMAGE = 2;
	public static final int LOADTYPE_SHARE_CLASSCIRCLE_LOCAL_IMAGE = 3; // 本地图片
	public static final int LOADTYPE_CHAT = 4; // 聊天图片

	private static final String STATE_POSITION = "STATE_POSITION";

	private HackyViewPager viewPager;
	private TextView indicator;
	private int pagerPosition;
	/**
	 * Defaults to 0 when the extra is absent, which matches none of the LOADTYPE constants.
	 */
	private int loadType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		Intent intent = getIntent();
		pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] fileList = intent.getStringArrayExtra(EXTRA_IMAGE_URLS);
		loadType = intent.getIntExtra(PARAM_LOADTYPE, 0);

		viewPager = (HackyViewPager) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), fileList);
		viewPager.setAdapter(adapter);
		indicator.setText(getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount()));
			}
		});

		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// This runs after the listener is attached so that a jump away from page 0 fires
		// onPageSelected; for example, index 3 of 5 makes the indicator read 4 and 5, while index
		// 0 causes no page change and keeps the initial text.
		viewPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@SuppressWarnings("deprecation")
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A missing URL extra gives an empty pager and a total of 0 in the indicator.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Called as pages come near the screen; the state adapter can drop off-screen
			// fragments and ask for them again.
			String url = fileList[position];
			return ViewImageFragment.newInstance(url, loadType);
		}

	}
}
