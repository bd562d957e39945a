/*
 * Shows the document screen as a two-tab pager: tab 0 lists company spaces fetched over the
 * network, and tab 1 lists recently downloaded files read from the local database. onCreateView
 * reuses or inflates the root view, then initView wires the header and pager and starts a refresh.
 * Tab selection goes through setSelect into requestData, which delivers each page's items to
 * DocumentPagerAdapter. Space actions (open, create, rename, delete, permission management) start
 * other screens or dialogs, and their results return through onActivityResult under request codes
 * 34 and 35. Two broadcast receivers, an upload badge and the fields pageList, curIndex and
 * fileType are shared across these paths.
 */
package com.velvotro.landing.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.netdisk.DocumentFileListActivity;
import com.velvotro.landing.activity.netdisk.FileUploadActivity;
import com.velvotro.landing.activity.netdisk.InputActivity;
import com.velvotro.landing.adapter.netdisk.DocumentPagerAdapter;
import com.velvotro.landing.adapter.netdisk.SpaceAdapter;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.NearDownloadFileDao;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.CommandEnum;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.velvotro.landing.view.BadgeView;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.TabViewPager;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.activity.chat.JytFilePreviewActivity;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.utils.FileSize;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 文档界面
 */
public class FragmentDocument extends BaseFragment {

    /**
     * Log tag used by every LogUtils.debug call in this fragment.
     */
    private final static String TAG = "FragmentDocument";

    /**
     * Header container; initTitle pads its top by the status bar height.
     */
    @InjectView(R.id.frameHead)
    RelativeLayout frameHead;// 顶部布局

    @InjectView(R.id.tabViewPager)
    private TabViewPager mTabViewPager;

    @InjectView(R.id.title)
    private TextView titleTv;// 标题

    @InjectView(R.id.uploadFileArea)
    private RelativeLayout uploadFileArea;// 上传文件区域

    /**
     * Badge showing the number of active transfers, capped as "99+" by refreshUploadNum.
     */
    @InjectView(R.id.uploadFileNum)
    private BadgeView uploadFileNum;// 上传文件数量

    /**
     * Created and registered once per fragment instance in initReceiver, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver refreshNumReceiver;// 刷新角标Receiver

    private BroadcastReceiver commonReceiver;// 常用的公共广播

    private DocumentPagerAdapter documentPagerAdapter;

    /**
     * -1 means no page is selected yet, so the first setSelect always passes its equality guard.
     * It is reset to -1 whenever a new root view is inflated, so the default page is requested
     * again.
     */
    private int curIndex = -1;// 当前页索引

    /**
     * Page chosen once the pager reports that loading is complete.
     */
    private int defaultIndex = 0;// 默认页索引

    /**
     * tab 标题 List
     */
    private List<String> tabTitleList = new ArrayList<String>();

    /**
     * 页面每项的集合列表
     */
    private List<List<BaseMenuDto>> pageList = new ArrayList<List<BaseMenuDto>>();

    /**
     * Held weakly: while the view is still alive, onCreateView returns the same view, and once it
     * has been collected a fresh one is inflated.
     */
    protected WeakReference<View> mRootView;

    /**
     * Stays true until initView has run its one-time setup for this instance.
     */
    private boolean isFirst = true; // 是否第一次进

    /**
     * The space-operations dialog; any visible one is dismissed before another is built, so only
     * one is open at a time.
     */
    private Dialog popupWindow;

    /**
     * Local store of recent downloads, queried by logged-in user id and file category.
     */
    private NearDownloadFileDao nearDownloadFileDao = DBManager.getNearDownloadFileDao();

    /**
     * Last category chosen on the recent-downloads page; it stays 0 until classify runs.
     * requestData(1) reuses it, so refreshes keep the same filter.
     */
    private int fileType;

