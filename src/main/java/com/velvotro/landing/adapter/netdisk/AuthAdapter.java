/*
 * Binds one tab's member-permission list, mixing SplitMenuDto separator rows with AuthItem data
 * rows that show an icon, name, permission name and an arrow. Whether data rows react to taps
 * depends on hasAddMemberAuth. It is computed from authTypeListJson through
 * CompanySpace.getAuthTypeList and NetWorkDiskHelper.canAddAuthMember in the constructor and again
 * in notifyDataSetChanged(List, String). A tap on an editable, non-owner row goes to
 * OnItemCallback with the item and its bound position.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.AuthItem;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.entity.SplitMenuDto;
import com.velvotro.landing.enums.AuthTypeEnum;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class AuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: DATA_TYPE is used only for AuthItem entries, and everything else, including
     * nulls, is drawn as a separator row.
     */
    private static final int DATA_TYPE = 0;
    private static final int LETTER_TYPE = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BaseMenuDto> authMemberList;
    private String authTypeListJson;
    /**
     * Both colors are resolved once here and reused on every bind.
     */
    private int color666666;
    private int color999999;
    private int dp36;
    private OnItemCallback onItemCallback;
    private boolean hasAddMemberAuth;

    public AuthAdapter(Context mContext, List<BaseMenuDto> authMemberList, String authTypeListJson, OnItemCallback onItemCallback) {
        super();
        this.mContext = mContext;
        this.authMemberList = authMemberList;
        this.authTypeListJson = authTypeListJson;
        this.onItemCallback = onItemCallback;
        this.mInflater = LayoutInflater.from(mContext);
        this.color666666 = mContext.getResources().getColor(R.color.color_666666);
        this.color999999 = mContext.getResources().getColor(R.color.color_999999);
        // The 36dp icon size is converted to pixels once and passed to UserIconUtils for each row.
        this.dp36 = (int) DisplayUtils.getPxByDp(36.0F);
        this.hasAddMemberAuth = NetWorkDiskHelper.canAddAuthMember(CompanySpace.getAuthTypeList(authTypeListJson));
    }

    /**
     * Replaces the list and the permission JSON, then recomputes hasAddMemberAuth before a full
     * rebind. Calling the plain notifyDataSetChanged() alone would keep the old permission.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> authMemberList, String authTypeListJson) {
        this.authMemberList = authMemberList;
        this.authTypeListJson = authTypeListJson;
        this.hasAddMemberAuth = NetWorkDiskHelper.canAddAuthMember(CompanySpace.getAuthTypeList(authTypeListJson));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list getItemCount returns 0, so this guard is normally not reached.
        if (Validators.isEmpty(authMemberList)) {
            return LETTER_TYPE;
        }

        BaseMenuDto baseMenuDto = authMemberList.get(position);
        if (baseMenuDto == null) {
            return LETTER_TYPE;
        }

        if (baseMenuDto instanceof SplitMenuDto) {
            return LETTER_TYPE;
        }
        else if (baseMenuDto instanceof AuthItem) {
            return DATA_TYPE;
        }

        // Any other BaseMenuDto subtype falls back to a separator row, and initLetterView then
        // shows an empty label for it.
        return LETTER_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (LETTER_TYPE == viewType) {
            View view = mInflater.inflate(R.layout.auth_manage_split_letter_item, parent, false);
            return new LetterHolder(view);
        }
        else {
            View view = mInflater.inflate(R.layout.auth_manage_item, parent, false);
            return new DataHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, which matches the view type chosen in onCreateViewHolder.
        if (holder instanceof DataHolder) {
            initDataView(position, (DataHolder) holder);
        }
        else {
            initLetterView(position, (LetterHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return Validators.isEmpty(authMemberList) ? 0 : authMemberList.size();
    }

    private void initDataView(final int position, final DataHolder holder) {
        // The cast relies on getItemViewType returning DATA_TYPE only for AuthItem entries.
        final AuthItem item = (AuthItem) authMemberList.get(position);
        setLogo(position, item, holder);
        setName(position, item, holder);
        setAuth(position, item, holder, hasAddMemberAuth);
        setArrow(position, item, holder, hasAddMemberAuth);
    }

    private void setLogo(final int position, final AuthItem item, final DataHolder holder) {
        if (holder == null || item == null) {
            return;
        }

        int type = item.getType();
        // Type 1 gets the fixed img_txl_zzjg_bumen drawable. Other types load the item's icon at
        // dp36 pixels, using the name and the default user mipmap as fallbacks.
        if (1 == type) {
            holder.logoIv.setImageResource(R.drawable.img_txl_zzjg_bumen);
        }
        else {
            UserIconUtils.setUserIconImage(mContext, holder.logoIv, dp36, 1,
                    item.getIcon(), item.getName(), 4.0F, R.mipmap.jyt_img_list_user_default);
        }
    }

    private void setName(final int position, final AuthItem item, final DataHolder holder) {
        if (holder == null || item == null) {
            return;
        }
        holder.nameTv.setText(item.getName());
    }

    private void setAuth(final int position, final AuthItem item, final DataHolder holder, boolean hasAddMemberAuth) {
        if (holder == null || item == null) {
            return;
        }

        int authType = item.getAuthType();
        // The owner row is recognised by comparing its authType with AuthTypeEnum.OWNER.
        boolean isOwner = AuthTypeEnum.OWNER.getAuthType() == authType;
        holder.authTv.setText(item.getAuthTypeName());
        // Owner permission text uses the lighter 999999 color, while other rows use 666666.
        holder.authTv.setTextColor(isOwner ? color999999 : color666666);

        // Owner rows, and every row when the user lacks add-member permission, get no listener.
        // Clearing it matters because holders are recycled.
        if (isOwner || !hasAddMemberAuth) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        // The position is captured at bind time and passed back unchanged with the item.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemCallback != null) {
                    onItemCallback.onItemClick(item, position);
                }
            }
        });
    }

    private void setArrow(final int position, final AuthItem item, final DataHolder holder, boolean hasAddMemberAuth) {
        if (holder == null || item == null) {
            return;
        }

        int authType = item.getAuthType();
        boolean isOwner = AuthTypeEnum.OWNER.getAuthType() == authType;
        // The arrow is shown under exactly the condition that gives the row a click listener in
        // setAuth.
        holder.rightArrowIv.setVisibility(isOwner || !hasAddMemberAuth ? View.GONE : View.VISIBLE);
    }

    private void initLetterView(final int position, final LetterHolder holder) {
        BaseMenuDto baseMenuDto = authMemberList.get(position);
        // Entries that are not SplitMenuDto, including null, get an empty label.
        holder.letterTv.setText(baseMenuDto instanceof SplitMenuDto ? ((SplitMenuDto) baseMenuDto).getName() : "");
    }

    static class DataHolder extends RecyclerView.ViewHolder {

        ImageView logoIv;
        TextView nameTv;
        TextView authTv;
        ImageView rightArrowIv;

        public DataHolder(View itemView) {
            super(itemView);
            logoIv = (ImageView) itemView.findViewById(R.id.logoIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            authTv = (TextView) itemView.findViewById(R.id.authTv);
            rightArrowIv = (ImageView) itemView.findViewById(R.id.rightArrowIv);
        }
    }

    static class LetterHolder extends RecyclerView.ViewHolder {

        TextView letterTv;

        public LetterHolder(View itemView) {
            super(itemView);
            // The separator layout reuses the id nameTv for its label.
            letterTv = (TextView) itemView.findViewById(R.id.nameTv);
        }
    }

    /**
     * Receives taps on editable data rows, with the tapped AuthItem and its adapter position.
     */
    public interface OnItemCallback {

        void onItemClick(AuthItem item, int position);
    }
}
