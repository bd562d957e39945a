/*
 * Adapts a mixed list of BaseMenuDto entries into rows for a contacts-style ListView, choosing a
 * layout and click behaviour from each entry's runtime type in drawItem: a header with
 * friend-request, group and subscription links, section labels, school address-book rows, the
 * lower-level contact row, class rows, plain person rows, selectable person rows with checkboxes
 * and split labels. Taps start other activities, and in choosing mode they pass along the current
 * selection so the next screen can continue it. The selected id list and user list belong to the
 * caller and are changed in place by the checkbox handlers, which report each change through the
 * Callback2 set by setPhotoAreaLister. The host refreshes rows through the notifyDataSetChanged
 * overloads, and must pass a LoginedUser through one of them before the lower-level contact row is
 * tapped.
 */
package com.selmelia.jalvilio.android.activity.schoolNotice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookSchoolActivity;
import com.selmelia.jalvilio.android.activity.Classes;
import com.selmelia.jalvilio.android.activity.FriendRequestActivity;
import com.selmelia.jalvilio.android.activity.GroupAddedActivity;
import com.selmelia.jalvilio.android.activity.SchoolLower;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.lower.CityLowerActivity;
import com.selmelia.jalvilio.android.activity.lower.CountyLowerListActivity;
import com.selmelia.jalvilio.android.activity.lower.SectionsPower1ListActivity;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionActivity;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.ActivityClazzMenuDto;
import com.selmelia.jalvilio.android.entity.ActivityMenuDto;
import com.selmelia.jalvilio.android.entity.BaseMenuDto;
import com.selmelia.jalvilio.android.entity.Clazz;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.OtherMenuDto;
import com.selmelia.jalvilio.android.entity.SchoolContactElement;
import com.selmelia.jalvilio.android.entity.SelectionMenuDto;
import com.selmelia.jalvilio.android.entity.SplitMenuDto;
import com.selmelia.jalvilio.android.entity.UintTXL;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserOwnerTypeEnum;
import com.selmelia.jalvilio.android.interfaces.Callback2;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Builds every row from scratch on each getView call; the ViewHolder objects only group looked-up
 * views and are never attached to the row.
 */
public class DeptAddressContactAdapter extends BaseAdapter {
    private static final String TAG = "DeptAddressContactAdapter";

    /**
     * An Activity rather than a plain Context because several rows call startActivityForResult so
     * results return to the hosting screen.
     */
    private final Activity context;
    /**
     * Replaced wholesale by the notifyDataSetChanged overloads; getCount and drawItem read it by
     * position, so it must hold an entry for every visible row.
     */
    private List<BaseMenuDto> baseMenuDtoList;

    /**
     * The constructor sets this to true and no other code in this adapter assigns it, so school
     * rows pass selection extras and person rows show their checkboxes.
     */
    private boolean isChoose;
    /**
     * Kept in step with selectedIds by the checkbox handler: a user is added to or removed from
     * both lists together.
     */
    private ArrayList<EtohUser> selectedUserList;
    private ArrayList<String> selectedIds;
    private String msgGroupId;
    private String msgId;
    /**
     * Used to resolve remark names and to lock the row of the logged-in user in selection rows;
     * replaced when a LoginedUser is passed to notifyDataSetChanged.
     */
    private String loginedUserId;
    private int dp25;
    private Callback2 photoAreaLister;//选择好友界面的回调函数（回调好友选中状态）
    /**
     * When true, tapping a class row forwards the selection state and waits for a result instead
     * of just opening the class screen.
     */
    private boolean isFromGroupChoose = false;
    /**
     * Null until notifyDataSetChanged(List, LoginedUser) runs; the lower-level contact row
     * dereferences it on click.
     */
    private LoginedUser loginedUser;

