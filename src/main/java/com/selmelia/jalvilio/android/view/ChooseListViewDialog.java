package com.selmelia.jalvilio.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.adapter.ChooseListViewDialogAdapter;

/**
 * 长按item选择列表对话框
 * 
 */
public class ChooseListViewDialog extends Dialog
{

    public ChooseListViewDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public ChooseListViewDialog(Context context)
    {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder
    {
        private Context context;

        private ChooseListViewDialogAdapter adapter;

        public Builder(Context context)
        {
            this.context = context;
        }

        /**
         * Set the adapter whose items are displayed in the dialog as the content
         */
        public void setItems(ChooseListViewDialogAdapter adapter)
        {
            this.adapter = adapter;
        }

        /**
         * Creates the dialog showing the adapter's items in a list
         */
        public Dialog createNew()
        {
            // A new Dialog is built on every call and the builder keeps no reference to it, so
            // each call returns an independent dialog.
            final Dialog dialog = new Dialog(context, R.style.Dialog);

            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the root's layout_ attributes from the XML are not applied;
            // setContentView below supplies the layout params instead.
            LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.dialog_long_press, null);
            ListView listView = (ListView)layout.findViewById(R.id.listView);

            // setItems must be called first, or this throws on a null adapter. The adapter is
            // given this dialog before the list starts using it.
            adapter.setDialog(dialog);
            listView.setAdapter(adapter);

            dialog.setContentView(layout);

            return dialog;
        }
    }
}
