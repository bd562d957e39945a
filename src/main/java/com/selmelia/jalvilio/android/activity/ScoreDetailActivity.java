/*
 * Shows one exam's details, with a tab per subject and a ranking list for the selected subject.
 * The `Exam` arrives as a serializable intent extra. Its comma-separated subject codes become
 * tabs. Selecting a tab, including the first one selected during `init`, calls `requestData`,
 * which fetches the ranking and replaces the list's adapter. If the exam is not yet in the sent
 * state, the send button posts a status update. It then returns the updated exam list to the
 * caller through `setResult`.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.ScoreRankingAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.ScoreRank;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScoreDetailActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller passes the `Exam` as a `Serializable`.
     */
    public static final String PARAM_EXAM = "exam.detail";

    private Exam exam;
    /**
     * Subject codes split from the exam; null until `init` finds a non-empty subject string.
     * `textViews` is filled in the same order and both are indexed together.
     */
    private String[] subjects;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.subject)
    private LinearLayout subjectTabs;
    @InjectView(R.id.scoreDetailName)
    private TextView examName;
    @InjectView(R.id.scoreDetailClassAndTime)
    private TextView classAndTime;
    @InjectView(R.id.sendScoreBtn)
    private Button sendBtn;
    @InjectView(R.id.paimingList)
    private ListView paimingList;
    private List<ScoreRank> scoreRanks;
    private ScoreRankingAdapter rankingAdapter;

    private ArrayList<TextView> textViews = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detail);
        exam = (Exam) getIntent().getSerializableExtra(PARAM_EXAM);
        init();
    }

    private void init() {
        title.setText("成绩详细");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without an exam only the title and back button are set up; no tabs, no details and no
        // send button appear.
        if (exam == null) {
            return;
        }

        String subjectStr = exam.getSubjects();
        if (!Validators.isEmpty(subjectStr)) {
            // Commons-lang `split` drops empty tokens, so "1,,2" gives ["1", "2"] and no blank tab
            // is created.
            subjects = StringUtils.split(subjectStr, ",");
            getTab();
            // Selecting index 0 also issues the first ranking request, so the list fills without a
            // tap.
            setSelector(0);
        }

        sendBtn.setVisibility(View.VISIBLE);
        String examTitle = StringUtil.ToDBC(exam.getName());
        examName.setText(examTitle);
        // Class name, two spaces, and the send time formatted as yyyy-MM-dd.
        classAndTime.setText(exam.getClassName() + "  " + DateUtils.date2String(exam.getSendTime(), "yyyy-MM-dd"));

        // States are compared by their numeric value; an exam already in `SEND` shows the "sent"
        // label and a disabled button, and no click handler is attached.
        if (exam.getState().getValue() == ExamStateEnum.SEND.getValue()) {
            sendBtn.setText(getResources().getString(R.string.score_sended));
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseHttpTask task = new BaseHttpTask(ScoreDetailActivity.this, true);
                    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void successCallback(Results results) {
                            ToastUtils.displayTextLong(ScoreDetailActivity.this, results.getMessage());
                            sendBtn.setText(getResources().getString(R.string.score_sended));
                            sendBtn.setEnabled(false);
                            Intent intent = new Intent();
                            // `dealWithScoreSend` produces the object read here, which is cast to
                            // a list of exams and handed back to the caller under "examList" with
                            // `RESULT_OK`.
                            ArrayList<Exam> list = (ArrayList<Exam>) results.getObject();
                            intent.putExtra("examList", list);
                            setResult(RESULT_OK, intent);
                        }
                    });
                    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject json) throws JSONException {
                            return JsonEntityUtils.dealWithScoreSend(json, exam);
                        }
                    });

                    // Ticket first, then URL, then form data: the same three-`Params` order used
                    // for every `BaseHttpTask` here.
                    Params params = new Params(getLoginedUser().getTicket());
                    String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/message/updateScoreStatue.htm";
                    Params urlParams = new Params(requestUrl);

                    Map<String, String> submitData = new HashMap<String, String>();
                    submitData.put("examId", exam.getId());
                    // `groupId` is sent with the exam's class id.
                    submitData.put("groupId", exam.getClassId());
                    submitData.put("userId", getLoginedUser().getUserId());

                    Params highParams = new Params(submitData);
                    task.execute(params, urlParams, highParams);
                }
            });
        }
    }

    /**
     * Inflates one `tab_item` per subject code, labelled by `SubjectEnum.getNameValue`; `id` fixes
     * each listener to its index.
     */
    private void getTab() {

        for (int i = 0; i < subjects.length; i++) {
            String subjectCode = subjects[i];
            LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, null);
            final TextView tv = (TextView) v.findViewById(R.id.tabTextView);
            tv.setText(SubjectEnum.getNameValue(subjectCode));
            final int id = i;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setSelector(id);
                }

            });
            subjectTabs.addView(v);
            textViews.add(tv);
        }
    }

    /**
     * Highlights tab `id` with the skin drawable and color and resets the others; `textViews` must
     * have an entry for every subject index, or `get(i)` throws.
     */
    public void setSelector(int id) {
        for (int i = 0; i < subjects.length; i++) {
            if (id == i) {
                textViews.get(i).setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.border_bottom_6));
                textViews.get(i).setTextColor(SkinResourcesUtils.getColor(R.color.color_login_green));
            } else {
                textViews.get(i).setBackgroundResource(R.color.color_transparent);
                textViews.get(i).setTextColor(getResources().getColor(R.color.color_black_text));
            }
        }
        // Every selection, even of the tab already selected, sends a new request for that
        // subject's ranking.
        requestData(subjects[id]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches the ranking for one subject of the current exam from
     * "/message/getExamScoreDetail.htm", keyed by exam id and subject code.
     */
    private void requestData(String subjectCode) {

        BaseHttpTask task = new BaseHttpTask(ScoreDetailActivity.this, true);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // Each response gets a new adapter, so the list shows only the most recently
                // delivered subject's ranking.
                scoreRanks = (List<ScoreRank>) results.getObject();
                rankingAdapter = new ScoreRankingAdapter(ScoreDetailActivity.this, scoreRanks);
                paimingList.setAdapter(rankingAdapter);
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.getScoreRank(json);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String requestUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/message/getExamScoreDetail.htm";
        Params urlParams = new Params(requestUrl);

        Map<String, String> submitData = new HashMap<String, String>();
        submitData.put("examId", exam.getId());
        submitData.put("subjectCode", subjectCode);

        Params highParams = new Params(submitData);
        task.execute(params, urlParams, highParams);
    }
}
