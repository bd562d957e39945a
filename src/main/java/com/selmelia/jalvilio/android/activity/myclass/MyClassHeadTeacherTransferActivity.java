/*
 * Lets the class's current head teacher pick another teacher to take over class management. On
 * start it reads the class id, school id and head teacher id from the launching intent. It then
 * fetches the class members, grouped by owner type, from the server and replaces the locally
 * stored members of each type. Only the teacher group, minus the logged-in user, is shown. Tapping
 * a row asks for confirmation and posts the transfer; on success the local class record is updated
 * and the user is sent back to the class page. The list rows and the click handler both index the
 * activity's baseMenuDtoList, so the two must stay in step.
 */
package com.selmelia.jalvilio.android.activity.myclass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.adapter.AddressClassAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.ContactClassMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.MyClazzInfoDao;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.ContactClassMember;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.MyChildList;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserType;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 班级管理权限转让（选择教师）
 */

public class MyClassHeadTeacherTransferActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.intoClassBtn)
    private TextView bindChildBtn;

    @InjectView(R.id.createClassBtn)
    private TextView createChildBtn;

    @InjectView(R.id.listView)
    private ListView listView;

    @InjectView(R.id.addClassBtnArea)
    private LinearLayout addClassBtnArea;

    @InjectView(R.id.noResult)
    private RelativeLayout noResult;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    /**
     * Empty-state view, shown when the teacher group has at most one member, counted before the
     * logged-in user is removed.
     */
    @InjectView(R.id.no_msg_result)
    private RelativeLayout no_msg_result;

    private ArrayList<MyChildList> childList = new ArrayList<MyChildList>();
    private MyClassTransferAdapter adapter;
    /**
     * Rows drawn by the adapter and read back by onItemClick by position. getBaseMenuDtoList
     * replaces this reference, so a new adapter must be built after each rebuild for the two to
     * match.
     */
    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    private String groupId;
    /**
     * Intent extra keys that callers use to pass the class id, school id and current head teacher
     * id.
     */
    public final static String CLASSID = "class_id";
    public final static String SCHOOLID = "school_id";
    public final static String HEADTEACHERID = "head_teacher_id";
    /**
     * Local store of class members; getServerData replaces its rows per owner type on each load.
     */
    private ContactClassMemberDao contactClassMemberAdapter = DBManager.getContactClassMemberDaoAdapter();
    private String schoolId;
    private String headTeacherId;
    /**
     * Groups shown in the list; after loading, index 0 holds the teacher group that setAdapter
     * reads.
     */
    private List<UserType> typeList = new ArrayList<UserType>();
    /**
     * Static, so it is shared by every instance; it is updated after a successful transfer.
     */
    private static MyClazzInfoDao myClazzInfoDao = DBManager.getMyClazzInfoDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_class_head_teacher_transfer);
        // The extras are read before initView, because initView immediately starts the request
        // that sends groupId.
        groupId = getIntent().getStringExtra(CLASSID);
        schoolId = getIntent().getStringExtra(SCHOOLID);
        headTeacherId = getIntent().getStringExtra(HEADTEACHERID);
        initView();
    }

    private void initView() {
        returnBtn.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        title.setText("选择教师");
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        getServerData();
    }

    /**
     * Loads the class members from getUserInGroup.htm. The data callback turns the response JSON
     * into the List<UserType> that the success callback later reads from results.getObject().
     */
    private void getServerData() {
        BaseHttpTask task = new BaseHttpTask(
                MyClassHeadTeacherTransferActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                List<UserType> userTypes = (List<UserType>) results.getObject();
                List<ContactClassMember> contactClassMembers;
                // For every owner type returned, the stored rows for this user, class and type are
                // deleted before the fresh ones are added, so repeated loads replace members
                // rather than duplicate them.
                for (UserType userType : userTypes) {
                    contactClassMembers = etohUserListToContactClassMemberList(userType.getUserList());

                    contactClassMemberAdapter.removeOneClassTypeByUserId(getLoginedUser().getUserId(), groupId,
                            userType.getOwnerType());
                    contactClassMemberAdapter.batchAddOneClassType(contactClassMembers);
                }
                // The cache update above covers all types; only the teacher subset reaches the
                // screen.
                typeList = getTeacherTypeLIst(userTypes);
                setViewShow(typeList);
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(final JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.clazzAddressBook(jsonObject);
            }
        });
        // The three Params are passed to execute in this order: ticket, request URL, then form
        // fields.
        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getUserInGroup.htm";
        Params u = new Params(url);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("groupId", groupId);
        Params pa = new Params(paramMap);
        task.execute(p, u, pa);
    }

    /**
     * 设置适配器
     */
    private void setAdapter() {
        // typeList.get(0) is the filtered teacher group built by getTeacherTypeLIst; an empty
        // typeList gives an empty row list.
        if (!Validators.isEmpty(typeList)) {
            getBaseMenuDtoList(typeList.get(0).getUserList());
        } else {
            getBaseMenuDtoList(new ArrayList<EtohUser>());
        }
        // The adapter keeps a reference to the list just built, so a later rebuild of
        // baseMenuDtoList needs a new adapter.
        adapter = new MyClassTransferAdapter(this, baseMenuDtoList, this.getLoginedUser().getUserId());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * etohUserList to baseMenuList
     * @param etohUsers
     */
    private void getBaseMenuDtoList(List<EtohUser> etohUsers) {
        // Replaces the field with a new list rather than clearing it, so an adapter holding the
        // old list keeps the old rows. Each row carries the user plus a bundle for
        // UserInfoActivity, with the user under "userinfo" and the class id under "class_in_id".
        baseMenuDtoList = new ArrayList<BaseMenuDto>();
        for (EtohUser user : etohUsers) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("userinfo", user);
            bundle.putString("class_in_id", groupId);
            baseMenuDtoList.add(new ActivityMenuDto(user, UserInfoActivity.class, bundle));
        }
    }

    /**
     * 取出教师类型的用户（去掉当前登录用户）
     * @param userTypes
     * @return
     */
    private List<UserType> getTeacherTypeLIst(List<UserType> userTypes) {
        // Collects every teacher-type group into lastResult and remembers the last one. That
        // group's user list is rebuilt through a map keyed by user id, which drops duplicate ids
        // and the logged-in user. The same group object is then appended again, so with a single
        // teacher group both entries, including index 0, hold the filtered users. Example:
        // teachers [A, self, B] become [A, B], and the result is that one group twice.
        List<UserType> lastResult = new ArrayList<UserType>();
        UserType typeResult = new UserType();
        for (int i = 0; i <userTypes.size(); i++) {
            if (userTypes.get(i).getOwnerType() == com.selmelia.jalvilio.android.enums.UserType.TEACHER.getValue()) {
                lastResult.add(userTypes.get(i));
                typeResult = userTypes.get(i);
            }
        }
        // HashMap iteration decides the order of temp1, so the shown order need not match the
        // server's order.
        Map<String, EtohUser> temp = new HashMap<String, EtohUser>();
        List<EtohUser> tempList = typeResult.getUserList();
        for (int i = 0; i <tempList.size(); i++) {
            EtohUser eu = tempList.get(i);
            temp.put(eu.getUserId(),eu);
        }

        // Uses the size before the logged-in user is removed. A list holding only the current user
        // (size 1) therefore shows the empty hint.
        if(tempList.size()>1){//除自己外还有其他教师
            no_msg_result.setVisibility(View.GONE);
        }else {
            no_msg_result.setVisibility(View.VISIBLE);
        }
        if (null != temp && !temp.isEmpty()) {// 去掉当前登录用户
            temp.remove(getLoginedUser().getUserId());
            List<EtohUser> temp1 = new ArrayList<EtohUser>();
            Set<Map.Entry<String, EtohUser>> iSet = temp.entrySet();
            for (Map.Entry<String, EtohUser> it : iSet) {
                temp1.add(it.getValue());
            }
            // Mutates the group object already held in lastResult, so that entry sees the filtered
            // list too.
            typeResult.setUserList(temp1);
        }

        lastResult.add(typeResult);
        return lastResult;
    }

    /**
     * Maps server users to local member rows owned by the logged-in user for this class.
     * memberShowName is the RemarkNameUtil result, or the real name when that result is null or
     * empty. For parents whose result equals the real name, subInfo is appended in brackets: name
     * Li with subInfo X gives Li(X), and with no subInfo the plain name stays.
     */
    private List<ContactClassMember> etohUserListToContactClassMemberList(List<EtohUser> etohUserList) {
        List<ContactClassMember> result = new ArrayList<ContactClassMember>();
        ContactClassMember contactClassMember;
        for (int i = 0; i < etohUserList.size(); i++) {
            EtohUser etohUser = etohUserList.get(i);
            contactClassMember = new ContactClassMember();
            contactClassMember.setUserId(etohUser.getUserId());
            contactClassMember.setRealName(etohUser.getName());
            contactClassMember.setHeadUrl(etohUser.getHeadIconUrl());
            contactClassMember.setOwnerUserId(getLoginedUser().getUserId());
            contactClassMember.setOwnerType(etohUser.getOwnerType());
            contactClassMember.setClassId(groupId);
            String showName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(),
                    etohUser.getName());
            String memberShowName = (null == showName || showName.equals("")) ? etohUser.getName() : showName;
            if (etohUser.getOwnerType() == UserOwnerTypeEnum.PARENT.getValue()) {
                if (showName.equals(etohUser.getName())) {
                    if (etohUser.getSubInfo() != null && !etohUser.getSubInfo().equals("")) {
                        showName = etohUser.getName() + "(" + etohUser.getSubInfo() + ")";
                    } else {
                        showName = etohUser.getName();
                    }
                }
                memberShowName = showName;
                // subInfo is stored only for parents, and only when it is non-empty.
                if (null != etohUser.getSubInfo() && !"".equals(etohUser.getSubInfo())) {
                    contactClassMember.setSubInfo(etohUser.getSubInfo());
                }
            }
            contactClassMember.setShowName(memberShowName);
            result.add(contactClassMember);
        }
        return result;
    }

    /**
     * 根据条件，做相应显示
     * @param typeList
     */
    private void setViewShow(List<UserType> typeList) {
        // Any non-empty list builds a new adapter, which reads the typeList field rather than this
        // parameter.
        if (typeList == null || typeList.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            setAdapter();
            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * listview点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
        // The cast holds because getBaseMenuDtoList adds only ActivityMenuDto rows. The activity's
        // list is used because the adapter's getItem returns null.
        ActivityMenuDto activityMenuDto= (ActivityMenuDto) baseMenuDtoList.get(position);
        // Picking the current head teacher (the id passed in the intent) is refused with a toast,
        // and no dialog opens.
        if(headTeacherId.equals(activityMenuDto.getUser().getUserId())){
            ToastUtils.displayTextShort(MyClassHeadTeacherTransferActivity.this, "不能转让给自己！");
            return;
        }
        showDialog(activityMenuDto.getUser().getUserId(), activityMenuDto.getUser().getName());
    }

    /**
     * 弹出对话框
     * @param newAdminId
     * @param newAdminName
     */
    private void showDialog(final String newAdminId, final String newAdminName){
        // Confirming posts to transferBZR.htm; cancelling only closes the dialog.
        CommonDialogUtils.show(MyClassHeadTeacherTransferActivity.this, "确定要将班级管理权限转让给" + newAdminName + "吗？", null, "确定", new CommonDialogUtils.OkOnclickListner() {

            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                BaseHttpTask task = new BaseHttpTask(MyClassHeadTeacherTransferActivity.this, false);
                task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

                    @Override
                    public void successCallback(final Results results) {
                        // On success the toast shows the server message, the local class record is
                        // switched to the new head teacher, then the class page is reopened.
                        ToastUtils.displayTextShort(MyClassHeadTeacherTransferActivity.this, results.getMessage());
                        myClazzInfoDao.transferHeadTeacher(newAdminId, newAdminName, getLoginedUser().getUserId(), groupId);
                        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                        // MyClassActivity and hands it this intent through onNewIntent instead of
                        // creating another instance.
                        Intent intent = new Intent(MyClassHeadTeacherTransferActivity.this, MyClassActivity.class);
                        /** 回到班级页面 **/
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
                task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

                    @Override
                    public void failCallback(final Results results) {
                        ToastUtils.displayTextShort(MyClassHeadTeacherTransferActivity.this, results.getMessage());
                    }
                });
                // The raw response JSON is returned as the result object, unparsed.
                task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

                    @Override
                    public Object dataCallback(final JSONObject jsonObject) throws JSONException {

                        return jsonObject;
                    }
                });
                Params p = new Params(getLoginedUser().getTicket());
                String url = getLoginedUser().getWebsiteConfig().getEtohUrl()
                        + "/group/2/transferBZR.htm";
                Params u = new Params(url);
                Map<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("groupId", groupId);
                paramMap.put("schoolId", schoolId);
                // teacherId is the logged-in user handing over the role; userId is the chosen
                // recipient.
                paramMap.put("teacherId", getLoginedUser().getUserId());
                paramMap.put("userId", newAdminId);
                Params pa = new Params(paramMap);
                task.execute(p, u, pa);
                // The dialog closes as soon as the request has been started, not when the reply
                // arrives.
                dialog.dismiss();
            }
        }, "取消", new CommonDialogUtils.CancelOnclickListner() {
            @Override
            public void onClick(View v, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, "", null);
    }

    /**
     * Draws one row per BaseMenuDto with an avatar, a display name and a head-teacher badge. This
     * screen uses the three-argument constructor, so the check box stays hidden. getItem and
     * getItemId return fixed values, so callers must read row data from the list itself.
     */
    public class MyClassTransferAdapter extends BaseAdapter {

        private final String TAG = AddressClassAdapter.class.getSimpleName();

        private final Context context;
        /**
         * Controls check box visibility; it is set through the four-argument constructor or
         * notifyDataSetChanged(ArrayList, boolean).
         */
        private boolean hasCheck = false;
        private List<BaseMenuDto> baseMenuDtoList;

        private ArrayList<String> selectedIds;
        private List<EtohUser> selectedUserList;
        private String loginedUserUserId;
        private Callback2 photoAreaLister;
        private ArrayList<String> initUser;

        public MyClassTransferAdapter(final Context context, final List<BaseMenuDto> baseMenuDtoList,
                                      String loginedUserUserId) {
            this.context = context;
            this.baseMenuDtoList = baseMenuDtoList;
            this.loginedUserUserId = loginedUserUserId;

        }

        public MyClassTransferAdapter(final Context context, final List<BaseMenuDto> baseMenuDtoList,
                                      String loginedUserUserId, boolean hasCheck) {
            this.context = context;
            this.baseMenuDtoList = baseMenuDtoList;
            this.loginedUserUserId = loginedUserUserId;
            this.hasCheck = hasCheck;

        }

        @Override
        public int getCount() {
            return baseMenuDtoList.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return drawItem(position, convertView, parent);
        }

        private View drawItem(final int position, View convertView, final ViewGroup parent) {
            final long t1 = System.currentTimeMillis();

            ViewHolder holder = new ViewHolder();

            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's default visibility.
            View view = LayoutInflater.from(context).inflate(R.layout.listview_item_my_class_member, null);
            holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            holder.headTeacherTag = (ImageView) view.findViewById(R.id.bzrImageView);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.noFullLine = view.findViewById(R.id.noFullLine);
            holder.fullLine = view.findViewById(R.id.fullLine);

            if (hasCheck) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
            }

            // Only the last row shows the full-width divider, for example position 4 of 5 items.
            // Other rows keep the layout default.
            if (baseMenuDtoList.size() == position + 1) {
                holder.noFullLine.setVisibility(View.GONE);
                holder.fullLine.setVisibility(View.VISIBLE);
            }

            BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
            if (baseMenuDto instanceof ActivityMenuDto) {

                ActivityMenuDto activityMenuDto = (ActivityMenuDto) baseMenuDto;

                String etohUserHeadIconUrl = activityMenuDto.getUser().getHeadIconUrl();

                // Users without an avatar URL get the bundled default image.
                if (Validators.isEmpty(etohUserHeadIconUrl)) {
                    holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
                } else {
                    BitmapUtils.loadImg4Url(MyClassHeadTeacherTransferActivity.this, holder.portraitImageView,
                            etohUserHeadIconUrl, ImageEnums.AVATAR_SMALL);
                }

                final String name = activityMenuDto.getUser().getName();
                final String subInfo = activityMenuDto.getUser().getSubInfo();

                String showName = null;
                if (!Validators.isEmpty(subInfo)) {
                    showName = name + "(" + subInfo + ")";
                }
                // The badge shows on the row whose user id matches the head teacher id from the
                // intent.
                if (headTeacherId != null && !headTeacherId.isEmpty() && headTeacherId.equals(activityMenuDto.getUser().getUserId())) {
                    holder.headTeacherTag.setVisibility(View.VISIBLE);
                } else {
                    holder.headTeacherTag.setVisibility(View.GONE);
                }

                // The text is whatever RemarkNameUtil returns for the logged-in user and this
                // member, given the real name.
                holder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId, activityMenuDto.getUser()
                        .getUserId(), name));

                holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            // Logs how many milliseconds it took to build this row.
            long t2 = System.currentTimeMillis();
            LogUtils.debug(TAG, "好友列表:position." + position + "耗时:" + (t2 - t1) + "毫秒");
            return view;
        }

        /**
         * Swaps the adapter's list and redraws. The activity's own baseMenuDtoList is not changed,
         * so onItemClick would still index the old rows.
         */
        public void notifyDataSetChanged(final List<BaseMenuDto> baseMenuDtoList) {
            this.baseMenuDtoList = baseMenuDtoList;
            super.notifyDataSetChanged();
        }

        public void notifyDataSetChanged(final ArrayList<String> selectedIds,
                                         final ArrayList<EtohUser> selectedUserList) {
            // Stores the selection state and triggers a redraw.
            this.selectedIds = selectedIds;
            this.selectedUserList = selectedUserList;
            super.notifyDataSetChanged();

        }

        public void notifyDataSetChanged(final ArrayList<String> selectedIds, boolean hasCheck) {
            this.selectedIds = selectedIds;
            this.hasCheck = hasCheck;
            super.notifyDataSetChanged();

        }

        public void setPhotoAreaLister(Callback2 photoAreaLister) {
            this.photoAreaLister = photoAreaLister;

        }

        public void setInitUser(ArrayList<String> initUser) {
            this.initUser = initUser;
        }

        /**
         * Holds the view references of one row, filled once per inflation.
         */
        private class ViewHolder {

            TextView nameText;
            ImageView headTeacherTag;
            ImageView portraitImageView;

            CheckBox selectCheckBox;

            View noFullLine;
            View fullLine;
        }
    }

}
