/*
 * Builds a ListView of group members split by letter headers, where SplitMenuDto entries become
 * header rows and GroupMemberMenuDto entries become member rows. A member row shows a display
 * name, an icon, an optional tag badge and, depending on selectMode, either a plain tap target or
 * a multi-select checkbox. Selection is reported through SelectMemberCallBack, and the adapter
 * itself never changes selectedIds, so the owner of that list must keep it current for the checked
 * state and the maxCount limit to hold. notifyDataSetChanged(int) switches the mode and redraws
 * every row.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.GroupInfo;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.sdk.entity.GroupMemberMenuDto;
import com.selmelia.jyt.sdk.entity.SplitMenuDto;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 *
 */
public class GroupMemberAdapter extends MBaseAdapter {
    private Context context;

    private int selectMode;// 选择模式：0、1不显示选中框，其余显示多选框
    private List<String> selectedIds;// 选中的人Id,最大上限人数(maxCount个)
    private List<String> initSelectedIds;// 已经选中的人Id(不能取消选中)
    private SelectMemberCallBack memberCallBack;// 回调方法(单选)
    private int dp36;

    private List<BaseMenuDto> baseMenuDtoList;

    private static final int LETTER_TYPE = 0;
    private static final int MEMBER_TYPE = 1;

    // 选择群成员上限(小于等于0代表无上限)
    private int maxCount = 0;
    private LayoutInflater mInflater;

    private GroupInfo groupInfo;

    private static final String TAG = "GroupMemberAdapter";

