/*
 * Shows one official document fetched from the server and lets the user pick main, copy and read
 * recipients before saving or sending it. onCreate runs init, which reads archId from the
 * launching intent and calls requestDetail; that request's success callback hands the parsed
 * OfficeDocDetail to setDetailData, which builds the whole page. Each picker button opens
 * OfficeDocContactActivity with the current selection, and the chosen contacts come back through
 * onNewIntent into one of the three deal*List methods. Those methods rewrite the comma-joined id
 * strings and the selection lists, which saveDoc and sendOfficeDoc then post together with archId.
 */
package com.selmelia.jalvilio.android.activity.officedoc;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.OfficeBaseActivity;
import com.selmelia.jalvilio.android.adapter.officedoc.AttachmentAdapter;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeAttr;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeContact;
import com.selmelia.jalvilio.android.entity.officedoc.OfficeDocDetail;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;
import com.selmelia.jalvilio.android.view.ForbidScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 公文转发页面
public class OfficeDocTransmitActivity extends OfficeBaseActivity
{

    @InjectView(R.id.title)
    private TextView title;
    /**
     * Kept GONE by init until setDetailData has data to show, and scrolled back to the top once
     * after that first layout.
     */
    @InjectView(R.id.officedoc_detail_root)
    private ScrollView rootView;

    // 返回按钮
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtnLayout;

    // 列表为空的示意图
    @InjectView(R.id.empty_view)
    private RelativeLayout emptyView;
    /**
     * Shows the server's failure message from requestDetail; hidden when the failure carries no
     * message.
     */
    @InjectView(R.id.noData)
    private TextView noData;

    // 标题
    @InjectView(R.id.officedoc_title_id)
    private TextView officeTitle;
    // 信息区域
    @InjectView(R.id.office_detail_xq_id)
    private LinearLayout iconLayout;
    /**
     * Its selected state records whether the extra attribute rows in hideLine are expanded.
     */
    @InjectView(R.id.office_detail_xq_image_id)
    private ImageView moreIcon;
    @InjectView(R.id.office_detail_info_id)
    private LinearLayout infoLine;
    /**
     * Receives every attribute row from the fourth onward; the iconLayout toggle shows or hides
     * it.
     */
    @InjectView(R.id.office_detail_info_hide_id)
    private LinearLayout hideLine;

    // 附件区域
    @InjectView(R.id.attachmentArea)
    private LinearLayout attachmentArea;
    /**
     * Attachment list. Hidden as a whole through attachmentArea when the detail has no
     * attachments.
     */
    @InjectView(R.id.officedoc_detail_files_id)
    private ForbidScrollListView filelv;
    // 附文区域
    @InjectView(R.id.contentArea)
    private LinearLayout contentArea;
    @InjectView(R.id.officedoc_detail_content_id)
    private ForbidScrollListView contentlv;

    // 底部布局
    @InjectView(R.id.officedoc_detail_send)
    private LinearLayout forwardLayout;
    /**
     * Hidden by initView so only the forward layout with the save and send buttons shows at the
     * bottom.
     */
    @InjectView(R.id.stepLayout)
    private LinearLayout stepLayout;
    // 保存按钮
    @InjectView(R.id.saveBtn)
    private Button saveBtn;
    // 发送按钮
    @InjectView(R.id.rightBtn2)
    private Button rightBtn;

    // 主送人员
    @InjectView(R.id.officedoc_detail_sendMainUser_id)
    private TextView selectMainUserName;
    /**
     * Carries tag 0, which the shared picker listener in setDetailData maps to the main-recipient
     * selection.
     */
    @InjectView(R.id.officedoc_detail_sendMainUser_selectBtn)
    private ImageButton sendMainUserBtn;

    // 抄送人员
    @InjectView(R.id.officedoc_detail_sendCopyUser_id)
    private TextView selectCopyUserName;
    @InjectView(R.id.officedoc_detail_sendCopyUser_selectBtn)
    private ImageButton sendCopyUserBtn;

