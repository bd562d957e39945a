/*
 * Shows the message conversation of one public account for the logged-in user, read from the local
 * database in pages of five rows, together with a bottom menu bar that is either refetched from
 * the server or rebuilt from stored rows. onCreate loads the account and marks its messages read.
 * It then calls init, which wires the title bar, sets up the menu, builds an adapter whose getView
 * picks a row layout from each message's type code, and installs pull-down paging that prepends
 * older rows. A menu tap does one of three things: opens a web page with signed query parameters,
 * inserts a local text message, or fetches a single message from the server. Both insertion paths
 * store the new row, append it to subMsgDetailList and scroll to the end. The static helpers at
 * the bottom split notice bodies marked with L and R tags into HtmlLine rows for the notice card.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectParamThis;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.clipboard.ClipboardUtils;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.MyHomeworkActivity;
import com.selmelia.jalvilio.android.activity.MySpokenworkActivity;
import com.selmelia.jalvilio.android.activity.common.CommonWebViewActivity;
import com.selmelia.jalvilio.android.activity.learning.ReportReasonActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SubMenuDaoAdapter;
import com.selmelia.jalvilio.android.db.SubMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.entity.HtmlLine;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.db.Pagination;
import com.selmelia.jalvilio.android.entity.subscription.SubData;
import com.selmelia.jalvilio.android.entity.subscription.SubMenu;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.DocumentSourceEnum;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.OfficeCodeEnum;
import com.selmelia.jalvilio.android.enums.OfficeDocPushEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.JsonUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnRefreshListener;
import com.selmelia.jalvilio.android.view.HtmlLineLinearLayout;
import com.selmelia.jalvilio.android.view.RelativeLayout2;
import com.selmelia.jalvilio.android.view.dialog.MultiSelDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 消息消息会话界面
 */
