/*
 * Supplies the rows of a list shown inside a dialog. Each name in itemNameList is paired with the
 * listener at the same index in itemClickList. Clicking a row calls its listener with the dialog
 * and the row position, then dismisses the dialog, so setDialog must be called before any row can
 * be clicked. The row count comes from the name list alone, so the listener list must be at least
 * as long.
 */
package com.velvotro.landing.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;

import java.util.List;

public class ChooseListViewDialogAdapter extends BaseAdapter
{
    private Context                                 context;
    private List<String>                            itemNameList;
    private List<DialogInterface.OnClickListener>   itemClickList;
    private Dialog                                  dialog;

    public void setDialog(Dialog dialog)
    {
        this.dialog = dialog;
    }

    public ChooseListViewDialogAdapter(Context context,
            List<String> itemNameList, List<DialogInterface.OnClickListener> itemClickList)
    {
        this.context = context;
        this.itemNameList = itemNameList;
        this.itemClickList = itemClickList;
    }

    @Override
    public int getCount()
    {
        return itemNameList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are reached only by position: getItem always returns null and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_long_press_item, null);
            holder = new ViewHolder();
            holder.rootView = convertView.findViewById(R.id.rootView);
            holder.nameTv = convertView.findViewById(R.id.nameTv);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        }

        String itemName = itemNameList.get(position);
        final DialogInterface.OnClickListener onClickListener = itemClickList.get(position);
        holder.nameTv.setText(itemName);

        // Hides the divider only under the last row. With three items, rows 0 and 1 show it and
        // row 2 hides it. Both branches set visibility because recycled rows keep the state from
        // their previous position.
        if (position != itemNameList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // The listener is rebound on every bind so that a recycled row fires the listener for its
        // current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's listener runs before the dialog closes, with the same dialog and
                // position it would get from a normal dialog list.
                onClickListener.onClick(dialog, position);
                dialog.dismiss();
            }
        });

        return convertView;
    }

    private static class ViewHolder
    {
        RelativeLayout rootView;
        TextView       nameTv;
        View           line;
    }
}
