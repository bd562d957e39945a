/*
 * Shows a contact list as collapsible groups in a RecyclerView, with an optional header row above
 * them. getItemCount walks the groups and rebuilds the inherited index map from row key to group
 * and child index. getItemViewType, onBindViewHolder and switchExpand read that map, so it holds
 * expand states as of the last count. While a header view is set, position 0 is the header and the
 * code subtracts one from every later position before a map lookup. In select mode each member row
 * shows a checkbox whose state comes from LaunchGroupChatActivity's static lists, and clicks go to
 * the OnItemClickLitener set by the caller.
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

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.activity.jyt.AddressUserDetailActivity;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.expand.ExpandGroupIndexEntity;
import com.velvotro.landing.expand.ExpandGroupItemEntity;
import com.velvotro.landing.expand.RecyclerExpandBaseAdapter;
import com.velvotro.landing.helper.AddressbookHelper;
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

/**
 * 联系人适配器
 *
 */
public class PatrolGroupAdapter extends RecyclerExpandBaseAdapter<String, AddressBook, RecyclerView.ViewHolder> {

    private Context context;
    private boolean isSelectMode;
    /**
     * Per-user online state keyed by book id. onBindViewHolder fills missing entries from
     * StateHelper.stateMap, so this map is written as well as read.
     */
    private Map<String, StateBean> stateBeanMap;
    private LoginedUser loginedUser;

    /**
     * 40dp in pixels, computed once in the constructor and passed as the avatar size.
     */
    private int dp40;
    /**
     * Returned for position 0 while a header view is set; 0 and 1 are the group title and member
     * row types tested in onBindViewHolder.
     */
    protected static final int VIEW_TYPE_HEAD = 2;
    private View mHeaderView = null;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Whether a member's department line is expanded, keyed by book id. It survives view
     * recycling, so a rebound row keeps its expand state.
     */
    private Map<String, Boolean> isShowdp = new HashMap<>();

    /**
     * Layout inflated for the header row; it must contain a RelativeLayout with id groupArea.
     */
    private int headLayout;

