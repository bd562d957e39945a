/*
 * Shows a class roster as one flat list: a teacher header, the teacher rows, then a parent header
 * and the parent rows, with each header left out when its list is empty. getItemCount and
 * getItemViewType both derive this layout from the two list sizes, and onBindViewHolder maps a
 * position back to a list index. Each member row draws avatar, online state and tags, and in
 * select mode a checkbox. The checkbox state is read from, and the disabled state from, static
 * lists in LaunchGroupChatActivity. Taps are reported through OnItemClickListener with the member
 * and the checkbox state.
 */
package com.velvotro.landing.adapter.jyt;

import android.annotation.SuppressLint;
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
import com.velvotro.landing.entity.ClazzMemberAndType;
import com.velvotro.landing.entity.ClazzType;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.view.HorizontalListView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 班级通讯录界面
 */
public class ClazzAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ClazzMemberAndType> teacherList;
    private final List<ClazzMemberAndType> parentList;
    /**
     * Per-user state cache keyed by user id; setStateBean adds entries copied from
     * StateHelper.stateMap on a miss, and setUserStateMap swaps the whole map and redraws.
     */
    private Map<String, StateBean> userStateMap;
    private LoginedUser loginedUser;
    /**
     * When true, member rows show a checkbox and a row tap toggles it before the listener is told.
     */
    private final boolean isSelectMode;
    private OnItemClickListener onItemClickListener;
    /**
     * Only compared with 3 and 5 when binding in select mode: below 3 or equal to 5, preset
     * members get their checkbox and row disabled.
     */
    private int type;

    /**
     * View types: the two title values select the TitleHolder layout, the two member values select
     * the ViewHolder layout.
     */
    protected static final int TYPE_TEACHER_TITLE = 0;
    protected static final int TYPE_PARENT_TITLE = 1;
    protected static final int TYPE_TEACHER = 2;
    protected static final int TYPE_PARENT = 3;

    /**
     * Avatar size in pixels for 40dp, computed once and passed to every icon loader.
     */
    private final int dp40;

    public ClazzAddressAdapter(Context context, List<ClazzMemberAndType> t, List<ClazzMemberAndType> p,
                               Map<String, StateBean> userStateMap, LoginedUser loginedUser,
                               boolean isSelectMode, int type, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.teacherList = t;
        this.parentList = p;
        this.userStateMap = userStateMap;
        this.loginedUser = loginedUser;
        this.isSelectMode = isSelectMode;
        this.type = type;
        this.onItemClickListener = onItemClickListener;
        dp40 = (int) DisplayUtils.getPxByDp(40.0F);
    }


    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Teacher and parent rows share one row layout; every other view type gets the small title
        // layout.
        if (viewType == TYPE_TEACHER || viewType == TYPE_PARENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.near_chat_list_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_small_title, parent, false);
            return new TitleHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // Picks the branch by the same position rules as getItemViewType, so the holder casts
        // match what onCreateViewHolder built.
        if (getItemViewType(position) == TYPE_TEACHER_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.title.setText("老师（" + teacherList.size() + "人）");
        } else if (getItemViewType(position) == TYPE_PARENT_TITLE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.title.setText("家长（" + parentList.size() + "人）");
        } else if (getItemViewType(position) == TYPE_TEACHER) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.tagListView.setVisibility(View.VISIBLE);
            viewHolder.tagListView.setClickable(false);
            viewHolder.tagListView.setPressed(false);
            viewHolder.tagListView.setEnabled(false);
            // The teacher title is at position 0, so teacher i is at position i + 1.
            ClazzMemberAndType clazzMember = teacherList.get(position - 1);

            // setStateBean runs after setIcon and also sets ownerIv, so its image is the one left
            // on the row.
            setIcon(clazzMember, viewHolder);
            setTitle(clazzMember, viewHolder);
            setStateBean(clazzMember, viewHolder);
            setTag(clazzMember, viewHolder, true);

            if (isSelectMode) {   //是否为选择或非选择模式,是选择模式则显示复选框
                viewHolder.selectCb.setVisibility(View.VISIBLE);
                //初始化选中的成员 不可点击
                if (type < 3 || type == 5) {
                    // Members whose ids are in initMemberIdList are shown but cannot be unticked
                    // or tapped.
                    boolean enable = !LaunchGroupChatActivity.initMemberIdList.contains(clazzMember.getUserId());
                    viewHolder.selectCb.setEnabled(enable);
                    viewHolder.ownerArea.setEnabled(enable);
                }
            } else {
                // Recycled rows may have been disabled by a select-mode bind, so the row area is
                // re-enabled here.
                viewHolder.selectCb.setVisibility(View.GONE);
                viewHolder.ownerArea.setEnabled(true);
            }
            setClick(clazzMember, viewHolder);
        } else if (getItemViewType(position) == TYPE_PARENT) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.line.setVisibility(View.VISIBLE);
            viewHolder.tagListView.setVisibility(View.GONE);
            ClazzMemberAndType clazzMember;
            // With no teachers the parent title sits at position 0, so parent i is at i + 1.
            // Otherwise it is at i + T + 2; for 3 teachers, position 5 gives index 5 - 3 - 2 = 0.
            if (Validators.isEmpty(teacherList)) {
                clazzMember = parentList.get(position - 1);
            } else {
                clazzMember = parentList.get(position - teacherList.size() - 2);
            }
            // Parents skip setTitle; this call writes their joined tags into nameTv instead of a
            // name.
            setTag(clazzMember, viewHolder, false);
            setIcon(clazzMember, viewHolder);
            setStateBean(clazzMember, viewHolder);
            setClick(clazzMember, viewHolder);

            if (isSelectMode) {   //是否为选择或非选择模式,是选择模式则显示复选框
                viewHolder.selectCb.setVisibility(View.VISIBLE);
                //初始化选中的成员 不可点击
                if (type < 3 || type == 5) {
                    boolean enable = !LaunchGroupChatActivity.initMemberIdList.contains(clazzMember.getUserId());
                    viewHolder.selectCb.setEnabled(enable);
                    viewHolder.ownerArea.setEnabled(enable);
                }
            } else {
                viewHolder.selectCb.setVisibility(View.GONE);
                viewHolder.ownerArea.setEnabled(true);
            }
        }
    }

    /**
     * Draws the avatar from head icon and name in the configured icon style, with the default
     * image as fallback.
     */
    private void setIcon(ClazzMemberAndType clazzMember, ViewHolder viewHolder) {
        if (null != clazzMember && null != viewHolder) {
            int iconShowType = JytEnvConfigs.getInstance().getIconShowType();                                                            //对应的头像显示样式
            UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, dp40, iconShowType, clazzMember.getHeadIcon(),
                    clazzMember.getName(), 4.0F, R.mipmap.jyt_img_list_user_default);
        }
    }

    private void setTitle(ClazzMemberAndType clazzMember, ViewHolder viewHolder) {
        if (null != clazzMember && null != viewHolder) {
            viewHolder.nameTv.setText(clazzMember.getName());
        }
    }

    /**
     * Looks the user up in userStateMap, then in StateHelper.stateMap. Without a state it hides
     * the state badge and draws a plain avatar; with one, ChatHelper draws the avatar and badge
     * from the user and network state.
     */
    private void setStateBean(ClazzMemberAndType orgMember, ViewHolder unitViewHolder) {
        String userId = orgMember.getUserId();
        String headUrl = orgMember.getHeadIcon();
        StateBean stateBean = userStateMap.get(userId);
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        if (stateBean == null) {
            // A hit in the shared map is copied into userStateMap so later binds find it there.
            stateBean = StateHelper.stateMap.get(userId);
            if (stateBean != null) {
                userStateMap.put(userId, stateBean);
            }
        }
        if (stateBean == null) {
            unitViewHolder.stateIv.setVisibility(View.GONE);
            UserIconUtils.setUserIconImage(context, unitViewHolder.ownerIv, dp40, iconShowType, headUrl,
                    orgMember.getName(), 4.0F, R.drawable.img_list_user_default);
        } else {
            ChatHelper.setUserIconImageByState(context, unitViewHolder.ownerIv, unitViewHolder.stateIv, stateBean.getUserState(),
                    stateBean.getNetStateMap(), dp40, iconShowType, headUrl, orgMember.getName(), 4.0F, R.drawable.img_list_user_default);
        }
    }


    /**
     * 设置头衔
     *
     * @param orgMember   成员
     * @param viewHolder  ViewHolder
     * @param isPadding   是否就老师
     */
    private void setTag(ClazzMemberAndType orgMember, ViewHolder viewHolder, boolean isPadding) {
        // Teachers get a horizontal tag strip; parents get their tags as one line of text.
        if (isPadding) {
            List<ClazzType> tagList = orgMember.getTagList();
            // Posted so the adapter is built after layout, when getWidth returns the strip's
            // measured width rather than 0.
            viewHolder.tagListView.post(() -> {
                HorizontalTagAdapter horizontalTagAdapter = new HorizontalTagAdapter(context, tagList,
                        viewHolder.tagListView.getWidth());
                viewHolder.tagListView.setAdapter(horizontalTagAdapter);
            });
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Null tags are skipped and the rest are joined with "/"; tags "A", null, "B" give
            // "A/B".
            for (ClazzType t : orgMember.getTagList()) {
                if (t == null) {
                    continue;
                }
                stringBuilder.append(t.getTag());
                stringBuilder.append("/");
            }
            // Drops the trailing "/". With no tags the builder stays empty and nameTv is cleared.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }

            viewHolder.nameTv.setText(stringBuilder);
        }
    }

    /**
     * 初始化选中item的状态于监听事件
     *
     * @param clazzMember 成员
     * @param holder      ViewHolder
     */
    private void setClick(ClazzMemberAndType clazzMember, ViewHolder holder) {
        // Checked state comes from the shared selectedUserList each bind, so recycled rows show
        // the current selection.
        holder.selectCb.setChecked(LaunchGroupChatActivity.selectedUserList.contains(clazzMember.getUserId()));
        holder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (isSelectMode) {
                    // In select mode a row tap flips the checkbox first, so the listener gets the
                    // new state.
                    holder.selectCb.setChecked(!holder.selectCb.isChecked());
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(clazzMember, holder.selectCb.isChecked());
                }
            }
        });

        // A CheckBox toggles itself before onClick runs, so this reports the state after the tap.
        holder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(clazzMember, holder.selectCb.isChecked());
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Teacher title at 0, teachers at 1..T, parent title at T + 1, parents after. For T = 3
        // with parents, position 4 is the parent title and 5 is the first parent.
        if (!Validators.isEmpty(teacherList)) {
            if (Validators.isEmpty(parentList)) {
                return position == 0 ? TYPE_TEACHER_TITLE : TYPE_TEACHER;
            } else {
                if (position == 0) {
                    return TYPE_TEACHER_TITLE;
                }

                // The parent title is tested before the range check, because T + 1 is also greater
                // than T.
                if (position == teacherList.size() + 1) {
                    return TYPE_PARENT_TITLE;
                }

                if (position > teacherList.size()) {
                    return TYPE_PARENT;
                } else {
                    return TYPE_TEACHER;
                }
            }
        } else {
            // With both lists empty getItemCount is 0, so this result is not used for any row.
            if (Validators.isEmpty(parentList)) {
                return TYPE_TEACHER_TITLE;
            } else {
                return position == 0 ? TYPE_PARENT_TITLE : TYPE_PARENT;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One title row per non-empty list plus its members: 3 teachers and 2 parents give 3 + 2 +
        // 2 = 7.
        if (Validators.isEmpty(teacherList)) {
            return Validators.isEmpty(parentList) ? 0: parentList.size() + 1;
        } else {
            return Validators.isEmpty(parentList) ? teacherList.size() + 1 : parentList.size() + teacherList.size() + 2;
        }
    }

    /**
     * Replaces the state cache and rebinds every row, so badges use the new map.
     */
    public void setUserStateMap(Map<String, StateBean> userStateMap) {
        this.userStateMap = userStateMap;
        notifyDataSetChanged();
    }

    public interface  OnItemClickListener {
        /** 点击某一项 */
        void onItemClick(ClazzMemberAndType clazzMember, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        RelativeLayout ownerArea;
        ImageView ownerIv;
        ImageView stateIv;
        TextView nameTv;
        HorizontalListView tagListView;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            selectCb = itemView.findViewById(R.id.selectCb);
            ownerArea = itemView.findViewById(R.id.ownerArea);
            ownerIv = itemView.findViewById(R.id.ownerIv);
            stateIv = itemView.findViewById(R.id.stateIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            tagListView = itemView.findViewById(R.id.tagListView);
            line = itemView.findViewById(R.id.line);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;

        public TitleHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
