/*
 * Shows a RecyclerView grid that mixes full-width text headers with square image tiles, using each
 * WeiXinImg's type to pick the layout. Every row is inflated from the same layout, and binding
 * then shows either the text or the image and sizes the item view. Tapping an image tile reports
 * its position and entry to OnItemClickCallback, while header tiles take no clicks.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.WeiXinImg;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;

import java.util.List;

/**
 * 微应用图片列表适配器
 */
public class NewWeixinImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<WeiXinImg> weiXinImgs;

    public static final int HEAD_TYPE = 0;
    public static final int IMG_TYPE = 1;
    private LayoutInflater mLayoutInflater;
    private OnItemClickCallback onItemClickCallback;

    public NewWeixinImageAdapter(Context context, List<WeiXinImg> weiXinImgs, OnItemClickCallback onItemClickCallback) {
        this.context = context;
        this.weiXinImgs = weiXinImgs;
        this.onItemClickCallback = onItemClickCallback;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored here, because headers and images share one layout and differ
        // only in what setItemBindData shows.
        View inflate = mLayoutInflater.inflate(R.layout.jyt_weixin_img,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ViewHolder) {
            WeiXinImg mdata = weiXinImgs.get(position);
            setItemBindData((ViewHolder) viewHolder, position, mdata);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (weiXinImgs !=null) {
            WeiXinImg mdata = weiXinImgs.get(position);
            if (mdata != null) {
                // The entry's own type value becomes the view type, which setItemBindData matches
                // against HEAD_TYPE and IMG_TYPE.
                return mdata.getType();
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return Validators.isEmpty(weiXinImgs) ? 0 : weiXinImgs.size();
    }

    private void setItemBindData(final ViewHolder holders, final int position, final WeiXinImg mdata) {
        if (holders == null) {
            return;
        }
        // A null entry hides the whole item and drops any listener left from an earlier bind of
        // the recycled holder.
        if (mdata == null) {
            holders.textView.setVisibility(View.GONE);
            holders.itemView.setVisibility(View.GONE);
            holders.itemView.setOnClickListener(null);
            return;
        }

        // A type other than HEAD_TYPE or IMG_TYPE matches no case, so the holder keeps whatever an
        // earlier bind gave it.
        switch (mdata.getType()) {
            case HEAD_TYPE: {
                // Here -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values of
                // ViewGroup.LayoutParams, so a header spans the row and fits its text height.
                holders.itemView.getLayoutParams().width = -1;
                holders.itemView.getLayoutParams().height = -2;
                holders.textView.setVisibility(View.VISIBLE);
                holders.imageView.setVisibility(View.GONE);
                holders.textView.setText(mdata.getName());
                // The listener is cleared because a recycled holder may still carry an image
                // tile's click handler.
                holders.itemView.setOnClickListener(null);
                break;
            }
            case IMG_TYPE: {
                int itemWidth = 0;
                // A tile is a square whose side is one seventh of the shorter screen side, so it
                // keeps the same size when the screen rotates. For example, on a 1080 by 2400
                // screen each tile is 1080 / 7 = 154 pixels wide.
                if(context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels){
                    itemWidth = context.getResources().getDisplayMetrics().heightPixels/7;
                }else{
                    itemWidth = context.getResources().getDisplayMetrics().widthPixels/7;
                }

                holders.itemView.getLayoutParams().width = itemWidth;
                holders.itemView.getLayoutParams().height = itemWidth;
                holders.textView.setVisibility(View.GONE);
                holders.imageView.setVisibility(View.VISIBLE);

                int resId = mdata.getResId();
                holders.textView.setVisibility(View.GONE);
                holders.imageView.setVisibility(View.VISIBLE);

                try {
                    holders.imageView.setImageResource(resId);
                } catch (Exception e) {
                    // When the resource cannot be set, the stored "nearImgList_" entry for the
                    // current user is overwritten so that list is not restored again.
                    PreferenceModel.instance(context).putString("nearImgList_" + JytUserHelper.curJytId, "");
                    e.printStackTrace();
                }

                holders.itemView.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if(onItemClickCallback != null){
                            // The position is the one captured at bind time, not a value looked up
                            // again when the tap happens.
                            onItemClickCallback.onItemClick(position,mdata);
                        }
                    }
                });

                break;
            }
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.weixin_tool_image);
            textView = view.findViewById(R.id.weixin_tool_text);
        }
    }

    public interface OnItemClickCallback{
        void onItemClick(int position,WeiXinImg mdata);
    }
}
