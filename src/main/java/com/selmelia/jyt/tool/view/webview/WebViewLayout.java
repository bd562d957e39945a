/*
 * Wraps a WebView and a progress bar inflated from a layout resource, and sets the WebView up from
 * an Intent so a host screen can show a page. The host calls initWebView first. It reads the start
 * URL and display flags from the Intent, and query parameters in that URL can override those
 * flags. It then applies the settings and installs a JavaScript bridge, a WebViewClient, a
 * WebChromeClient and a download listener. startWebView loads the URL, and every load goes through
 * getWebViewHeader. Page events, titles, file choosers, geolocation prompts and Activity back
 * presses go to an optional WebViewCallback, while camera and microphone requests are answered
 * through a dialog.
 */
package com.selmelia.jyt.tool.view.webview;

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

import androidx.annotation.RequiresApi;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.common.Constants;
import com.selmelia.jyt.tool.common.JsInterface;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.view.progress.WebViewProgressBar;

import java.util.HashMap;
import java.util.Map;

public class WebViewLayout extends RelativeLayout {
    private static final String TAG = "WebViewLayout";

    /**
     * These values select the branch taken by onBackPress; initWebView stores the chosen one in
     * type.
     */
    public static final int COMMON_ACTIVITY = 0;    // 普通webview页面
    public static final int TAB_FRAGMENT = 1;       // 底部菜单webview
    public static final int COMMON_FRAGMENT = 2;    // 普通webview

    /**
     * Stays COMMON_ACTIVITY until initWebView runs, so an earlier onBackPress goes to the
     * callback.
     */
    private int type = COMMON_ACTIVITY;
    private WebView webView;
    private WebViewProgressBar progressBar;

    private Context context;
    /**
     * Null when the constructor's context is not an Activity; gotoActionView and the JSCallBack
     * lookup in initJsInterface both read it.
     */
    private Activity activity;
    /**
     * These four flags start at the defaults shown. getIntentData may replace the right-button and
     * navigation flags from extras, and URL query parameters may then replace any of the four.
     * Only the right-button flag is passed on to the JsInterface.
     */
    private boolean isHideRightBtn = true; // 是否隐藏右上角按钮
    private boolean needCopyBtn = false;   // 是否需要显示更多按钮
    private boolean canCustomBack = false; // 是否自定义后退事件
    private boolean hideNavigation = false; // 是否隐藏导航栏
    /**
     * Set from the Intent by getIntentData and given a scheme if it lacks one; startWebView loads
     * it, and it stays null when no Intent or URL was given.
     */
    private String headUrl;

    private WebViewCallback webViewCallback;
    private JsInterface jsInterface;
    private MyWebChromeClient myWebChromeClient;
    /**
     * Holds the most recent permission dialog so onPermissionRequestCanceled can close it.
     */
    private AlertDialog permissionDialog;

    public WebView getWebView() {
        return webView;
    }

    public boolean isHideRightBtn() {
        return isHideRightBtn;
    }

    /**
     * A change made after initWebView does not reach the JsInterface, which received this value
     * once in initJsInterface.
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

    public void setCanCustomBack(boolean canCustomBack) {
        this.canCustomBack = canCustomBack;
    }

    public boolean isHideNavigation() {
        return hideNavigation;
    }

    public void setHideNavigation(boolean hideNavigation) {
        this.hideNavigation = hideNavigation;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    public WebViewLayout(Context context) {
        this(context, null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Only an Activity context is kept as activity; any other context leaves it null.
        if(context instanceof Activity){
            activity = (Activity)context;
        }
        init();
    }

    private void init() {
        // With a null parent, layout attributes on the inflated root are not applied, and addView
        // then gives the view this RelativeLayout's default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.jyt_webview_layout, null);
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (WebViewProgressBar) view.findViewById(R.id.progressBar);
        addView(view);
    }

    /**
     * The order matters: the flags must be final before initJsInterface hands isHideRightBtn to
     * the bridge, and the settings are applied before any load. Call this before startWebView.
     */
    public void initWebView(int type, Intent intent, JsInterface jsInterface){
        this.type = type;
        this.jsInterface = jsInterface;
        getIntentData(intent);
        initWebSettings();
        initJsInterface();
    }