    /**
     * Stores the caller's lists by reference, so selection changes made by the rows are visible to
     * the caller without copying back. The dimension is resolved once here from resources.
     */
    public DeptAddressContactAdapter(Activity context, List<BaseMenuDto> baseMenuDtoList, ArrayList<EtohUser> selectedUserList, ArrayList<String> selectedIds, ArrayList<String> initIds,
                                     String msgGroupId, String msgId, String loginedUserId, boolean isFromGroupChoose, boolean isCircleAdd, String circleId,
                                     boolean isForwordSingle) {
        this.context = context;
        this.baseMenuDtoList = baseMenuDtoList;
        this.isChoose = true;
        this.isCircleAdd = isCircleAdd;
        this.circleId = circleId;
        this.selectedUserList = selectedUserList;
        this.selectedIds = selectedIds;
        this.initIds = initIds;
        this.msgGroupId = msgGroupId;
        this.msgId = msgId;
        this.loginedUserId = loginedUserId;
        this.isFromGroupChoose = isFromGroupChoose;
        this.isForwordSingle = isForwordSingle;
        dp25 = context.getResources().getDimensionPixelSize(R.dimen.dimen25dp);
    }

    @Override
    public int getCount() {
        // One row per entry, separators and headers included.
        return baseMenuDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are resolved by position inside drawItem, so no item object is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return drawItem(position, convertView, parent);
    }

