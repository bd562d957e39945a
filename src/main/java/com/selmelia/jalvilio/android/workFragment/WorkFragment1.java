/*
 * Shows incoming office documents under supervision as a paged, pull-to-refresh list with two
 * tabs: tab 0 loads pending items and tab 1 loads handled items, each from its own remote
 * endpoint. Both tabs feed the single officeDocList that MyAdaper draws, so every load either
 * replaces, appends to or rebuilds that list, depending on the EventTypeEnum it was started with.
 * Loading starts in onCreateView or callByActivity, which pick a tab with setSelector and issue a
 * PAGE_STATIC request. Pull-down reloads page 1, pull-up requests the next page, and the search
 * bar reloads the current tab filtered by title. The shared state index, pageIndex and
 * listSearchName decides which endpoint, page and filter each request uses, and tapping a row
 * opens OfficeDocDetailActivity.
 */
package com.selmelia.jalvilio.android.workFragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFragment1 extends BaseFragment {

    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    @InjectView(R.id.doSearch)
    private TextView doSearch;
    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    @InjectView(R.id.officialTabs)
    private LinearLayout officialTabs;

    @InjectView(R.id.officialListView)
    private PullToRefreshListView listView;
    /**
     * Null until the first successful load creates it. A PAGE_STATIC success replaces it with a
     * new adapter, while a PAGE_DOWN success creates one only if it is still null.
     */
    private MyAdaper myAdaper = null;
    /**
     * The one backing list, handed by reference to each new MyAdaper. Clearing or adding here and
     * then calling notifyDataSetChanged is how the visible rows change.
     */
    private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();

    @InjectView(R.id.listNoMessageLayout)
    private LinearLayout listNoMessageLayout;

    @InjectView(R.id.text1)
    private TextView text1;
    @InjectView(R.id.text2)
    private TextView text2;
    @InjectView(R.id.viewLine1)
    private View viewLine1;
    @InjectView(R.id.viewLine2)
    private View viewLine2;
    @InjectView(R.id.noSearchIcon)
    private LinearLayout noSearchIcon;
    @InjectView(R.id.noDataIcon)
    private LinearLayout noDataIcon;

    private NewProgressDialog newProgressDialog;//加载数据圈

    @InjectView(R.id.layoutTab1)
    private RelativeLayout layoutTab1;
    @InjectView(R.id.layoutTab2)
    private RelativeLayout layoutTab2;

    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;

    /**
     * Parallel lists with entry 0 for the pending tab and entry 1 for the handled tab. getTab
     * fills them, and initView clears them first so they hold exactly two entries each.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private ArrayList<View> viewLines = new ArrayList<View>();

    private boolean isSearch = false;
    /**
     * Currently selected tab, 0 or 1, and it is written only by setSelector. Search, pull-down,
     * pull-up and the row click read it to choose the endpoint or the document type.
     */
    private int index;
    /**
     * 1-based page number sent with each request. Fresh loads reset it to 1, pull-up increments it
     * before requesting, and a failed pull-up decrements it again. For example, on page 2 a
     * pull-up asks for 3, and if that fails the value returns to 2 so the next pull-up retries
     * page 3.
     */
    private int pageIndex = 1;
    public static final int PAGE_SIZE = 10;
    private String nameKey;
    /**
     * Every load except PAGE_UP overwrites this value. Tab clicks, pull-downs and callByActivity
     * pass null, so they drop any active filter.
     */
    private String listSearchName;//当前列表的标题筛选，上拉加载沿用
    /**
     * Read from WorkMainActivity in onCreateView and forwarded unchanged to the detail screen on
     * row click.
     */
    private String[] subApps;//其它工作接口权限
    private final Handler handler = new Handler();
    /**
     * Holds the watcher added by the last initSearch, so it can be removed before a new one is
     * added. Without this, each opening of the search bar would stack one more watcher.
     */
    private TextWatcher searchWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ViewUtils.inject must run before initView, because initView touches the injected views,
        // which are null until injection.
        View view = inflater.inflate(R.layout.work_fragment_supervise, container, false);
        ViewUtils.inject(this, view);
        initView();

        //待办数量
        OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 1);

        // The host's getIsDeal flag selects the starting tab: true opens the handled tab (1),
        // false the pending tab (0). The casts require the host to be a WorkMainActivity and throw
        // ClassCastException otherwise.
        boolean isDeal = ((WorkMainActivity) getActivity()).getIsDeal();
        subApps = ((WorkMainActivity) getActivity()).getSubApps();
        if (isDeal) {
            setSelector(1);
            getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
        } else {
            setSelector(0);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
        return view;
    }


    /**
     * Sets up the header, resets list state and page, builds the tabs with getTab, then installs
     * the refresh listeners with initData. The tab lists must be cleared before getTab adds to
     * them.
     */
    private void initView() {
        title.setText("收文督办");
        SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_BLUE, frameHead);
        returnBtn.setVisibility(View.VISIBLE);
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.work_search);

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back area calls finish on what getContext returns, closing the hosting
                // screen instead of popping the fragment.
                getContext().finish();
            }
        });

        textViews.clear();
        viewLines.clear();
        officeDocList.clear();
        pageIndex = 1;
        getTab();
        initData();

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSearch();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideSearch() {
        // Hides the keyboard and shade, empties and unfocuses the field, resets the button to the
        // cancel label, and hides the search bar. doSearch calls it when its label reads cancel.
        InputMethodManager imm = (InputMethodManager) doSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
        }
        keySearch.setText("");
        keySearch.clearFocus();
        doSearch.setText(getResources().getString(R.string.qu_xiao));
        doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        shadeLayer.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 搜索内容
     */
    private void initSearch() {
        // Toggles the search bar. Closing it only clears the text and hides the bar and shade,
        // while opening it also re-registers every search listener.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            keySearch.setText("");
            keySearch.clearFocus();
        } else {
            keySearch.setText("");
            keySearch.clearFocus();
            searchLayout.setVisibility(View.VISIBLE);
            // The action button starts hidden and appears only once the field gains focus, through
            // the focus listener below.
            keySearch.setHint(null);
            doSearch.setVisibility(View.GONE);

            doSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The button's current label decides its action. The cancel label closes the
                    // bar and stops here, while the search label hides shade and keyboard and then
                    // falls through to run the query.
                    if (doSearch.getText().equals("取消")) {
                        hideSearch();
                        return;
                    } else if (doSearch.getText().equals("搜索")) {
                        shadeLayer.setVisibility(View.GONE);
                        setSoftInputStatus(keySearch, false);
                    }


                    // An empty key does nothing. Otherwise the page resets to 1, the list is
                    // cleared, and the current tab is reloaded as PAGE_STATIC with the key, which
                    // also stores it in listSearchName for later pull-ups.
                    nameKey = keySearch.getEditableText().toString();
                    if (Validators.isEmpty(nameKey)) {
                        return;
                    } else {
                        isSearch = true;
                        pageIndex = 1;
                        if (index == 0) {
                            officeDocList.clear();
                            getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                        } else if (index == 1) {
                            officeDocList.clear();
                            getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                        }
                    }
                }
            });

            keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Gaining focus shows the shade and the button. Losing focus hides the button
                    // only if the field is empty, so a typed query keeps its search button.
                    if (hasFocus) {
                        shadeLayer.setVisibility(View.VISIBLE);
                        doSearch.setVisibility(View.VISIBLE);
                    } else {
                        if (Validators.isEmpty(keySearch.getText().toString())) {
                            doSearch.setVisibility(View.GONE);
                        }
                    }
                }
            });

            keySearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                    // 3 is the value of EditorInfo.IME_ACTION_SEARCH, the keyboard's search key.
                    // When offline or when the key is empty it returns false, leaving the event to
                    // default handling, while every other action id reaches return true and is
                    // consumed.
                    if (actionId == 3) {
                        LogUtils.debug("Fragment", "setOnEditorActionListener:");
                        if (!ContextUtils.hasNetwork(getContext())) {
                            ToastUtils.displayTextShort(getContext(), "网络异常，请先连接Wifi或蜂窝网络");
                            return false;
                        }
                        nameKey = keySearch.getEditableText().toString();

                        if (Validators.isEmpty(nameKey)) {
                            return false;
                        } else {


                            shadeLayer.setVisibility(View.GONE);
                            setSoftInputStatus(keySearch, false);
                            isSearch = true;
                            pageIndex = 1;

                            if (index == 0) {
                                officeDocList.clear();
                                getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                            } else if (index == 1) {
                                officeDocList.clear();
                                getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                            }
                        }
                    }
                    return true;
                }
            });


            // Tapping the dimmed shade dismisses the whole search UI, including the keyboard and
            // any typed text.
            shadeLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setSoftInputStatus(keySearch, false);

                    shadeLayer.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    if (keySearch.isFocusable()) {
                        keySearch.setText("");
                        keySearch.clearFocus();
                    }
                }
            });

            // Swaps out the watcher from the previous opening so only one watcher reacts to text
            // changes.
            if (searchWatcher != null) {
                keySearch.removeTextChangedListener(searchWatcher);
            }
            keySearch.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    //EditText中无内容时恢复为取消按钮
                    LogUtils.debug("Fragment", "afterTextChanged:" + s.length());

                    // When the field becomes empty, only the adapter is redrawn and the label
                    // reverts to cancel, whichever tab is active. The list is not reloaded, so
                    // filtered rows stay until the next pull-down or tab load. Non-empty text
                    // switches the button to the search label in blue.
                    if (s.length() <= 0) {
                        isSearch = false;
                        if (index == 0 && myAdaper != null) {
                            myAdaper.notifyDataSetChanged();
                        } else if (index == 1 && myAdaper != null) {
                            myAdaper.notifyDataSetChanged();
                        }
                        doSearch.setText(getResources().getString(R.string.qu_xiao));
                        doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                    } else {
                        //重置搜索
                        doSearch.setText(getResources().getString(R.string.new_search));
                        doSearch.setTextColor(Color.parseColor("#199dff"));
                    }
                }
            });
        }
    }

    //	显示或关闭输入键盘
    protected void setSoftInputStatus(EditText editText, boolean touch) {
        // A true flag shows the keyboard for the given field. A false flag hides it with
        // HIDE_NOT_ALWAYS, using that field's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (touch)
            imm.showSoftInput(editText, 0);
        else
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 获取待办列表
     *
     * @param searchName
     */

    public void getOfficialUndisposedList(final String searchName, final EventTypeEnum eventTypeEnum) {
        // Loads pending documents (type 3). PAGE_UP keeps the stored filter so paging continues
        // the same search, while any other event type records searchName as the new filter.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // An empty result shows the no-message layout with one of two icons: the no-data
                // icon when there is no search key, or the no-search icon when a key was used.
                // Even an empty PAGE_UP page hides the list here, but the PAGE_UP branch below
                // makes it visible again.
                List<OfficeDoc> officedocList = (ArrayList<OfficeDoc>) results.getObject();

                if (Validators.isEmpty(officedocList)) {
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
                // Ends the pull indicator before the list is updated, for every event type.
                listView.onRefreshComplete();
                // PAGE_DOWN replaces the list only when the page has rows. On an empty page the
                // old items stay in officeDocList while the list view is hidden. The mode goes
                // back to BOTH, which re-enables pull-up after an earlier empty page.
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                    if (officedocList.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, officedocList);
                        if (myAdaper == null) {
                            myAdaper = new MyAdaper(getContext(), officeDocList);
                            listView.setAdapter(myAdaper);
                        } else {
                            myAdaper.notifyDataSetChanged();
                        }
                    }

                } else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (officedocList.size() != 0) {
                        // Appends the next page after the existing rows, so page 2 rows follow
                        // page 1 rows in the same adapter.
                        officeDocList.addAll(officedocList);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        // An empty page on pull-up means no more data, so only pull-down stays
                        // enabled until a later pull-down or list load restores BOTH.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {

                    // Callers clear officeDocList before a PAGE_STATIC load (onCreateView through
                    // initView), so this add yields just the first page. A new adapter is then set
                    // and both pull directions are enabled.
                    officeDocList.addAll(officedocList);

                    myAdaper = new MyAdaper(getContext(), officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // Stops the pull indicator, and for a failed pull-up undoes the increment made in
                // onPullUpToRefresh.
                listView.onRefreshComplete();
                if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    pageIndex--;
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jobj) throws com.alibaba.fastjson.JSONException {
                // Converts the response JSON with JsonEntityUtils.getOfficedocList, and
                // successCallback casts results.getObject() to a list of OfficeDoc.
                return JsonEntityUtils.getOfficedocList(jobj);
            }
        });

        // The request is passed as three Params in this order: the user's ticket as header, the
        // endpoint URL built from the user's API domain, and the form body.
        Params header = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedocList";
        Params paramUrl = new Params(url);
        Map<String, String> parammap = new HashMap<String, String>();
        parammap.put("officedocType", "3");//收文
        // pageIndex and pageSize are sent as strings, for example page 2 with size 10.
        parammap.put("pageIndex", "" + pageIndex);
        parammap.put("pageSize", "" + PAGE_SIZE);
        // searchName is null for tab loads and pull-downs, and holds the typed key for searches
        // and their pull-ups.
        parammap.put("title", searchName);
        parammap.put("userId", getLoginedUser().getSyncUserId());
        Params bodyParams = new Params(parammap);
        task.execute(header, paramUrl, bodyParams);
    }

    /**
     * Loads handled documents with type 6 from a different endpoint and parser, following the same
     * event-type handling as the pending list. Unlike that method, PAGE_DOWN sets BOTH mode even
     * when the page is empty.
     */
    public void getOfficialDisposedList(final String searchName, final EventTypeEnum eventTypeEnum) {
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // Hides the no-message layout first, so a non-empty result shows the list even if
                // an earlier load left the empty state on screen.
                listNoMessageLayout.setVisibility(View.GONE);
                ArrayList<OfficeDoc> arrayList = (ArrayList<OfficeDoc>) results.getObject();
                if (Validators.isEmpty(arrayList)) {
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

                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) {
                    if (arrayList.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, arrayList);
                        if (myAdaper == null) {
                            myAdaper = new MyAdaper(getContext(), officeDocList);
                            listView.setAdapter(myAdaper);
                        } else {
                            myAdaper.notifyDataSetChanged();
                        }
                    }
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                } else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (arrayList.size() != 0) {
                        officeDocList.addAll(arrayList);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {

                    officeDocList.addAll(arrayList);
                    myAdaper = new MyAdaper(getContext(), officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                listView.onRefreshComplete();
                if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    pageIndex--;
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jobj) throws com.alibaba.fastjson.JSONException {
                // Parses with JsonEntityUtils.getOfficedocUndisposeList, the parser used only for
                // this handled tab.
                return JsonEntityUtils.getOfficedocUndisposeList(jobj);
            }
        });
        Params header = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteHaveDoOfficedocList";
        Params paramUrl = new Params(url);
        Map<String, String> parammap = new HashMap<String, String>();
        parammap.put("officedocType", "6");
        parammap.put("pageIndex", "" + pageIndex);
        parammap.put("pageSize", "" + PAGE_SIZE);
        parammap.put("title", searchName);
        parammap.put("userId", getLoginedUser().getSyncUserId());
        Params bodyParams = new Params(parammap);
        task.execute(header, paramUrl, bodyParams);
    }


    /**
     * Enables both pull directions and routes each pull to the current tab's loader.
     */
    private void initData() {

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //红点数量
                OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 1);

                // Pull-down refreshes the count, restarts at page 1 and passes a null filter, so
                // it also leaves any search.
                pageIndex = 1;
                if (index == 0) {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
                } else if (index == 1) {
                    getOfficialDisposedList(null, EventTypeEnum.PAGE_DOWN);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up increments the page before the request and reuses listSearchName. For
                // example, after searching "x" on page 1, a pull-up requests page 2 with title
                // "x".
                pageIndex++;
                if (index == 0) {
                    getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                } else if (index == 1) {
                    getOfficialDisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                }
            }
        });

    }


    //设置标签页
    private void getTab() {

        text1.setText("待处理");
        text2.setText("已处理");
        textViews.add(text1);
        textViews.add(text2);
        viewLines.add(viewLine1);
        viewLines.add(viewLine2);

        layoutTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click selects the tab, restarts at page 1, clears the list and loads
                // without a filter. Only the handled tab also refreshes the count on text1.
                setSelector(0);
                pageIndex = 1;
                officeDocList.clear();
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);

            }
        });
        layoutTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelector(1);
                pageIndex = 1;
                officeDocList.clear();
                getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
                //待办数量
                OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 1);
            }
        });
    }

    //切换选中的标签
    public void setSelector(int id) {
        // Highlights the chosen tab and shows its underline, while greying the other tab and
        // hiding its underline. An id outside 0 and 1 greys both tabs and leaves index unchanged.
        for (int i = 0; i < textViews.size(); i++) {
            if (id == i) {
                LogUtils.debug("Fragment5", "TextView====" + i);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_199dff));
                viewLines.get(i).setVisibility(View.VISIBLE);
                index = id;
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
                viewLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Draws rows straight from the list it was given. Because that is the fragment's
     * officeDocList, changes there show after notifyDataSetChanged, and getItemId returns the row
     * position.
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
        public View getView(int position, View view, ViewGroup parent) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.work_listview_item, null);
            RelativeLayout contentItem = (RelativeLayout) view.findViewById(R.id.contentItem);

            TextView notice_title = (TextView) view.findViewById(R.id.notice_title);//标题
            RelativeLayout right_blue_icon = (RelativeLayout) view.findViewById(R.id.right_blue_icon);//背景样式
            TextView work_status = (TextView) view.findViewById(R.id.work_status);//工作状态
            TextView threeTx = (TextView) view.findViewById(R.id.threeTx);

            LinearLayout label_layout = (LinearLayout) view.findViewById(R.id.label_layout);
            RelativeLayout attachment_layout = (RelativeLayout) view.findViewById(R.id.attachment_layout);
            RelativeLayout file_layout = (RelativeLayout) view.findViewById(R.id.file_layout);
            TextView attachment_tx = (TextView) view.findViewById(R.id.attachment_tx);
            TextView file_tx = (TextView) view.findViewById(R.id.file_tx);
            TextView time_tx = (TextView) view.findViewById(R.id.time_tx);

            TextView schoolName = (TextView) view.findViewById(R.id.schoolName);//发送人员、部门

            final OfficeDoc officeDoc = officeDocList.get(position);

            if (officeDocList.size() == 0) {
                listView.setVisibility(View.GONE);
                listNoMessageLayout.setVisibility(View.VISIBLE);
            }
            //设置标题
            int remindState = officeDoc.getRemindState();
            if (remindState == 2 || remindState == 3) {
                if (remindState == 2) {
                    contentItem.setBackgroundResource(R.drawable.work_bg_yellow);
                } else if (remindState == 3) {
                    contentItem.setBackgroundResource(R.drawable.work_bg_red);
                }
                file_layout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                Drawable drawable = getResources().getDrawable(R.drawable.icon_file_xd);
                file_tx.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                file_tx.setTextColor(Color.parseColor("#ffffff"));
                //电子附件
                attachment_layout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                Drawable drawable2 = getResources().getDrawable(R.drawable.icon_attachment_xd);
                attachment_tx.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
                attachment_tx.setTextColor(Color.parseColor("#ffffff"));

                time_tx.setTextColor(Color.parseColor("#ffffff"));
                schoolName.setTextColor(Color.parseColor("#ffffff"));
                notice_title.setTextColor(Color.parseColor("#ffffff"));//标题颜色

                if (officeDoc.getUrgencyLevel() == 3) {
                    notice_title.setText(officeDoc.getContentTitle());
                } else {
                    notice_title.setText("[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle());
                }

            } else {
                //0,1,2 对应标题的颜色变换
                if (officeDoc.getUrgencyLevel() == 0) {
                    TextViewHtmlUtil.setTextFirst1(getContext(), notice_title, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 1) {
                    TextViewHtmlUtil.setTextFirst1(getContext(), notice_title, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 2) {
                    TextViewHtmlUtil.setTextFirst2(getContext(), notice_title, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 3) {
                    notice_title.setText(officeDoc.getContentTitle());
                }
            }

            //工作状态
            if (!Validators.isEmpty(officeDoc.getTaskName())) {
                right_blue_icon.setVisibility(View.VISIBLE);
                work_status.setText(officeDoc.getTaskName());
            }
            if (StringUtil.getRealLength(officeDoc.getTaskName()) > 4) {
                threeTx.setVisibility(View.VISIBLE);
            } else {
                threeTx.setVisibility(View.GONE);
            }
            //设置标签
            label_layout.setVisibility(View.VISIBLE);
            // The body-count and attachment-count tags are shown only for counts above zero. For
            // example, a document with 2 attachments shows "2个附件".
            if (officeDoc.getConAttNumber() > 0) {
                file_layout.setVisibility(View.VISIBLE);
                file_tx.setText(officeDoc.getConAttNumber() + "个正文");
            }
            if (officeDoc.getAttsNumber() > 0) {
                attachment_layout.setVisibility(View.VISIBLE);
                attachment_tx.setText(officeDoc.getAttsNumber() + "个附件");
            }
            time_tx.setText(DateUtils.officeDocTimeRule(officeDoc.getDrafterTime()));
            schoolName.setText(officeDoc.getSendUnitName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), OfficeDocDetailActivity.class);
                    intent.putExtra("officedocModule", "3");
                    // The document type comes from the tab selected at click time: 3 for pending,
                    // 6 for handled, matching the type each loader sent.
                    if (index == 0) {
                        intent.putExtra("officedocType", "3");//收文
                    } else if (index == 1) {
                        intent.putExtra("officedocType", "6");//已处理
                    }

                    intent.putExtra("archId", officeDoc.getArchId());//公文ID
                    intent.putExtra("taskId", officeDoc.getTaskId());//任务ID

                    //其它工作权限
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("subApps", subApps);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });
            return view;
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


    @Override
    public boolean callByActivity(int flag, Object... params) {
        // A null frameHead means onCreateView has not run, so no views exist yet. The call is then
        // only delegated, and onCreateView performs its own first load.
        if (frameHead == null) {
            return super.callByActivity(flag, params);
        }
        // Reads an optional Boolean from params[0], and a missing or null value means the pending
        // tab. A non-Boolean value would throw ClassCastException.
        boolean isDeal = (params != null && params.length > 0 && params[0] != null) ? (Boolean) params[0] : false;
        // Either branch behaves like a tab click and also refreshes the count on text1, then both
        // fall through to the superclass call.
        if (isDeal) {
            setSelector(1);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
            //待办数量
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 1);

        } else {
            setSelector(0);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
            //待办数量
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 1);
        }

        return super.callByActivity(flag, params);
    }

}
