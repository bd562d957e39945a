/*
 * Hides the soft keyboard while remembering which view had it, then shows the keyboard again for
 * that view. save keeps the view only when hiding succeeded and the view is a TextView. restore
 * shows the keyboard once and then forgets the view.
 */
package com.example.ui.widget.summary;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * @description 输入法焦点处理，如果需要定制焦点处理和
 * 该类思维不同，可以继承该类。
 */
public class ImmFocus {

    protected View mLastFocus;

    /**
     * 保存焦点并隐藏键盘
     * @param lastFocus
     */
    public void save(View lastFocus) {
        mLastFocus = lastFocus;
        if(mLastFocus != null) {
            if(!show(false, mLastFocus) ||
                    !(mLastFocus instanceof TextView)) {
                // A kept view must be a TextView that the hide call reported success for.
                mLastFocus = null;
            }
        }
    }

    /**
     * 重新获取焦点
     * */
    public void restore() {
        if(mLastFocus != null) {
            show(true, mLastFocus);
            // Forgetting the view makes a second restore do nothing.
            mLastFocus = null;
        }
    }

    /**
     * 设置焦点
     * */
    public void setFocus(View view){
        this.mLastFocus = view;
    }

    /**
     * 显示键盘
     * @param bShow 显示，隐藏
     * @param view 输入控件
     * */
    public static boolean show(boolean bShow, View view) {
        // Returns the input method manager's boolean result, which save uses to decide whether to
        // keep the view.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if(bShow) {
            view.requestFocus();
            return imm.showSoftInput(view, 0);
        } else {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