    public PatrolGroupAdapter(Context context, boolean isSelectMode, Map<String, StateBean> stateBeanMap, LoginedUser loginedUser, int headLayout) {
        this.context = context;
        this.isSelectMode = isSelectMode;
        this.stateBeanMap = stateBeanMap;
        this.loginedUser = loginedUser;
        this.headLayout = headLayout;
        dp40 = (int) DisplayUtils.getPxByDp(40);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Only whether this view is null is read elsewhere: it turns position 0 into the header row.
     * The header holder inflates headLayout itself rather than using this view.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * Flips the expand flag of the group that owns the given key and redraws every row. The
     * position is used as an index-map key as given, with no header shift, and the map must
     * already hold it from an earlier getItemCount.
     */
    public void switchExpand(int position) {
        int groupIndex = mIndexMap.get(position).getGroupIndex();
        ExpandGroupItemEntity<String, AddressBook> item = mDataList.get(groupIndex);
        item.setExpand(!item.isExpand());
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, adapter position p is asked of the base class as key p - 1, e.g. position
        // 3 becomes key 2.
        if (mHeaderView != null) {
            if (position == 0) {
                return VIEW_TYPE_HEAD;
            }
            return super.getItemViewType(position - 1);
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEAD) {
            HeadItemHolder headItemHolder = new HeadItemHolder(LayoutInflater.from(parent.getContext()).inflate(headLayout,
                    parent, false));
            // Header taps go straight to onHeadItemClick. A listener must be set by then, because
            // none of the click handlers check it for null.
            headItemHolder.groupArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickLitener.onHeadItemClick();
                }
            });
            return headItemHolder;
        } else if (viewType == 0/*type_header_title*/) {
            TitleItemHolder titleItemHolder = new TitleItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.address_group, parent, false));
            // The group entity comes from the tag set in onBindViewHolder, so one listener per
            // holder serves whichever group the holder is bound to. The flag is flipped before
            // openAndClose, so the listener sees the new state.
            titleItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpandGroupItemEntity item = (ExpandGroupItemEntity) v.getTag();
                    item.setExpand(!item.isExpand());
                    mOnItemClickLitener.openAndClose(item);
                    notifyDataSetChanged();
                }
            });
            return titleItemHolder;
        } else {
            return new SubItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.below_user_address_item, parent, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreatePinnedViewHolder(ViewGroup parent, int viewType) {
        return (TitleItemHolder) super.onCreatePinnedViewHolder(parent, viewType);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The title shows the group name with its member count, e.g. "Friends(3)", and an arrow
        // chosen by the group's expand flag.
        if (getItemViewType(position) == 0/*type_header_title*/) {
            int groupIndex;
            if (mHeaderView != null) {
                groupIndex = mIndexMap.get(position - 1).getGroupIndex();
            } else {
                groupIndex = mIndexMap.get(position).getGroupIndex();
            }

            final TitleItemHolder itemHolder = (TitleItemHolder) holder;
            itemHolder.itemView.setTag(mDataList.get(groupIndex));
            itemHolder.groupName.setText(mDataList.get(groupIndex).getParent() + "(" + mDataList.get(
                    groupIndex).getChildList().size() + ")");
            itemHolder.tvName.setImageResource( mDataList.get(groupIndex).isExpand() ? R.drawable.icon_txl_packup:R.drawable.icon_txl_unfold);

        } else if (getItemViewType(position) == 1/*type_header_user*/) {
            final SubItemHolder subHolder = (SubItemHolder) holder;
            int groupIndex;
            int childIndex;
            if (mHeaderView != null) {
                groupIndex = mIndexMap.get(position - 1).getGroupIndex();
                childIndex = mIndexMap.get(position - 1).getChildIndex();
            } else {
                groupIndex = mIndexMap.get(position).getGroupIndex();
                childIndex = mIndexMap.get(position).getChildIndex();
            }


            final AddressBook addressBook = (AddressBook) mDataList.get(groupIndex).getChildList().get(
                    childIndex);

            // The divider is hidden on the first member of each group so it does not sit directly
            // under the title row.
            if (childIndex == 0) {
                subHolder.line.setVisibility(View.GONE);
            } else {
                subHolder.line.setVisibility(View.VISIBLE);
            }

            String headUrl = addressBook.getHeadUrl();
            final String bookId_ = addressBook.getBookId();

            // The adapter's map is checked first. A miss falls back to StateHelper.stateMap, and a
            // hit there is cached here so later binds of the same id skip the fallback.
            StateBean stateBean = stateBeanMap.get(bookId_);
            if (stateBean == null) {
                stateBean = StateHelper.stateMap.get(bookId_);
                if (stateBean != null) {
                    stateBeanMap.put(bookId_, stateBean);
                }
            }
            // With no state known, the state icon and offline label are hidden and only the
            // user's icon is drawn.
            if (stateBean == null) {
                subHolder.stateIv.setVisibility(View.GONE);
                UserIconUtils.setUserIconImage(context, subHolder.ownerIv, dp40, 1, headUrl,
                        addressBook.getBookName(), 4, R.drawable.img_list_user_default);
                subHolder.offLineState.setVisibility(View.GONE);
            } else {
                // Avatar and state badge are both drawn from the user state and the net-state map.
                // The offline label appears only when ChatHelper resolves those two to OFFLINE.
                ChatHelper.setUserIconImageByState(context, subHolder.ownerIv, subHolder.stateIv,
                        stateBean.getUserState(), stateBean.getNetStateMap(), dp40,
                        1, headUrl, addressBook.getBookName(), 4,
                        R.drawable.img_list_user_default);
                StateEnum stateEnum = ChatHelper.getUserState(stateBean.getUserState(), stateBean.getNetStateMap());
                if (StateEnum.OFFLINE == stateEnum) {
                    subHolder.offLineState.setVisibility(View.VISIBLE);
                    subHolder.offLineState.setText("[" + StateEnum.OFFLINE.getDescription() + "]");
                } else {
                    subHolder.offLineState.setVisibility(View.GONE);
                }
            }
            subHolder.nameTv.setText(addressBook.getBookName());


            if (Validators.isEmpty(addressBook.getUserTage())) {
                subHolder.tagTv.setVisibility(View.GONE);
            } else {
                subHolder.tagTv.setVisibility(View.VISIBLE);
                subHolder.tagTv.setText(addressBook.getUserTage());
            }

            // Members already in initMemberIdList are locked: their checkbox is ticked and
            // disabled, and both click handlers below ignore them.
            boolean finalCancelable = true;
            final String bookId = addressBook.getBookId();
            // Outside select mode the checkbox is hidden, but the row click still passes on
            // whatever checked value it holds.
            if (isSelectMode) {
                subHolder.selectCb.setVisibility(View.VISIBLE);
                if (LaunchGroupChatActivity.initMemberIdList.contains(bookId)) {
                    subHolder.selectCb.setEnabled(false);
                    subHolder.selectCb.setChecked(true);
                    finalCancelable = false;
                }
                // Editable rows set both the enabled flag and the checked state on every bind. A
                // recycled holder may still carry a locked row's disabled, ticked box.
                if (finalCancelable) {
                    subHolder.selectCb.setEnabled(true);
                    boolean isContain = LaunchGroupChatActivity.selectedUserList.contains(bookId);
                    if (isContain) {
                        subHolder.selectCb.setChecked(true);
                    } else {
                        subHolder.selectCb.setChecked(false);
                    }
                }
            } else {
                subHolder.selectCb.setVisibility(View.GONE);
            }

            final boolean finalCancelable1 = finalCancelable;
            // In select mode a row tap flips the checkbox by hand and then reports the new state.
            subHolder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (isSelectMode && !finalCancelable1) {
                        return;
                    }

                    if (isSelectMode) {
                        subHolder.selectCb.setChecked(!subHolder.selectCb.isChecked());
                    }
                    mOnItemClickLitener.onItemClick(addressBook, subHolder.selectCb.isChecked());
                }
            });

            // A CheckBox has already toggled itself when its click listener runs, so the reported
            // state is the new one and no manual flip is needed here.
            subHolder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalCancelable1) {
                        return;
                    }

                    mOnItemClickLitener.onItemClick(addressBook, subHolder.selectCb.isChecked());
                }
            });

            // Only members of the second group, index 1, get the expandable department line;
            // members of other groups hide the toggle icon.
            if (groupIndex == 1) {
                subHolder.tip.setVisibility(View.VISIBLE);
                // This owner lookup runs on every bind of such a row. It uses the logged-in user's
                // id, managed department and company.
                List<AddressBook> addressBookList = AddressbookHelper.getOwnerListByOwnId(loginedUser.getJytUserId(), addressBook.getBookId(), loginedUser.getManageDept(), loginedUser.getCompanyId(), true);
                if (!Validators.isEmpty(addressBookList)) {
                    AddressBook address = addressBookList.get(0);
                    // Only the first entry returned is used for the department text. On an empty
                    // result the text is cleared.
                    subHolder.department.setText(AddressUserDetailActivity.getCatalogList(address));
                } else {
                    subHolder.department.setText("");
                }

                // A missing or false entry counts as collapsed, so every row starts collapsed
                // until its toggle is tapped.
                if (isShowdp != null && isShowdp.containsKey(bookId) && isShowdp.get(bookId) != null && isShowdp.get(bookId)) {
                    subHolder.department.setVisibility(View.VISIBLE);
                    subHolder.tip.setBackgroundResource(R.drawable.icon_packup);
                } else {
                    subHolder.department.setVisibility(View.GONE);
                    subHolder.tip.setBackgroundResource(R.drawable.icon_unfold);
                }
                subHolder.tipArea.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // The toggle updates the views in place and records the new state in
                        // isShowdp without a notify call. A later rebind then restores the same
                        // state.
                        if (isShowdp != null && isShowdp.containsKey(bookId) && isShowdp.get(bookId) != null && isShowdp.get(bookId)) {
                            subHolder.department.setVisibility(View.GONE);
                            subHolder.tip.setBackgroundResource(R.drawable.icon_unfold);
                            isShowdp.put(bookId,false);
                        } else {
                            subHolder.department.setVisibility(View.VISIBLE);
                            subHolder.tip.setBackgroundResource(R.drawable.icon_packup);
                            isShowdp.put(bookId,true);
                        }
                    }
                });
            } else {
                subHolder.tip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no groups the list holds only the header row if one is set, else nothing. The index
        // map is left untouched in that case.
        if (mDataList == null || mDataList.isEmpty()) {
            if (mHeaderView == null) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Example: group A expanded with 3 members and group B collapsed with 2 give keys 0 (A
            // title, child -1), 1 to 3 (A members 0 to 2) and 4 (B title). The count is 5, or 6
            // with a header.
            int count = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                ExpandGroupItemEntity<String, AddressBook> item = mDataList.get(i);
                mIndexMap.put(count++,
                        new ExpandGroupIndexEntity(i, -1, item.getChildList() == null ? 0 : item.getChildList().size()));
                // A collapsed group, or one with a null child list, adds no member keys because
                // tempCount stays equal to count.
                int tempCount = item.getChildList() == null || !item.isExpand() ? count : count + item.getChildList().size();
                for (int j = count; j < tempCount; j++) {
                    mIndexMap.put(j, new ExpandGroupIndexEntity(i, j - count, item.getChildList() == null ? 0 : item.getChildList().size()));
                }
                count = tempCount;
            }
            if (mHeaderView == null) {
                return count;
            } else {
                return count + 1;
            }
        }
    }

    @Override
    public void onBindPinnedViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindPinnedViewHolder(holder, position);
    }


    static class HeadItemHolder extends RecyclerView.ViewHolder {
        RelativeLayout groupArea;

        HeadItemHolder(View view) {
            super(view);
            groupArea = (RelativeLayout) view.findViewById(R.id.groupArea);
        }
    }

    /**
     * tvName holds the expand arrow ImageView, not text.
     */
    static class TitleItemHolder extends RecyclerView.ViewHolder {
        ImageView tvName;
        TextView groupName;

        TitleItemHolder(View view) {
            super(view);
            tvName = (ImageView) view.findViewById(R.id.img);
            groupName = (TextView) view.findViewById(R.id.group_name);
        }
    }

    static class SubItemHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        TextView nameTv;
        TextView tagTv;
        TextView department;
        ImageView ownerIv;
        ImageView stateIv;
        TextView offLineState;
        ImageView tip;
        RelativeLayout ownerArea;
        View line;
        View tipArea;

        SubItemHolder(View view) {
            super(view);
            selectCb = (CheckBox) view.findViewById(R.id.selectCb);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            tagTv = (TextView) view.findViewById(R.id.tagTv);
            department = (TextView) view.findViewById(R.id.department);
            ownerIv = (ImageView) view.findViewById(R.id.ownerIv);
            stateIv = (ImageView) view.findViewById(R.id.stateIv);
            offLineState = (TextView) view.findViewById(R.id.off_line_state);
            tip = (ImageView) view.findViewById(R.id.tip);
            ownerArea = (RelativeLayout) view.findViewById(R.id.ownerArea);
            line =  view.findViewById(R.id.line);
            tipArea =   view.findViewById(R.id.tip_area);
        }
    }

    /**
     * Rows bound after this call read the new map; rows already drawn keep their icons until they
     * are rebound.
     */
    public void setStateBeanMap(Map<String, StateBean> stateBeanMap) {
        this.stateBeanMap = stateBeanMap;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }


    /**
     * openAndClose fires after the group's expand flag has already flipped. onItemClick carries
     * the row's checkbox state, and onHeadItemClick is fired by the header row.
     */
    public interface OnItemClickLitener {
        void openAndClose(ExpandGroupItemEntity item);

        void onItemClick(AddressBook bean, boolean isCheck);

        void onHeadItemClick();
    }
}
