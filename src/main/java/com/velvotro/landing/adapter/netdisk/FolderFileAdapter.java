/*
 * Feeds a RecyclerView with one folder's listing: a folder section and a file section, each led by
 * a header row and each shown only when its list is non-empty. getItemViewType and getItemCount
 * map adapter positions onto the two caller-supplied lists, and onBindViewHolder turns a position
 * back into a list index before filling the icon, title, subtitle, operations button and row
 * click. The operations button opens a menu whose entries come from NetWorkDiskHelper permission
 * checks. Menu actions start other activities for a result, queue downloads, or delete on the
 * server and then remove the entry from the shared list and rebind. The file header holds a sort
 * chooser whose choice is kept in fileDesc and reported through OnItemCallback.fileDis.
 */
package com.velvotro.landing.adapter.netdisk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.activity.netdisk.InputActivity;
import com.velvotro.landing.activity.netdisk.MoveAndCopyActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.enums.AuthModuleEnum;
import com.velvotro.landing.enums.DocOperateEnum;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.CommonCallback;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ResUtils;
import com.velvotro.landing.utils.SecurityUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.view.CommonTwoBtnDialog;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are laid out as an optional folder header followed by folders, then an optional file header
 * followed by files, so every bind must subtract the header offsets before indexing a list.
 */
