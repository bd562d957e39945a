/*
 * Shows a paged, pull-to-refresh list of incoming official documents split into two tabs, pending
 * and signed, with an optional title search. Tab clicks, search submissions, pull gestures and
 * callByActivity all lead into getOfficialUndisposedList. That method posts the current tab index,
 * page number, page size and title filter. Depending on the event type, it then replaces, appends
 * to or rebuilds the shared officeDocList behind the adapter. index, pageIndex and listSearchName
 * are shared across these paths, and callers set index and pageIndex before each request because
 * the request reads them as it is built. Tapping a row opens the document detail screen with the
 * tab and the document identifiers.
 */
package com.selmelia.jalvilio.android.workFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDoc;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.BaseFragment;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.Mode;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Must be hosted by a WorkMainActivity, because onCreateView casts getActivity() to it to read the
 * starting tab and the sub-app list.
 */
public class WorkFragment3 extends BaseFragment{
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	@InjectView(R.id.rightBtnArea)
	private LinearLayout rightBtnArea;
	@InjectView(R.id.returnWriteBtn)
	private RelativeLayout returnBtn;
	@InjectView(R.id.rightBtn)
	private ImageView rightBtn;
	/**
	 * Selected tab, 0 or 1. Only setSelector writes it. It is sent as officedocType and read again
	 * when a row is tapped, to tell the detail screen which tab the row came from.
	 */
	private int index;
	@InjectView(R.id.viewLine1)
	private View viewLine1;
	@InjectView(R.id.viewLine2)
	private View viewLine2;
	@InjectView(R.id.tabScrollView)
	private HorizontalScrollView tabScrollView;
	@InjectView(R.id.officialListView)
	private PullToRefreshListView listView;
	/**
	 * Stays null until the first PAGE_STATIC response, or a pull-down returning rows, succeeds. Pull-down, pull-up and the text
	 * watcher all call notifyDataSetChanged on it.
	 */
	private MyAdaper myAdaper = null;
	/**
	 * Shared with MyAdaper by reference. The field is never reassigned, only cleared and refilled,
	 * so notifyDataSetChanged picks up every change made here.
	 */
	private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
	/**
	 * Sent as pageSize in every list request.
	 */
	public static final int PAGE_SIZE = 10;

	@InjectView(R.id.officialTabs)
	private LinearLayout officialTabs;
	@InjectView(R.id.layoutTab1)
	private RelativeLayout layoutTab1;
	@InjectView(R.id.layoutTab2)
	private RelativeLayout layoutTab2;
	@InjectView(R.id.text1)
	private TextView text1;
	@InjectView(R.id.text2)
	private TextView text2;
	@InjectView(R.id.listNoMessageLayout)
	private LinearLayout listNoMessageLayout;// 未筛选出数据时提示语
	@InjectView(R.id.noDataIcon)
	private LinearLayout noDataIcon;// 未筛选出数据时没搜索图标底部提示语
	@InjectView(R.id.noSearchIcon)
	private LinearLayout noSearchIcon;// 未筛选出数据时搜索icon顶部提示语
	@InjectView(R.id.searchLayout)
	private LinearLayout searchLayout;
	@InjectView(R.id.shadeLayer)
	private ImageView shadeLayer;
	@InjectView(R.id.doSearch)
	private TextView doSearch;
	@InjectView(R.id.keySearch)
	private DelEditText keySearch;// 搜索输入框
	/**
	 * Tab labels and underline views kept in parallel, so position i in each list belongs to tab
	 * i; getTab fills both.
	 */
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ArrayList<View> viewLines = new ArrayList<View>();
	private boolean isSearch = false;// 是否处于搜索状态
	/**
	 * Text of the search box at the moment a search is submitted by button or keyboard.
	 */
	private String nameKey;
	private String[] subApps;// 子应用权限列表
	