    private void getIntentData(Intent intent){
        // A null Intent leaves the URL null and every flag at its default.
        if(intent == null){
            return;
        }
        headUrl = intent.getStringExtra("param.url");
        LogUtils.debug(TAG, "初始地址：" + headUrl);
        // Absent extras fall back to the same defaults as the fields, true here and false below.
        isHideRightBtn = intent.getBooleanExtra("param.hide.right.btn", true);
        hideNavigation = intent.getBooleanExtra("param.hide.navigation", false);
        // With an empty URL the method returns early, so no scheme is added and no query
        // parameters are read.
        if(Validators.isEmpty(headUrl)){
            LogUtils.debug(TAG, "地址为空");
            return;
        }
        if(!headUrl.startsWith("http") && !headUrl.startsWith("file:///")){
            headUrl = "http://" + headUrl;
        }
        getParamFromUrlAndSet(headUrl);
    }

    /**
     * Each parameter that is present and not empty sets its flag to true only when it equals "1";
     * any other value sets it to false. For example, hideRightButton=0 turns off the right-button
     * default of true. An absent or empty parameter leaves the flag as it was. An exception is
     * logged, and flags set before it stay set.
     */
    private void getParamFromUrlAndSet(String url){
        try {
            Uri uri = Uri.parse(url);
            String hideRightButton = uri.getQueryParameter("hideRightButton");
            String showMoreButton = uri.getQueryParameter("showMoreButton");
            String customReturn = uri.getQueryParameter("customReturn");
            String hideNavigationBar = uri.getQueryParameter("hideNavigationBar");
            if(!Validators.isEmpty(hideRightButton)){
                isHideRightBtn = hideRightButton.equals("1");
            }
            if(!Validators.isEmpty(showMoreButton)){
                needCopyBtn = showMoreButton.equals("1");
            }
            if(!Validators.isEmpty(customReturn)){
                canCustomBack = customReturn.equals("1");
            }
            if(!Validators.isEmpty(hideNavigationBar)){
                hideNavigation = hideNavigationBar.equals("1");
            }
        } catch (Exception e){
            e.printStackTrace();
            LogUtils.error(TAG, "webView getParam from url error");
        }
    }

    public void onBackPress(){
        // Values other than the three constants match no case, so the back press is ignored.
        switch (type){
            case COMMON_ACTIVITY:
                onBackPressByActivity();
                break;
            case TAB_FRAGMENT:
                onBackPressByTabFragment();
                break;
            case COMMON_FRAGMENT:
                onBackPressByFragment();
                break;
        }
    }

