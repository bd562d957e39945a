/*
 * Builds the app's small option menus in two forms. The first is a PopupWindow of option rows
 * (createDialog, createMsgDialog), which the caller creates first and then passes to
 * showDeleteDialog along with an anchor view and touch coordinates. calculatePopWindowPos turns
 * these into a top-left position and, for chat bubbles, also shows the matching arrow in the
 * popup's content view. The second is a Dialog list with an optional top line and cancel row,
 * built by Builder and sized by the show overloads. Clicks are passed back through OnItemClick or
 * OnPopupItemClick.
 */
package com.selmelia.jyt.tool.utils.popupwindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.List;

/**
 * 弹层工具类
 *
 */
public class PopupWindowUtils {

    private final static String TAG = PopupWindowUtils.class.getSimpleName();

    /**
     * Called with the row's TextView, the option text and its index in the list passed to
     * createDialog or createMsgDialog.
     */
    public interface OnItemClick {
        void onItemClick(View view, String op, int position);
    }

    /**
     * Appends a full-width separator. size is set directly as the layout height, so it is in
     * pixels, not dp.
     */
    public static void createLine(LinearLayout addArea, Context context, int color, int size) {
        View line = new View(context);
        line.setBackgroundColor(color);
        addArea.addView(line);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        line.setLayoutParams(lineLp);
    }

