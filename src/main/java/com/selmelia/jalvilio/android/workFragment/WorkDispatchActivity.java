/*
 * Shows the signed-in user's outgoing office documents as two paged lists, pending and handled,
 * with tabs, a keyword search bar, pull-down refresh and pull-up paging. On creation, on a new
 * intent, on a tab tap or a search, setSelector records the tab in index. One of the two loaders
 * then builds a BaseHttpTask whose data callback parses the JSON reply into OfficeDoc objects. Its
 * success callback merges that page into officeDocList according to the EventTypeEnum passed in:
 * PAGE_STATIC appends and installs a new adapter, PAGE_DOWN replaces the rows and PAGE_UP appends.
 * The loaders share pageIndex, listSearchName and officeDocList with the UI handlers. Every caller
 * of a PAGE_STATIC load clears officeDocList and resets pageIndex to 1 first, because that branch
 * only appends.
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

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDoc;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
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
 * @Description: 发文
 */
public class WorkDispatchActivity extends OfficeBaseActivity {
    /**
     * Sent as pageSize by both loaders, so each request asks for up to 10 rows of page pageIndex.
     */
    public static final int PAGE_SIZE = 10;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.officialTabs)
    private LinearLayout officialTabs;
    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    @InjectView(R.id.officialListView)
    private PullToRefreshListView listView;
    @InjectView(R.id.layoutTab1)
    private RelativeLayout layoutTab1;
    @InjectView(R.id.layoutTab2)
    private RelativeLayout layoutTab2;
    @InjectView(R.id.text1)
    private TextView text1;
    @InjectView(R.id.text2)
    private TextView text2;
    @InjectView(R.id.viewLine1)
    private View viewLine1;
    @InjectView(R.id.viewLine2)
    private View viewLine2;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.doSearch)
    private TextView doSearch;
    @InjectView(R.id.listNoMessageLayout)
    private LinearLayout listNoMessageLayout;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    @InjectView(R.id.noSearchIcon)
    private LinearLayout noSearchIcon;
    @InjectView(R.id.noDataIcon)
    private LinearLayout noDataIcon;
    /**
     * Last keyword read from the search box by the search button or the keyboard search action.
     * onCreate also passes it to the handled-tab loader.
     */
    private String nameKey;
    /**
     * Null until the first successful load. A PAGE_STATIC success replaces it, and PAGE_DOWN
     * creates it only if it is still null.
     */
    private MyAdaper myAdaper = null;
    /**
     * The one list the adapter is built on. Appending to it and then calling notifyDataSetChanged
     * updates the rows without a new adapter.
     */
    private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
    /**
     * Tab labels added by getTab in tab order, so position i here pairs with position i in
     * viewLines and with the index value i.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    /**
     * Tab underlines in the same order as textViews. setSelector indexes both lists with the same
     * i.
     */
    private ArrayList<View> viewLines = new ArrayList<View>();
    /**
     * Set true when a search request is started and false when the search box becomes empty.
     */
    private boolean isSearch = false;
    /** Title filter of the list's first page; pull-up asks for the next page with it. */
    private String listSearchName;
    /**
     * Kept so that initSearch can remove the previous watcher before adding a new one. Each
     * opening of the search bar runs initSearch again, and without the removal the watchers would
     * stack and each edit would run them all.
     */
    private TextWatcher searchWatcher;
    /**
     * 1-based page number read when a request is built. Tab switches, new intents, searches and
     * pull-down reset it to 1; pull-up increments it and a failed pull-up takes it back.
     */
    private int pageIndex = 1;
    /**
     * Selected tab: 0 is pending (officedocType 1) and 1 is handled (officedocType 4). Only
     * setSelector writes it. Refresh, paging, search and row clicks read it to pick a loader or a
     * detail type.
     */
    private int index;

    /**
     * initView must run before setSelector, because getTab inside it fills textViews and
     * viewLines. With those lists empty, setSelector would loop zero times and index would stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_fragment_supervise);
        initView();

        OfficeDocDoHvaeNumber.getDocNum(this, getLoginedUser(), text1, 4);
        // A missing "isDeal" extra reads as false, which opens the pending tab. true opens the
        // handled tab.
        boolean isDeal = getIntent().getBooleanExtra("isDeal", false);
        if (isDeal) {
            setSelector(1);
            getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
        }else {
            setSelector(0);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
    }

    /**
     * Runs when an existing instance receives a new intent, so onCreate does not run again. The
     * page, the list and the tab are reset here instead, and both tabs load without a filter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isDeal = intent.getBooleanExtra("isDeal", false);
        OfficeDocDoHvaeNumber.getDocNum(this, getLoginedUser(), text1, 4);
        // Reset before the PAGE_STATIC load, whose success branch appends to officeDocList. Old
        // rows would otherwise stay above the new page.
        pageIndex = 1;
        officeDocList.clear();
        if(isDeal){
            setSelector(1);
            getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
        }else{
            setSelector(0);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
    }

    /**
     * Sets up the header, the back button and the search icon, then the tabs and the
     * pull-to-refresh listener. The search bar's own listeners are set up only when the icon is
     * tapped.
     */
    private void initView() {
        title.setText("发文");
        returnBtn.setVisibility(View.VISIBLE);
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.work_search);

        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkDispatchActivity.this.finish();
            }
        });
        // Starts from an empty list and page 1, which the PAGE_STATIC loads in onCreate rely on.
        officeDocList.clear();
        pageIndex = 1;
        getTab();
        initData();
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                initSearch();
            }
        });
    }

    /**
     * Closes the search bar after a cancel. The keyboard is hidden only while the input method is
     * active. Clearing the text fires searchWatcher, which sets isSearch to false. The button
     * label and colour are then set back to the cancel state.
     */
    private void hideSearch() {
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
     * Acts as a toggle on the search icon. If the bar is showing, it hides the bar and the shade,
     * clears the text and returns. Otherwise it shows the bar and reinstalls every search
     * listener. The action button stays hidden until the box gains focus.
     */
    private void initSearch() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            keySearch.setText("");
            keySearch.clearFocus();
            return;
        }

        searchLayout.setVisibility(View.VISIBLE);
        keySearch.setHint(null);
        doSearch.setVisibility(View.GONE);
        // The button's label decides the action. Its cancel text closes the bar, and its search
        // text hides the shade and the keyboard before the keyword is read. Both branches compare
        // against literals, while searchWatcher sets the label from R.string.qu_xiao and
        // R.string.new_search, so a branch matches only while those resources read exactly as
        // these literals.
        doSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消
                if (doSearch.getText().equals("取消")) {
                    hideSearch();
                    return;
                } else if(doSearch.getText().equals("搜索")){
                    // 查询
                    shadeLayer.setVisibility(View.GONE);
                    setSoftInputStatus(keySearch, false);
                }
                // An empty keyword ends the click with no request and leaves the bar open.
                // Otherwise the search restarts at page 1 on an emptied list, because the
                // PAGE_STATIC success appends.
                nameKey = keySearch.getEditableText().toString();
                if (Validators.isEmpty(nameKey)) {
                    return;
                }
                isSearch = true;
                pageIndex = 1;
                // Only tab values 0 and 1 send a request. The loader records nameKey in
                // listSearchName, so later pull-ups stay filtered by it.
                if (index == 0) {
                    officeDocList.clear();
                    getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                }else if(index == 1){
                    officeDocList.clear();
                    getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                }
            }
        });

        // Gaining focus shows the shade and the action button. Losing focus hides the button only
        // when the box is empty, so a typed keyword keeps it visible.
        keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shadeLayer.setVisibility(View.VISIBLE);
                    doSearch.setVisibility(View.VISIBLE);
                } else if (Validators.isEmpty(keySearch.getText().toString())) {
                    doSearch.setVisibility(View.GONE);
                }
            }
        });

        // Keyboard search action. With no network it shows a toast and returns false. An empty
        // keyword also returns false. Otherwise it follows the same steps as the search button.
        // Any other action id skips the body and still returns true.
        keySearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!ContextUtils.hasNetwork(WorkDispatchActivity.this)) {
                        ToastUtils.displayTextShort(WorkDispatchActivity.this, "网络异常，请先连接Wifi或蜂窝网络");
                        return false;
                    }
                    nameKey = keySearch.getEditableText().toString();
                    if (Validators.isEmpty(nameKey)) {
                        return false;
                    }
                    shadeLayer.setVisibility(View.GONE);
                    setSoftInputStatus(keySearch, false);
                    isSearch = true;
                    pageIndex = 1;
                    if (index == 0) {
                        officeDocList.clear();
                        getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                    }else if(index == 1){
                        officeDocList.clear();
                        getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                    }
                }
                return true;
            }
        });

        // Tapping the shade dismisses the whole search UI: keyboard, shade and bar. The text is
        // cleared only while the box is focusable.
        shadeLayer.setOnClickListener(new OnClickListener() {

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

        // Removes the watcher from an earlier opening of the bar before adding the new one below.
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

            // An empty box clears the search flag and redraws the current rows (both tabs do the
            // same), then shows the grey cancel label. Any text shows the blue search label. The
            // label set here is what the doSearch click handler compares.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0) {
                    isSearch = false;
                    if (myAdaper != null && index == 0) {
                        myAdaper.notifyDataSetChanged();
                    } else if(myAdaper != null && index == 1){
                        myAdaper.notifyDataSetChanged();
                    }
                    doSearch.setText(getResources().getString(R.string.qu_xiao));
                    doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                } else {
                    doSearch.setText(getResources().getString(R.string.new_search));
                    doSearch.setTextColor(Color.parseColor("#199dff"));
                }

            }
        });
    }

    /**
     * true shows the keyboard for editText and false hides it from that view's window. The flag 2
     * equals InputMethodManager.HIDE_NOT_ALWAYS.
     */
    @Override
    protected void setSoftInputStatus(EditText editText, boolean flag) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }
    }


    /**
     * Installs the refresh listener on the list. Both directions go through the current tab's
     * loader with pageIndex set first, because the loaders read pageIndex when they build the
     * request.
     */
    private void initData() {
        // BOTH enables pull-down refresh and pull-up paging. Pull-up is switched off
        // (PULL_FROM_START) when a page comes back empty and switched back on after a pull-down
        // or a new list load.
        listView.setMode(Mode.BOTH);
        // Pull-down reloads page 1 of the current tab with a null filter. The loader therefore
        // also resets listSearchName to null, so pull-ups after a refresh are unfiltered.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                OfficeDocDoHvaeNumber.getDocNum(WorkDispatchActivity.this, getLoginedUser(), text1, 4);
                pageIndex = 1;
                if (index == 0) {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
                } else if(index == 1){
                    getOfficialDisposedList(null, EventTypeEnum.PAGE_DOWN);
                }
            }

            // Pull-up asks for the next page only when rows are already shown, reusing
            // listSearchName so that the filter matches the first page. For example, after a
            // search for "x" loads page 1, a pull-up requests page 2 with title "x". With an empty
            // list nothing is requested.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (officeDocList.size() > 0) {
                    pageIndex += 1;
                    if (index == 0) {
                        getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    } else if(index == 1){
                        getOfficialDisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    }
                }
            }
        });
    }


    /**
     * Loads one page of pending documents. Except for PAGE_UP, it first stores searchName as the
     * filter for later pull-ups. It then sets the success, fail and data callbacks on a new task
     * and runs it with the ticket, the URL and the form fields. The request uses the pageIndex
     * value at the moment of the call.
     */
    public void getOfficialUndisposedList(final String searchName, final EventTypeEnum pageKey) {
        if (pageKey != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        // 获取待处理发文列表
        BaseHttpTask asyncTask = new BaseHttpTask(this, true, true);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // An empty or missing result swaps the list for the placeholder. The no-data icon
                // is used when there is no filter and the no-search-result icon when a filter is
                // set. For PAGE_UP the branch below makes the list visible again right after.
                ArrayList<OfficeDoc> listLearningSharing = (ArrayList<OfficeDoc>) results.getObject();
                if (Validators.isEmpty(listLearningSharing)) {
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
                // Ends the pull indicator for every kind of load before the rows change.
                listView.onRefreshComplete();
                // A refresh replaces the rows only when the page has data, so an empty refresh
                // leaves the old rows in officeDocList behind the placeholder. Mode BOTH switches
                // pull-up paging back on after an earlier empty page turned it off.
                if (pageKey == EventTypeEnum.PAGE_DOWN) {
                    if (listLearningSharing.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, listLearningSharing);
                        if (myAdaper == null) {
                            myAdaper = new MyAdaper(WorkDispatchActivity.this, officeDocList);
                            listView.setAdapter(myAdaper);
                        } else {
                            myAdaper.notifyDataSetChanged();
                        }
                    }
                    listView.setMode(Mode.BOTH);
                } else if (pageKey == EventTypeEnum.PAGE_UP) {
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (listLearningSharing.size() != 0) {
                        officeDocList.addAll(listLearningSharing);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    officeDocList.addAll(listLearningSharing);
                    myAdaper = new MyAdaper(WorkDispatchActivity.this, officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(Mode.BOTH);
                }
            }
        });
        // A failed pull-up undoes the increment, so the next pull asks for the same page again.
        // For example, page 2 to 3 fails, pageIndex goes back to 2, and the next pull requests 3.
        // Failed refresh or static loads leave the page and the rows unchanged.
        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                listView.onRefreshComplete();
                if (pageKey == EventTypeEnum.PAGE_UP) {
                    pageIndex -= 1;
                }
            }
        });
        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Its return value is what successCallback reads through results.getObject() and
                // casts to a list of OfficeDoc.
                return JsonEntityUtils.getOfficedocList(jsonObject);
            }
        });
        // The task receives three Params in order: the user's ticket, the full URL on the user's
        // OA domain, and the form fields. officedocType "1" matches the type that row clicks pass
        // for tab 0. The title value is null when no filter is set, which a HashMap accepts.
        Params requestUrl = new Params(getLoginedUser().getTicket());
        String remoteUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedocList";
        Params remoteUrlInfo = new Params(remoteUrl);
        Map<String, String> remoteParamsMap = new HashMap<String, String>();
        remoteParamsMap.put("officedocType", "1");
        remoteParamsMap.put("pageIndex", "" + pageIndex);
        remoteParamsMap.put("pageSize", PAGE_SIZE + "");
        remoteParamsMap.put("title", searchName);
        remoteParamsMap.put("userId", getLoginedUser().getSyncUserId());
        Params remoteParams = new Params(remoteParamsMap);
        asyncTask.execute(requestUrl, remoteUrlInfo, remoteParams);
    }


    /**
     * Handled-tab counterpart of getOfficialUndisposedList. It follows the same flow, filter rule
     * and mode handling, but uses the have-do endpoint, officedocType "4" and
     * getOfficedocUndisposeList to parse the reply.
     */
    public void getOfficialDisposedList(final String searchName, final EventTypeEnum pageKey) {
        if (pageKey != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        // 获取已处理发文列表
        BaseHttpTask asyncTask = new BaseHttpTask(this, true, true);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // Placeholder, refresh, append and static branches behave exactly as in the
                // pending loader. PAGE_UP relies on the same non-null adapter invariant.
                ArrayList<OfficeDoc> listLearningSharing = (ArrayList<OfficeDoc>) results.getObject();
                if (Validators.isEmpty(listLearningSharing)) {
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
                if (pageKey == EventTypeEnum.PAGE_DOWN) {
                    if (listLearningSharing.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, listLearningSharing);
                        if (myAdaper == null) {
                            myAdaper = new MyAdaper(WorkDispatchActivity.this, officeDocList);
                            listView.setAdapter(myAdaper);
                        } else {
                            myAdaper.notifyDataSetChanged();
                        }
                    }
                    listView.setMode(Mode.BOTH);
                } else if (pageKey == EventTypeEnum.PAGE_UP) {
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (listLearningSharing.size() != 0) {
                        officeDocList.addAll(listLearningSharing);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                } else {
                    officeDocList.addAll(listLearningSharing);
                    myAdaper = new MyAdaper(WorkDispatchActivity.this, officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(Mode.BOTH);
                }
            }
        });
        // As in the pending loader, only a failed PAGE_UP steps pageIndex back so the same page is
        // retried.
        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                listView.onRefreshComplete();
                if (pageKey == EventTypeEnum.PAGE_UP) {
                    pageIndex -= 1;
                }
            }
        });
        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getOfficedocUndisposeList(jsonObject);
            }
        });
        // officedocType "4" matches the type sent to the detail screen for tab 1.
        Params requestUrl = new Params(getLoginedUser().getTicket());
        String remoteUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteHaveDoOfficedocList";
        Params remoteUrlInfo = new Params(remoteUrl);
        Map<String, String> remoteParamsMap = new HashMap<String, String>();
        remoteParamsMap.put("officedocType", "4");
        //分页参数
        remoteParamsMap.put("pageIndex", "" + pageIndex);
        remoteParamsMap.put("pageSize", PAGE_SIZE + "");
        remoteParamsMap.put("title", searchName);
        remoteParamsMap.put("userId", getLoginedUser().getSyncUserId());
        Params remoteParams = new Params(remoteParamsMap);
        asyncTask.execute(requestUrl, remoteUrlInfo, remoteParams);
    }


    // 适配器
    private class MyAdaper extends BaseAdapter {
        private final Context context;
        private List<OfficeDoc> officeDocList;

        /**
         * Keeps the activity's officeDocList by reference, so appends made by the loaders appear
         * after notifyDataSetChanged without rebuilding the adapter.
         */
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
            // The row id is just the position, so it changes when rows shift.
            return position;
        }

        /**
         * Inflates a new row on each call and ignores convertView. Several views here are only
         * ever set to VISIBLE (the task badge and the file and attachment labels) and never hidden
         * again, so these rows rely on fresh inflation for their starting state. Reusing
         * convertView would carry them over between documents.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(WorkDispatchActivity.this).inflate(R.layout.work_listview_item, null);

            RelativeLayout contentItem = (RelativeLayout) view.findViewById(R.id.contentItem);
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

            // Remind states 2 and 3 give a yellow or red card with white text and white label
            // icons. The title gets an "[urgency name]" prefix except at urgency level 3. For
            // example, name "A" and title "B" give "[A]B".
            int remindState = officeDoc.getRemindState();
            if (remindState == 2 || remindState == 3) {
                if (remindState == 2) {
                    contentItem.setBackgroundResource(R.drawable.work_bg_yellow);
                } else {
                    contentItem.setBackgroundResource(R.drawable.work_bg_red);
                }
                fileLayout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                fileTx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_file_xd), null, null, null);
                fileTx.setTextColor(Color.parseColor("#ffffff"));
                attachmentLayout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                attachmentTx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_attachment_xd), null, null, null);
                attachmentTx.setTextColor(Color.parseColor("#ffffff"));

                timeTx.setTextColor(Color.parseColor("#ffffff"));
                schoolName.setTextColor(Color.parseColor("#ffffff"));
                noticeTitle.setTextColor(Color.parseColor("#ffffff"));
                String titleStr = officeDoc.getUrgencyLevel() == 3 ? officeDoc.getContentTitle()
                        : "[" + officeDoc.getUrgencyLevelName() + "]"
                        + officeDoc.getContentTitle();
                noticeTitle.setText(titleStr);
            } else {
                if (officeDoc.getUrgencyLevel() == 0) {
                    TextViewHtmlUtil.setTextFirst1(WorkDispatchActivity.this, noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 1) {
                    TextViewHtmlUtil.setTextFirst1(WorkDispatchActivity.this, noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 2) {
                    TextViewHtmlUtil.setTextFirst2(WorkDispatchActivity.this, noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]" + officeDoc.getContentTitle(), false);
                } else if (officeDoc.getUrgencyLevel() == 3) {
                    noticeTitle.setText(officeDoc.getContentTitle());
                }
            }
            // The task badge appears only when a task name exists. threeTx depends on
            // StringUtil.getRealLength being above 4.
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
            // Positive counts show a label with the number and a suffix, such as 2 giving "2个正文".
            // Zero leaves the layout as inflated.
            if (officeDoc.getConAttNumber() > 0) {
                fileLayout.setVisibility(View.VISIBLE);
                fileTx.setText(officeDoc.getConAttNumber() + "个正文");
            }
            if (officeDoc.getAttsNumber() > 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
                attachmentTx.setText(officeDoc.getAttsNumber() + "个附件");
            }
            // The drafting time is formatted through DateUtils.officeDocTimeRule, and the sending
            // unit's name fills schoolName.
            timeTx.setText(DateUtils.officeDocTimeRule(officeDoc.getDrafterTime()));
            schoolName.setText(officeDoc.getSendUnitName());
            // Opens the detail screen for this document. officedocType is chosen from index at
            // click time, "1" for pending and "4" for handled, matching what each loader sends.
            // archId and taskId identify the item.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(WorkDispatchActivity.this, OfficeDocDetailActivity.class);
                    intent.putExtra("officedocModule", "1");
                    if (index == 0) {
                        intent.putExtra("officedocType", "1");
                    } else if(index == 1){
                        intent.putExtra("officedocType", "4");
                    }

                    intent.putExtra("archId", officeDoc.getArchId());
                    intent.putExtra("taskId",officeDoc.getTaskId());
                    startActivity(intent);
                }
            });
            return view;
        }

    }

    /**
     * Labels the two tabs and registers them in textViews and viewLines in tab order, which
     * setSelector depends on. Each tab tap resets to page 1, empties the list and loads the first
     * unfiltered page. The handled tab also refreshes getDocNum for text1.
     */
    private void getTab() {
        text1.setText("待处理");
        text2.setText("已处理");

        textViews.add(text1);
        textViews.add(text2);

        viewLines.add(viewLine1);
        viewLines.add(viewLine2);

        layoutTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                officeDocList.clear();
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
                setSelector(0);
            }
        });
        layoutTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                officeDocList.clear();
                getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
                setSelector(1);
                OfficeDocDoHvaeNumber.getDocNum(WorkDispatchActivity.this, getLoginedUser(), text1, 4);
            }
        });
    }

    /**
     * Highlights the tab at position id and dims the others. INVISIBLE keeps the space of the
     * hidden underlines. index changes only when id matches a tab. For example, setSelector(1)
     * colours text2, shows viewLine2, hides viewLine1 and sets index to 1.
     */
    public void setSelector(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            if (id == i) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_199dff));
                viewLines.get(i).setVisibility(View.VISIBLE);
                this.index = id;
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
                viewLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Closes the screen after the base class has handled the back press.
     */
    @Override
    protected void onBackPress() {
        super.onBackPress();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
