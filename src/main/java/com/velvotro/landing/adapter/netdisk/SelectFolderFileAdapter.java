/*
 * Lists a folder's contents, a mix of Folder and File entries, as checkable rows for
 * multi-selection. Each bind branches on the entry's runtime type. Folders get a fixed icon and a
 * modifier line; files get a suffix icon or a thumbnail URL built from spaceUploadToken and
 * folderId, plus creator, time and size. Check state is restored from two static lists on
 * SelectFolderFileActivity, one per type, and row and checkbox taps both report the new state
 * through OnItemCallback.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.netdisk.SelectFolderFileActivity;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.File;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.ResUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.List;

public class SelectFolderFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BaseMenuDto> folderFileList;
    private OnItemCallback onItemCallback;
    private String spaceUploadToken;// 拼接缩略图访问需要的token
    private String folderId;// 拼接缩略图访问需要的folderId

    public SelectFolderFileAdapter(Context context, String folderId, List<BaseMenuDto> folderFileList,
                                   String spaceUploadToken, OnItemCallback onItemCallback){
        this.mContext = context;
        this.folderId = folderId;
        mInflater = LayoutInflater.from(mContext);
        this.folderFileList = folderFileList;
        this.spaceUploadToken = spaceUploadToken;
        this.onItemCallback = onItemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = mInflater.inflate(R.layout.select_folder_file_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Entries may be null and are then drawn blank by defaultView. An entry that is neither
        // Folder nor File passes the type checks below untouched and keeps whatever a recycled row
        // showed, except the subtitle, which is set empty.
        BaseMenuDto baseMenuDto = folderFileList.get(position);

        if(baseMenuDto == null){
            defaultView((ViewHolder) holder);
            return ;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        setLogo(baseMenuDto, viewHolder);
        setTitle(baseMenuDto, viewHolder);
        setSubTitle(baseMenuDto, viewHolder);
        setClick(baseMenuDto, viewHolder);
    }

    @Override
    public int getItemCount() {
        return folderFileList == null ? 0 : folderFileList.size();
    }

    private void setLogo(BaseMenuDto baseMenuDto, ViewHolder viewHolder) {
        if(baseMenuDto == null || viewHolder == null){
            return;
        }

        if(baseMenuDto instanceof Folder){
            viewHolder.logoIv.setImageResource(R.drawable.img_wenjianjia);
        } else if(baseMenuDto instanceof File){
            File file = (File) baseMenuDto;
            int fileIconId = ResUtils.getFileIcon(file.getFileSuffix());
            if(fileIconId == 0){
                // The thumbnail address adds three query parameters to the file URL: for URL U,
                // token T and folder F it becomes "U?p1=T&p2=1&folderId=F".
                String fileUrl = file.getFileUrl() + "?p1=" + spaceUploadToken + "&p2=1" + "&folderId=" + folderId;
                GlideLoader.loadRoundPic(mContext, fileUrl, R.drawable.img_pic_potu, 4.0F, viewHolder.logoIv);
            }else {
                viewHolder.logoIv.setImageResource(fileIconId);
            }
        }
    }

    private void setTitle(BaseMenuDto baseMenuDto, ViewHolder viewHolder) {
        if(baseMenuDto == null || viewHolder == null){
            return;
        }

        if(baseMenuDto instanceof Folder){
            viewHolder.titleTv.setText(((Folder) baseMenuDto).getFolderName());
        } else if(baseMenuDto instanceof File){
            viewHolder.titleTv.setText(((File) baseMenuDto).getFileName());
        }
    }

    private void setSubTitle(BaseMenuDto baseMenuDto, ViewHolder viewHolder) {
        if(baseMenuDto == null || viewHolder == null){
            return;
        }

        String subTitle = "";
        if(baseMenuDto instanceof Folder){
            Folder folder = ((Folder) baseMenuDto);
            String latestTime = DateUtils.getMsgLatestTimeString(folder.getModifyTime());
            // Folders show the modifier and time. Files credit the creator instead, and add two
            // spaces and the size text after the time.
            subTitle = folder.getModifyUsername() + "  最后更新于 " + latestTime;
        } else if(baseMenuDto instanceof File){
            File file = (File) baseMenuDto;
            String latestTime = DateUtils.getMsgLatestTimeString(file.getModifyTime());
            subTitle = file.getCreatorName() + "  最后更新于 " + latestTime + "  " + file.getFileSizeText();
        }

        viewHolder.subTitleTv.setText(subTitle);
    }

    private void setClick(BaseMenuDto baseMenuDto, ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        if(baseMenuDto instanceof Folder){
            // Each type is looked up in its own static selection list, so check state survives
            // scrolling and recycling; contains relies on the entity's equality.
            viewHolder.checkbox.setChecked(SelectFolderFileActivity.selectFolderList.contains((Folder) baseMenuDto));
        }
        if(baseMenuDto instanceof File){
            viewHolder.checkbox.setChecked(SelectFolderFileActivity.selectFileList.contains((File) baseMenuDto));
        }
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(onItemCallback != null){
                    // setChecked does not fire the checkbox's OnClickListener, so the row tap
                    // flips the box itself and reports once with the new state.
                    viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                    onItemCallback.onItemClick(baseMenuDto, viewHolder.checkbox.isChecked());
                }
            }
        });
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled when its click listener runs, so isChecked here
                // gives the state after the tap.
                onItemCallback.onItemClick(baseMenuDto, viewHolder.checkbox.isChecked());
            }
        });
    }

    /**
     * Clears the text, icon, check and both listeners, so a recycled row bound to a null entry
     * neither shows nor reports the previous item.
     */
    private void defaultView(ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        viewHolder.logoIv.setImageResource(0);
        viewHolder.titleTv.setText("");
        viewHolder.subTitleTv.setText("");
        viewHolder.itemRl.setOnClickListener(null);
        viewHolder.checkbox.setChecked(false);
        viewHolder.checkbox.setOnClickListener(null);
    }

    /**
     * Replaces the list reference and rebinds every row; positions taken before the call no longer
     * apply.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> folderFileList){
        this.folderFileList = folderFileList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        CheckBox checkbox;
        ImageView logoIv;
        TextView titleTv;
        TextView subTitleTv;

        public ViewHolder(View view) {
            super(view);

            itemRl = view.findViewById(R.id.itemRl);
            checkbox = view.findViewById(R.id.checkbox);
            logoIv = view.findViewById(R.id.logoIv);
            titleTv = view.findViewById(R.id.titleTv);
            subTitleTv = view.findViewById(R.id.subTitleTv);
        }
    }

    public interface OnItemCallback{
        /**
         * isSelect is the checkbox state after the tap; callers tell Folder from File by runtime
         * type.
         */
        void onItemClick(BaseMenuDto baseMenuDto, boolean isSelect);
    }
}
