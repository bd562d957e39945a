/*
 * Shows a two-tab, paged list of circulated documents fetched from the OA server, with title
 * search and pull-to-refresh. onCreateView injects the views, wires the tabs, search panel and
 * refresh listeners through initView, then picks the starting tab from WorkMainActivity and loads
 * page one. Each later load goes through getOfficialUndisposedList, whose callbacks fill the
 * shared officeDocList that MyAdaper displays. The fields index, pageIndex and listSearchName
 * carry the selected tab, the next page and the current filter between these calls, and every
 * PAGE_STATIC load is preceded by resetting pageIndex to 1 and clearing officeDocList. Tapping a
 * row opens OfficeDocDetailActivity with the document's ids and the sub-app list.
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
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收文传阅
 */
public class WorkFragment5 extends BaseFragment {
    /**
     * Sent as the pageSize request parameter, so each pull-up asks the server for the next block
     * of this many rows.
     */
    public static final int PAGE_SIZE = 10;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;

    @InjectView(R.id.text1)
    private TextView text1;

    @InjectView(R.id.text2)
    private TextView text2;
    @InjectView(R.id.layoutTab1)
    private RelativeLayout layoutTab1;
    @InjectView(R.id.layoutTab2)
    private RelativeLayout layoutTab2;

    @InjectView(R.id.viewLine1)
    private View viewLine1;

    @InjectView(R.id.viewLine2)
    private View viewLine2;
    @InjectView(R.id.noDataIcon)
    private LinearLayout noDataIcon;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;

    @InjectView(R.id.doSearch)
    private TextView doSearch;

    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;

    @InjectView(R.id.noSearchIcon)
    private LinearLayout noSearchIcon;

    @InjectView(R.id.keySearch)
    private DelEditText keySearch;

    @InjectView(R.id.officialTabs)
    private LinearLayout officialTabs;
    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    /**
     * Text last submitted from keySearch, set by both the action button and the keyboard search
     * action before a filtered load.
     */
    private String nameKey;

    @InjectView(R.id.listNoMessageLayout)
    private LinearLayout listNoMessageLayout;

