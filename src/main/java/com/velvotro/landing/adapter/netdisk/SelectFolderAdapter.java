/*
 * Lists folders as tappable rows. Each row shows a fixed folder icon, the folder name, and a line
 * with the last modifier and the formatted modify time. A row tap hands its Folder to
 * OnItemCallback, and null entries in the list get a blank row with no listener.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.Folder;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;

import java.util.List;

public class SelectFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference and the adapter has no setter, so a changed list is shown only
     * after the owner calls a notify method.
     */
    private List<Folder> folderList;
    private OnItemCallback onItemCallback;

    public SelectFolderAdapter(Context context, List<Folder> folderList, OnItemCallback onItemCallback){
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.folderList = folderList;
        this.onItemCallback = onItemCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = mInflater.inflate(R.layout.company_space_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(viewItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are allowed and are drawn blank by defaultView rather than skipped, so
        // positions still match list indices.
        Folder folder = folderList.get(position);

        if(folder == null){
            defaultView((ViewHolder) holder);
            return ;
        }

        ViewHolder viewHolder = (ViewHolder) holder;
        setLogo(folder, viewHolder);
        setTitle(folder, viewHolder);
        setSubTitle(folder, viewHolder);
        setClick(folder, viewHolder);
    }

    @Override
    public int getItemCount() {
        return folderList == null ? 0 : folderList.size();
    }

    private void setLogo(Folder folder, ViewHolder viewHolder) {
        if(folder == null || viewHolder == null){
            return;
        }

        viewHolder.logoIv.setImageResource(R.drawable.img_wenjianjia);
    }

    private void setTitle(Folder folder, ViewHolder viewHolder) {
        if(folder == null || viewHolder == null){
            return;
        }

        viewHolder.titleTv.setText(folder.getFolderName());
    }

    private void setSubTitle(Folder folder, ViewHolder viewHolder) {
        if(folder == null || viewHolder == null){
            return;
        }

        String latestTime = DateUtils.getMsgLatestTimeString(folder.getModifyTime());
        // The middle text reads "last updated at", so the line gives the modifier's name, that
        // phrase and the formatted time.
        String subTitle = folder.getModifyUsername() + " 最后更新于 " + latestTime;
        viewHolder.subTitleTv.setText(subTitle);
    }

    private void setClick(Folder folder, ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        // The listener captures this bind's folder, and each rebind replaces it, so a recycled row
        // reports the item it currently shows.
        viewHolder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // With a null callback, taps do nothing rather than fail.
                if(onItemCallback != null){
                    onItemCallback.onItemClick(folder);
                }
            }
        });
    }

    /**
     * Clearing the click listener stops a row bound to a null entry from reporting the folder it
     * showed before recycling.
     */
    private void defaultView(ViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        viewHolder.logoIv.setImageResource(0);
        viewHolder.titleTv.setText("");
        viewHolder.subTitleTv.setText("");
        viewHolder.itemRl.setOnClickListener(null);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemRl;
        ImageView logoIv;
        TextView titleTv;
        TextView subTitleTv;

        public ViewHolder(View view) {
            super(view);

            itemRl = view.findViewById(R.id.itemRl);
            logoIv = view.findViewById(R.id.logoIv);
            titleTv = view.findViewById(R.id.titleTv);
            subTitleTv = view.findViewById(R.id.subTitleTv);
        }
    }

    /**
     * Receives the Folder of the tapped row; any selection state is kept by the implementer, not
     * here.
     */
    public interface OnItemCallback{
        void onItemClick(Folder folder);
    }
}
