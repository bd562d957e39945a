/*
 * Shows a list of group members with checkboxes, under a single "select all" header row at
 * position 0, so member rows sit at positions 1 to n. Each member checkbox starts checked when
 * LaunchGroupChatActivity.selectedUserList holds that member's app user id, and every toggle is
 * reported to the OnItemClickListener. A header toggle writes its state to
 * AddMeetMemberActivity.isSelectAll and to this adapter, calls selectAll, then rebinds every row.
 * The host can push a new header state through notifyDataSetChanged(boolean).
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
import com.velvotro.landing.activity.jyt.AddMeetMemberActivity;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AddMeetMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<GroupMember> groupMemberList;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Avatar size in pixels for 36dp, computed once in the constructor and passed to the icon
     * loader on every bind.
     */
    private final int dp36;
    private final OnItemClickListener onItemClickListener;
    private static final int SELECT_ALL=1;
    private static final int GROUP_MEMBER=2;
    /**
     * State of the header checkbox only; member checkboxes take their state from the shared
     * selection list instead.
     */
    private boolean isSelectAll;

    public AddMeetMemberAdapter(Context context, List<GroupMember> groupMemberList,boolean isSelectAll, OnItemClickListener onItemClickListener) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.groupMemberList = groupMemberList;
        this.isSelectAll=isSelectAll;
        this.onItemClickListener = onItemClickListener;
        dp36 = (int) DisplayUtils.getPxByDp(36);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if(viewType==SELECT_ALL){
            return new SelectAllHolder(mInflater.inflate(R.layout.select_all_item, parent, false));
        }else {
            return new MemberHolder(mInflater.inflate(R.layout.near_chat_list_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
            // Position 0 is always the header; every other position is a member row.
            if(getItemViewType(position)==SELECT_ALL){
                SelectAllHolder selectAllHolder = (SelectAllHolder) holder;
                selectAllHolder.selectCb.setChecked(isSelectAll);
                setClick(selectAllHolder);
            }else {
                // Shift by one for the header row, e.g. position 3 shows list index 2.
                GroupMember groupMember = groupMemberList.get(position-1);
                // A null entry returns early, so a recycled holder keeps whatever it last showed.
                if (groupMember == null) {
                    return;
                }
                MemberHolder memberHolder = (MemberHolder) holder;
                memberHolder.selectCb.setVisibility(View.VISIBLE);
                memberHolder.line.setVisibility(View.VISIBLE);
                setChatIcon(groupMember, memberHolder);
                setTitle(groupMember, memberHolder);
                setClick(groupMember, memberHolder);
            }
    }


    private void setTitle(GroupMember groupMember, MemberHolder holder) {
        if (groupMember != null && holder != null) {
            holder.nameTv.setText(groupMember.getName());
        }
    }

    private void setChatIcon(GroupMember groupMember, MemberHolder holder) {
        if (groupMember != null && holder != null) {
            int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
            UserIconUtils.setUserIconImage(mContext, holder.ownerIv, dp36, iconShowType, groupMember.getUserIcon(), groupMember.getName(),
                    4, R.mipmap.jyt_img_list_user_default);
        }
    }


    private void setClick(GroupMember groupMember, MemberHolder holder) {
        // Checked state is read from the static selection list on each bind, which is why
        // rebinding after a header toggle reflects whatever the listener put into that list.
        holder.selectCb.setChecked(LaunchGroupChatActivity.selectedUserList.contains(groupMember.getAppUserId()));

        // Tapping the row area flips the checkbox in code and then reports the new value; tapping
        // the checkbox itself lets the widget toggle first, so the second listener only reports.
        // Both paths pass the post-toggle state.
        holder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                holder.selectCb.setChecked(!holder.selectCb.isChecked());
                if(null!=onItemClickListener){
                    onItemClickListener.onItemClick(groupMember,holder.selectCb.isChecked());
                }
            }
        });
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=onItemClickListener){
                    onItemClickListener.onItemClick(groupMember,holder.selectCb.isChecked());
                }
            }
        });
    }
    /**
     * Listeners are set again on every bind, replacing any left from the holder's previous
     * binding.
     */
    private  void  setClick(SelectAllHolder  holder){
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                holder.selectCb.setChecked(!holder.selectCb.isChecked());
                AddMeetMemberActivity.isSelectAll = holder.selectCb.isChecked();
                isSelectAll=holder.selectCb.isChecked();
                onItemClickListener.selectAll(holder.selectCb.isChecked());
                // Rebinds all rows so member checkboxes re-read the selection list after selectAll
                // has run.
                AddMeetMemberAdapter.this.notifyDataSetChanged();
            }
        };
        holder.selectLayout.setOnClickListener(noDoubleClickListener);
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget has already toggled itself before onClick runs, so the state is read
                // as is rather than flipped.
                AddMeetMemberActivity.isSelectAll = holder.selectCb.isChecked();
                isSelectAll=holder.selectCb.isChecked();
                onItemClickListener.selectAll(holder.selectCb.isChecked());
                AddMeetMemberAdapter.this.notifyDataSetChanged();
            }
        });

    }

    // One extra row at the top for the "select all" header
    @Override
    public int getItemCount() {
        // An empty list yields no rows at all, header included; five members yield six rows.
        return Validators.isEmpty(groupMemberList) ? 0 : groupMemberList.size()+1;
    }

    /**
     * Lets the host set the header state and rebind every row in one call.
     */
    public void  notifyDataSetChanged(boolean  isSelectAll){
        this.isSelectAll=isSelectAll;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if(0==position){
            return SELECT_ALL;
        }else {
            return GROUP_MEMBER;
        }
    }

    /**
     * Holder for the header row; both the surrounding layout and the checkbox are clickable.
     */
    static class  SelectAllHolder  extends  RecyclerView.ViewHolder{

        CheckBox selectCb;
        RelativeLayout selectLayout;
        public SelectAllHolder(View view) {
            super(view);
            selectLayout=view.findViewById(R.id.select_all_area);
            selectCb=view.findViewById(R.id.selectCb);
        }
    }

     /**
      * Holder for a member row: checkbox, clickable area, avatar, name and divider line.
      */
     static class MemberHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        RelativeLayout ownerArea;
        ImageView ownerIv;
        TextView nameTv;
        View  line;

        public MemberHolder(View view) {
            super(view);
            selectCb=view.findViewById(R.id.selectCb);
            ownerArea=view.findViewById(R.id.ownerArea);
            ownerIv=view.findViewById(R.id.ownerIv);
            nameTv=view.findViewById(R.id.nameTv);
             line=view.findViewById(R.id.line);
        }
    }
    /**
     * onItemClick gets the member and its new checked state; selectAll gets the header's new
     * state.
     */
    public interface OnItemClickListener {
        void onItemClick(GroupMember groupMember,boolean isSelect);
        void selectAll(boolean isSelectAll);
    }
}
