/*
 * Shows the logged-in user's children as a list, refreshed from the server and from the local
 * database. onCreate registers two broadcast receivers and then builds the view, and building the
 * view starts the first server fetch. When a fetch succeeds, the response JSON, the user id and
 * the shared MyChildListDao go to JsonEntityUtils.getMyChildList. The success callback then
 * rereads the children from the DAO and passes them to setViewShow. setViewShow either fills the
 * ListView through a new ChildAdapter or shows one of two empty-state panels, depending on the
 * user's map type.
 */
package com.selmelia.jalvilio.android.activity.mychild;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.selmelia.jalvilio.android.db.MyChildListDao;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.ReceiverUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的孩子列表，从服务器获取最新的数据
 */
public class MyChildListActivity extends BaseActivity {
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.noResult)
    private RelativeLayout noResult;
    @InjectView(R.id.classListView)
    private ListView classListView;
    @InjectView(R.id.addChildBtnArea)
    private LinearLayout addChildBtnArea;
    /**
     * The view with id intoClassBtn opens the bind-child screen and createClassBtn opens the
     * create-child screen; the field names follow the action, not the id.
     */
    @InjectView(R.id.intoClassBtn)
    private TextView bindChildBtn;
    @InjectView(R.id.createClassBtn)
    private TextView createChildBtn;
    /**
     * Empty-state panel used instead of noResult when the user's map type is not 100; setViewShow
     * chooses between them.
     */
    @InjectView(R.id.noResultText)
    private RelativeLayout noResultText;
    /**
     * Replaced by a new adapter on every setViewShow call with a non-empty list rather than
     * updated in place.
     */
    private ChildAdapter calssAdapter;
    /**
     * Static, so it is fetched once when the class loads and shared by every instance of this
     * activity.
     */
    private static MyChildListDao myChildListDao = DBManager.getMyChildListDao();
    /**
     * Triggers a new server fetch; it is registered in initReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver refershReceiver;
    // 孩子列表
    private ArrayList<MyChildList> childList = new ArrayList<MyChildList>();
    // 孩子头像改变广播
    private BroadcastReceiver headIconChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_child_list);
        // Receivers are registered first; initView then starts the first fetch through
        // getChildList.
        initReceiver();
        initView();
    }

    private void initView() {
        returnBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("我的孩子");
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a user whose map type is 100 sees the add-child area; setViewShow uses the same
        // test to pick the empty-state panel.
        if (getLoginedUser().getMapType() != 100) {
            addChildBtnArea.setVisibility(View.GONE);
        } else {
            addChildBtnArea.setVisibility(View.VISIBLE);
        }
        addChildBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyChildListActivity.this, MyChildToAddActivity.class);
                startActivity(intent);
            }
        });

        bindChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildListActivity.this, MyChildToBindActivity.class);
                startActivity(intent);
            }
        });

        createChildBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyChildListActivity.this, MyChildToCreateChildActivity.class);
                startActivity(intent);
            }
        });

        // Starts the first network fetch; until a callback runs, the list and both empty-state
        // panels keep their layout defaults.
        getChildList();
    }

    // 广播接收器
    private void initReceiver() {
        // 注册接收器，接收感兴趣的事件
        refershReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getChildList();
            }
        };
        // Listens for ACTION_REFERSH_MY_CHILDlIST, which the rename screen sends after a
        // successful rename, and responds with a full server refetch.
        ReceiverUtils.registerReceiver(MyChildListActivity.this, refershReceiver,
                Constants.ACTION_REFERSH_MY_CHILDlIST);
        // 头像修改广播接收器
        headIconChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Rereads the children from the local database without any network request and
                // redraws the list.
                childList.clear();
                // The cast requires getAllChildList to return an ArrayList; any other List type
                // would throw ClassCastException here.
                childList = (ArrayList<MyChildList>) myChildListDao.getAllChildList(getLoginedUser().getUserId());
                setViewShow(childList);
            }
        };
        ReceiverUtils.registerReceiver(MyChildListActivity.this, headIconChangedReceiver,
                Constants.ACTION_REFERSH_CHILDlIST_HEAD);
    }

    /**
     * Runs the child-list request in a BaseHttpTask whose second constructor argument is false,
     * whereas the rename and password screens pass true. execute receives three Params in order:
     * the login ticket, the endpoint URL and the form fields.
     */
    private void getChildList() {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // Ignores the result object and reloads from the DAO by user id, replacing the
                // childList field with the returned list.
                childList = (ArrayList<MyChildList>) myChildListDao.getAllChildList(getLoginedUser().getUserId());
                setViewShow(childList);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                // A failure whose message Validators.isEmpty treats as empty shows no toast and
                // leaves the current view as it was.
                if (!Validators.isEmpty((result.getMessage()))) {
                    ToastUtils.displayTextShort(MyChildListActivity.this, result.getMessage());
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObj) throws JSONException {
                // Returns whatever JsonEntityUtils.getMyChildList yields for this response, user
                // id and the shared DAO.
                return JsonEntityUtils.getMyChildList(jsonObj, getLoginedUser().getUserId(), myChildListDao);
            }
        });
        Params params = new Params(getLoginedUser().getTicket());

        // The endpoint is rebuilt on each call from the logged-in user's website configuration
        // plus a fixed path.
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/getUserChildList.htm";

        Params p = new Params(url);
        Map<String, String> data = new HashMap<String, String>();
        data.put("userId", getLoginedUser().getUserId());
        // osVersion is the Android release string and netType comes from NetWorkUtils; the rename
        // and password requests send the same device fields.
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("netType", NetWorkUtils.getNetType(this));
        task.execute(params, p, new Params(data));

        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * Picks one of three states. A non-empty list shows the ListView with a fresh adapter. With an
     * empty list, noResultText is shown for any map type other than 100, and noResult for map type
     * 100. For example, map type 100 with zero children shows noResult and hides the list. The
     * parameter shadows the childList field.
     */
    private void setViewShow(ArrayList<MyChildList> childList) {
        if (!Validators.isEmpty(childList)) {
            noResult.setVisibility(View.GONE);
            noResultText.setVisibility(View.GONE);
            classListView.setVisibility(View.VISIBLE);
            calssAdapter = new ChildAdapter(childList);
            classListView.setAdapter(calssAdapter);
        }
        else {
            if (getLoginedUser().getMapType() != 100) {
                noResult.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
                classListView.setVisibility(View.GONE);
            }
            else {
                noResult.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.GONE);
                classListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row adapter over the list passed to its constructor; it keeps that reference, so it reads
     * whatever the list later holds.
     */
    private class ChildAdapter extends BaseAdapter {

        private ArrayList<MyChildList> childList = new ArrayList<MyChildList>();

        public ChildAdapter(ArrayList<MyChildList> childList) {
            this.childList = childList;
        }

        public int getCount() {

            return childList.size();
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        /**
         * Reuses the ViewHolder stored in a recycled convertView; otherwise it inflates
         * listview_item_my_class with a null parent and caches the looked-up child views in a new
         * holder through setTag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            else {
                convertView = LayoutInflater.from(MyChildListActivity.this).inflate(R.layout.listview_item_my_class,
                        null);
                viewHolder = new ViewHolder();
                viewHolder.leftIcon = (ImageView) convertView.findViewById(R.id.leftIcon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                viewHolder.noFullLine = convertView.findViewById(R.id.noFullLine);
                viewHolder.fullLine = convertView.findViewById(R.id.fullLine);

                convertView.setTag(viewHolder);
            }

            // The last row gets fullLine and every other row gets noFullLine. For example, with 3
            // children, position 2 gives 2 + 1 == 3, so fullLine shows. Both views are set in each
            // branch because a recycled row may still carry the other state.
            if (position + 1 == childList.size()) {
                viewHolder.noFullLine.setVisibility(View.GONE);
                viewHolder.fullLine.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.noFullLine.setVisibility(View.VISIBLE);
                viewHolder.fullLine.setVisibility(View.GONE);
            }

            final MyChildList child = childList.get(position);
            // The displayed name comes from RemarkNameUtil, based on the user id, the child id and
            // the child's own name.
            viewHolder.name.setText(RemarkNameUtil.getShowName(getLoginedUser().getUserId(), child.getChildId(),
                    child.getChildName()));

            ImageView leftIcon = viewHolder.leftIcon;
            final ImageView au = leftIcon;
            if (child != null) {
                String avatarUrl = child.getHeadIconUrl();
                // A null or empty avatar URL falls back to the bundled default image, which also
                // replaces any picture left on a recycled row.
                if (avatarUrl != null && !"".equals(avatarUrl)) {
                    BitmapUtils.loadImg4Url(MyChildListActivity.this, leftIcon, avatarUrl, ImageEnums.AVATAR_SMALL);
                }
                else {
                    au.setImageResource(R.drawable.avatar_default_80);
                }
            }

            // A new listener is attached on every bind so it captures this row's child rather than
            // one from an earlier position.
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyChildListActivity.this, MyChildInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // These keys match the child_id and child_name extra names used by the rename
                    // screen's constants.
                    bundle.putString("child_id", child.getChildId());
                    bundle.putString("child_name", child.getChildName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView leftIcon;
            TextView name;
            RelativeLayout itemLayout;
            View noFullLine;
            View fullLine;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both receivers registered in initReceiver so the destroyed activity stops
        // getting broadcasts.
        ReceiverUtils.unregisterReceiver(this, refershReceiver);
        ReceiverUtils.unregisterReceiver(this, headIconChangedReceiver);
    }

}
