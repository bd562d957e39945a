package com.selmelia.jalvilio.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ContextUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.notice.NoticeActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.UpdateModel;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DeviceUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.MD5;
import com.selmelia.jalvilio.android.util.TextViewHtmlUtil;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.UpgradeProgressBarUtils;
import com.selmelia.jalvilio.android.util.JalvilioUpgradeDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 关于页面
 */
public class AboutJalvilioActivity extends BaseActivity {

    private static final String TAG = AboutJalvilioActivity.class.getSimpleName();
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.imageView1)
    private ImageView logo;
    @InjectView(R.id.version)
    private TextView version;
    @InjectView(R.id.user_agreement)
    private TextView userAgreement;
    @InjectView(R.id.update_tip)
    private TextView updateTip;
    @InjectView(R.id.textView1)
    private TextView textView;
    @InjectView(R.id.call_area)
    private RelativeLayout callLayout;
    @InjectView(R.id.call)
    private TextView callTextView;
    @InjectView(R.id.official_notice_area)
    private RelativeLayout officialNotice;
    @InjectView(R.id.update_area)
    private RelativeLayout updateLayout;
    @InjectView(R.id.version_introduce_area)
    private RelativeLayout versionIntroduce;

    /**
     * Result of the last successful version check; null until one arrives, and showUpdateDialog is
     * only reached after a non-null model was received.
     */
    private UpdateModel updateModel;

    /**
     * Recomputed on each successful check that returns a model, and cleared when the request
     * fails.
     */
    private boolean isNeedUpdate = false;
    /**
     * True until a check response has been handled; the success branch flips it to false instead
     * of showing a dialog or toast. A failed request does not flip it, so the next successful
     * check after a failure is also silent.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_jalvilio);
        // Set again before initViews so that the automatic check initViews triggers is the one
        // treated as silent.
        isFirst = true;
        initViews();
    }

    private void initViews() {

        title.setVisibility(View.VISIBLE);
        // The title is a fixed prefix followed by the current area's display name.
        title.setText("关于" + AreaPackageConfig.getCurrentEnum().getNameValue());

        logo.setImageResource(AreaPackageConfig.getAboutLogo(this));

        // The label is "V" plus the version string; if getAppVersion returns 3.2.1 the label reads
        // V3.2.1.
        version.setText("V" + DeviceUtils.getAppVersion(this));

        textView.setText(AreaPackageConfig.getCopyRight());
        callTextView.setText(AreaPackageConfig.getCallPhone());

        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutJalvilioActivity.this.finish();
            }
        });

        // This listener must be in place before the performClick call below, which runs it at once
        // to start the check on entry.
        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUpdateData();
            }
        });

        // 一进入需要检查更新
        updateLayout.performClick();

        officialNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutJalvilioActivity.this, NoticeActivity.class);
                startActivity(intent);
            }
        });

        versionIntroduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.displayTextShort(AboutJalvilioActivity.this, "版本介绍接webView");
            }
        });

        // 拨打客服电话
        callLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call. If starting it throws, for example because no app handles the intent,
                    // the exception is printed and the screen stays open.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AreaPackageConfig.getCallPhone()));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // 用户协议设置
        CharSequence htmlContent = TextViewHtmlUtil.getUrlContent(AboutJalvilioActivity.this, "《用户服务协议》和《隐私政策》", AreaPackageConfig.getTextUrlMap(),
                R.color.skin_text1);
        // The agreement text is only replaced when the built content is non-empty; otherwise the
        // view keeps its layout text. The transparent highlight colour suppresses the coloured
        // flash when a link is tapped.
        if (!Validators.isEmpty(htmlContent.toString())) {
            // 设置文本
            userAgreement.setText(htmlContent);
            // 必须加不然事件不生效
            userAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            // 设置点击时高亮颜色
            userAgreement.setHighlightColor(this.getResources().getColor(R.color.color_transparent));
        }
    }

    /**
     * Without network it toasts and returns, leaving the tip and isFirst untouched. Otherwise it
     * shows a loading tip and runs a BaseHttpTask whose data callback parses the response, and
     * whose success or fail callback updates the tip. execute receives the login ticket, the
     * request URL and the form fields as three Params, in that order.
     */
    private void getUpdateData() {
        if (!ContextUtils.hasNetwork(this)) {
            ToastUtils.displayTextShort(this, "请先连接Wifi或蜂窝网络");
            return;
        }
        updateTip.setVisibility(View.VISIBLE);
        updateTip.setText("正在加载");
        BaseHttpTask baseHttpTask = new BaseHttpTask(AboutJalvilioActivity.this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results results) {
                // The cast holds only as long as the data callback below yields an UpdateModel or
                // null.
                updateModel = (UpdateModel) results.getObject();

                if (updateModel != null) {
                    // A server inner version of 120 against an installed code of 115 gives true;
                    // equal values give false.
                    isNeedUpdate = updateModel.getInnerVerNo() > DeviceUtils.getAppVersionCode(AboutJalvilioActivity.this);
                }

                if (isNeedUpdate) {
                    updateTip.setText(AboutJalvilioActivity.this.getResources().getString(R.string.update_enable));
                    updateTip.setTextColor(Color.parseColor("#FF0000"));

                    // During the automatic first check an available update only turns the tip red;
                    // the dialog appears on later taps.
                    if (!isFirst) {
                        if (updateModel != null) {
                            showUpdateDialog();
                        }
                    } else {
                        isFirst = false;
                    }

                } else {
                    updateTip.setText(AboutJalvilioActivity.this.getResources().getString(R.string.update_disable));
                    updateTip.setTextColor(Color.parseColor("#c6c6c6"));
                    // The up-to-date toast is likewise shown only for checks after the first.
                    if (!isFirst) {
                        ToastUtils.displayTextShort(AboutJalvilioActivity.this, "当前已是最新版本");
                    } else {
                        isFirst = false;
                    }
                }

            }
        });

        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results results) {
                // Failure hides the tip and clears the update flag, so a stale positive result is
                // not kept.
                updateTip.setVisibility(View.GONE);
                isNeedUpdate = false;

            }
        });

        baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                // Whatever this returns is what successCallback casts to UpdateModel, so it must
                // yield that type or null.
                return JsonEntityUtils.dealWithVersionUpdate(jsonObject);
            }
        });

        Params param = new Params(getLoginedUser().getTicket());
        // The endpoint is the logged-in user's configured base URL plus "/getVerInfo.htm", so a
        // logged-in user with a website config is required here.
        String url = getLoginedUser().getWebsiteConfig().getEtohUrl() + "/getVerInfo.htm";

        Params urlParams = new Params(url);
        // 第三个是http请求的参数
        Map<String, String> params = new HashMap<String, String>();
        // 适用端
        params.put("text", AreaPackageConfig.getUpdateString());

        params.put("mapType", getLoginedUser().getMapType() + "");
        Params dataParams = new Params(params);

        baseHttpTask.execute(param, urlParams, dataParams);
    }

    /**
     * 去升级
     */
    private void showUpdateDialog() {

        // The values are copied into final locals so the anonymous listeners can use them.
        // isForceUpdate comes from the model's own flag, not from the activity's isNeedUpdate
        // field.
        final String version = updateModel.getVersionNo();
        String content = updateModel.getContent();

        final String md5 = updateModel.getMd5();
        final String downloadUrl = updateModel.getDownloadUrl();
        final boolean isForceUpdate = updateModel.isNeedUpdate();
        JalvilioUpgradeDialogUtils.show(AboutJalvilioActivity.this, version, content, isForceUpdate, new JalvilioUpgradeDialogUtils.OkOnclickListner() {

            @Override
            public void onClick(View view, DialogInterface dialog, int witch) {
                // The download or install starts before the dialog is dismissed.
                updateApk(downloadUrl, md5, isForceUpdate);
                dialog.dismiss();
            }
        }, new JalvilioUpgradeDialogUtils.CancelOnclickListner() {

            @Override
            public void onClick(View view, DialogInterface dialog, int witch) {

                dialog.dismiss();
            }
        });
    }

    /**
     * 升级下载
     */
    private void updateApk(String downloadUrl, String md5, boolean isForceUpdate) {
        // 判断SD卡是否可用
        if (!ContextUtils.hasSdCard()) {
            // Without external storage no download path is usable, so the method stops here.
            ToastUtils.displayTextShort(AboutJalvilioActivity.this, "SD卡不可用，无法下载，请安装SD卡后再试。");
            return;
        }

        // Directory and file name are joined directly, with no separator added here.
        String fileUrl = FileUtils.getDownloadApkDir(AboutJalvilioActivity.this) + FileUtils.getUpdateApkName(AboutJalvilioActivity.this);
        File file = new File(fileUrl);
        if (file.exists()) {
            try {
                String fileMD5String = MD5.getFileMD5String(file);
                LogUtils.debug(TAG, "apk文件服务器端的md5:" + md5 + ";本地的" + fileMD5String);
                // The local file is installed only when the server sent a non-empty MD5 that
                // equals the local hash exactly. Otherwise the stale file is deleted so the
                // download below writes a fresh copy.
                if ((!Validators.isEmpty(md5)) && md5.equals(fileMD5String)) {
                    BaseActivityUtils.installApk(AboutJalvilioActivity.this, file);
                    return;
                } else {
                    file.delete();
                }
            } catch (IOException e) {
                // If hashing fails, the file is neither installed nor deleted, and the download
                // below still targets the same path.
                e.printStackTrace();
            }
        }

        // The progress dialog downloads from downloadUrl to fileUrl; isForceUpdate is passed
        // through to it.
        UpgradeProgressBarUtils.show(AboutJalvilioActivity.this, isForceUpdate, downloadUrl, fileUrl, new UpgradeProgressBarUtils.CancelOnclickListner() {

            @Override
            public void onClick(View view, DialogInterface dialog, int witch) {
                dialog.dismiss();
            }
        }, false);

    }
}
