/*
 * Base for rows in a binding list. getView inflates a new row and passes its button, unbind
 * button, left text and child-id text to the subclass's setupViewItem, which fills the row, then
 * shows the unbind button while delete mode is on. Subclasses supply getCount, and
 * notifyDataSetChanged(Boolean) switches delete mode and redraws.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;

public abstract class BaseBandListAdapter extends BaseAdapter {
    protected final Context context;
    private boolean isDel;

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * isDel is unboxed into a primitive, so passing null throws.
     */
    public BaseBandListAdapter(Context context, Boolean isDel) {
        this.context = context;
        this.isDel = isDel;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.listview_bind_item, null);
        TextView childId = (TextView) view.findViewById(R.id.childId);
        Button button = (Button) view.findViewById(R.id.btn);
        Button btnDel = (Button) view.findViewById(R.id.btnDel);// 解绑
        TextView leftTextView = (TextView) view.findViewById(R.id.t1);

        // setupViewItem runs before the delete check, so in delete mode btnDel ends up visible
        // whatever the subclass set; otherwise the subclass's or the layout's visibility stays.
        setupViewItem(position, new ViewItem(button, btnDel, leftTextView, childId));
        if (isDel) {
            btnDel.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public abstract void setupViewItem(int postion, ViewItem viewItem);

    public abstract int getCount();

    /**
     * Wraps one row's widgets for a single setupViewItem call; the protected constructor limits
     * creation to this package and subclasses.
     */
    public static class ViewItem {
        private final Button button;
        private final Button btnDel;
        private final TextView childId;
        private final TextView leftTextView;

        protected ViewItem(Button button, Button btnDel, TextView leftTextView, TextView childId) {
            this.button = button;
            this.btnDel = btnDel;
            this.leftTextView = leftTextView;
            this.childId = childId;
        }

        public Button getButton() {
            return button;
        }

        public TextView getLeftTextView() {
            return leftTextView;
        }

        public Button getBtnDel() {
            return btnDel;
        }

        public TextView getChildId() {
            return childId;
        }
    }

    /**
     * Same unboxing rule as the constructor; the redraw rebuilds every row under the new mode.
     */
    public void notifyDataSetChanged(Boolean isDel) {
        this.isDel = isDel;
        super.notifyDataSetChanged();
    }

}
