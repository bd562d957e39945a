package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

/**
 * Members of a group list: the muted members (businessType 4, action "解除禁言") or the group
 * admins (businessType 5, action "移除"). Tapping the action hands the member to the callback.
 */
public class ForbidMemberAdapter extends BaseAdapter {

    public interface Callback {
        void itemSelect(GroupMember gm);
    }

    private final Context context;
    private final int businessType;
    private List<GroupMember> groupMemberList;
    private final String groupId;
    private final String curJytId;
    private final Callback callback;

    public ForbidMemberAdapter(Context context, int businessType, List<GroupMember> groupMemberList, String groupId, String curJytId,
            Callback callback) {
        this.context = context;
        this.businessType = businessType;
        this.groupMemberList = groupMemberList;
        this.groupId = groupId;
        this.curJytId = curJytId;
        this.callback = callback;
    }

    public void notifyDataSetChanged(List<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groupMemberList == null ? 0 : groupMemberList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupMemberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.jyt_forbid_member_item, parent, false);
        final GroupMember gm = groupMemberList.get(position);
        ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);
        UserIconUtils.setUserIconImage(context, iconIv, iconIv.getWidth(), JytEnvConfigs.getInstance().getIconShowType(), gm.getUserIcon(),
                gm.getName(), 4, R.mipmap.jyt_img_list_user_default);
        ((TextView) view.findViewById(R.id.nameTv)).setText(gm.getName());
        TextView actionTv = (TextView) view.findViewById(R.id.actionTv);
        actionTv.setText(businessType == 4 ? "解除禁言" : "移除");
        // 不能移除自己
        actionTv.setVisibility(curJytId.equals(gm.getUserId()) ? View.GONE : View.VISIBLE);
        actionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.itemSelect(gm);
            }
        });
        return view;
    }
}
