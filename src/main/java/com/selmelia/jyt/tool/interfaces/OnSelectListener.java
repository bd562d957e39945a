/*
 * Passes on the text content whenever the user selects text.
 */
package com.selmelia.jyt.tool.interfaces;

public interface OnSelectListener {
    // 选择文字的时候回调
    void onTextSelected(CharSequence content);
}
