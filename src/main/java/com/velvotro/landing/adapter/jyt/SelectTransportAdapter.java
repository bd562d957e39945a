/*
 * Feeds a RecyclerView that shows a search entry, one or two shortcut rows, a recent-chats title
 * and then one row per recent chat, so the user can pick chats in single- or multi-select mode.
 * The isSelectMore flag sets the row layout. getItemViewType, getItemCount and onBindViewHolder
 * must all use the same offsets, or list positions and nearChats indices drift apart. Shortcut and
 * search rows start other activities. Chat rows report picks through OnItemClickListener and take
 * their checked state from static selection lists in LaunchGroupChatActivity. setSelectMore
 * switches mode and rebinds every row.
 */
package com.velvotro.landing.adapter.jyt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressBookSearchActivity;
import com.velvotro.landing.activity.jyt.AddressGroupListActivity;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通讯录、旧聊天等列表
 */
public class SelectTransportAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int COMMON = 0;//发起群聊、我的群聊
    private static final int SEARCH = 1;//快速搜索
    private static final int NEAR_TITLE = 2;//最近聊天
    private static final int CHAT_CATEGORY = 3;//最近聊天

    private Context mContext;
    private LayoutInflater mInflater;
    private LoginedUser loginedUser;

    //最近聊天
    private List<ChatCategory> nearChats;

    /**
     * Pixel sizes worked out once in the constructor: dp4 is passed to the group icon helper and
     * dp44 is the single-avatar size.
     */
    private int dp4;
    private int dp44;
    /**
     * May be null; both click paths check before calling it.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Multi-select mode drops the "start new chat" shortcut, which moves every later row up by one
     * position.
     */
    private boolean isSelectMore;//单选多选标志

    /**
     * The context must be an Activity, because the shortcut and search clicks cast it to Activity
     * before starting screens.
     */
    public SelectTransportAdapter(Context context, LoginedUser loginedUser, List<ChatCategory> nearChats, boolean isSelectMore, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.loginedUser = loginedUser;
        this.nearChats =  nearChats;
        this.onItemClickListener = onItemClickListener;
        this.isSelectMore = isSelectMore;
        dp4 = (int)DisplayUtils.getPxByDp(4);
        dp44 = (int)DisplayUtils.getPxByDp(44);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the first three falls through to the chat row layout, which covers
        // CHAT_CATEGORY.
        if(viewType == COMMON){
            View view = mInflater.inflate(R.layout.common_click_layout, parent ,false);
            return new ViewHolder(view);
        }else if(viewType == SEARCH){
            View view = mInflater.inflate(R.layout.search_layout, parent ,false);
            return new SearchHolder(view);
        }else if(viewType == NEAR_TITLE){
            View view = mInflater.inflate(R.layout.near_chat_head, parent ,false);
            return new TitleHolder(view);
        }else{
            View view = mInflater.inflate(R.layout.near_chat_list_item, parent ,false);
            return new ChatHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if(type == COMMON){
            ViewHolder holder1 = (ViewHolder) holder;
            // The divider is hidden first because holders are recycled; only the single-mode
            // "start new chat" row turns it back on.
            holder1.line.setVisibility(View.GONE);
            if(!isSelectMore){
                // In single mode, position 1 starts a new chat with the logged-in user's id as the
                // only initial member, and position 2 opens group chats.
                if(position == 1){
                    holder1.btnName.setText("发起新聊天");
                    holder1.clickArea.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent(mContext, LaunchGroupChatActivity.class);
                            // The type value is passed to the target activity unchanged; its
                            // meaning is defined there.
                            intent.putExtra("type",5);
                            ArrayList<String> users = new ArrayList<>();
                            users.add(loginedUser.getJytUserId());
                            intent.putStringArrayListExtra("initMemberIdList",users);
                            mContext.startActivity(intent);
                        }
                    });
                    holder1.line.setVisibility(View.VISIBLE);
                }else if(position == 2){
                    holder1.btnName.setText("我的群聊");
                    holder1.clickArea.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddressGroupListActivity.class);
                            intent.putExtra("multipleSelect",isSelectMore);
                            intent.putExtra("type",4);
                            intent.putExtra("isSelectMode",true);
                            ((Activity)mContext).startActivity(intent);
                        }
                    });
                }
            }else{
                // In multi mode the only shortcut is "my group chats", at position 1.
                if(position == 1){
                    holder1.btnName.setText("我的群聊");
                    holder1.clickArea.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, AddressGroupListActivity.class);
                            intent.putExtra("multipleSelect",isSelectMore);
                            intent.putExtra("type",4);
                            intent.putExtra("isSelectMode",true);
                            ((Activity)mContext).startActivity(intent);
                        }
                    });
                }
            }

        }else if(type == SEARCH){
            ((SearchHolder)holder).searchLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddressBookSearchActivity.class);
                    intent.putExtra("multipleSelect",isSelectMore);
                    intent.putExtra("type",4);
                    intent.putExtra("isSelectMode",true);
                    intent.putExtra("showContact",true);
                    intent.putExtra("showGroup", true);
                    ((Activity)mContext).startActivity(intent);
                }
            });
        }else if(type == CHAT_CATEGORY){
            ChatCategory chatCategory = null;
            if(isSelectMore){
                // Header rows come before the chats: three in multi mode (search, shortcut, title)
                // and four in single mode. Example: with five chats in single mode, position 4
                // maps to index 0 and position 8 to index 4.
                int index = position - 3;
                // Guards against header positions reaching this branch, which would give a
                // negative index.
                if(index < 0){
                    return;
                }
                chatCategory = nearChats.get(index);
            }else{
                int index = position - 4;
                if(index < 0){
                    return;
                }
                chatCategory = nearChats.get(index);
            }

            if(null == chatCategory){
                return;
            }
            // The checkbox is shown only in multi-select mode. In single mode it stays hidden but
            // still holds the state that gets reported.
            if(isSelectMore)
                ((ChatHolder)holder).selectCb.setVisibility(View.VISIBLE);
            else
                ((ChatHolder)holder).selectCb.setVisibility(View.GONE);
            setChatIcon(chatCategory, (ChatHolder) holder);
            setTitle(chatCategory, (ChatHolder) holder);
            setClick(chatCategory, (ChatHolder) holder);
        }
    }

    /**
     * Sets the row's check state and wires its two click paths, both of which report through
     * onItemClick.
     */
    private void setClick(ChatCategory chatCategory, ChatHolder holder) {
        // The check state comes from the static selections and is matched on the category id in
        // either the user list or the group list, so recycled rows show the current selection and
        // not the state of an earlier row.
        holder.selectCb.setChecked(LaunchGroupChatActivity.selectedUserList.contains(chatCategory.getId())||LaunchGroupChatActivity.selectedGroupList.contains(chatCategory.getId()));
        holder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only multi mode toggles the box on a row tap. In single mode the tap reports the
                // unchanged hidden state, which is false unless the id is already in a selection
                // list.
                if(isSelectMore)
                    holder.selectCb.setChecked(!holder.selectCb.isChecked());
                if(null != onItemClickListener){
                    onItemClickListener.onItemClick(chatCategory, holder.selectCb.isChecked());
                }
            }
        });

        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the new value.
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onItemClickListener){
                    onItemClickListener.onItemClick(chatCategory, holder.selectCb.isChecked());
                }
            }
        });
    }

    /**
     * ChatCategory icon
     *
     * @param category
     */
    private void setChatIcon(ChatCategory category, ChatHolder holder) {
        if(null == category || null == holder){
            return;
        }

        String tagCode = category.getTagCode();
        // avatarType stays 0 unless the tag code is "jytSingleChat", in which case it takes the
        // configured icon display type.
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int avatarType = 0;
        if ("jytSingleChat".equals(tagCode)) {
            avatarType = iconShowType;
        }

        // Group-tagged chats fall back to the group placeholder image; all others use the user
        // placeholder.
        int defaultImageResId = R.mipmap.jyt_img_list_user_default;
        if ("groupChat".equals(tagCode)) {
            defaultImageResId = R.mipmap.jyt_img_default_group;
        }

        int categoryType = category.getCategoryType();
        int groupType = category.getGroupType();
        // GROUP categories get the nine-grid avatar unless their group type is DEPT or CLAZZ;
        // those two types, and every non-group category, take the single-image path.
        if (CategoryTypeEnum.GROUP.getValue() == categoryType && !(GroupTypeEnums.DEPT.getValue() == groupType || GroupTypeEnums.CLAZZ.getValue() == groupType)) {// 群组
            holder.nineAvatarIv.setVisibility(View.VISIBLE);
            holder.ownerIv.setVisibility(View.GONE);
            GroupIconUtil.setIcon(holder.nineAvatarIv,  holder.ownerIv, category.getId(), dp4);
        } else {// 单聊
            holder.nineAvatarIv.setVisibility(View.GONE);
            holder.ownerIv.setVisibility(View.VISIBLE);
            // 显示头像、单聊、默认空白头像
            UserIconUtils.setUserIconImage(mContext, holder.ownerIv, dp44, avatarType, category.getAvatar(), category.getName(), 4, defaultImageResId);
        }
    }

    private void setTitle(ChatCategory category, ChatHolder holder){
        if(null == category || null == holder){
            return;
        }
        holder.nameTv.setText(category.getName());
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always search. Positions not caught by the header checks fall through to
        // CHAT_CATEGORY.
        if(position == 0){
            return SEARCH;
        }else if(isSelectMore){
            if(position == 1){
                return COMMON;
            }else if(position == 2){
                return NEAR_TITLE;
            }
        }else{
            // Single mode: positions 1 and 2 are shortcuts and 3 is the title. Multi mode:
            // position 1 is the shortcut and 2 is the title.
            if(position <= 2){
                return COMMON;
            } else if(position == 3){
                return NEAR_TITLE;
            }
        }
        return CHAT_CATEGORY;
    }

    /**
     * Changing the mode moves every position, so the whole list is rebound and not just the
     * changed items.
     */
    public void setSelectMore(boolean isSelectMore) {
        this.isSelectMore = isSelectMore;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(isSelectMore){
            // With no chats the title row is left out, so multi mode shows 2 rows (search and
            // shortcut) and single mode shows 3. Example: with four chats, multi mode gives 3 + 4
            // = 7 rows and single mode gives 4 + 4 = 8.
            return Validators.isEmpty(nearChats) ? 2 : 3 + nearChats.size();
        }else{
            return Validators.isEmpty(nearChats) ? 3 : 4 + nearChats.size();
        }
    }

    /**
     * Holder for the shortcut rows; arrow is looked up but not changed by the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView btnName;
        ImageView  arrow;
        RelativeLayout clickArea;
        View line;
        public ViewHolder(View itemView) {
            super(itemView);
            clickArea = itemView.findViewById(R.id.click_area);
            btnName = itemView.findViewById(R.id.btn_name);
            arrow = itemView.findViewById(R.id.arrow);
            line = itemView.findViewById(R.id.line);
        }
    }

    static class SearchHolder extends RecyclerView.ViewHolder{
        RelativeLayout searchLayout;
        public SearchHolder(View itemView) {
            super(itemView);
            searchLayout = itemView.findViewById(R.id.search_layout);
        }
    }

    /**
     * Holder for a chat row. ownerIv and nineAvatarIv share one avatar slot, and setChatIcon shows
     * exactly one of them.
     */
    static class ChatHolder extends RecyclerView.ViewHolder{
        CheckBox selectCb;
        RelativeLayout ownerArea;
        ImageView ownerIv;
        NineGridImageView nineAvatarIv;
        TextView nameTv;

        public ChatHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.selectCb);
            ownerArea = itemView.findViewById(R.id.ownerArea);
            ownerIv = itemView.findViewById(R.id.ownerIv);
            nineAvatarIv = itemView.findViewById(R.id.nineAvatarIv);
            nameTv = itemView.findViewById(R.id.nameTv);
        }
    }
    /**
     * Holder for the recent-chats title. onBindViewHolder does not bind it, so it shows whatever
     * the layout provides.
     */
    static class TitleHolder extends RecyclerView.ViewHolder{
        TextView nearTitle;

        public TitleHolder(View itemView) {
            super(itemView);
            nearTitle = itemView.findViewById(R.id.near_title);
        }
    }

    public  interface OnItemClickListener{
        /**
         * isSelected is the checkbox state after any toggle made by the click.
         */
        void onItemClick(ChatCategory chatCategory, boolean isSelected);
    }

}
