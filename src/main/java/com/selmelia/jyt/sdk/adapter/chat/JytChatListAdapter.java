package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.BadgeView;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.List;
import java.util.Map;

/**
 * 会话列表：头像（群聊为成员九宫格）、名称、最后一条消息、时间和未读数。点击单聊、群聊进入聊天页，
 * 其他会话进入对应的消息页；已解散的群（发送状态加了 10）交给 DismissGroupCallback。
 */
public class JytChatListAdapter extends BaseQuickAdapter<ChatCategory, BaseViewHolder> {

    public interface DismissGroupCallback {
        void dismissGroup(ChatCategory selectCategory);
    }

    private final Context context;
    private final DismissGroupCallback dismissGroupCallback;
    private Map<String, StateBean> userStateMap;
    private String curJytId;

    public JytChatListAdapter(Context context, List<ChatCategory> data, Map<String, StateBean> userStateMap,
            DismissGroupCallback dismissGroupCallback) {
        super(R.layout.jyt_chat_list_item, data);
        this.context = context;
        this.userStateMap = userStateMap;
        this.dismissGroupCallback = dismissGroupCallback;
        this.curJytId = JytUserHelper.curJytId;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void updateJytId() {
        curJytId = JytUserHelper.curJytId;
    }

    public void updateUserStateMap(Map<String, StateBean> userStateMap) {
        this.userStateMap = userStateMap;
    }

    public void updateUserStateMapAndRefresh(Map<String, StateBean> userStateMap) {
        this.userStateMap = userStateMap;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, final ChatCategory category) {
        boolean isGroup = CategoryTypeEnum.GROUP.getValue() == category.getCategoryType();
        ImageView iconIv = holder.getView(R.id.iconIv);
        NineGridImageView<GroupMember> nineAvatarIv = holder.getView(R.id.nineAvatarIv);
        if (isGroup) {
            nineAvatarIv.setVisibility(View.VISIBLE);
            GroupIconUtil.setIcon(nineAvatarIv, iconIv, category.getId(), 4);
        } else {
            nineAvatarIv.setVisibility(View.GONE);
            iconIv.setVisibility(View.VISIBLE);
            UserIconUtils.setUserIconImage(context, iconIv, iconIv.getWidth(), JytEnvConfigs.getInstance().getIconShowType(),
                    category.getAvatar(), category.getName(), 4, R.mipmap.jyt_img_list_user_default);
        }
        holder.setText(R.id.nameTv, category.getName());
        holder.setText(R.id.contentTv, category.getContent());
        holder.setText(R.id.timeTv, category.getTime() > 0 ? DateUtils.getMsgLatestTimeString(category.getTime(), 0) : "");
        holder.setGone(R.id.topIv, category.getTopTime() <= 0);
        holder.setGone(R.id.noAlertIv, !category.isNoAlert());
        BadgeView badgeView = holder.getView(R.id.badgeView);
        int unreadNum = category.getUnReadNum();
        badgeView.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        badgeView.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CategoryTypeEnum.GROUP.getValue() == category.getCategoryType() && category.getSendStatus() >= 10) {
                    dismissGroupCallback.dismissGroup(category);
                } else if (CategoryTypeEnum.GROUP.getValue() == category.getCategoryType()) {
                    ChatHelper.jumpGroupChatByJytId(context, curJytId, category.getId(), category.getName(), category.getAvatar());
                } else if (CategoryTypeEnum.SINGLE.getValue() == category.getCategoryType()) {
                    ChatHelper.jumpSingleChatByJytId(context, curJytId, category.getId(), category.getName(), category.getAvatar());
                } else {
                    ChatHelper.jumpMessagePage(context, category.getChannelCode(), category.getChannelId(), category.getName());
                }
            }
        });
    }
}
