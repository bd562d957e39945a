/*
 * Shows a paged, pull-to-refresh list of office documents under two tabs, and lets the user filter
 * it by title through a search bar. The selected tab (index), the 1-based pageIndex and the title
 * filter go into every request built by getOfficialUndisposedList, which runs a BaseHttpTask. That
 * task's success callback fills officeDocList, the same list object the row adapter reads. Tab
 * clicks, searches and callByActivity all reset pageIndex to 1, clear officeDocList and request a
 * PAGE_STATIC load. Pull-down replaces the list with page 1, and pull-up appends the next page
 * using the filter of the list's first page.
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
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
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
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.Mode;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.selmelia.jalvilio.android.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFragment4 extends BaseFragment
{
    @InjectView(R.id.returnWriteBtn)
    private RelativeLayout returnBtn;;//返回按钮
    
    @InjectView(R.id.title)
    private TextView title;
    
    @InjectView(R.id.listNoMessageLayout)
    private LinearLayout listNoMessageLayout;
    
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
    
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    
    @InjectView(R.id.officialTabs)
    private LinearLayout officialTabs;
    
    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    
    @InjectView(R.id.officialListView)
    private PullToRefreshListView listView;
    
    /**
     * Sent as the pageSize request parameter, so each page holds at most this many rows as far as
     * the server keeps to it.
     */
    public static final int PAGE_SIZE = 10;
    
    /**
     * Stays null until the first successful PAGE_STATIC or non-empty PAGE_DOWN response; the text
     * watcher and the PAGE_DOWN branch check for null before using it.
     */
    private MyAdaper myAdaper = null;
    
    /**
     * The one list the adapter reads, so the code changes it in place with clear and addAll and
     * never replaces it; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OfficeDoc> officeDocList = new ArrayList<OfficeDoc>();
    
    /**
     * Kept in parallel with viewLines: position i in both lists belongs to tab i, which
     * setSelector relies on.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    
    private ArrayList<View> viewLines = new ArrayList<View>();
    
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    
    /**
     * Last keyword taken from keySearch when a search is started; the request receives it as
     * searchName, and this field is not read elsewhere.
     */
    private String nameKey;
    
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    
    @InjectView(R.id.doSearch)
    private TextView doSearch;
    
    @InjectView(R.id.noDataIcon)
    private LinearLayout noDataIcon;
    
    @InjectView(R.id.noSearchIcon)
    private LinearLayout noSearchIcon;
    
    private boolean isSearch = false;
    
    // 当前列表的标题筛选，上拉加载沿用
    private String listSearchName;
    
    /**
     * Held so that initSearch can remove the previous watcher before adding a new one, which keeps
     * exactly one watcher on keySearch however often the search bar is opened.
     */
    private TextWatcher searchWatcher;
    
    /**
     * Selected tab, 0 or 1, set only by setSelector; it is sent as haveSend and picks the
     * officedocType passed to the detail screen.
     */
    private int index;
    
    /**
     * 1-based page number sent with each request; pull-up increments it before requesting, and the
     * fail callback takes it back for a failed next page.
     */
    private int pageIndex = 1;
    
    /**
     * Copied from WorkMainActivity in onCreateView and passed unchanged to the detail screen in
     * each row's click.
     */
    private String subApps[];
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The order below matters: injection fills the annotated view fields, initView fills
        // textViews through getTab, setSelector needs those lists to set index, and the first load
        // sends index as haveSend.
        View view = inflater.inflate(R.layout.work_fragment_supervise,
            container, false);
        ViewUtils.inject(this, view);
        
        initView();
        
        // The host must be a WorkMainActivity; getIsDeal chooses whether the screen opens on the
        // second tab (1) or the first (0).
        if (((WorkMainActivity)getActivity()).getIsDeal())
        {
            setSelector(1);
        }
        else
        {
            setSelector(0);
        }
        
        subApps = ((WorkMainActivity)getActivity()).getSubApps();
        
        // A PAGE_STATIC response creates and attaches myAdaper, and a PAGE_DOWN response does so
        // if it is still missing; the PAGE_UP branch calls notifyDataSetChanged on it, so it relies
        // on a first load having finished.
        getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        
        return view;
    }
    
    /**
     * Sets up the title bar, the back and search buttons, the two tabs and the pull-to-refresh
     * listener, and resets the paging state.
     */
    private void initView()
    {
        title.setText("收文转发");
        returnBtn.setVisibility(View.VISIBLE);
        SkinChooseUtil.setHeadBackground(getContext(),
            LoginedUser.SKIN_BLUE,
            frameHead);
        
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.work_search);
        
        returnBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Back closes the host returned by getContext() instead of popping the fragment.
                getContext().finish();
            }
        });
        
        // getTab appends to these lists, so they are cleared first; if onCreateView ran again
        // without this, each list would hold four views and setSelector would colour and underline
        // the wrong entries.
        textViews.clear();
        viewLines.clear();
        pageIndex = 1;
        officeDocList.clear();
        
        getTab();
        initData();
        
        rightBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                initSearch();
            }
        });
    }
    
    /**
     * 搜素
     */
    private void hideSearch()
    {
        // The keyboard is hidden only while the input method manager reports itself active, and
        // the window token is taken from keySearch.
        InputMethodManager imm = (InputMethodManager)doSearch.getContext()
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
        {
            imm.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
        }
        
        // 隐藏键盘 清空搜索文字 搜索布局 设置文字
        keySearch.setText("");
        keySearch.clearFocus();
        
        doSearch.setText(getResources().getString(R.string.qu_xiao));
        doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        shadeLayer.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }
    
    /**
     * Acts as a toggle for the search button: when the search bar is showing it is closed and
     * cleared; otherwise it is opened and all its listeners are (re)attached.
     */
    private void initSearch()
    {
        // Clearing the text here also fires the watcher, which resets doSearch to the cancel
        // label.
        if (searchLayout.getVisibility() == View.VISIBLE)
        {
            searchLayout.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            keySearch.setText("");
            keySearch.clearFocus();
            return;
        }
        
        keySearch.setText("");
        keySearch.clearFocus();
        searchLayout.setVisibility(View.VISIBLE);
        // doSearch stays hidden until keySearch gains focus; the focus listener below shows it.
        keySearch.setHint(null);
        
        doSearch.setVisibility(View.GONE);
        
        // 搜索
        doSearch.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                
                // The label is set by the text watcher: the cancel text when the field is empty
                // and the search text when it holds input, so one button both cancels and
                // searches.
                if (doSearch.getText().equals("取消"))
                {
                    hideSearch();
                    return;
                }
                
                if (doSearch.getText().equals("搜索"))
                {
                    shadeLayer.setVisibility(View.GONE);
                    setSoftInputStatus(keySearch, false);
                }
                
                // An empty keyword is ignored, so the current list stays on screen.
                nameKey = keySearch.getEditableText().toString();
                
                if (Validators.isEmpty(nameKey))
                {
                    return;
                }
                else
                {
                    isSearch = true;
                    
                    // A new search always starts from page 1 and clears the list; the PAGE_STATIC
                    // response then appends to the empty list and attaches a new adapter.
                    pageIndex = 1;
                    // index is 0 or 1 after setSelector, and both branches send the same request;
                    // the tab makes a difference only through the haveSend parameter.
                    if (index == 0)
                    {
                        officeDocList.clear();
                        getOfficialUndisposedList(nameKey,
                            EventTypeEnum.PAGE_STATIC);
                    }
                    else if (index == 1)
                    {
                        officeDocList.clear();
                        getOfficialUndisposedList(nameKey,
                            EventTypeEnum.PAGE_STATIC);
                    }
                }
            }
        });
        
        // On focus the shade layer and doSearch appear; on losing focus doSearch is hidden only if
        // the field is empty, so a typed keyword keeps its search button.
        keySearch.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // hasFocus=true 获得焦点,false 失去焦点
                if (hasFocus)
                {
                    shadeLayer.setVisibility(View.VISIBLE);
                    doSearch.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (Validators.isEmpty(keySearch.getText().toString()))
                    {
                        doSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
        
        // Handles the keyboard's search key with the same steps as doSearch, but first checks for
        // a network connection.
        keySearch.setOnEditorActionListener(new OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId,
                    KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (!ContextUtils.hasNetwork(getContext()))
                    {
                        ToastUtils.displayTextShort(getContext(),
                            "网络异常，请先连接Wifi或蜂窝网络");
                        // Returning false leaves the editor action unhandled when there is no
                        // network or the keyword is empty.
                        return false;
                    }
                    else
                    {
                        nameKey = keySearch.getEditableText().toString();
                        if (Validators.isEmpty(nameKey))
                        {
                            return false;
                        }
                        else
                        {
                            shadeLayer.setVisibility(View.GONE);
                            setSoftInputStatus(keySearch, false);
                            
                            isSearch = true;
                            pageIndex = 1;
                            
                            if (index == 0)
                            {
                                officeDocList.clear();
                                getOfficialUndisposedList(nameKey,
                                    EventTypeEnum.PAGE_STATIC);
                            }
                            else if (index == 1)
                            {
                                officeDocList.clear();
                                getOfficialUndisposedList(nameKey,
                                    EventTypeEnum.PAGE_STATIC);
                            }
                        }
                    }
                }
                
                // Any other action id also reaches this line and is reported as handled.
                return true;
            }
        });
        
        // Tapping the shade closes the search bar and hides the keyboard; the list and its current
        // filter are left as they are.
        shadeLayer.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                setSoftInputStatus(keySearch, false);
                shadeLayer.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                if (keySearch.isFocusable())
                {
                    keySearch.setText("");
                    keySearch.clearFocus();
                }
            }
        });
        
        // Without this removal each opening of the search bar would add another watcher, and every
        // text change would run all of them.
        if (searchWatcher != null)
        {
            keySearch.removeTextChangedListener(searchWatcher);
        }
        keySearch.addTextChangedListener(searchWatcher = new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                // An emptied field switches doSearch back to the gray cancel label; any text turns
                // it into the blue search label.
                if (s.length() <= 0)
                {
                    isSearch = false;
                    
                    if (index == 0 && myAdaper != null)
                    {
                        myAdaper.notifyDataSetChanged();
                    }
                    else if (index == 1 && myAdaper != null)
                    {
                        myAdaper.notifyDataSetChanged();
                    }
                    
                    doSearch.setText(getResources().getString(R.string.qu_xiao));
                    doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                }
                else
                {
                    doSearch.setText(getResources().getString(R.string.new_search));
                    doSearch.setTextColor(Color.parseColor("#199dff"));
                }
            }
        });
    }
    
    /**
     * Opens or hides the soft keyboard for the given field; hiding uses HIDE_NOT_ALWAYS and the
     * field's window token.
     */
    protected void setSoftInputStatus(EditText edit, boolean openSoftInput)
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (openSoftInput)
        {
            imm.showSoftInput(edit, 0);
        }
        else
        {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * Sets up both pull directions: pull-down reloads page 1 and pull-up requests the next page.
     */
    private void initData()
    {
        // Mode.BOTH allows both pull directions; an empty next page later narrows it to
        // PULL_FROM_START.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A refresh always loads the unfiltered list even while a keyword is typed; a
                // next page keeps the title filter of the list's first page.
                pageIndex = 1;
                
                if (index == 0)
                {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
                }
                else if (index == 1)
                {
                    getOfficialUndisposedList(null, EventTypeEnum.PAGE_DOWN);
                }
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up does nothing on an empty list. Example: page 1 holds 10 rows, so
                // pageIndex becomes 2 and the request asks for rows 11 to 20 with the saved title
                // filter.
                if (officeDocList.size() > 0)
                {
                    pageIndex++;
                    
                    if (index == 0)
                    {
                        getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    }
                    else if (index == 1)
                    {
                        getOfficialUndisposedList(listSearchName, EventTypeEnum.PAGE_UP);
                    }
                }
            }
        });
        
    }
    
    /**
     * Builds and runs one list request; eventTypeEnum decides how the response changes
     * officeDocList: PAGE_STATIC appends and attaches a new adapter, PAGE_DOWN replaces, and
     * PAGE_UP appends. Callers set pageIndex and, for a fresh list, clear officeDocList
     * beforehand.
     */
    public void getOfficialUndisposedList(final String searchName,
            final EventTypeEnum eventTypeEnum)
    {
        // Only a first-page load records the filter, so a later pull-up repeats the title of the
        // list it extends, not whatever is typed at that moment.
        if (eventTypeEnum != EventTypeEnum.PAGE_UP)
        {
            listSearchName = searchName;
        }
        BaseHttpTask task = new BaseHttpTask(getContext(), true, true);
        // 设置成功的回调
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results)
            {
                // An empty result shows the placeholder: the no-data icon when no title filter was
                // sent, the no-search-result icon when one was.
                ArrayList<OfficeDoc> list = (ArrayList<OfficeDoc>)results.getObject();
                
                if (Validators.isEmpty(list))
                {
                    if (Validators.isEmpty(searchName))
                    {
                        noSearchIcon.setVisibility(View.GONE);
                        noDataIcon.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        noSearchIcon.setVisibility(View.VISIBLE);
                        noDataIcon.setVisibility(View.GONE);
                    }
                    
                    listView.setVisibility(View.GONE);
                    listNoMessageLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    listView.setVisibility(View.VISIBLE);
                    listNoMessageLayout.setVisibility(View.GONE);
                }
                
                listView.onRefreshComplete();
                
                // The branches below run after the visibility step above and can override it, as
                // PAGE_UP does.
                if (eventTypeEnum == EventTypeEnum.PAGE_DOWN)
                {
                    // An empty refresh result leaves officeDocList as it was; only the list view
                    // is hidden by the placeholder step.
                    if (list.size() != 0)
                    {
                        officeDocList.clear();
                        officeDocList.addAll(0, list);
                        // A pull-down before any PAGE_STATIC success still gets an adapter here.
                        if (myAdaper == null)
                        {
                            myAdaper = new MyAdaper(getContext(), officeDocList);
                            listView.setAdapter(myAdaper);
                        }
                        myAdaper.notifyDataSetChanged();
                    }
                    
                    listView.setMode(Mode.BOTH);
                }
                else if (eventTypeEnum == EventTypeEnum.PAGE_UP)
                {
                    // Undoes the placeholder step: an empty next page (for example page 3 after 20
                    // rows) must not hide the rows already shown, so the list stays visible and
                    // only pull-up is turned off.
                    listNoMessageLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (list.size() != 0)
                    {
                        officeDocList.addAll(list);
                        myAdaper.notifyDataSetChanged();
                    }
                    else
                    {
                        // An empty page means nothing more to load, so pull-up is switched off; a
                        // pull-down or a new list load sets Mode.BOTH again.
                        listView.setMode(Mode.PULL_FROM_START);
                    }
                }
                else
                {
                    // Callers of PAGE_STATIC clear officeDocList first, so appending here gives
                    // exactly the new page; a fresh adapter is attached over the same list object.
                    officeDocList.addAll(list);
                    myAdaper = new MyAdaper(getContext(), officeDocList);
                    listView.setAdapter(myAdaper);
                    listView.setMode(Mode.BOTH);
                }
            }
        });

        // On failure the pull indicator is stopped and a failed next page is taken back from
        // pageIndex; the list and the placeholder stay as they are.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                listView.onRefreshComplete();
                if (eventTypeEnum == EventTypeEnum.PAGE_UP && pageIndex > 1)
                {
                    pageIndex--;
                }
            }
        });

        // Parses the response JSON into office documents; the success callback casts
        // results.getObject() to ArrayList<OfficeDoc>.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject jsonData)
                    throws JSONException
            {
                return JsonEntityUtils.getOfficedocSignList(jsonData);
            }
        });

        // Three Params go to the task: one built from the user's ticket, one from the request URL,
        // and one from the form map.
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getOaApiDomain()
                + "/remote/openapi/office/remoteSendOfficedocList";
        Params oaParams = new Params(url);
        Map<String, String> mapParams = new HashMap<String, String>();
        // Example: tab 1 selected and pageIndex 2 give haveSend=1, pageIndex=2 and pageSize=10.
        mapParams.put("haveSend", index + "");
        // deptId comes from the first school contact and is left out when the user has none.
        if (!Validators.isEmpty(getLoginedUser().getSchoolContactList()))
        {
            mapParams.put(
                "deptId",
                getLoginedUser().getSchoolContactList().get(0).getDeptId());
        }
        mapParams.put("officedocType", "2");
        mapParams.put("pageIndex", pageIndex + "");
        mapParams.put("pageSize", PAGE_SIZE + "");
        // A null searchName is put into the map as null, which is the unfiltered case.
        mapParams.put("title", searchName);
        mapParams.put("status", "4,5");
        mapParams.put("unitId", getLoginedUser().getSchoolId());
        mapParams.put("userId", getLoginedUser().getSyncUserId());

        task.execute(params, oaParams, new Params(mapParams));
    }
    
    /**
     * Labels the two tabs and records their text and underline views in tab order; each tab click
     * selects its tab and reloads page 1 without a title filter.
     */
    private void getTab()
    {
        text1.setText("未转发");
        text2.setText("已转发");
        
        textViews.add(text1);
        textViews.add(text2);
        
        viewLines.add(viewLine1);
        viewLines.add(viewLine2);
        
        layoutTab1.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // A tab click drops any typed filter: it passes null, which also resets
                // listSearchName.
                setSelector(0);
                pageIndex = 1;
                officeDocList.clear();
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
            }
        });
        
        layoutTab2.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                setSelector(1);
                pageIndex = 1;
                officeDocList.clear();
                getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
            }
            
        });
    }
    
    /**
     * Colours tab id and shows its underline, and resets the other tabs; index changes only when
     * id matches a tab, so an id outside 0 to textViews.size()-1 leaves index as it was.
     */
    public void setSelector(int id)
    {
        for (int i = 0; i < textViews.size(); i++)
        {
            if (id == i)
            {
                textViews.get(i)
                    .setTextColor(getResources().getColor(R.color.color_199dff));
                viewLines.get(i).setVisibility(View.VISIBLE);
                
                index = id;
            }
            else
            {
                textViews.get(i)
                    .setTextColor(getResources().getColor(R.color.color_black_text));
                viewLines.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /** 适配器 **/
    private class MyAdaper extends BaseAdapter
    {
        
        /** 上下文 **/
        private final Context context;
        
        /** 集合变量 **/
        private List<OfficeDoc> officeDocList;
        
        /**
         * 适配器内部类构造器 <br>
         * 
         * @param context
         * @param officeDocList
         */
        public MyAdaper(Context context, List<OfficeDoc> officeDocList) {
            super();
            this.context = context;
            // Keeps a reference to the list it is given; every caller here passes the fragment's
            // officeDocList, so changes to that list appear after notifyDataSetChanged.
            this.officeDocList = officeDocList;
        }
        
        @Override
        public int getCount()
        {
            return officeDocList.size();
        }
        
        @Override
        public Object getItem(int i)
        {
            return officeDocList.get(i);
        }
        
        @Override
        public long getItemId(int i)
        {
            // Row ids are simply positions, so they change when rows are inserted before them.
            return i;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, so each visibility set
         * below starts from the layout's defaults for that row.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup parent)
        {
            // 获取item布局
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.work_listview_item, null);
            // 标题
            TextView contentTitle = (TextView)convertView.findViewById(R.id.notice_title);
            // 未读状态
            RelativeLayout unReadTag = (RelativeLayout)convertView.findViewById(R.id.right_blue_icon);
            // 未读状态文字
            TextView unReadWords = (TextView)convertView.findViewById(R.id.work_status);
            // 标题三个字
            TextView threeText = (TextView)convertView.findViewById(R.id.threeTx);
            // 标签容器
            LinearLayout tags = (LinearLayout)convertView.findViewById(R.id.label_layout);
            // 文档容器
            RelativeLayout attLayout = (RelativeLayout)convertView.findViewById(R.id.attachment_layout);
            RelativeLayout fileLayout = (RelativeLayout)convertView.findViewById(R.id.file_layout);
            // 附件数量
            TextView attNum = (TextView)convertView.findViewById(R.id.attachment_tx);
            // 正文数量
            TextView fileNum = (TextView)convertView.findViewById(R.id.file_tx);
            // 时间
            TextView time = (TextView)convertView.findViewById(R.id.time_tx);
            // 学校
            TextView school = (TextView)convertView.findViewById(R.id.schoolName);
            
            final OfficeDoc officeDoc = officeDocList.get(i);
            
            // 内容主题
            if (officeDoc.getUrgencyLevel() == 0)
            {
                // Urgency 0 and 1 get the bracketed urgency name before the title through
                // setTextFirst1, 2 uses setTextFirst2, 3 shows the bare title, and any other value
                // leaves the title as inflated.
                TextViewHtmlUtil.setTextFirst1(
                    getContext(),
                    contentTitle,
                    "[" + officeDoc.getUrgencyLevelName() + "]"
                            + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 1)
            {
                TextViewHtmlUtil.setTextFirst1(
                    getContext(),
                    contentTitle,
                    "[" + officeDoc.getUrgencyLevelName() + "]"
                            + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 2)
            {
                TextViewHtmlUtil.setTextFirst2(
                    getContext(),
                    contentTitle,
                    "[" + officeDoc.getUrgencyLevelName() + "]"
                            + officeDoc.getContentTitle(), false);
            }
            else if (officeDoc.getUrgencyLevel() == 3)
            {
                contentTitle.setText(officeDoc.getContentTitle());
            }
            
            // 未读状态
            if (!Validators.isEmpty(officeDoc.getTaskName()))
            {
                // The task tag is shown only when the document has a task name; otherwise it keeps
                // its layout visibility.
                unReadTag.setVisibility(View.VISIBLE);
                unReadWords.setText(officeDoc.getTaskName());
            }
            
            // 如果是长三个字 调整大小
            if (StringUtil.getRealLength(officeDoc.getTaskName()) > 4)
            {
                // The extra text view is shown when StringUtil.getRealLength of the task name is
                // more than 4, and hidden otherwise.
                threeText.setVisibility(View.VISIBLE);
            }
            else
            {
                threeText.setVisibility(View.GONE);
            }
            
            // 展示标签
            tags.setVisibility(View.VISIBLE);
            
            // 文档
            if (officeDoc.getConAttNumber() > 0)
            {
                // The count is shown only when it is positive; for example 2 gives the text
                // "2个正文".
                fileLayout.setVisibility(View.VISIBLE);
                fileNum.setText(officeDoc.getConAttNumber() + "个正文");
            }
            
            // 附件数量
            if (officeDoc.getAttsNumber() > 0)
            {
                attLayout.setVisibility(View.VISIBLE);
                attNum.setText(officeDoc.getAttsNumber() + "个附件");
            }
            
            // 时间和学校
            time.setText(DateUtils.officeDocTimeRule(officeDoc.getSendDate()));
            // The send date is formatted by DateUtils.officeDocTimeRule, and the sending unit's
            // name is shown as given.
            school.setText(officeDoc.getSendUnitName());
            
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 公文详情
                    Intent detailIntent = new Intent(getContext(),
                        OfficeDocDetailActivity.class);
                    detailIntent.putExtra("officedocModule", "5");
                    // index is read when the row is tapped, not when it was bound; tab 0 opens the
                    // detail screen with officedocType 7 and tab 1 with 8.
                    if (index == 0)
                    {
                        detailIntent.putExtra("officedocType", "7");
                    }
                    else if (index == 1)
                    {
                        detailIntent.putExtra("officedocType", "8");
                    }
                    detailIntent.putExtra("archId", officeDoc.getArchId());
                    detailIntent.putExtra("taskId", officeDoc.getTaskId());
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("subApps", subApps);
                    detailIntent.putExtras(bundle);
                    startActivity(detailIntent);
                }
            });
            
            return convertView;
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Called by the host to switch tabs: args[0], read as a Boolean, selects tab 1 when true and
     * tab 0 otherwise, then page 1 is reloaded without a filter.
     */
    @Override
    public boolean callByActivity(int m, Object... args)
    {
        // frameHead is null until onCreateView has injected the views; before that the call goes
        // straight to the base class and nothing is reloaded.
        if (frameHead == null)
        {
            return super.callByActivity(m, args);
        }
        
        boolean isDeal = false;
        // Missing, empty or null args count as false and select the first tab.
        if (args != null && args.length > 0 && args[0] != null)
        {
            isDeal = ((Boolean)args[0]).booleanValue();
        }
        LogUtils.debug("Fragment5", "isDeal:" + isDeal);
        if (isDeal)
        {
            setSelector(1);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
        else
        {
            setSelector(0);
            pageIndex = 1;
            officeDocList.clear();
            getOfficialUndisposedList(null, EventTypeEnum.PAGE_STATIC);
        }
        
        return super.callByActivity(m, args);
    }
    
}
