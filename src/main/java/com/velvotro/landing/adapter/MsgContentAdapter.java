package com.velvotro.landing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotro.landing.R;
import com.velvotro.landing.entity.MsgSession;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.TextViewHtmlUtil;
import com.velvotro.landing.view.BadgeView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.tool.utils.glide.GlideLoader;

import java.util.Date;
import java.util.List;

/**
 * ListView adapter for message sessions. It keeps the caller's list reference, not a copy, so
 * edits to that list show after the next notify.
 */
public class MsgContentAdapter extends MBaseAdapter{
    private List<MsgSession> sessionList;
    private Context context;
    private int dp13;

    public MsgContentAdapter(Context context, List<MsgSession> sessionList){
        this.context = context;
        this.sessionList = sessionList;
        // 13dp converted to pixels. It is used as both width and height of inline emoticon images
        // in the content text.
        dp13 = (int) DisplayUtils.getPxByDp(13f);
    }

    @Override
    public int getCount() {
        return Validators.isEmpty(sessionList)?0:sessionList.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing should tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionHolder sessionHolder = null;
        if (convertView == null) {
            sessionHolder = new SessionHolder();
            // The view is inflated with a null parent, so the inflater does not apply layout
            // params from the item root.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_msg_session_item, null);
            sessionHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            sessionHolder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
            sessionHolder.unReadNumTv = (BadgeView) convertView.findViewById(R.id.unReadNumTv);
            sessionHolder.unReadStateIv = (ImageView) convertView.findViewById(R.id.unReadStateIv);
            sessionHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            sessionHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            sessionHolder.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
            sessionHolder.line = convertView.findViewById(R.id.line);
            // The holder is stored in the tag, so the findViewById calls run only once per
            // inflated view.
            convertView.setTag(sessionHolder);
        } else {
            sessionHolder = (SessionHolder) convertView.getTag();
        }

        final MsgSession session = sessionList.get(position);

        // A null session or a session id of 0 is shown as a blank placeholder. The recycled text,
        // badges and click listener are all cleared, so no data or tap from an earlier session
        // leaks into this row.
        if(session == null || session.getSessionId() == 0){
            sessionHolder.titleTv.setText("");
            sessionHolder.contentTv.setText("");
            sessionHolder.timeTv.setText("");
            sessionHolder.iconIv.setImageResource(R.drawable.loading_square);
            sessionHolder.unReadStateIv.setVisibility(View.GONE);
            sessionHolder.unReadNumTv.setVisibility(View.GONE);
            sessionHolder.itemLayout.setOnClickListener(null);
            return convertView;
        }

        initCommon(sessionHolder,position);
        initIcon(sessionHolder.iconIv, session);
        initTitle(sessionHolder.titleTv,session);
        initContent(sessionHolder.contentTv,session);
        initTime(sessionHolder.timeTv, session);
        initUnRead(sessionHolder.unReadStateIv, sessionHolder.unReadNumTv, session);
        initSdkClick(sessionHolder, session);
        return convertView;
    }

    private void initCommon(SessionHolder holder, int position) {
        if(holder == null){
            return;
        }
        // The divider is reset to visible first because this view may be recycled from the last
        // row. Only the last row hides it.
        holder.line.setVisibility(View.VISIBLE);
        if(position == sessionList.size() -1){
            holder.line.setVisibility(View.GONE);
        }
    }

    private void initIcon(ImageView iconIv, MsgSession session) {
        if(iconIv == null|| session == null){
            return;
        }
        String imgUrl = session.getIcon();
        GlideLoader.loadRoundPic(context, imgUrl, R.drawable.loading_square, 4f, iconIv);

    }

    private void initTitle(TextView titleTv, MsgSession session) {
        if(titleTv == null|| session == null){
            return;
        }
        titleTv.setText(session.getTitle());
    }

    private void initContent(TextView contenTv, MsgSession session) {
        if(contenTv == null|| session == null){
            return;
        }
        // 内容文本为空时显示"暂无消息"
        String text = session.getContent();
        if (Validators.isEmpty(text)) {
            contenTv.setText("暂无消息");
        } else {
            // Content may hold emoticon markup, which is drawn as 13dp images.
            TextViewHtmlUtil.setTextByBqImg(context, contenTv, text, dp13, dp13);
        }
    }

    private void initTime(TextView timeTv, MsgSession session) {
        if(timeTv == null|| session == null){
            return;
        }
        Date modifyTime = session.getModifyTime();
        // A time of epoch 0 is treated the same as no time and shows empty text.
        if(modifyTime != null && !modifyTime.equals(new Date(0))){
            timeTv.setText(DateUtils.getSendTimeString(modifyTime.getTime()));
        }else{
            timeTv.setText("");
        }
    }

    private void initUnRead(ImageView unReadStateIv, BadgeView unReadNumTv, MsgSession session) {
        if(unReadStateIv ==  null || unReadNumTv == null|| session == null){
            return;
        }
        int unreadState = session.getUnreadState();
        int unreadNum = session.getUnreadNum();
        // A positive count takes precedence over the plain unread marker. The marker shows only
        // when the count is 0 and the state is positive. Example: 5 shows "5", and 150 shows
        // "99+".
        if (unreadNum > 0) {
            unReadNumTv.setVisibility(View.VISIBLE);
            unReadStateIv.setVisibility(View.GONE);
            // 更新未读数
            String unReadNumStr = unreadNum > 99 ? "99+" : unreadNum + "";
            unReadNumTv.setText(unReadNumStr);
        } else {
            if (unreadState > 0) {
                unReadNumTv.setVisibility(View.GONE);
                unReadStateIv.setVisibility(View.VISIBLE);
            } else {
                unReadNumTv.setVisibility(View.GONE);
                unReadStateIv.setVisibility(View.GONE);
            }
        }

    }

    private void initSdkClick(SessionHolder sessionHolder, final MsgSession session) {
        if(sessionHolder == null || session == null){
            return;
        }
        // The listener is set again on every bind, so a recycled row always opens the session it
        // currently shows.
        sessionHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                ChatHelper.jumpMessagePage(context,session.getSessionType(),session.getSessionId(), session.getTitle());
            }
        });
    }


    private static class SessionHolder {
        RelativeLayout itemLayout;
        ImageView iconIv;//icon
        BadgeView unReadNumTv;// 未读数量
        ImageView unReadStateIv;// 是否已读
        TextView titleTv;//title
        TextView timeTv;//消息时间
        TextView contentTv;//消息内容
        View line;
    }

    public interface SetTopListener{
        void setTop(boolean isTop,MsgSession session);
    }
    public interface DelMshListener{
        void deleteMsg(MsgSession session);
    }

}
