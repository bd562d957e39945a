/*
 * Shows one class's profile and lets the logged-in user join it, either for themselves or, as a
 * parent, on behalf of a child. onCreate reads the intent extras. On the QR path it hides the
 * content and calls searchClassTask with the class id: a class already joined forwards to
 * MyClassInfoActivity, and one not yet joined is loaded through getServerClassInfo and then drawn
 * by initView. Otherwise the MyClazzInfo passed as an extra goes straight to initView. The join
 * button calls parentAddClassTask or addClassTask. On a new join, each of these stores the class
 * in a local DAO, broadcasts refreshes and returns to an earlier screen. The fields isParentAdd,
 * childId and classId are set once in onCreate and read later by the tasks and click handlers.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.mychild.MyChildInfoActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyChildInClassDao;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.entity.MyClazzInfo;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 添加由本人或者其他人
 * 通过群组id加入群组
 */
public class MyClassSearchAddTwoActivity extends BaseActivity {
    /**
     * Extra keys read in onCreate; CLASS_ID, OBJECT, IS_PARENT_ADD and CHILD_ID are also written
     * when searchClassTask forwards to MyClassInfoActivity.
     */
    public static final String CLASS_ID = "class_id";
    public static final String IS_QR_SCAN = "is_qr_scan";
    public static final String OBJECT = "object";
    public static final String IS_PARENT_ADD = "is_parent_add";
    public static final String CHILD_ID = "child_id";

    /**
     * Stays the empty string unless IS_PARENT_ADD is set; the teacher and student join branch runs
     * only while it still equals "".
     */
    private String childId = "";
    private boolean isParentAdd = false;
    /**
     * Decides in onCreate whether the class is looked up on the server or taken from the
     * serialized extra.
     */
    private boolean isQrScan = false;
    /**
     * Set only on the QR path; getServerClassInfo is later called with this field.
     */
    private String classId;

    /**
     * Obtained once when the class loads and shared by every instance; parent joins write
     * child-class rows, own joins write class-list rows, and the info DAO is handed to the
     * getOneClassInfo parser.
     */
    private static MyChildInClassDao myChildInClassDao = DBManager.getMyChildInClassDao();
    private static MyClazzListDao myClazzListDao = DBManager.getMyClazzListDao();
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();

