/*
 * Binds a RecyclerView of organization or department entries, with an optional leading header row
 * that leads to subordinate units. The list serves both browsing and choosing departments. In
 * select mode, each checkbox state comes from the static initDeptIdList and selectedDeptList of
 * LaunchGroupChatActivity. Clicks go to OnItemClickLitener, where isNext separates drilling into a
 * level from toggling a selection. refreshNextArea keeps the drill-in area disabled while a
 * visible checkbox is checked. Binding enters through the payload overload, which sets the divider
 * and then either delegates to the full bind or rewrites only the name.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.LaunchGroupChatActivity;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.util.List;

/**
 * Description: 学校(机构)通讯录
 */
public class OrgAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_ORGANIZATION = 0;
    protected static final int TYPE_OTHER_ORGANIZATION = 1;

    /**
     * Every row click handler calls this without a null check, so it must be set before rows can
     * be clicked.
     */
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    private List<AddressBook> orgList;
    private List<AddressBook> otherOrgList;
    private LoginedUser loginedUser;
    private boolean isSelectMode;
    private boolean canChooseDept;
    private int type;
    private int dp22;


    private int startColor;
    private int endColor;

    /**
     * True for type 3 (adding group members). In that case, rows whose openState is 0 cannot be
     * picked while canChooseDeptSet is non-empty.
     */
    private boolean isAddAuthMemberType;
    private boolean isChooseDeptEmpty;

    public OrgAddressListAdapter(Context context, List<AddressBook> orgList, List<AddressBook> otherOrgList, LoginedUser loginedUser,
                                 boolean isSelectMode, boolean canChooseDept, int type) {
        super();
        this.context = context;
        this.orgList = orgList;
        this.otherOrgList = otherOrgList;
        this.loginedUser = loginedUser;
        this.isSelectMode = isSelectMode;
        this.canChooseDept = canChooseDept;
        this.type = type;
        this.dp22 = (int) DisplayUtils.getPxByDp(22);

        this.startColor = context.getResources().getColor(R.color.color_109DFF);
        this.endColor = context.getResources().getColor(R.color.color_01D2FF);

        //是否添加群组成员
        this.isAddAuthMemberType = (3 == type);
        // Read once here, so later changes to canChooseDeptSet are not seen until a new adapter is
        // built.
        this.isChooseDeptEmpty = Validators.isEmpty(LaunchGroupChatActivity.canChooseDeptSet);
    }

    @Override
    public int getItemViewType(int position) {
        // With no other organizations every row is an entry; otherwise position 0 is the header.
        // getItemCount still uses orgList size alone, so the header takes the slot of orgList
        // element 0.
        if (Validators.isEmpty(otherOrgList) ) {
            return TYPE_ORGANIZATION;
        }
        return position == 0 ? TYPE_OTHER_ORGANIZATION : TYPE_ORGANIZATION;
    }

    /**
     * 内部类  ViewHolder 每个item的view
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox selectCb;
        TextView orgTv;
        ImageView arrowSign;
        RelativeLayout ownerArea;
        View line;
        Button groupChatBtn;

        LinearLayout nextLl;
        ImageView nextIv;
        TextView nextTv;

        public ViewHolder(View rootView) {
            super(rootView);
            this.selectCb = (CheckBox) rootView
                    .findViewById(R.id.selectCb);
            this.orgTv = (TextView) rootView
                    .findViewById(R.id.orgTv);
            this.arrowSign = (ImageView) rootView.findViewById(R.id.arrowSign);
            this.ownerArea = (RelativeLayout) rootView.findViewById(R.id.ownerArea);
            this.line = rootView.findViewById(R.id.line);
            this.groupChatBtn =(Button) rootView.findViewById(R.id.groupChatBtn);

            this.nextLl = rootView.findViewById(R.id.nextLl);
            this.nextIv = rootView.findViewById(R.id.nextIv);
            this.nextTv = rootView.findViewById(R.id.nextTv);
        }
    }

    static class MyGroupHolder extends RecyclerView.ViewHolder {

        RelativeLayout groupArea;
        TextView groupTv;
        ImageView groupIv;

        public MyGroupHolder(View rootView) {
            super(rootView);
            this.groupArea = (RelativeLayout) rootView.findViewById(R.id.groupArea);
            this.groupTv = (TextView) rootView.findViewById(R.id.groupTv);
            this.groupIv = (ImageView) rootView.findViewById(R.id.groupIv);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ORGANIZATION) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Rows index orgList directly by adapter position.
            final AddressBook addressBook = orgList.get(position);
            String orgName = addressBook.getBookName();
            // Example: a book named "Math" with 12 persons shows "Math（12）", while a count of 0 or
            // less shows the bare name.
            final String name = addressBook.getPersonNum() > 0 ?
                    addressBook.getBookName() + "（" + addressBook.getPersonNum() + "）" : orgName;
            viewHolder.orgTv.setText(name);

            final String bookId = addressBook.getBookId();
            final String groupId = addressBook.getGroupId();
            final int openState = addressBook.getOpenState();
            // Stays true unless the department is in initDeptIdList; the click handlers read it
            // through finalCancelable.
            boolean cancelable = true;
            if (isSelectMode) {
                viewHolder.nextLl.setVisibility(View.VISIBLE);
                viewHolder.arrowSign.setVisibility(View.GONE);
                //管理范围外不可选
                if (!canChooseDept && loginedUser.getManageDept() == 0 && addressBook.getOpenState() == 0) {
                    viewHolder.selectCb.setVisibility(View.INVISIBLE);
                }
                //群组添加成员且可选部门不为空时，未开放的部门不可选
                else if (isAddAuthMemberType && !isChooseDeptEmpty && openState == 0) {
                    viewHolder.selectCb.setVisibility(View.INVISIBLE);
                }
                else {
                    viewHolder.selectCb.setVisibility(View.VISIBLE);
                    // Departments already in initDeptIdList get a checked, disabled checkbox.
                    // Both row and checkbox clicks are ignored for them.
                    if (LaunchGroupChatActivity.initDeptIdList.contains(bookId)) {
                        viewHolder.selectCb.setChecked(true);
                        viewHolder.selectCb.setEnabled(false);
                        cancelable = false;
                    }
                    // Enabled and checked state are reset on every bind, because a recycled holder
                    // may carry state from a locked or selected row.
                    if (cancelable) {
                        viewHolder.selectCb.setEnabled(true);
                        if (LaunchGroupChatActivity.selectedDeptList.contains(bookId)) {
                            viewHolder.selectCb.setChecked(true);
                        } else {
                            viewHolder.selectCb.setChecked(false);
                        }
                    }
                }
                refreshNextArea(viewHolder);
            } else {
                viewHolder.selectCb.setVisibility(View.GONE);
                viewHolder.nextLl.setVisibility(View.GONE);
                viewHolder.arrowSign.setVisibility(View.VISIBLE);
            }

            final boolean finalCancelable = cancelable;
            viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    //不可点击
                    if (isSelectMode && (!finalCancelable
                            || (isAddAuthMemberType && !isChooseDeptEmpty && openState == 0))) {
                        return;
                    }
                    //点击选择
                    if (isSelectMode) {
                        // This is the inverse of the first hide rule. Selectable rows toggle the
                        // checkbox and report the new state with isNext false. Rows without a
                        // checkbox report isNext true, so the listener can open the next level.
                        if (canChooseDept || loginedUser.getManageDept() != 0 || addressBook.getOpenState() != 0) {
                            viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                            mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                        } else {
                            mOnItemClickLitener.onItemClick(addressBook, true, viewHolder.selectCb.isChecked());
                        }
                        refreshNextArea(viewHolder);
                    }
                    //点击跳转
                    else {
                        // Outside select mode the row reports isNext false; the checkbox is gone,
                        // so its checked value is only whatever the view holds.
                        mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                    }
                }
            });

            // Always reports isNext true. refreshNextArea disables this area while the row is
            // checked, so a selected department cannot be opened.
            viewHolder.nextLl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickLitener.onItemClick(addressBook, true, viewHolder.selectCb.isChecked());
                }
            });

            viewHolder.selectCb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when this runs, so isChecked is the
                    // new state.
                    if (!finalCancelable) {
                        return;
                    }
                    // Unselectable rows report nothing, but the drill-in area is still refreshed.
                    if (canChooseDept || loginedUser.getManageDept() != 0 || addressBook.getOpenState() != 0) {
                        mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                    }
                    refreshNextArea(viewHolder);
                }
            });

            viewHolder.groupChatBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Opens the entry's group chat with the user's chat id and the entry's
                    // groupId, name and head url.
                    ChatHelper.jumpGroupChatByJytId(context, loginedUser.getJytUserId(),
                            groupId, addressBook.getBookName(), addressBook.getHeadUrl());
                }
            });
        } else if (getItemViewType(position) == TYPE_OTHER_ORGANIZATION) {
            MyGroupHolder groupHolder = (MyGroupHolder) holder;
            // The header has a fixed label and icon. Its click passes orgList element 0 with
            // isNext true and isCheck false.
            groupHolder.groupTv.setText("查看下属单位");
            groupHolder.groupIv.setBackgroundResource(R.drawable.icon_xiashu);
            groupHolder.groupArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickLitener.onItemClick(orgList.get(position), true, false);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than TYPE_ORGANIZATION gets the header layout.
        if(viewType == TYPE_ORGANIZATION){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.below_org_address_item, viewGroup, false);
            return new ViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_other_org_title, viewGroup, false);
            return new MyGroupHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        return orgList == null ? 0 : orgList.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    public interface OnItemClickLitener {
        void onItemClick(AddressBook addressBook, boolean isNext, boolean isCheck);
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter; otherwise counts and bound
     * rows keep the old data.
     */
    public void setDatas(List<AddressBook> orgList) {
        this.orgList = orgList;
    }

    public List<AddressBook> getDatas() {
        return orgList;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when rows move.
        return position;
    }

    /**
     * 刷新进入下级区域是否可用
     */
    private void refreshNextArea(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // A hidden checkbox never disables drill-in, whatever its checked value.
        if (holder.selectCb.getVisibility() == View.VISIBLE && holder.selectCb.isChecked()) {
            holder.nextLl.setEnabled(false);
            holder.nextTv.setAlpha(0.5f);
            holder.nextIv.setImageResource(R.drawable.icon_txl_fqql_xiaji_dis);
        } else {
            holder.nextLl.setEnabled(true);
            holder.nextTv.setAlpha(1f);
            holder.nextIv.setImageResource(R.drawable.icon_txl_fqql_xiaji);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (getItemViewType(position) == TYPE_ORGANIZATION) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // The divider is set before the full bind is delegated, so every bind hides it on the
            // first row. Header rows skip this step.
            if(position == 0){
                viewHolder.line.setVisibility(View.GONE);
            }else{
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
                return;
            }
            AddressBook entity = orgList.get(position);
            // Only the first payload is read, and it must be a Bundle.
            Bundle bundle = (Bundle) payloads.get(0);
            //只更新需要改变的部分
            String orgName = entity.getBookName();
            final String name = entity.getPersonNum() > 0 ?
                    entity.getBookName() + "（" + entity.getPersonNum() + "）" : orgName;
            for (String key : bundle.keySet()) {
                switch (key) {
                    // Either key rebuilds the whole label from the entity, keeping name and count
                    // together; the bundle values themselves are not read.
                    case "KEY_NAME":
                    case "KEY_NUM":
                        viewHolder.orgTv.setText(name);
                        break;
                    default:
                        break;
                }
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

}
