/*
 * Welcome screen: five pages in a ViewPager with a row of dot indicators below and login and
 * register buttons. onCreate resolves the website URL, builds the pages and dots in initView, then
 * wires the buttons in initListener. onPageSelected moves the highlighted dot to the selected
 * page. Back finishes all activities instead of returning.
 */
package com.selmelia.jalvilio.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.WelcomPageAdapter;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.WebsiteConfigDaoAdapter;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GatewayActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {

	private static final String TAG = "GatewayActivity";
	@InjectView(R.id.gateway_indicator)
	private LinearLayout indicatorLayout;
	private WebsiteConfigDaoAdapter websiteConfigDaoAdapter = DBManager.getWebsiteConfigDaoAdapter();

	// 切换界面
	@InjectView(R.id.gateway_viewpage)
	private ViewPager viewPager;

	/**
	 * Filled by findViews, one image per page layout.
	 */
	private ImageView pic1, pic2, pic3, pic4, pic5;

	// 分页启动相关控件
	private ArrayList<View> views = new ArrayList<View>();
	/**
	 * One dot per page; a dot's index is the page position it marks.
	 */
	private ImageView[] indicators = null;
	private PagerAdapter pagerAdapter;
	private int[] pageViewIds;

	@InjectView(R.id.gateway_btnarea)
	private LinearLayout btnArea;
	@InjectView(R.id.gateway_LoginBtn)
	private Button loginButton;
	@InjectView(R.id.gateway_RegisterBtn)
	private Button registerButton;

	private int screenWidth;
	/**
	 * Last selected page, set by onPageSelected and read by onPageScrolled.
	 */
	private int index;

	private String website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_gateway_page);

		// Order here is page order; the array length sets the number of pages and of dots.
		pageViewIds = new int[] { R.layout.gateway_page1, R.layout.gateway_page2, R.layout.gateway_page3,
				R.layout.gateway_page4, R.layout.gateway_page5 };

		website = getIntent().getStringExtra("website");
		// Without a "website" extra, the URL comes from the website config of the region saved
		// under "jalvilio.selectedRegion". It falls back to AreaPackageConfig.getDefaultRegion().
		if (Validators.isEmpty(website)) {
			Object obj = getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",
					AreaPackageConfig.getDefaultRegion(), Types.STRING);
			// The saved region must have an entry in this map, because the result is dereferenced
			// directly.
			website = websiteConfigDaoAdapter.getAllWebsiteConifgsMap().get(obj).getEtohUrl();
		}
		initView();
		initListener();
	}

	@Override
	protected void onBackPress() {
		// Back ends every activity held by ActivityManager rather than going back one screen.
		ActivityManager.finishAllActivity();
	}

	private void initView() {

		indicators = new ImageView[pageViewIds.length];
		// 10 dp in pixels, used as both the left and right margin, so neighbouring dots sit 20 dp
		// apart.
		int indicatorWidth = (int) DisplayUtils.getPxByDp(this, 10);
		DisplayMetrics displayMetrics = DisplayUtils.getDisplayMetrics(this);
		screenWidth = displayMetrics.widthPixels;
		btnArea.getLayoutParams().height = DisplayUtils.getRealPx(this, 90);
		LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// All dots share this one LayoutParams object.
		indicatorLayoutParams.leftMargin = indicatorWidth;
		indicatorLayoutParams.rightMargin = indicatorWidth;

		for (int i = 0; i < pageViewIds.length; i++) {
			// 取得布局
			View view = getLayoutInflater().inflate(pageViewIds[i], null);
			// 取得图片控件
			findViews(i, view);
			views.add(view);

			indicators[i] = new ImageView(this);
			indicators[i].setLayoutParams(indicatorLayoutParams);
			indicators[i].setBackgroundResource(R.drawable.gateway_indicators_default);
			// The first dot starts highlighted because the pager opens on page 0.
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.gateway_indicators_now);
			}
			indicatorLayout.addView(indicators[i]);
		}

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.getRealPx(this, 576));
		pagerAdapter = new WelcomPageAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

		// Runs for the first page, as onPageSelected does for every later selection.
		startAnimation(0);

	}

	private void initListener() {
		// When registerControl is on, only the login button remains, labelled "立即使用".
		if (AreaPackageConfig.registerControl()) {
			registerButton.setVisibility(View.GONE);
			loginButton.setText("立即使用");
		}

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GatewayActivity.this, LoginActivity.class);
				// Auto-login is turned off through a string "false" extra, and isLogin asks for a
				// direct login. The gateway then finishes, so back does not return to it.
				intent.putExtra("system.auto.login", "false");
				intent.putExtra("isLogin", true);// 直接登录
				startActivity(intent);
				finish();
			}
		});

		registerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 设置该Activtiy传值
				intent.putExtra("website", website);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				intent.setClass(GatewayActivity.this, PersonalRegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Acts only while page 2 is the selected page. From page 2 the offset is -offsetPixels; from
	 * page 1 it is screenWidth - offsetPixels. With screenWidth 1080 and offsetPixels 270 on page
	 * 1, that gives 810.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onPageScrolled(int arg0, float offsetPercent, int offsetPixels) {

		if (index != 2) {
			return;
		}
		int left = 0;
		if (arg0 == 2) {
			left = -offsetPixels;
		} else if (arg0 == 1) {
			left = screenWidth - offsetPixels;
		}
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(left / 2, 0);
			matrix.postTranslate(left, 0);// 加上相对的位移量
		}

	}

	@Override
	public void onPageScrollStateChanged(int index) {

	}

	@Override
	public void onPageSelected(int position) {
		// Stored before the dots are redrawn so that onPageScrolled sees the new page.
		index = position;
		for (int i = 0; i < indicators.length; i++) {
			if (position != i) {
				indicators[i].setBackgroundResource(R.drawable.gateway_indicators_default);
			} else {
				indicators[i].setBackgroundResource(R.drawable.gateway_indicators_now);
			}
		}
		startAnimation(position);
	}

	/**
	 * Fills a local list with one image for the position. Positions 0 and 1 use pic1 and pic2,
	 * positions 3 and 4 use pic3 and pic4, and any other position leaves the list empty.
	 */
	private void startAnimation(int i) {
		List<ImageView> showImageList = new ArrayList<ImageView>();
		switch (i) {
			case 0:
				showImageList.clear();
				showImageList.add(pic1);
				break;
			case 1:
				showImageList.clear();
				showImageList.add(pic2);
				break;
			case 3:
				showImageList.clear();
				showImageList.add(pic3);
				break;
			case 4:
				showImageList.clear();
				showImageList.add(pic4);
				break;
		}
	}

	/**
	 * Takes the picN image from page i's layout. It runs once per page in initView, before
	 * startAnimation(0).
	 */
	private void findViews(int i, View view) {
		switch (i) {
			case 0:
				pic1 = (ImageView) view.findViewById(R.id.pic1);
				break;
			case 1:
				pic2 = (ImageView) view.findViewById(R.id.pic2);
				break;
			case 2:
				pic3 = (ImageView) view.findViewById(R.id.pic3);
				break;
			case 3:
				pic4 = (ImageView) view.findViewById(R.id.pic4);
				break;
			case 4:
				pic5 = (ImageView) view.findViewById(R.id.pic5);
				break;
		}
	}

}