public class SubscriptionMsgListActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate. When true, leaving through back or the return button opens
     * MainActivity before finishing; when false the activity only finishes.
     */
    private boolean isFromDetail;

    @InjectView(R.id.listView)
    private AutoListView listView;
    /**
     * Anonymous adapter created in init. It stays null when onCreate returns early for an unknown
     * account, and onResume checks for that before calling notifyDataSetChanged.
     */
    private BaseAdapter msgListAdapter;
    /**
     * Rows shown by the adapter in display order. Paging inserts each further page at index 0,
     * menu-triggered messages are appended at the end, and onResume may swap in an empty list.
     * getCount reads this field on each call, so a replacement is picked up after a notify.
     */
    private List<SubMsgDetail> subMsgDetailList;
    /**
     * Account record loaded in onCreate. textAdapterUpdate and getMenuMsgById overwrite its type,
     * update time and summary content, then save it back through subscriptionDaoAdapter.
     */
    private Subscription subscription;
    /**
     * Paging state shared by the first load in init and every pull-down refresh. Each refresh
     * raises its page index by one before querying.
     */
    private Pagination page;
    private boolean isReceive;

    /**
     * Container for second-level menu entries. initSecondMenusTip reassigns it from the freshly
     * inflated popup layout on every call.
     */
    @InjectParamThis(LinearLayout.class)
    private LinearLayout sub_layout;

    @InjectView(R.id.title)
    private TextView title;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;

    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;

    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;

    @InjectView(R.id.rootLayout)
    private RelativeLayout2 rootLayout;

    @InjectView(R.id.menuLayout)
    private LinearLayout menuLayout;

    @InjectView(R.id.sub_menu_layout)
    private LinearLayout subMenuLayout;

    /**
     * The second-level popup most recently shown. Every entry in it dismisses it after handling
     * the click.
     */
    private PopupWindow popupWindow;

    /**
     * Per-user store created in onCreate. Here it supplies the notice flag and the last menu sync
     * time, and it receives the new sync time after a successful menu fetch.
     */
    private NoticeDB noticeDB;

    /**
     * Account id taken from the intent extra publicId. It keys every database query, cache key and
     * request in this class.
     */
    private String publicId;

    /**
     * Holds the latest menu response. initSubMenu's click handlers read its appoint value only
     * through the SubData passed to them.
     */
    private SubData subData = new SubData();
    /**
     * What subMenuDaoAdapter returned for this account. Null means no menu is stored yet, which
     * forces a server fetch in init.
     */
    private SubData localSubData;// 本地数据

    private SubscriptionDaoAdapter subscriptionDaoAdapter = DBManager.getSubscriptionDaoAdapter();
    private SubMsgDetailDaoAdapter subMsgDetailDaoAdapter = DBManager.getSubMsgDetailDaoAdapter();
    private SubMenuDaoAdapter subMenuDaoAdapter = DBManager.getSubMenuDaoAdapter();

    /**
     * Set to true on back or return. The delayed refresh runnable checks it, so no page is loaded
     * or list changed after the user has chosen to leave.
     */
    private boolean isOver = false;
    private long lastTime = 0;
    /**
     * Created with the activity, so it posts to the main thread. It is used for the 300 ms initial
     * scroll and to move Timer work from pull-down refresh back onto the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Pixel size for the account icon in bubble rows. The initial 100 is replaced in onCreate by
     * DisplayUtils.getRealPx(this, 80).
     */
    int px100 = 100;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subscription_msg_list);

        // Defaults to false when the extra is absent, so a plain launch only finishes on exit.
        this.isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);

        px100 = DisplayUtils.getRealPx(this, 80);
        
        this.publicId = getIntent().getStringExtra("publicId");

        // Resets the cached unread counter kept under "noread_num" plus the account id before
        // anything else reads it.
        CacheUtils.setHomePageCache("noread_num" + publicId, 0);

        // The account must exist locally; all message rows are marked read here, before any of
        // them are shown.
        this.subscription = subscriptionDaoAdapter.getSubscriptionById(getLoginedUser().getUserId(), publicId);
        subMsgDetailDaoAdapter.modifyMsgReaded(publicId, getLoginedUser().getUserId());

        sendOppoBroadcast();

        // Without an account, the activity shows a toast and returns before init. No listeners,
        // adapter or menu are set up, and onResume sees a null adapter.
        if (this.subscription == null) {
            ToastUtils.displayTextLong(this, "没有该公众号信息");
            return;
        }

        noticeDB = new NoticeDB(this, getLoginedUser().getUserId());
        isReceive = noticeDB.getNoticeState("notice:" + publicId);

        // Page index 0 with page size 5. init loads this first page, and each refresh moves the
        // index forward by one.
        this.page = new Pagination(0, 5, false);
        init();
    }

    /**
     * Same exit rule as the return button in init. isOver is raised first so a pending refresh
     * does nothing, and a launch from a detail screen goes to MainActivity with tab 1 when
     * AreaPackageConfig.isShowNewHome() is true, else tab 0.
     */
    @Override
    public void onBackPress() {
        isOver = true;

        if (this.isFromDetail) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Wires the header, the menu bar, the adapter and paging. It relies on subscription and
     * noticeDB being set, which onCreate guarantees before calling it.
     */
    private void init() {
        title.setText(subscription.getName());

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors onBackPress, so the two exit paths must be changed together.
                isOver = true;

                if (isFromDetail) {
                    Intent intent = new Intent(SubscriptionMsgListActivity.this, MainActivity.class);
                    intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
                    startActivity(intent);

                    finish();
                } else {
                    finish();
                }
            }
        });

        // The info button and the per-row icon click are both enabled only when getIsShowInfo() is
        // 1. Both open SubscriptionDetailActivity with the account id and isFromMsgList set to
        // true.
        if (this.subscription.getIsShowInfo() == 1) {
            this.rightBtnArea.setVisibility(View.VISIBLE);
            rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.chat_single_selector));
            this.rightBtnArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(SubscriptionMsgListActivity.this, SubscriptionDetailActivity.class);
                    intent.putExtra("publicId", publicId);
                    intent.putExtra("isFromMsgList", true);

                    startActivity(intent);
                }
            });
        } else {
            this.rightBtnArea.setVisibility(View.GONE);
        }

        // Refetch rule: true only when the stored menu sync time falls on a different day than now
        // and the current time is past two hours after DateUtils.currentStartDate(). If that start
        // is today's midnight and the last sync was yesterday, a visit at 01:30 keeps the stored
        // menu while a visit at 09:00 refetches it.
        boolean time = !DateUtils.isInOneDay(new Date(noticeDB.getSubMenuDate(publicId)), new Date()) && (DateUtils.addHour(DateUtils.currentStartDate(), 2).getTime() < (new Date().getTime()));

        localSubData = subMenuDaoAdapter.getSubData(publicId);
        // A missing stored menu always forces the fetch, whatever the time rule says. Otherwise
        // the else branch rebuilds the bar from database rows only.
        if (time || (localSubData == null)) {
            BaseHttpTask task = new BaseHttpTask(this, true);
            task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
                @Override
                public void successCallback(Results results) {
                    // The sync time is recorded before anything else, so a later visit on the same
                    // day skips the fetch even if this response disables or empties the menu.
                    noticeDB.setSubMenuDate(publicId, new Date().getTime());
                    subData = (SubData) results.getObject();

                    // First sync for this account. The response is saved through addSubMenu; the
                    // bar is built only when the save reports true and the response has entries,
                    // and a false result hides the bar.
                    if (localSubData == null) {

                        // 只存子菜单键值数据，有关父菜单直接获取
                        Boolean flag = subMenuDaoAdapter.addSubMenu(subData, publicId);
                        LogUtils.debug("SubMenuSync", flag + "service");

                        // 本地创建或修改
                        if (flag) {
                            if ((subData.getSubMenuList() != null) && (subData.getSubMenuList().size() > 0)) {

                                initSubMenu(subData);
                            }
                        } else {
                            subMenuLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // 刷新一次，本地与服务器标识对比
                        boolean tag = subData.getUpdatestamp().equals("0");
                        // A response updatestamp of "0" skips both the local overwrite and the
                        // re-read, so the stored rows stay as they were. Any other value
                        // overwrites the stored menu with the response.
                        if (!tag) {
                            subMenuDaoAdapter.modifySubMenu(subData, publicId);
                        }
                        // The bar is rebuilt only when the response marks the menu as enabled with
                        // 1. Otherwise nothing in this branch changes the bar's visibility.
                        if (subData.getMenuEnable() == 1) {
                            if (!tag) {
                                // 本地更新
                                localSubData = subMenuDaoAdapter.getSubData(publicId);
                            }

                            // Menu entries are always read back from the database rather than
                            // taken from the response, then attached to localSubData before
                            // building the bar.
                            List<SubMenu> subMenuList = subMenuDaoAdapter.getSubMenu(publicId);

                            if ((subMenuList != null) && (subMenuList.size() > 0)) {
                                localSubData.setSubMenuList(subMenuList);
                                initSubMenu(localSubData);
                            } else {
                                subMenuLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });

            task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
                @Override
                public void failCallback(Results results) {
                    // A failed fetch only shows a toast with the server message; the menu bar
                    // keeps whatever state the layout gave it.
                    ToastUtils.displayTextLong(SubscriptionMsgListActivity.this, "菜单获取失败：" + results.getMessage());
                }
            });

            task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
                @Override
                public Object dataCallback(JSONObject result) throws JSONException {
                    // Turns the raw JSON into the SubData that successCallback receives through
                    // results.getObject().
                    return JsonEntityUtils.getSubMenuData(result);
                }
            });

            // BaseHttpTask takes three Params in this order: login ticket, endpoint URL, form
            // fields. getMenuMsgById uses the same order.
            Params params1 = new Params(getLoginedUser().getTicket());

            String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getPublicMenu.htm";
            Params params2 = new Params(url);

            Map<String, String> param = new HashMap<String, String>();
            param.put("publicId", publicId);
            // Sends the stored updatestamp, or "0" when nothing is stored yet; the success handler
            // treats a returned "0" as "keep local rows".
            param.put("updatestamp", localSubData != null ? localSubData.getUpdatestamp() : "0");
            Params params3 = new Params(param);
            task.execute(params1, params2, params3);
        } else {
            // 使用本地菜单
            if (localSubData.getMenuEnable() == 1) {
                // Reached only with a non-null localSubData, because a null value forces the fetch
                // branch above. A disabled menu (not 1) leaves the bar untouched.
                List<SubMenu> subMenuList = subMenuDaoAdapter.getSubMenu(publicId);

                if ((subMenuList != null) && (subMenuList.size() > 0)) {
                    localSubData.setSubMenuList(subMenuList);
                    initSubMenu(localSubData);
                } else {
                    subMenuLayout.setVisibility(View.GONE);
                }
            }
        }// end meun *

        msgListAdapter = new BaseAdapter() {
            // Every call inflates a fresh layout and never reuses convertView, so listeners set
            // here belong only to this row. The layout is chosen by getMsgType(): 1, 2 and 7 share
            // the bubble layout; 3 and 4 use card layouts; 6 is a document bubble; 8 and 9 are
            // link cards; 11 is a notice card; any other code shows an upgrade notice.
            public View getView(final int position, View convertView, ViewGroup parent) {
                final SubMsgDetail subMsgdetail = subMsgDetailList.get(position);
                // 1代表文字 2代表图片
                final int type = subMsgdetail.getMsgType();

                switch (type) {
                case 1:// 文字
                case 2:// 单图
                case 7:// html
                {
                    convertView = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);

                    ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                    // Forces the icon to px100 pixels square, overriding the size in the layout
                    // file.
                    icon.getLayoutParams().width = px100;
                    icon.getLayoutParams().height = px100;
                    if (subscription.getIsShowInfo() == 1) {
                        icon.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(SubscriptionMsgListActivity.this, SubscriptionDetailActivity.class);
                                intent.putExtra("publicId", publicId);
                                intent.putExtra("isFromMsgList", true);

                                startActivity(intent);
                            }
                        });
                    } else {
                        icon.setOnClickListener(null);
                    }

                    TextView time = (TextView) convertView.findViewById(R.id.time);

                    TextView content = (TextView) convertView.findViewById(R.id.content);
                    // The text bubble is capped at getRealPx(440), which is wider than the 370
                    // used by initCommonArea for the upgrade notice.
                    content.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgListActivity.this, 440));

                    ImageView imageView = (ImageView) convertView.findViewById(R.id.image);

                    View r1View = convertView.findViewById(R.id.r1);

                    // 长按
                    content.setOnLongClickListener(new OnLongClickListener() {
                        // 复制，举报

                        public boolean onLongClick(View v) {
                            // The text and its surrounding bubble open the same dialog on
                            // long-click. Only type 1 offers copy next to anonymous report, and
                            // returning false leaves the long-click unconsumed.
                            v.setTag(false);
                            ReportReason(subMsgdetail.getReportId(), subMsgdetail.getRemark(), type == 1 ? new String[]{"复制", "匿名举报"} : new String[]{"匿名举报"});
                            return false;
                        }
                    });

                    r1View.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            v.setTag(false);
                            ReportReason(subMsgdetail.getReportId(), subMsgdetail.getRemark(), type == 1 ? new String[]{"复制", "匿名举报"} : new String[]{"匿名举报"});
                            return false;
                        }
                    });

                    // The first row always shows its time label. A later row hides it when its
                    // createTime is less than 86400 ms after the previous row. For example,
                    // messages 60 s apart differ by 60000 ms and the label is hidden, while
                    // messages 2 minutes apart differ by 120000 ms and it stays visible.
                    if (position > 0) {
                        SubMsgDetail lastSubMsgDetail = subMsgDetailList.get(position - 1);
                        // 与上一条间隔不足86400毫秒时不显示时间
                        if (((subMsgdetail.getCreateTime().getTime() - lastSubMsgDetail.getCreateTime().getTime()) < 86400)) {
                            time.setVisibility(View.GONE);
                        }
                    }

                    // The text is set even when the label was hidden above, so only visibility
                    // decides whether it shows.
                    time.setText(DateUtils.getChatDateString(subMsgdetail.getCreateTime()));

                    // The account icon is loaded only for a non-empty URL; otherwise the layout's
                    // own drawable stays.
                    if ((subscription.getIconUrl() != null) && (!"".equals(subscription.getIconUrl()))) {
                        BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, icon, subscription.getIconUrl(), ImageEnums.AVATAR_SMALL);
                    }

                    // Content by type: plain text goes through setTextFinalVersion, HTML through
                    // setTextWordLink followed by underline removal, and a picture hides the text
                    // and shows the image view instead.
                    if (SubscriptionTypeEnum.WENZI.getValue() == subMsgdetail.getMsgType()) {

                        TextViewHtmlUtil.setTextFinalVersion(SubscriptionMsgListActivity.this, content, subMsgdetail.getRemark(), true);

                    } else if (SubscriptionTypeEnum.HTML.getValue() == subMsgdetail.getMsgType()) {
                        TextViewHtmlUtil.setTextWordLink(content, subMsgdetail.getRemark(), SubscriptionMsgListActivity.this);
                        // stripUnderlines casts getText() to Spannable, so it depends on
                        // setTextWordLink leaving spannable text in the view.
                        stripUnderlines(content);
                    } else if (SubscriptionTypeEnum.TUPIAN.getValue() == subMsgdetail.getMsgType()) {
                        content.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        // An empty picture URL shows the error drawable and attaches no click
                        // handler.
                        if (Validators.isEmpty(subMsgdetail.getPicsUrl())) {
                            imageView.setImageResource(R.drawable.icon_error);
                        } else {
                            setImageWH(subMsgdetail.getPicsTip(), imageView);
                            BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, imageView, subMsgdetail.getPicsUrl(), ImageEnums.CHAT_M);

                            r1View.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The tap loads every image message of this account and user
                                    // from the database so the viewer can page through all of
                                    // them. pageIndex ends on the entry whose id equals the tapped
                                    // message and stays 0 when none match; if the tapped message
                                    // is the third of five, the viewer opens at index 2.
                                    List<SubMsgDetail> imageMsgList = subMsgDetailDaoAdapter.getImageMsg(publicId, getLoginedUser().getUserId(), SubscriptionTypeEnum.TUPIAN.getValue());
                                    LogUtils.info("TAG", "公众号图片size:" + imageMsgList.size());
                                    if (!Validators.isEmpty(imageMsgList)) {
                                        String[] imageUrl = new String[imageMsgList.size()];
                                        int pageIndex = 0;

                                        for (int i = 0; i <= imageMsgList.size() - 1; i++) {
                                            SubMsgDetail imageMsgDetail = imageMsgList.get(i);
                                            if (imageMsgDetail.getId().equals(subMsgdetail.getId())) {
                                                pageIndex = i;
                                            }

                                            String url = imageMsgDetail.getPicsUrl();
                                            // Entries with an empty URL, or one not starting with
                                            // http, are replaced by FileUtils.getDrawableFileName
                                            // of picsUrl plus "/l" before being passed to the
                                            // viewer.
                                            if (Validators.isEmpty(url) || !url.startsWith("http")) {
                                                url = FileUtils.getDrawableFileName(imageMsgDetail.getPicsUrl() + "/l");
                                            }
                                            imageUrl[i] = url;
                                        }

                                        ActivityHelper.gotoViewImageActivity(SubscriptionMsgListActivity.this, 2, pageIndex, imageUrl);
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                case 3:// 多图
                case 4:// 菜谱
                {
                    // Type 3 (TUWEN) is split by whether subSubMsg carries extra items. Type 4
                    // falls through to the recipe card in the else branch.
                    if (subMsgdetail.getMsgType() == SubscriptionTypeEnum.TUWEN.getValue()) {
                        // 多图信息
                        if (!StringUtils.isEmpty(subMsgdetail.getSubSubMsg())) { // 多图
                            // Multi-item card: a headline area with the title image opens the main
                            // message, and each parsed extra item becomes a small row below it.
                            convertView = getConvertView(R.layout.msg_multi_graphic, position, subMsgdetail);

                            LinearLayout tuwenLayout = (LinearLayout) convertView.findViewById(R.id.tuwenLayout);
                            RelativeLayout tuwenBigLayout = (RelativeLayout) convertView.findViewById(R.id.tuwenBigLayout);
                            LinearLayout tuwenSmallLayout = (LinearLayout) convertView.findViewById(R.id.tuwenSmallLayout);
                            TextView title = (TextView) convertView.findViewById(R.id.sub_msg_title);
                            ImageView titleImage = (ImageView) convertView.findViewById(R.id.sub_msg_titleImage);

                            title.setText(subMsgdetail.getTitle());

                            if (!Validators.isEmpty(subMsgdetail.getPicsUrl())) {
                                BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, titleImage, subMsgdetail.getPicsUrl(), ImageEnums.IMAGE_S);
                            }
                            tuwenLayout.setVisibility(View.VISIBLE);

                            setOnClickToMsgDetail(subMsgdetail, tuwenBigLayout);

                            List<SubMsgDetail> mutiGraphicList = getMutiGraphicFromString(subMsgdetail.getSubSubMsg());

                            // With three parsed items the small area holds row 1, divider, row 2,
                            // divider, row 3. Only row 3 gets the last-row selector background. A
                            // null or empty parse hides the small area.
                            if ((mutiGraphicList != null) && (mutiGraphicList.size() > 0)) {
                                int s = 0;
                                for (SubMsgDetail mutiMsgDetail : mutiGraphicList) {
                                    s++;

                                    View v = getLayoutInflater().inflate(R.layout.tuwen_small_item, null);
                                    TextView leftTv = (TextView) v.findViewById(R.id.leftTv);
                                    ImageView rightIv = (ImageView) v.findViewById(R.id.rightIv);

                                    leftTv.setText(mutiMsgDetail.getTitle());
                                    if (!Validators.isEmpty(mutiMsgDetail.getSquareImgUrl())) {
                                        BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, rightIv, mutiMsgDetail.getSquareImgUrl(), ImageEnums.IMAGE_S);
                                    }

                                    if (s == mutiGraphicList.size()) {
                                        v.setBackgroundResource(R.drawable.subsub_last_selector);
                                    } else {
                                        v.setBackgroundResource(R.drawable.subs_small_selector);
                                    }

                                    setOnClickToMsgDetail(mutiMsgDetail, v);
                                    // Each small row opens its own item through
                                    // setOnClickToMsgDetail and reports its own reportId on
                                    // long-click.
                                    setLongClickSubsReport(mutiMsgDetail, v);

                                    // A one-pixel divider goes before every item except the first,
                                    // so no divider sits above the first row.
                                    if (s != 1) {
                                        View lineView = new View(SubscriptionMsgListActivity.this);
                                        RelativeLayout.LayoutParams leftIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
                                        lineView.setLayoutParams(leftIconParams);
                                        lineView.setBackgroundResource(R.color.color_e5e5e5);
                                        tuwenSmallLayout.addView(lineView);
                                    }
                                    tuwenSmallLayout.addView(v);
                                }
                                tuwenSmallLayout.setVisibility(View.VISIBLE);

                            } else {
                                tuwenSmallLayout.setVisibility(View.GONE);
                            }

                            // 长按长举报
                            setLongClickSubsReport(subMsgdetail, tuwenBigLayout);

                        } else {
                            // A TUWEN message without extra items shows a single card. Its date is
                            // formatted as MM月dd日 and its summary text comes from remark.
                            convertView = getConvertView(R.layout.msg_center_item, position, subMsgdetail);
                            // 中图
                            LinearLayout tuwenLayout = (LinearLayout) convertView.findViewById(R.id.tuwenLayout);
                            TextView title = (TextView) convertView.findViewById(R.id.sub_msg_title);
                            TextView time = (TextView) convertView.findViewById(R.id.sub_msg_time);
                            ImageView imageView = (ImageView) convertView.findViewById(R.id.sub_msg_titleImage);
                            TextView summer = (TextView) convertView.findViewById(R.id.sub_msg_summer);

                            title.setText(subMsgdetail.getTitle());
                            time.setText(DateUtils.date2String(subMsgdetail.getCreateTime(), "MM月dd日"));

                            if (!Validators.isEmpty(subMsgdetail.getPicsUrl())) {
                                BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, imageView, subMsgdetail.getPicsUrl(), ImageEnums.IMAGE_S);
                            }

                            summer.setText(subMsgdetail.getRemark());
                            tuwenLayout.setVisibility(View.VISIBLE);

                            setOnClickToMsgDetail(subMsgdetail, tuwenLayout);

                            // 长按长举报
                            setLongClickSubsReport(subMsgdetail, tuwenLayout);
                        }
                    }
                    // 菜谱
                    else {
                        // 菜谱
                        convertView = getConvertView(R.layout.msg_center_item, position, subMsgdetail);

                        // Recipe rows reuse msg_center_item, but fill its recipe section instead
                        // of the article section.
                        RelativeLayout shipuLayout = (RelativeLayout) convertView.findViewById(R.id.shipuLayout);
                        TextView shipuText = (TextView) convertView.findViewById(R.id.sub_msg_shipuText);
                        ImageView shipuImage = (ImageView) convertView.findViewById(R.id.sub_msg_shipuImage);

                        shipuText.setText(subMsgdetail.getTitle());

                        if (!Validators.isEmpty(subMsgdetail.getPicsUrl())) {
                            BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, shipuImage, subMsgdetail.getPicsUrl(), ImageEnums.IMAGE_S);
                        }

                        shipuLayout.setVisibility(View.VISIBLE);

                        setOnClickToMsgDetail(subMsgdetail, shipuLayout);

                        setLongClickSubsReport(subMsgdetail, shipuLayout);
                    }
                    break;
                }
                case 6:// 文档消息
                {
                    // Document bubble: initCommonArea gets an empty string, so the text view is
                    // hidden and only the document area shows.
                    convertView = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);

                    initCommonArea(convertView, position, subMsgdetail, "");

                    RelativeLayout docArea = (RelativeLayout) convertView.findViewById(R.id.docArea);
                    docArea.setVisibility(View.VISIBLE);

                    ImageView docIcon = (ImageView) convertView.findViewById(R.id.docIcon);
                    TextView docName = (TextView) convertView.findViewById(R.id.docName);
                    TextView docSize = (TextView) convertView.findViewById(R.id.docSize);
                    docName.setText(subMsgdetail.getTitle());
                    docName.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgListActivity.this, 375));

                    // The second argument here is the content URL, not remark. That makes "add to
                    // documents" in ReportReason send the document's URL to collectDocRequest.
                    docArea.setOnLongClickListener(new OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            // 添加到文档，匿名举报
                            ReportReason(subMsgdetail.getReportId(), subMsgdetail.getContentUrl(), new String[]{"添加到文档", "匿名举报"});
                            return false;
                        }
                    });

                    // remark holds "size,typeCode". For "1.2MB,3", the size line shows "1.2MB" and
                    // the icon and opener use type 3. Without a second part, or with a non-numeric
                    // one, the row keeps the layout's default icon and gets no click handler.
                    String remark = subMsgdetail.getRemark();
                    String[] tmp = remark.split(",");

                    if (Validators.isEmpty(tmp)) {
                        docSize.setText(remark);
                    } else {
                        docSize.setText(tmp[0]);

                        if (tmp.length > 1) {
                            String typeStr = tmp[1];

                            try {
                                final int typeCode = Integer.parseInt(typeStr);
                                docIcon.setImageResource(DocumentTypeEnums.getTypeImage(typeCode));

                                docArea.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens the document through FileUtils with its title, URL
                                        // and the parsed type code.
                                        FileUtils.openDocument(SubscriptionMsgListActivity.this, subMsgdetail.getTitle(), subMsgdetail.getContentUrl(), typeCode);
                                    }
                                });
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                case 9:
                case 8:
                {
                    // Link cards for types 8 and 9 reuse the card look. Their summary is rendered
                    // through setTextFinalVersion rather than set as plain text.
                    convertView = getLayoutInflater().inflate(R.layout.msg_homework, null);

                    TextView time = (TextView) convertView.findViewById(R.id.timearea);
                    if (position > 0) {
                        SubMsgDetail lastSubMsgDetail = subMsgDetailList.get(position - 1);
                        // 与上一条间隔不足86400毫秒时不显示时间
                        if (((subMsgdetail.getCreateTime().getTime() - lastSubMsgDetail.getCreateTime().getTime()) < 86400)) {
                            time.setVisibility(View.GONE);
                        }
                    }
                    time.setText(DateUtils.getChatDateString(subMsgdetail.getCreateTime()));

                    LinearLayout tuwenLayout = (LinearLayout) convertView.findViewById(R.id.tuwenLayout);
                    TextView title = (TextView) convertView.findViewById(R.id.sub_msg_title);
                    TextView time1 = (TextView) convertView.findViewById(R.id.sub_msg_time);
                    TextView summer = (TextView) convertView.findViewById(R.id.sub_msg_summer);

                    title.setText(subMsgdetail.getTitle());
                    time1.setText(DateUtils.date2String(subMsgdetail.getCreateTime(), "MM月dd日"));
                    TextViewHtmlUtil.setTextFinalVersion(SubscriptionMsgListActivity.this, summer, subMsgdetail.getRemark(), true);

                    tuwenLayout.setVisibility(View.VISIBLE);

                    // For CUSTOMLINK, contentUrl is JSON with linkUrl and param. The param is
                    // appended after "?" when the link has no query yet, else after "&". For
                    // example, linkUrl "a?x=1" with param "y=2" becomes "a?x=1&y=2".
                    String contenturl = subMsgdetail.getContentUrl();
                    final Class clas;
                    String customLinkUrl = "";
                    if (subMsgdetail.getMsgType() == SubscriptionTypeEnum.CUSTOMLINK.getValue()) {

                        Map<String, String> jsonMap = JsonUtils.getMapByJsonString(contenturl);
                        customLinkUrl = jsonMap.get("linkUrl");
                        String param = jsonMap.get("param");
                        if (!TextUtils.isEmpty(param)) {
                            if (!customLinkUrl.contains("?")) {
                                customLinkUrl = customLinkUrl + "?" + param;
                            } else {
                                customLinkUrl = customLinkUrl + "&" + param;
                            }
                        }

                        clas = null;
                    } else if (subMsgdetail.getMsgType() == SubscriptionTypeEnum.TOACTIVITY.getValue()) {
                        // For TOACTIVITY, contentUrl is a key into jumpMap. An unknown key gives
                        // null, and the click handler then does nothing.
                        clas = jumpMap.get(contenturl);

                    } else {
                        clas = null;
                    }
                    // Stays empty for every type except CUSTOMLINK; the click handler reads it
                    // only in that case.
                    final String url = customLinkUrl;
                    tuwenLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (subMsgdetail.getMsgType() == SubscriptionTypeEnum.CUSTOMLINK.getValue()) {
                                // A link starting with http opens in the in-app web view. Anything
                                // else is sent as an ACTION_VIEW intent, and an exception, for
                                // example when no app handles the URI, is only printed.
                                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                    CommonWebViewActivity.showWebViewPageByUrl(SubscriptionMsgListActivity.this, url);
                                } else {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                        SubscriptionMsgListActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (subMsgdetail.getMsgType() == SubscriptionTypeEnum.TOACTIVITY.getValue() && clas != null) {
                                // The captured class is matched by identity against the jumpMap
                                // values to choose between gotoZXZY and gotoKYZY.
                                if (clas == jumpMap.get("1")) {
                                    gotoZXZY();
                                } else if (clas == jumpMap.get("2")) {
                                    gotoKYZY();
                                }
                            }
                        }
                    });
                    // 长按长举报
                    setLongClickSubsReport(subMsgdetail, tuwenLayout);

                    break;
                }
                // Notice card for type 11. noticeMsg is JSON that may hold head (icon, title),
                // body, foot, jumpType, code, ext, url and isPublicUrl. The head, body and foot
                // are hidden first, so only the parts present in the JSON appear.
                case 11:{
                	
                	//通知公告
                	convertView = getLayoutInflater().inflate(R.layout.sub_notice_msg_item, null);
                	
                	TextView time = (TextView) convertView.findViewById(R.id.timearea);
                    if (position > 0) {
                        SubMsgDetail lastSubMsgDetail = subMsgDetailList.get(position - 1);
                        // 与上一条间隔不足86400毫秒时不显示时间
                        if (((subMsgdetail.getCreateTime().getTime() - lastSubMsgDetail.getCreateTime().getTime()) < 86400)) {
                            time.setVisibility(View.GONE);
                        }
                    }
                    time.setText(DateUtils.getChatDateString(subMsgdetail.getCreateTime()));
                    
                    LinearLayout l1 = (LinearLayout) convertView.findViewById(R.id.l1);
                    
                    RelativeLayout head = (RelativeLayout)convertView.findViewById(R.id.noticeHead);
                    ImageView headIcon = (ImageView)convertView.findViewById(R.id.noticeIcon);
                    TextView headName = (TextView)convertView.findViewById(R.id.noticeName);
                    
                    RelativeLayout body = (RelativeLayout)convertView.findViewById(R.id.noticeBody);
                    HtmlLineLinearLayout bodyContent = (HtmlLineLinearLayout)convertView.findViewById(R.id.noticeContent);
                    
                    View footLine = convertView.findViewById(R.id.footLine);
                    RelativeLayout foot = (RelativeLayout)convertView.findViewById(R.id.noticeFoot);
                    TextView footText = (TextView)convertView.findViewById(R.id.noticeDetail);
                    
                    String noticeMsg = subMsgdetail.getNoticeMsg();
                    
                    head.setVisibility(View.GONE);
                    body.setVisibility(View.GONE);
                    foot.setVisibility(View.GONE);
                    
                    if (!Validators.isEmpty(noticeMsg)) {
                        
                        JSONObject js = JSON.parseObject(noticeMsg);
                    	if (js != null) {
                    	    
                    	    JSONObject headObj = js.getJSONObject("head");
                    		if (headObj != null) {
                    		    
                    			// The head shows whenever the head object exists, even with an
                    			// empty title. The icon view is hidden when no icon URL is given.
                    			head.setVisibility(View.VISIBLE);
                    			
                    			String icon = JsonEntityUtils.getNotNullString(headObj, "icon");
                                String title = JsonEntityUtils.getNotNullString(headObj, "title");
                                
                                if (!Validators.isEmpty(icon)) {
                                    headIcon.setVisibility(View.VISIBLE);
                                    BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, headIcon, icon, ImageEnums.AVATAR_SMALL_C);
                                } else {
                                    headIcon.setVisibility(View.GONE);
                                }
                                
                                headName.setText(title);
                            }
                    		
                    		String bodyStr = JsonEntityUtils.getNotNullString(js, "body");
                    		if(!Validators.isEmpty(bodyStr))
                    		{
                    		    body.setVisibility(View.VISIBLE);
                    		    
                    		    // The body is split into HtmlLine rows by filterLSpan. A null or
                    		    // empty result hides the body again.
                    		    List<HtmlLine> listLine = SubscriptionMsgListActivity.filterLSpan(bodyStr);
                    	          if (!Validators.isEmpty(listLine)) {
                    	              bodyContent.setView(listLine);
                                  }else{
                                      body.setVisibility(View.GONE);
                                  }
                    		}
                    		
                    		String footStr = JsonEntityUtils.getNotNullString(js, "foot");
                    		if(!Validators.isEmpty(footStr))
                            {
                    		    // The divider above the footer is colored only when footer text
                    		    // exists; otherwise it is made transparent but still takes its
                    		    // space.
                    		    footLine.setBackgroundResource(R.color.common_divider_line_color);
                    		    foot.setVisibility(View.VISIBLE);
                    		    footText.setText(footStr);
                            }else{
                                footLine.setBackgroundResource(R.color.color_transparent);
                            }
                    		
                    		// fastjson's getIntValue returns 0 for a missing key, so a notice
                    		// without jumpType is handled as an external link.
                    		int jumpType = js.getIntValue("jumpType");
                            String code = js.getString("code");
                            final String ext = js.getString("ext");
                            LogUtils.debug("NoticeMsg", "position=" + position + " ,jumpType="+ jumpType + " ,code=" + code + " ,ext=" + ext);
                            if (jumpType == 0) {
                                // 跳转类型：0 外链
                                String url = JsonEntityUtils.getNotNullString(js, "url");
                                final int isPublicUrl = js.getIntValue("isPublicUrl");
                                // Only URLs starting with http get a click handler; any other
                                // value leaves the card without one.
                                if (!Validators.isEmpty(url) && url.startsWith("http")) {
                                    final String url1 = url;
                                    l1.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        	// isPublicUrl 1 opens the page as a public-account
                                        	// article with the message id and account id. Any
                                        	// other value treats it as an official-document page.
                                        	if(isPublicUrl == 1){
                                        		//公众号url
                                        		Intent intent = new Intent(SubscriptionMsgListActivity.this, CommonWebViewActivity.class);
                                                intent.putExtra("isPublic", true);
                                                intent.putExtra("publicMsgId", subMsgdetail.getId());
                                            	intent.putExtra("publicId", subMsgdetail.getPublicId());
	                                            intent.putExtra("content.url", url1);
	                                            startActivity(intent);
                                        	}else{
                                        		//公文url
                                        		String appendedUrl = appendParam(url1, "syncUserId", getLoginedUser().getSyncUserId());
                                                LogUtils.debug("NoticeMsg", "公文url：" + appendedUrl);
                                                boolean needCopyBtn = true;
                                                if (appendedUrl.contains("hideRightButton=")) {
                                                	Uri uri = Uri.parse(appendedUrl);
                                                    String hideRightButton = uri.getQueryParameter("hideRightButton");
                                                    int hideRightButton_i = 0;
                                                    try {
                                                    	hideRightButton_i = Integer.parseInt(hideRightButton);
                                                    } catch (Exception e) {
                                                    	e.printStackTrace();
                                                    }
                                                    if (hideRightButton_i == 1) {
                                                    	needCopyBtn = false;
                                                    } else {
                                                    	needCopyBtn = true;
                                                    }
                                                }
                                                
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("needCopyBtn", needCopyBtn);	
                                                // The bundle carries needCopyBtn into the web view,
                                                // together with the extra true flag of this
                                                // overload.
                                                CommonWebViewActivity.showWebViewPageByUrl(SubscriptionMsgListActivity.this, appendedUrl, bundle, true);
                                        	}
                                        }
                                    });
                                }
                            } else if (jumpType == 1) {
                                // 跳转类型：1 文档推送
                                
                                if(!Validators.isEmpty(ext))
                                {
                                    // jumpType 1 needs ext to be JSON containing appSubCode. The
                                    // notice code maps to an OfficeCodeEnum, and the push code
                                    // maps through it to an activity class. If any step yields
                                    // null or empty, the card gets no click handler; otherwise the
                                    // activity receives the raw ext string.
                                    JSONObject js1 = JSON.parseObject(ext);
                                    if(js1 != null && js1.containsKey("appSubCode"))
                                    {
                                        String pushCode = js1.getString("appSubCode");
                                        OfficeCodeEnum officeCodeEnum = OfficeCodeEnum.getOfficeCodeEnum(code);
                                        if(!Validators.isEmpty(pushCode) && officeCodeEnum != null)
                                        {
                                            OfficeDocPushEnum docEnum = officeCodeEnum.getOfficeDocPushEnum(pushCode);
                                            if(docEnum != null)
                                            {
                                                final Class clas1 = docEnum.getClassName();
                                                if(clas1 != null)
                                                {
                                                    l1.setOnClickListener(new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            Intent intent = new Intent();
                                                            intent.setClass(SubscriptionMsgListActivity.this, clas1);
                                                            intent.putExtra("ext", ext);
                                                            SubscriptionMsgListActivity.this.startActivity(intent);
                                                        }
                                                    });
                                                    
                                                }
                                                
                                            }
                                        }
                                    }
                                }
                                
                                
                            }
                    	}
                    	
                    }
                	
                	break;
                }
                default: {
                    // Unknown type codes show a fixed upgrade notice in the bubble through
                    // initCommonArea.
                    convertView = getLayoutInflater().inflate(R.layout.msg_left_item_sub, null);

                    // 过低版本不支持的
                    initCommonArea(convertView, position, subMsgdetail, "您的版本过低不能显示该内容，请升级到最新版本");

                    break;
                }
                }

                return convertView;
            }

            // Shared bubble setup: icon size and click, the time label rule used elsewhere, icon
            // loading, and an optional text. Empty text hides the text view; otherwise it is
            // capped at getRealPx(370).
            public void initCommonArea(View convertView, int position, final SubMsgDetail subMsgdetail, String content) {
                ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
                icon.getLayoutParams().width = px100;
                icon.getLayoutParams().height = px100;
                
                if (subscription.getIsShowInfo() == 1) {
                    icon.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(SubscriptionMsgListActivity.this, SubscriptionDetailActivity.class);
                            intent.putExtra("publicId", publicId);
                            intent.putExtra("isFromMsgList", true);

                            startActivity(intent);
                        }
                    });
                } else {
                    icon.setOnClickListener(null);
                }

                TextView time = (TextView) convertView.findViewById(R.id.time);
                if (position > 0) {
                    SubMsgDetail lastSubMsgDetail = subMsgDetailList.get(position - 1);
                    // 与上一条间隔不足86400毫秒时不显示时间
                    if (((subMsgdetail.getCreateTime().getTime() - lastSubMsgDetail.getCreateTime().getTime()) < 86400)) {
                        time.setVisibility(View.GONE);
                    }
                }

                if ((subscription.getIconUrl() != null) && (!"".equals(subscription.getIconUrl()))) {
                    BitmapUtils.loadImg4Url(SubscriptionMsgListActivity.this, icon, subscription.getIconUrl(), ImageEnums.AVATAR_SMALL);
                }

                time.setText(DateUtils.getChatDateString(subMsgdetail.getCreateTime()));

                TextView contentView = (TextView) convertView.findViewById(R.id.content);
                if(Validators.isEmpty(content))
                {
                    contentView.setVisibility(View.GONE);
                }else {
                    contentView.setMaxWidth(DisplayUtils.getRealPx(SubscriptionMsgListActivity.this, 370));
                    contentView.setText(content);
                }
            }

            // Reads subMsgDetailList on every call, so the list must be assigned before setAdapter
            // and whenever it is replaced.
            public int getCount() {
                return subMsgDetailList.size();
            }

            // Rows are addressed only by position: getItem always returns null and getItemId
            // always returns 0.
            public Object getItem(int position) {
                return null;
            }

            public long getItemId(int position) {
                return 0;
            }
        };

        // The first page is loaded after the adapter exists but before setAdapter, because the
        // list view may call getCount as soon as the adapter is attached.
        subMsgDetailList = subMsgDetailDaoAdapter.getSubMsgDetails(publicId, getLoginedUser().getUserId(), page);

        listView.setAdapter(msgListAdapter);

        listView.setNoDataMessage("");
        listView.setLoadFullText("");

        listView.setLoadFull(true);
        // Matches the page size of 5 given to Pagination in onCreate.
        listView.setPageSize(5);

        // After 300 ms the list scrolls to its last row and is made visible, so the newest message
        // is in view on entry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getAdapter().getCount() - 1);
                listView.setVisibility(View.VISIBLE);
            }
        }, 300);

        // 设置下拉刷新监听器
        listView.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh() {
                // Pull-down refresh waits 1000 ms on a Timer thread, then posts the work to
                // handler so list and adapter changes run on the main thread. The timer is
                // cancelled right after posting, which ends its thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        handler.post(new Runnable() {
                            public void run() {
                                listView.onRefreshComplete();

                                // After the user has left, the refresh indicator is still
                                // completed, but no page is loaded.
                                if (!isOver) {
                                    page.setPageIndex(page.getPageIndex() + 1);
                                    List<SubMsgDetail> subMsgDetails = subMsgDetailDaoAdapter.getSubMsgDetails(publicId, getLoginedUser().getUserId(), page);
                                    // Older rows are inserted at the top. Selecting position count
                                    // + 1 at 200 px from the top keeps the previously visible rows
                                    // in view; 5 prepended rows select position 6.
                                    subMsgDetailList.addAll(0, subMsgDetails);

                                    listView.setResultSize(subMsgDetailList.size());
                                    msgListAdapter.notifyDataSetChanged();
                                    listView.setSelectionFromTop(subMsgDetails.size() + 1, 200);
                                }
                            }
                        });
                        timer.cancel();
                    }
                }, 1000);
            }
        });
    }

    // 综合举报长按
    private void setLongClickSubsReport(final SubMsgDetail subMsgdetail, View view) {
        // Long-click shows only anonymous report. The copy text is empty because no copy option is
        // offered here.
        view.setOnLongClickListener(new OnLongClickListener() {
            // 只有匿名举报

            @Override
            public boolean onLongClick(View v) {
                ReportReason(subMsgdetail.getReportId(), "", new String[]{"匿名举报"});
                return false;
            }
        });
    }

    // 公用的convertView
    private View getConvertView(int layoutId, int position, SubMsgDetail subMsgdetail) {
        // Inflates a card layout and applies the shared time label rule. Callers must pass a
        // layout that contains R.id.timearea.
        View convertView = getLayoutInflater().inflate(layoutId, null);

        TextView time = (TextView) convertView.findViewById(R.id.timearea);
        if (position > 0) {
            SubMsgDetail lastSubMsgDetail = subMsgDetailList.get(position - 1);
            // 与上一条间隔不足86400毫秒时不显示时间
            if (((subMsgdetail.getCreateTime().getTime() - lastSubMsgDetail.getCreateTime().getTime()) < 86400)) {
                time.setVisibility(View.GONE);
            }
        }
        time.setText(DateUtils.getChatDateString(subMsgdetail.getCreateTime()));

        return convertView;
    }

    private void setOnClickToMsgDetail(final SubMsgDetail subMsgdetail, View view) {
        // Only content URLs starting with http get a click handler. The web view receives share
        // title, summary and image plus the message id, the account id and the preview flag.
        if (!TextUtils.isEmpty(subMsgdetail.getContentUrl()) && (subMsgdetail.getContentUrl().startsWith("http"))) {
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SubscriptionMsgListActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("isPublic", true);
                    intent.putExtra("publicId", publicId);
                    intent.putExtra("shareTitle", subMsgdetail.getTitle().trim());
                    intent.putExtra("shareSummary", TextUtils.isEmpty(subMsgdetail.getRemark()) ? "" : subMsgdetail.getRemark().trim());
                    intent.putExtra("shareImagUrl", subMsgdetail.getSquareImgUrl());
                    intent.putExtra("publicMsgId", subMsgdetail.getId());
                    intent.putExtra("content.url", subMsgdetail.getContentUrl());
                    intent.putExtra("preview", subMsgdetail.isPreview());

                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 解析多图json为SubMsgDetail列表
     */
    private List<SubMsgDetail> getMutiGraphicFromString(String subSubMsg) {

        // Returns null for an empty string or JSON that fails to parse; callers treat null the
        // same as an empty list.
        if (Validators.isEmpty(subSubMsg)) {
            return null;
        }

        JSONArray json = null;

        try {
            json = JSON.parseArray(subSubMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (json == null) {
            return null;
        }
        // Each array element becomes one SubMsgDetail through getOneMsgFromJson, in array order.
        List<SubMsgDetail> list = new ArrayList<SubMsgDetail>(json.size());
        for (int i = 0; i < json.size(); i++) {
            JSONObject obj = json.getJSONObject(i);
            list.add(getOneMsgFromJson(obj));
        }

        return list;
    }

    // 辅助下
    private SubMsgDetail getOneMsgFromJson(JSONObject json) {
        SubMsgDetail subMsgDetail = new SubMsgDetail();
        subMsgDetail.setUserId(getLoginedUser().getUserId());
        subMsgDetail.setMsgType(json.getIntValue("msgType"));
        // DOC items take their link from docUrl; all other types take it from contentUrl.
        if (subMsgDetail.getMsgType() == SubscriptionTypeEnum.DOC.getValue()) {
            subMsgDetail.setContentUrl(json.getString("docUrl"));
        } else {
            subMsgDetail.setContentUrl(json.getString("contentUrl"));
        }

        // A missing creationTime reads as 0 and becomes the epoch date.
        long creationTime = json.getLongValue("creationTime");
        subMsgDetail.setCreateTime(new Date(creationTime));
        subMsgDetail.setId(json.getString("id"));
        subMsgDetail.setPicsUrl(json.getString("picsUrl"));
        subMsgDetail.setPublicId(json.getString("publicId"));
        // Parsed items are marked unread and assigned to the logged-in user; they are only
        // displayed and never stored here.
        subMsgDetail.setReaded(false);
        subMsgDetail.setRemark(json.getString("remark"));
        subMsgDetail.setTitle(json.getString("title"));
        subMsgDetail.setShare(json.getBooleanValue("share"));
        subMsgDetail.setSquareImgUrl(json.getString("squareImgUrl"));
        subMsgDetail.setPicsTip(json.getString("picsTip"));
        subMsgDetail.setPreview(json.getBooleanValue("preview"));
        return subMsgDetail;
    }

    /**
     * Shows a choice dialog with the given labels and acts on the chosen label's text, so the
     * labels passed in must match these strings exactly. Only the report branch dismisses the
     * dialog explicitly.
     */
    private void ReportReason(final String reportId, final String remark, final String[] strings) {
        MultiSelDialog dialog = new MultiSelDialog(SubscriptionMsgListActivity.this);
        dialog.setItems(strings, new com.selmelia.jalvilio.android.view.dialog.MultiSelDialog.OnClickListener() {
            public void onClick(MultiSelDialog dialog, int i, String name) {
                if ("匿名举报".equals(name)) {
                    // 匿名举报
                    Intent intent = new Intent(SubscriptionMsgListActivity.this, ReportReasonActivity.class);
                    // The report screen receives the public-account source type and the message's
                    // reportId.
                    intent.putExtra("report_source_type", ReportSourceEnum.GZH);
                    intent.putExtra("report_share_id", reportId);
                    startActivity(intent);
                    dialog.dismiss();
                } else if ("复制".equals(name)) {
                    ClipboardUtils.copyText(SubscriptionMsgListActivity.this, remark);
                } else if ("添加到文档".equals(name)) {
                    // For document rows remark carries the document URL, which collectDocRequest
                    // receives with an empty first argument and the PUBLIC source.
                    collectDocRequest("", remark, DocumentSourceEnum.PUBLIC);
                }
            }
        });
        dialog.show();
    }
    
    private void initSubMenu(SubData subData) {
        // The bar is visible only when menuEnable is 1. Each top-level entry adds a new item to
        // menuLayout without clearing earlier ones.
        boolean mb = subData.getMenuEnable() == 1 ? true : false;
        subMenuLayout.setVisibility(mb ? View.VISIBLE : View.GONE);
        if ((subData.getSubMenuList() != null) && (subData.getSubMenuList().size() > 0) && mb) {
            for (int i = 0; i < subData.getSubMenuList().size(); i++) {
                RelativeLayout itemLayout = new RelativeLayout(this);
                // Weight 1 on every item makes the top-level entries share the bar's space
                // equally.
                itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
                itemLayout.setBackgroundResource(R.color.color_white);
                itemLayout.setGravity(Gravity.CENTER_VERTICAL);
                
                final List<SubMenu> secondMenuList = subData.getSubMenuList().get(i).getSecondMenuList();
                // Entries with a second-level list show the menu icon before their name; the
                // others show only the name, centered.
                if ((secondMenuList != null) && (secondMenuList.size() > 0)) {
                    // 文字 + icon
                    LinearLayout linearLayout = new LinearLayout(SubscriptionMsgListActivity.this);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    linearLayout.setLayoutParams(linearLayoutParams);
                    
                    ImageView iconIcon = new ImageView(SubscriptionMsgListActivity.this);
                    iconIcon.setImageResource(R.drawable.sub_menu_icon);
                    RelativeLayout.LayoutParams iconIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    iconIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    iconIconParams.addRule(RelativeLayout.LEFT_OF, i);
                    iconIcon.setLayoutParams(iconIconParams);
                    linearLayout.addView(iconIcon);
                    
                    TextView itemTextView = new TextView(SubscriptionMsgListActivity.this);
                    itemTextView.setId(i);
                    itemTextView.setPadding(8, 0, 0, 0);
                    itemTextView.setText(subData.getSubMenuList().get(i).getMenuName());
                    itemTextView.setTextColor(getResources().getColor(R.color.color_sub_menu));
                    itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    linearLayout.addView(itemTextView);
                    itemLayout.addView(linearLayout);
                } else {
                    // 文字
                    TextView itemTextView = new TextView(SubscriptionMsgListActivity.this);
                    itemTextView.setId(i);
                    itemTextView.setText(subData.getSubMenuList().get(i).getMenuName());
                    itemTextView.setTextColor(getResources().getColor(R.color.color_sub_menu));
                    itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    RelativeLayout.LayoutParams itemTextViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    itemTextViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    itemTextView.setLayoutParams(itemTextViewParams);
                    itemLayout.addView(itemTextView);
                }
                
                View lineView = new View(SubscriptionMsgListActivity.this);
                lineView.setBackgroundResource(R.color.color_sub_menu_line);
                // Each item gets a separator at its left edge that is 0 px wide for the first item
                // and 1 px for the rest, so lines appear only between items.
                RelativeLayout.LayoutParams lineViewParams = new RelativeLayout.LayoutParams(i != 0 ? 1 : 0, RelativeLayout.LayoutParams.MATCH_PARENT);
                lineView.setLayoutParams(lineViewParams);
                itemLayout.addView(lineView);
                menuLayout.addView(itemLayout);
                
                final SubMenu menu = subData.getSubMenuList().get(i);
                // The top-level count and this entry's index are captured for popup placement in
                // initSecondMenusTip.
                final int fristMenuNum = subData.getSubMenuList().size();
                final int menuIndex = i;
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatch on tap: entries with children open the popup; eventType 5 opens
                        // a signed web page; 1 and 7 insert a local message; any other type
                        // fetches a message by the id stored in content.
                        if ((secondMenuList != null) && (secondMenuList.size() > 0)) {
                            initSecondMenusTip(secondMenuList, fristMenuNum, menuIndex, subData.getAppoint());
                        } else if (menu.getEventType() == 5) {
                            Intent intent = new Intent();
                            intent.putExtra("param.url", linkParams(menu.getContent(), subData.getAppoint()));
                            intent.putExtra("menu", true);
                            intent.setClass(SubscriptionMsgListActivity.this, CommonWebViewActivity.class);
                            startActivity(intent);
                        } else if (menu.getEventType() == 1 || menu.getEventType() == 7) {
                            textAdapterUpdate(menu.getContent(), menu.getEventType());
                        } else {
                            getMenuMsgById(menu);
                        }
                    }
                });
            }
        }
    }

    private void initSecondMenusTip(List<SubMenu> secondMenuList, int fristMenuNum, int menuIndex, String appoint) {
        // The popup is placed 55 dp above the bottom edge of rootLayout. It is focusable, and with
        // a transparent background set, a touch outside it dismisses it.
        int myPading = (int) DisplayUtils.getPxByDp(SubscriptionMsgListActivity.this, 55);
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.sub_menu_tip, null);
        popupWindow = new PopupWindow(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
        popupWindow.setOutsideTouchable(true);
        
        switch (fristMenuNum) {
        case 1:
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, myPading);
        case 2:
            if (menuIndex != 0) {
                popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.RIGHT, 10, myPading);
            } else {
                popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.LEFT, 10, myPading);
            }
        default:
            break;
        }
        
        // Placement by tapped index: 0 is bottom-left, 1 is bottom-center, and any later index is
        // bottom-right, with a 10 px side offset for left and right.
        switch (menuIndex) {
        case 0:
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.LEFT, 10, myPading);
            break;
        case 1:
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, myPading);
            break;
        default:
            popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.RIGHT, 10, myPading);
            break;
        }
        
        // Entries use getRealPx(15) padding on all sides and getRealPx(4) margins.
        int myFiveDp = DisplayUtils.getRealPx(SubscriptionMsgListActivity.this, 15);
        
        int fourDp = DisplayUtils.getRealPx(SubscriptionMsgListActivity.this, 4);
        
        sub_layout = (LinearLayout) linearLayout.findViewById(R.id.sub_layout);
        for (int k = 0; k < secondMenuList.size(); k++) {
            
            TextView tv = new TextView(SubscriptionMsgListActivity.this);
            tv.setTextColor(getResources().getColor(R.color.color_sub_menu));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(myFiveDp, myFiveDp, myFiveDp, myFiveDp);
            tv.setBackgroundResource(R.drawable.rounded_second_menu_tip);
            LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(fourDp, fourDp, fourDp, fourDp);
            tv.setLayoutParams(layoutParams);
            tv.setText(secondMenuList.get(k).getMenuName());
            sub_layout.addView(tv);
            
            View lineView = new View(SubscriptionMsgListActivity.this);
            lineView.setBackgroundResource(R.color.color_sub_menu_line);
            // A separator follows every entry. It is 1 px high except after the last entry, where
            // its height is 0.
            RelativeLayout.LayoutParams lineViewIvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, k != secondMenuList.size() - 1 ? 1 : 0);
            lineView.setLayoutParams(lineViewIvParams);
            sub_layout.addView(lineView);
            
            final SubMenu secondMenu = secondMenuList.get(k);
            final int eventType = secondMenuList.get(k).getEventType();
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Second-level entries follow the same eventType rules as top-level entries: 5
                    // is a signed web page, 1 or 7 a local message, anything else a server fetch.
                    if (eventType == 5) {
                        Intent intent = new Intent();
                        intent.putExtra("param.url", linkParams(secondMenu.getContent(), appoint));
                        intent.putExtra("menu", true);
                        intent.setClass(SubscriptionMsgListActivity.this, CommonWebViewActivity.class);
                        startActivity(intent);
                    } else if (eventType == 1 || eventType == 7) {
                        textAdapterUpdate(secondMenu.getContent(), eventType);
                    } else {
                        getMenuMsgById(secondMenu);
                    }
                    popupWindow.dismiss();
                }
            });
        }
    }

    private void textAdapterUpdate(String content, int eventType) {
        // The account summary becomes plain text with this content and the current time before
        // being saved, whatever eventType is.
        subscription.setType(SubscriptionTypeEnum.WENZI);
        subscription.setUpdateTime(new Date());
        subscription.setContent(content);

        subscriptionDaoAdapter.modifyModifyTime(subscription);

        SubMsgDetail subMsgDetail = null;
        // eventType 7 stores the message as HTML, so getView renders it through setTextWordLink;
        // any other eventType stores plain text.
        if (eventType == 7) {
            subMsgDetail = newSubMsgDetail(content, SubscriptionTypeEnum.HTML.getValue());
        } else {
            subMsgDetail = newSubMsgDetail(content, SubscriptionTypeEnum.WENZI.getValue());
        }

        subMsgDetailDaoAdapter.addDetails(subMsgDetail);
        subMsgDetailList.add(subMsgDetail);

        // After the row is saved and appended, everything is marked read again so the new message
        // does not count as unread.
        subMsgDetailDaoAdapter.modifyMsgReaded(publicId, getLoginedUser().getUserId());

        msgListAdapter.notifyDataSetChanged();

        // Scrolling is posted so it runs after the list has processed notifyDataSetChanged.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getAdapter().getCount() - 1);
                listView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a local message with a fresh UUID, the current user and account, the given type and
     * content, stamped with the current time.
     */
    private SubMsgDetail newSubMsgDetail(String content, int type) {
        long now = new Date().getTime();

        long receiveTimeFinal = now;

        SubMsgDetail detail = new SubMsgDetail(UUIDUtils.createId(), getLoginedUser().getUserId(), publicId, type, "", content, "", "", new Date(receiveTimeFinal), true, false, "", "", false, "");

        return detail;
    }

    /**
     * Adds token, salt and key query parameters. token is the encrypted user id, salt is the
     * current time in milliseconds, and key is the MD5 of token + salt + the decrypted appoint. A
     * failed encryption or decryption only prints and leaves that value empty.
     */
    private String linkParams(String url, String appoint) {
        long salt = new Date().getTime();
        String appoint2 = "";
        String userId = getLoginedUser().getUserId();
        String token = "";
        if (!StringUtils.isEmpty(appoint)) {
            try {
                appoint2 = SecurityUtils.decrypt(appoint, "YOUR_16_CHAR_KEY");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        try {
            token = SecurityUtils.encrypt(userId, "YOUR_16_CHAR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String token2 = token + salt + appoint2;
        // The hash is taken over the raw token before URL encoding, so the order of these steps
        // changes the key.
        String key = SecurityUtils.encodeByMD5(token2);
        
        try {
            token = URLEncoder.encode(token, "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 

        // Uses "&" when the URL already has a query and "?" otherwise; a URL without "?" ends up
        // with "?token=…&salt=…&key=…".
        if (url.indexOf("?") != -1) {
            url += "&token=" + token + "&salt=" + salt + "&key=" + key;
        } else {
            url += "?token=" + token + "&salt=" + salt + "&key=" + key;
        }

        return url;
    }

    /**
     * Requests one message by id, using the menu's content as msgId. On success it updates the
     * account summary, stores the message, appends it, marks everything read and scrolls to the
     * end; a null result changes nothing.
     */
    private void getMenuMsgById(SubMenu menu) {
        BaseHttpTask task = new BaseHttpTask(SubscriptionMsgListActivity.this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                SubMsgDetail detail = (SubMsgDetail) results.getObject();
                if (detail != null) {
                    subscription.setType(SubscriptionTypeEnum.get(detail.getMsgType()));
                    subscription.setUpdateTime(detail.getCreateTime());

                    // Summary text by type: 1 and 7 use remark; 3 and 4 use the title; 6 uses
                    // "[文档]" before the title; 2 and any other type use an empty string.
                    switch (detail.getMsgType()) {
                    case 1:// 文字
                    case 7:
                        subscription.setContent(detail.getRemark());
                        break;
                    case 2:// 图片
                        subscription.setContent("");
                        break;
                    case 3:// 多图
                        subscription.setContent(detail.getTitle());
                        break;
                    case 4:// 菜谱
                        subscription.setContent(detail.getTitle());
                        break;
                    case 6:// 文档
                        subscription.setContent("[文档]" + detail.getTitle());
                        break;
                    default:
                        subscription.setContent("");
                        break;
                    }

                    subscriptionDaoAdapter.modifyModifyTime(subscription);

                    subMsgDetailDaoAdapter.addDetails(detail);
                    subMsgDetailList.add(detail);
                    subMsgDetailDaoAdapter.modifyMsgReaded(publicId, getLoginedUser().getUserId());
                    msgListAdapter.notifyDataSetChanged();

                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                            listView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                ToastUtils.displayTextLong(SubscriptionMsgListActivity.this, "消息获取失败：" + result.getMessage());
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject result) throws JSONException {
                // The response is parsed with the current user id so the returned message belongs
                // to this user.
                return JsonEntityUtils.getSubMenuMsg(result, getLoginedUser().getUserId());
            }
        });

        Params params1 = new Params(getLoginedUser().getTicket());

        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getMsgById.htm";
        Params params2 = new Params(url);

        Map<String, String> param = new HashMap<String, String>();
        param.put("msgId", menu.getContent());

        Params params3 = new Params(param);

        task.execute(params1, params2, params3);
    }

    @Override
    protected void onResume() {
        // Re-queries the first page on each resume. The displayed list is replaced only when that
        // query is empty and the adapter exists; otherwise the current list stays as it is.
        Pagination page = new Pagination(0, 5, false);
        List<SubMsgDetail> subMsgDetails = subMsgDetailDaoAdapter.getSubMsgDetails(publicId, getLoginedUser().getUserId(), page);

        if ((subMsgDetails.size() == 0) && (msgListAdapter != null)) {
            subMsgDetailList = subMsgDetails;
            msgListAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces each URLSpan in the text with URLSpanNoUnderline over the same range, so links keep
     * their URL and click behavior but lose the underline.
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

    // 发现入口跳转
    private final Map<String, Class> jumpMap = new HashMap<String, Class>() {
        {
            // Keys "1" and "2" come from TOACTIVITY contentUrl values. Being an instance
            // initializer, the map is filled during construction, before init or getView can use
            // it.
            put("1", MyHomeworkActivity.class);
            put("2", MySpokenworkActivity.class);
        }
    };
    
    /**
     * Splits a notice body into HtmlLine entries. Text outside L blocks becomes non-line entries,
     * and each L block becomes a line entry built by filterRSpan. For "a<L>x</L>b" the result is
     * plain "a", a line for x, then plain "b". Empty input returns null.
     */
    private static List<HtmlLine> filterLSpan(String allStr) {
        
        // 解析左右结构
        if (Validators.isEmpty(allStr)) {
            return null;
        }
        
        // Without both an opening and a closing L tag, the whole body becomes a single plain
        // entry.
        if (!allStr.contains("<L>") || !allStr.contains("</L>")) {
            List<HtmlLine> listHtmlLine = new ArrayList<HtmlLine>();
            HtmlLine htmlLine = new HtmlLine();
            htmlLine.setLine(false);
            htmlLine.setAllStr(allStr);
            listHtmlLine.add(htmlLine);
            return listHtmlLine;
        }
        
        // 有 L 标签
        List<HtmlLine> listHtmlLine = new ArrayList<HtmlLine>();
        // The non-greedy match pairs each <L> with the nearest </L>. Because "." does not match
        // line terminators by default, an L block spanning a newline is not found, and the body
        // falls back to one plain entry.
        String regex = "<L>.*?</L>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(allStr);
        boolean isExist = pattern.matcher(allStr).find();
        if (!isExist) {
            HtmlLine htmlLine = new HtmlLine();
            htmlLine.setLine(false);
            htmlLine.setAllStr(allStr);
            listHtmlLine.add(htmlLine);
            return listHtmlLine;
        }
        
        int endLastStart = 0;// 上次截取结束的位置
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Text between the previous block's end and this match becomes a plain entry when it
            // is non-empty.
            String notHtmlStr = allStr.substring(endLastStart, start);
            if (!Validators.isEmpty(notHtmlStr)) {
                HtmlLine htmlLine = new HtmlLine();
                htmlLine.setLine(false);
                htmlLine.setAllStr(notHtmlStr);
                listHtmlLine.add(htmlLine);
            }
            
            String reslut = matcher.group();
            HtmlLine htmlLine = filterRSpan(reslut);
            if (htmlLine != null) {
                listHtmlLine.add(htmlLine);
            }
            
            endLastStart = end;
            
            if(end == allStr.length()-1)
            {
                break;
            }
        }
        
        // 把最后一个</L>之后的文字加入到集合中
        String endStr = allStr.substring(endLastStart);
        // Text after the last matched block becomes a trailing plain entry when non-empty.
        if (!Validators.isEmpty(endStr)) {
            HtmlLine htmlLine = new HtmlLine();
            htmlLine.setLine(false);
            htmlLine.setAllStr(endStr);
            listHtmlLine.add(htmlLine);
        }
        
        return listHtmlLine;
    }
    
    /**
     * Turns one L block into a line entry with left text, right text and right percentage. Text
     * without a valid R part is all left text with percentage 0.
     */
    private static HtmlLine filterRSpan(String allStr) {
        if (allStr.contains("<L>") && allStr.contains("</L>")) {
            // 去掉第一个<L>和第一个</L>
            int startL = 3;// "<L>"的长度
            int endL = 4;// "</L>"的长度
            // Cutting 3 and 4 characters assumes the string starts with <L> and ends with </L>,
            // which holds for the matches filterLSpan passes in.
            allStr = allStr.substring(startL, allStr.length() - endL);
        }
        
        // 相当于<R per=80>从这里开始</R>
        if (!allStr.contains("<R per=") || !allStr.contains("</R>")) {
            // L下面不含R时
            HtmlLine htmlLine = new HtmlLine();
            htmlLine.setLine(true);
            htmlLine.setLeftStr(allStr);
            htmlLine.setRightStr("");
            htmlLine.setRightPer(0);
            return htmlLine;
        }
        
        // L下面含有R
        HtmlLine htmlLine = new HtmlLine();
        htmlLine.setLine(true);
        // Only the quoted form per="digits" matches. An unquoted per=30 passes the contains check
        // above but fails here, falling through to an all-left entry with percentage 0.
        String regex = "<R per=\"(\\d*)\".*?</R>";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(allStr);
        if (matcher.find()) {
            // L下面含有R，并成功
            int start = matcher.start();
            // An R block at the very start gives no left text. For <R per="30">right</R>, the text
            // after the first ">" up to the closing tag is "right" with percentage 30. If that
            // text is empty, the whole string is kept as left text with percentage 0.
            if (start == 0) {
                // 左侧无字符
                String result = "";
                int r1 = allStr.indexOf(">");
                if (r1 != -1) {
                    int endR = 4;// "</R>"的长度
                    result = allStr.substring(r1 + 1, allStr.length() - endR);
                }
                if ("".equals(result)) {
                    // 右侧无字符
                    htmlLine.setLeftStr(allStr);
                    htmlLine.setRightStr("");
                    htmlLine.setRightPer(0);
                } else {
                    // 右侧有字符
                    htmlLine.setLeftStr("");
                    htmlLine.setRightStr(result);// RightStr
                    htmlLine.setRightPer(Integer.parseInt(matcher.group(1)));
                }
                return htmlLine;
            }
            // With text before the R block, as in left<R per="30">right</R>, the left text is
            // "left", the right text is "right" and the percentage is 30.
            String leftStr = allStr.substring(0, start);
            allStr = allStr.substring(start);
            String rightStr = "";
            int r1 = allStr.indexOf(">");
            if (r1 != -1) {
                int endR = 4;// "</R>"的长度
                rightStr = allStr.substring(r1 + 1, allStr.length() - endR);
            }
            htmlLine.setLeftStr(leftStr);// LeftStr
            htmlLine.setRightStr(rightStr);// RightStr
            htmlLine.setRightPer(Integer.parseInt(matcher.group(1)));
            return htmlLine;
        }
        // L下面含有R，但没成功
        htmlLine.setLeftStr(allStr);
        htmlLine.setRightStr("");
        htmlLine.setRightPer(0);
        return htmlLine;
    }

    /**
     * URL span that keeps the superclass's link drawing, color included, and only turns the
     * underline off.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