    /**
     * 处理从其他页面跳转到此页面前业务
     *
     * @param requestCode 请求code
     * @param resultCode 跳转结果状态
     * @param data 上传数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Two request codes are handled: 34, used by both renameSpace and the space file list
        // screen, and 35, used by the create-space input screen.
        LogUtils.debug(TAG, "requestCode---" + requestCode + "，resultCode---" + resultCode);

        // 不是成功结果，不处理
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 34 patches the name locally instead of refetching. It applies only when the result
        // carries non-empty newValue and spaceId extras.
        if (34 == requestCode) {// 重命名空间回调

            String newValue = data.getStringExtra("newValue");

            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG, "新的空间名为空，不处理");
                return;
            }

            // 更新当前界面本地数据
            String spaceId = data.getStringExtra("spaceId");// 获取空间id

            if (Validators.isEmpty(spaceId)) {
                LogUtils.debug(TAG, "新的空间id为空，不处理");
                return;
            }

            // Spaces live only on page 0. The loop renames the first CompanySpace whose id matches
            // and then stops; for example, with spaceId "A" matching the second entry, that entry
            // takes newValue.
            List<BaseMenuDto> list = pageList.get(0);

            if (Validators.isEmpty(list)) {
                return;
            }

            for (BaseMenuDto baseMenuDto : list) {
                if (baseMenuDto == null || !(baseMenuDto instanceof CompanySpace)) {
                    continue;
                }

                CompanySpace companySpace = (CompanySpace) baseMenuDto;

                if (spaceId.equals(companySpace.getSpaceId())) {
                    companySpace.setSpaceName(newValue);
                    break;
                }
            }

            // Pushes the edited list back to page 0 of the adapter.
            if (documentPagerAdapter != null) {
                documentPagerAdapter.refreshData(list, 0, true, true);
            }

        } else if (35 == requestCode) {
            requestData(0, true);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs once per fragment instance. A new instance therefore rebuilds title, tabs,
        // pages, adapter and receivers, while a reused view of the same instance only refreshes.
        isFirst = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");

        // A view can have only one parent, so a view that survives from an earlier call is
        // detached from its old container before it is returned. A newly inflated view instead
        // clears the adapter and curIndex, so the title, pager and default selection are set up on
        // the new views.
        if (mRootView != null && mRootView.get() != null) {
            ViewGroup parent = (ViewGroup) mRootView.get().getParent();
            if (parent != null) {
                parent.removeView(mRootView.get());
            }
        } else {
            View view = inflater.inflate(R.layout.frame_document, container, false);
            mRootView = new WeakReference<>(view);
            documentPagerAdapter = null;
            curIndex = -1;
        }
        View view = mRootView.get();
        // Injection runs on every call, so the annotated fields always point into the view being
        // returned; initView depends on this.
        ViewUtils.inject(this, view);

        initView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers follow the fragment instance, not its view, which matches their one-time
        // registration while isFirst is true.
        destroyReceiver();
    }

    @Override
    public boolean callByActivity(int command, Object... objs) {
        LogUtils.debug(TAG, "command：" + command);

        // Only this command is acted on; the space list is refetched because the popup options and
        // upload visibility derive from each space's permission list.
        if (CommandEnum.REFRESH_AUTH_CONFIG.getValue() == command) {// 刷新网盘权限配置
            refreshSpaceListView();
        }

        return super.callByActivity(command, objs);
    }

    /**
     * 刷新空间列表
     */
    private void refreshSpaceListView() {
        // Always reloads page 0 with the retry flag set, whichever tab is showing.
        requestData(0, true);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // One-time setup, because receivers must not be created twice for the same instance. The
        // title and the pager adapter are set up again on each newly inflated root view. The space
        // list and upload badge below are refreshed on every view creation.
        if (isFirst) {
            initTabTitle();
            initPageList();
            initReceiver();
            isFirst = false;
        }
        if (documentPagerAdapter == null) {
            initTitle();
            initViewPager();
        }

        // Refetches the spaces on every view creation, independent of the request that setSelect
        // makes when the pager finishes loading.
        refreshSpaceListView();

        // 刷新上传数量
        refreshUploadNum();
    }

    /**
     * 初始化Tab顶部标题
     */
    private void initTabTitle() {
        // Tab order must match the page indices used in pageList and requestData: 0 for the
        // company disk, 1 for recent downloads.
        tabTitleList.clear();
        tabTitleList.add("企业盘");
        tabTitleList.add("最近下载");
    }

