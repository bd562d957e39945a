/*
 * Lists one class's exams as rows grouped under month headers, and lets unsent transcripts be sent
 * from the row. getView reuses rows through a ViewHolder kept in the view tag, and binds each
 * exam's name, day, state and colours. The send icon's tag holds the exam currently bound, so the
 * send request's success callback can tell whether its row still shows that exam before turning it
 * green. Tapping a row opens the exam's transcript URL in CommonWebViewActivity.
 * notifyDataSetChanged(List, String) swaps in a new list and class name before asking the list to
 * redraw.
 */
package com.selmelia.jalvilio.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Exam;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ExamStateEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ScoreMangerAdapter extends BaseAdapter {

    private Activity                  context;
    private List<Exam>                examList = new ArrayList<Exam>();
    /**
     * Class name written onto every exam as it is bound in getView, replacing whatever class name
     * the exam held before.
     */
    private String                    className;

    public static final int           REQUEST_DETAIL     = 11002;

    /**
     * Supplies the ticket, the base URL and the user id for each send request.
     */
    private LoginedUser               loginedUser;

    /**
     * The list reference is stored as given, so the empty list from the field initializer is
     * replaced; a null list gives zero rows through getCount.
     */
    public ScoreMangerAdapter(Activity context, LoginedUser loginedUser, List<Exam> examList, String className) {
        this.context = context;
        this.examList = examList;
        this.className = className;
        this.loginedUser = loginedUser;
    }

    @Override
    public int getCount() {
        return examList == null ? 0 : examList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        View oneSubject;
        // A new row is inflated only when the list offers no recycled view; its holder goes into
        // the tag so later binds skip the findViewById calls.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            oneSubject = LayoutInflater.from(context).inflate(R.layout.listview_reportcard_item, null);
            viewHolder.view = oneSubject;
            viewHolder.name = (TextView)oneSubject.findViewById(R.id.testName); //考试名称
            viewHolder.time = (TextView)oneSubject.findViewById(R.id.testTime); //考试时间
            viewHolder.status = (TextView)oneSubject.findViewById(R.id.testStatus); //成绩状态
            viewHolder.monthTxt = (TextView)oneSubject.findViewById(R.id.monthTxt);
            viewHolder.sendStatuIcon = (ImageView)oneSubject.findViewById(R.id.send_statu_icon);
            viewHolder.sendHint = (ImageView)oneSubject.findViewById(R.id.sendHint);
            viewHolder.listviewDirver = (ImageView)oneSubject.findViewById(R.id.listviewDirver);
            viewHolder.statusbar = (LinearLayout)oneSubject.findViewById(R.id.statusbar); //成绩状态栏，未发送为黄色，已发送为绿色
            oneSubject.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
            oneSubject = convertView;
        }
        final Exam exam = examList.get(position);
        // Stamping the class name at bind time means the name from the last notifyDataSetChanged
        // call wins for every row drawn afterwards.
        exam.setClassName(className);
        // The tag tracks which exam this row now shows; successCallback compares against it
        // because the row may be rebound before the request returns.
        viewHolder.sendHint.setTag(exam);
        viewHolder.name.setText(exam.getName());
        viewHolder.time.setText(DateUtils.date2String(exam.getSendTime(), "MM月dd日"));
        viewHolder.status.setText(exam.getState().getDescription());
        // Only the row just above is compared, so a header appears at every change of year and
        // month; two rows in the same month show the header on the first and a divider on the
        // second.
        if (position > 0) {
            Exam beforeExam = examList.get(position - 1);
            if (DateUtils.date2String(exam.getSendTime(), "yyyy年MM月").equals(
                    DateUtils.date2String(beforeExam.getSendTime(), "yyyy年MM月"))) {
                viewHolder.monthTxt.setVisibility(View.GONE);
                viewHolder.listviewDirver.setVisibility(View.VISIBLE);

            }
            else {
                viewHolder.monthTxt.setVisibility(View.VISIBLE);
                viewHolder.listviewDirver.setVisibility(View.GONE);
            }
        }
        else {
            // The first row has no predecessor, so it shows the header and hides the divider.
            viewHolder.monthTxt.setVisibility(View.VISIBLE);
            viewHolder.listviewDirver.setVisibility(View.GONE);
        }
        // Header text is set whatever its visibility, so visibility alone decides whether it
        // shows.
        viewHolder.monthTxt.setText(DateUtils.date2String(exam.getSendTime(), "yyyy年MM月"));
        // 设置成绩发送状态

        if (exam.getState() == ExamStateEnum.UNSEND) {
            viewHolder.sendHint.setVisibility(View.VISIBLE);
            viewHolder.statusbar.setBackgroundResource(R.drawable.statu_yellow);
            viewHolder.sendStatuIcon.setBackgroundResource(R.drawable.not_send_yellow);
            // Final copies let the callbacks reach this row's views; those views belong to the
            // holder and may later show a different exam.
            final ImageView send = viewHolder.sendHint;
            final LinearLayout statusbar = viewHolder.statusbar;
            final ImageView sendStatuIcon = viewHolder.sendStatuIcon;
            final TextView status = viewHolder.status;

            viewHolder.sendHint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    BaseHttpTask httpTask = new BaseHttpTask(context, true);

                    httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                        @Override
                        public void successCallback(Results result) {
                            // The row may have been recycled for another exam while the request ran.
                            if (send.getTag() != exam) {
                                return;
                            }
                            send.setVisibility(View.GONE);
                            status.setText("已发送");
                            statusbar.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.statu_green));
                            sendStatuIcon.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.send_green));
                        }
                    });

                    // The JSON reply is handed, with this exam, to
                    // JsonEntityUtils.dealWithScoreSend, and its return value goes back to the
                    // task.
                    httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                        @Override
                        public Object dataCallback(JSONObject results)
                                throws JSONException {

                            return JsonEntityUtils.dealWithScoreSend(results, exam);
                        }
                    });

                    // The task is given three Params in order: the login ticket, the full request
                    // URL, and form data holding examId and userId.
                    Params params = new Params(loginedUser.getTicket());
                    String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/exam/sendTranscript.htm";
                    Params requestBase = new Params(url);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("examId", exam.getId());
                    map.put("userId", loginedUser.getUserId());
                    Params paramsData = new Params(map);
                    httpTask.execute(params, requestBase, paramsData);
                }
            });
        }
        else if (exam.getState() == ExamStateEnum.SEND) {

            // Sent exams hide the send icon and take the green bar and icon from the skin
            // resources.
            viewHolder.sendHint.setVisibility(View.GONE);
            viewHolder.statusbar.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.statu_green));
            viewHolder.sendStatuIcon.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.send_green));
        }
        // The listener is replaced on every bind so a recycled row opens the transcript of the
        // exam it now shows.
        viewHolder.view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonWebViewActivity.showWebViewPageByUrl(context, exam.getTranscriptUrl(), null, true, false, true);
            }
        });

        return oneSubject;
    }

    private class ViewHolder {

        View         view;
        TextView     name;         // 考试名字
        TextView     time;         // 考试时间
        TextView     status;       // 考试状态
        TextView     monthTxt;
        ImageView    sendStatuIcon;
        ImageView    sendHint;
        ImageView    listviewDirver;
        LinearLayout statusbar;
    }

    /**
     * Replaces both the list and the class name, then triggers the standard redraw, which binds
     * rows again through getView.
     */
    public void notifyDataSetChanged(List<Exam> examList, String className) {
        this.examList = examList;
        this.className = className;
        super.notifyDataSetChanged();
    }

}
