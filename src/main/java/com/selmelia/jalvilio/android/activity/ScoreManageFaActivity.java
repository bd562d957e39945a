/*
 * Shows a teacher's exam score lists, one tab per class from the logged-in user's class list. The
 * tabs are built once, and `setSelector` records the chosen class in `index`. `getGradeTask` then
 * posts that class's id to the exam-list endpoint. Its callbacks replace, append to or refresh the
 * shared `examList` behind the adapter. `tabGeneration` is bumped on every tab click, so a
 * response that arrives after a switch only closes the list's spinners. A first-run notice blocks
 * the tabs and list until it is dismissed, and the dismissal is stored under "scoreFirst".
 */
package com.selmelia.jalvilio.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.ScoreMangerAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.AutoListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScoreManageFaActivity extends BaseActivity {

    @InjectView(R.id.no_result_layout)
    private RelativeLayout no_result_layout;

    @InjectView(R.id.cancleScore)
    private Button cancleScore;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.groupTabsForScore)
    private LinearLayout groupTabs;

    @InjectView(R.id.scoreList)
    private AutoListView scoreListview;

    @InjectView(R.id.scoreFirstNotice)
    private LinearLayout scoreFirstNotice;

    private ScoreMangerAdapter scoreAdapter;

    private List<Clazz> classList = new ArrayList<Clazz>();

    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    /**
     * Holds the stored "scoreFirst" flag; false means the notice has never been dismissed.
     */
    private boolean isFirst;
    /**
     * Position in classList of the selected tab, written only by setSelector; the class id and
     * class name of every request and adapter come from it.
     */
    private int index;
    private int currentIndex;
    // Counts tab switches so that responses to requests made for an earlier tab are ignored.
    private int tabGeneration;
    private List<Exam> examList = new ArrayList<Exam>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_manage_fa);
        scoreListview.setNoDataMessageImage("暂无成绩单");
        // Replaces the empty default with the user's list, which may be null or empty; both cases
        // are checked here and again in init.
        classList = getLoginedUser().getClassList();
        if (classList != null && classList.size() != 0) {
            no_result_layout.setVisibility(View.GONE);
        } else {
            no_result_layout.setVisibility(View.VISIBLE);
        }
        init();
    }

    private void init() {
        title.setText("考试成绩单");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // While the flag is false, the notice is shown and the tabs and list are disabled so
        // nothing can be tapped underneath it.
        isFirst = getNoticeDB().getBooleanValue("scoreFirst");
        if (isFirst == false) {
            scoreFirstNotice.setVisibility(View.VISIBLE);
            groupTabs.setEnabled(false);
            groupTabs.setFocusable(false);
            groupTabs.setClickable(false);
            scoreListview.setEnabled(false);
            scoreListview.setFocusable(false);
            scoreListview.setClickable(false);

        } else {
            scoreFirstNotice.setVisibility(View.GONE);
        }
        // Dismissing re-enables the tabs and list and stores true, so the notice is skipped on
        // every later launch.
        cancleScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupTabs.setEnabled(true);
                groupTabs.setFocusable(true);
                groupTabs.setClickable(true);
                scoreListview.setEnabled(true);
                scoreListview.setFocusable(true);
                scoreListview.setClickable(true);
                scoreFirstNotice.setVisibility(View.GONE);
                getNoticeDB().setBooleanValue("scoreFirst", true);
            }
        });
        // Without classes, no tabs or requests are made, so index and textViews are never read.
        if (classList == null || classList.size() == 0) {

            return;
        }
        // Tabs must exist before setSelector, which indexes textViews by class position; selecting
        // 0 then makes the first class the one loaded.
        getTab();
        int type = 0;
        setSelector(0);
        // Type 0 is the initial load: no eventType is sent, and the success branch builds a new
        // adapter.
        getGradeTask(type);
        scoreListview.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Scrolling to the bottom sends PAGE_UP to append older exams; pull-to-refresh
                // sends PAGE_DOWN to reload.
                getGradeTask(EventTypeEnum.PAGE_UP.getValue());
            }
        });
        scoreListview.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getGradeTask(EventTypeEnum.PAGE_DOWN.getValue());
            }
        });
    }

    //获取班级考试成绩单
    private void getGradeTask(final int type) {
        // Captures the tab generation at request time; the callbacks compare it with the current
        // value to detect a tab switch while the request was in flight.
        final int generation = tabGeneration;
        BaseHttpTask task = new BaseHttpTask(ScoreManageFaActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(com.selmelia.jalvilio.android.entity.Results results) {
                // A stale response only stops the load and refresh indicators; its data is dropped
                // so it cannot show under the wrong class.
                if (generation != tabGeneration) {
                    if (type == EventTypeEnum.PAGE_UP.getValue()) {
                        scoreListview.onLoadComplete();
                    }
                    scoreListview.onRefreshComplete();
                    return;
                }
                ArrayList<Exam> getList = (ArrayList<Exam>) results.getObject();
                // On refresh, the fetched page takes the place of the list, because examList is
                // emptied before its contents are added to the new list.
                if (type == EventTypeEnum.PAGE_DOWN.getValue()) {
                    examList.clear();
                    getList.addAll(examList);
                    examList = getList;
                    scoreAdapter.notifyDataSetChanged(examList, classList.get(index).getName());
                    scoreListview.onRefreshComplete();
                } else if (type == EventTypeEnum.PAGE_UP.getValue()) {
                    // Load-more appends the page, and setResultSize receives the page size so the
                    // list view can judge whether more exists.
                    examList.addAll(getList);
                    scoreAdapter.notifyDataSetChanged(examList, classList.get(index).getName());
                    scoreListview.onLoadComplete();
                    scoreListview.setResultSize(getList.size());
                } else {
                    // Initial or tab-switch load: the page becomes the list, and a fresh adapter
                    // carries the selected class name.
                    examList = getList;
                    scoreAdapter = new ScoreMangerAdapter(ScoreManageFaActivity.this, getLoginedUser(), examList, classList.get(index).getName());
                    scoreListview.setAdapter(scoreAdapter);
                    scoreListview.setResultSize(getList.size());
                }
                // Reached by every non-stale success branch, so the refresh indicator is always
                // closed.
                scoreListview.onRefreshComplete();
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(com.selmelia.jalvilio.android.entity.Results results) {
                if (generation != tabGeneration) {
                    if (type == EventTypeEnum.PAGE_UP.getValue()) {
                        scoreListview.onLoadComplete();
                    }
                    scoreListview.onRefreshComplete();
                    return;
                }
                // On failure, load-more reports zero results, an initial load shows an empty list
                // so the previous class's exams disappear, and a refresh keeps the current list.
                if (type == EventTypeEnum.PAGE_UP.getValue()) {
                    scoreListview.onLoadComplete();
                    scoreListview.setResultSize(0);
                } else if (type == 0) {
                    examList = new ArrayList<Exam>();
                    scoreAdapter = new ScoreMangerAdapter(ScoreManageFaActivity.this, getLoginedUser(), examList, classList.get(index).getName());
                    scoreListview.setAdapter(scoreAdapter);
                    scoreListview.setResultSize(0);
                } else {
                    scoreListview.onRefreshComplete();
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getGradeListByClassId(jsonObject);
            }
        });
        // The task receives three Params in order: the user's ticket, the endpoint URL and the
        // form fields.
        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/exam/teaExamList.htm";
        Params pp = new Params(url);
        HashMap<String, String> paramsMap = new HashMap<>();
        if (type == EventTypeEnum.PAGE_DOWN.getValue()) {
            if (examList.size() != 0) {
                Exam workBean = examList.get(0);
            }

        } else if (type == EventTypeEnum.PAGE_UP.getValue()) {
            // The load-more cursor is the last listed exam's send time and creation time in
            // milliseconds, sent as "salt" and "creationTimpstamp"; both stay "0" when the list is
            // empty or its last entry is null.
            long lastSaltNum = 0;
            long lastCreationNum = 0;
            if (examList.size() != 0) {
                Exam workBean = examList.get(examList.size() - 1);
                if (workBean != null) {
                    lastSaltNum = workBean.getSendTime().getTime();
                    lastCreationNum = workBean.getCreationTime().getTime();
                }
            }
            String lastSalt = "" + lastSaltNum;
            String lastCreationstamp = "" + lastCreationNum;
            paramsMap.put("salt", lastSalt);
            paramsMap.put("creationTimpstamp", lastCreationstamp);
        }
        // eventType is added only for refresh or load-more; type 0 omits it.
        if (type != 0) {
            paramsMap.put("eventType", "" + type);
        }
        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("groupId", classList.get(index).getId());
        task.execute(p, pp, new Params(paramsMap));
    }


    /**
     * 为每个班级生成标签
     */
    private void getTab() {
        // Tab i is bound to class i, so textViews stays in the same order as classList.
        for (int i = 0; i < classList.size(); i++) {
            LinearLayout tabItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            final TextView textView = (TextView) tabItem.findViewById(R.id.tabTextView);

            textView.setText(classList.get(i).getName());
            final int id = i;
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                    // index must change before getGradeTask reads it for groupId. The generation
                    // bump makes any request still in flight for the old tab stale.
                    setSelector(id);
                    tabGeneration++;
                	// Clears the list's "all loaded" state left by the previous class, so
                	// load-more works again.
                	scoreListview.setLoadFull(false);
                    
                    // The adapter is still null if no load has succeeded yet, so one is created
                    // before it is notified.
                    if(scoreAdapter ==null){
                         scoreAdapter = new ScoreMangerAdapter(ScoreManageFaActivity.this, getLoginedUser(), examList, classList.get(index).getName());
                    }
                    scoreAdapter.notifyDataSetChanged(examList, classList.get(index).getName());
                    getGradeTask(0);
                }
            });
            groupTabs.addView(tabItem);
            textViews.add(textView);
        }

    }

    /**
     * 选择器
     *
     * @param id 选中的班级下标
     */
    @SuppressWarnings("deprecation")
    public void setSelector(final int id) {
        // Walks every class so that exactly the tab at id is highlighted; an id outside the list
        // leaves index unchanged and clears all highlights.
        for (int i = 0; i < classList.size(); i++) {
            if (id != i) {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            } else {
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
                index = id;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