    /**
     * 初始化页面列表
     */
    private void initPageList() {
        // One empty list per tab; this same pageList object is handed to the adapter.
        pageList.clear();
        pageList.add(new ArrayList<BaseMenuDto>());
        pageList.add(new ArrayList<BaseMenuDto>());
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // The adapter is built only once per inflated view.
        if (documentPagerAdapter != null) {
            return;
        }

        // The adapter receives the user and company ids, the shared pageList and four callbacks:
        // page requests and category changes, pager load completion, space item actions, and
        // recent-file clicks.
        documentPagerAdapter =
                new DocumentPagerAdapter(getContext(), getLoginedUser().getJytUserId(), getLoginedUser().getCompanyId(), pageList, new DocumentPagerAdapter.OnRequestListener() {

                    @Override
                    public void onRequest(int position, boolean isRetry) {
                        requestData(position, isRetry);
                    }

                    @Override
                    public void classify(int category) {
                        // Stores the category before querying, so later reloads of page 1 keep
                        // this filter; the filtered list is pushed to the adapter right away.
                        fileType = category;
                        List<BaseMenuDto> nearDownloadFileList = nearDownloadFileDao.getDownloadFilesByIds(getLoginedUser().getJytUserId(),  category);
                        if (documentPagerAdapter != null) {
                            documentPagerAdapter.refreshData(nearDownloadFileList, 1, true, true);
                        }
                    }

                }, new TabViewPager.OnLoadCompleteListener() {

                    @Override
                    public void onLoadComplete() {
                        // Moves to the default tab and selects it; because curIndex is still -1
                        // after inflation, this triggers the first request for that page.
                        mTabViewPager.setCurrentItem(defaultIndex);
                        setSelect(defaultIndex);
                    }
                }, new SpaceAdapter.OnItemCallback() {

                    @Override
                    public void onCreateSpace() {
                        // Type 2 comes from the create-space callback, while renameSpace sends
                        // type 1. The result returns under code 35 and reloads the space list.
                        Intent intent = new Intent(getContext(), InputActivity.class);
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, 35);
                    }

                    @Override
                    public void onItemClick(CompanySpace companySpace, int position) {
                        // Wraps the space as a level-0 Folder that carries its manager name,
                        // validation token and expiry, permission list and subfolder flag, so the
                        // file list screen can open it as a root.
                        Folder topSpace = new Folder();
                        topSpace.setManageName(companySpace.getManageName());
                        topSpace.setFolderId(companySpace.getSpaceId());
                        topSpace.setFolderName(companySpace.getSpaceName());
                        topSpace.setAuthTypeListJson(companySpace.getAuthTypeListJson());
                        topSpace.setSpaceValidToken(companySpace.getSpaceValidToken());
                        topSpace.setSpaceValidTokenExpire(companySpace.getSpaceValidTokenExpire());
                        topSpace.setFolderLevel(0);// 0表示是最顶层
                        topSpace.setHaveSubfolders(companySpace.getHaveSubfolders());

                        Intent intent = new Intent(getContext(), DocumentFileListActivity.class);
                        LogUtils.debug(TAG, "topSpace:" + JSON.toJSONString(topSpace));
                        intent.putExtra("top_space", topSpace);
                        // Uses code 34, so a result from this screen renames a space only if it
                        // returns spaceId and newValue extras.
                        startActivityForResult(intent, 34);
                    }

                    @Override
                    public void onOperateClick(final CompanySpace companySpace, final int position, View view) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                        if (view == null || companySpace == null) {
                            return;
                        }

                        List<String> nameList = new ArrayList<String>();

                        List<PopupWindowUtils.OnPopupItemClick> clickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

                        boolean canShow = false;

                        // Options are offered only when the global permission config has entries.
                        // Each menu name is added together with its click action, so nameList and
                        // clickList stay index-aligned, in the order permission management,
                        // rename, delete.
                        if (NetWorkDiskHelper.sAuthConfigMap != null && !NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {

                            List<Integer> authList = CompanySpace.getAuthTypeList(companySpace.getAuthTypeListJson());

                            boolean isCanRename = NetWorkDiskHelper.canRenameSpace(authList);

                            boolean isCanDelete = NetWorkDiskHelper.canDeleteSpace(authList);

                            boolean canAuthSetManage = NetWorkDiskHelper.canAuthSetManage(authList);

                            canShow = isCanRename || isCanDelete || canAuthSetManage;

                            if (canAuthSetManage) {
                                nameList.add("权限管理");
                                clickList.add(new PopupWindowUtils.OnPopupItemClick() {
                                    @Override
                                    public void onClick() {
                                        manageAuth(companySpace);
                                    }
                                });
                            }

                            if (isCanRename) {
                                nameList.add("重命名");

                                clickList.add(new PopupWindowUtils.OnPopupItemClick() {
                                    @Override
                                    public void onClick() {
                                        renameSpace(companySpace);
                                    }
                                });
                            }

                            if (isCanDelete) {
                                nameList.add("删除");

                                clickList.add(new PopupWindowUtils.OnPopupItemClick() {
                                    @Override
                                    public void onClick() {
                                        deleteSpace(companySpace, position);
                                    }
                                });
                            }

                        }

                        // No popup is shown when no operation is permitted for this space.
                        if (!canShow || Validators.isEmpty(nameList)) {
                            return;
                        }


                        popupWindow = PopupWindowUtils.show(getContext(), nameList.toArray(new String[0]), clickList, true, null, true);

                        // The popup helper may return null, in which case nothing is shown.
                        if (popupWindow == null) {
                            return;
                        }

                        popupWindow.show();
                    }
                }, (NearDownloadFile file, int position) -> {
                    String filePath = file.getFilePath();
                    // The size is read from disk at click time and formatted for display, while
                    // the raw byte count is kept as the real size.
                    long fileSize = FileUtils.getFileSize(new File(filePath));
                    String fileName = file.getFileName();
                    String readableFileSize = FileSize.format(fileSize);
                    String externalFileAppendName = FileUtils.getExtension(filePath);
                    // An extension that Validators treats as empty is replaced with an empty
                    // string before it is used as the file type.
                    if (Validators.isEmpty(externalFileAppendName)) {
                        externalFileAppendName = "";
                    }
                    LogUtils.debug(TAG, "文件名：" + fileName + "，文件大小：" + readableFileSize + "，文件类型：" + externalFileAppendName);
                    LogUtils.debug(TAG, "外部文件后缀：" + (Validators.isEmpty(externalFileAppendName) ? "未知" : externalFileAppendName));
                    String msgId = UUIDUtils.createId();
                    MsgDetail msgDetail = new MsgDetail(msgId, msgId, msgId, true, MsgType.FILE.getValue(), filePath, System.currentTimeMillis(), 1);
                    msgDetail.setFileName(fileName);
                    msgDetail.setFileSize(readableFileSize);
                    msgDetail.setRealFileSize(fileSize);
                    msgDetail.setFileType(externalFileAppendName);
                    // Request code 0 matches neither handled code, so any result from the preview
                    // is ignored.
                    JytFilePreviewActivity.startActivityForResult(getContext(), msgDetail, 0);
                });