    // 阅办人员
    @InjectView(R.id.officedoc_detail_readUser_id)
    private TextView readUserName;
    @InjectView(R.id.officedoc_detail_readUser_selectBtn)
    private ImageButton readUserBtn;

    /**
     * Set only when the detail request returns a non-null object.
     */
    private OfficeDocDetail resultDetail;

    /**
     * Read from the launching intent's "archId" extra; it stays null when the intent lacks that
     * extra, and every request posts it as is.
     */
    private String archId; // 公文ID
    /**
     * Comma-joined ids with no trailing comma; "" means none of this kind is chosen. The send
     * button checks all seven strings together, and saveDoc and sendOfficeDoc post them.
     */
    private String mainUnitIds = "";
    private String mainDeptIds = "";
    private String mainUserIds = "";
    private String copyUnitIds = "";
    private String copyDeptIds = "";
    private String copyUserIds = "";
    private String readUserIds = "";

    /**
     * Current selection for each recipient role. It is passed back to the picker as "selectedUser"
     * so the picker opens with these contacts, and it is refilled each time a result arrives.
     */
    private ArrayList<OfficeContact> mainUserList = new ArrayList<OfficeContact>();
    private ArrayList<OfficeContact> copyUserList = new ArrayList<OfficeContact>();
    private ArrayList<OfficeContact> readUserList = new ArrayList<OfficeContact>();

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init works on the injected views.
        setContentView(R.layout.officedoc_detail);
        init();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Routes a picker result to one role. A missing "isMainUser" counts as true, so a result
        // lacking it goes to the main list. isMainUser is checked first and wins over isReadUser.
        // The read picker sends isMainUser false and isReadUser true, which reaches dealReadList.
        // Anything with both flags false is treated as copy.
        super.onNewIntent(intent);
        // 根据传递的Intent作选择
        if (intent.hasExtra("selectedUser"))
        {
            // Unchecked cast; the extra is expected to be the serializable ArrayList the picker
            // returns.
            ArrayList<OfficeContact> selectedUser = (ArrayList<OfficeContact>) intent.getSerializableExtra("selectedUser");
            boolean isMainUser = intent.getBooleanExtra("isMainUser", true);
            boolean isReadUser = intent.getBooleanExtra("isReadUser", false);
            if (isMainUser)
            {
                dealMainSendList(selectedUser);
            }
            else if (isReadUser)
            {
                dealReadList(selectedUser);
            }
            else
            {
                dealCopySendList(selectedUser);
            }
        }
    }

    private void init()
    {
        // Hides the page so the empty layout is not shown while the detail request is in flight.
        rootView.setVisibility(View.GONE);
        setNeedFinish(true);
        initTitle();
        initView();
    }

    private void initTitle()
    {
        returnBtnLayout.setVisibility(View.VISIBLE);
        returnBtnLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        // The heading is a fixed string and does not depend on the fetched document.
        title.setText("公文详情");
    }
    
    private void initView(){
        // archId is read here, before requestDetail, because the request posts it.
        Intent intent = getIntent();
        if(intent != null){
            archId = intent.getStringExtra("archId");
        }
        
        stepLayout.setVisibility(View.GONE);
        forwardLayout.setVisibility(View.VISIBLE);
        requestDetail();
    }

    /**
     * Builds the page from a fetched detail. It wires the send, save and picker buttons, limits
     * the recipient text widths, renders the title by urgency, the attributes, the attachments and
     * the attached text, and then scrolls to the top. A null detail leaves the page hidden.
     */
    private void setDetailData(final OfficeDocDetail resultDetail)
    {
        if (resultDetail == null)
        {
            return;
        }
        rootView.setVisibility(View.VISIBLE);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("发送");
        rightBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The seven id strings are joined, so the check passes only when every role is
                    // empty. One chosen contact of any role is enough to reach the confirm dialog.
                    if (Validators.isEmpty(mainUnitIds + mainDeptIds + mainUserIds + copyUnitIds + copyDeptIds
                        + copyUserIds + readUserIds))
                    {
                        ToastUtils.displayTextShort(OfficeDocTransmitActivity.this, "请选择人员");
                        return;
                    }
                    CommonDialogUtils.OkOnclickListner okOncliklistner = new CommonDialogUtils.OkOnclickListner()
                        {
                            @Override
                            public void onClick(View btnView, DialogInterface dialog, int position)
                            {
                                // The dialog is handed on so sendOfficeDoc can dismiss it only
                                // after a successful send. On failure it stays open while a toast
                                // shows.
                                sendOfficeDoc(dialog);
                            }
                        };
                    CommonDialogUtils.CancelOnclickListner cancleOncliklistner = new CommonDialogUtils.CancelOnclickListner()
                        {
                            @Override
                            public void onClick(View btnView, DialogInterface dialog, int position)
                            {
                                dialog.dismiss();
                            }
                        };
                    CommonDialogUtils.show(OfficeDocTransmitActivity.this, "确定发送", null, "是", okOncliklistner, "否",
                        cancleOncliklistner, "", null);
                }
            });

        // Width left for a recipient name is the screen width minus the measured "主送：" label minus
        // 50 dp of padding in pixels. Example: 1080 px screen, label 45 px, 150 px for the 50 dp
        // gives 885 px. The same limit is applied to all three name views.
        int screenWitdh = DisplayUtils.getDisplayMetrics().widthPixels;
        int maxLen = 0;
        // Never added to the layout. It exists only so its Paint can measure the label at text
        // size 15.
        TextView sd = new TextView(this);
        sd.setText("主送：");
        sd.setTextSize(15);
        maxLen = (int)(screenWitdh - sd.getPaint().measureText("主送：") - DisplayUtils.getPxByDp(this, 50));
        selectMainUserName.setMaxWidth(maxLen);
        selectCopyUserName.setMaxWidth(maxLen);
        readUserName.setMaxWidth(maxLen);

        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    saveDoc();
                }
            });

        // One listener serves all three picker buttons and picks the role from the tag set on the
        // button below.
        View.OnClickListener listener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(OfficeDocTransmitActivity.this, OfficeDocContactActivity.class);
                    intent.putExtra("isTransmitAudit", true);
                    // The tags 0, 1 and 2 are set on the three buttons just after this listener is
                    // built, so the cast always finds an Integer.
                    int tag = (Integer)v.getTag();
                    if (tag == 0)
                    {
                        intent.putExtra("selectedUser", mainUserList);
                        intent.putExtra("isShowTab", true);
                        intent.putExtra("isMainUser", true);
                        startActivity(intent);

                    }
                    else if (tag == 1)
                    {
                        intent.putExtra("selectedUser", copyUserList);
                        intent.putExtra("isShowTab", true);
                        intent.putExtra("isMainUser", false);
                        startActivity(intent);
                    }
                    else
                    {
                        // The read picker also gets isReadUser and isFromSign. isReadUser is what
                        // lets onNewIntent route its result to dealReadList.
                        intent.putExtra("selectedUser", readUserList);
                        intent.putExtra("isShowTab", true);
                        intent.putExtra("isMainUser", false);
                        intent.putExtra("isReadUser", true);
                        intent.putExtra("isFromSign", true);
                        startActivity(intent);
                    }

                }
            };
        sendMainUserBtn.setTag(0);
        sendCopyUserBtn.setTag(1);
        readUserBtn.setTag(2);
        sendMainUserBtn.setOnClickListener(listener);
        sendCopyUserBtn.setOnClickListener(listener);
        readUserBtn.setOnClickListener(listener);

        // 标题，按紧急程度显示
        int urgencyLevel = resultDetail.getUrgencyLevel();
        // Levels 0 and 1 share one renderer, 2 uses another, and 3 sets plain text. Any other
        // level matches no case and leaves the title text untouched.
        switch (urgencyLevel)
        {
            case 3:
                setTextStringValue(officeTitle, resultDetail.getTitle());
                break;
            case 1:
            case 0:
                TextViewHtmlUtil.setTextFirst1(this, officeTitle, resultDetail.getTitle(), false);
                break;
            case 2:
                TextViewHtmlUtil.setTextFirst2(this, officeTitle, resultDetail.getTitle(), false);
                break;
        }
        // 信息
        setOfficeAttrs(resultDetail);
        // 附件
        List<Attachment> files = resultDetail.getAttachment();
        // An empty or null list hides the whole attachment section instead of showing an empty
        // list.
        if (Validators.isEmpty(files))
        {
            attachmentArea.setVisibility(View.GONE);
        }
        else
        {
            attachmentArea.setVisibility(View.VISIBLE);
            AttachmentAdapter adapter = new AttachmentAdapter(this, files);
            filelv.setAdapter(adapter);
        }
        // 附文
        List<Attachment> content = resultDetail.getContent();
        if (Validators.isEmpty(content))
        {
            contentArea.setVisibility(View.GONE);
        }
        else
        {
            contentArea.setVisibility(View.VISIBLE);
            // The attached text list uses the longer adapter constructor, which also receives the
            // logged-in user and the detail's WPS download path.
            AttachmentAdapter adapter = new AttachmentAdapter(this, content, null, getLoginedUser(),
                resultDetail.getDownloadWpsPath());
            contentlv.setAdapter(adapter);
        }

        // Runs once after the first full layout, when the lists and attribute rows have been
        // added. It posts the scroll so the scroll happens after the current layout pass, and the
        // page opens at its top. The listener removes itself so later layouts do not scroll the
        // page back up.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                rootView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });

                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
    }

    /**
     * Saves the current recipient choice without sending it. Unlike sendOfficeDoc, it posts all
     * seven id strings even when they are empty. On success it opens the work list with false and
     * closes this page; on failure it only toasts any message.
     */
    private void saveDoc()
    {
        BaseHttpTask httpTask = new BaseHttpTask(this, true, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
            {
                @Override
                public void successCallback(Results results)
                {
                    goWorkList(OfficeDocTransmitActivity.this, "7", false);
                    finish();
                }
            });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
            {
                @Override
                public void failCallback(Results results)
                {
                    if (!Validators.isEmpty(results.getMessage()))
                    {
                        ToastUtils.displayTextShort(OfficeDocTransmitActivity.this, results.getMessage());
                    }
                }
            });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
            {
                @Override
                public Object dataCallback(final JSONObject object) throws JSONException
                {
                    // No payload is needed from the save response, so nothing is parsed.
                    return null;
                }
            });
        // The three Params carry the login ticket, the endpoint URL and the form fields, in the
        // order execute receives them.
        Params params = new Params(getLoginedUser().getTicket());
        String actionGetUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteSaveSendOfficedoc";
        Params httpParams = new Params(actionGetUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("archId", archId);
        paramsMap.put("copyDeptIds", copyDeptIds);
        paramsMap.put("copyUnitIds", copyUnitIds);
        paramsMap.put("copyUserIds", copyUserIds);
        paramsMap.put("mainDeptIds", mainDeptIds);
        paramsMap.put("mainUnitIds", mainUnitIds);
        paramsMap.put("mainUserIds", mainUserIds);
        paramsMap.put("readUserIds", readUserIds);
        paramsMap.put("officedocType", "2");
        paramsMap.put("unitId", getLoginedUser().getSchoolId());
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        httpTask.execute(params, httpParams, new Params(paramsMap));
    }
    
    /**
     * 设置信息
     * @param resultDetail
     */
    private void setOfficeAttrs(OfficeDocDetail resultDetail)
    {
        // Fills the info area with one row per attribute. The first three rows go in infoLine and
        // the rest in the collapsible hideLine. Every name column gets the same width, so the
        // values line up.
        if (Validators.isEmpty(resultDetail.getAttrs()))
        {
            infoLine.setVisibility(View.GONE);
            hideLine.setVisibility(View.GONE);
            iconLayout.setVisibility(View.GONE);
        }
        else
        {
            // Old rows are cleared first so another call does not stack duplicate rows.
            infoLine.removeAllViews();
            hideLine.removeAllViews();
            infoLine.setVisibility(View.VISIBLE);

            List<OfficeAttr> attrs = resultDetail.getAttrs();
            // 处理内容，使其对齐
            TextView sd = new TextView(this);
            // Picks the name with the most characters. It starts from the first attribute's name
            // and skips empty names, and a tie keeps the earlier name. Example: names "主送" (2) and
            // "发文单位" (4) pick "发文单位", whose width at size 12 becomes every row's name width.
            String maxName = attrs.get(0).getName();
            for (int i = 0; i < attrs.size(); i++)
            {
                String name = attrs.get(i).getName();
                if (!Validators.isEmpty(name))
                {
                    int len = name.length();
                    if (len > maxName.length())
                    {
                        maxName = name;
                    }
                }
            }
            sd.setText(maxName);
            sd.setTextSize(12);
            final float nameLen = sd.getPaint().measureText(maxName);
            // 折叠/展开
            if (attrs.size() <= 3)
            {
                iconLayout.setVisibility(View.GONE);
            }
            else
            {
                iconLayout.setVisibility(View.VISIBLE);
            }
            boolean has = false;
            for (int i = 0; i < attrs.size(); i++)
            {
                // The row is inflated without a parent, so px's layout params are the ones it gets
                // inside office_attr_item, which the cast below expects to be RelativeLayout
                // params.
                View view = LayoutInflater.from(this).inflate(R.layout.office_attr_item, null);
                TextView px = (TextView)view.findViewById(R.id.attrName);
                TextView py = (TextView)view.findViewById(R.id.attrValue);
                OfficeAttr attr = attrs.get(i);
                final String name = attr.getName();
                final String value = attr.getValue();
                final String id = attr.getId();
                // 动态设置
                RelativeLayout.LayoutParams rel = (RelativeLayout.LayoutParams)px.getLayoutParams();
                // Changes the params object px already holds, so the shared width applies when the
                // row is laid out.
                rel.width = (int)nameLen;

                px.setText(name);
                py.setText(value);
                // 主送、抄送、阅办要跳转，且添加颜色
                if ("mainNames".equals(id) || "copyNames".equals(id) || "readNames".equals(id))
                {
                    if (!Validators.isEmpty(value))
                    {
                        py.setTextColor(Color.parseColor("#199dff"));
                    }
                    py.setMaxLines(2);
                    py.setEllipsize(TextUtils.TruncateAt.END);
                    if (!Validators.isEmpty(value))
                    {
                        py.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Intent intent = new Intent(OfficeDocTransmitActivity.this,
                                        OfficeDocUnitListActivity.class);
                                    intent.putExtra("officedocType", "7");
                                    intent.putExtra("officedocModule", "5");
                                    intent.putExtra("archId", archId);
                                    intent.putExtra("unitId", getLoginedUser().getSchoolId());
                                    if ("mainNames".equals(id))
                                    {
                                        intent.putExtra("type", 1);
                                    }
                                    else if ("copyNames".equals(id))
                                    {
                                        intent.putExtra("type", 2);
                                    }
                                    else if ("readNames".equals(id))
                                    {
                                        intent.putExtra("type", 3);
                                    }
                                    startActivity(intent);
                                }
                            });
                    }
                }
                else
                {
                    if (!Validators.isEmpty(value))
                    {
                        py.setTextColor(Color.parseColor("#222222"));
                    }
                }
                // Index 0–2 goes to the visible infoLine and the rest to hideLine. This method
                // leaves hideLine's visibility as it is, and the toggle below changes it.
                if (i < 3)
                {
                    infoLine.addView(view);
                }
                else
                {
                    if (!has)
                    {
                        has = true;
                    }
                    hideLine.addView(view);
                }
            }
            // Flips moreIcon's selected state and shows or hides hideLine to match, so the icon
            // always reflects the expanded state.
            iconLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (moreIcon.isSelected())
                        {
                            moreIcon.setSelected(false);
                            hideLine.setVisibility(View.GONE);
                        }
                        else
                        {
                            moreIcon.setSelected(true);
                            hideLine.setVisibility(View.VISIBLE);
                        }
                    }
                });
        }
    }

    /**
     * @Description:获取详情
     */
    private void requestDetail()
    {
        // Loads the document detail. dataCallback turns the JSON into an OfficeDocDetail, and the
        // success callback casts results.getObject() back to that type. A null object shows the
        // empty view and skips setDetailData. A failure shows the empty view with the server
        // message when there is one.
        BaseHttpTask httpTask = new BaseHttpTask(this, true, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
            {
                @Override
                public void successCallback(Results results)
                {
                    OfficeDocDetail detail = (OfficeDocDetail)results.getObject();
                    if (detail == null)
                    {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        resultDetail = detail;
                        setDetailData(resultDetail);
                    }
                }
            });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
            {
                @Override
                public void failCallback(Results results)
                {
                    emptyView.setVisibility(View.VISIBLE);
                    if (!Validators.isEmpty(results.getMessage()))
                    {
                        noData.setVisibility(View.VISIBLE);
                        noData.setText(results.getMessage());
                    }
                    else
                    {
                        noData.setVisibility(View.GONE);
                    }
                }
            });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
            {
                @Override
                public Object dataCallback(final JSONObject object) throws JSONException
                {
                    OfficeDocDetail detail = JsonEntityUtils.getOfficeDetail(object);
                    return detail;
                }
            });
        Params params = new Params(getLoginedUser().getTicket());
        String actionGetUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteSendOfficedoc";
        Params httpParams = new Params(actionGetUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("archId", archId);
        paramsMap.put("unitId", getLoginedUser().getSchoolId());
        paramsMap.put("officedocType", "2");
        // Request flags are sent as fixed strings together with the document and user ids.
        paramsMap.put("sendStatus", "1");
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        httpTask.execute(params, httpParams, new Params(paramsMap));
    }
    
    // 发送公文
    private void sendOfficeDoc(final DialogInterface dialog)
    {
        BaseHttpTask httpTask = new BaseHttpTask(this, true, true);
        httpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
            {
                @Override
                public void successCallback(Results results)
                {
                    dialog.dismiss();
                    goWorkList(OfficeDocTransmitActivity.this, "7", true);
                    finish();
                }
            });
        httpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
            {
                @Override
                public void failCallback(Results results)
                {
                    if (!Validators.isEmpty(results.getMessage()))
                    {
                        ToastUtils.displayTextShort(OfficeDocTransmitActivity.this, results.getMessage());
                    }
                }
            });
        httpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
            {
                @Override
                public Object dataCallback(final JSONObject object) throws JSONException
                {
                    return null;
                }
            });
        Params params = new Params(getLoginedUser().getTicket());
        String actionGetUrl = getLoginedUser().getOaApiDomain() + "/remote/openapi/office/remoteOfficedocSend";
        Params httpParams = new Params(actionGetUrl);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("archId", archId);
        if (!Validators.isEmpty(copyDeptIds))
        {
            paramsMap.put("copyDeptIds", copyDeptIds);
        }
        if (!Validators.isEmpty(copyUnitIds))
        {
            paramsMap.put("copyUnitIds", copyUnitIds);
        }
        if (!Validators.isEmpty(copyUserIds))
        {
            paramsMap.put("copyUserIds", copyUserIds);
        }

        if (!Validators.isEmpty(mainDeptIds))
        {
            paramsMap.put("mainDeptIds", mainDeptIds);
        }
        if (!Validators.isEmpty(mainUnitIds))
        {
            paramsMap.put("mainUnitIds", mainUnitIds);
        }
        if (!Validators.isEmpty(mainUserIds))
        {
            paramsMap.put("mainUserIds", mainUserIds);
        }

        if (!Validators.isEmpty(readUserIds))
        {
            paramsMap.put("readUserIds", readUserIds);
        }
        paramsMap.put("unitId", getLoginedUser().getSchoolId());
        paramsMap.put("userId", getLoginedUser().getSyncUserId());
        paramsMap.put("officedocType", "2");
        httpTask.execute(params, httpParams, new Params(paramsMap));
    }

    /**
     * Null guard so a missing title or view leaves the text as it was instead of calling
     * setText(null).
     */
    private void setTextStringValue(TextView textView, String temp)
    {
        if (textView == null || temp == null)
        {
            return;
        }
        textView.setText(temp);
    }

    /**
     * 处理主送选择的人员
     * @param list
     */
    private void dealMainSendList(List<OfficeContact> list)
    {
        mainUnitIds = "";
        mainDeptIds = "";
        mainUserIds = "";
        String userString = "";
        mainUserList.clear();
        if (!Validators.isEmpty(list))
        {
            mainUserList.addAll(list);
            StringBuilder unitTmp = new StringBuilder();
            StringBuilder unitNames = new StringBuilder();

            StringBuilder deptTmp = new StringBuilder();
            StringBuilder deptNames = new StringBuilder();

            StringBuilder userTmp = new StringBuilder();
            StringBuilder userNames = new StringBuilder();
            for (OfficeContact officeContact : list)
            {
                String id = officeContact.getId();
                String name = officeContact.getName();
                int type = officeContact.getType();
                if (type == 3)
                {// 单位
                    unitTmp.append(id).append(",");
                    unitNames.append(name).append(",");
                }
                else if (type == 2)
                {// 部门
                    deptTmp.append(id).append(",");
                    deptNames.append(name).append(",");
                }
                else if (type == 1)
                {// 用户
                    userTmp.append(id).append(",");
                    userNames.append(name).append(",");
                }
            }
            // Each id was appended with a comma after it, so a non-empty builder always ends in
            // one; removing it leaves "a,b" instead of "a,b,".
            if (unitTmp.length() >= 1)
            {
                mainUnitIds = unitTmp.deleteCharAt(unitTmp.length() - 1).toString();
            }
            if (deptTmp.length() >= 1)
            {
                mainDeptIds = deptTmp.deleteCharAt(deptTmp.length() - 1).toString();
            }
            if (userTmp.length() >= 1)
            {
                mainUserIds = userTmp.deleteCharAt(userTmp.length() - 1).toString();
            }
            // Names are shown units first, then departments, then users, whatever the picker's
            // order. Each part ends in a comma, so only the final one is removed.
            unitNames.append(deptNames).append(userNames);
            if (unitNames.length() >= 1)
            {
                userString = unitNames.deleteCharAt(unitNames.length() - 1).toString();
            }
        }

        // New params are built each time so the picker button sits right of the name text when
        // names exist, or right of the section title when the text is hidden, 8 dp below the top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)DisplayUtils.getPxByDp(this, 8), 0, 0);
        if (Validators.isEmpty(userString))
        {
            selectMainUserName.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_sendMainUser_title);
        }
        else
        {
            selectMainUserName.setVisibility(View.VISIBLE);
            selectMainUserName.setText(userString);
            lp.addRule(RelativeLayout.RIGHT_OF, selectMainUserName.getId());
        }
        sendMainUserBtn.setLayoutParams(lp);
    }

    /**
     * 处理抄送选择的人员
     * @param list
     */
    private void dealCopySendList(List<OfficeContact> list)
    {
        copyUnitIds = "";
        copyDeptIds = "";
        copyUserIds = "";
        String userString = "";
        copyUserList.clear();
        if (!Validators.isEmpty(list))
        {
            copyUserList.addAll(list);
            // 从前到后的追加
            StringBuilder unitTmp = new StringBuilder();
            StringBuilder unitNames = new StringBuilder();

            StringBuilder deptTmp = new StringBuilder();
            StringBuilder deptNames = new StringBuilder();

            StringBuilder userTmp = new StringBuilder();
            StringBuilder userNames = new StringBuilder();
            for (OfficeContact officeContact : list)
            {
                String id = officeContact.getId();
                String name = officeContact.getName();
                int type = officeContact.getType();
                if (type == 3)
                {// 单位
                    unitTmp.append(id).append(",");
                    unitNames.append(name).append(",");
                }
                else if (type == 2)
                {// 部门
                    deptTmp.append(id).append(",");
                    deptNames.append(name).append(",");
                }
                else if (type == 1)
                {// 用户
                    userTmp.append(id).append(",");
                    userNames.append(name).append(",");
                }
            }
            // 把最后一个","给去掉
            if (unitTmp.length() >= 1)
            {
                copyUnitIds = unitTmp.deleteCharAt(unitTmp.length() - 1).toString();
            }
            if (deptTmp.length() >= 1)
            {
                copyDeptIds = deptTmp.deleteCharAt(deptTmp.length() - 1).toString();
            }
            if (userTmp.length() >= 1)
            {
                copyUserIds = userTmp.deleteCharAt(userTmp.length() - 1).toString();
            }
            unitNames.append(deptNames).append(userNames);
            if (unitNames.length() >= 1)
            {
                userString = unitNames.deleteCharAt(unitNames.length() - 1).toString();
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)DisplayUtils.getPxByDp(this, 8), 0, 0);
        if (Validators.isEmpty(userString))
        {
            selectCopyUserName.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_sendCopyUser_title);
        }
        else
        {
            selectCopyUserName.setVisibility(View.VISIBLE);
            selectCopyUserName.setText(userString);
            lp.addRule(RelativeLayout.RIGHT_OF, selectCopyUserName.getId());
        }
        sendCopyUserBtn.setLayoutParams(lp);
    }

    /**
     * 处理阅办
     * @param list
     */
    private void dealReadList(List<OfficeContact> list)
    {
        readUserIds = "";
        String userString = "";
        readUserList.clear();
        if (!Validators.isEmpty(list))
        {
            readUserList.addAll(list);
            // 从前到后的追加
            StringBuilder userTmp = new StringBuilder();
            StringBuilder userNames = new StringBuilder();
            for (OfficeContact officeContact : list)
            {
                String id = officeContact.getId();
                String name = officeContact.getName();
                userTmp.append(id).append(",");
                userNames.append(name).append(",");
            }
            // 把最后一个","给去掉
            if (userTmp.length() >= 1)
            {
                readUserIds = userTmp.deleteCharAt(userTmp.length() - 1).toString();
            }
            if (userNames.length() >= 1)
            {
                userString = userNames.deleteCharAt(userNames.length() - 1).toString();
            }
        }

        // Positions the read picker button exactly as the other two sections do, using the read
        // title or name view as the anchor.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int)DisplayUtils.getPxByDp(this, 8), 0, 0);
        if (Validators.isEmpty(userString))
        {
            readUserName.setVisibility(View.GONE);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.officedoc_detail_readUser_title);
        }
        else
        {
            readUserName.setVisibility(View.VISIBLE);
            readUserName.setText(userString);
            lp.addRule(RelativeLayout.RIGHT_OF, readUserName.getId());
        }
        readUserBtn.setLayoutParams(lp);
    }
}
