/*
 * Binds a list of HomePageMsg rows on the home screen, building each row view in code and reusing
 * it through a ViewHolder. Each bind fills the icon, title, time, content and unread badge from
 * one message, and installs click and long-press handlers that capture that message. A click maps
 * the message type to an explicit Intent with type-specific extras and starts it. A long press
 * offers pin/unpin and delete, which are only forwarded to the listeners; the list itself changes
 * only when the owner calls notifyDataSetChanged(list, user).
 */
package com.selmelia.jalvilio.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.AttendanceActivity;
import com.selmelia.jalvilio.android.activity.FriendRequestActivity;
import com.selmelia.jalvilio.android.activity.NoticeCategoryActivity;
import com.selmelia.jalvilio.android.activity.ScoreManageActivity;
import com.selmelia.jalvilio.android.activity.chat.ChatActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassCircleActivity;
import com.selmelia.jalvilio.android.activity.mycircle.MyCircleActivity;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionMsgListActivity;
import com.selmelia.jalvilio.android.activity.unitnotice.UnitNoticeActivity;
import com.selmelia.jalvilio.android.db.EtohUserDaoAdapter;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;

import net.quatenex.weixinserver.enums.ToType;

import java.util.List;

/**
 * 首页消息列表的适配器：每行显示头像、标题、时间、最新内容和未读数；
 * 点击进入对应的页面，长按可置顶/取消置顶或删除。
 */
public class ContentAreaAdapter extends BaseAdapter {

    /**
     * Called with the message the user chose to delete. The adapter does not remove the row
     * itself.
     */
    public interface DelMshListener {
        void deleteMsg(HomePageMsg hpm);
    }

    /**
     * The listener receives the current pin state and decides what to change.
     */
    public interface SetTopListener {
        /**
         * @param isTopTime 当前是否已置顶（true时取消置顶）
         */
        void setTop(boolean isTopTime, HomePageMsg hpm);
    }

    private final Context context;
    /**
     * Replaced as a whole by notifyDataSetChanged(list, user).
     */
    private List<HomePageMsg> homePageMsgList;
    private final DelMshListener delMshListener;
    private final SetTopListener setTopListener;
    /**
     * Its user id builds the cache and preference keys and the NOTICE target in gotoActivity.
     */
    private LoginedUser loginedUser;
    private final EtohUserDaoAdapter etohUserDaoAdapter;
    private NoticeDB noticeDB;
    private final PreferenceModel preferenceModel;
    /**
     * Cached screen density, used by dp() and for the emoji image size in initContent.
     */
    private final float density;

