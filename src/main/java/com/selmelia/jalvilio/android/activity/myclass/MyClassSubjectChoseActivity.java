/*
 * Lets the user pick a class's subjects from every SubjectEnum constant and submit them. The
 * preselected ids arrive as a string list extra. The same list object is passed to the adapter,
 * and its checkbox callback edits that list before asking the adapter to redraw. On submit the ids
 * are joined with commas and posted. On success the local class info is updated and the joined
 * string is returned to the caller under SUBJECTSTR with RESULT_OK, then the screen closes.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.adapter.MyClassSubjectChoseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Subject;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyClassSubjectChoseActivity extends BaseActivity {
    /**
     * Extra keys: the caller supplies group and school ids, and SUBJECTSTR carries the result
     * back.
     */
    public static final String GROUPID = "group_id";
    public static final String SCHOOLID = "school_id";
    public static final String SUBJECTSTR = "subject_str";
    /**
     * Shared across instances and used only after the server accepts the change.
     */
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.listView)
    private ListView listView;
    private MyClassSubjectChoseAdapter adapter;
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn2;
    @InjectView(R.id.rightBtn)
    private ImageView freshIv;
    @InjectView(R.id.no_msg_result)
    private TextView noMsgResult;

    /**
     * Filled once in initView with one entry per SubjectEnum constant, in declaration order.
     */
    private List<Subject> subjects = new ArrayList<Subject>();
    /**
     * This initial list is replaced in onCreate by the "selectedIds" extra.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    private String groupId;
    private String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_subject_chose);
        // Precondition: the extra must be present and non-empty, since get(0) is called on it at
        // once.
        selectedIds = getIntent().getStringArrayListExtra("selectedIds");
        // A list holding only "" means nothing is selected. It is cleared so no subject is
        // preselected and submitting unchanged sends an empty string.
        if("".equals(selectedIds.get(0)) && selectedIds.size() == 1) {
            selectedIds.clear();
        }
        groupId = getIntent().getStringExtra(GROUPID);
        schoolId = getIntent().getStringExtra(SCHOOLID);
        initView();

    }

    private void initView() {
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyClassSubjectChoseActivity.this.finish();
            }
        });
        rightBtn2.setText("选好了");
        // 16sp is converted to pixels and applied as a pixel size; the int cast drops any
        // fraction.
        rightBtn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.getPxBySp(this, 16));
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Joins with commas and no trailing separator, e.g. ["1","3"] gives "1,3" and an
                // empty list gives "".
                StringBuilder subjectCodes = new StringBuilder();
                for(int i = 0; i < selectedIds.size(); i ++) {
                    subjectCodes.append(selectedIds.get(i));
                    if(i < selectedIds.size() - 1) {
                        subjectCodes.append(",");
                    }
                }
                modifySubjectTask(subjectCodes.toString());
            }
        });
        SubjectEnum[] ses = SubjectEnum.values();
        // Each Subject takes its id from getValue and its display name from getNameValue.
        for(SubjectEnum se : ses) {
            Subject sub = new Subject();
            sub.setId(se.getValue());
            sub.setName(se.getNameValue());
            subjects.add(sub);
        }
        adapter = new MyClassSubjectChoseAdapter(this, subjects, selectedIds);
        adapter.setCheckBoxClickLister(new Callback2() {

            @Override
            public void callback(Object... args) {
                // The adapter passes the clicked Subject and "1" for checked or "0" for unchecked;
                // any other status leaves the list as it is. add does not check for duplicates,
                // and remove deletes only the first equal id.
                Subject be = (Subject) args[0];
                String status = (String) args[1];
                if(status.equals("1")) {
                    selectedIds.add(be.getId());
                }else if(status.equals("0")) {
                    selectedIds.remove(be.getId());
                }

                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * 提交修改后的班级科目
     *
     * @param subjectCodes 以逗号分隔的科目编码
     */
    private void modifySubjectTask(final String subjectCodes) {

        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);

        // 数据响应成功回调
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            public void successCallback(Results results) {
                // The local subject string is rewritten only after the server confirms, so a
                // failed request leaves the stored value as it was.
                myClazzInfoDao.rechoseClassSubject(subjectCodes, getLoginedUser().getUserId(), groupId);
                // The result is returned on the launching Intent itself, with the joined codes
                // added under SUBJECTSTR.
                getIntent().putExtra(SUBJECTSTR, subjectCodes);
                setResult(RESULT_OK, getIntent());
                ToastUtils.displayTextShort(MyClassSubjectChoseActivity.this, "修改成功");
                finish();
            }

        });

        // 数据响应失败回调
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            public void failCallback(final Results results) {
                ToastUtils.displayTextShort(MyClassSubjectChoseActivity.this, results.getMessage());
            }
        });

        // 数据解析回调
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            public Object dataCallback(JSONObject json) throws JSONException {
                return JsonEntityUtils.modifyClassSubject(json);
            }
        });

        String urlStr = getLoginedUser().getTicket();

        Params myParams = new Params(urlStr);

        // ETOH
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/modifySubjectCodes.htm";

        Params urlWithoutParam = new Params(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("schoolId", schoolId);
        // The key is singular, but it carries the whole comma-separated list built on submit.
        params.put("subjectCode", subjectCodes);
        params.put("userId", getLoginedUser().getUserId());
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("netType", NetWorkUtils.getNetType(this));

        baseHttpTask.execute(myParams, urlWithoutParam, new Params(params));
        LogUtils.info("info.out", "已经执行了");
    }

}
