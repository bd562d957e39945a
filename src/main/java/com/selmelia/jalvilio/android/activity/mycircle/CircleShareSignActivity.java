/*
 * Shows which members of a circle have read one share, listing readers first and non-readers
 * after, with a count of each. onCreate reads the circle, share and user ids from the intent, and
 * initSignList sets up the list before calling loadCircleMemberList. That method fetches the
 * circle's members and, only once they are known, chains loadDataFromServer, which fetches the
 * reader ids, splits the members into read and unread, and fills signItems. loadMore then copies
 * signItems page by page into signItemList, the list the adapter shows, with hasLoadCount marking
 * progress, so loadMore must not run before signItems is built.
 */
package com.selmelia.jalvilio.android.activity.mycircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.CircleMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.CircleMember;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.SkinChooseUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.NewProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The launching intent must carry PARAM_CIRCLEID, PARAM_SHAREID and PARAM_USERID, and may carry an
 * int "position" that is sent back in the count broadcast.
 */
public class CircleShareSignActivity extends BaseTitle2Activity {
    public static final String PARAM_CIRCLEID = "param.circleid";
    public static final String PARAM_SHAREID = "param.shareid";
    /**
     * The member with this id is left out of the displayed rows and out of the unread count.
     */
    public static final String PARAM_USERID = "param.userid";

    @InjectView(R.id.signNameListView)
    private AutoListView signNameListView;
    @InjectView(R.id.signNumReceived)
    private TextView signNumReceived;
    @InjectView(R.id.signNumUnReceived)
    private TextView signNumUnReceived;
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;

    private SignItemAdapter signItemAdapter;
    private List<SignItem> signItems;
    private int pageSize = 10;

    /**
     * This same instance is handed to the adapter, so it is changed in place and never reassigned;
     * a new list would not be seen by the adapter.
     */
    private List<SignItem> signItemList = new ArrayList<>();
    private List<CircleMember> memberList = new ArrayList<>();
    private List<String> memberIdsList = new ArrayList<>();
    private List<String> signedIdsList = new ArrayList<>();
    private List<String> signedList = new ArrayList<>();
    /**
     * Stays null until the reader list arrives from the server.
     */
    private List<String> unSignedIdsList;
    /**
     * Index into signItems of the next item that loadMore will append.
     */
    private int hasLoadCount = 0;//当前加载到的条数
    private String circleId;
    private String shareId;
    private String userId;
    private NewProgressDialog newProgressDialog;
    private int unReceivedNum;
    private int receivedNum;

    private CircleMemberDao circleMemberDao = DBManager.getCircleMemberDao();