    public ContentAreaAdapter(Context context, List<HomePageMsg> homePageMsgList, DelMshListener delMshListener,
            SetTopListener setTopListener, LoginedUser loginedUser, EtohUserDaoAdapter etohUserDaoAdapter,
            NoticeDB noticeDB, PreferenceModel preferenceModel) {
        this.context = context;
        this.homePageMsgList = homePageMsgList;
        this.delMshListener = delMshListener;
        this.setTopListener = setTopListener;
        this.loginedUser = loginedUser;
        this.etohUserDaoAdapter = etohUserDaoAdapter;
        this.noticeDB = noticeDB;
        this.preferenceModel = preferenceModel;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Swaps in both the data and the user before refreshing, so rows bound afterwards use the new
     * user id.
     */
    public void notifyDataSetChanged(List<HomePageMsg> homePageMsgList, LoginedUser loginedUser) {
        this.homePageMsgList = homePageMsgList;
        this.loginedUser = loginedUser;
        notifyDataSetChanged();
    }

    public void setDb(NoticeDB noticeDB) {
        this.noticeDB = noticeDB;
    }

    @Override
    public int getCount() {
        // When Validators.isEmpty reports the list as empty, the count is 0, so getView and
        // getItem are not called for any position.
        return Validators.isEmpty(homePageMsgList) ? 0 : homePageMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return homePageMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are built only when no recycled view is given. Because a reused view still
        // shows the previous row's state, every field below is set on every bind, including the
        // blank and hidden cases.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HomePageMsg hpm = homePageMsgList.get(position);
        // 置顶的消息底色为浅灰
        convertView.setBackgroundColor(hpm.getTopTime() > 0 ? Color.parseColor("#F2F2F2") : Color.WHITE);
        initIcon(holder.iconIv, hpm);
        holder.titleTv.setText(getTitle(hpm));
        initContent(holder.contentTv, hpm);
        // A missing time or a time of 0 ms shows nothing. The else branch clears text left over
        // from a recycled row.
        if (hpm.getModifyTime() != null && hpm.getModifyTime().getTime() > 0) {
            holder.timeTv.setText(DateUtils.getMsgLatestTimeString(hpm.getModifyTime()));
        } else {
            holder.timeTv.setText("");
        }
        // 有未读数显示数字，否则有未读状态显示红点
        if (hpm.getUnreadedNum() > 0) {
            holder.unReadNumTv.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, for example 150 shows "99+" while 7 shows "7".
            holder.unReadNumTv.setText(hpm.getUnreadedNum() > 99 ? "99+" : String.valueOf(hpm.getUnreadedNum()));
            holder.unReadStateView.setVisibility(View.GONE);
        } else {
            holder.unReadNumTv.setVisibility(View.GONE);
            // The red dot appears only when there is no count to show, so at most one of the two
            // badges is visible.
            holder.unReadStateView.setVisibility(hpm.getUnreadState() > 0 ? View.VISIBLE : View.GONE);
        }

        // The listeners are recreated on each bind so they capture this row's message, not the one
        // the recycled view was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(hpm);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(hpm);
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
        return convertView;
    }

    /**
     * The title is resolved in this order: the message title, then for a PERSON message the
     * locally stored user's name, then the type's display name, and finally an empty string when
     * the type is null.
     */
    private String getTitle(HomePageMsg hpm) {
        if (!Validators.isEmpty(hpm.getTitle())) {
            return hpm.getTitle();
        }
        // 单聊没有标题时取本地保存的用户名
        if (hpm.getType() == NewMsgTypeEnum.PERSON) {
            EtohUser etohUser = etohUserDaoAdapter.getEtohUser(hpm.getContentId());
            if (etohUser != null) {
                return etohUser.getName();
            }
        }
        return hpm.getType() == null ? "" : hpm.getType().getNameValue();
    }

    /**
     * Types with a fixed icon stop here. Otherwise the message's head icon URL is used, falling
     * back to the local user's avatar for PERSON messages and then to the default avatar.
     */
    private void initIcon(ImageView iconIv, HomePageMsg hpm) {
        NewMsgTypeEnum type = hpm.getType();
        int resId = getTypeIconResId(type);
        if (resId != 0) {
            iconIv.setImageResource(resId);
            return;
        }
        String url = hpm.getHeadIcon();
        if (Validators.isEmpty(url) && type == NewMsgTypeEnum.PERSON) {
            EtohUser etohUser = etohUserDaoAdapter.getEtohUser(hpm.getContentId());
            if (etohUser != null) {
                url = etohUser.getHeadIconUrl();
            }
        }
        if (Validators.isEmpty(url)) {
            iconIv.setImageResource(R.drawable.avatar_default_round);
        } else {
            BitmapUtils.loadImg4Url(context, iconIv, url, ImageEnums.AVATAR_SMALL_5R);
        }
    }

    /**
     * 各类通知用固定图标，会话、公众号和圈子用各自的头像（返回0）
     */
    private int getTypeIconResId(NewMsgTypeEnum type) {
        // A null type gets a non-zero id, so initIcon shows the default avatar and never looks for
        // a URL.
        if (type == null) {
            return R.drawable.avatar_default_round;
        }
        switch (type) {
            case BANJIQUAN:
                return R.drawable.img_index_news_bjtz;
            case NOTICE:
                return R.drawable.img_index_news_dwtz;
            case REPORT:
                return R.drawable.img_index_news_xjtz;
            case ATTENDANCE:
                return R.drawable.img_index_news_pakq;
            case SYS_NOTICE:
            case NEW_FRIEND:
                return R.drawable.img_index_news_xtxx;
            case APP_NOTICE:
                return R.drawable.img_index_news_zy;
            // Every other type, such as PERSON, GROUP or SUBSCRIPTION, returns 0, which tells
            // initIcon to load a head image instead.
            default:
                return 0;
        }
    }

    private void initContent(TextView contentTv, HomePageMsg hpm) {
        String content = hpm.getContent() == null ? "" : hpm.getContent();
        // Emoji images are sized at 14 dp converted to pixels, for example 42 px at density 3.
        int size = (int) (14 * density);
        if (hpm.isAt()) {
            // @我的群消息前面标红提示
            TextViewHtmlUtil.setTextColor(context, contentTv, content, "[有人@我]", true, "#ff0000");
        } else {
            TextViewHtmlUtil.setTextByBqImg(context, contentTv, content, size, size);
        }
    }

    /**
     * A null type or any type without a case below returns without starting anything. Each handled
     * case sets the target class and the extras that screen reads.
     */
    private void gotoActivity(HomePageMsg hpm) {
        if (hpm.getType() == null) {
            return;
        }
        Intent intent = new Intent();
        switch (hpm.getType()) {
            case PERSON:
            case GROUP:
                intent.setClass(context, ChatActivity.class);
                // GROUP maps to ToType.GROUP and PERSON maps to ToType.USER.
                intent.putExtra("toType", hpm.getType() == NewMsgTypeEnum.GROUP ? ToType.GROUP.getValue() : ToType.USER.getValue());
                intent.putExtra("toId", hpm.getContentId());
                intent.putExtra("group.name", hpm.getTitle());
                break;
            case BANJIQUAN:
                intent.setClass(context, ClassCircleActivity.class);
                intent.putExtra("groupId", hpm.getContentId());
                intent.putExtra("groupName", hpm.getTitle());
                break;
            case REPORT:
                intent.setClass(context, ScoreManageActivity.class);
                // The child id comes from a cache entry keyed by the fixed prefix plus the user
                // id, so it depends on that entry having been stored elsewhere.
                intent.putExtra(ScoreManageActivity.PARAM_TO_ID,
                        (String) CacheUtils.getObjectFromCache("report.lastest.child.id" + loginedUser.getUserId()));
                break;
            case SUBSCRIPTION:
                intent.setClass(context, SubscriptionMsgListActivity.class);
                intent.putExtra("publicId", hpm.getContentId());
                break;
            case ATTENDANCE:
                intent.setClass(context, AttendanceActivity.class);
                intent.putExtra(AttendanceActivity.CHILD_ID, hpm.getChildId());
                // The stored attendance unread count for this user is reset to 0 before the screen
                // opens.
                preferenceModel.saveSystemProperties("attendance_unreadnum" + loginedUser.getUserId(), 0, Types.INTEGER);
                break;
            case NOTICE:
                intent.setClass(context, UnitNoticeActivity.class);
                intent.putExtra("param.current.tab", 0);
                intent.putExtra("param.toId", loginedUser.getUserId());
                break;
            case SYS_NOTICE:
            case APP_NOTICE:
                intent.setClass(context, NoticeCategoryActivity.class);
                // Both notice types open the same screen, and the type's value tells it which
                // category to show.
                intent.putExtra("notice_super_type", hpm.getType().getValue());
                break;
            case CIRCLE_ENTRANCE:
                intent.setClass(context, MyCircleActivity.class);
                intent.putExtra(MyCircleActivity.PARAM_CIRCLEID, hpm.getContentId());
                intent.putExtra(MyCircleActivity.PARAM_CIRCLENAME, hpm.getTitle());
                // The unread count is handed over so the circle screen receives it.
                intent.putExtra(MyCircleActivity.PRARM_MESSAHENUM, hpm.getUnreadedNum());
                break;
            case NEW_FRIEND:
                intent.setClass(context, FriendRequestActivity.class);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }

    private void showLongPressDialog(final HomePageMsg hpm) {
        // The pin state is read when the dialog opens, so the label and the value passed to setTop
        // agree even if the message changes afterwards.
        final boolean isTop = hpm.getTopTime() > 0;
        MultiSelDialog dialog = new MultiSelDialog(context);
        dialog.setItems(new String[] {isTop ? "取消置顶" : "置顶", "删除"}, new MultiSelDialog.OnClickListener() {
            @Override
            public void onClick(MultiSelDialog dialog, int which, String message) {
                // Item 0 is the pin toggle and any other index means delete. When the matching
                // listener is null, the choice does nothing.
                if (which == 0) {
                    if (setTopListener != null) {
                        setTopListener.setTop(isTop, hpm);
                    }
                } else if (delMshListener != null) {
                    delMshListener.deleteMsg(hpm);
                }
            }
        });
        dialog.show();
    }

    /**
     * The cast truncates, for example dp(12) at density 1.5 gives 18 and dp(4) at 0.75 gives 3.
     */
    private int dp(float value) {
        return (int) (value * density);
    }

    /**
     * Builds one row in code and stores its child views in the holder so that getView can fill
     * them without looking them up.
     */
    private View createItemView(ViewHolder holder) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(12), dp(10), dp(12), dp(10));
        // AbsListView.LayoutParams are used because the row is attached directly to the list.
        item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));

        // 头像，右上角叠放未读数或红点
        FrameLayout iconLayout = new FrameLayout(context);
        holder.iconIv = new ImageView(context);
        holder.iconIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 46 dp icon inside a 50 dp frame, with 4 dp top and right margins, leaves the top-right
        // corner free for the badges to overlap.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(dp(46), dp(46));
        iconParams.setMargins(0, dp(4), dp(4), 0);
        iconLayout.addView(holder.iconIv, iconParams);

        holder.unReadNumTv = new TextView(context);
        holder.unReadNumTv.setTextColor(Color.WHITE);
        holder.unReadNumTv.setTextSize(10);
        holder.unReadNumTv.setGravity(Gravity.CENTER);
        holder.unReadNumTv.setMinWidth(dp(16));
        holder.unReadNumTv.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable numBg = new GradientDrawable();
        numBg.setColor(Color.parseColor("#F43530"));
        numBg.setCornerRadius(dp(8));
        holder.unReadNumTv.setBackground(numBg);
        // Both badges sit at the top-right corner, and getView makes at most one of them visible.
        iconLayout.addView(holder.unReadNumTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.RIGHT));

        holder.unReadStateView = new View(context);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(Color.parseColor("#F43530"));
        holder.unReadStateView.setBackground(dotBg);
        iconLayout.addView(holder.unReadStateView, new FrameLayout.LayoutParams(dp(10), dp(10), Gravity.TOP | Gravity.RIGHT));
        item.addView(iconLayout, new LinearLayout.LayoutParams(dp(50), dp(50)));

        // 标题+时间 / 内容
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the text column all the width left after the 50 dp icon.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = dp(10);
        item.addView(textLayout, textParams);

        LinearLayout titleLine = new LinearLayout(context);
        titleLine.setOrientation(LinearLayout.HORIZONTAL);
        holder.titleTv = new TextView(context);
        holder.titleTv.setTextColor(Color.parseColor("#333333"));
        holder.titleTv.setTextSize(16);
        holder.titleTv.setSingleLine(true);
        holder.titleTv.setEllipsize(TextUtils.TruncateAt.END);
        // The title takes the remaining width and ellipsizes, so a long title cannot push the
        // time, which wraps its content, out of the row.
        titleLine.addView(holder.titleTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        holder.timeTv = new TextView(context);
        holder.timeTv.setTextColor(Color.parseColor("#999999"));
        holder.timeTv.setTextSize(12);
        holder.timeTv.setSingleLine(true);
        titleLine.addView(holder.timeTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textLayout.addView(titleLine);

        holder.contentTv = new TextView(context);
        holder.contentTv.setTextColor(Color.parseColor("#999999"));
        holder.contentTv.setTextSize(14);
        holder.contentTv.setSingleLine(true);
        holder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(4);
        textLayout.addView(holder.contentTv, contentParams);
        return item;
    }

    /**
     * Holds the row's child views, created once in createItemView and reused through the view tag.
     */
    private static class ViewHolder {
        ImageView iconIv;
        TextView unReadNumTv;
        View unReadStateView;
        TextView titleTv;
        TextView timeTv;
        TextView contentTv;
    }
}
