/*
 * Binds a list of chat categories to avatar cells, each showing either a single avatar image or a
 * nine-grid group icon. The choice of view and of default image depends on the category's tag code
 * and group type. The icon-show type is read from JytEnvConfigs on every bind.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.List;

public class SelectGridAdapter extends RecyclerView.Adapter<SelectGridAdapter.Holder> {


    private Context context;
    private List<ChatCategory> chatCategoryList;

    /**
     * Pixel sizes: 40dp is the single avatar size, and 4dp is passed to GroupIconUtil for the
     * nine-grid.
     */
    private int dp40;
    private int dp4;

    public SelectGridAdapter(Context context,List<ChatCategory> chatCategoryList) {
        this.context = context;
        this.chatCategoryList = chatCategoryList;

        dp4 = (int) DisplayUtils.getPxByDp(4);
        dp40 = (int) DisplayUtils.getPxByDp(40);
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        ChatCategory bean = chatCategoryList.get(position);
        String type = bean.getTagCode();
        int groupType = bean.getGroupType();
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();

        // Only "jytSingleChat" rows use the configured icon-show type; every other tag passes 0.
        int iconType = 0;
        if ("jytSingleChat".equals(type)) {
            iconType = iconShowType;
        }
        // Group chats fall back to the default group image, and every other tag falls back to the
        // default user image.
        int defaultId;
        if ("groupChat".equals(type)) {
            defaultId = R.mipmap.jyt_img_default_group;
        } else {
            defaultId = R.mipmap.jyt_img_list_user_default;
        }

        // The single image is used for any non-group chat and for department or class groups. Only
        // other group chats get the nine-grid, built from the group id. Both views' visibility is
        // set on each bind because holders are recycled.
        if(!"groupChat".equals(type) ||
                GroupTypeEnums.DEPT.getValue() == groupType ||
                GroupTypeEnums.CLAZZ.getValue() == groupType){
            holder.nineAvatarIv.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            UserIconUtils.setUserIconImage(context, holder.image, dp40, iconType, bean.getAvatar(), bean.getName(), 4, defaultId);
        }else {
            holder.nineAvatarIv.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.GONE);

            GroupIconUtil.setIcon(holder.nineAvatarIv, holder.image, bean.getId(), dp4);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero cells.
        return Validators.isEmpty(chatCategoryList) ? 0 : chatCategoryList.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        private ImageView image;
        private NineGridImageView nineAvatarIv;

        public Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            nineAvatarIv = (NineGridImageView) view.findViewById(R.id.nineAvatarIv);
        }
    }
}
