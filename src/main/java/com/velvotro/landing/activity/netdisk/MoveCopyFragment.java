/*
 * Shows the subfolders of one folder as a tappable list, one instance per level in
 * MoveAndCopyActivity. getInstance stores the folder, space id and parent id as arguments, and
 * onCreateView reads them and requests the folder's contents, keeping only the folders. On every
 * resume it reports its folder and parent id to the activity with code 37 so the activity's target
 * follows the visible level, and taps are forwarded through the listener the activity sets.
 */
package com.velvotro.landing.activity.netdisk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.fragment.BaseFragment;
import com.velvotro.landing.adapter.netdisk.SelectFolderAdapter;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.ioc.ViewUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 复制移动到指定文件夹下fragment
 */
public class MoveCopyFragment extends BaseFragment {

    private static final String TAG = FileListFragment.class.getSimpleName();
    @InjectView(R.id.folder_list)
    private RecyclerView folderRcView;

    /**
     * The adapter holds this same list, so it is filled in place and the adapter notified instead
     * of being replaced.
     */
    private List<Folder> folderList = new ArrayList<>();
    private Folder parentFolder;
    private SelectFolderAdapter selectFolderAdapter;

    private String spaceId;
    /**
     * Parent id passed in by the activity; it is only sent back in the code-37 report.
     */
    private String grandParentFolderId;


    private OnItemClickedListener mOnItemClickedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        if (getArguments() != null) {
            parentFolder = (Folder) getArguments().getSerializable("parentFolder");
            spaceId = getArguments().getString("spaceId");
        } else {
            parentFolder = new Folder();
            spaceId = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, including after the level above is popped, so the
        // activity's target is set back to this folder.
        callActivity(37, parentFolder, grandParentFolderId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.move_copy_fragment, container, false);
        ViewUtils.inject(this, rootView);
        if (getArguments() != null) {
            parentFolder = (Folder) getArguments().getSerializable("parentFolder");
            spaceId = getArguments().getString("spaceId");
            grandParentFolderId = getArguments().getString("folderParentFolderId");
        } else {
            parentFolder = new Folder();
            spaceId = "";
            grandParentFolderId = "";
        }

        // A back pop recreates the view while keeping this instance, so the old adapter is dropped
        // and the list emptied; a fresh adapter is then attached to the new RecyclerView and rows
        // are not appended twice.
        selectFolderAdapter = null;
        folderList.clear();
        requestFolderFile();
        return rootView;
    }

    /**刷新列表*/
    public void refreshList() {
        // Clears before requesting so the response replaces the rows rather than adding to them.
        folderList.clear();
        requestFolderFile();
    }

    private void requestFolderFile() {
        NetWorkDiskHelper.requestFolderFileList(getContext(), getLoginedUser(), parentFolder.getFolderId(), 1,
                0L, 1, new CommonCallback() {
                    @Override
                    public void onFailed(Results result) {
                        if (result != null && !Validators.isEmpty(result.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR, result.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results object) {
                        // Only the folderList entry is shown; files are just logged. A null data
                        // map leaves the list unchanged.
                        Map<String, Object> data = (Map<String, Object>) object.getObject();
                        if (data == null) return;
                        List<Folder> folders = (List<Folder>) data.get("folderList");
                        LogUtils.debug(TAG, "Folders:" + JSON.toJSONString(folders));
                        List<File> files = (List<File>) data.get("fileList");
                        LogUtils.debug(TAG, "Files:" + JSON.toJSONString(files));

                        if (!Validators.isEmpty(folders)) {
                            folderList.addAll(folders);
                        }
                        initFolderAdapter();
                    }
                });
    }

    /**
     * 初始化文件夹adatper
     */
    private void initFolderAdapter() {
        // The first response creates the adapter and attaches it; later responses only notify it,
        // since it already holds folderList.
        if (selectFolderAdapter == null) {
            selectFolderAdapter = new SelectFolderAdapter(getActivity(), folderList, new SelectFolderAdapter.OnItemCallback() {
                @Override
                public void onItemClick(Folder folder) {
                    // Relies on setOnItemClickedLitener having been called; the activity calls it
                    // in addFrag.
                    mOnItemClickedListener.OnItemClickedListener(folder);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            folderRcView.setLayoutManager(manager);
            folderRcView.setAdapter(selectFolderAdapter);
            folderRcView.setNestedScrollingEnabled(false);
        } else {
            selectFolderAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickedLitener(OnItemClickedListener l) {
        mOnItemClickedListener = l;
    }

    public interface OnItemClickedListener {
        void OnItemClickedListener(Folder folder);
    }

    /**
     * The argument keys must match the ones read in onCreate and onCreateView.
     */
    public static MoveCopyFragment getInstance(Folder folder, String spaceId, String parentFolderId) {
        MoveCopyFragment fragment = new MoveCopyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("parentFolder", folder);
        bundle.putString("spaceId", spaceId);
        bundle.putString("folderParentFolderId", parentFolderId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
