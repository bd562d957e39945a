/*
 * Binds assistant messages to rows of a quick list adapter. convert sets row padding and the "new
 * messages" divider by comparing each message's send time with the previous row's. It then fills
 * the time and the tag logo and name, and passes the message's ext JSON to setContentByTemplate.
 * That method resolves a template code from A1 to A7 and calls a setter that shows or hides the
 * picture, title and text and may attach a jump action. Tag rows come from the database, and
 * first-level tags are cached in a map per adapter. JWT links are built asynchronously, and a long
 * press opens a delete popup whose choice is sent to the host listener.
 */
package com.selmelia.jyt.sdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.db.TagDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAppInfo;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.enums.TokenTypeEnum;
import com.selmelia.jyt.sdk.enums.UrlTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.sdk.view.flowtaglayout.FlowTagLayout;
import com.selmelia.jyt.sdk.view.flowtaglayout.TagAdapter;
import com.selmelia.jyt.tool.activity.common.CommonWebViewActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 小助手消息适配器
 */
public class AssistantAdapter extends BaseQuickAdapter<ContentMsg, AssistantAdapter.ViewHolder> {

    private static final String TAG = AssistantAdapter.class.getName();
    private final Context context;
    // 当前进云通ID
    private final String curJytId;
    // 会话ID
    private final String channelId;
    // 是否独立会话渠道 独立渠道无需显示渠道名称
    private boolean independentChannel = true;
    // 是否强提醒渠道 强提醒需要显示渠道名称
    private boolean strongRemind = false;
    // 最新的一条消息发送时间 用于显示“新消息”标识
    private long newMsgLatestTime;
    /**
     * Pixel sizes are converted from dp once here. dp10 and dp16 pad the rows, and dp66 plus dp28
     * are subtracted from the screen width to size big pictures.
     */
    private final int dp1;
    private final int dp4;
    private final int dp10;
    private final int dp16;
    private final int dp66;
    private final int dp28;
    private final int screenWidth;
    /**
     * Colours for the action label: 999999 marks a clickable jump, and cccccc marks the
     * unsupported label.
     */
    private final int color999999;
    private final int colorCccccc;
    // 内存缓存
    private final Map<String, ContentTag> contentTagMap = new HashMap<>();
    private final Map<String, SecondTag> secondTagMap = new HashMap<>();
    /**
     * Read only when contentTagMap has no entry for a tag, so each tag found in the database is
     * queried once per adapter.
     */
    private final TagDao tagDao = DBManager.getTagDao();
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any row. All rows write these same two
     * fields, so the long-click handler anchors the popup at the point most recently pressed.
     */
    private float downX;
    private float downY;
    /**
     * Holds the popup from the most recent long press. createDialog replaces it on each long
     * press, and its item callback dismisses it.
     */
    private PopupWindow popupWindow;
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private final OnItemClickListener onItemClickListener;
    /**
     * Bound to the main looper so that the host's clickByOutApp call is posted onto the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Filled once from the local user table in the constructor and used as id_token for app-user
     * JWT links. It stays null if no user row is found.
     */
    private String appUserId;

    /**
     * Stores the channel settings and computes pixel sizes and colours once, so binding does not
     * repeat the conversions. The app user id is read synchronously from the database during
     * construction. msgList becomes the base adapter's data.
     */
    public AssistantAdapter(Context context, String curJytId, String channelId, List<ContentMsg> msgList,
                            boolean independentChannel, boolean strongRemind, long newMsgLatestTime,
                            OnItemClickListener onItemClickListener) {
        super(R.layout.jyt_listview_assistant_item, msgList);
        this.context = context;
        this.curJytId = curJytId;
        this.channelId = channelId;
        this.independentChannel = independentChannel;
        this.strongRemind = strongRemind;
        this.newMsgLatestTime = newMsgLatestTime;
        this.onItemClickListener = onItemClickListener;
        getAppUserId(curJytId);
        dp1 = (int) DisplayUtils.getPxByDp(context, 1);
        dp4 = (int) DisplayUtils.getPxByDp(context, 4);
        dp10 = (int) DisplayUtils.getPxByDp(context, 10);
        dp16 = (int) DisplayUtils.getPxByDp(context, 16);
        dp66 = (int) DisplayUtils.getPxByDp(context, 66);
        dp28 = (int) DisplayUtils.getPxByDp(context, 28);
        screenWidth = DisplayUtils.getDisplayMetrics(context).widthPixels;
        color999999 = context.getResources().getColor(R.color.jyt_color_999999);
        colorCccccc = context.getResources().getColor(R.color.jyt_color_cccccc);
    }

