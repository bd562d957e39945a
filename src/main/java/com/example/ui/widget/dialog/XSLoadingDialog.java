package com.example.ui.widget.dialog;

import android.content.Context;

/**
 * The loading dialog of XSDialogHelper.createLoadingDialog: the text loading dialog in the given
 * theme.
 */
public class XSLoadingDialog extends XSLoadingTextDialog {

    public XSLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
