/*
 * Supplies the rows of a school contact list in one of two modes, picked by isAllOneList. One mode
 * is a flat list of prepared menu entries, each either a person row or a text divider. The other
 * is a SchoolContactElement whose users come first and whose departments follow. getView builds a
 * new row for each position and passes person rows to setChooseStyle, which either shows a
 * checkbox that edits the shared selectedIds and selectedUserList in place or opens the person's
 * profile on tap. Department rows open a sub-department page. The notifyDataSetChanged overloads
 * swap in new data before redrawing. setInitUser must be called before rows are drawn for locked
 * rows to show.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
import com.selmelia.jalvilio.android.activity.AddressBookSchoolActivity;
import com.selmelia.jalvilio.android.activity.UserInfoActivity;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Department;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全校通讯录adapter
 * */
public class AddressSchoolAdapter extends BaseAdapter {
    /**
     * Held as an Activity rather than a Context because department taps in choose mode call
     * startActivityForResult on it.
     */
    private final Activity context;
    private SchoolContactElement sce;
    private String schoolId;
    private boolean isChoose;
    private String loginedUserUserId;
    /**
     * Held by reference and changed in place by checkbox clicks, so the caller sees the same
     * selection; it moves in step with selectedIds, one entry per selected user.
     */
    private ArrayList<EtohUser> selectedUserList;
    private ArrayList<String> selectedIds;
    /**
     * When true, rows listed in initUser and the logged-in user's row stay clickable, user
     * portraits are hidden, and department taps pass the flag on.
     */
    private boolean isDeptGo;
    private String msgId;
    private String msgGroupId;
    private boolean isCircleAdd = false;// 圈子添加成员为true
    private String circleId = "";// 圈子id
    /**
     * Pixel size of the 10dp dimension: rows are five times this tall, and department names are
     * indented by it.
     */
    private int dp10;// 10dp
    private boolean isForwordSingle;

    private List<BaseMenuDto> baseMenuDtoList = new ArrayList<BaseMenuDto>();// 新全校通讯录组装后的数据
    /**
     * Every count, row and getShowUsers call branches on this flag, so it must match whichever of
     * the two data sources is filled.
     */
    private boolean isAllOneList = false;// true-baseMenuDtoList false-sce

    /**
     * User ids treated as already chosen: their rows are locked unless isDeptGo is set, and the
     * list goes to sub-department pages as initIds.
     */
    private ArrayList<String> initUser;

    /**
     * Read at click time, so it may be set after rows are drawn; it receives the user, the
     * operation code and the new selection size.
     */
    private Callback2 photoAreaLister;

    /**
     * Browsing constructor with choose mode off, so the selection lists stay null and
     * setChooseStyle never reads them. sce must be non-null because its school id is read here.
     */
    public AddressSchoolAdapter(Activity context, SchoolContactElement sce, String loginedUserUserId,
            boolean isForwordSingle) {
        this.context = context;
        this.sce = sce;
        this.schoolId = sce.getSchoolId();
        this.isChoose = false;
        this.loginedUserUserId = loginedUserUserId;
        this.isForwordSingle = isForwordSingle;
        dp10 = context.getResources().getDimensionPixelOffset(R.dimen.dimen10dp);
    }

    /**
     * Flat-list constructor: sce stays null, so with isAllOneList false getCount returns 0 until a
     * notifyDataSetChanged overload supplies an sce.
     */
    public AddressSchoolAdapter(Activity activity, List<BaseMenuDto> baseMenuDtoList, String schoolId,
            String loginedUserId, ArrayList<String> selectedIds, ArrayList<EtohUser> selectedUserList,
            boolean isAllOneList, boolean isChoose, boolean isForwordSingle) {
        this.context = activity;
        this.baseMenuDtoList = baseMenuDtoList;
        this.schoolId = schoolId;
        this.loginedUserUserId = loginedUserId;
        this.selectedUserList = selectedUserList;
        this.selectedIds = selectedIds;
        this.isAllOneList = isAllOneList;
        this.isChoose = isChoose;
        this.isForwordSingle = isForwordSingle;
        dp10 = context.getResources().getDimensionPixelOffset(R.dimen.dimen10dp);
    }