    private void onBackPressByTabFragment(){
        // 实现自定义返回事件
        if (canCustomBack) {
            LogUtils.debug(TAG, "自定义返回事件");
            // Hands the back press to the loaded page through JsInterface instead of navigating
            // natively.
            JsInterface.customBack(webView);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                LogUtils.debug(TAG, "返回上一层页面");
            } else {
                // 发送返回广播
                context.sendBroadcast(new Intent(Constants.GO_BACK_BROADCAST));
            }
        }
    }

    private void onBackPressByFragment(){

    }

    private void onBackPressByActivity(){
        // With no callback set, the back press in activity mode does nothing.
        if(webViewCallback != null){
            webViewCallback.onActivityBackPress();
        }
    }

    public void startWebView() {
        // Uses loadUrl, so the first request carries the same headers as later navigations.
        loadUrl(headUrl);
    }

    public void loadUrl(String url){
        if(webView != null){
            // getWebViewHeader builds a new map on each call, so configuration changes apply from
            // the next load.
            webView.loadUrl(url, getWebViewHeader());
        }
    }

    public void reload(){
        if(webView != null){
            webView.reload();
        }
    }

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
        // Loading is stopped and child views removed before destroy. The webView field is not
        // cleared, so the null checks in the other methods do not guard calls made after this one.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true); // 使能内嵌缩放控件
        settings.setDisplayZoomControls(false); // 隐藏默认缩放控件
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 使页面自适应屏幕
        settings.setJavaScriptEnabled(true); // 设置WebView是否支持 JavaScript

        // 设置自定义的agent：0替换，1作为前缀，2作为后缀
        String customAgent = settings.getUserAgentString();
        String webViewUserAgent = JytEnvConfigs.getInstance().getWebViewUserAgent();
        if (!Validators.isEmpty(webViewUserAgent)) {
            int agentJoinType = JytEnvConfigs.getInstance().getAgentJoinType();
            if (agentJoinType == 0) {
                customAgent = webViewUserAgent;
            } else if (agentJoinType == 1) {
                customAgent = webViewUserAgent + customAgent;
            } else if (agentJoinType == 2) {
                customAgent = customAgent + webViewUserAgent;
            }
            settings.setUserAgentString(customAgent);
        }

        settings.setSavePassword(false);
        // Mixed-content mode is only set from API 21 on; older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 是否需要以及怎么样开启浏览器的插件Plugin
        settings.setUseWideViewPort(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setLoadsImagesAutomatically(true); // 自动加载图片
        settings.setSaveFormData(false); // 禁用保存表单数据
        settings.setAppCacheEnabled(true); // 开启H5缓存
        // 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MB.
        settings.setAppCacheMaxSize(8 * 1024 * 1024); // 设置缓存大小
        // The application context's cache directory is used, so the cache location does not depend
        // on which Activity hosts the view.
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath()); // 设置缓存路径
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置是否启用了localStorage对HTML DOM存储API.只有启用后JavaScript可以访问localstorage
        settings.setDomStorageEnabled(true);

        // 允许file方案加载文件
        settings.setAllowFileAccess(true);
    }

    private void initJsInterface() {
        // The bridge is optional and is exposed to page scripts under the name androidInterface.
        // It gets the host as JSCallBack only when the activity implements that interface;
        // otherwise it gets null. The clients below are installed in either case.
        if (jsInterface != null) {
            jsInterface.setWebView(webView);
            jsInterface.setHideRightBtn(isHideRightBtn);
            jsInterface.setJsCallBack(activity instanceof JsInterface.JSCallBack ? (JsInterface.JSCallBack) activity : null);
            webView.addJavascriptInterface(jsInterface, "androidInterface");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                LogUtils.debug(TAG, "onScaleChanged:" + oldScale + ":" + newScale);
                super.onScaleChanged(view, oldScale, newScale);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtils.debug(TAG, "onReceivedSslError");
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
                // ssl证书错误时停止加载
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                LogUtils.error(TAG, "onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 资源加载错误时，调用此函数
                    int errorCode = error.getErrorCode();
                    CharSequence errorDescription = error.getDescription();
                    LogUtils.error(TAG, "errorCode：" + errorCode + "，errorDescription：" + errorDescription);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both onReceivedError overloads only log, so a failed load leaves the WebView's
                // own error page in place.
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.error(TAG, "onReceivedError(WebView view, int errorCode, String description, String failingUrl)");
                // 资源加载错误时，调用此函数
                LogUtils.error(TAG, "errorCode：" + errorCode + "，errorDescription：" + description);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                LogUtils.error(TAG, "onReceivedHttpError");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 返回的状态码 statusCode >= 400 时回调；
                    Uri url = request.getUrl();
                    String urlS = url != null ? url.toString() : "";
                    LogUtils.error(TAG, "errorCode：" + errorResponse.getStatusCode() + "，errorUrl：" + urlS);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtils.debug(TAG, "resource:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(TAG, "override url:" + url);
                if(url.startsWith("weixin://wap/pay?")){
                    LogUtils.debug(TAG, "微信H5支付");
                    gotoActionView(url);
                    return true;
                }
                if (url.startsWith("http")) {
                    view.loadUrl(url, getWebViewHeader());
                    if(webViewCallback != null){
                        webViewCallback.shouldOverrideUrlLoading();
                    }
                } else {
                    gotoActionView(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown at every page start and hidden again by onPageFinished or by
                // progress reaching 100.
                progressBar.setVisibility(VISIBLE);
                if (webViewCallback != null) {
                    webViewCallback.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(GONE);
                if (webViewCallback != null) {
                    webViewCallback.onPageFinished();
                }
                super.onPageFinished(view, url);
            }
        });

        // Kept in a field; its permission handlers share permissionDialog with this layout.
        myWebChromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(myWebChromeClient);

        webView.setDownloadListener(new DownloadListener() {
            // Downloads are not handled in the app; each one is opened with ACTION_VIEW so another
            // app can handle the URL.
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.debug(TAG, "onDownloadStart()：" + url);
                gotoActionView(url);
            }
        });
    }

    /**
     * Any exception is caught and only printed. If no app handles the URI, or activity is null,
     * nothing is shown to the user.
     */
    private void gotoActionView(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            // Replaces the default transition with the fade animations from this module's
            // resources.
            activity.overridePendingTransition(R.anim.jyt_fade_in, R.anim.jyt_fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加请求头
     */
    protected Map<String, String> getWebViewHeader() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("sdkVersion", AppConstants.sdkVersion);
        header.put("app", JytEnvConfigs.getInstance().getAppName());
        Map<String, String> customWebHeaderMap = JytEnvConfigs.getInstance().getWebHeaderMap();
        if (customWebHeaderMap != null && !customWebHeaderMap.isEmpty()) {
            header.putAll(customWebHeaderMap);
        }

        return header;
    }

    /**
     * Inner class, so it reads progressBar, webViewCallback and permissionDialog from the
     * enclosing layout.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            LogUtils.debug(TAG, "onPermissionRequest");
            // Only the video and audio capture resources shape the message. Requesting both gives
            // origin + "申请使用你的摄像头和麦克风"; requesting neither leaves the message with no device
            // named.
            final String[] resources = request.getResources();
            String origin = request.getOrigin().toString();
            boolean camera = false;
            boolean micphone = false;
            if (!Validators.isEmpty(resources)) {
                for (String resource : resources) {
                    if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                        camera = true;
                    }
                    if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                        micphone = true;
                    }
                }
            }
            String permissionStr = origin + "申请使用你的"
                    + (camera ? "摄像头" : "")
                    + (camera && micphone ? "和" : "")
                    + (micphone ? "麦克风" : "");

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setMessage(permissionStr)
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.deny();
                        }
                    })
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Grants the whole requested array, including any resource other than
                            // camera and microphone.
                            request.grant(resources);
                        }
                    });
            permissionDialog = builder.create();
            // Neither the back key nor an outside touch can close the dialog, so the request is
            // answered only by one of the two buttons or ends through onPermissionRequestCanceled.
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            LogUtils.debug(TAG, "onPermissionRequestCanceled");
            // Closes the dialog without calling grant or deny, because the page has already
            // withdrawn the request.
            if (null != permissionDialog && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback){
            LogUtils.debug(TAG, "onGeolocationPermissionsShowPrompt()");
            // With no callback, callback.invoke is never called here and the page gets no location
            // decision.
            if (webViewCallback != null) {
                webViewCallback.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public boolean onJsTimeout() {
            LogUtils.debug(TAG, "onJsTimeout()");
            // 返回true,取消javascript的执行
            return super.onJsTimeout();
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // The JS confirm, prompt and alert dialogs use the default handling of
            // WebChromeClient.
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Every title the page reports is passed on, including titles after in-page
            // navigation.
            LogUtils.debug(TAG, "onReceivedTitle");
            if (webViewCallback != null) {
                webViewCallback.onReceivedTitle(view, title);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            if (webViewCallback != null) {
                webViewCallback.openFileChooser(uploadFile, acceptType);
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openFileChooser(uploadFile, acceptType);
        }

        //Android5.0(Api 21)以后的回调函数
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true commits the host to answering filePathCallback. Without a callback,
            // false tells the WebView that no chooser was shown.
            if (webViewCallback != null) {
                webViewCallback.onShowFileChooser(filePathCallback, fileChooserParams);
            }
            return webViewCallback != null;
        }

        /*webview进度变化时调用*/
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Hides the bar at 100 as well as in onPageFinished, whichever of the two comes first.
            LogUtils.debug(TAG, "onProgressChanged:" + newProgress);
            progressBar.updateProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.debug(TAG, "consoleMessage--" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }

    /**
     * The host implements this to receive the page events, back presses and chooser and
     * geolocation requests forwarded above; every call is skipped while no callback is set.
     */
    public interface WebViewCallback {
        void onPageStarted();

        void onPageFinished();

        void shouldOverrideUrlLoading();

        void onActivityBackPress();

        void onReceivedTitle(WebView webView, String title);

        void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType);

        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    }

}
