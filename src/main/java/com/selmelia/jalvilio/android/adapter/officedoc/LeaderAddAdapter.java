/*
 * Shows the selected contacts as name-and-avatar items followed by one extra plus item. Tapping a
 * contact's avatar removes it from datas and redraws, and tapping the plus item opens
 * OfficeDocContactActivity with the current selection. The list is set through
 * notifyDataSetChanged(ArrayList) and returned by getDatas as the same reference, so removals made
 * here are visible to the caller.
 */
package com.selmelia.jalvilio.android.adapter.officedoc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.android.lib.nameicon.NameIconBG;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocContactActivity;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaderAddAdapter extends BaseAdapter {

    private static class ViewHolder {
        TextView textView;
        ImageView headIcon;
    }

    /**
     * May be null until the first notifyDataSetChanged(ArrayList) call; while it is null only the
     * plus item is shown.
     */
    ArrayList<OfficeContact> datas;

    private Context context;

    public LeaderAddAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One slot more than the contacts, for the trailing plus item: three contacts give a count
        // of 4, and a null list gives 1.
        if (datas == null) {
            return 1;
        }
        return datas.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.leader_add_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.userName);
            holder.headIcon = (ImageView) convertView.findViewById(R.id.iconTou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position is the plus item; its text and image are reset because the view may be
        // a recycled contact row.
        if (position == getCount() - 1) {
            holder.textView.setText("");
            holder.headIcon.setImageResource(R.drawable.office_plus_bg);

            holder.headIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(context, OfficeDocContactActivity.class);
                    intent.putExtra("selectedUser", datas);
					intent.putExtra("isFromSign", true);
					intent.putExtra("isShowTab", true);
                    context.startActivity(intent);

                }
            });

        } else {
        	final OfficeContact contact = datas.get(position);
            holder.textView.setText(contact.getName());
            final String icon = contact.getIcon();
            holder.headIcon.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	// Removes this contact object from the shared list, so the caller sees the
                	// change, then redraws.
                	datas.remove(contact);
                	notifyDataSetChanged();
                }
            });
            
            // The avatar loads from the URL when there is one; otherwise a name-based icon is
            // drawn at twice the dimen11dp size in pixels.
            if (!TextUtils.isEmpty(icon)) {
				BitmapUtils.loadImg4Url(context, holder.headIcon, icon, ImageEnums.AVATAR_SMALL_C);
			} else {
				int initSize = context.getResources().getDimensionPixelSize(R.dimen.dimen11dp) * 2;
				NameIconBG.setNameICON(holder.headIcon, initSize, contact.getName());
			}
        }

        return convertView;

    }

    /**
     * Stores the new list reference first, then triggers the inherited refresh.
     */
    public void notifyDataSetChanged(ArrayList<OfficeContact> datas) {
        this.datas = datas;
        super.notifyDataSetChanged();
    }

    public List<OfficeContact> getDatas() {
        return datas;
    }
}
