/*
 * Answers an authorization request from another app. onCreate and onNewIntent read the appId and
 * request state from the intent extras, falling back to the appId query parameter of the intent
 * data, and then call init. If the stored login user for the selected region auto-logs in, init
 * either checks the passed openId against the current user and replies at once, or opens the
 * server's authorization page in a WebView; otherwise it sends the user to LoginActivity. The page
 * reports back through a JavaScript bridge, which can restart authorization with a new appId and
 * state or deliver a token. Each reply to the calling app goes through returnResp.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.selmelia.andframe.bigapple.io.IOUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.jalvilio.android.AppConstants;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SecurityUtils;

import java.io.IOException;

/**
 * <功能概要> 授权登录 
 */
public class OAuthTwoActivity extends BaseActivity{
    
    /**
     * Log tag for the URLs and bridge messages written by the WebView client and JsInterface.
     */
    private static final String FLAG = "OAuthTwoActivity";
    //传递appId参数
    public static final String PARAM_APP_ID = "appId";
    /**
     * Extra set to true on the intent sent to LoginActivity when the user must log in before
     * authorizing.
     */
    public static final String PARAM_IS_AUTH = "param_is_auth";

    @InjectView(R.id.auth_page)
    private WebView webView;
    
    @InjectView(R.id.title)
    private TextView textView;
    
    @InjectView(R.id.leftBtn)
    private TextView leftBtn;
    
    /**
     * Builds both the callback scheme in returnResp and the auth URL query; a startAuth bridge
     * message replaces it.
     */
    private String appId;
    
