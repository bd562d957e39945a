/*
 * Shows the logged-in user's profile and lets them edit it: name, avatar, phone binding, password
 * entry, an info list (phone, organization, department, duty, email, subjects) and the user's
 * classes. onCreate loads the user and the local stores, then works out whether the user is
 * missing from the address book, and only then builds the widgets. The info list is filled from
 * the local address book and user record, then refilled after a remote user check. Name, phone and
 * password edits open other screens for a result, and onActivityResult refreshes the matching row.
 * Changing the avatar runs pick or capture, crop, resize into small and large files, upload of
 * both, then a server update of the head icon and a refresh of shared login state.
 */
package com.velvotro.landing.activity.mysetting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.ActivityHelper;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.adapter.jyt.UserInfoClazzListAdapter;
import com.velvotro.landing.adapter.jyt.UserInfoListAdapter;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.AddressBookDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NoticeDB;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.UserInfo;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.helper.ApplicationConfigHelper;
import com.velvotro.landing.helper.ClazzHelper;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.FileUploadManager;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.BitmapUtils;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ImageContextUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ProgressDialogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.NewProgressDialog;
import com.selmelia.andframe.bigapple.asynctask.helper.Result;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserInfoActivity extends BaseActivity {

    private static final String TAG = "UserInfoActivity";

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.title)
    private TextView title;

    //用户名称
    @InjectView(R.id.user_name)
    private TextView userName;

    @InjectView(R.id.user_icon)
    private ImageView userIcon;

    @InjectView(R.id.organization_area)
    private LinearLayout organizationArea;

    @InjectView(R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(R.id.clazzRCView)
    private RecyclerView clazzRCView;

    @InjectView(R.id.clazz_area)
    private LinearLayout clazzArea;

    //手机绑定信息
    @InjectView(R.id.phone_area)
    private RelativeLayout phoneArea;

    @InjectView(R.id.user_phone)
    private TextView userPhoneTv;

    // 修改密码，设置密码
    @InjectView(R.id.pwd_area)
    private RelativeLayout pwdArea;

    @InjectView(R.id.pwdTv)
    private TextView pwdTv;

    @InjectView(R.id.icon_arrow_r)
    private ImageView icon_arrow_r;

    @InjectView(R.id.name_arrow_r)
    private ImageView name_arrow_r;

    @InjectView(R.id.name_arrow_r2)
    private ImageView name_arrow_r2;

    //用户头像
    @InjectView(R.id.user_icon_area)
    private RelativeLayout userIconArea;

    @InjectView(R.id.user_name_area)
    private RelativeLayout userNameArea;

    @InjectView(R.id.identity_management)
    private RelativeLayout identityManagement;

    @InjectView(R.id.identity_area)
    private LinearLayout identityArea;

    /**
     * Current user. It is re-read from getLoginedUser after a phone or password change and changed
     * in place when a new avatar is saved.
     */
    private LoginedUser loginedUser;

    /**
     * Holds the camera output Uri between takePhoto and onActivityResult, through setPhotoUrl and
     * getPhotoUrl.
     */
    private NoticeDB noticeDb;
    // 又拍云配置
    private NoticeDB yunNoticeDB;

    /**
     * Read from the logged-in user in initData and again after a password change; setPwdArea and
     * the password click handler branch on it.
     */
    private int loginMode = 0;

    //邮箱
    private String emailStr;

    // 职务
    private String dutyStr;

    // 手机号
    private String phoneStr;

    // 授教学科
    private String subjectStr;

    // 顶级单位
    private AddressBook topDept;

    // 用户所在部门
    private AddressBook ownerDept;

    // 是否外单位用户
    private boolean isOutUnit;

    private final AddressBookDao addressBookDao = DBManager.getAddressBookDao();

    // 是否为外部接口登录
    private final boolean isLandingLogin = AreaPackageConfig.isLandingLogin();

    private Dialog dialog;

    /**
     * Request codes for the avatar flow. Picking (1 from the album, 3 from the camera) leads to
     * cropping (2 or 4), and 4 also means a camera temp file must be deleted.
     */
    private static final int LOAD_IMAGE_FROM_ALBUM = 1;
    private static final int REQUEST_CUT_IMAGE_4_ALBUM = 2;
    private static final int LOAD_IMAGE_FROM_CAMERA = 3;
    private static final int REQUEST_CUT_IMAGE_4_CAMERA = 4;

    /**
     * Set after the first camera tap so the runtime permission prompt is requested at most once
     * from the chooser; later taps without permission only show a warning.
     */
    private boolean cameraClick = false;

    /**
     * Result of launching the camera; its value is the Uri the photo is written to.
     */
    public Result<Uri> result;

    private NewProgressDialog progressDialog;

    /**
     * Backing list shared by reference with userInfoListAdapter, so it is cleared and refilled in
     * place, never replaced.
     */
    private final List<UserInfo> infoList = new ArrayList<>();
    private UserInfoListAdapter userInfoListAdapter;

    /**
     * Shared with clazzInfoListAdapter in the same way; refreshClazzData refills it and then drops
     * subject-only classes.
     */
    private final List<Clazz> clazzList = new ArrayList<>();
    private UserInfoClazzListAdapter clazzInfoListAdapter;

    /**
     * 50dp and 60dp converted to pixels once in initData; setIcon uses one of them as the avatar's
     * edge length.
     */
    private int dp50, dp60;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child screen, including a cancelled crop, is ignored here, so no partial
        // avatar work starts.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 24, 5 and 6 are the request codes initEvent passes to startActivityForResult for the
        // name, phone and password screens; the other codes belong to the avatar flow.
        switch (requestCode) {
            // 修改名称成功
            case 24:
                setName();//设置用户名称
                // Passes the change on, so the screen that opened this one also receives
                // RESULT_OK.
                setResult(RESULT_OK);
                break;
            //绑定或修改手机号码成功
            case 5:
                // The user is reloaded because the phone was changed on another screen;
                // setPhoneArea reads the phone from loginedUser.
                loginedUser = getLoginedUser();
                setPhoneArea();
                break;
            // 修改或设置密码成功
            case 6:
                loginedUser = getLoginedUser();
                loginMode = loginedUser.getLoginMode();
                setPwdArea();
                break;
            default:
                // The stored camera Uri is parsed for every remaining code, because the camera
                // branch crops it and the camera-crop branch deletes it.
                Uri uri = Uri.parse(noticeDb.getPhotoUrl());
                if (LOAD_IMAGE_FROM_ALBUM == requestCode) {
                    // Album pick: the chosen image is cropped into the user's large profile path,
                    // and the result comes back with code 2.
                    ImageContextUtils.getCutImage(UserInfoActivity.this, data.getData(), REQUEST_CUT_IMAGE_4_ALBUM,
                            ImageUtils.getProfilePathBig(loginedUser.getJytUserId()));
                } else if (LOAD_IMAGE_FROM_CAMERA == requestCode) {
                    ImageContextUtils.getCutImage(UserInfoActivity.this, uri, REQUEST_CUT_IMAGE_4_CAMERA,
                            ImageUtils.getProfilePathBig(loginedUser.getJytUserId()));
                } else if (requestCode == REQUEST_CUT_IMAGE_4_ALBUM || requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                    Bitmap cutBitmap = null;
                    try {
                        // The crop writes to the large profile path, so decoding that path loads
                        // the cropped image. A null bitmap means there is no readable file.
                        cutBitmap = BitmapFactory.decodeFile(ImageUtils.getProfilePathBig(loginedUser.getJytUserId()));

                        // 生成大小图片
                        if (cutBitmap != null) {
                            Map<String, String> fileNames = new HashMap<String, String>();
                            fileNames.put("s", ImageUtils.getProfilePathSmall(loginedUser.getJytUserId()));
                            fileNames.put("l", ImageUtils.getProfilePathBig(loginedUser.getJytUserId()));
                            // The same bitmap is written twice: 160x160 to the small path ("s")
                            // and 640x640 over the large path ("l"). The upload later sends both
                            // files.
                            BitmapUtils.saveBitmap2FileName(cutBitmap, fileNames.get("s"), 160, 160);
                            BitmapUtils.saveBitmap2FileName(cutBitmap, fileNames.get("l"), 640, 640);
                        }
                    } catch (Exception e) {
                        LogUtils.error("error.out", e);
                    }

                    // Upload starts only when decoding worked; a decode error is only logged and
                    // leaves the avatar unchanged.
                    if (cutBitmap != null) {
                        ProgressDialogUtils.show("正在更换头像", progressDialog);
                        //上传头像
                        String attachPath = "/upload/photo/" + DateUtils.getIndexName() + UUIDUtils.createId();
                        // Both sizes share one remote folder made of an index name plus a fresh
                        // id, and upyUpload appends /l.jpg or /s.jpg. The large file goes first;
                        // its success uploads the small one, and that success saves the head icon.
                        upyUpload(ImageUtils.getProfilePathBig(loginedUser.getJytUserId()), attachPath, true);
                    }

                    // Only the camera path made a temporary capture file at the stored Uri, so
                    // only that file is deleted; album images are left alone.
                    if (requestCode == REQUEST_CUT_IMAGE_4_CAMERA) {
                        // 删除临时文件
                        File file = new File(uri.getPath());
                        file.delete();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);

        // Read permission is requested up front; the album and camera buttons both check it again
        // before they act.
        PermissionManager.readExternalPermission(this);

        initData();
        // A null user entry for the current user means an outside user. This must be set before
        // initView, because refreshInfoList reads it to choose the organization source and to hide
        // the department row.
        isOutUnit = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue()) == null;
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 4 continue. An empty permissions array returns early,
        // which also avoids reading grantResults[0].
        if (permissions == null || permissions.length == 0 || requestCode != REQUEST_CUT_IMAGE_4_CAMERA) {
            return;
        }

        //用户点击拍照
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //执行拍照逻辑
            takePhoto();
        } else {
            //用户拒绝授权
            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
        }
    }

    /**
     * Must run before initView, because it loads the user, the store and the progress dialog that
     * later steps use.
     */
    private void initData() {
        dp50 = (int) DisplayUtils.getPxByDp(50);
        dp60 = (int) DisplayUtils.getPxByDp(60);

        loginedUser = getLoginedUser();
        noticeDb = getNoticeDB();
        // A separate store opened under the name "upYun"; uploadHead reads its "fileDomain" value
        // to build the full avatar address.
        yunNoticeDB = new NoticeDB(this, "upYun");

        loginMode = loginedUser.getLoginMode();

        progressDialog = new NewProgressDialog(this);
    }

    private void initView() {
        initWidgets();
        initEvent();
    }

    private void initWidgets() {
        returnBtn.setVisibility(View.VISIBLE);
        // Leaving through this button, like onBackPress, always reports RESULT_OK to the caller.
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        title.setText("个人信息");

        setName();//设置用户名称
        setIcon();

        //刷新列表数据
        refreshInfoData();

        //刷新班级数据
        refreshClazzData();

        // When profile edits are not allowed, the arrows and the identity area are hidden and
        // setPwdArea is never called. The password row then keeps the visibility and text it was
        // inflated with.
        if (AreaPackageConfig.canModifyPersonInfo()) {
            name_arrow_r.setVisibility(View.VISIBLE);
            name_arrow_r2.setVisibility(View.VISIBLE);
            identityArea.setVisibility(View.VISIBLE);
            setPwdArea();
        } else {
            name_arrow_r.setVisibility(View.GONE);
            name_arrow_r2.setVisibility(View.GONE);
            identityArea.setVisibility(View.GONE);
        }

        setPhoneArea();
    }

    private void setName() {
        String name = loginedUser.getNickName();
        userName.setText(name);//设置用户名称
    }

    //设置头像
    private void setIcon() {
        String name = loginedUser.getNickName();
        String url = loginedUser.getHeadIcon();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) userIcon.getLayoutParams();

        // Landing-login users get a 60dp avatar with radius 30 and text size 0; others get 50dp
        // with radius 6 and text size 1. The layout params are sized first so the view matches the
        // dimension passed to the loader.
        int dimen = dp50;
        int textSize;
        float radius;
        if (isLandingLogin) {
            dimen = dp60;
            textSize = 0;
            radius = 30;
        } else {
            textSize = 1;
            radius = 6;
        }
        layoutParams.height = dimen;
        layoutParams.width = dimen;

        // Both the URL and the name go to the loader, with the drawable as the default image.
        UserIconUtils.setUserIconImage(this, userIcon, dimen, textSize, url, name, radius, R.drawable.img_list_user_default);
    }

    /**
     * Resolves the organization and department, shows the local user record at once, then starts
     * the remote check, which reloads the same record when it succeeds.
     */
    private void refreshInfoData() {
        // 顶级部门
        List<AddressBook> topAddressList = AddressbookHelper.getTopAddressList(getLoginedUser());
        // Only the first top-level entry is used. An empty list leaves topDept as it was (null on
        // the first load), which gives an empty organization name.
        if (!Validators.isEmpty(topAddressList)) {
            topDept = topAddressList.get(0);
        }

        AddressBook userBook = addressBookDao.getUserBook(
                getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), BookTypeEnum.USER.getValue());

        // The department is the organization entry whose id is the user entry's parentId. If
        // either lookup fails, ownerDept keeps its earlier value.
        if (userBook != null && !Validators.isEmpty(userBook.getParentId())) {
            AddressBook ownerBook = addressBookDao.getUserBook(getLoginedUser().getJytUserId(), userBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());

            if (ownerBook != null) {
                this.ownerDept = ownerBook;
            }
        }

        //获取本地用户数据
        getLocalEtohUserData();
        //请求用户最新数据
        requestEtohUser();
    }

    private void refreshClazzData() {
        //无班级
        if (ClazzHelper.clazzUnit == null || Validators.isEmpty(ClazzHelper.clazzUnit.getClazzList())) {
            // ClazzHelper.clazzUnit is static shared state. With no unit or an empty class list,
            // the area is hidden and subjectStr is not recomputed.
            clazzArea.setVisibility(View.GONE);
            return;
        }

        clazzArea.setVisibility(View.VISIBLE);

        clazzList.clear();
        clazzList.addAll(ClazzHelper.clazzUnit.getClazzList());

        //获取授课科目
        List<ClazzType> typeList = new ArrayList<>();
        // Null classes are skipped. Each non-null class must return a non-null type list, since
        // addAll is called on it directly.
        for (Clazz clazz : clazzList) {
            if (clazz == null) {
                continue;
            }

            typeList.addAll(clazz.getClazzTypeList());
        }

        Set<String> subjectSet = new HashSet<>();
        // Only type 2 entries (subject types, as noted below) give tags. The set removes
        // duplicates when one subject appears in several classes.
        for (ClazzType type : typeList) {
            if (type == null || type.getType() != 2) {
                continue;
            }

            subjectSet.add(type.getTag());
        }

        StringBuilder sb = new StringBuilder();
        // A tag such as X老师 becomes X, and each one is followed by a slash; two tags give "A/B/"
        // before trimming. The order follows HashSet iteration, so it is not fixed.
        for (String subject : subjectSet) {
            subject = subject.replace("老师", "");
            sb.append(subject).append("/");
        }

        // Removes the trailing slash. With no subjects the builder is empty, subjectStr becomes ""
        // and the subject row is not added.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        subjectStr = sb.toString();
        refreshInfoList();//这里会刷新授教学科，需要在获取到授教学科后再调用

        //所有科目类型的班级请排除
        List<Clazz> deleteClazzList = new ArrayList<>();
        for (Clazz clazz : clazzList) {
            if (clazz == null) {
                continue;
            }

            // Works on a copy so that removing subject types does not change the class's own type
            // list.
            List<ClazzType> allTypeList = new ArrayList<>(clazz.getClazzTypeList());
            List<ClazzType> delTypeList = new ArrayList<>();
            for (ClazzType temp : allTypeList) {
                if (temp.getType() == 2) {//科目类型
                    delTypeList.add(temp);
                }
            }
            allTypeList.removeAll(delTypeList);

            // A class left with no type other than 2 is dropped. Example: types [2, 2] is removed,
            // while a class with any other type is kept; a class whose type list was empty is
            // removed too.
            if (Validators.isEmpty(allTypeList)) {
                deleteClazzList.add(clazz);
            }
        }

        //隐藏所有科目类型的班级
        clazzList.removeAll(deleteClazzList);

        // The area can be hidden again here, after being shown above, when every class was
        // subject-only.
        if (Validators.isEmpty(clazzList)) {
            clazzArea.setVisibility(View.GONE);
        } else {
            clazzArea.setVisibility(View.VISIBLE);
        }

        //刷新班级列表
        if (clazzInfoListAdapter == null) {
            // The first call creates and attaches the adapter over clazzList; later calls only
            // notify it, because the list object stays the same.
            clazzInfoListAdapter = new UserInfoClazzListAdapter(this, clazzList);
            //创建布局管理
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            //设置布局管理器
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            clazzRCView.setLayoutManager(layoutManager);
            clazzRCView.setAdapter(clazzInfoListAdapter);
            clazzRCView.setNestedScrollingEnabled(false);
            clazzRCView.setHasFixedSize(true);

        } else {
            clazzInfoListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshInfoList() {
        // Rows are rebuilt from the current field values on each call, so this is rerun whenever
        // one of those fields changes.
        infoList.clear();

        //手机
        UserInfo userInfo1 = new UserInfo("phoneCode", "手机", Validators.isEmpty(phoneStr) ? null : phoneStr);
        // Each row is added only when its value is non-empty, so missing data leaves no blank
        // rows. The order is fixed: phone, organization, department, duty, email, subjects.
        if (!Validators.isEmpty(phoneStr)) {
            infoList.add(userInfo1);
        }

        //机构
        String unitName;
        // Outside users take the unit name from the login. Others take the first top-level address
        // book entry, or "" when none was found.
        if (isOutUnit) {
            unitName = getLoginedUser().getUnitName();
        } else {
            unitName = topDept == null ? "" : topDept.getBookName();
        }
        UserInfo userInfo2 = new UserInfo("organizationCode", "机构", unitName);
        if (!Validators.isEmpty(unitName)) {
            infoList.add(userInfo2);
        }
        //部门
        UserInfo userInfo3 = new UserInfo("deptCode", "部门", AddressUserDetailActivity.getCatalogList(ownerDept));
        // The department row needs a non-empty catalog from ownerDept and is never shown for
        // outside users.
        if (!Validators.isEmpty(AddressUserDetailActivity.getCatalogList(ownerDept)) && !isOutUnit) {
            infoList.add(userInfo3);
        }
        //职位
        UserInfo userInfo4 = new UserInfo("dutyCode", "职位", dutyStr);
        if (!Validators.isEmpty(dutyStr)) {
            infoList.add(userInfo4);
        }
        //邮箱
        UserInfo userInfo5 = new UserInfo("emailCode", "邮箱", emailStr);
        if (!Validators.isEmpty(emailStr)) {
            infoList.add(userInfo5);
        }
        //任教科目
        if (!Validators.isEmpty(subjectStr)) {
            UserInfo userInfo6 = new UserInfo("subjectCode", "任教科目", subjectStr);
            infoList.add(userInfo6);
        }
    }

    //获取本地用户信息
    private void getLocalEtohUserData() {
        // Reads the user record from the SDK's own database, not from AddressBookDao. A missing
        // record turns email, duty and phone into empty strings.
        EtohUser etohUser = com.selmelia.jyt.sdk.db.DBManager.getEtohUserDao().getEtohUser(loginedUser.getJytUserId());
        emailStr = etohUser != null ? etohUser.getEmail() : "";
        dutyStr = etohUser != null ? etohUser.getDuty() : "";
        phoneStr = etohUser != null ? etohUser.getPhone() : "";

        refreshInfoList();//这里会刷新职务，需要在获取到职务后再调用

        // Creates the adapter on the first call and notifies it on later ones, so the reload after
        // the remote check also redraws.
        initAdapter();
    }

    //请求用户数据
    private void requestEtohUser() {
        // The current user id is passed as both ids. A failure only logs and leaves the local
        // values on screen; a success reloads them from the local record.
        UserHelper.checkUser(this, getLoginedUser().getJytUserId(), getLoginedUser().getJytUserId(), new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "个人基本信息获取失败");
            }

            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "个人基本信息获取成功");
                getLocalEtohUserData();//重新获取用户信息
            }
        });
    }

    private void initAdapter() {
        // Same create-once-then-notify pattern as the class list; both lists belong to this
        // activity and are changed in place.
        if (userInfoListAdapter == null) {
            userInfoListAdapter = new UserInfoListAdapter(this, infoList);
            //创建布局管理
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            //设置布局管理器
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(userInfoListAdapter);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

        } else {
            userInfoListAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        // Clicks go through the double-click guard. The name editor opens only when profile
        // changes are allowed, even though the row stays clickable.
        userNameArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!AreaPackageConfig.canModifyPersonInfo()) {
                    return;
                }

                Intent intent = new Intent(UserInfoActivity.this, ChangeNameActivity.class);
                // The displayed name is passed so the editor starts from it; the result comes back
                // to onActivityResult with code 24.
                intent.putExtra("param_content", userName.getText().toString().trim());
                startActivityForResult(intent, 24);
            }
        });

        userIconArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Without an SD card the chooser is not offered, since the avatar flow writes
                // image files.
                if (!ContextUtils.hasSdCard()) {
                    showToastShort("没有安装SD卡时不能使用图片功能，请安装SD卡");
                    return;
                }
                showPopupWindow();
            }
        });

        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar itself opens the image viewer; with no head icon nothing
                // happens.
                String headIcon = loginedUser.getHeadIcon();
                if (Validators.isEmpty(headIcon)) {
                    return;
                }

                String picUrl;
                // 大图地址
                if (headIcon.contains("/s.jpg")) {
                    // Uploaded icons end in /s.jpg and the large copy sits beside them, so
                    // .../photo/abc/s.jpg becomes .../photo/abc/l.jpg. Any other URL is shown as
                    // it is.
                    picUrl = headIcon.replace("/s.jpg", "/l.jpg");
                } else {
                    picUrl = headIcon;
                }
                ActivityHelper.gotoViewImageActivity(UserInfoActivity.this, 2, 0, picUrl);
            }
        });

        phoneArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!AreaPackageConfig.canModifyPersonInfo()) {
                    return;
                }

                // 3 when no phone is bound yet, 4 when one exists; BindPhoneActivity receives it
                // as from_type.
                int fromType = Validators.isEmpty(loginedUser.getPhone()) ? 3 : 4;

                Intent intent = new Intent(UserInfoActivity.this, BindPhoneActivity.class);
                intent.putExtra("from_type", fromType);
                startActivityForResult(intent, 5);
            }
        });

        pwdArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Login mode 0 maps to type 0 and every other mode maps to 1, following the same
                // 0-versus-other split as the labels in setPwdArea.
                int fromType = loginMode == 0 ? 0 : 1;

                Intent intent = new Intent(UserInfoActivity.this, ModifyPwdActivity.class);
                intent.putExtra("type", fromType);
                startActivityForResult(intent, 6);
            }
        });

        identityManagement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });

    }

    private void setPhoneArea() {
        // The unbound placeholder appears only when edits are allowed and the phone is empty;
        // otherwise the raw phone is shown, even if it is empty.
        String phone = (AreaPackageConfig.canModifyPersonInfo() && Validators.isEmpty(loginedUser.getPhone())) ? "未绑定" : loginedUser.getPhone();

        userPhoneTv.setText(phone);
    }

    private void setPwdArea() {
        // Visible is set first so a later call can show the row again after a mode change. Modes 1
        // and 2 hide it, 0 shows one label and any other value shows the other.
        pwdArea.setVisibility(View.VISIBLE);

        if (loginMode == 2 || loginMode == 1) {
            pwdArea.setVisibility(View.GONE);
        } else if (loginMode == 0) {
            pwdTv.setText("修改密码");
        } else {
            pwdTv.setText("设置密码");
        }
    }

    private void showPopupWindow() {
        // The dialog is built once and reused; the first listener is the camera action and the
        // second the album action.
        if (dialog == null) {
            dialog = initPicSelectPopupWindow("", new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!PermissionManager.checkReadExternalPermission(UserInfoActivity.this)) {
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
                        return;
                    }

                    // Trace: first tap without permission requests it and sets the flag; a second
                    // tap still without permission only shows a warning; any tap with permission
                    // calls takePhoto.
                    boolean cameraPermission = PermissionManager.checkPermission(UserInfoActivity.this, Manifest.permission.CAMERA);

                    // 首次点击且没有相机权限时申请权限
                    if (!cameraClick && !cameraPermission) {
                        PermissionManager.cameraPermission(UserInfoActivity.this);
                        cameraClick = true;
                    } else {
                        if (!cameraClick) {
                            cameraClick = true;
                        }

                        //有相机权限，走拍照逻辑
                        if (cameraPermission) {
                            takePhoto();
                        } else {
                            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
                        }
                    }
                }
            }, new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (!PermissionManager.checkReadExternalPermission(UserInfoActivity.this)) {
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
                        return;
                    }

                    // The album result comes back with code 1, which onActivityResult sends on to
                    // cropping.
                    ImageContextUtils.getMediaStoreImageForSingle(UserInfoActivity.this, LOAD_IMAGE_FROM_ALBUM);
                }
            });
        }
        dialog.show();
    }

    private void takePhoto() {
        // The camera target Uri is saved in noticeDb so onActivityResult can crop it and later
        // delete it.
        result = ImageContextUtils.getImageFromCamera(UserInfoActivity.this, LOAD_IMAGE_FROM_CAMERA);
        noticeDb.setPhotoUrl(result.getValue().toString());

        // The guard lets takePhoto run from both the chooser and the permission callback, whether
        // or not the dialog is open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void upyUpload(String localUrl, final String attachPath, final boolean isBig) {
        // The remote name is attachPath plus /l.jpg for the big file or /s.jpg for the small one.
        final String url;
        if (isBig) {
            url = attachPath + "/l.jpg";
        } else {
            url = attachPath + "/s.jpg";
        }

        // Extra validation is requested only for the large file, and only when the environment
        // config lists scenes; the small upload never requests it.
        final boolean needValidateYellow = !Validators.isEmpty(JytEnvConfigs.getInstance().getScenes()) && isBig;

        FileUploadManager.uploadFile(this, needValidateYellow, localUrl, url, 1, getLoginedUser().getJytUserId(), "", "",
                new com.velvotro.landing.interfaces.CommonCallback() {

                    @Override
                    public void onSuccess(com.velvotro.landing.entity.Results results) {
                        // Only the small upload's returned path is used; it becomes the stored
                        // head icon, which the viewer later turns into the /l.jpg address.
                        String youpaiyunPicUrl = (String) results.getObject();
                        if (isBig) {
                            // Chained: the small file is uploaded, into the same folder, only
                            // after the large one succeeds.
                            upyUpload(ImageUtils.getProfilePathSmall(loginedUser.getJytUserId()), attachPath, false);
                        } else {
                            uploadHead(youpaiyunPicUrl);
                        }
                    }

                    @Override
                    public void onFailed(com.velvotro.landing.entity.Results results) {
                        // Any upload failure ends the flow: the progress dialog closes and no
                        // server update is made. With validation the server's message is shown,
                        // otherwise a generic text.
                        ProgressDialogUtils.dismiss(handler, progressDialog, UserInfoActivity.this);
                        if (needValidateYellow) {
                            showToastShort(results.getMessage());
                        } else {
                            showToastShort("图片上传失败");
                        }
                    }
                }, null, null);
    }

    private void uploadHead(final String youpaiyunPicUrl) {
        // The full address is the "fileDomain" value from the upYun store followed by the uploaded
        // path.
        final String upyUrl = yunNoticeDB.getStringValue("fileDomain") + youpaiyunPicUrl;

        BaseHttpTask task = new BaseHttpTask(UserInfoActivity.this, false, 2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(com.velvotro.landing.entity.Results results) {
                ToastUtils.displayTextShort(ToastUtils.SUCCESS, "头像已上传");
                // The new icon goes into the in-memory user, the saved last-login record and the
                // static logged-in user of both base activity types, so other screens read the
                // same value.
                loginedUser.setHeadIcon(upyUrl);
                // 存储修改后的用户信息
                ApplicationConfigHelper.setLastLoginUserInfo(loginedUser);

                // 设置当前登录用户，及当前登录用户信息
                BaseActivity.setLoginedUser(loginedUser);
                BaseFragmentActivity.setLoginedUser(loginedUser);

                // 设置此头像
                setIcon();

                //清除sdk中的头像缓存数据，以便于立即显示最新的头像
                clearSdkIconCache();

                // On success the dialog closes last, after the icon is redrawn and the cache
                // broadcast is sent; on failure it closes first.
                ProgressDialogUtils.dismiss(handler, progressDialog, UserInfoActivity.this);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(com.velvotro.landing.entity.Results results) {
                ProgressDialogUtils.dismiss(handler, progressDialog, UserInfoActivity.this);
                showToastShort("头像上传失败");
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return null;
            }
        });
        // The update goes to the user's MP base URL with code headIcon and the new address as
        // newValue.
        String url = loginedUser.getWebsiteConfig().getMpUrl() + "/externalUser/modifyUserPropertie.htm";
        Params params = new Params(url);
        Map<String, Object> postValues = new HashMap<String, Object>();
        postValues.put("code", "headIcon");
        postValues.put("mapType", AreaPackageConfig.getMapType());
        postValues.put("appUserId", loginedUser.getAppUserId());
        postValues.put("newValue", upyUrl);
        // The first Params carries the URL and the second the post values.
        task.execute(params, new Params(postValues));
    }

    /**
     * 清除sdk中的头像缓存数据，以便于立即显示最新的头像
     */
    private void clearSdkIconCache() {
        // Broadcast on the common main action with commandCode 1; its receiver clears cached
        // avatars so the new one appears at once.
        Intent intent = new Intent(Constants.MAIN_COMMON_BROADCAST);
        intent.putExtra("commandCode", 1);//清除头像缓存数据
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onBackPress() {
        LogUtils.debug(TAG, "onBackPress");
        // Back navigation also returns RESULT_OK, so the caller cannot tell from the result code
        // whether anything changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }


}
