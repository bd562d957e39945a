/*
 * Shows incoming documents in two tabs, pending (index 0) and done (index 1), each loaded page by
 * page from its own remote list endpoint into one shared officeDocList that a single adapter
 * draws. onCreateView and callByActivity choose the starting tab from a boolean supplied by the
 * host activity, then run a PAGE_STATIC load. Pull-down reloads page 1, pull-up fetches pageIndex
 * + 1, and the header search runs a title-filtered PAGE_STATIC load. The fields index, pageIndex
 * and listSearchName are shared by every listener and callback, so each new load must set them
 * before the request is sent. Tapping a row opens OfficeDocDetailActivity with the document's ids
 * and the current tab's type.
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
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFragment2 extends BaseFragment{
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    @InjectView(R.id.officialTabs)
    private LinearLayout officialTabs;
    @InjectView(R.id.layoutTab1)
    private RelativeLayout layoutTab1;
    @InjectView(R.id.text1)
    private TextView text1;
    @InjectView(R.id.viewLine1)
    private View viewLine1;
    @InjectView(R.id.layoutTab2)
    private RelativeLayout layoutTab2;
    @InjectView(R.id.text2)
    private TextView text2;
    @InjectView(R.id.viewLine2)
    private View viewLine2;


    @InjectView(R.id.shadeLayer)//蒙层
    private ImageView shadeLayer;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.doSearch)
    private TextView doSearch;

    @InjectView(R.id.officialListView)
    private PullToRefreshListView listView; //pull
    @InjectView(R.id.noDataIcon)
    private LinearLayout noDataIcon; //无数据的图标
    @InjectView(R.id.noSearchIcon)
    private LinearLayout noSearchIcon; // 搜索无结果图标
    @InjectView(R.id.listNoMessageLayout)
    private LinearLayout listNoMessageLayout; //无数据布局

    /**
     * Replaced after each successful PAGE_STATIC load, but every instance wraps the same
     * officeDocList, so clearing or filling that list and then calling notifyDataSetChanged is
     * enough for the other load types.
     */
    private MyAdaper myAdaper = null;

    private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();  //listview的集合
    /**
     * The list requests below send the literal 10 as pageSize rather than reading this constant,
     * so a change here does not reach the server.
     */
    public static final int PAGE_SIZE = 10;

    /**
     * textViews and viewLines are parallel lists: entry i of each belongs to tab i. getTab fills
     * them, and setSelector walks them by position.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();  // text 的集合
    private ArrayList<View> viewLines = new ArrayList<View>();  //下划线的集合

    /**
     * Last keyword read from keySearch when a search runs. A pull-up uses listSearchName instead.
     */
    private String nameKey; //搜索关键字
    private boolean isSearch = false;
    private String listSearchName; //当前列表的标题筛选，上拉加载沿用
    /**
     * Held so that the next initSearch can remove this watcher before adding a new one.
     */
    private TextWatcher searchWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Views are injected before initView, because initView and everything after it use the
     * injected fields. After the tab and load are chosen, the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_fragment_supervise,container,false);
        ViewUtils.inject(this, view);
        initView();
        // text1 is the pending tab's label. It is handed to OfficeDocDoHvaeNumber together with
        // the logged-in user and the value 2, the same type code the pending list request sends.
        OfficeDocDoHvaeNumber.getDocNum(getContext(),getLoginedUser(), text1, 2);  //待办算红点
        // The host must be a WorkMainActivity, or this cast throws. getIsDeal picks the starting
        // tab: true opens the done tab (1), false opens the pending tab (0).
        boolean b = ((WorkMainActivity)getActivity()).getIsDeal();
        // subApps is cached here and only forwarded later, in the detail intent built by the
        // adapter's row click.
        subApps = ((WorkMainActivity)getActivity()).getSubApps();
        if(b){
            setSelector(1);
            getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
        }else{
            setSelector(0);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
        return view;
    }

    /**
     * Runs once per view creation and sets up the header, the tabs, the pull handlers and the
     * adapter. It must finish before any setSelector call, because setSelector needs the tab lists
     * that getTab fills.
     */
    private void initView() {
        title.setText("收文阅办");
        returnBtn.setVisibility(View.VISIBLE);
        SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_BLUE, frameHead);//设置header的背景(默认第一套)
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.work_search);
        // finish() is called on the object getContext() returns, so here getContext() yields the
        // hosting activity, and the back button closes it.
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().finish();
            }
        });
        // The lists are cleared first because the view can be created again while the fragment
        // instance is kept. Without this, getTab would append a second copy of each tab view, and
        // stale rows would remain.
        textViews.clear();
        viewLines.clear();
        officeDocList.clear(); //清空下
        pageIndex = 1;
        getTab();  //初始化tab
        initData(); //下拉刷新
        // This adapter is set before any data arrives, so the list is empty until the first load
        // succeeds.
        myAdaper = new MyAdaper(getContext(), officeDocList);
        listView.setAdapter(myAdaper);
        rightBtn.setOnClickListener(new OnClickListener() {  //右上角的搜索
            @Override
            public void onClick(View v) {
                initSearch();
            }
        });
    }

    /**
     * Closes the search panel. It also resets the action button to its cancel text and grey
     * colour, so the next opening starts in the cancel state.
     */
    private void hideSearch(){
        InputMethodManager inputMan=(InputMethodManager)doSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports that it is active.
        if(inputMan.isActive()){
            inputMan.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
        }
        // Setting empty text fires searchWatcher's empty branch. That branch clears isSearch and
        // redraws the list, but does not refetch it.
        keySearch.setText("");
        keySearch.clearFocus();
        doSearch.setText(getResources().getString(R.string.qu_xiao));
        doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        shadeLayer.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * Toggles the search panel. Opening it also sets every search listener again. The set*
     * listener calls replace the earlier ones, but text watchers accumulate, which is why
     * searchWatcher is removed before a new one is added.
     */
    private void initSearch(){
        if(searchLayout.getVisibility()==View.VISIBLE){
            searchLayout.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            keySearch.setText("");
            keySearch.clearFocus();
        }else{
            keySearch.setText("");
            keySearch.clearFocus();
            searchLayout.setVisibility(View.VISIBLE);
            // The hint is removed, and the action button stays hidden until keySearch gains focus.
            keySearch.setHint(null);
            doSearch.setVisibility(View.GONE);

            doSearch.setOnClickListener(new OnClickListener() {//点击搜索
                @Override
                public void onClick(View v) {
                    // These literals are compared with the text taken from R.string.qu_xiao and
                    // R.string.new_search, so those resources decide which branch runs. Cancel
                    // closes the panel and returns. Any other text goes on to run a search.
                    if(doSearch.getText().equals("取消")){
                        hideSearch();
                        return;
                    }else if(doSearch.getText().equals("搜索")){
                        shadeLayer.setVisibility(View.GONE);
                        setSoftInputStatus(keySearch, false);
                    }

                    nameKey = keySearch.getEditableText().toString();
                    // An empty keyword stops here without a request, even after the shade and
                    // keyboard have been hidden.
                    if(Validators.isEmpty(nameKey)){
                        return;
                    }
                    // A search restarts at page 1 on the current tab. The list is cleared first
                    // because a PAGE_STATIC success appends to officeDocList.
                    isSearch=true;
                    pageIndex = 1;
                    if(index==0){
                        officeDocList.clear();
                        getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                    }else if(index==1){
                        officeDocList.clear();
                        getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                    }
                }
            });

            // Gaining focus shows the shade and the action button. Losing focus hides the button
            // only when the box is empty, so a typed keyword keeps its button visible.
            keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {
                        shadeLayer.setVisibility(View.VISIBLE);
                        doSearch.setVisibility(View.VISIBLE);
                    }else {
                        if (Validators.isEmpty(keySearch.getText().toString())) { //没内容设置隐藏
                            doSearch.setVisibility(View.GONE);
                        }
                    }
                }
            });
            keySearch.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the IME search action is handled. Any other action falls through to
                    // return true and is consumed without effect.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Unlike a button search, this path checks the network first. It returns
                        // false so the editor keeps its default handling.
                        if (!ContextUtils.hasNetwork(getContext())) {
                            ToastUtils.displayTextShort(getContext(), "网络异常，请先连接Wifi或蜂窝网络");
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
                        } else if (index == 1) {
                            officeDocList.clear();
                            getOfficialDisposedList(nameKey, EventTypeEnum.PAGE_STATIC);
                        }
                    }
                    // Reached after a search, or for any non-search action. Returning true tells
                    // the editor the action was consumed.
                    return true;
                }
            });

            // Tapping the shade closes the panel and clears the keyword, just like cancel, but
            // leaves the action button's text and colour unchanged.
            shadeLayer.setOnClickListener(new OnClickListener() { //点击阴影
                @Override
                public void onClick(View v) {
                    setSoftInputStatus(keySearch, false);
                    shadeLayer.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    if(keySearch.isFocusable()){
                        keySearch.setText("");
                        keySearch.clearFocus();
                    }

                }
            });
            if (searchWatcher != null) {
                keySearch.removeTextChangedListener(searchWatcher);
            }
            // The watcher switches the action button between search mode (non-empty text, blue)
            // and cancel mode (empty text, grey). The onClick above depends on this text.
            keySearch.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        doSearch.setText(getResources().getString(R.string.new_search));
                        doSearch.setTextColor(Color.parseColor("#199dff"));  //可以搜索
                    } else {
                        // Emptying the box does not reload the unfiltered list. The rows of the
                        // last search stay until a tab click, pull-down or callByActivity loads
                        // again.
                        isSearch=false;
                        if(index==0){
                            myAdaper.notifyDataSetChanged();
                        }else if(index==1){
                            myAdaper.notifyDataSetChanged();
                        }
                        doSearch.setText(getResources().getString(R.string.qu_xiao));
                        doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                    }
                }
            });
        }
    }

    /**
     * Shows the keyboard for editText when status is true. When false, hides it from that view's
     * window with HIDE_NOT_ALWAYS.
     */
    protected void setSoftInputStatus(EditText editText, boolean status) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(status){
            imm.showSoftInput(editText, 0);
        }else{
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 1-based page number sent as pageIndex. It is reset to 1 by pull-down, tab clicks, searches
     * and callByActivity, raised by pull-up and lowered again when that pull-up fails.
     */
    private int pageIndex = 1;
    /**
     * Mode BOTH enables pull-down and pull-up. A pull-up that returns an empty page drops the mode
     * to PULL_FROM_START. The next successful PAGE_DOWN or PAGE_STATIC load sets BOTH again.
     */
    private void initData() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新 获取最新一页数据
                OfficeDocDoHvaeNumber.getDocNum(getContext(),getLoginedUser(), text1, 2);  //待办算红点
                // Pull-down always reloads page 1 of the current tab. A successful non-empty
                // result replaces the whole list in the success callback.
                pageIndex = 1;
                if(index==0){
                    // Refresh always passes a null searchName, so it fetches the
                    // unfiltered list even while a keyword is typed.
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
                }else if(index==1){
                    getOfficialDisposedList(null, EventTypeEnum.PAGE_DOWN);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up runs only when rows are already shown. For example, with page 2 loaded
                // it asks for page 3. If that request fails, the fail callback lowers pageIndex
                // back to 2.
                if (officeDocList.size() > 0 ){
                    pageIndex++;
                    if(index==0){
                        // listSearchName is used, not nameKey, so the next page keeps the same
                        // filter as the page-1 load that produced the list.
                        getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    }else if(index==1){
                        getOfficialDisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    }
                }
            }
        });
    }

    /**
     * 获得收文未办列表json
     */
    public void getOfficialUndisposedList(final String searchName, final EventTypeEnum eventTypeEnum) {
        // Only loads that start a list record their filter. A pull-up leaves listSearchName
        // untouched so that later pages stay consistent.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }

        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // The data callback below builds this list. JsonEntityUtils.getOfficedocList must
                // return an ArrayList<OfficeDoc> for this cast to succeed.
                ArrayList<OfficeDoc> officeDocs = (ArrayList<OfficeDoc>) results.getObject();
                // An empty page hides the list and shows the empty layout. The search-empty icon
                // is chosen when this request had a title filter, and the no-data icon otherwise.
                if (Validators.isEmpty(officeDocs)) { //没数据
                    if(Validators.isEmpty(searchName)){
                        noSearchIcon.setVisibility(View.GONE);
                        noDataIcon.setVisibility(View.VISIBLE);
                    }else{
                        noSearchIcon.setVisibility(View.VISIBLE);
                        noDataIcon.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.GONE);
                    listNoMessageLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    listNoMessageLayout.setVisibility(View.GONE);
                }

                // This ends the pull indicator for every load type, including PAGE_STATIC loads
                // where no pull was in progress.
                listView.onRefreshComplete();

                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) { // 下拉刷新
                    // An empty pull-down result leaves the old rows in officeDocList, but the list
                    // view stays hidden behind the empty layout set above.
                    if (officeDocs.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, officeDocs);
                        myAdaper.notifyDataSetChanged();
                    }
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }else if (eventTypeEnum == EventTypeEnum.PAGE_UP) { // 上拉刷新
                    // The empty-page check above is reversed here. A later page that comes back
                    // empty must not hide the rows already loaded, so the list is shown again.
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (officeDocs.size() != 0) {
                        officeDocList.addAll(officeDocs);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        // No more pages: pull-up is disabled until a load that resets the mode to
                        // BOTH.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // PAGE_STATIC appends rather than replaces. Every caller clears officeDocList
                    // before the request, so the list holds page 1 only. A new adapter is then
                    // bound to the same list.
                    officeDocList.addAll(officeDocs);
                    myAdaper = new MyAdaper(getContext(),officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                listView.onRefreshComplete();
                // pageIndex is rolled back only for the pull-up that raised it. Other load types
                // had already set it to 1.
                if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    pageIndex--;
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getOfficedocList(json);
            }
        });

        // The task is given three Params in order: the user's ticket, the full endpoint URL, and
        // the request fields.
        Params params = new Params(getLoginedUser().getTicket());
        String remoteRequestUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedocList";
        Params signParamsList = new Params(remoteRequestUrl);

        Map<String, String> remoteParams = new HashMap<>();
        // Type 2 matches the pending tab. Row clicks on tab 0 send the same value as
        // officedocType.
        remoteParams.put("officedocType", 2+"");  //选项
        // pageIndex is read when the request is built, so callers must set it before calling this
        // method.
        remoteParams.put("pageIndex",pageIndex+"");
        remoteParams.put("pageSize", 10+"");
        // searchName may be null. Refresh and tab loads pass null, so those requests carry no
        // title value.
        remoteParams.put("title", searchName);
        remoteParams.put("userId", getLoginedUser().getSyncUserId());

        Params signParamsList1 = new Params(remoteParams);
        task.execute(params, signParamsList, signParamsList1);
    }

    /**
     * 获得收文已办列表json
     */
    public void getOfficialDisposedList(final String searchName, final EventTypeEnum eventTypeEnum) {
        // Works the same way as getOfficialUndisposedList. Only the endpoint, the officedocType
        // value 5 and the parser in the data callback are different, so changes to the paging or
        // visibility logic must be made in both methods.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                ArrayList<OfficeDoc> officeDocs = (ArrayList<OfficeDoc>) results.getObject();
                if (Validators.isEmpty(officeDocs)) { //没数据
                    if(Validators.isEmpty(searchName)){
                        noSearchIcon.setVisibility(View.GONE);
                        noDataIcon.setVisibility(View.VISIBLE);
                    }else{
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

                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) { // 下拉刷新
                    if (officeDocs.size() != 0) {
                        officeDocList.clear();
                        officeDocList.addAll(0, officeDocs);
                        myAdaper.notifyDataSetChanged();
                    }
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }else if (eventTypeEnum == EventTypeEnum.PAGE_UP) { // 上拉刷新
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (officeDocs.size() != 0) {
                        officeDocList.addAll(officeDocs);
                        myAdaper.notifyDataSetChanged();
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    officeDocList.addAll(officeDocs);
                    myAdaper = new MyAdaper(getContext(),officeDocList);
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
            public Object dataCallback(JSONObject json) throws JSONException {
                // The success callback casts this method's result to ArrayList<OfficeDoc>, just as
                // it casts the pending list's result.
                return JsonEntityUtils.getOfficedocUndisposeList(json);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String remoteRequestUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteHaveDoOfficedocList";
        Params signParamsList = new Params(remoteRequestUrl);

        Map<String, String> remoteParams = new HashMap<>();
        // Type 5 matches the done tab. Row clicks on tab 1 send the same value as officedocType.
        remoteParams.put("officedocType", 5+"");  //选项
        remoteParams.put("pageIndex",pageIndex+"");
        remoteParams.put("pageSize", 10+"");
        remoteParams.put("title", searchName);
        remoteParams.put("userId", getLoginedUser().getSyncUserId());

        Params signParamsList1 = new Params(remoteParams);
        task.execute(params, signParamsList, signParamsList1);
    }

    /**
     * 初始化tab
     */
    private void getTab() {
        // Add order sets the tab positions: text1/viewLine1 become position 0 (pending) and
        // text2/viewLine2 become position 1 (done). setSelector and index depend on this order.
        text1.setText("待处理");
        text2.setText("已处理");
        textViews.add(text1);
        textViews.add(text2);

        viewLines.add(viewLine1);
        viewLines.add(viewLine2);

        layoutTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before the PAGE_STATIC load because that load appends.
                // setSelector then updates index right away, while the request is still pending.
                // The row click and pull handlers read index.
                pageIndex = 1;
                officeDocList.clear();
                getOfficialUndisposedList(null,  EventTypeEnum.PAGE_STATIC);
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
                // Only the done tab's click calls getDocNum again. It still passes text1, the
                // pending tab's label.
                OfficeDocDoHvaeNumber.getDocNum(getContext(),getLoginedUser(), text1, 2);
            }

        });
    }
    /**
     * 选中的字的颜色 和 下划线
     * @param seletcPosition
     */
    private int index;
    /**
     * Stores seletcPosition in index only when it matches one of the tab entries (0 or 1 after
     * getTab). An out-of-range value greys both tabs and leaves index unchanged. The loop does
     * nothing if getTab has not run.
     */
    public void setSelector(int seletcPosition) {
        for (int i = 0; i < textViews.size(); i++) {
            if (seletcPosition == i) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_199dff));
                viewLines.get(i).setVisibility(View.VISIBLE);
                index=seletcPosition; //判断当前选中的是什么
            } else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
                viewLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Set from the host activity in onCreateView. It is only read when the detail intent is built.
     */
    private String[] subApps;

    /**
     * Draws the list it was constructed with. This is the fragment's officeDocList, so counts and
     * rows follow every change made to that list.
     */
    private class MyAdaper extends BaseAdapter {
        private final Context context;
        private List<OfficeDoc> officeDocList;

        public MyAdaper(final Context context, List<OfficeDoc> list) {
            this.context = context;
            this.officeDocList = list;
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
            // The row position serves as the id, so ids are not stable after the list is cleared
            // or reloaded.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and ignores the convertView argument, so no earlier
            // styling carries over from a recycled row.
            View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.work_listview_item, null);
            RelativeLayout contentItem = (RelativeLayout)layoutView.findViewById(R.id.contentItem); //正文和附件的整体布局
            TextView notice_title = (TextView) layoutView.findViewById(R.id.notice_title);

            RelativeLayout right_blue_icon = (RelativeLayout) layoutView.findViewById(R.id.right_blue_icon);  //蓝色的流程状态
            TextView work_status = (TextView) layoutView.findViewById(R.id.work_status);
            TextView thre_tv = (TextView) layoutView.findViewById(R.id.threeTx);  //判断三个字

            LinearLayout label_layout = (LinearLayout) layoutView.findViewById(R.id.label_layout);  //正文 附件 的总布局

            RelativeLayout attachment_layout = (RelativeLayout) layoutView.findViewById(R.id.attachment_layout); //附件布局
            RelativeLayout file_layout = (RelativeLayout) layoutView.findViewById(R.id.file_layout);  //正文布局

            TextView attachment_tx = (TextView) layoutView.findViewById(R.id.attachment_tx); //附件
            TextView file_tx = (TextView) layoutView.findViewById(R.id.file_tx); //正文
            TextView time_tx = (TextView) layoutView.findViewById(R.id.time_tx); //时间
            TextView schoolName = (TextView) layoutView.findViewById(R.id.schoolName); //收文单位

            final OfficeDoc officeDoc =officeDocList.get(i);

            //处理标题的优先级
            int signAchiveState = officeDoc.getRemindState();  //提醒状态
            // Remind state 2 gives a yellow background and 3 a red one. Both switch the labels and
            // title to white text. With either state, urgency level 3 shows the bare title, and
            // every other level prefixes the urgency name in brackets.
            if(signAchiveState==2||signAchiveState==3){
                if(signAchiveState==2){
                    contentItem.setBackgroundResource(R.drawable.work_bg_yellow); //背景色
                }else{
                    contentItem.setBackgroundResource(R.drawable.work_bg_red); //背景色
                }
                //正文布局
                file_layout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                file_tx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_file_xd),null,null,null);
                file_tx.setTextColor(Color.parseColor("#ffffff"));

                //附件布局
                attachment_layout.setBackgroundResource(R.drawable.bg_file_ts_xd);
                attachment_tx.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_attachment_xd),null,null,null);
                attachment_tx.setTextColor(Color.parseColor("#ffffff"));

                time_tx.setTextColor(Color.parseColor("#ffffff"));
                schoolName.setTextColor(Color.parseColor("#ffffff"));
                notice_title.setTextColor(Color.parseColor("#ffffff"));

                if(officeDoc.getUrgencyLevel()==3){
                    notice_title.setText(officeDoc.getContentTitle());
                }else{
                    notice_title.setText("["+officeDoc.getUrgencyLevelName()+"]"+officeDoc.getContentTitle());
                }
            }else{
                // Without a remind state, levels 0 and 1 go through setTextFirst1 and level 2
                // through setTextFirst2. Level 3 shows the bare title. Any other level leaves the
                // title as inflated.
                if(officeDoc.getUrgencyLevel()==0){
                    TextViewHtmlUtil.setTextFirst1(getContext(), notice_title, "["+officeDoc.getUrgencyLevelName()+"]"+officeDoc.getContentTitle(), false);
                }else if(officeDoc.getUrgencyLevel()==1){
                    TextViewHtmlUtil.setTextFirst1(getContext(), notice_title, "["+officeDoc.getUrgencyLevelName()+"]"+officeDoc.getContentTitle(), false);
                }else if(officeDoc.getUrgencyLevel()==2){
                    TextViewHtmlUtil.setTextFirst2(getContext(), notice_title, "["+officeDoc.getUrgencyLevelName()+"]"+officeDoc.getContentTitle(), false);
                }else if(officeDoc.getUrgencyLevel()==3){
                    notice_title.setText(officeDoc.getContentTitle());
                }
            }

            // The status badge appears only when a task name exists. The threeTx view is shown
            // when StringUtil.getRealLength of that name is greater than 4.
            if(!Validators.isEmpty(officeDoc.getTaskName())){
                right_blue_icon.setVisibility(View.VISIBLE);
                work_status.setText(officeDoc.getTaskName());  //流程名字
            }
            if(StringUtil.getRealLength(officeDoc.getTaskName())>4){
                thre_tv.setVisibility(View.VISIBLE);
            }else{
                thre_tv.setVisibility(View.GONE);
            }
            //label_layout  正文 附件
            label_layout.setVisibility(View.VISIBLE);
            // Content and attachment labels are made visible only for counts above 0. For example,
            // a count of 2 shows "2个正文".
            int contentNumber=officeDoc.getConAttNumber(); //正文
            if(contentNumber>0){
                file_layout.setVisibility(View.VISIBLE);
                file_tx.setText(contentNumber+"个正文");
            }
            int attachmentNumber=officeDoc.getAttsNumber(); //附件
            if(attachmentNumber>0){
                attachment_layout.setVisibility(View.VISIBLE);
                attachment_tx.setText(attachmentNumber+"个附件");
            }
            time_tx.setText(DateUtils.officeDocTimeRule(officeDoc.getDrafterTime()));  //时间
            schoolName.setText(officeDoc.getSendUnitName());
            // index is read when the row is tapped, not when it is drawn, so officedocType follows
            // the tab selected at that moment: "2" for tab 0 and "5" for tab 1.
            layoutView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //查看收文的详情
                    Intent intent = new Intent(getContext(),OfficeDocDetailActivity.class);
                    intent.putExtra("officedocModule", 2+"");
                    if(index==0){
                        intent.putExtra("officedocType",2+"");  //收文待办
                    }else if(index==1){
                        intent.putExtra("officedocType",5+"");  //收文已办
                    }
                    intent.putExtra("archId", officeDoc.getArchId());
                    intent.putExtra("taskId", officeDoc.getTaskId());  //taskId
                    Bundle bundle  = new Bundle();
                    // subApps is passed in a Bundle under the key "subApps", alongside the string
                    // extras.
                    bundle.putStringArray("subApps",subApps);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return layoutView;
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
     * Lets the host switch tabs after the view exists. params[0], when present and non-null, must
     * be a Boolean: true selects the done tab and false the pending tab. Missing params select the
     * pending tab.
     */
    @Override
    public boolean callByActivity(int actionId, Object... params) {
        // frameHead is null until onCreateView has injected the views. In that case nothing is
        // loaded, and onCreateView picks the tab itself.
        if(frameHead == null){
            return super.callByActivity(actionId, params);
        }

        boolean isDeal = false;
        if(params != null && params.length > 0 && null != params[0]){
            isDeal = (boolean)params[0];
        }

        // Both branches set the tab, reset the page and clear the list before the PAGE_STATIC
        // load, because that load appends to officeDocList.
        if(isDeal){
            setSelector(1);
            pageIndex = 1;
            officeDocList.clear(); //清空下
            getOfficialDisposedList(null, EventTypeEnum.PAGE_STATIC);
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 2);
        }else{
            setSelector(0);
            pageIndex = 1;
            officeDocList.clear(); //清空下
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 2);
        }

        // The base class's result is returned in every case, whether or not a load ran here.
        return super.callByActivity(actionId, params);
    }
}
