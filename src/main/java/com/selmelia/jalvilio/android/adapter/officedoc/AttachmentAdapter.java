/*
 * Binds a list of Attachment entries to rows that show a type icon, name and size, and turns a row
 * tap into open-or-download. If the file is already at its local path it is opened through an
 * intent; otherwise it is downloaded with a progress dialog, and the success callback refreshes
 * the list and then opens the file. The five-argument constructor puts the adapter in content
 * mode, where editable word attachments also get an edit control. That control hands the editable
 * copy to compatAgent, after first offering to install the professional edition if it is missing.
 * getView works out every path per row and captures them as finals in the click listeners, so each
 * listener acts on the attachment that was bound when the row was drawn.
 */
package com.selmelia.jalvilio.android.adapter.officedoc;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtania.app.office.support.wps.params.WPSWordParameters;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsCompatAgent.WPSAppEdition;
import com.evtania.app.support.DocumentsCompatAgent.WPSWordParametersCallback;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Product;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.officedoc.Attachment;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileSize;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ProgressBarDialogUtils2;
import com.selmelia.jalvilio.android.util.ProgressBarDialogUtils2.CancelOnclickListner;
import com.selmelia.jalvilio.android.util.ProgressBarDialogUtils2.SuccessCallback;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UpgradeProgressBarUtils;
import com.selmelia.jalvilio.android.util.alterdialog.CommonDialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttachmentAdapter extends BaseAdapter {

    /**
     * Used as a plain Context and also cast to Activity for dialogs and dp conversion, so it must
     * be an Activity whenever rows are drawn or clicked; setContext can replace it later.
     */
    private Context context;
    private List<Attachment> attachments;
    private LayoutInflater inflater;
    /**
     * True only through the five-argument constructor; it selects the content-mode fields (edit
     * path, read extension, error message) and is required for the edit area to appear.
     */
    private boolean isContent;
    /**
     * Set only in content mode; the edit handler and editFile use it, and they are reached only
     * when isContent is true.
     */
    private DocumentsCompatAgent compatAgent;
    private LoginedUser loginedUser;
    /**
     * Installer URL offered in a confirm dialog when the professional edition is missing; if it is
     * empty the user only gets a toast asking to install it.
     */
    private String downloadWpsPath;

    public AttachmentAdapter(Context context, List<Attachment> attachments,
            DocumentsCompatAgent compatAgent, LoginedUser loginedUser, String downloadWpsPath) {
        this.context = context;
        this.attachments = attachments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.compatAgent = compatAgent;
        // A null agent is replaced by the shared instance initialised for Product.OFFICE_ENT, so
        // the edit path can call compatAgent directly.
        if (this.compatAgent == null) {
            this.compatAgent = DocumentsCompatAgent.getInstance(context).initialize(Product.OFFICE_ENT, "", "WPS_SERIAL_PLACEHOLDER");
        }
        this.loginedUser = loginedUser;
        this.downloadWpsPath = downloadWpsPath;
        isContent = true;
    }

    /**
     * Read-only constructor: loginedUser, compatAgent and downloadWpsPath stay null, and that
     * works because isContent false keeps the edit area hidden and no edit handler is attached.
     */
    public AttachmentAdapter(Context context, List<Attachment> attachments) {
        this.context = context;
        this.attachments = attachments;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isContent = false;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Attachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Rows are recycled: inflation and the findViewById lookups happen once per view, and
        // later calls reuse the ViewHolder stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.message_attachment_item, parent, false);
            holder = new ViewHolder();
            holder.attachmentLayout = (RelativeLayout) view.findViewById(R.id.attachmentLayout);
            holder.iconView = (ImageView) view.findViewById(R.id.iconView);
            holder.titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
            holder.titleView = (TextView) view.findViewById(R.id.titleView);
            holder.sizeView = (TextView) view.findViewById(R.id.sizeView);
            holder.editBtn = (ImageButton) view.findViewById(R.id.editBtn);
            holder.editArea = (RelativeLayout) view.findViewById(R.id.editArea);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Attachment attachment = getItem(position);
        final boolean editEnable = attachment.isEditEnable();
        // Strips the last extension to get the base name used for local paths, e.g.
        // "report.v2.docx" becomes "report.v2"; a name without a dot is kept whole and a null name
        // becomes "".
        String localFileName = attachment.getFileName();
        if (localFileName != null) {
            int i = localFileName.lastIndexOf(".");
            if (i != -1) {
                localFileName = localFileName.substring(0, i);
            }
        } else {
            localFileName = "";
        }
        final String fileName = localFileName;
        // Non-final temporaries are filled per mode and then copied into finals, because the
        // anonymous listeners below can capture only final locals.
        String tempDownloadPathTemp = null;
        String tempEditPathTemp = null;
        String tempOpenExtNameTemp = null;
        final String temExtNameTemp;
        String tempErrorMsgTemp = null;
        final File localFileTemp;
        final File editLocalFileTemp;
        String tempLocalPathTemp = null;
        String tempEditLocalPathTemp = null;
        // Content mode opens the read copy (getReadExtName) on a row tap but edits the copy with
        // the original extension, so it tracks two local files; list mode has one path, and its
        // edit file is null.
        if (isContent) {
            tempDownloadPathTemp = attachment.getDownloadPath();
            tempEditPathTemp = attachment.getEditPath();
            tempOpenExtNameTemp = attachment.getReadExtName();
            temExtNameTemp = attachment.getExtName();
            tempErrorMsgTemp = attachment.getErrorMsg();
            tempLocalPathTemp = attachment.getLocalPath(fileName, tempOpenExtNameTemp);
            tempEditLocalPathTemp = attachment.getLocalPath(fileName, temExtNameTemp);

            // An empty path becomes new File(""), whose exists() is false, so a tap falls through
            // to the download branch.
            if (Validators.isEmpty(tempLocalPathTemp)) {
                localFileTemp = new File("");
            } else {
                localFileTemp = new File(tempLocalPathTemp);
            }
            if (Validators.isEmpty(tempEditLocalPathTemp)) {
                editLocalFileTemp = new File("");
            } else {
                editLocalFileTemp = new File(tempEditLocalPathTemp);
            }
        } else {
            tempDownloadPathTemp = attachment.getDownloadPath();
            tempOpenExtNameTemp = attachment.getExtName();
            tempEditPathTemp = "";
            tempErrorMsgTemp = "";
            tempLocalPathTemp = attachment.getLocalPath(fileName, tempOpenExtNameTemp);
            if (Validators.isEmpty(tempLocalPathTemp)) {
                localFileTemp = new File("");
            } else {
                localFileTemp = new File(tempLocalPathTemp);
            }
            editLocalFileTemp = null;
        }
        final String finalTempDownlaodPath = tempDownloadPathTemp;
        final String finalTempEditPath = tempEditPathTemp;
        final String finalAttachmentExtName = tempOpenExtNameTemp;
        final File finalTempEditLocalFile = editLocalFileTemp;
        final String finalTempErrorMsg = tempErrorMsgTemp;
        final File finalTempLocalFile = localFileTemp;
        final String finalTempLocalPath = tempLocalPathTemp;
        // The mapped extension both picks the drawable "img_fj_" + name and decides whether the
        // edit area can show, which happens only when it equals "word".
        final String localExtName = FileUtils.getReExtName(attachment.getExtName());
        final Resources res = context.getResources();
        final String iconStr = "img_fj_" + localExtName;
        // getIdentifier returns 0 when no drawable has that name, so unknown types fall back to
        // img_fj_other.
        int iconId = res.getIdentifier(iconStr, "drawable", context.getPackageName());
        if (iconId == 0) {
            iconId = R.drawable.img_fj_other;
        }
        holder.iconView.setImageResource(iconId);
        holder.titleView.setText(attachment.getFileName());
        holder.sizeView.setText(FileSize.format(attachment.getFileSize()));
        // Because rows are recycled, every branch below sets the edit area's visibility and the
        // title margins explicitly; otherwise a reused row could keep the state of an earlier
        // attachment.
        if (isContent && editEnable) {
            if (localExtName.equals("word")) {
                holder.editArea.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
                // With the edit area shown, the title gets only a 5dp left margin; the hidden
                // branches also add a 10dp right margin.
                layoutParams.setMargins((int) DisplayUtils.getPxByDp((Activity) context, 5), 0, 0, 0);

                OnClickListener editOnclickHandler = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in this order: the attachment exists, the platform is at
                        // least 4.0, the professional edition is installed, and the editable copy
                        // exists locally; if that copy is missing it is downloaded first.
                        if (attachment.isFileExist()) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                ToastUtils.displayTextLong(context, "当前系统版本低于4.0，无法正常使用wps");
                                return;
                            }
                            PackageManager pm = context.getPackageManager();
                            WPSAppEdition wpsEdition = WPSAppEdition.PROFESSIONAL;
                            if (!compatAgent.isWPSAppInstalled(pm, wpsEdition)) {// 专业版wps未安装
                                if (!Validators.isEmpty(downloadWpsPath)) {
                                    // The confirm button downloads the installer through
                                    // downLoadApk and closes the dialog; cancel only closes it.
                                    int rightBtnBackCoclor = Color.parseColor("#9b9b9b");
                                    CommonDialogUtils.OkOnclickListner rightBtnOnclickListner = new CommonDialogUtils.OkOnclickListner() {
                                        @Override
                                        public void onClick(View view, DialogInterface dialog, int which) {
                                            downLoadApk(downloadWpsPath, "文件下载中,请稍后...");
                                            dialog.dismiss();
                                        }
                                    };
                                    CommonDialogUtils.CancelOnclickListner leftBtnOnClickListner = new CommonDialogUtils.CancelOnclickListner() {
                                        @Override
                                        public void onClick(View view, DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    };
                                    CommonDialogUtils.show((Activity) context, false, "您还没有安装专业版wps，确定下载专业版wps?", rightBtnBackCoclor, null, "确定", rightBtnOnclickListner, "取消",
                                            leftBtnOnClickListner, null, null, null);

                                } else {
                                    ToastUtils.displayTextLong(context, "您还没有安装专业版wps，请先安装");
                                }
                            } else if (finalTempEditLocalFile.exists()) { // 存在文件,直接打开文件
                                editFile(attachment);
                            } else { // 下载文件,再打开文件
                                String fileUrl = finalTempEditPath;
                                if (Validators.isEmpty(finalTempEditPath)) {
                                    ToastUtils.displayTextLong(context, "文件不存在");
                                    return;
                                }
                                // The edit copy is saved with the original extension; on success
                                // the callback refreshes the rows and then opens the attachment
                                // for editing.
                                final String savePath = FileUtils.getDownloadAttachmentDir(context) + attachment.getLocalFileName(fileName, attachment.getExtName());
                                SuccessCallback callback = new SuccessCallback() {
                                    @Override
                                    public void successCallback(Results results) {
                                        notifyDataSetChanged();
                                        editFile(attachment);
                                    }
                                };

                                downloadFile(fileUrl, savePath, callback);
                            }
                        } else {
                            ToastUtils.displayTextLong(context, "文件不存在");
                        }
                    }

                };

                // The button and its surrounding area share one handler, so a tap on either starts
                // editing.
                holder.editBtn.setOnClickListener(editOnclickHandler);
                holder.editArea.setOnClickListener(editOnclickHandler);
            } else {

                holder.editArea.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
                layoutParams.setMargins((int) DisplayUtils.getPxByDp((Activity) context, 5), 0, (int) DisplayUtils.getPxByDp((Activity) context, 10), 0);
            }

        } else {
            holder.editArea.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.titleLayout.getLayoutParams();
            layoutParams.setMargins((int) DisplayUtils.getPxByDp((Activity) context, 5), 0, (int) DisplayUtils.getPxByDp((Activity) context, 10), 0);
        }

        // A row tap opens the local read copy when it exists; otherwise it downloads from the
        // download path and opens the saved file in the success callback.
        holder.attachmentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!attachment.isFileExist()) {
                    ToastUtils.displayTextLong(context, "文件不存在");
                    return;
                }
                if (finalTempLocalFile.exists()) { // 存在文件,直接打开文件
                    openFile(finalTempLocalPath);
                } else { // 下载文件,再打开文件
                    String fileUrl = finalTempDownlaodPath;
                    if (Validators.isEmpty(finalTempDownlaodPath)) {

                        // When there is no download path in content mode, the attachment's own
                        // error message is shown if it has one; otherwise a generic "file does not
                        // exist" toast is shown.
                        if (isContent) {
                            if (!Validators.isEmpty(finalTempErrorMsg)) {
                                ToastUtils.displayTextLong(context, finalTempErrorMsg);
                            } else {
                                ToastUtils.displayTextLong(context, "文件不存在");
                            }
                        } else {
                            ToastUtils.displayTextLong(context, "文件不存在");
                        }
                        return;
                    }
                    // Saved in the attachment download directory with the read extension; the
                    // callback opens this savePath rather than the path worked out earlier.
                    final String savePath = FileUtils.getDownloadAttachmentDir(context) + attachment.getLocalFileName(fileName, finalAttachmentExtName);
                    SuccessCallback callback = new SuccessCallback() {
                        @Override
                        public void successCallback(Results results) {
                            notifyDataSetChanged();
                            openFile(savePath);
                        }
                    };

                    downloadFile(fileUrl, savePath, callback);
                }
            }
        });

        return view;
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    private static class ViewHolder {
        RelativeLayout attachmentLayout;
        ImageView iconView;
        LinearLayout titleLayout;
        TextView titleView;
        TextView sizeView;
        RelativeLayout editArea;
        ImageButton editBtn;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Replaces the context used for resources, toasts, dialogs and intents; the inflater keeps the
     * context given to the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Builds an intent through FileUtils.openFile and starts it; if no installed app can handle
     * it, the ActivityNotFoundException becomes a short toast asking the user to install suitable
     * software.
     */
    private void openFile(String localPath) {
        LogUtils.debug("attachlog", "本地文档地址：" + localPath);
        Intent intent = FileUtils.openFile(localPath);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.displayTextShort(context, "附件不能打开，请下载相关软件！");
        }
    }

    /**
     * 下载文件
     * 
     * @param fileUrl
     * @param savePath
     */
    private void downloadFile(String fileUrl, String savePath, SuccessCallback successCallback) {
        // An empty URL or path returns with no message; both callers check the URL first and show
        // their own toast.
        if (Validators.isEmpty(fileUrl) || Validators.isEmpty(savePath)) {
            return;
        }
        // sd卡是否存在
        if (!ContextUtils.hasSdCard()) {
            ToastUtils.displayTextShort(context, "SD卡不可用，无法下载更新，请安装SD卡后再试");
            return;
        }
        // 是否有可用的网络链接
        if (!ContextUtils.hasNetwork(context)) {
            ToastUtils.displayTextShort(context, "请先连接Wifi或蜂窝网络");
            return;
        }

        LogUtils.debug("attachlog", "保存路径：" + savePath);
        // The progress dialog is given the URL, the target path and successCallback; its cancel
        // button only dismisses it.
        ProgressBarDialogUtils2.show((Activity) context, fileUrl, savePath, new CancelOnclickListner() {
            @Override
            public void onClick(View view, DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, successCallback, false);
    }

    /**
     * Opens the local editable copy through compatAgent and passes a remoteSaveAttachment URL
     * built from the attachment ids and the user's unit; loginedUser must be set, which holds only
     * in content mode.
     */
    private void editFile(Attachment attachment) {
        String localFileName = attachment.getFileName();
        if (localFileName != null) {
            int i = localFileName.lastIndexOf(".");
            if (i != -1) {
                localFileName = localFileName.substring(0, i);
            }
        } else {
            localFileName = "";
        }
        final String fileName = localFileName;
        // Files with the extension doc, in any case, open in COMPATIBLE mode; every other
        // extension, including an empty one, uses LATEST.
        Params.OfficeVersion poVersion = Params.OfficeVersion.LATEST;
        String openExtName = attachment.getExtName();
        if (!Validators.isEmpty(openExtName) && openExtName.equalsIgnoreCase("doc")) {
            poVersion = Params.OfficeVersion.COMPATIBLE;
        }
        // The map is serialised by BaseHttpTask.getOARequestJson and appended as the remoteParam
        // query value of the save URL.
        Map<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("archId", attachment.getObjectId());
        parameterMap.put("attachmentId", attachment.getId());
        parameterMap.put("fileName", attachment.getFileName());
        parameterMap.put("unitId", loginedUser.getSchoolId());
        String parameterString = BaseHttpTask.getOARequestJson(parameterMap);

        String fileUrl = loginedUser.getOaApiDomain() + "/remote/openapi/office/remoteSaveAttachment?remoteParam=" + parameterString;
        final WPSWordParameters params;
        // Fixed editor settings; the callback returns this same object whenever compatAgent asks
        // for parameters.
        params = new WPSWordParameters();
        params.setOpenInView("Normal");
        params.setInkWidth(5.2f);
        params.setUsePenMode(false);
        params.setDeleteLocalFile(false);
        final WPSWordParametersCallback paramsCallback = new WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                return params;
            }
        };
        // The local path comes from the stripped base name and the original extension, the same
        // pair getView uses for the edit file.
        compatAgent.withParameters(paramsCallback).openLocalWordDocument(fileName, attachment.getLocalPath(fileName, attachment.getExtName()), fileUrl, null, poVersion);
    }

    /**
     * Installs the professional edition from a fixed file under Constants.SDCARD: an existing file
     * is installed at once, otherwise it is downloaded there with a progress dialog showing
     * downText. External storage must be mounted.
     */
    private void downLoadApk(String downloadURL, String
            downText) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.displayTextShort(getContext(), "SD卡不可用，无法下载，请安装SD卡后再试。");
            return;
        }
        String path = Constants.SDCARD + "/wps-professional.apk";
        File file = new File(path);
        if (file.exists()) {
            BaseActivityUtils.installApk(getContext(), file);
        } else {
            UpgradeProgressBarUtils.show((Activity) context, downloadURL, path, new UpgradeProgressBarUtils.CancelOnclickListner() {
                @Override
                public void onClick(View view, DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, false, downText);
        }
    }
}
