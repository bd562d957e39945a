/*
 * Shows who has and has not read a class-circle share, split into a parent tab and a student tab
 * hosted in an SwTabHost. onCreate reads the share's ids and content from the intent and builds
 * both tab views. From then on the tab host's position listener drives loading: selecting a tab
 * requests that audience's sign list once, sorts it with signed entries first, updates the two
 * shared counters and re-evaluates the SMS controls. When the viewer owns the share and the server
 * allows SMS, unread parents can be sent a reminder: a preview request fills sendContent, and
 * confirming its dialog posts that content with the comma-joined unread ids gathered during
 * loading. The SMS-related fields are overwritten by whichever tab's response arrived last.
 */
package com.selmelia.jalvilio.android.activity.clazzcircle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obnetec.bigappleui.view.tab.sw.DefaultTabHost;
import com.obnetec.bigappleui.view.tab.sw.SwTabHost;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseTitle2Activity;
import com.selmelia.jalvilio.android.adapter.clazzcircle.SignItemAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * 班级部落分享的阅读明细
 */
public class ClassShareSignActivity extends BaseTitle2Activity {
    /**
     * Intent extra keys read in onCreate; PARAM_WORDS must be present, because its length is taken
     * there without a null check.
     */
    public static final String PARAM_GROUPID = "param.groupid";
    public static final String PARAM_SHAREID = "param.shareid";
    public static final String PARAM_USERID = "param.userid";
    public static final String PARAM_WORDS = "param.words";
    public static final String PARAM_PIC = "param.pics";
    public static final String PARAM_SOUND = "param.sounds";

    /**
     * Tab indices for gotoPosition, initPosition and the position listener; they match the order
     * in which initSwTabHost adds the tabs, parent first.
     */
    public static final int TAB1_POSITION = 0;
    public static final int TAB2_POSITION = 1;

    /**
     * Set as the empty view of both tab lists, so the two lists share this one layout.
     */
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;

    @InjectView(R.id.signNumReceived)
    private TextView signNumReceived;

    @InjectView(R.id.signNumUnReceived)
    private TextView signNumUnReceived;

    @InjectView(R.id.swTabHost)
    private SwTabHost swTabHost;

    private String groupId;

    private String shareId;

    private String userId;

    /**
     * Per-audience counters taken from object[0] and object[1] in resolveData. They stay 0 until
     * that tab loads successfully, and refreshSignNum shows those zeros in the meantime;
     * parentUnReceivedNum also gates the SMS listeners and is the recipient count in the preview
     * dialog.
     */
    private int parentReceivedNum;

    private int parentUnReceivedNum;

    private int studentReceivedNum;

    private int studentUnReceivedNum;

    private TextView tab1, tab2;

    private View content1, content2;

    /**
     * Top icons for the tabs: green marks the selected tab and gray the other, and the position
     * listener swaps them.
     */
    private Drawable par_drawable_green, par_drawable_gray;

    private Drawable stu_drawable_green, stu_drawable_gray;

    private Drawable line;

    private ListView parentSignNameListView;
    private SignItemAdapter parentSignItemAdapter;
    /**
     * The adapter is built over this instance, and resolveData refills it in place (clear, then
     * addAll) before notifyDataSetChanged, so the field is never reassigned.
     */
    private List<SignItem> parentSignItemList = new ArrayList<SignItem>();
    /**
     * Set only after a successful, non-empty parse; loadData then returns early, so each tab
     * fetches at most once per activity instance, while a failed or empty load is retried on the
     * next switch to that tab.
     */
    private boolean parentIsAlreadyLoadSignList = false;

    private ListView studentSignNameListView;
    private SignItemAdapter studentSignItemAdapter;
    private List<SignItem> studentSignItemList = new ArrayList<SignItem>();
    private boolean studentIsAlreadyLoadSignList = false;

