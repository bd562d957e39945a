/*
 * Shows one public account's profile and lets the logged-in user follow it, unfollow it, toggle
 * its notices and clear its stored messages. onCreate reads the account id from the Intent, wires
 * the views in init(), then builds two bottom popups, while initDetail() fetches the profile from
 * the server. That fetch stores the result in the shared subscription field, and every later
 * server call and local cleanup reads it. The notice flag is kept in NoticeDB under "notice:" plus
 * the account id. The follow state is kept as a Boolean tag on attentionBtn.
 */
package com.selmelia.jalvilio.android.activity.subscription;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.db.SubMenuDaoAdapter;
import com.selmelia.jalvilio.android.db.SubMsgDetailDaoAdapter;
import com.selmelia.jalvilio.android.db.SubscriptionDaoAdapter;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.subscription.SubMsgDetail;
import com.selmelia.jalvilio.android.entity.subscription.Subscription;
import com.selmelia.jalvilio.android.enums.ImageEnums;
import com.selmelia.jalvilio.android.enums.SubscriptionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BitmapUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2.OkOnclickListner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Every server call builds the same three Params (login ticket, endpoint URL, form map) and hands
 * them to a BaseHttpTask whose callbacks update the views and local stores.
 */
public class SubscriptionDetailActivity extends BaseActivity {

    private final Handler handler = new Handler();

