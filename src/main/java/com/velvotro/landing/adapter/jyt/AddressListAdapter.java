/*
 * Binds a flat list of address-book entries to a RecyclerView, picking one of four row layouts per
 * entry: user, organization, a header row for other organizations at position 0, or blank padding.
 * getItemViewType chooses the layout from the entry's book type, onCreateViewHolder inflates the
 * matching holder, and the two onBindViewHolder overloads fill it; the payload overload handles
 * partial updates and otherwise falls back to a full bind. In select mode, checkbox state is read
 * from LaunchGroupChatActivity's static id lists, and row, checkbox and next-area taps go to the
 * single OnItemClickLitener, which must be set before rows are tapped. The adapter also keeps a
 * per-user expand flag for department text and caches presence states pulled from StateHelper.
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

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Rows in display order, indexed directly by adapter position; setDatas swaps this list
     * without notifying RecyclerView.
     */
    private List<AddressBook> addressList;
    /**
     * In select mode rows show checkboxes, organizations show the next area instead of the arrow,
     * and taps toggle selection.
     */
    private boolean isSelectMode;
    private boolean canChooseDept;
    /**
     * Presence cache keyed by user bookId; onBindViewHolder adds entries found in
     * StateHelper.stateMap, so the map handed in by the caller gains entries as rows are bound.
     */
    private Map<String, StateBean> userStateMap;
    private LoginedUser loginedUser;
    /**
     * Only its emptiness is checked: when non-empty, an organization-type entry at position 0
     * becomes the header row.
     */
    private List<AddressBook> otherOrgList;
    /**
     * Only compared with 3, which sets isAddAuthMemberType.
     */
    private int type;
    /**
     * 40dp converted to pixels once, used as the avatar size in every icon call.
     */
    private int dp40;
    /**
     * Snapshot of whether LaunchGroupChatActivity.canChooseMemberSet is empty; with
     * isAddAuthMemberType and openState 0 it hides the user checkbox.
     */
    private boolean isChooseMemberEmpty;
    private boolean isChooseDeptEmpty;
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code gets the blank layout.
     */
    protected static final int TYPE_ORGANIZATION = 0;
    protected static final int TYPE_USER = 1;
    protected static final int TYPE_OTHER_ORGANIZATION = 2;
    protected static final int TYPE_BLANK = 3;//意思就是底部留白

    private boolean isAddAuthMemberType;  //权限控制 是否可以添加人用以判断checkBox的状态
    /**
     * Expanded or collapsed department text per user bookId; a missing entry means collapsed. It
     * lives in the adapter, not the holder, so a recycled holder shows the right state for
     * whichever user it is bound to.
     */
    private Map<String, Boolean> isShowdp = new HashMap<String, Boolean>(); //用于控制部门是否显示，默认都不显示


    /**
     * Stores the inputs and precomputes the pixel size and the permission flags used by every
     * bind.
     */
    public AddressListAdapter(Context context, List<AddressBook> addressList, boolean isSelectMode, LoginedUser loginedUser,
                              Map<String, StateBean> userStateMap, int type, List<AddressBook> otherOrgList, boolean canChooseDept) {
        this.context = context;
        this.addressList = addressList;
        this.isSelectMode = isSelectMode;
        this.userStateMap = userStateMap;
        this.loginedUser = loginedUser;
        this.otherOrgList = otherOrgList;
        this.canChooseDept = canChooseDept;
        this.type = type;
        this.dp40 = (int) DisplayUtils.getPxByDp(40);
        // Type 3 turns on the permission checks that can hide user and organization checkboxes for
        // entries whose openState is 0.
        this.isAddAuthMemberType = 3 == type;
        // Read once from LaunchGroupChatActivity's static sets. Changes made to them after
        // construction are not seen by this adapter.
        this.isChooseMemberEmpty = Validators.isEmpty(LaunchGroupChatActivity.canChooseMemberSet);
        this.isChooseDeptEmpty = Validators.isEmpty(LaunchGroupChatActivity.canChooseDeptSet);
    }

    /**
     * Checks run in order: a user entry is always TYPE_USER, even at position 0. An organization
     * or other-organization entry at position 0 becomes TYPE_OTHER_ORGANIZATION only when
     * otherOrgList is non-empty; book type 0 gives the blank row; any other value falls back to
     * TYPE_ORGANIZATION.
     */
    @Override
    public int getItemViewType(int position) {
        if (addressList.get(position).getBookType() == BookTypeEnum.USER.getValue()) {
            return TYPE_USER;
        }else if(addressList.get(position).getBookType() == BookTypeEnum.ORGANIZATION.getValue()
                || addressList.get(position).getBookType() == BookTypeEnum.OTHER_ORGANIZATION.getValue()){
            if(!Validators.isEmpty(otherOrgList) && position == 0){
                return TYPE_OTHER_ORGANIZATION;
            }
            return TYPE_ORGANIZATION;
        }else if(addressList.get(position).getBookType() == 0){
            return TYPE_BLANK;
        }
        return TYPE_ORGANIZATION;
    }

    /**
     * Full bind. Every view state and click listener is set again on each call, because holders
     * are recycled between entries.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) == TYPE_USER){
            final UserViewHolder viewHolder = (UserViewHolder) holder;
            final AddressBook addressBook = addressList.get(position);
            final String headUrl = addressBook.getHeadUrl();
            viewHolder.nameTv.setText(addressBook.getBookName());

            // The tag view collapses with GONE when the entry has no tag, so it takes no space.
            if(Validators.isEmpty(addressBook.getUserTage())){
                viewHolder.tagTv.setVisibility(View.GONE);
            }else{
                viewHolder.tagTv.setVisibility(View.VISIBLE);
                viewHolder.tagTv.setText(addressBook.getUserTage());
            }

            final String bookId = addressBook.getBookId();

            // Looks in this adapter's map first and then in the global StateHelper.stateMap. A
            // global hit is cached here, so later binds of the same user skip the global lookup.
            StateBean stateBean = userStateMap.get(bookId);
            if(stateBean == null){
                stateBean = StateHelper.stateMap.get(bookId);
                if(stateBean != null){
                    userStateMap.put(bookId, stateBean);
                }
            }

            // With no known state, the state icon and offline label are hidden and a plain avatar
            // is drawn.
            if(stateBean == null){
                viewHolder.stateIv.setVisibility(View.GONE);
                viewHolder.offLineState.setVisibility(View.GONE);
                UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, dp40, 1, headUrl, addressBook.getBookName(), 4f, R.drawable.img_list_user_default);
            }else{
                ChatHelper.setUserIconImageByState(context, viewHolder.ownerIv, viewHolder.stateIv, stateBean.getUserState(), stateBean.getNetStateMap(), dp40, 1, headUrl, addressBook.getBookName(), 4f, R.drawable.img_list_user_default);
                // The offline label shows only when ChatHelper derives OFFLINE from the user state
                // together with the per-network state map; any other state hides it.
                StateEnum userState = ChatHelper.getUserState(stateBean.getUserState(), stateBean.getNetStateMap());
                if (StateEnum.OFFLINE == userState) {
                    viewHolder.offLineState.setVisibility(View.VISIBLE);
                    viewHolder.offLineState.setText("[" + StateEnum.OFFLINE.getDescription() + "]");
                }else {
                    viewHolder.offLineState.setVisibility(View.GONE);
                }
            }

            // Stays true unless the member is already in initMemberIdList. When false, the row and
            // checkbox listeners ignore taps.
            boolean isChoose = true;
            final int openState = addressBook.getOpenState();
            if(isSelectMode){
                // 判断是否通讯录权限控制只能看见组织架构
                if(this.isAddAuthMemberType && !isChooseMemberEmpty && openState == 0){
                    viewHolder.selectCb.setVisibility(View.GONE);
                }else{
                    viewHolder.selectCb.setVisibility(View.VISIBLE);

                    // Members already in the initial list get a ticked, disabled checkbox. isChoose false
                    // also makes both click listeners ignore them.
                    if(LaunchGroupChatActivity.initMemberIdList.contains(bookId)){
                        viewHolder.selectCb.setEnabled(false);
                        viewHolder.selectCb.setChecked(true);
                        isChoose = false;
                    }

                    if(isChoose){
                        viewHolder.selectCb.setEnabled(true);
                        if(LaunchGroupChatActivity.selectedUserList.contains(bookId)){
                            viewHolder.selectCb.setChecked(true);
                        }else{
                            viewHolder.selectCb.setChecked(false);
                        }
                    }
                }

            }else{
                viewHolder.selectCb.setVisibility(View.GONE);
            }

            // Copied into a final local so the anonymous listeners can read this bind's value.
            final boolean finalCancelable = isChoose;
            // In select mode a tap on a selectable row flips the checkbox and then reports its new
            // state with isOpenNext false. Outside select mode it just reports the tap with the
            // hidden checkbox's current state.
            viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void onNoDoubleClick(View v) {
                    if(isSelectMode && (!finalCancelable || (isAddAuthMemberType && !isChooseMemberEmpty && openState == 0))){
                        return;
                    }

                    if(isSelectMode){
                        viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());

                    }
                    mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());

                }
            });

            // CheckBox toggles itself before onClick runs, so isChecked here is already the new
            // state and needs no manual flip.
            viewHolder.selectCb.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!finalCancelable){
                        return;
                    }

                    mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                }
            });


            // Cleared first so a recycled holder never shows the previous user's department when
            // the lookups below find nothing.
            viewHolder.department.setText("");
            // Two database reads run on each bind of a user row: the user's own record under the
            // logged-in account, then its parent organization, whose catalog text is built by
            // AddressUserDetailActivity.getCatalogList.
            AddressBook userBook = DBManager.getAddressBookDao().getUserBook(loginedUser.getJytUserId(), addressBook.getBookId(), BookTypeEnum.USER.getValue());
            if(userBook != null && !Validators.isEmpty(userBook.getParentId())){
                AddressBook parentBook = DBManager.getAddressBookDao().getUserBook(loginedUser.getJytUserId(), userBook.getParentId(), BookTypeEnum.ORGANIZATION.getValue());
                if(parentBook != null){
                    viewHolder.department.setText(AddressUserDetailActivity.getCatalogList(parentBook));
                }
            }

                //用于让选择部门的列表默认不展开
            if (isShowdp != null && isShowdp.containsKey(bookId) && isShowdp.get(bookId)!=null && isShowdp.get(bookId)) {
                viewHolder.department.setVisibility(View.VISIBLE);
                viewHolder.tip.setBackgroundResource(R.drawable.icon_packup);
            } else {
                viewHolder.department.setVisibility(View.GONE);
                viewHolder.tip.setBackgroundResource(R.drawable.icon_unfold);
            }

            // Updates the views at once and records the new state in isShowdp so the next bind of
            // this user shows the same state.
            viewHolder.tipArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (isShowdp == null || !isShowdp.containsKey(bookId) || isShowdp.get(bookId)==null || !isShowdp.get(bookId)) {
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

        }else if(getItemViewType(position) == TYPE_ORGANIZATION){
            // Organization row. In select mode the checkbox and next area replace the arrow;
            // otherwise the row only reports taps.
            final OrgViewHolder viewHolder = (OrgViewHolder) holder;
            final AddressBook addressBook = addressList.get(position);
            String orgName = addressBook.getBookName();

            String personDisplay = orgName;
            // A positive count is added in full-width brackets, e.g. name Sales with personNum 12
            // shows Sales（12）; zero shows the name alone.
            if(addressBook.getPersonNum() > 0){
                personDisplay = addressBook.getBookName() + "（" + addressBook.getPersonNum() + "）";
            }
            viewHolder.orgTv.setText(personDisplay);


            final String orgBookId = addressBook.getBookId();
            final String groupId = addressBook.getGroupId();
            boolean isChoose = true;
            final int openState = addressBook.getOpenState();
            if(isSelectMode){
                viewHolder.nextLl.setVisibility(View.VISIBLE);
                viewHolder.arrowSign.setVisibility(View.GONE);

                // 判断是否通讯录权限控制只能看见组织架构
                //1、单选部门的那个单位，可以选，也有复选框。
                //2、在通讯录权限控制中，只能查看下属单位，且只能查看组织架构时，没有复选框。
                if(!canChooseDept && loginedUser.getManageDept() == 0 && addressBook.getOpenState() == 0){
                    viewHolder.selectCb.setVisibility(View.INVISIBLE);
                } else if (this.isAddAuthMemberType && !isChooseDeptEmpty && openState == 0) {
                    viewHolder.selectCb.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.selectCb.setVisibility(View.VISIBLE);

                    // Organizations already in initDeptIdList show a ticked, disabled checkbox and
                    // ignore taps, the same as initial members.
                    if(LaunchGroupChatActivity.initDeptIdList.contains(orgBookId)){
                        viewHolder.selectCb.setEnabled(false);
                        viewHolder.selectCb.setChecked(true);
                        isChoose = false;
                    }

                    if(isChoose){
                        viewHolder.selectCb.setEnabled(true);
                        if(LaunchGroupChatActivity.selectedDeptList.contains(orgBookId)){
                            viewHolder.selectCb.setChecked(true);
                        }else{
                            viewHolder.selectCb.setChecked(false);
                        }
                    }
                }

                // Runs after the checkbox's visibility and checked state are final, because
                // refreshNextArea reads both.
                refreshNextArea(viewHolder);

            }else{
                viewHolder.selectCb.setVisibility(View.GONE);
                viewHolder.nextLl.setVisibility(View.GONE);
                viewHolder.arrowSign.setVisibility(View.VISIBLE);
            }

            final boolean finalCancelable = isChoose;
            viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void onNoDoubleClick(View v) {
                    // Rows with a locked checkbox, or hidden by the second permission rule, ignore
                    // taps in select mode.
                    if(isSelectMode && (!finalCancelable || (isAddAuthMemberType && !isChooseDeptEmpty && openState == 0))){
                        return;
                    }


                    if(isSelectMode){

                        // 判断是否通讯录权限控制只能看见组织架构
                        //在通讯录权限控制中，只能查看下属单位，且只能查看组织架构时，则直接点击进入详情，一次点击
                        if(!canChooseDept && loginedUser.getManageDept() == 0 && addressBook.getOpenState() == 0){
                            mOnItemClickLitener.onItemClick(addressBook, true, viewHolder.selectCb.isChecked());
                        }else{
                            viewHolder.selectCb.setChecked(!viewHolder.selectCb.isChecked());
                            mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                        }

                        // Re-evaluated after the toggle so the next area matches the new checked
                        // state.
                        refreshNextArea(viewHolder);

                    }else{
                        mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                    }
                }
            });

            // Asks the listener to open the organization's children. refreshNextArea disables this
            // area and dims it while the organization is ticked.
            viewHolder.nextLl.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickLitener.onItemClick(addressBook, true, viewHolder.selectCb.isChecked());
                }
            });

            viewHolder.selectCb.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if(!finalCancelable){
                        return;
                    }

                    // 判断是否通讯录权限控制只能看见组织架构，在这种情况下不能主动选中
                    if(canChooseDept || loginedUser.getManageDept() != 0 || addressBook.getOpenState() != 0){
                        mOnItemClickLitener.onItemClick(addressBook, false, viewHolder.selectCb.isChecked());
                    }

                    refreshNextArea(viewHolder);
                }
            });

            // Opens the organization's group chat straight through ChatHelper with the entry's
            // groupId; the item listener is not called.
            viewHolder.groupChatBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    ChatHelper.jumpGroupChatByJytId(context, loginedUser.getJytUserId(), groupId, addressBook.getBookName(), addressBook.getHeadUrl());
                }
            });
        } else if(getItemViewType(position)== TYPE_OTHER_ORGANIZATION){
            // Header row with fixed text and icon. A tap reports the entry at the position
            // captured during this bind, with isOpenNext true and isChecked false.
            MyGroupHolder myGroupHolder = (MyGroupHolder) holder;
            myGroupHolder.groupTv.setText("查看下属单位");
            myGroupHolder.groupIv.setBackgroundResource(R.drawable.icon_xiashu);
            myGroupHolder.groupArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    mOnItemClickLitener.onItemClick(addressList.get(position), true, false);
                }
            });

        }
    }

    /**
     * RecyclerView calls this overload. It alone sets the divider line, hidden at position 0 and
     * shown elsewhere, then either does a full bind when payloads is empty or applies only the
     * changed fields.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        if(getItemViewType(position) == TYPE_USER){
            final UserViewHolder viewHolder = (UserViewHolder) holder;
            if(position == 0){
                viewHolder.line.setVisibility(View.GONE);
            }else{
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            if(payloads.isEmpty()){
                onBindViewHolder(holder, position);
            }else{

                AddressBook addressBook = addressList.get(position);
                // Only the first payload Bundle is read, and each key it contains updates just its
                // own view.
                Bundle b = (Bundle) payloads.get(0);
                for (String key : b.keySet()) {
                    // Sets the name from the bundle but redraws the avatar from the entry's stored
                    // URL and name, with 20f and the 150 default drawable where the full bind uses
                    // 4f and the list default.
                    if (key.equals("KEY_NAME")) {
                        String userName = b.getString(key);
                        viewHolder.nameTv.setText(userName);

                        String headUrl = addressBook.getHeadUrl();
                        UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, dp40, 1, headUrl, addressBook.getBookName(), 20f, R.drawable.img_list_user_150_default);

                    } else if (key.equals("KEY_HEADURL")) {
                        String headUrl = b.getString(key);
                        UserIconUtils.setUserIconImage(context, viewHolder.ownerIv, dp40, 1, headUrl, addressBook.getBookName(), 20f, R.drawable.img_list_user_150_default);
                    }else if(key.equals("KEY_USERTAG")){
                        if(Validators.isEmpty(b.getString(key))){
                            viewHolder.tagTv.setVisibility(View.GONE);
                        }else{
                            viewHolder.tagTv.setVisibility(View.VISIBLE);
                            viewHolder.tagTv.setText(b.getString(key));
                        }
                    }
                }
            }
        } else if(getItemViewType(position) == TYPE_ORGANIZATION){
            final OrgViewHolder viewHolder = (OrgViewHolder) holder;
            if(position == 0){
                viewHolder.line.setVisibility(View.GONE);
            }else{
                viewHolder.line.setVisibility(View.VISIBLE);
            }

            if(payloads.isEmpty()){
                onBindViewHolder(holder, position);
            }else{
                AddressBook addressBook = addressList.get(position);
                Bundle b = (Bundle) payloads.get(0);
                // Bundle values are not read for organizations. Both keys rebuild the text from
                // the entry, so the entry must already hold the new name or count before the
                // change is posted.
                String orgName = addressBook.getBookName();

                String personDisplay = orgName;
                if(addressBook.getPersonNum() > 0){
                    personDisplay = addressBook.getBookName() + "（" + addressBook.getPersonNum() + "）";
                }

                for (String key : b.keySet()) {
                    if (key.equals("KEY_NAME")) {
                        viewHolder.orgTv.setText(personDisplay);

                    } else if (key.equals("KEY_NUM")) {
                        viewHolder.orgTv.setText(personDisplay);
                    }
                }
            }
        }else{
            // Header and blank rows ignore payloads and always get a full bind.
            onBindViewHolder(holder, position);
        }
    }

    /**
     * Inflates the layout for the code from getItemViewType; any code other than the first three
     * gets the blank layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.below_user_address_item, parent, false);
            UserViewHolder userViewHolder = new UserViewHolder(holder);
            return userViewHolder;
        } else if(viewType == TYPE_ORGANIZATION){
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.below_org_address_item, parent, false);
            OrgViewHolder orgViewHolder = new OrgViewHolder(holder);
            return orgViewHolder;
        }else if(viewType == TYPE_OTHER_ORGANIZATION){
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_other_org_title, parent, false);
            MyGroupHolder myGroupHolder = new MyGroupHolder(holder);
            return myGroupHolder;
        }else{
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_blank, parent, false);
            BlankHolder blankHolder = new BlankHolder(holder);
            return blankHolder;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return addressList == null ? 0 : addressList.size();
    }

    /**
     * Looks up an organization row's child views once, when the holder is created, so binding does
     * no view searches.
     */
    static class OrgViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        TextView orgTv;
        ImageView arrowSign;
        RelativeLayout ownerArea;
        View line;
        Button groupChatBtn;

        LinearLayout nextLl;
        ImageView nextIv;
        TextView nextTv;

        public OrgViewHolder(View view) {
            super(view);
            selectCb = (CheckBox) view.findViewById(R.id.selectCb);
            orgTv = (TextView) view.findViewById(R.id.orgTv);
            arrowSign = (ImageView) view.findViewById(R.id.arrowSign);
            ownerArea = (RelativeLayout) view.findViewById(R.id.ownerArea);
            line = view.findViewById(R.id.line);
            groupChatBtn = (Button) view.findViewById(R.id.groupChatBtn);

            nextLl = (LinearLayout) view.findViewById(R.id.nextLl);
            nextIv = (ImageView) view.findViewById(R.id.nextIv);
            nextTv = (TextView) view.findViewById(R.id.nextTv);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        CheckBox selectCb;
        TextView nameTv;
        TextView tagTv;
        TextView department;
        ImageView ownerIv;
        ImageView stateIv;
        ImageView tip;
        RelativeLayout ownerArea;
        View line;
        LinearLayout tipArea;
        TextView offLineState;

        public UserViewHolder(View view) {
            super(view);
            selectCb = (CheckBox) view.findViewById(R.id.selectCb);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            tagTv = (TextView) view.findViewById(R.id.tagTv);
            department = (TextView) view.findViewById(R.id.department);
            ownerIv = (ImageView) view.findViewById(R.id.ownerIv);
            stateIv = (ImageView) view.findViewById(R.id.stateIv);
            tip = (ImageView) view.findViewById(R.id.tip);
            ownerArea = (RelativeLayout) view.findViewById(R.id.ownerArea);
            line = view.findViewById(R.id.line);
            tipArea = (LinearLayout) view.findViewById(R.id.tip_area);
            offLineState = (TextView) view.findViewById(R.id.off_line_state);
        }
    }

    /**
     * Holds no views; it pads the bottom of the list.
     */
    static class BlankHolder extends RecyclerView.ViewHolder {
        public BlankHolder(View view) {
            super(view);
        }
    }

    static class MyGroupHolder extends RecyclerView.ViewHolder {
        RelativeLayout groupArea;
        TextView groupTv;
        ImageView groupIv;

        public MyGroupHolder(View view) {
            super(view);
            groupArea = view.findViewById(R.id.groupArea);
            groupTv = view.findViewById(R.id.groupTv);
            groupIv = view.findViewById(R.id.groupIv);
        }

    }

    /**
     * isOpenNext true asks the host to open the entry; false reports a selection. isChecked is the
     * checkbox state after the tap.
     */
    public interface OnItemClickLitener {
        void onItemClick(AddressBook addressBook, boolean isOpenNext, boolean isChecked);
    }

    /**
     * Null until setOnItemClickLitener is called; the click handlers call it without a null check.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Disables and dims the next area only when the checkbox is visible and ticked. For example,
     * an INVISIBLE checkbox that is still checked from earlier leaves the next area enabled.
     */
    private void refreshNextArea(final OrgViewHolder viewHolder) {
        if(viewHolder == null){
            return;
        }

        if(viewHolder.selectCb.getVisibility() == View.VISIBLE && viewHolder.selectCb.isChecked()){
            viewHolder.nextLl.setEnabled(false);
            viewHolder.nextTv.setAlpha(0.5f);
            viewHolder.nextIv.setImageResource(R.drawable.icon_txl_fqql_xiaji_dis);

        }else{
            viewHolder.nextLl.setEnabled(true);
            viewHolder.nextTv.setAlpha(1f);
            viewHolder.nextIv.setImageResource(R.drawable.icon_txl_fqql_xiaji);
        }
    }

    /**
     * Replaces the row list without notifying RecyclerView; the caller must post the matching
     * notify call.
     */
    public void setDatas(List<AddressBook> addressList) {
        this.addressList = addressList;
    }

    public List<AddressBook> getDatas() {
        return addressList;
    }

    public Map<String,StateBean> getUserStateMap() {
        return userStateMap;
    }

    /**
     * Replaces the presence cache and rebinds every row so the new states are drawn.
     */
    public void setUserStateMap(Map<String,StateBean> userStateMap) {
        this.userStateMap = userStateMap;
        notifyDataSetChanged();
    }

}
