/*
 * Shows a reminder popup inside an inflated float view, using the static remindObject, remindMsgId
 * and remindTime. Callers set these fields before they call refreshFloatView. refreshFloatView
 * reads the message's extJson and first tag, fills the tag header, and picks a layout method by
 * template code. It then fills the second-level tag strip. Templates that carry a link choose
 * between a single acknowledge button and a detail/later pair, sometimes only after an
 * asynchronous lookup builds a token-bearing URL. Clicks go back through OnLinkCallback, and the
 * static linkRequestSeq counter drops async results that arrive after a newer refresh.
 */
package com.selmelia.jyt.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.ContentTag;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.GroupAppInfo;
import com.selmelia.jyt.sdk.entity.SecondTag;
import com.selmelia.jyt.sdk.enums.TokenTypeEnum;
import com.selmelia.jyt.sdk.enums.UrlTypeEnum;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.view.flowtaglayout.FlowTagLayout;
import com.selmelia.jyt.sdk.view.flowtaglayout.TagAdapter;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.SecurityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FloatManager {
    private static final String TAG = FloatManager.class.getName();

    /**
     * Payload read on each refresh; it should hold an "extJson" object and a "tagList" array, and
     * null makes refreshFloatView report a dismissal.
     */
    public static JSONObject remindObject;
    /**
     * Passed to OnLinkCallback when a button is clicked; it is read at click time, so a change
     * made after the refresh also reaches clicks on the buttons already shown.
     */
    public static long remindTime;
    /**
     * Message id handed to OnLinkCallback.read and goToDetail, read at click time just like
     * remindTime.
     */
    public static String remindMsgId = "";

    /**
     * Fetched once, when the class is first initialised, and used only by getAppUserId.
     */
    private static EtohUserDao etohUserDao;
    /**
     * Cached app user id, valid only while appUserJytId still matches JytUserHelper.curJytId.
     */
    private static String appUserId;
    private static String appUserJytId;
    /**
     * Bumped on every refreshFloatView call; a pending JWT URL lookup compares its captured copy
     * against this and gives up if a newer refresh has started.
     */
    private static int linkRequestSeq;

    static {
        etohUserDao = DBManager.getEtohUserDao();
    }

    /**
     * Returns the activity's android.R.id.content FrameLayout from the decor view, or null when
     * the activity or its window is null.
     */
    public static FrameLayout getContentFrameLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        FrameLayout content = decorView.findViewById(android.R.id.content);
        return content;
    }

    public static View initFloatView(Context context) {
        if (context == null) {
            return null;
        }
        // Inflated with a null parent, so the caller must attach the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.jyt_layout_float_view, null);
    }

    /**
     * Fills floatView from the current remindObject; onLinkCallback receives button clicks and
     * onDismissListener is used only when there is nothing to show.
     */
    public static void refreshFloatView(View floatView, OnDismissListener onDismissListener, OnLinkCallback onLinkCallback) {
        // Incremented before any early return, so even a refresh that shows nothing makes an older
        // pending URL lookup stale.
        linkRequestSeq++;
        // Only this case calls onDismiss; the returns below for a missing extJson, template code
        // or tag list leave the view untouched and report nothing.
        if (remindObject == null || floatView == null) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
            return;
        }
        View rootLayout = floatView.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //屏蔽底部按钮可以点击事件
            }
        });

        JSONObject extJson = remindObject.getJSONObject("extJson");
        if (extJson == null) {
            return;
        }
        String template = MsgClient.getTemplateNo(extJson);
        if (Validators.isEmpty(template)) {
            return;
        }
        JSONArray tagList = remindObject.getJSONArray("tagList");
        if (Validators.isEmpty(tagList)) {
            return;
        }
        // A fresh holder on every refresh, so its tagAdapter starts null and setSecondTagList
        // creates and attaches a new adapter each time.
        ViewHolder viewHolder = new ViewHolder(floatView.getContext());
        viewHolder.init(floatView);

        // Only the first entry of tagList drives the header; an unknown tag id gives an empty name
        // and an empty logo URL.
        String tagId = tagList.getString(0);
        ContentTag tag = DBManager.getTagDao().getTagSingle(JytUserHelper.curJytId, tagId);
        // 提醒标签相关逻辑
        String tagName = tag != null ? tag.getTagValue() : "";
        String tagLogo = tag != null ? tag.getTagLogo() : "";
        RequestOptions options = new RequestOptions().placeholder(R.color.jyt_color_gray_content).error(R.color.jyt_color_gray_content).diskCacheStrategy(DiskCacheStrategy.DATA);
        // Loads through the application context, so this request is not bound to the activity's
        // lifecycle.
        if (JytApplication.getContext() != null) {
            Glide.with(JytApplication.getContext()).load(tagLogo).apply(options).into(viewHolder.tagLogoIv);
        }
        viewHolder.tagNameTv.setText(tagName);
        // Starts with the single acknowledge button; link-capable templates may switch to the
        // detail/later pair, while A1, A7 and unknown codes keep this one.
        setNoDetailBtn(viewHolder, onLinkCallback);

        // A1 shows detail only, A2 shows detail plus link, A3 title, detail and link, A4 image,
        // title and link, A5 image, detail and link, A6 image and link, A7 title and detail; an
        // unrecognised code leaves visibility as inflated.
        if("A1".equals(template)) {
            setA1(viewHolder, extJson);
        } else if("A2".equals(template)) {
            setA2(viewHolder, extJson, onLinkCallback);
        } else if("A3".equals(template)) {
            setA3(viewHolder, extJson, onLinkCallback);
        } else if("A4".equals(template)) {
            setA4(viewHolder, extJson, onLinkCallback);
        } else if("A5".equals(template)) {
            setA5(viewHolder, extJson, onLinkCallback);
        } else if("A6".equals(template)) {
            setA6(viewHolder, extJson, onLinkCallback);
        } else if("A7".equals(template)) {
            setA7(viewHolder, extJson);
        }

        // 设置二级标签
        setSecondTagList(viewHolder, extJson);
    }

    /**
     * 设置标签列表
     */
    private static void setSecondTagList(ViewHolder viewHolder, JSONObject extJson) {
        // Does nothing when templateData has no non-empty "secondTags" array or when none of its
        // codes are found in the database.
        if(viewHolder == null || extJson == null) {
            return;
        }
        JSONArray secondTagsArr = null;
        JSONObject templateData = extJson.getJSONObject("templateData");
        if(templateData != null) {
            secondTagsArr = templateData.getJSONArray("secondTags");
        }
        if(Validators.isEmpty(secondTagsArr)) {
            return;
        }

        // Goes through a JSON string to get a List<String>, keeping the array's order and any
        // repeated codes.
        List<String> secondTags = JSONArray.parseArray(secondTagsArr.toJSONString(), String.class);
        if(Validators.isEmpty(secondTags)) {
            return;
        }

        // The set removes repeats only for the database query; the display list below still
        // follows the original order. For example, ["b","a","b"] queries {a,b} and shows b, a, b.
        Set<String> secondTagSet = new HashSet<>(secondTags);
        Map<String, SecondTag> secondTagMap = DBManager.getSecondTagDao().getSecondTagMapByTagCodes(JytUserHelper.curJytId, secondTagSet);
        if(secondTagMap == null || secondTagMap.isEmpty()) {
            return;
        }

        List<SecondTag> secondTagList = new ArrayList<>();
        for (String tagCode: secondTags) {
            secondTagList.add(secondTagMap.get(tagCode));
        }

        // Created and bound once per holder; later calls only swap the adapter's contents.
        if(viewHolder.tagAdapter == null) {
            viewHolder.tagAdapter = new TagAdapter(viewHolder.context);
            viewHolder.secondTagLl.setAdapter(viewHolder.tagAdapter);
        }
        viewHolder.tagAdapter.clearAndAddAll(secondTagList);
    }

    /**
     * Text-only template without a link, so the acknowledge button set earlier stays.
     */
    private static void setA1(ViewHolder viewHolder, JSONObject extJson) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.GONE);
        viewHolder.titleTv.setVisibility(View.GONE);
        viewHolder.contentTv.setVisibility(View.VISIBLE);

        // 设置详情
        String detail = JsonEntityUtils.getNotNullString(extJson, "detail");
        setContent(viewHolder, detail);
    }

    private static void setA2(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback onLinkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.GONE);
        viewHolder.titleTv.setVisibility(View.GONE);
        viewHolder.contentTv.setVisibility(View.VISIBLE);

        // 设置详情
        String detail = JsonEntityUtils.getNotNullString(extJson, "detail");
        setContent(viewHolder, detail);

        setLinkView(viewHolder, extJson, onLinkCallback);
    }

    /**
     * setTitle and setContent run after the visibility lines and hide either view when its text is
     * empty.
     */
    private static void setA3(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback onLinkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.GONE);
        viewHolder.titleTv.setVisibility(View.VISIBLE);
        viewHolder.contentTv.setVisibility(View.VISIBLE);

        // 设置标题
        String title = JsonEntityUtils.getNotNullString(extJson, "title");
        title = ChatHelper.filterTitle(title);

        // 设置详情
        String detail = JsonEntityUtils.getNotNullString(extJson, "detail");

        setTitle(viewHolder, title);
        setContent(viewHolder, detail);

        setLinkView(viewHolder, extJson, onLinkCallback);
    }

    /**
     * The body text is hidden here; the picture comes from templateData.picUrl and the title from
     * extJson.
     */
    private static void setA4(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback onLinkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.VISIBLE);
        viewHolder.titleTv.setVisibility(View.VISIBLE);
        viewHolder.contentTv.setVisibility(View.GONE);

        // 图片
        JSONObject templateData = extJson.getJSONObject("templateData");

        String picUrl = JsonEntityUtils.getNotNullString(templateData, "picUrl");

        // 标题
        String title = JsonEntityUtils.getNotNullString(extJson, "title");
        title = ChatHelper.filterTitle(title);

        setBigImage(viewHolder, picUrl);
        setTitle(viewHolder, title);
        setLinkView(viewHolder, extJson, onLinkCallback);
    }

    private static void setA5(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback onLinkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.VISIBLE);
        viewHolder.titleTv.setVisibility(View.GONE);
        viewHolder.contentTv.setVisibility(View.VISIBLE);

        // 图片
        JSONObject templateData = extJson.getJSONObject("templateData");

        String picUrl = JsonEntityUtils.getNotNullString(templateData, "picUrl");

        // 详情
        String detail = JsonEntityUtils.getNotNullString(extJson, "detail");

        setBigImage(viewHolder, picUrl);
        setContent(viewHolder, detail);

        setLinkView(viewHolder, extJson, onLinkCallback);
    }

    /**
     * Picture-only template; the link decides the buttons.
     */
    private static void setA6(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback onLinkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.VISIBLE);
        viewHolder.titleTv.setVisibility(View.GONE);
        viewHolder.contentTv.setVisibility(View.GONE);

        // 图片
        JSONObject templateData = extJson.getJSONObject("templateData");

        String picUrl = JsonEntityUtils.getNotNullString(templateData, "picUrl");

        setBigImage(viewHolder, picUrl);
        setLinkView(viewHolder, extJson, onLinkCallback);
    }

    /**
     * Title and detail with no link handling, so the acknowledge button stays.
     */
    private static void setA7(ViewHolder viewHolder, JSONObject extJson) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        viewHolder.picIv.setVisibility(View.GONE);
        viewHolder.titleTv.setVisibility(View.VISIBLE);
        viewHolder.contentTv.setVisibility(View.VISIBLE);

        // 设置标题
        String title = JsonEntityUtils.getNotNullString(extJson, "title");

        // 设置详情
        String detail = JsonEntityUtils.getNotNullString(extJson, "detail");

        setTitle(viewHolder, ChatHelper.filterTitle(title));
        setContent(viewHolder, detail);
    }

    /**
     * Chooses the button layout from the "click" flag and a link URL, taken either directly from
     * outParam.linkUrl or built asynchronously for JWT-type links.
     */
    private static void setLinkView(ViewHolder viewHolder, JSONObject extJson, OnLinkCallback linkCallback) {
        if(viewHolder == null || extJson == null) {
            return;
        }

        // 跳转内容
        int click = extJson.getIntValue("click");
        // fastjson's getIntValue yields 0 for a missing key, so an absent "click" counts as not
        // clickable.
        boolean isClickable = (click == 1);

        JSONObject outParam = extJson.getJSONObject("outParam");
        // One-element array so the anonymous callback below can write the built URL.
        String[] linkUrl = new String[]{outParam != null ? outParam.getString("linkUrl") : ""};
        final JSONObject templateData = extJson.getJSONObject("templateData");

        // JWT links skip outParam entirely and are built from templateData by createJwtUrl.
        boolean isJwtUrl = (templateData != null && templateData.getIntValue("urlType") == UrlTypeEnum.JWT.getValue());
        if(isJwtUrl) {
            // Snapshot of the refresh counter taken when the lookup starts.
            final int requestSeq = linkRequestSeq;
            createJwtUrl(viewHolder, templateData, new CommonCallback() {
                @Override
                public void onFailed(Results results) {
                    // Drops the result if refreshFloatView ran again in the meantime, so an old
                    // message cannot change the new message's buttons.
                    if (requestSeq != linkRequestSeq) {
                        return;
                    }
                    // A failed URL build falls back to the acknowledge button.
                    setLinkUrlView(viewHolder, isClickable, "", linkCallback);
                }

                @Override
                public void onSuccess(Results results) {
                    if (requestSeq != linkRequestSeq) {
                        return;
                    }
                    linkUrl[0] = (String) results.getObject();
                    setLinkUrlView(viewHolder, isClickable, linkUrl[0], linkCallback);
                }
            });
        } else {
            setLinkUrlView(viewHolder, isClickable, linkUrl[0], linkCallback);
        }
    }

    /**
     * Fills the static appUserId cache. It is looked up while the cache is empty or the id has
     * changed; otherwise it is reused on later calls for the same id.
     */
    private static void getAppUserId(String curJytId) {
        // If the DAO returns no user, appUserId stays null, so the cache counts as empty and the
        // lookup runs again on the next call.
        if (Validators.isEmpty(curJytId)) {
            return;
        }
        if (Validators.isEmpty(appUserId) || !curJytId.equals(appUserJytId)) {
            appUserId = null;
            appUserJytId = curJytId;
            EtohUser etohUser = etohUserDao.getEtohUser(curJytId);
            if (etohUser != null) {
                appUserId = etohUser.getAppUserId();
            }
        }
    }

    /**
     * The detail/later pair is shown only when the message is clickable and the URL is non-empty;
     * otherwise the single acknowledge button.
     */
    private static void setLinkUrlView(ViewHolder viewHolder, boolean isClickable, String linkUrl, OnLinkCallback linkCallback) {
        if(!isClickable || Validators.isEmpty(linkUrl)) {
            setNoDetailBtn(viewHolder, linkCallback);
        } else {
            setHasDetailBtn(viewHolder, linkCallback);
        }
    }

    /**
     * Looks up the app by templateData.appCode to get its domain, then returns on
     * callback.onSuccess a URL of the form domain + "/" + encoded token, or reports onFailed at
     * the first missing piece.
     */
    private static void createJwtUrl(ViewHolder viewHolder, JSONObject templateData, CommonCallback callback) {
        if(callback == null) {
            return;
        }
        // templateData.params carries the "router" string and a nested "params" object.
        final JSONObject applyData = templateData.getJSONObject("params");
        if(applyData == null) {
            callback.onFailed(new Results(false, "模板信息为空"));
            return;
        }

        final JSONObject params = applyData.getJSONObject("params");
        final String router = JsonEntityUtils.getNotNullString(applyData, "router");
        final int tokenType = templateData.getIntValue("tokenType");
        final String appCode = JsonEntityUtils.getNotNullString(templateData, "appCode");

        // 获取域名
        GroupHelper.getAppInfoByCode(viewHolder.context, false, appCode, new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, results.getMessage());
                callback.onFailed(results);
            }

            @Override
            public void onSuccess(Results results) {
                // The app info arrives as a JSON string that is parsed into GroupAppInfo.
                String appInfo = (String) results.getObject();
                if(Validators.isEmpty(appInfo)) {
                    LogUtils.debug(TAG, "应用信息为空");
                    callback.onFailed(new Results(false, "应用信心为空"));
                    return;
                }
                GroupAppInfo groupAppInfo = JSONObject.parseObject(appInfo, GroupAppInfo.class);
                if(groupAppInfo == null) {
                    LogUtils.debug(TAG, "appInfo对象为空");
                    callback.onFailed(new Results(false, "appInfo对象为空"));
                    return;
                }

                String domainName = groupAppInfo.getUrl();
                if(Validators.isEmpty(domainName)) {
                    callback.onFailed(new Results(false, "应用域名为空"));
                    return;
                }

                // APP_USER_TOKEN uses the cached app user id, which may be null; LANDING_TOKEN
                // uses the current jyt id; any other token type sends an empty string.
                String id_token = "";
                if(TokenTypeEnum.APP_USER_TOKEN.getValue() == tokenType) {
                    getAppUserId(JytUserHelper.curJytId);
                    id_token = appUserId;
                } else if(TokenTypeEnum.LANDING_TOKEN.getValue() == tokenType) {
                    id_token = JytUserHelper.curJytId;
                }

                JSONObject json = new JSONObject();
                json.put("tokenType", tokenType);
                json.put("id_token", id_token);
                json.put("router", router);
                // A missing nested params object is sent as an empty string rather than null.
                json.put("params", params == null ? "" : params);

                String accessToken = SecurityUtils.encodeJwt(json.toJSONString());

                // For example, domain "d" with token "t" gives "d/t".
                String url = domainName + "/";
                url += accessToken;

                // 只记录域名，不记录令牌
                LogUtils.info(TAG, "扩展应用完整地址：" + domainName + "/");
                if (Validators.isEmpty(url)) {
                    callback.onFailed(new Results(false, "地址为空"));
                    return;
                }

                callback.onSuccess(new Results(true, "", url));
            }
        });
    }

    /**
     * Hides the body view when the text is empty, overriding the VISIBLE set by the layout method.
     */
    private static void setContent(ViewHolder viewHolder, String content) {
        if(viewHolder == null) {
            return;
        }
        if(Validators.isEmpty(content)) {
            viewHolder.contentTv.setVisibility(View.GONE);
        } else {
            viewHolder.contentTv.setVisibility(View.VISIBLE);
            viewHolder.contentTv.setText(content);
        }
    }

    /**
     * Same rule as setContent, applied to the title view.
     */
    private static void setTitle(ViewHolder viewHolder, String title) {
        if(viewHolder == null) {
            return;
        }
        if(Validators.isEmpty(title)) {
            viewHolder.titleTv.setVisibility(View.GONE);
        } else {
            viewHolder.titleTv.setVisibility(View.VISIBLE);
            viewHolder.titleTv.setText(title);
        }
    }

    private static void setBigImage(ViewHolder viewHolder, String picUrl) {
        if(viewHolder == null) {
            return;
        }
        // An empty URL leaves picIv as the layout method set it, with no image loaded and no
        // height change.
        if(Validators.isEmpty(picUrl)) {
            return;
        }
        DisplayMetrics dl = DisplayUtils.getDisplayMetrics(viewHolder.context);
        int windowDisplayW = dl.widthPixels;
        int margin = (int) DisplayUtils.getPxByDp(viewHolder.context, 24);

        RequestOptions options = new RequestOptions().placeholder(R.color.jyt_color_gray_content)
                .error(R.color.jyt_color_gray_content).diskCacheStrategy(DiskCacheStrategy.DATA);
        Glide.with(viewHolder.context).load(picUrl).apply(options).into(viewHolder.picIv);
        // Sizes the picture at 16:9 across the screen width minus two margins; with width 1080 and
        // a margin of 72, (1080 - 144) * 9 / 16 = 526.5, truncated to 526.
        viewHolder.picIv.getLayoutParams().height = (int) ((windowDisplayW - 2 * margin) * 9.0/16);
    }

    /**
     * Shows only the OK button, with the acknowledge label, and hides btnLater; a click reports
     * read with the current message id and time.
     */
    private static void setNoDetailBtn(ViewHolder viewHolder, OnLinkCallback linkCallback) {
        if(viewHolder == null) {
            return;
        }
        viewHolder.btnLater.setVisibility(View.GONE);
        viewHolder.btnOk.setVisibility(View.VISIBLE);
        viewHolder.btnOk.setText("我知道了");

        viewHolder.btnOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(linkCallback != null) {
                    linkCallback.read(remindMsgId, remindTime);
                }
            }
        });
    }

    /**
     * Shows both buttons: OK opens the detail via goToDetail, and btnLater reports later() with no
     * message data.
     */
    private static void setHasDetailBtn(ViewHolder viewHolder, OnLinkCallback linkCallback) {
        if(viewHolder == null) {
            return;
        }

        viewHolder.btnLater.setVisibility(View.VISIBLE);
        viewHolder.btnOk.setVisibility(View.VISIBLE);
        viewHolder.btnOk.setText("查看详情");

        viewHolder.btnOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(linkCallback != null) {
                    linkCallback.goToDetail(remindMsgId, remindTime);
                }
            }
        });

        viewHolder.btnLater.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(linkCallback != null) {
                    linkCallback.later();
                }
            }
        });
    }

    /**
     * Holds the float view's child views and the second-tag adapter; init must run before any
     * setter uses the fields.
     */
    public static class ViewHolder {
        ImageView tagLogoIv;
        TextView tagNameTv;
        ImageView picIv;
        TextView titleTv;
        TextView contentTv;
        Button btnOk;
        Button btnLater;

        FlowTagLayout secondTagLl;
        /**
         * Null until setSecondTagList first finds tags to show.
         */
        TagAdapter tagAdapter;

        Context context;

        public ViewHolder(Context context) {
            this.context = context;
        }

        public void init(View floatView) {
            // logo
            tagLogoIv = floatView.findViewById(R.id.tagLogoIv);
            // name
            tagNameTv = floatView.findViewById(R.id.tagNameTv);

            picIv = floatView.findViewById(R.id.picIv);
            titleTv =  floatView.findViewById(R.id.msgTitle);
            contentTv = floatView.findViewById(R.id.msgContent);
            secondTagLl = floatView.findViewById(R.id.msgSecondTagLl);

            btnLater = floatView.findViewById(R.id.btnLater);
            btnOk = floatView.findViewById(R.id.btnOK);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives the button actions of the popup; msgId and time come from remindMsgId and
     * remindTime at click time.
     */
    public interface OnLinkCallback {
        void later();
        void goToDetail(String msgId, long time);
        void read(String msgId, long time);
    }
}
