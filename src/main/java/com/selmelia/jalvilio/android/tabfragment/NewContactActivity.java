/*
 * Shows the contact tab's Fragment3 alone in its own screen, where back simply closes it.
 */
package com.selmelia.jalvilio.android.tabfragment;

import android.os.Bundle;

import com.selmelia.jalvilio.android.R;

/**
 * 新通讯录：首页模块“txl”打开的通讯录界面，内容即通讯录页签 Fragment3
 */
public class NewContactActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_contact);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing Fragment3, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.contact_content, new Fragment3(), Fragment3.class.getSimpleName()).commit();
        }
    }

    @Override
    protected void onBackPress() {
        // Overrides the base behaviour, where back does nothing.
        finish();
    }
}
