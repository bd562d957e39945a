/*
 * Fills a grid of chat members, optionally preceded by a plus tile and a minus tile. Teacher users
 * get the plus tile and hasDelete adds the minus tile. getCount and getView agree on this layout,
 * shifting member positions back by the number of tiles in front. Tapping minus flips showDelete
 * and redraws; in delete mode every avatar except the current user's hands that user to
 * deleteBtnLister. Outside delete mode, avatars open UserInfoActivity and plus opens
 * AddressBookActivity with the current members. When hasOpen is set, the grid instead shows a
 * fixed cell count read from resources.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;

import net.quatenex.weixinserver.enums.ToType;

/**
 * 群成员列表数据适配器
 */
public class GroupMemberAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<EtohUser> users;

    /**
     * When true, member avatars act as remove buttons. The minus tile toggles it.
     */
    private boolean showDelete = false;

    /**
     * Caller-granted right to remove members. It adds the minus tile to the grid.
     */
    private boolean hasDelete = false;

    /**
     * When true, getCount returns GRIDVIEW_SHOW_NUM whatever the size of users.
     */
    private boolean hasOpen = false;

    /**
     * Read from resources in the constructor. It stays 0 when the activity is null.
     */
    private int GRIDVIEW_SHOW_NUM;

    private String toId;

    /**
     * Compared with the ToType.USER and ToType.GROUP values to choose the name lookup and the
     * extra key sent to the address book.
     */
    private int toType;

    private String selfId;

    /**
     * The member whose cell gets the admin tag, and only when chatGroupVersionTag is 1.
     */
    private String adminId;

    private Callback2 deleteBtnLister;

    private UserType userType;

    private int chatGroupVersionTag;

    /**
     * Side length in pixels for each avatar and its container, computed once from
     * DisplayUtils.getRealPx with 112.
     */
    private int px100;

    public GroupMemberAdapter(Activity activity, String adminId, boolean hasDelete,
            boolean hasOpen, ArrayList<EtohUser> users, String toId, int toType, String selfId,
            UserType userType, int chatGroupVersionTag) {
        this.activity = activity;
        this.hasDelete = hasDelete;
        this.hasOpen = hasOpen;
        this.users = users;
        this.toId = toId;
        this.toType = toType;
        this.selfId = selfId;
        this.adminId = adminId;
        this.userType = userType;
        this.chatGroupVersionTag = chatGroupVersionTag;

        this.px100 = DisplayUtils.getRealPx(activity, 112);
        if (activity != null) {
            GRIDVIEW_SHOW_NUM = activity.getResources().getInteger(
                    R.integer.chat_group_setting_gridview_show_num);
        }
    }

    /**
     * Replaces every setting except showDelete and the activity-derived sizes, then redraws.
     */
    public void notifyDataSetChanged(String adminId, boolean hasDelete, boolean hasOpen,
            ArrayList<EtohUser> users, String toId, int toType, String selfId, UserType userType,
            int chatGroupVersionTag) {
        this.hasDelete = hasDelete;
        this.hasOpen = hasOpen;
        this.users = users;
        this.toId = toId;
        this.toType = toType;
        this.selfId = selfId;
        this.adminId = adminId;
        this.userType = userType;
        this.chatGroupVersionTag = chatGroupVersionTag;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example with 5 users: a teacher with hasDelete gets 7 cells (plus, minus and 5 members),
        // either condition alone gives 6 cells, and neither gives 5.
        if (hasOpen) {
            return GRIDVIEW_SHOW_NUM;
        }
        else {
            //有增加删除才会显示“加减”按钮
            if (hasDelete && userType == UserType.TEACHER) {
                return users.size() + 2;
            }
            else if (hasDelete || userType == UserType.TEACHER) { //只有增删的权限其中之一时有多出一个按钮
                return users.size() + 1;
            }
            else {
                return users.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.user_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.userName);
            viewHolder.delIcon = (ImageView) convertView.findViewById(R.id.delIcon);

            RelativeLayout headLayout = (RelativeLayout) convertView
                    .findViewById(R.id.headRelative);
            // Sizes are set once, at inflation, and recycled views keep them.
            headLayout.getLayoutParams().width = px100;
            headLayout.getLayoutParams().height = px100;

            viewHolder.headIcon = (ImageView) convertView.findViewById(R.id.iconTou);
            viewHolder.adminTagTv = (TextView) convertView.findViewById(R.id.adminTagTv);
            viewHolder.headIcon.getLayoutParams().width = px100;
            viewHolder.headIcon.getLayoutParams().height = px100;

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //添加"+"或者"-"按钮
        if (position == 0) {
            // Tile order: a teacher gets plus at position 0. hasDelete puts minus in the next
            // slot, which is 0 for non-teachers and 1 for teachers.
            if (hasDelete && userType != UserType.TEACHER) {
                setMinusBtn(viewHolder);
            }
            else if (userType == UserType.TEACHER) {
                setPlusBtn(viewHolder);
            }
            else {
                setUserIcon(position, viewHolder);
            }
        }
        else if (position == 1) {
            if (hasDelete && userType == UserType.TEACHER) {
                setMinusBtn(viewHolder);
            }
            else {
                // Position 1 is a member here. One tile in front maps it to index 0; with no tiles
                // it stays at index 1.
                setUserIcon(hasDelete || userType == UserType.TEACHER ? position - 1 : position,
                        viewHolder);
            }
        }
        else {
            // Example: for a teacher with hasDelete, grid position 4 maps to users index 2.
            if (hasDelete && userType == UserType.TEACHER) {
                position -= 2;
            }
            else if (hasDelete || userType == UserType.TEACHER) {
                position -= 1;
            }
            setUserIcon(position, viewHolder);
        }

        return convertView;
    }

    private void setPlusBtn(ViewHolder holder) {
        // In delete mode the plus tile only leaves delete mode, instead of opening the address
        // book.
        if (showDelete) {
            holder.headIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged(!showDelete);
                }
            });
        }
        else {
            holder.headIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, AddressBookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Sends the chat id under a key chosen by toType, plus the current member list
                    // as selected. Other toType values send no id.
                    if (toType == ToType.USER.getValue()) {
                        intent.putExtra("param_selected_id", toId);
                    }
                    else if (toType == ToType.GROUP.getValue()) {
                        intent.putExtra("groupId", toId);
                    }
                    intent.putExtra("selected", users);
                    activity.startActivity(intent);
                }
            });
        }

        holder.delIcon.setVisibility(View.GONE);
        holder.adminTagTv.setVisibility(View.GONE);
        holder.headIcon.setImageResource(R.drawable.btn_cor_plus);
        holder.textView.setVisibility(View.INVISIBLE);
    }

    private void setMinusBtn(ViewHolder holder) {
        holder.headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged(!showDelete);
            }
        });

        holder.delIcon.setVisibility(View.GONE);
        holder.adminTagTv.setVisibility(View.GONE);
        holder.headIcon.setImageResource(R.drawable.btn_cor_minus);
        holder.textView.setVisibility(View.INVISIBLE);
    }

    private void setUserIcon(int position, ViewHolder holder) {
        // Indices outside users bind nothing; this happens, for example, when the fixed hasOpen
        // count exceeds the member count.
        if (-1 < position && position < users.size()) {
            final EtohUser user = users.get(position);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setTag(user.getUserId());

            String name;
            // A null name becomes empty text before the remark-name lookup.
            if (user.getName() == null) {
                name = "";
            }
            else {
                name = user.getName();
            }

            // The display name comes from RemarkNameUtil, with the group id added for group chats.
            // Other toType values leave the text unchanged.
            if (toType == ToType.USER.getValue()) {
                holder.textView.setText(RemarkNameUtil.getShowName(selfId, user.getUserId(), name));
            }
            else if (toType == ToType.GROUP.getValue()) {
                holder.textView.setText(RemarkNameUtil.getShowName(selfId, user.getUserId(), toId,
                        name));
            }

            String headIconUrl = user.getHeadIconUrl();
            // A null or empty URL loads a fixed resource string in IMAGE_RESOURCE mode instead of
            // a network avatar.
            if (headIconUrl == null || "".equals(headIconUrl)) {
                BitmapUtils.loadImg4Url(activity, holder.headIcon,
                        "2131230870", ImageEnums.IMAGE_RESOURCE);
            }
            else {
                BitmapUtils.loadImg4Url(activity, holder.headIcon, headIconUrl,
                        ImageEnums.AVATAR_SMALL_5R);
            }

            // The admin tag needs version tag 1 and a non-empty adminId equal to this member's id.
            if (chatGroupVersionTag == 1 && !TextUtils.isEmpty(adminId)
                    && adminId.equals(user.getUserId())) {
                holder.adminTagTv.setVisibility(View.VISIBLE);
            }
            else {
                holder.adminTagTv.setVisibility(View.GONE);
            }

            if (showDelete) {
                // selfId must not be null here, because equals is called on it.
                if (!selfId.equals(user.getUserId())) {
                    holder.delIcon.setVisibility(View.VISIBLE);
                    // Removal is left to deleteBtnLister; this adapter does not change users
                    // itself.
                    holder.headIcon.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (deleteBtnLister != null) {
                                deleteBtnLister.callback(user);
                            }
                        }
                    });
                }
                else {
                    holder.delIcon.setVisibility(View.GONE);
                    holder.headIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.displayTextShort(activity, "不允许移除自己");
                        }
                    });
                }
            }
            else {
                holder.delIcon.setVisibility(View.GONE);

                // Outside delete mode the avatar opens that member's profile, passing the EtohUser
                // as a serializable extra.
                holder.headIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(activity, UserInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userinfo", user);

                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }

    private static class ViewHolder {
        TextView textView;

        ImageView headIcon;

        ImageView delIcon;

        TextView adminTagTv;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Called by the minus tile, and by the plus tile in delete mode, to flip delete mode and
     * redraw.
     */
    public void notifyDataSetChanged(boolean mIsShowDelete) {
        this.showDelete = mIsShowDelete;
        super.notifyDataSetChanged();
    }

    /**
     * Swaps only the member list and hasOpen. The cell count and offsets are recomputed on the
     * redraw.
     */
    public void notifyDataSetChanged(ArrayList<EtohUser> users, boolean hasOpen) {
        this.users = users;
        this.hasOpen = hasOpen;
        super.notifyDataSetChanged();
    }

    /**
     * Receives the EtohUser tapped in delete mode. While it is null, those taps do nothing.
     */
    public void setdeleteBtnLister(Callback2 deleteBtnLister) {
        this.deleteBtnLister = deleteBtnLister;
    }
}
