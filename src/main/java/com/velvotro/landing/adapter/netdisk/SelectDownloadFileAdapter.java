/*
 * Lists recently downloaded files as checkable rows for a selection screen. Rows come from the
 * caller's list, whose elements must be NearDownloadFile or null. Each bind sets the icon, name
 * and a time-and-size line, and restores the check from the static
 * SelectDownloadFileActivity.selectFileList. Both row and checkbox clicks reach OnItemCallback
 * with the resulting checked state, and null entries get a blank row.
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
import com.velvotro.landing.activity.netdisk.SelectDownloadFileActivity;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.NearDownloadFile;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.ResUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.List;

public class SelectDownloadFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied, so changes the caller makes appear once the
     * caller notifies the adapter.
     */
    private List<BaseMenuDto> fileList;
    private OnItemCallback onItemCallback;

    public SelectDownloadFileAdapter(Context context, List<BaseMenuDto> fileList, OnItemCallback onItemCallback){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.fileList = fileList;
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
        // The cast assumes the BaseMenuDto list holds only NearDownloadFile entries or null;
        // another subtype throws ClassCastException here.
        NearDownloadFile download = (NearDownloadFile) fileList.get(position);

        if(download == null){
            defaultView((ViewHolder) holder);
            return ;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        setLogo(download, viewHolder);
        setTitle(download, viewHolder);
        setSubTitle(download, viewHolder);
        setClick(download, viewHolder);
    }

    @Override
    public int getItemCount() {
        return fileList == null ? 0 : fileList.size();
    }

    private void setLogo(NearDownloadFile file, ViewHolder viewHolder) {
        if(file == null || viewHolder == null){
            return;
        }

        int fileIconId = ResUtils.getFileIcon(file.getFileSuffix());
        if(fileIconId == 0){
            // With no icon for the suffix, the file's path is loaded as a rounded picture, with
            // the generic picture drawable as the placeholder.
            GlideLoader.loadRoundPic(mContext, file.getFilePath(), R.drawable.img_pic_potu, 4.0F, viewHolder.logoIv);
        }else {
            viewHolder.logoIv.setImageResource(fileIconId);
        }
    }

    private void setTitle(NearDownloadFile file, ViewHolder viewHolder) {
        if(file == null || viewHolder == null){
            return;
        }

        viewHolder.titleTv.setText(file.getFileName());
    }

    private void setSubTitle(NearDownloadFile file, ViewHolder viewHolder) {
        if(file == null || viewHolder == null){
            return;
        }

        String latestTime = DateUtils.getMsgLatestTimeString(file.getDownloadTime());
        // Two spaces separate the formatted download time from the size text.
        String subTitle = latestTime + "  " + file.getFileSizeText();
        viewHolder.subTitleTv.setText(subTitle);
    }

    private void setClick(NearDownloadFile nearDownloadFile, ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        // Selection lives in the activity's static list and is checked with contains, so it relies
        // on NearDownloadFile equality and survives row recycling.
        viewHolder.checkbox.setChecked(SelectDownloadFileActivity.selectFileList.contains(nearDownloadFile));
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if(onItemCallback != null){
                    // performClick toggles the checkbox and runs its click listener, so a row tap
                    // and a direct checkbox tap report through the same onItemClick call with the
                    // new state.
                    viewHolder.checkbox.performClick();
                }
            }
        });
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself when this runs, so isChecked gives the
                // state after the click.
                onItemCallback.onItemClick(nearDownloadFile, viewHolder.checkbox.isChecked());
            }
        });
    }

    /**
     * Clears every field and both listeners, so a recycled row bound to a null entry shows nothing
     * and reports no clicks for the item it held before.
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

    /**
     * isSelect carries the checkbox state after the click that triggered the call.
     */
    public interface OnItemCallback{
        void onItemClick(NearDownloadFile folder, boolean isSelect);
    }
}
