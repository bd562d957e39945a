/*
 * Builds a list dialog around a caller-supplied adapter. The Builder keeps the context and
 * adapter; createNew inflates the long-press layout, hands the new dialog to the adapter, binds
 * the adapter to the layout's ListView and returns the dialog. setItems has to be called before
 * createNew, which dereferences the adapter. The returned object is a plain Dialog styled with
 * jyt_dialog, not an instance of the enclosing class.
 */
package com.selmelia.jyt.tool.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.adapter.ChooseListViewDialogAdapter;

public class ChooseListViewDialog extends Dialog {

    public ChooseListViewDialog(Context context) {
        super(context);
    }

    public ChooseListViewDialog(Context context, int theme) {
        super(context, theme);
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

        /**
         * Create the custom dialog
         */
        public Dialog createNew() {
            // instantiate the dialog with the custom Theme
            Dialog dialog = new Dialog(context, R.style.jyt_dialog);
            LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.jyt_dialog_long_press, null);
            ListView listView = (ListView) layout.findViewById(R.id.listView);
            // Each call passes the newest dialog to the same adapter, so a reused Builder shares
            // one adapter across its dialogs.
            adapter.setDialog(dialog);
            listView.setAdapter(adapter);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
