/*
 * Fills a nine-grid group avatar with up to nine members read from the database, putting members
 * whose role type is 1 ahead of the rest. When the group has no members it shows a separate
 * default image instead. Each cell is drawn through UserIconUtils with the member's icon and name.
 * When members exist, the grid gets a rounded background and, on Lollipop and later, is clipped to
 * a rounded outline.
 */
package com.selmelia.jyt.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;
import com.selmelia.jyt.tool.view.NineGridImageViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupIconUtil {
    /**
     * Same as the five-argument overload with needDraw false.
     */
    public static void setIcon(NineGridImageView<GroupMember> nineGridImageView, ImageView defaultImageView, String groupId, final int radius) {
        setIcon(nineGridImageView, defaultImageView, groupId, radius, false);
    }

    public static void setIcon(NineGridImageView<GroupMember> nineGridImageView, ImageView defaultImageView, String groupId, final int radius, final boolean needDraw) {

        // A new adapter is built on every call, capturing radius and needDraw.
        final NineGridImageViewAdapter<GroupMember> mAdapter = new NineGridImageViewAdapter<GroupMember>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, GroupMember groupMember) {
                // Uses the cell's current width, converted with getDpByPx, as the icon size.
                int size = (int) DisplayUtils.getDpByPx(context, imageView.getWidth());
                UserIconUtils.setGroupUserIcon(context, imageView, size, JytEnvConfigs.getInstance().getIconShowType(),
                        groupMember.getUserIcon(), groupMember.getName(), R.mipmap.jyt_img_list_user_default,
                        context.getResources().getColor(R.color.jyt_user_icon_bg), needDraw);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                ImageView imageView = super.generateImageView(context);
                return imageView;
            }
        };
        nineGridImageView.setAdapter(mAdapter);

        // The returned list is reused: it is cleared below and refilled in the new order.
        List<GroupMember> groupMembers = DBManager.getGroupMemberDao().getGroupMembersOrderByTimeAndPinyin(groupId);
        List<GroupMember> groupMemberWithRoleType = new ArrayList<>();
        List<GroupMember> remainGroupMembers = new ArrayList<>();
        for (GroupMember groupMember : groupMembers) {
            if(groupMember == null){
                continue;
            }
            // Stable two-way split that keeps database order within each group; with 12 members of
            // which 2 have role type 1, those 2 come first, followed by the first 7 of the others
            // after the cap below.
            if (groupMember.getRoleType() == 1) {
                groupMemberWithRoleType.add(groupMember);
            } else {
                remainGroupMembers.add(groupMember);
            }
        }

        groupMembers.clear();

        groupMembers.addAll(groupMemberWithRoleType);
        groupMembers.addAll(remainGroupMembers);

        List<GroupMember> iconList = new ArrayList<>();
        // subList gives a view of the first nine entries, which is what the grid receives.
        if(groupMembers.size() > 9){
            groupMembers = groupMembers.subList(0, 9);
        }

        // The grid still gets the empty list so no old cells remain.
        if (Validators.isEmpty(groupMembers)) {
            defaultImageView.setVisibility(View.VISIBLE);
            defaultImageView.setImageResource(R.mipmap.jyt_img_default_group);
            nineGridImageView.setImagesData(groupMembers);
        } else {
            defaultImageView.setVisibility(View.GONE);
            nineGridImageView.setBackgroundResource(0);
            nineGridImageView.setImagesData(groupMembers);

            ShapeUtils.setRectangleShape(nineGridImageView, Color.parseColor("#E8EBED"), radius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                nineGridImageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Computed from the grid's size when the outline is requested, so the clip
                        // follows later size changes.
                        outline.setRoundRect(0, 0, nineGridImageView.getWidth(), nineGridImageView.getHeight(), radius);
                    }
                });
                nineGridImageView.setClipToOutline(true);
            }
        }
    }
}
