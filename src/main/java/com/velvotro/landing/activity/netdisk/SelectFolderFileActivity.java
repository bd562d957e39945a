/*
 * Lets the user pick folders and files inside one parent folder and then move, copy or delete the
 * picked items. onCreate reads the parent folder from the intent and derives permission flags from
 * it, builds the title bar, empty view, bottom toolbar and paged loading, and then requests the
 * first page. Each successful page is appended to folderList and fileList and passed through
 * initRecyclerView, which drops entries without rights and feeds the adapter. Row checkbox
 * callbacks and select-all fill the two static selection sets, and changeBottom enables each
 * toolbar action from those sets and the flags. Move and copy hand the selection to
 * MoveAndCopyActivity and finish when it returns OK; delete asks for confirmation, calls the
 * server and finishes on success.
 */
package com.velvotro.landing.activity.netdisk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.adapter.netdisk.SelectFolderFileAdapter;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.velvotro.landing.view.refreshlayout.ClassicsFooter;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择文件夹，文件
 */
public class SelectFolderFileActivity extends BaseActivity {

    /**
     * Log tag for the debug output of the list request and the token refresh.
     */
    private final static String TAG = "SelectFolderFileActivity";

    @InjectView(R.id.smartRefresh)
    private SmartRefreshLayout refreshLayout;
    @InjectView(R.id.select_list)
    private RecyclerView selectRcView;

    @InjectView(R.id.noDataLayout)
    private LinearLayout noDataLayout;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView titleTv;
    @InjectView(R.id.checkBoxAll)
    private TextView checkBoxAll;
    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;
    @InjectView(R.id.noDataText)
    private TextView noDataText;
    @InjectView(R.id.move)
    private LinearLayout move;
    @InjectView(R.id.copy)
    private LinearLayout copy;
    @InjectView(R.id.delete)
    private LinearLayout delete;
    @InjectView(R.id.move_icon)
    private ImageView moveImg;
    @InjectView(R.id.move_txt)
    private TextView moveTxt;
    @InjectView(R.id.copy_icon)
    private ImageView copyImg;
    @InjectView(R.id.copy_txt)
    private TextView copyTxt;
    @InjectView(R.id.delete_icon)
    private ImageView deleteImg;
    @InjectView(R.id.delete_txt)
    private TextView deleteTxt;

    /**
     * Taken from the "parentFolder" extra. getDataIntent dereferences it at once, so the caller
     * must supply it. It provides the permission list, the folder id for listing and the source
     * folder for move, copy and delete.
     */
    private Folder parentFolder;
    private String spaceId;
    private String spaceName;
    /**
     * Holds every loaded page, not just the latest. It is filtered in place by initRecyclerView,
     * so folders removed there never come back on later pages.
     */
    private List<Folder> folderList = new ArrayList<>();
    private List<File> fileList = new ArrayList<>();
    /**
     * Combined list handed to the adapter: the kept folders first, then the kept files. It is
     * rebuilt from the two lists after every page.
     */
    private List<BaseMenuDto> folderFileList = new ArrayList<>();
    private SelectFolderFileAdapter selectFolderFileAdapter;
    /**
     * Starts at 1 and grows by one per successful response. beforeTime is replaced by the server's
     * folderModifyTime each time, and both go out with the next page request.
     */
    private int pageIndex = 1;
    private long beforeTime = 0;
    private int fileDesc = 1;

    /**
     * Handed to the adapter when the adapter is built. The expiry is compared with
     * System.currentTimeMillis, so it is in milliseconds.
     */
    private String spaceValidToken;//七牛临时访问token
    private long spaceValidTokenExpire;

    /**
     * Both selection sets are static and are cleared only in onDestroy. Whether a duplicate is
     * detected depends on the equals and hashCode of Folder and File.
     */
    public static Set<Folder> selectFolderList = new HashSet<>();
    public static Set<File> selectFileList = new HashSet<>();
    /**
     * Built once in initBottomView. The can/canNot helpers attach or detach them, and a null
     * listener is what actually disables a toolbar action.
     */
    private NoDoubleClickListener moveClick;
    private NoDoubleClickListener copyClick;
    private NoDoubleClickListener deleteClick;


