/*
 * EditText that can refuse a context-menu paste. With needPaste set, a paste is dropped when the
 * clipboard text plus the current text would exceed max. Every other menu action goes through
 * unchanged.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.selmelia.jyt.tool.utils.ClipBoardUtil;

/**
 * EditText that, with needPaste, refuses a paste which would make the text longer than max.
 */
public class NewEditText extends AppCompatEditText {

    private boolean needPaste;
    /**
     * max starts at 0, so with needPaste on and no setMax call, any non-empty paste is refused.
     */
    private int max;

    public NewEditText(Context context) {
        super(context);
    }

    public NewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedPaste(boolean needPaste) {
        this.needPaste = needPaste;
    }

    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (needPaste && id == android.R.id.paste) {
            Editable edit = getEditableText();
            if (ClipBoardUtil.paste().length() + edit.length() > max) {
                return false;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