public class FolderFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /*************************************************常量**********************************************/
    private static final int COMMON = 0;
    /**
     * View type for the folder section header, which is always adapter position 0 when any folder
     * exists.
     */
    private static final int FOLDER_HEAD = 1;
    private static final int FOLDER = 2;
    /**
     * View type for the file header, which sits right after the last folder, or at position 0 when
     * there are no folders.
     */
    private static final int FILE_HEAD = 3;
    private static final int FILE = 4;

    /*************************************************内部布局类**********************************************/

    static class FolderHeadHolder extends RecyclerView.ViewHolder{
        /**
         * The folder header is never touched in onBindViewHolder, so this label keeps whatever the
         * layout gives it.
         */
        TextView folderTv;
        public FolderHeadHolder(View view) {
            super(view);
            folderTv = (TextView)view.findViewById(R.id.folder_tv);
        }
    }

    /**
     * The sort label and its popup are wired once in onCreateViewHolder rather than on bind, so a
     * recycled header keeps the label it was created with.
     */
    static class FileHeadHolder extends RecyclerView.ViewHolder{
        TextView fileTv;
        TextView fileDisplay;
        public FileHeadHolder(View view) {
            super(view);
            fileTv = (TextView)view.findViewById(R.id.file_tv);
            fileDisplay = (TextView)view.findViewById(R.id.file_display);
        }
    }

    /**
     * Shared holder for folder and file rows; the same views are reused for both kinds, which is
     * why defaultView must clear every one of them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        View dividerView;
        RelativeLayout itemRl;
        ImageView logoIv;
        TextView titleTv;
        TextView subTitleTv;
        RelativeLayout operateRl;
        ImageButton operateBtn;
        /**
         * Trailing spacer that is made visible only on the very last row of the whole list.
         */
        View empty;

        public ViewHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.dividerView);
            itemRl = (RelativeLayout) view.findViewById(R.id.itemRl);
            logoIv = (ImageView) view.findViewById(R.id.logoIv);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            subTitleTv = (TextView) view.findViewById(R.id.subTitleTv);
            operateRl = (RelativeLayout) view.findViewById(R.id.operateRl);
            operateBtn = (ImageButton) view.findViewById(R.id.operateBtn);
            empty = view.findViewById(R.id.empty);
        }
    }

    /*************************************************内部接口类**********************************************/
    public interface OnItemCallback{
        /**
         * The position passed here is the adapter position including header rows, not an index
         * into either list.
         */
        void onItemClick(BaseMenuDto dto, int position);
        /**
         * Receives the new sort mode, 1 for time and 2 for name, only when the user picks a mode
         * different from the current one.
         */
        void fileDis(int fileDes);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Both lists are the references handed to the constructor, so deletions made here also change
     * the caller's lists.
     */
    private List<Folder> mFolderList;
    private List<File> mFileList;
    /**
     * Parent folder currently shown; its id goes into thumbnail URLs, rename, move, download and
     * delete requests, so it must be non-null before any file row is bound or any action runs.
     */
    private Folder folder;
    /**
     * Current sort mode, 1 for time order, any other value shown as name order; the sort popup
     * changes it.
     */
    private int fileDesc;
    /**
     * Appended as the p1 parameter of every thumbnail URL built in setLogo.
     */
    private String spaceUploadToken;

    /*************************************************内部变量**********************************************/
    private OnItemCallback onItemCallback;
    //弹窗布局
    private PopupWindow popupWindow;
    /**
     * Last operations menu built by initPopupWindow; kept so a second tap can dismiss a menu that
     * is still showing.
     */
    private Dialog dialog;
    /**
     * Permission JSON used for every file row's menu, unlike folder rows, which read the JSON
     * carried by each Folder.
     */
    private String parentAuthTypeListJson;
    private LoginedUser loginedUser;
    private String spaceId;
    private String spaceName;

    /**************************************************构造方法*********************************************/

    public FolderFileAdapter(Context mContext, LoginedUser loginedUser, String spaceId, String spaceName, List<Folder> mFolderList,
                             List<File> mFileList, Folder folder, int fileDesc, String spaceUploadToken, String parentAuthTypeListJson,
                             OnItemCallback onItemCallback) {
        // mContext is later cast to Activity for startActivityForResult, so the menu actions need
        // an Activity context here.
        this.mContext = mContext;
        this.loginedUser = loginedUser;
        this.mInflater = LayoutInflater.from(mContext);
        this.spaceId = spaceId;
        this.spaceName = spaceName;
        this.mFolderList = mFolderList;
        this.mFileList = mFileList;
        this.folder = folder;
        this.fileDesc = fileDesc;
        this.spaceUploadToken = spaceUploadToken;
        this.onItemCallback = onItemCallback;
        this.parentAuthTypeListJson = parentAuthTypeListJson;
    }

    /**************************************************对外接口方法*********************************************/

    /**
     * 更新父级
     * @param folder
     */
    public void updateParentFolder(Folder folder){
        // A full rebind is needed because thumbnail URLs and every menu action read the parent
        // folder id at bind or click time.
        this.folder = folder;
        this.notifyDataSetChanged();
    }

    /**
     * Creates holders by view type; only the file header does extra setup, building its sort popup
     * and click handler right away.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == COMMON){
            return null;
        }else if(viewType == FOLDER_HEAD){
            return new FolderHeadHolder(mInflater.inflate(R.layout.folder_head, parent, false));
        } if(viewType == FILE_HEAD){
            FileHeadHolder holder = new FileHeadHolder(mInflater.inflate(R.layout.file_head, parent, false));
            // The label reflects fileDesc at the moment the header is created: 1 shows time order,
            // any other value shows name order.
            if(fileDesc == 1){
                holder.fileDisplay.setText("时间排序");
            } else{
                holder.fileDisplay.setText("名称排序");
            }
            // Each new file header replaces the adapter-wide popupWindow, so the popup kept is the
            // one tied to the most recently created header label.
            initPopWindow(holder.fileDisplay);
            holder.fileDisplay.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    // createDialog may yield null, in which case tapping the label does nothing.
                    if(popupWindow == null){
                        return;
                    }
                    Resources resources = mContext.getResources();
                    // The arrow switches to the collapse icon while the popup is open; the dismiss
                    // listener from initPopWindow switches it back.
                    Drawable right = resources.getDrawable(R.drawable.icon_arrow_packup);
                    holder.fileDisplay.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                    // Anchors the popup under the label, shifted 45 dp to the left.
                    popupWindow.showAsDropDown(holder.fileDisplay, (int)-DisplayUtils.getPxByDp(45), 0);
                }
            });
            return holder;
        }else{
            return new ViewHolder(mInflater.inflate(R.layout.company_space_item, parent, false));
        }
    }

    /**
     * Only FOLDER and FILE rows are bound here; header rows are left as created. Both branches
     * work out the list index from the position, decide whether this row carries the trailing
     * spacer, then fill the row through the set* helpers.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseMenuDto dto;
        int itemType = getItemViewType(position);
        if (itemType == FOLDER) {
            // Folders start at position 1, after their header, so folder index = position - 1; for
            // example position 3 maps to folder index 2.
            dto = mFolderList.get(position - 1);
            if (dto == null) {
                // A null entry still needs its recycled views cleared, or it would show the
                // previous row's icon, text and click handler.
                defaultView((ViewHolder) holder);
                return;
            }
            // With no files the last folder is the last row overall; folders fill positions 1..n,
            // so with 3 folders the spacer appears at position 3.
            if (Validators.isEmpty(mFileList)) {
                if(position == mFolderList.size()){
                    ((ViewHolder) holder).empty.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolder) holder).empty.setVisibility(View.GONE);
                }
            }else{
                ((ViewHolder) holder).empty.setVisibility(View.GONE);
            }
            //图标
            setLogo(dto, (ViewHolder) holder);
            //标题
            setTitle(dto, (ViewHolder) holder);
            //副标题
            setSubTitle(dto, (ViewHolder) holder);
            //操作按钮
            setOperate(dto, position, (ViewHolder) holder);
            //点击事件
            setClick(dto, position, (ViewHolder) holder);

        } else if (itemType == FILE) {
            // With n folders, files start after n folder rows and two headers, so file index =
            // position - n - 2; with 3 folders, position 5 is file index 0.
            if(!Validators.isEmpty(mFolderList)){
                dto = mFileList.get(position - mFolderList.size() - 2);
                // The last file sits at position n + m + 1; with 3 folders and 2 files that is
                // position 6.
                if(position == mFolderList.size() + mFileList.size() + 1){
                    ((ViewHolder) holder).empty.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolder) holder).empty.setVisibility(View.GONE);
                }
            }else{
                // Without folders the file header is at position 0, so file index = position - 1
                // and the last of m files is at position m.
                dto = mFileList.get(position - 1);
                if(position == mFileList.size()){
                    ((ViewHolder) holder).empty.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolder) holder).empty.setVisibility(View.GONE);
                }
            }
            if (dto == null) {
                defaultView((ViewHolder) holder);
                return;
            }
            //图标
            setLogo(dto, (ViewHolder) holder);
            //标题
            setTitle(dto, (ViewHolder) holder);
            //副标题
            setSubTitle(dto, (ViewHolder) holder);
            //操作按钮
            setOperate(dto, position, (ViewHolder) holder);
            //点击事件
            setClick(dto, position, (ViewHolder) holder);
        }
    }

    /**
     * Maps a position to a section by size: with n folders and m files, 0 is the folder header,
     * 1..n are folders, n+1 is the file header and n+2..n+m+1 are files. With no folders, 0 is the
     * file header and 1..m are files. For every position below getItemCount one of these cases
     * matches; COMMON is only the fallback past that range.
     */
    @Override
    public int getItemViewType(int position) {
        if(!Validators.isEmpty(mFolderList)){
            if(position == 0){
                return FOLDER_HEAD;
            } else if(position > 0 && position < mFolderList.size() + 1){
                return FOLDER;
            } else if(!Validators.isEmpty(mFileList)){
                if(position == mFolderList.size() + 1){
                    return FILE_HEAD;
                } else if(position > mFolderList.size() + 1 && position < mFolderList.size() + mFileList.size() + 2){
                    return FILE;
                }
            }
        }else if(!Validators.isEmpty(mFileList)){
            if(position == 0){
                return FILE_HEAD;
            } else if(position > 0 && position < mFileList.size() + 1){
                return FILE;
            }
        }
        return COMMON;
    }

    /**
     * Each non-empty list contributes its size plus one header row; for example 3 folders and 2
     * files give 4 + 3 = 7, and two empty lists give 0.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if(!Validators.isEmpty(mFolderList)){
            count += mFolderList.size() + 1;
        }
        if(!Validators.isEmpty(mFileList)){
            count += mFileList.size() + 1;
        }
        return count;
    }

    /**
     * File menus are built from this JSON during bind, so all rows are rebound to pick up the new
     * permissions.
     */
    public void setAuthTypeListJson(String authTypeListJson){
        this.parentAuthTypeListJson = authTypeListJson;
        this.notifyDataSetChanged();
    }

    /**************************************************内部工具方法*********************************************/

    private boolean getFolderOperateEnable(String authTypeListJson) {
        //因为此处单确定当前有哪一个权限，必须判断空问题
        if (NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        // Each permission is written as a "moduleCode_operateCode" string; the folder check asks
        // hasAuth about folder move, rename and delete.
        List<Integer> authTypeList = CompanySpace.getAuthTypeList(authTypeListJson);
        List<String> authOperateList = new ArrayList<>();
        authOperateList.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.MOVE.getCode());
        authOperateList.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.RENAME.getCode());
        authOperateList.add(AuthModuleEnum.FOLDER_MANAGE.getCode() + "_" + DocOperateEnum.DELETE.getCode());
        boolean ret = false;
        ret = NetWorkDiskHelper.hasAuth(authTypeList, authOperateList);
        return ret;
    }

    /**
     * Same key scheme as the folder check, but covering file watch, rename, move, copy and delete,
     * and also passing the current user id and the file's creator id.
     */
    private boolean getFileOperateEnable(String authTypeListJson, String userId, String creatorId) {
        //因为此处单确定当前有哪一个权限，必须判断空问题
        if (NetWorkDiskHelper.sAuthConfigMap == null || NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            return false;
        }
        List<Integer> authTypeList = CompanySpace.getAuthTypeList(authTypeListJson);
        List<String> authOperateList = new ArrayList<>();
        authOperateList.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.WATCH.getCode());
        authOperateList.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.RENAME.getCode());
        authOperateList.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.MOVE.getCode());
        authOperateList.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.COPY.getCode());
        authOperateList.add(AuthModuleEnum.FILE_MANAGE.getCode() + "_" + DocOperateEnum.DELETE.getCode());
        boolean ret = false;
        ret = NetWorkDiskHelper.hasAuth(authTypeList, authOperateList, userId, creatorId);
        return ret;
    }

    /**
     * Builds the two-entry sort popup for the file header and stores it in the adapter-wide
     * popupWindow field.
     */
    private void initPopWindow(TextView tv) {
        List<String> list = new ArrayList<>();
        list.add("按时间排序");
        list.add("按名称排序");
        // The popup is dismissed first, so the dismiss listener restores the arrow icon whether or
        // not the sort mode changes.
        popupWindow = PopupWindowUtils.createDialog(mContext, list, (view, str, position) -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if ("按时间排序".equals(str)) {
                // Choosing the mode already in use returns before the callback, so no re-sort is
                // requested for the same order.
                if(fileDesc == 1){
                    return;
                }
                // fileDesc is updated before the callback fires, so the receiver gets the new
                // mode.
                fileDesc = 1;
                onItemCallback.fileDis(fileDesc);
                tv.setText("时间排序");
            } else if ("按名称排序".equals(str)) {
                if(fileDesc == 2){
                    return;
                }
                fileDesc = 2;
                onItemCallback.fileDis(fileDesc);
                tv.setText("名称排序");
            }
        });
        if(popupWindow == null){
            return;
        }
        popupWindow.setAnimationStyle(R.style.top_popupwindow_anim);
        // Restores the expand arrow whenever the popup closes, including when it is closed by a
        // selection.
        popupWindow.setOnDismissListener(() -> {
            Resources resources = mContext.getResources();
            Drawable right = resources.getDrawable(R.drawable.icon_arrow_unfold);
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        });
    }

    /**
     * Folders always get the fixed folder icon; files get a type icon chosen from their suffix.
     */
    private void setLogo(BaseMenuDto dto, ViewHolder holder) {
        if (dto == null || holder == null) {
            return;
        }
        if (dto instanceof Folder) {
            holder.logoIv.setImageResource(R.drawable.img_wenjianjia);
        } else if (dto instanceof File) {
            File f = (File) dto;
            int fileIcon = ResUtils.getFileIcon(f.getFileSuffix());
            // A result of 0 means ResUtils has no icon for this suffix, so the file itself is
            // loaded from its URL as a rounded thumbnail (corner radius 4) with a placeholder
            // image. The URL carries the upload token, p2=1 and the current parent folder id.
            if (fileIcon == 0) {
                GlideLoader.loadRoundPic(mContext, f.getFileUrl() + "?p1=" + spaceUploadToken + "&p2=1&folderId=" + folder.getFolderId(),R.drawable.img_pic_potu,4f,holder.logoIv);
            } else {
                holder.logoIv.setImageResource(fileIcon);
            }
        }
    }

    /**
     * Folders show their folder name and files show their full file name; a dto of any other type
     * leaves the old text.
     */
    private void setTitle(BaseMenuDto dto, ViewHolder holder) {
        if (dto == null || holder == null) {
            return;
        }
        if (dto instanceof Folder) {
            Folder folder = (Folder) dto;
            holder.titleTv.setText(folder.getFolderName());
        } else if (dto instanceof File) {
            File file = (File) dto;
            holder.titleTv.setText(file.getFileName());
        }
    }

    /**
     * Folder rows read "last updated by <user> at <time>"; file rows read "<creator>  last updated
     * at <time>  <size>". Both times are formatted by DateUtils.getMsgLatestTimeString.
     */
    private void setSubTitle(BaseMenuDto dto, ViewHolder holder) {
        if (dto == null || holder == null) {
            return;
        }
        String subTitleTv = "";
        if (dto instanceof Folder) {
            Folder folder = (Folder) dto;
            subTitleTv = "最后由" + folder.getModifyUsername() + "更新于 " + DateUtils.getMsgLatestTimeString(folder.getModifyTime());
        } else if (dto instanceof File) {
            File file = (File) dto;
            subTitleTv = file.getCreatorName() + "  最后更新于 " + DateUtils.getMsgLatestTimeString(file.getModifyTime()) + "  " + file.getFileSizeText();
        }
        holder.subTitleTv.setText(subTitleTv);
    }

    /**
     * Decides whether the row's operations button is shown and, when it is, installs a click
     * handler that builds the menu on demand. Folder rows read permissions from the folder's own
     * JSON; file rows use the adapter-wide parentAuthTypeListJson together with the current user
     * and the file's creator. All permission flags are worked out once at bind time and captured
     * by the click handler.
     */
    private void setOperate(BaseMenuDto dto, int position, ViewHolder holder) {
        if (dto == null || holder == null) {
            return;
        }
        if (dto instanceof Folder) {
            // The coarse check decides whether the button is visible at all; the four finer flags
            // decide which menu entries appear.
            String authTypeListJson = ((Folder) dto).getAuthTypeListJson();
            boolean folderOperateEnable = getFolderOperateEnable(authTypeListJson);
            List<Integer> authTypeList = CompanySpace.getAuthTypeList(authTypeListJson);
            boolean canAuthSetManage = NetWorkDiskHelper.canAuthSetManage(authTypeList);
            boolean canRenameFolder = NetWorkDiskHelper.canRenameFolder(authTypeList);
            boolean canMoveFolder = NetWorkDiskHelper.canMoveFolder(authTypeList);
            boolean canDeleteFolder = NetWorkDiskHelper.canDeleteFolder(authTypeList);
            //文件夹的操作项有：权限管理，重命名，移动，删除
            if (!folderOperateEnable) {
                holder.operateRl.setVisibility(View.GONE);
            } else {
                holder.operateRl.setVisibility(View.VISIBLE);
                holder.operateRl.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Closes any menu still open before the next one replaces the dialog
                        // field.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // titles and listeners are filled in step, so the entry at index i of
                        // titles is handled by the listener at index i; every new entry must add
                        // to both lists.
                        List<String> titles = new ArrayList<>();
                        List<com.velvotro.landing.utils.popupwindow.PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
                        //权限管理
                        if (canAuthSetManage) {
                            titles.add("权限管理");
                            listeners.add(() -> {
                                // Here folder is the adapter field, so the current parent id is
                                // passed alongside the clicked folder's id, its permission JSON
                                // and its subfolder flag.
                                NetWorkDiskHelper.goToAuthManage(mContext, ((Folder) dto).getFolderId(), folder.getFolderId(), ((Folder) dto).getAuthTypeListJson(), ((Folder) dto).getHaveSubfolders());
                            });
                        }
                        //重命名
                        if (canRenameFolder) {
                            titles.add("重命名");
                            listeners.add(() -> {
                                // InputActivity is opened with type 4 for a folder rename; the
                                // result comes back to the hosting Activity under request code 39.
                                android.content.Intent intent = new android.content.Intent(mContext, InputActivity.class);
                                intent.putExtra("type", 4);
                                intent.putExtra("spaceId", spaceId);
                                intent.putExtra("folderId", ((Folder) dto).getFolderId());
                                intent.putExtra("oldValue", ((Folder) dto).getFolderName());
                                intent.putExtra("parentFolderId", folder.getFolderId());
                                ((Activity) mContext).startActivityForResult(intent, 39);
                            });
                        }
                        //移动至
                        if (canMoveFolder) {
                            titles.add("移动");
                            listeners.add(() -> {
                                // This local Folder stands for the space root (id = spaceId, name
                                // = spaceName) and is passed as top_space; it also hides the
                                // folder field inside this lambda.
                                Folder folder = new Folder();
                                folder.setFolderId(spaceId);
                                folder.setFolderName(spaceName);
                                android.content.Intent intent = new android.content.Intent(mContext, MoveAndCopyActivity.class);
                                intent.putExtra("top_space", folder);
                                intent.putExtra("type", 2);
                                intent.putExtra("from_space_id", spaceId);
                                // For a folder move, from_folder_id is the id of the folder being
                                // moved, and the folder itself goes into folder_list; the result
                                // returns under request code 49.
                                intent.putExtra("from_folder_id", ((Folder) dto).getFolderId());
                                List<Folder> folders = new ArrayList<>();
                                folders.add(((Folder) dto));
                                intent.putExtra("folder_list", (Serializable) folders);
                                ((Activity) mContext).startActivityForResult(intent, 49);
                            });
                        }
                        //删除
                        if (canDeleteFolder) {
                            titles.add("删除");
                            listeners.add(() -> {
                                deleteFolder((Folder) dto);
                            });
                        }

                        // When the user has none of the finer permissions the menu is not shown at
                        // all.
                        if (Validators.isEmpty(titles)) {
                            return;
                        }

                        String[] titleArr = titles.toArray(new String[0]);
                        initPopupWindow(titleArr, listeners);
                        // initPopupWindow may leave dialog null, in which case nothing is shown.
                        if (dialog == null) {
                            return;
                        }
                        dialog.show();
                    }
                });
            }
        } else if (dto instanceof File) {
            // File permissions come from the adapter-wide JSON set by the constructor or
            // setAuthTypeListJson, not from the file entry.
            String authTypeListJson = this.parentAuthTypeListJson;
            // Every file permission check gets the logged-in user id and the file creator id, so
            // the result can differ per file even under the same JSON.
            boolean fileOperateEnable = getFileOperateEnable(authTypeListJson, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            List<Integer> authTypeList = CompanySpace.getAuthTypeList(authTypeListJson);
            boolean watchFile = NetWorkDiskHelper.canWatchFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            boolean downloadFile = NetWorkDiskHelper.canDownloadFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            boolean renameFile = NetWorkDiskHelper.canRenameFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            boolean moveFile = NetWorkDiskHelper.canMoveFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            boolean copyFile = NetWorkDiskHelper.canCopyFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            boolean deleteFile = NetWorkDiskHelper.canDeleteFile(authTypeList, loginedUser.getJytUserId(),((File) dto).getCreatorId());
            //文件的操作有：预览，下载，重命名，移动，拷贝，删除
            if (dto == null || !fileOperateEnable) {
                holder.operateRl.setVisibility(View.GONE);
            } else {
                holder.operateRl.setVisibility(View.VISIBLE);
                holder.operateRl.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        List<String> titles = new ArrayList<>();
                        List<com.velvotro.landing.utils.popupwindow.PopupWindowUtils.OnPopupItemClick> listeners = new ArrayList<>();
                        //预览
                        if (watchFile) {
                            titles.add("预览");
                            listeners.add(() -> {
                                String userId = loginedUser.getJytUserId();
                                // The preview page gets the user id and the platform value added
                                // as extra query parameters and is opened in the in-app web view.
                                String url = ((File) dto).getPreviewUrl() + "&userId=" + userId + "&platform=" + AppConstants.device;
                                CommonWebViewActivity.showWebViewPageByUrl(mContext, url, false);
                            });
                        }
                        //下载
                        if (downloadFile) {
                            titles.add("下载");
                            listeners.add(() -> {
                                // A file whose URL is already in the shared download URL list is
                                // not queued again; only a warning toast is shown.
                                if (NetWorkDiskHelper.sFileDownloadUrlList.contains(((File) dto).getFileUrl())) {
                                    ToastUtils.displayTextShort(ToastUtils.WARNING,"已添加至传输列表");
                                } else {
                                    // The local file name is the MD5 of the file URL plus "." and
                                    // the suffix, or no extension when the suffix is empty; a
                                    // suffix of "pdf" gives "<md5>.pdf" in the download folder.
                                    String fileName = SecurityUtils.encodeByMD5(((File) dto).getFileUrl());
                                    String suffix = ((File) dto).getFileSuffix();
                                    String filePath = FileUtils.getDownloadDisDir(mContext) + fileName + (Validators.isEmpty(suffix) ? "" : "." + suffix);
                                    java.io.File localFile = new java.io.File(filePath);
                                    // When that path already exists the user must confirm
                                    // replacing it before the download is queued.
                                    if (localFile.exists()) {
                                        new CommonTwoBtnDialog(mContext, R.style.dialog, ((File) dto).getFileName() + "已存在。要替换它吗？", null, "替换", (dialogInterface, i) -> {
                                            // This path passes true as the last argument of
                                            // addDownloadFile, where the new-file path passes
                                            // false; both then broadcast a refresh of type 1.
                                            NetWorkDiskHelper.addDownloadFile(mContext, loginedUser, false,(File)dto, loginedUser.getCompanyId(), spaceId, folder.getFolderId(),true);
                                            // The broadcast asks the folder/file list to refresh
                                            // with refresh_folder_file_type 1 once the download is
                                            // queued.
                                            Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                                            intent.putExtra("refresh_folder_file_type", 1);
                                            mContext.sendBroadcast(intent);
                                        }, "取消", null).show();
                                    } else {
                                        NetWorkDiskHelper.addDownloadFile(mContext, loginedUser, false,(File)dto, loginedUser.getCompanyId(), spaceId, folder.getFolderId(),false);
                                        ToastUtils.displayTextShort(ToastUtils.SUCCESS,"已添加至传输列表");
                                        Intent intent = new Intent(Constants.REFRESH_FOLDER_FILE_LIST);
                                        intent.putExtra("refresh_folder_file_type", 1);
                                        mContext.sendBroadcast(intent);
                                    }
                                }
                            });
                        }
                        //重命名
                        if (renameFile) {
                            titles.add("重命名");
                            listeners.add(() -> {
                                android.content.Intent intent = new android.content.Intent(mContext, InputActivity.class);
                                intent.putExtra("type", 5);
                                intent.putExtra("spaceId", spaceId);
                                intent.putExtra("fileId", ((File) dto).getFileId());
                                String fileName = ((File) dto).getFileName();
                                // Only the name without its last extension is offered for editing,
                                // e.g. "report.v2.pdf" becomes "report.v2" and a name with no dot
                                // stays whole. The suffix travels separately as file_suffix, and
                                // the result returns under request code 48 with type 5.
                                intent.putExtra("oldValue", fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName);
                                intent.putExtra("file_suffix", ((File) dto).getFileSuffix()); // 后缀单独传
                                intent.putExtra("parentFolderId", folder.getFolderId());
                                ((Activity) mContext).startActivityForResult(intent, 48);
                            });
                        }
                        //移动至
                        if (moveFile) {
                            titles.add("移动至");
                            listeners.add(() -> {
                                // The local folder hides the field here, which is why
                                // from_folder_id below names the field through
                                // FolderFileAdapter.this to send the current parent id.
                                Folder folder = new Folder();
                                folder.setFolderId(spaceId);
                                folder.setFolderName(spaceName);
                                android.content.Intent intent = new android.content.Intent(mContext, MoveAndCopyActivity.class);
                                intent.putExtra("top_space", folder);
                                intent.putExtra("type", 2);
                                intent.putExtra("from_space_id", spaceId);
                                intent.putExtra("from_folder_id", FolderFileAdapter.this.folder.getFolderId());
                                List<File> files = new ArrayList<>();
                                files.add(((File) dto));
                                // Move uses type 2 and request code 49, the same pair as a folder
                                // move, but sends the file in file_list instead of folder_list.
                                intent.putExtra("file_list", (Serializable) files);
                                ((Activity) mContext).startActivityForResult(intent, 49);
                            });
                        }
                        //拷贝至
                        if (copyFile) {
                            titles.add("拷贝至");
                            listeners.add(() -> {
                                Folder folder = new Folder();
                                folder.setFolderId(spaceId);
                                folder.setFolderName(spaceName);
                                android.content.Intent intent = new android.content.Intent(mContext, MoveAndCopyActivity.class);
                                intent.putExtra("top_space", folder);
                                // Copy differs from move only in type 1 and request code 51; it
                                // sends the same root, source space, parent folder id and
                                // single-file list.
                                intent.putExtra("type", 1);
                                intent.putExtra("from_space_id", spaceId);
                                intent.putExtra("from_folder_id", FolderFileAdapter.this.folder.getFolderId());
                                List<File> files = new ArrayList<>();
                                files.add(((File) dto));
                                intent.putExtra("file_list", (Serializable) files);
                                ((Activity) mContext).startActivityForResult(intent, 51);
                            });
                        }
                        //删除
                        if (deleteFile) {
                            titles.add("删除");
                            listeners.add(() -> {
                                deleteFile((File) dto);
                            });
                        }

                        if (Validators.isEmpty(titles)) {
                            return;
                        }

                        String[] titleArr = titles.toArray(new String[0]);
                        initPopupWindow(titleArr, listeners);
                        if (dialog == null) {
                            return;
                        }
                        dialog.show();
                    }
                });

            }
        }
    }

    /**
     * Asks for confirmation, then sends a delete request holding only this folder id (the file
     * list is null) plus the current parent id.
     */
    private void deleteFolder(Folder myFolder) {
        //删除
        List<String> folders = new ArrayList<>();
        folders.add(myFolder.getFolderId());
        new CommonTwoBtnDialog(mContext, R.style.dialog, "确认删除文件夹吗", "删除后，该文件夹下的所有文件将一并删除", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                NetWorkDiskHelper.requestDeleteFolderFile(mContext, loginedUser, spaceId, folders, null, folder.getFolderId(), new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // A failure shows the server message when there is one; otherwise it stays
                        // silent and the row is kept.
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR,results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // After removal a full rebind is needed: every later position shifts by
                        // one, and removing the last folder also removes the folder header and
                        // moves the file header to position 0.
                        mFolderList.remove(myFolder);
                        notifyDataSetChanged();
                    }
                });
            }
        }, "取消", null).show();
    }

    /**
     * Mirrors deleteFolder with a file id list and a null folder list; the confirmation here has
     * no second message line.
     */
    private void deleteFile(File myFile) {
        //删除
        List<String> files = new ArrayList<>();
        files.add(myFile.getFileId());
        new CommonTwoBtnDialog(mContext, R.style.dialog, "确认删除该文件吗", null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                NetWorkDiskHelper.requestDeleteFolderFile(mContext, loginedUser, spaceId, null, files, folder.getFolderId(), new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        if (results != null && !Validators.isEmpty(results.getMessage())) {
                            ToastUtils.displayTextShort(ToastUtils.ERROR,results.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // Removal from the shared list shifts positions and can drop the file
                        // header, hence notifyDataSetChanged rather than a single-item update.
                        mFileList.remove(myFile);
                        notifyDataSetChanged();
                    }
                });
            }
        }, "取消", null).show();
    }

    /**
     * The dto and position are captured at bind time, so the callback gets the values from the
     * last bind of this holder.
     */
    private void setClick(BaseMenuDto dto, int position, ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemCallback != null) {
                    onItemCallback.onItemClick(dto, position);
                }
            }
        });
    }

    /**
     * Resets everything a recycled row may still show, including the click handler, so a null
     * entry is blank and inert.
     */
    private void defaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.logoIv.setImageResource(0);
        holder.operateRl.setVisibility(View.GONE);
        holder.titleTv.setText("");
        holder.subTitleTv.setText("");
        holder.itemRl.setOnClickListener(null);
    }

    /**
     * 弹出菜单
     *
     * @param titles
     * @param listeners
     */
    private void initPopupWindow(String[] titles, List<com.velvotro.landing.utils.popupwindow.PopupWindowUtils.OnPopupItemClick> listeners) {
        // Replaces the dialog field with a new menu built from the parallel title and listener
        // lists; callers check for null before showing it.
        dialog = com.velvotro.landing.utils.popupwindow.PopupWindowUtils.show(mContext, titles, listeners, true, null, true);
    }

}
