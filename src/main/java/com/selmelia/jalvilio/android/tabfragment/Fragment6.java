/*
 * Shows a tab screen of apps grouped by category, with a search box that switches to a flat result
 * list. Each time the view is created, the header is reset and the server is asked for the user's
 * app list at most once every six hours; otherwise, or after the server answers, categories and
 * recommended apps are read from local DAOs into cached fields. initAdapter then picks one of
 * three views (category list, search results or a no-result layout) from isSearchMode and the
 * filtered categories, and reuses its adapters across refreshes. Search listeners are attached
 * once per root view, and showAppInfoView binds each app row and routes its click to a web page, a
 * local app or an outside app.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.AppCategoryDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.StudyBaoFastDao;
import com.selmelia.jalvilio.android.entity.AppCategory;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.StudyBaoFast;
import com.selmelia.jalvilio.android.entity.WebSettingConfig;
import com.selmelia.jalvilio.android.enums.AppTypeEnum;
import com.selmelia.jalvilio.android.enums.CommandEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.model.UserLogModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.view.DelEditText;
import com.selmelia.jalvilio.android.view.MyGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:学习宝Fragment
 * 
 */

public class Fragment6 extends BaseFragment {
    private static final String TAG = "Fragment6";

    /**
     * Held weakly so a kept fragment does not pin its view; while the view is still alive,
     * onCreateView reuses it instead of inflating again, which keeps the lists and search
     * listeners already attached to it.
     */
    protected WeakReference<View> mRootView;

