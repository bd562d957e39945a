/*
 * Shows a list of company spaces in a RecyclerView with one fixed header row at adapter position
 * 0, followed by one row per entry of the supplied list. getItemViewType gives the header its own
 * type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the row. The
 * header is built from a stored per-user preference and the company owner lookup. Space rows
 * subtract one from the position to index the list. Clicks on the header's create area, a row's
 * operate area and the row body are all forwarded to the OnItemCallback given to the constructor.
 */
package com.velvotro.landing.adapter.netdisk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.entity.BaseMenuDto;
import com.velvotro.landing.entity.CompanySpace;
import com.velvotro.landing.helper.NetWorkDiskHelper;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ShapeUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.util.List;

public class SpaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the header row at position 0, which carries both the create-space entry and
     * the dismissible guide tip.
     */
    private static final int CREATE_SPACE_TYPE = 1;  // 创建空间 || 关闭创建空间引导提示

    /**
     * View type for every row after the header; each one maps to list index position minus one.
     */
    private static final int DATA_TYPE = 0; // 数据展示布局

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Assigned directly from the caller, so the adapter reads the caller's list; it is replaced
     * only through notifyDataSetChanged(List).
     */
    private List<BaseMenuDto> mSpaceList;

    /**
     * Compared with the company owner id to decide owner-only controls, and appended to the
     * preference key for the closed tip, so the closed state is kept per user.
     */
    private String userId;

    private String companyId;

    private OnItemCallback onItemCallback;

    private PreferenceModel preferenceModel;

    /**
     * Shown at the left of the manager name in the subtitle.
     */
    private Drawable adminDrawable;

    /**
     * bgColor fills the tip background; the divider is painted whiteColor for non-owners and
     * grayColor for owners.
     */
    private int bgColor, whiteColor, grayColor;

    /**
     * 8dp converted to pixels once and passed to ShapeUtils when shaping the tip background.
     */
    private int dp8;

    /**
     * Resolves the drawable, colors and pixel size once here, so binding does not go back to
     * resources for each row.
     */
    public SpaceAdapter(Context context, String userId, String companyId, List<BaseMenuDto> spaceList, OnItemCallback callback) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.userId = userId;
        this.companyId = companyId;
        this.mSpaceList = spaceList;
        this.onItemCallback = callback;
        adminDrawable = context.getResources().getDrawable(R.drawable.img_wendang_kongjian_guanliyuan);
        preferenceModel = PreferenceModel.instance(context);
        bgColor = context.getResources().getColor(R.color.color_eaf6fe);
        whiteColor = context.getResources().getColor(R.color.color_white);
        grayColor = context.getResources().getColor(R.color.color_home_bg);
        dp8 = (int) DisplayUtils.getPxByDp(8.0F);
    }

    /**
     * Swaps the list reference and rebinds everything; the header survives because getItemCount
     * always counts it.
     */
    public void notifyDataSetChanged(List<BaseMenuDto> spaceList) {
        this.mSpaceList = spaceList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than DATA_TYPE gets the header layout; getItemViewType returns only these
        // two values.
        if (viewType == DATA_TYPE) {
            View view = mInflater.inflate(R.layout.company_space_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.create_space_item, parent, false);
            return new CreateViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (CREATE_SPACE_TYPE == getItemViewType(position)) {
            setCreateSpaceView((CreateViewHolder) holder);
        } else {
            ViewHolder hold = (ViewHolder) holder;
            // Shifts by one because the header takes adapter position 0, e.g. adapter position 3
            // reads mSpaceList.get(2).
            int newPosition = position - 1;
            BaseMenuDto baseMenuDto = mSpaceList.get(newPosition);
            CompanySpace space = null;
            if (baseMenuDto instanceof CompanySpace) {
                space = (CompanySpace) baseMenuDto;
            }
            // An entry that is not a CompanySpace gets a blank row, so a recycled holder does not
            // keep the text, icon or click listener of an earlier space.
            if (space == null) {
                defaultView(hold);
                return;
            }
            setLogo(space, hold);
            setTitle(space, hold);
            setSubTitle(space, hold);
            // Both listeners receive the list index, not the adapter position, so callbacks report
            // newPosition.
            setOperate(space, newPosition, hold);
            setClick(space, newPosition, hold);
        }
    }

    @Override
    public int getItemCount() {
        // The header row is always counted: an empty list gives 1, and three spaces give 4.
        return Validators.isEmpty(mSpaceList) ? 1 : 1 + mSpaceList.size();
    }

    /**
     * The header's state comes from two flags. If the tip is closed and the user is not the owner,
     * the whole header is hidden. Otherwise it is shown, the tip appears unless it was closed, and
     * the create area appears only for the owner. For example, an owner who closed the tip sees
     * the create area without the tip.
     */
    private void setCreateSpaceView(CreateViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Key is "closeSpaceTip" plus the user id; it defaults to false until the close button is
        // pressed.
        boolean isTipClose = preferenceModel.getBoolean("closeSpaceTip" + userId, false);
        String ownerId = DBManager.getCompanyOwnerDao().getOwnerId(companyId);
        // Owner status needs a non-empty owner id from the database that equals this user's id.
        boolean isOwner = !Validators.isEmpty(ownerId) && ownerId.equals(userId);
        if (isTipClose && !isOwner) {
            holder.itemLl.setVisibility(View.GONE);
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.itemLl.setVisibility(View.VISIBLE);
            holder.dividerLine.setVisibility(View.VISIBLE);
            if (isTipClose) {
                holder.tipRl.setVisibility(View.GONE);
            } else {
                holder.tipRl.setVisibility(View.VISIBLE);
                // 设置背景色
                ShapeUtils.setRectangleShape(holder.tipRl, bgColor, dp8);
                // 关闭提示
                holder.closeBtn.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        // Stores the closed flag, then rebinds position 0 so this method runs
                        // again with isTipClose true. That hides the tip, and for a non-owner it
                        // hides the whole header.
                        preferenceModel.putBoolean("closeSpaceTip" + userId, true);
                        notifyItemChanged(0);
                    }
                });
            }
            // The divider color also follows owner status: white when the create area is hidden,
            // gray when it is shown.
            if (!isOwner) {
                holder.createSpaceRl.setVisibility(View.GONE);
                holder.dividerLine.setBackgroundColor(whiteColor);
            } else {
                holder.createSpaceRl.setVisibility(View.VISIBLE);
                holder.dividerLine.setBackgroundColor(grayColor);
                holder.createSpaceRl.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (onItemCallback != null) {
                            onItemCallback.onCreateSpace();
                        }
                    }
                });
            }
        }
    }

    private void setLogo(CompanySpace space, ViewHolder holder) {
        if (space == null || holder == null) {
            return;
        }
        // Every space gets the same folder image; nothing from the space is read here.
        holder.logoIv.setImageResource(R.drawable.img_wenjianjia);
    }

    private void setTitle(CompanySpace space, ViewHolder holder) {
        if (space == null || holder == null) {
            return;
        }
        holder.titleTv.setText(space.getSpaceName());
    }

    private void setSubTitle(CompanySpace space, ViewHolder holder) {
        if (space == null || holder == null) {
            return;
        }
        // An empty manager name hides the subtitle; otherwise it shows the name with the admin
        // icon at its left.
        String manageName = space.getManageName();
        if (Validators.isEmpty(manageName)) {
            holder.subTitleTv.setVisibility(View.GONE);
        } else {
            holder.subTitleTv.setVisibility(View.VISIBLE);
            holder.subTitleTv.setText(manageName);
            holder.subTitleTv.setCompoundDrawablesWithIntrinsicBounds(adminDrawable, null, null, null);
        }
    }

    /**
     * The operate area is shown only when NetWorkDiskHelper's auth config map is non-empty and the
     * space's auth types, parsed from its JSON, pass canSpaceManage or canAuthSetManage. Otherwise
     * it is hidden and gets no new listener.
     */
    private void setOperate(final CompanySpace space, final int position, final ViewHolder holder) {
        if (space == null || holder == null) {
            return;
        }
        boolean containsMenu = false;
        // With no loaded auth config, the menu stays hidden whatever auth types the space carries.
        if (NetWorkDiskHelper.sAuthConfigMap != null && !NetWorkDiskHelper.sAuthConfigMap.isEmpty()) {
            List<Integer> authTypeList = CompanySpace.getAuthTypeList(space.getAuthTypeListJson());
            boolean canSpaceManage = NetWorkDiskHelper.canSpaceManage(authTypeList);
            boolean canAuthSetManage = NetWorkDiskHelper.canAuthSetManage(authTypeList);
            if (canSpaceManage || canAuthSetManage) {
                containsMenu = true;
            }
        }
        if (!containsMenu) {
            holder.operateRl.setVisibility(View.GONE);
            return;
        }
        holder.operateRl.setVisibility(View.VISIBLE);
        // Passes the operate button as the anchorView argument along with the space and its list
        // index.
        holder.operateRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemCallback != null) {
                    onItemCallback.onOperateClick(space, position, holder.operateBtn);
                }
            }
        });
    }

    private void setClick(final CompanySpace space, final int position, final ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Set on every bind, so a recycled holder's earlier listener is replaced by one bound to
        // the current space.
        holder.itemRl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemCallback != null) {
                    onItemCallback.onItemClick(space, position);
                }
            }
        });
    }

    /**
     * Resets a space row to blank, removing the logo, the operate area, texts, the subtitle icon
     * and the row click listener.
     */
    private void defaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.logoIv.setImageResource(0);
        holder.operateRl.setVisibility(View.GONE);
        holder.titleTv.setText("");
        holder.subTitleTv.setText("");
        holder.subTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.itemRl.setOnClickListener(null);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a space row.
        if (position == 0) {
            return CREATE_SPACE_TYPE;
        } else {
            return DATA_TYPE;
        }
    }

    /**
     * onCreateSpace comes from the header's create area, which is shown to owners only.
     * onOperateClick comes from a row's operate area and onItemClick from the row body, both with
     * list indexes.
     */
    public interface OnItemCallback {
        void onCreateSpace();
        void onOperateClick(CompanySpace space, int position, View anchorView);
        void onItemClick(CompanySpace space, int position);
    }

    /**
     * Caches the views of company_space_item so binding does not repeat findViewById.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemRl;
        private ImageView logoIv;
        private TextView titleTv;
        private TextView subTitleTv;
        private RelativeLayout operateRl;
        private ImageButton operateBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRl = (RelativeLayout) itemView.findViewById(R.id.itemRl);
            logoIv = (ImageView) itemView.findViewById(R.id.logoIv);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            subTitleTv = (TextView) itemView.findViewById(R.id.subTitleTv);
            operateRl = (RelativeLayout) itemView.findViewById(R.id.operateRl);
            operateBtn = (ImageButton) itemView.findViewById(R.id.operateBtn);
        }
    }

    /**
     * Caches the views of create_space_item; itemLl and dividerLine are hidden together when the
     * header has nothing to show.
     */
    private static class CreateViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLl;
        private RelativeLayout tipRl;
        private ImageButton closeBtn;
        private RelativeLayout createSpaceRl;
        private View dividerLine;

        public CreateViewHolder(View itemView) {
            super(itemView);
            itemLl = (LinearLayout) itemView.findViewById(R.id.itemLl);
            tipRl = (RelativeLayout) itemView.findViewById(R.id.tipRl);
            closeBtn = (ImageButton) itemView.findViewById(R.id.closeBtn);
            createSpaceRl = (RelativeLayout) itemView.findViewById(R.id.createSpaceRl);
            dividerLine = itemView.findViewById(R.id.dividerLine);
        }
    }
}