    /**
     * messageBtn is the active send icon and messageBtnGray the inactive one, which toasts
     * titleMessage or "sent"; noticeMessage dismisses the one-time guide overlay layoutMessage.
     */
    @InjectView(R.id.quickBtnArea)
    private FrameLayout quickBtnArea;
    @InjectView(R.id.quickBtn2)
    private ImageView messageBtn;
    @InjectView(R.id.quickBtn)
    private ImageView messageBtnGray;
    @InjectView(R.id.enterClass)
    private Button noticeMessage;
    @InjectView(R.id.layout_message)
    private RelativeLayout layoutMessage;
    /**
     * Filled by resolveData from object[3] to object[6]: isSendSms 0 shows the active button and 1
     * the gray one; strParIds is unsignParIds joined with commas.
     */
    private int supportSendSms;
    private int isSendSms;
    private String words;
    private String pic;
    private String sound;
    /**
     * 0 when the share has neither picture nor sound, 1 otherwise; sent with both the preview and
     * the send requests.
     */
    private int contentType;
    private String titleMessage;
    private String strParIds;
    private String[] unsignParIds;
    private String uploadContent;
    /**
     * Comes from the preview response (object[1]); sendMessage can only be reached through the
     * preview dialog, so it is always filled before a send.
     */
    private String sendContent;

    @Override
    protected TitleBarWraper initTitle() {
        // The title bar's back action just closes this screen.
        return new TitleBarWraper("阅读明细", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_share_sign);
        groupId = this.getIntent().getStringExtra(PARAM_GROUPID);
        shareId = this.getIntent().getStringExtra(PARAM_SHAREID);
        userId = this.getIntent().getStringExtra(PARAM_USERID);
        words = this.getIntent().getStringExtra(PARAM_WORDS);
        pic = this.getIntent().getStringExtra(PARAM_PIC);
        sound = this.getIntent().getStringExtra(PARAM_SOUND);
        // Keeps at most the first 30 characters: a 45-character text becomes characters 0 to 29,
        // and a 20-character text is kept whole.
        if (words.length() <= 30) {
            uploadContent = words;
        } else {
            uploadContent = words.substring(0, 30);
        }
        if (Validators.isEmpty(pic) && Validators.isEmpty(sound)) {
            // 无图片、无声音
            contentType = 0;
        } else {
            // 有图片或声音
            contentType = 1;
        }
        // Both tab views must exist before initSwTabHost adds them and attaches the listener that
        // uses tab1, tab2 and the list adapters.
        initWidgit();
    }

    private void initWidgit() {
        initParent();
        initStudent();
        initSwTabHost();
    }

