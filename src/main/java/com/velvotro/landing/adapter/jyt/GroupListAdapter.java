/*
 * Lists the user's group chats in a RecyclerView, and a tap on a row either opens the chat or
 * reports a selection. Department and class groups show one rounded icon loaded from their URL,
 * and other groups show a nine-grid avatar built by GroupIconUtil. In multi-select mode each row's
 * checkbox state is read by group id from the static LaunchGroupChatActivity.selectedGroupList.
 * Taps report the new state through OnItemClickListener, and the adapter itself never changes that
 * list.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyGroupInfo> groupList;
    private LoginedUser loginedUser;
    /**
     * With isSelect false, taps open the group chat; with both flags true, rows show a checkbox.
     */
    private boolean isSelect;//是否可选
    private boolean isSelectMore;//是否多选
    private Context context;
    private OnItemClickListener onItemClickListener;
    private int twentyPercent, blueColor, greenColor;
    private int dp2;

    public GroupListAdapter(Context context, List<MyGroupInfo> groupList, LoginedUser loginedUser, boolean isSelect, boolean isSelectMore, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.groupList = groupList;
        this.loginedUser = loginedUser;
        this.isSelect = isSelect;
        this.isSelectMore = isSelectMore;
        this.onItemClickListener = onItemClickListener;
        // 255 * 0.2 is 51.0, stored as 51.
        this.twentyPercent = (int) (255 * 0.2);
        blueColor = context.getResources().getColor(R.color.jyt_color_head);
        greenColor = context.getResources().getColor(R.color.jyt_color_3BC726);
        // Two dp converted to pixels; the nine-grid icon is given twice this, the pixel value of 4
        // dp.
        dp2 = (int) DisplayUtils.getPxByDp(2);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MyGroupInfo group = groupList.get(i);
        int groupType = group.getGroupType();
        // Department and class groups use a single icon, so the nine-grid view is hidden; the
        // visibility of both views is set on every bind because holders are recycled.
        if (GroupTypeEnums.DEPT.getValue() == groupType || GroupTypeEnums.CLAZZ.getValue() == groupType) {
            viewHolder.nineAvatarIv.setVisibility(View.GONE);
            viewHolder.ownerIv.setVisibility(View.VISIBLE);
            GlideLoader.loadRoundPic(context, group.getIconUrl(), R.mipmap.jyt_img_default_group, 4, viewHolder.ownerIv);
        } else {
            viewHolder.nineAvatarIv.setVisibility(View.VISIBLE);
            viewHolder.ownerIv.setVisibility(View.GONE);
            GroupIconUtil.setIcon(viewHolder.nineAvatarIv, viewHolder.ownerIv, group.getGroupId(),2*dp2);
        }
        // 群名称
        viewHolder.nameTv.setText(group.getGroupName());
        // 群成员数
        viewHolder.numTv.setText(group.getMemberNum() + "人");
        // GroupHelper sets the tag label from the group type, with the chat type fixed to group.
        GroupHelper.showGroupTag(context, viewHolder.tagTv ,groupType, ChatTypeEnum.GROUP.getValue());
        if (isSelect && isSelectMore) {
            viewHolder.selectCb.setVisibility(View.VISIBLE);
            // The checked state is taken from the shared selection list on every bind, so a
            // recycled checkbox never keeps another group's state.
            viewHolder.selectCb.setChecked(LaunchGroupChatActivity.selectedGroupList.contains(group.getGroupId()));
        } else {
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View view) {
                if (isSelect) {
                    if (isSelectMore) {//多选
                        // In multi-select the row tap toggles the checkbox first, so the listener
                        // receives the new state; in single-select the checkbox stays hidden and
                        // is not toggled.
                        viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(group, viewHolder.selectCb.isChecked());
                    }
                } else {
                    // Outside select mode the tap opens the group chat using the logged-in user's
                    // id.
                    ChatHelper.jumpGroupChatByJytId(context, loginedUser.getJytUserId(), group.getGroupId(), group.getGroupName(), group.getIconUrl());
                }
            }
        });
        // A CheckBox toggles itself before onClick runs, so isChecked here is already the new
        // state.
        viewHolder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(group, viewHolder.selectCb.isChecked());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_group_list_item, parent, false);
        return new ViewHolder(root1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return groupList == null ? 0 : groupList.size();
    }

    /**
     * Receives the tapped group and the checkbox state after the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(MyGroupInfo itemInfo, boolean isSelect);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;//选择
        TextView nameTv;//群名称
        TextView tagTv;//标签
        TextView numTv;//群成员数
        ImageView ownerIv;//图标
        NineGridImageView nineAvatarIv;
        RelativeLayout ownerArea;//该条item区域
        View line;//分割线

        public ViewHolder(View view) {
            super(view);
            this.selectCb = view.findViewById(R.id.selectCb);
            this.nameTv = view.findViewById(R.id.nameTv);

            this.tagTv=view.findViewById(R.id.tagTv);
            this.numTv = view.findViewById(R.id.numTv);
            this.ownerIv = view.findViewById(R.id.ownerIv);
            this.nineAvatarIv = view.findViewById(R.id.nineAvatarIv);
            this.ownerArea = view.findViewById(R.id.ownerArea);
            this.line = view.findViewById(R.id.line);
        }
    }
}