	/**
	 * 1-based page number sent with each request. It is reset to 1 before every fresh load, raised
	 * by a pull-up and lowered again if that pull-up fails.
	 */
	private int pageIndex=1;
	/**
	 * Updated by every load except PAGE_UP, so pull-up pages keep the filter of the list they
	 * extend.
	 */
	private String listSearchName;// 当前列表使用的标题筛选
	/**
	 * Kept so initSearch can remove the previous watcher before adding a new one; otherwise each
	 * opening of the search bar would stack one more watcher on the box.
	 */
	private TextWatcher searchWatcher;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.work_fragment_supervise, container, false);
		// Injection has to run before initView, which uses the injected views straight away.
		ViewUtils.inject(this, root);
		// initView runs getTab, which fills textViews and viewLines; setSelector below loops over
		// those lists, so it must come after.
		initView();
		OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1,3); // 获取待签收数字
		// The host activity picks the starting tab: getIsDeal true opens the signed tab (index 1),
		// otherwise the pending tab (index 0).
		if (((WorkMainActivity) getActivity()).getIsDeal()) {
			setSelector(1);
		} else {
			setSelector(0);
		}
		subApps = ((WorkMainActivity) getActivity()).getSubApps();
		// The first load is PAGE_STATIC with no filter, which builds the adapter; officeDocList
		// was already cleared in initView.
		getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
		return root;
	}

    /**
     * The clears before getTab keep a repeated call from registering the same tabs twice in
     * textViews and viewLines.
     */
    private void initView(){
		title.setText("收文签收");
		returnBtn.setVisibility(View.VISIBLE);
		SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_BLUE, frameHead);
		rightBtnArea.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.work_search);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContext().finish();
			}
		});
		// 初始化顶部按钮
		textViews.clear();
		viewLines.clear();
		officeDocList.clear();
		pageIndex=1;
		getTab();
		initData();
		// 点击右按钮
		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initSearch();
			}
		});
	}
	
	/**
	 * Closes the search bar fully: hides the keyboard if an input method is active, empties and
	 * unfocuses the box, gives the button its grey cancel look, and hides the shade and the bar.
	 * Only the button's cancel branch calls it.
	 */
	private void hideSearch(){
		InputMethodManager imm = (InputMethodManager) doSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
		}
		// Emptying the text fires the attached text watcher, which also resets isSearch to false.
		keySearch.setText("");
		keySearch.clearFocus();
		doSearch.setText(getResources().getString(R.string.qu_xiao));
		doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
		shadeLayer.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
	}

	
	/**
	 * 初始化搜索框相关
	 */
	private void initSearch() {
		// Acts as a toggle. A second tap on the right button only hides the bar and clears the
		// box, without reloading the list.
		if (searchLayout.getVisibility() == View.VISIBLE) {
			searchLayout.setVisibility(View.GONE);
			shadeLayer.setVisibility(View.GONE);
			keySearch.setText("");
			keySearch.clearFocus();
			return;
		}
		// The listeners below are set again on every opening. The click, focus and editor setters
		// replace the earlier ones, while the text watcher has to be removed explicitly further
		// down.
		keySearch.setText("");
		keySearch.clearFocus();
		searchLayout.setVisibility(View.VISIBLE);
		keySearch.setHint(null);
		// The search button stays hidden until the box gains focus.
		doSearch.setVisibility(View.GONE);

		// 点击搜索搜索接口相关
		doSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch is chosen by the button's current label, which the text watcher
				// switches between cancel for an empty box and search once text is typed.
				if (doSearch.getText().equals("取消")) {
					hideSearch();
					return;
				} else if (doSearch.getText().equals("搜索")) {
					// 隐藏半透明遮罩层
					shadeLayer.setVisibility(View.GONE);
					// 隐藏键盘
					setSoftInputStatus(keySearch, false);
				}
				// An empty box ends here and leaves the current list untouched.
				nameKey = keySearch.getEditableText().toString();
				if (Validators.isEmpty(nameKey)) {
					return;
				}
				// Both tabs take the same path, because the tab travels in the request through
				// index. The list is cleared first because a PAGE_STATIC load appends to it.
				pageIndex=1;
				isSearch = true;// 搜索入口打开
				if (index == 0) {
					officeDocList.clear();
					getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
				} else if (index == 1) {
					officeDocList.clear();
					getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
				}
			}
		});
		// 监听输入框获得/失去焦点事件
		keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 显示半透明遮罩层
					shadeLayer.setVisibility(View.VISIBLE);
					// 显示搜索/取消按钮
					doSearch.setVisibility(View.VISIBLE);
				} else {
					// On focus loss the button stays visible if text remains, so a typed query can
					// still be submitted.
					if (Validators.isEmpty(keySearch.getText().toString())) {
						doSearch.setVisibility(View.GONE);
					}
				}
			}
		});
		keySearch.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled, and unlike the button path it
				// checks the network first. No network or empty text returns false; every other
				// outcome, including unrelated action ids, returns true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!ContextUtils.hasNetwork(getContext())) {
						ToastUtils.displayTextShort(getContext(), "网络异常，请先连接Wifi或蜂窝网络");
						return false;
					}
					nameKey = keySearch.getEditableText().toString();
					if (Validators.isEmpty(nameKey)) {
						return false;
					}
					// 隐藏半透明遮罩层
					shadeLayer.setVisibility(View.GONE);
					// 隐藏键盘
					setSoftInputStatus(keySearch, false);
					pageIndex=1;
					isSearch = true;// 搜索入口打开
					if (index == 0) {
						officeDocList.clear();
						getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
					} else if (index == 1) {
						officeDocList.clear();
						getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
					}
				}
				return true;
			}
		});
		// 点击半透明遮罩层相关
		shadeLayer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 键盘相关
				setSoftInputStatus(keySearch, false);
				// 隐藏半透明遮罩层
				shadeLayer.setVisibility(View.GONE);
				// 搜素框相关
				searchLayout.setVisibility(View.GONE);
				if (keySearch.isFocusable()) {
					keySearch.setText("");
					keySearch.clearFocus();
				}
			}

		});
		if (searchWatcher != null) {
			keySearch.removeTextChangedListener(searchWatcher);
		}
		searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied box only refreshes the adapter over the current rows and does not
				// reload the unfiltered list. Results of the last search remain until a pull-down,
				// tab change or callByActivity reload.
				if (s.length() <= 0) {
					isSearch = false;// 搜索入口关闭
					if (myAdaper != null && index == 0) {
						myAdaper.notifyDataSetChanged();
					} else if (myAdaper != null && index == 1) {
						myAdaper.notifyDataSetChanged();
					}
					doSearch.setText(getResources().getString(R.string.qu_xiao));
					doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
				} else {
					doSearch.setText(getResources().getString(R.string.new_search));
					doSearch.setTextColor(Color.parseColor("#199dff"));
				}
			}
		};
		keySearch.addTextChangedListener(searchWatcher);
	}

	/**
	 * 设置Edittext控件键盘显示和隐藏
	 * 
	 * @param editText
	 * @param isShow
	 *            ：true显示键盘，false隐藏键盘
	 */
	protected void setSoftInputStatus(EditText editText, boolean isShow) {

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isShow) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 初始化数据，加载首页数据
	 */
	private void initData() {
		// Mode.BOTH enables pull-down and pull-up; the success callback switches to
		// PULL_FROM_START when a pull-up page comes back empty.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always reloads page 1 without a title filter, and passing null also
				// resets listSearchName. It repeats the getDocNum call made in onCreateView.
				OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1,3);
				pageIndex=1;
				if (index == 0) {
					getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
				} else if (index == 1) {
					getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up is ignored while the list is empty. Example: after page 1 has loaded,
				// pageIndex becomes 2 and the request carries listSearchName, so search results
				// are paged with the same title.
				if (officeDocList.size() > 0) {
					pageIndex+=1;
					if (index == 0) {
						getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
					} else if (index == 1) {
						getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
					}
				}
			}
		});
	}
	
	/**
	 * 获取收文签收列表（按当前tab区分待签收/已签收）
	 */
    public void getOfficialUndisposedList(final String searchName, final EventTypeEnum eventTypeEnum) {
        // PAGE_UP keeps the stored filter so later pages match the first; every other event
        // replaces it, null included.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
			@Override
            public void successCallback(Results result) {
                // The list built from the JSON response by getOfficedocSignList in the data
                // callback below.
                ArrayList<OfficeDoc> resList = (ArrayList<OfficeDoc>)result.getObject();
				// On an empty result the list is hidden. The no-data icon shows for an unfiltered
				// load and the no-search icon when a title was searched.
				if (Validators.isEmpty(resList)) {
					if (Validators.isEmpty(searchName)) {
						noSearchIcon.setVisibility(View.GONE);
						noDataIcon.setVisibility(View.VISIBLE);
					} else {
						noSearchIcon.setVisibility(View.VISIBLE);
						noDataIcon.setVisibility(View.GONE);
					}
					listView.setVisibility(View.GONE);
					listNoMessageLayout.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					listNoMessageLayout.setVisibility(View.GONE);
				}
                listView.onRefreshComplete();
                // Pull-down replaces the rows only when the page has data. An empty page keeps the
                // old rows in officeDocList behind the empty-state layout shown above. Setting
                // Mode.BOTH re-enables pull-up after an earlier empty pull-up turned it off.
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) {
                    if (resList.size() != 0) {
                    	officeDocList.clear();
                        officeDocList.addAll(0, resList);
						if (myAdaper == null) {
							myAdaper = new MyAdaper(getContext(), officeDocList);
							listView.setAdapter(myAdaper);
						} else {
							myAdaper.notifyDataSetChanged();
						}
                    }
                    listView.setMode(Mode.BOTH);
                } else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
					// Overrides the empty-state branch above, so an empty extra page keeps the
					// rows already on screen.
					listNoMessageLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
                    if (resList.size() != 0) {
                    	officeDocList.addAll(resList);
						myAdaper.notifyDataSetChanged();
                    } else {
                        // An empty page means no more data. Pull-up stays disabled until a
                        // pull-down or a new list load sets Mode.BOTH again.
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                	// PAGE_STATIC: callers clear officeDocList first, so appending yields just
                	// this page. A new adapter is set every time and pull-up is re-enabled.
                	officeDocList.addAll(resList);
					myAdaper = new MyAdaper(getContext(), officeDocList);
					listView.setAdapter(myAdaper);
					listView.setMode(Mode.BOTH);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                // The refresh indicator is stopped and a failed pull-up gives its page back; the
                // list and the empty-state views keep their current state.
                if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    pageIndex-=1;
                }
                listView.onRefreshComplete();
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonData) throws JSONException {
                return JsonEntityUtils.getOfficedocSignList(jsonData);
            }
        });
        // Arguments go to execute in the order ticket, endpoint URL, form fields; the URL is the
        // user's OA API domain plus a fixed path.
        Params param = new Params(getLoginedUser().getTicket());
        String urlString = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteRegisterOfficedocList";
        Params url = new Params(urlString);
		Map<String, String> map = new HashMap<String, String>();
		// index and pageIndex are read here, when the request is built. Example: on the signed
		// tab, the second pull-up after a fresh load sends officedocType 1, pageIndex 3 and
		// pageSize 10.
		map.put("officedocType", index + "");
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", PAGE_SIZE + "");
		// Carries the search text, or null for unfiltered loads.
		map.put("title",searchName);
		map.put("unitId", getLoginedUser().getSchoolId());
		map.put("userId", getLoginedUser().getSyncUserId());
        Params requestEntity = new Params(map);
        task.execute(param, url, requestEntity);
    }

	
	/**
	 * 获取上方tab布局,以及tab点击事件
	 */
	private void getTab() {
		// Tabs are registered in order, so text1/viewLine1 are position 0 and text2/viewLine2
		// position 1, matching the index values sent as officedocType.
		text1.setText("待签收");
		text2.setText("已签收");
		textViews.add(text1);
		textViews.add(text2);

		viewLines.add(viewLine1);
		viewLines.add(viewLine2);

		// 待签收
		layoutTab1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the page and rows are reset and setSelector updates index before
				// the load reads both.
				pageIndex=1;
				officeDocList.clear();
				setSelector(0);
				getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
			}
		});
		// 已签收
		layoutTab2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pageIndex=1;
				officeDocList.clear();
				setSelector(1);
				getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
				// Only the signed tab repeats the getDocNum call on click.
				OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1,3);
			}
		});
	}

	/**
	 * 通过下标来将文本标题设置为蓝色，并下方显示阴影，非选中状态的文本标题为黑色，阴影隐藏
	 * 
	 * @param index
	 */
	public void setSelector(int index) {
		// Example: setSelector(1) colours text2 and shows viewLine2, turns text1 black and hides
		// viewLine1, and sets this.index to 1. A value matching no tab gives every tab the
		// unselected look and leaves this.index unchanged.
		for (int i = 0; i < textViews.size(); i++) {
			if (index == i) {
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_199dff));
				viewLines.get(i).setVisibility(View.VISIBLE);
				this.index = index;
			} else {
				textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
				viewLines.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adapter over the fragment's own officeDocList reference, so rows added or cleared there
	 * appear after notifyDataSetChanged. Item ids are the row positions.
	 */
	private class MyAdaper extends BaseAdapter {
		private final Context context;
		private List<OfficeDoc> officeDocList;

		public MyAdaper(Context context, List<OfficeDoc> officeDocList) {
			this.context = context;
			this.officeDocList = officeDocList;
		}

		@Override
		public int getCount() {
			return officeDocList.size();
		}

		@Override
		public Object getItem(int position) {
			return officeDocList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so the visibility settings below start from the layout
			// defaults and nothing carries over from another document.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.work_listview_item, null);
			TextView noticeTitle = (TextView) view.findViewById(R.id.notice_title);
			RelativeLayout rightBlueIcon = (RelativeLayout) view.findViewById(R.id.right_blue_icon);
			TextView workStatus = (TextView) view.findViewById(R.id.work_status);
			TextView threeTx = (TextView) view.findViewById(R.id.threeTx);
			LinearLayout labelLayout = (LinearLayout) view.findViewById(R.id.label_layout);
			RelativeLayout attachmentLayout = (RelativeLayout) view.findViewById(R.id.attachment_layout);
			RelativeLayout fileLayout = (RelativeLayout) view.findViewById(R.id.file_layout);
			TextView attachmentTx = (TextView) view.findViewById(R.id.attachment_tx);
			TextView fileTx = (TextView) view.findViewById(R.id.file_tx);
			TextView timeTx = (TextView) view.findViewById(R.id.time_tx);
			TextView schoolName = (TextView) view.findViewById(R.id.schoolName);
			final OfficeDoc officeDoc = officeDocList.get(position);
			// Title format by urgency level: levels 0 and 1 go through setTextFirst1 and level 2
			// through setTextFirst2, each with the level name in brackets before the title. Level
			// 3 shows the bare title. Any other level leaves the title as inflated.
			if (officeDoc.getUrgencyLevel() == 0) {
				TextViewHtmlUtil.setTextFirst1(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
			} else if (officeDoc.getUrgencyLevel() == 1) {
				TextViewHtmlUtil.setTextFirst1(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
			} else if (officeDoc.getUrgencyLevel() == 2) {
				TextViewHtmlUtil.setTextFirst2(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
			} else if (officeDoc.getUrgencyLevel() == 3) {
				noticeTitle.setText(officeDoc.getContentTitle());
			}
			// The status badge appears only for a non-empty task name. threeTx is shown when
			// StringUtil.getRealLength of the task name is greater than 4.
			if (!Validators.isEmpty(officeDoc.getTaskName())) {
				rightBlueIcon.setVisibility(View.VISIBLE);
				workStatus.setText(officeDoc.getTaskName());
			}
			if (StringUtil.getRealLength(officeDoc.getTaskName()) > 4) {
				threeTx.setVisibility(View.VISIBLE);
			} else {
				threeTx.setVisibility(View.GONE);
			}
				labelLayout.setVisibility(View.VISIBLE);
				// Body-file and attachment counts show only when above zero; for example, 2
				// attachments gives "2个附件".
				if (officeDoc.getConAttNumber() > 0) {
					fileLayout.setVisibility(View.VISIBLE);
					fileTx.setText(officeDoc.getConAttNumber() + "个正文");
				}
				if (officeDoc.getAttsNumber() > 0) {
					attachmentLayout.setVisibility(View.VISIBLE);
					attachmentTx.setText(officeDoc.getAttsNumber() + "个附件");
				}
				timeTx.setText(DateUtils.officeDocTimeRule(officeDoc.getSendDate()));
				schoolName.setText(officeDoc.getSendUnitName());
			// The click reads index at tap time, not when the row was bound. It passes index as
			// officedocType along with officedocModule 4, the archive and task ids, and the
			// sub-app list.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent detailIntent = new Intent(getContext(), OfficeDocDetailActivity.class);
						detailIntent.putExtra("officedocModule", "4");
						if (index == 0) {
							detailIntent.putExtra("officedocType", "0"); // 待签收
						} else if (index == 1) {
							detailIntent.putExtra("officedocType", "1"); // 已签收
						}
					detailIntent.putExtra("archId", officeDoc.getArchId());
					detailIntent.putExtra("taskId", officeDoc.getTaskId());
					Bundle mBundle = new Bundle();
					mBundle.putStringArray("subApps", subApps);
					detailIntent.putExtras(mBundle);
					startActivity(detailIntent);
				}
			});
			return view;
		}
	}

	@Override
	public boolean callByActivity(int requestCode, Object... datas) {
		// A null frameHead means onCreateView has not injected the views yet, so only the
		// superclass handles the call.
		if (frameHead == null) {
			return super.callByActivity(requestCode, datas);
		}
		// datas[0] is cast to Boolean, and a missing or null first element counts as false and
		// selects the pending tab. Both branches then reload page 1 of the chosen tab and repeat
		// getDocNum.
		boolean isDeal = datas != null && datas.length > 0 && datas[0] != null ? (Boolean) datas[0] : false;
		if (isDeal) {
			setSelector(1);
			pageIndex=1;
			officeDocList.clear();
			getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
			OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1,3);
		}else{
			setSelector(0);
			pageIndex=1;
			officeDocList.clear();
			getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
			OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1,3);
		}
		return super.callByActivity(requestCode, datas);
	}
	
}
