/*
 * Shows exam score reports for each child of the logged-in user, with one tab per child. The child
 * list comes from the cache under "children"; if the cache has none, a server request fetches it
 * and then fills the cache. Either way, getTab builds the tabs, setSelector marks the chosen one
 * and sets currentChildId, and setAdapter(0) loads that child's reports. setAdapter also serves
 * AutoListView's pull-to-refresh and load-more, merging each page into scoreDetailList, which
 * MyAdapter reads directly.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.ScoreReceive;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.WidgetController;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 成绩管理
 */
public class ScoreManageActivity extends BaseActivity{
	
    /**
     * Created in initWidgits and attached to listView only when a first-load (type 0) request
     * succeeds or fails. Refresh and load-more only notify it, so they rely on that earlier
     * attachment.
     */
    private BaseAdapter msgListAdapter;
    
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.scorelistView)
    private AutoListView listView;
    @InjectView(R.id.childTabs)
    private LinearLayout childTabs;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.tabScrollView)
    private HorizontalScrollView tabScrollView;
    
    /**
     * Backing data for MyAdapter, which reads this field on every call. A first load replaces the
     * list object, while load-more appends to it.
     */
    private List<ScoreReceive> scoreDetailList;
    /**
     * Id of the selected child, set by setSelector and sent as userId by every setAdapter request.
     */
    private String currentChildId;
    private List<Student> children;
    /**
     * Filled by getTab in the same order as children, together with scrollXValue, so index i in
     * each list refers to the same child.
     */
    private ArrayList<TextView> textViews = new ArrayList<TextView>();
    /**
     * Left offset of each tab inside the strip: the sum of the widths of the tabs before it.
     */
    private ArrayList<Integer> scrollXValue = new ArrayList<Integer>();
    /**
     * Index into children of the selected tab; the delayed scroll reads it to bring that tab into
     * view.
     */
    private int currentIndex;
    /**
     * Optional child id from the PARAM_TO_ID extra; chooseFirstShowChild uses it to pick the
     * starting tab.
     */
    private String toId;
    
    /**
     * Set from the "isFromHomePage" extra; only onBackPress reads it.
     */
    private boolean isFromHomePage = false;
    public static final String PARAM_TO_ID = "toId";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.score_manage);
        // Created before initWidgits so that getCount has a list to read before any reply arrives.
        scoreDetailList = new ArrayList<ScoreReceive>();
        
        Intent intent = getIntent();
        isFromHomePage = intent.getBooleanExtra("isFromHomePage", false);
        // Text AutoListView shows when it has no rows, such as after a failed first load.
        listView.setNoDataMessageImage("暂无成绩单");
        
        toId = getIntent().getStringExtra(PARAM_TO_ID);
        
        initWidgits();
    }
    
    /**
     * Returns the index of the first child whose id equals toId, or 0 when toId is empty or
     * matches none. Example: ids [a, b, c] with toId b gives 1, and toId d gives 0.
     */
    private int chooseFirstShowChild(){
    	
    	if(Validators.isEmpty(toId)){
    		return 0;
    	}
    	
    	int r = 0;
    	
    	for(int i = 0;i < children.size() ;i ++){
    		if(children.get(i).getId().equals(toId)){
    			r = i;
    			break;
    		}
    	}
    	
    	return r;
    }
    
    private void initWidgits() {
        title.setText("考试成绩单");
        
        msgListAdapter = new MyAdapter();
       
        final Object obj = CacheUtils.getObjectFromCache("children");
        if (obj != null) {//缓存中有children
        		children = (List<Student>)obj;
        		// Returning here leaves initWidgits itself. With an empty cached list, no tabs are
        		// built and sendOppoBroadcast and initListener below are skipped as well.
        		if(children.size() == 0){
        			return;
        		}
        		// getTab must run before setSelector, because setSelector styles the entries of
        		// textViews that getTab adds.
        		final int firshowindex = chooseFirstShowChild();
                getTab(children);
                setSelector(firshowindex);
                // The scroll is posted through handler with a 10 ms delay rather than run now, so
                // it happens after this method returns. It moves the strip so the selected tab's
                // left edge sits at its offset from scrollXValue.
                handler.postDelayed(new Runnable() {
    			
                    @Override
                    public void run() {
                        tabScrollView.scrollTo(scrollXValue.get(currentIndex), 0);
                    }
                }, 10);
                // Loads the first page for currentChildId, which setSelector has just set.
                setAdapter(0);
        } else {//缓存中没有children
        		
        		/**
        		 * 从服务器取得孩子
        		 */
        		
        		BaseHttpTask task = new BaseHttpTask(ScoreManageActivity.this, false);
                // On success the fetched list is cached under "children" before use, so a later
                // opening of this screen takes the cache branch. From there it follows the same
                // steps as that branch.
                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                    
                    @Override
                    public void successCallback(Results results) {
                    	
                        children = (List<Student>)results.getObject();
                        CacheUtils.setObjectToCache("children", children);
                        // Here the return only ends the callback; sendOppoBroadcast and
                        // initListener have already run after the request started.
                        if(children.size() == 0){
                			return;
                		}
                        
                        final int firshowindex = chooseFirstShowChild();
                        
                        getTab(children);
                        setSelector(firshowindex);
                        handler.postDelayed(new Runnable() {
            			
                            @Override
                            public void run() {
                                tabScrollView.scrollTo(scrollXValue.get(currentIndex), 0);
                            }
                        }, 10);
                        setAdapter(0);
                    }
                });
                // Runs on the JSON reply and turns it into the child list that successCallback
                // then reads from results.getObject().
                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                    
                    @Override
                    public Object dataCallback(JSONObject object) throws JSONException {
                        return JsonEntityUtils.getChildrenInfo(object);
                    }
                    
                });
            
                // The request is built from three Params: the login ticket, the endpoint URL and a
                // map of form fields, in the same order setAdapter uses.
                Params pms = new Params(getLoginedUser().getTicket());
                String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/getChildListByUserId.htm";
                Params params = new Params(url);
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("userId", getLoginedUser().getUserId());
                task.execute(pms, params, new Params(params1));
        }
        
        // In the server branch this runs right after the request starts, without waiting for the
        // reply.
        sendOppoBroadcast();
        
        initListener();
    }
    
    private void initListener() {
    
        // Reaching the end of the list asks for the next page (PAGE_UP); pulling down asks for a
        // refreshed page (PAGE_DOWN).
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            
            @Override
            public void onLoad() {
                setAdapter(EventTypeEnum.PAGE_UP.getValue());
            }
        });
        
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                
                setAdapter(EventTypeEnum.PAGE_DOWN.getValue());
                
            }
        });
        
        returnBtn.setVisibility(View.VISIBLE);
        // Routes the on-screen back button through onBackPress, which opens MainActivity and
        // finishes this screen.
        returnBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
    }
    
    /**
     * Inflates one tab per child into childTabs and records each tab's running left offset.
     * Example: widths 120, 90 and 100 give offsets 0, 120 and 210.
     */
    private void getTab(final List<Student> childrens) {
        int x = 0;
        for (int i = 0; i < childrens.size(); i++) {
            LinearLayout layout = (LinearLayout)LayoutInflater.from(
                            ScoreManageActivity.this).inflate(R.layout.tab_item,
                            null);
            TextView textView = (TextView)layout
                            .findViewById(R.id.tabTextView);
            textView.setText(childrens.get(i).getName());
            
            // Copied into a final local so that each click listener keeps its own tab index.
            final int position = i;
            layout.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    setSelector(position);
                    // Clears AutoListView's load-full flag before the newly selected child's first
                    // page loads.
                    listView.setLoadFull(false);
                    setAdapter(0);
                }
            });
            childTabs.addView(layout);
            textViews.add(textView);
            scrollXValue.add(x);
            x += WidgetController.getWidth(layout);
        }
    }
    
    /**
     * Precondition: children is non-empty and getTab has run, since id indexes both children and
     * textViews. The chosen tab gets the skinned bottom-border drawable and green text; every
     * other tab gets a transparent background and black text.
     */
    public void setSelector(int id) {
        currentIndex = id;
        currentChildId = children.get(currentIndex).getId();
        for (int i = 0; i < children.size(); i++) {
            if (id == i) {
                textViews.get(i).setBackgroundDrawable(
                                SkinResourcesUtils
                                                .getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(
                                SkinResourcesUtils.getColor(R.color.color_login_green));
            } else {
                textViews.get(i).setBackgroundResource(
                                R.color.color_transparent);
                textViews.get(i).setTextColor(
                                this.getResources().getColor(
                                                R.color.color_black_text));
            }
        }
        
    }
    
    /**
     * 加载成绩单列表，type 为事件类型，0 表示首次加载
     */
    public void setAdapter(final int type) {
        
        BaseHttpTask task = new BaseHttpTask(ScoreManageActivity.this, false);
        // Each task keeps the type it was built for, so the callbacks below branch on the same
        // type that shaped the request.
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                
                ArrayList<ScoreReceive> receiveValues = (ArrayList<ScoreReceive>)results.getObject();
                
                if (type == EventTypeEnum.PAGE_DOWN.getValue()) {// 下拉刷新
                    
                    scoreDetailList.clear();
                    
                    receiveValues.addAll(scoreDetailList);
                    
                    scoreDetailList = receiveValues;
                    
                    msgListAdapter.notifyDataSetChanged();
                    
                    listView.onRefreshComplete();
                } else if (type == EventTypeEnum.PAGE_UP.getValue()) {// 加载更多
                    
                    // Load-more appends the received page after the rows already shown.
                    scoreDetailList.addAll(receiveValues);
                    
                    msgListAdapter.notifyDataSetChanged();
                    
                    listView.onLoadComplete();
                    // Passes on the size of the page just received, so an empty page is reported
                    // as 0.
                    listView.setResultSize(receiveValues.size());
                } else {
                    
                    // A first load swaps in the new list and attaches the adapter; this path also
                    // serves a tab switch.
                    scoreDetailList = receiveValues;
                    listView.setAdapter(msgListAdapter);
                    listView.setResultSize(receiveValues.size());
                }
                
                listView.onRefreshComplete();
            }
        });
        
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results results) {
                // On failure, load-more ends its loading state with a result size of 0. A first
                // load shows an empty list so the no-data message appears, and a refresh only ends
                // its refreshing state.
                if (type == EventTypeEnum.PAGE_UP.getValue()) {
                    
                    listView.onLoadComplete();
                    listView.setResultSize(0);
                } else if (type == 0) {
                    scoreDetailList = new ArrayList<ScoreReceive>();
                    listView.setAdapter(msgListAdapter);
                    listView.setResultSize(0);
                } else {
                    
                    listView.onRefreshComplete();
                }
            }
        });
        
        // Turns the JSON reply into the ScoreReceive list that successCallback casts from
        // results.getObject().
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            
            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getWithScoreReceive(object);
            }
            
        });
        
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/exam/stuExamList.htm";
        Params pms = new Params(url);
        Map<String, String> params1 = new HashMap<String, String>();
        
        if (type == EventTypeEnum.PAGE_DOWN.getValue()) {// 下拉刷新
            if (scoreDetailList.size() != 0) {
                ScoreReceive schoolNoticeValue = scoreDetailList.get(0);
            }
        } else if (type == EventTypeEnum.PAGE_UP.getValue()) {// 加载更多
        	// Load-more sends the send time and creation time of the last row, in milliseconds, as
        	// decimal strings. With no rows both stay 0 and go out as "0"; a last row sent at 5000
        	// ms gives salt "5000".
        	long time = 0l;
    		long creationTime = 0l;
            if (scoreDetailList.size() != 0) {
            	ScoreReceive schoolNoticeValue = scoreDetailList.get(scoreDetailList.size() - 1);
                if(schoolNoticeValue != null){
                	time =  schoolNoticeValue.getSendTime().getTime();
                	creationTime =  schoolNoticeValue.getCreationTime().getTime();
                }
            }
            
            params1.put("salt", time + "");
            params1.put("creationTimpstamp", creationTime + "");
        }
        
        // A first load sends no eventType, while refresh and load-more send their enum value.
        if (type != 0) {
        	params1.put("eventType", type + "");
        }
        
        // userId is the selected child and parentId is the logged-in user.
        params1.put("userId", currentChildId);
        params1.put("parentId", getLoginedUser().getUserId());
        task.execute(params, pms, new Params(params1));
    }
    
    @Override
    protected void onDestroy() {
        
        super.onDestroy();
    }
    
    /**
     * Rows read scoreDetailList directly. getItem and getItemId return fixed values and isEnabled
     * returns false for every row, so taps are handled by the listener set on each row view
     * instead.
     */
    private class MyAdapter extends BaseAdapter {
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder;
            
            final ScoreReceive scoreReceive = scoreDetailList.get(position);
            
            // Row views are reused: a new one is inflated, with its child views stored in a
            // ViewHolder tag, only when convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ScoreManageActivity.this).inflate(
                                R.layout.listview_reportcard_item, null);
                
                holder.view = convertView;
                holder.name = (TextView)convertView.findViewById(R.id.testName);
                holder.time = (TextView)convertView.findViewById(R.id.testTime);
                holder.status = (TextView)convertView.findViewById(R.id.testStatus);
                holder.monthTxt = (TextView)convertView.findViewById(R.id.monthTxt);
                holder.sendStatuIcon = (ImageView)convertView.findViewById(R.id.send_statu_icon);
                holder.sendHint = (ImageView)convertView.findViewById(R.id.sendHint);
                holder.listviewDirver = (ImageView)convertView.findViewById(R.id.listviewDirver);
                holder.statusbar = (LinearLayout)convertView.findViewById(R.id.statusbar);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            holder.name.setText(scoreReceive.getExamName());//名称
            holder.time.setText(DateUtils.date2String(scoreReceive.getSendTime(), "MM月dd日"));//时间
            holder.status.setText(scoreReceive.getSubjectName());
            
            // A month header shows on the first row and wherever the month differs from the row
            // above; otherwise a divider shows. Example: rows from months 03, 03 and 02 of one
            // year give headers on rows 0 and 2 and a divider on row 1.
            if (position > 0) {
                ScoreReceive preScoreReceive = scoreDetailList.get(position - 1);
                String t1 = DateUtils.date2String(scoreReceive.getSendTime(), "yyyy年MM月");
                String t2 = DateUtils.date2String(preScoreReceive.getSendTime(), "yyyy年MM月");
                if (t1.equals(t2)) {
                    holder.monthTxt.setVisibility(View.GONE);
                    holder.listviewDirver.setVisibility(View.VISIBLE);
                } else {
                    
                    holder.monthTxt.setVisibility(View.VISIBLE);//月份
                    holder.listviewDirver.setVisibility(View.GONE);
                    
                }
            } else {
                holder.monthTxt.setVisibility(View.VISIBLE);
                holder.listviewDirver.setVisibility(View.GONE);
            }
            // The month text is set on every row even when hidden, so a reused view always carries
            // its current row's month.
            holder.monthTxt.setText(DateUtils.date2String(scoreReceive.getSendTime(), "yyyy年MM月"));
            
            // For a parent user, the send hint is hidden and the status bar and icon use the
            // skinned green drawables.
            if (getLoginedUser().getUserType() == UserType.PARENT) {
                holder.sendHint.setVisibility(View.GONE);
                holder.statusbar.setBackgroundDrawable(
                    SkinResourcesUtils.getDrawable(R.drawable.statu_green));
                holder.sendStatuIcon.setBackgroundDrawable(
                    SkinResourcesUtils.getDrawable(R.drawable.subject_green_icon));
            }
            
            // 点击某一项
            holder.view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                	
                	
                    // Opens the row's transcript URL in CommonWebViewActivity; the meaning of the
                    // boolean flags is defined there.
                    CommonWebViewActivity.showWebViewPageByUrl(ScoreManageActivity.this, scoreReceive.getTranscriptUrl(), null, true, false, true);
                    
                }
            });
            
            return convertView;
        }
        
        @Override
        public int getCount() {
            
            	return scoreDetailList.size();
        }
        
        @Override
        public Object getItem(int position) {
            
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            
            return 0;
        }
        
        @Override
        public boolean isEnabled(int position) {
            
            return false;
        }
        
    }
    
    /**
     * Holds the row's child views, found once at inflation, so reuse avoids repeated findViewById
     * calls.
     */
    private class ViewHolder {  

        View view;
        TextView name;
        TextView time;
        TextView status;
        TextView monthTxt;
        ImageView sendStatuIcon;
        ImageView sendHint;
        ImageView listviewDirver;
        ImageView testMoney;
        LinearLayout statusbar;
    }

	/**
	 * Returns to MainActivity and finishes this screen. Tab 1 is chosen only when
	 * AreaPackageConfig.isShowNewHome() is true and the screen was not opened from the home page;
	 * otherwise tab 0 is chosen.
	 */
	@Override
	public void onBackPress() {
		Intent intent = new Intent(this, MainActivity.class);
    	intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() && !isFromHomePage ? 1 : 0);
		startActivity(intent);
		finish();
	}
}
