/*
 * Collects a child's username and password for adding a child account; the password field uses the
 * input filter from getPasswordInputFilter. One focus listener is shared by both fields: it moves
 * the cursor to the end on focus and trims the username when it loses focus. The add button checks
 * that both fields are non-empty and shows a toast for the first empty one.
 */
package com.selmelia.jalvilio.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 新增宝宝
 */
public class AddChildActivity extends BaseActivity {
    @InjectView(R.id.childUsername)
    private EditText childUsername;
    @InjectView(R.id.childPassword)
    private EditText childPassword;
    @InjectView(R.id.btnAdd)
    private Button btnAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_child);

        initWidgets();
    }

    private void initWidgets() {
        childUsername.setHint("输入孩子用户名或" + AreaPackageConfig.getAppShortNumber());

        childPassword.setFilters(getPasswordInputFilter());

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            // The same listener serves both fields. Focus gain places the cursor after the
            // existing text, while only the username is trimmed on focus loss, so spaces in the
            // password are kept.
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    EditText tmpEditText = (EditText) v;
                    tmpEditText.setSelection(tmpEditText.getText().length());
                } else {
                    if (v.equals(childUsername)) {
                        // A username typed as "  tom " becomes "tom" once the field loses focus.
                        childUsername.setText(StringUtils.trim(childUsername.getText().toString()));
                    }
                }
            }
        };
        childUsername.setOnFocusChangeListener(focusListener);
        childPassword.setOnFocusChangeListener(focusListener);

        btnAdd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // StringUtils.isEmpty treats only zero length as empty, so a username of spaces
                // passes this check unless it was trimmed when the field lost focus.
                if (StringUtils.isEmpty(childUsername.getText().toString())) {
                    ToastUtils.displayTextShort(AddChildActivity.this, "请输入孩子账号");
                    return;
                }

                if (StringUtils.isEmpty(childPassword.getText().toString())) {
                    ToastUtils.displayTextShort(AddChildActivity.this, "请输入孩子密码");
                    return;
                }

            }
        });
    }
}
