/*
 * Screen where a parent binds children to the logged-in account and unbinds them. The bind button
 * validates account, password and chosen relationship, sends them with an MD5 digest through a
 * BaseHttpTask, and on success appends "id,name" to childList. It also updates the cached
 * "children" list and the logged-in user, and broadcasts a class change. The list rows come from
 * an anonymous BaseBandListAdapter over the same childList, whose delete button confirms, calls
 * the unbind endpoint, and then reverses those updates and clears that child's attendance data.
 * After each change the updated childList is put back into the launching intent and set as the
 * activity result.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.BaseBandListAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.Student;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.ParentsType;
import com.selmelia.jalvilio.android.helper.ApplicationConfigHelper;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class AddChildActivity2 extends BaseActivity
{
    /**
     * Intent extra key for the bound children; each entry has the form "id,name". It is read in
     * onCreate and written back to the result intent after every bind or unbind.
     */
    public static final String CHILD_LIST = "child_list";
    public static final String ACCOUNTSTR = "account_str";
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.buttonBind)
    private Button buttonBind;
    @InjectView(R.id.spinnerType)
    private RelativeLayout spinnerType;
    @InjectView(R.id.textValue1)
    private EditText textValue1; // 被绑定孩子的账号
    @InjectView(R.id.textValue2)
    private EditText textValue2; // 被绑定孩子的密码
    /**
     * Relationship descriptions in ParentsType order, shared by the dropdown adapter and by the
     * item click that copies the chosen text into textView.
     */
    private List<String> typeList;
    /**
     * Current relationship dropdown; showWindow builds a new one on every open, and it is set back
     * to null once an item is picked.
     */
    private PopupWindow popupWindow;
    @InjectView(R.id.textView)
    private TextView textView;
    @InjectView(R.id.childListView)
    private ListView childListView;
    private MyAdapter adapter;
    /**
     * Backing list of the band adapter; getCount reads it live, so every change is followed by a
     * notifyDataSetChanged call.
     */
    private ArrayList<String> childList;
    private BaseBandListAdapter baseBandListAdapter;
    /**
     * parentsType, contentVale and passWord are only assigned when validate passes, and the bind
     * request reads them right after that.
     */
    private int parentsType; // 家长类型
    /**
     * Toggles between 1 and -1; 1 means the list is in its normal state and the right button reads
     * "编辑".
     */
    private int btnStatus;
    private String contentVale;
    private String passWord;
    /**
     * Overwritten by every row that setupViewItem renders, so it holds the last rendered row, not
     * the row whose delete button was pressed.
     */
    private String childVal;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child2);
        // The adapter's getCount and the bind callback use this list without a null check, so the
        // caller must supply the CHILD_LIST extra.
        childList = getIntent().getStringArrayListExtra(CHILD_LIST);
        initView();
    }

    private void initView()
    {
        // The password field uses the input filters returned by the base class helper.
        textValue2.setFilters(getPasswordInputFilter());
        returnBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("绑定孩子");
        textValue1.setHint("输入孩子用户名或" + AreaPackageConfig.getAppShortNumber());

        // The edit button is hidden, but its toggle listener below stays wired and the unbind
        // callback still resets its label.
        rightBtn.setVisibility(View.GONE);
        rightBtn.setText("编辑");
        btnStatus = 1;
        View.OnFocusChangeListener editTextLis = new View.OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // On focus gain the cursor jumps to the end of the text; on focus loss only the
                // account field is trimmed, so stray spaces around the user name are removed
                // before binding.
                if (hasFocus)
                {// 获取焦点时光标移到文本末尾
                    EditText et = (EditText) v;
                    et.setSelection(et.getText().length());
                }
                else if (v.equals(textValue1))
                {
                    String trimName = StringUtils.trim(textValue1.getText().toString());
                    textValue1.setText(trimName);
                }

            }
        };
        textValue1.setOnFocusChangeListener(editTextLis);
        textValue2.setOnFocusChangeListener(editTextLis);

        returnBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The first press passes true to the band adapter and relabels the button "确定";
                // the next press passes false and restores "编辑". Negating btnStatus flips it
                // between 1 and -1 on each press.
                if (btnStatus == 1)
                {
                    baseBandListAdapter.notifyDataSetChanged(true);
                    rightBtn.setText("确定");
                }
                else
                {
                    baseBandListAdapter.notifyDataSetChanged(false);
                    rightBtn.setText("编辑");
                }
                btnStatus = -btnStatus;
            }
        });

        // The order of additions here is the row order in the dropdown; validate maps the picked
        // text back to a ParentsType through getNameVal.
        typeList = new ArrayList<String>();
        typeList.add(ParentsType.FATHER.getDescription());
        typeList.add(ParentsType.MOTHER.getDescription());
        typeList.add(ParentsType.GRAND_FATHER.getDescription());
        typeList.add(ParentsType.GRAND_MOTHER.getDescription());
        typeList.add(ParentsType.GRAND_FATHER_W.getDescription());
        typeList.add(ParentsType.GRAND_MOTHER_W.getDescription());
        typeList.add(ParentsType.OTHER.getDescription());
        // The cast holds because typeList was created as an ArrayList just above.
        adapter = new MyAdapter(getApplicationContext(), (ArrayList<String>) typeList);

        textView.setText("我与孩子的关系");
        spinnerType.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (typeList.size() > 0)
                {
                    // The first-item background is shown while the dropdown is open, and the
                    // popup's dismiss listener restores the single-item background.
                    spinnerType.setBackgroundResource(R.drawable.preference_first_item);
                }
                showWindow(spinnerType, textView);

            }
        });

        buttonBind.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Besides checking input, validate stores the account, password and relationship
                // value that the request below uses.
                if (validate())
                {
                    BaseHttpTask getBindtask = new BaseHttpTask(AddChildActivity2.this, true);
                    getBindtask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                    {
                        public void successCallback(Results results)
                        {
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textValue1.getWindowToken(), 0);

                            // The data callback registered below turns the response JSON into a
                            // Student, so the result object is that Student.
                            Student student = (Student) results.getObject();

                            // Uses the same "id,name" format that setupViewItem and the unbind
                            // handler split on the comma.
                            String child = student.getId() + "," + student.getName();
                            childList.add(child);
                            baseBandListAdapter.notifyDataSetChanged();
                            // Re-puts the grown list so that the caller receives it through
                            // setResult even if the user leaves right away.
                            getIntent().putExtra(CHILD_LIST, childList);
                            setResult(Activity.RESULT_OK, getIntent());
                            textValue1.setText("");
                            textValue2.setText("");
                            ToastUtils.displayTextShort(AddChildActivity2.this, "绑定成功！");

                            // The cached list may be absent, in which case a new one is started.
                            // When the logged-in user has no child list, this same list object
                            // becomes the user's list, so both then share one instance.
                            List<Student> childrenList = (ArrayList<Student>) CacheUtils.getObjectFromCache("children");
                            if (null == childrenList)
                            {
                                childrenList = new ArrayList<Student>();
                            }
                            childrenList.add(student);

                            // users列表中增加孩子
                            if (getLoginedUser().getChildList() != null)
                            {
                                getLoginedUser().getChildList().add(student);// 增加孩子
                            }
                            else
                            {
                                getLoginedUser().setChildList((ArrayList<Student>) childrenList);
                            }

                            // Persists the updated user so that the new child is kept as part of
                            // the last login info.
                            ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());

                            // The "latestmsg" cache is cleared and the children cache rewritten
                            // before listeners are told through the class-change broadcast.
                            CacheUtils.clearAll("latestmsg");
                            CacheUtils.setObjectToCache("children", childrenList);

                            // 通知班级变更
                            Intent intent = new Intent(Constants.ACTION_CLAZZ_CHANGE);
                            sendBroadcast(intent);
                        }
                    });

                    getBindtask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
                    {
                        @SuppressWarnings("unchecked")
                        @Override
                        public Object dataCallback(JSONObject data) throws JSONException
                        {
                            return JsonEntityUtils.getStudent(data);
                        }
                    });

                    // The task receives ticket, URL and form parameters in this order, the same
                    // order the unbind request uses.
                    Params accessTokenParams = new Params(getLoginedUser().getTicket());
                    String unBindUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/family/homework/addStudent.htm";
                    Params params = new Params(unBindUrl);

                    // 孩子账号及加密后的密码
                    Map<String, Object> studentLogin = new HashMap<String, Object>();
                    // The password is never sent as typed: account, password and the fixed suffix
                    // are joined and MD5-hashed. For example, account "abc" with password "123"
                    // hashes the string "abc123HHOO".
                    String encrypString = new StringBuffer().append(contentVale).append(passWord).append("HHOO").toString();
                    encrypString = SecurityUtils.encodeByMD5(encrypString);
                    studentLogin.put("userName", contentVale);
                    studentLogin.put("password", encrypString);
                    studentLogin.put("userId", getLoginedUser().getUserId());
                    // The relationship is sent as the decimal string of the ParentsType value
                    // chosen in validate.
                    studentLogin.put("relationship", Integer.toString(parentsType));

                    Params parameters = new Params(studentLogin);
                    getBindtask.execute(accessTokenParams, params, parameters);
                }
            }
        });

        // Builds the list adapter after the listeners, since the edit toggle and the bind callback
        // both call it.
        getBindAdapter();
    }

    /**
     * Creates a fresh popup on each call, as wide as spinnerType and anchored just below parent.
     * Being focusable and outside-touchable, it closes when the user taps outside it, which also
     * triggers the background reset.
     */
    public void showWindow(final View parent, final TextView txt)
    {
        LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.mypinner_dropdown, null);
        ListView lvList = (ListView) linearlayout.findViewById(R.id.listView);
        lvList.setAdapter(adapter);

        popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(spinnerType.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(linearlayout);

        popupWindow.showAsDropDown(parent, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                spinnerType.setBackgroundResource(R.drawable.preference_single_item);

            }
        });
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The chosen description goes into txt, which validate reads as the relationship
                // label.
                txt.setText(typeList.get(position));
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    /**
     * The anonymous adapter reads childList directly in getCount and setupViewItem, so rows always
     * reflect the list's current contents.
     */
    private void getBindAdapter()
    {
        baseBandListAdapter = new BaseBandListAdapter(this, false)
        {
            @Override
            public int getCount()
            {
                return childList.size();
            }

            @Override
            public void setupViewItem(int position, BaseBandListAdapter.ViewItem viewItem)
            {
                TextView leftTextView = viewItem.getLeftTextView();
                final TextView childIdText = viewItem.getChildId();
                Button btnDel = viewItem.getBtnDel();

                childVal = childList.get(position);
                // Index 1 is the child's name, so every entry must contain a comma.
                String[] children = childVal.split(",");
                leftTextView.setText(children[1]);
                // The full "id,name" entry is kept on the row's own TextView; the delete handler
                // reads it from there, because childVal is overwritten by later rows.
                childIdText.setText(childVal);
                btnDel.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        AlterDialogUtils2.show(AddChildActivity2.this, new AlterDialogUtils2.OkOnclickListner()
                        {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which)
                            {
                                // Read when the dialog is confirmed, so it names the row that was
                                // tapped.
                                final String child = childIdText.getText().toString();

                                // Only the id part before the comma is sent to the server.
                                String childId = child.split(",")[0];
                                BaseHttpTask unBindtask = new BaseHttpTask(AddChildActivity2.this, true);
                                unBindtask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
                                {
                                    @Override
                                    public void successCallback(Results results)
                                    {
                                        // Removes the entry by string equality, so the first entry
                                        // with the same "id,name" is removed.
                                        childList.remove(child);
                                        baseBandListAdapter.notifyDataSetChanged(false);
                                        getIntent().putExtra(CHILD_LIST, childList);
                                        setResult(Activity.RESULT_OK, getIntent());

                                        List<Student> childrenList = (ArrayList<Student>) CacheUtils.getObjectFromCache("children");
                                        String[] childrenBind = child.split(",");
                                        if (null == childrenList)
                                        {
                                            childrenList = new ArrayList<Student>();
                                        }

                                        // A cached student must match on both id and name; only
                                        // the first match is removed.
                                        for (int i = 0; i < childrenList.size(); i++)
                                        {
                                            Student student = childrenList.get(i);
                                            if (childrenBind[0].equals(student.getId()) && childrenBind[1].equals(student.getName()))
                                            {
                                                childrenList.remove(i);
                                                break;
                                            }
                                        }

                                        // 同步删除登录用户的孩子及其考勤数据
                                        ArrayList<Student> studentList = getLoginedUser().getChildList();
                                        // The user's own list is matched by id only. For the
                                        // matched child, the user's unread attendance count is set
                                        // to 0 and that child's attendance history is deleted
                                        // before the loop stops.
                                        if (!Validators.isEmpty(studentList))
                                        {
                                            for (int i = 0; i < studentList.size(); i++)
                                            {
                                                Student student = studentList.get(i);
                                                if (childrenBind[0].equals(student.getId()))
                                                {
                                                    studentList.remove(student);
                                                    getPreferenceModel().saveSystemProperties("attendance_unreadnum" + getLoginedUser().getUserId(), 0,
                                                            Types.INTEGER);
                                                    DBManager.getAttendanceHistoryAdapter().deleteAllHistory(student.getId());
                                                    break;
                                                }
                                            }
                                        }

                                        ApplicationConfigHelper.setLastLoginUserInfo(getLoginedUser());

                                        // Returns the edit toggle to its initial state, matching
                                        // the false passed to notifyDataSetChanged above.
                                        rightBtn.setText("编辑");
                                        btnStatus = 1;

                                        CacheUtils.setObjectToCache("children", childrenList);

                                        CacheUtils.clearAll("latestmsg");

                                        // 通知班级变更
                                        Intent intent = new Intent(Constants.ACTION_CLAZZ_CHANGE);
                                        sendBroadcast(intent);

                                        ToastUtils.displayTextShort(AddChildActivity2.this, "解除绑定成功！");

                                        // When no cached children remain, attendance entries are
                                        // also removed from the home page message list for this
                                        // user.
                                        if (Validators.isEmpty(childrenList))
                                        {
                                            // 删除信息列表中所有考勤
                                            DBManager.getHomePageMsgListDaoAdapter().removeMsgListIfExists(NewMsgTypeEnum.ATTENDANCE.getValue(), getLoginedUser().getUserId());
                                        }

                                    }

                                });

                                Params accessTokenParams = new Params(getLoginedUser().getTicket());
                                String unBindUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/family/homework/unbindChild.htm";
                                Params params = new Params(unBindUrl);

                                Map<String, Object> studentLogin = new HashMap<String, Object>();
                                studentLogin.put("childId", childId);
                                studentLogin.put("userId", getLoginedUser().getUserId());
                                Params parameters = new Params(studentLogin);
                                unBindtask.execute(accessTokenParams, params, parameters);
                                // The dialog closes as soon as the request starts; list changes
                                // happen only later, in the success callback.
                                dialog.dismiss();
                            }
                        }, new AlterDialogUtils2.CancelOnclickListner()
                        {
                            @Override
                            public void onClick(View v, DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                            }
                        }, "确定删除吗？", "确定", "取消");
                    }
                });
            }
        };

        childListView.setAdapter(baseBandListAdapter);
    }

    /**
     * Checks run in order: account, then password, then relationship. The first failure shows a
     * toast and returns false, leaving the stored fields unchanged.
     */
    private Boolean validate()
    {

        if (isNull(textValue1))
        {
            ToastUtils.displayTextShort(this, "请输入账号！");
            return false;
        }

        if (isNull(textValue2))
        {
            ToastUtils.displayTextShort(this, "请输入密码！");
            return false;
        }

        // The label starts as the prompt text set in initView, so it is not empty before a choice;
        // a null result from the ParentsType lookup also gives the same toast.
        String label = (String) textView.getText();
        if (Validators.isEmpty(label))
        {
            ToastUtils.displayTextShort(this, "请选择家长类型！");
            return false;
        }
        ParentsType clazzType = ParentsType.getNameVal(label);
        if (clazzType == null)
        {
            ToastUtils.displayTextShort(this, "请选择家长类型！");
            return false;
        }
        parentsType = clazzType.getValue();
        // The account is stored as typed; only the focus-loss handler trims it.
        contentVale = textValue1.getText().toString();
        passWord = textValue2.getText().toString();
        return true;
    }

    /**
     * The text is trimmed first, so input made only of whitespace counts as empty.
     */
    private boolean isNull(EditText editText)
    {
        String content = editText.getText().toString().trim();
        return (null == content || content.length() <= 0);
    }

    /**
     * Adapter for the relationship dropdown rows; item ids are simply their positions.
     */
    public class MyAdapter extends BaseAdapter
    {

        ArrayList<String> list;
        LayoutInflater inflater;
        Context context;

        public MyAdapter(Context context, ArrayList<String> list)
        {
            super();
            inflater = LayoutInflater.from(context);
            this.list = list;
            this.context = context;
        }

        public int getCount()
        {
            return list.size();
        }

        public Object getItem(int position)
        {
            return list.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent)
        {
            final ViewHolder viewHolder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its views
            // are cached in a ViewHolder tag.
            if (view == null)
            {
                view = inflater.inflate(R.layout.myspinner_dropdown_items, null);
                viewHolder = new ViewHolder();

                viewHolder.layout = (RelativeLayout) view.findViewById(R.id.myspinner_dropdown_layout);
                viewHolder.textView = (TextView) view.findViewById(R.id.myspinner_dropdown_txt);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The last row gets the last-item background; with the seven relationships, that is
            // position 6.
            if (list.size() == position + 1)
            {
                viewHolder.layout.setBackgroundResource(R.drawable.preference_last_item);
            }
            else
            {
                viewHolder.layout.setBackgroundResource(R.drawable.preference_item);
            }
            viewHolder.textView.setText(list.get(position));
            return view;
        }

        public class ViewHolder
        {
            RelativeLayout layout;
            TextView textView;
        }
    }

    /**
     * Back goes through the return button's click, which finishes the activity.
     */
    @Override
    public void onBackPress()
    {
        returnBtn.performClick();
    }
}
