/*
 * Receives WeChat payment result intents and forwards the error code to the WXPay singleton. The
 * app id comes from preferences. When it is empty, WXHelp.requestWxConfig fetches it using the
 * logged-in user's site config URL, and the API is created and the launch intent handled only in
 * onSuccess. Until then api stays null. Non-payment responses are ignored and leave the activity
 * open.
 */
package com.velvotro.landing.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.helper.WXHelp;
import com.velvotro.landing.helper.WXPay;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hasStatusBar = false;
        // requestWindowFeature has to run before any content is set, so it precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new LinearLayout(this));
        String appId = (String) getPreferenceModel().getSystemProperties("wx_login_app_id", "", Types.STRING);
        if(Validators.isEmpty(appId)){
            /**
             * 本地取不到appId时，请求服务器获取
             */
            WXHelp.requestWxConfig(this, getLoginedUser().getWebsiteConfig().getMpUrl(), getPreferenceModel(), new WXHelp.WXResultCallBack() {

                @Override
                public void onFail() {
                    // On failure the activity closes without any payment result reaching WXPay.
                    WXPayEntryActivity.this.finish();
                }

                @Override
                public void onSuccess(String appId) {
                    // The intent is handled only after the config arrives, so a late response
                    // still reaches onResp.
                    api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, appId);
                    api.handleIntent(getIntent(), WXPayEntryActivity.this);
                }
            });
        }else{
            api = WXAPIFactory.createWXAPI(this, appId);
            api.handleIntent(getIntent(), WXPayEntryActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        LogUtils.debug(TAG,"onNewIntent()");
        setIntent(intent);
        // api is still null while the config request is pending or after it failed, and such
        // intents are dropped.
        if(api != null){
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5：微信支付
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            LogUtils.debug(TAG,"微信支付回调成功，errCode = "+resp.errCode+"，errStr = "+resp.errStr);
            WXPay.getInstance().onResp(resp.errCode);
            finish();
        }
    }
}
