/*
 * Lets the user pick a destination folder for copying or moving network-disk files and folders,
 * one folder level per fragment. Each level is a MoveCopyFragment pushed onto the back stack by
 * addFrag, and tapping a subfolder pushes the next level. On resume, each fragment reports its
 * folder back through callByFragment with code 37, which makes that folder the current target in
 * the folder field and updates the title. The confirm button then copies (type 1) or moves (type
 * 2) into that target within spaceId. The fragments list mirrors the back stack so refreshFragment
 * can reload the visible level after a new folder is created.
 */
package com.velvotro.landing.activity.netdisk;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.velvotro.landing.db.CompanySpaceDao;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.CrumbView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.ArrayList;
import java.util.List;

/**
 * 复制移动到指定文件夹页面
 */
public class MoveAndCopyActivity extends BaseFragmentActivity {

    private static final String TAG = "MoveAndCopyActivity";

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.space_title)
    private RelativeLayout spaceTitle;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.new_folder)
    private TextView newFolder;
    @InjectView(R.id.folder_layout)
    private RelativeLayout folderLayout;
    @InjectView(R.id.crumb_view)
    private CrumbView crumbView;

    @InjectView(R.id.rootLayout)
    private RelativeLayout rootLayout;
    @InjectView(R.id.frameHead)
    private RelativeLayout frameHead;
    @InjectView(R.id.manager_name)
    private TextView managerName;
    @InjectView(R.id.confirmBtn)
    private Button confirmBtn;
    private FragmentManager manager;
    /**
     * Fragments in push order; the last one is the level on screen, which refreshFragment relies
     * on, so the list is trimmed by the crumb callback and cleared on a space switch.
     */
    private List<MoveCopyFragment> fragments = new ArrayList<>();
    /**
     * Space the current target belongs to; starts as the top space id and is replaced when another
     * space is picked in the switcher.
     */
    private String spaceId;
    /**
     * Current destination, whose id and level are what moveOrCopy, move and addFolder send. It
     * starts as the space root at level 1 and is overwritten or changed on every code-37 report.
     */
    private Folder folder;
    /**
     * Spaces of the logged-in user's company; more than one entry turns on the space switcher in
     * the title.
     */
    private List<CompanySpace> spaceList = new ArrayList<>();
    /**
     * Parent id received with the last code-37 report; here it is only stored and logged.
     */
    private String parentFolderId;
    /**
     * Created only when there are at least two spaces, so it stays null otherwise.
     */
    private PopupWindow selectSpace;
    //间距4dp的像素
    private int dp4;
    private int blueColor;
    private Drawable titleArrowPackup;
    private Drawable titleArrowUnfold;
    private String companyId;

    private CompanySpaceDao companySpaceDao = DBManager.getCompanySpaceDao();
    /**
     * 1 means copy and 2 means move; any other value, including the default 0, leaves the confirm
     * button without text and makes moveOrCopy do nothing.
     */
    private int type;
    private Folder topSpace;
    private List<File> fileList;
    private List<Folder> folderList;
    /**
     * Ids of the non-null entries of the intent's file and folder lists, sent by move.
     */
    private List<String> fileIds = new ArrayList<>();
    private List<String> folderIds = new ArrayList<>();
    private String fromSpaceId;
    /**
     * Source folder id, an empty string when the extra is absent; sent with the move request.
     */
    private String fromFolderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_copy);
        initResource();
        getIntentData();
        initTitle();
        initSelectPop();
        // The first level shows the top space; the current target id, equal to the top space id at
        // this point, is passed as its parent id.
        addFrag(topSpace, folder.getFolderId());
    }

    @Override
    protected void onBackPress() {
        // The first fragment is also on the back stack, so popping it would leave the container
        // empty; with one entry left the screen finishes instead.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void callByFragment(int methodFlag, Object... params) {
        super.callByFragment(methodFlag, params);
        LogUtils.debug(TAG, "command = " + methodFlag);
        // Code 37 comes from MoveCopyFragment.onResume with the shown folder and its parent id, so
        // the target follows whichever level is visible, including after a back pop.
        if (37 == methodFlag) {
            if (params == null) {
                LogUtils.debug(TAG, "data为空，不做处理");
                return;
            }
            Folder folder = (Folder) params[0];
            parentFolderId = (String) params[1];
            LogUtils.debug(TAG, "当前页面的父文件夹Id:" + parentFolderId);
            String folderName = folder.getFolderName();
            // Level 0 marks a space root. The target stays at the space root as level 1; with
            // several spaces the switcher stays usable. Any deeper folder disables the switcher.
            if (folder.getFolderLevel() == 0) {
                if (spaceList.size() > 1) {
                    this.folder.setFolderId(topSpace.getFolderId());
                    this.folder.setFolderLevel(1);
                    title.setCompoundDrawablePadding(4);
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, titleArrowUnfold, null);
                    spaceTitle.setEnabled(true);
                } else {
                    this.folder.setFolderId(topSpace.getFolderId());
                    this.folder.setFolderLevel(1);
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    spaceTitle.setEnabled(false);
                }
            } else {
                this.folder = folder;
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                spaceTitle.setEnabled(false);
            }
            title.setText(folderName);
            String manageName = folder.getManageName();
            if (Validators.isEmpty(manageName)) {
                managerName.setVisibility(View.GONE);
            } else {
                managerName.setText(manageName);
                managerName.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on each report rather than added, so one tap starts one
            // copy or move; before the first report the button has no listener.
            confirmBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    moveOrCopy();
                }
            });
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 40 is the new-folder screen started by addFolder; only a result carrying both a
        // name and an id reloads the visible level.
        if (40 == requestCode) {
            String newValue = data.getStringExtra("newValue");
            if (Validators.isEmpty(newValue)) {
                LogUtils.debug(TAG, "新的文件夹名为空，不处理");
                return;
            }
            String folderId = data.getStringExtra("folderId");
            if (Validators.isEmpty(folderId)) {
                LogUtils.debug(TAG, "新的文件夹id为空，不处理");
                return;
            }
            refreshFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initResource() {
        manager = getSupportFragmentManager();
        // 4dp converted to pixels, used as the size value for the confirm button's shape.
        dp4 = (int) DisplayUtils.getPxByDp(4);
        Resources resources = getResources();
        blueColor = resources.getColor(R.color.color_head);
        titleArrowPackup = resources.getDrawable(R.drawable.icon_title_arrow_packup);
        titleArrowUnfold = resources.getDrawable(R.drawable.icon_title_arrow_unfold);
    }

    private void getIntentData() {
        topSpace = (Folder) getIntent().getSerializableExtra("top_space");
        type = getIntent().getIntExtra("type", 0);
        LogUtils.debug(TAG, "topSpace:" + JSON.toJSONString(topSpace));
        fileList = (List<File>) getIntent().getSerializableExtra("file_list");
        folderList = (List<Folder>) getIntent().getSerializableExtra("folder_list");
        // Null entries are skipped, so the id lists can be shorter than the entity lists they come
        // from.
        if (!Validators.isEmpty(fileList)) {
            for (File file : fileList) {
                if (file == null) {
                    continue;
                }
                fileIds.add(file.getFileId());
            }
        }
        if (!Validators.isEmpty(folderList)) {
            for (Folder folder : folderList) {
                if (folder == null) {
                    continue;
                }
                folderIds.add(folder.getFolderId());
            }
        }
        fromSpaceId = getIntent().getStringExtra("from_space_id");
        // Missing source ids become empty strings so the move request gets a string rather than
        // null.
        if (fromSpaceId == null) {
            fromSpaceId = "";
        }
        fromFolderId = getIntent().getStringExtra("from_folder_id");
        if (fromFolderId == null) {
            fromFolderId = "";
        }
        // getFolderId is called on topSpace without a check, so the top_space extra has to be
        // present.
        spaceId = topSpace.getFolderId();
        // The initial target is the top space root recorded as level 1, the same level
        // callByFragment assigns to a space root.
        folder = new Folder();
        folder.setFolderId(topSpace.getFolderId());
        folder.setFolderLevel(1);
        companyId = getLoginedUser().getCompanyId();
        spaceList = companySpaceDao.getCompanySpaceListByIds(getLoginedUser().getJytUserId(), companyId);
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPress();
            }
        });

        if (topSpace != null) {
            title.setText(topSpace.getFolderName());
            String manageName = topSpace.getManageName();
            if (Validators.isEmpty(manageName)) {
                managerName.setVisibility(View.GONE);
            } else {
                managerName.setText(manageName);
                managerName.setVisibility(View.VISIBLE);
            }
        }
        // With several spaces the title shows a dropdown arrow and opens the switcher on tap; the
        // handler returns early while the popup is null.
        if (spaceList.size() > 1) {
            title.setCompoundDrawablePadding(4);
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, titleArrowUnfold, null);
            spaceTitle.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (selectSpace == null) return;
                    title.setCompoundDrawablePadding(4);
                    title.setCompoundDrawablesWithIntrinsicBounds(null, null, titleArrowPackup, null);
                    selectSpace.showAsDropDown(frameHead);
                }
            });
        } else if (spaceList.size() == 1) {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Top padding equal to the status bar height keeps the header below the status bar.
        frameHead.setPadding(0, AppConstants.StatusBarHeight,0,0);
        // When the crumb view reports fewer levels than are tracked, the list is cut to that count
        // so its last element stays the visible fragment; e.g. 3 tracked and a report of 1 keeps
        // only the root.
        crumbView.setActivity(this, manager, new CrumbView.OnFragmentCallback() {
            @Override
            public void refreshFragment(int fragmentSize) {
                if (Validators.isEmpty(fragments)) return;
                if (fragmentSize < fragments.size()) {
                    fragments = fragments.subList(0, fragmentSize);
                }
                LogUtils.debug(TAG, "cutfragmentSize:" + fragmentSize);
                LogUtils.debug(TAG, "cutFragmentSize:" + fragments.size());
            }
        });
        folderLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
            }
        }, false);

        newFolder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                addFolder();
            }
        });

        initConfirmBtn();
    }

    /**
     * Reloads the last tracked fragment, the level on screen; it assumes fragments is not empty.
     */
    private void refreshFragment() {
        LogUtils.debug(TAG, "------refreshFolderList--------");
        fragments.get(fragments.size() - 1).refreshList();
    }

    private void addFrag(Folder folder, String parentFolderId) {
        // The fragment gets a copy of the folder; a level-0 folder (a space root) takes topSpace's
        // id instead of its own, so topSpace must already point at that space.
        Folder folderData = new Folder();
        if (folder != null) {
            if (folder.getFolderLevel() == 0) {
                folderData.setFolderId(topSpace.getFolderId());
            } else {
                folderData.setFolderId(folder.getFolderId());
            }
            folderData.setManageName(folder.getManageName());
            folderData.setFolderName(folder.getFolderName());
            folderData.setFolderLevel(folder.getFolderLevel());
            folderData.setAuthTypeListJson(folder.getAuthTypeListJson());
            folderData.setHaveSubfolders(folder.getHaveSubfolders());
            folderData.setModifyTime(folder.getModifyTime());
            folderData.setModifyUsername(folder.getModifyUsername());
            folderData.setSpaceValidToken(folder.getSpaceValidToken());
            folderData.setSpaceValidTokenExpire(folder.getSpaceValidTokenExpire());
        }
        // replace plus addToBackStack gives one back-stack entry per level, which onBackPress
        // counts.
        FragmentTransaction transaction = manager.beginTransaction();
        MoveCopyFragment fragment = MoveCopyFragment.getInstance(folderData, spaceId, parentFolderId);
        transaction.setBreadCrumbTitle(folderData.getFolderName());
        transaction.replace(R.id.frag_container, fragment);
        //把fragment添加到返回栈中
        transaction.addToBackStack(null);
        //事务提交
        transaction.commitAllowingStateLoss();

        // Tapping a subfolder pushes the next level with the current target id as its parent; the
        // listener is set right after the commit is queued, before the fragment can build its
        // list.
        fragment.setOnItemClickedLitener(new MoveCopyFragment.OnItemClickedListener() {
            @Override
            public void OnItemClickedListener(Folder folder) {
                addFrag(folder, MoveAndCopyActivity.this.folder.getFolderId());
            }
        });
        fragments.add(fragment);
        LogUtils.debug(TAG, "fragmentSize:" + fragments.size());
    }

    private void initSelectPop() {
        if (Validators.isEmpty(spaceList) || spaceList.size() == 1) {
            return;
        }
        View popListView = getPopListView();
        // The final true makes the popup focusable; dismissing it, by an outside touch or from the
        // list, restores the unfold arrow that the title tap swapped for the packup arrow.
        selectSpace = new PopupWindow(popListView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        selectSpace.setOutsideTouchable(true);
        selectSpace.setAnimationStyle(0);
        selectSpace.setOnDismissListener(() -> {
            title.setCompoundDrawablePadding(4);
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, titleArrowUnfold, null);
        });
    }

    private void initConfirmBtn() {
        ShapeUtils.setRectangleShape(confirmBtn, blueColor, dp4);
        // The button text follows type: copy wording for 1, move wording for 2.
        if (type == 1) {
            confirmBtn.setText("拷贝到这里");
        } else if (type == 2) {
            confirmBtn.setText("移动到这里");
        }
    }

    private View getPopListView() {
        SelectSpaceAdapter spaceAdapter = new SelectSpaceAdapter(this, spaceList, topSpace.getFolderId(), new SelectSpaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CompanySpace space) {
                selectSpace.dismiss();
                // Picking the space already in use only closes the popup.
                if (spaceId.equals(space.getSpaceId())) return;
                Folder folder = new Folder();
                folder.setManageName(space.getManageName());
                folder.setFolderId(space.getSpaceId());
                folder.setFolderName(space.getSpaceName());
                folder.setAuthTypeListJson(space.getAuthTypeListJson());
                folder.setFolderLevel(0);
                folder.setHaveSubfolders(1);
                folder.setSpaceValidToken(space.getSpaceValidToken());
                folder.setSpaceValidTokenExpire(space.getSpaceValidTokenExpire());
                // Pops the top back-stack entry, the level on screen, before the chosen space's
                // root is pushed.
                manager.popBackStack();
                // topSpace is set before addFrag because a level-0 folder takes its id from
                // topSpace there; the target is reset to the new space root at level 1 and the
                // tracked fragments are cleared to match the stack.
                topSpace = folder;
                spaceId = space.getSpaceId();
                MoveAndCopyActivity.this.folder.setFolderId(folder.getFolderId());
                MoveAndCopyActivity.this.folder.setFolderLevel(1);
                fragments.clear();
                addFrag(folder, MoveAndCopyActivity.this.folder.getFolderId());
            }
        });
        View inflate = LayoutInflater.from(this).inflate(R.layout.select_space_popwindow, null);
        RecyclerView rcView = (RecyclerView) inflate.findViewById(R.id.recycle_view);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        rcView.setLayoutManager(manager1);
        rcView.setAdapter(spaceAdapter);
        // Tapping this view of the popup layout also closes the popup.
        inflate.findViewById(R.id.view).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                selectSpace.dismiss();
            }
        });
        return inflate;
    }


    /**
     * 添加文件夹
     */
    private void addFolder() {
        Intent intent = new Intent(this, InputActivity.class);
        // The new folder goes under the current target one level deeper; e.g. at a space root
        // (level 1) it is created at level 2. Request code 40 is handled in onActivityResult.
        intent.putExtra("type", 3);
        intent.putExtra("spaceId", spaceId);
        intent.putExtra("parentFolderId", folder.getFolderId());
        intent.putExtra("folderLevel", folder.getFolderLevel() + 1);
        startActivityForResult(intent, 40);
    }

    private void moveOrCopy() {
        // Copy sends the space, the target id and the file entities; on success the caller gets
        // RESULT_OK and this screen closes, while on failure it stays open and shows the server
        // message if there is one.
        if (type == 1) {
            // 复制
            NetWorkDiskHelper.requestCopyFile(MoveAndCopyActivity.this, getLoginedUser(), spaceId, folder.getFolderId(), fileList, new CommonCallback() {
                @Override
                public void onFailed(Results object) {
                    if (object != null && !Validators.isEmpty(object.getMessage())) {
                        ToastUtils.displayTextShort(ToastUtils.ERROR, object.getMessage());
                    }
                }

                @Override
                public void onSuccess(Results object) {
                    ToastUtils.displayTextShort(ToastUtils.SUCCESS, "拷贝成功");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else if (type == 2) {
            // 移动
            move();
        }
    }

    /**
     * 移动
     */
    private void move() {
        // Move sends folder and file ids with the source folder id and the target's id and level;
        // results are handled the same way as a copy.
        NetWorkDiskHelper.requestMoveFolderFile(MoveAndCopyActivity.this, getLoginedUser(), folderIds, fileIds, fromFolderId, folder.getFolderId(), folder.getFolderLevel(), new CommonCallback() {
            @Override
            public void onFailed(Results object) {
                if (object != null && !Validators.isEmpty(object.getMessage())) {
                    ToastUtils.displayTextShort(ToastUtils.ERROR, object.getMessage());
                }
            }

            @Override
            public void onSuccess(Results object) {
                ToastUtils.displayTextShort(ToastUtils.SUCCESS, "移动成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
