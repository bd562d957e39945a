/*
 * Builds a Dialog listing text rows stacked vertically, with an optional title row at the top and
 * an optional cancel row at the bottom. The show overloads fill a Builder, call create, then
 * adjust the dialog window: popup animation, full width, content height and a vertical offset of
 * half the screen height. create inflates the popup layout and adds one row per name to its
 * addArea container, wiring each row to the listener at the same index. The setters must all run
 * before create, because create reads the fields only once. names and clickListeners must be set,
 * and the list needs at least one entry per name.
 */
package me.selnotec.imaging.core.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.selnotec.imaging.R;

public class PopupWindowUtils {

    public static Dialog show(Context context, String[] names, List<OnPopupItemClick> clickListeners, String topText, OnPopupItemClick topClickListener, boolean hasCancelArea) {
        // Passes null colors, so every row keeps the text color from its layout.
        return show(context,names,null,clickListeners,topText,topClickListener,hasCancelArea);
    }
    public static Dialog show(Context context, String[] names, String[] colors,List<OnPopupItemClick> clickListeners, String topText, OnPopupItemClick topClickListener, boolean hasCancelArea) {
        Builder builder = new Builder(context);
        builder.setNames(names);
        builder.setColors(colors);
        builder.setClickListeners(clickListeners);
        builder.setTopText(topText);
        builder.setTopClickListener(topClickListener);
        builder.setHasCancelArea(hasCancelArea);
        Dialog dialog = builder.create();
        // The window is adjusted only after create, because the Dialog and its window exist only
        // from that point.
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.jyt_anim_popupwindow);
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
        // The y offset is half the screen height, e.g. 960 on a 1920-pixel-tall screen; this
        // dereferences the metrics, so the context must not be null.
        mParams.y = dm.heightPixels / 2;
        // Hands the edited attributes back to the dialog so its window applies the new size and
        // offset.
        dialog.onWindowAttributesChanged(mParams);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Variant without a title or colors; with no title, the first name is drawn with the title-row
     * layout, and cancelListener runs when the cancel row is tapped.
     */
    public static Dialog show(Context context, String[] names, List<OnPopupItemClick> clickListeners, boolean hasCancelArea, OnPopupItemClick cancelListener, boolean cancelable) {
        Builder builder = new Builder(context);
        builder.setNames(names);
        builder.setClickListeners(clickListeners);
        builder.setHasCancelArea(hasCancelArea);
        builder.setCancelListener(cancelListener);
        Dialog dialog = builder.create();
        Window mWindow = dialog.getWindow();
        mWindow.setWindowAnimations(R.style.jyt_anim_popupwindow);
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
        mParams.y = dm.heightPixels / 2;
        dialog.onWindowAttributesChanged(mParams);
        // One flag controls both the outside-touch dismissal and the back-key cancel, whereas the
        // overload above always allows the outside touch.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Appends a full-width divider whose height is in raw pixels; for example, the cancel
     * separator in create passes 10.
     */
    public static void createLine(LinearLayout ll, Context context, int color, int height) {
        View view = new View(context);
        view.setBackgroundColor(color);
        ll.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);
    }

    // 自定义 Dialog 监听器
    public interface OnPopupItemClick {
        void onClick();
    }

    /**
     * Holds the popup options until create turns them into a Dialog; every field defaults to null
     * or false, and a null clickListeners or names makes create throw.
     */
    public static class Builder {
        private Context context;
        /**
         * colors is matched to names by index and is used only when both arrays have the same
         * length.
         */
        private String[] names, colors;
        private List<OnPopupItemClick> clickListeners;
        private String topText;
        private OnPopupItemClick topClickListener;
        private OnPopupItemClick cancelListener;
        private boolean hasCancelArea;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置上下文
         *
         * @param context
         */
        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * 设置button显示的值
         *
         * @param names
         */
        public void setNames(String[] names) {
            this.names = names;
        }

        /**
         * 设置button显示的值颜色数组
         *
         * @param colors
         */
        public void setColors(String[] colors) {
            this.colors = colors;
        }