    public GroupMemberAdapter(Context context, GroupInfo groupInfo, List<BaseMenuDto> baseMenuDtoList, int selectMode, List<String> selectedIds, List<String> initSelectedIds, int maxCount, SelectMemberCallBack memberCallBack) {
        this.context = context;
        this.groupInfo = groupInfo;
        this.baseMenuDtoList = baseMenuDtoList;
        this.selectMode = selectMode;
        // Lists passed in are kept by reference; null lists are replaced with empty private lists
        // that nothing outside can fill.
        this.selectedIds = selectedIds;
        this.initSelectedIds = initSelectedIds;
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<String>();
        }
        if (this.initSelectedIds == null) {
            this.initSelectedIds = new ArrayList<String>();
        }
        this.maxCount = maxCount;
        this.memberCallBack = memberCallBack;
        // The icon size of 36dp is converted to pixels once here and reused for every row.
        this.dp36 = (int) DisplayUtils.getPxByDp(context, 36);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Call this to switch between the plain mode and the checkbox mode without building a new
     * adapter.
     */
    public void notifyDataSetChanged(int selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(baseMenuDtoList) ? 0 : baseMenuDtoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry counts as a letter row here, but getView returns a null entry before the
        // type is checked, so it never reaches the SplitMenuDto cast.
        if (Validators.isEmpty(baseMenuDtoList)) {
            return LETTER_TYPE;
        }
        BaseMenuDto menuDto = baseMenuDtoList.get(position);
        if (menuDto == null) {
            return LETTER_TYPE;
        }
        if (menuDto instanceof SplitMenuDto) {
            return LETTER_TYPE;
        }
        return MEMBER_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMenuDto menuDto = baseMenuDtoList.get(position);
        // A null entry, or a member entry without a GroupMember, hands back convertView unchanged,
        // or an empty view when convertView is null.
        if (menuDto == null) {
            return convertView != null ? convertView : new View(context);
        }
        View rowView = convertView;
        // Each call inflates a fresh row, so convertView is only handed back in the two early
        // returns.
        int type = getItemViewType(position);

        if (type == LETTER_TYPE) {
            SplitHolder holder = new SplitHolder();
            rowView = mInflater.inflate(R.layout.jyt_address_split_letter_item, null);
            holder.tipTv = (TextView) rowView.findViewById(R.id.nameTv);
            SplitMenuDto splitMenuDto = (SplitMenuDto) menuDto;
            holder.tipTv.setText(splitMenuDto.getName());
        } else if (type == MEMBER_TYPE) {

            // Any non-null entry that is not a SplitMenuDto is cast to GroupMemberMenuDto here, so
            // the list may hold no other BaseMenuDto subtype.
            GroupMemberMenuDto groupMemberMenuDto = (GroupMemberMenuDto) menuDto;
            GroupMember member = groupMemberMenuDto.getGroupMember();
            if (member == null) {
                return convertView != null ? convertView : new View(context);
            }

            MemberHolder holder = new MemberHolder();
            rowView = mInflater.inflate(R.layout.jyt_address_group_member_item, null);
            holder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
            holder.selectCb = (CheckBox) rowView.findViewById(R.id.selectCb);
            holder.iconIv = (ImageView) rowView.findViewById(R.id.iconIv);
            holder.nameTv = (TextView) rowView.findViewById(R.id.nameTv);
            holder.subjectTv = (TextView) rowView.findViewById(R.id.subjectTv);
            holder.line = rowView.findViewById(R.id.line);
            final String userId = member.getUserId();

            holder.line.setVisibility(View.VISIBLE);

            // The divider shows only when another member follows in the same section. For example,
            // with [Split A, m1, m2, Split B, m3] the line is visible under m1 and hidden under m2
            // and m3.
            if (position == baseMenuDtoList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                BaseMenuDto nextMenuDto = baseMenuDtoList.get(position + 1);
                if (nextMenuDto == null || nextMenuDto instanceof SplitMenuDto) {
                    holder.line.setVisibility(View.GONE);
                }
            }

            // The entry whose userId is "all" always shows its own name, gets icon show type 0 and
            // uses the group default image.
            boolean isAll = "all".equals(userId);

            int groupType = this.groupInfo != null ? this.groupInfo.getGroupType() : 0;

            int userRoleType = member.getRoleType();

            boolean isClazz = (groupType == GroupTypeEnums.CLAZZ.getValue());


            String showName;

            if (isAll) {
                showName = member.getName();
            } else {

                // In a group whose type equals GroupTypeEnums.CLAZZ, a member with role type 3 is
                // shown by their group tag instead of their name.
                if (userRoleType == 3 && isClazz) {
                    showName = member.getGroupTag();
                } else {
                    showName = member.getName();
                }
            }

            holder.nameTv.setText(showName);


            // Modes 0 and 1 hide the checkbox, and a tap reports the member with isAdd false so
            // the callback can act on a single pick.
            if (selectMode == 0 || selectMode == 1) {
                holder.selectCb.setVisibility(View.GONE);
                holder.layout.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (memberCallBack != null) {
                            memberCallBack.selectOneMember(false, member);
                        }

                    }
                });
            } else {
                holder.selectCb.setVisibility(View.VISIBLE);
                holder.selectCb.setChecked(false);

                if (selectedIds.contains(userId)) {
                    holder.selectCb.setChecked(true);
                }
                // Members in initSelectedIds show their checked state but cannot be toggled,
                // because the checkbox is disabled and both click listeners are removed.
                if (initSelectedIds.contains(userId)) {
                    holder.selectCb.setEnabled(false);
                    holder.selectCb.setOnClickListener(null);
                    holder.layout.setOnClickListener(null);
                } else {
                    holder.selectCb.setEnabled(true);
                    holder.selectCb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The limit check runs only when maxCount is positive and selectedIds
                            // is exactly full. For example, with maxCount 5 and five ids already
                            // selected, checking a sixth member is reverted and a toast shown,
                            // while unchecking still reaches the callback.
                            boolean hasLimit = maxCount > 0;
                            CheckBox cb = (CheckBox) v;
                            boolean isCheck = cb.isChecked();
                            if (hasLimit && selectedIds.size() == maxCount) {
                                if (isCheck) {
                                    cb.setChecked(false);
                                    ToastUtils.displayTextShort(ToastUtils.WARNING, "选择的人数不能超过" + maxCount + "人");
                                    return;
                                }
                            }
                            if (memberCallBack != null) {
                                memberCallBack.selectOneMember(isCheck, member);
                            }
                        }
                    });
                    holder.layout.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // A tap on the row goes through the checkbox's own click path, so it
                            // is subject to the same limit check.
                            holder.selectCb.performClick();
                        }
                    });
                }
            }
            // 设置Icon
            String userIcon = member.getUserIcon();

            int showType = (isAll) ? 0 : JytEnvConfigs.getInstance().getIconShowType();
            int defaultImg = (isAll) ? R.mipmap.jyt_img_default_group : R.mipmap.jyt_img_list_user_default;

            UserIconUtils.setUserIconImage(context, holder.iconIv, dp36, showType, userIcon, member.getName(), 6f, defaultImg);

            String master = member.getUserTag();
            String subject = member.getGroupTag();
            // Role types 1 and 2 in a class group get a subject badge from the group tag, while
            // members of any other group type get a badge from the user tag.
            boolean isSubject = isClazz && (userRoleType == 1 || userRoleType == 2);

            // For example, a class-group member with role 3 never gets a badge, and a class-group
            // member with role 1 and an empty group tag gets none either.
            boolean showSubject = (isSubject && !Validators.isEmpty(subject)) || (!isClazz && !Validators.isEmpty(master));

            if (showSubject) {
                holder.subjectTv.setVisibility(View.VISIBLE);

                // The first branch repeats the subject test because showSubject can also be true
                // through the user-tag case.
                if (isSubject && !Validators.isEmpty(subject)) {
                    holder.subjectTv.setBackgroundResource(R.drawable.jyt_bg_teacher_subject);
                    holder.subjectTv.setText(subject);
                    holder.subjectTv.setTextColor(context.getResources().getColor(R.color.jyt_color_3BC726));
                } else {
                    holder.subjectTv.setBackgroundResource(R.drawable.jyt_bg_master_subject);
                    holder.subjectTv.setText(master);
                    holder.subjectTv.setTextColor(context.getResources().getColor(R.color.jyt_color_head));
                }
            } else {
                holder.subjectTv.setVisibility(View.GONE);
            }
        }
        return rowView;
    }

    private static class SplitHolder {
        TextView tipTv;
    }

    private static class MemberHolder {
        RelativeLayout layout;
        CheckBox selectCb;
        ImageView iconIv;
        TextView nameTv;
        TextView subjectTv;
        View line;
    }

    public interface SelectMemberCallBack {
        void selectOneMember(boolean isAdd, GroupMember member);
    }
}
