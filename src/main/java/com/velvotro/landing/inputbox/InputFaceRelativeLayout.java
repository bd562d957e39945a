/*
 * Relative layout for the input box that, once inflation has finished, finds its child with id
 * content and keeps it as an EmotionEditText. The lookup has to wait for onFinishInflate, because
 * while a constructor runs the children are not yet attached and findViewById would return null.
 */
package com.velvotro.landing.inputbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.velvotro.landing.R;
import com.selmelia.jyt.tool.view.EmotionEditText;

/**
 * 输入框表情
 *
 */
public class InputFaceRelativeLayout extends RelativeLayout {

    private Context context;

    private EmotionEditText content;

    public InputFaceRelativeLayout(Context context) {
        super(context);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public InputFaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onCreate();
    }

    private void onCreate() {
        Init_View();
    }

    //初始化View
    private void Init_View() {
        content = (EmotionEditText)findViewById(R.id.content);
    }

}