    /**
     * Header bar views injected through the annotation; rightBtn2 acts as the join button.
     */
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtn)
    private ImageView freshIv;
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtn;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn2;
    /**
     * Wraps the class profile and stays hidden until initView receives a non-null info.
     */
    @InjectView(R.id.showView)
    private ScrollView showView;

    /**
     * Profile views filled by initView.
     */
    @InjectView(R.id.ivClassHead)
    private ImageView ivClassHead;
    @InjectView(R.id.classNameTv)
    private TextView classNameTv;
    @InjectView(R.id.teacherNameTv)
    private TextView teacherNameTv;
    @InjectView(R.id.brief)
    private TextView brief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_search_add_two);
        // Read before the QR lookup starts, because searchClassTask and getServerClassInfo choose
        // the userId they send from isParentAdd and childId.
        isParentAdd = getIntent().getBooleanExtra(IS_PARENT_ADD, false);
        if (isParentAdd) {
            childId = getIntent().getStringExtra(CHILD_ID);
        }
        isQrScan = getIntent().getBooleanExtra(IS_QR_SCAN, false);
        if (isQrScan) {
            classId = getIntent().getStringExtra(CLASS_ID);
            // Hidden while the lookup runs; it becomes visible only when initView gets the loaded
            // class.
            showView.setVisibility(View.GONE);
            searchClassTask(classId);
        } else {
            // A missing OBJECT extra gives null, and initView then keeps the content hidden.
            MyClazzInfo info = (MyClazzInfo)getIntent().getSerializableExtra(OBJECT);
            //加入
            initView(info);
        }
    }

    /**
     * Called from onCreate with the passed object and from getServerClassInfo after a QR lookup;
     * it sets up the header, wires the join button and fills the profile.
     */
    private void initView(final MyClazzInfo info) {
        if (null != info) {
            showView.setVisibility(View.VISIBLE);
            // Stays empty and teacherNameTv is left untouched when the class is already joined.
            String headTeacherName = "";
            title.setVisibility(View.VISIBLE);
            title.setText("班级资料");
            returnBtn.setVisibility(View.VISIBLE);
            returnBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            rightBtn2.setText("加入");
            // The unit is pixels, so the 16sp size is converted to px first and applied unchanged.
            rightBtn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.getPxBySp(this, 16));
            rightBtn2.setVisibility(View.VISIBLE);
            rightBtn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parents may join only through a child (isParentAdd), and a parent without it
                    // gets a prompt to use the child details screen. Teachers and students join
                    // for themselves only when no child id was passed, and other user types do
                    // nothing.
                    if (isParentAdd && getLoginedUser().getUserType() == UserType.PARENT) {
                        parentAddClassTask(info);
                    } else if (!isParentAdd && getLoginedUser().getUserType() == UserType.PARENT) {
                        ToastUtils.displayTextShort(MyClassSearchAddTwoActivity.this, "请从孩子详情为孩子添加班级");
                    } else if ("".equals(childId) && (getLoginedUser().getUserType() == UserType.TEACHER
                            || getLoginedUser().getUserType() == UserType.STUDENT)) {
                        addClassTask(info);
                    }


                }
            });
            // For an unjoined class, the head teacher name is masked after its first character,
            // e.g. "Lin Wei" becomes "*in Wei"; a one-character name is shown unchanged.
            if (!info.isHasJoined()) {
                rightBtn2.setText("加入");
                rightBtn2.setEnabled(true);
                headTeacherName = info.getHeadTeacherName();
                if (headTeacherName.length() > 1) {
                    headTeacherName = "*" + headTeacherName.substring(1);
                }
                teacherNameTv.setText(headTeacherName);
            }
            // Without a head image URL, the default class icon resolved through the skin library
            // is used.
            if (!TextUtils.isEmpty(info.getClassHead())) {
                BitmapUtils.loadImg4Url(this, ivClassHead, info.getClassHead(), ImageEnums.AVATAR_SMALL_CLASS);
            } else {
                ivClassHead.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.icon_qr_class));
            }
            classNameTv.setText(info.getClassName());
            // Only an exactly empty brief gets the placeholder text.
            if ("".equals(info.getBrief())) {
                brief.setText("还没有介绍");
            } else {
                brief.setText(info.getBrief());
            }

            // Hides the join button for every map type other than 100, overriding the visibility
            // set above.
            if (getLoginedUser().getMapType() != 100) {
                rightBtn2.setVisibility(View.GONE);
            }
        } else {
            showView.setVisibility(View.GONE);
        }
    }

    private void addClassTask(final MyClazzInfo info) {
        // Joins as the logged-in teacher or student. The data callback turns the response into a
        // Boolean: true means already a member, so it only navigates back, and false means a new
        // join, which adds local data first. Either way the server's message is shown as a toast.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                if ((Boolean)results.getObject()) {//已经加入了班级
                    Intent intent = new Intent(MyClassSearchAddTwoActivity.this, MyClassActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MyClassActivity and
                    // finishes the screens above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    //班级圈要加一条，班级列表也要加一条
                    Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
                    intent.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                    sendBroadcast(intent);//班级列表页收到广播更新页面
                    //数据加入数据库
                    myClazzListDao.addOneClassList(info.getClassId(), info.getClassHead(), info.getClassName(), getLoginedUser().getUserId());
                    sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CLASSlIST));
                    Intent intent2 = new Intent(MyClassSearchAddTwoActivity.this, MyClassActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                }
                //正确提示加入成功
                ToastUtils.displayTextLong(MyClassSearchAddTwoActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(MyClassSearchAddTwoActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.myClassAddIntoClass(jsonObject);
            }
        });

        // task.execute takes the ticket, URL and form-field Params in this order, and every
        // request method here uses the same order.
        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/joinClass.htm";
        Params params = new Params(url);
        Map<String, String> exParams = new HashMap<>();
        exParams.put("groupId", info.getClassId());
        exParams.put("userId", getLoginedUser().getUserId());
        // Sends the logged-in user's own type, whereas parentAddClassTask always sends the student
        // type.
        exParams.put("ownerType", String.valueOf(getLoginedUser().getUserType().getValue()));
        exParams.put("osVersion", Build.VERSION.RELEASE);
        exParams.put("netType", NetWorkUtils.getNetType(this));
        Params exParamsArr = new Params(exParams);
        task.execute(p, params, exParamsArr);
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * 家长加入班级
     */
    private void parentAddClassTask(final MyClazzInfo info) {
        // Joins the class for childId through childJoinClass.htm, following the same pattern as
        // addClassTask. On a new join it stores a child-class row, refreshes the child info list
        // and returns to MyChildInfoActivity.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // When not already joined, the parent role is checked again; if that check fails,
                // nothing is stored or opened, but the message toast still shows.
                if ((Boolean)results.getObject()) {//已经加入了班级
                    Intent intent = new Intent(MyClassSearchAddTwoActivity.this, MyChildInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                else if (isParentAdd && getLoginedUser().getUserType() == UserType.PARENT) {
                    //班级圈要加一条，班级列表也要加一条
                    Intent intent = new Intent(Constants.NOTIFICATION_BROADCAST);
                    intent.putExtra("new_msg", NewMsgTypeEnum.BANJIQUAN.getValue());
                    sendBroadcast(intent);//班级列表页收到广播更新页面
                    //数据加入数据库
                    myChildInClassDao.addOneChildClass(childId, info.getClassId(), info.getClassName(), getLoginedUser().getUserId());
                    sendBroadcast(new Intent(Constants.ACTION_REFERSH_MY_CHILDINFO_LIST));
                    Intent intent2 = new Intent(MyClassSearchAddTwoActivity.this, MyChildInfoActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                }
                //正确提示加入成功
                ToastUtils.displayTextLong(MyClassSearchAddTwoActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(MyClassSearchAddTwoActivity.this, results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.myClassAddIntoClass(jsonObject);
            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/childJoinClass.htm";
        Params params = new Params(url);
        Map<String, String> exParams = new HashMap<>();
        exParams.put("groupId", info.getClassId());
        exParams.put("childId", childId);
        exParams.put("userId", getLoginedUser().getUserId());
        // The child joins as a student, so this value does not depend on the logged-in parent's
        // type.
        exParams.put("ownerType", String.valueOf(UserType.STUDENT.getValue()));
        exParams.put("osVersion", Build.VERSION.RELEASE);
        exParams.put("netType", NetWorkUtils.getNetType(this));
        Params exParamsArr = new Params(exParams);
        task.execute(p, params, exParamsArr);
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * 获取班级信息并显示
     */
    private void getServerClassInfo(final String classId) {
        // Loads the full class details on the QR path. getOneClassInfo parses them using the user
        // id, class id and info DAO, and initView draws the result.
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                MyClazzInfo info = (MyClazzInfo)results.getObject();
                if (null != info) {
                    initView(info);
                    // Must run after initView, which has just made the button visible.
                    if (info.getGroupCreateType() == 1) {//该创建类型的班级不显示加入按钮
                        rightBtn2.setVisibility(View.GONE);
                    }
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // On failure the screen stays open with its content still hidden from onCreate,
                // unlike searchClassTask, which finishes.
                ToastUtils.displayTextLong(MyClassSearchAddTwoActivity.this, "发送失败：" + results.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getOneClassInfo(jsonObject,getLoginedUser().getUserId(), classId, myClazzInfoDao);
            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/getGroupInfo.htm";
        Params params = new Params(url);
        Map<String, String> exParams = new HashMap<>();
        exParams.put("groupId", classId);
        exParams.put("groupUserNum", "0");//不获取班级用户列表
        // For a parent add, the child's id is sent as userId in place of the logged-in parent's
        // id.
        if (isParentAdd) {
            exParams.put("userId", childId);
        } else {
            exParams.put("userId", getLoginedUser().getUserId());
        }
        exParams.put("version", "");
        exParams.put("osVersion", Build.VERSION.RELEASE);
        exParams.put("netType", NetWorkUtils.getNetType(this));
        Params exParamsArr = new Params(exParams);
        task.execute(p, params, exParamsArr);
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * 搜索班级及加入班级，搜索结果只有一个
     */
    private void searchClassTask(final String titile) {
        // Sends the class id as the search query. A null or empty list shows a toast and finishes,
        // as does a failed request. With exactly one result, a joined class opens
        // MyClassInfoActivity and finishes, while an unjoined one is loaded by getServerClassInfo.
        // A list with several results changes nothing, so the content stays hidden.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                ArrayList<MyClazzInfo> resultList = (ArrayList)results.getObject();
                if (null != resultList && !resultList.isEmpty()) {
                    if (resultList.size() == 1) {
                        MyClazzInfo info = resultList.get(0);
                        Intent intent = new Intent();
                        if (info.isHasJoined()) {//已加入班级
                            intent.setClass(MyClassSearchAddTwoActivity.this, MyClassInfoActivity.class);
                            intent.putExtra(CLASS_ID, info.getClassId());
                            Bundle bundle = new Bundle();
                            // The child extras are forwarded only for parent adds, matching the
                            // keys that onCreate reads.
                            if (isParentAdd) {
                                intent.putExtra(IS_PARENT_ADD, true);
                                intent.putExtra(CHILD_ID, childId);
                            }
                            bundle.putSerializable(OBJECT, resultList.get(0));
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        } else {//未加入班级，显示班级信息，点击加入班级,获取班级信息
                            // Passes the classId field from the intent rather than the id in the
                            // search result.
                            getServerClassInfo(classId);
                        }
                    }
                } else {
                    ToastUtils.displayTextShort(MyClassSearchAddTwoActivity.this, "该班级不存在或已解散");
                    finish();
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextLong(MyClassSearchAddTwoActivity.this, results.getMessage());
                finish();
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getMyClassSearchList(jsonObject);
            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/searchGroup.htm";
        Params params = new Params(url);
        Map<String, String> exParams = new HashMap<>();
        exParams.put("query", titile);
        // As in getServerClassInfo, childId replaces the logged-in user's id for parent adds.
        if (isParentAdd) {
            exParams.put("userId", childId);
        } else {
            exParams.put("userId", getLoginedUser().getUserId());
        }
        exParams.put("osVersion", Build.VERSION.RELEASE);
        exParams.put("netType", NetWorkUtils.getNetType(this));
        Params exParamsArr = new Params(exParams);
        task.execute(p, params, exParamsArr);
        LogUtils.info("info.out", "已经执行了");
    }

}
