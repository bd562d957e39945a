/*
 * Builds bottom-sheet style option dialogs and computes positions for anchored popups. Builder
 * collects labels, optional colours, per-row listeners, an optional top line and an optional
 * separated cancel row. create then inflates those rows in order into the addArea container of
 * common_popup. The static show overloads fill a Builder, call create, and then set the dialog
 * window to full width with an animation and a vertical offset of half the screen height.
 * createLine adds a coloured spacer strip, and calculatePopWindowPos finds where a popup should
 * sit next to its anchor view.
 */
package com.velvotro.landing.utils.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.utils.DisplayUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.List;

/**
 * PopupWindow公共方法
 * 
 */
public class PopupWindowUtils {

    public static interface OnPopupItemClick{
        void onClick();
    }

    public static class Builder{

        private Context context;
        /**
         * Must be set before create, which adds one row per entry.
         */
        private String[] names;
        /**
         * Used only when its length equals that of names; each entry must be a string that
         * Color.parseColor accepts.
         */
        private String[] colors;
        private String topText;
        private OnPopupItemClick topClickListener;
        /**
         * Read by index, so it must hold at least names.length entries; a null entry makes that
         * row do nothing when tapped.
         */
        private List<OnPopupItemClick> clickListeners;
        private OnPopupItemClick cancelListener;
        /**
         * When true, create appends a 10dp spacer and a cancel row after the label rows.
         */
        private boolean hasCancelArea;

        public Builder(Context context){
            this.context = context;
        }

        public void setContext(Context context){
            this.context = context;
        }

        public void setNames(String[] names){
            this.names = names;
        }

        public void setColors(String[] colors){
            this.colors = colors;
        }

        public void setClickListeners(List<OnPopupItemClick> clickListeners){
            this.clickListeners = clickListeners;
        }

        public void setTopText(String topText){
            this.topText = topText;
        }

        public void setTopClickListener(OnPopupItemClick topClickListener){
            this.topClickListener = topClickListener;
        }

        public void setCancelListener(OnPopupItemClick cancelListener){
            this.cancelListener = cancelListener;
        }

        public void setHasCancelArea(boolean hasCancelArea){
            this.hasCancelArea = hasCancelArea;
        }

        /**
         * Rows are added in this order: the optional top text, then one row per name, then the
         * optional spacer and cancel row. Fields are read at call time.
         */
        public Dialog create(){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Dialog dialog = new Dialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.common_popup, null);
            LinearLayout addArea = (LinearLayout)layout.findViewById(R.id.addArea);
            //添加筛选的项
            if(!Validators.isEmpty(topText)){
                // The top text row uses the top-item layout with its own text style and always
                // shows its divider line.
                LinearLayout item = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.common_popup_top_item, null);

                TextView textView = (TextView)item.findViewById(R.id.popup_item_text);
                textView.setText(topText);
                textView.setTextAppearance(context, R.style.common_popup_top_text);