    /**
     * Dispatches on the entry type in a fixed instanceof chain and times the work for the debug
     * log. An entry of a type not listed falls through to the last branch and reuses convertView
     * as it is, which is null when the list has no recycled view to offer.
     */
    private View drawItem(int position, View convertView, ViewGroup parent) {
        View view = null;
        long startTime = System.currentTimeMillis();
        final BaseMenuDto baseMenuDto = baseMenuDtoList.get(position);
        if (baseMenuDto instanceof OtherMenuDto) {// 添加好友和群组
            view = LayoutInflater.from(context).inflate(R.layout.top_layout, null);
            RelativeLayout addFriendLayout = (RelativeLayout) view.findViewById(R.id.addFriendLyout);
            RelativeLayout chatGroupLayout = (RelativeLayout) view.findViewById(R.id.chatGroupLayout);
            RelativeLayout subscriptionLayout = (RelativeLayout) view.findViewById(R.id.subscriptionLyout);
            Button unread = (Button) view.findViewById(R.id.newUnread);
            View lastline = view.findViewById(R.id.custom_divider);
            // The unread badge is made visible only for a positive count; with zero or a negative
            // value it keeps whatever visibility the layout gives it.
            if (newFriendNum > 0) {
                unread.setText(newFriendNum + "");
                unread.setVisibility(View.VISIBLE);
            }
            addFriendLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FriendRequestActivity.class);
                    // Started for a result with request code 31, so the hosting activity can react
                    // when the friend-request screen closes.
                    context.startActivityForResult(intent, 31);
                }
            });

            chatGroupLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GroupAddedActivity.class);
                    context.startActivity(intent);
                }
            });
            subscriptionLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SubscriptionActivity.class);
                    context.startActivity(intent);
                }
            });
        } else if (baseMenuDto instanceof UintTXL) {
            view = LayoutInflater.from(context).inflate(R.layout.class_item, null);
            TextView nameText = (TextView) view.findViewById(R.id.adressList);
            View lastline = view.findViewById(R.id.custom_divider);
            // A fixed label row with no click handler; the entry only marks where the unit
            // contacts begin.
            nameText.setText("单位通讯录");
        } else if (baseMenuDto instanceof SchoolContactElement) {// 校园通讯录
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_other, null);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.logoIcon);
            ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
            // The icon is hidden here, so the school drawable set on it a few lines below is not
            // shown unless this visibility changes.
            iconImageView.setVisibility(View.GONE);
            rightImageView.setVisibility(View.VISIBLE);
            iconImageView.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.address_school_icon));
            TextView nameText = (TextView) view.findViewById(R.id.nameTitle);
            final SchoolContactElement sce = (SchoolContactElement) baseMenuDto;
            // Padding values are raw pixels, not dp, so the spacing varies with screen density.
            nameText.setPadding(20, 30, 0, 30);// 设置文字位置
            nameText.setText(sce.getViewName());
            View lastline = view.findViewById(R.id.custom_divider);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddressBookSchoolActivity.class);
                    intent.putExtra("deptName", sce.getViewName());
                    intent.putExtra("schoolId", sce.getSchoolId());
                    intent.putExtra("deptId", sce.getDeptId());
                    intent.putExtra("isFirst", true);
                    intent.putExtra(ForwordActivity.FORWORD_SINGLE, isForwordSingle);
                    // searchWord is null until one of the notifyDataSetChanged overloads has run,
                    // so this extra may carry null.
                    intent.putExtra("search.key", searchWord);
                    intent.putExtra("isDeptGo", true);
                    // In choose mode the current selection, group and message ids are sent along,
                    // and the result comes back to the hosting activity under SCHOOL_MEMBER_CODE.
                    if (isChoose) {
                        intent.putExtra("isAdd", isChoose);
                        if (isCircleAdd) {
                            intent.putExtra("is_circle_add", isCircleAdd);
                            intent.putExtra("circleId", circleId);
                        }
                        intent.putExtra("selectedUserList", selectedUserList);
                        intent.putExtra("msgGroupId", msgGroupId);
                        intent.putExtra("msgId", msgId);
                        intent.putStringArrayListExtra("selectedIds", selectedIds);
                        intent.putStringArrayListExtra("initIds", initIds);
                        context.startActivityForResult(intent, DeptAddressBookActivity.SCHOOL_MEMBER_CODE);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        } else if (baseMenuDto instanceof SchoolLower) {// 下级联系人

            view = LayoutInflater.from(context).inflate(R.layout.listview_item_other, null);
            ImageView iconImageView = (ImageView) view.findViewById(R.id.logoIcon);
            TextView nameText = (TextView) view.findViewById(R.id.nameTitle);
            View lastline = view.findViewById(R.id.custom_divider);
            iconImageView.setBackgroundResource(R.drawable.lower_image);
            nameText.setText("下级联系人");

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each permission level opens a different screen: 0 shows a notice dialog, 1
                    // the city list, 2 the county list with mainPowerValue set, 3 the section
                    // list. Any other value makes the tap do nothing.
                    if (loginedUser.getUnderOption() == 0) {
                        CommonDialogUtils.show(context, "你没有查看权限，若需查看请联系单位管理员获取权限", null, null, null, null, null, "知道了", new CommonDialogUtils.NeutralOnclickListner() {

                            @Override
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    } else if (loginedUser.getUnderOption() == 1) {//  市级
                        Intent intent = new Intent(context, CityLowerActivity.class);
                        context.startActivity(intent);
                    } else if (loginedUser.getUnderOption() == 2) {// 区县级
                        Intent intent = new Intent(context, CountyLowerListActivity.class);
                        intent.putExtra("mainPowerValue", true);
                        context.startActivity(intent);
                    } else if (loginedUser.getUnderOption() == 3) {
                        Intent intent = new Intent(context, SectionsPower1ListActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (baseMenuDto instanceof Classes) {// 班级通讯录

            view = LayoutInflater.from(context).inflate(R.layout.class_item, null);
            TextView nameText = (TextView) view.findViewById(R.id.adressList);
            View lastline = view.findViewById(R.id.custom_divider);
            nameText.setText("班级通讯录");
        } else if (baseMenuDto instanceof ActivityClazzMenuDto) {// 班级项
            // A class row; its arrow is shown only while a search result is displayed.
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
            view.setBackgroundResource(R.drawable.btn_l_body2);
            ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
            if(isInSearchMode){
                rightImageView.setVisibility(View.VISIBLE);
            }else{
                rightImageView.setVisibility(View.GONE);
            }
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
            final ActivityClazzMenuDto dto = (ActivityClazzMenuDto) baseMenuDto;

            // The icon comes from the locally stored class record first; only when that record is
            // missing or has no icon URL does getCacheIcon fall back to the icon on the entry
            // itself.
            Clazz clazz = DBManager.getClazzDaoAdapter().getClazzInfo(loginedUserId, dto.getClazz().getId());
            String cacheUrl;
            if (clazz != null) {
                // A null URL is turned into an empty string so the emptiness check handles both
                // cases the same way.
                cacheUrl = clazz.getClazzIconUrl() == null ? "" : clazz.getClazzIconUrl();
                if (!TextUtils.isEmpty(cacheUrl)) {
                    BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, cacheUrl, ImageEnums.AVATAR_SMALL);
                } else {
                    getCacheIcon(viewHolder, dto);
                }
            } else {
                getCacheIcon(viewHolder, dto);
            }

            viewHolder.nameText.setText(dto.getClazz().getName());
            View lastline = view.findViewById(R.id.custom_divider);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, dto.getActivityClass());
                    intent.putExtra("groupId", dto.getClazz().getId());
                    intent.putExtra("groupName", dto.getClazz().getName());
                    intent.putExtra("search.key", searchWord);
                    intent.putExtra(ForwordActivity.FORWORD_SINGLE, isForwordSingle);
                    // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving a
                    // user-leave hint when this screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Extras from the entry's bundle are added after the fixed ones, so a bundle
                    // key with the same name as groupId, groupName or search.key replaces it.
                    if (dto.getBundle() != null) {
                        intent.putExtras(dto.getBundle());
                    }
                    // In group-choose mode the class screen gets the whole selection state and is
                    // started for a result with request code 2541, which the hosting activity has
                    // to match in onActivityResult.
                    if (isFromGroupChoose) {
                        intent.putExtra("calss_mul", isFromGroupChoose);
                        if (isCircleAdd) {
                            intent.putExtra("is_circle_add", isCircleAdd);
                            intent.putExtra("circleId", circleId);
                        }
                        intent.putExtra("selectedUserList", selectedUserList);
                        intent.putExtra("msgGroupId", msgGroupId);
                        intent.putExtra("msgId", msgId);
                        intent.putStringArrayListExtra("selectedIds", selectedIds);
                        intent.putStringArrayListExtra("initIds", initIds);
                        context.startActivityForResult(intent, 2541);
                    } else {
                        context.startActivity(intent);
                    }

                }
            });
        } else if (baseMenuDto instanceof ActivityMenuDto) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
            view.setBackgroundResource(R.drawable.btn_l_body2);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
            viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            viewHolder.subText = (TextView) view.findViewById(R.id.subText);
            View lastline = view.findViewById(R.id.custom_divider);
            // The checkbox is only shown here; this row type attaches no selection handler to it.
            if (isChoose) {
                viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectCheckBox.setVisibility(View.GONE);
            }
            ActivityMenuDto dto = (ActivityMenuDto) baseMenuDto;
            String headIconUrl = dto.getUser().getHeadIconUrl();
            // Users without a head icon URL get the default avatar instead of a network load.
            if (Validators.isEmpty(headIconUrl)) {
                viewHolder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, headIconUrl, ImageEnums.AVATAR_SMALL);
            }

            String name = dto.getUser().getName();
            String subInfo = dto.getUser().getSubInfo();
            // The sub line is prefixed with a label for the user's owner type, for example
            // "prefix:subInfo"; with empty subInfo the sub line is left at its layout visibility.
            if (!Validators.isEmpty(subInfo)) {
                viewHolder.subText.setVisibility(View.VISIBLE);
                viewHolder.subText.setText(UserOwnerTypeEnum.getSubInfoPre(dto.getUser().getOwnerType()) + ":" + subInfo);
            }
            // Shows the remark name the logged-in user gave this person when one exists, otherwise
            // the plain name.
            viewHolder.nameText.setText(RemarkNameUtil.getShowName(loginedUserId, dto.getUser().getUserId(), name));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, dto.getActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (dto.getBundle() != null) {
                        intent.putExtras(dto.getBundle());
                    }
                    context.startActivity(intent);

                }
            });
        } else if (baseMenuDto instanceof SelectionMenuDto) {// 选人模块的人员项
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            viewHolder.nameText = (TextView) view.findViewById(R.id.nameText);
            viewHolder.subText = (TextView) view.findViewById(R.id.subText);
            viewHolder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            // Made visible unconditionally, then the isChoose check below decides the final
            // visibility.
            viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            viewHolder.nameText.setMaxWidth(DisplayUtils.getRealPx(context, 450));
            View lastline = view.findViewById(R.id.custom_divider);
            if (isChoose) {
                viewHolder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectCheckBox.setVisibility(View.GONE);
            }
            final SelectionMenuDto dto = (SelectionMenuDto) baseMenuDto;
            String headIconUrl = dto.getUser().getHeadIconUrl();
            if (Validators.isEmpty(headIconUrl)) {
                viewHolder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, headIconUrl, ImageEnums.AVATAR_SMALL);
            }

            String name = dto.getUser().getName();
            String subInfo = dto.getUser().getSubInfo();
            if (!Validators.isEmpty(subInfo)) {
                viewHolder.subText.setVisibility(View.VISIBLE);
                viewHolder.subText.setText(UserOwnerTypeEnum.getSubInfoPre(dto.getUser().getOwnerType()) + ":" + subInfo);
            }
            viewHolder.nameText.setText(RemarkNameUtil.getShowName(loginedUserId, dto.getUser().getUserId(), name));
            // The checked state is derived from selectedIds every time the row is built, so the
            // checkbox always reflects the shared list rather than its own earlier state.
            if (dto.getUser() != null && selectedIds.contains(dto.getUser().getUserId())) {
                viewHolder.selectCheckBox.setChecked(true);
            } else {
                viewHolder.selectCheckBox.setChecked(false);
            }
            // 已经在群里的人不能被选到
            boolean isInit = false;
            if (initIds != null && initIds.contains(dto.getUser().getUserId())) {// 已经在群里的人
                isInit = true;
            } else {
                isInit = false;
            }
            // Users listed in initIds are shown checked and disabled, and both click listeners are
            // cleared so they can be neither picked nor unpicked.
            if (isInit) {
                viewHolder.selectCheckBox.setChecked(true);
                viewHolder.selectCheckBox.setEnabled(false);
                viewHolder.selectCheckBox.setOnClickListener(null);
                view.setOnClickListener(null);
            } else if (loginedUserId.equals(dto.getUser().getUserId())) {// 是自己也不能选
                viewHolder.selectCheckBox.setChecked(true);
                viewHolder.selectCheckBox.setEnabled(false);
                viewHolder.selectCheckBox.setOnClickListener(null);
                view.setOnClickListener(null);
            } else {
                final ViewHolder holder = viewHolder;
                final boolean isInit1 = isInit;
                // Toggles selection for this user, adding or removing the user in both shared
                // lists only when selectedIds disagrees with the new checkbox state, so a repeated
                // tap cannot add duplicates.
                viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays empty when nothing changed. Example: selectedIds is ["a"] and user
                        // "b" is ticked, so "b" is added and the callback gets "1" with size 2;
                        // unticking "b" gives "0" with size 1.
                        String selectType = "";//0:减少一个人，1：增加一个人
                        if (((CheckBox) v).isChecked()) {// 选中
                            if (!selectedIds.contains(dto.getUser().getUserId())) {
                                selectType = "1";//增加一个人
                                selectedUserList.add(dto.getUser());
                                selectedIds.add(dto.getUser().getUserId());
                            }
                        } else {
                            if (selectedIds.contains(dto.getUser().getUserId())) {
                                selectType = "0";//减少一个人
                                // ArrayList.remove(Object) removes the first element equal to this
                                // user, so the result depends on how EtohUser defines equality.
                                selectedUserList.remove(dto.getUser());
                                selectedIds.remove(dto.getUser().getUserId());
                            }
                        }
                        // In search mode the list is redrawn after the callback so every visible
                        // row picks up the new selection from selectedIds; that redraw only
                        // happens when a callback is set.
                        if (photoAreaLister != null) {
                            photoAreaLister.callback(dto, selectType, selectedIds.size());
                            if (isInSearchMode) {
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                // Tapping anywhere on the row behaves like tapping its checkbox, so both paths go
                // through the same selection handler.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isInit1) {
                            holder.selectCheckBox.performClick();
                        }
                    }
                });
            }
        } else if (baseMenuDto instanceof SplitMenuDto) {// 分割线
            // The split layout's root view is itself a TextView, which is why the inflated view is
            // cast directly.
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_split, null);
            SplitMenuDto dto = (SplitMenuDto) baseMenuDto;
            ((TextView) view).setText(dto.getName());
        } else {
            view = convertView;
        }
        long endTime = System.currentTimeMillis();
        // Logs how long the row took to build, in milliseconds, for each position.
        LogUtils.debug(TAG, "好友列表:position." + position + "耗时:" + (endTime - startTime) + "毫秒");
        return view;
    }

    /**
     * Loads the icon from the entry's class when it has a non-empty URL; otherwise the skin's
     * default class logo is set as the background.
     */
    private void getCacheIcon(ViewHolder viewHolder, ActivityClazzMenuDto dto) {
        String cacheUrl;
        if (dto.getClazz() != null && !TextUtils.isEmpty(dto.getClazz().getClazzIconUrl())) {
            cacheUrl = dto.getClazz().getClazzIconUrl();
            BitmapUtils.loadImg4Url(context, viewHolder.portraitImageView, cacheUrl, ImageEnums.AVATAR_SMALL);
        } else {
            viewHolder.portraitImageView.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.class_list_logo));
        }
    }

    /**
     * Hides a row's divider when the next entry is a split label, so a line does not sit directly
     * above the separator; the final row is left unchanged because it has no next entry.
     */
    private void showLatestLineInEveryArea(View lastLine, int currentPosition) {
        if (currentPosition != (baseMenuDtoList.size() - 1)) {
            BaseMenuDto nextBaseMenuDto = baseMenuDtoList.get(currentPosition + 1);
            if (nextBaseMenuDto instanceof SplitMenuDto) {// 分割线
                lastLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Swaps in a new list and leaves search mode, clearing the search word to an empty string
     * before the redraw.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList) {
        this.baseMenuDtoList = baseMenuDtoList;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    private int newFriendNum;//新好友申请的数量

    /**
     * Like the plain list overload, but also updates the count shown in the header's unread badge.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, int newFriendNum) {// 添加新朋友数量
        this.baseMenuDtoList = baseMenuDtoList;
        this.newFriendNum = newFriendNum;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    private boolean isInSearchMode;
    private String searchWord;

    /**
     * The only overload that enters search mode; the keyword given here is passed to the school
     * and class screens as search.key.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, boolean isInSearchMode, String searchWord) {//添加是否搜索模式，和搜索关键字
        this.baseMenuDtoList = baseMenuDtoList;
        this.isInSearchMode = isInSearchMode;
        this.searchWord = searchWord;
        super.notifyDataSetChanged();
    }

    /**
     * Also stores the logged-in user; its id replaces loginedUserId for name lookup and the self
     * check in selection rows.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, LoginedUser loginedUser) {// 更新登录者id加入loginedUserId
        this.baseMenuDtoList = baseMenuDtoList;
        this.loginedUser = loginedUser;
        this.loginedUserId = loginedUser.getUserId();
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Updates only the badge count, keeping the current list, and leaves search mode.
     */
    public void notifyDataSetChanged(int newFriendNum) {
        this.newFriendNum = newFriendNum;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Replaces the shared selection lists with new references; from then on the checkbox handlers
     * change these lists instead of the ones given to the constructor.
     */
    public void notifyDataSetChanged(ArrayList<String> selectedIds, ArrayList<EtohUser> selectedUserList) {
        this.selectedIds = selectedIds;
        this.selectedUserList = selectedUserList;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * The callback receives the changed entry, the change type and the new selection size after
     * each checkbox toggle.
     */
    public void setPhotoAreaLister(
            Callback2 photoAreaLister) {
        this.photoAreaLister = photoAreaLister;
    }

    /**
     * Ids of users shown checked and locked in selection rows; the constructor replaces this
     * default with whatever list it is given, which is why rows check it for null.
     */
    private ArrayList<String> initIds = new ArrayList<>();// 已经选中的人
    /**
     * When true, the school and class screens also receive is_circle_add and circleId.
     */
    private boolean isCircleAdd = false;// 是否是圈子中添加
    private String circleId = "";// 圈子Id
    /**
     * Forwarded to the school and class screens under ForwordActivity.FORWORD_SINGLE.
     */
    private boolean isForwordSingle = false;// 单聊时分享

    /**
     * Groups the views one row needs; fields not used by a row type are left null.
     */
    private class ViewHolder {
        ImageView portraitImageView;
        TextView nameText;
        CheckBox selectCheckBox;
        TextView subText;
    }

}