    /**
     * Choose-mode constructor: isChoose is forced true, so every person row shows a checkbox and
     * both selection lists must be non-null. The message and circle fields are only forwarded to
     * sub-department pages.
     */
    public AddressSchoolAdapter(Activity context, boolean isDeptGo, SchoolContactElement sce,
            ArrayList<EtohUser> selectedUserList, ArrayList<String> selectedIds, String msgGroupId, String msgId,
            String loginedUserUserId, boolean isCircleAdd, String circleId, boolean isForwordSingle) {
        this.context = context;
        this.sce = sce;
        this.isDeptGo = isDeptGo;
        this.schoolId = sce.getSchoolId();
        this.selectedUserList = selectedUserList;
        this.selectedIds = selectedIds;
        this.msgGroupId = msgGroupId;
        this.msgId = msgId;
        this.loginedUserUserId = loginedUserUserId;
        this.isChoose = true;
        this.isCircleAdd = isCircleAdd;
        this.circleId = circleId;
        this.isForwordSingle = isForwordSingle;
        dp10 = context.getResources().getDimensionPixelOffset(R.dimen.dimen10dp);
    }

    @Override
    public int getCount() {
        if (isAllOneList) {
            return baseMenuDtoList.size();
        } else {
            // Users plus departments, where a null list counts as 0. For example, 3 users and 2
            // departments give 5 rows: positions 0 to 2 are users and 3 to 4 are departments.
            int count = 0;
            if (sce != null) {
                if (sce.getUserList() != null) {
                    count += sce.getUserList().size();
                }
                if (sce.getDeptList() != null) {
                    count += sce.getDeptList().size();
                }
            }
            return count;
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Each call inflates a new row and ignores the recycled view, so listeners and visibility
        // set below never carry over from another position.
        if (isAllOneList) {
            // 新的集合
            BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
            // Person entries get the full contact row; divider entries get the split layout, whose
            // root is used directly as the text view.
            if (baseMenuDto instanceof ActivityMenuDto) {
                ViewHolder viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);

                viewHolder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
                viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
                viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
                viewHolder.rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
                viewHolder.customDivider = view.findViewById(R.id.custom_divider);
                // 显示不一样

                itemShowChange(view, viewHolder.customDivider);

                // 强制转换
                ActivityMenuDto activityMenuDto = (ActivityMenuDto) baseMenuDto;

                // 头像基本显示
                String url = activityMenuDto.getUser().getHeadIconUrl();
                // A url that Validators reports as empty gets the bundled 80px default avatar
                // instead of a network load.
                if (Validators.isEmpty(url)) {
                    viewHolder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
                } else {
                    BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, url, ImageEnums.AVATAR_SMALL);
                }

                // The shown name comes from RemarkNameUtil, keyed by the logged-in user's id and
                // the target user's id, with the plain name passed along.
                viewHolder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId, activityMenuDto.getUser()
                        .getUserId(), activityMenuDto.getUser().getName()));

