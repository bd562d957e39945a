/*
 * Lists address groups, each row showing an avatar and the group name, with the member count
 * appended when positive. Tapping a row opens BelowAddressActivity with that group's AddressBook
 * as the "topAddress" extra. RecyclerView calls the three-argument onBindViewHolder. It sets the
 * divider and then either does a full bind or applies only the changed fields carried in a Bundle
 * payload. The list is replaced through setDatas, which does not notify, so callers must trigger
 * the refresh.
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

import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.List;

/**
 * @desc 用于自定义地址展示的
 */
public class DefineAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<AddressBook> defineList;
    private LoginedUser loginedUser;

    public DefineAddressListAdapter(Context context, List<AddressBook> list, LoginedUser loginedUser) {
        this.context = context;
        this.defineList = list;
        this.loginedUser = loginedUser;
    }

    /**
     * Full bind: avatar, name with count, and click handler. The divider is set only by the
     * payload overload that calls this.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final AddressBook addressBook = defineList.get(position);
        //头像
        if (Validators.isEmpty(addressBook.getHeadUrl())) {
            viewHolder.defineIv.setImageResource(R.drawable.img_list_user_default);
        } else {
            GlideLoader.loadRoundPic(context, addressBook.getHeadUrl(), R.drawable.img_list_user_default, 4.0F, viewHolder.defineIv);
        }

        //姓名
        String textName = addressBook.getBookName();
        // The count is appended only when above zero; a group of 5 shows as name followed by
        // "（5）".
        if (addressBook.getPersonNum() > 0) {
            textName = addressBook.getBookName() + "（" + addressBook.getPersonNum() + "）";
        }
        viewHolder.defineTv.setText(textName);
        viewHolder.defineArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //跳转到对应页面
                Intent intent = new Intent();
                intent.setClass(context, BelowAddressActivity.class);
                // The entry is read from the list at tap time, using the holder's current
                // adapter position.
                int currentPosition = viewHolder.getAdapterPosition();
                // The row may have been removed or moved since binding, so the entry is read by
                // the holder's current position and the tap is ignored when it has none.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                intent.putExtra("topAddress", defineList.get(currentPosition));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // The divider is set on every bind, full or partial, and hidden on the first row only.
        ViewHolder viewHolder = (ViewHolder) holder;
        //隐藏第一项的分割线
        if (position == 0) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // 进行局部更新
        if (payloads.isEmpty()) {
            // No payload means a full rebind.
            onBindViewHolder(holder, position);
        } else {
            final AddressBook addressBook = defineList.get(position);
            // Only the first payload is read, and it must be a Bundle whose keys name the fields
            // to refresh.
            Bundle bundle = (Bundle)payloads.get(0);
            String finalName = addressBook.getBookName();
            if (addressBook.getPersonNum() > 0) {
                finalName = addressBook.getBookName() + "（" + addressBook.getPersonNum() + "）";
            }
            for (String key: bundle.keySet()) {
                // 如果position位置的item需要局部更新再进行更新，其他则不做任何操作
                switch (key) {
                    // The new name text is taken directly from the bundle.
                    case "KEY_NAME":
                        // 局部更新title
                        viewHolder.defineTv.setText(bundle.getString(key));
                        break;
                    // The bundle value only decides empty or not; the image itself is loaded from
                    // the entry's own head URL.
                    case "KEY_HEADURL":
                        // 局部更新头像
                        if (Validators.isEmpty(bundle.getString(key))) {
                            viewHolder.defineIv.setImageResource(R.drawable.img_list_user_default);
                        } else {
                            GlideLoader.loadRoundPic(context, addressBook.getHeadUrl(), R.drawable.img_list_user_default, 4.0F, viewHolder.defineIv);
                        }
                        break;
                    // Rebuilds the name with count from the current entry, the same way as the
                    // full bind.
                    case "KEY_NUM":
                        viewHolder.defineTv.setText(finalName);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.define_address_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView defineIv;//头像
        TextView defineTv;//自定义组名称
        ImageView arrowSign;//箭头标志
        RelativeLayout defineArea;//点击区域
        View line;//分割线

        public ViewHolder(View view) {
            super(view);
            defineIv = view.findViewById(R.id.defineIv);
            defineTv = view.findViewById(R.id.defineTv);
            arrowSign = view.findViewById(R.id.arrowSign);
            defineArea = view.findViewById(R.id.defineArea);
            line = view.findViewById(R.id.line);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return defineList == null ? 0 : defineList.size();
    }

    /**
     * No notify call here, so the caller must refresh the adapter after replacing the list.
     */
    public void setDatas(List<AddressBook> defineList) {
        this.defineList = defineList;
    }

    public List<AddressBook> getDatas() {
        return this.defineList;
    }

    /**
     * Ids equal positions, so an id does not follow an entry when it moves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