        mTabViewPager.setPagerAdapter(documentPagerAdapter);
        mTabViewPager.setTabTitleList(tabTitleList);
        mTabViewPager.setPageChangeListener(new TabViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position, boolean isRepeat) {
                LogUtils.debug(TAG, "onPageSelected---isRepeatClick：" + isRepeat + "，position：" + position + "，curIndex：" + curIndex);

                // Ignores reselection of the current tab, including repeated clicks on it.
                if (curIndex == position) {
                    return;
                }

                setSelect(position);
            }
        });
        // Called only after the adapter, tab titles and page listener have been set.
        mTabViewPager.initViewPager();
        mTabViewPager.getLine().setVisibility(View.VISIBLE);

    }

    /**
     * 初始化广播
     */
    private void initReceiver() {

        // 刷新角标Receiver
        refreshNumReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Defaults to 1, so a broadcast without this extra still refreshes the badge.
                int refreshType = intent.getIntExtra("refresh_folder_file_type", 1);

                if (1 == refreshType) {// 类型为1时刷新上传数量
                    refreshUploadNum();
                }
            }
        };

        // Listens on the folder/file-list refresh action.
        ReceiverUtils.registerReceiver(getContext(), refreshNumReceiver, Constants.REFRESH_FOLDER_FILE_LIST);

        // 常用的公共广播
        commonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "---commonReceiver---");

                // 获取type
                int type = intent.getIntExtra("type", 0);
                LogUtils.debug(TAG, "type：" + type);
                // type为1或2，刷新空间列表
                if (1 == type || 2 == type) {
                    refreshSpaceListView();
                }

                // type为3，刷新最近下载列表
                if (3 == type) {
                    // Type 3 reloads recent downloads from the local database using the current
                    // fileType filter.
                    requestData(1, true);
                }

            }
        };

        // Listens on the shared document action; types 1 and 2 reload spaces, type 3 reloads
        // recent downloads, and any other type does nothing.
        ReceiverUtils.registerReceiver(getContext(), commonReceiver, Constants.DOCUMENT_COMMON_ACTION);
    }

    /**
     * 刷新上传数量
     */
    private void refreshUploadNum() {
        // Keeps only the CompanySpace entries of page 0, skipping nulls and other item types.
        List<CompanySpace> companySpaceList = new ArrayList<CompanySpace>();

        if (!Validators.isEmpty(pageList)) {
            List<BaseMenuDto> list = pageList.get(0);

            if (!Validators.isEmpty(list)) {
                for (BaseMenuDto baseMenuDto : list) {
                    if (baseMenuDto == null || !(baseMenuDto instanceof CompanySpace)) {
                        continue;
                    }

                    CompanySpace companySpace = (CompanySpace) baseMenuDto;

                    companySpaceList.add(companySpace);
                }
            }
        }

        // The upload entry shows when at least one space grants upload. The count covers
        // uploading, downloading and waiting files: 0 hides the badge, 7 shows "7", and 150 shows
        // "99+".
        if (isShowUpload(companySpaceList)) {// 才显示上传
            uploadFileArea.setVisibility(View.VISIBLE);

            int uploadingDownloadingAndWaitingFileCount = NetWorkDiskHelper.getUploadingDownloadingAndWaitingFileCount();

            LogUtils.debug(TAG, "refreshUploadNum：" + uploadingDownloadingAndWaitingFileCount);

            if (uploadingDownloadingAndWaitingFileCount < 1) {
                uploadFileNum.setVisibility(View.GONE);
            } else {
                uploadFileNum.setVisibility(View.VISIBLE);
                uploadFileNum.setText(uploadingDownloadingAndWaitingFileCount > 99 ? "99+" : ("" + uploadingDownloadingAndWaitingFileCount));
            }

        } else {
            // With no space granting upload, including an empty space list, both the entry and its
            // badge are hidden.
            uploadFileArea.setVisibility(View.GONE);
            uploadFileNum.setVisibility(View.GONE);
        }

    }

    /**
     * 销毁Receiver
     */
    private void destroyReceiver() {

        ReceiverUtils.unregisterReceiver(getContext(), refreshNumReceiver);
        // Nulled after unregistering so each receiver is released once.
        refreshNumReceiver = null;

        ReceiverUtils.unregisterReceiver(getContext(), commonReceiver);
        commonReceiver = null;
    }

    /**
     * 权限管理
     * @param companySpace
     */
    private void manageAuth(final CompanySpace companySpace) {
        // Opens permission management for the space as a whole, passing its permission list and
        // subfolder flag.
        NetWorkDiskHelper.goToAuthManage(getContext(), companySpace.getSpaceId(), "", companySpace.getAuthTypeListJson(), companySpace.getHaveSubfolders());
    }


    /**
     * 重命名
     * @param companySpace
     */
    private void renameSpace(final CompanySpace companySpace) {
        // Type 1 carries the space id and current name; the result returns under code 34 and is
        // expected to include spaceId and newValue.
        Intent intent = new Intent(getContext(), InputActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("spaceId", companySpace.getSpaceId());
        intent.putExtra("oldValue", companySpace.getSpaceName());
        startActivityForResult(intent, 34);
    }

    /**
     * 删除
     * @param companySpace
     * @param position
     */
    private void deleteSpace(final CompanySpace companySpace, final int position) {

        // 提示确定操作
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(getContext(), R.style.dialog, "确认删除文件夹吗", "删除文件夹后，文件夹及其文件全部被删除，且不能恢复", "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete request is sent only after the user confirms in the two-button
                // dialog.
                NetWorkDiskHelper.requestDeleteSpace(getContext(), true, getLoginedUser(), getLoginedUser().getCompanyId(), companySpace.getSpaceId(), new CommonCallback() {

                    @Override
                    public void onFailed(Results result) {
                        if (result != null && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results result) {

                        // On success, removes the entry at the position the popup was opened for
                        // and pushes the list to page 0 without refetching.
                        List<BaseMenuDto> list = pageList.get(0);

                        if (Validators.isEmpty(list)) {
                            return;
                        }

                        list.remove(position);

                        if (documentPagerAdapter != null) {
                            documentPagerAdapter.refreshData(list, 0, true, true);
                        }

                    }
                });
            }
        }, "取消", null);

        dialog.show();
    }

    /**
     * 设置指定位置为选中状态
     *
     * @param position 要选中页索引
     */
    private void setSelect(int position) {

        // Repeated selection of the same page does not trigger another request.
        if (curIndex == position) {
            return;
        }

        curIndex = position;

        // Every change of page reloads that page with the refresh flag set.
        requestData(curIndex, true);
    }

    /**
     * 请求数据
     *
     * @param position 页面索引
     * @param isRefresh 是否刷新
     */
    private void requestData(final int position, final boolean isRefresh) {
        // Page 0 loads asynchronously from the server, page 1 loads synchronously from the local
        // database, and other positions are ignored.
        if (position == 0) {
            NetWorkDiskHelper.requestSpaceList(getContext(), getLoginedUser(), getLoginedUser().getCompanyId(), "", new CommonCallback() {

                @Override
                public void onFailed(Results result) {
                    if (result != null && !Validators.isEmpty(result.getMessage())) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
                    }

                    if (documentPagerAdapter != null) {
                        // On failure the adapter receives null data with the success flag false
                        // for the same page.
                        documentPagerAdapter.refreshData(null, position, false, true);
                    }
                }

                @Override
                public void onSuccess(Results result) {

                    // The result object is cast without a check to the list of menu items.
                    List<BaseMenuDto> data = (List<BaseMenuDto>) result.getObject();

                    if (documentPagerAdapter != null) {
                        documentPagerAdapter.refreshData(data, position, true, true);
                    }

                    // 刷新角标数量
                    refreshUploadNum();
                }
            });

        } else if (position == 1) {
            // The stored fileType filter is applied, so page 1 reflects the last chosen category.
            List<BaseMenuDto> nearDownloadFileList = nearDownloadFileDao.getDownloadFilesByIds(getLoginedUser().getJytUserId(), fileType);
            if (documentPagerAdapter != null) {
                documentPagerAdapter.refreshData(nearDownloadFileList, position, true, true);
            }

            // 刷新角标数量
            refreshUploadNum();
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        frameHead.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
        titleTv.setText("文档");

        // NoDoubleClickListener filters repeated taps before the upload screen is opened.
        uploadFileArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                startActivity(new Intent(getContext(), FileUploadActivity.class));
            }
        });

    }


    /**
     * 是否显示上传功能
     *
     * @param companySpaceList 空间集合对象列表
     * @return 是否显示上传功能
     */
    private boolean isShowUpload(List<CompanySpace> companySpaceList) {
        // An empty or null list means no upload permission.
        if (Validators.isEmpty(companySpaceList)) {
            return false;
        }

        boolean isShowUpload = false;

        for (CompanySpace companySpace : companySpaceList) {
            if (companySpace == null) {
                continue;
            }

            List<Integer> authList = CompanySpace.getAuthTypeList(companySpace.getAuthTypeListJson());

            // Stops at the first space that allows upload; for spaces [denied, allowed, denied]
            // the result is true after the second, and null entries are skipped.
            isShowUpload = NetWorkDiskHelper.canUploadFile(authList);

            if (isShowUpload) {
                break;
            }
        }

        return isShowUpload;
    }
}