    /**
     * Set once in getDataIntent from the parent folder's rights. changeBottom combines them with
     * the current selection to decide each button's state.
     */
    private boolean canMoveFolder;
    private boolean canMoveFile;
    private boolean canMove;
    private boolean canCopy;
    private boolean canDeleteFolder;
    private boolean canDeleteFile;
    private boolean canDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_folder_file_list);
        getDataIntent();
        initTitle();
        initEmptyView();
        initBottomView();
        initRefreshLayout();
        requestFolderFile();
    }

    private void initBottomView() {
        // The move target tree is rooted at a Folder whose id is the space id and whose name is
        // the space name. Both the folder and the file selections are sent, under request code 49.
        moveClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Folder folder = new Folder();
                folder.setFolderId(spaceId);
                folder.setFolderName(spaceName);
                Intent intent = new Intent(SelectFolderFileActivity.this, MoveAndCopyActivity.class);
                intent.putExtra("top_space", folder);
                intent.putExtra("type", 2);//move
                intent.putExtra("from_space_id", spaceId);
                intent.putExtra("from_folder_id", parentFolder.getFolderId());
                // The sets are copied into new ArrayLists at tap time, so later selection changes
                // do not affect the extras already sent.
                intent.putExtra("folder_list", new ArrayList<>(selectFolderList));
                intent.putExtra("file_list", new ArrayList<>(selectFileList));
                startActivityForResult(intent, 49);
            }
        };
        // Copy sends only the file selection, under request code 51. changeBottom also keeps copy
        // disabled whenever a folder is selected.
        copyClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Folder folder = new Folder();
                folder.setFolderId(spaceId);
                folder.setFolderName(spaceName);
                Intent intent = new Intent(SelectFolderFileActivity.this, MoveAndCopyActivity.class);
                intent.putExtra("top_space", folder);
                intent.putExtra("type", 1);//copy
                intent.putExtra("from_space_id", spaceId);
                intent.putExtra("from_folder_id", parentFolder.getFolderId());
                //copy只支持文件
                intent.putExtra("file_list", new ArrayList<>(selectFileList));
                startActivityForResult(intent, 51);
            }
        };
        deleteClick = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                deleteFolderFile();
            }
        };
        // All three actions start disabled, because nothing is selected yet.
        canNotMove();
        canNotCopy();
        canNotDelete();

    }

    /**
     * Each helper pair swaps the icon, the text colour and the listener together, so how a button
     * looks always matches whether it responds to taps.
     */
    private void canNotDelete() {
        deleteImg.setImageResource(R.drawable.icon_file_tool_delete_dis);
        deleteTxt.setTextColor(getResources().getColor(R.color.color_cccccc));
        delete.setOnClickListener(null);
    }

    private void canDelete() {
        deleteImg.setImageResource(R.drawable.icon_file_tool_delete);
        deleteTxt.setTextColor(getResources().getColor(R.color.color_666666));
        delete.setOnClickListener(deleteClick);
    }

    private void canNotCopy() {
        copyImg.setImageResource(R.drawable.icon_file_tool_kaobei_dis);
        copyTxt.setTextColor(getResources().getColor(R.color.color_cccccc));
        copy.setOnClickListener(null);
    }

    private void canCopy() {
        copyImg.setImageResource(R.drawable.icon_file_tool_kaobei);
        copyTxt.setTextColor(getResources().getColor(R.color.color_666666));
        copy.setOnClickListener(copyClick);
    }

    private void canMove() {
        moveImg.setImageResource(R.drawable.icon_file_tool_yidong);
        moveTxt.setTextColor(getResources().getColor(R.color.color_666666));
        move.setOnClickListener(moveClick);
    }

    private void canNotMove() {
        moveImg.setImageResource(R.drawable.icon_file_tool_yidong_dis);
        moveTxt.setTextColor(getResources().getColor(R.color.color_cccccc));
        move.setOnClickListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed move or copy leaves this screen open with the selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // After a move, RESULT_OK is passed back to the caller. After a copy, the screen finishes
        // without setting a result, so the caller gets the default RESULT_CANCELED.
        if (requestCode == 49) {
            setResult(RESULT_OK);
            SelectFolderFileActivity.this.finish();
        } else if (requestCode == 51) {
            SelectFolderFileActivity.this.finish();
        }

    }

    /**
     * 全选
     */
    private void selectAll() {
        // With nothing loaded, select-all only resets the title.
        if (Validators.isEmpty(folderList) && Validators.isEmpty(fileList)) {
            titleTv.setText("选择项目");
            return;
        }
        // Acts as a toggle by comparing counts. Example: with 3 folders and 2 files loaded and all
        // 5 selected, it clears both sets. With 4 of them selected, it adds every loaded item, and
        // the sets skip the ones already present, giving 5.
        if (selectFolderList.size() == folderList.size() && selectFileList.size() == fileList.size()) {
            //已全选则清空
            selectFolderList.clear();
            selectFileList.clear();
        } else {
            //去重添加
            selectFolderList.addAll(folderList);
            selectFileList.addAll(fileList);
        }
        changeBottom();
        titleTv.setText("已选" + (selectFolderList.size() + selectFileList.size()) + "项");
        selectFolderFileAdapter.notifyDataSetChanged(folderFileList);
    }

    /**
     * 删除
     */
    private void deleteFolderFile() {
        // The ids are collected before the dialog opens, so the request uses the selection as it
        // was when delete was tapped. Null entries are skipped.
        List<String> files = new ArrayList<>();
        if (!Validators.isEmpty(selectFileList)) {
            for (File file : selectFileList) {
                if (file == null) {
                    continue;
                }
                files.add(file.getFileId());
            }
        }
        List<String> folders = new ArrayList<>();
        if (!Validators.isEmpty(selectFolderList)) {
            for (Folder folder : selectFolderList) {
                if (folder == null) {
                    continue;
                }
                folders.add(folder.getFolderId());
            }
        }
        // Only the confirm button sends the request. The cancel button has no listener, so it just
        // closes the dialog.
        CommonTwoBtnDialog dialog = new CommonTwoBtnDialog(this, R.style.dialog, "确认删除吗", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the space id, the selected folder ids and file ids, and the parent folder
                // id. Either id list may be empty when only one kind of item is selected.
                NetWorkDiskHelper.requestDeleteFolderFile(SelectFolderFileActivity.this, getLoginedUser(), spaceId, folders, files, parentFolder.getFolderId(), new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // On failure the screen stays open and shows the server message, if there
                        // is one.
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // On success the screen returns RESULT_OK and finishes, in the same way as
                        // a completed move.
                        Intent intent = new Intent();
                        SelectFolderFileActivity.this.setResult(RESULT_OK, intent);
                        ToastUtils.displayTextShort(ToastUtils.SUCCESS, "删除成功");
                        SelectFolderFileActivity.this.finish();
                    }
                });
            }
        }, "取消", null);
        dialog.show();
    }

    /**
     * 空布局
     */
    private void initEmptyView() {
        noDataImage.setImageResource(R.drawable.img_nonedate);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText("暂无文件和文件夹");
    }

    private void getDataIntent() {
        parentFolder = (Folder) getIntent().getSerializableExtra("parentFolder");

        // canMove and canDelete are true when either the file right or the folder right allows the
        // action, so the button can be shown for some selection. Copy depends on the file right
        // only.
        List<Integer> folderAuthTypeList = CompanySpace.getAuthTypeList(parentFolder.getAuthTypeListJson());
        canMoveFile = NetWorkDiskHelper.canMoveFile(folderAuthTypeList);
        canMoveFolder = NetWorkDiskHelper.canMoveFolder(folderAuthTypeList);
        canMove = canMoveFile || canMoveFolder;
        canCopy = NetWorkDiskHelper.canCopyFile(folderAuthTypeList);
        canDeleteFile = NetWorkDiskHelper.canDeleteFile(folderAuthTypeList);
        canDeleteFolder = NetWorkDiskHelper.canDeleteFolder(folderAuthTypeList);
        canDelete = canDeleteFile || canDeleteFolder;

        spaceId = getIntent().getStringExtra("spaceId");
        spaceName = getIntent().getStringExtra("spaceName");
        spaceValidToken = parentFolder.getSpaceValidToken();
        spaceValidTokenExpire = parentFolder.getSpaceValidTokenExpire();

        long currentTimeMillis = System.currentTimeMillis();
        // The token refresh is asynchronous, and the list request started in onCreate does not
        // wait for it: an adapter already built when the new token arrives is built again with
        // it. A failure is only logged.
        if (spaceValidTokenExpire < currentTimeMillis) {
            LogUtils.debug(TAG, "七牛token过期，需要重新请求token");
            // The refresh asks for a new token for this space on behalf of the logged-in user and
            // company, using the configured open API URL.
            NetWorkDiskHelper.createToken(AppApplication.getContext(), false,
                    getLoginedUser().getWebsiteConfig().getOpenApiUrl(), getLoginedUser().getJytUserId(), getLoginedUser().getCompanyId(), spaceId, 2, false, new CommonCallback() {
                        @Override
                        public void onFailed(Results results) {
                            LogUtils.debug(TAG, "七牛token过期:" + results.getMessage());
                        }

                        @Override
                        public void onSuccess(Results results) {
                            //token  刷新
                            Map<String, Object> object = (Map<String, Object>) results.getObject();
                            // A missing or empty response keeps the expired token.
                            if (object == null || object.isEmpty()) {
                                return;
                            }
                            spaceValidToken = (String) object.get("token");
                            LogUtils.debug(TAG, "七牛token过期，新token" + results.getMessage());
                            // Setting the adapter to null forces initRecyclerView into its
                            // creation branch, which builds a new adapter with the new token. If
                            // no adapter exists yet, the first page will pick up the new token on
                            // its own.
                            if (selectFolderFileAdapter != null) {
                                selectFolderFileAdapter = null;
                                initRecyclerView();
                            }
                        }
                    });
        }
    }

    /**
     * 初始化头部
     */
    private void initTitle() {
        // Back simply finishes the screen without setting a result.
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                SelectFolderFileActivity.this.finish();
            }
        });
        titleTv.setText("选择项目");

        checkBoxAll.setVisibility(View.VISIBLE);
        checkBoxAll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // The select-all control toggles between selecting every loaded item and clearing
                // the selection.
                selectAll();
            }
        });
    }

    private void initRecyclerView() {
        // This emptiness check runs before the rights filter below. So a page whose entries are
        // all filtered out still shows the list rather than the empty layout, and no adapter is
        // created while nothing has been loaded.
        if (Validators.isEmpty(folderList) && Validators.isEmpty(fileList)) {
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // A folder is hidden when its own rights allow neither move nor copy, where copy is
        // checked by canCopyFile. A folder with no rights JSON is kept. Example: a folder whose
        // rights allow only delete is removed.
        List<Folder> disableFolder = new ArrayList<>();
        for (Folder folder : folderList) {
            if (folder == null) {
                continue;
            }
            if (folder.getAuthTypeListJson() == null) {
                continue;
            }
            List<Integer> folderAuthTypeList = CompanySpace.getAuthTypeList(folder.getAuthTypeListJson());
            boolean canMoveFolder = NetWorkDiskHelper.canMoveFolder(folderAuthTypeList);
            boolean canCopyFolder = NetWorkDiskHelper.canCopyFile(folderAuthTypeList);
            boolean canDeleteFile = (canMoveFolder || canCopyFolder);
            if (!canDeleteFile) {
                disableFolder.add(folder);
            }
        }
        //移除没有权限操作文件夹
        folderList.removeAll(disableFolder);

        // Files are judged by the parent folder's rights. If the parent allows none of file move,
        // delete or copy, every file is cleared, and this happens again on each page.
        List<Integer> folderAuthTypeList = CompanySpace.getAuthTypeList(parentFolder.getAuthTypeListJson());
        boolean canMoveFile = NetWorkDiskHelper.canMoveFile(folderAuthTypeList);
        boolean canDelteFile = NetWorkDiskHelper.canDeleteFile(folderAuthTypeList);
        boolean canCopyFile = NetWorkDiskHelper.canCopyFile(folderAuthTypeList);
        boolean canDeleteFile = (canMoveFile || canDelteFile || canCopyFile);
        //如果文件夹不可操作，则文件不能显示
        if (!canDeleteFile) {
            fileList.clear();
        }
        // The adapter is built with the first page, and later pages only refresh folderFileList.
        // It receives the token value at that moment; a token refreshed afterwards builds it again.
        if (selectFolderFileAdapter == null) {
            folderFileList.clear();
            folderFileList.addAll(folderList);
            folderFileList.addAll(fileList);
            // The callback gets the row item and its new checked state. It updates the matching
            // selection set, then the title count and the toolbar.
            selectFolderFileAdapter = new SelectFolderFileAdapter(this, parentFolder.getFolderId(), folderFileList, spaceValidToken, (dto, isCheck) -> {
                if (dto instanceof Folder) {
                    if (isCheck) {
                        selectFolderList.add((Folder) dto);
                    } else {
                        // Unchecking removes the item by equality, using removeAll with a
                        // one-element list.
                        List<Folder> removeList = new ArrayList<>();
                        removeList.add((Folder) dto);
                        selectFolderList.removeAll(removeList);
                    }

                }
                if (dto instanceof File) {
                    if (isCheck) {
                        selectFileList.add((File) dto);
                    } else {
                        List<File> removeList = new ArrayList<>();
                        removeList.add((File) dto);
                        selectFileList.removeAll(removeList);
                    }
                }
                // The title shows the combined count of selected folders and files while any items
                // are loaded.
                if (Validators.isEmpty(folderList) && Validators.isEmpty(fileList)) {
                    titleTv.setText("选择项目");
                } else {
                    titleTv.setText("已选" + (selectFolderList.size() + selectFileList.size()) + "项");
                }
                changeBottom();
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(AppApplication.getContext());
            selectRcView.setLayoutManager(layoutManager);
            selectRcView.setAdapter(selectFolderFileAdapter);
            selectRcView.setNestedScrollingEnabled(false);
        } else {
            // Later pages keep the same adapter and pass it the rebuilt combined list.
            folderFileList.clear();
            folderFileList.addAll(folderList);
            folderFileList.addAll(fileList);

            selectFolderFileAdapter.notifyDataSetChanged(folderFileList);
        }
    }

    private void changeBottom() {
        // There are four cases. With folders only, move and delete follow the folder rights and
        // copy stays off. With files only, each action follows its file right. With both, move and
        // delete need the file and folder rights together and copy stays off. Example: 1 folder
        // and 2 files selected, with canMoveFile true and canMoveFolder false, leaves move
        // disabled.
        if (Validators.isEmpty(selectFileList) && Validators.isEmpty(selectFolderList)) {
            canNotMove();
            canNotCopy();
            canNotDelete();
        } else if (Validators.isEmpty(selectFileList) && !Validators.isEmpty(selectFolderList)) {
            if (canMoveFolder) {
                canMove();
            } else {
                canNotMove();
            }
            canNotCopy();
            if (canDeleteFolder) {
                canDelete();
            } else {
                canNotDelete();
            }
        } else if (!Validators.isEmpty(selectFileList) && Validators.isEmpty(selectFolderList)) {
            if (canMoveFile) {
                canMove();
            } else {
                canNotMove();
            }
            if (canCopy) {
                canCopy();
            } else {
                canNotCopy();
            }
            if (canDeleteFile) {
                canDelete();
            } else {
                canNotDelete();
            }
        } else if (!Validators.isEmpty(selectFileList) && !Validators.isEmpty(selectFolderList)) {
            //有文件夹文件
            if (canMoveFile && canMoveFolder) {
                canMove();
            } else {
                canNotMove();
            }
            canNotCopy();
            if (canDeleteFile && canDeleteFolder) {
                canDelete();
            } else {
                canNotDelete();
            }
        }
    }

    /**
     * 文件夹加载时上拉加载
     */
    private void initRefreshLayout() {
        // Pull-down refresh is off. More pages load only when the footer is pulled, and each pull
        // requests the next pageIndex.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.setNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(AppApplication.getContext()));
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> requestFolderFile());
    }

    private void requestFolderFile() {
        // Each request sends the parent folder id, the current pageIndex and beforeTime, and the
        // fixed fileDesc value of 1.
        NetWorkDiskHelper.requestFolderFileList(AppApplication.getContext(), getLoginedUser(), parentFolder.getFolderId(), pageIndex, beforeTime, fileDesc, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                }
                // On failure pageIndex is not advanced, so the next pull asks for the same page
                // again.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(Results results) {
                // The refresh and load-more states are closed before parsing, so the footer stops
                // spinning even if the response has no payload.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Map<String, Object> object = (Map<String, Object>) results.getObject();
                if (object == null) {
                    return;
                }
                // The response map is expected to hold the two typed lists and the paging values.
                // The int and long casts unbox, so those keys must be present.
                List<Folder> folderList = (List<Folder>) object.get("folderList");
                LogUtils.debug(TAG, "Folders:" + JSON.toJSONString(folderList));
                List<File> fileList = (List<File>) object.get("fileList");
                LogUtils.debug(TAG, "Files:" + JSON.toJSONString(fileList));

                int maxRowCount = (int) object.get("maxRowCount");
                int maxPageIndex = (int) object.get("maxPageIndex");

                beforeTime = (long) object.get("folderModifyTime");
                // Example: with maxPageIndex 2, the first response makes pageIndex 2 and load-more
                // stays on. The second makes it 3, which is greater than 2, so loading is switched
                // off.
                pageIndex += 1;
                if (!Validators.isEmpty(folderList)) {
                    SelectFolderFileActivity.this.folderList.addAll(folderList);
                }
                if (!Validators.isEmpty(fileList)) {
                    SelectFolderFileActivity.this.fileList.addAll(fileList);
                }
                // Runs after every page, which filters the data again and either creates the
                // adapter or refreshes it.
                initRecyclerView();
                // 数据加载完毕 标记上setNoMoreData(true);
                if (maxPageIndex < pageIndex) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static sets would otherwise carry the selection over to the next time this screen
        // opens.
        selectFileList.clear();
        selectFolderList.clear();
    }
}
