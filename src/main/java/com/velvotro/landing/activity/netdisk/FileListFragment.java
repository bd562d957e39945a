/*
 * Shows one cloud-disk folder's subfolders and files in a paged list with pull-to-refresh and
 * pull-to-load-more. onCreate reads the fragment arguments and, if the space token held by the
 * parent folder has expired, requests a new one in the background. onCreateView reads the
 * arguments again, binds the views and asks for the first page. Each response adds its rows to
 * folderList and fileList, which are cleared first on a refresh, and then calls
 * initFolderFileAdapter. That method shows the empty view, or builds the adapter once and
 * afterwards only passes it the parent folder. Folder taps go to the registered
 * OnItemClickedListener, file taps open a web preview, and a sort change from the adapter reloads
 * from page 1.
 */
package com.velvotro.landing.activity.netdisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.fragment.BaseFragment;
import com.velvotro.landing.adapter.netdisk.FolderFileAdapter;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.refreshlayout.ClassicsFooter;
import com.velvotro.landing.view.refreshlayout.ClassicsHeader;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileListFragment extends BaseFragment{

    private static final String TAG = "FileListFragment";

    /**
     * Gets folder taps. It must be set before a folder row can be tapped, because the click
     * handler calls it directly.
     */
    private OnItemClickedListener mOnItemClickedListener;

    @InjectView(R.id.noDataLayout)
    private LinearLayout noDataLayout;

    @InjectView(R.id.noDataImage)
    private ImageView noDataImage;

    @InjectView(R.id.noDataText)
    private TextView noDataText;

    @InjectView(R.id.folder_file_list)
    private RecyclerView folderFileRcView;

    @InjectView(R.id.refreshLayout)
    private SmartRefreshLayout refreshLayout;

    private FolderFileAdapter folderFileAdapter;

    /**
     * The folder whose contents are listed. It supplies the folderId for each request, the space
     * token and its expiry, and the rights JSON given to the adapter.
     */
    private Folder parentFolder;

    private String spaceId;

    private String spaceName;

    private String spaceValidToken;

    /**
     * Compared with System.currentTimeMillis(), so it is read as epoch milliseconds.
     */
    private long spaceValidTokenExpire;

    /**
     * Read only in onCreateView and passed to the host on every onResume.
     */
    private String grandParentFolderId;

    /**
     * Folders from all pages loaded so far. Cleared only when a refresh response arrives.
     */
    private List<Folder> folderList = new ArrayList<>();

    private List<File> fileList = new ArrayList<>();

    /**
     * Sort order, starting at 1. Because it is static, all instances share it, so a sort picked in
     * one folder carries into fragments created later.
     */
    private static int fileDesc = 1;

    /**
     * Page to request next. It is reset to 1 by refreshes and advanced after each response that
     * has a body.
     */
    private int pageIndex = 1;

    /**
     * Sent with each page request. It is 0 for the first page and is then taken from the
     * folderModifyTime of the last response.
     */
    private long beforeTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.debug(TAG, "onCreate");
        // onCreate needs parentFolder here for the token check, before onCreateView reads the same
        // arguments again.
        if (getArguments() != null) {
            parentFolder = (Folder)getArguments().getSerializable("parentFolder");
            spaceId = getArguments().getString("spaceId");
            spaceName = getArguments().getString("spaceName");
        } else {
            parentFolder = new Folder();
            spaceId = "";
            spaceName = "";
        }
        spaceValidToken = parentFolder.getSpaceValidToken();
        spaceValidTokenExpire = parentFolder.getSpaceValidTokenExpire();
        long nowTime = System.currentTimeMillis();
        // Example: an expiry older than now triggers a new token request. The list request does
        // not wait for it, so the adapter may first be built with the old token.
        if(spaceValidTokenExpire < nowTime){
            LogUtils.debug(TAG, "七牛token过期，需要重新请求token");
            NetWorkDiskHelper.createToken(getContext(), false, getLoginedUser().getWebsiteConfig().getOpenApiUrl(),
                    getLoginedUser().getJytUserId(), getLoginedUser().getCompanyId(), spaceId, 2,
                    false, new CommonCallback() {
                        @Override
                        public void onSuccess(Results results) {
                            // Only the "token" entry of the result map is used.
                            Map<String, Object> obj = (Map<String, Object>)results.getObject();
                            if (obj != null && !obj.isEmpty()){
                                // The new token arrives asynchronously. An adapter already built
                                // from a list that came first holds the expired token, so it is
                                // built again with the new one.
                                spaceValidToken = (String) obj.get("token");
                                LogUtils.debug(TAG, "七牛token过期，新token"+results.getMessage());
                                // getContext() is checked because the reply can come after the
                                // fragment has lost its context.
                                if (folderFileAdapter != null && getContext() != null) {
                                    folderFileAdapter = null;
                                    initFolderFileAdapter();
                                }
                            }
                        }

                        @Override
                        public void onFailed(Results results) {
                            LogUtils.debug(TAG, "七牛token过期:"+results.getMessage());
                        }
                    });
        }

    }

    /**
     * Sets only the placeholder image and text. initFolderFileAdapter decides whether the whole
     * noDataLayout is shown.
     */
    private void initEmptyView(){
        noDataImage.setImageResource(R.drawable.img_nonedate);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText("暂无文件和文件夹");
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, the current folder and grandparent id go to the host through
        // callActivity.
        callActivity(37, parentFolder, grandParentFolderId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.document_file_fragment, container, false);
        // Must run before initEmptyView and initRefreshLayout, which use the injected views.
        ViewUtils.inject(this, rootView);
        initEmptyView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentFolder = (Folder)getArguments().getSerializable("parentFolder");
            spaceId = getArguments().getString("spaceId");
            spaceName = getArguments().getString("spaceName");
            grandParentFolderId = getArguments().getString("folderParentFolderId");
        } else {
            parentFolder = new Folder();
            spaceId = "";
            spaceName = "";
            grandParentFolderId = "";
        }
        LogUtils.debug(TAG, "parentFolder：" + JSONObject.toJSON(parentFolder)+"，grandParentFolderId："+grandParentFolderId);
        // Paging is reset and the old adapter dropped, so a recreated view starts at page 1 and
        // gets a new adapter bound to its new RecyclerView.
        pageIndex = 1;
        beforeTime = 0;
        this.folderFileAdapter = null;
        initRefreshLayout();
        // Requested as a refresh, so the lists are cleared when the reply arrives.
        requestFolderFile(fileDesc, true);
        return rootView;
    }

    /**
     * Reloads from page 1 and turns load-more back on, since reaching the last page turned it off.
     */
    public void refreshList(){
        pageIndex = 1;
        beforeTime = 0;
        this.refreshLayout.setEnableLoadMore(true);
        this.refreshLayout.setNoMoreData(false);
        this.refreshLayout.setEnableAutoLoadMore(false);
        requestFolderFile(fileDesc, true);
    }

    public void refreshMore(String authTypeListJson){
        // folderFileAdapter stays null until a response with at least one folder or file arrives,
        // so the rights are also kept on parentFolder, which the adapter is built from.
        parentFolder.setAuthTypeListJson(authTypeListJson);
        if (this.folderFileAdapter != null) {
            this.folderFileAdapter.setAuthTypeListJson(authTypeListJson);
        }
    }

    /**
     * Pull-down runs refreshList, and pull-up requests the next page without clearing. Auto
     * load-more is off, so a new page is fetched only on a pull.
     */
    private void initRefreshLayout(){
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshList();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestFolderFile(fileDesc, false);
            }
        });
    }

    /**
     *  请求文件夹和文件列表（分页）
     * @param fileDesc 排序方式
     * @param isRefresh 是否清空已有数据重新加载
     */
    private void requestFolderFile(int fileDesc, final boolean isRefresh){
        // Keeps the order in the shared static field so later refreshes and load-mores reuse it.
        this.fileDesc = fileDesc;
        NetWorkDiskHelper.requestFolderFileList(getContext(), getLoginedUser(), parentFolder.getFolderId(), pageIndex, beforeTime, fileDesc, new CommonCallback() {
            @Override
            public void onSuccess(Results results) {
                // The lists are cleared only on success, so the old rows stay visible while
                // loading and remain if the request fails.
                if(isRefresh){
                    folderList.clear();
                    fileList.clear();
                }
                // Both are finished because either gesture may have started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                Map<String, Object> obj = (Map<String, Object>) results.getObject();
                // With no body, pageIndex is not advanced. On a refresh the lists are now empty,
                // so initFolderFileAdapter shows the empty view.
                if (obj == null){
                    if(isRefresh){
                        if(folderFileAdapter != null){
                            // The adapter is told about the cleared lists here, because
                            // initFolderFileAdapter does not touch it when both lists are empty.
                            folderFileAdapter.notifyDataSetChanged();
                        }
                        initFolderFileAdapter();
                    }
                    return ;
                }

                List<Folder> folders = (List<Folder>) obj.get("folderList");
                LogUtils.debug(TAG, "Folders:"+ JSON.toJSONString(folders));

                List<File> files = (List<File>) obj.get("fileList");
                LogUtils.debug(TAG, "Files:"+ JSON.toJSONString(files));

                int maxRowCount = (int) obj.get("maxRowCount");

                int maxPageIndex = (int) obj.get("maxPageIndex");

                // The casts need the map to hold boxed Integer and Long values under these keys.
                beforeTime = (long) obj.get("folderModifyTime");

                // Advanced even when the page brought no folders or files.
                pageIndex ++;
                // 加载数据
                if (!Validators.isEmpty(folders)) {
                    folderList.addAll(folders);
                }
                if (!Validators.isEmpty(files)) {
                    fileList.addAll(files);
                }

                // Builds the adapter on the first non-empty page and only updates it after that.
                initFolderFileAdapter();

                // Paging stops when the next page is past the last one. Example: with
                // maxPageIndex 3, loading page 3 makes pageIndex 4, and 3 < 4 ends it.
                if (maxPageIndex < pageIndex) {
                    // Marks the footer as finished and disables pull-up until refreshList turns it
                    // back on.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onFailed(Results results) {
                if (results != null && !Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, results.getMessage());
                }
                // Passing false marks the refresh or load as failed in the layout.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * If both lists are empty, the list is hidden and the empty layout shown. Otherwise the
     * adapter is built once from the current lists, spaceId, spaceName, sort order, token and
     * rights, and later calls only pass it parentFolder.
     */
    private void initFolderFileAdapter(){
        if(Validators.isEmpty(folderList) && Validators.isEmpty(fileList)){
            refreshLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            if(folderFileAdapter == null){
                folderFileAdapter = new FolderFileAdapter(getContext(), getLoginedUser(), spaceId, spaceName, folderList, fileList, parentFolder,
                        fileDesc, spaceValidToken, parentFolder.getAuthTypeListJson(), new FolderFileAdapter.OnItemCallback() {
                    @Override
                    public void onItemClick(BaseMenuDto baseMenuDto, int position) {
                        // 文件详情
                        if(baseMenuDto instanceof Folder){
                            mOnItemClickedListener.OnItemClickedListener((Folder) baseMenuDto);
                        }
                        if(baseMenuDto instanceof File){
                            // The preview URL gets userId and platform appended with "&", so it is
                            // expected to carry a query string already.
                            CommonWebViewActivity.showWebViewPageByUrl(getContext(), ((File) baseMenuDto).getPreviewUrl()+"&userId="+ getLoginedUser().getJytUserId()+"&platform="+AppConstants.device,false);
                        }
                    }

                    @Override
                    public void fileDis(int type){
                        // The adapter reports a new sort type. It is stored, then refreshList
                        // reloads page 1 with it.
                        fileDesc = type;
                        refreshList();
                    }

                });
                // The layout manager and adapter are attached only when the adapter is first
                // built.
                LinearLayoutManagerWrapper fileManager = new LinearLayoutManagerWrapper(getContext());
                folderFileRcView.setLayoutManager(fileManager);
                folderFileRcView.setAdapter(folderFileAdapter);
                folderFileRcView.setNestedScrollingEnabled(false);
            } else {
                folderFileAdapter.updateParentFolder(parentFolder);
            }
        }
    }

    public void setOnItemClickedLitener(OnItemClickedListener listener){
        this.mOnItemClickedListener = listener;
    }

    public interface  OnItemClickedListener{
        void OnItemClickedListener(Folder parentFolder);
    }

    /**
     * Builds the argument bundle read by onCreate and onCreateView. spaceFolder supplies only its
     * id and name.
     */
    public static FileListFragment getInstance(Folder parentFolder, Folder spaceFolder, String grdFolderId) {
        FileListFragment instance = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parentFolder", parentFolder);
        bundle.putString("spaceId", spaceFolder.getFolderId());
        bundle.putString("spaceName", spaceFolder.getFolderName());
        bundle.putString("folderParentFolderId", grdFolderId);
        instance.setArguments(bundle);
        return instance;
    }
}
