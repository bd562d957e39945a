/*
 * Shows a points ranking: the user's own icon, name, rank and total at the top, with ranked
 * entries below. getIntegralRankList reuses the cached "rank.data" object when it exists and
 * DateUtils.isInOneDay accepts the stored "rank.last.update.time" and now. Otherwise it fetches
 * scoreRank.htm and, on success, stores the time and the object. Both paths end in initOwner,
 * which takes the rank list from the UserInfo and only then attaches the adapter. The adapter
 * marks the top three with badge images and the rest with a number and a color chosen by user
 * type.
 */
package com.selmelia.jalvilio.android.activity.integral;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Integral;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UserInfo;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IntegralRankActivity extends BaseActivity {
    private static class ViewHolder {
        TextView ownerScore;
        TextView rankNum;
        ImageView ownerIcon;
        TextView ownerName;
    }

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.ownerIcon)
    private ImageView ownerIcon;
    @InjectView(R.id.ownerName)
    private TextView ownerName;
    @InjectView(R.id.ownerRanking)
    private TextView ownerRanking;
    @InjectView(R.id.ownerScore)
    private TextView ownerScore;
    @InjectView(R.id.rankList)
    private ListViewForScrollView rankListview;

    private IntegralAdapter integralAdapter;
    private List<Integral> rankList = new ArrayList<Integral>();
    /**
     * This is set either from the cache or from the network reply, before initOwner runs.
     * initOwner reads it without a null check.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_rank);
        initView();
    }

    private void initView() {
        title.setText("排行榜");
        returnBtn.setVisibility(RelativeLayout.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getIntegralRankList();
    }

    private void initOwner() {
        // The field is replaced by the list inside userInfo. The adapter created below reads
        // rankList on each call.
        rankList = userInfo.getIntegrallList();
        // The default avatar is set first, so it stays when no head icon URL is present.
        ownerIcon.setImageResource(R.drawable.avatar_circle);
        // The check uses userInfo's head icon URL, but the image loaded is the logged-in user's
        // head icon.
        if (!Validators.isEmpty(userInfo.getHeadIconUrl())) {
            BitmapUtils.loadImg4Url(IntegralRankActivity.this, ownerIcon,
                    getLoginedUser().getHeadIcon(), ImageEnums.AVATAR_SMALL_C);
        }
        ownerName.setText(userInfo.getUserName());
        // For example, rank 5 displays as "第5名".
        ownerRanking.setText("第" + userInfo.getRank() + "名");
        ownerScore.setText("" + userInfo.getTotalScore());

        rankListview.setVisibility(View.VISIBLE);
        rankListview.setFocusable(false);
        integralAdapter = new IntegralAdapter();
        rankListview.setAdapter(integralAdapter);

    }

    private void getIntegralRankList() {
        // The stored time and the cached object are checked together, since either can be missing
        // or stale independently.
        long lastTime = getNoticeDB().getLongValue("rank.last.update.time");
        long nowTime = System.currentTimeMillis();
        boolean isInOneDay = DateUtils.isInOneDay(new Date(lastTime), new Date(nowTime));
        Object rankObject = CacheUtils.getObjectFromCache("rank.data");
        // The cached object is used only when both hold: the two times fall in one day and the
        // cache still returns the entry.
        if (isInOneDay && rankObject != null) {
            userInfo = (UserInfo) rankObject;
            initOwner();
        }
        else {
            BaseHttpTask task = new BaseHttpTask(this, true);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results result) {
                    // The screen is filled before the time and cache are written. The cache is
                    // updated only when a reply has parsed into a UserInfo.
                    userInfo = (UserInfo) result.getObject();
                    initOwner();
                    getNoticeDB().setLongValue("rank.last.update.time", System.currentTimeMillis());
                    CacheUtils.setObjectToCache("rank.data", userInfo);
                }
            });
            // A failed fetch changes nothing: no owner data or list is shown, and the stored time
            // and cache keep their old values.
            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results result) {
                }
            });
            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject json) throws JSONException {
                    return JsonEntityUtils.getIntegralRankList(json);
                }
            });
            // 执行请求
            Params params = new Params(getLoginedUser().getTicket());
            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/score/scoreRank.htm";

            Params urlParams = new Params(url);
            HashMap<String, String> request = new HashMap<String, String>();
            request.put("userId", getLoginedUser().getUserId());
            // mapType is sent as a string alongside userId.
            request.put("mapType", "" + getLoginedUser().getMapType());
            Params jsonParams = new Params(request);
            task.execute(params, urlParams, jsonParams);
        }
    }

    private class IntegralAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rankList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            }
            else {
                view =
                        LayoutInflater.from(IntegralRankActivity.this).inflate(
                                R.layout.listview_score_rank_item, null);
                holder = new ViewHolder();
                holder.rankNum = (TextView) view.findViewById(R.id.rankNum);
                holder.ownerIcon = (ImageView) view.findViewById(R.id.ownerIcon);
                holder.ownerName = (TextView) view.findViewById(R.id.ownerName);
                holder.ownerScore = (TextView) view.findViewById(R.id.ownerScore);
                view.setTag(holder);
            }
            Integral integral = rankList.get(i);
            // Ranks 1 to 3 show a badge image with empty text and an orange score.
            if (integral.getRank() == 1) {
                holder.rankNum.setText("");
                holder.rankNum.setBackgroundResource(R.drawable.rank_one);
                holder.ownerScore.setTextColor(Color.parseColor("#ffa234"));
            }
            else if (integral.getRank() == 2) {
                holder.rankNum.setText("");
                holder.rankNum.setBackgroundResource(R.drawable.rank_two);
                holder.ownerScore.setTextColor(Color.parseColor("#ffa234"));
            }
            else if (integral.getRank() == 3) {
                holder.rankNum.setText("");
                holder.rankNum.setBackgroundResource(R.drawable.rank_three);
                holder.ownerScore.setTextColor(Color.parseColor("#ffa234"));
            }
            else if (integral.getRank() > 3) {
                holder.rankNum.setText(integral.getRank() + "");
                holder.rankNum.setBackgroundColor(Color.parseColor("#ffffff"));
                if (getLoginedUser().getUserType() == UserType.TEACHER
                        && !Validators.isEmpty(getLoginedUser().getSyncUserId())
                        && !Validators.isEmpty(getLoginedUser().getOaApiDomain())) {
                    holder.ownerScore.setTextColor(Color.parseColor("#1687f0"));
                }
                else {
                    holder.ownerScore.setTextColor(Color.parseColor("#0ec587"));
                }
            }

            // 用户头像显示
            ImageView icon = holder.ownerIcon;
            // Entries without an avatar URL get the default circle avatar. Otherwise the image is
            // loaded from the URL.
            if (Validators.isEmpty(integral.getAvatarUrl())) {
                // 默认头像图标
                icon.setImageResource(R.drawable.avatar_circle);
            }
            else {
                BitmapUtils.loadImg4Url(IntegralRankActivity.this, icon, integral.getAvatarUrl(),
                        ImageEnums.AVATAR_SMALL_C);
            }
            // An empty name is set to "" explicitly, so a recycled row does not keep the previous
            // entry's name.
            if (!Validators.isEmpty(integral.getName())) {
                holder.ownerName.setText(integral.getName());
            }
            else {
                holder.ownerName.setText("");
            }
            // The score is shown as a plain number with no sign.
            holder.ownerScore.setText(integral.getScore() + "");
            return view;
        }

    }

}
