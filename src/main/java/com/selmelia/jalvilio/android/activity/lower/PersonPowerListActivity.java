/*
 * Loads a list of people with their level names, jobs and avatars for a school or country unit
 * from the server, and shows it with letter headers and a side letter bar that jumps through the
 * list. initViews reads the intent extras, picks the unit id and calls getGradeList. getGradeList
 * runs a BaseHttpTask: its data callback turns the JSON into Power items, and its success callback
 * merges and sorts them into baseMenuDtoList, builds the letter bar and letter index, and sets the
 * adapter. On failure it shows either a reload panel or a no-result panel. The first failure also
 * registers a connectivity receiver whose callback rewires the reload button; onDestroy
 * unregisters it.
 */
package com.selmelia.jalvilio.android.activity.lower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Power;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.model.FriendModel;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.RotateAnimationUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.LetterSearchBar;
import com.selmelia.jalvilio.android.view.NetworkBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class PersonPowerListActivity extends BaseActivity {

	public static final String SCHOOLNAME = "schoolName";
	
	public static final String COUNTRYID = "countryId";
	
	/**
	 * Intent key for a boolean extra; when it is true, the countryId extra becomes the id that is
	 * requested.
	 */
	public static final String SECETIONGO = "sectiongo";

	/**
	 * Intent key for a boolean extra; when it is true and SECETIONGO is false, the schoolItemId
	 * extra becomes the id that is requested.
	 */
	public static final String SCHOOLGO = "schoolgo";
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.subscription_list)
	private ListView subscriptionListView;

	@InjectView(R.id.no_msg_result)
	private LinearLayout noResult;

	@InjectView(R.id.loadAginBtn)
	private Button loadAginBtn;

	@InjectView(R.id.reload)
	private RelativeLayout reload;

	@InjectView(R.id.loadIcon)
	private ImageView loadIcon;

	@InjectView(R.id.contentLayout)
	private RelativeLayout contentLayout;


	@InjectView(R.id.loading)
	private RelativeLayout loading;
	/**
	 * Created once in initViews; it builds the rotation that is set on loadIcon.
	 */
	private RotateAnimationUtil util;
	private RotateAnimation animation;

	private String countryId;
	private boolean sectiongo;
	private boolean schoolgo;
	/**
	 * Stays null until a load returns a non-empty list; the success callback then creates it and
	 * adds it to contentLayout.
	 */
	private LetterSearchBar letterSearchBar;
	@InjectView(R.id.letterShow)
	private TextView letterShow;

	
	private String schoolName;
	private ListAdapter listAdapter = null;
	private BroadcastReceiver networkReceiver;
	private Map<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Id sent as the schoolId form field; it stays null when neither boolean extra is true.
	 */
	private String schoold;
	/**
	 * Maps each header name to its row position in baseMenuDtoList; null until initLetterIndex
	 * runs, and the letter callback checks for that.
	 */
	private HashMap<String, Integer> indexMap = null;

	/**
	 * After sorting, this holds Power rows mixed with SplitMenuDto header rows; the adapter and
	 * the letter index both read it, so their positions match.
	 */
	private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_circle_list);
		initViews();
		// 移除已存在的字母搜索栏
		if (letterSearchBar != null) {
			contentLayout.removeView(letterSearchBar);
			letterSearchBar = null;
		}

	}

	public void initViews() {
		title.setVisibility(View.VISIBLE);
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		util = new RotateAnimationUtil();
		// A full turn from 0 to 360 degrees, attached to loadIcon as its animation.
		animation = util.getRotateAnimation(0, 360);
		loadIcon.setAnimation(animation);


		Intent intent = getIntent();

		schoolName = intent.getStringExtra(SCHOOLNAME);
		sectiongo = intent.getBooleanExtra(SECETIONGO, false);
		schoolgo = intent.getBooleanExtra(SCHOOLGO, false);
		intent.getIntExtra("sectionItemId1", -1);
		String schoolItemId = intent.getStringExtra("schoolItemId");
		countryId = intent.getStringExtra("countryId");
		// sectiongo is checked first, so when both flags are true the countryId extra wins over
		// schoolItemId.
		if (sectiongo) {
			schoold = countryId;
		} else if (schoolgo) {
			schoold = schoolItemId;
		} 

		// 初始化root数据
		getGradeList(schoold,"5");

		title.setText(schoolName);
	}

	/**
	 * 获取人员权限列表
	 */
	public void getGradeList(final String schoolId,String dataOption) {
		// Every load starts by showing the loading view; the success callback and both branches of
		// the fail callback hide it again.
		loading.setVisibility(View.VISIBLE);

		BaseHttpTask task = new BaseHttpTask(PersonPowerListActivity.this, false);
		task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

			public void successCallback(Results results) {
				@SuppressWarnings("unchecked")
				List<Power> powerentitylsit = (List<Power>) results.getObject();
				PersonPowerListActivity.this.loading.setVisibility(View.GONE);

				if (powerentitylsit != null && powerentitylsit.size() > 0) {
					// New items are appended to what the field already holds, and then the whole
					// list is re-sorted by first letter. The letter bar and the index take their
					// headers from the SplitMenuDto entries in the sorted result.
					baseMenuDtoList.addAll(powerentitylsit);
					baseMenuDtoList = new FriendModel().sortByFirstLetterList(baseMenuDtoList);
					if (null != powerentitylsit && powerentitylsit.size() > 0) {
						String[] letterlist = getLetterList(baseMenuDtoList);

						letterSearchBar = new LetterSearchBar(PersonPowerListActivity.this, letterlist);

						// The bar is 25 dp wide converted to pixels, so a screen density of 2
						// gives 50 px.
						int letterbarwidth = (int) DisplayUtils.getPxByDp(PersonPowerListActivity.this, 25);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(letterbarwidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Fixed width and wrapped height, centred vertically against the right
						// edge of contentLayout.
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						letterSearchBar.setLayoutParams(layoutParams);
						contentLayout.addView(letterSearchBar);

						// Listeners are attached before the bar is shown, so the first touch
						// already scrolls the list.
						setLetterBar(letterSearchBar);

						letterSearchBar.setVisibility(View.VISIBLE);
						// Built from the same sorted list the adapter receives, so the stored
						// positions match the adapter's rows.
						initLetterIndex();
					}

					listAdapter = new ListAdapter(PersonPowerListActivity.this, baseMenuDtoList, powerentitylsit);
					subscriptionListView.setAdapter(listAdapter);
				}
			}
		});

		task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

			public void failCallback(Results results) {
				// An explicit failure or a lack of network shows the reload panel with a working
				// retry button; any other failure shows the no-result panel instead.
				if (results.isFailure() || !ContextUtils.hasNetwork(PersonPowerListActivity.this)) {
					PersonPowerListActivity.this.noResult.setVisibility(View.GONE);
					PersonPowerListActivity.this.reload.setVisibility(View.VISIBLE);
					PersonPowerListActivity.this.loading.setVisibility(View.GONE);

					loadAginBtn.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							reload.setVisibility(View.GONE);
							loading.setVisibility(View.VISIBLE);
							// The retry reuses the schoolId captured by this call and builds a
							// fresh task with the same dataOption.
							getGradeList(schoolId,"5");
						}
					});
				} else {
					PersonPowerListActivity.this.noResult.setVisibility(View.VISIBLE);
					PersonPowerListActivity.this.loading.setVisibility(View.GONE);
				}
				// This runs on every failure, but the network receiver is built and registered
				// only the first time the request fails.
				if (networkReceiver == null) {
					initReceiver();
					registerReceiver();
				}
			}
		});
		
		task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				// Converts the response JSON into the Power list; a JSONException thrown here goes
				// to the task.
				return JsonEntityUtils.getPowerList(jsonObject);
			}
		});

		// The task takes three Params in order: the login ticket, the request URL, and the form
		// fields.
		Params params = new Params(getLoginedUser().getTicket());
		// The URL is the logged-in user's configured base URL plus a fixed path.
		String serverUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childUnitList.htm";

		Params urlParamEntity = new Params(serverUrl);
		Map<String, String> _paramMap = new HashMap<String, String>();
		_paramMap.put("dataOption", dataOption);
		_paramMap.put("schoolId", schoolId);

		Params paramEntity = new Params(_paramMap);
		task.execute(params, urlParamEntity, paramEntity);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	private static class ViewHolder {
		RelativeLayout itemLayout;
		TextView t1;
		TextView job;
		ImageView logoIcon;
		View line;
	}

	/**
	 * Renders two kinds of row, chosen by the item's type: a Power row or a SplitMenuDto header
	 * row.
	 */
	private class ListAdapter extends BaseAdapter {
		private List<BaseMenuDto> baseMenuDtoList;
		private List<Power> powerList;
		private Context context;

		public ListAdapter(Context context, List<BaseMenuDto> baseMenuDtoList, List<Power> powerList) {
			this.context = context;
			this.baseMenuDtoList = baseMenuDtoList;
			this.powerList = powerList;
		}

		public int getCount() {
			if (baseMenuDtoList == null) {
				return 0;
			}
			return baseMenuDtoList.size();
		}

		/**
		 * Rows are identified only by position: getItem gives null and getItemId gives 0.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused for the two known row types; each call inflates a fresh
			// row. An item of any other type returns convertView unchanged.
			View view = convertView;
			BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
			if (baseMenuDto instanceof Power) {
				view = LayoutInflater.from(context).inflate(R.layout.listview_item_power, null);

				RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
				TextView nameTitle = (TextView) view.findViewById(R.id.nameTitle);
				TextView jobtext = (TextView) view.findViewById(R.id.job);
				ImageView logoIcon = (ImageView) view.findViewById(R.id.logoIcon);
				View line = view.findViewById(R.id.custom_divider);
				final Power power = (Power) baseMenuDto;
				nameTitle.setText(power.getLevelName());
				// Expects a non-null job string; an empty job hides the badge.
				if (!power.getJob().isEmpty()) {
					jobtext.setVisibility(View.VISIBLE);
					jobtext.setText(power.getJob());
					// The badge background comes through the skin library, so it follows the
					// current skin.
					Drawable drawable = SkinResourcesUtils.getDrawable(R.drawable.bg_power_person);
					jobtext.setBackgroundDrawable(drawable);
				} else {
					jobtext.setVisibility(View.GONE);
				}

				String imgurl = power.getAvatarUrl();
				// An empty avatar URL falls back to the bundled default image; otherwise the small
				// avatar is loaded from the URL.
				if (Validators.isEmpty(imgurl)) {
					logoIcon.setImageResource(R.drawable.avatar_default_80);
				} else {
					BitmapUtils.loadImg4Url(context, logoIcon, imgurl, ImageEnums.AVATAR_SMALL);
				}

				// A tap opens UserInfoActivity with a minimal EtohUser holding only the level name
				// and level id, plus the schoolTelBook flag.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(context, UserInfoActivity.class);

						EtohUser infoUser = new EtohUser();
						infoUser.setName(power.getLevelName());
						infoUser.setUserId(power.getLevelId());
						intent.putExtra("userinfo", infoUser);
						intent.putExtra("schoolTelBook", true);
						context.startActivity(intent);
					}
				});

			} else if (baseMenuDto instanceof SplitMenuDto) {

				view = LayoutInflater.from(context).inflate(R.layout.listview_item_split, null);
				// The root of the split layout is itself the TextView that shows the header name.
				TextView textView = (TextView) view;

				SplitMenuDto splitMenuDto = (SplitMenuDto) baseMenuDto;

				textView.setText(splitMenuDto.getName());

			}
			return view;

		}
	}

	/**
	 * 缓存首字母和listview下标位置，方便首字母搜索栏快速定位listview
	 */
	private void initLetterIndex() {
		indexMap = new HashMap<String, Integer>();
		int size = baseMenuDtoList.size();
		BaseMenuDto baseMenuDto = null;
		SplitMenuDto splitMenuDto = null;
		// For rows [A, p1, p2, B, p3] the map becomes {A:0, B:3}; if a header name appears twice,
		// the later position wins.
		for (int i = 0; i < size; i++) {
			baseMenuDto = baseMenuDtoList.get(i);
			if (baseMenuDto instanceof SplitMenuDto) {
				splitMenuDto = (SplitMenuDto) baseMenuDto;
				indexMap.put(splitMenuDto.getName(), i);
			}
		}

	}

	/**
	 * 获取字母表
	 */
	private String[] getLetterList(List<BaseMenuDto> baseMenuDtoList) {
		List<String> letterList = new ArrayList<String>();
		for (int i = 0; i < baseMenuDtoList.size(); i++) {
			BaseMenuDto dto = baseMenuDtoList.get(i);
			if (dto instanceof SplitMenuDto) {
				SplitMenuDto menuDto = (SplitMenuDto) dto;
				letterList.add(menuDto.getName());
			}
		}
		// Letters appear in list order, so the bar matches the order of the sorted headers.
		return letterList.toArray(new String[letterList.size()]);
	}

	/**
	 * LetterSearchBar事件注册
	 * @param letterBar
	 */
	private void setLetterBar(LetterSearchBar letterBar) {

		letterBar.setOnLetterChange(new LetterSearchBar.OnLetterChange() {

			@Override
			public void letterChange(String letter) {
				// The preview letter is shown even when no header matches; the lookup below then
				// simply returns.
				letterShow.setVisibility(View.VISIBLE);
				letterShow.setText(letter);
				if (indexMap == null) {
					return;
				}
				Integer position = indexMap.get(letter);
				if (position == null) {
					return;
				}

				int listposition = position.intValue();
				// Jumps so that the header row for the letter is at the top of the list.
				subscriptionListView.setSelection(listposition);

			}
		});

		letterBar.setDismissLetterShow(new LetterSearchBar.DismissLetterShow() {
			@Override
			public void dismiss() {
				// Hides the preview letter when the bar signals the touch has ended.
				letterShow.setVisibility(View.GONE);
			}
		});

	}

	private void initReceiver() {
		// The receiver passes each connectivity change to showNetWorkStatus.
		networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {

			public void callback(boolean isNetworkConnected) {
				showNetWorkStatus(isNetworkConnected);
			}
		});

	}

	private void showNetWorkStatus(boolean isNetworkConnected) {
		if (!isNetworkConnected) { // 未连接网络
			loading.setVisibility(View.GONE);
			// getChildCount counts the row views on screen. When offline, rows already showing
			// hide the reload panel; an empty list shows it, with a button that only shows a
			// toast.
			if (subscriptionListView.getChildCount() > 0) {
				reload.setVisibility(View.GONE);
			} else {
				reload.setVisibility(View.VISIBLE);
				loadAginBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						ToastUtils.displayTextShort(PersonPowerListActivity.this, "网络不可用，请检查网络设置");
					}
				});
			}
		} else {
			// When the connection is back and nothing is shown, only the button's action changes;
			// the reload panel keeps whatever visibility it had.
			if (subscriptionListView.getChildCount() == 0) {
				loadAginBtn.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						reload.setVisibility(View.GONE);
						// loading is not shown here because getGradeList shows it itself.
						getGradeList(schoold,"5");
					}
				});
			}
		}
	}

	private void registerReceiver() {
		// Listens for the system connectivity-change broadcast.
		ReceiverUtils.registerReceiver(this, networkReceiver, ConnectivityManager.CONNECTIVITY_ACTION);
	}

	private void unregisterReceiver() {
		ReceiverUtils.unregisterReceiver(this, networkReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made on the first failed load.
		unregisterReceiver();
	}
}
