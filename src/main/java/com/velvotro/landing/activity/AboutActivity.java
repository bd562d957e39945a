package com.velvotro.landing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.activity.common.CommonWebViewActivity;
import com.velvotro.landing.asynctask.BaseHttpTask;
import com.velvotro.landing.entity.Params;
import com.velvotro.landing.entity.Results;
import com.velvotro.landing.entity.UpdateModel;
import com.velvotro.landing.interfaces.AsyncTaskDataCallback;
import com.velvotro.landing.interfaces.AsyncTaskFailCallback;
import com.velvotro.landing.interfaces.AsyncTaskSuccessCallback;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.ContextUtils;
import com.velvotro.landing.utils.DeviceUtils;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.UpgradeProgressBarUtils;
import com.velvotro.landing.utils.JalvilioUpgradeDialogUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;

import java.util.HashMap;
import java.util.Map;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Set only when a success result carries a model, so it keeps its previous value when the
     * result holds none, and the tip then repeats the last outcome.
     */
    private boolean isNeedUpdate = false;

    /**
     * 是否第一次获取版本信息
     */
    private boolean isFirst = true;

    @InjectView(R.id.returnBtn)
    private RelativeLayout returnBtn;
    @InjectView(R.id.title)
    private TextView title;
    @InjectView(R.id.logoImage)
    private ImageView logoImage;
    @InjectView(R.id.appNameTv)
    private TextView appNameTv;
    @InjectView(R.id.versionTv)
    private TextView versionTv;
    @InjectView(R.id.updateLayout)
    private RelativeLayout updateLayout;
    @InjectView(R.id.update_tip)
    private TextView updateTip;
    @InjectView(R.id.callLayout)
    private RelativeLayout callLayout;
    @InjectView(R.id.call)
    private TextView callTextView;
    @InjectView(R.id.copyRightTv)
    private TextView copyRightTv;
    @InjectView(R.id.porovol_area)
    private RelativeLayout porovolArea;
    @InjectView(R.id.secret_area)
    private RelativeLayout secretArea;

    /**
     * Last model parsed from the version response; it may be null, and showUpdateDialog reads it
     * without a null check, so it is called only after one.
     */
    private UpdateModel updateModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        // Must be true before initViews, because performClick there runs getUpdateData at once,
        // and that first check is meant to be silent.
        isFirst = true;

        initViews();
    }

    private void initViews() {
        String appName = AreaPackageConfig.getCurrentEnum().getNameValue();
        title.setText("关于" + appName);
        logoImage.setImageResource(AreaPackageConfig.getAboutLogo(this));
        appNameTv.setText(appName);
        versionTv.setText("v" + DeviceUtils.getAppVersion(this));
        copyRightTv.setText(AreaPackageConfig.getCopyRight());
        callTextView.setText(AreaPackageConfig.getCallPhone());

        // The dial row is hidden, though its text and click listener are still set up below.
        callLayout.setVisibility(View.GONE);
        returnBtn.setVisibility(View.VISIBLE);

        // 返回键
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUpdateData();
            }
        });

        // performClick calls the listener synchronously, so the check starts on the same path as a
        // user tap.
        updateLayout.performClick();

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String phone = AreaPackageConfig.getCallPhone();
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; any failure, such as no app handling the intent, is printed and
                    // ignored.
                    Intent myIntentDial = new Intent(
                            "android.intent.action.DIAL", Uri.parse("tel:"
                            + phone));
                    startActivity(myIntentDial);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        porovolArea.setOnClickListener((View v) -> {
            CommonWebViewActivity.showWebViewPageByUrl(this,AreaPackageConfig.getProtocolUrl(),false);
        });

        secretArea.setOnClickListener((View v) -> {
            CommonWebViewActivity.showWebViewPageByUrl(this,AreaPackageConfig.getSecretUrl(),false);
        });
    }

    /**
     * Checks the server for a newer build. With no network it shows a toast and returns, leaving
     * the tip as it was; later checks are no longer treated as the silent first one.
     */
    private void getUpdateData() {

        if (!ContextUtils.isNetworkAvailable(this)) {
            showToastShort("请先连接Wifi或蜂窝网络");
            isFirst = false;
            return;
        }
        // The loading text stays until a callback replaces it or hides the tip.
        updateTip.setVisibility(View.VISIBLE);
        updateTip.setText("正在加载");

        BaseHttpTask task = new BaseHttpTask(this, false);

        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                updateModel = (UpdateModel) result.getObject();

                // A newer build is detected by comparing version codes: a server innerVerNo of 12
                // against an installed code of 11 gives true, while 11 against 11 gives false.
                if (updateModel != null) {
                    isNeedUpdate = updateModel.getInnerVerNo() > DeviceUtils
                            .getAppVersionCode(AboutActivity.this);
                }

                if (isNeedUpdate) {
                    updateTip.setText(getResources().getString(
                            R.string.update_enable));
                    updateTip.setTextColor(Color.parseColor("#FF0000"));
                    // On the automatic check only the red tip is shown and isFirst is cleared; a
                    // later tap with an update pending opens the dialog.
                    if (!isFirst) {
                        if(updateModel!=null){
                            showUpdateDialog();
                        }
                    } else {
                        isFirst = false;
                    }
                } else {
                    updateTip.setText(getResources().getString(
                            R.string.update_disable));
                    updateTip.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    // The 'latest version' toast appears only for checks after the first, so
                    // opening the screen never shows it.
                    if (!isFirst) {
                        ToastUtils.displayTextShort(ToastUtils.WARNING, "当前已是最新版本");
                    } else {
                        isFirst = false;
                    }
                }
            }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                // Any later check is one the user started, so it is no longer treated as the
                // silent first one.
                updateTip.setVisibility(View.GONE);
                isNeedUpdate = false;
                isFirst = false;
            }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject)
                    throws com.alibaba.fastjson.JSONException {
                // Parses the raw response; the success callback casts result.getObject() to
                // UpdateModel, so this must produce that type.
                return JsonEntityUtils.dealWithVersionUpdate(jsonObject,
                        AboutActivity.this);
            }
        });

        // getLoginedUser() and its website config are used without a null check, so a logged-in
        // user is a precondition of every check.
        String url = getLoginedUser().getWebsiteConfig().getMpUrl() + "/sys/getAppInfo.htm";
        // The request carries the URL plus an empty parameter map, so no fields are sent with it.
        Params params = new Params(url);
        Map<String, String> p = new HashMap<String, String>();
        Params ps = new Params(p);
        task.execute(params, ps);
    }

    private void showUpdateDialog() {
        String updateVersion = updateModel.getVersionNo();
        String updateContent = updateModel.getContent();
        String fileMD5 = updateModel.getMd5();
        String downLoadAddress = updateModel.getDownloadUrl();
        // This model flag is passed on as the force-upgrade choice to both the dialog and the
        // download progress.
        final boolean isForceUpdate = updateModel.isNeedUpdate();// 是否强制升级

        JalvilioUpgradeDialogUtils.show(AboutActivity.this, updateVersion,updateContent,isForceUpdate, new JalvilioUpgradeDialogUtils.OkOnclickListner() {

			@Override
			public void onClick(View arg0, DialogInterface arg1, int arg2) {
				// Confirm starts the download and then dismisses the dialog; cancel below only
				// dismisses.
				updateApk(downLoadAddress,fileMD5, isForceUpdate);
				arg1.dismiss();
			}
        },new JalvilioUpgradeDialogUtils.CancelOnclickListner() {

			@Override
			public void onClick(View arg0, DialogInterface arg1, int arg2) {
                arg1.dismiss();
			}
        });
    }

    /**
     * Opens a progress dialog that downloads from the given address with the MD5 passed alongside;
     * its cancel button only dismisses that dialog.
     */
    private void updateApk(String downLoadAddress, String fileMD5,boolean isForceUpdate) {
        UpgradeProgressBarUtils.show(AboutActivity.this,
    			isForceUpdate,downLoadAddress, fileMD5, new UpgradeProgressBarUtils.CancelOnclickListner() {

					@Override
					public void onClick(View arg0,
							DialogInterface arg1, int arg2) {
		                arg1.dismiss();
					}
				},false);

    }

}
