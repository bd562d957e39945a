/*
 * Supplies the rows of a list shown inside a dialog, one row per entry in itemNameList. Each row
 * shows a name and a divider, and the divider is hidden on the last row. A tap on a row calls the
 * listener at the same index with the dialog and the position, then dismisses that dialog. The two
 * lists are read by matching index, so itemClickList needs at least as many entries as
 * itemNameList. setDialog must be called before any row is tapped.
 */
package com.selmelia.jyt.tool.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;

import java.util.List;

public class ChooseListViewDialogAdapter extends BaseAdapter{

    private Context context;
    private List<String> itemNameList;
    private List<DialogInterface.OnClickListener> itemClickList;
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public ChooseListViewDialogAdapter(Context context, List<String> itemNameList, List<DialogInterface.OnClickListener> itemClickList){
        this.context = context;
        this.itemNameList = itemNameList;
        this.itemClickList = itemClickList;
    }

    @Override
    public int getCount() {
        // The row count follows the name list only; the listener list is not checked here.
        return itemNameList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
        // findViewById calls. A new row is inflated and tagged once.
        if(convertView != null){
            viewHolder = (ViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(context).inflate(R.layout.jyt_dialog_long_press_item, null);
            viewHolder = new ViewHolder();

            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.rootView);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
            viewHolder.line = convertView.findViewById(R.id.line);

            convertView.setTag(viewHolder);
        }

        String name = itemNameList.get(position);
        final DialogInterface.OnClickListener onClickListener = itemClickList.get(position);

        viewHolder.nameTv.setText(name);

        // Example: with three names, positions 0 and 1 show the divider and position 2 hides it.
        // Both branches are needed because a recycled row keeps its old visibility.
        if(position != itemNameList.size()-1){
            viewHolder.line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.line.setVisibility(View.GONE);
        }

        // A new click listener is set on every bind, so the captured position and listener match
        // the row's current data, not the row it was recycled from.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing when it is
                // called.
                onClickListener.onClick(dialog, position);
                dialog.dismiss();
            }
        });
        return convertView;
    }

    private static class ViewHolder{
        RelativeLayout rootView;
        TextView nameTv;
        View line;
    }
}