    /**
     * 公用删除dialog
     *
     * @param context
     * @param ops
     * @param onItemClick
     * @return
     */
    public static PopupWindow createDialog(Context context, List<String> ops, OnItemClick onItemClick) {
        // Returns null for a null context, a finishing Activity or an empty option list. Callers
        // must check for null before showing; showDeleteDialog returns early on a null popup.
        if (context == null) {
            return null;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        if (Validators.isEmpty(ops)) {
            return null;
        }
        View deleteDialog = LayoutInflater.from(context).inflate(R.layout.jyt_common_delete_dialog, null);
        LinearLayout addAreaLl = (LinearLayout) deleteDialog.findViewById(R.id.addAreaLl);
        // Adds one row per option in list order. Each row's index is captured so the callback gets
        // the position as well as the text.
        for (int i = 0; i < ops.size(); i++) {
            createItem(context, addAreaLl, i, ops.get(i), onItemClick);
        }
        // Created without focus at wrap-content size. The true size is measured later in
        // calculatePopWindowPos.
        PopupWindow popupWindow = new PopupWindow(deleteDialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A transparent background is set together with outside touchability, so a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.jyt_color_transparent));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    private static void createItem(Context context, ViewGroup addAreaLl, int position, String name, OnItemClick onItemClick) {
        if (addAreaLl == null) {
            return;
        }
        View areaView = LayoutInflater.from(context).inflate(R.layout.jyt_common_delete_item, null);
        final TextView deleteBtn = (TextView) areaView.findViewById(R.id.deleteBtn);
        deleteBtn.setText(name);
        // The click goes through NoDoubleClickListener's onNoDoubleClick, not a plain
        // OnClickListener. A null onItemClick leaves the row inert.
        deleteBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(deleteBtn, name, position);
                }
            }
        });
        addAreaLl.addView(areaView);

    }

    /**
     * 公用删除dialog
     *
     * @param context
     * @param ops
     * @param onItemClick
     * @return
     */
    public static PopupWindow createMsgDialog(Context context, List<String> ops, OnItemClick onItemClick) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        // Same guards and null results as createDialog. This form uses the message layout and
        // gives each row an icon.
        if (Validators.isEmpty(ops)) {
            return null;
        }
        View dialog = LayoutInflater.from(context).inflate(R.layout.jyt_common_msg_dialog, null);
        LinearLayout addAreaLl = (LinearLayout) dialog.findViewById(R.id.addAreaLl);
        for (int i = 0; i < ops.size(); i++) {
            createMsgItem(context, addAreaLl, i, ops.get(i), onItemClick);
        }
        PopupWindow popupWindow = new PopupWindow(dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // measure(0, 0) measures with an unspecified size, since the view has not been laid out
        // yet. The measured width is then fixed as the popup width instead of wrap-content.
        dialog.measure(0, 0);
        int w = dialog.getMeasuredWidth();
        popupWindow.setWidth(w);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.jyt_color_transparent));
        popupWindow.setOutsideTouchable(true);
        return popupWindow;
    }

    private static void createMsgItem(Context context, ViewGroup addAreaLl, int position, String name, OnItemClick onItemClick) {
        if (addAreaLl == null) {
            return;
        }
        RelativeLayout areaView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.jyt_common_msg_item, null);
        ImageView icon = (ImageView) areaView.findViewById(R.id.icon);

        final TextView deleteBtn = (TextView) areaView.findViewById(R.id.deleteBtn);
        deleteBtn.setText(name);
        // A result of 0 means no icon for this text, and the layout's default image is kept.
        int iconId = ChatHelper.getIconByOpText(name);
        if (iconId != 0) {
            icon.setBackgroundResource(iconId);
        }
        // The whole row is clickable, not just the text. The callback still receives the TextView
        // as its view.
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClick != null) {
                    onItemClick.onItemClick(deleteBtn, name, position);
                }
            }
        });
        addAreaLl.addView(areaView);

    }

    /**
     * 展示删除弹层
     *
     * @param context       上下文
     * @param x
     * @param y
     */
    public static void showDeleteDialog(Context context, PopupWindow popupWindow, View anchorView, float x, float y, boolean chatBubble) {
        // Returns silently for a missing context, finishing Activity, null popup or null anchor.
        // Nothing is shown when no position can be computed.
        if (context == null) {
            return;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (popupWindow == null) {
            return;
        }

        if (anchorView == null) {
            return;
        }

        int[] pos = calculatePopWindowPos(context, x, y, popupWindow.getContentView(), anchorView, chatBubble);
        if (pos == null) {
            return;
        }
        LogUtils.info(TAG, "弹层显示的坐标：" + pos[0] + "," + pos[1]);
        // NO_GRAVITY makes pos the popup's top-left offset from the anchor window's origin.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, pos[0], pos[1]);
    }

    /**
     * 计算PopWindow显示的坐标
     * @param context
     * @param x
     * @param y
     * @param contentView PopupWindow的contentView
     * @param anchorView 锚点view
     * @param isChatBubble 是否聊天气泡出现的弹层
     * @return
     */
    public static int[] calculatePopWindowPos(Context context, float x, float y, View contentView, View anchorView, boolean isChatBubble) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
        if (dm == null) {
            return null;
        }
        //弹层左右间距10dp
        int paddingSize = (int)DisplayUtils.getPxByDp(context, 10);
        int[] pos = new int[2];
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        //这2个属性是先measure，后get出来的
        contentView.measure(0, 0);
        int contentViewHeight = contentView.getMeasuredHeight();
        int contentViewWidth = contentView.getMeasuredWidth();
        LogUtils.info(TAG, "是否是聊天长按气泡样式：" + isChatBubble + "，contentView的宽：" + contentViewWidth + "，contentView的高：" + contentViewHeight + "，手指点击的x：" + x + ",手指点击的y：" + y);
        //是否有锚点view
        boolean hasAnchorView = anchorView == null ? false : true;

        if (isChatBubble && hasAnchorView) {
            //状态栏高度
            int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
            //界面标题栏高度：Title_Bar的高
            int titleBarHeight = (int)DisplayUtils.getPxByDp(context, 50);
            LogUtils.info(TAG, "状态栏高度：" + statusBarHeight + "，标题栏高度：" + titleBarHeight);

            int[] anchorViewPos = new int[2];
            // 获取anchorView在屏幕的坐标
            anchorView.getLocationOnScreen(anchorViewPos);
            LogUtils.info(TAG, "anchorView在屏幕的坐标：" + anchorViewPos[0] + "，" + anchorViewPos[1]);
            int anchorWidth = anchorView.getMeasuredWidth();
            int anchorHeight = anchorView.getMeasuredHeight();
            LogUtils.info(TAG, "anchorWidth的宽：" + anchorWidth + "，高：" + anchorHeight);

            //anchorView的x轴中点
            int anchorViewMiddleX = anchorViewPos[0] + anchorWidth / 2;
            LogUtils.info(TAG, "anchorView的x轴中点：" + anchorViewMiddleX);
            //是否向右显示弹层
            boolean isShowR = false;
            //屏幕右侧剩余空间的宽度
            int rightRemainWidth = width - anchorViewMiddleX - paddingSize;
            // Goes "right" (centred or pinned left) when centring would cross the left margin or
            // half the popup fits right of the centre. Otherwise it is shifted left. Example:
            // screen 1080, padding 30, popup 400, centre 900. rightRemainWidth is 150, which is
            // less than 200, so x = 900 - 200 - 50 = 650, and the right edge lands at 1050 = 1080
            // - 30.
            if (anchorViewMiddleX < paddingSize + contentViewWidth / 2 || contentViewWidth / 2 <= rightRemainWidth) {
                isShowR = true;
            }
            LogUtils.info(TAG, "是否向右显示：" + isShowR);

            if (isShowR) {
                if (anchorViewMiddleX < paddingSize + contentViewWidth / 2) {
                    //如果anchorViewMiddleX<10+contentViewWidth/2，则以10为左起点
                    pos[0] = paddingSize;
                } else {
                    //以anchorViewMiddleX为中点
                    pos[0] = anchorViewMiddleX - contentViewWidth / 2;
                }
            } else {
                //右侧剩余空间不足以显示
                pos[0] = anchorViewMiddleX - contentViewWidth / 2 - (contentViewWidth / 2 - rightRemainWidth);
            }

            //箭头部分的高度
            int arrowHeight = (int)DisplayUtils.getPxByDp(context, 8);
            //箭头部分的宽度
            int arrowWidth = (int)DisplayUtils.getPxByDp(context, 11);
            //是否向上显示
            boolean isShowUp = false;
            //anchorView的y轴起始处，距离状态栏高度和标题栏高度差（可用空间）
            if (anchorViewPos[1] - contentViewHeight - arrowHeight + paddingSize - statusBarHeight - titleBarHeight < 0
                    && (anchorViewPos[1] + anchorHeight - contentViewHeight - arrowHeight >= 0)) {
                //弹层超出屏幕上方，且anchorView的y轴的终点与arrow之间的差值都大于0，是向下展示
                isShowUp = false;
            } else {
                isShowUp = true;
            }
            ImageView arrowUpImg = (ImageView)contentView.findViewById(R.id.arrowUpImg);
            ImageView arrowDownImg = (ImageView)contentView.findViewById(R.id.arrowDownImg);
            LogUtils.info(TAG, "是否向上显示：" + isShowUp);

            // Above: y = anchor top - popup height - arrow height + padding. Example: 800 - 300 -
            // 24 + 30 = 506. The down arrow points at the bubble. Below: the popup starts at the
            // anchor's bottom edge, with the up arrow.
            if (isShowUp) {
                //上移弹层及箭头部分的高度
                pos[1] = anchorViewPos[1] - contentViewHeight - arrowHeight + paddingSize;
                arrowUpImg.setVisibility(View.GONE);
                arrowDownImg.setVisibility(View.VISIBLE);
            } else {
                //移至anchorView的y轴起点处
                pos[1] = anchorViewPos[1] + anchorHeight;
                arrowUpImg.setVisibility(View.VISIBLE);
                arrowDownImg.setVisibility(View.GONE);
            }

            //设置箭头的位置
            RelativeLayout.LayoutParams arrowUp = (RelativeLayout.LayoutParams)arrowUpImg.getLayoutParams();
            RelativeLayout.LayoutParams arrowDown = (RelativeLayout.LayoutParams)arrowDownImg.getLayoutParams();
            //箭头的左边距
            int leftMargin = -1;
            // The margin is chosen so the arrow's centre sits on anchorViewMiddleX. In the example
            // above, the margin is 200 + 50 - arrowWidth/2, so the centre is at 650 + 250 = 900.
            if (isShowR) {
                if (anchorViewMiddleX < paddingSize + contentViewWidth / 2) {
                    leftMargin = anchorViewMiddleX - pos[0] - arrowWidth / 2;
                } else {
                    leftMargin = contentViewWidth / 2 - arrowWidth / 2;
                }
            } else {
                //右移剩余空间不足以显示的宽度
                leftMargin = contentViewWidth / 2 + (contentViewWidth / 2 - rightRemainWidth) - arrowWidth / 2;
            }
            // Both arrows get the same margin; only one of them is visible.
            arrowUp.leftMargin = leftMargin;
            arrowDown.leftMargin = leftMargin;
            arrowUpImg.setLayoutParams(arrowUp);
            arrowDownImg.setLayoutParams(arrowDown);

        } else {
            //如果上端剩余空间不足以显示
            boolean isShowUp = false;
            if (height - y - paddingSize < contentViewHeight) {
                isShowUp = true;
            }
            //如果右边剩余空间不足以显示
            boolean isShowR = false;
            if (width - x - paddingSize < contentViewWidth) {
                isShowR = true;
            }
            //移至手指点击处
            pos[0] = (int)x;
            pos[1] = (int)y;
            //右移剩余空间不足以显示的宽度
            if (isShowR) {
                pos[0] = (int)(x - contentViewWidth);
            }

            //上移剩余空间不足以显示的高度
            if (isShowUp) {
                pos[1] = (int)(y - contentViewHeight);
            }
        }

        return pos;
    }

    /**
     * Holds the menu settings until create() builds the Dialog. names and clickListeners must be
     * set, and the listener list needs at least as many entries as names. colors applies only when
     * its length equals names.length.
     */
    public static class Builder {
        private String[] names;
        private String[] colors;
        private List<OnPopupItemClick> clickListeners;
        private Context context;
        private String topText;
        // 顶部可点击事件处理
        private OnPopupItemClick topClickListener;
        private OnPopupItemClick cancelListener;
        private boolean hasCancelArea;

        public Builder(Context context) {
            this.context = context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setNames(String[] names) {
            this.names = names;
        }

        public void setColors(String[] colors) {
            this.colors = colors;
        }

        public void setClickListeners(List<OnPopupItemClick> clickListeners) {
            this.clickListeners = clickListeners;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }

        public void setTopClickListener(OnPopupItemClick topClickListener) {
            this.topClickListener = topClickListener;
        }

        public void setCancelListener(OnPopupItemClick cancelListener) {
            this.cancelListener = cancelListener;
        }

        public void setHasCancelArea(boolean hasCancelArea) {
            this.hasCancelArea = hasCancelArea;
        }

        public Dialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The jyt_dialog style is passed as the Dialog theme.
            final Dialog dialog = new Dialog(context, R.style.jyt_dialog);

            View layout = inflater.inflate(R.layout.jyt_common_popup, null);
            LinearLayout addArea = (LinearLayout) layout.findViewById(R.id.addArea);
            // An empty or null topText gives no header. A header with a listener calls it and then
            // dismisses; one without a listener gets a white background and no click handler.
            if (!Validators.isEmpty(topText)) {
                LinearLayout toplayout = (LinearLayout) LayoutInflater.from(
                        context).inflate(R.layout.jyt_common_popup_top_item, null);
                TextView text = (TextView) toplayout.findViewById(R.id.popup_item_text);
                text.setText(topText);
                text.setTextAppearance(context, R.style.jyt_common_popup_top_text);
                if (topClickListener != null) {
                    text.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            topClickListener.onClick();
                            dialog.dismiss();
                        }
                    });
                } else {
                    text.setBackgroundColor(Color.WHITE);
                }

                toplayout.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
                addArea.addView(toplayout);
            }

            for (int i = 0; i < names.length; i++) {
                LinearLayout itemLayout = null;
                // Without a header, the first option uses the top-item layout so that the list
                // still starts with the top row style.
                if (Validators.isEmpty(topText) && i == 0) {
                    itemLayout = (LinearLayout) LayoutInflater.from(
                            context).inflate(R.layout.jyt_common_popup_top_item, null);
                } else {
                    itemLayout = (LinearLayout) LayoutInflater.from(
                            context).inflate(R.layout.jyt_common_popup_item, null);
                }
                TextView text = (TextView) itemLayout.findViewById(R.id.popup_item_text);
                text.setText(names[i]);

                if (colors != null && colors.length == names.length) {
                    // Each color must be a string Color.parseColor accepts, such as "#FF0000"; any
                    // other string makes it throw.
                    text.setTextColor(Color.parseColor(colors[i]));
                }

                final OnPopupItemClick listener = clickListeners.get(i);

                text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed only after a listener runs. A row with a null
                        // listener does nothing and leaves the dialog open.
                        if (listener != null) {
                            listener.onClick();
                            dialog.dismiss();
                        }
                    }
                });
                // Each row except the last shows its divider line.
                if (i != names.length - 1) {
                    itemLayout.findViewById(R.id.popup_item_line).setVisibility(View.VISIBLE);
                }
                addArea.addView(itemLayout);
            }

            if (hasCancelArea) {
                // The cancel row sits below a 10px separator in the member background color. It
                // always dismisses the dialog, whether or not cancelListener is set.
                createLine(addArea, context, context.getResources().getColor(R.color.jyt_color_member_bg), 10);
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(
                        context).inflate(R.layout.jyt_common_popup_item, null);
                TextView text = (TextView) itemLayout.findViewById(R.id.popup_item_text);
                text.setText(R.string.jyt_cancel);

                addArea.addView(itemLayout);
                text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.onClick();
                        }
                        dialog.dismiss();
                    }
                });
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }

    public interface OnPopupItemClick {

        void onClick();
    }

    /**
     * Same as the colored overload, with colors left null so default text colors apply.
     */
    public static Dialog show(Context context, String[] names,
                              List<OnPopupItemClick> clickListeners, String topText, OnPopupItemClick topClickListener,
                              boolean hasCancelArea) {
        return PopupWindowUtils.show(context, names, null, clickListeners,
                topText, topClickListener, hasCancelArea);
    }

    public static Dialog show(Context context, String[] names, String[] colors,
                              List<OnPopupItemClick> clickListeners, String topText, OnPopupItemClick topClickListener,
                              boolean hasCancelArea) {
        PopupWindowUtils.Builder builder = new PopupWindowUtils.Builder(context);
        builder.setNames(names);
        builder.setColors(colors);
        builder.setClickListeners(clickListeners);
        builder.setTopText(topText);
        builder.setTopClickListener(topClickListener);
        builder.setHasCancelArea(hasCancelArea);
        // The returned Dialog is not shown yet; the caller must call show().
        Dialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.jyt_anim_popupwindow);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is made full screen width and wrap-content height, with the menu's window
        // animation.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        // The vertical offset is half the screen height in pixels, for example 960 on a 1920-pixel
        // screen. onWindowAttributesChanged applies these changed attributes.
        lp.y = DisplayUtils.getDisplayMetrics(context).heightPixels / 2;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Has no header and no colors but takes a cancel callback. cancelable controls both touches
     * outside the dialog and the back key.
     */
    public static Dialog show(Context context, String[] names,
                              List<OnPopupItemClick> clickListeners,
                              boolean hasCancelArea, OnPopupItemClick cancelListener,
                              boolean cancelable) {
        PopupWindowUtils.Builder builder = new PopupWindowUtils.Builder(context);
        builder.setNames(names);
        builder.setClickListeners(clickListeners);
        builder.setHasCancelArea(hasCancelArea);
        builder.setCancelListener(cancelListener);
        Dialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.jyt_anim_popupwindow);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = DisplayUtils.getDisplayMetrics(context).heightPixels / 2;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
