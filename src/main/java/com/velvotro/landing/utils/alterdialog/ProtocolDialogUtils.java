/*
 * Builds an agreement dialog with a title, body text whose phrases become clickable links, and an
 * agree/disagree button pair. type picks one of two button rows in the layout: LANDING shows the
 * landing row with a rounded background and a bold title, while any other value shows the jyt row.
 * getDialog fills the Builder, creates the dialog, blocks both back-key and outside-touch
 * dismissal, and sets the window width. It does not show the dialog, and neither button dismisses
 * it, so closing is left to the caller's listeners.
 */
package com.velvotro.landing.utils.alterdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.TextViewHtmlUtil;
import com.selmelia.andframe.bigapple.utils.AlertDialogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.util.Map;

public class ProtocolDialogUtils extends AlertDialogUtils {

    public final static int LANDING = 1;
    /**
     * Any value other than LANDING, not only JYT, selects the jyt button row.
     */
    public final static int JYT = 2;

    /**
     * Both listener types receive the inflated root view, the dialog, and
     * DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE as which.
     */
    public interface CancelOnclickListner {
        /*点击不同意的回调*/
        public void onClick(final View rootView, final DialogInterface dialog, int which);
    }

    public interface OkOnclickListner {
        /*点击同意的回调*/
        public void onClick(final View rootView, final DialogInterface dialog, int which);
    }

    public static class Builder {
        private Context context;
        private int type;
        private String titleStr;
        private String content;
        private Map<String, String> textUrlMap;
        private CancelOnclickListner negativeButtonClickListener;
        private OkOnclickListner positiveButtonClickListener;

        private String cancelBtnStr;
        private String okBtnStr;

        public Builder(Context context) {
            this.context = context;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * A null or empty title is replaced by the default here, but only when this setter is
         * called; getDialog always calls it.
         */
        public void setTitleStr(String titleStr) {
            this.titleStr = titleStr;
            if (Validators.isEmpty(this.titleStr)) {
                this.titleStr = "用户协议与隐私政策";
            }
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTextUrlMap(Map<String, String> textUrlMap) {
            this.textUrlMap = textUrlMap;
        }

        public void setPositiveButtonClickListener(OkOnclickListner positiveButtonClickListener) {
            this.positiveButtonClickListener = positiveButtonClickListener;
        }

        public void setNegativeButtonClickListener(CancelOnclickListner negativeButtonClickListener) {
            this.negativeButtonClickListener = negativeButtonClickListener;
        }

        public void setCancelBtnStr(String cancelBtnStr) {
            this.cancelBtnStr = cancelBtnStr;
        }

        public void setOkBtnStr(String okBtnStr) {
            this.okBtnStr = okBtnStr;
        }

        public Dialog create() {
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final Dialog dialog = new Dialog(context, R.style.Dialog);
            final View rootView = inflate.inflate(R.layout.protocol_dialog, null);
            LinearLayout dialogLayout = (LinearLayout) rootView.findViewById(R.id.dialogLayout);
            TextView titleTv = (TextView) rootView.findViewById(R.id.titleTv);
            if (type == LANDING) {
                dialogLayout.setBackgroundResource(R.drawable.rounded_protocol_dialog);
                titleTv.setTypeface(titleTv.getTypeface(), Typeface.BOLD);
            }

            titleTv.setText(titleStr);

            TextView contentTv = (TextView) rootView.findViewById(R.id.contentTv);
            // The content is combined with textUrlMap and R.color.color_head to make the link
            // text. If the result is empty, the TextView keeps its layout text and no link
            // handling is installed.
            CharSequence sequence = TextViewHtmlUtil.getUrlContent(context, content, textUrlMap, R.color.color_head);
            if (!Validators.isEmpty(sequence.toString())) {
                contentTv.setText(sequence);
                // LinkMovementMethod is what makes the clickable spans respond to taps; the
                // transparent highlight color keeps the tapped span's background from showing.
                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                // 设置高亮颜色(允许点击时背景为透明色)
                contentTv.setHighlightColor(context.getResources().getColor(R.color.color_transparent));
            }

            // Both button rows exist in the layout; exactly one is made visible below.
            LinearLayout landingTypeLl = (LinearLayout) rootView.findViewById(R.id.landingTypeLl);
            LinearLayout jytTypeLl = (LinearLayout) rootView.findViewById(R.id.jytTypeLl);
            Button okBtn = (Button) rootView.findViewById(R.id.landingOkBtn);
            Button cancleBtn = (Button) rootView.findViewById(R.id.landingCancelBtn);

            Button jytOkBtn = (Button) rootView.findViewById(R.id.jytOkBtn);
            Button jytCancleBtn = (Button) rootView.findViewById(R.id.JytCancelBtn);


            if (type == LANDING) {
                landingTypeLl.setVisibility(View.VISIBLE);
                jytTypeLl.setVisibility(View.GONE);
            } else {
                landingTypeLl.setVisibility(View.GONE);
                jytTypeLl.setVisibility(View.VISIBLE);
                // Reassigning the two references means the text and listeners set below go to the
                // visible row only; the hidden row's buttons get neither.
                okBtn = jytOkBtn;
                cancleBtn = jytCancleBtn;
            }

            // A null okBtnStr or cancelBtnStr leaves that button blank; no default text is
            // supplied.
            okBtn.setText(okBtnStr);
            cancleBtn.setText(cancelBtnStr);

            // Only forwards the click; the dialog stays open unless the listener dismisses it.
            okBtn.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (null != positiveButtonClickListener) {
                        positiveButtonClickListener.onClick(rootView, dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            // A plain View.OnClickListener, so every tap reaches the negative listener; it does
            // not dismiss the dialog either.
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != negativeButtonClickListener) {
                        negativeButtonClickListener.onClick(rootView, dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setContentView(rootView);
            return dialog;
        }
    }


    /**
     * 获取协议Dialog
     *
     * @param context           所在Activity
     * @param type              样式类型
     * @param titleStr          标题
     * @param content           主要内容
     * @param textUrlMap        文字与链接的对应关系
     * @param okBtnStr          确定按钮文字
     * @param positiveListner   确定按钮监听
     * @param cancelBtnStr      取消按钮文字
     * @param negativeListener  取消按钮监听
     * @return
     */
    public static Dialog getDialog(final Activity context, int type, String titleStr, String content, Map<String, String> textUrlMap, String okBtnStr,
                                   ProtocolDialogUtils.OkOnclickListner positiveListner, String cancelBtnStr, ProtocolDialogUtils.CancelOnclickListner negativeListener) {

        // Callers must check for null, which is returned for a missing or finishing activity.
        if (null == context || context.isFinishing()) {
            return null;
        }

        ProtocolDialogUtils.Builder builder = new Builder(context);
        builder.setType(type);
        builder.setTitleStr(titleStr);
        builder.setContent(content);
        builder.setTextUrlMap(textUrlMap);
        builder.setOkBtnStr(okBtnStr);
        builder.setCancelBtnStr(cancelBtnStr);
        builder.setPositiveButtonClickListener(positiveListner);
        builder.setNegativeButtonClickListener(negativeListener);

        final Dialog dialog = builder.create();
        // Always non-cancelable whatever the type, so the dialog closes only through the
        // listeners.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // 设置对话框宽度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        int widthPixels = (int) DisplayUtils.getRealPx(600);
        params.width = widthPixels;
        dialog.getWindow().setAttributes(params);
        // Returned unshown; the caller calls show().
        return dialog;
    }

}