    /**
     * 短信通知
     */
    private void initMessage(final int userType) {
        // The quick SMS area and guide appear only when the logged-in user is the share's userId,
        // the last response set supportSendSms to 1, and this call follows a parent load.
        if (getLoginedUser().getUserId().equals(userId) && supportSendSms == 1 && UserType.PARENT.getValue() == userType) {
            quickBtnArea.setVisibility(View.VISIBLE);
            // While the "guideIsFirst" flag is false, the overlay is shown and the tab host, send
            // button, tabs and both lists are disabled, so the guide must be dismissed before
            // anything else can be used.
            if (!getNoticeDB().getBooleanValue("guideIsFirst")) {
                layoutMessage.setVisibility(View.VISIBLE);
                // 设置按钮是否可用
                swTabHost.setEnabled(false);
                messageBtn.setEnabled(false);
                tab1.setEnabled(false);
                tab2.setEnabled(false);
                parentSignNameListView.setEnabled(false);
                studentSignNameListView.setEnabled(false);
            } else {
                layoutMessage.setVisibility(View.GONE);
            }

            noticeMessage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Persisting the flag keeps the overlay from returning on later visits; the
                    // same controls that were disabled above are re-enabled.
                    getNoticeDB().setBooleanValue("guideIsFirst", true);
                    layoutMessage.setVisibility(View.GONE);
                    // 设置按钮是否可用
                    swTabHost.setEnabled(true);
                    messageBtn.setEnabled(true);
                    tab1.setEnabled(true);
                    tab2.setEnabled(true);
                    parentSignNameListView.setEnabled(true);
                    studentSignNameListView.setEnabled(true);

                }
            });
        }
        // This block does not check userType: after any load, if parents remain unread, the
        // listeners are rebound and the button is chosen from the latest isSendSms. When the count
        // is 0, the buttons keep their earlier state.
        if (parentUnReceivedNum > 0) {
            messageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageContent();
                }
            });
            messageBtnGray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort(titleMessage);
                }
            });
            // Any isSendSms value other than 0 or 1 leaves both buttons untouched.
            if (isSendSms == 0) {
                messageBtnGray.setVisibility(View.GONE);
                messageBtn.setVisibility(View.VISIBLE);
                messageBtn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.send_message));
            } else if (isSendSms == 1) {
                messageBtn.setVisibility(View.GONE);
                messageBtnGray.setVisibility(View.VISIBLE);
                messageBtnGray.setImageResource(R.drawable.not_send_message);
            }
        }
    }

    /**
     * 短信内容预览
     */
    private void messageContent() {
        // Each request passes the login ticket, the endpoint URL and the form map as three Params,
        // in that order; the success callback reads the parsed result as an array holding the
        // preview text and then the content to send.
        BaseHttpTask basicTask = new BaseHttpTask(this, false);
        basicTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                Object[] object = (Object[]) results.getObject();
                String previewSms = (String) object[0];
                // Only this second element is sent later; the preview text is used just for
                // display.
                sendContent = (String) object[1];

                // The dialog shows the unread-parent count and the preview; confirming calls
                // sendMessage and closes the dialog, while cancelling only closes it.
                CommonDialogUtils.showLeft(ClassShareSignActivity.this, "下发短信人数：" + parentUnReceivedNum + "人\n发送内容：" + previewSms, null, "确定", new CommonDialogUtils.OkOnclickListner() {
                    @Override
                    public void onClick(View v, DialogInterface dialog, int dialogRadioSelectedIndex) {
                        sendMessage();
                        dialog.dismiss();
                    }

                }, "取消", new CommonDialogUtils.CancelOnclickListner() {

                    @Override
                    public void onClick(View v, DialogInterface dialog, int dialogRadioSelectedIndex) {
                        dialog.dismiss();
                    }
                }, "", null);
            }
        });

        basicTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                ToastUtils.displayTextShort(ClassShareSignActivity.this, results.getMessage());
            }
        });

        basicTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getMessageContent(jsonObject);
            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        // 短信预览地址
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/message/previewSms.json";
        Params p2 = new Params(url);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("userId", getLoginedUser().getUserId());
        // The full words are previewed, not the 30-character uploadContent.
        map.put("content", words);
        map.put("contentType", contentType + "");
        Params p3 = new Params(map);
        basicTask.execute(p, p2, p3);
    }

    private void sendMessage() {
        BaseHttpTask basicTask = new BaseHttpTask(this, false);
        basicTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                // On success the gray button replaces the active one, and its listener is replaced
                // so a tap toasts "sent" instead of titleMessage.
                messageBtn.setVisibility(View.GONE);
                messageBtnGray.setVisibility(View.VISIBLE);
                messageBtnGray.setImageResource(R.drawable.not_send_message);
                messageBtnGray.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.displayTextShort(ClassShareSignActivity.this, "短信已发送");
                    }
                });
                ToastUtils.displayTextShort(ClassShareSignActivity.this, "短信已发送");
            }
        });

        basicTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                // On failure the active button is restored and enabled, so the user can retry,
                // which starts again from the preview.
                messageBtnGray.setVisibility(View.GONE);
                messageBtn.setVisibility(View.VISIBLE);
                messageBtn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.send_message));
                messageBtn.setEnabled(true);
                ToastUtils.displayTextShort(ClassShareSignActivity.this, results.getMessage());
            }
        });

        basicTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // The raw JSON is returned unparsed, and the success callback never reads it.
                return jsonObject;
            }
        });

        Params p = new Params(getLoginedUser().getTicket());
        // 群发短信地址
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/message/sendSMS4Group.json";
        Params p2 = new Params(url);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("userId", getLoginedUser().getUserId());
        map.put("content", sendContent);
        map.put("contentType", contentType + "");
        map.put("shareId", shareId);
        // Comes from whichever response ran resolveData last; if that was the student tab, these
        // ids are that response's object[5].
        map.put("targetIds", strParIds);
        Params p3 = new Params(map);
        basicTask.execute(p, p2, p3);
    }

    /**
     * 家长
     */
    private void initParent() {
        // Tapping the parent tab also re-shows the quick area for the owner when SMS is supported,
        // since tapping the student tab hides it.
        tab1 = createTabTextView("家长", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swTabHost.gotoPosition(TAB1_POSITION);
                if (getLoginedUser().getUserId().equals(userId) && supportSendSms == 1) {
                    quickBtnArea.setVisibility(View.VISIBLE);
                }
            }
        });
        // Both tabs inflate the same layout but each gets its own ListView and adapter.
        content1 = LayoutInflater.from(this).inflate(R.layout.class_share_sign_content, null);
        parentSignNameListView = (ListView) content1.findViewById(R.id.signNameListView);
        parentSignItemAdapter = new SignItemAdapter(parentSignItemList, this);
        parentSignNameListView.setAdapter(parentSignItemAdapter);
        parentSignNameListView.setEmptyView(emptyView);

        // Called from onCreate before any load, so the list is empty here and the gray button
        // starts visible until initMessage chooses a button.
        if (parentSignItemList.size() > 0) {
            messageBtnGray.setVisibility(View.GONE);
        } else {
            messageBtnGray.setVisibility(View.VISIBLE);
            messageBtnGray.setImageResource(R.drawable.not_send_message);
        }
    }

    /**
     * 学生
     */
    private void initStudent() {
        tab2 = createTabTextView("学生", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The quick area is hidden before switching, so it is only visible on the parent
                // tab.
                if (getLoginedUser().getUserId().equals(userId) && supportSendSms == 1) {
                    quickBtnArea.setVisibility(View.GONE);
                }
                swTabHost.gotoPosition(TAB2_POSITION);
            }
        });

        content2 = LayoutInflater.from(this).inflate(R.layout.class_share_sign_content, null);
        studentSignNameListView = (ListView) content2.findViewById(R.id.signNameListView);
        studentSignItemAdapter = new SignItemAdapter(studentSignItemList, this);
        studentSignNameListView.setAdapter(studentSignItemAdapter);
        studentSignNameListView.setEmptyView(emptyView);
    }

    private void initSwTabHost() {
        // The order of these two calls gives the parent tab position 0 and the student tab
        // position 1.
        swTabHost.addTabAndContent(tab1, content1);
        swTabHost.addTabAndContent(tab2, content2);

        swTabHost.setBackgroundColor(Color.parseColor("#f6f6f6"));
        // The green icons come from the skin library so they follow the current skin, while the
        // gray ones use plain resources; bounds are set because setCompoundDrawables draws with
        // each drawable's own bounds.
        par_drawable_green = SkinResourcesUtils.getDrawable(R.drawable.my_class_member_parent_1);
        par_drawable_green.setBounds(0, 0, par_drawable_green.getIntrinsicWidth(), par_drawable_green.getIntrinsicHeight());

        par_drawable_gray = getResources().getDrawable(R.drawable.my_class_member_parent_2);
        par_drawable_gray.setBounds(0, 0, par_drawable_gray.getIntrinsicWidth(), par_drawable_gray.getIntrinsicHeight());

        stu_drawable_green = SkinResourcesUtils.getDrawable(R.drawable.my_class_member_student_1);
        stu_drawable_green.setBounds(0, 0, stu_drawable_green.getIntrinsicWidth(), stu_drawable_green.getIntrinsicHeight());

        stu_drawable_gray = getResources().getDrawable(R.drawable.my_class_member_student_2);
        stu_drawable_gray.setBounds(0, 0, stu_drawable_gray.getIntrinsicWidth(), stu_drawable_gray.getIntrinsicHeight());
        swTabHost.setTabsLayoutHeight((int) getResources().getDimension(R.dimen.dimen65dp));

        swTabHost.setIndicateLayoutColor(getResources().getColor(R.color.qs_gray));
        // On each tab change the listener recolors and re-icons both tabs, calls loadData (a no-op
        // once loaded), and immediately shows the cached counters for that audience.
        swTabHost.setOnPositionChangeListener(new SwTabHost.OnPositionChangeListener() {
            @Override
            public void onPositionChange(int newPosition) {
                switch (newPosition) {
                case TAB1_POSITION:
                    tab1.setTextColor(SkinResourcesUtils.getColor(R.color.color_onclick_before));
                    tab2.setTextColor(getResources().getColor(R.color.color_hint_gray));
                    tab1.setCompoundDrawables(null, par_drawable_green, null, null);
                    tab2.setCompoundDrawables(null, stu_drawable_gray, null, null);
                    loadData(UserType.PARENT.getValue());
                    refreshSignNum(UserType.PARENT.getValue());
                    break;
                case TAB2_POSITION:
                    tab1.setTextColor(getResources().getColor(R.color.color_hint_gray));
                    tab2.setTextColor(SkinResourcesUtils.getColor(R.color.color_onclick_before));
                    tab2.setCompoundDrawables(null, stu_drawable_green, null, null);
                    tab1.setCompoundDrawables(null, par_drawable_gray, null, null);
                    loadData(UserType.STUDENT.getValue());
                    refreshSignNum(UserType.STUDENT.getValue());
                    break;
                default:
                    break;
                }

            }
        });
        swTabHost.setTabHost(new DefaultTabHost() {
            @Override
            public View getIndicator(Context context) {
                FrameLayout indicate = new FrameLayout(context);
                indicate.setBackgroundColor(getResources().getColor(R.color.qs_gray));
                return indicate;
            }

            @Override
            public View getDividerFromIndicatorToTabContents(Context context) {
                View socket = new View(context);
                socket.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                socket.setBackgroundColor(getResources().getColor(R.color.color_statistic_line));
                return socket;
            }
        });
        // setup runs after the tabs, listener and tab host are configured; initPosition then
        // starts on the parent tab.
        swTabHost.setup();
        swTabHost.initPosition(TAB1_POSITION);
    }

    private void loadData(final int userType) {
        // Skips the request once that audience's list has loaded.
        if (UserType.PARENT.getValue() == userType && parentIsAlreadyLoadSignList) {
            return;
        }
        if (UserType.STUDENT.getValue() == userType && studentIsAlreadyLoadSignList) {
            return;
        }

        BaseHttpTask basicTask = new BaseHttpTask(this, false);

        basicTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The order matters: resolveData fills the counters and SMS fields, refreshData
                // pushes them into the views, and initMessage then reads supportSendSms, isSendSms
                // and parentUnReceivedNum.
                resolveData((Object[]) results.getObject(), userType);
                refreshData(userType);
                initMessage(userType);
            }

        });

        basicTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // A failure only shows a toast, and the loaded flag stays false.
                ToastUtils.displayTextShort(ClassShareSignActivity.this, results.getMessage());

            }
        });

        basicTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getClassShareSign(jsonObject, userType);
            }

        });

        Params p = new Params(getLoginedUser().getTicket());
        // 获取签收列表
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/group/getSignList.htm";
        Params p2 = new Params(url);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        map.put("shareId", shareId);
        // The server is given the audience as the numeric UserType value in string form.
        map.put("ownerType", String.valueOf(userType));

        Params p3 = new Params(map);

        basicTask.execute(p, p2, p3);

        LogUtils.info("info.out", "已经执行了");
    }

    /**
     * Expects [received count, unreceived count, List of SignItem, supportSendSms, isSendSms,
     * String[] unread ids, titleMessage]. A null or empty array returns without changes, so the
     * loaded flag stays false.
     */
    @SuppressWarnings("unchecked")
    private void resolveData(Object[] object, int userType) {
        if (Validators.isEmpty(object)) {
            return;
        }
        if (UserType.PARENT.getValue() == userType) {
            parentReceivedNum = (Integer) object[0];
            parentUnReceivedNum = (Integer) object[1];

            parentSignItemList.clear();
            parentSignItemList.addAll((List<SignItem>) object[2]);

            sortSignItemList(parentSignItemList);

            parentIsAlreadyLoadSignList = true;
        } else if (UserType.STUDENT.getValue() == userType) {
            studentReceivedNum = (Integer) object[0];
            studentUnReceivedNum = (Integer) object[1];

            studentSignItemList.clear();
            studentSignItemList.addAll((List<SignItem>) object[2]);

            sortSignItemList(studentSignItemList);

            studentIsAlreadyLoadSignList = true;
        }
        // These fields are shared by both tabs and are overwritten whatever userType was loaded.
        supportSendSms = (Integer) object[3];
        isSendSms = (Integer) object[4];
        titleMessage = (String) object[6];
        unsignParIds = (String[]) object[5];
        // Commas go only between ids: {"7","9","12"} gives "7,9,12", one id gives "7", and an
        // empty array gives "". object[5] must be a non-null array.
        int s = unsignParIds.length;
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < s; i++) {
            sb.append((unsignParIds[i]));
            if (i < s - 1) {
                sb.append(",");
            }
        }
        strParIds = sb.toString();
        LogUtils.info("TAG", "strParIds:" + strParIds);
    }

    private void refreshData(int userType) {
        if (UserType.PARENT.getValue() == userType) {
            // After the adapter is told its list changed, the counters for this audience are
            // written to the shared labels.
            parentSignItemAdapter.notifyDataSetChanged();

            signNumReceived.setText(parentReceivedNum + "人");
            signNumUnReceived.setText(parentUnReceivedNum + "人");
        } else if (UserType.STUDENT.getValue() == userType) {
            studentSignItemAdapter.notifyDataSetChanged();

            signNumReceived.setText(studentReceivedNum + "人");
            signNumUnReceived.setText(studentUnReceivedNum + "人");
        }

        refreshSignNum(userType);
    }

    /**
     * The two labels are shared by both tabs, so each tab switch rewrites them with that
     * audience's cached counts.
     */
    private void refreshSignNum(int userType) {
        if (UserType.PARENT.getValue() == userType) {
            signNumReceived.setText(parentReceivedNum + "人");
            signNumUnReceived.setText(parentUnReceivedNum + "人");
        } else if (UserType.STUDENT.getValue() == userType) {
            signNumReceived.setText(studentReceivedNum + "人");
            signNumUnReceived.setText(studentUnReceivedNum + "人");
        }
    }

    private TextView createTabTextView(String text, View.OnClickListener onClickListener) {
        // Gray, centered text with an 11dp top padding and a 6dp gap below the top icon set later
        // by the position listener.
        TextView label = new TextView(ClassShareSignActivity.this);
        label.setBackgroundColor(Color.parseColor("#f6f6f6"));
        label.setText(text);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setPadding(0, (int) DisplayUtils.getPxByDp(ClassShareSignActivity.this, 11), 0, 0);
        label.setCompoundDrawablePadding((int) DisplayUtils.getPxByDp(ClassShareSignActivity.this, 6));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(getResources().getColor(R.color.color_hint_gray));
        label.setOnClickListener(onClickListener);
        return label;
    }

    private void sortSignItemList(List<SignItem> signItemList) {
        // 规则 已经签收的排最前面
        Collections.sort(signItemList, new Comparator<SignItem>() {
            @Override
            public int compare(SignItem lhs, SignItem rhs) {
                // Sorts by isSign in descending order, so signed (1) comes before unsigned (0).
                // Collections.sort is stable, so the server's order is kept within each group:
                // A0,B1,C0,D1 becomes B1,D1,A0,C0.
                if (rhs.isSign > lhs.isSign) {
                    return 1;
                } else if (rhs.isSign == lhs.isSign) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Plain holder for one row of a sign list; resolveData casts the parsed list to this type, and
     * sortSignItemList orders rows by isSign.
     */
    public static class SignItem {
        public String name;
        public int isSign; // 0 未签收 1已签收
        public UserType userType; // 家长、学生

        public String userId;

        public SignItem(String name, int isSign, UserType userType, String userId) {
            this.name = name;
            this.isSign = isSign;
            this.userType = userType;
            this.userId = userId;
        }

        public SignItem() {
        }
    }
}
