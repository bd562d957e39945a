/*
 * Lets a logged-in user search public subscription accounts by name, page through the results, and
 * browse a list of recommended accounts. On creation, init wires the back button and the search
 * box listeners, then calls getSubscriptionList to fetch recommendations into recommendList, which
 * showList displays through ListAdapter. A search starts from the search button or the keyboard's
 * search action. It empties subscriptionList and sends pageIndex 0 through loadData. AutoListView
 * then calls onLoad for each further page, and the shared pageSize field tracks the last page
 * index requested. Many listeners toggle the same overlay, header, recommendation and result
 * views, so each view's visibility reflects whichever event was handled last.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.selmelia.jalvilio.android.adapter.BaseSearchGongZhongAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索公众号
 */
public class SubscriptionSearchActivity extends BaseActivity implements AutoListView.OnLoadListener {

    /**
     * Log tag built from the class's simple name; loadData uses it alongside a fixed "debug.out"
     * tag.
     */
    private static final String TAG = SubscriptionSearchActivity.class.getSimpleName();

    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.searchListView)
    private AutoListView searchListView;
    @InjectView(R.id.no_result)
    private RelativeLayout no_result;
    @InjectView(R.id.Layout2)
    private LinearLayout resultView;
    @InjectView(R.id.keyWord)
    private DelEditText keyWord;
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    @InjectView(R.id.buttonSearch)
    private TextView buttonSearch;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    @InjectView(R.id.get_sub)
    private TextView getSub;
    @InjectView(R.id.gongzhong_item)
    private View gzview;
    @InjectView(R.id.recommend_number)
    private ListView recommendNumList;
    @InjectView(R.id.layout_recommend)
    private RelativeLayout layoutRecommend;
    @InjectView(R.id.gz_no_recomm)
    private RelativeLayout noRecomm;

    /**
     * Ten density-independent pixels converted to pixels once in onCreate; only
     * ListAdapter.getView reads it.
     */
    private int dp10;

    /**
     * Created eagerly so ListAdapter.getCount and the clear-button handler can read its size
     * before the recommendation request returns.
     */
    private List<Subscription> recommendList = new ArrayList<Subscription>();
    /**
     * The same instance is passed to the result adapter in init, so later clears and appends reach
     * the adapter through notifyDataSetChanged.
     */
    private List<Subscription> subscriptionList;

    private BaseSearchGongZhongAdapter baseSearchGongZhongAdapter;
    /**
     * Holds the page index last requested, not a size. It is set to 0 for a new search's request
     * and to 1 right after, onLoad increments it, and the fail callback decrements it.
     */
    private int pageSize;
    private ListAdapter listAdapter;
    /**
     * Set only by validate. Every loadData call, including scroll loads, sends this value, so
     * paging continues the last validated query even if the box text has changed since.
     */
    private String searchValue;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_search);
        // The padding is in raw pixels, so unlike dp10 its on-screen size depends on density.
        no_result.setPadding(0, 86, 0, 0);
        dp10 = (int) DisplayUtils.getPxByDp(this, 10);

        init();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onStop() {
        super.onStop();
    }

    private void init() {
        title.setText("查找公众号");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The result list and its adapter must exist before any search callback appends to or
        // notifies them.
        subscriptionList = new ArrayList<Subscription>();
        baseSearchGongZhongAdapter = new BaseSearchGongZhongAdapter(this, subscriptionList);
        searchListView.setAdapter(baseSearchGongZhongAdapter);
        searchListView.setOnLoadListener(SubscriptionSearchActivity.this);
        getSub.setVisibility(View.VISIBLE);
        gzview.setVisibility(View.VISIBLE);
        layoutRecommend.setVisibility(View.VISIBLE);
        // 初始化搜索框
        initSearch();
        // Starts the recommendation request at once; its callbacks later decide between
        // layoutRecommend and the noRecomm placeholder.
        getSubscriptionList();
        
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are hidden before validation, so tapping with an empty box shows the toast
                // and leaves the recommendation area hidden.
                getSub.setVisibility(View.GONE);
                layoutRecommend.setVisibility(View.GONE);
                shadeLayer.setVisibility(View.GONE);
                if (validate()) {
                    // 隐藏输入法
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The request is built with index 0, and the field then moves to 1. If that
                    // first request fails, the fail callback compares 1 with the captured 0 and
                    // leaves the field at 1.
                    pageSize = 0;
                    // Removing a list's own elements from itself empties it, matching the clear()
                    // call in the keyboard handler.
                    subscriptionList.removeAll(subscriptionList);
                    baseSearchGongZhongAdapter.notifyDataSetChanged(subscriptionList);
                    loadData(pageSize);
                    pageSize = 1;
                }
            }
        });
    }

    /**
     * Returns false and shows a toast for blank input; otherwise it caches the trimmed text for
     * loadData.
     */
    private boolean validate() {
        if (isNull(keyWord)) {
            ToastUtils.displayTextShort(SubscriptionSearchActivity.this, "请输入公众号名称或账号");
            return false;
        }else{
            searchValue = keyWord.getText().toString().trim();
            return true;
        }
    }

    /**
     * The text is trimmed before the length test, so input made only of whitespace counts as
     * empty.
     */
    private boolean isNull(EditText et) {
        String text = et.getText().toString().trim();
        return text == null || text.length() <= 0;
    }
    
    /**
     * The parameter shadows the field. The callbacks capture this parameter, which lets the fail
     * callback tell whether the field still points at the page that failed.
     */
    private void loadData(final int pageSize) {
        LogUtils.debug("debug.out", "pageSize" + pageSize);
        LogUtils.debug(TAG, "pageSize" + pageSize);
        // The blocking dialog appears only for pageIndex 0 or 1; scroll loads from index 2 upward
        // run without it.
        Boolean showDialog = pageSize > 1 ? false : true;

        BaseHttpTask searchGongZhong = new BaseHttpTask(this, showDialog);

        searchGongZhong.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                // The list parsed by the dataCallback below arrives here through getObject.
                List<Subscription> subscriptionListResult = (List<Subscription>) result.getObject();
                // Pages accumulate. The test below checks the whole accumulated list, so an empty
                // later page keeps the earlier results on screen.
                subscriptionList.addAll(subscriptionListResult);
                // 有搜索结果时
                if (subscriptionList != null && subscriptionList.size() > 0) {
                    no_result.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    searchListView.clearFocus();
                    searchListView.onLoadComplete();
                    // Receives the size of this page only, not the accumulated total.
                    searchListView.setResultSize(subscriptionListResult.size());
                    baseSearchGongZhongAdapter.notifyDataSetChanged(subscriptionList);

                } else {
                    // With no results at all, the recommendation area is hidden as well, leaving
                    // only the no-result view.
                    resultView.setVisibility(View.GONE);
                    no_result.setVisibility(View.VISIBLE);
                    noRecomm.setVisibility(View.GONE);
                    gzview.setVisibility(View.GONE);
                    getSub.setVisibility(View.GONE);
                    layoutRecommend.setVisibility(View.GONE);
                }

            }
        });

        searchGongZhong.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // On failure the loading state ends and the page index goes back, so the next
                // scroll asks for the failed page again. Results and visibility stay as they were.
                if (SubscriptionSearchActivity.this.pageSize == pageSize) {
                    SubscriptionSearchActivity.this.pageSize--;
                }
                searchListView.onLoadComplete();

            }
        });
        // Turns the response JSON into the Subscription list that successCallback reads;
        // JSONException propagates into BaseHttpTask.
        searchGongZhong.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonStr) throws JSONException {
                return JsonEntityUtils.searchSubscription(jsonStr);
            }
        });

        // execute receives three Params in a fixed order: the login ticket, the endpoint URL built
        // from the user's website config, then a query map holding name and pageIndex.
        Params paramstemp1 = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getPublicsByName.htm";

        Params params = new Params(url);
        Map<String, String> p = new HashMap<String, String>();
        p.put("name", searchValue);
        p.put("pageIndex", Integer.toString(pageSize));
        searchGongZhong.execute(paramstemp1, params, new Params(p));
    }

    /**
     *  获取推荐公众号
     */
    private void getSubscriptionList() {
        // The recommendation request always shows the dialog.
        BaseHttpTask searchGongZhong = new BaseHttpTask(this, true);

        searchGongZhong.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                List<Subscription> subscriptionListResult = (List<Subscription>) result.getObject();
                // Appends rather than replaces; init is the only caller here, so this runs once
                // per activity.
                recommendList.addAll(subscriptionListResult);
                if (recommendList != null && recommendList.size() > 0) {
                    getSub.setVisibility(View.VISIBLE);
                    layoutRecommend.setVisibility(View.VISIBLE);
                    noRecomm.setVisibility(View.GONE);

                } else {
                    noRecomm.setVisibility(View.VISIBLE);
                    layoutRecommend.setVisibility(View.GONE);
                }
                // showList checks the same emptiness condition, so noRecomm ends in a consistent
                // state, and it attaches an adapter only when there is data.
                showList();
            }
        });

        searchGongZhong.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // A failed request shows the placeholder instead of the recommendation block;
                // nothing retries.
                noRecomm.setVisibility(View.VISIBLE);
                layoutRecommend.setVisibility(View.GONE);
            }
        });
        searchGongZhong.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonStr) throws JSONException {
                return JsonEntityUtils.getRecommendSubscription(jsonStr);
            }
        });

        Params paramstemp = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getRecommedPublicInfos.htm";

        Params params = new Params(url);
        Map<String, String> p = new HashMap<String, String>();
        // Besides the user id, the query sends version "1", the map type as a string, and the
        // PAGE_UP event value.
        p.put("userId", getLoginedUser().getUserId());
        p.put("version", "1");
        p.put("mapType", "" + getLoginedUser().getMapType());
        p.put("eventType", "" + EventTypeEnum.PAGE_UP.getValue());
        
        searchGongZhong.execute(paramstemp, params, new Params(p));
    }

    private void showList() {
        if (recommendList != null && recommendList.size() > 0) {
            // A new adapter is built on each call; it reads recommendList directly, so later
            // changes to that list reach the rows without rebinding.
            listAdapter = new ListAdapter();
            recommendNumList.setAdapter(listAdapter);
            noRecomm.setVisibility(View.GONE);
        } else {
            noRecomm.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoad() {
        // Increments before loading. After a search has left the field at 1, the first scroll load
        // therefore requests pageIndex 2.
        pageSize++;
        loadData(pageSize);
    }

    // 初始化搜索框
    private void initSearch() {
        // Restores the layout shown before a search: it clears the keyword, hides the result and
        // no-result views, and shows the recommendations or the placeholder depending on
        // recommendList.
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Setting empty text triggers afterTextChanged, which shows clearSearch and
                // shadeLayer. If the box had focus, clearFocus then runs the focus listener's
                // empty branch, which hides them again.
                keyWord.setText("");
                keyWord.clearFocus();
                if (recommendList != null && recommendList.size() > 0) {
                    noRecomm.setVisibility(View.GONE);
                    layoutRecommend.setVisibility(View.VISIBLE);
                } else {
                    noRecomm.setVisibility(View.VISIBLE);
                    layoutRecommend.setVisibility(View.GONE);
                }
                resultView.setVisibility(View.GONE);
                no_result.setVisibility(View.GONE);
                getSub.setVisibility(View.VISIBLE);
                gzview.setVisibility(View.VISIBLE);
            }
        });
        // Shown before any response, so the recommendation heading is visible while the request is
        // in flight.
        getSub.setVisibility(View.VISIBLE);
        gzview.setVisibility(View.VISIBLE);
        // 搜索框焦点监听
        keyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (Validators.isEmpty(keyWord.getText().toString().trim())) {
                        shadeLayer.setVisibility(View.VISIBLE);
                        buttonSearch.setVisibility(View.VISIBLE);
                        clearSearch.setVisibility(View.GONE);
                    } else {
                        shadeLayer.setVisibility(View.GONE);
                    }
                    frameHead.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.VISIBLE);
                    buttonSearch.setVisibility(View.GONE);
                } else {
                    // 失去焦点时 判断文本框是否为空
                    if (Validators.isEmpty(keyWord.getText().toString())) {
                        shadeLayer.setVisibility(View.GONE);
                        frameHead.setVisibility(View.VISIBLE);
                        clearSearch.setVisibility(View.GONE);
                        buttonSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 搜索阴影层监听
        shadeLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(keyWord.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The empty text fires afterTextChanged, which makes the shade visible, so the
                // explicit GONE below is what hides it again.
                keyWord.setText("");
                keyWord.clearFocus();
                shadeLayer.setVisibility(View.GONE);
                frameHead.setVisibility(View.VISIBLE);
                clearSearch.setVisibility(View.GONE);
                buttonSearch.setVisibility(View.GONE);
            }
        });
        // 键盘回车
        keyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // These views are hidden for every editor action, before actionId is checked, so
                // even non-search actions hide the recommendations.
                frameHead.setVisibility(View.GONE);
                getSub.setVisibility(View.GONE);
                layoutRecommend.setVisibility(View.GONE);
                shadeLayer.setVisibility(View.GONE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                     // Only the keyboard path checks connectivity; the search button skips this
                     // check. Returning false reports the action as not consumed.
                     if(!ContextUtils.hasNetwork(SubscriptionSearchActivity.this)){
                            ToastUtils.displayTextShort(SubscriptionSearchActivity.this, "网络异常，请先连接Wifi或蜂窝网络");
                            return false;
                        }
                     if (validate()) {
                        // 隐藏输入法
                         InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
                                 Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        // The same paging reset as the search button: index 0 is requested, then
                        // the field is set to 1.
                        pageSize = 0;
                        subscriptionList.clear();
                        baseSearchGongZhongAdapter.notifyDataSetChanged(subscriptionList);
                        loadData(pageSize);
                        pageSize = 1;
                    }
                }
                // Reached for every non-search action and for failed validation too, so the action
                // is reported as consumed.
                return true;
            }
        });

        // 搜索文本框监听
        keyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change that leaves text, typed or set in code, swaps in the search button.
                // An empty box brings back clearSearch and the shade.
                if (s.toString().length() > 0) {
                    buttonSearch.setVisibility(View.VISIBLE);
                    clearSearch.setVisibility(View.GONE);
                }
                if (s.toString().length() == 0) {
                    buttonSearch.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.VISIBLE);
                    shadeLayer.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * Caches the child views of one listview_weixin_item row on its tag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        RelativeLayout itemLayout;
        ImageView leftIcon;
        TextView t1;
        TextView t2;
    }

    /**
     * Renders recommendList rows. getItem and getItemId return fixed values, so row data is always
     * looked up by position.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // Guards against a null list, which cannot happen here because the field is
            // initialised at declaration.
            if (recommendList == null) {
                return 0;
            }
            return recommendList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled view is reused only when its tag yields a ViewHolder; otherwise a fresh
            // row is inflated and tagged.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (viewHolder == null) {
                // Inflated without a parent, so the root element's layout attributes are not
                // resolved against the ListView.
                convertView = LayoutInflater.from(SubscriptionSearchActivity.this).inflate(
                        R.layout.listview_weixin_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
                viewHolder.t1 = (TextView) convertView.findViewById(R.id.t1);
                viewHolder.t2 = (TextView) convertView.findViewById(R.id.t2);
                convertView.setTag(viewHolder);
            }
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (position == getCount() - 1) {
                mParams.leftMargin = 0;
            } else {
                mParams.leftMargin = dp10;
            }
            // Declared final so the click listener captures this row's subscription. The listener
            // is replaced on every bind, so recycled rows open the right detail page.
            final Subscription sub = recommendList.get(position);
            ImageView leftIcon = viewHolder.leftIcon;
            // An empty icon URL falls back to the default avatar; otherwise a small avatar image
            // is loaded from the URL.
            if (Validators.isEmpty(sub.getIconUrl())) {
                leftIcon.setImageResource(R.drawable.avatar_default);
            } else {
                BitmapUtils.loadImg4Url(SubscriptionSearchActivity.this, leftIcon, sub.getIconUrl(),
                        ImageEnums.AVATAR_SMALL);
            }
            viewHolder.t1.setText(sub.getName());
            viewHolder.t2.setText(sub.getIntroduction());

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens the detail screen, passing the subscription id under the "publicId"
                    // key.
                    Intent intent = new Intent(SubscriptionSearchActivity.this, SubscriptionDetailActivity.class);
                    intent.putExtra("publicId", sub.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }


}