    /**
     * Request state from the caller, echoed back unchanged as _wkapi_sendauth_resp_state; it stays
     * null if the extra is absent.
     */
    private String state;
    //授权请求地址
    public static String AUTH_URL = "/oauth2/request_auth.htm";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.oauth_activity);
        
        Intent intent = getIntent();
        appId = intent.getStringExtra(PARAM_APP_ID);
        state = intent.getStringExtra("_wkapi_sendauth_req_state");
        if (Validators.isEmpty(appId)) {
            Uri data = intent.getData();
            appId = (data == null ? "" : data.getQueryParameter(PARAM_APP_ID));
        }
        
        init();
    }
    
    private void returnResp(int errCode, String errStr, String token){
        try {
            String packageName = "wk" + appId + "://";
            //组装结果
            Uri uri = Uri.parse(packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With CLEAR_TOP, if the target activity already runs in its task, the activities
            // above it are cleared instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("wk_command_type", 1);
            Bundle bundle = new Bundle();
            bundle.putInt("_wkapi_baseresp_errcode", errCode);
            bundle.putString("_wkapi_baseresp_errstr", errStr);
            bundle.putString("_wkapi_sendauth_resp_token", token);
            bundle.putString("_wkapi_sendauth_resp_state", state);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because init reads the openId through getIntent(); without it
        // the openId of the old intent would be checked.
        setIntent(intent);
        appId = intent.getStringExtra(PARAM_APP_ID);
        state = intent.getStringExtra("_wkapi_sendauth_req_state");
        if (Validators.isEmpty(appId)) {
            Uri data = intent.getData();
            appId = (data == null ? "" : data.getQueryParameter(PARAM_APP_ID));
        }
        
        init();
    }

    private void init() {
        textView.setText("授权登录请求");
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel replies with -2 and an empty token, then closes this screen.
                returnResp(-2, "用户取消操作", "");
                OAuthTwoActivity.this.finish();
            }
        });
        //判断当前登陆用户是否匹配
        String selectRegion = (String) getPreferenceModel().getSystemProperties("jalvilio.selectedRegion",  AreaPackageConfig.getDefaultRegion(), Types.STRING);
        // The login user is looked up for the region stored under jalvilio.selectedRegion, or for
        // the default region when none is stored.
        UserModel userModel = new UserModel(this);
        com.selmelia.jalvilio.android.entity.LoginUser loginUser =  userModel.getLoginUser(selectRegion);
        if(loginUser.isAutoLogin()){//自动登录
            String openId = getIntent().getStringExtra("_wkapi_basereq_openId");
            if(!Validators.isEmpty(openId)){
                try {
                    // The passed openId must equal the encrypted id of the current user: a
                    // mismatch replies -1, a match replies 0 with an empty token. If encrypt
                    // throws, the catch skips both the reply and finish, so the activity stays
                    // open.
                    if(!openId.equals(SecurityUtils.encrypt(getLoginedUser().getUserId(), "SECRET_KEY_PLACEHOLDER"))){
                        returnResp(-1, "用户信息变动", "");
                    }else{
                        returnResp(0, "", "");
                    }
                    this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // Without an openId the user confirms on the web page, which replies later through
                // JsInterface.
                startAuthPage();
            }
        }else{//需要登录
            // Only appId and the auth flag are forwarded; state is not passed to LoginActivity.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra(PARAM_IS_AUTH, true);
            intent.putExtra(PARAM_APP_ID, appId);
            startActivity(intent);
            this.finish();
        }
        
    }

    private void startAuthPage() {
        webView.setVisibility(View.VISIBLE);
        initWebView();
        loadAuthUrl(webView, this.getLoginedUser(), this.appId, state);
    }

    /**
     * Does nothing when webView or loginUser is null. The URL is the site's auth base plus
     * AUTH_URL plus the query from addParams, loaded with the headers from BaseActivityUtils.
     */
    public static void loadAuthUrl(WebView webView, LoginedUser loginUser, String appId, String state) {
        if (webView != null && loginUser != null) {
            String url = addParams(loginUser, loginUser.getWebsiteConfig().getAuthUrl() + AUTH_URL, appId, state);
            webView.loadUrl(url, BaseActivityUtils.getWebViewHeader(loginUser));
        }
    }
    
    /**
     * Values are appended as they are, with no encoding, so a null state becomes the text "null",
     * as in "...?appId=a&userId=7&state=null&device=...".
     */
    private static String addParams(LoginedUser loginUser, String url, String appId, String state){
        StringBuilder sb = new StringBuilder(url);
        sb.append("?").append(PARAM_APP_ID).append("=").append(appId);
        sb.append("&userId=").append(loginUser.getUserId());
        sb.append("&state=").append(state);
        sb.append("&device=").append(AppConstants.device)
            .append("&deviceModel=").append(AppConstants.deviceModel)
            .append("&osVersion=").append(AppConstants.osVersion)
            .append("&appVersion=").append(AppConstants.appVersion)
            .append("&netType=").append(AppConstants.netType)
            .append("&ownerType=").append(loginUser.getUserType().getValue());
        return sb.toString();
    }
    
    private void initWebView() {
        WebSettings settings = webView.getSettings();

        // 支持缩放，默认为true。是下面那个的前提。
        settings.setSupportZoom(true);
        // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);
        // 隐藏原生的缩放控件
        settings.setDisplayZoomControls(false);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        // 扩大比例的缩放
        settings.setLoadWithOverviewMode(true);
        //单列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUserAgentString(settings.getUserAgentString() + "_jalvilio");
        
        //启动H5缓存
        settings.setAppCacheEnabled(true);
        // The app cache is capped at 8 * 1024 * 1024 = 8388608 bytes, kept in the app's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        
        //支持HTML5本地存储
        settings.setDomStorageEnabled(true);
        //允许本地文件访问（file:协议）
        settings.setAllowFileAccess(true);
        
        JsInterface jsInterface = new JsInterface();
        // Exposes JsInterface to page scripts as window.androidInterface; pages call
        // androidInterface.onReceiveValue with a JSON array string.
        webView.addJavascriptInterface(jsInterface, "androidInterface");
      
        webView.setWebViewClient(new WebViewClient() {
            
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(FLAG, url);
                // This URL is a bridge signal rather than a page. Instead of navigating, the
                // WebView runs JalvilioJSBridge.fetchQueue() in the current page.
                if ("weikescheme://__WEIKEJB_QUEUE_MESSAGE__".equals(url)) {
                    
                    view.loadUrl("javascript:JalvilioJSBridge.fetchQueue();");
                    
                    return true;
                } else if(url.startsWith("http")){
                    // http and https links are reloaded in this WebView with getWebViewHeader()
                    // headers rather than left to the default navigation.
                    view.loadUrl(url, getWebViewHeader());
                } else {
                    // Other schemes are handed to the system with ACTION_VIEW; a missing handler
                    // is caught and printed.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // Returning true in every branch means the WebView never navigates on its own;
                // each load happens through the calls above.
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                //inject custom method to WebView
                try {
                    // The bridge script from assets is re-injected after every finished page, so
                    // pages reached through links and redirects also get it. A missing asset is
                    // caught as an IOException.
                    String js = IOUtils.toString(getAssets().open("JalvilioJSBridge.js"), "utf-8");
                    view.loadUrl("javascript:"  + js);
                    
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
        });
    }
    
    /**
     * Receives bridge messages from the page. The startAuth branch posts its work with
     * runOnUiThread because it changes fields and reloads the WebView.
     */
    private class JsInterface {
    	@JavascriptInterface
        public void onReceiveValue(String value) {
    		LogUtils.debug(FLAG, value);
    		
    		try {
    		    // The value must be a JSON array of objects, each with an actionType. Entries run
    		    // in order, unknown types are skipped, and a parse error is caught and logged.
    		    JSONArray arr = JSONArray.parseArray(value);
                for(int i = 0; i < arr.size(); i++){
                    JSONObject json = arr.getJSONObject(i);
                    String actionType = json.getString("actionType");
                    if("startAuth".equals(actionType)){
                        // Copied into final locals so the anonymous Runnable can read them.
                        final String newAppId = json.getString("appId");
                        final String newState = json.getString("state");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appId = newAppId;
                                state = newState;
                                loadAuthUrl(webView, OAuthTwoActivity.this.getLoginedUser(), appId, state);
                            }
                        });
                    }else if("returnToken".equals(actionType)){
                        String code = json.getString("code");
                        String token = json.getString("authorizationCode");
                        String message = json.getString("message");
                        // For example,
                        // {"actionType":"returnToken","code":"10000","authorizationCode":"abc"}
                        // leads to returnResp(0, "", "abc"); any other code sends 2 with the
                        // page's message and no token. Later array entries are still processed
                        // after finish is called.
                        if("10000".equals(code)){
                            returnResp(0, "", token);
                        }else{
                            returnResp(2, message, "");
                        } 
                        OAuthTwoActivity.this.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	
    }
}
