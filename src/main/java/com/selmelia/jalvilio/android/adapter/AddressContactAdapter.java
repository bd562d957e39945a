/*
 * Backs a contact-list ListView whose rows are typed menu entries. getView dispatches on each
 * entry's runtime class: each known class gets a freshly inflated row with its own binding and
 * click behaviour, and an unknown class gets convertView back. One constructor builds a
 * browse-mode adapter and the other a choose mode, in which the caller's selectedIds and
 * selectedUserList references are stored and changed in place by checkbox clicks. Each click is
 * reported through the Callback2 set by setPhotoAreaLister. The notifyDataSetChanged overloads
 * swap in new data; all but the search overload also leave search mode and clear searchWord, which
 * rows pass on as the "search.key" extra.
 */
package com.selmelia.jalvilio.android.adapter;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AddressBookActivity;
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
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.remarkname.RemarkNameUtil;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class AddressContactAdapter extends BaseAdapter {
    private static final String TAG = "AddressContactAdapter";
    private final Activity context;
    /**
     * Rows are drawn by index from this list, so getCount and drawItem always reflect whichever
     * list the last notifyDataSetChanged overload stored.
     */
    private List<BaseMenuDto> baseMenuDtoList;
    private String msgGroupId;
    private String msgId;
    private String loginedUserId;
    private String searchWord;
    /**
     * True only when the choose-mode constructor built the adapter; it makes selection checkboxes
     * visible and makes school rows open for a result.
     */
    private boolean isChoose;
    /**
     * When true, class rows hand the selection state to the class screen and open it for a result
     * instead of opening it plainly.
     */
    private boolean isFromGroupChoose;
    /**
     * Passed on as the ForwordActivity.FORWORD_SINGLE extra by school and class rows.
     */
    private boolean isForwordSingle;
    private boolean isInSearchMode;// 是否在搜索模式中显示搜索结果
    private boolean isCircleAdd;
    private String circleId;
    private ArrayList<EtohUser> selectedUserList; //选人需要
    private ArrayList<String> initIds;// 初始id集合
    /**
     * Ids currently ticked; selection rows read it to set each checkbox and add or remove ids on
     * clicks, so it must be non-null before any SelectionMenuDto row is drawn.
     */
    private ArrayList<String> selectedIds;

    private Callback2 photoAreaLister; //选人变化的回调
    /**
     * Shown as the unread badge on the add-friend row when greater than zero.
     */
    private int newFriendNum;
    // 25dp
    private int dp25;
    private LoginedUser loginedUser; // 登录者

    /**
     * Browse-mode constructor: selection lists stay unset and isChoose is false, and this is the
     * only constructor that stores loginedUser, which the top row and the subordinate-contacts row
     * read.
     */
    public AddressContactAdapter(Activity context, LoginedUser loginedUser, List<BaseMenuDto> baseMenuDtoList, int newFriendNum, String loginedUserId) {
        this.isFromGroupChoose = false;
        this.isCircleAdd = false;
        this.circleId = "";
        this.isForwordSingle = false;
        this.isInSearchMode = false;
        this.initIds = new ArrayList<String>();
        this.context = context;
        this.loginedUser = loginedUser;
        this.baseMenuDtoList = baseMenuDtoList;
        this.isChoose = false;
        this.newFriendNum = newFriendNum;
        this.loginedUserId = loginedUserId;
        dp25 = context.getResources().getDimensionPixelSize(R.dimen.dimen25dp);
    }

    /**
     * 选人的构造函数
     * @param context
     * @param baseMenuDtoList
     * @param selectedUserList
     * @param selectIds
     * @param initIds
     * @param msgGroupId
     * @param msgId
     * @param loginedUserId
     * @param isFromGroupChoose
     */
    public AddressContactAdapter(Activity context, List<BaseMenuDto> baseMenuDtoList, ArrayList<EtohUser> selectedUserList, ArrayList<String> selectIds,
            ArrayList<String> initIds, String msgGroupId, String msgId, String loginedUserId, boolean isFromGroupChoose, boolean isCircleAdd, String circleId,
            boolean isForwordSingle) {
        // Fields are first given their defaults and then overwritten from the arguments, so
        // initIds ends up as the caller's list (possibly null) rather than the empty list.
        this.isFromGroupChoose = false;
        this.isCircleAdd = false;
        this.circleId = "";
        this.isForwordSingle = false;
        this.isInSearchMode = false;
        this.initIds = new ArrayList<String>();
        this.context = context;
        this.baseMenuDtoList = baseMenuDtoList;
        this.isChoose = true;
        this.isCircleAdd = isCircleAdd;
        this.circleId = circleId;
        this.selectedUserList = selectedUserList;
        this.selectedIds = selectIds;
        this.initIds = initIds;
        this.msgGroupId = msgGroupId;
        this.msgId = msgId;
        this.loginedUserId = loginedUserId;
        this.isFromGroupChoose = isFromGroupChoose;
        this.isForwordSingle = isForwordSingle;

        dp25 = context.getResources().getDimensionPixelSize(R.dimen.dimen25dp);
    }

    /**
     * Row count is the size of the stored list; it throws if the list is null.
     */
    public int getCount() {
        return baseMenuDtoList.size();
    }

    /**
     * Returns null for every position; callers that need the entry must read it from the list they
     * gave the adapter.
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Delegates to drawItem, which inflates a new row for every known entry type instead of
     * reusing convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = drawItem(position, convertView, parent);

        return convertView;
    }

    /**
     * Builds one row for the entry at position, choosing layout and behaviour by the entry's class
     * in the order checked below; the first matching instanceof test wins.
     */
    private View drawItem(int position, View convertView, ViewGroup parent) {
        // Start time for the per-row timing written to the debug log at the end.
        long start = System.currentTimeMillis();

        final BaseMenuDto dto = baseMenuDtoList.get(position);
        final View view;
        if (dto instanceof OtherMenuDto) {
            view = LayoutInflater.from(context).inflate(R.layout.top_layout, null);

            // In this package configuration the top row shows nothing: both parts are hidden and
            // the method returns at once, with no click handlers and no timing log.
            if (AreaPackageConfig.isGuanKong()) {
                LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.topLayout);
                ImageView division = (ImageView) view.findViewById(R.id.division);
                topLayout.setVisibility(View.GONE);
                division.setVisibility(View.GONE);
                return view;
            } else {
                RelativeLayout addFriendLyout = (RelativeLayout) view.findViewById(R.id.addFriendLyout);// 添加好友
                RelativeLayout chatGroupLayout = (RelativeLayout) view.findViewById(R.id.chatGroupLayout);// 群组
                RelativeLayout subscriptionLyout = (RelativeLayout) view.findViewById(R.id.subscriptionLyout);// 订阅号
                Button newUnreadBtn = (Button) view.findViewById(R.id.newUnread);

                // The add-friend row is shown only when AreaPackageConfig.canAddFriend allows it
                // for loginedUser, and only then does it get a badge and a click handler.
                if (!AreaPackageConfig.canAddFriend(loginedUser)) {
                    addFriendLyout.setVisibility(View.GONE);
                } else {
                    addFriendLyout.setVisibility(View.VISIBLE);

                    // The badge is set only for a positive count; for 0 it keeps its layout
                    // default. Example: newFriendNum 3 shows "3".
                    if (newFriendNum > 0) {
                        newUnreadBtn.setText(newFriendNum + "");
                        newUnreadBtn.setVisibility(View.VISIBLE);
                    }
                    addFriendLyout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent friendRequestIntent = new Intent(context, FriendRequestActivity.class);
                            // Opened for a result under request code 31, so the activity receives
                            // the outcome of the friend-request screen.
                            context.startActivityForResult(friendRequestIntent, 31);
                        }
                    });
                }

                chatGroupLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent groupIntent = new Intent(context, GroupAddedActivity.class);
                        context.startActivity(groupIntent);
                    }
                });
                subscriptionLyout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent subcriptionIntent = new Intent(context, SubscriptionActivity.class);
                        context.startActivity(subcriptionIntent);
                    }
                });
            }
        } else if (dto instanceof UintTXL) {
            // Section header row with a fixed title and no click handling.
            view = LayoutInflater.from(context).inflate(R.layout.class_item, null);
            TextView nameTitle = (TextView) view.findViewById(R.id.adressList);
            view.findViewById(R.id.custom_divider);
            nameTitle.setText("单位通讯录");
        } else if (dto instanceof SchoolContactElement) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_other, null);
            ImageView logoIcon = (ImageView) view.findViewById(R.id.logoIcon);
            ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
            // The right arrow icon is shown only while search results are displayed.
            if (isInSearchMode) {
                rightImageView.setVisibility(View.VISIBLE);
            } else {
                rightImageView.setVisibility(View.GONE);
            }
            logoIcon.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.address_school_icon));
            TextView nameTitle = (TextView) view.findViewById(R.id.nameTitle);
            final SchoolContactElement sce = (SchoolContactElement) dto;

            // Right padding of dp25 pixels, the size of the dimen25dp resource read in the
            // constructor.
            nameTitle.setPadding(0, 0, dp25, 0);
            nameTitle.setText(sce.getViewName());
            view.findViewById(R.id.custom_divider);
            // Tapping a school row opens the school address book at its first level, passing the
            // school and department ids, the single-forward flag and the current search word.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddressBookSchoolActivity.class);
                    intent.putExtra("deptName", sce.getViewName());
                    intent.putExtra("schoolId", sce.getSchoolId());
                    intent.putExtra("deptId", sce.getDeptId());
                    intent.putExtra("isFirst", true);
                    intent.putExtra(ForwordActivity.FORWORD_SINGLE, isForwordSingle);//不能多选
                    intent.putExtra("search.key", searchWord);
                    // In choose mode the selection state goes to the school screen and the result
                    // returns under SCHOOL_MEMBER_CODE. Otherwise the screen opens without a
                    // result.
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
                        context.startActivityForResult(intent, AddressBookActivity.SCHOOL_MEMBER_CODE);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        } else if (dto instanceof SchoolLower) {
            // Subordinate-contacts row: a fixed label, and on tap it branches on the logged-in
            // user's underOption.
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_other, null);
            ImageView logoIcon = (ImageView) view.findViewById(R.id.logoIcon);
            TextView nameTitle = (TextView) view.findViewById(R.id.nameTitle);
            view.findViewById(R.id.custom_divider);
            logoIcon.setBackgroundResource(R.drawable.lower_image);

            nameTitle.setText("下级联系人");

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // underOption 0 shows a notice dialog whose only button dismisses it; 1, 2 and
                    // 3 each open a different lower-level list screen, and any other value does
                    // nothing.
                    if (loginedUser.getUnderOption() == 0) {
                        CommonDialogUtils.show(context, "你没有查看权限，若需查看请联系单位管理员获取权限", null, null, null, null, null, "知道了", new CommonDialogUtils.NeutralOnclickListner() {
                            public void onClick(View v, DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                    } else if (loginedUser.getUnderOption() == 1) {
                        Intent lowerCityIntent = new Intent(context, CityLowerActivity.class);
                        context.startActivity(lowerCityIntent);
                    } else if (loginedUser.getUnderOption() == 2) {
                        Intent lowerCountyListIntent = new Intent(context, CountyLowerListActivity.class);
                        // Only the county list is started with mainPowerValue set to true.
                        lowerCountyListIntent.putExtra("mainPowerValue", true);
                        context.startActivity(lowerCountyListIntent);
                    } else if (loginedUser.getUnderOption() == 3) {
                        Intent lowerSectionsPower1ListIntent = new Intent(context, SectionsPower1ListActivity.class);
                        context.startActivity(lowerSectionsPower1ListIntent);
                    }
                }
            });
        } else if (dto instanceof Classes) {
            // Class address book header row with a fixed title and no click handling.
            view = LayoutInflater.from(context).inflate(R.layout.class_item, null);
            TextView nameTitle = (TextView) view.findViewById(R.id.adressList);
            view.findViewById(R.id.custom_divider);
            nameTitle.setText("班级通讯录");
        } else if (dto instanceof ActivityClazzMenuDto) {
            // Class row: icon and name come from the entry's Clazz, and a tap opens the activity
            // class the entry names.
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
            view.setBackgroundResource(R.drawable.btn_l_body2);
            ImageView rightImageView = (ImageView) view.findViewById(R.id.rightImageView);
            if (isInSearchMode) {
                rightImageView.setVisibility(View.VISIBLE);
            } else {
                rightImageView.setVisibility(View.GONE);
            }

            final ViewHolder holder = new ViewHolder();
            holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);

            final ActivityClazzMenuDto mDto = (ActivityClazzMenuDto) dto;

            // The locally stored class record for this user and class id is checked first for an
            // icon URL.
            Clazz clazz = DBManager.getClazzDaoAdapter().getClazzInfo(loginedUserId, mDto.getClazz().getId());
            String iconUrl = "";
            if (clazz != null) {
                iconUrl = clazz.getClazzIconUrl();
                // A null URL from the stored record is turned into "" so the emptiness check below
                // treats it the same as a blank URL.
                if (iconUrl == null) {
                    iconUrl = "";
                }
                if (!TextUtils.isEmpty(iconUrl)) {
                    // 加载图片
                    BitmapUtils.loadImg4Url(context, holder.portraitImageView, iconUrl, ImageEnums.AVATAR_SMALL);
                } else {
                    // Stored record without an icon: fall back to the URL carried by the entry
                    // itself, then to the skin's default class logo.
                    getCacheIcon(holder, mDto);
                }
            } else {
                getCacheIcon(holder, mDto);
            }

            holder.nameText.setText(mDto.getClazz().getName());

            view.findViewById(R.id.custom_divider);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, mDto.getActivityClass());
                    intent.putExtra("groupId", mDto.getClazz().getId());
                    intent.putExtra("groupName", mDto.getClazz().getName());
                    intent.putExtra("search.key", searchWord);
                    intent.putExtra(ForwordActivity.FORWORD_SINGLE, isForwordSingle);
                    // setFlags replaces any flags already on the intent with
                    // FLAG_ACTIVITY_NO_USER_ACTION.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    // Extras from the entry's bundle are added after groupId, groupName,
                    // search.key and FORWORD_SINGLE, so a bundle key with the same name overrides
                    // them; the group-choose extras below are added later and override the bundle
                    // in turn.
                    if (mDto.getBundle() != null) {
                        intent.putExtras(mDto.getBundle());
                    }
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
                        // Opened for a result under request code 2541 so the chosen members can
                        // come back to the activity.
                        context.startActivityForResult(intent, 2541);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

        } else if (dto instanceof ActivityMenuDto) {
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);
            view.setBackgroundResource(R.drawable.btn_l_body2);

            final ViewHolder holder = new ViewHolder();
            holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);
            // A person row: in choose mode the checkbox is shown, but no selection handler is
            // attached for this entry type.
            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            holder.subText = (TextView) view.findViewById(R.id.subText);

            view.findViewById(R.id.custom_divider);

            if (isChoose) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
            }

            final ActivityMenuDto mDto = (ActivityMenuDto) dto;
            // 加载人员的头像图片
            String headIconUrl = mDto.getUser().getHeadIconUrl();
            // Users without a head icon URL get the bundled default avatar; otherwise the image is
            // loaded from the URL at small avatar size.
            if (Validators.isEmpty(headIconUrl)) {
                holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(context, holder.portraitImageView, headIconUrl, ImageEnums.AVATAR_SMALL);
            }

            String userName = mDto.getUser().getName();
            String userSubInfo = mDto.getUser().getSubInfo();

            // The sub line is filled only when sub info is non-empty, as "prefix:subInfo" with the
            // prefix chosen by the user's owner type; otherwise it keeps its layout visibility.
            if (!Validators.isEmpty(userSubInfo)) {
                holder.subText.setVisibility(View.VISIBLE);
                holder.subText.setText(UserOwnerTypeEnum.getSubInfoPre(mDto.getUser().getOwnerType()) + ":" + userSubInfo);
            }
            // The displayed name comes from RemarkNameUtil given the viewer's id, the target
            // user's id and the user's own name.
            String showName = RemarkNameUtil.getShowName(loginedUserId, mDto.getUser().getUserId(), userName);
            holder.nameText.setText(showName);

            // A tap opens the activity class named by the entry, carrying only the entry's bundle
            // extras.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, mDto.getActivityClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    if (mDto.getBundle() != null) {
                        intent.putExtras(mDto.getBundle());
                    }

                    context.startActivity(intent);
                }
            });

        } else if (dto instanceof SelectionMenuDto) {
            // Selectable person row: the checkbox reflects selectedIds and, unless locked, clicks
            // add or remove the user from the shared selection lists.
            view = LayoutInflater.from(context).inflate(R.layout.listview_txl_item, null);

            final ViewHolder holder = new ViewHolder();
            holder.portraitImageView = (ImageView) view.findViewById(R.id.portraitImageView);
            holder.nameText = (TextView) view.findViewById(R.id.nameText);

            holder.subText = (TextView) view.findViewById(R.id.subText);

            holder.selectCheckBox = (CheckBox) view.findViewById(R.id.selectCheckBox);
            // Made visible here, but the isChoose check below decides the final visibility.
            holder.selectCheckBox.setVisibility(View.VISIBLE);

            // Caps the name's width at DisplayUtils.getRealPx(context, 450) pixels.
            holder.nameText.setMaxWidth(DisplayUtils.getRealPx(context, 450));
            view.findViewById(R.id.custom_divider);

            if (isChoose) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
            }

            final SelectionMenuDto mDto = (SelectionMenuDto) dto;
            // 加载人员的头像图片
            String headIconUrl = mDto.getUser().getHeadIconUrl();
            if (Validators.isEmpty(headIconUrl)) {
                holder.portraitImageView.setImageResource(R.drawable.avatar_default_80);
            } else {
                BitmapUtils.loadImg4Url(context, holder.portraitImageView, headIconUrl, ImageEnums.AVATAR_SMALL);
            }

            // 层级显示
            String userName = mDto.getUser().getName();
            String userSubInfo = mDto.getUser().getSubInfo();

            if (!Validators.isEmpty(userSubInfo)) {
                holder.subText.setVisibility(View.VISIBLE);
                holder.subText.setText(UserOwnerTypeEnum.getSubInfoPre(mDto.getUser().getOwnerType()) + ":" + userSubInfo);
            }

            String showName = RemarkNameUtil.getShowName(loginedUserId, mDto.getUser().getUserId(), userName);

            holder.nameText.setText(showName);

            // Since each row is freshly inflated, the checked state must be set from selectedIds
            // every time the row is drawn.
            if (mDto.getUser() != null && selectedIds.contains(mDto.getUser().getUserId())) {
                holder.selectCheckBox.setChecked(true);
            } else {
                holder.selectCheckBox.setChecked(false);
            }

            // 初始成员不能点击
            final boolean isInit = initIds != null && initIds.contains(mDto.getUser().getUserId());

            // Initial members are locked: the checkbox is disabled, and both click handlers are
            // cleared so neither the box nor the row can change the selection.
            if (isInit) {
                // 不可取消，右边图标也不可点击
                holder.selectCheckBox.setEnabled(false);
                holder.selectCheckBox.setOnClickListener(null);
                view.setOnClickListener(null);
            } else {
                // 自己默认选中且不可点击
                if (loginedUserId.equals(mDto.getUser().getUserId())) {
                    // The logged-in user's own row is forced to checked and locked the same way,
                    // whether or not their id is in selectedIds.
                    holder.selectCheckBox.setChecked(true);
                    holder.selectCheckBox.setEnabled(false);
                    holder.selectCheckBox.setOnClickListener(null);
                    view.setOnClickListener(null);
                } else {
                    // CheckBox toggles its state before the click listener runs, so isChecked()
                    // below is the new state.
                    holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;

                            // 选中
                            String op = "";
                            // op records what changed: "1" when the user was added, "0" when
                            // removed, and "" when the list already matched the new state.
                            // Example: ticking a user whose id is already in selectedIds leaves
                            // both lists alone and reports "".
                            if (cb.isChecked()) {
                                if (!selectedIds.contains(mDto.getUser().getUserId())) {
                                    op = "1";
                                    selectedUserList.add(mDto.getUser());
                                    selectedIds.add(mDto.getUser().getUserId());
                                }
                            } else {
                                // 关闭checkbox
                                if (selectedIds.contains(mDto.getUser().getUserId())) {
                                    op = "0";
                                    selectedUserList.remove(mDto.getUser());
                                    // The user object is removed from selectedUserList by
                                    // List.remove(Object), that is by equals, while the id list is
                                    // matched by string.
                                    selectedIds.remove(mDto.getUser().getUserId());
                                }
                            }

                            // The callback receives the entry, the op code and the new number of
                            // selected ids; without a callback the lists still change but nothing
                            // is notified.
                            if (photoAreaLister != null) {
                                photoAreaLister.callback(mDto, op, selectedIds.size());
                                // In search mode the list is redrawn after each change; this
                                // happens only when a callback is set.
                                if (isInSearchMode) {
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });

                    final CheckBox checkBox = holder.selectCheckBox;
                    // Tapping anywhere on the row clicks the checkbox, which toggles it and runs
                    // the listener above.
                    view.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (!isInit) {
                                checkBox.performClick();
                            }
                        }
                    });
                }
            }

        } else if (dto instanceof SplitMenuDto) {
            // The split layout's root is itself a TextView, so the inflated view is cast directly
            // and given the section name.
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_split, null);
            TextView nameText = (TextView) view;

            SplitMenuDto splitDto = (SplitMenuDto) dto;

            nameText.setText(splitDto.getName());
        } else {
            // Entry types not matched above get convertView back unchanged, which may be null.
            view = convertView;
        }

        // Logs this row's build time in milliseconds; the early return for the hidden top row
        // skips it.
        LogUtils.debug(TAG, "好友列表:position." + position + "耗时:" + (System.currentTimeMillis() - start) + "毫秒");

        return view;
    }

    /**
     * Fallback icon for a class row: loads the URL carried by the entry's Clazz if it has one,
     * otherwise sets the skin's class logo as the background.
     */
    private void getCacheIcon(ViewHolder holder, ActivityClazzMenuDto mDto) {
        if (mDto.getClazz() != null && !TextUtils.isEmpty(mDto.getClazz().getClazzIconUrl())) {
            BitmapUtils.loadImg4Url(context, holder.portraitImageView, mDto.getClazz().getClazzIconUrl(), ImageEnums.AVATAR_SMALL);
        } else {
            holder.portraitImageView.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.class_list_logo));
        }

    }

    /**
     * Hides the given view when the entry after position is a SplitMenuDto; the last position has
     * no next entry and is left unchanged.
     */
    private void showLatestLineInEveryArea(View view, int position) {

        if (position != baseMenuDtoList.size() - 1) {
            BaseMenuDto nextDto = baseMenuDtoList.get(position + 1);

            if (nextDto instanceof SplitMenuDto) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the views of one row while it is bound; a new holder is made per row and is not
     * attached to the view.
     */
    private class ViewHolder {

        ImageView portraitImageView;

        CheckBox selectCheckBox;

        TextView nameText;

        TextView subText;
    }

    /**
     * Replaces the data, leaves search mode and clears the search word before redrawing.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList) {
        this.baseMenuDtoList = baseMenuDtoList;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Also updates the new-friend badge count.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, int newFriendNum) {
        this.baseMenuDtoList = baseMenuDtoList;
        this.newFriendNum = newFriendNum;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * The only overload that can turn search mode on; the search word given here is forwarded as
     * "search.key" when school or class rows are opened.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, boolean isInSearchMode, String searchWord) {
        this.baseMenuDtoList = baseMenuDtoList;
        this.isInSearchMode = isInSearchMode;
        this.searchWord = searchWord;
        super.notifyDataSetChanged();
    }

    /**
     * Takes the user id from the given LoginedUser, used for own-row locking, remark names and
     * class lookups; the stored loginedUser object is not replaced.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> baseMenuDtoList, LoginedUser mloginedUser) {
        this.baseMenuDtoList = baseMenuDtoList;
        this.loginedUserId = mloginedUser.getUserId();
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Updates only the badge count and leaves the entry list as it was.
     */
    public void notifyDataSetChanged(int newFriendNum) {
        this.newFriendNum = newFriendNum;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Swaps in new selection lists; later checkbox clicks change these lists instead of the
     * earlier ones.
     */
    public void notifyDataSetChanged(ArrayList<String> selectedIds, ArrayList<EtohUser> selectedUserList) {
        this.selectedIds = selectedIds;
        this.selectedUserList = selectedUserList;
        isInSearchMode = false;
        searchWord = "";
        super.notifyDataSetChanged();
    }

    /**
     * Callback run after each checkbox change on a selection row; while it is null, search-mode
     * rows are not redrawn after a change either.
     */
    public void setPhotoAreaLister(Callback2 photoAreaLister) {
        this.photoAreaLister = photoAreaLister;
    }

}
