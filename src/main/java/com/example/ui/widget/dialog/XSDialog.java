/*
 * Builds and shows a centred message dialog with an optional logo, title, description, footer line
 * and up to two buttons. Builder collects settings through chained setters. Its create() inflates
 * the common layout, fills or hides each view from those settings, wires button clicks to the
 * supplied listeners and returns the dialog with that layout as its content. The dialog's onCreate
 * then centres its window and lifts it by 44dp. After create(), setTextTitle and
 * setTextBottomTitle can fill views that create() hid, because they make the target visible first.
 */
package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.example.ui.utils.DisplayUtil;

/**
 * Two constructors are package-private and one is protected, so code outside this package gets
 * instances from Builder.create() or a subclass.
 */
public class XSDialog extends Dialog {

    XSDialog(@NonNull Context context) {
        super(context);
    }

    XSDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XSDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getWindow can return null; in that case the dialog keeps the placement its theme gives
        // it.
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams lp = window.getAttributes();
            // With centre gravity, y is an offset from the centre, so a negative value moves the
            // dialog up by 44dp converted to pixels.
            lp.y = DisplayUtil.dip2px(getContext(), -44);
            window.setAttributes(lp);
        }


    }

    public void setTextBottomTitle(String text) {
        setTextStr(R.id.id_dialog_bottom_message, text);
    }

    public void setTextTitle(SpannableString title) {
        setTextStr(R.id.id_dialog_txt_message, title);
    }

    //显示文字，若控件不可见则先设为可见
    private void setTextStr(@IdRes int id, SpannableString text) {
        // findViewById searches the content view, so this only finds views after create() has set
        // the layout; a missing id or a view that is not a TextView leaves the dialog unchanged.
        View view = findViewById(id);
        if (view instanceof TextView) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            ((TextView) view).setText(text);
        }
    }

    /**
     * Same steps as the SpannableString overload, for plain text.
     */
    private void setTextStr(@IdRes int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
            ((TextView) view).setText(text);
        }
    }

    /**
     * Nothing is inflated until create(), and each setter returns this for chaining. Int fields
     * that are never set stay 0, which create() treats as no resource, and cancelable defaults to
     * false.
     */
    public static class Builder {

        private Context context;
        private boolean cancelable;
        private boolean bottomTitleShow;
        private boolean noLogo;
        private String msgTitle;
        private String msgDesc;
        private String msgDescHtml;
        private String bottomTitle;
        private String positiveButtonText;
        /**
         * Logo drawable that create() puts in the image view; it stays the failure tips image
         * unless setLogo replaces it.
         */
        @DrawableRes
        private int mLogo = R.drawable.ic_bg_tips_failed; //default tips fail
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private String negativeButtonText;
        /**
         * String resource ids for the button labels; 0 means unset, and a non-zero id wins over
         * the matching String field.
         */
        private int negativeResText;
        private int positiveResText;
        /**
         * Title and description resource ids; 0 means unset.
         */
        private int msgRes;
        private int descRes;
        private boolean noLogoBg;

        /**
         * When non-null, create() lets it override both plain title sources and forces the title
         * visible.
         */
        private SpannableString spannableTitle;

        public Builder setBottomTitleShow(boolean bottomTitleShow) {
            this.bottomTitleShow = bottomTitleShow;
            return this;
        }

        public Builder setLogo(int logo) {
            this.mLogo = logo;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
            return this;
        }

        public Builder setNoLogo(boolean noLogo) {
            this.noLogo = noLogo;
            return this;
        }

        public Builder setMsgDesc(String msgDesc) {
            this.msgDesc = msgDesc;
            return this;
        }

        public Builder setMsgDescHtml(String msgDescHtml) {
            this.msgDescHtml = msgDescHtml;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setNegativeButtonText(@StringRes int txt) {
            this.negativeResText = txt;
            return this;
        }

        public Builder setBottomTitle(String title) {
            this.bottomTitle = title;
            return this;
        }

        public Builder setPositiveButtonText(@StringRes int txt) {
            this.positiveResText = txt;
            return this;
        }

        public Builder setMsgRes(@StringRes int msg) {
            this.msgRes = msg;
            return this;
        }

        public Builder setDescRes(@StringRes int desc) {
            this.descRes = desc;
            return this;
        }

        public Builder setNoLogoBg(boolean noLogoBg) {
            this.noLogoBg = noLogoBg;
            return this;
        }

        /**
         * Overload for styled text; it is stored apart from the plain title, and create() applies
         * it after msgTitle and msgRes so it wins.
         */
        public Builder setMsgTitle(SpannableString title) {
            this.spannableTitle = title;
            return this;
        }

        public Builder setPositiveButton(String str, DialogInterface.OnClickListener clickListener) {
            this.positiveButtonText = str;
            this.positiveButtonClickListener = clickListener;
            return this;
        }

        public Builder setNegativeButton(String str, DialogInterface.OnClickListener clickListener) {
            this.negativeButtonText = str;
            this.negativeButtonClickListener = clickListener;
            return this;
        }

        /**
         * Sets only the listener; the button still needs a label from setNegativeButtonText or
         * setNegativeButton to appear.
         */
        public Builder setNegativeButtonClickListener(DialogInterface.OnClickListener clickListener) {
            this.negativeButtonClickListener = clickListener;
            return this;
        }

        public Builder setPositiveButtonClickListener(DialogInterface.OnClickListener clickListener) {
            this.positiveButtonClickListener = clickListener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and builds a new dialog, so one Builder can produce
         * several independent dialogs.
         */
        public XSDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_new_common, null);
            final XSDialog dialog = new XSDialog(context, R.style.Dialog);
            dialog.setCancelable(cancelable);

            // hasTitle is true when msgTitle is null or empty, so the negations below mean a plain
            // title was given.
            boolean hasTitle = TextUtils.isEmpty(msgTitle);
            boolean hasTitleRes = msgRes != 0;

            TextView textView = layout.findViewById(R.id.id_dialog_txt_message);
            //显示内容
            textView.setVisibility(hasTitle && !hasTitleRes ? View.GONE : View.VISIBLE);  //如果被动设置成gone 使用setTextStr
            // Later setText calls win. A non-zero msgRes replaces msgTitle, and spannableTitle
            // replaces both; for example, msgTitle "A" together with msgRes shows the resource
            // text.
            if (!hasTitle) textView.setText(msgTitle);
            if (hasTitleRes) {
                textView.setText(msgRes);
            }

            if (spannableTitle != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(spannableTitle);
            }
            //显示描述
            boolean hasDesc = TextUtils.isEmpty(msgDesc);
            boolean hasDescRes = descRes != 0;
            TextView textViewDesc = layout.findViewById(R.id.id_dialog_txt_desc);
            // The description stays visible if any of plain text, resource id or HTML is set; as
            // with the title, hasDesc means msgDesc is empty.
            textViewDesc.setVisibility(hasDesc && !hasDescRes && TextUtils.isEmpty(msgDescHtml) ? View.GONE : View.VISIBLE);  //如果被动设置成gone 使用setTextStr
            if (!hasDesc) textViewDesc.setText(msgDesc);
            if (hasDescRes) {
                textViewDesc.setText(descRes);
            }
            // The HTML text is set last, so it overrides descRes and msgDesc when present.
            if (!TextUtils.isEmpty(msgDescHtml)) {
                textViewDesc.setText(Html.fromHtml(msgDescHtml));
            }

            // Size 17 applies only when msgTitle is non-empty and msgDesc is empty. msgRes,
            // descRes and the HTML description play no part in this choice, so a title given only
            // as a resource gets 16.
            if (hasTitle == false && hasDesc == true) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_17));
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sp_16));
            }

            TextView txtNegative = layout.findViewById(R.id.id_dialog_input_cancel);
            TextView txtPositive = layout.findViewById(R.id.id_dialog_input_ok);

            //正向按钮
            boolean positiveShow = false;

            // A button appears only when it has both a label (a string or a non-zero resource) and
            // a listener; a label without a listener leaves it GONE below.
            if ((!TextUtils.isEmpty(positiveButtonText) || positiveResText != 0) && positiveButtonClickListener != null) {
                positiveShow = true;
            }

            if (positiveShow) {
                // The resource label takes precedence over the string label.
                if (positiveResText != 0) {
                    txtPositive.setText(positiveResText);
                } else {
                    txtPositive.setText(positiveButtonText);
                }

                // The listener receives this dialog and BUTTON_POSITIVE. The click does not
                // dismiss the dialog, so listeners must call dismiss themselves.
                txtPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }

            //负向按钮
            boolean negativeShow = false;
            if ((!TextUtils.isEmpty(negativeButtonText) || negativeResText != 0) && negativeButtonClickListener != null) {
                negativeShow = true;
            }

            if (negativeShow) {
                if (negativeResText != 0) {
                    txtNegative.setText(negativeResText);
                } else {
                    txtNegative.setText(negativeButtonText);
                }

                // Mirrors the positive button with BUTTON_NEGATIVE, again with no automatic
                // dismiss.
                txtNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            //底部一行提示文字
            TextView txtBottom = layout.findViewById(R.id.id_dialog_bottom_message);
            // Footer visibility follows bottomTitleShow alone. bottomTitle without the flag stays
            // hidden, and the flag with null text shows an empty line.
            txtBottom.setVisibility(bottomTitleShow ? View.VISIBLE : View.GONE);
            if (bottomTitleShow) {
                txtBottom.setText(bottomTitle);
            }

            ImageView imgLogo = layout.findViewById(R.id.id_dialog_logo);
            // The image is set even when noLogo later hides its frame.
            imgLogo.setImageResource(mLogo);
            // Hides the icon background and clears the image's own background. It then sets 20dp
            // start and end padding with zero top and bottom on the root layout, replacing
            // whatever padding the layout had.
            if (noLogoBg) {
                View logoBg = layout.findViewById(R.id.id_dialog_icon_bg);
                logoBg.setVisibility(View.GONE);
                ViewCompat.setBackground(imgLogo, null);
                ViewCompat.setPaddingRelative(layout,
                        DisplayUtil.dip2px(layout.getContext(), 20),
                        0,
                        DisplayUtil.dip2px(layout.getContext(), 20),
                        0);
            }

            //按钮可见性
            int negativeVisible = negativeShow ? View.VISIBLE : View.GONE;
            int positiveVisible = positiveShow ? View.VISIBLE : View.GONE;

            //只有正向按钮的时候空白区域不要显示
            if (positiveShow && !negativeShow) {
                View emptyView = layout.findViewById(R.id.id_empty_space);
                emptyView.setVisibility(View.GONE);
            }


            layout.findViewById(R.id.id_dialog_logo_fl).setVisibility(noLogo ? View.GONE : View.VISIBLE);

            txtNegative.setVisibility(negativeVisible);
            txtPositive.setVisibility(positiveVisible);

            // Content is set here rather than in onCreate, so the setTextStr helpers can find
            // views as soon as create() returns.
            dialog.setContentView(layout);
            return dialog;
        }

    }

}
