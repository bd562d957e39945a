/*
 * Confirms a PC login from a scanned QR code. onCreate reads the qrcodeValue extra, which may be
 * null, and initTimeout sends it to checkQrCode. On success the user's name and avatar are shown
 * and okBtn calls login; on failure an expiry message is shown and okBtn opens the scanner. login
 * posts the stored username, password and QR value to qrCodeLogin, then either returns to
 * MainActivity or re-enables the buttons and shows the server message. A rescan result comes back
 * through onActivityResult and is handed to BaseActivityUtils.dealQRScanResult.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.tabfragment.MainActivity;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.glide.GlideRoundTransform;
import com.selmelia.jalvilio.android.view.textview.CanDoubleClickTextView;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * PC扫码登陆确认界面
 * 
 */
public class PCLoginActivity extends BaseActivity {

    /**
     * Request code for the scanner launch; onActivityResult matches it.
     */
    public static final int     REQUEST_PC_SAOYISAO   = 10010;

    @InjectView(R.id.title)
    private CanDoubleClickTextView            title;
    @InjectView(R.id.returnBtn)
    private RelativeLayout  returnBtn;

    @InjectView(R.id.singleAccount)
    private RelativeLayout singleAccount;
    @InjectView(R.id.icon)
    private ImageView icon;
    @InjectView(R.id.name)
    private TextView name;
    @InjectView(R.id.tip)
    private TextView tip;
    @InjectView(R.id.okBtn)
    private Button okBtn;

    @InjectView(R.id.multipleAccount)
    private RelativeLayout multipleAccount;
    @InjectView(R.id.cancelBtn)
    private Button cancelBtn;

