/*
 * Puts a caller-supplied adapter's list inside a dialog. setItems stores the adapter and must run
 * first; createNew inflates the layout, hands the new dialog to the adapter, binds the adapter to
 * the layout's list view and sets the layout as the dialog's content.
 */
package com.velvotro.landing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvotro.landing.R;
import com.velvotro.landing.adapter.ChooseListViewDialogAdapter;

/**
 * 选择对话框
 */
public class ChooseListViewDialog extends Dialog {

    public ChooseListViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChooseListViewDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private ChooseListViewDialogAdapter adapter;

        public Builder(Context context) {
            this.context = context;
        }

        public void setItems(ChooseListViewDialogAdapter adapter) {
            this.adapter = adapter;
        }

        public Dialog createNew() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_long_press, null);

            ListView listView = (ListView) layout.findViewById(R.id.listView);
            // The adapter gets the dialog before the list is bound, so rows created from then on
            // can act on it.
            adapter.setDialog(dialog);
            listView.setAdapter(adapter);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
