/*
 * Lists the units the user manages, each row with a name, a bottom divider and a group-chat
 * button. A row click opens BelowAddressActivity for that unit, unless a listener was given to the
 * constructor. In that case the unit, isSelectMode and type go to the listener instead. The
 * payload overload is the bind entry: it sets the divider, then either delegates to the full bind
 * or rewrites only the name.
 */
package com.velvotro.landing.adapter.jyt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velvotro.landing.R;
import com.velvotro.landing.activity.jyt.BelowAddressActivity;
import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.sdk.helper.ChatHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 我管理的单位adapter
 */
public class OwnerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AddressBook> ownerList;
    private LoginedUser loginedUser;
    private boolean isSelectMode;
    /**
     * When null, row clicks open BelowAddressActivity; otherwise they are routed to this listener.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Passed on to the next screen or the listener. Type 3 also sets canChooseDept on the next
     * screen.
     */
    private int type;
    private String titleStr;


    public OwnerListAdapter(Context context, List<AddressBook> ownerList, LoginedUser loginedUser, boolean isSelectMode
            , OnItemClickListener onItemClickListener, int type ,String titleStr) {
        super();
        this.context = context;
        this.ownerList = ownerList;
        this.loginedUser = loginedUser;
        this.isSelectMode = isSelectMode;
        this.onItemClickListener = onItemClickListener;
        this.type=type;
        this.titleStr = titleStr;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView ownerTv;
        ImageView buttomline;
        RelativeLayout ownerArea;
        Button groupChatBtn;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ownerTv = (TextView) rootView.findViewById(R.id.ownerTv);
            this.buttomline = (ImageView) rootView.findViewById(R.id.buttomline);
            this.ownerArea = (RelativeLayout) rootView.findViewById(R.id.ownerArea);
            this.groupChatBtn =(Button) rootView.findViewById(R.id.groupChatBtn);

        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final AddressBook addressBook = ownerList.get(position);
        viewHolder.ownerTv.setText(addressBook.getBookName());
        viewHolder.ownerArea.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener == null) {
                    Intent intent = new Intent();
                    intent.setClass(context, BelowAddressActivity.class);
                    // The entry is cast to Serializable to fit in the extras; position is the one
                    // captured when the row was bound.
                    intent.putExtra("topAddress", (Serializable) ownerList.get(position));
                    // isOwned is always true here, marking the unit as one the user manages.
                    intent.putExtra("isOwned", true);
                    intent.putExtra("isSelectMode", isSelectMode);
                    intent.putExtra("canChooseDept", (3 == type));
                    intent.putExtra("title", titleStr);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                } else {
                    onItemClickListener.onItemClick(addressBook, isSelectMode, type);
                }

            }
        });

        final String groupId = addressBook.getGroupId();
        // Opens the unit's group chat with the user's chat id and the unit's groupId, name and
        // head url.
        viewHolder.groupChatBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ChatHelper.jumpGroupChatByJytId(context, loginedUser.getJytUserId(),
                        groupId, addressBook.getBookName(), addressBook.getHeadUrl());
            }
        });
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The last row hides its divider. It is set on every bind because holders are recycled.
        if (position == ownerList.size() - 1) {
            viewHolder.buttomline.setVisibility(View.GONE);
        } else {
            viewHolder.buttomline.setVisibility(View.VISIBLE);
        }
        // An empty payload list means a full bind, which resets text and both click handlers.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        AddressBook entity = ownerList.get(position);
        Bundle bundle = (Bundle) payloads.get(0);
        //只更新需要改变的部分
        for (String key : bundle.keySet()) {
            switch (key) {
                case "KEY_NAME":
                    // Unlike the full bind, the new name comes from the bundle's string under
                    // KEY_NAME, not from the entity.
                    viewHolder.ownerTv.setText(bundle.getString(key));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frame_address_owner_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ownerList == null ? 0 : ownerList.size();
    }


    /**
     * Only swaps the reference, so the caller must notify the adapter before rows reflect the new
     * list.
     */
    public void setDatas(List<AddressBook> ownerList) {
        this.ownerList = ownerList;
    }

    public List<AddressBook> getDatas() {
        return ownerList;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes when rows move.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(AddressBook addressBook, boolean isSelectMode, int type);

    }
}
