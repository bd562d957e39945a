/*
 * Lets the user pick how they are related to a child from a single-choice list, then either hands
 * the choice back to the caller or saves it on the server first. onCreate reads the intent extras,
 * and initView builds one UserType per ParentsType other than UNKNOWN and gives that list to
 * RelationAdapter, which renders each row as a ChoiceListItemView. When a row is checked, that
 * view's setChecked copies its value and name into activity fields that the done button reads
 * later. The done button then returns the value through the launching intent, or, in modify mode
 * with a child id, calls modifyRelationTask, which updates the local database and returns only
 * after the server succeeds.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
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
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildInfoDao;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserType;
import com.selmelia.jalvilio.android.enums.ParentsType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyChildRelationshipChoseActivity extends BaseActivity{
    /**
     * Intent extra keys. TYPEVALE carries the relation value as a decimal string, both in the
     * incoming intent and in the result set on success.
     */
    public static final String MODIFYONPAGE = "modify_on_page";
    public static final String CHILDID = "child_id";
    public static final String TYPEVALE = "type_val";
    public static final String TYPENAME = "type_name";
    public static final String SCHOOLID = "school_id";

    private RelationAdapter adapter;

    /**
     * The check box of a row that was checked earlier, which setChecked unchecks when another row
     * becomes checked.
     */
    private CheckBox lastPressedCheckBox;
    private List<UserType> relationLists = new ArrayList<UserType>();
    private ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * -222 means nothing has been chosen yet. The done button refuses to continue while this value
     * holds, and initView uses the same number when no value came in.
     */
    private int selectedTypeVal = -222;
    private String selectedTypeName = "";
    private String gotTypeName;
    private String gotTypeValue;

    private boolean modifyOnPage = false;
    private String childId;

    /**
     * Static, so the DAO is fetched once when the class loads and shared by every instance.
     */
    private static MyChildInfoDao myChildInfoDao = DBManager.getMyChildInfoDao();

    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn2;
    @InjectView(R.id.rightBtn)
    private ImageView freshIv;
    @InjectView(R.id.no_msg_result)
    private TextView noMsgResult;
    @InjectView(R.id.listView)
    private ListView listViewP;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_relation_chose);

        // The child id is read only in modify mode, so in any other mode childId stays null and
        // the done button returns the value without a server call.
        modifyOnPage = getIntent().getBooleanExtra(MODIFYONPAGE, false);
        if (modifyOnPage) {
            childId = getIntent().getStringExtra(CHILDID);
        }
        // May be null or empty; initView treats both the same as no preselection.
        gotTypeValue = getIntent().getStringExtra(TYPEVALE);

        initView();
    }

    private void initView() {
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtn2.setText("选好了");
        // Converts 16sp to pixels and passes COMPLEX_UNIT_PX, so the size is not scaled a second
        // time.
        rightBtn2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) DisplayUtils.getPxBySp(this, 16)); // 字体大小
        rightBtn2.setVisibility(View.VISIBLE);
        rightBtn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int ret = selectedTypeVal;
                String retName = selectedTypeName;
                if (selectedTypeVal == -222) {
                    ToastUtils.displayTextLong(
                            MyChildRelationshipChoseActivity.this, "请选择关系!");
                } else {
                    // In modify mode the activity finishes only in the success callback of the
                    // request; on failure it stays open.
                    if (modifyOnPage && childId != null)
                        modifyRelationTask(String.valueOf(selectedTypeVal));
                    else {
                        // Reuses the launching intent as the result, so any extras the caller sent
                        // come back with TYPEVALE replaced by the chosen value.
                        getIntent().putExtra(TYPEVALE, String.valueOf(ret));
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                }
            }
        });

        // 绑定adapter
        ParentsType[] relations = ParentsType.values();
        // Skipping UNKNOWN leaves the list with the other constants in declaration order. Row
        // positions therefore do not match enum ordinals.
        for (ParentsType pt : relations) {
            if (pt != ParentsType.UNKNOWN) {
                UserType ut = new UserType();
                ut.setOwnerType(pt.getValue());
                ut.setOwnerName(pt.getDescription());
                relationLists.add(ut);
            }
        }
        // Maps each relation value to its row position. For example, if the value 3 sits in the
        // third row, the map holds 3 -> 2, which is used to preselect that row.
        Map<Integer, Integer> relationMap = new HashMap<Integer, Integer>();
        for (int i = 0; i < relationLists.size(); i++) {
            relationMap.put(relationLists.get(i).getOwnerType(), i);
        }
        // There are three cases. A known value builds the adapter and checks its row, a value with
        // no row builds the adapter with nothing checked, and a null or empty value becomes
        // "-222". Integer.parseInt expects a plain decimal string.
        if (gotTypeValue != null && (!"".equals(gotTypeValue))) {
            if (relationMap.get(Integer.parseInt(gotTypeValue)) != null) {
                adapter = new RelationAdapter(relationLists,
                        Integer.parseInt(gotTypeValue));
                listViewP.setAdapter(adapter);
                // When a choice mode is set, the ListView passes this checked state to the row's
                // Checkable view as it lays the row out, which fills selectedTypeVal through
                // setChecked.
                listViewP.setItemChecked(
                        relationMap.get(Integer.parseInt(gotTypeValue)), true);
            } else {
                adapter = new RelationAdapter(relationLists,
                        Integer.parseInt(gotTypeValue));
                listViewP.setAdapter(adapter);
            }
        } else {
            gotTypeValue = "-222";
            adapter = new RelationAdapter(relationLists,
                    Integer.parseInt(gotTypeValue));
            listViewP.setAdapter(adapter);
        }

    }

    private class ViewHolder {
        RelativeLayout itemLayout;
        ImageView leftIcon;
        TextView name;
        CheckBox checkBox;
    }

    /**
     * Feeds the relation list to the ListView and hands selectedCode to each row it builds.
     */
    private class RelationAdapter extends BaseAdapter {
        private List<UserType> userTypeList = new ArrayList<UserType>();
        private int selectedCode;

        public RelationAdapter(List<UserType> sentType, int ret) {
            userTypeList = sentType;
            selectedCode = ret;
        }

        @Override
        public int getCount() {
            return userTypeList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is built on every call and convertView is not reused, so a row's
            // check box state lives only in the view just created.
            final UserType nut = userTypeList.get(position);
            final ChoiceListItemView choiceListItemView = new ChoiceListItemView(
                    MyChildRelationshipChoseActivity.this, selectedCode, nut,
                    null);
            choiceListItemView.setName(nut.getOwnerName());
            // The display name is also stored as typeName, so that setChecked can copy it into
            // selectedTypeName.
            choiceListItemView.setTypeName(nut.getOwnerName());
            choiceListItemView.setTypeVal(nut.getOwnerType());

            return choiceListItemView;
        }
    }

    /**
     * Implements Checkable so that the ListView's choice mode can drive the row's check box
     * directly.
     */
    public class ChoiceListItemView extends RelativeLayout implements Checkable {

        private CheckBox selectBtn;
        private TextView nameTxt;
        private boolean isCheck;
        private String typeName;
        private int typeVal;

        public void setCheck(boolean check) {
            this.isCheck = check;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setTypeVal(int typeVal) {
            this.typeVal = typeVal;
        }

        public ChoiceListItemView(Activity activity, int selectedCode,
                                  final UserType nut, AttributeSet attrs) {
            // The outer activity is used as the context for both the view and the inflater, not
            // the activity argument.
            super(MyChildRelationshipChoseActivity.this, attrs);
            // attachToRoot is true, so the row layout's children become children of this
            // RelativeLayout and the returned view is this one.
            View childView = LayoutInflater.from(
                    MyChildRelationshipChoseActivity.this).inflate(
                    R.layout.listview_item_my_child_relation, this, true);

            nameTxt = (TextView) childView.findViewById(R.id.nameText);
            selectBtn = (CheckBox) childView.findViewById(R.id.checkBox);

            // isCheck still holds its default false at this point, so every row starts unchecked
            // until the ListView sets it.
            selectBtn.setChecked(isCheck);
        }

        public void setName(String name) {
            nameTxt.setText(name);
        }

        @Override
        public boolean isChecked() {
            // The state comes from the check box itself, not from isCheck, so setCheck does not
            // affect what the ListView reads.
            return selectBtn.isChecked();
        }

        @Override
        public void setChecked(boolean checked) {
            selectBtn.setChecked(checked);
            // The first check stores this box. A later check unchecks the stored box instead, and
            // an uncheck clears the reference. For example, after row A is checked and then row B,
            // A's box is cleared and the selected value becomes B's.
            if (checked) {
                if (lastPressedCheckBox == null)
                    lastPressedCheckBox = selectBtn;
                else {
                    lastPressedCheckBox.setChecked(false);
                }
                // 保存 typeVale typeName
                selectedTypeVal = typeVal;
                selectedTypeName = typeName;
            } else {
                lastPressedCheckBox = null;
            }
        }

        @Override
        public void toggle() {
            // Flips only the box and skips setChecked's bookkeeping, so the selected value and
            // name stay as they were.
            selectBtn.toggle();
        }
    }

    /**
     * Sends the new relation for childId. On success it writes the same value to the local
     * database and returns it to the caller, and on failure it shows the server message and stays
     * open.
     */
    private void modifyRelationTask(final String relationship) {
        BaseHttpTask httpTask = new BaseHttpTask(this, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results rs) {
                // The local row, keyed by the logged-in user and the child, is changed only after
                // the server confirms.
                myChildInfoDao.updateChildRelation(relationship,
                        getLoginedUser().getUserId(), childId);
                ToastUtils.displayTextLong(MyChildRelationshipChoseActivity.this,  "修改成功!");
                getIntent().putExtra(TYPEVALE, String.valueOf(relationship));
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results rs) {
                ToastUtils.displayTextLong(MyChildRelationshipChoseActivity.this, rs.getMessage());
            }
        });

        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject)
                    throws JSONException {
                // The parsed response becomes the Results object, but the success callback here
                // never reads it.
                return JsonEntityUtils.getMyClassExitClass(jsonObject);
            }
        });

        // 请求地址
        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl();
        url += "/group/2/modifyRelationShip.htm";
        Params urlParams = new Params(url);
        // 请求参数
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("childId", childId);
        param.put("userId", getLoginedUser().getUserId());
        param.put("relationship", relationship);

        // The device OS version and network type are sent along with the request fields.
        param.put("osVersion", Build.VERSION.RELEASE);
        param.put("netType", NetWorkUtils.getNetType(this));
        Params parameters = new Params(param);

        httpTask.execute(params, urlParams, parameters);
        // The request runs asynchronously, so this log line does not mean the request has
        // finished.
        LogUtils.info("info.out", "已经执行了");
    }
}
