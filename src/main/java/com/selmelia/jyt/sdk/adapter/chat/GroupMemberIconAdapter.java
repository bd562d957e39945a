/*
 * Feeds a grid of group member avatars, optionally followed by an add tile and a remove tile, and
 * reports taps through OnItemClickListener. getCount adds one slot for each enabled button to the
 * member count, and getView maps each position to a member icon, then the add tile, then the
 * remove tile, in that order. The constructor and notifyDataSetChanged(List, boolean, boolean) set
 * the list and both flags together, so the count and the tile mapping always read the same state.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class GroupMemberIconAdapter extends MBaseAdapter {
    private Context context;
    private List<GroupMember> groupMemberList;
    private boolean canAdd;
    private boolean canMinus;
    private OnItemClickListener onItemClickListener;
    private LayoutInflater mInflater;
    /**
     * Avatar size in pixels, converted from 40 dp once in the constructor and passed to
     * UserIconUtils for every member icon.
     */
    private int dp40;

    public GroupMemberIconAdapter(Context context, List<GroupMember> groupMemberList, boolean canAdd, boolean canMinus, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.groupMemberList = groupMemberList;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        this.onItemClickListener = onItemClickListener;
        this.dp40 = (int) DisplayUtils.getPxByDp(context, 40);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and both flags before redrawing, because getCount and getView read these
     * fields during the redraw.
     */
    public void notifyDataSetChanged(List<GroupMember> groupMembers, boolean canAdd, boolean canMinus) {
        this.groupMemberList = groupMembers;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list yields zero items even when canAdd or canMinus is set, so no add
        // or remove tile appears without members, and getView never calls size() on a null list.
        if (Validators.isEmpty(groupMemberList)) {
            return 0;
        }
        // Example: 5 members with both flags true give 7 positions: 0 to 4 are members, 5 is add
        // and 6 is remove.
        int size = groupMemberList.size();
        if (canAdd) {
            size++;
        }
        if (canMinus) {
            size++;
        }
        return size;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view and holder are built for every position and convertView is not reused, so
        // no listener or image carries over from another position.
        View view = mInflater.inflate(R.layout.jyt_gridview_member_icon, null);
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.memberItemLayout = (RelativeLayout) view.findViewById(R.id.member_item_Layout);
        holder.image = (ImageView) view.findViewById(R.id.member_item_photo);
        // The outer layout gets no click listener; taps are handled only on the image.
        holder.memberItemLayout.setOnClickListener(null);
        // 显示用户头像
        if (position < groupMemberList.size()) {
            setUserIcon(holder, position);
        } else if (position == groupMemberList.size()) {
            if (canAdd) {
                setAddBtn(holder, position);
            } else if (canMinus) {
                setMinusBtn(holder, position);
            }
        } else {
            setMinusBtn(holder, position);
        }

        return view;
    }

    private void setUserIcon(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // position is below groupMemberList.size() here, because getView checked that before
        // calling.
        GroupMember groupMember = groupMemberList.get(position);

        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultIcon = R.mipmap.jyt_img_list_user_default;
        // Draws the member's avatar at dp40 pixels using the configured icon show type, with the
        // member's name and the default user image also handed to UserIconUtils.
        UserIconUtils.setUserIconImage(context, holder.image, dp40, iconShowType, groupMember.getUserIcon(),
                groupMember.getName(), 4, defaultIcon);


        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    // Member taps report add and minus as false, with position indexing
                    // groupMemberList.
                    onItemClickListener.onItemClick(false, false, position);
                }
            }
        });
    }

    private void setAddBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.image.setImageResource(R.drawable.jyt_btn_cor_plus);
        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    // Add taps report add as true, with position equal to the member count.
                    onItemClickListener.onItemClick(true, false, position);
                }
            }
        });
    }

    private void setMinusBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        holder.image.setImageResource(R.drawable.jyt_btn_cor_minus);
        holder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    // Remove taps report minus as true, with position equal to the member count,
                    // or the count plus one when the add tile is also shown.
                    onItemClickListener.onItemClick(false, true, position);
                }
            }
        });
    }

    private static class AlbumViewHolder {
        RelativeLayout memberItemLayout;
        ImageView image;
    }

    /**
     * At most one of add and minus is true; when both are false, position is a member index.
     */
    public interface OnItemClickListener {
        void onItemClick(boolean add, boolean minus, int position);
    }
}
