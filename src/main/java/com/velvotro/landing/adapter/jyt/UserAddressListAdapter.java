/*
 * Binds a list of AddressBook entries to contact rows that show a name, a tag, an avatar drawn
 * from presence state, an optional selection checkbox and a department path that can be expanded.
 * Presence comes from userStateMap, which falls back to StateHelper.stateMap and caches each hit.
 * Selection reads the static collections of LaunchGroupChatActivity: initMemberIdList,
 * selectedUserList and canChooseMemberSet, whose emptiness is read once in the constructor. Taps
 * go to the OnItemClickLitener, which must be set before any row is tapped. The payload overload
 * of onBindViewHolder sets the divider line and applies partial updates from a Bundle, falling
 * back to a full bind.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.StateEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddressBook> userList;
    private boolean isSelectMode;
    private Map<String, StateBean> userStateMap;
    /**
     * Per-bookId expanded state of the department line. It is kept here, not in the holder, so it
     * survives view recycling; a missing key counts as collapsed.
     */
    private Map<String, Boolean> isShowdp = new HashMap<>();
    // 点击事件接口
    private OnItemClickLitener mOnItemClickLitener;
    private LoginedUser loginedUser;
    private int type;
    /**
     * Avatar size in pixels, worked out once from 40dp and used on every bind.
     */
    private int dp40;
    /**
     * True only when type is 3. Together with isChooseMemberEmpty and an entry's openState of 0,
     * it hides that row's checkbox and ignores taps on the row.
     */
    private boolean isAddAuthMemberType;
    /**
     * Read once at construction, so later changes to canChooseMemberSet take effect only in a new
     * adapter.
     */
    private boolean isChooseMemberEmpty;

    public UserAddressListAdapter(
            Context context,
            List<AddressBook> userList,
            boolean isSelectMode,
            LoginedUser loginedUser,
            Map<String, StateBean> userStateMap,
            int type) {
        //初始化数据
        this.context = context;
        this.userList = userList;
        this.isSelectMode = isSelectMode;
        this.userStateMap = userStateMap;
        this.loginedUser = loginedUser;
        this.type = type;
        this.dp40 = (int) DisplayUtils.getPxByDp(40.0F);
        isAddAuthMemberType = 3 == type;
        isChooseMemberEmpty = Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet);
    }

    public interface OnItemClickLitener {
        void onItemClick(AddressBook clickAddressBook, boolean selected);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller must trigger the refresh
     * itself.
     */
    public void setDatas(List<AddressBook> userList) {
        this.userList = userList;
    }

    public List<AddressBook> getDatas() {
        return userList;
    }

    public Map<String, StateBean> getUserStateMap() {
        return userStateMap;
    }

    /**
     * Unlike setDatas, this refreshes every row at once, so new presence states are drawn.
     */
    public void setUserStateMap(Map<String, StateBean> userStateMap) {
        this.userStateMap = userStateMap;
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.below_user_address_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 绘制Item的UI样式
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind: it rebuilds every part of the row, because a recycled holder still carries
        // the previous entry's state, listeners and visibility.
        ViewHolder viewHolder = (ViewHolder) holder;

        //通过索引值position获得用户的基本信息
        AddressBook addressBook = userList.get(position);
        String headUrl = addressBook.getHeadUrl();
        viewHolder.nameTv.setText(addressBook.getBookName());
        // An empty tag hides the tag view so that no stale text from a recycled row shows.
        if (Validators.isEmpty(addressBook.getUserTage())) {
            viewHolder.tagTv.setVisibility(View.GONE);
        } else {
            viewHolder.tagTv.setVisibility(View.VISIBLE);
            viewHolder.tagTv.setText(addressBook.getUserTage());
        }
        final String bookId = addressBook.getBookId();
        // Looks up the local map first, then the shared StateHelper.stateMap; a hit there is
        // copied into userStateMap so the next bind finds it locally.
        StateBean stateBean = userStateMap.get(bookId);
        if (stateBean == null) {
            stateBean = StateHelper.stateMap.get(bookId);
            if (stateBean != null) {
                userStateMap.put(bookId, stateBean);
            }
        }
        // With no known state, the state icon and offline label are hidden and the avatar is drawn
        // plainly with the default image.
        if (stateBean == null) {
            viewHolder.stateIv.setVisibility(View.GONE);
            viewHolder.offLineState.setVisibility(View.GONE);
            UserIconUtils.setUserIconImage(context,
                    viewHolder.ownerIv,
                    dp40,
                    1,
                    headUrl,
                    addressBook.getBookName(),
                    4.0F,
                    R.drawable.img_list_user_default);
        } else {
            // With a known state, ChatHelper draws the avatar and the state icon from the user
            // state and the per-network state map.
            ChatHelper.setUserIconImageByState(context,
                    viewHolder.ownerIv,
                    viewHolder.stateIv,
                    stateBean.getUserState(),
                    stateBean.getNetStateMap(),
                    dp40,
                    1,
                    headUrl,
                    addressBook.getBookName(),
                    4.0F,
                    R.drawable.img_list_user_default
            );
            // Combines the user state and network states into one StateEnum; only OFFLINE shows
            // the bracketed offline label.
            StateEnum userState = ChatHelper.getUserState(stateBean.getUserState(), stateBean.getNetStateMap());
            if (StateEnum.OFFLINE == userState) {
                viewHolder.offLineState.setVisibility(View.VISIBLE);
                viewHolder.offLineState.setText("[" + StateEnum.OFFLINE.getDescription() + "]");
            } else {
                viewHolder.offLineState.setVisibility(View.GONE);
            }
        }
        final int openState = addressBook.getOpenState();

        // 选择模式下设置复选框的显示、可用与选中状态
        boolean clickPermission = true;
        if (isSelectMode) {
            // Hidden checkbox case: type 3, a non-empty canChooseMemberSet at construction, and
            // openState 0. The row tap handler checks the same condition.
            if (isAddAuthMemberType && !isChooseMemberEmpty && openState == 0) {
                viewHolder.selectCb.setVisibility(View.GONE);
            } else {
                viewHolder.selectCb.setVisibility(View.VISIBLE);
                // Initial members show a ticked, disabled checkbox. Both click handlers return early for
                // them, so they can never be toggled.
                if (LaunchGroupChatActivity.initMemberIdList.contains(bookId)) {
                    viewHolder.selectCb.setEnabled(false);
                    viewHolder.selectCb.setChecked(true);
                    clickPermission = false;
                }
                // Both enabled and checked are set on every bind, because recycled checkboxes keep
                // their old values.
                if (clickPermission) {
                    viewHolder.selectCb.setEnabled(true);
                    if (LaunchGroupChatActivity.selectedUserList.contains(bookId)) {
                        viewHolder.selectCb.setChecked(true);
                    } else {
                        viewHolder.selectCb.setChecked(false);
                    }
                }
            }
        } else {
            viewHolder.selectCb.setVisibility(View.GONE);
        }
        // Copied into a final local so the anonymous listeners below can read this row's
        // permission.
        final boolean finalClickPermission = clickPermission;
        viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Taps are ignored in select mode for initial members and for rows whose checkbox
                // is hidden.
                if (isSelectMode && (!finalClickPermission || (isAddAuthMemberType && !isChooseMemberEmpty && openState == 0))) {
                    return;
                }
                if (isSelectMode) {
                    // In select mode the row tap toggles the checkbox and then reports the new
                    // state. Outside select mode the hidden checkbox's current checked value is
                    // passed as it is.
                    viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                }
                mOnItemClickLitener.onItemClick(addressBook, viewHolder.selectCb.isChecked());
            }
        });
        // CheckBox has already toggled itself by the time onClick runs, so this only reports the
        // new checked state.
        viewHolder.selectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalClickPermission) {
                    return;
                }
                mOnItemClickLitener.onItemClick(addressBook, viewHolder.selectCb.isChecked());
            }
        });
        // Cleared first so a recycled row shows no department when either lookup below finds
        // nothing.
        viewHolder.department.setText("");
        // Two database queries on each bind: this bookId's USER record for the logged-in user,
        // then that record's parent ORGANIZATION record, whose catalog path becomes the department
        // text.
        AddressBook userAddressBook = DBManager.getAddressBookDao().getUserBook(loginedUser.getJytUserId(), addressBook.getBookId(), BookTypeEnum.USER.getValue());
        if (userAddressBook != null && !Validators.isEmpty(userAddressBook.getParentId())) {
            AddressBook parentAddressBook = DBManager.getAddressBookDao().getUserBook(loginedUser.getJytUserId(), userAddressBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
            if (parentAddressBook != null) {
                viewHolder.department.setText(AddressUserDetailActivity.getCatalogList(parentAddressBook));
            }
        }
        // Expanded only when isShowdp maps this bookId to true; the tip icon switches between the
        // packup and unfold images to match.
        if (isShowdp != null && isShowdp.containsKey(bookId) && isShowdp.get(bookId) != null && isShowdp.get(bookId)) {
            viewHolder.department.setVisibility(View.VISIBLE);
            viewHolder.tip.setBackgroundResource(R.drawable.icon_packup);
        } else {
            viewHolder.department.setVisibility(View.GONE);
            viewHolder.tip.setBackgroundResource(R.drawable.icon_unfold);
        }
        viewHolder.tipArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Flips the stored state for this bookId and updates the views right away, so no
                // rebind is needed.
                if (isShowdp == null || !isShowdp.containsKey(bookId) || isShowdp.get(bookId) == null || !isShowdp.get(bookId)) {
                    viewHolder.department.setVisibility(View.VISIBLE);
                    viewHolder.tip.setBackgroundResource(R.drawable.icon_packup);
                    isShowdp.put(bookId, true);
                } else {
                    viewHolder.department.setVisibility(View.GONE);
                    viewHolder.tip.setBackgroundResource(R.drawable.icon_unfold);
                    isShowdp.put(bookId, false);
                }
            }
        });
    }

    /**
     * 绘制Item的UI样式
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial-bind entry point that RecyclerView calls for every bind. It also runs the full
        // bind when there are no payloads.
        ViewHolder viewHolder = (ViewHolder) holder;

        // The divider is set only here, not in the full bind, and it is hidden on the first row
        // only.
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        // No payloads means a normal bind, so the full two-argument bind runs.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //通过索引值position获得用户的基本信息
            AddressBook addressBook = userList.get(position);
            // Only the first payload is read, as a Bundle; each of its keys updates one part of
            // the row, and unknown keys are ignored.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String key : bundle.keySet()) {
                switch (key) {
                    // A name change also redraws the avatar, using the list entry's name and
                    // headUrl with 20.0F and the 150 default image, not the full bind's 4.0F and
                    // default image.
                    case "KEY_NAME":
                        viewHolder.nameTv.setText(bundle.getString(key));
                        String headUrl = addressBook.getHeadUrl();
                        UserIconUtils.setUserIconImage(context,
                                viewHolder.ownerIv,
                                dp40,
                                1,
                                headUrl,
                                addressBook.getBookName(),
                                20.0F,
                                R.drawable.img_list_user_150_default);
                        break;
                    case "KEY_USERTAG":
                        if (Validators.isEmpty(bundle.getString(key))) {
                            viewHolder.tagTv.setVisibility(View.GONE);
                        } else {
                            viewHolder.tagTv.setVisibility(View.VISIBLE);
                            viewHolder.tagTv.setText(bundle.getString(key));
                        }
                        break;
                    case "KEY_HEADURL":
                        // The new head URL comes from the bundle, while the name for the avatar
                        // still comes from the list entry.
                        String headUrls = bundle.getString(key);
                        UserIconUtils.setUserIconImage(context,
                                viewHolder.ownerIv,
                                dp40,
                                1,
                                headUrls,
                                addressBook.getBookName(),
                                20.0F,
                                R.drawable.img_list_user_150_default);
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return userList == null ? 0 : userList.size();
    }

    /**
     * Caches every child view lookup once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView tagTv;
        TextView department;
        ImageView stateIv;
        ImageView ownerIv;
        CheckBox selectCb;
        ImageView tip;
        RelativeLayout ownerArea;
        View line;
        LinearLayout tipArea;
        TextView offLineState;

        public ViewHolder(View root) {
            super(root);
            selectCb = root.findViewById(R.id.selectCb);
            nameTv = root.findViewById(R.id.nameTv);
            tagTv = root.findViewById(R.id.tagTv);
            department = root.findViewById(R.id.department);
            ownerIv = root.findViewById(R.id.ownerIv);
            stateIv = root.findViewById(R.id.stateIv);
            tip = root.findViewById(R.id.tip);
            ownerArea = root.findViewById(R.id.ownerArea);
            line = root.findViewById(R.id.line);
            tipArea = root.findViewById(R.id.tip_area);
            offLineState = root.findViewById(R.id.off_line_state);
        }
    }
}
