/*
 * Fills a RecyclerView with chat media entries: date header rows and square image or video
 * thumbnail cells. Each MsgDetail's own view type picks the row kind, yet every row is inflated
 * from one layout, and binding shows either the date text or the image area. Image cells are sized
 * from the screen's shorter side, thumbnails load through Glide, and taps go to the callback given
 * at construction with the row's position and entry. The adapter keeps the list reference it was
 * given, so later edits to that list show only after the caller notifies the adapter.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;

import java.util.List;

/**
 * <pre>
 *  聊天图片列表适配器
 * </pre>
 *
 */
public class ChatPicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 日期头部
     */
    public static final int TYPE_HEADER = 0;

    /**
     * 图片
     */
    public static final int TYPE_IMG = 1;

    /** 上下文 */
    private Context context;

    /** 列表元素对象  **/
    private List<MsgDetail> msgDetailList;

    /** 列表布局填充对象  **/
    private LayoutInflater mLayoutInflater;

    /** 条目点击回调事件 **/
    private OnItemClickCallback onItemClickCallback;

    /** 尺寸 **/
    private int dp825;

    /**
     * The inflater is built once from the context and reused for every row this adapter creates.
     */
    public ChatPicListAdapter(Context context, List<MsgDetail> msgDetailList, OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.onItemClickCallback = onItemClickCallback;
        mLayoutInflater = LayoutInflater.from(context);
        dp825 = (int) DisplayUtils.getPxByDp(context, 82.5f);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored here, so every holder carries both the header and image views and
        // binding decides which one is visible.
        View view = mLayoutInflater.inflate(R.layout.jyt_chat_pic_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // get(position) expects a non-null list with the position in range; getItemCount
            // reports zero rows for an empty list, so no bind happens then.
            setItemBindData((ViewHolder) holder, position, msgDetailList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or null entry falls back to the base adapter's type, 0, which equals
        // TYPE_HEADER; binding then hides both areas for a null entry.
        if (msgDetailList != null) {
            MsgDetail msgDetail = msgDetailList.get(position);
            if (msgDetail != null) {
                return msgDetail.getViewType();
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return Validators.isEmpty(msgDetailList) ? 0 : msgDetailList.size();
    }

    /**
     * 填充数据
     *
     * @param holder
     * @param position
     * @param data
     */
    private void setItemBindData(final ViewHolder holder, final int position, final MsgDetail data) {
        if (holder == null) {
            return;
        }

        // A null entry hides both areas and drops any click listener, so a recycled holder shows
        // nothing from an earlier row.
        if (data == null) {
            holder.dateTv.setVisibility(View.GONE);
            holder.imgRl.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }

        switch (data.getViewType()) {
            case TYPE_IMG:
                // Using the shorter screen side keeps cells the same size in both orientations.
                // For example, at 1080x2340 px and density 3, 45dp is 135 px, so each side is
                // (1080 - 135) / 4 = 236 px after integer division.
                int width = context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels ? context.getResources()
                        .getDisplayMetrics().heightPixels : context.getResources().getDisplayMetrics().widthPixels;
                int dpi = (width - (int) DisplayUtils.getPxByDp(context, 45)) / 4;
                // The existing layout params are changed in place because a recycled holder may
                // still carry the header's MATCH_PARENT and WRAP_CONTENT sizes.
                holder.itemView.getLayoutParams().width = dpi;
                holder.itemView.getLayoutParams().height = dpi;

                holder.dateTv.setVisibility(View.GONE);
                holder.imgRl.setVisibility(View.VISIBLE);

                String url = null;
                // 视频
                int msgType = data.getMsgType();
                // Video entries show the play icon and formatted duration and load the thumbnail
                // path. Other entries treat the content as the image URL and hide both video
                // views, which a recycled video cell would otherwise keep showing.
                if (MsgType.VIDEO.getValue() == msgType) {
                    holder.videoIconIv.setVisibility(View.VISIBLE);
                    holder.durationTv.setVisibility(View.VISIBLE);
                    String time = DateUtils.videoDurationFormat(data.getDuration());
                    holder.durationTv.setText(time);
                    url = data.getThumbnailPath();
                    // 图片
                } else {
                    url = data.getContent();
                    holder.videoIconIv.setVisibility(View.GONE);
                    holder.durationTv.setVisibility(View.GONE);
                }

                holder.picIv.setVisibility(View.VISIBLE);
                // centerCrop fills the square cell, the placeholder shows while loading, the error
                // icon shows on failure, and thumbnail(0.5f) shows a half-size version first.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.jyt_loading_square).error(R.mipmap.jyt_icon_error).dontAnimate();
                Glide.with(context).load(url).thumbnail(0.5f).apply(options).into(holder.picIv);

                // The bind-time position and entry are captured, and the null check allows a null
                // callback.
                holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (onItemClickCallback != null) {
                            onItemClickCallback.onItemClick(position, data);
                        }
                    }
                });
                break;
            case TYPE_HEADER:
                // Headers span the full row width and take only the height of their date text.
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

                holder.dateTv.setVisibility(View.VISIBLE);
                holder.imgRl.setVisibility(View.GONE);
                holder.dateTv.setText(data.getDateTitle());
                holder.itemView.setOnClickListener(null);

                break;
            default:
                break;
        }

    }


    /**
     * Looks up the five child views once, so binding never searches the view tree.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        // 日期
        TextView dateTv;

        // 图片
        ImageView picIv;

        // 图片区域
        RelativeLayout imgRl;

        // 视频图标
        ImageView videoIconIv;

        // 播放时长
        TextView durationTv;

        public ViewHolder(View itemView) {
            super(itemView);

            dateTv = itemView.findViewById(R.id.dateTv);
            picIv = itemView.findViewById(R.id.picIv);
            imgRl = itemView.findViewById(R.id.imgRl);
            videoIconIv = itemView.findViewById(R.id.videoIconIv);
            durationTv = itemView.findViewById(R.id.durationTv);
        }

    }

    /**
     * 点击事件回调接口
     */
    public interface OnItemClickCallback {

        /**
         * position is the index the row had when it was last bound.
         */
        void onItemClick(int position, MsgDetail msgDetail);
    }
}
