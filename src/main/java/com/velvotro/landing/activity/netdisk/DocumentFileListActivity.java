/*
 * Lets the user browse one cloud-disk space as a stack of FileListFragment pages, one per folder
 * level, under a title bar and a breadcrumb bar. onCreate reads the starting space from the
 * intent, builds the title controls and the space-switch popup, then pushes the root page. Each
 * tapped folder pushes a child page through addFrag. Each page reports its folder back through
 * callByFragment, which rebuilds the menu, add button and upload entry from that folder's auth
 * list. Sub-screens return through onActivityResult request codes that rename or refresh, and
 * broadcasts on REFRESH_FOLDER_FILE_LIST update the upload badge, reload the top page or reload
 * space permissions. The fields folder, topSpace, spaceId, parentFolderId and fragments are shared
 * by all of these paths.
 */
package com.velvotro.landing.activity.netdisk;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.fragment.BaseFragmentActivity;
import com.velvotro.landing.adapter.jyt.SelectSpaceAdapter;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.CompanySpaceDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.AuthModuleEnum;
import com.velvotro.landing.enums.DocOperateEnum;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.FileSize;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.velvotro.landing.view.BadgeView;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.CrumbView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.activity.album.TempAlbumResource;
import com.selmelia.jyt.tool.entity.ImageItem;
import com.selmelia.jyt.tool.utils.ImageContextUtils;
import com.zlylib.fileselectorlib.FileSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class DocumentFileListActivity extends BaseFragmentActivity {
    private static final String TAG = "DocumentFileListActivity";
    /**
     * Support fragment manager whose back stack holds one entry per pushed page; onBackPress,
     * rename, delete and space switching all pop it.
     */
    private FragmentManager manager;
    /**
     * Pages in push order; the last element is taken as the page on screen by refreshFragment and
     * by the delayed auth reload, so both need at least one page. The breadcrumb callback trims it
     * and a space switch clears it.
     */
    private List<FileListFragment> fragments = new ArrayList<>();
    @InjectView(R.id.crumb_view)
    private CrumbView crumbView;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;// 标题
    /**
     * Space passed in under the "top_space" extra; its valid token and token expiry are copied
     * onto every child folder opened from a page.
     */
    private Folder topSpace; //最顶层的文件夹
    private String spaceId;
    /**
     * Folder currently shown. At the space root it is a synthetic Folder whose id equals spaceId
     * and whose level is 0; below the root, callByFragment replaces it with the folder the page
     * reported.
     */
    private Folder folder; // 当前页面的文件夹
    /**
     * Parent id reported with the current folder; rename, delete and auth management of that
     * folder send it along.
     */
    private String parentFolderId; // 当前页面文件夹的父文件夹Id
    private Drawable titleArrowUnfold; // 标题栏的右箭头展开状态
    private Drawable titleArrowPackup; // 标题栏的右箭头收起状态
    @InjectView(R.id.space_title)
    private RelativeLayout spaceTitle;
    @InjectView(R.id.manager_name)
    private TextView managerName;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea; // 右侧的选项
    @InjectView(R.id.add_btn)
    private ImageView addBtn;
    @InjectView(R.id.uploadFileArea)
    private RelativeLayout uploadFileArea; // 上传文件
    @InjectView(R.id.uploadFileNum)
    private BadgeView uploadFileNum; // 上传文件数
    /**
     * Initialised when the activity object is constructed, so it is already set when getIntentData
     * queries spaces.
     */
    private CompanySpaceDao companySpaceDao = DBManager.getCompanySpaceDao();
    /**
     * More than one entry turns the title into a space switcher; it is reloaded after a space
     * rename.
     */
    private List<CompanySpace> spaceList = new ArrayList<>(); // 所有空间列表
    private PopupWindow selectSpace; // 选择空间
    private String companyId;
    /**
     * Rebuilt by every initAddPop call with the items allowed by the latest auth list.
     */
    private PopupWindow addPopWindow;
    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;
    @InjectView(R.id.folder_layout)
    private RelativeLayout folderLayout;
    /**
     * Menu built by initPopupWindow for the three-dot area; each rebuild replaces the previous
     * one.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initResource must set manager and the arrow drawables before initTitle
        // uses them, and getIntentData must set topSpace and folder before initTitle,
        // initSelectPop and addFrag read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_file_list);
        initResource();
        getIntentData();
        initTitle();
        initSelectPop();
        // Root page; the id passed is spaceId because getIntentData gave folder the space id.
        addFrag(topSpace,folder.getFolderId());
        // The receiver is registered last, so a broadcast can only arrive once the root page has
        // been added to fragments.
        initReceiver();
    }

    @Override
    protected void onBackPress() {
        //判断当前fragment返回栈的数量
        int stackSize = manager.getBackStackEntryCount();
        if (stackSize > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void callByFragment(int command, Object... data) {
        super.callByFragment(command, data);
        LogUtils.debug(TAG,"command = " + command);
        if (37 == command) {
            if (data == null) {
                LogUtils.debug(TAG,"data为空，不做处理");
                return;
            }
            Folder tempFolder = (Folder) data[0];
            parentFolderId = (String) data[1];
            LogUtils.debug(TAG,"当前页面的父文件夹Id:" + parentFolderId);
            String folderName = tempFolder.getFolderName();
            // The space root with a switcher keeps the shared folder object and resets it to the
            // space. Example: level 0 with spaceList of size 1 falls into the else branch, so the
            // folder menu is used, folder becomes tempFolder and the title is not clickable.
            if(tempFolder.getFolderLevel() == 0 && spaceList.size() > 1) {
                folder.setFolderId(spaceId);
                folder.setFolderLevel(0);
                folder.setAuthTypeListJson(tempFolder.getAuthTypeListJson());
                // 控制三个点
                if(getSpaceOperateEnable(tempFolder.getAuthTypeListJson())) {
                    rightBtnArea.setVisibility(View.VISIBLE);
                    initSpacePop(tempFolder.getAuthTypeListJson());
                } else {
                    rightBtnArea.setVisibility(View.GONE);
                }
                // 空间切换
                title.setCompoundDrawablePadding(4);
                title.setCompoundDrawablesWithIntrinsicBounds(null,null,titleArrowUnfold,null);
                // Re-enables the title click that initTitle attaches only when there is more than
                // one space.
                spaceTitle.setEnabled(true);
            } else {
                // Below the root, the folder menu decides visibility. initFolderPop runs before
                // folder is reassigned, but its rename and delete actions read the field only at
                // click time, after the assignment below.
                if(getFolderOperateEnable(tempFolder.getAuthTypeListJson())) {
                    rightBtnArea.setVisibility(View.VISIBLE);
                    initFolderPop(tempFolder);
                } else {
                    rightBtnArea.setVisibility(View.GONE);
                }
                // From here on, addFolder, renameFolder, deleteFolder, multi-select and uploads
                // target this folder.
                folder = tempFolder;
                title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                // Disabling the title blocks space switching below the root. This is what lets the
                // switch handler pop only a single back-stack entry.
                spaceTitle.setEnabled(false); // 空间切换禁用
            }
            // 显示上传入口
            showUpload(tempFolder.getAuthTypeListJson());
            // 添加没有权限 则不做显示和点击处理
            if (isShowAdd(tempFolder.getAuthTypeListJson())) {
                addBtn.setVisibility(View.VISIBLE);
                initAddPop(tempFolder.getAuthTypeListJson());
            } else {
                addBtn.setVisibility(View.GONE);
            }
            title.setText(folderName);
            // This local String shadows the FragmentManager field named manager for the rest of
            // this block.
            String manager = tempFolder.getManageName();
            if(Validators.isEmpty(manager)) {
                managerName.setVisibility(View.GONE);
            }else {
                managerName.setText(manager);
                managerName.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 36) {
            // 获得选择的本地文件路径集合
            List<String> paths = data.getStringArrayListExtra("extra_result_selection");
            uploadFiles(paths,false);
        } else if (requestCode == 38) {
            // The image picker's choices are read from TempAlbumResource, not from the result
            // intent. An empty holder ends the handling with nothing queued.
            if (TempAlbumResource.getImageItemSize() <= 0) {
                LogUtils.debug(TAG,"TempAlbumResource.getImageItemSize() <= 0");
                return;
            }
            List<ImageItem> imageItems = TempAlbumResource.getAllImageItemAndSortAndClear();
            List<String> imagePaths = new ArrayList<>();
            // Null items are skipped; an item with an empty path still reaches checkUploadFiles,
            // which rejects the whole batch.
            for (ImageItem item : imageItems) {
                if (item == null) {
                    continue;
                }
                imagePaths.add(item.imagePath);
            }
            uploadFiles(imagePaths,true);
        }else if(34 == requestCode) {
            // A space rename is applied only while the space root is shown; at deeper levels the
            // result is ignored.
            if(folder.getFolderLevel() != 0) {
                return;
            }
            String newValue = data.getStringExtra("newValue");
            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG,"新的空间名为空，不处理");
                return;
            }
            String newSpaceId = data.getStringExtra("spaceId");
            if (Validators.isEmpty(newSpaceId)) {
                LogUtils.debug(TAG,"新的空间id为空，不处理");
                return;
            }
            topSpace.setFolderName(newValue);
            title.setText(newValue);
            // The stored space list is reread so that the rebuilt switcher popup lists the new
            // name.
            spaceList = companySpaceDao.getCompanySpaceListByIds(getLoginedUser().getJytUserId(), companyId);
            // 重命名的逻辑
            initSelectPop();
            // Popping the root page and pushing a new one gives the breadcrumb and the page the
            // renamed topSpace.
            manager.popBackStack();
            addFrag(topSpace, folder.getFolderId());
            LogUtils.debug(TAG,"------refreshSpaceList------");
            // Type 1 on DOCUMENT_COMMON_ACTION tells other listeners that the space list changed.
            Intent intent = new Intent(Constants.DOCUMENT_COMMON_ACTION);
            intent.putExtra("type", 1);
            this.sendBroadcast(intent);
        }else if(39 == requestCode) {
            String newValue = data.getStringExtra("newValue");
            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG,"新的文件夹名为空，不处理");
                return;
            }
            String folderId = data.getStringExtra("folderId");
            if (Validators.isEmpty(folderId)) {
                LogUtils.debug(TAG,"新的文件夹id为空，不处理");
                return;
            }
            // 重命名的逻辑
            int change_title = data.getIntExtra("change_title",0);
            if(change_title == 0) { // 走查询接口
                refreshFragment();
            }else if(change_title == 1){ // 改标题
                // A folder-title change is not applied at the space root.
                if(folder.getFolderLevel() == 0) {
                    return;
                }
                title.setText(newValue);
                folder.setFolderName(newValue);
                manager.popBackStack();
                // The page is rebuilt with the renamed folder and with its recorded parent id as
                // the folderId argument.
                addFrag(folder,parentFolderId);
            }
            LogUtils.debug(TAG,"------refreshFolder------");
        }else if(40 == requestCode) {
            String newValue = data.getStringExtra("newValue");
            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG,"新的文件夹名为空，不处理");
                return;
            }
            String folderId = data.getStringExtra("folderId");
            if (Validators.isEmpty(folderId)) {
                LogUtils.debug(TAG,"新的文件夹id为空，不处理");
                return;
            }
            // A new folder was created in the current folder, so reloading the top page shows it.
            refreshFragment();
        }else if(48 == requestCode) {
            String newValue = data.getStringExtra("newValue");
            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG,"新的文件名为空，不处理");
                return;
            }
            // The id is read under "fileId"; an empty value stops the refresh.
            String folderId = data.getStringExtra("fileId");
            if (Validators.isEmpty(folderId)) {
                LogUtils.debug(TAG,"新的文件id为空，不处理");
                return;
            }
            refreshFragment();
        }else if(49 == requestCode) {
            refreshFragment();
        }else if(51 == requestCode) {
            refreshFragment();
        }

    }

    /**
     * Stops at the first problem and returns false, so one bad entry blocks the whole batch.
     * Rejects an empty list, any empty path and any name longer than 100 characters. Example:
     * ["a.txt", ""] toasts the empty-path warning and queues nothing. File size is only formatted
     * for the log here.
     */
    private boolean checkUploadFiles(List<String> filePaths,boolean isImage) {
        String fileName = isImage ? "图片" : "文件";
        LogUtils.debug(TAG, "校验" + fileName + "的文件名称是否超过限制");
        if (Validators.isEmpty(filePaths)) {
            String errorMsg = "选择的" + fileName + "列表为空";
            LogUtils.error(TAG, errorMsg);
            ToastUtils.displayTextShort(ToastUtils.WARNING, errorMsg);
            return false;
        }

        for (String filePath : filePaths) {
            LogUtils.debug(TAG, fileName + "地址：" + filePath);
            if (Validators.isEmpty(filePath)) {
                String errorMsg = "选择的" + fileName + "地址为空";
                LogUtils.debug(TAG, errorMsg);
                ToastUtils.displayTextShort(ToastUtils.WARNING, errorMsg);
                return false;
            }
            File file = new File(filePath);
            String uploadFileName = file.getName();
            String uploadFileSize = FileSize.format(FileUtils.getFileSize(file), false);
            String uploadFileType = FileUtils.getExtension(uploadFileName);
            // A name without an extension logs an empty type instead of null.
            uploadFileType = uploadFileType == null ? "" : uploadFileType;
            LogUtils.debug(TAG, fileName + "名：" + uploadFileName + "，" + fileName
                    + "大小：" + uploadFileSize + "，" + fileName + "类型：" + uploadFileType);

            if (!checkUploadFileNameValidate(uploadFileName)) {
                return false;
            }
        }

        return true;
    }
    /**
     * Validates every path first, then queues each file with NetWorkDiskHelper.addUploadFile into
     * the current space and folder, so a batch is queued whole or not at all.
     */
    private void uploadFiles(List<String> filePaths, boolean isImage) {
        if (!checkUploadFiles(filePaths,isImage)) {
            return;
        }

        String fileName = isImage ? "图片" : "文件";
        if (Validators.isEmpty(filePaths)) {
            String errorMsg = "选择的" + fileName + "列表为空";
            LogUtils.error(TAG, errorMsg);
            ToastUtils.displayTextShort(ToastUtils.WARNING, errorMsg);
            return;
        }

        for (String filePath : filePaths) {
            LogUtils.debug(TAG, fileName + "地址：" + filePath);
            if (Validators.isEmpty(filePath)) {
                LogUtils.debug(TAG, fileName + "地址为空");
                continue;
            }
            File file = new File(filePath);
            String uploadFileName = file.getName();
            String uploadFileSize = FileSize.format(FileUtils.getFileSize(file), false);
            String uploadFileType = FileUtils.getExtension(uploadFileName);
            uploadFileType = uploadFileType == null ? "" : uploadFileType;
            LogUtils.debug(TAG, fileName + "名：" + uploadFileName + "，" + fileName + "大小：" + uploadFileSize + "，"
                    + fileName + "类型：" + uploadFileType);

            // The target is the folder shown when the result arrives, read from the shared folder
            // field.
            NetWorkDiskHelper.addUploadFile(this, getLoginedUser(), false, "",companyId,spaceId, folder.getFolderId(),filePath);
            LogUtils.debug(TAG, fileName + "：" + filePath + "等待上传");
        }
        // 通知刷新数字
        Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
        intent.putExtra("refresh_folder_file_type",1);
        this.sendBroadcast(intent);

    }

    /**
     * The limit counts Java chars: a 100-char name passes and a 101-char name is rejected with a
     * toast.
     */
    private boolean checkUploadFileNameValidate(String fileName) {
        if (Validators.isEmpty(fileName)) {
            LogUtils.error(TAG, "文件名为空");
            ToastUtils.displayTextShort(ToastUtils.WARNING, "文件名为空");
            return false;
        }

        if (fileName.length() > 100) {
            String errorMsg = "文件名：" + fileName + "---文件名超过最大限制100字";
            LogUtils.error(TAG, errorMsg);
            ToastUtils.displayTextShort(ToastUtils.WARNING,
                    "文件名超过最大限制100字");
            return false;
        }

        return true;
    }

    /**
     * The comparison is strict, so a size exactly equal to the limit passes. The toast shows the
     * limit formatted by FileSize.
     */
    private boolean checkUploadFileSizeValidate(long fileSize) {
        if (fileSize > 104857600L) {
            String errorMsg = "文件大小超过最大限制" + FileSize.format(104857600L, false);
            LogUtils.debug(TAG, errorMsg);
            ToastUtils.displayTextShort(ToastUtils.WARNING, errorMsg);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        unregisterReceiver();
    }

    /**
     * Must run before initTitle, which reads manager and both arrow drawables.
     */
    private void initResource() {
        manager = getSupportFragmentManager();
        titleArrowPackup = getResources().getDrawable(R.drawable.icon_title_arrow_packup);
        titleArrowUnfold = getResources().getDrawable(R.drawable.icon_title_arrow_unfold);
    }

    private void getIntentData() {
        // Precondition: the intent carries a Folder under "top_space"; the getFolderId call below
        // dereferences it.
        topSpace = (Folder) getIntent().getSerializableExtra("top_space");
        LogUtils.debug(TAG,"topSpace:" + JSON.toJSONString(topSpace));
        spaceId = topSpace.getFolderId();
        // The starting folder is built to stand for the space root: id spaceId, level 0, and the
        // space's auth list.
        folder = new Folder();
        folder.setFolderId(spaceId);
        folder.setFolderLevel(0);
        folder.setAuthTypeListJson(topSpace.getAuthTypeListJson());
        companyId = getLoginedUser().getCompanyId();
        // Spaces stored for the logged-in user and company; the count decides whether the title
        // becomes a switcher.
        spaceList = companySpaceDao.getCompanySpaceListByIds(getLoginedUser().getJytUserId(), companyId);
    }

    /**
     * Wires the title bar, breadcrumb, upload badge and the add and three-dot controls for the
     * starting space.
     */
    private void initTitle() {
        // 初始化标题、返回键和标题右侧的更多操作
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPress();
            }
        });
        if(topSpace != null) {
            title.setText(topSpace.getFolderName());
            String manager = topSpace.getManageName();
            if(Validators.isEmpty(manager)) {
                managerName.setVisibility(View.GONE);
            }else {
                managerName.setText(manager);
                managerName.setVisibility(View.VISIBLE);
            }
        }
        // 如果空间列表超过1个，则提供下拉
        if (spaceList.size() > 1) {
            title.setCompoundDrawablePadding(4);
            title.setCompoundDrawablesWithIntrinsicBounds(null,null,titleArrowUnfold,null);
            spaceTitle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // selectSpace stays null when initSelectPop returned early, so the tap does
                    // nothing.
                    if(selectSpace == null) {
                        return;
                    }
                    title.setCompoundDrawablePadding(4);
                    // The arrow flips to the folded state while the popup is open; the popup's
                    // dismiss listener flips it back.
                    title.setCompoundDrawablesWithIntrinsicBounds(null,null,titleArrowPackup,null);
                    selectSpace.showAsDropDown(frameHead);
                }
            });
        } else {
            if(spaceList.size() == 1) {
                title.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
        }

        // Pushes the header content below the status bar by its recorded height.
        frameHead.setPadding(0, AppConstants.StatusBarHeight,0,0);
        // The breadcrumb reports i, the number of pages kept after a crumb tap. Example: four
        // pages and i = 2 keep the first two, so the last element again matches the page on
        // screen. When i is not below the size, the list is unchanged.
        crumbView.setActivity(this,manager,(i) -> {
            if(Validators.isEmpty(fragments)) {
                return;
            }
            if(i < fragments.size()) {
                fragments = fragments.subList(0,i);
            }
            LogUtils.debug(TAG,"cutfragmentSize:" + i);
            LogUtils.debug(TAG,"cutFragmentSize:" + fragments.size());
        });

        // The badge starts from the count of uploading, downloading and waiting transfers.
        int firstTimeNum = NetWorkDiskHelper.getUploadingDownloadingAndWaitingFileCount();
        LogUtils.debug(TAG,"firstTimeNum:" + firstTimeNum);
        setNum(firstTimeNum);

        // Tapping folderLayout closes the whole browser, not just one level.
        folderLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f,
                    Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);

            }
        }, false);

        // 设置标题右侧更多操作
        // 控制三个点
        if(getSpaceOperateEnable(topSpace.getAuthTypeListJson())) {
            rightBtnArea.setVisibility(View.VISIBLE);
            initSpacePop(topSpace.getAuthTypeListJson());
        } else {
            rightBtnArea.setVisibility(View.GONE);
        }
        rightBtnArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Reachable only while rightBtnArea is visible, and each path that makes it
                // visible first builds dialog through initSpacePop or initFolderPop.
                dialog.show();
            }
        });
        uploadFileArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens the transfer list screen without expecting a result.
                startActivity(new Intent(DocumentFileListActivity.this, FileUploadActivity.class));
            }
        });
        showUpload(topSpace.getAuthTypeListJson());

        // 添加没有权限 则不做显示和点击处理
        if (isShowAdd(topSpace.getAuthTypeListJson())) {
            addBtn.setVisibility(View.VISIBLE);
            initAddPop(topSpace.getAuthTypeListJson());
        } else {
            addBtn.setVisibility(View.GONE);
        }
        addBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(addPopWindow != null) {
                    //添加的时候
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 0.5f;
                    getWindow().setAttributes(attributes);
                    addPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM,0,0);
                }
            }
        });
    }

    /**
     * 监听刷新显示批量上传数字的广播
     */
    private BroadcastReceiver refreshFolderFile;
    private void initReceiver() {
        refreshFolderFile = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Type 1 recounts transfers for the badge. Type 2 reloads the top page when one
                // exists. Type 3 reloads permissions after a delay. Any other value, including a
                // missing extra (0), is ignored.
                int type = intent.getIntExtra("refresh_folder_file_type",0);
                if(type == 1) {
                    int refreshNum = NetWorkDiskHelper.getUploadingDownloadingAndWaitingFileCount();
                    LogUtils.debug(TAG,"refreshNum:" + refreshNum);
                    setNum(refreshNum);
                }else if(type == 2){
                    LogUtils.debug(TAG,"refreshFragmentSize:" + fragments.size());
                    if(Validators.isEmpty(fragments)) {
                        return;
                    }
                    refreshFragment();
                }else if(type == 3) { // 延时
                    // Type 3 waits 500 ms, then reloads the space's auth list from the local DB
                    // and, when the space root is open, rebuilds the upload, menu and add controls
                    // from it. If no stored space is found, nothing changes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CompanySpace companySpace = companySpaceDao.getCompanySpaceById(
                                    getLoginedUser().getJytUserId(),companyId,spaceId);
                            if(companySpace == null) {
                                return;
                            }
                            topSpace.setAuthTypeListJson(companySpace.getAuthTypeListJson());
                            if(folder.getFolderLevel() != 0) {
                                return;
                            }
                            String authJson = topSpace.getAuthTypeListJson();
                            showUpload(authJson);
                            if(getSpaceOperateEnable(authJson)) {
                                rightBtnArea.setVisibility(View.VISIBLE);
                                initSpacePop(authJson);
                            } else {
                                rightBtnArea.setVisibility(View.GONE);
                            }
                            // 添加没有权限 则不做显示和点击处理
                            if (isShowAdd(authJson)) {
                                addBtn.setVisibility(View.VISIBLE);
                                initAddPop(authJson);
                            } else {
                                addBtn.setVisibility(View.GONE);
                            }
                            // 刷新fragment里面的
                            FileListFragment fileListFragment = fragments.get(fragments.size() - 1);
                            fileListFragment.refreshMore(authJson);
                        }
                    },500L);
                }
            }
        };
        // Listens on the same action that uploadFiles broadcasts, so queuing files updates this
        // screen's badge.
        ReceiverUtils.registerReceiver(this, refreshFolderFile, Constants.REFRESH_FOLDER_FILE_LIST);
    }
    /**
     * Always makes the upload entry visible; the authJson argument is not read.
     */
    private void showUpload(String authJson) {
        uploadFileArea.setVisibility(View.VISIBLE);
    }
    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        // Clearing the field makes a second call a no-op.
        if (refreshFolderFile != null) {
            ReceiverUtils.unregisterReceiver(this, refreshFolderFile);
            refreshFolderFile = null;
        }
    }

    /**
     * Reloads only the page on screen. fragments must be non-empty, because get(size - 1) on an
     * empty list throws.
     */
    private void refreshFragment() {
        // 刷新列表
        LogUtils.debug(TAG,"------refreshFolderFileList--------");
        FileListFragment fileListFragment = fragments.get(fragments.size() - 1);
        fileListFragment.refreshList();
    }

    private void setNum(int num) {
        // Below 1 the badge is hidden, 1 to 99 are shown as numbers, and above 99 it shows "99+".
        // Example: 120 shows "99+" and 0 hides it.
        if(num < 1) {
            uploadFileNum.setVisibility(View.GONE);
        }else {
            uploadFileNum.setVisibility(View.VISIBLE);
            uploadFileNum.setText(num > 99 ? "99+" : num + "");
        }
    }

    /**
     * Returns false whenever the permission config map is null or empty, whatever authJson holds.
     * Otherwise it returns true when any of space management, auth setting or multi-select is
     * allowed.
     */
    private boolean getSpaceOperateEnable(String authJson) {
        if(NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);
        boolean canManage = NetWorkDiskHelper.canSpaceManage(authList);
        boolean auth = NetWorkDiskHelper.canAuthSetManage(authList);
        boolean more = NetWorkDiskHelper.canSelectMore(authList);
        return canManage || auth || more;
    }

    /**
     * Builds permission keys in the form module code + "_" + operation code: folder move, rename
     * and delete, plus file upload. It passes them to NetWorkDiskHelper.hasAuth along with the
     * folder's auth list.
     */
    private boolean getFolderOperateEnable(String authJson) {
        if(NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);
        List<String> list = new ArrayList<>();
        list.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.MOVE.getCode());
        list.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.RENAME.getCode());
        list.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.DELETE.getCode());
        list.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.UPLOAD.getCode());
        return NetWorkDiskHelper.hasAuth(authList,list);
    }

    /**
     * The add button is shown when file upload or folder creation is allowed; with no config
     * loaded it stays hidden.
     */
    private boolean isShowAdd(String authJson) {
        if(NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);
        boolean upload = NetWorkDiskHelper.canUploadFile(authList);
        boolean addFolder = NetWorkDiskHelper.canAddFolder(authList);
        return upload || addFolder;
    }

    /**
     * Same config guard as the others, and it checks upload permission alone.
     */
    private boolean isShowUpload(String authJson) {
        if(NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);
        return NetWorkDiskHelper.canUploadFile(authList);
    }
    /**
     * 加载fragment
     * @param orginFolder
     */
    private void addFrag(Folder orginFolder,String folderId){
        Folder folder = new Folder();
        if(orginFolder != null) {
            folder.setManageName(orginFolder.getManageName());
            folder.setFolderId(orginFolder.getFolderId());
            folder.setFolderName(orginFolder.getFolderName());
            folder.setFolderLevel(orginFolder.getFolderLevel());
            folder.setAuthTypeListJson(orginFolder.getAuthTypeListJson());
            folder.setHaveSubfolders(orginFolder.getHaveSubfolders());
            folder.setModifyTime(orginFolder.getModifyTime());
            folder.setModifyUsername(orginFolder.getModifyUsername());
            folder.setSpaceValidToken(orginFolder.getSpaceValidToken());
            folder.setSpaceValidTokenExpire(orginFolder.getSpaceValidTokenExpire());
        }
        FragmentTransaction tran = manager.beginTransaction();
        // For the root this id is spaceId. For a tapped child it is the id of the folder that was
        // shown, so it acts as the parent id.
        FileListFragment fileListFragment = FileListFragment.getInstance(folder,topSpace,folderId);
        tran.setBreadCrumbTitle(folder.getFolderName()); // 填充底部面包屑的名称
        tran.replace(R.id.frag_container,fileListFragment);

        //加入修正面板的fragment入栈管理
        tran.addToBackStack(null);
        // commitAllowingStateLoss commits without throwing if the activity state was already
        // saved, at the cost of that transaction possibly not being restored.
        tran.commitAllowingStateLoss();
        fileListFragment.setOnItemClickedLitener(itemFolder -> {
            // Child folders do not carry the space token themselves, so it is copied from topSpace
            // before they are opened.
            itemFolder.setSpaceValidToken(topSpace.getSpaceValidToken());
            itemFolder.setSpaceValidTokenExpire(topSpace.getSpaceValidTokenExpire());
            // Uses the activity field, not the local copy named folder. That field is the folder
            // last reported through callByFragment, which becomes the new page's parent id.
            addFrag(itemFolder,DocumentFileListActivity.this.folder.getFolderId());
        });
        // The page is appended only after its transaction is committed, keeping fragments in the
        // same order as the back stack.
        fragments.add(fileListFragment);
        LogUtils.debug(TAG,"fragmentSize:" + fragments.size());
    }

    /**
     * 初始化切换空间的数据
     */
    private void initSelectPop() {
        // An empty or single-space list leaves selectSpace as it was, which is null on the first
        // call, so the title tap does nothing.
        if (Validators.isEmpty(spaceList) || spaceList.size() == 1) {
            return;
        }
        View popListView = getPopListView();
        selectSpace = new PopupWindow(popListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectSpace.setOutsideTouchable(true);
        selectSpace.setAnimationStyle(0);
        // Closing the popup in any way restores the unfolded title arrow.
        selectSpace.setOnDismissListener( () -> {
            title.setCompoundDrawablePadding(4);
            title.setCompoundDrawablesWithIntrinsicBounds(null,null,titleArrowUnfold,null);
        });
    }

    /**
     * 获取切换空间的listView
     * @return
     */
    private View getPopListView() {
        // Picking a space closes the popup. Picking the current one does nothing more. Otherwise a
        // root Folder is built from the CompanySpace, the shown page is popped, topSpace, spaceId
        // and folder are switched to the new space, the page list is emptied, and the new root is
        // pushed.
        SelectSpaceAdapter selectSpaceAdapter = new SelectSpaceAdapter(this, spaceList, topSpace.getFolderId(), (item) ->{
            selectSpace.dismiss();
            if(spaceId.equals(item.getSpaceId())) {
                return;
            }
            Folder space = new Folder();
            space.setManageName(item.getManageName());
            space.setFolderId(item.getSpaceId());
            space.setFolderName(item.getSpaceName());
            space.setAuthTypeListJson(item.getAuthTypeListJson());
            space.setFolderLevel(0);
            space.setHaveSubfolders(item.getHaveSubfolders());
            space.setSpaceValidToken(item.getSpaceValidToken());
            space.setSpaceValidTokenExpire(item.getSpaceValidTokenExpire());
            // One pop is enough because the title is clickable only while the root page is shown.
            manager.popBackStack();
            topSpace = space;
            spaceId = item.getSpaceId();
            folder.setFolderId(spaceId);
            folder.setAuthTypeListJson(item.getAuthTypeListJson());
            folder.setFolderLevel(0);
            // 清空栈内数据
            fragments.clear();
            addFrag(space,folder.getFolderId());
        });
        View popView = LayoutInflater.from(this).inflate(R.layout.select_space_popwindow, null);
        RecyclerView recyclerView = popView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(selectSpaceAdapter);
        // Tapping the element with id view closes the popup without switching.
        popView.findViewById(R.id.view).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                selectSpace.dismiss();
            }
        });
        return popView;
    }

    /**
     * 准备上传的页面
     * @param authJson
     */
    private void initAddPop(String authJson) {
        // The field is about to be replaced, so an open sheet is dismissed first; otherwise it
        // would stay on screen with nothing left referencing it.
        if(addPopWindow != null && addPopWindow.isShowing()) {
            addPopWindow.dismiss();
        }
        View popWindow = LayoutInflater.from(this).inflate(
                R.layout.up_file_pop_window, null);
        LinearLayout upImg = popWindow.findViewById(R.id.upImg);
        LinearLayout upFile = popWindow.findViewById(R.id.upFile);
        LinearLayout addFolder = popWindow.findViewById(R.id.addFolder);
        TextView cancel = popWindow.findViewById(R.id.cancel);

        // Upload and new-folder items are shown or hidden separately from the same auth list.
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);
        boolean isUpload = NetWorkDiskHelper.canUploadFile(authList);
        boolean isAddFolder = NetWorkDiskHelper.canAddFolder(authList);

        if(isUpload) {
            upImg.setVisibility(View.VISIBLE);
            upFile.setVisibility(View.VISIBLE);
            upImg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    addPopWindow.dismiss();
                    // Picked images come back through onActivityResult as request code 38 and are
                    // read from TempAlbumResource.
                    ImageContextUtils.getMediaStoreImageForMultiShowOri(DocumentFileListActivity.this,
                            38,9, false);
                }
            });

            upFile.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    addPopWindow.dismiss();
                    // Selected files come back as request code 36 with their paths under
                    // "extra_result_selection".
                    FileSelector.from(DocumentFileListActivity.this)
                            .setSortType(0)
                            .setTitleText("上传文件")
                            .setSelectTipText("上传")
                            .requestCode(36)
                            .start();
                }
            });
        }else {
            upImg.setVisibility(View.GONE);
            upFile.setVisibility(View.GONE);
        }

        if(isAddFolder) {
            addFolder.setVisibility(View.VISIBLE);
            addFolder.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    addPopWindow.dismiss();
                    // 点击添加跳转到添加文件夹页面
                    addFolder();
                }
            });
        }else {
            addFolder.setVisibility(View.GONE);
        }

        cancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(addPopWindow == null) {
                    return;
                }
                addPopWindow.dismiss();
            }
        });

        // Focusable and outside-touchable, so touching outside or pressing back closes the sheet
        // and runs the opacity restore.
        addPopWindow = new PopupWindow(popWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        addPopWindow.setOutsideTouchable(true);
        addPopWindow.setAnimationStyle(R.style.anim_popupwindow);
        addPopWindow.setOnDismissListener( () -> {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 1f;
            getWindow().setAttributes(attributes);
        });
    }

    private void addFolder() {
        // The new folder goes under the current folder, one level deeper. Example: at the root
        // (level 0) the request carries folderLevel 1. The result returns as request code 40.
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("type",3);
        intent.putExtra("spaceId",spaceId);
        intent.putExtra("parentFolderId",folder.getFolderId());
        intent.putExtra("folderLevel",(folder.getFolderLevel() + 1));
        startActivityForResult(intent, 40);
    }
    private void initSpacePop(String authJson) {
        // Builds labels and click handlers in parallel lists, in the same order, so label i runs
        // handler i. Only actions the auth list allows are added: auth management, rename,
        // multi-select, delete.
        List<Integer> authList = CompanySpace.getAuthTypeList(authJson);

        List<String> names = new ArrayList<>();
        List<PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
        if (NetWorkDiskHelper.canAuthSetManage(authList)) {
            names.add("权限管理");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    // A space has no parent, so an empty parent id is passed; the auth list is
                    // read from topSpace at click time.
                    NetWorkDiskHelper.goToAuthManage(DocumentFileListActivity.this,spaceId,"",topSpace.getAuthTypeListJson(),
                            topSpace.getHaveSubfolders());
                }
            });
        }

        if (NetWorkDiskHelper.canRenameSpace(authList)) {
            names.add("重命名");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    // The name is read when the item is tapped, so it reflects any rename applied
                    // since the menu was built.
                    renameSpace(spaceId,topSpace.getFolderName());
                }
            });
        }

        if (NetWorkDiskHelper.canSelectMore(authList)) {
            names.add("多选");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(DocumentFileListActivity.this,SelectFolderFileActivity.class);
                    // Multi-select starts in the current folder; request code 49 only reloads the
                    // top page afterwards.
                    intent.putExtra("parentFolder",folder);
                    intent.putExtra("spaceId",spaceId);
                    intent.putExtra("spaceName",topSpace.getFolderName());
                    startActivityForResult(intent, 49);
                }
            });
        }

        if (NetWorkDiskHelper.canDeleteSpace(authList)) {
            names.add("删除文件夹");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    deleteSpace(spaceId);
                }
            });
        }

        initPopupWindow(names.toArray(new String[0]), listeners);
    }

    /**
     * 重命名
     */
    private void renameSpace(String spaceId,String oldValue) {
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("spaceId",spaceId);
        intent.putExtra("oldValue",oldValue);
        startActivityForResult(intent, 34);
    }

    /**
     * 重命名文件夹
     */
    private void renameFolder() {
        // Sends change_title 1 so that the result, request code 39, can retitle this folder and
        // rebuild its page instead of only reloading the list.
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("type",4);
        intent.putExtra("spaceId",spaceId);
        intent.putExtra("folderId",folder.getFolderId());
        intent.putExtra("oldValue",folder.getFolderName());
        intent.putExtra("parentFolderId",parentFolderId);
        intent.putExtra("change_title",1);
        startActivityForResult(intent, 39);
    }

    private void deleteFolder() {
        // Deletes the current folder by a one-element id list; the null argument is passed through
        // to requestDeleteFolderFile.
        List<String> list = new ArrayList<>();
        list.add(folder.getFolderId());
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(this, R.style.dialog, "确认删除文件夹吗",
                "删除后，该文件夹下的所有文件将一并删除", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除文件夹
                        NetWorkDiskHelper.requestDeleteFolderFile(DocumentFileListActivity.this, getLoginedUser(),
                                spaceId, list, null, parentFolderId,new CommonCallback(){
                            @Override
                            public void onFailed(Results resultObj) {
                                // Failures toast the server message only when one is present;
                                // otherwise they are silent.
                                if(resultObj != null && !Validators.isEmpty(resultObj.getMessage())) {
                                    ToastUtils.displayTextShort(ToastUtils.ERROR,resultObj.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(Results resultObj) {
                                // After deletion the page of the removed folder is popped,
                                // returning to its parent.
                                manager.popBackStack();
                            }
                        });
                    }
                }, "取消", null);
        dialog.show();
    }

    /**
     * 删除文件夹
     */
    private void deleteSpace(String spaceId) {
        // Confirms, then deletes the whole current space through
        // NetWorkDiskHelper.requestDeleteSpace.
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(this, R.style.dialog, "确认删除文件夹吗",
                "删除后，该文件夹下的所有文件将一并删除", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetWorkDiskHelper.requestDeleteSpace(DocumentFileListActivity.this,
                                true, getLoginedUser(), companyId, spaceId, new CommonCallback(){
                            @Override
                            public void onFailed(Results resultObj) {
                                if(resultObj != null && !Validators.isEmpty(resultObj.getMessage())) {
                                    ToastUtils.displayTextShort(ToastUtils.ERROR,resultObj.getMessage());
                                }
                            }

                            @Override
                            public void onSuccess(Results resultObj) {
                                // 最上面的刷新
                                Intent intent = new Intent(Constants.DOCUMENT_COMMON_ACTION);
                                intent.putExtra("type", 2);
                                DocumentFileListActivity.this.sendBroadcast(intent);
                                finish();
                            }
                        });
                    }
                }, "取消", null);
        dialog.show();
    }
    private void initFolderPop(Folder folder) {
        // The parameter shadows the folder field. Auth management and multi-select use the
        // parameter, while rename and delete read the field when tapped, which callByFragment has
        // already set to this same folder.
        List<Integer> authList = CompanySpace.getAuthTypeList(folder.getAuthTypeListJson());

        List<String> names = new ArrayList<>();
        List<PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
        if (NetWorkDiskHelper.canAuthSetManage(authList)) {
            names.add("权限管理");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    NetWorkDiskHelper.goToAuthManage(DocumentFileListActivity.this,folder.getFolderId(),
                            parentFolderId,folder.getAuthTypeListJson(),
                            folder.getHaveSubfolders());
                }
            });
        }

        if (NetWorkDiskHelper.canRenameFolder(authList)) {
            names.add("重命名");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    renameFolder();
                }
            });
        }
        if (NetWorkDiskHelper.canSelectMore(authList)) {
            names.add("多选");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(DocumentFileListActivity.this,SelectFolderFileActivity.class);
                    intent.putExtra("parentFolder",folder);
                    intent.putExtra("spaceId",spaceId);
                    intent.putExtra("spaceName",topSpace.getFolderName());
                    startActivityForResult(intent, 49);
                }
            });
        }
        if (NetWorkDiskHelper.canDeleteFolder(authList)) {
            names.add("删除文件夹");
            listeners.add(new PopupWindowUtils.OnPopupItemClick() {
                @Override
                public void onClick() {
                    deleteFolder();
                }
            });
        }

        initPopupWindow(names.toArray(new String[0]), listeners);
    }
    private void initPopupWindow(String[] actionNames, List<PopupWindowUtils.OnPopupItemClick> listeners) {
        // Each call replaces dialog, so only the most recently built menu is ever shown.
        dialog = PopupWindowUtils.show(this, actionNames, listeners, true, null, true);
    }
}
