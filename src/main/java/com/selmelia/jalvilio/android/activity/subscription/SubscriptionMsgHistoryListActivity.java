/*
 * Shows the message history of one subscription account as a scrolling list and pages further back
 * through older messages on demand. onCreate reads the account id and icon URL from the intent and
 * seeds the lastMsg cursor with the current time; init then builds the adapter, sends the first
 * request for messages before that time, and registers a load-more listener that calls
 * getHistoryTask. Each successful response moves lastMsg to the final entry received, and its
 * creation time becomes the "salt" of the next request. The adapter's getView chooses a layout by
 * message type and wires click and long-press actions. Notice messages carry JSON whose body is
 * split into HtmlLine rows by filterLSpan and filterRSpan.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.MyHomeworkActivity;
import com.selmelia.jalvilio.android.activity.MySpokenworkActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.learning.ReportReasonActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.HtmlLine;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.enums.DocumentSourceEnum;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.OfficeCodeEnum;
import com.selmelia.jalvilio.android.enums.OfficeDocPushEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.HtmlLineLinearLayout;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class SubscriptionMsgHistoryListActivity extends BaseActivity {
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.listView)
    private AutoListView listView;
    @InjectView(R.id.no_history)
    private RelativeLayout noHistory;
    /**
     * Rows shown by the adapter. It stays null until the first request succeeds, which is also the
     * only place the adapter is attached, so getCount never runs before it is set. getHistoryTask
     * appends later pages to it.
     */
    private List<SubMsgDetail> subMsgDetailList;
    private BaseAdapter msgListAdapter;
    private String publicId;
    private String publicIconUrl;
    /**
     * Paging cursor: its creation time is sent as "salt" and its publicId as "publicId" on every
     * history request, and each non-empty response replaces it with that response's final entry.
     */
    private SubMsgDetail lastMsg;
    /**
     * Side length for the account avatar in message bubbles. The starting value is replaced in
     * onCreate with the device pixel size of 100 units, before any row is built.
     */
    int px100 = 80;
    /**
     * Scratch list reused by image clicks: it is cleared and refilled with every loaded image
     * message each time an image is tapped.
     */
    private List<SubMsgDetail> subDetailList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_history_msg_list);

        // Computed here so every bubble built later uses the same icon size.
        px100 = DisplayUtils.getRealPx(this, 100);
        publicId = getIntent().getStringExtra("publicId");
        publicIconUrl = getIntent().getStringExtra("publicHeadIconUrl");
        // Seed cursor stamped with the current time, so the first request asks the server for
        // messages created before now for this account.
        lastMsg = new SubMsgDetail();
        lastMsg.setPublicId(publicId);
        lastMsg.setCreateTime(new Date());
        lastMsg.setShare(false);
        subDetailList = new ArrayList<SubMsgDetail>();

        // init must run after lastMsg is seeded, because init reads the cursor to build its first
        // request.
        init();
    }

    private void init() {
        title.setText("查看历史消息");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionMsgHistoryListActivity.this.finish();
            }
        });
        // Anonymous adapter over subMsgDetailList; its helper methods below are shared by several
        // message-type branches of getView.
        msgListAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return subMsgDetailList.size();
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
            public View getView(int position, View convertView, ViewGroup parent) {
                // subMsgDetail and type are final so the click and long-press listeners created
                // below can capture them.
                final SubMsgDetail subMsgDetail = subMsgDetailList.get(position);
                final int type = subMsgDetail.getMsgType();
                Class jumpClass = null;
                // Branches by raw message type: 1, 2 and 7 use the left bubble, 3 and 4 the
                // graphic cards, 6 the document bubble, 8 and 9 the link card, 11 the notice card,
                // and any other value a fallback bubble with an upgrade notice.
                switch (type) {
                    case 1:
                    case 2:
                    case 7:
                        // Inflated without a parent, so the row's root layout parameters come from
                        // the ListView when it attaches the row.
                        View msg1 = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);
                        ImageView icon = (ImageView) msg1.findViewById(R.id.icon);
                        icon.getLayoutParams().width = px100;
                        icon.getLayoutParams().height = px100;
                        // Tapping the avatar opens the account detail screen for the same
                        // publicId, flagged as coming from a message list.
                        icon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(SubscriptionMsgHistoryListActivity.this, SubscriptionDetailActivity.class);
                                intent.putExtra("publicId", publicId);
                                intent.putExtra("isFromMsgList", true);
                                SubscriptionMsgHistoryListActivity.this.startActivity(intent);
                            }
                        });

                        final TextView time1 = (TextView) msg1.findViewById(R.id.time);
                        TextView content1 = ((TextView) msg1.findViewById(R.id.content));
                        content1.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgHistoryListActivity.this, 370));
                        final ImageView leftImage = (ImageView) msg1.findViewById(R.id.image);
                        View messageButton1 = msg1.findViewById(R.id.r1);

                        // Only type 1 offers copy next to anonymous report; types 2 and 7 offer
                        // report only. Returning false leaves the long press unconsumed, so the
                        // view's normal handling continues.
                        content1.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                v.setTag(false);
                                ReportReason(subMsgDetail.getReportId(), subMsgDetail.getRemark(),
                                        type == 1 ? new String[] { "复制", "匿名举报" }
                                                : new String[] { "匿名举报" });
                                return false;
                            }
                        });

                        // Same menu as the text long press, attached to the bubble container so
                        // image bubbles get it too.
                        messageButton1.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                v.setTag(false);
                                ReportReason(subMsgDetail.getReportId(), subMsgDetail.getRemark(),
                                        type == 1 ? new String[] { "复制", "匿名举报" }
                                                : new String[] { "匿名举报" });
                                return false;
                            }
                        });

                        // The time header is hidden when the previous row was created less than a
                        // day after this one. Example: previous row at 10:00 on day 2 and this row
                        // at 20:00 on day 1 gives 14 hours, so the header is hidden. The
                        // subtraction takes the previous row as the later one; a negative gap is
                        // also below a day and hides the header. The local lastMsg here is the
                        // previous row, not the paging cursor field.
                        if (position > 0) {
                            SubMsgDetail lastMsg = subMsgDetailList.get(position - 1);
                            if (lastMsg.getCreateTime().getTime() - subMsgDetail.getCreateTime().getTime() < 24 * 60 * 60 * 1000L) {
                                time1.setVisibility(View.GONE);
                            }
                        }

                        // The text is set even when the header is hidden, so showing it again
                        // later needs only a visibility change.
                        time1.setText(DateUtils.getChatDateString(subMsgDetail.getCreateTime()));
                        // Without an icon URL the avatar keeps whatever image the layout provides.
                        if (!Validators.isEmpty(publicIconUrl)) {
                            BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, icon, publicIconUrl,
                                    ImageEnums.AVATAR_SMALL);
                        }
                        // Text, HTML and image are told apart by comparing with the enum values; a
                        // type in the 1, 2, 7 group that matches none of them keeps an empty
                        // bubble.
                        if (SubscriptionTypeEnum.WENZI.getValue() == subMsgDetail.getMsgType()) {
                            TextViewHtmlUtil.setTextFinalVersion(SubscriptionMsgHistoryListActivity.this, content1,
                                    subMsgDetail.getRemark(), true);
                        } else if (SubscriptionTypeEnum.HTML.getValue() == subMsgDetail.getMsgType()) {
                            TextViewHtmlUtil.setTextWordLink(content1, subMsgDetail.getRemark(),
                                    SubscriptionMsgHistoryListActivity.this);
                            // Runs after the linkified text is set, because stripUnderlines casts
                            // the current text to Spannable and rebuilds its link spans.
                            stripUnderlines(content1);
                        } else if (SubscriptionTypeEnum.TUPIAN.getValue() == subMsgDetail.getMsgType()) {
                            content1.setVisibility(View.GONE);
                            leftImage.setVisibility(View.VISIBLE);
                            // An image message without a URL shows the error icon and gets no tap
                            // handler, so it cannot open the viewer.
                            if (Validators.isEmpty(subMsgDetail.getPicsUrl())) {
                                leftImage.setImageResource(R.drawable.icon_error);
                            } else {
                                BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, leftImage,
                                        subMsgDetail.getPicsUrl(), ImageEnums.CHAT_M);

                                // A tap opens the image viewer over every image message loaded so
                                // far, positioned at the tapped one.
                                messageButton1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Rebuilt on every tap so images from pages loaded after
                                        // the row was built are included.
                                        subDetailList.clear();

                                        for (int i = 0; i <= subMsgDetailList.size() - 1; i++) {
                                            SubMsgDetail msg = subMsgDetailList.get(i);
                                            if (msg.getMsgType() == SubscriptionTypeEnum.TUPIAN.getValue()) {
                                                subDetailList.add(msg);
                                            }
                                        }
                                        LogUtils.info("TAG", "图片size：" + subDetailList.size());

                                        // Returns without opening anything when no image messages
                                        // are loaded.
                                        if (Validators.isEmpty(subDetailList)) {
                                            return;
                                        }

                                        // Found by matching ids; if the tapped message is absent
                                        // the viewer opens at the first image.
                                        int index = 0;
                                        String[] imageUrls = new String[subDetailList.size()];
                                        for (int i = 0; i <= subDetailList.size() - 1; i++) {
                                            SubMsgDetail msg = subDetailList.get(i);
                                            if (msg.getId().equals(subMsgDetail.getId())) {
                                                index = i;
                                            }

                                            String picsUrl = msg.getPicsUrl();
                                            // Any URL that is empty or does not start with "http"
                                            // is passed to FileUtils.getDrawableFileName with "/l"
                                            // appended, and the result is used in the viewer
                                            // instead.
                                            if (Validators.isEmpty(picsUrl)
                                                    || !picsUrl.startsWith("http")) {
                                                picsUrl = FileUtils.getDrawableFileName(msg.getPicsUrl() + "/l");
                                            }

                                            imageUrls[i] = picsUrl;
                                        }

                                        // The viewer receives the mode value 2, the start index
                                        // and the URL array in list order.
                                        ActivityHelper.gotoViewImageActivity(SubscriptionMsgHistoryListActivity.this,
                                                2, index, imageUrls);
                                    }
                                });
                            }
                        }

                        return msg1;

                    case 3:
                    case 4:
                        // Types 3 and 4 share this case; only the TUWEN value gets the graphic
                        // layouts, and the other type uses the card section with its own title and
                        // image views.
                        if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.TUWEN.getValue()) {
                            List<SubMsgDetail> tuwenSubList = null;
                            // A non-empty sub-message string selects the multi-item layout with
                            // one large header item plus small rows; otherwise a single card with
                            // a summary is shown.
                            if (!StringUtils.isEmpty(subMsgDetail.getSubSubMsg())) {

                                // getConvertView inflates the layout and applies the same one-day
                                // time-header rule used by the bubbles.
                                View tuwenView = getConvertView(R.layout.msg_multi_graphic, position, subMsgDetail);
                                LinearLayout tuwenLayout = (LinearLayout) tuwenView.findViewById(R.id.tuwenLayout);

                                RelativeLayout tuwenBigLayout = (RelativeLayout) tuwenView.findViewById(R.id.tuwenBigLayout);
                                LinearLayout tuwenSmallLayout = (LinearLayout) tuwenView.findViewById(R.id.tuwenSmallLayout);
                                TextView tuwenTitle = (TextView) tuwenView.findViewById(R.id.sub_msg_title);
                                ImageView tuwenImg = (ImageView) tuwenView.findViewById(R.id.sub_msg_titleImage);

                                tuwenTitle.setText(subMsgDetail.getTitle());
                                if (!Validators.isEmpty(subMsgDetail.getPicsUrl())) {
                                    BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, tuwenImg, subMsgDetail.getPicsUrl(), ImageEnums.IMAGE_S);
                                }

                                tuwenLayout.setVisibility(View.VISIBLE);
                                // The large header opens this message's own page; each small row
                                // below opens its own sub-message page.
                                setOnClickToMsgDetail(subMsgDetail, tuwenBigLayout);

                                // Returns null when the string is empty or not a JSON array, which
                                // leads to hiding the small-row area below.
                                tuwenSubList = getMutiGraphicFromString(subMsgDetail.getSubSubMsg());

                                if (tuwenSubList != null && tuwenSubList.size() > 0) {
                                    // One-based counter used to spot the first row, which gets no
                                    // divider, and the last row, which gets the closing
                                    // background.
                                    int i = 0;
                                    for (final SubMsgDetail sub_msg : tuwenSubList) {
                                        i++;


                                        View itemView = getLayoutInflater().inflate(R.layout.tuwen_small_item, null);
                                        TextView leftTv = (TextView) itemView.findViewById(R.id.leftTv);
                                        ImageView rightIv = (ImageView) itemView.findViewById(R.id.rightIv);

                                        leftTv.setText(sub_msg.getTitle());
                                        if (!Validators.isEmpty(sub_msg.getSquareImgUrl())) {
                                            BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, rightIv, sub_msg.getSquareImgUrl(), ImageEnums.IMAGE_S);
                                        }

                                        // The last row uses the closing background and a bottom
                                        // margin of 2 pixels; every other row uses the middle
                                        // background.
                                        if (i == tuwenSubList.size()) {
                                            itemView.setBackgroundResource(R.drawable.subsub_last_selector);
                                            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            params2.bottomMargin = 2;
                                            itemView.setLayoutParams(params2);
                                        } else {
                                            itemView.setBackgroundResource(R.drawable.subs_small_selector);
                                        }

                                        setOnClickToMsgDetail(sub_msg, itemView);
                                        setLongClickSubsReport(sub_msg, itemView);

                                        // A one-pixel divider is added before every row except the
                                        // first. Example: three sub-messages produce row 1,
                                        // divider, row 2, divider, row 3.
                                        if (i != 1) {
                                            View line = new View(SubscriptionMsgHistoryListActivity.this);

                                            line.setLayoutParams(new RelativeLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
                                            line.setBackgroundResource(R.color.color_e5e5e5);

                                            tuwenSmallLayout.addView(line);
                                        }

                                        tuwenSmallLayout.addView(itemView);
                                    }

                                    tuwenSmallLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tuwenSmallLayout.setVisibility(View.GONE);
                                }

                                // Long-pressing the header reports the parent message; each small
                                // row reports its own sub-message.
                                setLongClickSubsReport(subMsgDetail, tuwenBigLayout);

                                return tuwenView;
                            } else {
                                View tuwenlay = getConvertView(R.layout.msg_center_item, position, subMsgDetail);
                                LinearLayout tuwenlayout = (LinearLayout) tuwenlay.findViewById(R.id.tuwenLayout);
                                TextView tuwentitle = (TextView) tuwenlay.findViewById(R.id.sub_msg_title);
                                TextView tuwentime = (TextView) tuwenlay.findViewById(R.id.sub_msg_time);
                                ImageView tuwenimage = (ImageView) tuwenlay.findViewById(R.id.sub_msg_titleImage);
                                TextView tuwensummer = (TextView) tuwenlay.findViewById(R.id.sub_msg_summer);

                                tuwentitle.setText(subMsgDetail.getTitle());
                                // Only month and day are shown, in a "MM月dd日" pattern, so the year
                                // is not displayed.
                                tuwentime.setText(DateUtils.date2String(subMsgDetail.getCreateTime(), "MM月dd日"));
                                if (!Validators.isEmpty(subMsgDetail.getPicsUrl())) {
                                    BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, tuwenimage, subMsgDetail.getPicsUrl(), ImageEnums.IMAGE_S);
                                }
                                tuwensummer.setText(subMsgDetail.getRemark());

                                tuwenlayout.setVisibility(View.VISIBLE);
                                // Clicks and long presses go on the inner card, not the whole row,
                                // so the time header does not react.
                                setOnClickToMsgDetail(subMsgDetail, tuwenlayout);

                                setLongClickSubsReport(subMsgDetail, tuwenlayout);

                                return tuwenlay;
                            }

                        } else {
                            // Reuses the center-item layout but reveals its other section; the
                            // title goes into the section's text view.
                            View shipulay = getConvertView(R.layout.msg_center_item, position, subMsgDetail);
                            RelativeLayout shipulayout = (RelativeLayout) shipulay.findViewById(R.id.shipuLayout);
                            TextView shipuxinxi = (TextView) shipulay.findViewById(R.id.sub_msg_shipuText);
                            ImageView shipuimage = (ImageView) shipulay.findViewById(R.id.sub_msg_shipuImage);

                            shipuxinxi.setText(subMsgDetail.getTitle());
                            if (!Validators.isEmpty(subMsgDetail.getPicsUrl())) {
                                BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, shipuimage, subMsgDetail.getPicsUrl(), ImageEnums.IMAGE_S);
                            }

                            shipulayout.setVisibility(View.VISIBLE);
                            setOnClickToMsgDetail(subMsgDetail, shipulayout);

                            setLongClickSubsReport(subMsgDetail, shipulayout);

                            return shipulay;
                        }
                    // The remark is expected as "size,type"; example "1.2M,3" shows "1.2M" and
                    // uses 3 to choose the icon and to open the document.
                    case 6://文档类型
                        View docView = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);
                        // Empty content hides the shared text view, so only the document area is
                        // visible.
                        initCommonArea(docView, position, subMsgDetail, "");
                        final RelativeLayout docArea = (RelativeLayout) docView.findViewById(R.id.docArea);
                        docArea.setVisibility(View.VISIBLE);
                        ImageView docIcon = (ImageView) docView.findViewById(R.id.docIcon);
                        TextView docName = (TextView) docView.findViewById(R.id.docName);
                        TextView docSize = (TextView) docView.findViewById(R.id.docSize);
                        docName.setText(subMsgDetail.getTitle());
                        docName.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgHistoryListActivity.this, 375));
                        docArea.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                // Offers "add to documents" and report; the content URL is passed
                                // as the remark argument, which ReportReason forwards to
                                // collectDocRequest.
                                ReportReason(subMsgDetail.getReportId(), subMsgDetail.getContentUrl(), new String[] { "添加到文档", "匿名举报" });
                                return false;
                            }
                        });
                        String remark = subMsgDetail.getRemark();
                        String[] arr = remark.split(",");
                        // With no comma the split yields one element, which becomes the size text
                        // and leaves the default icon and no tap handler.
                        if (Validators.isEmpty(arr)) {
                            docSize.setText(remark);
                        } else {
                            docSize.setText(arr[0]);
                            if (arr.length > 1) {
                                String opt = arr[1];
                                // A non-numeric type part is caught and logged; the icon then
                                // stays at its default and the area has no tap handler.
                                try {
                                    final int tt = Integer.parseInt(opt);
                                    docIcon.setImageResource(DocumentTypeEnums.getTypeImage(tt));
                                    docArea.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            FileUtils.openDocument(SubscriptionMsgHistoryListActivity.this, subMsgDetail.getTitle(), subMsgDetail.getContentUrl(),
                                                    tt);
                                        }
                                    });
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return docView;
                    case 8:
                    case 9:
                        // Types 8 and 9 share a card whose title, date and HTML summary are filled
                        // the same way; they differ only in what a tap does.
                        View homeWorkView = getLayoutInflater().inflate(R.layout.msg_homework, null);
                        TextView timearea = (TextView) homeWorkView.findViewById(R.id.timearea);


                        // Same one-day rule as the other headers; the local lastMsg is the
                        // previous row.
                        if (position > 0) {
                            SubMsgDetail lastMsg = subMsgDetailList.get(position - 1);
                            if (lastMsg.getCreateTime().getTime() - subMsgDetail.getCreateTime().getTime() < 24 * 60 * 60 * 1000L) {
                                timearea.setVisibility(View.GONE);
                            }
                        }

                        timearea.setText(DateUtils.getChatDateString(subMsgDetail.getCreateTime()));

                        final LinearLayout activityLayout = (LinearLayout) homeWorkView.findViewById(R.id.tuwenLayout);
                        TextView zhuxinxi = (TextView) homeWorkView.findViewById(R.id.sub_msg_title);
                        TextView fashitime = (TextView) homeWorkView.findViewById(R.id.sub_msg_time);
                        TextView shuoming = (TextView) homeWorkView.findViewById(R.id.sub_msg_summer);

                        zhuxinxi.setText(subMsgDetail.getTitle());
                        fashitime.setText(DateUtils.date2String(subMsgDetail.getCreateTime(), "MM月dd日"));
                        TextViewHtmlUtil.setTextFinalVersion(SubscriptionMsgHistoryListActivity.this, shuoming,
                                subMsgDetail.getRemark(), true);

                        activityLayout.setVisibility(View.VISIBLE);
                        // For custom links the content URL holds a JSON map with "linkUrl" and an
                        // optional "param"; for in-app jumps it holds a key looked up in jumpMap.
                        final String code = subMsgDetail.getContentUrl();
                        String tempUrl = "";
                        if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.CUSTOMLINK.getValue()) {
                            Map<String, String> map = JsonUtils.getMapByJsonString(code);
                            tempUrl = map.get("linkUrl");
                            String param = map.get("param");
                            // The param is added with "?" when the link has no query yet, else
                            // with "&". Example: link "a/b" with param "x=1" becomes "a/b?x=1";
                            // link "a/b?y=2" becomes "a/b?y=2&x=1".
                            if (!TextUtils.isEmpty(param)) {
                                if (!tempUrl.contains("?")) {
                                    tempUrl += "?" + param;
                                } else {
                                    tempUrl += "&" + param;
                                }
                            }
                        } else if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.TOACTIVITY.getValue()) {
                            // A key absent from jumpMap leaves jumpClass null, and a tap then does
                            // nothing.
                            jumpClass = jumpMap.get(code);
                        }

                        // Final copies are needed because the anonymous click listener can only
                        // capture effectively final locals.
                        final String fJumpUrl = tempUrl;
                        final Class fJumpClass = jumpClass;
                        activityLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.CUSTOMLINK.getValue()) {
                                    // Links starting with "http" open in the in-app web view; any
                                    // other scheme goes to an ACTION_VIEW intent, and a failure
                                    // such as no handling app is caught and logged.
                                    if (null != fJumpUrl && !"".equals(fJumpUrl) && fJumpUrl.startsWith("http")) {
                                        CommonWebViewActivity.showWebViewPageByUrl(SubscriptionMsgHistoryListActivity.this, fJumpUrl);
                                    } else {
                                        try {
                                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(fJumpUrl));
                                            startActivity(it);
                                            SubscriptionMsgHistoryListActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.TOACTIVITY.getValue()) {
                                    // The class is compared with the jumpMap entries again to
                                    // choose between the two inherited navigation methods; a class
                                    // matching neither is ignored.
                                    if (fJumpClass != null) { // 判断是否成功获取class
                                        if (fJumpClass == jumpMap.get("1")) {
                                            gotoZXZY();
                                        } else if (fJumpClass == jumpMap.get("2")) {
                                            gotoKYZY();
                                        }
                                    }
                                }
                            }
                        });

                        activityLayout.setOnLongClickListener(new View.OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                // Link cards offer only the report option, with no text to copy.
                                ReportReason(subMsgDetail.getReportId(), "", new String[] { "匿名举报" });
                                return false;
                            }
                        });

                        return homeWorkView;

                    // Notice messages keep their content as JSON in getNoticeMsg, with optional
                    // "head", "body" and "foot" parts plus jump settings.
                    case 11://公告
                        View nowView = getLayoutInflater().inflate(R.layout.sub_notice_msg_item, null);
                        TextView nowTimearea = (TextView) nowView.findViewById(R.id.timearea);


                        if (position > 0) {
                            SubMsgDetail lastMsg = subMsgDetailList.get(position - 1);
                            if (lastMsg.getCreateTime().getTime() - subMsgDetail.getCreateTime().getTime() < 24 * 60 * 60 * 1000L) {
                                nowTimearea.setVisibility(View.GONE);
                            }
                        }

                        nowTimearea.setText(DateUtils.getChatDateString(subMsgDetail.getCreateTime()));

                        LinearLayout l1 = (LinearLayout) nowView.findViewById(R.id.l1);
                        RelativeLayout head = (RelativeLayout) nowView.findViewById(R.id.noticeHead);
                        ImageView head_icon = (ImageView) nowView.findViewById(R.id.noticeIcon);
                        TextView head_title = (TextView) nowView.findViewById(R.id.noticeName);
                        RelativeLayout body = (RelativeLayout) nowView.findViewById(R.id.noticeBody);
                        HtmlLineLinearLayout body_contanet = (HtmlLineLinearLayout) nowView.findViewById(R.id.noticeContent);
                        View footHLineView = nowView.findViewById(R.id.footLine);
                        RelativeLayout foot = (RelativeLayout) nowView.findViewById(R.id.noticeFoot);
                        TextView foot_detail = (TextView) nowView.findViewById(R.id.noticeDetail);

                        final String noticeMsg = subMsgDetail.getNoticeMsg();
                        // All three parts start hidden and each is revealed only when its JSON key
                        // has content, so missing or empty notice data leaves only the time
                        // header.
                        head.setVisibility(View.GONE);
                        body.setVisibility(View.GONE);
                        foot.setVisibility(View.GONE);
                        if (Validators.isEmpty(noticeMsg)) {
                            return nowView;
                        }

                        JSONObject noticeMsgJson = JSON.parseObject(noticeMsg);

                        if (noticeMsgJson == null) {
                            return nowView;
                        }

                        // The head shows its icon only when "icon" is non-empty; the title is set
                        // from "title" either way.
                        JSONObject hj  = noticeMsgJson.getJSONObject("head");
                        if (hj != null) {
                            head.setVisibility(View.VISIBLE);

                            String iconStr = JsonEntityUtils.getNotNullString(hj, "icon");
                            String titleStr = JsonEntityUtils.getNotNullString(hj, "title");
                            if (!Validators.isEmpty(iconStr)) {
                                head_icon.setVisibility(View.VISIBLE);
                                BitmapUtils.loadImg4Url(SubscriptionMsgHistoryListActivity.this, head_icon, iconStr, ImageEnums.AVATAR_SMALL_C);
                            } else {
                                head_icon.setVisibility(View.GONE);
                            }

                            head_title.setText(titleStr);
                        }

                        String bodyStr = JsonEntityUtils.getNotNullString(noticeMsgJson, "body");
                        if (!Validators.isEmpty(bodyStr)) {
                            body.setVisibility(View.VISIBLE);

                            // The body text is split into plain rows and tagged rows; when
                            // filterLSpan returns nothing the body is hidden again.
                            List<HtmlLine> lineList = filterLSpan(bodyStr);
                            if (!Validators.isEmpty(lineList)) {
                                body_contanet.setView(lineList);
                            } else {
                                body.setVisibility(View.GONE);
                            }
                        }

                        // The divider above the foot is colored only when a foot exists, otherwise
                        // it is made transparent.
                        String footStr = JsonEntityUtils.getNotNullString(noticeMsgJson, "foot");
                        if (!Validators.isEmpty(footStr)) {
                            footHLineView.setBackgroundResource(R.color.common_divider_line_color);
                            foot.setVisibility(View.VISIBLE);
                            foot_detail.setText(footStr);
                        } else {
                            footHLineView.setBackgroundResource(R.color.color_transparent);
                        }

                        // getIntValue yields 0 for a missing key, so a notice without "jumpType"
                        // is treated as a web link.
                        int jumpType = noticeMsgJson.getIntValue("jumpType");
                        final String appSubCode = noticeMsgJson.getString("code");
                        final String ext = noticeMsgJson.getString("ext");

                        LogUtils.debug("zhouf", "position=" + position + " ,jumpType=" + jumpType + " ,code=" + appSubCode + " ,ext=" + ext);

                        if (jumpType == 0) {//跳转到h5
                            String url = JsonEntityUtils.getNotNullString(noticeMsgJson, "url");
                            final int isPublicUrl = noticeMsgJson.getIntValue("isPublicUrl");
                            // A missing or non-http URL returns the view with no tap handler,
                            // leaving the notice inert.
                            if (Validators.isEmpty(url) || !url.startsWith("http")) {
                                return nowView;
                            }
                            final String fUrl = url;
                            l1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // isPublicUrl equal to 1 opens the page as an account message
                                    // with its id and account; any other value appends the user's
                                    // sync id through appendParam and opens it as an external
                                    // page.
                                    if (isPublicUrl == 1) {//内部链接
                                        Intent it = new Intent(SubscriptionMsgHistoryListActivity.this, CommonWebViewActivity.class);
                                        it.putExtra("isPublic", true);
                                        it.putExtra("publicMsgId", subMsgDetail.getId());
                                        it.putExtra("publicId", subMsgDetail.getPublicId());
                                        it.putExtra("content.url", fUrl);
                                        startActivity(it);
                                    } else {//外部链接
                                        String fullUrl = appendParam(fUrl, "syncUserId", getLoginedUser().getSyncUserId());
                                        LogUtils.debug("zhouf", "公文url：" + fullUrl);
                                        boolean showButton = true;
                                        // The copy button is hidden only when hideRightButton
                                        // parses to 1. Example: "hideRightButton=1" gives
                                        // needCopyBtn false; "hideRightButton=abc" fails to parse,
                                        // stays 0 and keeps the button.
                                        if(fullUrl.contains("hideRightButton=")){
                                            String s = Uri.parse(fullUrl).getQueryParameter("hideRightButton");
                                            int hideRightButton=0;
                                            try {
                                                hideRightButton=Integer.parseInt(s);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            showButton =hideRightButton!=1;
                                        }
                                        Bundle b=new Bundle();
                                        b.putBoolean("needCopyBtn",showButton);
                                        CommonWebViewActivity.showWebViewPageByUrl(SubscriptionMsgHistoryListActivity.this,
                                                fullUrl,b,true);
                                    }
                                }
                            });
                        } else if (jumpType == 1) {//跳转到APP模块
                            // An app jump needs three lookups to succeed: the notice's "code"
                            // picks an OfficeCodeEnum, the "appSubCode" inside ext picks an
                            // OfficeDocPushEnum from it, and that entry supplies the activity
                            // class; any failure returns the view without a tap handler.
                            if (Validators.isEmpty(ext)) {
                                return nowView;
                            }

                            JSONObject jsonObject = JSON.parseObject(ext);

                            if (jsonObject == null || !jsonObject.containsKey("appSubCode")) {
                                return nowView;
                            }

                            String msgCode = jsonObject.getString("appSubCode");
                            OfficeCodeEnum officeCodeEnum = OfficeCodeEnum.getOfficeCodeEnum(appSubCode);

                            if (Validators.isEmpty(msgCode) || null == officeCodeEnum) {
                                return nowView;
                            }

                            OfficeDocPushEnum officeDocPushEnum = officeCodeEnum.getOfficeDocPushEnum(msgCode);

                            if (officeDocPushEnum == null) {
                                return nowView;
                            }

                            final Class className = officeDocPushEnum.getClassName();

                            if (className == null) {
                                return nowView;
                            }

                            l1.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent it = new Intent();
                                    it.setClass(SubscriptionMsgHistoryListActivity.this, className);
                                    // The raw ext JSON string is forwarded so the target screen
                                    // can read its own fields.
                                    it.putExtra("ext", ext);
                                    startActivity(it);
                                }
                            });
                        }

                        return nowView;

                    // Unknown types show a fixed upgrade notice in the standard bubble, so newer
                    // message types still take up a row.
                    default:
                        View defaultView = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);
                        initCommonArea(defaultView, position, subMsgDetail, "您的版本过低不能显示该内容，请升级到最新版本");
                        return defaultView;
                }


            }

            // Attaches a report-only long press; the empty remark means there is no copy text.
            private void setLongClickSubsReport(final SubMsgDetail subMsgDetail,
                    final View tuwenLayout) {
                tuwenLayout.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        ReportReason(subMsgDetail.getReportId(), "", new String[] { "匿名举报" });
                        return false;
                    }
                });
            }

            // Every layout passed here must contain R.id.timearea, since it is looked up and used
            // without a null check.
            private View getConvertView(int layoutId, int position, SubMsgDetail subMsgDetail) {
                View v = getLayoutInflater().inflate(layoutId, null);

                TextView timearea = (TextView) v.findViewById(R.id.timearea);
                if (position > 0) {
                    SubMsgDetail lastMsg = subMsgDetailList.get(position - 1);
                    if (lastMsg.getCreateTime().getTime() - subMsgDetail.getCreateTime().getTime() < 24 * 60 * 60 * 1000L) {
                        timearea.setVisibility(View.GONE);
                    }
                }
                timearea.setText(DateUtils.getChatDateString(subMsgDetail.getCreateTime()));
                return v;
            }

            // Opens the message page in the web view with sharing extras; title and remark are
            // trimmed before being passed on.
            private void setOnClickToMsgDetail(final SubMsgDetail subMsgDetail,
                    final View tuwenLayout) {
                tuwenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SubscriptionMsgHistoryListActivity.this, CommonWebViewActivity.class);
                        intent.putExtra("isPublic", true);
                        intent.putExtra("publicId", publicId);
                        intent.putExtra("shareTitle", subMsgDetail.getTitle().trim());
                        intent.putExtra("shareSummary", subMsgDetail.getRemark().trim());
                        intent.putExtra("shareImagUrl", subMsgDetail.getSquareImgUrl());
                        intent.putExtra("publicMsgId", subMsgDetail.getId());
                        intent.putExtra("content.url", subMsgDetail.getContentUrl());
                        intent.putExtra("preview", subMsgDetail.isPreview());
                        startActivity(intent);
                    }
                });
            }

            // Returns null for an empty string or text that fastjson cannot parse as an array,
            // otherwise one SubMsgDetail per element in array order.
            private List<SubMsgDetail> getMutiGraphicFromString(String subSubMsg) {
                if (Validators.isEmpty(subSubMsg)) {
                    return null;
                }

                JSONArray subMsgArr = null;

                try {
                    subMsgArr = JSON.parseArray(subSubMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (subMsgArr == null) {
                    return null;
                }

                List<SubMsgDetail> subMsgList = new ArrayList<SubMsgDetail>();
                for (int i = 0; i < subMsgArr.size(); i++) {
                    subMsgList.add(getOneMsgFromJson(subMsgArr.getJSONObject(i)));
                }

                return subMsgList;
            }

            // Builds a sub-message from server JSON. Document-type entries read their link from
            // "docUrl", all others from "contentUrl". Missing numbers and flags default through
            // fastjson's value getters, so a missing "creationTime" becomes time 0. Each entry is
            // marked unread and tagged with the logged-in user's id.
            private SubMsgDetail getOneMsgFromJson(JSONObject jsonObject) {
                SubMsgDetail subMsgDetail = new SubMsgDetail();

                subMsgDetail.setUserId(getLoginedUser().getUserId());
                subMsgDetail.setMsgType(jsonObject.getIntValue("msgType"));
                if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.DOC.getValue()) {
                    subMsgDetail.setContentUrl(jsonObject.getString("docUrl"));
                } else {
                    subMsgDetail.setContentUrl(jsonObject.getString("contentUrl"));
                }
                long createTime = jsonObject.getLongValue("creationTime");
                subMsgDetail.setCreateTime(new Date(createTime));
                subMsgDetail.setId(jsonObject.getString("id"));
                subMsgDetail.setPicsUrl(jsonObject.getString("picsUrl"));
                subMsgDetail.setPublicId(jsonObject.getString("publicId"));
                subMsgDetail.setReaded(false);
                subMsgDetail.setRemark(jsonObject.getString("remark"));
                subMsgDetail.setTitle(jsonObject.getString("title"));
                subMsgDetail.setShare(jsonObject.getBooleanValue("share"));
                subMsgDetail.setSquareImgUrl(jsonObject.getString("squareImgUrl"));
                subMsgDetail.setPicsTip(jsonObject.getString("picsTip"));
                subMsgDetail.setPreview(jsonObject.getBooleanValue("preview"));

                return subMsgDetail;
            }

            // Sets up the avatar, time header and text shared by document and fallback bubbles;
            // this layout's header id is R.id.time. An empty content string hides the text view
            // instead of showing blank text.
            public void initCommonArea(View view, int position, final SubMsgDetail subMsgDetail,
                    String content) {
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                icon.getLayoutParams().width = px100;
                icon.getLayoutParams().height = px100;
                icon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(SubscriptionMsgHistoryListActivity.this, SubscriptionDetailActivity.class);
                        intent.putExtra("publicId", publicId);
                        intent.putExtra("isFromMsgList", true);
                        SubscriptionMsgHistoryListActivity.this.startActivity(intent);
                    }
                });

                TextView timearea = (TextView) view.findViewById(R.id.time);
                // Same one-day header rule as in getView; the local lastMsg is the previous row.
                if (position > 0) {
                    SubMsgDetail lastMsg = subMsgDetailList.get(position - 1);
                    if (lastMsg.getCreateTime().getTime() - subMsgDetail.getCreateTime().getTime() < 24 * 60 * 60 * 1000L) {
                        timearea.setVisibility(View.GONE);
                    }
                }

                if (null != publicIconUrl && !"".equals(publicIconUrl)) {
                    BitmapUtils
                            .loadImg4Url(SubscriptionMsgHistoryListActivity.this, icon, publicIconUrl, ImageEnums.AVATAR_SMALL);
                }
                timearea.setText(DateUtils.getChatDateString(subMsgDetail.getCreateTime()));

                TextView contentText = (TextView) view.findViewById(R.id.content);
                if (Validators.isEmpty(content)) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgHistoryListActivity.this, 370));
                    contentText.setText(content);
                }
            }
        };

        // The first request is built with true as its second argument, while getHistoryTask passes
        // false.
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // The cast relies on the data callback below returning the list produced by
                // getBeforeHistory.
                subMsgDetailList = (List<SubMsgDetail>) results.getObject();
                if (subMsgDetailList.size() != 0) {
                    // The final entry becomes the cursor, so the next page starts from its
                    // creation time.
                    lastMsg = subMsgDetailList.get(subMsgDetailList.size() - 1);

                    // The adapter is attached only when the first page has rows; an empty first
                    // page shows the no-history view and leaves the list without an adapter.
                    listView.setAdapter(msgListAdapter);
                    listView.setResultSize(subMsgDetailList.size());
                } else {
                    noHistory.setVisibility(View.VISIBLE);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getBeforeHistory(jsonObject, getLoginedUser());
            }
        });

        // BaseHttpTask receives three Params in order: the login ticket, the endpoint URL, and the
        // form fields.
        Params result = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getBeforeMsgs.htm";
        Params httpParams = new Params(url);
        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("userId", getLoginedUser().getUserId());
        // The cursor's creation time in milliseconds; at this point it is the seed time from
        // onCreate.
        paramsMap.put("salt", lastMsg.getCreateTime().getTime() + "");

        paramsMap.put("publicId", lastMsg.getPublicId());
        paramsMap.put("eventType", EventTypeEnum.PAGE_UP.getValue() + "");

        task.execute(result, httpParams, new Params(paramsMap));

        // Set after the first request is sent; each load-more event issues one further request
        // through getHistoryTask.
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                getHistoryTask();
            }
        });
    }

    /**
     * Requests the page before the current cursor and appends it. It reads lastMsg and
     * subMsgDetailList, so it relies on the first request having filled the list.
     */
    private void getHistoryTask() {

        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<SubMsgDetail> historyList = (List<SubMsgDetail>) results.getObject();
                // An empty page leaves the list and cursor unchanged, so a repeated load asks for
                // the same range again.
                if (historyList.size() != 0) {
                    lastMsg = historyList.get(historyList.size() - 1);

                    subMsgDetailList.addAll(historyList);
                    msgListAdapter.notifyDataSetChanged();
                }

                // The load is marked complete and the page size reported even when the page is
                // empty, so the list view leaves its loading state either way.
                listView.onLoadComplete();
                listView.setResultSize(historyList.size());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getBeforeHistory(jsonObject, getLoginedUser());
            }
        });

        Params result = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getBeforeMsgs.htm";
        Params httpParams = new Params(url);
        Map<String, String> paramsMap = new HashMap<String, String>();

        paramsMap.put("userId", getLoginedUser().getUserId());
        paramsMap.put("salt", lastMsg.getCreateTime().getTime() + "");

        paramsMap.put("publicId", lastMsg.getPublicId());
        paramsMap.put("eventType", EventTypeEnum.PAGE_UP.getValue() + "");

        task.execute(result, httpParams, new Params(paramsMap));
    }

    /**
     * Link span that keeps the URL and click behavior but draws without an underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The parent call applies the normal link styling first; only the underline is then
            // turned off.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Requires the text to already be a Spannable, as left by setTextWordLink. Each URLSpan is
     * swapped for URLSpanNoUnderline over the same start and end with flags 0, and the text is set
     * again so the view redraws.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);

            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }

        textView.setText(s);
    }

    /**
     * Shows a menu with the given labels and acts on the label text, not the position, so callers
     * can offer any subset. Report opens ReportReasonActivity with the given id and dismisses the
     * menu; copy puts the remark on the clipboard; add-to-documents sends the remark to
     * collectDocRequest with the public source.
     */
    private void ReportReason(final String shareId, final String remark, String[] items) {
        MultiSelDialog dialog = new MultiSelDialog(this);
        dialog.setItems(items, new MultiSelDialog.OnClickListener() {
            @Override
            public void onClick(MultiSelDialog dialog, int which, String item) {
                if ("匿名举报".equals(item)) {
                    Intent it = new Intent(SubscriptionMsgHistoryListActivity.this, ReportReasonActivity.class);
                    it.putExtra("report_source_type", ReportSourceEnum.GZH);
                    it.putExtra("report_share_id", shareId);
                    startActivity(it);
                    dialog.dismiss();
                } else if ("复制".equals(item)) {
                    ClipboardUtils.copyText(SubscriptionMsgHistoryListActivity.this, remark);
                } else if("添加到文档".equals(item)) {
                    collectDocRequest("", remark, DocumentSourceEnum.PUBLIC);
                }
            }
        });
        dialog.show();
    }

    /**
     * Splits the text into plain lines and lines wrapped in &lt;L&gt; tags.
     */
    private static List<HtmlLine> filterLSpan(String custom) {
        // Returns null for empty input; the notice branch then hides the body.
        if (Validators.isEmpty(custom)) {
            return null;
        }

        // Text with both tags is split around each "<L>…</L>" span. Example: "a<L>x</L>b" gives
        // plain row "a", a tagged row built by filterRSpan from "<L>x</L>", and plain row "b".
        // Text missing either tag becomes a single plain row.
        if (custom.contains("<L>") && custom.contains("</L>")) {
            List<HtmlLine> htmlList = new ArrayList<HtmlLine>();
            String regx = "<L>.*?</L>";
            // The reluctant ".*?" makes each match end at the nearest closing tag, so consecutive
            // spans stay separate.
            Pattern pattern = Pattern.compile(regx);
            Matcher m = pattern.matcher(custom);
            boolean b = pattern.matcher(custom).find();
            if (!b) {
                HtmlLine line = new HtmlLine();
                line.setLine(false);
                line.setAllStr(custom);
                htmlList.add(line);
                return htmlList;
            }

            // Index of the first character not yet copied into a row; text between matches becomes
            // a plain row.
            int fCurrentIndex = 0;
            while (m.find()) {
                int start1 = m.start();
                int end1 = m.end();

                // 前面
                String contentBefore = custom.substring(fCurrentIndex, start1);
                if (!Validators.isEmpty(contentBefore)) {
                    HtmlLine line = new HtmlLine();
                    line.setLine(false);
                    line.setAllStr(contentBefore);
                    htmlList.add(line);
                }
                // 中间
                String content = m.group();
                HtmlLine line = filterRSpan(content);
                if (line != null) {
                    htmlList.add(line);
                }

                // 更新index
                if (end1 == custom.length() - 1) {
                    fCurrentIndex = end1;
                    break;
                } else {
                    fCurrentIndex = end1;
                }
            }

            // 后面
            String contentAfter = custom.substring(fCurrentIndex);
            if (!Validators.isEmpty(contentAfter)) {
                HtmlLine line = new HtmlLine();
                line.setLine(false);
                line.setAllStr(contentAfter);
                htmlList.add(line);
            }
            return htmlList;
        } else {
            List<HtmlLine> htmlList = new ArrayList<HtmlLine>();
            HtmlLine line = new HtmlLine();
            line.setLine(false);
            line.setAllStr(custom);
            htmlList.add(line);
            return htmlList;
        }
    }

    /**
     * Turns one tagged span into a row with left text, right text and a right-side percentage. The
     * "per" attribute of an R tag supplies the percentage, and rows without one get 0.
     */
    private static HtmlLine filterRSpan(String source) {
        // 去除L
        if (source.contains("<L>") && source.contains("</L>")) {
            // Drops the three characters of "<L>" and the four of "</L>", assuming the span starts
            // and ends with them, as every match from filterLSpan does. Example: "<L>a</L>"
            // becomes "a".
            source = source.substring(3, source.length() - 4);
        }

        if (source.contains("<R per=") && source.contains("</R>")) {
            HtmlLine line = new HtmlLine();
            line.setLine(true);

            // The group captures the digits of the per attribute; the reluctant match stops at the
            // first closing tag.
            String regx = "<R per=\"(\\d*)\".*?</R>";
            Pattern pattern = Pattern.compile(regx);
            Matcher m = pattern.matcher(source);

            if (m.find()) {
                int start = m.start();
                // When the R tag opens the line, the text runs from the first ">" up to the last
                // four characters, the closing "</R>".
                if (start == 0) {
                    // line starts with the <R> tag
                    String content = "";
                    int first = source.indexOf(">");
                    if (first != -1) {
                        content = source.substring(first + 1, source.length() - 4);
                    }

                    // An empty R tag keeps the raw source as left text with an empty right side
                    // and percentage 0.
                    if ("".equals(content)) {// <R per="30"></R>
                        line.setLeftStr(source);
                        line.setRightStr("");
                        line.setRightPer(0);
                    } else {// <R per="30">text</R>
                        line.setLeftStr("");
                        line.setRightStr(content);
                        line.setRightPer(Integer.parseInt(m.group(1)));
                    }
                    return line;
                } else {
                    // text before the <R> tag goes to the left part
                    String contentBefore = source.substring(0, start);
                    String sub = source.substring(start);

                    int first = sub.indexOf(">");
                    String content = "";
                    if (first != -1) {
                        content = sub.substring(first + 1, sub.length() - 4);
                    }

                    line.setLeftStr(contentBefore);
                    line.setRightStr(content);
                    line.setRightPer(Integer.parseInt(m.group(1)));

                    return line;
                }
            } else {
                // Both tags present but no well-formed match, for example a missing quote: the
                // whole source becomes the left text.
                line.setLeftStr(source);
                line.setRightStr("");
                line.setRightPer(0);
                return line;
            }
        } else {
            // No R tags at all: the source becomes a row with only left text and percentage 0.
            HtmlLine line = new HtmlLine();
            line.setLine(true);
            line.setLeftStr(source);
            line.setRightStr("");
            line.setRightPer(0);
            return line;
        }
    }

    /**
     * Keys come from the content URL of in-app jump messages; "1" and "2" are also compared
     * against in the click handler to pick the navigation method. It is filled when the activity
     * is constructed, so it is ready before any row is built.
     */
    @SuppressWarnings("serial")
    private final Map<String, Class> jumpMap = new HashMap<String, Class>() {
        {
            put("1", MyHomeworkActivity.class);
            put("2", MySpokenworkActivity.class);
        }
    };
}