    @InjectView(R.id.frame_head_xxb)
    private RelativeLayout frameHead;
    @InjectView(R.id.frame_head_text)
    private TextView frameHeadText;
    @InjectView(R.id.noResult)
    private TextView noResult;
    @InjectView(R.id.appListView)
    private ListView appListView;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.searchListView)
    private ListView searchListView;
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    @InjectView(R.id.no_app_result)
    private LinearLayout noAppResult;
    @InjectView(R.id.shadeLayer)
    private View shadeLayer;
    @InjectView(R.id.rightBtnArea)
    private RelativeLayout rightBtnArea;
    @InjectView(R.id.buttonSearch)
    private TextView buttonSearch;

    /**
     * Cache of the last local load; loadData points categoryList and categoryMap at these same
     * objects when no search text is given, so filtering also removes categories from this list.
     */
    private List<AppCategory> localCategoryList = new ArrayList<AppCategory>();//本地应用分类列表
    private Map<Integer, List<StudyBaoFast>> localCategoryMap = new HashMap<Integer, List<StudyBaoFast>>();//本地应用分类显示出来的应用
    /**
     * What the adapters currently show: either the local cache above or a fresh query narrowed by
     * the search text, in both cases after filterEmptyData has dropped categories with no apps.
     */
    private List<AppCategory> categoryList = new ArrayList<AppCategory>();//应用分类列表
    private Map<Integer, List<StudyBaoFast>> categoryMap = new HashMap<Integer, List<StudyBaoFast>>();//应用分类显示出来的应用
    /**
     * Both adapters are built once per root view and afterwards only handed new data; onCreateView
     * sets them to null when it inflates a new view, so they are rebuilt for the new ListViews.
     */
    private AppCategoryAdapter appCategoryAdapter = null;
    private SearchAdapter searchAdapter = null;

    /**
     * Built from the website config in every onCreateView and passed to startOutApp when an app
     * with no info URL and no code is opened.
     */
    private UserLogModel log = null;

    /**
     * Read by initAdapter to choose between the search list and the category list; the search
     * listeners set it, and each server or local load resets it to false.
     */
    private boolean isSearchMode = false;//是否处于搜索模式

    private StudyBaoFastDao studyBaoFastDao = DBManager.getStudyBaoFastDao();
    private AppCategoryDao appCategoryDao = DBManager.getAppCategoryDao();

    /**
     * Guards initSearch so its listeners are attached once per inflated view; this matters most
     * for the TextWatcher, because every addTextChangedListener call adds another watcher and each
     * one would rerun the search. Reset when a new view is inflated.
     */
    private boolean hasInitSearch = false;//是否初始化了搜索控件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "onCreate end");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean needToCreate = false;
        // A null reference and a collected view both mean the layout must be inflated again.
        if (mRootView == null || mRootView.get() == null) {
            needToCreate = true;//需要重新创建
        } else {
            // 已有父view时先从父view中移除
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        }

        if (needToCreate) {
            // Inflated without attaching, because the framework adds the returned view to the
            // container itself.
            View v = inflater.inflate(R.layout.frame_new_xxb, container, false);//不能添加到container中
            mRootView = new WeakReference<View>(v);
            // Search listeners and adapters belonged to the old view, so they are rebuilt for this
            // one.
            hasInitSearch = false;
            appCategoryAdapter = null;
            searchAdapter = null;
        }

        if (needToCreate) {
            LogUtils.debug(TAG, "onCreateView");
        }

        View view = mRootView.get();
        // Injection runs even for a reused view and refills the @InjectView fields from it.
        ViewUtils.inject(this, view);

        log = new UserLogModel(getLoginedUser().getWebsiteConfig());

        // Runs on every call, so each view creation redoes the header and the update check.
        initView();//初始化应用按钮

        if (needToCreate) {
            LogUtils.debug(TAG, "onCreateView end");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null until the view has been injected; hiding the shade here means it never stays
        // visible when the user returns to this screen.
        if (shadeLayer != null) {
            shadeLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on each stop, so an unfinished search is dropped: emptying the text goes through
        // the TextWatcher and switches back to the category list.
        clearSearch();//去除搜索焦点，并隐藏输入框
    }

    /**
     * 初始化
     */
    private void initView() {
        initHeader();//初始化头部
        loadServerStudyRecommendData();//请求服务器学习宝数据

        // Posted rather than called directly, so the scroll to the top runs on a later main-thread
        // turn, after the rest of this call has finished.
        final Handler mainHandler = getHandler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appListView.setSelection(0);
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeader() {
        frameHeadText.setText(AreaPackageConfig.getTopName("学习"));

        // The skin is fixed to the default here and is not read from the user, so the refresh in
        // callByActivity reapplies the same background.
        int skinId = LoginedUser.SKIN_DEFAULT;

        SkinChooseUtil.setHeadBackground(getContext(), skinId, frameHead);

        // Both stay hidden until local data has loaded; initRightBtn then shows them.
        rightBtnArea.setVisibility(View.GONE);//隐藏右侧按钮
        searchLayout.setVisibility(View.GONE);//隐藏搜索框
    }

    /**
     * 初始化右侧按钮
     */
    private void initRightBtn() {
        searchLayout.setVisibility(View.VISIBLE);//展示搜索框
        // Read once per load; the click listener uses this captured value, so a URL changed later
        // in the notice store is only seen after the next load.
        final String orderUrl = getNoticeDB().getStringValue("study.order.url");
        // The order button appears only when the area config allows it and a URL exists; otherwise
        // it stays hidden, as initHeader left it.
        if (AreaPackageConfig.isShowOrder(getContext(), getLoginedUser()) && !Validators.isEmpty(orderUrl)) {
            rightBtnArea.setVisibility(View.VISIBLE);
            rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!Validators.isEmpty(orderUrl)) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", getLoginedUser().getUserId());
                        params.put("mapType", getLoginedUser().getMapType() + "");
                        params.put("deviceType", "1");//安卓
                        // appendParams builds the final address from the order URL plus userId,
                        // mapType and deviceType.
                        String finalUrl = getContext().appendParams(orderUrl, params);

                        CommonWebViewActivity.showWebViewPageByUrl(getContext(), finalUrl);
                    }
                }
            });
        }
    }

    /**
     * 加载服务器学习宝数据
     */
    private void loadServerStudyRecommendData() {
        // Each load starts from the category list and drops any search mode left from before.
        isSearchMode = false;
        long lastTime = getNoticeDB().getLongValue("study.bao.last.update.time");
        // Adding 6 * 60 minutes to the stored time gives the moment the next server request is
        // due. For example, a last update stamped at hour 10 makes the request due only after hour
        // 16, and any reload before then uses local data.
        final Date lastDate = DateUtils.addMinute(new Date(lastTime), 6 * 60);
        boolean updateFlag = lastDate.before(new Date());
        if (updateFlag) {
            LogUtils.debug(TAG, "新版学习宝页面--请求服务器推荐数据");
            BaseHttpTask task = new BaseHttpTask(getContext(), false);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results result) {
                    // Stamped inside the success callback, so the six-hour wait counts from the
                    // last successful answer.
                    getNoticeDB().setLongValue("study.bao.last.update.time", System.currentTimeMillis());
                    // The screen is rebuilt by rereading the local DAOs, not from the object
                    // returned by the data callback.
                    iniLocalData();//刷新界面
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject dataJsonObject) throws JSONException {
                    // Parses the response into this user's recommendations, with the notice store
                    // passed along.
                    return JsonEntityUtils.getStudyBaoRecommendList(dataJsonObject, getLoginedUser().getUserId(), true,
                            getNoticeDB());
                }
            });
            // The task receives three Params in this order: the login ticket, the request URL,
            // then the form fields.
            Params param1 = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/app/getMyAppList.json";
            Params param2 = new Params(url);
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("mapType", getLoginedUser().getMapType() + "");
            paramsMap.put("userId", getLoginedUser().getUserId());
            paramsMap.put("ownerType", getLoginedUser().getUserType().getValue() + "");//用户身份
            paramsMap.put("schoolId", getLoginedUser().getSchoolId());
            Params params3 = new Params(paramsMap);
            task.execute(param1, param2, params3);
        } else {
            LogUtils.debug(TAG, "新版学习宝页面--加载本地推荐数据");
            iniLocalData();//直接加载本地数据
        }
    }

    /**
     * 加载本地数据
     */
    private void iniLocalData() {
        // Fresh categories and unfiltered recommendations become the cache that loadData reuses
        // whenever the search text is empty.
        localCategoryList = appCategoryDao.findAppCategories();
        localCategoryMap = studyBaoFastDao.findRecommendMap(getLoginedUser().getUserId(), "");

        // Runs on every load; a second call replaces the earlier click listener, because
        // setOnClickListener keeps only one listener.
        initRightBtn();

        if (!hasInitSearch) {
            initSearch();//初始化搜索
            hasInitSearch = true;
        }

        // The empty title makes loadData use the cache that was just filled.
        initAdapter("");//参数防止为null
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter(String title) {
        // loadData must run first, because the branch below tests the categoryList it sets.
        loadData(title);
        // In search mode with no category that has a matching app, only the no-result layout is
        // shown.
        if (isSearchMode && Validators.isEmpty(categoryList)) {
            noAppResult.setVisibility(View.VISIBLE);
            appListView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);
        } else {
            noAppResult.setVisibility(View.GONE);
            // All three are hidden first, then exactly one list is made visible below.
            appListView.setVisibility(View.GONE);
            searchListView.setVisibility(View.GONE);

            if (isSearchMode) {
                searchListView.setVisibility(View.VISIBLE);


                // The result rows come from a separate query on the untrimmed title, not from the
                // category map used in the test above.
                List<StudyBaoFast> searchList = studyBaoFastDao.findRecommendListByUserId(getLoginedUser().getUserId(),
                        title);
                // Only the first search after a view is built creates the adapter; later searches
                // swap in the new list.
                if (searchAdapter == null) {
                    LogUtils.debug(TAG, "searchAdapter初始化");
                    searchAdapter = new SearchAdapter(getContext(), searchList);
                    searchListView.setAdapter(searchAdapter);
                } else {
                    LogUtils.debug(TAG, "searchAdapter.notifyDataSetChanged");
                    searchAdapter.notifyDataSetChanged(searchList);
                }
            } else {
                appListView.setVisibility(View.VISIBLE);
                if (appCategoryAdapter == null) {
                    LogUtils.debug(TAG, "appCategoryAdapter初始化");
                    // The adapter holds the same list and map objects as the fields, and these may
                    // be the local cache itself.
                    appCategoryAdapter = new AppCategoryAdapter(getContext(), categoryList, categoryMap);
                    // When the adapter has no categories, the ListView shows noResult in place of
                    // the list.
                    appListView.setEmptyView(noResult);
                    appListView.setAdapter(appCategoryAdapter);
                } else {
                    LogUtils.debug(TAG, "appCategoryAdapter.notifyDataSetChanged");
                    appCategoryAdapter.notifyDataSetChanged(categoryList, categoryMap);
                }
            }
        }
    }

    /**
     * 过滤掉没有数据的分类，防止空布局
     */
    private void filterEmptyData() {
        // Runs after loadData on whichever lists are current; when no search text was given these
        // are the cached local objects, so dropped categories also leave localCategoryList.
        if (!Validators.isEmpty(categoryList)) {
            //这里为避免ConcurrentModificationException，使用重新构造ArrayList的方式
            List<AppCategory> tempCategoryList = new ArrayList<AppCategory>(categoryList);
            // Iterating a copy while removing from the original keeps the for-each iterator valid;
            // removing from the list being looped would throw. For example, categories A, B and C
            // where only B has apps leave just B.
            for (AppCategory category : tempCategoryList) {
                int categoryId = category.getId();
                List<StudyBaoFast> tempList = categoryMap.get(categoryId);
                if (Validators.isEmpty(tempList)) {
                    categoryList.remove(category);//去除没有显示内容的分类
                }
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData(String title) {
        // No copy is made: the displayed fields and the cache become the same objects.
        if (Validators.isEmpty(title)) {//如果未搜索，显示本地缓存中的数据。优化速度
            LogUtils.debug(TAG, "不需要查数据库");
            categoryList = localCategoryList;
            categoryMap = localCategoryMap;
        } else {
            LogUtils.debug(TAG, "查询之前：" + System.currentTimeMillis());
            // A non-empty title reloads categories and a title-narrowed map from the DAOs on every
            // call, which happens on each keystroke.
            categoryList = appCategoryDao.findAppCategories();
            categoryMap = studyBaoFastDao.findRecommendMap(getLoginedUser().getUserId(), title);
            LogUtils.debug(TAG, "查询之后，过滤之前：" + System.currentTimeMillis());
        }
        filterEmptyData();//过滤掉空数据
        LogUtils.debug(TAG, "查询之后，过滤之后：" + System.currentTimeMillis());
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        clearSearch.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                clearSearch();
            }
        });

        // Gaining focus with blank text shows the shade; gaining focus with text reruns the
        // search. Losing focus hides the shade, the clear button and the keyboard, and returns to
        // the category list.
        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.debug(TAG, "onFocusChange---hasFocus:" + hasFocus);
                if (hasFocus) {
                    // The text is trimmed for this test, so whitespace alone counts as empty.
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        shadeLayer.setVisibility(View.VISIBLE);
                    } else {
                        isSearchMode = true;
                        shadeLayer.setVisibility(View.GONE);
                        initAdapter(keySearch.getText().toString());
                    }
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    shadeLayer.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) (clearSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);//隐藏软键盘
                    }

                    isSearchMode = false;
                    initAdapter("");//参数防止为null
                }
            }
        });

        // Tapping the shade leaves search mode; clearSearch runs only while the box can take
        // focus.
        shadeLayer.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isSearchMode = false;
                if (keySearch.isFocusable()) {
                    clearSearch();
                }
            }
        });

        // Fires on every character, so each edit reruns loadData and initAdapter on the main
        // thread.
        keySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug(TAG, "onTextChanged() words:" + s.toString());
                // Text that is blank after trimming returns to the category list with the shade
                // shown; otherwise the untrimmed text becomes the search title, so leading spaces
                // reach the queries.
                if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                    LogUtils.debug(TAG, "onTextChanged---文字为空");
                    shadeLayer.setVisibility(View.VISIBLE);
                    isSearchMode = false;
                    initAdapter("");//不会进行查询
                } else {
                    LogUtils.debug(TAG, "onTextChanged---文字不为空");
                    shadeLayer.setVisibility(View.GONE);
                    isSearchMode = true;
                    initAdapter(s.toString());//刷新结果
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtils.debug(TAG, "beforeTextChanged s:" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 清除搜索
     */
    private void clearSearch() {
        LogUtils.debug(TAG, "clearSearch()");
        InputMethodManager imm = (InputMethodManager) (clearSearch.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(clearSearch.getApplicationWindowToken(), 0);//隐藏软键盘
        }
        // Emptying the text fires the TextWatcher, which returns to the category list and shows
        // the shade; clearing focus can then fire the focus listener. The last line hides the
        // shade in every case, so it always ends hidden.
        keySearch.setText("");
        keySearch.clearFocus();
        shadeLayer.setVisibility(View.GONE);
    }


    /**
     * Backs one category's two-column grid and is fed the per-category list built in
     * AppCategoryAdapter.getView.
     */
    private class AppGridAdapter extends BaseAdapter {
        private final Context context;
        private List<StudyBaoFast> fastList;

        public AppGridAdapter(Context context, List<StudyBaoFast> fastList) {
            this.context = context;
            this.fastList = fastList;
        }

        @Override
        public int getCount() {
            //规定显示的列数为2，所以如果最后一行是空意味着没有布局，如果布局够了2行就填充2个View，这里先获取能填充几个View
            int fillSize = 2 - fastList.size() % 2;
            int count = fastList.size();
            if (fillSize > 0 && fillSize < 2) {//补足最后一行的空位，空位在getView中不填充数据
                count = fillSize + fastList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int i) {
            return fastList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new GridViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.gridview_studybao_item, null);
                viewHolder.appLayout = (RelativeLayout) view.findViewById(R.id.appLayout);
                viewHolder.appIcon = (ImageView) view.findViewById(R.id.appIcon);
                viewHolder.appName = (TextView) view.findViewById(R.id.appName);
                viewHolder.appRemark = (TextView) view.findViewById(R.id.appRemark);
                viewHolder.studyNew = (ImageView) view.findViewById(R.id.study_new);
                view.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) view.getTag();
            }

            // Padding positions past the real list return the inflated cell without binding any
            // app data.
            if (i >= fastList.size()) {
                return view;
            }
            final StudyBaoFast fast = fastList.get(i);
            showAppInfoView(viewHolder, fast);


            return view;
        }
    }

    /**
     * One row per category, and each row holds a grid of that category's apps.
     */
    private class AppCategoryAdapter extends BaseAdapter {
        private final Context context;
        private List<AppCategory> categoryList;
        private Map<Integer, List<StudyBaoFast>> listMap = new HashMap<Integer, List<StudyBaoFast>>();

        public AppCategoryAdapter(Context context, List<AppCategory> categoryList,
                Map<Integer, List<StudyBaoFast>> listMap) {
            this.context = context;
            this.categoryList = categoryList;
            this.listMap = listMap;
        }

        /**
         * Replaces the held category list and redraws; the map is left as it was.
         */
        public void notifyDataSetChanged(List<AppCategory> categoryList) {
            this.categoryList = categoryList;
            notifyDataSetChanged();
        }

        /**
         * Replaces the held map and redraws; the category list is left as it was.
         */
        public void notifyDataSetChanged(Map<Integer, List<StudyBaoFast>> listMap) {
            this.listMap = listMap;
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged(List<AppCategory> categoryList, Map<Integer, List<StudyBaoFast>> listMap) {
            this.categoryList = categoryList;
            this.listMap = listMap;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // A null or empty list gives zero rows, which lets the ListView show its empty view.
            return Validators.isEmpty(categoryList) ? 0 : categoryList.size();
        }

        @Override
        public Object getItem(int i) {
            return categoryList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ListViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listview_studybao_item, null);
                viewHolder.categoryLayout = (RelativeLayout) view.findViewById(R.id.categoryLayout);
                viewHolder.categoryTv = (TextView) view.findViewById(R.id.categoryName);
                viewHolder.appGridView = (MyGridView) view.findViewById(R.id.grid_module_layout);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) view.getTag();
            }

            final AppCategory category = categoryList.get(i);
            viewHolder.categoryTv.setText(category.getName());
            int categoryId = category.getId();

            // Starts empty, so a null map, an empty map, or a category id missing from the map all
            // end in an empty grid rather than a null list.
            List<StudyBaoFast> totalList = new ArrayList<StudyBaoFast>();
            if (listMap != null && !listMap.isEmpty()) {
                totalList = listMap.get(categoryId);
            }

            if (totalList == null) {
                totalList = new ArrayList<StudyBaoFast>();
            }
            //刷新GridView
            AppGridAdapter appAdapter = new AppGridAdapter(context, totalList);
            viewHolder.appGridView.setAdapter(appAdapter);
            return view;
        }
    }

    /**
     * Flat list of matching apps shown while searching, one row per app.
     */
    private class SearchAdapter extends BaseAdapter {
        private Context context;
        private List<StudyBaoFast> fastList;

        public SearchAdapter(Context context, List<StudyBaoFast> fastList) {
            this.context = context;
            this.fastList = fastList;
        }

        @Override
        public int getCount() {
            return Validators.isEmpty(fastList) ? 0 : fastList.size();
        }

        @Override
        public Object getItem(int i) {
            return fastList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void notifyDataSetChanged(List<StudyBaoFast> fastList) {
            this.fastList = fastList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SearchViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new SearchViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listview_studybao_search_item, null);
                viewHolder.appLayout = (RelativeLayout) view.findViewById(R.id.appLayout);
                viewHolder.appIcon = (ImageView) view.findViewById(R.id.appIcon);
                viewHolder.appName = (TextView) view.findViewById(R.id.appName);
                viewHolder.appRemark = (TextView) view.findViewById(R.id.appRemark);
                viewHolder.studyNew = (ImageView) view.findViewById(R.id.study_new);
                viewHolder.bottomLine = view.findViewById(R.id.bottomLine);
                view.setTag(viewHolder);
            } else {
                viewHolder = (SearchViewHolder) view.getTag();
            }

            // Every row but the last gets a divider: with 3 results, positions 0 and 1 show it and
            // position 2 hides it.
            if (i < fastList.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);//底部有分割线
            } else {
                viewHolder.bottomLine.setVisibility(View.GONE);//最后一个没有分割线
            }

            final StudyBaoFast fast = fastList.get(i);
            showAppInfoView(viewHolder, fast);

            return view;
        }

    }

    /**
     * 初始化APP数据
     * 
     * @param holder
     * @param fast
     */
    private void showAppInfoView(ViewHolder holder, final StudyBaoFast fast) {

        // 设置图片
        if (Validators.isEmpty(fast.getAppLogo())) {
            // Apps without a logo URL get the default avatar; the others are loaded from the URL
            // at the small avatar size.
            holder.appIcon.setImageResource(R.drawable.avatar_default);
        } else {
            BitmapUtils.loadImg4Url(getContext(), holder.appIcon, fast.getAppLogo(), ImageEnums.AVATAR_SMALL);
        }
        holder.appName.setText(fast.getAppName());
        holder.appRemark.setText(fast.getRemark());

        final String infoUrl = fast.getInfoUrl();
        final String appCode = fast.getCode();


        // The notice store keeps one boolean per app id, and the click handler below sets it to
        // true.
        boolean isFreeClick = getNoticeDB().getBooleanValue(fast.getAppId());
        // The new badge shows only for apps whose code is neither ZXZY nor KYZY and whose app id
        // has not been flagged as clicked; apps with those two codes never show it.
        boolean isHide = (!AppTypeEnum.ZXZY.getCode().equals(appCode) && !AppTypeEnum.KYZY.getCode().equals(appCode));
        //判断是否要显示new标签
        if (isHide && !isFreeClick) {
            holder.studyNew.setVisibility(View.VISIBLE);
        } else {
            holder.studyNew.setVisibility(View.GONE);
        }
        // Captured so the click handler can hide the badge of the row it was bound to.
        final ImageView imageView = holder.studyNew;

        holder.appLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //既可以添加内部模块，也可以添加外部模块，内部模块优先
                if (!Validators.isEmpty(infoUrl)) {//自定义地址不为空，打开网页
                    //当前应用是否已点击过
                    boolean isFreeClick = getNoticeDB().getBooleanValue(fast.getAppId());
                    // showDetail is 1 only for fee type 0 on the first click. The first click
                    // gives 1; the flag is set at the end of this handler, so a second click gives
                    // 0.
                    int showDetails = (fast.getFeeType() == 0 && !isFreeClick) ? 1 : 0;//是否展示详情
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", getLoginedUser().getUserId());
                    params.put("appId", fast.getAppId());
                    params.put("mapType", getLoginedUser().getMapType() + "");
                    params.put("deviceType", "1");//安卓
                    params.put("showDetail", showDetails + "");
                    // A current-millisecond t value makes each opened URL differ from the one
                    // before.
                    params.put("t", System.currentTimeMillis() + "");
                    String finalUrl = getContext().appendParams(infoUrl, params);
                    // Bar visibility, bar color and custom back handling come from the app record
                    // and reach the web page through the Bundle.
                    WebSettingConfig webSettingConfig = new WebSettingConfig(fast.isBarHidden(), fast.getBarColor());
                    webSettingConfig.setCustomBack(fast.isCustomBack());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("param.navigation.settings", webSettingConfig);

                    CommonWebViewActivity.showWebViewPageByUrl(getContext(), finalUrl, bundle, true);
                } else if (!Validators.isEmpty(appCode)) {
                    // 保存自动登录信息
                    PreferenceModel preferenceModel = getPreferenceModel();
                    // The user id and user type are saved to preferences before startLocalApp is
                    // called.
                    preferenceModel.putString("xsyyUserId", getLoginedUser().getUserId());
                    preferenceModel.putInt("xsyyOwnerTyp", getLoginedUser().getUserType()
                            .getValue());

                    startLocalApp(appCode);
                } else {
                    startOutApp(log, fast, false);//进入外部模块
                }

                //标记为已点击，并隐藏new标签
                getNoticeDB().setBooleanValue(fast.getAppId(), true);
                // Whichever path ran, the app is flagged as clicked and this row's badge is
                // hidden.
                imageView.setVisibility(View.GONE);
            }
        });
    }

    private static class ListViewHolder {
        RelativeLayout categoryLayout;
        TextView categoryTv;
        MyGridView appGridView;
    }

    /**
     * Fields shared by grid cells and search rows, so showAppInfoView can bind either kind.
     */
    private static class ViewHolder {
        RelativeLayout appLayout;
        ImageView appIcon;
        TextView appName;
        ImageView studyNew;
        TextView appRemark;
    }

    /**
     * Adds nothing; it is a separate type so each adapter's getTag cast matches the holder it
     * created.
     */
    private static class GridViewHolder extends ViewHolder {

    }

    /**
     * Adds the divider view drawn under each search row.
     */
    private static class SearchViewHolder extends ViewHolder {
        View bottomLine;
    }

    @Override
    public boolean callByActivity(int flag, Object... obj) {
        LogUtils.debug(TAG, "command = " + flag);
        // A null frameHead means no view has been injected yet, so the command is only passed on.
        if (frameHead == null) {
            return super.callByActivity(flag, obj);
        }

        // ALL_NEW needs no work here. REFRESH_FUNCTION_MODULE_LIST reapplies the header and reruns
        // the load, which still asks the server only once six hours have passed.
        if (CommandEnum.ALL_NEW.getValue() == flag) {
        } else if (CommandEnum.REFRESH_FUNCTION_MODULE_LIST.getValue() == flag) {
            initHeader();//更新皮肤
            loadServerStudyRecommendData();//更新学习宝列表
        }
        return super.callByActivity(flag, obj);
    }
}
