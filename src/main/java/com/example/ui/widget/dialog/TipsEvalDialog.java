package com.example.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog of XSDialogHelper.createTipsDialog, in the given theme; the caller gives it its
 * content.
 */
public class TipsEvalDialog extends Dialog {

    public TipsEvalDialog(Context context, int theme) {
        super(context, theme);
    }
}
