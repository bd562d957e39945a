/*
 * Finds a class to join, either from a typed class number or head-teacher phone number, or from a
 * scanned QR code. The search field switches its button between 搜索 and 取消 as the text changes, and
 * a click on 搜索 sends the query to the server through BaseHttpTask. One result opens either the
 * class detail screen, if already joined, or the join screen. Several results open a selection
 * dialog, and none shows the no-result label. The parent flag and child id read in onCreate are
 * passed on to the scanner, the join screen, the dialog and the request.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogForClassList;
import com.zbar.lib.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyClassSearchAddActivity extends BaseActivity
{
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private TextView doneBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.searchEt)
    private EditText searchEt;
    @InjectView(R.id.searchBtn)
    private Button searchBtn;
    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;
    @InjectView(R.id.icon_search)
    private ImageView iconSearch;
    @InjectView(R.id.noResult)
    private TextView noResult;

    private String oldClassName;
    public static final String CLASSNAME = "class_name";
    public static final String GROUPID = "group_id";
    public static final String SCHOOLID = "school_id";
    public static final String ISPARENTADD = "is_parent_add";
    public static final String CHILDID = "child_id";
    private String groupId;
    /**
     * This request code matches the scanner's answer in onActivityResult.
     */
    public static final int REQUEST_SCAN = 10001;
    private boolean isParentAdd = false;// 是否是家长跳转
    private String childId = "";// 当家长选择群组加入时，需要用到孩子id

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_search_add);
        // The child id is read only in parent mode. Otherwise it stays the empty string, and that
        // empty value is what the scanner and the dialog receive.
        isParentAdd = getIntent().getBooleanExtra(ISPARENTADD, false);
        if (isParentAdd)
        {
            childId = getIntent().getStringExtra(CHILDID);
        }
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here before the request code is checked.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
            case REQUEST_SCAN:
                if (data != null)
                {
                    // The scanner returns its decoded text in the qr_url extra. What follows is
                    // left to BaseActivityUtils.dealQRScanResult, which also gets the parent flag
                    // and child id.
                    String url = data.getStringExtra("qr_url");
                    BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), url, false, isParentAdd, childId, false);
                }
                break;
        }
    }

    private void initView()
    {
        title.setText("加入班级");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyClassSearchAddActivity.this.finish();
            }
        });
        rightBtnArea.setVisibility(View.VISIBLE);
        // The scan icon is fetched through SkinResourcesUtils so that it comes from the active
        // skin.
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.scan_selector));
        rightBtnArea.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Parent mode and the child id are handed to the scanner here and are used again
                // when its result comes back in onActivityResult.
                Intent intent = new Intent(MyClassSearchAddActivity.this, CaptureActivity.class);
                intent.putExtra(ISPARENTADD, isParentAdd);
                intent.putExtra(CHILDID, childId);
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        searchEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                // Both branches set the same background, icon and button visibility; only the
                // label and its colour differ. This check does not trim, so a field holding only
                // spaces still shows 搜索.
                if (!Validators.isEmpty(s.toString()))
                {
                    searchEt.setBackgroundResource(R.drawable.bg_circle_search_empty);
                    iconSearch.setVisibility(View.VISIBLE);
                    searchBtn.setVisibility(View.VISIBLE);
                    searchBtn.setText("搜索");
                    searchBtn.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
                }
                else
                {
                    searchEt.setBackgroundResource(R.drawable.bg_circle_search_empty);
                    iconSearch.setVisibility(View.VISIBLE);
                    searchBtn.setVisibility(View.VISIBLE);
                    searchBtn.setText("取消");
                    searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });

        searchEt.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Touching the field puts it back into editing mode. The label is recomputed from
                // the trimmed text because a cancel may have hidden the button while text was
                // still present.
                searchEt.setCursorVisible(true);
                // 判断是何状态
                String str = searchEt.getEditableText().toString().trim();
                if (Validators.isEmpty(str))
                {
                    searchBtn.setText("取消");
                    searchBtn.setTextColor(Color.parseColor("#9b9b9b"));
                }
                else
                {
                    searchBtn.setText("搜索");
                    searchBtn.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
                }
                searchBtn.setVisibility(View.VISIBLE);
                iconSearch.setVisibility(View.VISIBLE);
                searchEt.setBackgroundResource(R.drawable.bg_circle_search_empty);
                searchEt.setHint("输入班级号/班主任手机号");
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement behave normally.
                return false;
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSoftInputStatus(searchEt, false);//隐藏软键盘
                // The button's current label decides what a click does, so the text watcher and
                // the touch handler must keep that label in step with the field.
                if ("取消".equals(searchBtn.getText()))
                {
                    // Cancel restores the idle look: the button, icon and no-result label are
                    // hidden, the hint is cleared and the hint background is shown. Unlike a tap
                    // on the root layout, it keeps the typed text.
                    setSoftInputStatus(searchEt, false);
                    searchBtn.setVisibility(View.GONE);
                    iconSearch.setVisibility(View.GONE);
                    searchEt.setHint("");
                    searchEt.setBackgroundResource(R.drawable.my_class_search_hint);
                    searchEt.setCursorVisible(false);
                    noResult.setVisibility(View.GONE);
                }
                else
                {
                    String content = searchEt.getText().toString().trim();
                    // A label of 搜索 over spaces only trims to an empty query, which shows a toast
                    // instead of sending a request.
                    if (!("").equals(content))
                    {
                        searchClassTask(content);// 搜索班级联网
                    }
                    else
                    {
                        ToastUtils.displayTextShort(MyClassSearchAddActivity.this, "搜索内容不能为空!");
                    }
                }
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap outside the field clears the text and resets the look. Clearing fires
                // afterTextChanged first, which sets the label to 取消 before the button is hidden.
                searchEt.setText("");
                setSoftInputStatus(searchEt, false);//隐藏软键盘
                searchBtn.setVisibility(View.GONE);
                iconSearch.setVisibility(View.GONE);
                searchEt.setBackgroundResource(R.drawable.my_class_search_hint);
                searchEt.setCursorVisible(false);
                searchEt.setHint("");
                noResult.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 搜索班级
     * @param str
     */
    private void searchClassTask(String str)
    {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results)
            {
                // The list built by the data callback is cast back here; a null or empty list
                // shows the no-result label.
                ArrayList<MyClazzInfo> myClazzInfoList = (ArrayList<MyClazzInfo>) results.getObject();
                if (myClazzInfoList != null && !myClazzInfoList.isEmpty())
                {
                    noResult.setVisibility(View.GONE);
                    // 只有一条数据时跳转详情或者班级加入
                    if (myClazzInfoList.size() == 1)
                    {
                        MyClazzInfo myClazzInfo = myClazzInfoList.get(0);
                        Intent intent = new Intent();
                        if (myClazzInfo.isHasJoined())//已加入进入班级详情，未加入进入加入班级详情
                        {
                            intent.setClass(MyClassSearchAddActivity.this, MyClassInfoActivity.class);
                            // A joined class opens its detail screen by class id. The join screen
                            // receives the parent flag and child id only in parent mode.
                            intent.putExtra("class_id", myClazzInfo.getClassId());
                        }
                        else
                        {
                            intent.setClass(MyClassSearchAddActivity.this, MyClassSearchAddTwoActivity.class);
                            if (isParentAdd)
                            {
                                intent.putExtra(ISPARENTADD, true);
                                intent.putExtra(CHILDID, childId);
                            }
                        }
                        Bundle bundle = new Bundle();
                        // Both target screens also receive the whole MyClazzInfo under the object
                        // key, so the cast requires it to be Serializable at runtime.
                        bundle.putSerializable("object", (Serializable) myClazzInfoList.get(0));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else
                    {
                        // Two or more results go to the selection dialog instead of opening a
                        // screen directly.
                        showSearchResult(myClazzInfoList);
                    }
                }
                else
                {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {
            @Override
            public void failCallback(Results results)
            {
                ToastUtils.displayTextShort(MyClassSearchAddActivity.this, results.getMessage());
            }
        });
        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {
            @Override
            public Object dataCallback(JSONObject result) throws JSONException
            {
                return JsonEntityUtils.getMyClassSearchList(result);
            }
        });
        // The three Params go to execute in a fixed order: login ticket, request address, then the
        // form fields.
        Params localParams = new Params(getLoginedUser().getTicket());
        StringBuilder address = new StringBuilder();
        address.append(getLoginedUser().getWebsiteConfig().getEtohUrl()).append("/group/2/searchGroup.htm");
        Params netParams = new Params(address.toString());
        Map<String, String> baseParams = new HashMap<String, String>();
        baseParams.put("query", str);
        // In parent mode the child id is sent as userId in place of the logged-in user's id.
        if (isParentAdd)
        {
            baseParams.put("userId", childId);
        }
        else
        {
            baseParams.put("userId", getLoginedUser().getUserId());
        }
        baseParams.put("osVersion", Build.VERSION.RELEASE);
        baseParams.put("netType", NetWorkUtils.getNetType(this));
        Params baseParams2 = new Params(baseParams);
        baseHttpTask.execute(localParams, netParams, baseParams2);
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * 弹出班级列表对学校班级进行选择
     * @param myClassSearchNewsList
     */
    private void showSearchResult(ArrayList<MyClazzInfo> myClassSearchNewsList)
    {
        // As an example, three results give "该班主任创建了3个班级，请选择您所在的班级". A single non-null entry gets
        // the shorter prompt, and otherwise the text stays empty.
        String contentTxt = "";
        if (myClassSearchNewsList.size() > 1)
        {
            contentTxt = "该班主任创建了" + myClassSearchNewsList.size() + "个班级，请选择您所在的班级";
        }
        else if (myClassSearchNewsList.size() == 1 && myClassSearchNewsList.get(0) != null)
        {
            contentTxt = "请选择您所在的班级";
        }
        // The dialog receives the parent flag and child id along with the results; both of its
        // buttons only dismiss it.
        AlterDialogForClassList.show(this, myClassSearchNewsList, contentTxt, isParentAdd, childId,
                new AlterDialogForClassList.OkOnclickListener()
                {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }, new AlterDialogForClassList.CancelOnclickListener()
                {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
    }
}
