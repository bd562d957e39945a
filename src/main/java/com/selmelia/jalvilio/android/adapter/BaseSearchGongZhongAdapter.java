/*
 * Lists subscriptions from a search with one new row per entry, showing icon, name and
 * introduction. Each row has a button that opens that subscription's detail page by its id.
 * setupViewItem is an empty hook for subclasses, and notifyDataSetChanged(List) swaps the backing
 * list before redrawing.
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionDetailActivity;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.util.BitmapUtils;

import java.util.List;

public class BaseSearchGongZhongAdapter extends BaseAdapter {
    private Context context;
    private List<Subscription> subscriptionList;

    /**
     * The list must be non-null because getCount reads its size directly.
     */
    public BaseSearchGongZhongAdapter(Context context, List<Subscription> subscriptionList) {
        this.context = context;
        this.subscriptionList = subscriptionList;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(context).inflate(R.layout.listview_search_gongzhong_item, null);
        Button button = (Button) view.findViewById(R.id.btn);
        ImageView leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
        TextView t1 = (TextView) view.findViewById(R.id.t1);
        TextView t2 = (TextView) view.findViewById(R.id.t2);

        // The hook runs twice per row, first with the name text and then with the introduction
        // text as the left text, before the texts are filled in below.
        setupViewItem(position, new ViewItem(button, leftIcon, t1));
        setupViewItem(position, new ViewItem(button, leftIcon, t2));

        view.setBackgroundResource(R.drawable.btn_l_body1);

        final Subscription subscription = subscriptionList.get(position);

        // A null or empty icon url skips the load, leaving whatever icon the layout sets.
        if (subscription.getIconUrl() != null && !"".equals(subscription.getIconUrl())) {
            BitmapUtils.loadImg4Url(context, leftIcon, subscription.getIconUrl(), ImageEnums.AVATAR_SMALL);
        }

        t1.setText(subscription.getName());
        t2.setText(subscription.getIntroduction());
        // Only the button opens the detail page; the row itself has no click listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, SubscriptionDetailActivity.class);
                // setFlags replaces any flags, and this one keeps the current activity from
                // receiving onUserLeaveHint during the switch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("publicId", subscription.getId());
                context.startActivity(intent);
            }
        });
        return view;
    }

    public void setupViewItem(int postion, ViewItem viewItem) {
    };

    /**
     * Later getCount and getView calls read the new list, which must also be non-null.
     */
    public void notifyDataSetChanged(List<Subscription> subscriptionList) {
        this.subscriptionList = subscriptionList;
        super.notifyDataSetChanged();
    }

    /**
     * Gives the hook one row's button, icon and one text view.
     */
    public static class ViewItem {
        private final Button button;
        private final TextView leftTextView;
        private final ImageView leftIcon;

        protected ViewItem(Button button, ImageView leftIcon, TextView leftTextView) {
            this.button = button;
            this.leftIcon = leftIcon;
            this.leftTextView = leftTextView;
        }

        public Button getButton() {
            return button;
        }

        public ImageView getLeftIcon() {
            return leftIcon;
        }

        public TextView getLeftTextView() {
            return leftTextView;
        }
    }
}
