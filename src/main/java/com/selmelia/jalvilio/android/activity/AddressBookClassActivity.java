/*
 * Shows a class's contacts in three tabs (teacher, student, parent), first from the local database
 * and then refreshed from the server. initData calls loadFromDatabase, which builds typeList, the
 * tabs and the adapter. It then calls requestData for owner type 2, and that request, once it
 * succeeds, starts one for type 1. Only the last request in the chain reloads the database view,
 * loads allMemberList for search and applies any incoming search word. In multi-select mode the
 * selection is kept in selectedIds, selectedUserList, the avatar strip and the adapter together,
 * and it is handed back to the caller by resultBack.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.adapter.AddressClassAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.broadcastreceiver.HomeWatcher;
import com.selmelia.jalvilio.android.broadcastreceiver.RemarkNameModifyReceiver;
import com.selmelia.jalvilio.android.common.CacheIdConstants;
import com.selmelia.jalvilio.android.common.PreferenceConstants;
import com.selmelia.jalvilio.android.db.ContactClassMemberDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.ContactClassMember;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.UserType;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.DrawableUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.RotateAnimationUtil;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 通讯录班级页面
 */
public class AddressBookClassActivity extends AddressChooseActivity{
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    /**
     * Used only in multi-select mode, where chooseAll turns it into the select-all toggle.
     */
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    /**
     * Holds one RadioButton per entry of typeList, built by getTab; the child index is the tab
     * position used throughout.
     */
    @InjectView(R.id.contentLayout)
    private RadioGroup roleChangeArea;
    @InjectView(R.id.addressListView)
    private ListView addressListView;
    /**
     * Empty-state view, shown through noResultShow when the chosen tab has no rows.
     */
    @InjectView(R.id.nullLayout)
    private RelativeLayout nullLayout;
    /**
     * Hidden whenever setResultViewShow shows a loading, bad-network or empty view, and shown
     * again by setDataViewShow.
     */
    @InjectView(R.id.mainLayout)
    private RelativeLayout mainLayout;
    /**
     * Shown by doSearch when a non-empty query matches nobody on the current tab.
     */
    @InjectView(R.id.no_msg_result)
    private RelativeLayout noMsgResult;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;

    @InjectView(R.id.loadingLayout)
    private RelativeLayout loadingLayout;
    @InjectView(R.id.loadingAnimIV)
    private ImageView loadingAnimIV;
    /**
     * Shown when there is no cached data and no network; its retry button repeats the request that
     * failed.
     */
    @InjectView(R.id.badNetworkLayout)
    private RelativeLayout badNetworkLayout;
    @InjectView(R.id.loadAginBtn)
    private Button loadAginBtn;
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout;
    /**
     * Clears the search, restores the full tab list and hides the shade overlay; focus loss and
     * shade taps trigger it too.
     */
    @InjectView(R.id.clearSearch)
    private TextView clearSearch;
    /**
     * Intent extra keys read in onCreate; callers must pass values under these exact strings.
     */
    public static final String CIRCLE_ID = "circleId";
    public static final String PARAM_ISGRADUATED = "is_graduated";
    public static final String PARAM_MULSEL = "calss_mul";
    public static final String IS_CIRCLE_ADD = "is_circle_add";
    public static final String TXL_CLAZZ = "txl.clazz";

    /**
     * Stays null until setAdapter first runs, so callbacks that can fire earlier check it. It is
     * recreated every time loadFromDatabase runs.
     */
    private AddressClassAdapter addressAdapter;
    private RotateAnimation animation;
    /**
     * Local store of class members, queried by logged-in user id, class id and owner type.
     */
    private ContactClassMemberDao contactClassMemberAdapter = DBManager.getContactClassMemberDaoAdapter();
    private boolean isGraduated = false;// 是否是查看毕业班级
    /**
     * Rebuilt by loadFromDatabase with exactly three entries in the order teacher, student,
     * parent, so its index matches the tab index and orderType.
     */
    private List<UserType> typeList = new ArrayList<UserType>();
    /**
     * Rows of the currently selected tab. getBaseMenuDtoList replaces it with a new list object,
     * so the adapter only sees the current rows when they are passed to notifyDataSetChanged.
     */
    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();
    /**
     * Pixels for 10dp; avatar size (3.6x) and scroll step (4.6x) are derived from it. For example,
     * at density 3 it is 30, so each avatar is 108px.
     */
    private int dp10;
    private boolean isMulSel; // 是否多选选人
    /**
     * Ids of all chosen users, including the preset initUser ids; the confirm button shows this
     * size minus initUser's size.
     */
    private ArrayList<String> selectedIds;
    /**
     * Maps a user id to that user's avatar in the strip, so removals can find the view and
     * addPhotoArea skips users already drawn.
     */
    private HashMap<String, View> photoMap = new HashMap<String, View>();
    @InjectView(R.id.photoLinearLayout)
    private LinearLayout photoLinearLayout;
    @InjectView(R.id.addGroupBtn)
    private Button addGroupBtn;
    @InjectView(R.id.hscrollView)
    private HorizontalScrollView hscrollView;
    // 老师=2,学生=1,家长=3
    private int[] orderType = new int[]{2, 1, 3};
    /**
     * Index of the selected tab; set by setSelector and read by doSearch, chooseAll, initData and
     * the request failure callback.
     */
    private int position = 0;
    @InjectView(R.id.photoArea)
    private RelativeLayout photoArea;
    /**
     * Class id from the intent; scopes the database queries, preference keys, cache key and server
     * requests.
     */
    private String groupId;
    private HomeWatcher mHomeWatcher;
    /**
     * Tracks whether the home watcher is running, so start and stop calls alternate even though
     * several lifecycle methods call them.
     */
    private boolean isWatching = false;
    /**
     * Main-thread handler used to post avatar-strip updates and delayed scrolls.
     */
    private final Handler handler = new Handler();
    @InjectView(R.id.keySearch)
    private DelEditText keySearch;
    @InjectView(R.id.shadeLayer)
    private ImageView shadeLayer;
    private RotateAnimationUtil util;
    /**
     * User id to last-login time. It is loaded from cache, replaced by requestLoginTime, and
     * passed to the adapter with every list.
     */
    Map<String, Long> timeMap = null;
    /**
     * All class members from the database, used by doSearch. It is filled only after the last
     * request in the chain succeeds, so searches before that find nothing.
     */
    List<ContactClassMember> allMemberList;

