/*
 * Lets a user join a class with an invitation code and leave classes already joined. onCreate
 * reads the class entries and the teacher flag from the launching intent, then initView wires the
 * controls. Binding runs validate, posts to intoClass.htm and, for students, appends the returned
 * entry to classList. The adapter built in getBindAdapter renders classList, and each row's delete
 * button posts to outClass.htm and removes that entry. Both paths write classList back as the
 * activity result and broadcast ACTION_CLAZZ_CHANGE, while teachers also pick a subject from a
 * popup that validate turns into subjectVal.
 */
package com.selmelia.jalvilio.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.BaseBandListAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.SubjectEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.view.MyspinnerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 绑定班级
 * 
 */
public class BindClassActivity extends BaseActivity {
    /**
     * Intent extra key for the list of class entries; it is read in onCreate and written back into
     * the same intent as the result after each successful bind or unbind.
     */
    public static final String CLASS_LIST = "class_list";
    /**
     * Intent extra key for teacher mode, which shows the subject chooser and makes a subject
     * mandatory before binding.
     */
    public static final String IS_TEACHER = "is_teacher";
    public static final String ACCOUNTSTR = "account_str";

    /** 返回按钮 */
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    /** 标题 */
    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.buttonBind)
    private Button buttonBind;// 绑定
    @InjectView(R.id.textValue1)
    private EditText textValue1;// 邀请码
    @InjectView(R.id.textValue2)
    private EditText textValue2;
    /**
     * Subject chooser row; it is hidden for students and opens the popup from showWindow for
     * teachers.
     */
    @InjectView(R.id.spinnerType)
    private RelativeLayout spinnerType;// 选择类型
    /** 列表 */
    @InjectView(R.id.childListView)
    private ListView childListView;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    // 是不是老师还是学生
    private boolean isTeacher;
    /**
     * Class entries shared by the bind callback, the list adapter and the unbind callback. The
     * launching intent must supply it, because getCount and the bind callback use it without a
     * null check.
     */
    private ArrayList<String> classList;

    // 科目名称列表
    private ArrayList<String> typeList;
    /**
     * textView, popupWindow and adapter below are only set up in teacher mode, so only
     * teacher-mode paths may touch them.
     */
    private TextView textView;
    private PopupWindow popupWindow;
    private MyspinnerAdapter adapter;

    /** 班级变量 */
    private String classVal;
    /** 学科变量 */
    private String subjectVal;
    /** 文本框内容 */
    private String contentVale;

    /**
     * Replaced by getBindAdapter on every call, including after each student bind.
     */
    private BaseBandListAdapter baseBandListAdapter;

    /**
     * Edit toggle state: 1 means not editing and -1 means editing; each click negates it and a
     * successful unbind resets it to 1.
     */
    private int btnStatus;


    {
        // "000" means no subject chosen; while it holds this value the bind request omits
        // subjectCode, and students never change it.
        subjectVal = "000";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child2);
        // Both extras are read before initView because initView branches on isTeacher and
        // getBindAdapter reads classList.
        classList = getIntent().getStringArrayListExtra(CLASS_LIST);
        isTeacher = getIntent().getBooleanExtra(IS_TEACHER, false);
        initView();
    }

    private void initView() {
        textValue2.setFilters(getPasswordInputFilter());
        returnBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定班级");

        textValue1.setHint("班级邀请码");
        textValue2.setVisibility(View.GONE);
        // Students bind without a subject, so the chooser row is hidden for them.
        if (!isTeacher) {
            spinnerType.setVisibility(View.GONE);
        }

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The edit toggle starts hidden, in the non-edit state, with the label 编辑.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setText("编辑");
        btnStatus = 1;

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with btnStatus 1 a click switches the adapter to edit mode, shows 确定
                // and leaves btnStatus at -1; the next click reverses all three.
                if (btnStatus == 1) {
                    // 编辑状态
                    baseBandListAdapter.notifyDataSetChanged(Boolean.TRUE);
                    rightBtn.setText("确定");
                } else {
                    // 非编辑状态
                    baseBandListAdapter.notifyDataSetChanged(Boolean.FALSE);
                    rightBtn.setText("编辑");
                }
                btnStatus = -btnStatus;
            }
        });


        // The subject list holds every SubjectEnum display name in enum order, so a popup row
        // position indexes the same name in typeList.
        if (isTeacher) {
            typeList = new ArrayList<String>();
            SubjectEnum[] values = SubjectEnum.values();
            for (SubjectEnum value : values) {
                typeList.add(value.getNameValue());
            }

            textView = (TextView) findViewById(R.id.textView);
            adapter = new MyspinnerAdapter(BindClassActivity.this, typeList);
            textView.setText("我的任教科目");

            spinnerType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (typeList.size() > 0) {
                        spinnerType.setBackgroundResource(R.drawable.preference_first_item);
                    }
                    showWindow(spinnerType, textView);
                }
            });
        }
        buttonBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate must run first because it fills contentVale and, for teachers,
                // subjectVal, and the request and the data callback read both.
                if (validate()) {
                    BaseHttpTask asyncTask = new BaseHttpTask(BindClassActivity.this, true);
                    asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                        @Override
                        public void successCallback(Results result) {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    textValue1.getWindowToken(), 0);
                            // The value comes from dealWithBindClass in the data callback.
                            // Students get the new class entry, which is appended and rendered;
                            // teachers only see it as toast text.
                            String name = (String) result.getObject();
                            if (!isTeacher) {
                                classList.add(name);
                                getBindAdapter();
                                // Putting the list into the original intent and setting it as the
                                // result hands the updated entries to the caller when this screen
                                // finishes.
                                getIntent().putExtra(CLASS_LIST, classList);
                                setResult(Activity.RESULT_OK, getIntent());
                                textValue1.setText("");

                                // Notifies any registered receivers that the user's classes
                                // changed.
                                Intent intent = new Intent(Constants.ACTION_CLAZZ_CHANGE);
                                sendBroadcast(intent);

                                ToastUtils.displayTextShort(BindClassActivity.this, "绑定成功！");
                            } else {
                                ToastUtils.displayTextShort(BindClassActivity.this, name);
                            }
                        }
                    });
                    asyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                        @Override
                        public Object dataCallback(JSONObject jsonObject) throws JSONException {
                            return JsonEntityUtils.dealWithBindClass(jsonObject, subjectVal);
                        }

                    });
                    // The task receives three Params in order: the login ticket, the endpoint
                    // built from the user's website config, then the form fields.
                    Params bindingClassParams = new Params(getLoginedUser().getTicket());
                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/intoClass.htm";
                    Params urlParams = new Params(url);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userId", getLoginedUser().getUserId());
                    params.put("infoValue", contentVale);
                    // subjectCode is sent only after a teacher has picked a subject that validate
                    // resolved.
                    if (!"000".equals(subjectVal)) {
                        params.put("subjectCode", subjectVal);
                    }
                    Params dataParams = new Params(params);
                    asyncTask.execute(bindingClassParams, urlParams, dataParams);
                }
            }
        });
        getBindAdapter();
    }


    /**
     * Builds a new dropdown each time it is called, anchored under parent and as wide as the
     * chooser row, listing the subject names. Picking a row writes the name into textView, which
     * validate later resolves, and closes the popup. Closing it by any means restores the row's
     * single-item background.
     */
    public void showWindow(View parent, final TextView textView) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(BindClassActivity.this).inflate(
                R.layout.mypinner_dropdown, null);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(spinnerType.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, with outside touches enabled and focus taken, a
        // tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(parent, 0, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                spinnerType.setBackgroundResource(R.drawable.preference_single_item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                textView.setText(typeList.get(position));
                popupWindow.dismiss();
                // The field is cleared after dismissal because the next open creates a fresh
                // popup.
                popupWindow = null;
            }
        });
    }

    /**
     * Creates a new adapter over the shared classList and installs it on the list, so the rows
     * always reflect the list's current contents. Each row splits its entry with
     * StringUtils.split, whose second argument is a set of separator characters rather than a
     * regex. Both '\' and '|' therefore split, and adjacent separators yield no empty fields. Each
     * entry needs at least three fields, because field 2 and field 0 are shown and field 1 is sent
     * when leaving the class.
     */
    private void getBindAdapter() {
        baseBandListAdapter = new BaseBandListAdapter(this, false) {
            @Override
            public int getCount() {
                return classList.size();
            }

            @Override
            public void setupViewItem(int position, BaseBandListAdapter.ViewItem viewItem) {
                final TextView classIdText = viewItem.getChildId();
                TextView textView = viewItem.getLeftTextView();

                if (classList.size() > 0) {
                    // classVal is overwritten by every row rendered, so the delete handler reads
                    // its own row's entry back from classIdText instead.
                    classVal = classList.get(position);

                    String[] classStr = StringUtils.split(classVal, "\\|");
                    textView.setText(classStr[2] + "  " + classStr[0]);// 班级

                    Button btnDel = viewItem.getBtnDel();
                    // The full entry is stored on the row so the delete dialog knows which class
                    // this row stands for.
                    classIdText.setText(classVal);
                    btnDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlterDialogUtils2.show(BindClassActivity.this, new AlterDialogUtils2.OkOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    final String clazz = classIdText.getText().toString();
                                    // Field 1 of the entry ("name|id|unitName") is the group id
                                    // sent to the server.
                                    String[] clazzSp = StringUtils.split(clazz, "\\|");

                                    //发送网络请求
                                    BaseHttpTask asyncTask = new BaseHttpTask(BindClassActivity.this, true);
                                    asyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                                        @Override
                                        public void successCallback(Results result) {
                                            // remove deletes the first entry equal to this string,
                                            // and the adapter reads classList directly, so
                                            // notifying it is enough to redraw the rows.
                                            classList.remove(clazz);
                                            baseBandListAdapter.notifyDataSetChanged();
                                            String[] split = StringUtils.split(clazz, "\\|");
                                            // 删除本地数据库的数据
                                            updateClass(split[1], getLoginedUser().getUserId());
                                            CacheUtils.clearAll("latestmsg");

                                            getIntent().putExtra(CLASS_LIST, classList);
                                            setResult(Activity.RESULT_OK, getIntent());
                                            // The toggle returns to the non-edit label and state
                                            // after a deletion.
                                            rightBtn.setText("编辑");
                                            btnStatus = 1;

                                            Intent intent = new Intent(Constants.ACTION_CLAZZ_CHANGE);
                                            sendBroadcast(intent);

                                            ToastUtils.displayTextShort(BindClassActivity.this, "退出班级成功！");
                                        }
                                    });
                                    Params bindingClassParams = new Params(getLoginedUser().getTicket());
                                    String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/outClass.htm";
                                    Params urlParams = new Params(url);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("userId", getLoginedUser().getUserId());
                                    params.put("groupId", clazzSp[1]);
                                    Params dataParams = new Params(params);
                                    asyncTask.execute(bindingClassParams, urlParams, dataParams);

                                    // The dialog closes as soon as the request starts, without
                                    // waiting for its result.
                                    dialog.dismiss();
                                }
                            }, new AlterDialogUtils2.CancelOnclickListner() {
                                @Override
                                public void onClick(View v, DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, "确定删除吗？", "确定", "取消");
                        }
                    });
                }
            }
        };
        childListView.setAdapter(baseBandListAdapter);

    }

    /**
     * Returns false with a toast when the invitation code is blank, or when a teacher's chosen
     * text is empty or not resolved by SubjectEnum.getNameVal. On success it records subjectVal
     * (teachers) and contentVale for the request.
     */
    private boolean validate() {
        if (isNull(textValue1)) {
            ToastUtils.displayTextShort(BindClassActivity.this, "请输入班级邀请码！");
            return false;
        }
        // 是老师的时候需要选择科目
        if (isTeacher) {
            String type = (String) textView.getText();
            if (Validators.isEmpty(type)) {
                ToastUtils.displayTextShort(BindClassActivity.this, "请选择科目！");
                return false;
            }

            SubjectEnum nameVal = SubjectEnum.getNameVal(type);

            if (nameVal == null) {
                ToastUtils.displayTextShort(BindClassActivity.this, "请选择科目！");
                return false;
            } else {
                subjectVal = nameVal.getValue();
            }
        }

        // The emptiness check trims but the stored code does not, so " ab " passes and is sent
        // with its spaces.
        contentVale = textValue1.getText().toString();

        return true;
    }

    private boolean isNull(EditText editText) {
        // True for empty or whitespace-only text.
        return editText.getText().toString().trim().length() <= 0;
    }

    @Override
    public void onBackPress() {
        // Back goes through the return button, which finishes the activity.
        returnBtn.performClick();
    }

    /**
     * 退出班级后删除本地的消息列表
     * 
     * @param classId
     * @param userId
     */
    private void updateClass(String classId, String userId) {
        DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(classId, 0, userId);
    }
}
