/*
 * Hosts a WebView, a progress bar and a retry button inflated from one layout, and wires the
 * page's settings, JavaScript bridge, navigation, errors, permissions and file choosing to a
 * host-supplied callback. The host constructs the view, calls initWebView (intent extras and URL
 * query flags, then settings, then the bridge and clients), then startWebView to load the starting
 * URL with headers built for the logged-in user. The error callbacks and the progress callback
 * share isWebViewLoadError and the retry button's visibility, and each new page start clears both.
 * Back presses are routed by the host type passed to initWebView.
 */
package com.velvotro.landing.view.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.velvotro.landing.R;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.common.JsInterface;
import com.velvotro.landing.common.PreferenceConstants;
import com.velvotro.landing.entity.LoginedUser;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.jyt.tool.view.progress.WebViewProgressBar;
import com.selmelia.andframe.bigapple.io.IOUtils;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 处理WebView,主要处理加载以及点击返回
 */
public class WebViewLayout extends RelativeLayout{

    private static final String TAG = "WebViewLayout";

    /**
     * Host kinds stored in type; onBackPress picks its handling from them, and any other value
     * makes a back press do nothing.
     */
    public static final int COMMON_ACTIVITY = 0 ;
    public static final int TAB_FRAGMENT =  1;
    public static final int COMMON_FRAGMENT =  2;

    /**
     * Set once in init from the inflated layout; every later method assumes they are non-null.
     */
    private WebView webView;
    private WebViewProgressBar progressBar;
    /**
     * Shown when the main page fails to load and hidden when a new page starts; tapping it calls
     * reload.
     */
    private TextView retryBtn;

    /**
     * Kept in a field so onPermissionRequestCanceled can close it; only the most recently created
     * dialog is held.
     */
    private AlertDialog permissionDialog;

    /**
     * 0 普通 activity加载
     * fragment加载
     */
    private int type = COMMON_ACTIVITY;

    /**
     * 是否不要右键
     */
    private boolean isHideRightBtn = true;
    /**
     * 是否需要'三个点'
     */
    private boolean needCopyBtn = false;

    /**
     * 是否能自定义后退按钮
     */
    private boolean canCustomBack = false;

    /**
     * 是否隐藏导航
     */
    private boolean hideNavigation = false;

    private String headUrl;
    /**
     * Used both to build request headers and to hand to the JavaScript interface.
     */
    private LoginedUser loginedUser;

    private Context context;
    /**
     * Stays null when the context is not an Activity; gotoActionView and the JavaScript interface
     * receive it as is.
     */
    private Activity activity;

    private MyWebChromeClient myWebChromeClient;
    private WebViewCallback webViewCallback;

    /**
     * HTTP statuses treated as a failed page load: matched against the response status on API 23+,
     * and searched for as text in the page title below that.
     */
    private static final int[] ERROR_CODE = { 400, 403, 404, 500, 502 };

    /**
     * Persists the remembered camera and microphone grants, so a page is not asked again after the
     * user once allowed them.
     */
    private PreferenceModel preferenceModel;

    /**
     * Set by the error callbacks and cleared by loadUrl, reload and onPageStarted;
     * onProgressChanged reads it at 100% to decide whether a visible retry button may be hidden.
     */
    private boolean isWebViewLoadError = false;

    public WebView getWebView() {
        return webView;
    }

    public boolean isHideRightBtn() {
        return isHideRightBtn;
    }

    /**
     * Changes the stored flag only; initJsInterface has already copied the boolean into the
     * JavaScript interface, so calling this after initWebView does not reach it.
     */
    public void setHideRightBtn(boolean hideRightBtn) {
        isHideRightBtn = hideRightBtn;
    }

    public boolean isNeedCopyBtn() {
        return needCopyBtn;
    }

    public void setNeedCopyBtn(boolean needCopyBtn) {
        this.needCopyBtn = needCopyBtn;
    }

    public boolean isCanCustomBack() {
        return canCustomBack;
    }

    /**
     * Read only by the tab-mode back press, where it takes priority over going back in history.
     */
    public void setCanCustomBack(boolean canCustomBack) {
        this.canCustomBack = canCustomBack;
    }

    public boolean isHideNavigation() {
        return hideNavigation;
    }

