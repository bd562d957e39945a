/*
 * Shows the logged-in user's classes from the local class DAO and keeps them in step with the
 * server. onCreate sets the layout, registers two receivers, wires the header and action buttons,
 * then loads data: any cached rows are shown at once, and a request to getUserGroupList.htm is
 * sent with the stored list version, or an empty version. The HTTP task's data callback passes the
 * JSON to JsonEntityUtils along with both DAOs. The success callback then re-reads the DAO,
 * rebuilds the adapter and broadcasts a class-change action. setViewShow chooses between the list
 * and two empty states, and the inner adapter binds rows and opens a class's detail screen on tap.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzListDao;
import com.selmelia.jalvilio.android.db.MyClazzListVersionDao;
import com.selmelia.jalvilio.android.entity.MyClazzList;
import com.selmelia.jalvilio.android.entity.MyClazzListVersion;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class MyClassActivity extends BaseActivity {

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;

    /**
     * Two receivers are kept as fields so that onDestroy can unregister the same instances that
     * initReceiver registered.
     */
    private BroadcastReceiver refershReceiver;
    private BroadcastReceiver iconChangeReceiver;

    @InjectView(R.id.classListView)
    private ListView classListView;
    @InjectView(R.id.addClassBtnArea)
    private LinearLayout addClassBtnArea;
    @InjectView(R.id.addIv)
    private ImageView addIv;
    @InjectView(R.id.intoClassBtn)
    private TextView intoClassBtn;
    @InjectView(R.id.createClassBtn)
    private TextView createClassBtn;
    @InjectView(R.id.createClassBtnArea)
    private LinearLayout createClassBtnArea;

    /**
     * A new adapter is built on every setViewShow call, so this only ever holds the adapter for
     * the most recent list.
     */
    private ClassAdapter calssAdapter;
    /**
     * The DAOs are static, so they are fetched once when the class loads and are shared by every
     * instance of this screen.
     */
    private static MyClazzListDao myClazzListDao = DBManager.getMyClazzListDao();
    private static MyClazzListVersionDao myClazzListVersionDao = DBManager
            .getMyClazzListVersionDao();
    /**
     * This is the list the screen last displayed. It is replaced by the success callback and by
     * the icon receiver; initData reads into its own local variable instead.
     */
    private ArrayList<MyClazzList> clazzList = new ArrayList<MyClazzList>();
    @InjectView(R.id.noResult)
    private RelativeLayout noResult;
    @InjectView(R.id.noResultText)
    private RelativeLayout noResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before any view is touched. Receivers are registered before the first
        // load, and onDestroy unregisters both.
        setContentView(R.layout.my_class);
        initReceiver();
        initView();
        initData();
    }

    /**
     * Shows the add-class area only when the user's map type is 100. Each button simply starts its
     * own activity: the add area opens MyClassToAddActivity, the join button opens
     * MyClassSearchAddActivity, and the create button opens MyClassCreateActivity.
     */
    private void initView() {
        returnBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("我的班级");

        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 创建入班按钮显示
        if (getLoginedUser().getMapType() != 100) {
            addClassBtnArea.setVisibility(View.GONE);
        } else {
            addClassBtnArea.setVisibility(View.VISIBLE);
        }
        addClassBtnArea.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyClassActivity.this, MyClassToAddActivity.class);
                startActivity(intent);
            }
        });

        // 入班按钮
        intoClassBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyClassActivity.this, MyClassSearchAddActivity.class);
                startActivity(intent);
            }
        });

        // 创建班级按钮
        createClassBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyClassActivity.this, MyClassCreateActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // Cached rows are read for the current user id before any network call, so that a cached
        // list can be shown without waiting for the request.
        ArrayList<MyClazzList> clazzList = (ArrayList<MyClazzList>) myClazzListDao.getAllClassList(getLoginedUser()
            .getUserId());
        // With nothing cached there is no version worth sending, so the full list is requested
        // with an empty version.
        if (clazzList == null || clazzList.isEmpty()) {
            getClassList("");
        } else {
            // The cached list is shown first, and the request below then refreshes it in the
            // background.
            setViewShow(clazzList);
            List<MyClazzListVersion> myClass = myClazzListVersionDao.getClassVersionList(getLoginedUser()
                .getUserId());
            if (myClass == null || myClass.isEmpty()) {
                getClassList("");
            } else {
                // Only the first version row is used. For example, with three cached classes and a
                // version row of "5", those three rows appear at once and the request is sent with
                // version "5".
                getClassList((myClass.get(0)).getVersion());
            }
        }
    }

    /**
     * 获取班级列表
     * 
     * @param maxVersion 本地班级列表版本
     */
    private void getClassList(final String maxVersion) {
        // The task gets three callbacks. The data callback parses the JSON, success updates the
        // screen, and fail shows a toast.
        BaseHttpTask baseHttpTask = new BaseHttpTask(MyClassActivity.this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The list is read back from the DAO rather than from the results object, so the
                // screen shows whatever the DAO holds for this user after the data callback has
                // run.
                clazzList = (ArrayList<MyClazzList>) myClazzListDao.getAllClassList(getLoginedUser().getUserId());
                setViewShow(clazzList);
                
                //发送通知，更新班级列表
                Intent intent = new Intent(Constants.ACTION_CLAZZ_CHANGE);
                // Other screens listening for ACTION_CLAZZ_CHANGE are told that the class list may
                // have changed.
                sendBroadcast(intent);
            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // The toast text is a fixed prefix followed by the server or task message from the
                // results object.
                ToastUtils.displayTextLong(MyClassActivity.this, "发送失败：" + results.getMessage());
            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // maxVersion and both DAOs are handed to the parser, so the version that was sent
                // is also available when the reply is handled.
                return JsonEntityUtils.getMyClassList(jsonObject, getLoginedUser().getUserId(), maxVersion, myClazzListDao, myClazzListVersionDao);
            }
        });

        // execute receives three Params in a fixed order: the login ticket, then the URL, then the
        // POST map.
        Params paramsObj = new Params(getLoginedUser().getTicket());
        // The endpoint is built from the per-user website config, so the host comes from the
        // logged-in user's config.
        final String getUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/getUserGroupList.htm";
        Params urlObj = new Params(getUrl);
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("userId", getLoginedUser().getUserId());
        // The version is sent as given, including the empty string used when a full reload is
        // needed.
        postData.put("version", maxVersion);
        postData.put("osVersion", Build.VERSION.RELEASE);
        postData.put("netType", NetWorkUtils.getNetType(this));
        Params postDataObj = new Params(postData);
        baseHttpTask.execute(paramsObj, urlObj, postDataObj);
        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * 设置班级列表显示逻辑
     * 
     * @param clazzList 班级列表
     */
    private void setViewShow(ArrayList<MyClazzList> clazzList) {
        // A non-empty list hides both empty views and shows the list through a new adapter.
        if (!Validators.isEmpty(clazzList)) {
            noResult.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            classListView.setVisibility(View.VISIBLE);
            calssAdapter = new ClassAdapter(clazzList);
            classListView.setAdapter(calssAdapter);
        } else {
            // 未取到数据
            if (getLoginedUser().getMapType() != 100) {
                noResult.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                classListView.setVisibility(View.GONE);
            } else {
                // For map type 100, the empty state also shows the create-class area to teachers
                // and hides it from students. For any other user type, that area's visibility is
                // left as it was.
                noResult.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                classListView.setVisibility(View.GONE);

                // 根据不同的用户角色显示不同的按钮
                if (getLoginedUser().getUserType() == UserType.STUDENT) {
                    // 学生
                    createClassBtnArea.setVisibility(View.GONE);
                } else if (getLoginedUser().getUserType() == UserType.TEACHER) {
                    // 老师
                    createClassBtnArea.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private void initReceiver() {

        // 刷新列表,广播接收器
        refershReceiver = new BroadcastReceiver() {

            // A refresh broadcast always refetches with an empty version, so the full list is
            // requested no matter what is cached.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 让界面刷新列表数据
                getClassList("");
            }
        };

        // 更新班级图标,广播接收器
        iconChangeReceiver = new BroadcastReceiver() {

            // An icon change only redraws the list from the DAO, with no network call.
            @Override
            public void onReceive(Context context, Intent intent) {
                // 设置显示的界面
                clazzList = (ArrayList<MyClazzList>) myClazzListDao.getAllClassList(getLoginedUser().getUserId());
                setViewShow(clazzList);
            }
        };
        // 注册接收器
        ReceiverUtils.registerReceiver(this, refershReceiver, Constants.ACTION_REFERSH_MY_CLASSlIST);
        ReceiverUtils.registerReceiver(this, iconChangeReceiver, Constants.ACTION_ICON_MY_CLASSlIST);
    }

    /**
     * Rows are bound straight from the list passed in, and getCount follows that list's size.
     */
    private class ClassAdapter extends BaseAdapter {
        private ArrayList<MyClazzList> clazzList = new ArrayList<MyClazzList>();

        public ClassAdapter(ArrayList<MyClazzList> clazzList) {
            this.clazzList = clazzList;
        }

        @Override
        public int getCount() {
            return clazzList.size();
        }

        @Override
        public Object getItem(int cp) {
            return null;
        }

        @Override
        public long getItemId(int cp) {
            return 0L;
        }

        @Override
        public View getView(final int cp, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(MyClassActivity.this)
                    .inflate(R.layout.listview_item_my_class, null);
                holder = new ViewHolder();
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                // 不是最后一行显示的分割线
                holder.noFullLine = convertView.findViewById(R.id.noFullLine);
                holder.fullLine = convertView.findViewById(R.id.fullLine);
                convertView.setTag(holder);
            }

            // 设置点击分割线显示问题
            if (cp + 1 == clazzList.size()) {
                // Only the last row gets the full-width divider. With three classes, position 2
                // shows the full line, while positions 0 and 1 show the short one.
                holder.noFullLine.setVisibility(View.GONE);
                holder.fullLine.setVisibility(View.VISIBLE);
            } else {
                holder.noFullLine.setVisibility(View.VISIBLE);
                holder.fullLine.setVisibility(View.GONE);
            }

            // The class is captured as final so the click listener below opens the class bound at
            // this moment, even after the row view is recycled.
            final MyClazzList clazz = clazzList.get(cp);
            holder.name.setText(clazz.getClassName());

            ImageView leftIcon = holder.leftIcon;
            // If the class has a head image URL, it is loaded as a small class avatar. Otherwise
            // the skin library's default class logo is used.
            if (clazz != null && !TextUtils.isEmpty(clazz.getClassHead())) {
                BitmapUtils.loadImg4Url(MyClassActivity.this, leftIcon, clazz.getClassHead(),
                    ImageEnums.AVATAR_SMALL_CLASS);
            } else {
                leftIcon.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.class_list_logo));
            }

            // The listener is reset on every bind, which replaces the one left by the row's
            // previous position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击班级，进入班级动态详情
                    Intent intent = new Intent();
                    intent.setClass(MyClassActivity.this, MyClassInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // MyClassInfoActivity receives the class under the keys "class_id" and
                    // "class_name".
                    bundle.putString("class_id", clazz.getClassId());
                    bundle.putString("class_name", clazz.getClassName());
                    intent.putExtras(bundle);
                    MyClassActivity.this.startActivity(intent);
                }

            });

            return convertView;
        }
    }

    /**
     * Holds one row's looked-up child views, and is stored in the row's tag by getView.
     */
    private class ViewHolder {
        ImageView leftIcon;
        TextView name;
        RelativeLayout itemLayout;
        // 显示为不是满行的点分割线
        View noFullLine;
        // 显示为满行分割线
        View fullLine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in initReceiver are released here through ReceiverUtils.
        ReceiverUtils.unregisterReceiver(this, refershReceiver);
        ReceiverUtils.unregisterReceiver(this, iconChangeReceiver);
    }
}