                // 选中部分逻辑样式
                setChooseStyle(viewHolder, view, activityMenuDto.getUser(), selectedIds, selectedUserList,
                        loginedUserUserId, isChoose);
            } else if (baseMenuDto instanceof SplitMenuDto) {
                // The cast on the next line needs the root of listview_item_split to be a
                // TextView.
                view = LayoutInflater.from(context).inflate(R.layout.listview_item_split, null);
                SplitMenuDto splitMenuDto = (SplitMenuDto) baseMenuDto;
                ((TextView) view).setText(splitMenuDto.getName());
            }
        } else {
            ViewHolder viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
            viewHolder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
            viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            viewHolder.rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
            viewHolder.customDivider = view.findViewById(R.id.custom_divider);

            itemShowChange(view, viewHolder.customDivider);

            // Positions at or beyond userSize map to departments at position - userSize. With 3
            // users, position 4 shows department 1.
            int userSize = 0;
            if (sce.getUserList() != null && sce.getUserList().size() > 0) {
                userSize = sce.getUserList().size();
            }

            if (position >= userSize) {
                // 显示的部门
                viewHolder.portraitImageView.setVisibility(View.GONE);
                viewHolder.selectCheckBox.setVisibility(View.GONE);
                if (sce.getDeptList() != null) {
                    final Department department = sce.getDeptList().get(position - userSize);
                    // Indents the name by dp10 because department rows hide the portrait and the
                    // checkbox.
                    viewHolder.nameText.setPadding(dp10, 0, 0, 0);
                    viewHolder.nameText.setText(department.getDeptName());
                    viewHolder.rightImageView.setVisibility(View.VISIBLE);
                    // A tap opens the department's member page, keyed by school id and department
                    // id, with the department name as its title data.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, AddressBookSchoolActivity.class);
                            intent.putExtra("deptName", department.getDeptName());
                            intent.putExtra("schoolId", schoolId);
                            intent.putExtra("deptId", department.getDeptId());
                            intent.putExtra(ForwordActivity.FORWORD_SINGLE, isForwordSingle);
                            if (isDeptGo) {
                                intent.putExtra("isDeptGo", true);
                            }
                            // In choose mode, the selection, initial ids and chat or circle
                            // context go to the sub-department page so it continues the same
                            // selection. Its result returns under SCHOOL_MEMBER_CODE.
                            if (isChoose) {
                                // 添加
                                intent.putExtra("isAdd", isChoose);
                                if (isCircleAdd) {
                                    intent.putExtra("is_circle_add", isCircleAdd);
                                    intent.putExtra("circleId", circleId);
                                }
                                intent.putExtra("selectedUserList", selectedUserList);
                                intent.putExtra("msgGroupId", msgGroupId);
                                intent.putExtra("msgId", msgId);
                                intent.putStringArrayListExtra("selectedIds", selectedIds);
                                intent.putStringArrayListExtra("initIds", initUser);
                                context.startActivityForResult(intent, AddressBookActivity.SCHOOL_MEMBER_CODE);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    });

                } else {
                    viewHolder.nameText.setText("");
                    viewHolder.rightImageView.setVisibility(View.GONE);
                }
            } else {
                // 显示的人员
                viewHolder.rightImageView.setVisibility(View.GONE);
                // 头像基本显示
                final EtohUser user = sce.getUserList().get(position);
                viewHolder.nameText.setText(RemarkNameUtil.getShowName(loginedUserUserId, user.getUserId(),
                        user.getName()));
                // Entries reached from a department hide portraits. The padding of 20 is in raw
                // pixels, unlike dp10.
                if (isDeptGo) {
                    viewHolder.portraitImageView.setVisibility(View.GONE);
                    viewHolder.nameText.setPadding(20, 0, 0, 0);
                } else {
                    viewHolder.portraitImageView.setVisibility(View.VISIBLE);
                }
                String url = user.getHeadIconUrl();
                // This branch uses avatar_default, while the flat-list branch uses
                // avatar_default_80.
                if (Validators.isEmpty(url)) {
                    viewHolder.portraitImageView.setImageResource(R.drawable.avatar_default);
                } else {
                    BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, url, ImageEnums.AVATAR_SMALL);
                }

                // 选中部分逻辑样式
                setChooseStyle(viewHolder, view, user, selectedIds, selectedUserList, loginedUserUserId, isChoose);
            }
        }

        return view;
    }

    /**
     * 修改显示
     */
    private void itemShowChange(View view, View customDivider) {
        // Sets the row height to 50dp (dp10 * 5) and clears the divider's left margin on its
        // existing params object. The divider must sit in a RelativeLayout or the cast fails.
        View view2 = view;
        view2.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp10 * 5));
        RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) customDivider.getLayoutParams();
        layParams.leftMargin = 0;
    }

    /**
     * Holds the widget lookups for one getView call only; it is never stored on the row.
     */
    private class ViewHolder {
        ImageView portraitImageView;
        TextView nameText;
        CheckBox selectCheckBox;
        ImageView rightImageView;
        View customDivider;
    }

    /**
     * 多选联系人列表 选择添加样式
     */
    private void setChooseStyle(final ViewHolder viewHolder, View view, final EtohUser userInfo,
            ArrayList<String> seletedIds, ArrayList<EtohUser> selectedUserList, String loginedUserId, boolean isChoose) {
        // The checkbox state is rebuilt from seletedIds on every draw. Checks then run in this
        // order: an initUser lock, then a lock on the logged-in user, and otherwise an editable
        // checkbox.
        if (isChoose) {
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            boolean isSelected = false;

            if (seletedIds.contains(userInfo.getUserId())) {
                viewHolder.selectCheckBox.setChecked(true);
            } else {
                viewHolder.selectCheckBox.setChecked(false);
            }

            // isSelected means the user is in initUser, not that the checkbox is ticked.
            if (null != initUser && initUser.contains(userInfo.getUserId())) {
                isSelected = true;
            }

            /** 非部门进入时，初始选中人或本人的选中框不可操作 */
            if (isSelected && !isDeptGo) {
                viewHolder.selectCheckBox.setEnabled(false);
                viewHolder.selectCheckBox.setOnClickListener(null);
                view.setOnClickListener(null);
            } else if (loginedUserId.equals(userInfo.getUserId()) && !isDeptGo) {
                viewHolder.selectCheckBox.setChecked(true);
                viewHolder.selectCheckBox.setEnabled(false);
                viewHolder.selectCheckBox.setOnClickListener(null);
                view.setOnClickListener(null);

            } else {
                // From a department page, initUser entries show ticked but stay editable. If such
                // an id is not in seletedIds, unticking it leaves both lists unchanged and sends
                // an empty operation code.
                if (isDeptGo && isSelected) {
                    viewHolder.selectCheckBox.setChecked(true);
                }

                // The operation code stays empty when a click changes neither list, and the
                // callback still fires with it.
                viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 操作类型：1选中，0取消
                        String operate = "";
                        CheckBox checkBox = (CheckBox) v;
                        if (checkBox.isChecked()) {
                            if (seletedIds.contains(userInfo.getUserId())) {

                            } else {
                                operate = "1";
                                // Adds to both lists together so their sizes match; the callback
                                // reports seletedIds.size().
                                selectedUserList.add(userInfo);
                                seletedIds.add(userInfo.getUserId());
                            }
                        } else {
                            if (seletedIds.contains(userInfo.getUserId())) {
                                operate = "0";
                                // The user object is removed by equals and the id is removed by
                                // string equality.
                                selectedUserList.remove(userInfo);
                                seletedIds.remove(userInfo.getUserId());
                            } else {

                            }
                        }
                        if (photoAreaLister != null) {
                            photoAreaLister.callback(userInfo, operate, seletedIds.size());
                        }
                    }

                });

                final CheckBox checkBox = viewHolder.selectCheckBox;
                // performClick toggles the checkbox and then runs its listener above, so a tap
                // anywhere on the row acts like a tap on the box.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.performClick();
                    }
                });
            }
        } else {
            viewHolder.selectCheckBox.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Browse mode opens the profile with a new EtohUser that carries only the name
                    // and id, plus the school flags.
                    Intent intent = new Intent(context, UserInfoActivity.class);
                    EtohUser user = new EtohUser();
                    user.setName(userInfo.getName());
                    user.setUserId(userInfo.getUserId());
                    intent.putExtra("userinfo", user);
                    intent.putExtra("schoolTelBook", true);
                    intent.putExtra("schoolId", schoolId);
                    context.startActivity(intent);
                }

            });
        }
    }

    /**
     * Replaces only sce; the mode flag and the flat list stay as they were.
     */
    public void notifyDataSetChanged(SchoolContactElement sce) {
        this.sce = sce;
        super.notifyDataSetChanged();
    }

    /**
     * Switches the data source as well, so getCount reads sce when the flag is false.
     */
    public void notifyDataSetChanged(SchoolContactElement sce, boolean isAllOneList) {
        this.sce = sce;
        this.isAllOneList = isAllOneList;
        super.notifyDataSetChanged();
    }

    /**
     * 全校通讯录刷新(适用于新的集合baseMenuDto)
     * */
    public void notifyDataSetChanged(SchoolContactElement sce, List<BaseMenuDto> baseMenuDtos, boolean isAllOneList) {
        // Sets both sources and the flag in one redraw, so getCount and getView never see a flag
        // that does not match its list.
        this.sce = sce;
        this.baseMenuDtoList = baseMenuDtos;
        this.isAllOneList = isAllOneList;
        super.notifyDataSetChanged();
    }

    public void setPhotoAreaLister(Callback2 photoAreaLister) {
        this.photoAreaLister = photoAreaLister;

    }

    /**
     * Rows drawn before this call show no locks until the next redraw.
     */
    public void setInitUser(ArrayList<String> list) {
        this.initUser = list;
    }

    /**
     * Later checkbox clicks edit these new lists rather than the old ones.
     */
    public void notifyDataSetChanged(ArrayList<EtohUser> selectedUserList2, ArrayList<String> userIds) {
        this.selectedUserList = selectedUserList2;
        this.selectedIds = userIds;
        super.notifyDataSetChanged();
    }

    /**
     * 获取显示的用户
     */
    public List<EtohUser> getShowUsers() {
        // Flat mode collects the users of person entries and skips dividers. sce mode copies the
        // user list, which must be non-null because addAll throws on null.
        List<EtohUser> list = new ArrayList<EtohUser>();
        if (isAllOneList) {
            for (BaseMenuDto item : baseMenuDtoList) {
                if (item instanceof ActivityMenuDto) {
                    list.add(((ActivityMenuDto) item).getUser());
                }
            }
        } else {
            list.addAll(sce.getUserList());
        }
        return list;
    }
}
