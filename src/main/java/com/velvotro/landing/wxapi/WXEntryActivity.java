/*
 * Receives the WeChat SDK's result intents for login and sharing in a blank activity. onCreate
 * reads the selected region and its website config, plus the app id and secret stored in
 * preferences. It builds the IWXAPI and hands it the launch intent, which dispatches to onResp. A
 * successful login response carries a code: getAccessToken exchanges it over HTTP for an access
 * token and openid, and getWXUserInfo then fetches the user's profile. Both requests run
 * asynchronously on OkHttp threads after the activity has already finished. Share responses only
 * show a toast on failure before closing.
 */
package com.velvotro.landing.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.db.DBManager;
import com.velvotro.landing.db.LoginUserDaoAdapter;
import com.velvotro.landing.entity.WebsiteConfig;
import com.velvotro.landing.model.LoginModel;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.JsonEntityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * 微信客户端接口
     */
    private IWXAPI wxapi;

    /**
     * 登录实体
     */
    private LoginModel loginModel;

    /**
     * Read in onCreate from preferences, empty when unset; getAccessToken puts both into the token
     * URL.
     */
    private String appId;
    private String secretId;

    private LoginUserDaoAdapter loginUserDaoAdapter = DBManager.getLoginUserDaoAdapter();
    /**
     * Selected region, falling back to the area package's default; together with the area type it
     * selects mWebsiteConfig.
     */
    private String regionId;
    private WebsiteConfig mWebsiteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasStatusBar = false;
        Log.d(TAG, "WXEntryActivity onCreate");
        super.onCreate(savedInstanceState);
        // An empty layout, so the activity shows nothing and exists only to receive the SDK
        // intent.
        setContentView(new LinearLayout(this));
        LogUtils.debug(TAG, "WXEntryActivity onCreate");
        regionId = (String)getPreferenceModel().getSystemProperties("landing.selectedRegion", AreaPackageConfig.getDefaultRegion(), Types.STRING);
        mWebsiteConfig = DBManager.getWebsiteConfigDaoAdapter().getWebSiteConfig(AreaPackageConfig.getAreaType(), regionId);
        appId  =  (String)getPreferenceModel().getSystemProperties("wx_login_app_id", "", Types.STRING);
        secretId = (String)getPreferenceModel().getSystemProperties("wx_login_secret_id", "", Types.STRING);
        wxapi = WXAPIFactory.createWXAPI(this, appId);
        try{
            // handleIntent dispatches a recognised intent to onReq or onResp and returns false
            // otherwise, which closes the activity.
            boolean handler = wxapi.handleIntent(getIntent(), this);
            if(!handler){
                LogUtils.debug(TAG, "参数不合法，未被SDK处理，退出");
                finish();
            }
        }catch(Exception e){
            // An exception is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "WXEntryActivity onNewIntent");
        // setIntent keeps getIntent current for the reused instance, and the activity finishes
        // right after dispatch whatever the response was.
        setIntent(intent);
        wxapi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }
    @Override
    public void onResp(BaseResp resp) {
        // 1：登录授权，2：分享
        if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
            int errCode = resp.errCode;
            switch(errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i(TAG, "onResp ERR_AUTH_DENIED");
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "授权失败！");
                    LogUtils.debug(TAG, "授权失败");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i(TAG, "onResp ERR_USER_CANCEL ");
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "授权失败！");
                    LogUtils.debug(TAG, "用户点击取消并返回");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.i(TAG, "onResp OK");
                    // The cast holds because COMMAND_SENDAUTH responses are SendAuth.Resp objects.
                    String code = ((SendAuth.Resp) resp).code;
                    Log.i(TAG, "onResp code received");
                    getAccessToken(code);
                    // finish runs right after the request is enqueued. The anonymous callbacks
                    // keep a reference to this activity, so the token and profile requests carry
                    // on after it closes.
                    finish();
                    break;
                default:
                    Log.i(TAG, "onResp default errCode "+ resp.errCode);
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "授权失败！");
                    LogUtils.debug(TAG, "微信登录失败");
                    finish();
                    break;
            }
        }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
            int errCode = resp.errCode;
            switch(errCode){
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.i(TAG, "onResp ERR_AUTH_DENIED");
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "微信分享失败！");
                    LogUtils.debug(TAG, "授权失败");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.i(TAG, "onResp ERR_USER_CANCEL ");
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "微信分享失败！");
                    LogUtils.debug(TAG, "用户点击取消并返回");
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    Log.i(TAG, "onResp OK");
                    finish();
                    break;
                default:
                    Log.i(TAG, "onResp default errCode "+ resp.errCode);
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "微信分享失败！");
                    LogUtils.debug(TAG, "微信分享失败");
                    finish();
                    break;
            }
        }
    }

    /**
     * 获取微信登录AccessToken
     */
    private void getAccessToken(String code){
        // Authorization-code exchange: the app id, the secret and the one-time code all go in the
        // query string of a GET request.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId + "&secret=" + secretId + "&code=" + code + "&grant_type=authorization_code";
        // A new OkHttpClient is built per request, so nothing is shared between the token call and
        // the profile call.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug(TAG, "微信获取AccessToken失败");
                ToastUtils.displayTextShort(ToastUtils.ERROR, "微信授权失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                String result = response.body().string();
                Log.d(TAG, "onResponse");
                JSONObject jsonObject = JSON.parseObject(result);
                // A failure is signalled by an errcode field. A missing or empty errcode counts as
                // success, and a body carrying any errcode value takes the else branch.
                if(Validators.isEmpty(JsonEntityUtils.getNotNullString(jsonObject,"errcode"))){
                    String access_token = JsonEntityUtils.getNotNullString(jsonObject, "access_token");
                    String openId = JsonEntityUtils.getNotNullString(jsonObject, "openid");
                    // The openid from this response is sent together with the token to fetch the
                    // matching profile.
                    getWXUserInfo(access_token, openId);
                }else{
                    LogUtils.debug(TAG, "微信获取AccessToken失败");
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "微信授权失败");
                }
            }
        });
    }

    /**
     * 获取用户个人信息
     */
    private void getWXUserInfo(String accessToken,final String openId){
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug(TAG, "微信登录用户信息获取失败");
                ToastUtils.displayTextShort(ToastUtils.ERROR, "微信授权失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d(TAG, "onResponse: " + result);
                JSONObject jsonObject = JSON.parseObject(result);
                // Same errcode rule as the token response: an empty errcode means the profile
                // fields below are present.
                if(Validators.isEmpty(JsonEntityUtils.getNotNullString(jsonObject,"errcode"))){
                    // 用户昵称
                    String nickname = JsonEntityUtils.getNotNullString(jsonObject, "nickname");
                    // 用户性别
                    int gender = jsonObject.getIntValue("sex");
                    // 用户头像
                    String headImg = JsonEntityUtils.getNotNullString(jsonObject,"headimgurl");
                    String unionId = JsonEntityUtils.getNotNullString(jsonObject,"unionid");
                    int we_chat_login_type = getPreferenceModel().getInt("we_chat_login_type",0);
                }else{
                    LogUtils.debug(TAG,"微信登录用户信息获取失败");
                    ToastUtils.displayTextShort(ToastUtils.ERROR, "微信授权失败");
                }
            }
        });
    }
}
