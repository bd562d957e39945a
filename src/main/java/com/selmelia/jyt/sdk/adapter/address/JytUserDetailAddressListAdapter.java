/*
 * Binds a list of AddressBook entries into RecyclerView rows, one row per entry, inflated from a
 * single layout. Each row shows the entry's address type name, book name, owned book name and
 * owned user name, plus a tag label that is shown only when the owned user tag is not empty. The
 * list is kept by reference, so the adapter reflects its contents only after the caller sends a
 * notify call.
 */
package com.selmelia.jyt.sdk.adapter.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.AddressBook;

import java.util.List;

public class JytUserDetailAddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Held by reference and may be null, in which case getItemCount reports zero rows.
     */
    private List<AddressBook> userList;
    private LayoutInflater mInflater;
    private Context context;
    
    public JytUserDetailAddressListAdapter(Context context, List<AddressBook> userList) {
        this.context = context;
        this.userList = userList;
        mInflater = LayoutInflater.from(context);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.jyt_address_user_detail_item, parent, false);
        return new ViewHolder(view);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns the nested ViewHolder.
        ViewHolder convertHolder = (ViewHolder)holder;
        // A null entry clears the row's texts and hides its tag before returning, so a recycled row
        // shows nothing from the entry it held before.
        AddressBook addressBook = userList.get(position);
        if (addressBook == null) {
            convertHolder.orgTitle.setText("");
            convertHolder.orgName.setText("");
            convertHolder.bumenName.setText("");
            convertHolder.name.setText("");
            convertHolder.tagText.setText("");
            convertHolder.tagText.setVisibility(View.GONE);
            return;
        }
        convertHolder.orgTitle.setText(addressBook.getAddressTypeName());
        convertHolder.orgName.setText(addressBook.getBookName());
        convertHolder.bumenName.setText(addressBook.getOwnedBookName());
        convertHolder.name.setText(addressBook.getOwnedUserName());
        convertHolder.tagText.setText(addressBook.getOwnedUserTag());
        // Visibility is set in both branches because a recycled row keeps whatever visibility its
        // previous entry left on the tag view.
        if (Validators.isEmpty(addressBook.getOwnedUserTag())) {
            convertHolder.tagText.setVisibility(View.GONE);
        }
        else {
            convertHolder.tagText.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public int getItemCount() {
        return userList == null ? 0 : userList.size();
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id belongs to a slot in the list rather than to an
        // AddressBook entry.
        return position;
    }
    
    /**
     * Finds the five text views once per inflated row so that each bind only sets text and
     * visibility.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        
        TextView orgName;
        TextView bumenName;
        TextView name;
        TextView tagText;
        TextView orgTitle;
        
        public ViewHolder(View itemView) {
            super(itemView);
            orgName = itemView.findViewById(R.id.orgName);
            bumenName = itemView.findViewById(R.id.bumenName);
            name = itemView.findViewById(R.id.name);
            tagText = itemView.findViewById(R.id.tagText);
            orgTitle = itemView.findViewById(R.id.orgTitle);
        }
    }
}
