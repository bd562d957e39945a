/*
 * Lets a component run its own handling when the back key is pressed.
 */
package com.selmelia.jyt.tool.interfaces;

public interface OnBackPressListener {

    /**
     * 返回键按下，需要做相关的处理
     */
    void onBackPress();

}
