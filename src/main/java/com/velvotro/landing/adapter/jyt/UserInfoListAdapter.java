/*
 * Shows a list of UserInfo entries as title/value rows in a RecyclerView. Rows whose code is
 * "emailCode" show the value in the header color and copy it to the clipboard on tap, with a
 * success toast. Every other row shows a grey value that does nothing on tap, and null entries are
 * blanked by defaultView.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.UserInfo;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

public class UserInfoListAdapter extends RecyclerView.Adapter<UserInfoListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context context;
    private List<UserInfo> infoList;

    public UserInfoListAdapter(Context context, List<UserInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the adapter position, so an id follows the slot, not the UserInfo
        // in it.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.user_info_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserInfoListAdapter.ViewHolder holder, int position) {
        UserInfo userInfo = infoList.get(position);
        // A null entry clears the texts and the click listener so a recycled holder does not keep
        // the previous row's content.
        if (userInfo == null) {
            defaultView(holder);
            return;
        }
        final String title = userInfo.getTitle();
        final String value = userInfo.getValue();
        holder.titleTv.setText(title);
        holder.valueTv.setText(value);

        String code = userInfo.getCode();
        // Only a code equal to exactly "emailCode" makes the value copyable; a null or empty code
        // takes the grey branch.
        if (!Validators.isEmpty(code) && "emailCode".equals(code)) {
            holder.valueTv.setTextColor(context.getResources().getColor(R.color.color_head));
            // title and value are captured at bind time, so the copy and the toast use this row's
            // data until the holder is bound again.
            holder.valueTv.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    BaseActivityUtils.clipboardUse(value, context);
                    ToastUtils.displayCommonToast(ToastUtils.SUCCESS, title + context.getResources().getString(R.string.copy_tip), Gravity.TOP, 0, 0, Toast.LENGTH_SHORT);
                }
            });
        } else {
            holder.valueTv.setTextColor(context.getResources().getColor(R.color.color_666666));
            // The listener must be cleared because holders are reused, or a plain row would keep
            // the copy action of an earlier emailCode row.
            holder.valueTv.setOnClickListener(null);
        }

        // defaultView does not touch the line or the text color, so a null row keeps whatever the
        // holder last had for both.
        holder.line.setVisibility(View.VISIBLE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTv;
        TextView valueTv;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            line= itemView.findViewById(R.id.line);
            titleTv = (TextView) itemView.findViewById(R.id.titleTv);
            valueTv = (TextView) itemView.findViewById(R.id.valueTv);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called on it.
        return infoList == null ? 0 : infoList.size();
    }

    private void defaultView(ViewHolder holder) {
        holder.titleTv.setText("");
        holder.valueTv.setText("");
        holder.valueTv.setOnClickListener(null);
    }
}
