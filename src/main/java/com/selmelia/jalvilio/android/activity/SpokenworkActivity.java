/*
 * Shows a paged list of spoken homework for the logged-in user, with pull-to-refresh for newer
 * items and load-more for older ones. onCreate sets up the AutoListView, builds the adapter, wires
 * both listeners in initWidgits and starts a head load. updateSpokenworkList sends the user id and
 * ticket, plus the id of the first or last loaded item as messageId with getNewer, then merges the
 * parsed page into spokenworkMapList at the front or the end. The adapter renders each map with
 * its classes and finished/total counts, and a tap opens the report screen for that homework's id.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.GroupRef;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语作业列表
 *
 */
public class SpokenworkActivity extends BaseActivity{

    @InjectView(R.id.title)
    private TextView title;// 标题
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;// 返回按钮
    @InjectView(R.id.contentArea)
    private AutoListView contentArea;
    private SpokenworkListAdapter spokenworkListAdapter;// 作业列表适配器
    /**
     * Cleared after the first successful head load, when load-more is switched on.
     */
    private boolean isFirst = true;// 是否第一次加载数据

    /**
     * Shared by the request callbacks and the adapter; newer pages are inserted at index 0 and
     * older ones appended, so index 0 holds the newest loaded item and the last index the oldest.
     */
    private List<HashMap<String, Object>> spokenworkMapList = new ArrayList<HashMap<String,Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_homework);
        contentArea.setNoDataHomeWorkImage("暂无作业");
        // Load-more starts disabled and is enabled only after the first successful head load.
        contentArea.setLoadFull(true);
        contentArea.setRefreshing(true);// 初始化自滚动
        spokenworkListAdapter = new SpokenworkListAdapter(this);// 当作口语作业列表adapter来用
        initWidgits();

        // With the list still empty, this first load sends only userId and ticket, without
        // messageId or getNewer.
        updateSpokenworkList(true);
    }

    /**
     * 初始化控件
     */
    private void initWidgits(){
        title.setText("口语作业");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        contentArea.setDividerHeight(0);
        contentArea.setAdapter(spokenworkListAdapter);
        // 下拉刷新
        contentArea.setOnRefreshListener(new AutoListView.OnRefreshListener(){
            @Override
            public void onRefresh(){
                updateSpokenworkList(true);
            }
        });
        // 加载刷新
        contentArea.setOnLoadListener(new AutoListView.OnLoadListener(){
            @Override
            public void onLoad(){
                updateSpokenworkList(false);
            }
        });
    }

    /**
     * 获取口语作业列表数据
     *
     * @param fromHead true 获取更新的数据，false 加载更早的数据
     */
    private void updateSpokenworkList(final boolean fromHead){
        final LoginedUser loginedUser = getLoginedUser();
        BaseHttpTask asyncTask = new BaseHttpTask(SpokenworkActivity.this, false);
        asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback(){
            @Override
            @SuppressWarnings ("unchecked")
            public void successCallback(Results result){
                List<HashMap<String, Object>> mapList = (List<HashMap<String, Object>>) result.getObject();
                // A head page is prepended in the order received; e.g. with [C, B] loaded and [E,
                // D] returned, the list becomes [E, D, C, B].
                if(fromHead){
                    // 设置数据
                    spokenworkMapList.addAll(0, mapList);

                    contentArea.onRefreshComplete();
                    if(isFirst){
                        isFirst = false;

                        contentArea.setLoadFull(false);// 设置是否有更多的数据

                    }
                    // A head load reports the whole list size, while a load-more reports only the
                    // size of the page just returned.
                    contentArea.setResultSize(spokenworkMapList.size());
                }else{
                    spokenworkMapList.addAll(mapList);
                    contentArea.onLoadComplete();
                    contentArea.setResultSize(mapList.size());
                }

                // Runs for both paths so the rows reflect the merged list.
                spokenworkListAdapter.notifyDataSetChanged();
            }
        });
        asyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback(){
            @Override
            public void failCallback(Results result){
                // Failure only ends the running indicator and leaves the list unchanged; only a
                // failed load-more also shows the load-error state.
                if(fromHead){
                    contentArea.onRefreshComplete();
                }else{
                    contentArea.onLoadComplete();
                    contentArea.setLoadError();
                }
            }
        });
        asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback(){
            @Override
            public Object dataCallback(JSONObject resultJson) throws JSONException{
                // Turns the response JSON into the list of homework maps that the success callback
                // casts.
                return JsonEntityUtils.getSpokenwork(resultJson);
            }
        });

        Params args = new Params(getLoginedUser().getTicket());

        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/teacher/homework/hasArrangedEng.htm";
        Params httpUrl = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", loginedUser.getUserId());
        params.put("ticket",loginedUser.getTicket());

        // Paging is anchored on item ids: a refresh asks for items newer than the first id, a
        // load-more for items older than the last id.
        if(spokenworkMapList != null && !spokenworkMapList.isEmpty()){
            if(fromHead){
                params.put("messageId", (String) spokenworkMapList.get(0).get("id"));// 获取作业数据取列表中第一条数据的id
                params.put("getNewer", "true");
            }else{
                params.put("messageId", (String) spokenworkMapList.get(spokenworkMapList.size() - 1).get("id"));// 获取作业数据取列表最后一条数据的id
                params.put("getNewer", "false");
            }
        }
        Params httpargs = new Params(params) ;
        asyncTask.execute(args, httpUrl, httpargs);
    }

    /**
     * 口语作业列表适配器
     *
     */
    private class SpokenworkListAdapter extends BaseAdapter{
        private final List<View> viewList = new ArrayList<View>();// 已生成的视图集合
        private final Context context;

        public SpokenworkListAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount(){
            if(spokenworkMapList != null){
                return spokenworkMapList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position){
            // Returns the row's map itself; getItemId returns 0 for every position.
            return spokenworkMapList.get(position);
        }

        @Override
        public long getItemId(int position){
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            final Map<String, Object> homeworkMap = spokenworkMapList.get(position);
            ViewHolder viewHolder = null;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.inbox_work, null);
                viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
                viewHolder.status = (TextView) convertView.findViewById(R.id.status);

                viewHolder.title = (TextView) convertView.findViewById(R.id.title);// 作业标题
                viewHolder.endTime = (TextView) convertView.findViewById(R.id.endTime);// 截止时间
                viewHolder.groups = (LinearLayout) convertView.findViewById(R.id.groups);// 班级
                viewHolder.finishNum = (LinearLayout) convertView.findViewById(R.id.finishNum);// 完成人数
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Pads with nulls up to position, then appends when the position equals the size and
            // overwrites the slot otherwise, keeping the last view bound for each position.
            while(viewList.size() < position){
                viewList.add(null);
            }
            if(viewList.size() == position){// 集合中没有就添加
                viewList.add(convertView);
            }else{// 集合中有了之后重新设置
                viewList.set(position, convertView);
            }
            // 点击进入作业报告
            convertView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // The listener is replaced on every bind, so a recycled row opens the report
                    // for the homework it currently shows.
                    Intent intent = new Intent();
                    intent.setClass(SpokenworkActivity.this, SpokenworkReportActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("homeworkId", (String) homeworkMap.get("id"));
                    startActivity(intent);
                }
            });
            // Both columns are emptied first because a recycled view still holds the previous
            // row's TextViews.
            viewHolder.groups.removeAllViews();
            viewHolder.finishNum.removeAllViews();
            // One TextView is ready before each loop pass and a fresh one is made after each add,
            // so no view is added twice.
            TextView tv = new TextView(context);
            List<GroupRef> groupList = null;
            // The cast map value must be a non-null list; the same list drives both loops, so
            // class names and counts line up entry by entry.
            groupList = (List<GroupRef>) homeworkMap.get("groupList");
            for(GroupRef gr : groupList){
                tv.setText(gr.getGroupName());
                tv.setTextColor(getResources().getColor(R.color.color_main_text1));
                tv.setPadding(0, 0, 0, 15);
                tv.setTextSize(17);
                viewHolder.groups.addView(tv);
                tv = new TextView(context);
            }

            for(GroupRef gr : groupList){
                // Shows finished over total, e.g. 12 finished of 30 gives "12/30".
                tv.setText(gr.getFinishedNum() + "/" + gr.getTotalNum());
                viewHolder.finishNum.addView(tv);
                tv.setTextColor(getResources().getColor(R.color.color_main_text1));
                tv.setPadding(0, 0, 0, 15);
                tv.setTextSize(17);
                tv = new TextView(context);
            }
            // The start time gets a suffix meaning "arranged"; the other fields are shown exactly
            // as received.
            viewHolder.startTime.setText((String) homeworkMap.get("startTime") + "布置");
            viewHolder.status.setText((String) homeworkMap.get("status"));
            viewHolder.title.setText((String) homeworkMap.get("title"));
            viewHolder.endTime.setText((String) homeworkMap.get("endTime"));

            return convertView;
        }
    }

    /**
     * Row child views cached in the tag; groups and finishNum are refilled on every bind.
     */
    private static class ViewHolder{
        TextView startTime;// 布置时间
        TextView status;// 作业状态
        TextView title;// 作业标题
        TextView endTime;
        LinearLayout groups;// 班级
        LinearLayout finishNum;
    }
}
