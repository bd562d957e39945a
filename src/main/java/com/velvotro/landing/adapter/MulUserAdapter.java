/*
 * Shows a list of users in a RecyclerView, one inflated mul_user_item row per entry, and marks
 * with a check icon the row whose user id equals the id given at construction. onBindViewHolder
 * fills each row's divider, name with an optional tag, unit and icon. It sends taps through a
 * double-click-guarded listener to the ClickCallback. The list, selected id and callback are set
 * only in the constructor.
 */
package com.velvotro.landing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.SelectUserDto;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class MulUserAdapter extends RecyclerView.Adapter<MulUserAdapter.UserHolder> {
    private Context context;
    private List<SelectUserDto> userList;
    private ClickCallback clickCallback;
    private String selectedUserId;
    /**
     * Icon size in pixels for 40dp, computed once in the constructor and passed to the icon loader
     * on every bind.
     */
    private int dp40;

    public interface ClickCallback {
        void onClick(int position, SelectUserDto user);
    }

    public MulUserAdapter(Context context, List<SelectUserDto> userList, String selectedUserId, ClickCallback clickCallback) {
        this.context = context;
        this.selectedUserId = selectedUserId;
        this.userList = userList;
        this.clickCallback = clickCallback;
        dp40 = (int) DisplayUtils.getPxByDp(40);
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        TextView unitNameTv;
        ImageView selectIv;
        View lineView;
        public UserHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.iconIv);
            nameTv = itemView.findViewById(R.id.nameTv);
            unitNameTv = itemView.findViewById(R.id.unitNameTv);
            selectIv = itemView.findViewById(R.id.selectIv);
            lineView = itemView.findViewById(R.id.lineView);
        }
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mul_user_item, parent, false);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        // The first row hides its divider so no line sits above the top entry; the divider is set
        // on every bind because holders are recycled between positions.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        SelectUserDto userDto = userList.get(position);
        // A null entry clears the icon, name, unit and click listener, so a recycled holder keeps no
        // earlier user's data or tap.
        if (userDto == null) {
            holder.selectIv.setVisibility(View.GONE);
            holder.iconIv.setImageDrawable(null);
            holder.nameTv.setText("");
            holder.unitNameTv.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }

        String nickName = userDto.getNickName();
        String tag = userDto.getTag();
        // The tag is appended in full-width brackets only when present: nickname A with tag B
        // gives A（B）, and an empty tag leaves just A.
        String nameStr = Validators.isEmpty(tag) ? nickName : nickName + "（" + tag + "）";
        holder.nameTv.setText(nameStr);

        // With no unit name the unit view is set to GONE, so the row takes no space for it.
        if (!Validators.isEmpty(userDto.getUnitName())) {
            holder.unitNameTv.setText(userDto.getUnitName());
            holder.unitNameTv.setVisibility(View.VISIBLE);
        } else {
            holder.unitNameTv.setVisibility(View.GONE);
        }

        // Loads the head icon at dp40 pixels, with img_list_user_default as the fallback drawable.
        UserIconUtils.setUserIconImage(context, holder.iconIv, dp40, 1, userDto.getHeadIcon(), userDto.getNickName(), 4f, R.drawable.img_list_user_default);

        // An empty selectedUserId marks no row; otherwise only the row whose getJytUserId equals
        // it shows the check icon.
        boolean isSelected = !Validators.isEmpty(selectedUserId) && selectedUserId.equals(userDto.getJytUserId());
        holder.selectIv.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Taps on the row that is already selected do nothing, so the callback only fires
                // when a different user is chosen.
                if (isSelected) {
                    return;
                }
                if (clickCallback != null) {
                    // Passes the position and user captured when this row was bound.
                    clickCallback.onClick(position, userDto);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list, as judged by Validators.isEmpty, gives zero rows instead of calling
        // size().
        return !Validators.isEmpty(userList) ? userList.size() : 0;
    }
}