                // Without a top listener this row is not clickable and does not close the dialog.
                if(topClickListener != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            topClickListener.onClick();
                            dialog.dismiss();
                        }
                    });
                }
                item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
                addArea.addView(item);
            }
            for(int i=0; i<names.length; i++){
                LinearLayout item;
                // When there is no top text, the first label takes the top-item layout instead of
                // the plain item layout.
                if(Validators.isEmpty(topText) && i==0){//第一个,且topText为null
                    item = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.common_popup_top_item, null);
                }else{
                    item =(LinearLayout)LayoutInflater.from(context).inflate(R.layout.common_popup_item, null);
                }

                TextView textView = (TextView)item.findViewById(R.id.popup_item_text);
                textView.setText(names[i]);
                // A colours array of any other length, such as 2 colours for 3 names, is ignored,
                // and every label keeps its layout colour.
                if(colors != null && colors.length == names.length){
                    textView.setTextColor(Color.parseColor(colors[i]));
                }
                // get(i) throws if clickListeners is shorter than names.
                final OnPopupItemClick click = clickListeners.get(i);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed only together with a non-null listener, so
                        // tapping a row that has none leaves the dialog open.
                        if(click != null){
                            click.onClick();
                            dialog.dismiss();
                        }
                    }
                });
                // The divider shows under every label except the last; with 3 names, rows 0 and 1
                // get one.
                if(i != names.length-1)
                    item.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);

                addArea.addView(item);
            }
            //是否有取消区域
            if(hasCancelArea){
                // A 10dp strip, converted to pixels and drawn in the home background colour,
                // separates the cancel row from the labels.
                createLine(addArea, context, context.getResources().getColor(R.color.color_home_bg), (int)DisplayUtils.getPxByDp(10));

                LinearLayout item = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.common_popup_item, null);
                TextView textView = (TextView)item.findViewById(R.id.popup_item_text);
                textView.setText(R.string.cancel);
                addArea.addView(item);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(cancelListener != null) {
                            cancelListener.onClick();
                        }
                        // Unlike the label rows, the cancel row dismisses the dialog even when no
                        // listener is set.
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }

    /**
     *  展示弹框
     * @param context
     * @param names
     * @param clickListeners
     * @param topText
     * @param topClickListener
     * @param hasCancelArea
     * @return
     */
    public static Dialog show(Context context, String[] names, List<PopupWindowUtils.OnPopupItemClick> clickListeners,
                              String topText, PopupWindowUtils.OnPopupItemClick topClickListener, boolean hasCancelArea) {
        // Passes null colours, so every label keeps its layout colour.
        return show(context, names, null, clickListeners, topText, topClickListener, hasCancelArea);
    }

    /**
     *  展示弹框
     * @param context
     * @param names    显示文案    tips:names，clickListeners，colors 数组长度一致
     * @param colors    显示文案的字体颜色  tips:names，clickListeners，colors 数组长度一致
     * @param clickListeners    文案的点击事件  tips:names，clickListeners，colors 数组长度一致
     * @param topText           顶部文案
     * @param topClickListener  顶部文案点击事件
     * @param hasCancelArea     弹框是否有隔开区域的取消区域
     * @return
     */
    public static Dialog show(Context context, String[] names, String[] colors, List<PopupWindowUtils.OnPopupItemClick> clickListeners,
                              String topText, PopupWindowUtils.OnPopupItemClick topClickListener, boolean hasCancelArea) {
        PopupWindowUtils.Builder builder = new PopupWindowUtils.Builder(context);

        builder.setNames(names);
        builder.setColors(colors);
        builder.setClickListeners(clickListeners);
        builder.setTopText(topText);
        builder.setTopClickListener(topClickListener);
        builder.setHasCancelArea(hasCancelArea);

        Dialog dialog = builder.create();

        //设置对话框的弹出动画
        Window dialogWindow = dialog.getWindow();
        // The animation style applies when this dialog window is shown and hidden.
        dialogWindow.setWindowAnimations(R.style.anim_popupwindow);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        // Half the display height in pixels is used as the window's y value, for example 960 on a
        // screen 1920 pixels high.
        lp.y = DisplayUtils.getDisplayMetrics().heightPixels/2; //新位置Y坐标

        // Hands the edited attributes back to the dialog so the width, height and offset take
        // effect.
        dialog.onWindowAttributesChanged(lp);
        // Touching outside cancels the dialog; cancelling with the back key is left at the Dialog
        // default.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    /**
     * 展示弹框，可设置取消区域及是否可取消
     * @param context
     * @param names
     * @param clickListeners
     * @param hasCancelArea
     * @param cancelListener
     * @param canCancel
     * @return
     */
    public static Dialog show(Context context, String[] names, List<PopupWindowUtils.OnPopupItemClick> clickListeners, boolean hasCancelArea, PopupWindowUtils.OnPopupItemClick cancelListener, boolean canCancel) {
        // No top text or colours are set here, so the first label uses the top-item layout, and
        // cancelListener is used only when hasCancelArea is true.
        PopupWindowUtils.Builder builder = new PopupWindowUtils.Builder(context);

        builder.setNames(names);
        builder.setClickListeners(clickListeners);
        builder.setHasCancelArea(hasCancelArea);
        builder.setCancelListener(cancelListener);

        Dialog dialog = builder.create();

        //设置对话框的弹出动画
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.anim_popupwindow);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = DisplayUtils.getDisplayMetrics().heightPixels/2; //新位置Y坐标

        dialog.onWindowAttributesChanged(lp);
        // canCancel sets outside-touch cancelling and back-key cancelling together.
        dialog.setCanceledOnTouchOutside(canCancel);
        dialog.setCancelable(canCancel);

        return dialog;
    }


    /**
     * 创建分割线
     *
     * @param addArea
     * @param context
     */
    public static void createLine(LinearLayout addArea, Context context, int color, int height) {
        // height is in pixels. The params set after addView replace the default ones and make the
        // strip full width.
        View line = new View(context);
        line.setBackgroundColor(color);

        addArea.addView(line);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        line.setLayoutParams(lp);
    }


    /**
     *
     * @param anchor        popwindow的anchor view，建议使用popwindow被锚点击的那个view
     * @param pop           popwindow的内容view
     * @param center        是否从anchor水平中点开始显示
     * @return
     * 得到popwindow的显示基点坐标值
     */
    public static int[] calculatePopWindowPos(View anchor, View pop, boolean center) {
        // Holds the result as screen x and y, in pixels, for the popup's top-left corner.
        final int[] windowPos = new int[2];
        final int[] anchorPos = new int[2];
        anchor.getLocationOnScreen(anchorPos);

        final int anchorHeight = anchor.getHeight();

        final int anchorWidth = anchor.getWidth();

        final int screenHeight = DisplayUtils.getDisplayMetrics().heightPixels;

        final int screenWidth = DisplayUtils.getDisplayMetrics().widthPixels;

        // Measuring with unspecified specs makes the popup report its natural size before it is
        // shown.
        pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final int popupHeight = pop.getMeasuredHeight();

        final int popupWidth = pop.getMeasuredWidth();

        // The popup goes above the anchor when the space below it is smaller than the popup. With
        // a screen 1920 high and an anchor at y 1500 with height 100, 320 pixels remain; a
        // 400-pixel popup gives y = 1500 - 400 = 1100, while a 300-pixel popup gives y = 1600.
        boolean onTop = (screenHeight - anchorPos[1] - anchorHeight) < popupHeight;

        windowPos[0] = anchorPos[0];

        if(center){
            // x moves to the anchor's horizontal midpoint only if the popup still fits. With
            // anchor x 200, width 300 and a popup 500 wide on a 1080-wide screen, 200 + 150 + 500
            // = 850 ≤ 1080, so x is 350; otherwise x stays at the anchor's left edge.
            if(anchorPos[0] + anchorWidth/2.0 + popupWidth <= screenWidth){
                windowPos[0] = (int)(anchorPos[0] + anchorWidth/2.0);
            }
        }

        if (onTop) {

            windowPos[1] = anchorPos[1] - popupHeight;
        }
        else {

            windowPos[1] = anchorPos[1] + anchorHeight;
        }

        return windowPos;
    }
}