    //要提交过去的二维码值
    private String qrcodeValue;//可能为null
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscription_login);
        
        //目前非共享登录
        this.singleAccount.setVisibility(View.VISIBLE);
      
        initWidgits();
      
        // Without the extra, qrcodeValue stays null and is still sent to the check.
        if(this.getIntent() != null && this.getIntent().hasExtra("qrcodeValue")) {
            this.qrcodeValue = this.getIntent().getStringExtra("qrcodeValue");//可能为null
        }
        
        // Must run after qrcodeValue is read, because the request body includes it.
        initTimeout();
    }
    
    private void initTimeout() {
        BaseHttpTask httpAsyncTask = new BaseHttpTask(this, false);
        httpAsyncTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                // The response can arrive after the user has left; a finishing activity skips all
                // view updates.
                if (isFinishing()) {
                    return;
                }

                //展示头像和名字
                LogUtils.debug("timeOut", "未过期");
                // okBtn gets a listener only in this callback or in failCallback, so before the
                // check answers, a tap has no handler from this class.
                okBtn.setText("确认登录");
                
                singleAccount.setVisibility(View.VISIBLE);
                multipleAccount.setVisibility(View.GONE);
               
                name.setText("姓名：" + getLoginedUser().getNickName());
                
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                // The avatar is set to a square 70dp, converted to pixels for this screen.
                lp.width = lp.height = (int) DisplayUtils.getPxByDp(PCLoginActivity.this, 70);
                Glide.with(PCLoginActivity.this).load(getLoginedUser().getHeadIcon())
                     .transform(new BitmapTransformation[]{new GlideRoundTransform(PCLoginActivity.this, true, 10)})
                     .placeholder(R.drawable.avatar_default_round)
                     .dontAnimate()//不启动动画
                     .into(icon);
                
                //可以点击登录按钮了
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //禁用、防止短时间多次点击
                        okBtn.setEnabled(false);
                        // Both buttons stay disabled until login's failCallback re-enables them;
                        // on success the activity finishes.
                        cancelBtn.setEnabled(false);
                        
                        //去登录
                        login(qrcodeValue);//可能为null
                    }
                });
            }
        });
        httpAsyncTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                if (isFinishing()) {
                    return;
                }
                
                //展示重新扫一扫
                okBtn.setText("确认");
                LogUtils.debug("timeOut", "过期");
                // Any failed check result lands here, not only an expired code, and okBtn then
                // opens the scanner.
                name.setText("二维码已过期，请重新扫一扫");
                
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                lp.width = lp.height = (int) DisplayUtils.getPxByDp(PCLoginActivity.this, 70);
                Glide.with(PCLoginActivity.this).load(getLoginedUser().getHeadIcon())
                     .transform(new BitmapTransformation[]{new GlideRoundTransform(PCLoginActivity.this, true, 10)})
                     .placeholder(R.drawable.avatar_default_round)
                     .dontAnimate()//不启动动画
                     .into(icon);
                
                //点击进入扫一扫
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        //进入扫一扫页面
                        Intent intent = new Intent();
                        intent.setClass(PCLoginActivity.this, CaptureActivity.class);
                        intent.putExtra("isPCLogin", true);
                        // The scan result returns through onActivityResult with
                        // REQUEST_PC_SAOYISAO.
                        startActivityForResult(intent, REQUEST_PC_SAOYISAO);
                    }
                });
            }
        });
        // The response JSON is passed on unchanged as the result data.
        httpAsyncTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        
        // execute receives the ticket, the URL and the body map, in that order.
        Params params = new Params(getLoginedUser().getTicket());
        String url = this.getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/checkQrCode.htm";
        Params httpParams = new Params(url);
        
        //维护请求参数
        Map<String, Object> msgParams = new HashMap<String, Object>();
        // A null value goes into the map as it is; login instead replaces a null or empty value
        // with "".
        msgParams.put("qrCodeValue", this.qrcodeValue);
        
        httpAsyncTask.execute(params, httpParams, new Params(msgParams));
    }

    /**
     * Both the return and cancel buttons start MainActivity without finishing this activity.
     */
    private void initWidgits() {
        title.setText("授权登录");
        
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PCLoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PCLoginActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }
    
    private void login(String qrcodeValue) {
        BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
        baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @Override
            public void successCallback(Results result) {
                LogUtils.debug("timeOut", "登录成功");
                
                //返回首页Tab
                Intent intent = new Intent(PCLoginActivity.this, MainActivity.class);
                startActivity(intent);
                PCLoginActivity.this.finish();
            }
        });
        baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            @Override
            public void failCallback(Results result) {
                //重新启用按钮
                okBtn.setEnabled(true);
                cancelBtn.setEnabled(true);
                
                // The server message is toasted only when it is non-empty; the buttons are
                // re-enabled either way.
                if (!Validators.isEmpty(result.getMessage())) {
                    ToastUtils.displayTextShort(PCLoginActivity.this, result.getMessage());
                }
            }
        });
        
        Params params = new Params(getLoginedUser().getTicket());
        String url = this.getLoginedUser().getWebsiteConfig().getEtohUrl() + "/user/qrCodeLogin.htm";
        Params httpParams = new Params(url);
        
        //维护请求参数
        String qrcodeV = "";
        // A null or empty value is sent as "".
        if(!Validators.isEmpty(qrcodeValue)) {//可能为null
            qrcodeV = qrcodeValue;
        }
        
        Map<String, Object> msgParams = new HashMap<String, Object>();
        // The stored username and password of the logged-in user are sent with the QR value.
        msgParams.put("username", getLoginedUser().getUsername());
        msgParams.put("pwd", getLoginedUser().getPassword());
        
        msgParams.put("qrCodeValue", qrcodeV);//可能为""
        
        baseHttpTask.execute(params, httpParams, new Params(msgParams));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // A cancelled or failed scan returns without action.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_PC_SAOYISAO :
                if (data != null) {
                    // The scanned text comes back in the qr_url extra; dealQRScanResult decides
                    // what screen follows.
                    String qrUrl = data.getStringExtra("qr_url");
                    //处理扫码请求
                    BaseActivityUtils.dealQRScanResult(this, this.getLoginedUser(), qrUrl, false, false, "", false);
                }
                break;
        }
    }
    
}
