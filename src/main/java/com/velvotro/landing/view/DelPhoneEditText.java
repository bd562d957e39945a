/*
 * Reformats its own text after each edit: it strips the spaces and reinserts them before the
 * fourth and eighth characters, guarding against the recursive callback that its own replace
 * triggers.
 */
package com.velvotro.landing.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 手机号输入框：按 3-4-4 插入空格显示（如 138 0013 8000），{@link #getPhoneText()} 取不带空格的号码
 */
public class DelPhoneEditText extends DelEditText {

    /**
     * Set while this watcher rewrites the text, so the afterTextChanged call triggered by replace
     * returns at once.
     */
    private boolean formatting;

    public DelPhoneEditText(Context context) {
        super(context);
        init();
    }

    public DelPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                // Only spaces are removed, and other characters count as digits. Input longer than
                // 11 characters gets no further spaces; for example, 123456789012 becomes 123 4567
                // 89012.
                String digits = s.toString().replace(" ", "");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        sb.append(' ');
                    }
                    sb.append(digits.charAt(i));
                }
                // Rewriting only when the text differs stops the watcher from replacing text that
                // is already formatted on every callback.
                if (!sb.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), sb.toString());
                    formatting = false;
                }
            }
        });
    }

    public String getPhoneText() {
        return getText().toString().replace(" ", "");
    }
}