    @InjectView(R.id.subinfo_root)
    private RelativeLayout rootView;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtnArea)
    private LinearLayout rightBtnArea;
    @InjectView(R.id.portraitImageView)
    private ImageView headIcon;
    @InjectView(R.id.subinfo_name)
    private TextView subName;
    @InjectView(R.id.subinfo_weikehao)
    private TextView jalvilioIdView;
    @InjectView(R.id.subinfo_summary)
    private TextView summaryView;
    @InjectView(R.id.optionArea)
    private LinearLayout optionArea;
    @InjectView(R.id.switchBtn)
    private CheckBox checkBox;
    @InjectView(R.id.rightBtn)
    private ImageView rightBtn;

    @InjectView(R.id.gotoHistoryMsgList)
    private RelativeLayout gotoHistoryMsgList;
    @InjectView(R.id.guanzhu)
    private Button attention;
    @InjectView(R.id.gotoMsgList)
    private Button gotoMsgList;

    /**
     * Per-user key/value store. It holds the notice switch, the menu date and other per-account
     * keys for this user id.
     */
    private NoticeDB noticeDB;

    /**
     * Account id taken from the launching Intent. It is used both in request maps and as the
     * suffix of local keys.
     */
    private String publicId;
    /**
     * Null until the profile request succeeds. Handlers that call its methods without a check need
     * a completed initDetail() first.
     */
    private Subscription subscription;
    private SubMsgDetailDaoAdapter subMsgDetailDaoAdapter = DBManager.getSubMsgDetailDaoAdapter();
    private SubMenuDaoAdapter subMenuDaoAdapter = DBManager.getSubMenuDaoAdapter();
    private SubscriptionDaoAdapter sDao = DBManager.getSubscriptionDaoAdapter();
    /**
     * Bottom menu with the follow/unfollow button and the "clear content" entry, built by
     * initPopupWindow().
     */
    private PopupWindow popupWindow;
    /**
     * Confirmation popup for clearing history, opened from the first popup's clear button.
     */
    private PopupWindow popupWindow2;
    /**
     * Lives inside popupWindow's layout and is assigned only in initPopupWindow(). Its tag holds
     * the current follow state as a Boolean, which attentionEvent() reads to decide whether to
     * unfollow or follow.
     */
    private TextView attentionBtn;

    /**
     * True when this screen was opened from the message list. The message-list button then just
     * finishes instead of stacking another list on top.
     */
    private boolean isFromMsgList;

    /**
     * Order matters here. init() starts the profile request, and its success callback writes to
     * attentionBtn, which is only created by the initPopupWindow() call that follows. The callback
     * therefore has to arrive after onCreate returns.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_detail);

        // A missing "publicId" extra leaves this null, and it is then sent as-is in every request
        // and concatenated into the "notice:null" key.
        publicId = getIntent().getStringExtra("publicId");
        isFromMsgList = getIntent().getBooleanExtra("isFromMsgList", false);
        noticeDB = new NoticeDB(this, getLoginedUser().getUserId());

        init();
        initPopupWindow();
        initPopupWindow2();
    }

    /**
     * Wires all click handlers and shows the locally stored notice state at once, so the switch
     * has a value before the network answer arrives. It ends by starting the profile request.
     */
    private void init() {

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // The "more" icon comes from the skin library, so it follows the active skin rather than
        // the default resources.
        rightBtn.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.more_selector));
        rightBtnArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });

        // A click handler is used rather than a change listener, so the programmatic setChecked
        // calls elsewhere never trigger a server request.
        checkBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                boolean checked = ((CheckBox) v).isChecked();
                // The tag remembers the state the user just chose. If the request fails,
                // setSubscriptionNotice's fail callback flips the box back to the opposite of this
                // tag.
                checkBox.setTag(checked);
                if (checked) {
                    setSubscriptionNotice("1", true);
                } else {
                    setSubscriptionNotice("0", false);
                }
                // Saves the new state locally right away, before the server answers. The request
                // callbacks later overwrite it with the confirmed or reverted value.
                noticeDB.setBooleanValue("notice:" + publicId, checked);
            }
        });

        // 跳转到历史消息列表
        gotoHistoryMsgList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The icon URL is attached only once the profile has loaded. Before that the
                // history screen receives just the id.
                Intent intent = new Intent(SubscriptionDetailActivity.this, SubscriptionMsgHistoryListActivity.class);
                intent.putExtra("publicId", publicId);
                if (subscription != null) {
                    intent.putExtra("publicHeadIconUrl", subscription.getIconUrl());
                }
                startActivity(intent);
            }
        });

        // This full-width follow button is shown only when the account is neither fixed nor
        // followed. Its handler noAttention() sends the follow request.
        attention.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                noAttention();
            }
        });

        gotoMsgList.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Coming from the message list means that list is already below this screen.
                // Finishing returns to it and avoids a duplicate.
                if (isFromMsgList) {
                    finish();
                    return;
                }
                Intent intent = new Intent(SubscriptionDetailActivity.this, SubscriptionMsgListActivity.class);
                intent.putExtra("publicId", publicId);
                intent.putExtra("isFromDetail", true);
                startActivity(intent);
            }
        });

        // Reads the cached notice state. If nothing is stored, the result depends on
        // NoticeDB.getNoticeState's default.
        noticeDB = new NoticeDB(SubscriptionDetailActivity.this, getLoginedUser().getUserId());
        boolean noticeState = noticeDB.getNoticeState("notice:" + publicId);
        checkBox.setChecked(noticeState);

        initDetail();
    }

    /**
     * Loads the account profile with a blocking-style task (second argument true) and converts the
     * JSON via JsonEntityUtils. On success it refreshes the local subscription row and chooses the
     * button layout from the fixed, followed and cancellable flags.
     */
    private void initDetail() {
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                // Replaces the shared field. The follow, unfollow and clear handlers all read this
                // latest copy.
                subscription = (Subscription) results.getObject();
                if (subscription != null) {
                    // Writes the fresh server data into the local subscription table, so lists
                    // built from it show the current name and icon.
                    sDao.modifySubInfo(subscription);
                    title.setText(subscription.getName());

                    final String uri = subscription.getIconUrl();
                    // The avatar gets a click-to-enlarge handler only when a URL exists. The icon
                    // is made visible either way, so it keeps its layout default when there is no
                    // URL.
                    if (!Validators.isEmpty(uri)) {
                        BitmapUtils.loadImg4Url(SubscriptionDetailActivity.this, headIcon, uri, ImageEnums.AVATAR_SMALL_5R);
                        headIcon.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(final View v) {
                                ActivityHelper.gotoViewImageActivity(SubscriptionDetailActivity.this, 2, 0, uri);
                            }
                        });
                    }
                    headIcon.setVisibility(View.VISIBLE);
                    subName.setText(subscription.getName());
                    jalvilioIdView.setText(AreaPackageConfig.getAppShortNumber() + "：" + subscription.getPublicCode());
                    summaryView.setText(subscription.getIntroduction());
                    // Seeds the follow-state tag from the server before any follow or unfollow
                    // click can read it.
                    attentionBtn.setTag(subscription.isAttention());
                    // Fixed accounts cannot be unfollowed, so both follow controls are hidden
                    // while the menu and options stay available.
                    if (subscription.isFixedEnable()) {
                        attention.setVisibility(View.GONE);
                        rightBtnArea.setVisibility(View.VISIBLE);
                        optionArea.setVisibility(View.VISIBLE);
                        attentionBtn.setVisibility(View.GONE);
                    } else if (subscription.isAttention()) {
                        // Followed and not fixed: the options area and menu are shown. The
                        // unfollow entry inside the popup stays only if the server allows
                        // cancelling.
                        attention.setVisibility(View.GONE);
                        rightBtnArea.setVisibility(View.VISIBLE);
                        attentionBtn.setVisibility(View.VISIBLE);

                        optionArea.setVisibility(View.VISIBLE);
                        if (subscription.isCancelEnable()) {
                            attentionBtn.setVisibility(View.VISIBLE);
                            attentionBtn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(final View v) {

                                    // Unfollowing asks for confirmation first, warning that no
                                    // more messages will be received. Following, reached only if
                                    // the state changed meanwhile, runs directly.
                                    if (subscription.isAttention()) {
                                        AlterDialogUtils2.show(SubscriptionDetailActivity.this, new OkOnclickListner() {

                                            @Override
                                            public void onClick(final View v, final DialogInterface dialog, final int which) {
                                                // Resets this account's stored menu date to zero
                                                // before unfollowing.
                                                noticeDB.setSubMenuDate(publicId, 0l);

                                                attentionEvent();

                                                dialog.dismiss();
                                            }
                                        }, new CancelOnclickListner() {

                                            @Override
                                            public void onClick(final View v, final DialogInterface dialog, final int which) {
                                                dialog.dismiss();
                                            }
                                        }, "取消关注\"" + subscription.getName() + "\"后将不再收到其下发的消息", "取消关注", "取消");
                                    } else {
                                        attentionEvent();
                                    }
                                }
                            });
                        } else {
                            attentionBtn.setVisibility(View.GONE);
                        }
                    } else {
                        attention.setVisibility(View.VISIBLE);
                    }
                    // Any value other than 0 counts as enabled. For example 1 gives true, 0 gives
                    // false and 2 gives true.
                    boolean noticeEnable = subscription.getNoticeEnable() == 1 ? true : (subscription.getNoticeEnable() == 0 ? false : true);
                    // The server value wins over the locally cached one read in init().
                    noticeDB.setBooleanValue("notice:" + publicId, noticeEnable);
                    checkBox.setChecked(noticeEnable);
                }
            }
        });
        // Only a toast is shown on failure. The views keep whatever state init() gave them.
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(final Results results) {

                ToastUtils.displayTextShort(SubscriptionDetailActivity.this, results.getMessage());
            }
        });
        // Parses the raw JSON into a Subscription for the logged-in user. That object is what
        // successCallback receives through results.getObject().
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(final JSONObject jsonObj) throws JSONException {
                return JsonEntityUtils.getSubscription(jsonObj, getLoginedUser());
            }
        });

        // BaseHttpTask takes three Params in this fixed order: login ticket, full endpoint URL,
        // form fields. The other requests repeat the same pattern.
        Params params = new Params(getLoginedUser().getTicket());
        String getrUrl = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/getPublicInfoById.htm";

        Params urlParams = new Params(getrUrl);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("publicId", publicId);
        paramMap.put("userId", getLoginedUser().getUserId());

        task.execute(params, urlParams, new Params(paramMap));
    }

    /**
     * Sends the notice switch as the string "1" or "0". isSelect is the matching boolean that is
     * stored locally when the server confirms.
     */
    private void setSubscriptionNotice(final String noticeEnable, final boolean isSelect) {
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                // Confirms the value already written by the click handler.
                noticeDB.setBooleanValue("notice:" + publicId, isSelect);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(final Results results) {
                // Reverts the box. For example, the tag true (user turned notices on) sets the box
                // back to false, and the store is set to !isSelect to match.
                checkBox.setChecked(!(Boolean) (checkBox.getTag()));
                noticeDB.setBooleanValue("notice:" + publicId, !isSelect);
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(final JSONObject jsonObj) throws JSONException {
                // The response body is passed through unchanged, since only success or failure
                // matters here.
                return jsonObj;
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/notice_setting.json";
        Params urlParams = new Params(url);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("userId", getLoginedUser().getUserId());
        paramMap.put("publicId", publicId);
        paramMap.put("noticeEnable", noticeEnable);
        task.execute(params, urlParams, new Params(paramMap));
    }

    /**
     * Follow action behind the large button. It sends type "2" if the profile says followed and
     * "1" otherwise. On success it creates the local records as a new follow and then reloads the
     * profile. No fail callback is set, so the views stay unchanged on failure.
     */
    private void noAttention() {
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                // Inserts a local welcome message ("hello, welcome to follow" plus the account
                // name), so the account has content in its message list right away.
                SubMsgDetail subMsgSendDetail = new SubMsgDetail("00000000000000000000000000000000", getLoginedUser()
                        .getUserId(), publicId, 1, "", "您好，欢迎关注" + subscription.getName(), "",
                        "", new Date(), false, false, "", "", false,
                        "");
                subMsgDetailDaoAdapter.addDetails(subMsgSendDetail);

                // Marks the account as having a new message with the welcome text as its preview.
                // Several setters write back their own getter values and leave those fields
                // unchanged.
                subscription.setType(SubscriptionTypeEnum.NEWMSG);
                subscription.setContent("您好，欢迎关注" + subscription.getName());
                subscription.setIconUrl(subscription.getIconUrl());
                subscription.setId(subscription.getId());
                subscription.setUserId(getLoginedUser().getUserId());
                subscription.setName(subscription.getName());
                subscription.setPublicCode(subscription.getPublicCode());
                subscription.setUpdateTime(new Date());

                // One unread message for the badge, matching the single welcome message just
                // inserted.
                CacheUtils.setHomePageCache("noread_num" + subscription.getId(), 1);
                sDao.addSubscriptionIfNotExists(subscription);
                // Tells SubscriptionActivity to reload its list when it is next shown.
                SubscriptionActivity.isDataChanged = true;

                noticeDB.setBooleanValue("notice:" + publicId, true);
                checkBox.setChecked(true);

                optionArea.setVisibility(View.VISIBLE);
                rightBtnArea.setVisibility(View.VISIBLE);
                attention.setVisibility(View.GONE);
                if (subscription.isCancelEnable()) {
                    attentionBtn.setVisibility(View.VISIBLE);
                }
                // Re-fetches the profile, so the flags, tag and visibility come from the server's
                // view after the change.
                initDetail();
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/changePublicAttention.htm";
        Params urlParams = new Params(url);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The type is chosen from the profile as last loaded: followed sends "2", anything else
        // sends "1".
        if (subscription.isAttention()) {
            paramMap.put("type", "2");
        } else {
            paramMap.put("type", "1");
        }
        paramMap.put("publicId", subscription.getId());
        paramMap.put("userId", getLoginedUser().getUserId());
        task.execute(params, urlParams, new Params(paramMap));
    }

    /**
     * Toggle behind the popup's attentionBtn. The request type comes from
     * subscription.isAttention(), while the local branch taken on success comes from the button
     * tag. Both start from the same profile flag, and the tag is flipped after each success.
     */
    private void attentionEvent() {
        BaseHttpTask task = new BaseHttpTask(this, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(final Results results) {
                // Tag true means the account was followed, so this success completes an unfollow
                // and removes every local trace.
                if ((Boolean) attentionBtn.getTag()) {
                    // Deletes this user's stored messages, the account's menus, its subscription
                    // row and its "PTT" key. The account then disappears from local lists.
                    subMsgDetailDaoAdapter.removeSubMsgsByPublicIdAndUserId(publicId, getLoginedUser().getUserId());

                    subMenuDaoAdapter.deleteSubMenu(publicId);

                    sDao.removeSubscriptionIfExists(publicId, getLoginedUser().getUserId());

                    getNoticeDB().removeKey("PTT" + publicId);

                    attentionBtn.setTag(false);

                    optionArea.setVisibility(View.GONE);

                    // Returns to the main screen on tab 1 when the new home layout is enabled,
                    // otherwise tab 0. The popup is dismissed before finish() so it is not left
                    // attached to a closing window.
                    Intent intent = new Intent(SubscriptionDetailActivity.this, MainActivity.class);
                    intent.putExtra("currentTab", AreaPackageConfig.isShowNewHome() ? 1 : 0);
                    startActivity(intent);
                    SubscriptionActivity.isDataChanged = true;
                    popupWindow.dismiss();
                    finish();
                } else {
                    // Follow branch: the same welcome-message and subscription-row setup as
                    // noAttention(), but applied in place without reloading the profile.
                    SubMsgDetail subMsgSendDetail = new SubMsgDetail("00000000000000000000000000000000", getLoginedUser()
                            .getUserId(), publicId, 1, "", "您好，欢迎关注" + subscription.getName(),
                            "", "", new Date(), false, false, "", "", false,
                            "");
                    subMsgDetailDaoAdapter.addDetails(subMsgSendDetail);

                    subscription.setType(SubscriptionTypeEnum.NEWMSG);
                    subscription.setContent("您好，欢迎关注" + subscription.getName());
                    subscription.setIconUrl(subscription.getIconUrl());
                    subscription.setId(subscription.getId());
                    subscription.setUserId(getLoginedUser().getUserId());
                    subscription.setName(subscription.getName());
                    subscription.setPublicCode(subscription.getPublicCode());
                    subscription.setUpdateTime(new Date());

                    CacheUtils.setHomePageCache("noread_num" + subscription.getId(), 1);
                    sDao.addSubscriptionIfNotExists(subscription);
                    SubscriptionActivity.isDataChanged = true;

                    // Restyles the button and flips the tag to true, so the next click takes the
                    // unfollow branch.
                    attentionBtn.setBackgroundResource(R.drawable.userinfo_btn_red);
                    attentionBtn.setTag(true);
                    noticeDB.setBooleanValue("notice:" + publicId, true);
                    checkBox.setChecked(true);

                    optionArea.setVisibility(View.VISIBLE);
                    rightBtnArea.setVisibility(View.VISIBLE);
                    attention.setVisibility(View.GONE);
                }
                // Re-enables the button after either branch.
                attentionBtn.setEnabled(true);
            }
        });

        Params params = new Params(getLoginedUser().getTicket());
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/public/changePublicAttention.htm";
        Params urlParams = new Params(url);

        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The type is taken from the profile flag, not the tag, for the same reason as in
        // noAttention().
        if (subscription.isAttention()) {
            paramMap.put("type", "2");
        } else {
            paramMap.put("type", "1");
        }
        paramMap.put("publicId", subscription.getId());
        paramMap.put("userId", getLoginedUser().getUserId());
        task.execute(params, urlParams, new Params(paramMap));
    }

    /**
     * Builds the "more" popup from the shared userinfo_popup layout. Its OK button is relabelled
     * "clear content" and opens the second popup. Tapping the dimmed background or cancel closes
     * it.
     */
    private void initPopupWindow() {
        RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.userinfo_popup, null);
        // 153 of 255 gives the background about 60 percent opacity, a dimmed backdrop.
        ll.getBackground().setAlpha(153);
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });

        // The only place attentionBtn is assigned. Code that runs before this would see null.
        attentionBtn = (TextView) ll.findViewById(R.id.attentionBtn);
        Button clearMsgBtn = (Button) ll.findViewById(R.id.popupOk);
        clearMsgBtn.setText("清空内容");

        // Clearing is never done directly from here. It always passes through popupWindow2's
        // confirmation.
        clearMsgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow2.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        });
        Button cancBtn = (Button) ll.findViewById(R.id.popupCancel);
        cancBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow.dismiss();
            }
        });

        // Focusable popup spanning the screen width. With a non-null background, touches outside
        // it dismiss it.
        popupWindow = new PopupWindow(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Confirmation popup that reuses the same layout, with a visible title asking whether to
     * delete all history of this account.
     */
    private void initPopupWindow2() {
        RelativeLayout ll = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.userinfo_popup, null);
        ll.getBackground().setAlpha(153);
        ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow2.dismiss();
            }
        });
        TextView popupTitle = (TextView) ll.findViewById(R.id.popupTitle);
        popupTitle.setText("将删除该公众号的所有历史内容？");
        popupTitle.setVisibility(View.VISIBLE);
        Button clearMsgBtn = (Button) ll.findViewById(R.id.popupOk);
        clearMsgBtn.setText("确定");
        clearMsgBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Deletes this user's stored messages for the account, then updates its
                // subscription row through modifySubInfoToRemoveInIndex. The ids come from
                // subscription, so the profile must have loaded before this runs.
                subMsgDetailDaoAdapter.removeSubMsgsByPublicIdAndUserId(publicId, getLoginedUser().getUserId());
                sDao.modifySubInfoToRemoveInIndex(subscription.getId(), subscription.getUserId());
                popupWindow2.dismiss();
                // Closes both popups, so the user returns straight to the profile screen, and then
                // shows a toast that the content was cleared.
                popupWindow.dismiss();
                ToastUtils.displayTextShort(SubscriptionDetailActivity.this, "消息内容已清空");
            }
        });
        Button cancBtn = (Button) ll.findViewById(R.id.popupCancel);
        cancBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                popupWindow2.dismiss();
            }
        });

        popupWindow2 = new PopupWindow(ll, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * No extra cleanup happens here. Any open popups are not dismissed before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
