/*
 * Shows the profile page of one user, named by the "toUserId" intent extra, built from the local
 * address book, the SDK's user table, class membership and live presence state. onCreate compares
 * address-book rows of the viewer and the viewed user to set isOutUnit and isInDept, and the rest
 * of the code uses these flags to choose which info rows, which classes and whether the phone line
 * may show. getLocalData fills the name, avatar, phone and rows from local data, then either
 * builds the class list from the viewer's own ClazzHelper.clazzUnit or fetches the user's classes.
 * requestUserInfo then checks the user remotely, reloads local data, may fetch the other unit's
 * department tree, and may write changed fields back into the address book. A collapsing toolbar
 * fades in on scroll, presence is refreshed on each resume and on a broadcast, and the buttons
 * open a single chat or a call dialog.
 */
package com.velvotro.landing.activity.jyt;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.adapter.jyt.UserDetailAddressListAdapter;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.ClazzMemberDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Catalog;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.ClazzUnit;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.UserInfo;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.helper.VoipHelper;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.WaterMarkTextUtil;
import com.velvotro.landing.view.MyNestedScrollView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.StateEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * 用户个人信息
 *
 */
public class AddressUserDetailActivity extends BaseFragmentActivity
{
    private static final String TAG = AddressUserDetailActivity.class.getSimpleName();
    @InjectView(R.id.fixedReturnRl)
    private RelativeLayout fixedReturnRl;
    @InjectView(R.id.fixedToolBar)
    private Toolbar fixedToolBar;
    @InjectView(R.id.fixedNameTv)
    private TextView fixedNameTv;
    @InjectView(R.id.appbar_layout)
    private AppBarLayout appbarLayout;

    @InjectView(R.id.toolbar)
    private Toolbar flexToolBar;
    @InjectView(R.id.flexNameTv)
    private TextView flexNameTv;
    @InjectView(R.id.toolbarRl)
    private RelativeLayout toolbarRl;
    @InjectView(R.id.toolbarReturnBtn)
    private ImageView toolbarReturnBtn;
    @InjectView(R.id.flexNameRl)
    private RelativeLayout flexNameRl;
    @InjectView(R.id.flexRl)
    private RelativeLayout flexRl;
    @InjectView(R.id.statusTv)
    private TextView statusTv;

    @InjectView(R.id.bgIv)
    private ImageView bgIv;
    @InjectView(R.id.avatarIv)
    private ImageView avatarIv;
    @InjectView(R.id.watermark)
    private View watermark;
    @InjectView(R.id.avatarLl)
    private LinearLayout avatarLl;
    @InjectView(R.id.phoneLl)
    private LinearLayout phoneLl;
    @InjectView(R.id.phoneTv)
    private TextView phoneTv;
    @InjectView(R.id.scrollView)
    private MyNestedScrollView scrollView;
    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;
    @InjectView(R.id.bottomLayout)
    private LinearLayout bottomLayout;
    @InjectView(R.id.sendBtn)
    private Button sendBtn;
    @InjectView(R.id.voipBtn)
    private Button voipBtn;

    /**
     * Created on the first initAdapter call and only fed new data after that.
     */
    private UserDetailAddressListAdapter userDetailAddressListAdapter;
    private String userId;
    private String fullPinYinStr;//全名拼音
    private String nameStr;
    private String avatarUrl;
    private String emailStr;
    private String dutyStr;
    private String phoneStr;
    private String subjectStr;
    /**
     * Presence of the viewed user; stays null until a status request succeeds or when the SDK has
     * no state for the user.
     */
    private StateEnum mStateEnum;
    /**
     * Pixel sizes and colours filled once by initResource; initView, refreshAvatar and
     * refreshStatus read them, so initResource must run first.
     */
    private int dp4;
    private int dp8;
    private int dp40;
    private int dp54;
    private int dp73;

    private int blueColor;
    private int whiteColor;
    private int grayColor;

    private EtohUser etohUser;

