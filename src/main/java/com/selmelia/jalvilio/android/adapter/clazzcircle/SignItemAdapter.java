/*
 * Lists sign-status entries from ClassShareSignActivity, one SignItemView per entry showing a name
 * and a read or unread label. getView recycles convertView and casts it straight to SignItemView,
 * so the list must only hand back views this adapter made.
 */
package com.selmelia.jalvilio.android.adapter.clazzcircle;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassShareSignActivity;
import com.selmelia.jalvilio.android.adapter.MBaseAdapter;

import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SignItemAdapter extends MBaseAdapter {

    private Context context;
    private List<ClassShareSignActivity.SignItem> signItemList;

    public SignItemAdapter(List<ClassShareSignActivity.SignItem> signItemList, Context context) {
        this.context = context;
        this.signItemList = signItemList;
    }

    @Override
    public int getCount() {
        // signItemList must be non-null; unlike the other adapters here there is no null check.
        return signItemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new SignItemView(context);
        }

        ClassShareSignActivity.SignItem signItem = signItemList.get(position);

        ((SignItemView)view).bindData(signItem);

        return view;
    }

    private class SignItemView extends LinearLayout {
        private TextView name;
        private TextView isSignText;

        public SignItemView(Context context) {
            super(context);
            inflate(context, R.layout.class_share_sign_item, this);

            name = (TextView) findViewById(R.id.name);
            isSignText = (TextView) findViewById(R.id.isSignText);
        }

        public void bindData(ClassShareSignActivity.SignItem signItem) {
            name.setText(signItem.name);
            // isSign equal to 1 shows "已读"; any other value, such as 0, shows "未读". The color then
            // follows the label: the skin color for "已读", a fixed grey #878787 otherwise.
            isSignText.setText(signItem.isSign == 1 ? "已读" : "未读");
            if ((isSignText.getText()) == "已读") {
                isSignText.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
            } else {
                isSignText.setTextColor(Color.parseColor("#878787"));
            }
        }
    }
}
