/*
 * Builds and shows a fixed-size upgrade prompt with a version heading, an optional scrolling list
 * of release notes, a confirm button, and a cancel button that is hidden when the update is
 * compulsory. show fills a Builder, create inflates the layout and wires the buttons, and show
 * then displays the dialog and locks it against back-key and outside-touch dismissal. Neither
 * button closes the dialog itself: each passes the layout, the dialog and its DialogInterface
 * button constant to the caller's listener, which decides what happens next.
 */
package com.selmelia.jalvilio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;

public class JalvilioUpgradeDialogUtils extends AlertDialogUtils {

    /**
     * Returns null without building anything when the activity is null or finishing, so callers
     * must handle a null result. The cancelable flags are cleared after show(), which leaves the
     * dialog on screen until a listener dismisses it.
     */
    public static Dialog show(Activity activity, String versionName, String content, boolean isUpdateCompulsory,
            OkOnclickListner listner, CancelOnclickListner cancelOnclickListner) {
        
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        
        Builder builder = new JalvilioUpgradeDialogUtils.Builder(activity);
        builder.setVersionName(versionName);
        builder.setContent(content);
        builder.setUpdateCompulsory(isUpdateCompulsory);
        builder.setPositiveButtonClickListener(listner);
        builder.setNegativeButtonClickListener(cancelOnclickListner);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        return dialog;
    }

    public static class Builder {

        private String versionName;

        private String content;

        /**
         * create() fills this by splitting content on line breaks, and baseAdapter reads it
         * lazily. It stays null when content is empty.
         */
        private String contentList[];

        private OkOnclickListner positiveButtonClickListener;

        private CancelOnclickListner negativeButtonClickListener;

        private boolean isUpdateCompulsory;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setUpdateCompulsory(boolean isUpdateCompulsory) {
            this.isUpdateCompulsory = isUpdateCompulsory;
        }

        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        /**
         * Precondition: context must be an Activity, because the margin computation casts it (show
         * passes its activity). Each call inflates a fresh layout and Dialog, so every setter must
         * run before it.
         */
        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View layout = inflater.inflate(R.layout.jalvilio_upgrade_tip, null);
            RelativeLayout dialogLayout = (RelativeLayout) layout.findViewById(R.id.dialogLayout);
            TextView updateVersion = (TextView) layout.findViewById(R.id.updateVersion);
            ListView contentArea = (ListView) layout.findViewById(R.id.contentArea);
            Button modifyButton = (Button) layout.findViewById(R.id.modifyBtn);
            Button cancelButton = (Button) layout.findViewById(R.id.cancleBtn);

            // The heading is a fixed label followed by versionName, and a null versionName shows
            // as the text null.
            updateVersion.setText("升级到新版本" + versionName);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) updateVersion.getLayoutParams();
            // DisplayUtils converts fixed design values into the top and bottom margins, and the
            // bottom one goes through the Activity cast.
            layoutParams.setMargins(0, (int) DisplayUtils.getRealPx(316.0F), 0, (int) DisplayUtils.getPxByDp((Activity) context, 15.0F));
            updateVersion.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
            layoutParams2.width = (int) DisplayUtils.getRealPx(594.0F);
            layoutParams2.height = (int) DisplayUtils.getRealPx(750.0F);
            dialogLayout.setLayoutParams(layoutParams2);

            // For example, content "Fix A\nFix B" gives two rows. Null or empty content hides the
            // list and leaves contentList unset, so the adapter would report zero rows.
            if (Validators.isEmpty(content)) {
                contentArea.setVisibility(View.GONE);
            } else {
                contentArea.setVisibility(View.VISIBLE);
                // contentList is assigned before the adapter is attached, so the first getCount
                // call already sees the split lines.
                contentList = content.split("\n");
                contentArea.setAdapter(baseAdapter);
            }

            // With the cancel button gone and dismissal locked by show, the confirm listener is
            // the only way out of a compulsory update.
            if (isUpdateCompulsory) {
                cancelButton.setVisibility(View.GONE);
            }

            modifyButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    negativeButtonClickListener.onClick(layout, dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Each Builder creates its own adapter. It reads contentList on every call, so it reflects
         * whatever the most recent create() split.
         */
        BaseAdapter baseAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return null == contentList ? 0 : contentList.length;
            }

            @Override
            public Object getItem(int position) {
                return null == contentList ? null : contentList[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                View view = convertView;
                // Rows are recycled. A new row inflates update_content_item and caches its
                // TextView in a ViewHolder tag, and a reused row takes the holder back from its
                // tag.
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.update_content_item, null);
                    holder.updateContent = (TextView) view.findViewById(R.id.updateContent);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.updateContent.setText(contentList[position]);

                return view;
            }
        };

        static class ViewHolder {
            TextView updateContent;
        }

    }

    /**
     * The two interfaces share one signature but are distinct types, so a confirm handler cannot
     * be passed where a cancel handler is expected.
     */
    public interface OkOnclickListner {
        public void onClick(View view, DialogInterface dialog, int which);
    }

    public interface CancelOnclickListner {
        public void onClick(View view, DialogInterface dialog, int which);
    }
}
