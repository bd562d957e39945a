/*
 * Shows the subscriptions the logged-in user follows, read from the local subscription database,
 * or a placeholder view when there are none. The right button opens the search screen, and tapping
 * a row opens SubscriptionMsgListActivity with that subscription's id as "publicId". The static
 * isDataChanged flag, which any code can set, makes onResume reload the list, and showList clears
 * it after each load. attentionEvent sends an attention change to the server and, on success,
 * deletes that subscription's local data and removes it from the displayed list.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class SubscriptionActivity extends BaseActivity {
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.noticeImage)
    private ImageView noticeImage;
    @InjectView(R.id.noticeContent)
    private TextView noticeContent;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.no_sub)
    private RelativeLayout no_sub;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;
    @InjectView(R.id.subscription_list)
    private ListView subscriptionListView;
    /**
     * Obtained when the activity is constructed and used both for the list query and for the
     * removal after an attention change.
     */
    private SubscriptionDaoAdapter sDao = DBManager.getSubscriptionDaoAdapter();
    private List<Subscription> subscriptionList;
    private ListAdapter listAdapter;
    /**
     * Static, so it is shared by every instance and survives this activity; setting it to true
     * makes the next onResume reload the list.
     */
    public static boolean isDataChanged;
    /**
     * Ten dp converted to pixels, used as the divider indent for every row except the last.
     */
    private int dp10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscriptions);
        // Set before initViews so that it is ready before any row is bound.
        dp10 = (int) DisplayUtils.getPxByDp(this, 10);
        initViews();
    }

    public void initViews() {
        title.setText("公众号");
        noticeImage.setBackgroundResource(R.drawable.not_available_subscription);
        noticeContent.setText("暂无公众号");
        title.setVisibility(View.VISIBLE);
        returnBtn.setVisibility(View.VISIBLE);
        rightBtnArea.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.add_selector));

        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SubscriptionActivity.this, SubscriptionSearchActivity.class);
                startActivity(intent);
            }
        });
        getSubscriptionList();
    }

    private void getSubscriptionList() {
        // A null result leaves subscriptionList unchanged, so the previous rows stay on screen,
        // while an empty list replaces it and brings up the placeholder.
        List<Subscription> list = sDao.getAttentionSubscriptionList(getLoginedUser().getUserId());
        if (list != null) {
            subscriptionList = list;
        }

        showList();
    }

    private void showList() {
        // A non-empty list gets a new adapter each time; the empty branch only refreshes the old
        // adapter, whose getCount then reads the empty list and clears the rows.
        if (subscriptionList != null && subscriptionList.size() > 0) {

            no_sub.setVisibility(View.GONE);
            listAdapter = new ListAdapter();
            subscriptionListView.setAdapter(listAdapter);

        } else {
            no_sub.setVisibility(View.VISIBLE);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        // Cleared after every load, whether or not any rows were shown.
        isDataChanged = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens in initViews from onCreate, so this only reloads when the flag is
        // set.
        if (isDataChanged) {
            getSubscriptionList();
        }
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null until a load returns a list.
            if (subscriptionList == null)
                return 0;
            return subscriptionList.size();
        }

        @Override
        public Object getItem(int position) {

            // getView reads subscriptionList directly, so items and ids are not taken from the
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row carries its ViewHolder as its tag; without one, a new row is inflated
            // and its child views are cached on it.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder == null) {
                convertView = LayoutInflater.from(SubscriptionActivity.this).inflate(R.layout.listview_item_other, null);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
                holder.leftIcon = (ImageView) convertView.findViewById(R.id.logoIcon);
                holder.t1 = (TextView) convertView.findViewById(R.id.nameTitle);
                holder.line = convertView.findViewById(R.id.custom_divider);
                convertView.setTag(holder);
            }
            // The divider layout is rebuilt on every bind because a recycled row can move between
            // the last and a non-last position; with 3 rows, position 2 gets margin 0 and
            // positions 0 and 1 get dp10.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 最后一项的分割线不缩进
            if (position == getCount()-1){
                params.leftMargin = 0;
            }else{
                params.leftMargin = dp10;
            }
            holder.line.setLayoutParams(params);
            final Subscription sub = subscriptionList.get(position);
            ImageView iv = holder.leftIcon;

            // The image is set on every bind so that a recycled row never keeps the previous
            // subscription's icon.
            if (Validators.isEmpty(sub.getIconUrl())) {
                iv.setImageResource(R.drawable.avatar_default);
            } else {
                BitmapUtils.loadImg4Url(SubscriptionActivity.this, iv, sub.getIconUrl(),
                        ImageEnums.AVATAR_SMALL);
            }

            holder.t1.setText(sub.getName());

            // The listener is replaced on every bind so that a recycled row opens the subscription
            // now at its position, which the final sub captures.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SubscriptionActivity.this, SubscriptionMsgListActivity.class);
                    intent.putExtra("publicId", sub.getId());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView leftIcon;
        RelativeLayout itemLayout;
        TextView t1;
        View line;
    }


    private void attentionEvent(final Subscription sub) {
        // Because this runs first, the isAttention check below always takes its first branch and
        // sends type "2".
        sub.setAttention(true);
        BaseHttpTask task = new BaseHttpTask(SubscriptionActivity.this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {

                // Clears the subscription's stored messages, resets its menu date to 0, deletes
                // its menu, removes its record and drops its "PTT" notice key, and only then
                // updates the on-screen list.
                DBManager.getSubMsgDetailDaoAdapter().removeSubMsgsByPublicIdAndUserId(sub.getId(), getLoginedUser().getUserId());
                getNoticeDB().setSubMenuDate(sub.getId(), 0L);
                DBManager.getSubMenuDaoAdapter().deleteSubMenu(sub.getId());
                sDao.removeSubscriptionIfExists(sub.getId(), sub.getUserId());
                getNoticeDB().removeKey("PTT" + sub.getId());

                subscriptionList.remove(sub);
                // listAdapter is used without a null check, so this expects the list to have been
                // shown with at least one row.
                listAdapter.notifyDataSetChanged();

            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl()
                + "/public/changePublicAttention.htm";
        Params urlP = new Params(url);
        HashMap<String, String> map = new HashMap<String, String>();
        if (sub.isAttention()) {
            map.put("type", "2");
        } else {
            map.put("type", "1");
        }
        map.put("publicId", sub.getId());
        map.put("userId", getLoginedUser().getUserId());
        Params params = new Params(map);

        // The three Params go to the task in the order ticket, URL, form fields.
        task.execute(p, urlP, params);

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }


}