    /**
     * Reads every launch parameter before initClass, because initClass and everything it calls
     * depend on these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressbook_class);

        dp10 = (int) DisplayUtils.getPxByDp(this, 10);
        noticeImage.setBackgroundResource(R.drawable.not_found_linkman);
        noticeContent.setText("没有找到联系人");

        util = new RotateAnimationUtil();
        // Full 0 to 360 degree rotation attached to the loading icon.
        animation = util.getRotateAnimation(0, 360);
        loadingAnimIV.setAnimation(animation);

        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupId");
        // Applied only once data has loaded, at the end of the requestData chain, by typing it
        // into the search box.
        searchWord = intent.getStringExtra("search.key");
        msgId = intent.getStringExtra("msgId");

        isForwordSingle = getIntent().getBooleanExtra(ForwordActivity.FORWORD_SINGLE, false);
        msgGroupId = intent.getStringExtra("msgGroupId");

        isMulSel = intent.getBooleanExtra(PARAM_MULSEL, false);
        isCircleAdd = intent.getBooleanExtra(IS_CIRCLE_ADD, false);
        circleId = getIntent().getStringExtra(CIRCLE_ID);

        isGraduated = intent.getBooleanExtra(PARAM_ISGRADUATED, false);
        selectedIds = intent.getStringArrayListExtra("selectedIds");
        // Missing lists default to empty, so later size and contains calls need no null checks.
        if (selectedIds == null) {
            selectedIds = new ArrayList<String>();
        }
        initUser = intent.getStringArrayListExtra("initIds");
        if (initUser == null) {
            initUser = new ArrayList<String>();
        }

        // Users the caller had already chosen; in multi-select mode initClass draws them in the
        // avatar strip.
        selectedUserList = (ArrayList<EtohUser>) intent.getSerializableExtra("selectedUserList");
        if (selectedUserList == null) {
            selectedUserList = new ArrayList<EtohUser>();
        }

        initClass();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 初始化
     */
    private void initClass() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // In multi-select mode the selection is set as the result before finishing, so the
            // caller receives it.
            if (isMulSel) {
                resultBack();
            }
            finish();
            }
        });

        // 监听home键
        mHomeWatcher = new HomeWatcher(this);
        // Pressing Home hides the soft keyboard of the search box.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(keySearch.getWindowToken(), 0);
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        startWatcher();

        // 好友修改备注回调
        super.setNameChangeModifyCallBack(new RemarkNameModifyReceiver.ChangeNameInPage() {
            @Override
            public void callBack(String userId, String showName) {
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged();
                }
            }
        });

        if (isMulSel) {
            photoArea.setVisibility(View.VISIBLE);
            photoLinearLayout.removeAllViews();
            // Counts only users added here. For example, 5 selected ids with 2 preset ids gives 3,
            // shown as the confirm count.
            final int nowNum = selectedIds.size() - initUser.size();
            for (EtohUser user : selectedUserList) {
                // Preset users get no avatar, which matches their exclusion from the count.
                if (!initUser.contains(user.getUserId())) {
                    ImageView image = new ImageView(AddressBookClassActivity.this);
                    // Square avatar of 36dp with a 10dp left margin, so each takes 46dp of strip
                    // width.
                    int width = dp10 * 36 / 10;
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
                    ll.leftMargin = dp10;
                    image.setLayoutParams(ll);
                    String headUrl = user.getHeadIconUrl();
                    if (Validators.isEmpty(headUrl)) {
                        image.setImageResource(R.drawable.avatar_default_80);
                    } else {
                        BitmapUtils.loadImg4Url(AddressBookClassActivity.this, image, headUrl,
                                ImageEnums.AVATAR_SMALL);
                    }
                    addClickEvent(image, user);
                    photoMap.put(user.getUserId(), image);
                    photoLinearLayout.addView(image);
                }
            }
            addGroupBtn.setText("确定(" + nowNum + ")");
            setBtnEnable(nowNum, addGroupBtn);
            // Posted after the avatars are added, then scrolls by 46dp per counted avatar toward
            // the newest one. For example, with nowNum 3 and dp10 30 it scrolls to 414px.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final int W = dp10 * 46 / 10;// 图片宽度加左右间距
                    hscrollView.scrollTo(W * nowNum, 0);// 是否需要scrollView滑到最后一张图片是最新的那张
                }
            }, 5);

            addGroupBtn.setOnClickListener(mulSelConfirmBtnListener);
        }

        initData();
        initSearch();
    }

    /**
     * Binds the clear button, focus handling, shade overlay and text watcher of the search box;
     * every edit goes through doSearch.
     */
    private void initSearch() {
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then empties the box. setText fires the watcher, so doSearch
                // runs with empty text, and the shade is hidden afterwards so doSearch's shade
                // display does not stay.
                InputMethodManager inputmanager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmanager.isActive()) {
                    inputmanager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                noMsgResult.setVisibility(View.GONE);
                keySearch.setText("");
                keySearch.clearFocus();
                shadeLayer.setVisibility(View.GONE);
                addressListView.setVisibility(View.VISIBLE);
                // Puts the full list of the current tab back into the adapter.
                addressAdapter.notifyDataSetChanged(baseMenuDtoList, timeMap);
            }
        });

        //输入框监听,显示隐藏浮层数据
        keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus with an empty box shows the shade overlay; typing hides it through
                // doSearch.
                if (hasFocus) {
                    if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                        //显示浮层
                        shadeLayer.setVisibility(View.VISIBLE);
                    } else {
                        shadeLayer.setVisibility(View.GONE);
                    }
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    // Losing focus clears the search completely through the clear button.
                    shadeLayer.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.GONE);
                    clearSearch.performClick();
                }

            }
        });

        //浮层点击监听,隐藏浮层
        shadeLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keySearch.isFocusable()) {
                    clearSearch.performClick();
                }
            }
        });
        keySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches again on every change with the full current text.
                doSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Filters allMemberList down to members whose owner type matches the current tab and whose
     * show name contains the query, ignoring case. For example, the query " Li " becomes "li", so
     * a teacher named "Alice" matches on tab 0. Matches become rows built the same way as in
     * getBaseMenuDtoList, and the visible views are switched to match.
     */
    private void doSearch(String s) {
        if (Validators.isEmpty(keySearch.getText().toString().trim())) {
            //显示浮层
            shadeLayer.setVisibility(View.VISIBLE);
        } else {
            shadeLayer.setVisibility(View.GONE);
        }

        List<EtohUser> userinfolist = new ArrayList<EtohUser>();
        List<ContactClassMember> nameList = new ArrayList<ContactClassMember>();
        List<BaseMenuDto> menuList = new ArrayList<BaseMenuDto>();
        String modifyName;
        // Before allMemberList is loaded, userinfolist stays empty and the code takes the
        // no-results branch below.
        if (!Validators.isEmpty(allMemberList)) {
            if (!Validators.isEmpty(keySearch.getText().toString().trim())) {
                for (ContactClassMember c : allMemberList) {
                    modifyName = c.getShowName();
                    // Members with an empty show name never match.
                    if (orderType[position] == c.getOwnerType() && !Validators.isEmpty(modifyName) && modifyName.toLowerCase().contains(s.toLowerCase().trim())) {
                        nameList.add(c);
                    }
                }
                userinfolist = contactClassMemberListToEtohUserList(nameList);
            } else {
                userinfolist = new ArrayList<EtohUser>();
            }
        }

        if (!Validators.isEmpty(userinfolist)) {
            for (EtohUser etohUser : userinfolist) {
                if (isMulSel) {
                    menuList.add(new SelectionMenuDto(etohUser));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userinfo", etohUser);
                    bundle.putBoolean("is_graduated", isGraduated);
                    bundle.putBoolean("is_contact_class_in", true);
                    bundle.putString("class_in_id", groupId);
                    menuList.add(new ActivityMenuDto(etohUser, UserInfoActivity.class, bundle));
                }
            }
        }

        // Matches found: the list shows the filtered rows and the empty-result view is hidden.
        if (menuList.size() > 0) {
            addressListView.setVisibility(View.VISIBLE);
            noMsgResult.setVisibility(View.GONE);
            shadeLayer.setVisibility(View.GONE);
            if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                return;
            }
            if (addressAdapter != null) {
                addressAdapter.notifyDataSetChanged(menuList, timeMap);
            }
        } else {
            // An empty query restores the tab's full list with the shade overlay; a non-empty
            // query with no match shows the not-found view instead of the list.
            if (Validators.isEmpty(keySearch.getText().toString().trim())) {
                noMsgResult.setVisibility(View.GONE);
                addressListView.setVisibility(View.VISIBLE);
                shadeLayer.setVisibility(View.VISIBLE);
                if (addressAdapter != null) {
                    addressAdapter.notifyDataSetChanged(baseMenuDtoList, timeMap);
                }
            } else {
                noMsgResult.setVisibility(View.VISIBLE);
                addressListView.setVisibility(View.GONE);
                shadeLayer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows cached data at once. If the current tab (teacher, since setAdapter selects tab 0) has
     * no cached rows, it shows the bad-network view when offline, otherwise the loading view. A
     * request is then made in either case.
     */
    private void initData() {

        loadFromDatabase();
        // 如果是第一次进入这个 tab，并且没有网络，则显示网络错误信息
        if (Validators.isEmpty(typeList.get(position).getUserList())) {
            if (!ContextUtils.hasNetwork(AppApplication.getApplication())) {
                initBadNetWork(2, true); // 先加载老师
            } else {
                setResultViewShow(loadingLayout);
            }
        }

        // 请求老师数据，如果成功则再请求学生数据
        requestData(2, true);
    }

    /**
     * Rebuilds typeList in fixed order from the database and loads the cached login times. It
     * starts a login-time request for parent and student ids, then rebuilds the tabs and adapter
     * through setAdapter. It runs again after the last network success, which also resets the
     * selected tab to the first one.
     */
    private void loadFromDatabase() {
        typeList.clear();
        List<ContactClassMember> teacherList = contactClassMemberAdapter.getOneClassTypeList(getLoginedUser()
                .getUserId(), groupId, String.valueOf(UserOwnerTypeEnum.TEACHER.getValue()));
        List<ContactClassMember> parentList = contactClassMemberAdapter.getOneClassTypeList(getLoginedUser()
                .getUserId(), groupId, String.valueOf(UserOwnerTypeEnum.PARENT.getValue()));
        List<ContactClassMember> studentList = contactClassMemberAdapter.getOneClassTypeList(getLoginedUser()
                .getUserId(), groupId, String.valueOf(UserOwnerTypeEnum.STUDENT.getValue()));

        timeMap = (Map<String, Long>) CacheUtils.getObjectFromCache(CacheIdConstants
                .getTimeContactClassKry(groupId));

        // Only parent and student ids are sent; teachers are not included in the login-time
        // request.
        String ids = getIdsList(parentList, studentList);
        if (!ids.isEmpty()) {
            requestLoginTime(ids);
        }

        UserType teacher = new UserType();
        teacher.setOwnerName(UserOwnerTypeEnum.TEACHER.getDescription());
        teacher.setOwnerType(UserOwnerTypeEnum.TEACHER.getValue());
        // Null or empty query results become empty lists, so each UserType always has a non-null
        // user list.
        if (teacherList == null || teacherList.isEmpty()) {
            teacher.setUserList(new ArrayList<EtohUser>());
        } else {
            teacher.setUserList(contactClassMemberListToEtohUserList(teacherList));
        }
        typeList.add(teacher);

        UserType student = new UserType();
        student.setOwnerName(UserOwnerTypeEnum.STUDENT.getDescription());
        student.setOwnerType(UserOwnerTypeEnum.STUDENT.getValue());
        if (studentList == null || studentList.isEmpty()) {
            student.setUserList(new ArrayList<EtohUser>());
        } else {
            student.setUserList(contactClassMemberListToEtohUserList(studentList));
        }
        typeList.add(student);

        UserType parent = new UserType();
        parent.setOwnerName(UserOwnerTypeEnum.PARENT.getDescription());
        parent.setOwnerType(UserOwnerTypeEnum.PARENT.getValue());
        if (parentList == null || parentList.isEmpty()) {
            parent.setUserList(new ArrayList<EtohUser>());
        } else {
            parent.setUserList(contactClassMemberListToEtohUserList(parentList));
        }
        typeList.add(parent);

        setAdapter();
    }

    /**
     * Joins parent ids and then student ids with commas. For example, parents [p1, p2] and
     * students [s1] give "p1,p2,s1". A comma goes between the two groups only when both have
     * entries, so no parents and [s1] give "s1".
     */
    private String getIdsList(List<ContactClassMember> parentList, List<ContactClassMember> studentList) {
        StringBuilder stringBuilder = new StringBuilder();
        int index = 0;
        for (ContactClassMember parent : parentList) {
            index++;
            stringBuilder.append(parent.getUserId());
            if (index != parentList.size()) {
                stringBuilder.append(",");
            }
        }

        if (!stringBuilder.toString().isEmpty()) {
            if (studentList != null && studentList.size() > 0) {
                stringBuilder.append(",");
            }
        }

        int index1 = 0;
        for (ContactClassMember student : studentList) {
            index1++;
            stringBuilder.append(student.getUserId());
            if (index1 != studentList.size()) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds rows for the first type, rebuilds the tab buttons and selects tab 0, then creates a
     * new adapter. In multi-select mode the adapter gets the selection lists and the logged-in
     * user id, and chooseAll is attached.
     */
    private void setAdapter() {
        if (!Validators.isEmpty(typeList)) {
            getBaseMenuDtoList(typeList.get(0).getUserList());
        } else {
            getBaseMenuDtoList(new ArrayList<EtohUser>());
        }

        getTab(typeList);
        setSelector(0);

        if (isMulSel) {
            addressAdapter = new AddressClassAdapter(this, baseMenuDtoList,
                    selectedUserList, selectedIds, getLoginedUser().getUserId(), groupId);
            addressAdapter.setInitUser(initUser);
            // The adapter calls back with the row, a flag ("1" adds an avatar, "0" removes it) and
            // the total selected count. Preset ids are subtracted from that count before it is
            // shown.
            addressAdapter.setPhotoAreaLister(new Callback2() {
                @Override
                public void callback(Object... obj) {
                    final SelectionMenuDto dto = (SelectionMenuDto) obj[0];
                    final String iflag = (String) obj[1];
                    int objNum = ((Integer) obj[2]).intValue();
                    final int nowNum = objNum - initUser.size();
                    // Strip changes are posted to the handler; the scroll is posted 200ms later so
                    // it runs after the avatar has been added or removed.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            EtohUser user = dto.getUser();
                            if (iflag.equals("1")) {
                                ImageView image = new ImageView(AddressBookClassActivity.this);
                                int width = dp10 * 36 / 10;
                                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
                                ll.leftMargin = dp10;
                                image.setLayoutParams(ll);
                                String headUrl = user.getHeadIconUrl();
                                if (Validators.isEmpty(headUrl)) {
                                    image.setImageResource(R.drawable.avatar_default_80);
                                } else {
                                    BitmapUtils.loadImg4Url(AddressBookClassActivity.this, image, headUrl,
                                            ImageEnums.AVATAR_SMALL);
                                }
                                addClickEvent(image, user);
                                photoMap.put(user.getUserId(), image);
                                photoLinearLayout.addView(image);
                            } else if (iflag.equals("0")) {
                                // 删除图片
                                ImageView img = (ImageView) photoMap.get(user.getUserId());
                                photoLinearLayout.removeView(img);
                                photoMap.remove(user.getUserId());
                            }

                            addGroupBtn.setText("确定(" + nowNum + ")");
                            setBtnEnable(nowNum, addGroupBtn);
                        }
                    });
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final int W = dp10 * 46 / 10;// 图片宽度加左右间距
                            hscrollView.scrollTo(W * nowNum, 0);// 是否需要scrollView滑到最后一张图片是最新的那张
                        }
                    }, 200);
                }
            });
            chooseAll();
        } else {
            addressAdapter = new AddressClassAdapter(this, baseMenuDtoList, getLoginedUser().getUserId(), groupId,
                    isGraduated);
        }

        addressListView.setAdapter(addressAdapter);
    }

    /**
     * Replaces baseMenuDtoList with one row per user. Multi-select rows are SelectionMenuDto.
     * Otherwise each row opens UserInfoActivity with a bundle holding the user, the graduated
     * flag, a class-entry flag and the class id.
     */
    private void getBaseMenuDtoList(List<EtohUser> userList) {
        baseMenuDtoList = new ArrayList<BaseMenuDto>();
        for (EtohUser etohUser : userList) {
            if (isMulSel) {
                baseMenuDtoList.add(new SelectionMenuDto(etohUser));
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("userinfo", etohUser);
                bundle.putBoolean("is_graduated", isGraduated);
                bundle.putBoolean("is_contact_class_in", true);
                bundle.putString("class_in_id", groupId);
                baseMenuDtoList.add(new ActivityMenuDto(etohUser, UserInfoActivity.class, bundle));
            }
        }
    }

    /**
     * Creates one radio button per type. The first gets the left-rounded background, the last the
     * right one and the rest the center one, so three types give left, center, right.
     */
    private void getTab(List<UserType> typeList) {
        roleChangeArea.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int count = typeList.size();
        for (int i = 0; i < count; i++) {
            RadioButton radioButton = (RadioButton) layoutInflater.inflate(R.layout.address_class_tab_item, null);
            radioButton.setText(typeList.get(i).getOwnerName());
            if (i == 0) {
                radioButton.setBackgroundDrawable(DrawableUtils.getLeftTabDrawable(android.R.attr.state_checked,
                        getResources().getDrawable(R.color.color_transparent),
                        SkinResourcesUtils.getDrawable(R.drawable.address_class_tab_bg_left_checked)));
            } else if (i == typeList.size() - 1) {
                radioButton.setBackgroundDrawable(DrawableUtils.getRightTabDrawable(android.R.attr.state_checked,
                        getResources().getDrawable(R.color.color_transparent),
                        SkinResourcesUtils.getDrawable(R.drawable.address_class_tab_bg_right_checked)));
            } else {
                radioButton.setBackgroundDrawable(DrawableUtils.getCenterTabDrawable(android.R.attr.state_checked,
                        SkinResourcesUtils.getDrawable(R.drawable.address_class_tab_bg_center),
                        new ColorDrawable(SkinResourcesUtils.getColor(R.color.color_head_bg))));
            }
            roleChangeArea.addView(radioButton);

            final int tabIndex = i;
            radioButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebuilds the rows for the clicked tab before deciding what to show.
                    setSelector(tabIndex);
                    String modifyName = keySearch.getEditableText().toString().trim();
                    // An empty tab shows the bad-network view only when this class was never
                    // loaded and there is no network; otherwise it shows the empty view. The retry
                    // requests teachers and then students again.
                    if (baseMenuDtoList.isEmpty()) {
                        if (!dataLoaded()) {
                            if (!ContextUtils.hasNetwork(AppApplication.getApplication())) {
                                initBadNetWork(2, true); // 先加载老师
                            } else {
                                noResultShow();
                            }
                        } else {
                            noResultShow();
                        }
                    } else {
                        setDataViewShow();
                        // With no query the adapter gets the tab's full list; with a query the
                        // search runs again against the new tab's owner type.
                        if (TextUtils.isEmpty(modifyName)) {
                            addressAdapter.notifyDataSetChanged(baseMenuDtoList, timeMap);
                        } else {
                            doSearch(modifyName);
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs getTab to have created the radio buttons first, since it checks the child at this
     * index. It only rebuilds baseMenuDtoList; callers pass it to the adapter.
     */
    public void setSelector(int currentIndex) {
        position = currentIndex;
        RadioButton radioButton = (RadioButton) roleChangeArea.getChildAt(position);
        radioButton.setChecked(true);
        getBaseMenuDtoList(typeList.get(currentIndex).getUserList());
    }

    /**
     * Same behavior as the on-screen back button.
     */
    @Override
    public void onBackPress() {
        if (isMulSel) {
            resultBack();
        }
        finish();
    }

    /**
     * 选人页面的回退
     */
    public void resultBack() {
        // Returns both the user list and the id list with RESULT_OK; both back paths call it right
        // before finish.
        Intent data = new Intent();
        data.putExtra("selectedUserList", selectedUserList);
        data.putStringArrayListExtra("selectedIds", selectedIds);
        setResult(RESULT_OK, data);
    }

    /**
     * 选择本群所有人
     */
    private void chooseAll() {
        List<EtohUser> allDatalist = typeList.get(position).getUserList();
        if (allDatalist == null || allDatalist.size() == 0) {
            return;
        }
        rightBtn.setText("全选");
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) DisplayUtils.getPxBySp(this, 16));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightBtn.setEnabled(false);
                boolean isAll = false;
                String initId = getLoginedUser().getUserId();
                // Works on the adapter's current rows, so during a search it covers only the
                // filtered results.
                List<EtohUser> myList = getUserList(addressAdapter.getBaseMenuDtoList());
                for (EtohUser user1 : myList) {
                    String userId = user1.getUserId();
                    // For example, rows A, B and self with only A selected: B is unselected, so
                    // this tap selects B. The next tap finds all selected and removes A and B
                    // unless they are preset.
                    if (!userId.equals(initId) && !selectedIds.contains(userId)) {
                        isAll = true;
                    }
                }

                LogUtils.debug("user01", "isChooseAll = " + isAll);
                for (EtohUser user : myList) {
                    String userId = user.getUserId();
                    if (!userId.equals(initId)) {
                        if (isAll) {
                            if (!selectedIds.contains(userId)) {
                                selectedIds.add(userId);
                                selectedUserList.add(user);
                            }
                        } else {
                            if (selectedIds.contains(userId) && !initUser.contains(userId)) {
                                selectedIds.remove(userId);
                                selectedUserList.remove(user);
                                ImageView img = (ImageView) photoMap.get(userId);
                                photoLinearLayout.removeView(img);
                                photoMap.remove(userId);
                            }
                        }
                    }
                }
                // Removed avatars were already taken out of the strip in the loop; the adding path
                // draws the new ones through addPhotoArea, which also updates the count.
                addressAdapter.notifyDataSetChanged(selectedIds, selectedUserList);
                if (isAll) {
                    addPhotoArea();
                } else {
                    int nowNum = selectedIds.size() - initUser.size();
                    addGroupBtn.setText("确定(" + nowNum + ")");
                    setBtnEnable(nowNum, addGroupBtn);
                }
                rightBtn.setEnabled(true);
            }
        });
    }

    /**
     * Draws an avatar for each selected, non-preset user not yet in photoMap, so repeated calls
     * add no duplicates. It then updates the count and scrolls toward the end of the strip.
     */
    private void addPhotoArea() {
        final int nowNum = selectedIds.size() - initUser.size();
        for (EtohUser user : selectedUserList) {
            if (!initUser.contains(user.getUserId())) {
                if (photoMap.get(user.getUserId()) != null) {
                    continue;
                }
                ImageView image = new ImageView(AddressBookClassActivity.this);
                int width = dp10 * 36 / 10;
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width);
                ll.leftMargin = dp10;
                image.setLayoutParams(ll);
                String headUrl = user.getHeadIconUrl();
                if (Validators.isEmpty(headUrl)) {
                    image.setImageResource(R.drawable.avatar_default_80);
                } else {
                    BitmapUtils.loadImg4Url(AddressBookClassActivity.this, image, headUrl,
                            ImageEnums.AVATAR_SMALL);
                }
                addClickEvent(image, user);
                photoMap.put(user.getUserId(), image);
                photoLinearLayout.addView(image);
            }
        }

        addGroupBtn.setText("确定(" + nowNum + ")");
        setBtnEnable(nowNum, addGroupBtn);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int W = dp10 * 46 / 10;// 图片宽度加左右间距
                hscrollView.scrollTo(W * nowNum, 0);// 是否需要scrollView滑到最后一张图片是最新的那张
            }
        }, 5);
    }

    /**
     * 点击已选头像时取消选中该用户
     */
    private void addClickEvent(ImageView image, final EtohUser user) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the user out of both selection lists and the strip, updates the count and
                // redraws the rows so that user shows as unselected.
                selectedIds.remove(user.getUserId());
                selectedUserList.remove(user);
                photoLinearLayout.removeView(v);
                photoMap.remove(user.getUserId());
                int nowNum = selectedIds.size() - initUser.size();
                addGroupBtn.setText("确定(" + nowNum + ")");
                setBtnEnable(nowNum, addGroupBtn);
                addressAdapter.notifyDataSetChanged();
            }

        });
    }

    /**
     * Converts each member to a user in the same order.
     */
    private List<EtohUser> contactClassMemberListToEtohUserList(List<ContactClassMember> contactClassMembers) {
        List<EtohUser> etohUserList = new ArrayList<EtohUser>();
        ContactClassMember contactClassMember = null;
        for (int i = 0; i < contactClassMembers.size(); i++) {
            contactClassMember = contactClassMembers.get(i);
            etohUserList.add(contactClassMember.toEtohUser());
        }
        return etohUserList;
    }

    /**
     * Builds database rows from server users. The owner id is the logged-in user and the class id
     * is groupId, so the same keys used by getOneClassTypeList find these rows later.
     */
    private List<ContactClassMember> etohUserListToContactClassMemberList(List<EtohUser> etohUserList) {
        List<ContactClassMember> contactClassMemberList = new ArrayList<ContactClassMember>();
        EtohUser etohUser = null;
        ContactClassMember contactClassMember = null;
        for (int i = 0; i < etohUserList.size(); i++) {
            etohUser = etohUserList.get(i);
            contactClassMember = new ContactClassMember();
            contactClassMember.setUserId(etohUser.getUserId());
            contactClassMember.setRealName(etohUser.getName());
            contactClassMember.setHeadUrl(etohUser.getHeadIconUrl());
            contactClassMember.setOwnerUserId(getLoginedUser().getUserId());// 班级所属用户
            contactClassMember.setOwnerType(etohUser.getOwnerType());
            contactClassMember.setSubInfo(etohUser.getSubInfo());
            contactClassMember.setIsHeadMaster(etohUser.getIsHeadMaster());
            contactClassMember.setClassId(groupId);
            // The show name is the remark name, or the real name when the remark lookup is empty;
            // doSearch matches on this field.
            String modifyName = RemarkNameUtil.getShowName(getLoginedUser().getUserId(), etohUser.getUserId(),
                    etohUser.getName());
            if (Validators.isEmpty(modifyName)) {
                modifyName = etohUser.getName();
            }
            contactClassMember.setShowName(modifyName);
            contactClassMember.setHasLogin(etohUser.isHasLogin());
            contactClassMemberList.add(contactClassMember);
        }
        return contactClassMemberList;
    }

    /**
     * 之前是否读取过本地数据
     */
    private boolean dataLoaded() {
        String isLoadKey = PreferenceConstants.getClassLocalDataLoaded(groupId);
        return getNoticeDB().getBooleanValue(isLoadKey);
    }

    /**
     * 标记本班级联系人数据已加载过
     */
    private void schoolClassTag() {
        // Writes the flag only when it is not already set.
        String isLoadKey = PreferenceConstants.getClassLocalDataLoaded(groupId);
        boolean bIsLoad = getNoticeDB().getBooleanValue(isLoadKey);
        if (!bIsLoad) {
            getNoticeDB().setBooleanValue(isLoadKey, true);
        }
    }

    /**
     * 获取所有数据的用户列表
     */
    private List<EtohUser> getUserList(List<BaseMenuDto> baseMenuDtoList) {
        // Only SelectionMenuDto rows count, so in single-select mode the result is empty.
        List<EtohUser> etohUserList = new ArrayList<EtohUser>();
        for (BaseMenuDto baseMenuDto : baseMenuDtoList) {
            if (baseMenuDto instanceof SelectionMenuDto) {
                etohUserList.add(((SelectionMenuDto) baseMenuDto).getUser());
            }
        }
        return etohUserList;
    }

    /**
     * 请求班级联系人的数据
     * 
     * @param type
     *            参数类型 老师=2,学生=1,家长=3
     * @param isRequestMore
     *            是否继续去请求另外类型的数据
     */
    private void requestData(final int type, final boolean isRequestMore) {
        // 加载列表
        final String key = PreferenceConstants.getAddressClassTimestamp(groupId, type);
        final long timestamp = getNoticeDB().getLongValue(key);

        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                @SuppressWarnings("unchecked")
                List<UserType> userTypeList = (List<UserType>) result.getObject();
                // 注：这里过滤掉了如果这次本地的最后更新时间，和上一次网络请求时的更新时间一样，不做本地数据更新
                if (getNoticeDB().getLongValue(key) != timestamp) {
                    // For each returned type, that type's rows for this class are deleted and then
                    // inserted again, so stale members disappear. The users are also upserted into
                    // the general user table.
                    for (UserType userType : userTypeList) {
                        List<ContactClassMember> contactClassMemberList = etohUserListToContactClassMemberList(userType
                                .getUserList());
                        contactClassMemberAdapter.removeOneClassTypeByUserId(getLoginedUser().getUserId(), groupId,
                                userType.getOwnerType());
                        contactClassMemberAdapter.batchAddOneClassType(contactClassMemberList);
                        // 将班级，单个储存起来
                        DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(
                                contactClassMemberListToEtohUserList(contactClassMemberList));
                    }
                }

                // The teacher request starts the student request with isRequestMore false, so the
                // chain is exactly two requests and only the second one updates the screen.
                if (isRequestMore) {
                    // 继续请求学生数据
                    requestData(1, false); // 学生数据
                } else {
                    // Shows the data view, marks the class as loaded, reloads from the database
                    // (recreating the adapter at tab 0) and refreshes the search source. Setting
                    // the search word then fires the text watcher, which runs doSearch.
                    setDataViewShow();
                    schoolClassTag();
                    loadFromDatabase();
                    allMemberList = contactClassMemberAdapter.getAllClassMemberList(getLoginedUser().getUserId(), groupId);

                    if (!TextUtils.isEmpty(searchWord)) {
                        keySearch.setFocusable(true);
                        keySearch.requestFocus();
                        keySearch.setText(searchWord);
                        keySearch.setSelection(searchWord.length());
                    }
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                // The bad-network view appears only when nothing was ever loaded for this class
                // and the current tab is empty; retry repeats the same type and chain flag.
                if (!dataLoaded()) {
                    if (Validators.isEmpty(typeList.get(position).getUserList())) {
                        // 处理如果本地没有缓存，请求网络数据失败时，则显示网络错误页面
                        initBadNetWork(type, isRequestMore);
                    }
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                return JsonEntityUtils.addressClass(result, key, getNoticeDB());
            }
        });

        // The three parameters are the login ticket, the endpoint URL and the query map, in this
        // order.
        Params params1 = new Params(getLoginedUser().getTicket());
        String source = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/2/groupMember.json";
        Params params2 = new Params(source);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        // The flags are sent as "true"/"false" and the owner type as its number.
        map.put("isGraduate", isGraduated + "");
        map.put("ownerType", type + "");
        map.put("updatestamp", timestamp + "");
        Params params3 = new Params(map);
        task.execute(params1, params2, params3);
    }

    /**
     * 显示网络错误页面，点击重新加载时再次请求数据
     */
    private void initBadNetWork(final int type, final boolean isRequestMore) {
        // The retry button checks the network first and does nothing when offline. A successful
        // retry repeats the request and disables the error layout until the result arrives.
        setResultViewShow(badNetworkLayout);
        badNetworkLayout.setEnabled(true);
        badNetworkLayout.setClickable(true);
        loadAginBtn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (!BaseActivityUtils.checkNetWork()) {
                    return;
                }
                requestData(type, isRequestMore);
                badNetworkLayout.setEnabled(false);
                badNetworkLayout.setClickable(false);
            }
        });
    }

    /**
     * 设置结果页面显示
     */
    private void setResultViewShow(View view) {
        // 同一时间仅显示传入的对象，另外两个对象隐藏
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (view == badNetworkLayout) {
            loadingLayout.setVisibility(View.GONE);
        } else if (view == loadingLayout) {
            badNetworkLayout.setVisibility(View.GONE);
        } else if (view == nullLayout) {
            loadingLayout.setVisibility(View.GONE);
            badNetworkLayout.setVisibility(View.GONE);
        }
        mainLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 设置数据界面显示
     */
    private void setDataViewShow() {
        // Reverse of setResultViewShow: all status views are hidden and the list and search bar
        // are shown.
        nullLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        badNetworkLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 设置缺省页面显示
     */
    private void noResultShow() {
        setResultViewShow(nullLayout);
    }

    /**
     * Fetches last-login times for the given ids. A non-empty result replaces timeMap, is cached
     * under this class's key for the next loadFromDatabase, and is pushed to the adapter. A null
     * or empty result keeps the old map, and failures are ignored.
     */
    private void requestLoginTime(String ids) {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                Map<String, Long> map = (Map<String, Long>) result.getObject();
                if (null != map && !map.isEmpty()) {
                    timeMap = map;
                    CacheUtils.setObjectToCache(CacheIdConstants.getTimeContactClassKry(groupId), timeMap);
                    if (addressAdapter != null) {
                        addressAdapter.notifyDataSetChanged(baseMenuDtoList, timeMap);
                    }
                }

            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                return JsonEntityUtils.getLoginTimeMap(result);
            }
        });

        Params params1 = new Params(getLoginedUser().getTicket());
        String source = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/last_login.json";
        Params params2 = new Params(source);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userIds", ids);

        Params params3 = new Params(map);
        task.execute(params1, params2, params3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause has already stopped the watcher, isWatching makes this call do nothing.
        stopWatcher();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initClass has already started the watcher during onCreate, so the isWatching guard stops
        // the first onResume from starting it twice.
        startWatcher();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both onPause and onDestroy stop the watcher; stopWatch runs only once for each start.
        stopWatcher();
    }

    private void startWatcher() {
        // Does nothing until initClass has created the watcher.
        if (mHomeWatcher != null && !isWatching) {
            mHomeWatcher.startWatch();
            isWatching = true;
        }
    }

    private void stopWatcher() {
        if (mHomeWatcher != null && isWatching) {
            mHomeWatcher.stopWatch();
            isWatching = false;
        }
    }
}
