/*
 * Shows a list of item labels inside a chooser dialog, pairing each row by position with a
 * DialogInterface.OnClickListener. The caller builds the adapter with two parallel lists, then
 * passes the enclosing Dialog through setDialog. Tapping a row runs that row's listener with the
 * dialog and the row index, then dismisses the dialog. Rows reuse a ViewHolder kept as the view's
 * tag, and the divider is hidden on the last row.
 */
package com.selmelia.jalvilio.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

import java.util.List;

public class ChooseListViewDialogAdapter extends BaseAdapter {

    private Context context;

    /**
     * Row labels. getCount uses this list's size, so itemClickList needs at least as many entries,
     * or getView throws an index error for the extra rows.
     */
    private List<String> itemNameList;

    /**
     * item的点击事件，与itemNameList一一对应
     */
    private List<DialogInterface.OnClickListener> itemClickList;

    /**
     * 挑选listView列表的外层对话框，在适配器中点击子项时用到
     */
    private Dialog dialog;

    /**
     * 为外层挑选对话框赋值
     * 
     * @param dialog
     */
    public void setDialog(Dialog dialog) {
        // Call this before any row can be tapped, because the row click handler both passes this
        // dialog to the listener and dismisses it.
        this.dialog = dialog;
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param itemNameList
     * @param itemClickList
     */
    public ChooseListViewDialogAdapter(Context context, List<String> itemNameList,
            List<DialogInterface.OnClickListener> itemClickList) {
        this.context = context;
        this.itemNameList = itemNameList;
        this.itemClickList = itemClickList;
    }

    @Override
    public int getCount() {
        return itemNameList.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        // A recycled row already carries the ViewHolder that the inflate branch below attached as
        // its tag.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_long_press_item, null);
            holder = new ViewHolder();
            holder.rootView = (RelativeLayout) view.findViewById(R.id.rootView);
            holder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            holder.line = view.findViewById(R.id.line);
            view.setTag(holder);
        }

        String name = itemNameList.get(position);
        final DialogInterface.OnClickListener onClickListener = itemClickList.get(position);
        holder.nameTv.setText(name);
        // The divider shows under every row except the last. With 3 items, positions 0 and 1 show
        // it and position 2 hides it. Both branches set visibility because a recycled row may
        // arrive in either state.
        if (position != itemNameList.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        }
        else {
            holder.line.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs first with the dialog and position, and only then does the
                // dialog close.
                onClickListener.onClick(dialog, position);
                dialog.dismiss();
            }
        });

        return view;
    }

    private static class ViewHolder {
        RelativeLayout rootView;

        TextView nameTv;

        View line;
    }

    /**
     * getItem and getItemId give no data, so rows are identified by position alone.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }
}
