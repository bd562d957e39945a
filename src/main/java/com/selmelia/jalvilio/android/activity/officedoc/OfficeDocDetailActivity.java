/*
 * Shows the detail screen for one official document and runs the actions on it. initView reads the
 * document's identity from the launch intent, either from a JSON "ext" payload or from separate
 * extras, and picks a detail endpoint by module. requestDetail fetches the detail, and
 * setDetailData fills the title, attributes, body, attachments, step history and current step from
 * the parsed OfficeDocDetail. The stored module and type strings decide which buttons appear and
 * which parameters each request carries. The recipient ID strings built by the deal*List methods
 * are shared state that send and save read later. Setup waits for the phone-state permission, and
 * initWps must run before init so the body adapter receives the document agent.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Product;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.adapter.officedoc.AttachmentAdapter;
import com.selmelia.jalvilio.android.adapter.officedoc.OfficeDocDetailStepAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAttr;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeBack;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDocDetail;
import com.selmelia.jalvilio.android.entity.officedoc.OfficedocSubmitDto;
import com.selmelia.jalvilio.android.entity.officedoc.Step;
import com.selmelia.jalvilio.android.enums.OfficeDocPushEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileSize;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionUtils;
import com.selmelia.jalvilio.android.util.ProgressBarDialogUtils2;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.util.popupwindow.OfficePopupWindowUtils;
import com.selmelia.jalvilio.android.view.ForbidScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficeDocDetailActivity extends OfficeBaseActivity{
    /**
     * Intent extra key for a JSON payload. When it is non-empty, initView takes the document
     * identity from it instead of from separate extras. requestDetail and signDoc also branch on
     * whether a payload was given.
     */
    public static final String EXT = "ext";
    private static final String TAG = "OfficeDocDetailActivity";
    /**
     * Request code for the register screen. onActivityResult hides the register button when that
     * screen returns isCommit true.
     */
    public static final int REQUEST_REGISTER = 1111;

    /**
     * Module and type are numeric codes held as strings. Every branch compares them as
     * literal.equals(field), so a null field simply matches nothing instead of throwing.
     */
    private String officedocType;
    private String officedocModule;
    private String archId;
    private String taskId;
    private String unitId;
    /**
     * Detail endpoint chosen by module in initView and read only by requestDetail. The submit
     * actions build their own URLs.
     */
    private String url;
    /**
     * Filled only when the screen is opened with separate extras. It is forwarded unchanged to the
     * register screen.
     */
    private String[] subApps;
    /**
     * Filled only from the JSON payload. requestDetail sends it only for a registration opened
     * from a payload.
     */
    private String sendId;

    /**
     * Comma-joined ID lists, one per recipient group (main, copy, read) and per contact kind. The
     * deal*List methods rebuild them. An empty string means no entries: sendOfficeDoc omits empty
     * groups, while saveDoc sends all of them.
     */
    private String mainUnitIds = "";
    private String mainDeptIds = "";
    private String mainUserIds = "";
    private String copyUnitIds = "";
    private String copyDeptIds = "";
    private String copyUserIds = "";
    private String readUserIds = "";

    /**
     * Made visible when the identity is incomplete, when the detail request fails, or when the
     * parsed detail is null.
     */
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;//无数据显示
    @InjectView(R.id.noData)
    private TextView noData;

    @InjectView(R.id.officedoc_title_id)
    private TextView officeTitle;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtnLayout;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;
    @InjectView(R.id.office_detail_info_id)
    private LinearLayout infoLine;
    @InjectView(R.id.officedoc_detail_root)
    private ScrollView rootView;
    @InjectView(R.id.office_detail_info_hide_id)
    private LinearLayout hideLine;
    @InjectView(R.id.office_detail_xq_id)
    private LinearLayout iconLayout;
    @InjectView(R.id.office_detail_xq_image_id)
    private ImageView moreIcon;
    @InjectView(R.id.contentArea)
    private LinearLayout contentArea;
    @InjectView(R.id.officedoc_detail_content_id)
    private ForbidScrollListView contentlv;
    @InjectView(R.id.attachmentArea)
    private LinearLayout attachmentArea;
    @InjectView(R.id.officedoc_detail_files_id)
    private ForbidScrollListView filelv;
    @InjectView(R.id.signBtn)
    private Button signButton;
    @InjectView(R.id.attachment_layout)
    private RelativeLayout attachmentLayout;
    @InjectView(R.id.attachmentIcon)
    private ImageView attachmentIcon;
    @InjectView(R.id.titleView)
    private TextView titleView;
    @InjectView(R.id.sizeView)
    private TextView sizeView;
    @InjectView(R.id.stepLayout)
    private LinearLayout stepLayout;
    @InjectView(R.id.officedoc_detail_step_list_id)
    private ForbidScrollListView steplv;
    @InjectView(R.id.curStepLayout)
    private LinearLayout curStepLayout;
    @InjectView(R.id.officedoc_step_name)
    private TextView stepNameTextView;
    @InjectView(R.id.link_comment_line)
    private View linkCommentLine;
    @InjectView(R.id.commentLayout)
    private LinearLayout commentLayout;
    @InjectView(R.id.textComment)
    private TextView textComment;
    @InjectView(R.id.handComment)
    private ImageView handComment;
    @InjectView(R.id.signPc)
    private ImageView signPc;
    @InjectView(R.id.officedoc_detail_send)
    private LinearLayout forwardLayout;
    @InjectView(R.id.saveBtn)
    private Button saveBtn;
    @InjectView(R.id.officedoc_detail_send_sign)
    private LinearLayout signLayout;
    @InjectView(R.id.officedoc_detail_sendMainUser_id)
    private TextView selectMainUserName;
    @InjectView(R.id.officedoc_detail_sendCopyUser_id)
    private TextView selectCopyUserName;
    @InjectView(R.id.officedoc_detail_readUser_id)
    private TextView readUserName;
    @InjectView(R.id.officedoc_detail_sendMainUser_selectBtn)
    private ImageButton sendMainUserBtn;
    @InjectView(R.id.officedoc_detail_sendCopyUser_selectBtn)
    private ImageButton sendCopyUserBtn;
    @InjectView(R.id.officedoc_detail_readUser_selectBtn)
    private ImageButton readUserBtn;
    @InjectView(R.id.officedoc_detail_sendMainSignAl_id)
    private TextView showMainNameAl;
    @InjectView(R.id.officedoc_detail_sendMainSignUn_id)
    private TextView showMainNameUn;
    @InjectView(R.id.officedoc_detail_sendCopySignAl_id)
    private TextView showCopyNameAl;
    @InjectView(R.id.officedoc_detail_sendCopySignUn_id)
    private TextView showCopyNameUn;
    @InjectView(R.id.officedoc_detail_readSignAl_id)
    private TextView showReadNameAl;
    @InjectView(R.id.officedoc_detail_readSignUn_id)
    private TextView showReadNameUn;

    /**
     * Current recipient selections, cleared and refilled by each deal*List call. They are handed
     * to the contact picker so it opens with the existing choice preselected.
     */
    private ArrayList<OfficeContact> mainUserList = new ArrayList<OfficeContact>();
    private ArrayList<OfficeContact> copyUserList = new ArrayList<OfficeContact>();
    private ArrayList<OfficeContact> readUserList = new ArrayList<OfficeContact>();

    /**步骤布局**/
    @InjectView(R.id.step_pz)
    private Button commentBtn;
    @InjectView(R.id.step_post)
    private Button signBtn;
    @InjectView(R.id.step_back)
    private Button backBtn;
    /**退回步骤选择框**/
    private Dialog backDialog;

    /**
     * Raw payload from the EXT extra. Besides the identity, a non-empty value changes the
     * registration request parameters and which archId is used.
     */
    private String ext = "";
    private String receiveType = "";
    private String contentId = "";

    //wps的接入参数
    private DocumentsCompatAgent compatAgent;
    /**
     * Last detail returned by the server. signDoc reads its archId in the payload registration
     * case.
     */
    private OfficeDocDetail resultDetail;

    /**
     * Set from the permission check. Document loading starts only while it is true.
     */
    private boolean hasPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.officedoc_detail);

        hasPermission = PermissionUtils.checkAndApplyfPermissionActivity(OfficeDocDetailActivity.this, new String[] { Manifest.permission.READ_PHONE_STATE }, 101);
        rootView.setVisibility(View.GONE);
        // Runs before the permission check matters, so the return button works even when the
        // permission is denied. init sets the title again.
        initTitle();
        if(hasPermission) {
            initWps();
            init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not inspected, so any permission result decides. On denial a toast names
        // the permissions and the screen stays on its title bar.
        if(PermissionUtils.checkPermission(grantResults)) {
            hasPermission = true;
        }else {
            hasPermission = false;
            PermissionUtils.showPermissionsToast(OfficeDocDetailActivity.this, permissions);
        }

        if(hasPermission) {
            initWps();
            init();
        }
    }

    @Override
    protected void onDestroy() {
        if (compatAgent != null) {
            compatAgent.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the document agent resume its work each time the screen comes back to the
        // foreground.
        if (compatAgent != null) {
            compatAgent.resume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled result returns before the intent data is read. Only REQUEST_REGISTER is
        // handled.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_REGISTER:
                boolean isCommit = data.getBooleanExtra("isCommit", false);
                if (isCommit) {
                    // Once registration is committed, the register button is removed so the same
                    // document cannot be registered twice from this screen.
                    rightBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("selectedUser")) {
            List<OfficeContact> sendUserList = (ArrayList<OfficeContact>) intent.getSerializableExtra("selectedUser");
            boolean isMainUser = intent.getBooleanExtra("isMainUser", true);
            boolean isReadUser = intent.getBooleanExtra("isReadUser",false);
            if (isMainUser) {
                dealMainSendList(sendUserList);
            } else if (isReadUser) {
                dealReadList(sendUserList);
            } else {
                dealCopySendList(sendUserList);
            }
        }
    }

    /**
     * Configures the shared document agent and registers a lifecycle listener. Most callbacks only
     * log. A failed upload shows a toast, and a successful upload calls requestDetail so the
     * screen reloads with the uploaded body.
     */
    private void initWps() {
        compatAgent =
                DocumentsCompatAgent
                        .getInstance(this)
                        .initialize(
                                Product.OFFICE_ENT,
                                "",
                                "YOUR_NTKO_SECURITY_CODE"
                        )
                        .setLifecycleListener(new DocumentsCompatAgent.LifecycleListenerImpl() {

                            @Override
                            public void onDocumentOpenFailed(Exception e) {
                                LogUtils.error(TAG, "文档打开失败: " + e.getMessage());
                            }

                            @Override
                            public void onDocumentClosed(String localPath, boolean modified) {
                                LogUtils.info(TAG, "文档关闭: " + localPath + ","
                                        + (modified ? "修改过" : "无修改"));
                            }

                            @Override
                            public void onDocServiceAttached(String docServiceName) {
                                // The service name tells the two possible bindings apart. Names
                                // other than these two are not logged.
                                if ("kt_document".equals(docServiceName)) {
                                    LogUtils.info(TAG, "文档服务绑定成功!");
                                } else if ("kt_personal_document".equals(docServiceName)) {
                                    LogUtils.info(TAG, "个人版文档服务绑定成功!");
                                }
                            }

                            @Override
                            public void onDocServiceDetached(String docServiceName) {
                                if ("kt_document".equals(docServiceName)) {
                                    LogUtils.info(TAG, "文档服务绑定已断开!");
                                } else if ("kt_personal_document".equals(docServiceName)) {
                                    LogUtils.info(TAG, "个人版文档服务绑定已断开!");
                                }
                            }

                            @Override
                            public void onDownloadStart(String localPath) {
                                LogUtils.info(TAG, "文档开始下载: " + localPath);
                            }

                            @Override
                            public void onDownloadFailed(int errorCode, String localPath) {
                                LogUtils.info(TAG, "文档下载失败: " + localPath);
                            }

                            @Override
                            public void onDownloadComplete(String localPath) {
                                LogUtils.info(TAG, "文档下载完毕: " + localPath);
                            }

                            @Override
                            public void onDownloadProgress(long downloadCount, long bodySize, int percent, String localPath) {
                                LogUtils.info(TAG, "文档下载中: " + localPath);
                            }

                            @Override
                            public void onDocumentOpened(int rspCode, Params.OfficeFileType fileType) {
                                LogUtils.info("路径" + Constants.SDCARD, "xxx");
                            }

                            @Override
                            public void onStartUpload(String sequenceName, String ossUrl, String localPath, String mimeType) {
                                LogUtils.info(TAG, "序列【" + sequenceName + "】开始上传");
                            }

                            @Override
                            public void onUploadFailed(String sequenceName, String errMsg) {
                                LogUtils.debug(TAG, "序列【" + ((sequenceName == null) ? "尚未定义" : sequenceName) + "】上传失败");
                                LogUtils.debug(TAG, "上传失败的异常信息为:\n" + errMsg);
                                ToastUtils.displayTextLong(OfficeDocDetailActivity.this,"文件上传失败");
                            }

                            @Override
                            public void onUploadSucceed(String sequenceName, String docId) {
                                LogUtils.debug(TAG, "序列【" + sequenceName + "】上传完毕");
                                LogUtils.debug(TAG, "上传成功后,服务器返回消息为:\n" + docId);
                                requestDetail();
                            }
                        }
                        );
    }

    /**
     * Hides the content until data arrives, then sets up the title and reads the intent. Only
     * called after initWps, so compatAgent is already set when setDetailData builds the body
     * adapter.
     */
    private void init(){
        rootView.setVisibility(View.GONE);
        setNeedFinish(true);
        initTitle();
        initView();
    }

    private void initTitle() {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
     
        title.setText("公文详情");
    }

    private void initView() {
        Intent intent = getIntent();
        if (null != intent) {
            ext = intent.getStringExtra(EXT);
            if (!Validators.isEmpty(ext)) {/** 并不是空的说明从其他地方进行过来的了。 **/
                // The payload must be a JSON object with appSubCode. OfficeDocPushEnum maps that
                // code to the module and type. A missing key or a null object makes the activity
                // call finish().
                JSONObject jsonObject = JSON.parseObject(ext);
                if (null != jsonObject) {
                    if (jsonObject.containsKey("appSubCode")) {
                        String appSubCode = jsonObject.getString("appSubCode");
                        String module = OfficeDocPushEnum.getOfficeDocModule(appSubCode);
                        String type = OfficeDocPushEnum.getOfficeDocType(appSubCode);
                        if (Validators.isEmpty(module) || Validators.isEmpty(type)) {
                            finish();
                        }
                        this.contentId = JsonEntityUtils.getNotNullString(jsonObject, "contentId");
                        this.receiveType = JsonEntityUtils.getNotNullString(jsonObject, "receiveType");
                        this.officedocType = type;
                        this.officedocModule = module;
                        this.archId = JsonEntityUtils.getNotNullString(jsonObject, "archId");
                        this.taskId = JsonEntityUtils.getNotNullString(jsonObject, "taskId");
                        this.sendId = JsonEntityUtils.getNotNullString(jsonObject, "sendId");
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                // Plain launch path: module, type, archId and taskId come straight from extras,
                // and subApps comes from the extras bundle when one exists.
                this.officedocType = intent.getStringExtra("officedocType");
                this.officedocModule = intent.getStringExtra("officedocModule");
                this.archId = intent.getStringExtra("archId");
                this.taskId = intent.getStringExtra("taskId");
                if (null != intent.getExtras()) {
                    this.subApps = intent.getExtras().getStringArray("subApps");
                }
            }
        }

        // The unit comes from the logged-in user. If module, type or unit is empty, only the empty
        // view is shown and no request is made.
        this.unitId = getLoginedUser().getSchoolId();
        if (Validators.isEmpty(this.officedocModule) || Validators.isEmpty(this.officedocType) || Validators.isEmpty(this.unitId)) {
            // 信息不全异常态的处理
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // 请求URL处理
            if ("4".equals(this.officedocModule) || "6".equals(this.officedocModule)) {
                //默认走流程隐藏
                this.stepLayout.setVisibility(View.GONE);
                this.url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteRegisterOfficedoc";
                if ("0".equals(this.officedocType) || "9".equals(this.officedocType)) {/** 未登记可以登记 **/
                    signButton.setVisibility(View.VISIBLE);
                    signButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            signDoc();
                        }
                    });
                } else {
                    signButton.setVisibility(View.GONE);
                }
            } else {
                this.stepLayout.setVisibility(View.VISIBLE);
                if ("5".equals(this.officedocModule)) {
                    this.url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteSendOfficedoc";
                } else {
                    this.url = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedoc";
                }
            }
            // Module 5 type 7 shows the recipient editor. Module 5 type 8 shows the per-group
            // signed and unsigned lists instead.
            if ("5".equals(this.officedocModule) && "7".equals(this.officedocType)) {/** 发文收文，处于起草状态 **/
                forwardLayout.setVisibility(View.VISIBLE);
            } else if ("5".equals(this.officedocModule) && "8".equals(this.officedocType)) {/** 发文收文，处于套签领导添加签批意见状态 **/
                signLayout.setVisibility(View.VISIBLE);
            }
            // 请求后台数据
            requestDetail();
        }
    }

    /**
     * Renders one detail response. It is called from requestDetail on every successful load,
     * including the reload after an upload. A null result leaves the screen untouched.
     */
    private void setDetailData(final OfficeDocDetail result) {
        if (null == result) {
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        // Module 4 type 1 turns the title-bar button into "register". Module 5 type 7 turns it
        // into "send", guarded by a recipient check and a confirmation dialog.
        if ("4".equals(this.officedocModule) && "1".equals(this.officedocType)) {/*** 待登记状态 ***/
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("登记");
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToRegister();
                }
            });
        } else if ("5".equals(this.officedocModule) && "7".equals(this.officedocType)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText("发送");
            rightBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All seven ID strings are concatenated, so a single non-empty group is
                    // enough. For example, with only readUserIds "u1" the joined string is "u1"
                    // and sending proceeds.
                    if (Validators.isEmpty(mainUnitIds + mainDeptIds + mainUserIds + copyUnitIds + copyDeptIds + copyUserIds + readUserIds)) {
                        ToastUtils.displayTextShort(OfficeDocDetailActivity.this,"请选择人员");
                        return;
                    }
                    CommonDialogUtils.OkOnclickListner okListener = new CommonDialogUtils.OkOnclickListner() {
                        @Override
                        public void onClick(View view, DialogInterface dialog, int index) {
                            // The dialog is handed to sendOfficeDoc, which dismisses it only after
                            // the server accepts the send.
                            sendOfficeDoc(dialog);
                        }
                    };
                    CommonDialogUtils.CancelOnclickListner cancelListener = new CommonDialogUtils.CancelOnclickListner() {
                        @Override
                        public void onClick(View view, DialogInterface dialog, int index) {
                            dialog.dismiss();
                        }
                    };
                    CommonDialogUtils.show(OfficeDocDetailActivity.this, "确定发送", null, "是", okListener, "否",
                            cancelListener, "", null);
                }
            });
        }

        // Caps each recipient-name view at the screen width minus the measured width of the 15sp
        // group label and minus 50dp. For example, a 1080px screen, a 135px label and 50dp at
        // density 3 (150px) give a 795px maximum.
        DisplayMetrics metric = DisplayUtils.getDisplayMetrics();
        int width = metric.widthPixels;  // 屏幕宽度（像素）

        TextView titleTv = new TextView(this);
        titleTv.setText("主送：");
        titleTv.setTextSize(15);
        float length = titleTv.getPaint().measureText("主送：");

        selectMainUserName.setMaxWidth((int)(width - length - DisplayUtils.getPxByDp(OfficeDocDetailActivity.this, 50)));
        selectCopyUserName.setMaxWidth((int)(width - length - DisplayUtils.getPxByDp(OfficeDocDetailActivity.this, 50)));
        readUserName.setMaxWidth((int)(width - length - DisplayUtils.getPxByDp(OfficeDocDetailActivity.this, 50)));

        // Only an editable draft seeds the three recipient groups from the server response. This
        // fills both the ID strings and the lists the picker receives.
        if ("5".equals(this.officedocModule) && "7".equals(this.officedocType)) {/** 可编辑 **/
            List<OfficeContact> sendUserList = result.getMainSendList();
            List<OfficeContact> copyUserList = result.getCopySendList();
            List<OfficeContact> readUserList = result.getReadSendList();
            dealMainSendList(sendUserList);
            dealCopySendList(copyUserList);
            dealReadList(readUserList);

            saveBtn.setVisibility(View.VISIBLE);
            saveBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDoc();
                }
            });

            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent(OfficeDocDetailActivity.this, OfficeDocContactActivity.class);
                    // The tag set below (0, 1, 2) tells the shared listener which group's button
                    // was pressed. Any value other than 0 or 1 is treated as the read group.
                    int index = (Integer) v.getTag();//判断选择的是主送人员还是抄送人员
                    if (index == 0) {//主送
                        sendIntent.putExtra("selectedUser", mainUserList);
                        sendIntent.putExtra("isShowTab", true);
                        sendIntent.putExtra("isMainUser", true);
                        startActivity(sendIntent);
                    } else if (index == 1){//抄送
                        // The field is qualified with the activity because the local copyUserList
                        // declared above shadows it.
                        sendIntent.putExtra("selectedUser", OfficeDocDetailActivity.this.copyUserList);
                        sendIntent.putExtra("isShowTab", true);
                        sendIntent.putExtra("isMainUser", false);
                        startActivity(sendIntent);
                    } else {//阅知
                        sendIntent.putExtra("selectedUser", OfficeDocDetailActivity.this.readUserList);
                        sendIntent.putExtra("isShowTab", true);
                        sendIntent.putExtra("isMainUser", false);
                        sendIntent.putExtra("isReadUser",true);
                        sendIntent.putExtra("isFromSign",true);// 标识从发文签批 进入到该界面来的。
                        startActivity(sendIntent);
                    }
                }
            };
            // The tags must match the index branches in the listener above.
            sendMainUserBtn.setTag(0);
            sendCopyUserBtn.setTag(1);
            readUserBtn.setTag(2);
            sendMainUserBtn.setOnClickListener(listener);
            sendCopyUserBtn.setOnClickListener(listener);
            readUserBtn.setOnClickListener(listener);
        }

        /***** 主送已签收名单 *****/
        setTextStringValue(showMainNameAl, result.getSendMainSigned());
        /***** 主送未签收名单 ******/
        setTextStringValue(showMainNameUn, result.getSendMainUnsigned());
        /***** 抄送已签收名单 ******/
        setTextStringValue(showCopyNameAl, result.getSendCopySigned());
        /***** 抄送未签收名单 ******/
        setTextStringValue(showCopyNameUn, result.getSendCopyUnsigned());
        /***** 阅知已签收名单 ******/
        setTextStringValue(showReadNameAl, result.getSendReadSigned());
        /***** 阅知未签收名单 ******/
        setTextStringValue(showReadNameUn, result.getSendReadUnsigned());

        //设置紧急程度
        int emergencyLevel = result.getUrgencyLevel();
        // Urgency 3 shows the plain title. Levels 0 and 1 share one decorated style, and 2 uses
        // another. Any other value leaves the title text unchanged.
        switch (emergencyLevel) {
            case 3:
                setTextStringValue(officeTitle, result.getTitle());
                break;
            case 0:
            case 1:
                TextViewHtmlUtil.setTextFirst1(this, officeTitle, result.getTitle(), false);
                break;
            case 2:
                TextViewHtmlUtil.setTextFirst2(this, officeTitle, result.getTitle(), false);
                break;
        }
        setOfficeAttrs(result);

        //设置附件
        List<Attachment> attachList = result.getAttachment();
        // Attachments use the plain adapter. The body list below also gets the document agent, the
        // user and the download path so it can open documents through the agent.
        if (Validators.isEmpty(attachList)) {
            this.attachmentArea.setVisibility(View.GONE);
        } else {
            this.attachmentArea.setVisibility(View.VISIBLE);
            AttachmentAdapter adapter = new AttachmentAdapter(this, attachList);
            filelv.setAdapter(adapter);
        }

        //设置正文
        List<Attachment> attachmentList = result.getContent();
        if (Validators.isEmpty(attachmentList)) {
            this.contentArea.setVisibility(View.GONE);
        } else {
            this.contentArea.setVisibility(View.VISIBLE);

            AttachmentAdapter adapter = new AttachmentAdapter(this, attachmentList,compatAgent,getLoginedUser(),result.getDownloadWpsPath());
            contentlv.setAdapter(adapter);
        }

        // The step adapter needs the list's measured width, so it is created on the first layout
        // pass. The listener is then removed so the adapter is built only once per render.
        final List<Step> stepList = result.getHisTaskComment();
        if (Validators.isEmpty(stepList)) {
            steplv.setVisibility(View.GONE);
        } else {
            steplv.setVisibility(View.VISIBLE);
            steplv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    int width = steplv.getWidth();
                    boolean isDetailStep = false;
                    // Module 5, or type 4, 5 or 6, switches the step adapter into its detailed
                    // mode.
                    if("5".equals(OfficeDocDetailActivity.this.officedocModule)
                            || "4".equals(OfficeDocDetailActivity.this.officedocType)
                            || "5".equals(OfficeDocDetailActivity.this.officedocType)
                            || "6".equals(OfficeDocDetailActivity.this.officedocType)){
                        isDetailStep = true;
                    }
                    OfficeDocDetailStepAdapter adapter = new OfficeDocDetailStepAdapter(OfficeDocDetailActivity.this, stepList, width, isDetailStep);
                    steplv.setAdapter(adapter);
                    steplv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
            );
        }

        // A missing current step hides the whole action area, so no comment, sign or back action
        // is wired.
        final Step curStep = result.getTaskComment();
        if (curStep == null) {
            this.curStepLayout.setVisibility(View.GONE);
        } else {
            this.curStepLayout.setVisibility(View.VISIBLE);

            int remindState = curStep.getRemindState();

            final int darkColor = Color.parseColor("#333333");
            final int whiteColor = Color.parseColor("#ffffff");
            // Remind states 2 and 3 each get their own highlight background with white text.
            // States 0, 1 and any unknown value fall to the neutral background with #333333 text.
            switch (remindState){
                case 2:
                case 3: {
                    if (2 == remindState) {
                        this.stepNameTextView.setBackgroundResource(R.drawable.background_f7be6c);
                    } else {
                        this.stepNameTextView.setBackgroundResource(R.drawable.background_ff847e);
                    }
                    this.stepNameTextView.setTextColor(whiteColor);
                    break;
                }
                case 0:
                case 1:
                default: {
                    this.stepNameTextView.setBackgroundResource(R.drawable.background_f6f6f6);
                    this.stepNameTextView.setTextColor(darkColor);
                    break;
                }
            }
            this.stepNameTextView.setText(curStep.getTaskName());

            final int userType = result.getUserType();
            // Decides which action buttons show and fills the linked comment block for reviewers.
            this.setCurrentStepBtns(userType, result.getLinkComment());

            if (!Validators.isEmpty(result.getOfficeBack())) {
                // The wheel picker's position indexes into the same getOfficeBack list that fed
                // it. A reviewer (userType 3) posts the back request at once. Other roles open the
                // audit screen with a prepared DTO and audit_type 2.
                backDialog = OfficePopupWindowUtils.showWheelChoose(this, null, new OfficePopupWindowUtils.OnPopupItemClick() {
                            @Override
                            public void onClick(int buttonId, int position) {
                                if (userType == 3) {/** 处于最后一步，直接退回 **/
                                    OfficeBack item = result.getOfficeBack().get(position);
                                    submitRelatedData(2, item);
                                } else {
                                    OfficeBack item = result.getOfficeBack().get(position);
                                    OfficedocSubmitDto dto = new OfficedocSubmitDto(OfficeDocDetailActivity.this.archId, OfficeDocDetailActivity.this.taskId, OfficeDocDetailActivity.this.officedocType);
                                    dto.setRemindId(curStep.getRemindId());
                                    dto.setSignPicturePath(curStep.getSignPicturePath());
                                    dto.setSignPictureWidth(curStep.getSignPictureWidth());
                                    dto.setSignPictureHeight(curStep.getSignPictureHeight());
                                    dto.setOfficeBack(item);
                                    dto.setUserType(userType);

                                    Intent backIntent = new Intent(OfficeDocDetailActivity.this, OfficeDetailAuditActivity.class);
                                    backIntent.putExtra("submit_obj", dto);
                                    backIntent.putExtra("audit_type", 2);
                                    OfficeDocDetailActivity.this.startActivity(backIntent);
                                }
                            }
                        }
                        , result.getOfficeBack(), false);
            }

            // A reviewer passes the document directly through submitRelatedData(0). Other roles
            // open the audit screen with audit_type 0 and a DTO carrying the step's remind ID and
            // signature picture data.
            this.commentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userType == 3) {//提交流程
                        submitRelatedData(0, null);
                    } else {
                        OfficedocSubmitDto dto = new OfficedocSubmitDto(OfficeDocDetailActivity.this.archId, OfficeDocDetailActivity.this.taskId, OfficeDocDetailActivity.this.officedocType);
                        dto.setRemindId(curStep.getRemindId());
                        dto.setSignPicturePath(curStep.getSignPicturePath());
                        dto.setSignPictureWidth(curStep.getSignPictureWidth());
                        dto.setSignPictureHeight(curStep.getSignPictureHeight());
                        dto.setUserType(userType);

                        Intent commentIntent = new Intent(OfficeDocDetailActivity.this, OfficeDetailAuditActivity.class);
                        commentIntent.putExtra("submit_obj", dto);
                        commentIntent.putExtra("audit_type", 0);
                        OfficeDocDetailActivity.this.startActivity(commentIntent);
                    }
                }
            });
            // Opens the add-step screen with the same DTO fields plus the post options from the
            // detail response.
            this.signBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfficedocSubmitDto dto = new OfficedocSubmitDto(OfficeDocDetailActivity.this.archId, OfficeDocDetailActivity.this.taskId, OfficeDocDetailActivity.this.officedocType);
                    dto.setRemindId(curStep.getRemindId());
                    dto.setSignPicturePath(curStep.getSignPicturePath());
                    dto.setSignPictureWidth(curStep.getSignPictureWidth());
                    dto.setSignPictureHeight(curStep.getSignPictureHeight());
                    dto.setUserType(userType);

                    Intent param = new Intent(OfficeDocDetailActivity.this, AddStepActivity.class);
                    param.putExtra("submit_obj", dto);
                    param.putExtra("param_post", result.getOfficePost());
                    OfficeDocDetailActivity.this.startActivity(param);
                }
            });

            this.backBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads getOfficeBack again at click time. backDialog exists exactly when that
                    // list was non-empty during render.
                    if (Validators.isEmpty(result.getOfficeBack())) {
                        ToastUtils.displayTextShort(OfficeDocDetailActivity.this,"当前步骤不可以退回到其他步骤");
                    } else {
                        if (backDialog != null) {
                            backDialog.show();
                        }
                    }
                }
            });
        }

        //数据加载完成后滚动到顶部
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Posting defers fullScroll until the current layout pass completes, so the scroll
                // uses final child heights. The listener is removed after its first call.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        rootView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });

                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Resets all three buttons to visible and hides the comment and attachment blocks, then
     * adjusts by role. Role 3 is a reviewer with submit, comment and attachment display. Role 2 is
     * a copy recipient with a single narrow button. Role 1 and unknown roles keep the reset state.
     */
    private void setCurrentStepBtns(final int userType, final Step item) {

        this.commentBtn.setVisibility(View.VISIBLE);
        this.signBtn.setVisibility(View.VISIBLE);
        this.backBtn.setVisibility(View.VISIBLE);
        this.commentLayout.setVisibility(View.GONE);
        this.attachmentLayout.setVisibility(View.GONE);

        //当前用户的角色类型，1代表主送，2代表抄送,3代表流程的审核
        switch (userType){
            case 3: {
                this.commentBtn.setText("提交");
    
                // A null linked comment leaves the relabelled button and the hidden comment and
                // attachment blocks as reset above.
                if (null == item)
                    return;
    
                final int commentType = item.getCommentType();
                final String fullImgUrl = item.getDownloadPicPath();
                final float imageWidth = item.getImgWidth();
                final float imageHeight = item.getImgHeight();
                final String signPicturePath = item.getSignPicturePath();
                final String comment = item.getTextComment();
                //判断文本意见和手写意见
                if (Validators.isEmpty(fullImgUrl) && Validators.isEmpty(signPicturePath)
                        && Validators.isEmpty(comment)) {
                    this.commentLayout.setVisibility(View.GONE);
                } else {
                    // The block is shown when at least one of the image URL, the signature path or
                    // the text is present.
                    this.commentLayout.setVisibility(View.VISIBLE);
    
                    // Comment type 1 shows text. Any other type shows the handwriting image
                    // instead.
                    if (1 == commentType) {// 文本
                        this.textComment.setVisibility(View.VISIBLE);
                        this.handComment.setVisibility(View.GONE);
                        this.textComment.setText(comment);
                    } else {// 手写、默认
                        this.textComment.setVisibility(View.GONE);
                        this.handComment.setVisibility(View.VISIBLE);
                        // The image width must be non-zero because it is the divisor in the height
                        // calculation below. Without a URL or a width, the handwriting view is
                        // hidden.
                        if (!Validators.isEmpty(fullImgUrl) && (imageWidth != 0f)) {
                            this.handComment.setVisibility(View.VISIBLE);
                            //控件宽带固定，通过长宽比算出高度，然后设置控件高度
                            commentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Keeps the image's aspect ratio at the layout's width. For
                                    // example, a 900px-wide layout and a 600×200 image give a
                                    // height of 900×200/600 = 300px.
                                    int height = (int) (commentLayout.getWidth() * imageHeight / imageWidth);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)handComment.getLayoutParams();
                                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                    params.height = height;
                                    handComment.setLayoutParams(params);
    
                                    // Loading starts only after the view is sized, so the image is
                                    // fitted into the computed box.
                                    Glide.with(OfficeDocDetailActivity.this)
                                            .load(fullImgUrl)
                                            .placeholder(R.color.color_white)
                                            .dontAnimate()
                                            .error(R.color.color_white)
                                            .into(handComment);
    
                                    commentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            });
                        } else {
                            this.handComment.setVisibility(View.GONE);
                        }
                    }
    
                    if (Validators.isEmpty(signPicturePath)) {
                        this.signPc.setVisibility(View.GONE);
                    } else {
                        this.signPc.setVisibility(View.VISIBLE);

                        Glide.with(this).
                                load(signPicturePath).
                                placeholder(R.color.color_white).
                                dontAnimate().
                                error(R.color.color_white).
                                into(new SimpleTarget<GlideDrawable>() {
                                         @Override
                                         public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                             if(null != resource) {
                                                 LogUtils.debug("devlog", "glideDrawable:" + resource.getIntrinsicWidth() + ":" + resource.getIntrinsicHeight());
                                                 int width = resource.getIntrinsicWidth();
                                                 int height = resource.getIntrinsicHeight();
                                                 float sigHeight = DisplayUtils.getPxByDp(OfficeDocDetailActivity.this, 25f);
                                                 LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) signPc.getLayoutParams();
                                                 float sigWidth = (width * sigHeight / height);
                                                 lp.width = (int) sigWidth;
                                                 lp.height = (int) sigHeight;
                                                 signPc.setLayoutParams(lp);
                                                 signPc.setImageDrawable(resource);
                                             }
                                         }
                                     }
                        );
                    }

                    // Visibility is read right after being set above, so the divider reflects
                    // which parts were requested, not whether the asynchronous image loads
                    // succeed.
                    if ((this.textComment.getVisibility() == View.VISIBLE)
                            || (this.handComment.getVisibility() == View.VISIBLE) || (this.signPc.getVisibility() == View.VISIBLE)) {
                        this.linkCommentLine.setVisibility(View.VISIBLE);
                    } else {
                        this.linkCommentLine.setVisibility(View.GONE);
                    }
                }
    
                // The step's attachment row appears only when the attachment has a non-empty ID.
                if (null != item.getAttachment() && !Validators.isEmpty(item.getAttachment().getId())) {
                    this.attachmentLayout.setVisibility(View.VISIBLE);
                    final Attachment attach = item.getAttachment();
                    String fileName = "";
                    if (attach.getFileName() != null) {
                        // Strips only the last extension. "report.final.pdf" becomes
                        // "report.final", and a name with no dot is kept whole.
                        int lastDot = attach.getFileName().lastIndexOf(".");
                        if (lastDot != -1) {//如果有"."
                            fileName = attach.getFileName().substring(0, lastDot);
                        } else {
                            fileName = attach.getFileName();
                        }
                    }

                    final String finalName = fileName;
    
                    final String downloadUrl = attach.getDownloadPath();
                    final String extName = attach.getExtName();
                    String localPath = attach.getLocalPath(finalName, extName);
                    final String filePath = localPath;
                    // An empty path yields File(""), which does not exist, so a click goes to the
                    // download branch.
                    final File targetFile = Validators.isEmpty(filePath) ? new File("") : new File(filePath);
    
                    String reName = FileUtils.getReExtName(attach.getExtName());
    
                    // Looks up an icon drawable named by the normalised extension. getIdentifier
                    // returns 0 when no such resource exists, which selects the generic icon.
                    int resId = getResources().getIdentifier("img_fj_" + reName, "drawable", getPackageName());
                    if (resId == 0) {
                        resId = R.drawable.img_fj_other;
                    }
    
                    this.attachmentIcon.setImageResource(resId);
    
                    this.titleView.setText(attach.getFileName());
                    this.sizeView.setText(FileSize.format(attach.getFileSize()));
    
                    this.attachmentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The server's file-exists flag is checked first. Then a local copy is
                            // opened directly. Otherwise the file is downloaded into the
                            // attachment directory and opened from there on success.
                            if (!attach.isFileExist()) {
                                ToastUtils.displayTextLong(OfficeDocDetailActivity.this,"文件不存在");
                                return;
                            }
    
                            if (targetFile.exists()) {
                                openFile(filePath);
                            } else {
                                if (Validators.isEmpty(downloadUrl)) {
                                    ToastUtils.displayTextLong(OfficeDocDetailActivity.this,"文件不存在");
                                } else {
                                    final String downloadPath = FileUtils.getDownloadAttachmentDir(OfficeDocDetailActivity.this) + attach.getLocalFileName(finalName, extName);
                                    ProgressBarDialogUtils2.SuccessCallback successCallback = new ProgressBarDialogUtils2.SuccessCallback() {
                                        @Override
                                        public void successCallback(Results results) {
                                            openFile(downloadPath);
                                        }
                                    };
                                    downloadFile(downloadUrl, downloadPath, successCallback);
                                }
                            }
                        }
                    });
                }
                break;
            }
            case 2: {
                this.signBtn.setVisibility(View.GONE);
                this.backBtn.setVisibility(View.GONE);
                // With sign and back hidden, the comment button is given a fixed 80dp width and
                // weight 0 so it no longer stretches across the row.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.commentBtn.getLayoutParams();
                layoutParams.width = (int) DisplayUtils.getPxByDp(this, 80f);
                layoutParams.weight = 0;
                this.commentBtn.setLayoutParams(layoutParams);
                break;
            }
            case 1:
            default: {
                // 主送人员保持原样即可。
                break;
            }
        }
    }

    /**
     * Empty arguments return silently. A missing SD card or network shows a toast and stops.
     * Otherwise the progress dialog performs the download and calls successCallback when it
     * finishes, and cancel only dismisses the dialog.
     */
    private void downloadFile(String downloadUrl, String localPath, ProgressBarDialogUtils2.SuccessCallback successCallback) {
        if(Validators.isEmpty(downloadUrl) || Validators.isEmpty(localPath)) {
            return;
        }

        // 下载之前判断一下sd卡是否可用
        if (((!ContextUtils.hasSdCard()))) {
            ToastUtils.displayTextShort(this, "SD卡不可用，无法下载更新，请安装SD卡后再试");
            return;
        }

        // 下载之前判断一下应用程序是否有网络连接
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort(this, "请先连接Wifi或蜂窝网络");
            return;
        }

        LogUtils.debug("devlog", "保存路径：" + localPath);
        ProgressBarDialogUtils2.show(this, downloadUrl, localPath, new ProgressBarDialogUtils2.CancelOnclickListner() {
            @Override
            public void onClick(View view, DialogInterface dialog, int position) {
                dialog.dismiss();
            }
        }, successCallback, false);
    }

    /**
     * FileUtils builds the view intent for the path. If no installed app can handle it,
     * startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    private void openFile(String filePath) {
        // 进行打开本地文件
        LogUtils.debug("devlog", "本地文档地址：" + filePath);
        Intent intent = FileUtils.openFile(filePath);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(this, "附件不能打开，请下载相关软件！");
        }
    }

    /**
     * Button 0 passes the document and button 2 sends it back. Any other ID leaves the path empty
     * and returns without a request. On success the screen goes to the work list and closes.
     */
    private void submitRelatedData(int buttonId, OfficeBack obj) {
        String url = "";
        switch (buttonId) {
            case 0: {// 提交
                url = "/remote/openapi/office/remotePassOfficedoc";
                break;
            }
            case 2: {// 退回
                url = "/remote/openapi/office/remoteBackOfficedoc";
                break;
            }
        }

        if (Validators.isEmpty(url))
            return;
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                ToastUtils.displayTextShort(OfficeDocDetailActivity.this, "操作成功");
                OfficeDocDetailActivity.this.goWorkList(OfficeDocDetailActivity.this, OfficeDocDetailActivity.this.officedocType, false);
                finish();
            }
        });

        com.selmelia.jalvilio.android.entity.Params params = new com.selmelia.jalvilio.android.entity.Params(getLoginedUser().getTicket());
        String apiUrl = getLoginedUser().getOaApiDomain() + url;
        com.selmelia.jalvilio.android.entity.Params httpParams = new com.selmelia.jalvilio.android.entity.Params(apiUrl);
        // Same three-argument pattern as the other requests: the user ticket, the full endpoint
        // URL, and the form map.
        task.execute(params, httpParams, new com.selmelia.jalvilio.android.entity.Params(this.getParamsMap(buttonId, obj)));
    }

    /**
     * Every request carries user, unit, archId, taskId and officedocType. Button 2 also copies
     * four fields from the chosen back target, so obj must be non-null for that button.
     */
    private Map<String, String> getParamsMap(int buttonId, OfficeBack obj) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", getLoginedUser().getSyncUserId());
        paramMap.put("unitId", getLoginedUser().getSchoolId());
        paramMap.put("archId", this.archId);
        paramMap.put("taskId", this.taskId);
        paramMap.put("officedocType", this.officedocType);

        switch (buttonId) {
            case 2: {
                paramMap.put("assigneeId", obj.getAssigneeId());
                paramMap.put("taskDefinitionKey", obj.getTaskDefinitionKey());
                paramMap.put("taskName", obj.getTaskName());
                paramMap.put("backTaskId", obj.getBackTaskId());
            }
        }
        return paramMap;
    }

    /**
     * The label column width is the measured width, at 12sp, of the longest attribute name, but
     * never narrower than the eight-character default label. The first three rows go into infoLine
     * and the rest into hideLine behind the expand icon. For example, 5 attributes give 3 visible
     * rows, 2 hidden rows and a visible icon, while 3 attributes hide the icon.
     */
    private void setOfficeAttrs(final OfficeDocDetail result) {
        int hideCount = 3;//默认显示的行数
        if (Validators.isEmpty(result.getAttrs())) {
            infoLine.setVisibility(View.GONE);
            hideLine.setVisibility(View.GONE);
            this.iconLayout.setVisibility(View.GONE);
            return;
        }

        // Clearing first matters because setDetailData can run again after an upload, which would
        // otherwise duplicate rows.
        infoLine.removeAllViews();
        hideLine.removeAllViews();
        this.infoLine.setVisibility(View.VISIBLE);
        final List<OfficeAttr> attrs = result.getAttrs();

        //设置文字长度
        TextView attrLabelTv = new TextView(this);
        String maxAttrLabel = "一二三四五六七：";

        for(OfficeAttr attr : attrs) {
            String attrLabel = attr.getName();
            if (Validators.isEmpty(attrLabel)) {
                continue;
            }

            // Compares character counts, not pixel widths. The measured width of the winner is
            // used for every row.
            if(attrLabel.length() > maxAttrLabel.length()) {
                maxAttrLabel = attrLabel;
            }
        }

        LogUtils.debug(TAG, "最长文字：" + maxAttrLabel);
        attrLabelTv.setText(maxAttrLabel);
        attrLabelTv.setTextSize(12);
        float attrLabelWidth = attrLabelTv.getPaint().measureText(maxAttrLabel);

        if(attrs.size() <= hideCount){
            iconLayout.setVisibility(View.GONE);
        }else{
            iconLayout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < attrs.size(); i++) {
            final View view = LayoutInflater.from(this).inflate(R.layout.office_attr_item, null);
            TextView nameTv = (TextView) view.findViewById(R.id.attrName);
            TextView valueTv = (TextView) view.findViewById(R.id.attrValue);
            OfficeAttr item = attrs.get(i);
            String name = item.getName();
            String value = item.getValue();
            final String id = item.getId();

            //动态设置布局
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nameTv.getLayoutParams();
            layoutParams.width = (int) attrLabelWidth;
            nameTv.setLayoutParams(layoutParams);

            nameTv.setText(name);
            valueTv.setText(value);
            // Rows with IDs mainNames, copyNames or readNames are recipient lists. When non-empty
            // they are shown in link colour and open the unit list. Other non-empty values get
            // dark text.
            if (!("mainNames".equals(id)) && !("copyNames".equals(id)) && !("readNames".equals(id))) {//其他名称
                if (!Validators.isEmpty(value)) {
                    valueTv.setTextColor(Color.parseColor("#222222"));
                }
            } else {//主送、抄送、阅知名单
                if (!Validators.isEmpty(value)) {
                    valueTv.setTextColor(Color.parseColor("#199dff"));
                }

                if (!Validators.isEmpty(value)) {
                    valueTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(OfficeDocDetailActivity.this, OfficeDocUnitListActivity.class);
                            intent.putExtra("officedocType", officedocType);
                            intent.putExtra("officedocModule", officedocModule);
                            // For a registration opened from a payload, archId comes from the
                            // server's detail, because the payload carries contentId and sendId
                            // rather than an archId. The clicked row selects type 1, 2 or 3.
                            boolean isRegisterOfficeDoc = "4".equals(officedocModule) && "0".equals(officedocType);//发文登记
                            boolean isRegisterOfficeReadDoc = "6".equals(officedocModule) && "9".equals(officedocType);//阅读登记
                            if(isRegisterOfficeDoc || isRegisterOfficeReadDoc){
                                if(!Validators.isEmpty(ext)){
                                    intent.putExtra("archId", result.getArchId());
                                }else{
                                    intent.putExtra("archId", archId);
                                }
                            }else{
                                intent.putExtra("archId", archId);
                            }
                            intent.putExtra("unitId", unitId);
                            if ("mainNames".equals(id)) {//主送
                                intent.putExtra("type", 1);
                            } else if ("copyNames".equals(id)) {//抄送
                                intent.putExtra("type", 2);
                            } else if ("readNames".equals(id)) {//阅知
                                intent.putExtra("type", 3);
                            }
                            startActivity(intent);
                        }
                    });
                }
            }

            // Rows with index 0–2 go into infoLine and the rest into the collapsible hideLine.
            if (i < hideCount) {
                infoLine.addView(view);
            } else {
                hideLine.addView(view);
            }
        }

        iconLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state mirrors whether the hidden rows are showing, so each
                // click flips both.
                if (moreIcon.isSelected()) {
                    moreIcon.setSelected(false);
                    hideLine.setVisibility(View.GONE);
                } else {
                    moreIcon.setSelected(true);
                    hideLine.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The data callback turns the response JSON into an OfficeDocDetail. Success stores it in
     * resultDetail and renders it, or shows the empty view when parsing gave null. Failure shows
     * the empty view, with the server message when there is one.
     */
    private void requestDetail() {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                OfficeDocDetail item = (OfficeDocDetail) results.getObject();
                if (item == null) {
                    OfficeDocDetailActivity.this.emptyView.setVisibility(View.VISIBLE);
                    return;
                }

                OfficeDocDetailActivity.this.resultDetail = item;
                setDetailData(item);

            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                emptyView.setVisibility(View.VISIBLE);
                if (!Validators.isEmpty(results.getMessage())) {
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(results.getMessage());
                } else {
                    noData.setVisibility(View.GONE);
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return JsonEntityUtils.getOfficeDetail(data);
            }
        });

        com.selmelia.jalvilio.android.entity.Params params = new com.selmelia.jalvilio.android.entity.Params(getLoginedUser().getTicket());
        com.selmelia.jalvilio.android.entity.Params httpParams = new com.selmelia.jalvilio.android.entity.Params(this.url);
        Map<String, String> paramsMap = new HashMap<String, String>();
        boolean isRegisterOfficeDoc = "4".equals(this.officedocModule) && "0".equals(this.officedocType);//发文登记
        boolean isRegisterOfficeReadDoc = "6".equals(this.officedocModule) && "9".equals(this.officedocType);//阅读登记
        // A registration opened from a payload identifies the document by receiveType, contentId
        // and sendId with no archId. Type 7 is used for read registration and 0 otherwise. Without
        // a payload, registration builds exactly the same map as the general branch below.
        if(isRegisterOfficeDoc || isRegisterOfficeReadDoc){//登记
            if(!Validators.isEmpty(ext)){
                paramsMap.put("userId", this.getLoginedUser().getSyncUserId());
                paramsMap.put("unitId", this.unitId);
                if (isRegisterOfficeReadDoc) {
                    paramsMap.put("officedocType", "7");
                } else {
                    paramsMap.put("officedocType", "0");
                }
                paramsMap.put("receiveType", receiveType);
                paramsMap.put("contentId", contentId);
                paramsMap.put("sendId", sendId);
            } else {
                paramsMap.put("archId", this.archId);
                paramsMap.put("unitId", this.unitId);
                // Client type codes are translated for the server: 7 becomes 2 with sendStatus 1,
                // 8 becomes 2 with sendStatus 2, 9 becomes 7, 10 becomes 8, and any other type
                // passes through unchanged.
                if ("7".equals(this.officedocType)) {/** 起草状态的officedocType为7，url中转换为2，发送状态sendStatus=1 **/
                    paramsMap.put("officedocType", "2");
                    paramsMap.put("sendStatus", "1");
                } else if ("8".equals(this.officedocType)) {/** 签批状态的officedocType为8，url中转换为2，sendStatus=2 **/
                    paramsMap.put("officedocType", "2");
                    paramsMap.put("sendStatus", "2");
                } else if ("9".equals(this.officedocType)) {/** 收文阅读登记的类型标识为9，url中需要转换为7 **/
                    paramsMap.put("officedocType", "7");
                } else if ("10".equals(this.officedocType)) {/** 收文办理登记的类型标识为10，url中需要转换为8 **/
                    paramsMap.put("officedocType", "8");
                } else {
                    paramsMap.put("officedocType", this.officedocType);
                }
                // The empty branch is deliberate: modules 4, 5 and 6 omit taskId.
                if ("4".equals(this.officedocModule) || "5".equals(this.officedocModule) || "6".equals(this.officedocModule)) {
                } else {
                    paramsMap.put("taskId", this.taskId);
                }

                // Modules 4 and 6 omit userId. For example, module 5 type 7 sends archId, unitId,
                // officedocType 2, sendStatus 1 and userId, with no taskId.
                if ("4".equals(this.officedocModule) || "6".equals(this.officedocModule)) {
                } else {
                    paramsMap.put("userId", this.getLoginedUser().getSyncUserId());
                }
            }
        }else{
            paramsMap.put("archId", this.archId);
            paramsMap.put("unitId", this.unitId);
            if ("7".equals(this.officedocType)) {/** 起草状态的officedocType为7，url中转换为2，发送状态sendStatus=1 **/
                paramsMap.put("officedocType", "2");
                paramsMap.put("sendStatus", "1");
            } else if ("8".equals(this.officedocType)) {/** 签批状态的officedocType为8，url中转换为2，sendStatus=2 **/
                paramsMap.put("officedocType", "2");
                paramsMap.put("sendStatus", "2");
            } else if ("9".equals(this.officedocType)) {/** 收文阅读登记的类型标识为9，url中需要转换为7 **/
                paramsMap.put("officedocType", "7");
            } else if ("10".equals(this.officedocType)) {/** 收文办理登记的类型标识为10，url中需要转换为8 **/
                paramsMap.put("officedocType", "8");
            } else {
                paramsMap.put("officedocType", this.officedocType);
            }
            if ("4".equals(this.officedocModule) || "5".equals(this.officedocModule) || "6".equals(this.officedocModule)) {
            } else {
                paramsMap.put("taskId", this.taskId);
            }

            if ("4".equals(this.officedocModule) || "6".equals(this.officedocModule)) {
            } else {
                paramsMap.put("userId", this.getLoginedUser().getSyncUserId());
            }
        }
        task.execute(params,httpParams, new com.selmelia.jalvilio.android.entity.Params(paramsMap));
    }

    // 【签收】处理
    private void signDoc() {
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                OfficeDocDetailActivity.this.goWorkList(OfficeDocDetailActivity.this, OfficeDocDetailActivity.this.officedocType, true);
                finish();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocDetailActivity.this, results.getMessage());
                }
            }
        });

        // The response body is not parsed. Only success or failure matters.
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return null;
            }
        });

        com.selmelia.jalvilio.android.entity.Params params = new com.selmelia.jalvilio.android.entity.Params(getLoginedUser().getTicket());
        String signUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteSignOfficedoc";
        com.selmelia.jalvilio.android.entity.Params httpParams = new com.selmelia.jalvilio.android.entity.Params(signUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        boolean isRegisterOfficeDoc = "4".equals(this.officedocModule) && "0".equals(this.officedocType);//发文登记
        boolean isRegisterOfficeReadDoc = "6".equals(this.officedocModule) && "9".equals(this.officedocType);//阅读登记
        if(isRegisterOfficeDoc || isRegisterOfficeReadDoc){//登记
            if(!Validators.isEmpty(ext)){
                // In the payload registration case, archId is taken from the loaded detail. It is
                // left out entirely when no detail has loaded or its archId is empty.
                if(null != this.resultDetail && !Validators.isEmpty(this.resultDetail.getArchId())) {
                    paramsMap.put("archId", this.resultDetail.getArchId());//如果是登记，则从详情接口返回archId为主键
                }
            }else{
                paramsMap.put("archId", this.archId);
            }
        }else{
            paramsMap.put("archId", this.archId);
        }
        paramsMap.put("unitId", unitId);
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        task.execute(params,httpParams, new com.selmelia.jalvilio.android.entity.Params(paramsMap));
    }

    //处理【发送】
    private void sendOfficeDoc(final DialogInterface dialog){
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                dialog.dismiss();
                OfficeDocDetailActivity.this.goWorkList(OfficeDocDetailActivity.this, OfficeDocDetailActivity.this.officedocType, true);
                finish();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocDetailActivity.this, results.getMessage());
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return null;
            }
        });

        com.selmelia.jalvilio.android.entity.Params params = new com.selmelia.jalvilio.android.entity.Params(getLoginedUser().getTicket());
        String remoteSendUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedocSend";
        com.selmelia.jalvilio.android.entity.Params httpParams = new com.selmelia.jalvilio.android.entity.Params(remoteSendUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("archId", this.archId);
        // Only non-empty ID groups are posted, and the earlier send check guarantees at least one.
        if (!Validators.isEmpty(copyDeptIds)) {
            paramsMap.put("copyDeptIds", copyDeptIds);
        }
        if (!Validators.isEmpty(copyUnitIds)) {
            paramsMap.put("copyUnitIds", copyUnitIds);
        }
        if (!Validators.isEmpty(copyUserIds)) {
            paramsMap.put("copyUserIds", copyUserIds);
        }
        if (!Validators.isEmpty(mainDeptIds)) {
            paramsMap.put("mainDeptIds", mainDeptIds);
        }
        if (!Validators.isEmpty(mainUnitIds)) {
            paramsMap.put("mainUnitIds", mainUnitIds);
        }
        if (!Validators.isEmpty(mainUserIds)) {
            paramsMap.put("mainUserIds", mainUserIds);
        }
        if(!Validators.isEmpty(readUserIds)) {
            paramsMap.put("readUserIds", readUserIds);
        }
        paramsMap.put("unitId", unitId);
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        // The draft type 7 is translated to the server's 2. Other types send no officedocType at
        // all.
        if ("7".equals(this.officedocType)) {
            paramsMap.put("officedocType", "2");
        }
        task.execute(params,httpParams, new com.selmelia.jalvilio.android.entity.Params(paramsMap));
    }

    //处理【保存】
    private void saveDoc(){
        BaseHttpTask task = new BaseHttpTask(this, true, true);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results results) {
                OfficeDocDetailActivity.this.goWorkList(OfficeDocDetailActivity.this, OfficeDocDetailActivity.this.officedocType, false);
                finish();
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results results) {
                if (!Validators.isEmpty(results.getMessage())) {
                    ToastUtils.displayTextShort(OfficeDocDetailActivity.this, results.getMessage());
                }
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject data) throws JSONException {
                return null;
            }
        });

        com.selmelia.jalvilio.android.entity.Params params = new com.selmelia.jalvilio.android.entity.Params(getLoginedUser().getTicket());
        String saveSendUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteSaveSendOfficedoc";
        com.selmelia.jalvilio.android.entity.Params httpParams = new com.selmelia.jalvilio.android.entity.Params(saveSendUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("archId", this.archId);
        paramsMap.put("copyDeptIds", copyDeptIds);
        paramsMap.put("copyUnitIds", copyUnitIds);
        paramsMap.put("copyUserIds", copyUserIds);
        paramsMap.put("mainDeptIds", mainDeptIds);
        paramsMap.put("mainUnitIds", mainUnitIds);
        paramsMap.put("mainUserIds", mainUserIds);
        paramsMap.put("readUserIds", readUserIds);
        paramsMap.put("officedocType", "2");
        paramsMap.put("unitId", unitId);
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        task.execute(params,httpParams, new com.selmelia.jalvilio.android.entity.Params(paramsMap));
    }

    //跳转到登记界面
    private void jumpToRegister() {
        // Started for a result so onActivityResult can hide the register button after a commit.
        Intent intent = new Intent(this, OfficeRegisterActivity.class);
        intent.putExtra("archId", this.archId);
        intent.putExtra("subApps", this.subApps);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    /**
     * A null value keeps the view's current text rather than clearing it.
     */
    private void setTextStringValue(TextView txt, String value){
        if (txt == null || value == null){
            return;
        }
        txt.setText(value);
    }

    /**
     * Splits contacts by kind: type 3 is a unit, 2 a department and 1 a user. Contacts of other
     * types stay in mainUserList but are left out of the IDs and names. For example, [unit U1 "A",
     * user P1 "B", user P2 "C"] gives mainUnitIds "U1", mainUserIds "P1,P2" and names "A,B,C",
     * with units first, then departments, then users. The select button is then placed right of
     * the names, or right of the group title when there are none.
     */
    private void dealMainSendList(List<OfficeContact> sendUserList) {
        mainUnitIds = "";
        mainDeptIds = "";
        mainUserIds = "";
        String mainName = "";
        mainUserList.clear();
        if (!Validators.isEmpty(sendUserList)) {
            mainUserList.addAll(sendUserList);
            StringBuilder unitIds = new StringBuilder();
            StringBuilder unitNames = new StringBuilder();
            StringBuilder deptIds = new StringBuilder();
            StringBuilder deptNames = new StringBuilder();
            StringBuilder userIds = new StringBuilder();
            StringBuilder userNames = new StringBuilder();
            for (OfficeContact office : sendUserList) {
                String id = office.getId();
                String name = office.getName();
                int type = office.getType();
                if (type == 3) {//单位
                    unitIds.append(id).append(",");
                    unitNames.append(name).append(",");
                } else if (type == 2) {//部门
                    deptIds.append(id).append(",");
                    deptNames.append(name).append(",");
                } else if (type == 1) {//用户
                    userIds.append(id).append(",");
                    userNames.append(name).append(",");
                }
            }

            //退逗号
            if (unitIds.length() >= 1) {
                // Each append added a trailing comma, so the last character is dropped whenever
                // anything was appended.
                mainUnitIds = unitIds.deleteCharAt(unitIds.length()-1).toString();
            }
            if (deptIds.length() >= 1) {
                mainDeptIds = deptIds.deleteCharAt(deptIds.length()-1).toString();
            }
            if (userIds.length() >= 1) {
                mainUserIds = userIds.deleteCharAt(userIds.length()-1).toString();
            }

            unitNames.append(deptNames);
            unitNames.append(userNames);
            if (unitNames.length() >= 1) {
                mainName = unitNames.deleteCharAt(unitNames.length()-1).toString();
            }
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) DisplayUtils.getPxByDp(this, 8), 0, 0);

        // The button's anchor depends on whether names are shown, so fresh layout params with an
        // 8dp top margin are built on each call.
        if (Validators.isEmpty(mainName)) {
            selectMainUserName.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_sendMainUser_title);
        } else {
            selectMainUserName.setVisibility(View.VISIBLE);
            selectMainUserName.setText(mainName);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, selectMainUserName.getId());
        }
        sendMainUserBtn.setLayoutParams(layoutParams);
    }

    /**
     * Same splitting, comma trimming and button placement as the main group, writing the copy ID
     * fields and the copyUserList field. The parameter shadows that field, so the field is reached
     * through this.
     */
    private void dealCopySendList(List<OfficeContact> copyUserList) {
        copyUnitIds = "";
        copyDeptIds = "";
        copyUserIds = "";
        String copyName = "";
        this.copyUserList.clear();
        if (!Validators.isEmpty(copyUserList)) {
            this.copyUserList.addAll(copyUserList);
            StringBuilder unitIds = new StringBuilder();
            StringBuilder unitNames = new StringBuilder();
            StringBuilder deptIds = new StringBuilder();
            StringBuilder deptNames = new StringBuilder();
            StringBuilder userIds = new StringBuilder();
            StringBuilder userNames = new StringBuilder();
            for (OfficeContact office : copyUserList) {
                String id = office.getId();
                String name = office.getName();
                int type = office.getType();
                if (type == 3) {//单位
                    unitIds.append(id).append(",");
                    unitNames.append(name).append(",");
                } else if (type == 2) {//部门
                    deptIds.append(id).append(",");
                    deptNames.append(name).append(",");
                } else if (type == 1) {//用户
                    userIds.append(id).append(",");
                    userNames.append(name).append(",");
                }
            }

            //退逗号
            if (unitIds.length() >= 1) {
                copyUnitIds = unitIds.deleteCharAt(unitIds.length()-1).toString();
            }
            if (deptIds.length() >= 1) {
                copyDeptIds = deptIds.deleteCharAt(deptIds.length()-1).toString();
            }
            if (userIds.length() >= 1) {
                copyUserIds = userIds.deleteCharAt(userIds.length()-1).toString();
            }

            unitNames.append(deptNames);
            unitNames.append(userNames);
            if (unitNames.length() >= 1) {
                copyName = unitNames.deleteCharAt(unitNames.length()-1).toString();
            }
        }

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.setMargins(0, (int) DisplayUtils.getPxByDp(this, 8), 0, 0);

        if (Validators.isEmpty(copyName)) {
            selectCopyUserName.setVisibility(View.GONE);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_sendCopyUser_title);
        } else {
            selectCopyUserName.setVisibility(View.VISIBLE);
            selectCopyUserName.setText(copyName);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, selectCopyUserName.getId());
        }
        sendCopyUserBtn.setLayoutParams(layoutParams1);
    }

    /**
     * Unlike the other two groups, read recipients are not split by type. Every contact's ID goes
     * into readUserIds and every name into the displayed list.
     */
    private void dealReadList(List<OfficeContact> readUserList) {
        readUserIds = "";
        String readName = "";
        this.readUserList.clear();
        if (!Validators.isEmpty(readUserList)) {
            this.readUserList.addAll(readUserList);
            StringBuilder readIds = new StringBuilder();
            StringBuilder readNames = new StringBuilder();
            for (OfficeContact office : readUserList) {
                String id = office.getId();
                String name = office.getName();
                readIds.append(id).append(",");
                readNames.append(name).append(",");
            }
            //退逗号
            if (readIds.length() >= 1) {
                // Drops the trailing comma left by the loop. For example, IDs "a," and "b,"
                // accumulate to "a,b," and become "a,b".
                readUserIds = readIds.deleteCharAt(readIds.length()-1).toString();
            }
            if (readNames.length() >= 1) {
                readName = readNames.deleteCharAt(readNames.length()-1).toString();
            }
        }

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, (int) DisplayUtils.getPxByDp(this, 8), 0, 0);

        // When no names were collected, the select button anchors to the read group's title
        // instead of the hidden name view.
        if (Validators.isEmpty(readName)) {
            readUserName.setVisibility(View.GONE);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_readUser_title);
        } else {
            readUserName.setVisibility(View.VISIBLE);
            readUserName.setText(readName);
            layoutParams2.addRule(RelativeLayout.RIGHT_OF, readUserName.getId());
        }
        readUserBtn.setLayoutParams(layoutParams2);
    }
}