    @Override
    protected TitleBarWraper initTitle() {
        return new TitleBarWraper("阅读明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_share_sign);
        circleId = getIntent().getStringExtra(PARAM_CIRCLEID);
        shareId = getIntent().getStringExtra(PARAM_SHAREID);
        userId = getIntent().getStringExtra(PARAM_USERID);
        initSignList();
    }


    private void initSignList() {
        // Pull-to-refresh is turned off and the footer stays hidden; it appears only while a
        // further page is being appended.
        signNameListView.setNoDataMessage("");
        signNameListView.setRefreshEnable(false);//下拉框不显示
        signNameListView.setHiddenFooter();

        signItemAdapter = new SignItemAdapter(signItemList, this);
        signNameListView.setAdapter(signItemAdapter);
        signNameListView.setEmptyView(emptyView);
        signNameListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                signNameListView.showFooter();
                // The next page is appended 500 ms after the list asks for more.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loadMore(false);
                    }
                }, 500);

            }
        });

        // 设置已读图标的样式
        SkinChooseUtil.setDrawableLeft(signNumReceived, R.drawable.sign_read_tip);
        loadCircleMemberList();
    }

    /**
     * 获取圈子成员列表
     */
    private void loadCircleMemberList() {
        // Without a network nothing loads: no dialog is shown and the list keeps its empty view.
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort(this, "请先连接Wifi或蜂窝网络");
            return;
        }
        // Members stored locally are loaded first so that the updatestamp of the first one can go
        // out with the request; the server's list replaces them only if it is non-null.
        memberList = circleMemberDao.findMemberListById(circleId);
        newProgressDialog = new NewProgressDialog(this, "处理中");
        newProgressDialog.show();
        BaseHttpTask task = new BaseHttpTask(this, false);

        AsyncTaskSuccessCallback callback = new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<CircleMember> list = (List<CircleMember>) results.getObject();

                if (list != null) {
                    memberList.clear();
                    memberList.addAll(list);
                }

                // With no members at all, the reader request is never sent and only the dialog is
                // closed.
                if (!Validators.isEmpty(memberList)) {
                    for (CircleMember member : memberList) {
                        // The display name is worked out for the logged-in user, so the rows use
                        // that user's remark names for the other members.
                        member.setShowName(RemarkNameUtil.getShowName(
                                getLoginedUser().getUserId(), member.getUserId(),
                                member.getRealName()));
                        // 将所有成员id加入到列表中
                        memberIdsList.add(member.getUserId());
                    }
                    // The reader request is chained here because splitting read from unread needs
                    // memberIdsList to be complete.
                    loadDataFromServer();
                } else {
                    newProgressDialog.dismiss();
                }
            }
        };

        task.setAsyncTaskSuccessCallback(callback);

        AsyncTaskFailCallback taskFailCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(CircleShareSignActivity.this, results.getMessage());

                newProgressDialog.dismiss();
                // Further paging is turned off and the list shows its error state.
                signNameListView.setLoadEnable(false);
                signNameListView.setLoadError();
            }
        };
        task.setAsyncTaskFailCallback(taskFailCallback);

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getCircleMemberList(object, circleId,
                        DBManager.getCircleMemberDao(), getLoginedUser().getUserId());
            }
        };
        task.setAsyncTaskDataCallback(dataCallback);

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/member.json";
        Params urlParams = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        // Sends 0 when nothing is stored locally for this circle.
        long param = (!Validators.isEmpty(memberList) ? memberList.get(0)
                .getUpdatestamp() : 0L);
        paramsMap.put("updatestamp", String.valueOf(param));
        paramsMap.put("circleId", circleId);
        Params bizParams = new Params(paramsMap);
        task.execute(params, urlParams, bizParams);
    }

    //从服务器获取已读成员列表
    private void loadDataFromServer() {
        final BaseHttpTask task = new BaseHttpTask(this, false);
        AsyncTaskSuccessCallback callback = new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // The dialog opened before the member request is closed here, at the end of the
                // chained pair of requests.
                newProgressDialog.dismiss();
                // 已读成员id
                List<Map<String, String>> readedMembers = (List<Map<String, String>>) results.getObject();
                if (!Validators.isEmpty(readedMembers)) {
                    // Each key of each map is taken as the id of a reader; the map values are not
                    // used.
                    for (Map<String, String> map : readedMembers) {
                        // 将已读成员id加入到列表中
                        for (String member : map.keySet()) {
                            signedIdsList.add(member);
                        }
                    }
                }

                List<String> tempMemberIdList = new ArrayList<>();
                tempMemberIdList.addAll(memberIdsList);

                // 已读但不属于本圈子成员的id
                List<String> shareOtherCircleList = new ArrayList<>(signedIdsList);
                shareOtherCircleList.removeAll(memberIdsList);

                // In the example this leaves [A,C,D], the members who have not read.
                tempMemberIdList.removeAll(signedIdsList);

                unSignedIdsList = new ArrayList<>(tempMemberIdList);

                List<String> tempsignedList = new ArrayList<>();
                tempsignedList.addAll(memberIdsList);
                // Members minus non-readers gives the members who have read, [B] in the example.
                tempsignedList.removeAll(unSignedIdsList);

                signedList = new ArrayList<>(tempsignedList);
                // Removes the first match only, so in the example the unread list becomes [A,C]
                // and the unread count is 2.
                unSignedIdsList.remove(userId);

                // Counts the reader maps, not their keys. With one id per map the example gives 2
                // - 1 = 1. The result is clamped at zero below.
                receivedNum = readedMembers.size() - shareOtherCircleList.size();
                if (receivedNum <= 0) {
                    receivedNum = 0;
                }
                unReceivedNum = unSignedIdsList.size();

                // 构造已读在前、未读在后的列表
                List<SignItem> signed = new ArrayList<SignItem>();
                List<SignItem> unsigned = new ArrayList<SignItem>();
                // Within each group, rows keep the order of memberList. A member found in neither
                // list gets no row.
                for (CircleMember member : memberList) {
                    if (member.getUserId().equals(userId)) {
                        continue;
                    }

                    if (signedList.contains(member.getUserId())) {
                        SignItem item = new SignItem();
                        item.isSign = 1;
                        item.name = member.getShowName();
                        signed.add(item);
                        continue;
                    }

                    if (unSignedIdsList.contains(member.getUserId())) {
                        SignItem item = new SignItem();
                        item.isSign = 0;
                        item.name = member.getShowName();
                        unsigned.add(item);
                    }
                }
                signItems = new ArrayList<SignItem>(signed);
                signItems.addAll(unsigned);

                signItemList.clear();
                // The first page is filled without touching the footer, because no load-more
                // gesture is pending.
                loadMore(true);
                signNumReceived.setText("已读" + receivedNum + "人");
                signNumUnReceived.setText("未读" + unReceivedNum + "人");
                // 更新动态列表中的已读人数
                Intent intent = new Intent(Constants.CIRCLE_SIGNEDCOUNT_UPDATE);
                // The position from the intent, or 1 if it is absent, is sent back together with
                // the read count.
                int position = getIntent().getIntExtra("position", 1);
                intent.putExtra("position", position);
                intent.putExtra("signedCount", receivedNum);
                sendBroadcast(intent);
            }
        };
        task.setAsyncTaskSuccessCallback(callback);

        AsyncTaskFailCallback taskFailCallback = new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                newProgressDialog.dismiss();
                ToastUtils.displayTextShort(CircleShareSignActivity.this, results.getMessage());

                signNameListView.setLoadEnable(false);
                signNameListView.setLoadError();
            }
        };
        task.setAsyncTaskFailCallback(taskFailCallback);

        AsyncTaskDataCallback dataCallback = new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject object) throws JSONException {
                return JsonEntityUtils.getCircleSignList(object);
            }
        };
        task.setAsyncTaskDataCallback(dataCallback);

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/circle/sign_list.json";
        Params urlParams = new Params(url);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("circleId", circleId);
        paramsMap.put("shareId", shareId);
        paramsMap.put("userId", getLoginedUser().getUserId());
        Params bizParams = new Params(paramsMap);
        task.execute(params, urlParams, bizParams);
    }

    /**
     * Appends at most 10 items from signItems, beginning at hasLoadCount. For example, with 23
     * items the calls add 10, then 10, then 3. Once everything is loaded, reSize is 0 and nothing
     * is added.
     */
    private void loadMore(boolean isFirstLoaded) {
        int pageSize = 10;
        int totalSize = signItems.size();
        int reSize = totalSize - hasLoadCount;
        int loadPageSize = 0;
        if (reSize < 10) {
            pageSize = reSize;
        }
        for (int i = 0; i < pageSize; i++) {
            signItemList.add(signItems.get(hasLoadCount + i));
            loadPageSize++;
        }
        hasLoadCount += loadPageSize;

        // Only loads started by the list itself close the footer and report how many rows arrived.
        if (!isFirstLoaded) {
            signNameListView.onLoadComplete();
            signNameListView.setResultSize(loadPageSize);
        }

        signItemAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the list passed to it directly, so the activity's changes to signItemList appear after
     * notifyDataSetChanged.
     */
    public class SignItemAdapter extends MBaseAdapter {
        private Context context;
        private List<SignItem> signItemList;

        public SignItemAdapter(List<SignItem> shareObjectList, Context context) {
            this.context = context;
            this.signItemList = shareObjectList;
        }

        @Override
        public int getCount() {
            return signItemList.size();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only SignItemView rows are ever created, so the cast below
            // holds.
            if (convertView == null) {
                convertView = new SignItemView(context);
            }
            SignItem signItem = signItemList.get(position);
            ((SignItemView) convertView).bindData(signItem);
            return convertView;
        }
        private class SignItemView extends LinearLayout {
            private TextView name;
            private TextView isSignText;

            public SignItemView(Context context) {
                super(context);
                View.inflate(context, R.layout.circle_share_sign_item, this);
                name = (TextView) findViewById(R.id.name);
                isSignText = (TextView) findViewById(R.id.isSignText);
            }

            public void bindData(SignItem item) {
                name.setText(item.name);
                // An isSign of 1 means read. Any other value is shown as unread.
                isSignText.setText(item.isSign == 1 ? "已读" : "未读");
                int color = SkinResourcesUtils.getColor(R.color.skin_color);
                // Read rows use the current skin color, and unread rows use a fixed grey.
                int tipColor = item.isSign == 1 ? color : Color.parseColor("#878787");
                isSignText.setTextColor(tipColor);
            }
        }

    }

    /**
     * One row of the list: the member's display name and isSign, which is 1 for read and 0 for
     * unread.
     */
    public static class SignItem {
        public String name;
        public int isSign;

        public SignItem(String name, int isSign) {
            this.name = name;
            this.isSign = isSign;
        }

        public SignItem() {
        }
    }
}