    @InjectView(R.id.officialListView)
    private PullToRefreshListView listView;
    /**
     * Created in the PAGE_STATIC branch of the success callback or by a pull-down that returns
     * rows, and null until one of those has succeeded.
     */
    private MyAdaper myAdaper = null;
    private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
    /**
     * Tab labels and their underline views, kept in the same order (first tab at position 0) so
     * setSelector can pair them by position; getTab fills both.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    private ArrayList<View> viewLines = new ArrayList<View>();
    /**
     * Selected tab, 0 or 1, written only by setSelector; it chooses officedocType for list
     * requests and the detail type sent on a row tap.
     */
    private int index;
    private boolean isSearch = false;
    private String listSearchName; // 当前列表的标题筛选，上拉加载沿用
    private TextWatcher searchWatcher;
    /**
     * 1-based page number sent with the next request; pull-up raises it before the call and a
     * failed pull-up lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Taken from WorkMainActivity in onCreateView and forwarded unchanged to
     * OfficeDocDetailActivity on each row click.
     */
    private String[] subApps; // 子应用

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.work_fragment_supervise, container, false);
        // Fills every @InjectView field from the inflated view; initView and everything after it
        // rely on these fields being set.
        ViewUtils.inject(this, view);
        initView();
        // Passes the first tab's label view and the value 5 to OfficeDocDoHvaeNumber.getDocNum;
        // the same call is repeated on pull-down, on the second tab's click and in callByActivity.
        OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 5);
        // The host is cast to WorkMainActivity, so any other host activity throws
        // ClassCastException here. A true flag opens on the second tab (officedocType 8),
        // otherwise the first tab (type 7).
        boolean isDealParam = ((WorkMainActivity) getActivity()).getIsDeal();
        subApps = ((WorkMainActivity) getActivity()).getSubApps();
        if (isDealParam) {
            setSelector(1);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, true);
        }
        else {
            setSelector(0);
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, false);
        }

        return view;
    }

    private void initView() {
        title.setText("收文传阅");
        returnBtn.setVisibility(View.VISIBLE);
        SkinChooseUtil.setHeadBackground(getContext(), LoginedUser.SKIN_BLUE, frameHead);
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.work_search);
        returnBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish() on what getContext() returns, so the back button closes the host
                // screen rather than just removing this fragment.
                getContext().finish();
            }
        });
        // Fragment fields outlive its view, so when onCreateView runs again these lists are
        // emptied before getTab re-adds the new views; without this setSelector would also loop
        // over stale entries. The list and page are reset so the first load starts at page 1.
        textViews.clear();
        viewLines.clear();
        officeDocList.clear();
        pageIndex = 1;
        getTab();

        initData();
        rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initSearch();
            }
        });

    }

    /**
     * Fully closes the search panel: hides the keyboard if the input method is active, empties and
     * unfocuses keySearch and resets the action button to its grey label. Emptying the text also
     * fires searchWatcher, which turns isSearch off.
     */
    private void hideSearch() {
        InputMethodManager imm = (InputMethodManager)doSearch.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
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
     * Toggles the search panel from the header button. An open panel is closed with its input
     * emptied; otherwise the panel is shown with the action button hidden until keySearch gains
     * focus, and all its listeners are attached again on every opening.
     */
    private void initSearch() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            keySearch.setText("");
            keySearch.clearFocus();
            return;
        }
        keySearch.setText("");
        keySearch.clearFocus();
        searchLayout.setVisibility(View.VISIBLE);
        keySearch.setHint(null);
        doSearch.setVisibility(View.GONE);
        doSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label decides the action: one literal closes the panel, the
                // other hides the shade and keyboard first; a label matching neither literal also
                // falls through to the search below.
                if (doSearch.getText().equals("取消")) {
                    hideSearch();
                    return;
                }
                else if (doSearch.getText().equals("搜索")) {
                    shadeLayer.setVisibility(View.GONE);
                    setSoftInputStatus(keySearch, false);
                }
                nameKey = keySearch.getEditableText().toString();
                // An empty query returns early, leaving the panel and the current list untouched.
                if (Validators.isEmpty(nameKey)) {
                    return;
                }

                // A search restarts from page 1 on the selected tab; getOfficialUndisposedList
                // stores the query as listSearchName so later pull-ups keep the filter.
                isSearch = true;
                pageIndex = 1;
                officeDocList.clear();
                if (index == 0) {
                    getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC, false);
                }
                else if (index == 1) {
                    getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC, true);
                }

            }
        });

        // The shade and action button appear as soon as the field gains focus; on losing focus the
        // button stays visible only while text remains.
        keySearch.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shadeLayer.setVisibility(View.VISIBLE);
                    doSearch.setVisibility(View.VISIBLE);
                }
                else {
                    if (Validators.isEmpty(keySearch.getText().toString())) {
                        doSearch.setVisibility(View.GONE);
                    }
                }

            }
        });

        // Only the keyboard's search action runs a query. Returning false on no network or empty
        // text lets the editor treat the action as unhandled, while every other action id is
        // consumed by the final return true.
        keySearch.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The network check happens only on this keyboard path; the action button's
                    // click searches without it.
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
                    officeDocList.clear();
                    if (index == 0) {
                        getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC, false);
                    }
                    else if (index == 1) {
                        getOfficialUndisposedList(nameKey, EventTypeEnum.PAGE_STATIC, true);
                    }

                }

                return true;
            }

        });

        // Tapping the dimmed shade dismisses keyboard, shade and panel; the text is cleared only
        // when keySearch is focusable.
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

        // initSearch runs on every opening, so the previous watcher is removed first; otherwise
        // watchers would stack and each edit would run the callback several times.
        if (searchWatcher != null) {
            keySearch.removeTextChangedListener(searchWatcher);
        }
        keySearch.addTextChangedListener(searchWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field drops search mode and redraws the current rows if an adapter
                // exists, without reloading; both index branches do the same. The button shows the
                // grey resource label while empty and the blue one once any text is typed.
                if (editable.length() <= 0) {
                    isSearch = false;
                    if (index == 0 && myAdaper != null) {
                        myAdaper.notifyDataSetChanged();
                    }
                    else if (index == 1 && myAdaper != null) {
                        myAdaper.notifyDataSetChanged();
                    }
                    doSearch.setText(getResources().getString(R.string.qu_xiao));
                    doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));

                }
                else {
                    doSearch.setText(getResources().getString(R.string.new_search));
                    doSearch.setTextColor(Color.parseColor("#199dff"));
                }
            }
        });
    }

    /**
     * 设置软键盘状态
     */
    protected void setSoftInputStatus(EditText editText, boolean flag) {

        // true asks the input method to show the keyboard for editText; false hides it from the
        // field's window using HIDE_NOT_ALWAYS.
        InputMethodManager inputMethod = (InputMethodManager) getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        if (flag) {
            inputMethod.showSoftInput(editText, 0);
        }
        else {
            inputMethod.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // BOTH enables pull-down (reload page 1) and pull-up (next page); the success callback
        // narrows this to PULL_FROM_START when a pull-up returns no rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 with no title filter, which also clears listSearchName,
                // so later pull-ups are unfiltered too; the old rows stay until the callback
                // replaces them.
                OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 5);
                pageIndex = 1;
                if (index == 0) {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN, false);
                }
                else if (index == 1) {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN, true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows loaded there is no next page to request, so pageIndex is left as it
                // is.
                if (officeDocList.size() <= 0) {
                    return;
                }
                // Example: with page 1 shown, pageIndex becomes 2 and page 2 is requested using
                // the filter from the last load that was not a pull-up.
                pageIndex++;
                if (index == 0) {
                    getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP, false);
                }
                else if (index == 1) {
                    getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP, true);
                }
            }

        });
    }

    /**
     * 待处理 和 已处理 列表
     * 
     * @param searchName
     * @param eventTypeEnum
     * @param isDealParam 为ture的话，查询已处理，否则待处理
     */
    @SuppressWarnings("unchecked")
    public void getOfficialUndisposedList(final String searchName, final EventTypeEnum eventTypeEnum,
                                          boolean isDealParam) {
        // Only PAGE_STATIC and PAGE_DOWN loads replace the stored filter, so a pull-up keeps the
        // one its list was loaded with; searchName itself is what gets sent as title below.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP) {
            listSearchName = searchName;
        }
        // Each call builds a new task, and the callbacks below capture searchName and
        // eventTypeEnum so each response is handled by the kind of load that sent it.
        BaseHttpTask myTask = new BaseHttpTask(getContext(), true, true);

        myTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {

                // The task's result object is cast unchecked to a list of OfficeDoc. An empty list
                // hides the list view and shows the no-data icon, or the no-search icon when a
                // title was searched.
                ArrayList<OfficeDoc> resultList = (ArrayList<OfficeDoc>) results.getObject();
                if (Validators.isEmpty(resultList)) {
                    if (Validators.isEmpty(searchName)) {
                        noSearchIcon.setVisibility(View.GONE);
                        noDataIcon.setVisibility(View.VISIBLE);
                    }
                    else {
                        noSearchIcon.setVisibility(View.VISIBLE);
                        noDataIcon.setVisibility(View.GONE);
                    }
                    listView.setVisibility(View.GONE);
                    listNoMessageLayout.setVisibility(View.VISIBLE);
                }
                else {
                    listView.setVisibility(View.VISIBLE);
                    listNoMessageLayout.setVisibility(View.GONE);
                }
                // Stops the pull indicator for every event type, including PAGE_STATIC loads.
                listView.onRefreshComplete();

                // A non-empty page replaces the rows in place, keeping the same list object the
                // adapter holds; an empty one leaves the old rows in the list, hidden by the
                // branch above. Pull-up is re-enabled either way.
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN) {
                    if (resultList.size() != 0) {
                        officeDocList.clear();

                        officeDocList.addAll(0, resultList);
                        // A pull-down can succeed before any PAGE_STATIC load has built the
                        // adapter, so one is created here if missing.
                        if (myAdaper == null) {
                            myAdaper = new MyAdaper(officeDocList);
                            listView.setAdapter(myAdaper);
                        }
                        else {
                            myAdaper.notifyDataSetChanged();
                        }
                    }
                    listView.setMode(Mode.BOTH);
                }
                else if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    // Undoes the empty-result branch above, which would otherwise hide the rows
                    // already loaded whenever the last page comes back empty.
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (resultList.size() != 0) {
                        officeDocList.addAll(resultList);
                        // A pull-up only proceeds when officeDocList has rows, and rows are only
                        // added by branches that also create the adapter, so myAdaper is set by
                        // now.
                        myAdaper.notifyDataSetChanged();
                    }
                    else {
                        // An empty page marks the end of the data, so pull-up is turned off until
                        // a pull-down or a new list load sets the mode back to BOTH.
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                }
                else {
                    // Callers clear officeDocList and reset pageIndex before a PAGE_STATIC load,
                    // so appending here leaves exactly page 1; a new adapter over the same list is
                    // set each time, and pull-up is re-enabled after an earlier end of data.
                    officeDocList.addAll(resultList);
                    myAdaper = new MyAdaper(officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(Mode.BOTH);
                }

            }
        });

        // The pull indicator is stopped and a failed pull-up gives back its page; the list is left
        // as it was.
        myTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                listView.onRefreshComplete();
                if (eventTypeEnum == EventTypeEnum.PAGE_UP) {
                    // Example: a pull-up that raised pageIndex from 1 to 2 sets it back to 1, so
                    // the next pull-up asks for page 2 again.
                    pageIndex--;
                }
            }
        });
        myTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getOfficedocSignList(jsonObject);
            }
        });

        // The task receives three Params in this order: the login ticket, the endpoint URL on the
        // user's OA domain, and the form fields.
        Params basicParms = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteRegisterOfficedocList";

        Params params = new Params(url);
        Map<String, String> mapPrams = new HashMap<String, String>();

        // The second tab's list is requested with officedocType 8, the first tab's with 7.
        if (isDealParam) {
            mapPrams.put("officedocType", "8"); // 该类型：所有的已处理。
        }
        else {
            mapPrams.put("officedocType", "7"); // 该类型：所有的待处理。
        }
        // pageIndex is read at send time, so callers must set it before calling; title is null for
        // unfiltered loads.
        mapPrams.put("pageIndex", pageIndex + "");
        mapPrams.put("pageSize", PAGE_SIZE + "");
        mapPrams.put("title", searchName);
        mapPrams.put("unitId", getLoginedUser().getSchoolId());
        mapPrams.put("userId", getLoginedUser().getSyncUserId());

        Params paramsObj = new Params(mapPrams);

        myTask.execute(basicParms, params, paramsObj);
    }

    /**
     * Adapter over the list it is given, which in every construction here is the fragment's
     * officeDocList, so rows added or cleared there appear after notifyDataSetChanged.
     */
    private class MyAdaper extends BaseAdapter {
        private List<OfficeDoc> officeDocList;

        public MyAdaper(List<OfficeDoc> officeDocList) {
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
            // The row position doubles as its id, so ids shift whenever the list is replaced or
            // cleared.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final OfficeDoc officeDoc;
            // A new row is inflated on every call and the recycled view is ignored, so each row
            // starts from the layout's default visibilities; this is why the optional parts below
            // are only ever switched to VISIBLE and never reset.
            view = LayoutInflater.from(getContext()).inflate(R.layout.work_listview_item, null);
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

            officeDoc = officeDocList.get(position);

            // Urgency 0 and 1 render the bracketed level name plus title through setTextFirst1, 2
            // through setTextFirst2, and 3 shows the plain title; any other value leaves the title
            // as the layout set it. Example: level 2 with name N and title T passes "[N]T" to
            // setTextFirst2.
            if (officeDoc.getUrgencyLevel() == 0) {
                TextViewHtmlUtil.setTextFirst1(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]"
                        + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 1) {
                TextViewHtmlUtil.setTextFirst1(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]"
                        + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 2) {
                TextViewHtmlUtil.setTextFirst2(getContext(), noticeTitle, "[" + officeDoc.getUrgencyLevelName() + "]"
                        + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 3) {
                noticeTitle.setText(officeDoc.getContentTitle());
            }
            if (!Validators.isEmpty(officeDoc.getTaskName())) {
                rightBlueIcon.setVisibility(View.VISIBLE);
                workStatus.setText(officeDoc.getTaskName());
            }

            // The extra threeTx view appears only when StringUtil.getRealLength of the task name
            // is greater than 4.
            if (StringUtil.getRealLength(officeDoc.getTaskName()) > 4) {
                threeTx.setVisibility(View.VISIBLE);
            }
            else {
                threeTx.setVisibility(View.GONE);
            }

            labelLayout.setVisibility(View.VISIBLE);

            // 正文数量
            if (officeDoc.getConAttNumber() > 0) {
                fileLayout.setVisibility(View.VISIBLE);
                fileTx.setText(officeDoc.getConAttNumber() + "个正文");
            }

            // 附件数量
            if (officeDoc.getAttsNumber() > 0) {
                attachmentLayout.setVisibility(View.VISIBLE);
                attachmentTx.setText(officeDoc.getAttsNumber() + "个附件");
            }

            timeTx.setText(DateUtils.officeDocTimeRule(officeDoc.getSendDate()));
            schoolName.setText(officeDoc.getSendUnitName());

            // index is read when the row is tapped, not when it was bound, so the type sent
            // follows the tab selected at that moment: 9 for the first tab, 10 for the second. The
            // module sent is always 6.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OfficeDocDetailActivity.class);
                    intent.putExtra("officedocModule", "6");
                    if (index == 0) {
                        intent.putExtra("officedocType", "9");// 待签收传阅
                    }
                    else if (index == 1) {
                        intent.putExtra("officedocType", "10");// 已签收传阅
                    }

                    intent.putExtra("archId", officeDoc.getArchId());
                    intent.putExtra("taskId", officeDoc.getTaskId());

                    Bundle bundle = new Bundle();
                    bundle.putStringArray("subApps", subApps);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            });

            return view;
        }

    }

    /**
     * Labels both tabs and registers text1 with viewLine1 at position 0 and text2 with viewLine2
     * at position 1, the pairing setSelector relies on.
     */
    private void getTab() {
        text1.setText("待签收");
        text2.setText("已签收");
        textViews.add(text1);
        textViews.add(text2);

        viewLines.add(viewLine1);
        viewLines.add(viewLine2);

        layoutTab1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs restarts at page 1 with an empty list and no title filter; only
                // the second tab's click also refreshes the count shown through text1.
                pageIndex = 1;
                officeDocList.clear();
                setSelector(0);
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, false);
            }
        });

        layoutTab2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                officeDocList.clear();
                setSelector(1);
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, true);
                OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 5);
            }
        });

    }

    /**
     * Highlights the tab at id and shows its underline, dimming the others and hiding theirs with
     * INVISIBLE so they keep their space. index changes only when id matches a position, so an id
     * outside 0 to size-1 leaves index as it was and dims every tab.
     */
    public void setSelector(int id) {
        for (int i = 0; i < textViews.size(); i++) {
            // 遍历所有textView改变它的颜色 [当前点击那个tv,让他高亮,其他恢复之前状态
            if (id == i) {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_199dff));
                viewLines.get(i).setVisibility(View.VISIBLE);
                index = id;
            }
            else {
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
                viewLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean callByActivity(int flag, final Object... objs) {
        // Lets the host activity switch tab and reload. Before onCreateView has injected the views
        // frameHead is null, so the call goes straight to super without touching them.
        if (frameHead == null) {
            return super.callByActivity(flag, objs);
        }
        boolean isDeal = false;
        // objs[0] must be a Boolean when present, or the cast throws ClassCastException; a missing
        // or null first argument selects the first tab.
        if (objs != null && objs.length > 0 && objs[0] != null) {
            isDeal = (Boolean) objs[0];
        }

        // Both branches restart at page 1 with an empty list, load without a filter and refresh
        // the count, differing only in the tab selected and the officedocType sent.
        if (isDeal) {
            setSelector(1);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, true);
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 5);
        }
        else {
            setSelector(0);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC, false);
            OfficeDocDoHvaeNumber.getDocNum(getContext(), getLoginedUser(), text1, 5);
        }
        return super.callByActivity(flag, objs);
    }

}