    /**
     * Only rows bound after this call see the new marker, because the divider's visibility is set
     * only in convert. Rows already on screen keep their divider until they are bound again.
     */
    public void updateNewMsgLstTime(long newMsgLatestTime) {
        this.newMsgLatestTime = newMsgLatestTime;
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, ContentMsg msg) {
        // A null message hides the row. A non-null message sets the row back to VISIBLE, so a
        // holder recycled from a hidden row shows up again.
        if (msg == null) {
            defaultView(holder);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // 消息发送时间
        long msgSendTime = msg.getSendTime();
        // 标签
        List<String> tags = msg.getTagList();
        // Only the first tag of the list selects the logo and tag name. With no tags, the lookup
        // key is an empty string.
        String tag = tags == null || tags.isEmpty() ? "" : tags.get(0);
        int position = holder.getLayoutPosition();
        // Only the last row gets bottom padding. Other rows rely on the next row's 16dp top
        // padding for spacing.
        if (position == getData().size() - 1) {
            holder.itemView.setPadding(dp10, dp16, dp16, dp16);
        } else {
            holder.itemView.setPadding(dp10, dp16, dp16, 0);
        }
        // 是否显示最新消息标识
        boolean showNewMsgTip = false;
        // 获取上一个消息
        ContentMsg beforeMsg = null;
        // The first row has no predecessor, so the divider can never appear at position 0.
        if (position > 0) {
            beforeMsg = getData().get(position - 1);
        }
        // 最新消息第一条（上一条不晚于标记时间，当前这条晚于标记时间）
        if (newMsgLatestTime != 0 && beforeMsg != null) {
            // Example: with a marker of 1000, a previous row sent at 900 and this row at 1200, the
            // divider shows. For the row after it, the previous time of 1200 is past the marker,
            // so with ascending times only the boundary row shows it. A marker of 0 turns the
            // divider off.
            if (beforeMsg.getSendTime() <= newMsgLatestTime && msgSendTime > newMsgLatestTime) {
                showNewMsgTip = true;
            }
        }
        if (showNewMsgTip) {
            holder.newMsgTipLl.setVisibility(View.VISIBLE);
        } else {
            holder.newMsgTipLl.setVisibility(View.GONE);
        }
        // 左上角消息时间
        setTime(holder, msgSendTime);
        // 右上角logo和标签
        setTagInfo(holder, tag);
        // 根据内容显示Item
        setContentByTemplate(holder, msg);
        // Records the coordinates only. Returning false lets the event continue to the normal
        // click and long-click handling.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取按下时的坐标值
                downX = event.getRawX();
                downY = event.getRawY();
            }
            return false;
        });
        // 长摁删除
        holder.itemView.setOnLongClickListener(v -> {
            // The position captured at bind time is what reaches onItemDelete. The popup is built
            // first so the show call below can use it.
            createDialog(msg, holder, position);
            if (popupWindow != null) {
                PopupWindowUtils.showDeleteDialog(context, popupWindow, holder.itemView, downX, downY, false);
            }
            // Returning true consumes the long press, so a click is not also triggered on release.
            return true;
        });
    }

    private void defaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.itemView.setVisibility(View.GONE);
    }

    // 时间
    private void setTime(ViewHolder holder, long msgSendTime) {
        if (holder == null) {
            return;
        }
        String time = DateUtils.getMsgLatestTimeString(msgSendTime, 1);
        holder.timeTv.setText(time);
    }

    // 右上角标识和logo
    private void setTagInfo(ViewHolder holder, String tag) {
        if (holder == null) {
            return;
        }
        // Only non-null results are cached. A tag missing from the database is therefore queried
        // again on every bind.
        ContentTag contentTag = contentTagMap.get(tag);
        if (contentTag == null) {
            contentTag = tagDao.getTagSingle(curJytId, tag);
            if (contentTag != null) {
                contentTagMap.put(tag, contentTag);
            }
        }
        // Placeholder and error share the same grey, so a tag without a logo leaves a grey square
        // in the logo slot.
        String logoUrl = contentTag == null ? "" : contentTag.getTagLogo();
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.jyt_color_gray_content)
                .error(R.color.jyt_color_gray_content)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(context).load(logoUrl).apply(options).into(holder.tagIv);
        // The name is hidden only when the channel is independent and not strong-remind. For
        // example, independent with strong remind still shows the name.
        if (!strongRemind && independentChannel) {
            holder.tagNameTv.setVisibility(View.GONE);
        } else {
            holder.tagNameTv.setVisibility(View.VISIBLE);
            String tagName = contentTag == null ? "" : contentTag.getTagValue();
            holder.tagNameTv.setText(tagName);
        }
    }

    // 根据消息模板设置item
    private void setContentByTemplate(ViewHolder holder, ContentMsg msg) {
        if (holder == null || msg == null) {
            return;
        }
        // 标签的扩展json
        JSONObject extObj = JSON.parseObject(msg.getExtJson());
        if (extObj == null) {
            extObj = new JSONObject();
        }
        // 标签的模板编号
        String templateNo = MsgClient.getTemplateNo(extObj);
        LogUtils.info(TAG, "模板编号：" + templateNo);
        // 标签的消息格式，即不同的消息模板 A1-A7
        boolean click = extObj.getIntValue("click") == 1 ? true : false;
        String linkUrl = extObj.getString("linkUrl");
        boolean hasOutApp = extObj.containsKey("outParam");
        // True when the message is clickable and has either a linkUrl or, lacking one, an outParam
        // key. Example: click 1, an empty linkUrl and outParam present gives true.
        boolean hasLinkBlock = click && (Validators.isEmpty(linkUrl) ? hasOutApp : true);
        // 无模板编号但可跳转时按网页链接处理
        boolean isWebLink = false;
        // Messages without a template code fall back to A3 marked as a web link when they are
        // clickable and have a link target, and to plain A7 otherwise.
        if (Validators.isEmpty(templateNo)) {
            if (click && hasLinkBlock) {
                templateNo = "A3";
                isWebLink = true;
            } else {
                templateNo = "A7";
            }
        }
        // 默认隐藏可点击的View，为了滑动复用时不会显示却可点击
        holder.optRl.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        // Records which ext object this holder is showing. The asynchronous JWT callbacks compare
        // against it by identity to detect that the holder has been rebound.
        holder.boundExt = extObj;
        // 设置二级标签列表
        setSecondTagList(holder, extObj);
        if ("A1".equals(templateNo)) {
            setA1(holder, extObj);
        } else if ("A2".equals(templateNo)) {
            setA2(holder, extObj);
        } else if ("A3".equals(templateNo)) {
            setA3(holder, extObj, isWebLink);
        } else if ("A4".equals(templateNo)) {
            setA4(holder, extObj);
        } else if ("A5".equals(templateNo)) {
            setA5(holder, extObj);
        } else if ("A6".equals(templateNo)) {
            setA6(holder, extObj);
        } else if ("A7".equals(templateNo)) {
            setA7(holder, extObj);
        }
    }

    // 设置二级标签
    private void setSecondTagList(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        // The previous binding's tags are cleared first. Each early return below then leaves the
        // row empty instead of showing tags from a recycled row.
        if (holder.tagAdapter != null) {
            holder.tagAdapter.clearAndAddAll(new ArrayList<>());
        }
        // 获取二级标签编码列表
        JSONObject templateDataObj = extObj.getJSONObject("templateData");
        JSONArray secondTagCodeJsonArray = templateDataObj == null ? null : templateDataObj.getJSONArray("secondTags");
        if (Validators.isEmpty(secondTagCodeJsonArray)) {
            return;
        }
        List<String> secondTagCodeList = JSONArray.parseArray(secondTagCodeJsonArray.toJSONString(), String.class);
        if (Validators.isEmpty(secondTagCodeList)) {
            return;
        }
        // 根据标签编码列表获取标签MAP
        Map<String, SecondTag> secondTagMap = DBManager.getSecondTagDao()
                .getSecondTagMapByTagCodes(curJytId, new HashSet<>(secondTagCodeList));
        if (secondTagMap == null || secondTagMap.isEmpty()) {
            return;
        }
        // 赋值标签数据
        List<SecondTag> secondTags = new ArrayList<>();
        for (String tagCode : secondTagCodeList) {
            SecondTag secondTag = secondTagMap.get(tagCode);
            secondTags.add(secondTag);
        }
        // The tag adapter is created once per holder and reused on later binds.
        if (holder.tagAdapter == null) {
            holder.tagAdapter = new TagAdapter(context);
            holder.secondTagLl.setAdapter(holder.tagAdapter);
        }
        holder.tagAdapter.clearAndAddAll(secondTags);
    }

    // A1 文本（扩展 ，内容：detail
    private void setA1(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.GONE);
        holder.titleTv.setVisibility(View.GONE);
        holder.contentTv.setVisibility(View.VISIBLE);
        String detail = JsonEntityUtils.getNotNullString(extObj, "detail");
        setContent(holder, detail);
    }

    // A2 文本（扩展 ，内容：detail + 跳转内容：linkUrl
    private void setA2(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.GONE);
        holder.titleTv.setVisibility(View.GONE);
        holder.contentTv.setVisibility(View.VISIBLE);
        String detail = JsonEntityUtils.getNotNullString(extObj, "detail");
        setContent(holder, detail);
        setLinkView(holder, extObj, false);
    }

    // A3 标题（扩展 ，内容：title + 文本：detail + 跳转内容：linkUrl
    private void setA3(ViewHolder holder, JSONObject extObj, boolean isWebLink) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.GONE);
        holder.titleTv.setVisibility(View.VISIBLE);
        holder.contentTv.setVisibility(View.VISIBLE);
        String title = JsonEntityUtils.getNotNullString(extObj, "title");
        String detail = JsonEntityUtils.getNotNullString(extObj, "detail");
        setTitle(holder, title);
        setContent(holder, detail);
        setLinkView(holder, extObj, isWebLink);
    }

    // A4 图片（扩展 ，内容：图片picUrl + 标题：title + 跳转内容：linkUrl
    private void setA4(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.VISIBLE);
        holder.titleTv.setVisibility(View.VISIBLE);
        holder.contentTv.setVisibility(View.GONE);
        JSONObject templateDataJson = extObj.getJSONObject("templateData");
        // The picture URL is read from templateData, while title and detail are read from the top
        // level of the ext object.
        String picUrl = JsonEntityUtils.getNotNullString(templateDataJson, "picUrl");
        String title = JsonEntityUtils.getNotNullString(extObj, "title");
        setBigImage(holder, picUrl);
        setTitle(holder, title);
        setLinkView(holder, extObj, false);
    }

    // A5 图片（扩展 ，内容：图片picUrl + 文本：detail + 跳转内容：linkUrl
    private void setA5(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.VISIBLE);
        holder.titleTv.setVisibility(View.GONE);
        holder.contentTv.setVisibility(View.VISIBLE);
        JSONObject templateDataJson = extObj.getJSONObject("templateData");
        String picUrl = JsonEntityUtils.getNotNullString(templateDataJson, "picUrl");
        String detail = JsonEntityUtils.getNotNullString(extObj, "detail");
        setBigImage(holder, picUrl);
        setContent(holder, detail);
        setLinkView(holder, extObj, false);
    }

    // A6 图片（扩展 ，内容：图片picUrl + 跳转内容：linkUrl
    private void setA6(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.VISIBLE);
        holder.titleTv.setVisibility(View.GONE);
        holder.contentTv.setVisibility(View.GONE);
        JSONObject templateDataJson = extObj.getJSONObject("templateData");
        String picUrl = JsonEntityUtils.getNotNullString(templateDataJson, "picUrl");
        setBigImage(holder, picUrl);
        setLinkView(holder, extObj, false);
    }

    // A7 标题（扩展 ，内容：title + 文本：detail
    private void setA7(ViewHolder holder, JSONObject extObj) {
        if (holder == null || extObj == null) {
            return;
        }
        holder.picIv.setVisibility(View.GONE);
        holder.titleTv.setVisibility(View.VISIBLE);
        holder.contentTv.setVisibility(View.VISIBLE);
        String title = JsonEntityUtils.getNotNullString(extObj, "title");
        String detail = JsonEntityUtils.getNotNullString(extObj, "detail");
        setTitle(holder, title);
        setContent(holder, detail);
    }

    // 设置可跳转的View
    private void setLinkView(ViewHolder holder, final JSONObject extObj, final boolean isWebLink) {
        if (holder == null || extObj == null) {
            return;
        }
        // click is read again here, because setLinkView is also reached from templates chosen by
        // an explicit code rather than by the fallback.
        int click = extObj.getIntValue("click");
        boolean enableClick = click == 1 ? true : false;
        String linkUrl = extObj.getString("linkUrl");
        JSONObject outParam = extObj.getJSONObject("outParam");
        String linkUrlByOutApp = outParam == null ? "" : outParam.getString("linkUrl");
        // The web-link path requires a non-empty top-level linkUrl. It opens the in-app web view
        // and hides its navigation bar when hideNavigationBar is 1.
        if (isWebLink && !Validators.isEmpty(linkUrl)) {
            setEnableClickView(holder, "详情");
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    boolean hideTitle = extObj.getIntValue("hideNavigationBar") == 1 ? true : false;
                    CommonWebViewActivity.showWebViewPageByUrl(context, linkUrl, true, hideTitle);
                }
            });
        } else {
            // A non-clickable message returns here, keeping the action row hidden as it was reset
            // in setContentByTemplate.
            if (!enableClick) {
                return;
            }
            JSONObject templateDataObj = extObj.getJSONObject("templateData");
            if (templateDataObj == null) {
                return;
            }
            int urlType = templateDataObj.getIntValue("urlType");
            // Only the JWT url type takes the asynchronous path. Other types use the linkUrl found
            // inside outParam.
            boolean hasUrlType = urlType == UrlTypeEnum.JWT.getValue() ? true : false;
            // For JWT links the URL is built asynchronously. Unless the row was rebound meanwhile,
            // both outcomes end in setLinkUrlView, and a failure passes "" so the row shows the
            // unsupported label instead of staying hidden.
            if (hasUrlType) {
                // 须先获取应用地址和参数加密后的地址
                createJwtUrl(templateDataObj, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        if (holder.boundExt != extObj) {
                            return;
                        }
                        setLinkUrlView(holder, templateDataObj, "", true, outParam);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        if (holder.boundExt != extObj) {
                            return;
                        }
                        String updateLinkUrl = (String) results.getObject();
                        setLinkUrlView(holder, templateDataObj, updateLinkUrl, true, outParam);
                    }
                });
            } else {
                // With no linkUrl inside outParam, this shows the unsupported label and attaches
                // no click.
                setLinkUrlView(holder, templateDataObj, linkUrlByOutApp, false, outParam);
            }
        }
    }

    /**
     * 构建JWT扩展应用URL
     *
     * @param jwtObj   jwt Json Object
     * @param callback 回调
     */
    private void createJwtUrl(final JSONObject jwtObj, final CommonCallback callback) {
        if (callback == null) {
            return;
        }
        // jwtObj is the templateData object. It expects params to hold router and a nested params
        // object, and it reads tokenType and appCode from the top level.
        JSONObject dataObj = jwtObj.getJSONObject("params");
        if (dataObj == null) {
            callback.onFailed(new Results(false, "模板信息为空"));
            return;
        }
        JSONObject paramsObj = dataObj.getJSONObject("params");
        String router = JsonEntityUtils.getNotNullString(dataObj, "router");
        int tokenType = jwtObj.getIntValue("tokenType");
        String appId = JsonEntityUtils.getNotNullString(jwtObj, "appCode");
        GroupHelper.getAppInfoByCode(context, false, appId, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, results.getMessage());
                callback.onFailed(results);
            }

            @Override
            public void onSuccess(Results results) {
                String appInfo = (String) results.getObject();
                if (Validators.isEmpty(appInfo)) {
                    LogUtils.debug(TAG, "应用信息为空");
                    callback.onFailed(new Results(false, "应用信心为空"));
                    return;
                }
                GroupAppInfo groupAppInfo = JSONObject.parseObject(appInfo, GroupAppInfo.class);
                if (groupAppInfo == null) {
                    LogUtils.debug(TAG, "appInfo对象为空");
                    callback.onFailed(new Results(false, "appInfo对象为空"));
                    return;
                }
                String domain = groupAppInfo.getUrl();
                if (Validators.isEmpty(domain)) {
                    callback.onFailed(new Results(false, "应用域名为空"));
                    return;
                }

                String accessToken = "";
                // An app-user token sends the stored appUserId and a landing token sends the
                // current id. Any other token type sends an empty id_token.
                if (TokenTypeEnum.APP_USER_TOKEN.getValue() == tokenType) {
                    accessToken = appUserId; //App User ID
                } else if (TokenTypeEnum.LANDING_TOKEN.getValue() == tokenType) {
                    accessToken = curJytId; //进云通ID
                }
                JSONObject jwtPayloadObj = new JSONObject();
                jwtPayloadObj.put("tokenType", tokenType);
                jwtPayloadObj.put("id_token", accessToken);
                jwtPayloadObj.put("router", router);
                // A missing inner params object is sent as an empty string, not as null.
                jwtPayloadObj.put("params", paramsObj == null ? "" : paramsObj);
                String jwtToken = SecurityUtils.encodeJwt(jwtPayloadObj.toJSONString());// 参数进行JWT加密
                // The URL is the app domain, a slash, and the encoded JWT of the payload above.
                String url = domain + "/" + jwtToken;
                LogUtils.info(TAG, "扩展应用完整地址：" + url);
                if (Validators.isEmpty(url)) {
                    callback.onFailed(new Results(false, "地址为空"));
                } else {
                    callback.onSuccess(new Results(true, "", url));
                }
            }
        });
    }

    // 设置跳转URL View
    private void setLinkUrlView(final ViewHolder holder, final JSONObject extObj, final String linkUrl, boolean hasJwt, final JSONObject outParam) {
        if (holder == null || extObj == null) {
            return;
        }
        if (Validators.isEmpty(linkUrl)) {
            setUnSupportView(holder);
        } else {
            // Here extObj is the templateData object, so the label comes from templateData's
            // clickLabel.
            setEnableClickView(holder, extObj.getString("clickLabel"));
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (CallbackHelper.sMsgCallback != null) {
                        // The host callback is posted to the main-thread handler rather than
                        // called inside the click handler. Without a registered callback, the
                        // click only logs.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // JWT地址写回外部参数
                                if (hasJwt && outParam != null) {
                                    // Writes the built JWT URL into outParam before it is
                                    // serialised, so the host receives the final address. This
                                    // changes the outParam object held by the message's parsed ext
                                    // JSON. A null outParam is sent as an empty string.
                                    outParam.put("linkUrl", linkUrl);
                                }
                                CallbackHelper.sMsgCallback.clickByOutApp(outParam == null ? "" : outParam.toJSONString());
                            }
                        });
                    } else {
                        LogUtils.debug(TAG, "外部没有实现回调");
                    }
                }
            });
        }
    }

    /**
     * Called only from the constructor. It does nothing when the id is empty or appUserId is
     * already known.
     */
    private void getAppUserId(String curJytId) {
        if (Validators.isEmpty(curJytId)) {
            return;
        }
        if (Validators.isEmpty(appUserId)) {
            EtohUser etohUser = etohUserDao.getEtohUser(curJytId);
            if (etohUser != null) {
                appUserId = etohUser.getAppUserId();
            }
        }
    }

    // 设置可点击View和进入跳转
    private void setEnableClickView(ViewHolder holder, String label) {
        if (holder == null) {
            return;
        }
        // Shows the action row with a grey label and an arrow. setUnSupportView uses the same row
        // in a lighter colour without the arrow and attaches no click.
        holder.optRl.setVisibility(View.VISIBLE);
        holder.optTv.setText(label);
        holder.optTv.setTextColor(color999999);
        holder.arrowImg.setVisibility(View.VISIBLE);
    }

    // 设置不支持的View
    private void setUnSupportView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.optRl.setVisibility(View.VISIBLE);
        holder.optTv.setText("仅支持电脑端查看");
        holder.optTv.setTextColor(colorCccccc);
        holder.arrowImg.setVisibility(View.GONE);
    }

    // 标题
    private void setTitle(ViewHolder holder, String title) {
        if (holder == null) {
            return;
        }
        if (Validators.isEmpty(title)) {
            holder.titleTv.setVisibility(View.GONE);
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(title);
        }
    }

    // 内容
    private void setContent(ViewHolder holder, String content) {
        if (holder == null) {
            return;
        }
        if (Validators.isEmpty(content)) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentTv.setText(content);
        }
    }

    // 大图
    private void setBigImage(ViewHolder holder, String picUrl) {
        if (holder == null) {
            return;
        }
        // With no picture URL no load is made, the image is hidden and the height is left as it was.
        if (Validators.isEmpty(picUrl)) {
            holder.picIv.setVisibility(View.GONE);
            return;
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.color.jyt_color_gray_content)
                    .error(R.color.jyt_color_gray_content)
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context).load(picUrl).apply(options).into(holder.picIv);
            // 图片宽高比16:9
            double pW = screenWidth - dp66 - dp28;
            // Example: a 1080 px screen at density 3 gives dp66 of 198 and dp28 of 84, so the
            // width is 798. The height is 798 × 9 / 16 = 448.875, truncated to 448.
            holder.picIv.getLayoutParams().height = (int) (pW * 9 / 16);
        }
    }

    // 构建弹窗菜单
    private void createDialog(final ContentMsg msg, final ViewHolder holder, final int position) {
        if (msg == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // The menu has a single entry, and the item callback acts only when the tapped text
        // matches it.
        List<String> items = new ArrayList<>();
        items.add("删除");
        if (Validators.isEmpty(items)) {
            return;
        }
        // The popup is dismissed before the listener is told. The adapter does not remove the item
        // itself, so the host must update the data.
        popupWindow = PopupWindowUtils.createDialog(context, items, (view, text, itemPosition) -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if ("删除".equals(text)) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemDelete(msg, position);
                }
            }
        });
        if (popupWindow == null) {
            return;
        }
        popupWindow.setOnDismissListener(() -> {
        });
    }

    /**
     * Implemented by the host to carry out deletion of an assistant message.
     */
    public interface OnItemClickListener {
        // 删除小助手消息
        void onItemDelete(ContentMsg msg, int position);
    }

    /**
     * Caches the row's views. tagAdapter and boundExt are per-holder state that carries over when
     * the holder is recycled.
     */
    protected static class ViewHolder extends BaseViewHolder {

        TextView timeTv;
        ImageView tagIv;
        TextView tagNameTv;
        LinearLayout newMsgTipLl;

        ImageView picIv;
        TextView titleTv;
        TextView contentTv;

        FlowTagLayout secondTagLl;

        RelativeLayout optRl;
        TextView optTv;
        ImageView arrowImg;

        TagAdapter tagAdapter;

        /**
         * The ext object of the current binding, compared by identity in the JWT callbacks.
         */
        JSONObject boundExt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.timeTv);
            tagIv = itemView.findViewById(R.id.tagIv);
            tagNameTv = itemView.findViewById(R.id.tagNameTv);
            picIv = itemView.findViewById(R.id.picIv);
            titleTv = itemView.findViewById(R.id.titleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
            secondTagLl = itemView.findViewById(R.id.secondTagLl);
            optRl = itemView.findViewById(R.id.optRl);
            optTv = itemView.findViewById(R.id.optTv);
            arrowImg = itemView.findViewById(R.id.arrowImg);
            newMsgTipLl = itemView.findViewById(R.id.newMsgTipLl);
        }
    }
}
