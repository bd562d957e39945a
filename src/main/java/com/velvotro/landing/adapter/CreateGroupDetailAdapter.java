/*
 * A RecyclerView adapter for a mixed list of BaseMenuDto entries: letter split headers,
 * address-book users and departments, and groups. getItemViewType chooses the type from the
 * entry's class. onCreateViewHolder inflates either the split layout or the detail layout.
 * onBindViewHolder fills headers, showing a top line only after a non-header row, and fills detail
 * rows through initImage, initName and initDeleteListener. Delete clicks are reported to
 * OnDeleteItem with a type code and position; the adapter never edits dataList itself.
 */
package com.velvotro.landing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.SplitMenuDto;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.BaseMenuDto;
import com.selmelia.jyt.sdk.entity.MyGroupInfo;
import com.selmelia.jyt.sdk.enums.GroupTypeEnums;
import com.selmelia.jyt.sdk.utils.GroupIconUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;
import com.selmelia.jyt.tool.view.NineGridImageView;

import java.util.List;

public class CreateGroupDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    private List<BaseMenuDto> dataList;
    private LayoutInflater mInflater;
    /**
     * Pixel sizes for the group avatar spacing (dp4) and the single avatar size (dp36), computed
     * once in the constructor.
     */
    private int dp36, dp4;
    /**
     * Internal view-type ids; getItemViewType only ever returns one of these four.
     */
    private static final int LETTER_TYPE = 0;
    private static final int DEPT_TYPE = 1;
    private static final int USER_TYPE = 2;
    private static final int GROUP_TYPE = 3;
    private OnDeleteItem deleteItem;

    public CreateGroupDetailAdapter(Context context, List<BaseMenuDto> dataList, OnDeleteItem deleteItem)
    {
        this.context = context;
        this.dataList = dataList;
        this.deleteItem = deleteItem;
        this.mInflater = LayoutInflater.from(context);

        dp4 = (int)DisplayUtils.getPxByDp(4);
        dp36 = (int)DisplayUtils.getPxByDp(36);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == LETTER_TYPE) {
            View view = mInflater.inflate(R.layout.address_split_letter_item, parent, false);
            return new SplitHolder(view);
        } else if (USER_TYPE == viewType || DEPT_TYPE == viewType || GROUP_TYPE == viewType){
            View view = mInflater.inflate(R.layout.create_group_detail_item, parent, false);
            return new ViewHolder(view);
        }
        // This null return is unreachable in practice, because getItemViewType never yields a
        // value outside the four constants.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BaseMenuDto temp = dataList.get(position);
        int viewType = getItemViewType(position);
        if (viewType == LETTER_TYPE) {
            SplitHolder splitHolder = (SplitHolder) holder;
            // Any entry that is neither an AddressBook nor a MyGroupInfo is typed as a letter row,
            // so such entries are expected to be SplitMenuDto instances.
            SplitMenuDto splitMenuDto = (SplitMenuDto) temp;
            splitHolder.tipTv.setText(splitMenuDto.getName());
            if (position == 0) {
                splitHolder.topLine.setVisibility(View.GONE);//第一个分割条不用画顶线
            } else {
                // The top line joins two sections. In [header A, user, header B], B shows the
                // line; in [header A, header B], B hides it.
                int lastType = getItemViewType(position - 1);
                if (lastType != LETTER_TYPE) {
                    splitHolder.topLine.setVisibility(View.VISIBLE);//表明是需要两个区间拼接起来，因此需要个顶线
                } else {
                    //前面的还是分割条
                    splitHolder.topLine.setVisibility(View.GONE);
                }
            }
        } else if (DEPT_TYPE == viewType || USER_TYPE == viewType || GROUP_TYPE == viewType) {
            ViewHolder viewHolder = (ViewHolder) holder;
            initImage(viewType, viewHolder, temp);
            initName(viewType, viewHolder, temp);
            initDeleteListener(viewType, position, viewHolder, temp);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // An empty list maps to LETTER_TYPE; getItemCount is 0 then, so this is only a guard.
        if (Validators.isEmpty(dataList)) return LETTER_TYPE;
        BaseMenuDto temp = dataList.get(position);
        if (temp == null) return LETTER_TYPE;

        //实体决定是哪种类型
        if (temp instanceof AddressBook) {
            AddressBook addressBook = (AddressBook) temp;
            int bookType = addressBook.getBookType();
            // Any bookType other than USER is treated as a department.
            if (BookTypeEnum.USER.getValue() == bookType) return USER_TYPE;
            return DEPT_TYPE;
        } else if (temp instanceof MyGroupInfo) {
            return GROUP_TYPE;
        }
        return LETTER_TYPE;
    }

    @Override
    public int getItemCount()
    {
        return dataList == null ? 0 : dataList.size();
    }

    private void initImage(int viewType, ViewHolder viewHolder, BaseMenuDto temp)
    {
        if (viewHolder == null || temp == null) return;

        // Department rows get no avatar at all, only a name.
        if (USER_TYPE != viewType && GROUP_TYPE != viewType) {
            //其它的，直接隐藏头像控件
            viewHolder.iconIv.setVisibility(View.GONE);
        } else {
            viewHolder.iconIv.setVisibility(View.VISIBLE);
            String headUrl = "";
            String headName = "";
            String groupId = "";
            int groupType = 0;

            if (USER_TYPE == viewType) {
                AddressBook addressBook = (AddressBook) temp;
                headUrl = addressBook.getHeadUrl();
                headName = addressBook.getBookName();
            } else {
                MyGroupInfo myGroupInfo = (MyGroupInfo) temp;
                headUrl = myGroupInfo.getIconUrl();
                headName = myGroupInfo.getGroupName();
                groupType = myGroupInfo.getGroupType();
                groupId = myGroupInfo.getGroupId();
            }

            // headFlag is 1 for users and 0 for groups; it and the default drawable are passed to
            // UserIconUtils unchanged.
            int headFlag = (USER_TYPE == viewType) ? 1 : 0;
            int headDefaultRes = (USER_TYPE == viewType) ? R.drawable.img_list_user_default : R.mipmap.jyt_img_default_group;

            // Groups whose type is neither DEPT nor CLAZZ get the nine-grid composite avatar.
            // Department and class groups, like users, get a single icon.
            if (GROUP_TYPE == viewType && (GroupTypeEnums.DEPT.getValue() != groupType && GroupTypeEnums.CLAZZ.getValue() != groupType)) {
                //是群，那么显示九宫格
                viewHolder.nineAvatarIv.setVisibility(View.VISIBLE);
                viewHolder.iconIv.setVisibility(View.GONE);

                // Both avatar views and the groupId are handed to GroupIconUtil, with dp4 as the
                // spacing argument.
                GroupIconUtil.setIcon(viewHolder.nineAvatarIv, viewHolder.iconIv, groupId, dp4);
            } else {
                //是单个头像
                viewHolder.nineAvatarIv.setVisibility(View.GONE);
                viewHolder.iconIv.setVisibility(View.VISIBLE);

                // The single avatar is drawn at dp36 with 4f and the type's default drawable.
                UserIconUtils.setUserIconImage(context, viewHolder.iconIv, dp36, headFlag, headUrl, headName, 4f, headDefaultRes);
            }
        }
    }

    private void initName(int viewType, ViewHolder viewHolder, BaseMenuDto temp)
    {
        if (viewHolder == null || temp == null) return;

        String name = "";
        // Users and departments take their name from bookName, and groups from groupName; any
        // other type leaves the name empty.
        if (USER_TYPE == viewType || DEPT_TYPE == viewType) {
            AddressBook addressBook = (AddressBook) temp;
            name = addressBook.getBookName();
        } else if (GROUP_TYPE == viewType) {
            MyGroupInfo myGroupInfo = (MyGroupInfo) temp;
            name = myGroupInfo.getGroupName();
        }

        viewHolder.nameTv.setText(name);
    }

    private void initDeleteListener(final int type, final int position, ViewHolder viewHolder, final BaseMenuDto temp)
    {
        if (viewHolder == null || temp == null) return;

        // One listener is shared by deleteLl and deleteBtn, so tapping either area reports the
        // same delete.
        NoDoubleClickListener clickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (deleteItem != null) {
                    // Converts the internal type into the code sent to the callback: USER_TYPE (2)
                    // becomes 1, DEPT_TYPE (1) becomes 2 and GROUP_TYPE (3) stays 3. The delete
                    // callback's viewType parameter therefore receives these codes, not the
                    // internal constants.
                    int realType = 0;
                    if (USER_TYPE == type) realType = 1;
                    else if (DEPT_TYPE == type) realType = 2;
                    else if (GROUP_TYPE == type) realType = 3;

                    // The position is the one captured at bind time, together with the bound
                    // entry.
                    deleteItem.delete(realType, position, temp);
                }
            }
        };

        viewHolder.deleteLl.setOnClickListener(clickListener);
        viewHolder.deleteBtn.setOnClickListener(clickListener);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        ImageView iconIv;
        NineGridImageView nineAvatarIv;
        TextView nameTv;
        TextView tagTv;
        LinearLayout deleteLl;
        ImageButton deleteBtn;

        public ViewHolder(View view)
        {
            super(view);

            layout = view.findViewById(R.id.layout);
            iconIv = view.findViewById(R.id.iconIv);
            nineAvatarIv = view.findViewById(R.id.nineAvatarIv);
            nameTv = view.findViewById(R.id.nameTv);
            tagTv = view.findViewById(R.id.tagTv);
            deleteLl = view.findViewById(R.id.deleteLl);
            deleteBtn = view.findViewById(R.id.deleteBtn);
        }
    }

    /**
     * The header's label is read from R.id.nameTv in address_split_letter_item.
     */
    private static class SplitHolder extends RecyclerView.ViewHolder
    {
        TextView tipTv;
        View topLine;

        public SplitHolder(View itemView)
        {
            super(itemView);
            topLine = itemView.findViewById(R.id.topLine);
            tipTv = itemView.findViewById(R.id.nameTv);
        }
    }

    /**
     * Receives the 1/2/3 code from initDeleteListener, the row position and the entry; removing
     * the row is left to the implementer.
     */
    public interface OnDeleteItem
    {
        void delete(int viewType, int position, BaseMenuDto temp);
    }
}
