/*
 * Builds the top level of an address book screen as a RecyclerView with up to four kinds of row: a
 * group-chat entry, the user's organization with its owner list, an entry for other organizations,
 * and class rows. The mode in type, whether addressBookList is empty and whether clazzUnit is null
 * together decide both getItemCount and the row order in getItemViewType, so the two must change
 * together. Organization and class rows each nest an OwnerListAdapter in their own RecyclerView.
 * Clicks start BelowAddressActivity, ClazzAddressBookActivity or AddressGroupListActivity with
 * intent extras. Payload binds patch the organization row in place and diff its owner list.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.jyt.AddressGroupListActivity;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.activity.jyt.ClazzAddressBookActivity;
import com.velvotro.landing.diffcallback.AddressBookDiffCallBack;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.Clazz;
import com.velvotro.landing.entity.ClazzUnit;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class FrameAddressBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the first entry is read, as the organization; the list's size enters getItemCount only
     * when clazzUnit is set.
     */
    private List<AddressBook> addressBookList;
    /**
     * When null, no class row is produced; when set, its clazzList becomes the nested list of each
     * class row.
     */
    private ClazzUnit clazzUnit;
    private final LoginedUser loginedUser;
    private final Context context;
    /**
     * Label of the group-chat row; if empty at bind time it is replaced with a default, which is
     * then kept for later binds.
     */
    private String groupTv;
    private final boolean isSelectMode;
    /**
     * Screen mode: 0 adds a leading group-chat row and any other value omits it; when it equals
     * TYPE_OTHER_ORGANIZATION (3), launched intents also get canChooseDept set to true.
     */
    private final int type;
    private final String titleStr;
    /**
     * Only shows or hides the other-organizations row; the row still counts in getItemCount.
     */
    private boolean showOther;

    /**
     * View-type codes; TYPE_ORGANIZATION is also used as index 0 when the organization entry is
     * read from addressBookList.
     */
    protected final static int TYPE_ORGANIZATION = 0;
    protected final static int TYPE_CLAZZ = 1;
    protected final static int TYPE_GROUP = 2;
    protected static final int TYPE_OTHER_ORGANIZATION = 3;

    public FrameAddressBookAdapter(Context context, List<AddressBook> addressBookList, ClazzUnit clazzUnit, LoginedUser loginedUser, String groupTv, String titleStr, boolean isSelectMode, int type, boolean showOther) {
        this.context = context;
        this.addressBookList = addressBookList;
        this.loginedUser = loginedUser;
        this.clazzUnit = clazzUnit;
        this.groupTv = groupTv;
        this.titleStr = titleStr;
        this.isSelectMode = isSelectMode;
        this.type = type;
        this.showOther = showOther;
    }

    /**
     * Swaps the list reference and the flag, then rebinds every row; the list is held, not copied,
     * so later changes by the caller show up on the next bind.
     */
    public void notifyDataSetChanged(List<AddressBook> addressBookList, boolean showOther) {
        this.addressBookList = addressBookList;
        this.showOther = showOther;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_ORGANIZATION) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.title.setText("我的单位");
            AddressBook organization = addressBookList.get(TYPE_ORGANIZATION);
            // An empty head URL shows the bundled organization logo; otherwise Glide loads a
            // rounded image, with the same logo as placeholder.
            if (Validators.isEmpty(organization.getHeadUrl())) {
                holder1.topIv.setImageResource(R.drawable.img_logo_jigou);
            } else {
                GlideLoader.loadRoundPic(context, organization.getHeadUrl(), R.drawable.img_logo_jigou, 1, holder1.topIv);
            }
            //单位名字
            holder1.topTv.setText(organization.getBookName());
            //进入该组织
            holder1.zuzhiArea.setVisibility(View.VISIBLE);
            // Opens BelowAddressActivity rooted at the organization entry, which is read again at
            // click time and so reflects the list held then.
            holder1.zuzhiArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, BelowAddressActivity.class);
                    intent.putExtra("topAddress", addressBookList.get(TYPE_ORGANIZATION));
                    intent.putExtra("isOwned", false);
                    intent.putExtra("isSelectMode", isSelectMode);
                    // canChooseDept is true only when the screen mode equals 3, the value of
                    // TYPE_OTHER_ORGANIZATION.
                    intent.putExtra("canChooseDept", TYPE_OTHER_ORGANIZATION == type);
                    intent.putExtra("title", titleStr);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
            //负责人
            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context);
            fullyLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            // A new layout manager and a new adapter are built on every full bind, replacing
            // whatever the nested list showed before.
            holder1.ownerListView.setLayoutManager(fullyLinearLayoutManager);
            AddressBook topAddress = addressBookList.get(TYPE_ORGANIZATION);
            // A null callback leaves owner clicks to OwnerListAdapter itself; the payload path
            // later casts this adapter back to patch its data.
            OwnerListAdapter ownerListAdapter = new OwnerListAdapter(context, topAddress.getOwnerListDto(), loginedUser, isSelectMode, null, type, titleStr);
            holder1.ownerListView.setAdapter(ownerListAdapter);
            // Nested scrolling is off, so the inner list does not scroll on its own inside the
            // outer one.
            holder1.ownerListView.setNestedScrollingEnabled(false);
        } else if (getItemViewType(position) == TYPE_CLAZZ) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.title.setText("我的班级");
            // Class rows always use the fixed class logo and hide the enter-organization area.
            holder1.topIv.setImageResource(R.drawable.img_logo_jigou_clazz);
            holder1.topTv.setText(clazzUnit.getUnitName());
            holder1.zuzhiArea.setVisibility(View.GONE);
            FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(context);
            fullyLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder1.ownerListView.setLayoutManager(fullyLinearLayoutManager);
            // Each Clazz is wrapped in a new AddressBook that carries only its id and name, so
            // OwnerListAdapter can show classes with the same rows it uses for owners; an empty
            // clazzList gives an empty nested list.
            List<AddressBook> clazzTopBooks = new ArrayList<>();
            for (Clazz clazz : clazzUnit.getClazzList()) {
                AddressBook addressBook = new AddressBook();
                addressBook.setBookId(clazz.getClazzId());
                addressBook.setBookName(clazz.getClazzName());
                clazzTopBooks.add(addressBook);
            }
            // Unlike the organization row, this passes a callback: tapping a class opens
            // ClazzAddressBookActivity with the select flag, the tapped item and the type reported
            // by OwnerListAdapter.
            OwnerListAdapter ownerListAdapter = new OwnerListAdapter(context, clazzTopBooks, loginedUser, isSelectMode, (itemInfo, isSelect, type1) ->  {
                Intent intent = new Intent();
                intent.setClass(context, ClazzAddressBookActivity.class);
                intent.putExtra("isSelectMode", isSelect);
                intent.putExtra("class", itemInfo);
                intent.putExtra("type", type1);
                context.startActivity(intent);
            }, type, titleStr);
            holder1.ownerListView.setAdapter(ownerListAdapter);
            holder1.ownerListView.setNestedScrollingEnabled(false);
        } else if (getItemViewType(position) == TYPE_GROUP){
            MyGroupHolder holder1 = (MyGroupHolder) holder;
            // The default label is written back into groupTv, so it is also used for the title
            // extra and for later binds.
            if (Validators.isEmpty(groupTv)) {
                groupTv = "我的群聊";
            }
            holder1.groupTv.setText(groupTv);
            holder1.groupIv.setBackgroundResource(R.drawable.icon_wdqz);
            holder1.groupArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, AddressGroupListActivity.class);
                    intent.putExtra("title", groupTv);
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == TYPE_OTHER_ORGANIZATION) {//其他单位
            MyGroupHolder holder1 = (MyGroupHolder) holder;
            // The row always counts in getItemCount; showOther only hides its area and leaves an
            // empty row in place.
            if (showOther) {
                holder1.groupArea.setVisibility(View.VISIBLE);
            } else {
                holder1.groupArea.setVisibility(View.GONE);
            }
            holder1.groupTv.setText("其他单位");
            holder1.groupIv.setBackgroundResource(R.drawable.icon_qita);
            holder1.groupArea.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {

                    Intent intent = new Intent();
                    intent.setClass(context, BelowAddressActivity.class);
                    // A new AddressBook with only its name set is passed as topAddress, and
                    // isOtherOrg marks the launch as being for other organizations.
                    AddressBook addressBook = new AddressBook();
                    addressBook.setBookName("其他单位");
                    intent.putExtra("topAddress", addressBook);
                    intent.putExtra("isOwned", false);
                    intent.putExtra("isSelectMode", isSelectMode);
                    intent.putExtra("canChooseDept", TYPE_OTHER_ORGANIZATION == type);
                    intent.putExtra("title", "其他单位");
                    intent.putExtra("isOtherOrg", true);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Maps a position to a row kind from the mode, the list's emptiness and clazzUnit, and must
     * match getItemCount. Example: mode 0 with one book and a class unit gives a count of 4,
     * ordered group, organization, other, class. Mode 1 with an empty list and a class unit gives
     * a count of 2, ordered other, class. A position that no branch matches falls back to
     * TYPE_ORGANIZATION.
     */
    @Override
    public int getItemViewType(int position) {
        if (type == 0) {
            if (Validators.isEmpty(addressBookList)) {//没有我的单位的
                if (position == 0) {
                    return TYPE_GROUP;
                } else if (position == 1) {
                    return TYPE_OTHER_ORGANIZATION;
                } else if (clazzUnit != null && position > 1) {
                    return TYPE_CLAZZ;
                }
            } else {
                if (position == 0) {
                    return TYPE_GROUP;
                } else if (position == 1) {
                    return TYPE_ORGANIZATION;
                } else if (position == 2) {
                    return TYPE_OTHER_ORGANIZATION;
                } else if (clazzUnit != null) {
                    return TYPE_CLAZZ;
                }
            }
        } else {
            if (Validators.isEmpty(addressBookList)) {
                // With no list and no class unit getItemCount is 0, so no position arrives here.
                if (clazzUnit == null) {
                    //暂无数据
                } else if (position == 0) {
                    return TYPE_OTHER_ORGANIZATION;
                } else if (position == 1) {
                    return TYPE_CLAZZ;
                }
            } else {
                if (clazzUnit == null) {
                    if (position == 0) {
                        return TYPE_ORGANIZATION;
                    } else if (position == 1) {
                        return TYPE_OTHER_ORGANIZATION;
                    }
                } else {
                    if (position == 0) {
                        return TYPE_ORGANIZATION;
                    } else if (position == 1) {
                        return TYPE_OTHER_ORGANIZATION;
                    } else {
                        return TYPE_CLAZZ;
                    }
                }
            }
        }
        return TYPE_ORGANIZATION;
    }

    /**
     * Partial update. Only organization rows handle payloads; class rows are bound in full. The
     * first payload must be a Bundle with keys "KEY_NAME", "KEY_HEADURL" or "KEY_OWNERLIST". Other
     * keys are ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
        if (getItemViewType(position) != TYPE_ORGANIZATION || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ViewHolder holder1 = (ViewHolder) holder;
            // The organization entry is always the first entry of addressBookList.
            AddressBook addressBook = addressBookList.get(TYPE_ORGANIZATION);
            // Only the first payload is read, and the cast throws ClassCastException if it is not
            // a Bundle.
            Bundle bundle = (Bundle) payloads.get(0);
            for (String bundleKeys : bundle.keySet()) {
                switch (bundleKeys) {
                    case "KEY_NAME":
                        holder1.topTv.setText(bundle.getString(bundleKeys));
                        break;
                    case "KEY_HEADURL":
                        // The bundle value decides whether the default picture is shown, but the
                        // URL loaded is the organization entry's current head URL; the default
                        // here is the user picture, not the organization logo used by the full
                        // bind.
                        if (Validators.isEmpty(bundle.getString(bundleKeys))) {
                            holder1.topIv.setImageResource(R.drawable.img_list_user_default);
                        } else {
                            GlideLoader.loadRoundPic(context, addressBook.getHeadUrl(), R.drawable.img_list_user_default, 1, holder1.topIv);
                        }
                        break;
                    case "KEY_OWNERLIST":
                        // The cast relies on a full bind having already set an OwnerListAdapter on
                        // this nested list.
                        OwnerListAdapter ownerListAdapter = (OwnerListAdapter) holder1.ownerListView.getAdapter();
                        // The old owners are cloned now, before the post, so the diff compares
                        // against the adapter's data as it was when the payload arrived.
                        List<AddressBook> oldList = AddressbookHelper.getCloneAddressList(ownerListAdapter.getDatas());
                        // The diff and dispatch run later from the view's message queue, after the
                        // current bind has finished.
                        holder1.ownerListView.post(new Runnable() {
                            @Override
                            public void run() {
                                // With detectMoves true, reordered owners are dispatched as moves;
                                // setDatas comes before dispatchUpdatesTo so the inner adapter
                                // already holds the new list when it is notified.
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new AddressBookDiffCallBack(oldList, addressBook.getOwnerListDto()), true);
                                ownerListAdapter.setDatas(addressBook.getOwnerListDto());
                                result.dispatchUpdatesTo(ownerListAdapter);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Organization and class rows share frame_address_item and ViewHolder; the group row uses
        // my_group_title, and every other code gets my_other_org_title, both with MyGroupHolder.
        if (viewType == TYPE_ORGANIZATION) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_address_item, parent, false);
            return new ViewHolder(root);
        } else if (viewType == TYPE_CLAZZ){
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.frame_address_item, parent, false);
            return new ViewHolder(root);
        } else if (viewType == TYPE_GROUP) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_group_title, parent, false);
            return new MyGroupHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_other_org_title, parent, false);
            return new MyGroupHolder(root);
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it changes whenever rows shift.
        return i;
    }

    @Override
    public int getItemCount() {
        // Mode 0 gives 3, or 2 + size + 1 with a class unit, when the list has entries, and 2, or
        // 3 with a class unit, when it is empty. Other modes give 2, or 2 + size with a class
        // unit, when the list has entries, and 0, or 2 with a class unit, when it is empty.
        // Example: mode 0 with three books and a class unit gives 6.
        int itemNum = 0;
        if (type == 0) {
            if (!Validators.isEmpty(addressBookList)) {
                if (clazzUnit == null) {
                    itemNum = 3;
                } else {
                    itemNum = 2 + addressBookList.size() + 1;
                }
            } else {
                if (clazzUnit == null) {
                    itemNum = 2;
                } else {
                    itemNum = 3;
                }
            }
        } else {
            if (!Validators.isEmpty(addressBookList)) {
                if (clazzUnit == null) {
                    itemNum = 2;
                } else {
                    itemNum = 2 + addressBookList.size();
                }
            } else {
                if (clazzUnit == null) {
                    itemNum = 0;
                } else {
                    itemNum = 2;
                }
            }
        }
        LogUtils.debug("111", "itemNum = " + itemNum);
        return itemNum;
    }

    /**
     * Replaces the list without notifying, so the caller must call a notify method before rows
     * update; the payload path reads owners from the entry at index 0 of this list.
     */
    public void setDatas(List<AddressBook> datas) {
        this.addressBookList = datas;
    }

    public List<AddressBook> getDatas() {
        return addressBookList;
    }

    /**
     * Holder for both organization and class rows; class rows keep zuzhiArea hidden.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;//标题(我的单位/我的班级)
        ImageView topIv;
        TextView topTv;//顶层的名字
        RelativeLayout zuzhiArea;//进入该组织
        RecyclerView ownerListView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            topIv = itemView.findViewById(R.id.topIv);
            topTv = itemView.findViewById(R.id.topTv);
            zuzhiArea = itemView.findViewById(R.id.zuzhiArea);
            ownerListView = itemView.findViewById(R.id.ownerListView);
        }
    }

    /**
     * Holder for the single-line group-chat and other-organizations rows.
     */
    static class MyGroupHolder extends RecyclerView.ViewHolder {
        RelativeLayout groupArea;
        ImageView groupIv;
        TextView groupTv;

        public MyGroupHolder(View root) {
            super(root);
            groupArea = root.findViewById(R.id.groupArea);
            groupTv = root.findViewById(R.id.groupTv);
            groupIv = root.findViewById(R.id.groupIv);
        }
    }
}