    private String deptName;
    private String ownerUnitId;
    private String userUnitId;
    private AddressBook userBook;
    private AddressBook ownerDept;
    private AddressBook topDept;
    /**
     * True when the viewer has no user book of their own; such a viewer gets no department, duty
     * or subject rows and skips the teacher-only class filter.
     */
    private boolean isSelfParent;
    /**
     * True when the viewer's unit id is empty, the viewed user has no book, or the two unit ids
     * differ.
     */
    private boolean isOutUnit;
    /**
     * Set once in onCreate; gates the email row, the full department path and the phone line.
     */
    private boolean isInDept;
    private final AddressBookDao addressBookDao = DBManager.getAddressBookDao();
    private ClazzMemberDao clazzMemberDao = DBManager.getClazzMemberDao();
    /**
     * Shared with the adapter; refreshInfoData clears and rebuilds it in place.
     */
    private final List<UserInfo> infoList = new ArrayList<>();
    /**
     * Shared with the adapter; cleared and refilled by getLocalData or by the class request
     * callback.
     */
    private List<Clazz> clazzList = new ArrayList<>();
    private BroadcastReceiver commonReceiver;
    /**
     * Stays false unless the class request succeeds; it is then passed to the adapter and read by
     * refreshInfoData.
     */
    private boolean isShowSub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_user_detail);

        // Without a user id nothing can be loaded, so the page closes at once.
        userId = getIntent().getStringExtra("toUserId");
        if(Validators.isEmpty(userId)){
            LogUtils.debug(TAG,"教育通userId为空");
            finish();
            return;
        }

        // Both lookups are scoped to the viewer's address book: first the viewed user's row, then
        // the viewer's own row.
        userBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), userId, BookTypeEnum.USER.getValue());
        AddressBook myUserBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue());
        // The viewer's parent organisation supplies the watermark department name and the unit id
        // compared below.
        if (myUserBook != null && !Validators.isEmpty(myUserBook.getParentId())) {
            AddressBook parentAddress = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), myUserBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
            if (parentAddress != null) {
                deptName = parentAddress.getBookName();
                ownerUnitId = parentAddress.getUnitId();
            }
        }
        // The viewed user's parent organisation is the first guess for the department row and
        // supplies the unit id for the comparison.
        if (userBook != null && !Validators.isEmpty(userBook.getParentId())) {
            AddressBook parentAddress = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), userBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
            if (parentAddress != null) {
                ownerDept = parentAddress;
                userUnitId = parentAddress.getUnitId();
            }
        }
        // A viewer with no book of their own falls back to the unit name on the login record.
        if (myUserBook == null) {
            isSelfParent = true;
            deptName = getLoginedUser().getUnitName();
        }
        // Example: viewer unit "A" and user unit "B" gives true; both "A" with a user book present
        // gives false.
        isOutUnit = Validators.isEmpty(ownerUnitId) || userBook==null || !ownerUnitId.equals(userUnitId);
        List<AddressBook> topDeptList = new ArrayList<>();
        // Outside the viewer's unit the top department comes from the other-organisation rows
        // keyed by the user's unit id. Inside it, the viewer's first top address entry is used,
        // and the first owner entry from AddressbookHelper replaces the parent-based ownerDept
        // when it exists.
        if (isOutUnit) {
            if (userBook != null && !Validators.isEmpty(userBook.getUnitId())) {
                topDept = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), userBook.getUnitId(), BookTypeEnum.OTHER_ORGANIZATION.getValue());
            }
        } else {
            topDeptList = AddressbookHelper.getTopAddressList(getLoginedUser());
            if (!Validators.isEmpty(topDeptList)) {
                topDept = topDeptList.get(0);
            }
            List<AddressBook> ownerDeptList = AddressbookHelper.getOwnerListByOwnId(getLoginedUser().getJytUserId(), userId, getLoginedUser().getManageDept(),getLoginedUser().getCompanyId(), true);
            if (!Validators.isEmpty(ownerDeptList)) {
                ownerDept = ownerDeptList.get(0);
            }
        }
        // True only when both books exist and both unit ids are non-empty and equal. Given how
        // ownerUnitId and userUnitId are set above, this works out to the negation of isOutUnit at
        // this point.
        isInDept = !(myUserBook == null || userBook == null || Validators.isEmpty(ownerUnitId) || Validators.isEmpty(userUnitId) || !ownerUnitId.equals(userUnitId));

        // Order matters: resources before views that use them, views before data that fills them,
        // and the flags above before data loading, which reads them.
        initResource();
        initView();
        initScroll();
        getLocalData();
        requestUserInfo();
        initEvent();
        initReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so presence stays current without forcing the SDK to
        // update.
        requestStatus(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * Converts dp sizes to pixels once, so later layout code works in pixels.
     */
    private void initResource(){
        dp4 = (int)DisplayUtils.getPxByDp(4);
        dp8 = (int)DisplayUtils.getPxByDp(8);
        dp40 = (int)DisplayUtils.getPxByDp(40);
        dp54 = (int)DisplayUtils.getPxByDp(54);
        dp73 = (int)DisplayUtils.getPxByDp(73);
        blueColor = getResources().getColor(R.color.color_head);
        whiteColor = getResources().getColor(R.color.color_white);
        grayColor = getResources().getColor(R.color.color_home_bg);
    }

    private void initView() {
        int display_width = DisplayUtils.getDisplayMetrics().widthPixels;

        fixedToolBar.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        flexToolBar.setPadding(0, AppConstants.StatusBarHeight, 0, 0);

        ShapeUtils.setRectangleShape(sendBtn, blueColor, dp4);
        ShapeUtils.setRectangleShape(voipBtn, grayColor, dp4);
        ShapeUtils.setRectangleShape(flexNameRl,whiteColor, new float[]{dp8,dp8,dp8,dp8,0,0,0,0}, 0, 0, 255);

        ShapeUtils.setRectangleShape(avatarLl, whiteColor, dp8);
        // Keeps the banner at a 375:140 ratio; for a 750 px wide screen the height is 750*140/375
        // = 280 px.
        bgIv.getLayoutParams().height = (int)(display_width*140/375f);

        // The watermark carries the viewer's department and nickname plus the current area name,
        // not the viewed user's data.
        new WaterMarkTextUtil().setWaterMarkTextBg(watermark, watermark.getContext(), deptName + "-"
                + getLoginedUser().getNickName() + "               " + AreaPackageConfig.getCurrentEnum().getNameValue());
    }

    private void initScroll(){
        appbarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            //垂直方向偏移量 verticalOffset 越变越小，范围是 0到 -totalScrollRange
            LogUtils.debug(TAG, "onOffsetChanged----verticalOffset：" + i + "，TotalScrollRange：" + totalScrollRange);
            // The offset runs from 0 down to -totalScrollRange, so the alpha climbs from 0 to 255
            // as the header collapses. Example: range 300 and offset -150 give 127.5, cast to 127.
            // With a range of 0 and an offset of 0 the float product is NaN, and the int cast
            // gives 0.
            int mAlpha = (int) Math.abs((255 / (float) totalScrollRange) * i);
            LogUtils.debug(TAG, "mAlpha：" + mAlpha);
            //用偏移量 ／总长度 与透明度255相乘，相当于计算一个百分比，体现在Toolbar透明度的变化
            fixedToolBar.setBackgroundColor(Color.argb(mAlpha, 25, 125, 255));
            fixedNameTv.setTextColor(Color.argb(mAlpha, 255, 255, 255));
        });
    }

    /**
     * First call wires up the list; later calls push the current lists and flags through the
     * adapter's own notifyDataSetChanged overload.
     */
    private void initAdapter(){
        if(userDetailAddressListAdapter == null){
            userDetailAddressListAdapter = new UserDetailAddressListAdapter(this, infoList, clazzList, isShowSub, isSelfParent);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(userDetailAddressListAdapter);
            // Nested scrolling is off so the list scrolls with the outer MyNestedScrollView rather
            // than on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
        }else{
            userDetailAddressListAdapter.notifyDataSetChanged(infoList, clazzList, isShowSub, isSelfParent);
        }
    }

    /**
     * Reads the user from the SDK table; a missing user leaves every field as an empty string.
     * Runs again from refreshData and after the department request, so fields and views pick up
     * refreshed values.
     */
    private void getLocalData(){
        etohUser = com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().getEtohUser(userId);
        nameStr = etohUser != null?etohUser.getName():"";
        fullPinYinStr = etohUser != null?etohUser.getPinyin():"";
        avatarUrl = etohUser != null?etohUser.getHeadIcon():"";
        phoneStr = etohUser != null?etohUser.getPhone():"";
        emailStr = etohUser != null?etohUser.getEmail():"";
        dutyStr = etohUser != null?etohUser.getDuty():"";

        refreshName();
        refreshAvatar();

        // Viewing oneself: the classes come from the viewer's cached class unit instead of a
        // request.
        if (getLoginedUser().getJytUserId().equals(userId)) {
            clazzList.clear();
            // With no cached class unit the page shows only the info rows and phone, then returns
            // before the subject and class logic.
            if(ClazzHelper.clazzUnit == null){
                //查不到说明无班级
                refreshPhone(true);
                refreshInfoData(null);
                initAdapter();
                refreshChatBtn();
                return;
            }
            clazzList.addAll(ClazzHelper.clazzUnit.getClazzList());

            List<ClazzType> typeList = new ArrayList<>();
            // Only type 2 class types feed the subject line; the Set drops repeated tags.
            for (Clazz clazz : clazzList) {
                if (clazz == null) {continue;}
                typeList.addAll(clazz.getClazzTypeList());
            }
            Set<String> subject = new HashSet<>();
            for (ClazzType clazzType : typeList) {
                if(clazzType == null || clazzType.getType() != 2){continue;}
                subject.add(clazzType.getTag());
            }

            // Each tag loses the literal "老师" and the results are joined with "/". Example: tags
            // "X老师" and "Y" give "X/Y" or "Y/X", because HashSet order is not fixed. An empty set
            // gives "".
            StringBuilder subjectsb = new StringBuilder();
            for (String subjectStr : subject) {
                subjectsb.append(subjectStr.replace("老师", ""));
                subjectsb.append("/");
            }
            if (subjectsb.length() > 0) {
                subjectsb.deleteCharAt(subjectsb.length()-1);
            }
            subjectStr = subjectsb.toString();
            refreshInfoData(ClazzHelper.clazzUnit);
            //不显示科目时，去掉只有任教类型的班级
            if(!isShowSub && !isSelfParent){
                List<Clazz> deleteClazz = new ArrayList<>();
                for (Clazz clazz : clazzList) {
                    if (clazz == null) {continue;}
                    List<ClazzType> clazzTypeList = new ArrayList<>(clazz.getClazzTypeList());
                    List<ClazzType> teacherTypes = new ArrayList<>();
                    for (ClazzType clazzType : clazzTypeList) {
                        if (clazzType.getType() == 2) {
                            teacherTypes.add(clazzType);
                        }
                    }
                    clazzTypeList.removeAll(teacherTypes);
                    if (Validators.isEmpty(clazzTypeList)) {
                        deleteClazz.add(clazz);
                    }
                }
                clazzList.removeAll(deleteClazz);
            }
            // One's own phone shows whenever it is non-empty.
            refreshPhone(true);
        }else{
            // Another user's classes arrive through a callback. initAdapter below first shows
            // whatever clazzList holds now, and the callback refreshes the adapter later.
            getClazzInfo();
        }
        initAdapter();
        refreshChatBtn();
    }

    /**
     * Loads the viewed user's classes and decides the class list, the subject text, the phone
     * visibility and the info rows from them.
     */
    private void getClazzInfo(){
        ClazzHelper.getUserClazzes(this, userId, getLoginedUser(), new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                // On failure the phone shows only for a user in the same unit, and no classes are
                // listed.
                refreshPhone(isInDept && !isOutUnit);
                refreshInfoData(null);
                initAdapter();
                LogUtils.debug(TAG,"获取班级列表失败");
            }

            @Override
            public void onSuccess(Results results) {
                clazzList.clear();
                List<ClazzUnit> userClazzList = (List<ClazzUnit>) results.getObject();
                // An empty result is handled like a failure.
                if ((Validators.isEmpty(userClazzList) && ClazzHelper.clazzUnit == null) || Validators.isEmpty(userClazzList)){
                    refreshPhone(isInDept && !isOutUnit);
                    refreshInfoData(null);
                    initAdapter();
                    return;
                }

                // Only the first class unit in the response is used. A null entry returns without
                // refreshing the views.
                ClazzUnit userClazzUnit = userClazzList.get(0);
                if(userClazzUnit == null){return;}
                // Ids of the viewer's own classes; a user's class is listed only when the viewer
                // is also in it.
                Set<String> myClazzIds = new HashSet<>();
                if(ClazzHelper.clazzUnit != null){
                    for (Clazz userMyClazz : ClazzHelper.clazzUnit.getClazzList()) {
                        if (userMyClazz == null) {continue;}
                        myClazzIds.add(userMyClazz.getClazzId());
                    }
                }

                List<ClazzType> typeList = new ArrayList<>();
                for (Clazz userClazz : userClazzUnit.getClazzList()) {
                    if (userClazz == null) {continue;}
                    if(myClazzIds.contains(userClazz.getClazzId())){
                        if (isOutUnit || ClazzHelper.clazzUnit != null) {
                            clazzList.add(userClazz);
                        }
                        typeList.addAll(userClazz.getClazzTypeList());
                    }
                    // Types are also collected from classes not shared with the viewer, unless the
                    // viewer is a self-parent. Repeated entries collapse in the sets below.
                    if(!isSelfParent){
                        typeList.addAll(userClazz.getClazzTypeList());
                    }
                }

                Set<String> subject = new HashSet<>();
                Set<Integer> unitType = new HashSet<>();
                for (ClazzType clazzType : typeList) {
                    if(clazzType == null){continue;}
                    if(clazzType.getType() == 2){
                        subject.add(clazzType.getTag());
                    }
                    unitType.add(clazzType.getType());
                }
                // Same unit, and the user only teaches (type 2 without 1 or 3): no classes are
                // listed. Example: {2} clears the list, while {1, 2} keeps it.
                if (!isOutUnit && isInDept
                        && !unitType.contains(1) && unitType.contains(2) && !unitType.contains(3)) {
                    clazzList.clear();
                }
                // Subjects are shown in the adapter only when the user is neither flagged outside
                // the unit nor in the same department.
                isShowSub = !isOutUnit && !isInDept;
                //不显示科目时，去掉只有任教类型的班级
                if(!isShowSub && !isSelfParent){
                    List<Clazz> deleteClazz = new ArrayList<>();
                    for (Clazz clazz : clazzList) {
                        if (clazz == null) {continue;}
                        List<ClazzType> clazzTypeList = new ArrayList<>(clazz.getClazzTypeList());
                        List<ClazzType> teacherTypes = new ArrayList<>();
                        for (ClazzType clazzType : clazzTypeList) {
                            if (clazzType.getType() == 2) {
                                teacherTypes.add(clazzType);
                            }
                        }
                        clazzTypeList.removeAll(teacherTypes);
                        if (Validators.isEmpty(clazzTypeList)) {
                            deleteClazz.add(clazz);
                        }
                    }
                    clazzList.removeAll(deleteClazz);
                }

                // Example: a user in the same unit always gets true. Otherwise the phone shows
                // only when classes remain, except for a user outside the unit whose only type is
                // 3 while the viewer has classes; for {3} in that case the result is false.
                boolean showRl = (!(!isInDept && isOutUnit && ClazzHelper.clazzUnit != null && !unitType.contains(1) && !unitType.contains(2) && unitType.contains(3)) && !Validators.isEmpty(clazzList)) || isInDept && !isOutUnit;
                refreshPhone(showRl);

                StringBuilder subjectsb = new StringBuilder();
                for (String subjectStr : subject) {
                    subjectsb.append(subjectStr.replace("老师", ""));
                    subjectsb.append("/");
                }
                if (subjectsb.length() > 0) {
                    subjectsb.deleteCharAt(subjectsb.length()-1);
                }
                subjectStr = subjectsb.toString();
                // Passes the class unit so that, for a user outside the unit, its unit name can
                // replace the top department name.
                refreshInfoData(userClazzUnit);
                initAdapter();
            }
        });
    }

    /**
     * Both toolbars carry the name: the flexible one before the header collapses and the fixed one
     * after.
     */
    private void refreshName(){
        fixedNameTv.setText(nameStr);
        flexNameTv.setText(nameStr);
    }

    /**
     * Hides the phone row when there is no number or the caller disallows it.
     */
    private void refreshPhone(boolean isShow){
        if (Validators.isEmpty(phoneStr) || !isShow) {
            phoneLl.setVisibility(View.GONE);
        } else {
            phoneTv.setText(phoneStr);
            phoneLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The grey tint uses the state held at call time; refreshStatus does not call this, so the
     * tint changes only when getLocalData runs again.
     */
    private void refreshAvatar(){
        UserIconUtils.setUserIconImage(this, avatarIv, dp40, 1, avatarUrl, nameStr, 8, R.drawable.img_list_user_default);
        ChatHelper.setImageGray(StateEnum.OFFLINE == mStateEnum, avatarIv);
    }

    /**
     * Asks for the presence of this single user; needUpdate is passed through to StateHelper and
     * is true only for the broadcast refresh.
     */
    private void requestStatus(boolean needUpdate){
        List<String> users = new ArrayList<>();
        users.add(userId);
        StateHelper.getUserStates(this, false, getLoginedUser().getJytUserId(), users, needUpdate, new com.selmelia.jyt.tool.interfaces.CommonCallback() {
            @Override
            public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
                // Reads the result from StateHelper's shared map rather than from the callback
                // argument, then posts the view update through the inherited handler.
                StateBean stateBean = StateHelper.stateMap.get(userId);
                mStateEnum = stateBean!=null?ChatHelper.getUserState(stateBean.getUserState(), stateBean.getNetStateMap()): null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            }

            // A failed request leaves the previous state and views unchanged.
            @Override
            public void onFailed(com.selmelia.jyt.tool.entity.Results results) {

            }
        });
    }

    /**
     * The status line shows only for another user with a known state; the name card grows to 73 dp
     * to make room, and otherwise stays at 54 dp.
     */
    private void refreshStatus(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)flexNameRl.getLayoutParams();
        if (mStateEnum != null && !getLoginedUser().getJytUserId().equals(userId)) {
            statusTv.setVisibility(View.VISIBLE);
            int resId = mStateEnum.getUserInfoResId();
            // A state without an icon resource (id 0 or less) clears any icon left from an earlier
            // state.
            if (resId <= 0) {
                statusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                Drawable drawable = getResources().getDrawable(resId);
                statusTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            statusTv.setText(mStateEnum.getDescription());
            layoutParams.height = dp73;
        } else {
            statusTv.setVisibility(View.GONE);
            layoutParams.height = dp54;
        }
    }


    /**
     * Rebuilds the info rows in a fixed order: organisation, department, duty, email and subject,
     * each added only when its value and flags allow.
     */
    private void refreshInfoData(ClazzUnit clazzUnit){
        infoList.clear();
        String topDeptName = topDept!=null?topDept.getBookName():"";
        // For a user outside the unit the class unit's name wins over the top department's name.
        if(isOutUnit && clazzUnit != null){
           topDeptName = clazzUnit.getUnitName();
        }

        UserInfo unitInfo = new UserInfo("organizationCode", "机构", topDeptName);
        if(!Validators.isEmpty(topDeptName)){
            infoList.add(unitInfo);
        }

        // Same department shows the full path from getCatalogList. Otherwise only the department's
        // own name shows, and not to a self-parent viewer.
        if(isInDept){
            String deptStr = AddressUserDetailActivity.getCatalogList(ownerDept);
            if(!Validators.isEmpty(deptStr)){
                UserInfo ownerInfo = new UserInfo("deptCode", "部门", deptStr);
                infoList.add(ownerInfo);
            }
        }else{
            if (!isSelfParent && ownerDept!=null && !Validators.isEmpty(ownerDept.getBookName())) {
                UserInfo ownerInfo = new UserInfo("deptCode", "部门", ownerDept.getBookName());
                infoList.add(ownerInfo);
            }
        }

        if(isInDept){
            if(!isSelfParent){
                // In the same department the duty row always shows, with a placeholder label when
                // the duty is empty.
                UserInfo dutyInfo = !Validators.isEmpty(dutyStr)?new UserInfo("dutyCode", "职位", dutyStr):new UserInfo("dutyCode", "职位", "未设置");
                infoList.add(dutyInfo);
            }
        }else{
            if (!Validators.isEmpty(dutyStr) && !isSelfParent) {
                UserInfo dutyInfo = new UserInfo("dutyCode", "职位", dutyStr);
                infoList.add(dutyInfo);
            }
        }

        UserInfo emailInfo = new UserInfo("emailCode", "邮箱", emailStr);
        //有邮箱才显示，非同单位不显示
        if (!Validators.isEmpty(emailStr) && isInDept){
            infoList.add(emailInfo);
        }

        // The subject row shows only for a same-department user, not to a self-parent, and not
        // when the adapter shows subjects itself.
        if (!Validators.isEmpty(subjectStr) && !isShowSub && !isSelfParent && isInDept){
            UserInfo unitInfo2 = new UserInfo("subjectCode", "任教科目", subjectStr);
            infoList.add(unitInfo2);
        }
    }

    /**
     * Builds the department path from the book's catalog entries. Null gives "". No entries gives
     * the book's own name. Otherwise the non-empty names are joined, so names A, B and C give "A >
     * B > C". If every name is empty the result is "", not the book name.
     */
    public static String getCatalogList(AddressBook addressBook){
        if(addressBook == null){return "";}
        String topDeptName = addressBook.getBookName();
        List<Catalog> laneZuoList = addressBook.getCatalogListDto(false);
        if (Validators.isEmpty(laneZuoList)) {
            return topDeptName;
        }
        StringBuilder ownerSb = new StringBuilder();
        for (Catalog lane : laneZuoList) {
            if (lane == null) {continue;}
            String name = lane.getName();
            if (Validators.isEmpty(name)) {continue;}
            ownerSb.append(name);
            ownerSb.append(" > ");
        }
        if (ownerSb.length() > 0) {
            // Removes the three characters of the trailing " > ".
            ownerSb.delete(ownerSb.length()-3,ownerSb.length());
        }
        return ownerSb.toString();
    }

    private void refreshChatBtn(){
        bottomLayout.setVisibility(View.VISIBLE);
        // Calls are offered only when the area enables them and the page is not one's own.
        if (AreaPackageConfig.enableVoip() && !getLoginedUser().getJytUserId().equals(userId)) {
            voipBtn.setVisibility(View.VISIBLE);
        } else {
            voipBtn.setVisibility(View.GONE);
        }
        sendBtn.setVisibility(View.VISIBLE);
    }


    /**
     * Checks the user remotely. For a user in the same unit, or one without a unit id, local data
     * is reloaded and written back; otherwise that unit's departments are fetched first. Failure
     * shows the server message when there is one.
     */
    private void requestUserInfo(){
        UserHelper.checkUser(this, getLoginedUser().getJytUserId(), userId, new com.selmelia.jyt.tool.interfaces.CommonCallback() {
            @Override
            public void onFailed(com.selmelia.jyt.tool.entity.Results results) {
                LogUtils.debug(TAG, "个人基本信息获取失败");
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                }
            }

            @Override
            public void onSuccess(com.selmelia.jyt.tool.entity.Results results) {
                LogUtils.debug(TAG, "个人基本信息获取成功");
                List<EtohUser> etohUsers = (List<EtohUser>) results.getObject();
                if(Validators.isEmpty(etohUsers)){return;}
                if(isOutUnit == false){
                    LogUtils.debug(TAG, "本单位用户");
                    refreshData();
                }else{
                    LogUtils.debug(TAG, "非本单位用户");
                    // The unit id comes from the first returned user.
                    EtohUser etohUser =  etohUsers.get(0);
                    String unitId = etohUser!=null?etohUser.getUnitId():"";
                    LogUtils.info(TAG, "该用户的单位id：" + unitId);
                    if(Validators.isEmpty(unitId)){
                        refreshData();
                    }else{
                        requestCurContactList(unitId);
                    }
                }
            }
        });

    }

    /**
     * Fetches the viewed user's unit departments to find its top department and the user's own
     * department. refreshData is the fallback when the list is empty or the request fails.
     */
    private void requestCurContactList(String unitId) {
        if(Validators.isEmpty(unitId)){return;}
        BaseHttpTask task = new BaseHttpTask(this, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // The data callback below turns the JSON into a map; only its "deptList" entry is
                // read here.
                Map<String, List<?>> contactList = result != null ? (Map<String, List<?>>) result.getObject() : null;
                List<AddressBook> deptAddressList = contactList != null ? (List<AddressBook>) contactList.get("deptList") : null;
                if (Validators.isEmpty(deptAddressList)) {
                    refreshData();
                    return;
                }
                Map<String, AddressBook> deptMap = new HashMap<>();
                for (AddressBook newTempAddressBook : deptAddressList) {
                    if (newTempAddressBook == null) {
                        continue;
                    }
                    // Indexes departments by book id. A department whose parent id equals the
                    // fixed marker becomes topDept, and a later match overwrites an earlier one.
                    deptMap.put(newTempAddressBook.getBookId(), newTempAddressBook);
                    if ("11111111111111111111111111111111".equals(newTempAddressBook.getParentId())) {
                        topDept = newTempAddressBook;
                    }
                }
                LogUtils.info(TAG, "顶级部门：" + JSON.toJSONString(topDept));

                List<AddressBook> responseList = new ArrayList<>();
                if (topDept != null) {
                    String ownerList = topDept.getOwnerList();
                    if(!Validators.isEmpty(ownerList)) {
                        // The owner list is stored as a JSON string on the top department; a parse
                        // error leaves the list empty, and ownerDept keeps its old value.
                        try {
                            responseList = JSONArray.parseArray(ownerList, AddressBook.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                LogUtils.info(TAG, "用户所在部门List：" + JSON.toJSONString(responseList));
                if (!Validators.isEmpty(responseList)) {
                    // The first owner entry's id is looked up in the map and may give null when
                    // that department was not in the response.
                    ownerDept = deptMap.get(responseList.get(0).getBookId());
                }

                LogUtils.info(TAG, "用户所在部门：" + JSON.toJSONString(responseList));
                // Reloads the views with the new department data; unlike refreshData, it does not
                // write back to the address book.
                getLocalData();
            }
        });
        task.setAsyncTaskFailCallback(result -> {
            refreshData();
        });
        task.setAsyncTaskDataCallback(json -> JsonEntityUtils.getMainAddressBook(json, userId));

        // The endpoint is built from the logged-in user's website config and sent with the user id
        // and unit id.
        String getAddressListUrl = getLoginedUser().getWebsiteConfig().getOpenApiUrl()+ "/addressbook/getAddressByUnit.htm";
        Params webService = new Params(getAddressListUrl);
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId);
        param.put("unitId", unitId);

        task.execute(webService, new Params(param));
    }


    /**
     * getLocalData must run first so the fields hold the SDK values that updateAddressBookData
     * compares against the stored book.
     */
    private void refreshData(){
        getLocalData();
        updateAddressBookData();
    }


    /**
     * Copies changed user fields into the viewer's address-book row; it does nothing without both
     * a stored book and an SDK user.
     */
    private void updateAddressBookData() {
        if (userBook == null || etohUser == null) {
            return;
        }
        String name = userBook.getBookName();
        String avatar = userBook.getHeadUrl();
        String duty = userBook.getUserTage();
        String email = userBook.getEmail();
        String phone = userBook.getPhone();
        ContentValues cv = new ContentValues();
        // Name and avatar are written only when non-empty and different; the pinyin goes with the
        // name. Duty, email and phone are written whenever they differ, even as empty strings.
        // Example: book phone "123" and SDK phone "456" set the phone column to "456".
        if (!Validators.isEmpty(nameStr) && !nameStr.equals(name)) {
            LogUtils.debug(TAG, "名字、拼音需要更新");
            cv.put("book_name", nameStr);
            cv.put("pin_yin", fullPinYinStr);
        }
        if (!Validators.isEmpty(avatarUrl) && !avatarUrl.equals(avatar)) {
            LogUtils.debug(TAG, "头像需要更新");
            cv.put("head_url", avatarUrl);
        }
        if (dutyStr != null && !dutyStr.equals(duty)) {
            LogUtils.debug(TAG, "职位需要更新");
            cv.put("user_tag", dutyStr);
        }
        if (emailStr != null && !emailStr.equals(email)) {
            LogUtils.debug(TAG, "邮箱需要更新");
            cv.put("email", emailStr);
        }
        if (phoneStr != null && !phoneStr.equals(phone)) {
            LogUtils.debug(TAG, "手机号需要更新");
            cv.put("phone", phoneStr);
        }
        addressBookDao.updateUserBook(getLoginedUser().getJytUserId(), userId, BookTypeEnum.USER.getValue(), cv);
    }

    private void initEvent(){
        // Both return areas close the page; NoDoubleClickListener is used for every button here.
        fixedReturnRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        toolbarRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        sendBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens a chat with this user, passing the name and avatar already loaded.
                ChatHelper.jumpSingleChatByJytId(AddressUserDetailActivity.this, getLoginedUser().getJytUserId(), userId, nameStr, avatarUrl);
            }
        });

        voipBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Each call gets a fresh id from UUIDUtils; the dialog then lets the user choose
                // the call kind.
                JSONObject params = MsgClient.createCallParams(false, UUIDUtils.createId(),
                        getLoginedUser().getJytUserId(), userId);
                VoipHelper.showChooseVoipDialog(AddressUserDetailActivity.this, params);
            }
        });
    }

    /**
     * Listens on the user-state refresh action, registered in onCreate and removed in onDestroy.
     */
    private void initReceiver() {
        commonReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing command reads as 0 and is ignored; only command 1 forces a state
                // update from the SDK.
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "command：" + command);
                // 1：刷新用户状态和设备状态
                if (1 == command) {
                    LogUtils.debug(TAG, "刷新用户状态和设备状态");
                    requestStatus(true);
                }
            }
        };

        ReceiverUtils.registerReceiver(this, commonReceiver, Constants.USER_STATE_REFRESH);
    }

    /**
     * Clearing the field makes a second call do nothing.
     */
    private void unregisterReceiver() {
        if (commonReceiver != null) {
            ReceiverUtils.unregisterReceiver(this, commonReceiver);
            commonReceiver = null;
        }
    }
}