        /**
         * 设置每个button显示的监听器
         *
         * @param clickListeners
         */
        public void setClickListeners(List<OnPopupItemClick> clickListeners) {
            this.clickListeners = clickListeners;
        }

        /**
         * 设置PopupWindow 头部title
         *
         * @param topText
         */
        public void setTopText(String topText) {
            this.topText = topText;
        }

        /**
         * 设置PopupWindow 头部监听器 默认为空 则为标题，不可点击
         *
         * @param topClickListener
         */
        public void setTopClickListener(OnPopupItemClick topClickListener) {
            this.topClickListener = topClickListener;
        }

        /**
         * 取消点击监听器
         *
         * @param cancelListener
         */
        public void setCancelListener(OnPopupItemClick cancelListener) {
            this.cancelListener = cancelListener;
        }

        /**
         * 设置是否包含"取消"选项
         *
         * @param hasCancelArea
         */
        public void setHasCancelArea(boolean hasCancelArea) {
            this.hasCancelArea = hasCancelArea;
        }

        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is created before any row so the click handlers below can capture it and
            // dismiss it.
            final Dialog dialog = new Dialog(context, R.style.image_jyt_dialog);
            View layout = inflater.inflate(R.layout.image_common_popup, null);
            LinearLayout addArea = (LinearLayout) layout.findViewById(R.id.addArea);
            // A blank or whitespace-only topText adds no title row; the first name row then takes
            // the title layout instead.
            if (!Validators.isEmpty(topText)) {
                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jyt_common_popup_top_item, null);
                TextView textView = (TextView) item.findViewById(R.id.popup_item_text);
                textView.setText(topText);
                textView.setTextAppearance(context, R.style.jyt_common_popup_top_text);
                // With a listener the title is tappable and closes the dialog after the callback;
                // without one it gets a white background and behaves as a plain heading.
                if (topClickListener != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topClickListener.onClick();
                            dialog.dismiss();
                        }
                    });
                } else {
                    textView.setBackgroundColor(Color.WHITE);
                }
                // The divider under the title is always shown, separating it from the first name
                // row.
                item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
                addArea.addView(item);
            }

            for (int i = 0; i < names.length; i++) {
                LinearLayout item;
                // Gives the first row the title-row layout when there is no title, so the list
                // still starts with the top styling.
                if (Validators.isEmpty(topText) && i == 0) {
                    item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jyt_common_popup_top_item, null);
                } else {
                    item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jyt_common_popup_item, null);
                }
                final TextView textView = (TextView) item.findViewById(R.id.popup_item_text);
                textView.setText(names[i]);
                // Each color string goes through Color.parseColor, e.g. "#FF0000", which throws
                // IllegalArgumentException for text it cannot parse.
                if(colors!=null && colors.length==names.length){
                    textView.setTextColor(Color.parseColor(colors[i]));
                }
                // Listeners pair with names by index, so the list needs at least names.length
                // entries, or get throws IndexOutOfBoundsException.
                final OnPopupItemClick clickListener = clickListeners.get(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener leaves the row inert: tapping it neither runs anything
                        // nor closes the dialog.
                        if (clickListener != null) {
                            clickListener.onClick();
                            dialog.dismiss();
                        }
                    }
                });

                // Dividers go under every row except the last, e.g. three names give lines under
                // rows 0 and 1 only.
                if (i != names.length - 1) {
                    item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
                }
                addArea.addView(item);

            }
            if (hasCancelArea) {
                // A 10-pixel band in the member background color separates the cancel row from the
                // name rows.
                createLine(addArea, context, context.getResources().getColor(R.color.image_color_member_bg), 10);

                LinearLayout item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.jyt_common_popup_item, null);
                TextView textView = (TextView) item.findViewById(R.id.popup_item_text);
                textView.setText("取消");
                addArea.addView(item);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel row closes the dialog even when no cancelListener is set.
                        if (cancelListener != null)
                            cancelListener.onClick();
                        dialog.dismiss();
                    }
                });
            }
            // The content is set once, after all rows are added, so later Builder changes do not
            // affect a dialog that was already created.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
