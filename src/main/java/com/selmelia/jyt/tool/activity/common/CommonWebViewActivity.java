/*
 * Shows a web page inside a WebViewLayout under a native header bar with back, close, title, an
 * optional text or icon quick button and a "more" popup, and answers the page's requests through
 * the JsInterface.JSCallBack and WebViewLayout.WebViewCallback methods. onCreate runs init, which
 * configures the WebView from the launch Intent first and copies its flags into fields, then
 * registers the headset receiver, builds the "more" popup and sets up the header, which reads
 * those flags. File uploads keep a single pending ValueCallback in mUploadMessage; it is answered
 * in onActivityResult or with null on any cancel or failure path. Geolocation prompts show a
 * bottom popup, may request the runtime permission, and report the final choice to the WebView
 * from the popup's dismiss listener.
 */
package com.selmelia.jyt.tool.activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.R2;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.common.JsInterface;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.StringUtil;
import com.selmelia.jyt.tool.utils.ThreadUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;
import com.selmelia.jyt.tool.view.webview.WebViewLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled, AddJavascriptInterface")
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener, JsInterface.JSCallBack, WebViewLayout.WebViewCallback {
    public static final String TAG = "CommonWebViewActivity";
    /**
     * Intent extra keys written by showWebViewPageByUrl; the whole launch Intent is handed to
     * WebViewLayout.initWebView.
     */
    public static final String PARAM_URL = "param.url";
    public static final  String PARAM_HIDE_RIGHT_BTN = "param.hide.right.btn";
    public static final String PARAM_HIDE_NAVIGATION = "param.hide.navigation";

    /**
     * Raw type because it holds either a ValueCallback<Uri> from openFileChooser or a
     * ValueCallback<Uri[]> from onShowFileChooser; the request code passed to
     * startActivityForResult tells onActivityResult which shape to deliver. It must be answered
     * once and then set to null.
     */
    protected ValueCallback mUploadMessage;
    /**
     * Request code for the single-Uri callback; FILECHOOSER_NEW_RESULTCODE below marks the Uri[]
     * callback.
     */
    public static final int FILECHOOSER_RESULTCODE = 555;
    public static final int FILECHOOSER_NEW_RESULTCODE = 556;
    public static final int SAO_YI_SAO = 557;
    /**
     * Permission request code that onRequestPermissionsResult matches for the geolocation flow.
     */
    public static final int LOCATION_REQUEST = 660;
    /**
     * File Uri the camera app is asked to write into; onActivityResult uses it when the result
     * Intent carries no Uri.
     */
    protected Uri cameraResult;

    private WebView webView;

    /**
     * key为url，值为标题
     */
    protected Map<String, String> titles = new HashMap<>();
    /**
     * Created lazily by initLocationPopupWindow on the first geolocation prompt and reused after
     * that.
     */
    private PopupWindow locationDialog;

    /**
     * 是否隐藏右上角按钮
     */
    private boolean isHideRightBtn = true;

    /**
     * 是否有复制按钮
     */
    private boolean needCopyBtn = false;

    /**
     * 是否是自定义返回事件
     */
    private boolean canCustomBack = false;

    /**
     * 是否隐藏导航栏
     */
    private boolean hideNavigation = false;

    /**
     * Choice passed to the WebView when locationDialog is dismissed; each new prompt resets it to
     * false.
     */
    private boolean locationAllowed;
    /**
     * "More" menu built once in init and refreshed by resetRightPopupWindow before each show.
     */
    private PopupWindow rightPopWindow = null;
    /**
     * Replaced on every prompt, so a dismissal answers only the most recent origin's
     * GeolocationPermissions callback.
     */
    private LocationCallback locationCallback;

    @BindView(R2.id.closeBtn)
    ImageButton closeBtn;
    @BindView(R2.id.returnBtn)
    ImageButton returnBtn;
    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.rightBtn)
    TextView rightBtn;
    @BindView(R2.id.quickBtnArea)
    FrameLayout quickBtnArea;
    @BindView(R2.id.quickBtn)
    ImageView quickBtn;
    @BindView(R2.id.webViewLayout)
    WebViewLayout webViewLayout;
    @BindView(R2.id.foreground)
    View foreGround;
    @BindView(R2.id.moreSelectLayout)
    RelativeLayout moreSelectLayout;
    @BindView(R2.id.moreImage)
    ImageView moreImage;
    @BindView(R2.id.frameHead)
    RelativeLayout frameHead;
    @BindView(R2.id.rootLayout)
    RelativeLayout rootLayout;

    private BroadcastReceiver headSetReceiver; //耳机广播监听
    private BroadcastReceiver scanQrReceiver;

    /**
     * Only LOCATION_REQUEST is handled. locationAllowed starts true and is cleared when fine
     * location is not granted or when any other permission appears in the result. For example,
     * permissions {ACCESS_FINE_LOCATION} with results {DENIED} gives false. Dismissing the dialog
     * then fires its dismiss listener, which passes this verdict to the WebView.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, such as from an interrupted request, changes nothing and leaves the
        // location popup open.
        if (permissions == null || permissions.length == 0) {
            return;
        }

        if (requestCode == LOCATION_REQUEST) {
            locationAllowed = true;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                //判断权限
                switch (permission) {
                    case Manifest.permission.ACCESS_FINE_LOCATION: {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            locationAllowed = false;
                        }
                        break;
                    }
                    default:
                        locationAllowed = false;
                        break;
                }
            }
            // Within this class LOCATION_REQUEST is only passed from the dialog's agree button, so
            // locationDialog exists by the time this runs.
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOrder(true);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.jyt_common_webview);
        // 恢复屏幕锁定方向改变的限制
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Runs after setContentView because init works on the views of this layout.
        init();
    }

    /**
     * Called once from initWebView; a subclass can override it to supply a different bridge
     * object.
     */
    protected JsInterface initJsInterface() {
        return new JsInterface(this, this);
    }

    /**
     * Completes a file upload started by dealFileUpload. The camera, gallery, video and generic
     * chooser paths all use the two chooser request codes. Each branch answers mUploadMessage
     * exactly once and clears it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "11");
        // Other request codes are not part of the upload flow and leave the pending callback
        // untouched.
        if (requestCode != FILECHOOSER_RESULTCODE && requestCode != FILECHOOSER_NEW_RESULTCODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            LogUtils.debug(TAG, "22");
            if (null == mUploadMessage) {
                return;
            }
            LogUtils.debug(TAG, "33:" + mUploadMessage.toString() + ";data:" + data + ";code:" + resultCode);
            // A camera capture launched with EXTRA_OUTPUT may return no data Intent or no Uri, so
            // the preset cameraResult file is used in that case.
            Uri result = data == null ? null : data.getData();

            LogUtils.debug(TAG, "44:" + result + ";" + cameraResult);
            if (result == null && cameraResult != null) {
                String path = cameraResult.getPath();
                File imgFile = new File(path);
                LogUtils.debug(TAG, "441:" + imgFile);
                LogUtils.debug(TAG, "4411");
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    mUploadMessage.onReceiveValue(Uri.fromFile(imgFile));
                } else {
                    mUploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(imgFile)});
                }
                // Clearing both fields means a later result finds no callback and returns early,
                // and a stale camera path cannot be reused.
                mUploadMessage = null;
                cameraResult = null;
            } else if(result != null ) {
                if (requestCode == FILECHOOSER_RESULTCODE) {
                    // 4.x
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(new Uri[]{result});
                }
                mUploadMessage = null;
            }else {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            LogUtils.debug(TAG, "55");
        } else {
            LogUtils.debug(TAG, "一一一");
            if (mUploadMessage != null) {
                LogUtils.debug(TAG, "二二二");
                mUploadMessage.onReceiveValue(null);
                mUploadMessage=null;
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle calls reach webViewLayout only after initWebView has fetched the WebView.
        if(webView != null) {
            webViewLayout.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webViewLayout.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView layout is detached from the window before webViewLayout.onDestroy.
        rootLayout.removeView(webViewLayout);
        webViewLayout.onDestroy();
        // The receiver is unregistered once and the field set to null, so a repeated call skips
        // it.
        if (headSetReceiver != null) {
            unregisterReceiver(headSetReceiver);
            headSetReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * While webViewLayout exists the back decision is left to it; it can route back here through
     * onActivityBackPress.
     */
    @Override
    protected void onBackPress() {
        if (webViewLayout != null) {
            webViewLayout.onBackPress();
        } else {
            defaultBack();
        }
    }

    /**
     * Hides the header's right-side controls, then tries three options in order: a page-defined
     * back handler when canCustomBack is set, the WebView history, and finally closing the
     * activity.
     */
    private void defaultBack() {
        refreshRightBtn(isHideRightBtn);
        rightBtn.setVisibility(View.GONE);
        quickBtnArea.setVisibility(View.GONE);
        if (canCustomBack) {
            JsInterface.customBack(webView);
            LogUtils.debug(TAG, "自定义返回事件");
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                LogUtils.debug(TAG, "返回上一层页面");
            } else {
                closeWebView();
                LogUtils.debug(TAG, "关闭webView");
            }
        }
    }

    private void closeWebView() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * initWebView must run first because it fills isHideRightBtn, needCopyBtn, canCustomBack and
     * hideNavigation, which the later steps read.
     */
    private void init() {
        initWebView();

        initReceiver();

        initRightPopupWindow();

        initHead();
    }

    private void initHead() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPress();
            }
        });
        closeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                closeWebView();
            }
        });
        // The close button starts hidden; INVISIBLE keeps its space in the header.
        refreshLeftTop(true);
        rightBtn.setVisibility(View.GONE);
        quickBtnArea.setVisibility(View.GONE);

        moreSelectLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                resetRightPopupWindow();
                showPopupWindow();
            }
        });

        // Without a navigation bar the web layout is padded by the status bar height and its top
        // margin is set to zero, so page content starts just below the status bar.
        if (hideNavigation) {
            frameHead.setVisibility(View.GONE);
            webViewLayout.setPadding(0, AppConstants.statusBarHeight, 0 , 0);
            ((RelativeLayout.LayoutParams)webViewLayout.getLayoutParams()).topMargin = 0;
        } else {
            frameHead.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flags are copied after initWebView has received the launch Intent and the bridge, and
     * only then is the layout started.
     */
    private void initWebView() {
        webView = webViewLayout.getWebView();

        webViewLayout.initWebView(0, getIntent(), initJsInterface());
        webViewLayout.setWebViewCallback(this);
        webViewLayout.startWebView();

        isHideRightBtn = webViewLayout.isHideRightBtn();
        needCopyBtn = webViewLayout.isNeedCopyBtn();
        canCustomBack = webViewLayout.isCanCustomBack();
        hideNavigation = webViewLayout.isHideNavigation();
    }

    /**
     * Pauses page media when headphones are disconnected by calling the page function
     * pauseVideoAndAudio. Connecting headphones does nothing.
     */
    private void initReceiver() {
        headSetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {// 蓝牙耳机
                    // Reads the adapter's overall headset profile state instead of the broadcast
                    // extra, so media pauses only when no Bluetooth headset remains connected.
                    int status = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
                            BluetoothProfile.HEADSET);
                    if (status == BluetoothProfile.STATE_DISCONNECTED) {
                        if(webView != null) {
                            JsInterface.doJs(webView, "pauseVideoAndAudio();");
                        }
                    }
                } else if (Intent.ACTION_HEADSET_PLUG.equals(action) && intent.hasExtra("state")) {// 有线耳机
                    // For ACTION_HEADSET_PLUG a state of 0 means unplugged and 1 means plugged in.
                    if (intent.getIntExtra("state", 0) == 0) {
                        // 耳机已断开，暂停音视频
                        if(webView != null) {
                            JsInterface.doJs(webView, "pauseVideoAndAudio();");
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        // 耳机已接入，无需处理
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG); // 有线耳机拔出或插入的系统广播监听
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED); // 蓝牙耳机的系统广播监听
        registerReceiver(headSetReceiver, intentFilter);
    }

    @Override
    public void sendExpression(final String contents, final String simpleContents) {

    }

    @Override
    public void refreshCollectNews(String newsId, int flag) {

    }

    @Override
    public void scanQr() {


    }

    /**
     * A non-empty name takes priority and shows the text button; otherwise a non-empty icon URL
     * shows the image button; with both empty both are hidden. A click runs the page function
     * named by backFn with no arguments, e.g. backFn "onShare" runs "onShare();".
     */
    @Override
    public void addQuickButton(final String iconUrl, final String nameValue, final String backFn) {
        if (!Validators.isEmpty(nameValue)) {
            rightBtn.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    String backJs = backFn + "();";
                    JsInterface.doJs(webView, backJs);
                }
            });
            quickBtnArea.setOnClickListener(null);
            // View changes are posted to handler instead of being made inline in the caller's
            // thread.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 当右上角为文字控件时需处理字数，由cutOut方法截取
                    rightBtn.setText(StringUtil.cutOut(nameValue, 6, ""));
                    rightBtn.setVisibility(View.VISIBLE);
                    quickBtnArea.setVisibility(View.GONE);
                }
            });
        } else if (!Validators.isEmpty(iconUrl)) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    quickBtnArea.setVisibility(View.VISIBLE);
                    rightBtn.setVisibility(View.GONE);
                }
            });
            rightBtn.setOnClickListener(null);
            quickBtnArea.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    String backJs = backFn + "();";
                    JsInterface.doJs(webView, backJs);
                }
            });
            // The icon is downloaded on a ThreadUtils worker rather than the UI thread. The
            // drawable is then applied through quickBtn.post so the view is updated on its own
            // thread.
            ThreadUtils.schedule(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    InputStream iconStream = null;
                    try {
                        iconStream = new URL(iconUrl).openStream();
                        // createFromStream returns null when the bytes cannot be decoded, which
                        // leaves the button with no background.
                        final Drawable drawable = Drawable.createFromStream(iconStream, "");
                        quickBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                quickBtn.setBackgroundDrawable(drawable);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether the download succeeded or threw.
                        if (iconStream != null) {
                            try {
                                iconStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    quickBtnArea.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * Any non-zero value hides the "more" button. The next onPageFinished reapplies
     * isHideRightBtn, so this lasts only for the current page.
     */
    @Override
    public void hideRightButton(int hide) {
        refreshRightBtn(hide != 0);
    }

    @Override
    public void outerShare(String title, String description, String webPageUrl, String imageUrl) {


    }

    private void share(String title, String description, String webPageUrl, String imageUrl) {

    }

    /**
     * Page-specific controls are hidden when navigation starts. onPageFinished restores the "more"
     * button according to isHideRightBtn, but quick buttons stay hidden until the new page calls
     * addQuickButton.
     */
    @Override
    public void shouldOverrideUrlLoading() {
        rightBtn.setVisibility(View.GONE);
        quickBtnArea.setVisibility(View.GONE);
        moreSelectLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted() {

    }

    /**
     * isHome true hides the close button; INVISIBLE rather than GONE keeps the header layout
     * fixed.
     */
    private void refreshLeftTop(boolean isHome) {
        closeBtn.setVisibility(isHome ? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshRightBtn(boolean invisible) {
        moreSelectLayout.setVisibility(invisible ? View.GONE: View.VISIBLE);
    }

    /**
     * Callback through which WebViewLayout hands back handling to defaultBack.
     */
    @Override
    public void onActivityBackPress() {
        defaultBack();
    }

    /**
     * The close button appears only when there is history to go back through. The title is
     * restored from titles by the current URL, so returning to a page shows the title stored for
     * it earlier. A missing or empty entry leaves the current title.
     */
    @Override
    public void onPageFinished() {
        refreshLeftTop(!webView.canGoBack());
        refreshRightBtn(isHideRightBtn);
        String pageTitle = titles.get(webView.getUrl());
        if (!Validators.isEmpty(pageTitle)) {
            this.title.setText(pageTitle);
        }

    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The WebView's callback is wrapped so the popup's dismiss listener can answer it. The
        // third argument false means the choice is not retained, so this origin is asked again
        // next time.
        locationCallback = new LocationCallback() {
            @Override
            public void locationPermission(boolean allow) {
                if (allow) {
                    callback.invoke(origin, true, false);
                } else {
                    callback.invoke(origin, false, false);
                }
            }
        };

        if (locationDialog == null) {
            initLocationPopupWindow();
        }

        // Starts each prompt as denied, so closing the popup by any path other than a grant
        // reports refusal.
        locationAllowed = false;
        View contentView = locationDialog.getContentView();
        TextView tip = contentView.findViewById(R.id.tip);
        Button refuseBtn = contentView.findViewById(R.id.refuseBtn);
        Button agreeBtn = contentView.findViewById(R.id.agreeBtn);
        // The dismiss listener is the single place the WebView is answered, whether the popup is
        // closed by refuse, agree, an outside touch or onRequestPermissionsResult.
        locationDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtils.debug(TAG, "询问地理位置popupWindow onDismiss，locationAllowed：" + locationAllowed);
                if(locationCallback != null) {
                    locationCallback.locationPermission(locationAllowed);
                }
            }
        });
        tip.setText(origin + "需要获取您的地理位置");
        refuseBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LogUtils.debug(TAG, "拒绝地理位置");
                locationAllowed = false;
                locationDialog.dismiss();
            }
        });
        agreeBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                LogUtils.debug(TAG, "允许地理位置");
                // When requestPermissions returns true the popup closes at once with permission.
                // Otherwise, on Android 6.0 and above, it stays open until
                // onRequestPermissionsResult sets locationAllowed and dismisses it.
                if(PermissionManager.requestPermissions(CommonWebViewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST )) {
                    locationAllowed = true;
                    locationDialog.dismiss();
                } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 6.0以下无需运行时权限
                    locationAllowed = true;
                    locationDialog.dismiss();
                }
            }
        });


        // Shown at the bottom of the root layout; the popup is focusable, so it takes input until
        // dismissed.
        locationDialog.showAtLocation(rootLayout,Gravity.BOTTOM,0,0);
    }

    /**
     * Caches each title under the URL the view currently reports, for onPageFinished to restore
     * later.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.title.setText(title);
        String url = view.getUrl();
        titles.put(url, title);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        LogUtils.debug(TAG, "openFileChooser--> acceptType：" + acceptType);
        clearFileUploadMsg();
        mUploadMessage = valueCallback;
        dealFileUpload(Validators.isEmpty(acceptType) ? "image/*" : acceptType, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        clearFileUploadMsg();
        mUploadMessage = valueCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes == null ? "image/*" : acceptTypes[0];
        LogUtils.debug(TAG, "onShowFileChooser--> acceptType：" + acceptType);
        dealFileUpload(acceptType, true);
    }

    /**
     * Every child of other_option is cast to TextView and routed to onClick together with the
     * cancel button. Dismissing the popup hides the dimming foreground view.
     */
    private void initRightPopupWindow() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.jyt_share, null);
        LinearLayout optionLayout = view.findViewById(R.id.other_option);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        for (int l = 0; l < optionLayout.getChildCount(); l++) {
            TextView childAt = (TextView) optionLayout.getChildAt(l);
            childAt.setOnClickListener(this);
        }
        cancel.setOnClickListener(this);
        rightPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        rightPopWindow.setOutsideTouchable(true);
        rightPopWindow.setTouchable(true);
        rightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                foreGround.post(new Runnable() {
                    @Override
                    public void run() {
                        foreGround.setVisibility(View.GONE);
                    }
                });
            }
        });
        // A background drawable is set because on older platform versions a PopupWindow dismisses
        // on outside touches only when it has one.
        rightPopWindow.setBackgroundDrawable(new BitmapDrawable());
        rightPopWindow.setAnimationStyle(R.style.jyt_anim_popupwindow);
    }

    /**
     * The popup and the foreground overlay are shown together; the overlay is hidden again by the
     * popup's dismiss listener.
     */
    public void showPopupWindow() {
        if (rightPopWindow == null) {
            return;
        }
        rightPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);

        foreGround.post(new Runnable() {
            @Override
            public void run() {
                foreGround.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The one- and two-argument forms default to true for the right-button flag and false for
     * hideNavigation.
     */
    public static void showWebViewPageByUrl(Context context, String url) {
        showWebViewPageByUrl(context, url, true, false);
    }

    public static void showWebViewPageByUrl(Context context, String url, boolean hideStatusBar) {
        showWebViewPageByUrl(context, url, hideStatusBar, false);
    }

    public static void showWebViewPageByUrl(Context context, String url, boolean hideStatusBar, boolean hideNavigation) {
        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewActivity.class);
        intent.putExtra(PARAM_URL, url);
        // The third argument is stored as PARAM_HIDE_RIGHT_BTN regardless of its parameter name.
        intent.putExtra(PARAM_HIDE_RIGHT_BTN, hideStatusBar);
        intent.putExtra(PARAM_HIDE_NAVIGATION, hideNavigation);
        // setFlags replaces all flags and adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an
        // Activity context; FLAG_ACTIVITY_NO_USER_ACTION keeps the caller's onUserLeaveHint from
        // firing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(intent);
    }


    /**
     * The copy and open-in-browser items are both shown or both hidden according to needCopyBtn;
     * this runs before every show.
     */
    private void resetRightPopupWindow() {
        if (rightPopWindow != null && rightPopWindow.getContentView() != null) {
            View view = rightPopWindow.getContentView();
            TextView copy = (TextView) view.findViewById(R.id.copy);

            TextView openBrowser = (TextView) view.findViewById(R.id.open_browser);
            if (needCopyBtn) {
                copy.setVisibility(View.VISIBLE);
                openBrowser.setVisibility(View.VISIBLE);
            } else {
                copy.setVisibility(View.GONE);
                openBrowser.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the "more" popup items. Refreshing reloads the page and resets locationAllowed; copy
     * and open-browser act on the WebView's current URL. Any click, including cancel, which
     * matches no branch, then closes the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.refresh) {
            LogUtils.debug(TAG, "webView 刷新的地址:" + webView.getUrl());
            webViewLayout.reload();
            locationAllowed = false;
        } else if (id == R.id.closeBtn) {
            closeWebView();
        } else if (id == R.id.copy) {
            ClipboardUse(webView.getUrl());
        } else if (id == R.id.open_browser) {
            startSystemBrowser(webView.getUrl());

        }
        if (rightPopWindow.isShowing()) {
            rightPopWindow.dismiss();
        }
    }

    /**
     * Built once with the same focus, outside-touch, background and animation settings as the
     * "more" popup.
     */
    private void initLocationPopupWindow() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.jyt_webview_location, null);

        locationDialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        locationDialog.setOutsideTouchable(true);
        locationDialog.setTouchable(true);
        locationDialog.setBackgroundDrawable(new BitmapDrawable());
        locationDialog.setAnimationStyle(R.style.jyt_anim_popupwindow);

    }

    /**
     * Answering null tells the WebView the chooser has ended, so it can open another. Used before
     * storing a new callback and on every abort path.
     */
    private void clearFileUploadMsg() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 处理打开系统文件
     *
     * @param acceptType
     * @param android5
     */
    private void dealFileUpload(String acceptType, boolean android5) {
        if ("image/*".equals(acceptType)) {
            // 图库 拍照
            showAlbumDialog(acceptType, android5);
        } else if ("video/*".equals(acceptType) || "video/webank".equals(acceptType)) {
            // 视频
            openVideoChooser(android5);
        } else {
            openFileChooser(android5);
        }
    }

    /**
     * Two menu items, camera first and gallery second, in the same order as values. Dismissing the
     * menu through its cancel callback answers the pending upload with null.
     */
    private void showAlbumDialog(final String acceptType, final boolean android5) {
        String pat = getResources().getString(R.string.jyt_poput_pat);
        String pic = getResources().getString(R.string.jyt_poput_pic);
        String[] values = new String[]{pat, pic};
        List<PopupWindowUtils.OnPopupItemClick> clicks = new ArrayList<>();

        clicks.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                // Each failed precondition answers the pending callback with null and shows a
                // warning instead of launching anything.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "SD卡不存在");
                    clearFileUploadMsg();
                    return;
                }

                if(!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
                    clearFileUploadMsg();
                    return;
                }

                if(!PermissionManager.checkPermission(CommonWebViewActivity.this, android.Manifest.permission.CAMERA)) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
                    clearFileUploadMsg();
                    return;
                }

                // The temp image directory is created if missing before the camera is told to
                // write into it.
                File dir = new File(FileUtils.getTempImageDir(CommonWebViewActivity.this));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String imageFileName = FileUtils.getTempImageDir(CommonWebViewActivity.this) + UUIDUtils.createId() + ".jpg";
                // Stored before launching, so onActivityResult can fall back to this file when the
                // camera returns no Uri.
                cameraResult = Uri.fromFile(new File(imageFileName));

                // 拍照
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraResult);
                // The request code follows android5 so onActivityResult delivers a single Uri or
                // an array to match the stored callback.
                if (android5) {
                    startActivityForResult(captureIntent, FILECHOOSER_NEW_RESULTCODE);
                } else {
                    startActivityForResult(captureIntent, FILECHOOSER_RESULTCODE);
                }
            }
        });

        clicks.add(new PopupWindowUtils.OnPopupItemClick() {

            @Override
            public void onClick() {
                if(!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)) {
                    ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
                    clearFileUploadMsg();
                    return;
                }
                // 图库
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(acceptType);
                Intent chooserIntent = Intent.createChooser(i, "文件选择");
                startActivityForResult(chooserIntent, android5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
            }
        });

        PopupWindowUtils.show(this, values, clicks, true, new PopupWindowUtils.OnPopupItemClick() {
            @Override
            public void onClick() {
                clearFileUploadMsg();
            }
        }, false).show();

    }

    /**
     * Records a new video with the camera app instead of picking an existing file.
     * EXTRA_VIDEO_QUALITY 1 requests high quality.
     */
    private void openVideoChooser(boolean android5) {
        // 视频
        if(!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)) {
            ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法选择视频");
            clearFileUploadMsg();
            return;
        }
        try {
            Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            startActivityForResult(intent, android5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
        } catch (Exception e) {
            e.printStackTrace();
            clearFileUploadMsg();
        }
    }

    /**
     * Opens a chooser for openable content of any MIME type; the request code again matches the
     * callback shape.
     */
    private void openFileChooser(boolean android5) {
        // 打开文件
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooserIntent = Intent.createChooser(i, "文件选择");
        startActivityForResult(chooserIntent, android5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
    }

    /**
     * Carries the final allow or deny decision from the location popup to the current prompt's
     * GeolocationPermissions callback.
     */
    private interface LocationCallback {
        void locationPermission(boolean allow);
    }
}
