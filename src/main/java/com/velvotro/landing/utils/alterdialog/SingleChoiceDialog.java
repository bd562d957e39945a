/*
 * Shows a list of strings as a single-choice dialog. The default item is drawn in the highlight
 * color and scrolled to, and tapping any item reports its index and value and then closes the
 * dialog. Builder is private, so show() is the only entry point: it checks the activity's state,
 * fixes the width, and caps the height when there are more than nine items.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

public class SingleChoiceDialog {
    public interface OnItemClickListener {
        public void onItemClick(int index, String value);
    }

    private static class Builder {
        private Context context;
        private List<String> valueList;
        /**
         * Compared with each row position to pick the highlighted row; a negative value highlights
         * nothing.
         */
        private int defaultSelectItem;
        private OnItemClickListener onItemClickListener;
        private LayoutInflater inflate;

        public Builder(Context context) {
            this.context = context;
            inflate = LayoutInflater.from(context);
        }

        public void setValueList(List<String> values) {
            this.valueList = values;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        public void setDefaultSelectItem(int selectItem) {
            this.defaultSelectItem = selectItem;
        }

        public Dialog create() {
            final int selectColor = context.getResources().getColor(R.color.color_head);
            final int normalColor = context.getResources().getColor(R.color.color_white);
            final float corner = DisplayUtils.getPxByDp(6.0f);
            final float[] cornerRect = new float[]{
                    corner,corner,corner,corner//左上、右上
                    ,0f,0f,0f,0f//右下、左下
            };

            final float[] nomalRect = new float[]{
                    0f,0f,0f,0f//左上、右上
                    ,corner,corner,corner,corner//右下、左下
            };

            final Dialog dialog = new Dialog(context, R.style.Dialog);
            View view = inflate.inflate(R.layout.single_choice_dialog, null);

            ListView listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // A null or empty list yields zero rows, so getItem and getView are never
                    // called with it.
                    return Validators.isEmpty(valueList) ? 0 : valueList.size();
                }

                @Override
                public Object getItem(int position) {
                    return valueList.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Each row is inflated fresh and convertView is ignored, so only the
                    // defaultSelectItem row gets selectColor and no row inherits another's color.
                    View view = inflate.inflate(R.layout.single_choice_item, null);
                    TextView valueTv = (TextView) view.findViewById(R.id.valueTv);
                    valueTv.setText(valueList.get(position));
                    if (defaultSelectItem==position){
                        valueTv.setTextColor(selectColor);
                    }
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener runs before dismiss, with the list position and its string.
                    if (onItemClickListener != null){
                        onItemClickListener.onItemClick(position, valueList.get(position));
                    }
                    dialog.dismiss();
                }
            });

            // Clamps only the scroll target: -1 scrolls to the top, while no row is highlighted
            // because no position equals -1.
            listView.setSelection(defaultSelectItem < 0 ? 0 : defaultSelectItem);

            dialog.setContentView(view);
            return dialog;
        }
    }

    /**
     * Accepts any Context and checks finishing or destroyed state only when it is an Activity;
     * isDestroyed is checked only on API 17 and up. The dialog is returned without being shown.
     */
    public static Dialog show(Context context,List<String> values,int defaultSelectItem,
                              OnItemClickListener listener, boolean cancelable) {
        if (null == context) {
            return null;
        }

        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(activity.isFinishing()){
                return null;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if(activity.isDestroyed()){
                    return null;
                }
            }
        }

        Builder builder = new Builder(context);
        builder.setValueList(values);
        builder.setDefaultSelectItem(defaultSelectItem);
        builder.setOnItemClickListener(listener);
        final Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        //设置对话框宽度，选项过多时限制高度
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        int widthPixels = (int)DisplayUtils.getRealPx(600);
        params.width = widthPixels;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Wraps its content for up to nine items; from ten items on, the height is fixed at
        // getRealPx(900) and the ListView scrolls. A null list also wraps.
        if(values!=null&&values.size()>9){
            params.height = (int)DisplayUtils.getRealPx(900);
        }
        dialogWindow.setAttributes(params);

        return dialog;
    }
}