    public void setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
    }

    /**
     * May stay null; every place that calls into the callback checks for null first.
     */
    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Both shorter constructors chain to the three-argument one, so init runs exactly once per
     * instance.
     */
    public WebViewLayout(Context context) {
        this(context,null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the raw context and, only when it is an Activity, a typed reference used for starting
     * other activities.
     */
    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if(context instanceof Activity){
            this.activity = (Activity)context;
        }

        init();
    }

    /**
     * Inflates the layout without a parent and then adds its root as this view's single child, so
     * the WebView, progress bar and retry button are ready before initWebView runs.
     */
    private void init(){
        preferenceModel = PreferenceModel.instance(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(R.layout.webview_layout, null);
        webView = (WebView)view.findViewById(R.id.webView);
        progressBar = (WebViewProgressBar)view.findViewById(R.id.progressBar);
        retryBtn = (TextView)view.findViewById(R.id.retryBtn);
        addView(view);

        retryBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Retries by reloading whatever page the WebView currently holds, not by reloading
                // the starting URL.
                reload();
            }
        });
    }

    /**
     * Must run before startWebView. The order matters: the intent and URL flags have to be read
     * before initJsInterface copies isHideRightBtn into the bridge.
     */
    public void initWebView(LoginedUser loginedUser, int type, Intent intent){
        this.loginedUser = loginedUser;
        this.type = type;

        getIntentData(intent);
        initWebSettings();
        initJsInterface();
    }

    private void getIntentData(Intent intent){

        // With no intent the flags keep their defaults and headUrl stays null, which startWebView
        // would then load.
        if(intent == null){
            return;
        }

        headUrl = intent.getStringExtra("param.url");

        LogUtils.debug(TAG, "初始地址：" + headUrl);

        // Read on every call with defaults true and false, so these overwrite any value set
        // earlier through the setters.
        isHideRightBtn = intent.getBooleanExtra("param.hide.right.btn", true);
        hideNavigation = intent.getBooleanExtra("param.hide.navigation", false);

        // An empty address stops here, before the prefix fix and the query parsing, leaving the
        // flags as the extras set them.
        if(Validators.isEmpty(headUrl)){
            LogUtils.debug(TAG, "地址为空");
            return;
        }

        if (!headUrl.startsWith("http") && !headUrl.startsWith("file:///")) {
            headUrl = "http://" + headUrl;
        }

        // 地址里的参数也需要获取
        getParamFromUrlAndSet(headUrl);

    }

    /**
     * 获取url中参数  url中含有的参数
     * hideRightButton 右键
     * showMoreButton 分享按钮(三个点)
     * customReturn 自定义返回事件
     */
    private void getParamFromUrlAndSet(String url){
        // Each flag changes only when its parameter is present and non-empty: "1" gives true, any
        // other value false. Example: "?hideRightButton=0&customReturn=1" sets isHideRightBtn
        // false and canCustomBack true, leaving needCopyBtn as it was. Because this runs after the
        // extras are read, URL parameters override the intent.
        try {

            Uri uri = Uri.parse(url);
            String hideRightButton = uri.getQueryParameter("hideRightButton");
            String showMoreButton = uri.getQueryParameter("showMoreButton");
            String customReturn = uri.getQueryParameter("customReturn");

            if (!Validators.isEmpty(hideRightButton)) {
                isHideRightBtn = hideRightButton.equals("1");
            }
            if (!Validators.isEmpty(showMoreButton)) {
                needCopyBtn = showMoreButton.equals("1");
            }
            if (!Validators.isEmpty(customReturn)) {
                canCustomBack = customReturn.equals("1");
            }

        } catch (Exception e) {
            // On a parsing failure the flags keep whatever values they already had.
            e.printStackTrace();
            LogUtils.error(TAG, "webView getParam from url error");
        }
    }

    /**
     * 处理后退事件
     */
    public void onBackPress(){

        // Dispatches on the type given to initWebView; the WebView's own history is used only in
        // tab mode.
        switch (type) {
            case COMMON_ACTIVITY:
                onBackPressByActivity();
                break;
            case TAB_FRAGMENT:
                onBackPressByTabFragment();
                break;
            case COMMON_FRAGMENT:
                onBackPressByFragment();
                break;
            default:
                break;
        }
    }

    /**
     * activity中的后退事件
     */
    private void onBackPressByActivity(){
        // In activity mode the whole decision is handed to the host; nothing here touches the
        // WebView history.
        if(webViewCallback != null){
            webViewCallback.onActivityBackPress();
        }
    }

    /**
     * Tab模式下的后退事件
     */
    private void onBackPressByTabFragment(){
        // The order is fixed: the page's custom back handler wins even when history exists, then
        // history navigation, and only when neither applies is the host told through a broadcast.
        if(canCustomBack){
            LogUtils.debug(TAG, "自定义返回事件");
            JsInterface.customBack(webView);
        }else if(webView.canGoBack()){
            webView.goBack();
            LogUtils.debug(TAG,"返回上一层页面");
        }else{
            // The broadcast is sent with a required permission, so only receivers holding
            // Constants.SEND_BROADCAST_PERMISSION get it.
            context.sendBroadcast(new Intent(Constants.GO_BACK_BROADCAST), Constants.SEND_BROADCAST_PERMISSION);
        }
    }

    /**
     * 非tab模式下的后退事件
     */
    private void onBackPressByFragment(){}

    /**
     * 加载
     * @param clearHistory 是否先清除历史记录
     */
    public void startWebView(boolean clearHistory){
        // Clearing history before the load means back navigation cannot return to pages from
        // before this start.
        if(webView != null && clearHistory){
            webView.clearHistory();
        }

        // Loads the starting URL through loadUrl so it carries the user headers and resets the
        // error flag.
        loadUrl(headUrl);
    }

    /**
     * Headers are rebuilt from loginedUser on every call, so a changed user object is reflected in
     * the next load.
     */
    public void loadUrl(String url){
        isWebViewLoadError = false;
        if(webView != null){
            webView.loadUrl(url, getWebViewHeader());
        }
    }

    public void reload(){
        // The error flag is cleared before reloading so a stale failure cannot block
        // onProgressChanged from hiding the retry button.
        isWebViewLoadError = false;
        if(webView != null){
            webView.reload();
        }
    }

    /**
     * Forward the host lifecycle so the WebView pauses and resumes with it.
     */
    public void onResume(){
        if(webView != null){
            webView.onResume();
        }
    }

    public void onPause(){
        if(webView != null){
            webView.onPause();
        }
    }

    public void onDestroy(){
        // Stops loading and detaches children before destroy; after this call the WebView must not
        // be used, so the host calls it last.
        webView.stopLoading();

        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 初始化WebView信息
     */
    private void initWebSettings(){
        // Applied once per initWebView, before any page is loaded.
        WebSettings webSettings = webView.getSettings();
        //支持网页缩放
        webSettings.setSupportZoom(true); //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); //设置出现放大缩小工具
        //隐藏缩放工具
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        // NARROW_COLUMNS tries to fit text columns to the screen width where the platform supports
        // it.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        //设置User-Agent
        String userAgent = webSettings.getUserAgentString();
        // Appends a suffix to the platform's default user agent, so pages can tell requests come
        // from this app while keeping the standard browser string.
        userAgent = userAgent + AreaPackageConfig.webViewUserAgent();
        webSettings.setUserAgentString(userAgent);

        // Turns off WebView's saving of form passwords.
        webSettings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21; below that the platform default applies.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSaveFormData(false);

        //设置支持离线缓存
        webSettings.setAppCacheEnabled(true);
        // The cap is 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Cache files go under the application's own cache directory.
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        // LOAD_DEFAULT follows the HTTP cache headers when deciding between cache and network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //启动DOM storage(H5储存)
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Lets pages start audio and video without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

    }

    /**
     * 设置JavascriptInterface
     */
    private void initJsInterface(){
        // The bridge gets the activity, which may be null, plus the context; it is exposed to page
        // scripts under the name "androidInterface".
        final JsInterface jsInterface = new JsInterface(activity,context);
        jsInterface.setWebView(webView);
        // Copies the flag's value now, after the intent and URL parsing have set it.
        jsInterface.setHideRightBtn(isHideRightBtn);
        jsInterface.setLoginedUser(loginedUser);

        // Script callbacks reach the host only when the activity implements
        // JsInterface.JSCallBack; otherwise the bridge gets null.
        jsInterface.setJsCallBack(activity instanceof JsInterface.JSCallBack ? (JsInterface.JSCallBack)activity : null);
        //与js交互
        webView.addJavascriptInterface(jsInterface, "androidInterface");

        // Handles navigation, errors and page start and finish for every page in this WebView.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                LogUtils.debug(TAG, "onScaleChanged:" + oldScale + ":" + newScale);
                super.onScaleChanged(view, oldScale, newScale);
            }

            /**
             * SSL证书错误处理
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The description is built from the primary error only and is used just for
                // logging; SSL_EXPIRED, for example, logs "SSL error: The certificate has
                // expired".
                LogUtils.error(TAG, "onReceivedSslError");

                int errorCode = error.getPrimaryError();

                String errorDescription = "SSL error: ";
                switch (errorCode) {
                    case SslError.SSL_DATE_INVALID:
                        errorDescription += "The date of the certificate is invalid";
                        break;
                    case SslError.SSL_EXPIRED:
                        errorDescription += "The certificate has expired";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        errorDescription += "Hostname mismatch";
                        break;
                    case SslError.SSL_INVALID:
                        errorDescription += "A generic error occurred";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        errorDescription += "The certificate is not yet valid";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        errorDescription += "The certificate authority is not trusted";
                        break;
                    default:
                        errorDescription += "Unknown SSL Error";
                        break;
                }

                LogUtils.error(TAG, "errorCode：" + errorCode + "，errorDescription：" + errorDescription);

                // Cancelling aborts the request, so the page with the certificate error is not
                // loaded.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The base implementation forwards main-frame errors to the older four-argument
                // overload, so on API 23+ a main-frame failure also runs that method; both only
                // set the flag and show retry.
                super.onReceivedError(view, request, error);
                LogUtils.error(TAG, "onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    LogUtils.error(TAG, "errorCode：" + error.getErrorCode() + "，errorDescription：" + error.getDescription());
                }

                // Failed sub-resources such as images or scripts are ignored, so only the page
                // itself triggers the retry button.
                if (!request.isForMainFrame()) {
                    return;
                }

                isWebViewLoadError = true;

                retryBtn.setVisibility(View.VISIBLE);

            }

            // Receives main-frame failures, from older platforms directly and on newer ones
            // through the base call above.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.error(TAG, "onReceivedError(WebView view, int errorCode, String description, String failingUrl)");
                LogUtils.error(TAG, "errorCode：" + errorCode + "，errorDescription：" + description);

                isWebViewLoadError = true;

                retryBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                LogUtils.error(TAG, "onReceivedHttpError");

                // Request URL and status are read only on API 23+; below that onReceivedTitle
                // detects error pages instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    Uri uri = request.getUrl();
                    String errorUrl = "";
                    if (uri != null) {
                        errorUrl = uri.toString();
                    }
                    LogUtils.error(TAG, "errorCode：" + errorResponse.getStatusCode() + "，errorUrl：" + errorUrl);

                    if (!Validators.isEmpty(errorUrl) && errorUrl.equals(headUrl)) {
                        for (int errorCode : ERROR_CODE) {
                            if (errorResponse.getStatusCode() == errorCode) {

                                isWebViewLoadError = true;
                                retryBtn.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    } else {
                        LogUtils.debug(TAG, "errorUrl和rootUrl不相等");
                    }
                }

            }

            // Only logs each resource URL; returning the base result lets the WebView fetch it
            // normally.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.debug(TAG, "resource:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            // Always returns true, so the WebView never navigates on its own; each link goes
            // through one of the branches below.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(TAG, "override url:" + url);

                // This fixed URL is the bridge's signal that page script has queued messages;
                // running fetchQueue lets the page hand them over instead of navigating.
                if ("weikescheme://__WEIKEJB_QUEUE_MESSAGE__".equals(url)) {
                    JsInterface.doJs(webView, "JalvilioJSBridge.fetchQueue();");
                    return true;
                }

                // These payment URLs are handed to the system just like any other non-http scheme;
                // the separate branch only adds a log line.
                if(url.startsWith("weixin://wap/pay?")){
                    LogUtils.debug(TAG,"微信H5支付");
                    gotoActionView(url);
                }else if(url.startsWith("http")){
                    // http and https links are reloaded here so every navigation carries the user
                    // headers, and the host is told afterwards.
                    view.loadUrl(url, getWebViewHeader());
                    if(webViewCallback != null){
                        webViewCallback.shouldOverrideUrlLoading(url);
                    }
                } else {
                    // Other schemes, such as tel: or mailto:, are opened by whatever app handles
                    // them.
                    gotoActionView(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.debug(TAG, "onPageStarted");

                // Each page start shows the progress bar and clears any earlier error, so a retry
                // button left from a failed page disappears.
                progressBar.setVisibility(View.VISIBLE);

                isWebViewLoadError = false;
                retryBtn.setVisibility(View.GONE);

                if(webViewCallback != null){
                    webViewCallback.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.debug(TAG, "onPageFinished");

                // The bridge script from assets is injected again after every page finishes,
                // because each new page starts without it; the stream is closed automatically.
                try (InputStream jsStream = context.getAssets().open("JalvilioJSBridge.js")) {
                    String jsContent = IOUtils.toString(jsStream, "utf-8");
                    JsInterface.doJs(webView, jsContent);
                } catch (IOException e) {
                    // If the asset cannot be read, the page stays without the bridge script while
                    // the progress bar and callback still run.
                    e.printStackTrace();
                }

                progressBar.setVisibility(View.GONE);

                if(webViewCallback != null){
                    webViewCallback.onPageFinished();
                }

                super.onPageFinished(view, url);
            }
        });

        // Kept in a field and also installed as the WebView's chrome client.
        myWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(myWebChromeClient);

        //监听下载
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                LogUtils.debug(TAG, "onDownloadStart()："+url);

                // Downloads are not saved in-app; the URL is handed to the system viewer, and the
                // user agent, content type and length are unused.
                gotoActionView(url);
            }
        });

    }

    /**
     * Inner class so it can read the outer preferences, callback, retry button and error flag.
     */
    private class MyWebChromeClient extends WebChromeClient {

        //异步获取用户权限
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Requests mentioning only camera and microphone are handled here; their remembered
            // grants in preferences decide between granting at once and asking through a dialog.
            LogUtils.debug(TAG, "onPermissionRequest");
            final String[] resources = request.getResources();
            String origin = request.getOrigin().toString();
            String message = origin;

            LogUtils.debug(TAG, "要请求的权限：" + JSON.toJSONString(resources));

            boolean hasCameraPer = false;
            boolean hasAudioPer = false;

            if (!Validators.isEmpty(resources)) {
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                        hasCameraPer = true;
                    }
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        hasAudioPer = true;
                    }
                }
            }

            // Both remembered flags default to false, so a first request always leads to the
            // dialog.
            boolean cameraPermissionsGranted = preferenceModel.getBoolean(PreferenceConstants.WEB_MEET_CAMERA_PERMISSION_GRANTED, false);
            boolean microphonePermissionGranted = preferenceModel.getBoolean(PreferenceConstants.WEB_MEET_MICROPHONE_PERMISSION_GRANTED, false);

            try {
                List<String> grantedResources = new ArrayList<>();
                if (hasCameraPer && cameraPermissionsGranted) {
                    LogUtils.info(TAG, "已经允许摄像头权限，不再重复询问");
                    grantedResources.add(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
                }
                if (hasAudioPer && microphonePermissionGranted) {
                    LogUtils.info(TAG, "已经允许麦克风权限，不再重复询问");
                    grantedResources.add(PermissionRequest.RESOURCE_AUDIO_CAPTURE);
                }
                // Grants at once only when every requested camera or microphone resource is
                // already remembered. Example: camera and microphone requested, only camera
                // remembered: grantedResources holds the camera, but the microphone test fails, so
                // nothing is granted here and the dialog asks.
                if (!Validators.isEmpty(grantedResources)
                        && !(hasCameraPer && !cameraPermissionsGranted)
                        && !(hasAudioPer && !microphonePermissionGranted)) {
                    request.grant(grantedResources.toArray(new String[0]));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message names only what is not yet remembered. Both missing gives
            // "<origin>申请使用你的摄像头和麦克风"; only the microphone missing gives "<origin>申请使用你的麦克风".
            boolean isShowDialog = false;
            if (hasCameraPer && !cameraPermissionsGranted) {
                message += "申请使用你的摄像头";
                isShowDialog = true;
            }
            if (hasAudioPer && !microphonePermissionGranted) {
                if (hasCameraPer && !cameraPermissionsGranted) {
                    message += "和麦克风";
                } else {
                    message += "申请使用你的麦克风";
                }
                isShowDialog = true;
            }
            // Reached when everything requested was already remembered, or when neither camera nor
            // microphone was requested.
            if (!isShowDialog) {
                LogUtils.debug(TAG, "不需要弹出权限弹框");
                return;
            }

            // Final copies are needed because the originals are reassigned and so cannot be read
            // from the anonymous listeners.
            boolean finalHasCameraPer = hasCameraPer;
            boolean finalHasAudioPer = hasAudioPer;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setMessage(message)
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.deny();
                        }
                    })
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Grants the full requested array, while only the camera and
                            // microphone flags are remembered for later requests.
                            request.grant(resources);
                            if (finalHasCameraPer) {
                                preferenceModel.putBoolean(PreferenceConstants.WEB_MEET_CAMERA_PERMISSION_GRANTED, true);
                            }
                            if (finalHasAudioPer) {
                                preferenceModel.putBoolean(PreferenceConstants.WEB_MEET_MICROPHONE_PERMISSION_GRANTED, true);
                            }
                        }
                    });
            permissionDialog = builder.create();
            // Back press and outside taps cannot close the dialog, so it only goes away through
            // one of its two buttons or a cancel from the page.
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            LogUtils.debug(TAG, "onPermissionRequestCanceled");
            // Closes only the dialog held in permissionDialog.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            LogUtils.debug(TAG, "onGeolocationPermissionsShowPrompt()");
            // Geolocation decisions are left wholly to the host, which must invoke the callback
            // itself.
            if(webViewCallback != null){
                webViewCallback.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public boolean onJsTimeout() {
            LogUtils.debug(TAG, "onJsTimeout()");
            // The script handlers below only call the base implementations, which let the WebView
            // show its default dialogs.
            return super.onJsTimeout();
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            LogUtils.debug(TAG, "onReceivedTitle");

            // Below API 23 no HTTP status reaches this class, so the page title is searched for
            // the error codes as text; a title like "404 Not Found" contains "404" and shows
            // retry.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                for (int errorCode : ERROR_CODE) {
                    if(title.contains(String.valueOf(errorCode))){

                        isWebViewLoadError = true;
                        retryBtn.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            // The title is passed on whether or not it matched an error code.
            if(webViewCallback != null){
                webViewCallback.onReceivedTitle(view, title);
            }
        }

        //5.0以下
        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType){
            if(webViewCallback != null){
                webViewCallback.openFileChooser(uploadMsg, acceptType);
            }
        }
        //转发到openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
        //5.0以下
        public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType,String capture){
            // The capture hint is dropped before forwarding.
            openFileChooser(uploadMsg, acceptType);
        }

        //5.0以上用这个
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback,FileChooserParams fileChooserParams){
            // Returning true tells the WebView the app owns filePathCallback, so the host's
            // implementation has to answer it to end the file choice.
            if(webViewCallback != null){
                webViewCallback.onShowFileChooser(filePathCallback, fileChooserParams);
            }
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.debug(TAG, "onProgressChanged:" + newProgress);

            //更新webViewProcess
            progressBar.updateProgress(newProgress);
            if (newProgress == 100) {
                // At 100% the bar hides, and a retry button left visible is hidden only when no
                // error was flagged for this load.
                progressBar.setVisibility(View.GONE);
                if(!isWebViewLoadError && retryBtn.getVisibility() == View.VISIBLE){
                    retryBtn.setVisibility(View.GONE);
                }
            }
        }

        /**
         * 启用日志的监测功能
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Only logs console output; the base result lets the WebView handle the message as
            // usual.
            LogUtils.debug(TAG, "consoleMessage--"
                    + message.message());
            return super.onConsoleMessage(message);
        }
    }

    protected Map<String, String> getWebViewHeader(){
        // Builds the header map from the current user for the first load and for every intercepted
        // http navigation; being protected, a subclass can replace it.
        return BaseActivityUtils.getWebViewHeader(loginedUser);
    }

    private void gotoActionView(String url) {
        // Any failure, such as no app handling the URL or a null activity, is caught and printed,
        // so the page stays where it is.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            // Applies fade animations to the switch to the other activity.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host; each method is called from the matching WebView client or chrome
     * callback, and the back-press method only in activity mode.
     */
    public interface WebViewCallback{
        void onPageStarted();
        void onPageFinished();

        void shouldOverrideUrlLoading(String url);

        void onReceivedTitle(WebView view, String title);
        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback,WebChromeClient.FileChooserParams fileChooserParams);
        void onActivityBackPress();
    }
}
