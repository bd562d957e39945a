/*
 * Shows a web page in an X5 WebView and connects it to native features. onCreate reads intent
 * extras into one of two modes: an isPublic article mode, or a general page mode whose URL, bar
 * colour and button flags can also come from query parameters. It then calls init, which builds
 * the popups, registers broadcast receivers, configures the WebView and loads the page. The page
 * reaches native code through JavaScript interfaces and broadcasts. Camera, album, video, voice,
 * QR and location results go back to the page through doJS calls to named functions such as
 * doAfterPhoto or returnMobileLocation, most carrying the unique id the page supplied. onClick
 * serves both share popups and reads from publicShare or otherShare according to isPublicShare.
 */
package com.selmelia.jalvilio.android.activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.callback.ILoadCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.selmelia.andframe.bigapple.io.IOUtils;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.album.TempAlbumResource;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.SendShareToClassActivity;
import com.selmelia.jalvilio.android.activity.learning.ReportReasonActivity;
import com.selmelia.jalvilio.android.activity.mycircle.ShareToChoseCircleActivity;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionDetailActivity;
import com.selmelia.jalvilio.android.activity.team.TeamVideoRecordActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.common.JsInterface;
import com.selmelia.jalvilio.android.db.CollectShareDao;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.dto.ShareDto;
import com.selmelia.jalvilio.android.entity.CollectShare;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.WebSettingConfig;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.LocationTypeEnum;
import com.selmelia.jalvilio.android.enums.ReportSourceEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.helper.ImageItem;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.inputbox.InputBoxModel;
import com.selmelia.jalvilio.android.inputbox.InputFaceRelativeLayout;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.ImageContextUtils;
import com.selmelia.jalvilio.android.util.ImageUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.StringUtil;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.WhiteListUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogForShareGzhToLearn;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.view.NewProgressDialog;
import com.selmelia.jalvilio.android.view.progress.WebViewProgressBar;
import com.selmelia.jalvilio.android.voice.VoiceRecorderModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Implements OnClickListener so that every item in the more menu and the share sheet routes to
 * onClick. Implements AMapLocationListener so that location fixes requested by the page arrive in
 * onLocationChanged.
 */
@SuppressLint("SetJavaScriptEnabled, AddJavascriptInterface")
public class CommonWebViewActivity extends BaseActivity implements OnClickListener, AMapLocationListener{

	/**
	 * Match-parent params that showCustomView uses both for the fullscreen holder and for the
	 * video view placed inside it.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public static final String TAG = "CommonWebViewActivity";

	/**
	 * PARAM_URL, PARAM_SUPPORT_HTML5, PARAM_USE_WIDE_VIEW_PORT and IS_SHOW_MORE are written by
	 * showWebViewPageByUrl. They are read back in onCreate and initWebSettings.
	 */
	public static final String PARAM_SUPPORT_HTML5 = "param.support.html5";
	public static final String PARAM_USE_WIDE_VIEW_PORT = "param.use.wide.view.port";
	public static final String PARAM_URL = "param.url";
	public static final String PARAM_NAVIGATION_SETTINGS = "param.navigation.settings";
	public static final String IS_PUBLIC = "isPublic";
	public static final String IS_SHOW_MORE = "isShowMore";
	public static final String IS_SHOW_COLLECT = "isShowCollect";
	public static final String NEED_COPY_BTN = "needCopyBtn";
	/**
	 * The RECORD_VIDEO branch of onActivityResult reads these same key values as string literals,
	 * so renaming one here does not change that branch.
	 */
	public static final String RECORD_TIME = "recordTime";
	public static final String VIDEO_PATH = "videoPath";
	public static final String VIDEO_THUMBNAIL = "videoThumbnail";
	/**
	 * FILECHOOSER_RESULTCODE marks the openFileChooser path, whose callback takes one Uri.
	 * FILECHOOSER_NEW_RESULTCODE marks the onShowFileChooser path, whose callback takes a Uri
	 * array. onActivityResult picks the value's shape from the code that comes back.
	 */
	public static final int FILECHOOSER_RESULTCODE = 555;
	public static final int FILECHOOSER_NEW_RESULTCODE = 556;
	/**
	 * Request code for TeamVideoRecordActivity, started by the video-record broadcast; its result
	 * is sent to the page as base64.
	 */
	public static final int RECORD_VIDEO = 558;
	/**
	 * Result handled in onActivityResult by reading the qr_url extra and passing it to
	 * BaseActivityUtils.dealQRScanResult.
	 */
	public static final int SAO_YI_SAO = 557;//扫一扫
	/**
	 * Static and replaced on every onCreate; onActivityResult forwards each result to it before
	 * doing its own handling.
	 */
	public static Tencent mTencent;

	/**
	 * LOCATION_REQUEST is asked from the page's geolocation prompt dialog and settles
	 * locationAllowed. LOCATION_REQUEST_FOR_JS is asked from the bridge call requestLocalInfo and,
	 * once granted, starts a native location fix.
	 */
	public static final int LOCATION_REQUEST = 660;
	public static final int LOCATION_REQUEST_FOR_JS = 666;
	/**
	 * The injected views are used in onCreate right after setContentView, so injection must have
	 * bound them by then.
	 */
	@InjectView(R.id.webView)
	private WebView webView;
	@InjectView(R.id.title)
	private TextView title;
	@InjectView(R.id.backBtn)
	private TextView backBtn;
	@InjectView(R.id.closeBtn)
	private TextView closeBtn;
	@InjectView(R.id.rightBtn)
	private TextView rightBtn;
	@InjectView(R.id.quickBtn)
	private ImageView quickBtn;
	@InjectView(R.id.quickBtnArea)
	private FrameLayout quickBtnArea;
	@InjectView(R.id.returnBtn)
	private ImageButton returnBtn;
	@InjectView(R.id.moreImage)
	private ImageView moreImage;
	@InjectView(R.id.moreSelectLayout)
	private RelativeLayout moreSelectLayout;
	@InjectView(R.id.rootLayout)
	private RelativeLayout rootLayout;
	@InjectView(R.id.progressBar)
	private WebViewProgressBar progressBar;
	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	//输入框部分
	@InjectView(R.id.inputBoxLayout)
	private InputFaceRelativeLayout inputBoxLayout;
	@InjectView(R.id.content)
	private EmotionEditText content;
	@InjectView(R.id.emoticonBtn)
	private Button emoticonBtn;
	@InjectView(R.id.faceLayout)
	private RelativeLayout faceLayout;

	/**
	 * Dim overlay: showPopupWindow shows it, and the dismiss listeners of both share popups hide
	 * it.
	 */
	@InjectView(R.id.foreground)
	private View foreGround;

	/**
	 * Each receiver is registered in initReceiver and unregistered and nulled in onDestroy.
	 */
	private BroadcastReceiver scanQrReceiver;//扫一扫
	private BroadcastReceiver voiceRecordReceiver;
	private BroadcastReceiver videoRecordReceiver;
	private BroadcastReceiver photoBoxReceiver;
	private BroadcastReceiver commentBoxReceiver;
	/**
	 * Photo-source chooser, rebuilt by initPhotoWindow on every photo-box broadcast; takePhoto
	 * dismisses it.
	 */
	private Dialog dialog;

	/**
	 * Raw type because it holds either a ValueCallback<Uri> or a ValueCallback<Uri[]>, depending
	 * on which chooser path stored it. Every path answers it once, with a value or with null, and
	 * then sets it to null.
	 */
	protected ValueCallback mUploadMessage;
	private FrameLayout fullscreenContainer;
	/**
	 * File Uri the camera app was told to write to; onActivityResult uses it when the chooser
	 * result carries no data Uri.
	 */
	protected Uri cameraResult;
	/**
	 * Message id for the report item. It comes from the publicMsgId extra or else from getMsgId on
	 * targetUrl; when it is empty, resetRightPopupWindow hides the report item.
	 */
	private String subMsgId;
	// 更多分享菜单按钮
	private PopupWindow rightPopWindow = null, sharePupWindow = null;
	/**
	 * In article mode either flag hides collect, report and the in-app share row in
	 * resetRightPopupWindow.
	 */
	private boolean preview = false;
	private boolean menu = false;
	
	/**
	 * url is the general-mode page address. targetUrl is the article address before userId is
	 * appended; copy, open-in-browser and sharing use it.
	 */
	private String url;
	private String targetUrl;
	/**
	 * Source name stored with collections and forwards; an intent shareSource wins over the name
	 * the page reports through Handler.getPublicName.
	 */
	private String publicName="";
	private String shareSource="";
	private String iconUrl="";
	/**
	 * Start of an article-mode load in milliseconds; zero means no measurement is pending.
	 * onPageFinished reports the elapsed time and resets it to zero, while onReceivedError reports
	 * without resetting.
	 */
	private long webStartLoad;
	private boolean isOnPause = false;
	/**
	 * URL saved in onPause in article mode; onResume reloads it only when onConfigurationChanged
	 * has set rotate in between.
	 */
	private String currentUrl;
	/**
	 * Non-null while a page's fullscreen video is shown; back presses and onPause close it first.
	 */
	private View customView;
	private IX5WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * General mode only: maps each URL to the title reported for it. onPageFinished uses it to
	 * restore the bar title when back navigation returns to an earlier page.
	 */
	protected Map<String, String> titles = new HashMap<String, String>();
	/**
	 * True when the start URL passes WhiteListUtils; shouldInterceptRequest then blocks every
	 * resource URL that does not pass the same check.
	 */
	private boolean needCheckResource = false;

	private boolean isPublic = false;
	private String publicId;
	private String contentUrl;
	/**
	 * Set by onConfigurationChanged in article mode and cleared by every onResume; it decides
	 * whether onResume reloads currentUrl.
	 */
	private boolean rotate;
	private CollectShareDao collectShareDao = DBManager.getCollectShareDao();
	/**
	 * isShowMoreBtn comes from the IS_SHOW_MORE extra and the hideRightButton query parameter.
	 * isShowCollect comes from IS_SHOW_COLLECT and hides the collect item.
	 */
	private boolean isShowMoreBtn = true;
	private boolean isShowCollect = true;
	/**
	 * publicShare is built from intent extras in article mode and later filled by sendSysSubInfo
	 * and Handler.getRemark; otherShare is built by the page's sendShare call.
	 */
	private ShareDto publicShare;
	private ShareDto otherShare;
	private InputBoxModel inputBoxModel;
	/**
	 * Ids supplied by the page in each broadcast and echoed back in the matching doAfterComment,
	 * doAfterVideo, doAfterPhoto or doAfterVoice call, so the page can match results to requests.
	 */
	private String commentUniqueId;
	private String videoUniqueId;
	private String photoUniqueId;
	/**
	 * Maximum album selection for the current photo request; it defaults to 9 when the broadcast
	 * carries no count.
	 */
	private int photoNum;
	private String voiceUniqueId;
	/**
	 * Path of the last recorded voice file; it is deleted when the next recording finishes.
	 */
	private String voiceUrl;
	private PopupWindow voicePopupWindow;
	private boolean isPublicShare = true;
    /**
     * Set by the showMoreButton=1 query parameter; shows the copy and open-in-browser items.
     */
    private boolean needCopyBtn = false;
    /**
     * When true, back presses are handed to the page's wkGoBack() instead of WebView history.
     */
    private boolean customBack = false;
    /**
     * Format the page asked for; only "mp3" triggers conversion, and anything else uploads the
     * recorded file as is.
     */
    private String audioFormat = "mp3";
    /**
     * Each entry is already a single-quoted base64 literal, so List.toString yields a JS array
     * literal: entries 'aGk=' and 'error' print as ['aGk=', 'error'].
     */
    private List<String> photoStream = new ArrayList<String>();
    private String imagePath = "";
    List<ImageItem>photoList =new ArrayList<ImageItem>();

	/**
	 * Holds the camera output Uri while the camera activity runs; takePhoto writes it and the
	 * result for request code 2 reads it.
	 */
	private NoticeDB noticeDb;
	private IWXAPI wxApi;
	private MyWebChromeClient myWebChromeClient;

	/**
	 * Set on the first tap of the camera item. After that, a tap without camera permission shows a
	 * toast instead of asking again.
	 */
	private boolean cameraClick = false;
	/**
	 * locationAllowed answers the page's geolocation prompt; isLocationAllowed gates native fixes
	 * requested through the bridge.
	 */
	private boolean locationAllowed;
	private LocationCallback locationCallback;

	private boolean isLocationAllowed;
	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;
	/**
	 * Bar colour from WebSettingConfig or the wktc query parameter; getParamFromUrlAndSet adds a
	 * leading # when it is missing.
	 */
	private String headColor;

	/**
	 * Local copy of the default share icon, used as the share thumbnail when the page gives no
	 * image.
	 */
	public static final String SHARE_ICON_PATH = Constants.SDCARD + "/jalvilio/share_icon.png";
	private PopupWindow locationDialog;

	/**
	 * Handles results for both location codes, camera code 4 and microphone code 1. Location
	 * results replay the allow/deny decision into the flow that asked for it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Granted only when every returned entry is ACCESS_FINE_LOCATION and granted; any other
		// permission in the result, or an empty result, counts as denied.
		if(requestCode == LOCATION_REQUEST){
			locationAllowed = true;
			if(permissions != null && permissions.length > 0){
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					switch (permission) {
						case Manifest.permission.ACCESS_FINE_LOCATION:
							if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
								locationAllowed =  false;
							}
							break;
						default:
							locationAllowed =  false;
							break;
					}
				}
			} else {
				locationAllowed =  false;
			}
			// Dismissing fires the dialog's dismiss listener, which reports locationAllowed to the
			// page's geolocation callback.
			if(locationDialog.isShowing()) {
				locationDialog.dismiss();
			}
		}else if(requestCode == LOCATION_REQUEST_FOR_JS){
			isLocationAllowed = true;
			if(permissions != null && permissions.length > 0){
				for (int i = 0; i < permissions.length; i++) {
					if(permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
						if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							isLocationAllowed = false;
						}
					}else{
						isLocationAllowed = false;
					}
				}
			} else {
				isLocationAllowed = false;
			}
			// On grant the bridge's pending location request resumes here; on denial nothing is
			// sent to the page.
			if(isLocationAllowed){
				requestLocal();
			}
		}
		else if (requestCode == 4) {
			if (permissions == null || permissions.length == 0) {
				return;
			}

			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePhoto();
			} else {
				ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有相机权限，无法正常使用拍照");
			}

		} else if (requestCode == 1) {
			if (permissions == null || permissions.length == 0) {
				return;
			}
			if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有麦克风权限，无法正常使用录音");
			}
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent window format is set before setContentView.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.common_webview);
		//设置横竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		//判断是否具有读取外部存储权限
		PermissionManager.readExternalPermission(this);
		// Copies the bundled icon to SHARE_ICON_PATH so share thumbnails can be decoded from a
		// local file.
		FileUtils.copyImageToSD(this, SHARE_ICON_PATH, R.raw.share_icon);
		// The WeChat API object is registered with the app id from AreaPackageConfig before any
		// share request is sent.
		wxApi = WXAPIFactory.createWXAPI(this, AreaPackageConfig.getWeixinAppId(this), true);
		wxApi.registerApp(AreaPackageConfig.getWeixinAppId(this));
		mTencent = Tencent.createInstance(AreaPackageConfig.getQQAppId(this), this.getApplicationContext());

		// Default skin colours; getParamFromUrlAndSet may replace them when a bar colour is given.
		returnBtn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.btn_system_back));
		backBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.system_back_color_selector));
		closeBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.system_back_color_selector));
		title.setTextColor(Color.parseColor("#333333"));
		rightBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.system_back_color_selector));
		Intent intent = getIntent();
		if(intent != null){
			isPublic = intent.getBooleanExtra(IS_PUBLIC, false);
			// Article mode: the page address comes from content.url and share data from separate
			// extras.
			if(isPublic){
				String shareTitle,shareSummary,shareImageUrl;
				publicId = intent.getStringExtra("publicId");
				contentUrl = intent.getStringExtra("content.url");
				contentUrl = AreaPackageConfig.changePublicUrl(contentUrl);
				preview = intent.getBooleanExtra("preview", false);
				menu = intent.getBooleanExtra("menu", false);
				LogUtils.debug(TAG, "preview--"+String.valueOf(preview));
				// targetUrl keeps the address without userId, so copy, browser and share targets
				// do not carry the user id.
				targetUrl = contentUrl;
				if(Validators.isEmpty(contentUrl)){
					LogUtils.error(TAG, "contentUrl is empty");
					ToastUtils.displayTextShort(this, "请求地址为空");
					finish();
					return;
				}
				// userId is appended only to the address actually loaded.
				contentUrl = appendParam(contentUrl, "userId", getLoginedUser().getUserId());
				needCheckResource = WhiteListUtils.checkInList(contentUrl);

				LogUtils.debug(TAG, "contentUrl--"+contentUrl);

				shareSource = intent.getStringExtra("shareSource");
				shareTitle = intent.getStringExtra("shareTitle");
				if(Validators.isEmpty(shareTitle)){
					 shareTitle = "";
				}
				shareSummary = intent.getStringExtra("shareSummary");
				if(Validators.isEmpty(shareSummary)){
					shareSummary = "";
				}
				shareImageUrl = intent.getStringExtra("shareImagUrl");
				if(Validators.isEmpty(shareImageUrl)){
					shareImageUrl = "";
				}
				publicShare = new ShareDto();
				publicShare.setTitle(shareTitle);
				publicShare.setRemark(shareSummary);
				publicShare.setImageUrl(shareImageUrl);
				publicShare.setTargetUrl(targetUrl);
				isShowCollect = intent.getBooleanExtra(IS_SHOW_COLLECT, true);
				// Null guard needed because shareSource is trimmed on the next line and again in
				// Handler.getPublicName.
				if(shareSource == null) {
					shareSource = "";
				}
				if(!Validators.isEmpty(shareSource.trim())){
					publicName = shareSource;
				}
				
				subMsgId = getIntent().getStringExtra("publicMsgId");
				// Falls back to the msgId query value, e.g. a?msgId=42&x=1 gives 42.
				if(Validators.isEmpty(subMsgId)){
					subMsgId = getMsgId(targetUrl);
				}
				getParamFromUrlAndSet(contentUrl);

			}else{
				// General mode: navigation settings are applied first, so a customBack already set
				// here is kept by getParamFromUrlAndSet.
				if(intent.hasExtra(PARAM_NAVIGATION_SETTINGS)) {
					WebSettingConfig webSettingConfig = (WebSettingConfig)intent.getSerializableExtra(PARAM_NAVIGATION_SETTINGS);
					if(webSettingConfig!= null){
						customBack = webSettingConfig.isCustomBack();
						headColor = webSettingConfig.getBarColor();
						LogUtils.debug(TAG, "customBack:" + customBack);
					}
				}

				url = intent.getStringExtra(PARAM_URL);

				LogUtils.debug(TAG, url);
				if(Validators.isEmpty(url)){
					ToastUtils.displayTextShort(this, "请求地址为空");
					finish();
					return;
				}
				if(!url.startsWith("http")){
					url = "http://" + url;
				}

				isShowMoreBtn = intent.getBooleanExtra(IS_SHOW_MORE, true);
				// Runs after IS_SHOW_MORE is read, so a hideRightButton query value overrides the
				// extra.
				getParamFromUrlAndSet(url);

				needCheckResource = WhiteListUtils.checkInList(url);
			}

		}
		// noticeDb must exist before init, because later camera flows store the photo Uri in it.
		noticeDb = new NoticeDB(this, getLoginedUser().getUserId());
		init();
	}

	/**
	 * Reads display options from the query. customReturn=1 turns on custom back, wktc sets the bar
	 * colour, hideRightButton=0 shows the more button while any other non-empty value hides it,
	 * and showMoreButton=1 shows copy and open-in-browser. Example: ?wktc=3a7bd5&hideRightButton=1
	 * paints the bar #3a7bd5, switches the back, close and right controls to the custom selector
	 * and hides the more button.
	 */
	private void getParamFromUrlAndSet(String url) {
		try{
			Uri uri = Uri.parse(url);
			String wktc = uri.getQueryParameter("wktc");
			String customReturn = uri.getQueryParameter("customReturn");
			String hideRightButton = uri.getQueryParameter("hideRightButton");
            String showMoreButton  = uri.getQueryParameter("showMoreButton");
            // Only turns custom back on and never off, so a true value from WebSettingConfig
            // survives.
            if(!customBack){
                customBack = "1".equals(customReturn);
            }
			if(!Validators.isEmpty(wktc)){
				headColor = wktc;
			}
			if(!Validators.isEmpty(headColor)){
				if(!headColor.startsWith("#")){
					headColor = "#" + headColor;
				}
				frameHead.setBackgroundColor(Color.parseColor(headColor));
				// Any colour other than white switches to the custom back selector and white title
				// text; lowercasing makes #FFFFFF count as white.
				if(!headColor.toLowerCase().equals("#ffffff")){
					backBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.custom_back_color_selector));
					closeBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.custom_back_color_selector));
					returnBtn.setImageDrawable(SkinResourcesUtils.getDrawable(R.drawable.btn_custom_back));
					title.setTextColor(Color.parseColor("#ffffff"));
					rightBtn.setTextColor(SkinResourcesUtils.getColorStateList(R.color.custom_back_color_selector));
				}
			}
			if(!Validators.isEmpty(hideRightButton)){
				isShowMoreBtn = hideRightButton.equals("0");
			}
            if(!Validators.isEmpty(showMoreButton)){
                needCopyBtn = showMoreButton.equals("1");
            }
		}catch(Exception e){
			e.printStackTrace();
			LogUtils.error(TAG, "webview set title color error");
		}

	}

	/**
	 * Routes results by request code; file-chooser codes answer mUploadMessage, and the other
	 * codes send media to the page through doJS.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug(TAG, "11");
		// Every result is forwarded to the QQ SDK object before the activity's own handling.
		if(null != mTencent){
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
		
		if(requestCode == FILECHOOSER_RESULTCODE || requestCode == FILECHOOSER_NEW_RESULTCODE){
			if (RESULT_OK == resultCode) {
				LogUtils.debug(TAG, "22");
				// Nothing to answer when no chooser is pending.
				if (null == mUploadMessage) {
					return;
				}
				LogUtils.debug(TAG, "33:" + mUploadMessage.toString() + ";data:" + data + ";code:" + resultCode);
                Uri result = data == null ? null : data.getData();
    			LogUtils.debug(TAG, "44:" + result + ";" + cameraResult);
                // A null data Uri is treated as a camera capture, whose file was named in advance
                // through cameraResult.
                if(result == null){
                	//拍照
                	if(cameraResult != null) {
                		String cameraPath = cameraResult.getPath();
                		File file = new File(cameraPath);
                		LogUtils.debug(TAG, "441:" + file);
            			LogUtils.debug(TAG, "4411");
                		// The old-style callback takes one Uri, the Lollipop-style callback an
                		// array.
                		if(requestCode == FILECHOOSER_RESULTCODE){
                			mUploadMessage.onReceiveValue(Uri.fromFile(file));
                        }else{
                        	mUploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                        }
                		mUploadMessage = null;
                		cameraResult = null;
                	} else {
                		mUploadMessage.onReceiveValue(null);
                		mUploadMessage = null;
                	}
                } else {
                	//相册
                	if(requestCode == FILECHOOSER_RESULTCODE){
                		mUploadMessage.onReceiveValue(result);
                    }else{
                    	mUploadMessage.onReceiveValue(new Uri[]{result});
                    }
                	mUploadMessage = null;
                }
				LogUtils.debug(TAG, "55");
			}  else {
				LogUtils.debug(TAG, "一一一");
				if (null != mUploadMessage) {
					LogUtils.debug(TAG, "二二二");
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		} else if (requestCode == SAO_YI_SAO) {
			if (RESULT_OK == resultCode) {
				String result = data.getStringExtra("qr_url");
				BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), result, false, false, "", true);
			}
		}else if(requestCode == RECORD_VIDEO){
			if (RESULT_OK == resultCode) {
				long recordTime = data.getLongExtra("recordTime", 0);
				String videoPath = data.getStringExtra("videoPath");
				String thumbPath = data.getStringExtra("videoThumbnail");
				// Both files are read as base64; if either is empty nothing is sent to the page.
				String videoStream = FileUtils.fileToBase64(videoPath);
				if(Validators.isEmpty(videoStream)){
					LogUtils.debug(TAG, "视频流为空");
					return;
				}
				String thumbStream = FileUtils.fileToBase64(thumbPath);
				if(Validators.isEmpty(thumbStream)){
					LogUtils.debug(TAG, "视频缩略图流为空");
					return;
				}			
				// Newlines are removed so each base64 string fits inside one single-quoted JS
				// literal.
				String videoHex = videoStream.replace("\n", "");
				String thumbHex = thumbStream.replace("\n", "");
				// Milliseconds to whole seconds by truncation, e.g. 12500 becomes 12.
				int videoTime = (int) (recordTime/1000);
				//回传给js
				if(webView != null){
					try {
						// The id is JSON-encoded so it is quoted, e.g. abc becomes "abc"; the
						// streams are wrapped in single quotes.
						String videoJs = "doAfterVideo(" + JSON.toJSONString(videoUniqueId) + ",'" + videoHex + "'," + videoTime + ",'"+ thumbHex + "');";
						LogUtils.debug(TAG, "视频上传js："+ videoJs);
						doJS(videoJs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if(requestCode == 2){
			if(resultCode == RESULT_OK){
				Uri cameraImageUri = Uri.parse(noticeDb.getPhotoUrl());
				if(cameraImageUri != null) {
					imagePath = cameraImageUri.getPath();
					compressImage("社团拍照图片上传：", false);
				} else {
					ToastUtils.displayTextShort(this, "获取拍照图片失败");
				}
			}
		} else if(requestCode == 1){
			if(resultCode == RESULT_OK){
				photoList = TempAlbumResource.getAllImageItemAndSortAndClear();
				if(!Validators.isEmpty(photoList)){
					compressImage("社团相册选择图片上传：", true);
				} else {
					ToastUtils.displayTextShort(this, "获取相册图片失败");
				}
			}
		}
	}

	/**
	 * Stops location updates and pauses the WebView. Article mode saves the URL and leaves
	 * fullscreen video, while general mode notifies the page through wkOnPause().
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(null != mLocationClient) {
			mLocationClient.stopLocation();
		}
		if(webView != null){
			webView.onPause();
			isOnPause=true;
			if(isPublic){
				currentUrl = webView.getUrl();
				if(customView != null){
					myWebChromeClient.onHideCustomView();
				}
			}else{
				doJS("wkOnPause()");
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the WebView only after a recorded pause.
		if(webView != null && isOnPause){
			webView.onResume();
		}

		// The saved URL is reloaded only after a rotation, and rotate is cleared on every resume.
		if(isPublic){
			if(!Validators.isEmpty(currentUrl) && rotate){
				webView.loadUrl(currentUrl, getWebViewHeader());
				currentUrl = null;
			}
			rotate = false;
		} 
	}
	
	/**
	 * The WebView is detached from rootLayout before stopLoading, removeAllViews and destroy. Then
	 * each registered receiver is released and the location client destroyed.
	 */
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        rootLayout.removeView(webView);  
        webView.stopLoading();  
        webView.removeAllViews();  
        webView.destroy();
		if(null != scanQrReceiver) {
			this.unregisterReceiver(scanQrReceiver);
			scanQrReceiver = null;
		}
		if(null != voiceRecordReceiver) {
			this.unregisterReceiver(voiceRecordReceiver);
			voiceRecordReceiver = null;
		}
		if(null != videoRecordReceiver) {
			this.unregisterReceiver(videoRecordReceiver);
			videoRecordReceiver = null;
		}
		if(null != photoBoxReceiver) {
			this.unregisterReceiver(photoBoxReceiver);
			photoBoxReceiver = null;
		}
		if(null != commentBoxReceiver) {
			this.unregisterReceiver(commentBoxReceiver);
			commentBoxReceiver = null;
		}
		if(null != mLocationClient) {
			mLocationClient.onDestroy();
		}
    }  
	
	/**
	 * Order matters: fullscreen video closes first, then custom back goes to the page, then
	 * WebView history, and only then does the activity finish.
	 */
	@Override
	protected void onBackPress() {
		LogUtils.debug(TAG, "是否自定义返回事件："+customBack);
		if(customView != null){
			myWebChromeClient.onHideCustomView();
			return;
		}
		if(customBack){
			doJS("wkGoBack();");
			LogUtils.debug(TAG, "wkGoBack()");
		}else{
			//后退事件给webView处理
			if(webView.canGoBack()){
				webView.goBack();
				LogUtils.debug(TAG, "返回上一层页面");
			}else{
				finish();
				LogUtils.debug(TAG, "关闭webView");
			}
		}
	}

	private void closeWebView(){
		finish();
	}

	/**
	 * Article mode only flags rotate for onResume. General mode tells the page onRotate(1) for
	 * landscape and onRotate(0) otherwise.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(isPublic){
			rotate = true;
		}else{
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				doJS("onRotate(1)");
			}else{
				doJS("onRotate(0)");
			}
		}
	}

	/**
	 * Popups and receivers are built before the WebView is set up. initJsInterface runs last
	 * because it ends by loading the page, so everything the page may call already exists.
	 */
	private void init() {
		initAudioConverter();
		initInputBoxLayout();
		initReceiver();
		initVoicePopWindow();
		initRightPopupWindow();
		initSharePopupWindow();

		// NoDoubleClickListener wraps the back action so repeated taps do not trigger it twice;
		// returnBtn and backBtn share it.
		NoDoubleClickListener listener = new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				onBackPress();
			}
		};
		returnBtn.setOnClickListener(listener);
		backBtn.setOnClickListener(listener);
		closeBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				closeWebView();
			}
		});

		moreImage.setImageDrawable(getResources().getDrawable(R.drawable.webview_more_selector));
		
		// Article mode hides the right button and the more button until onPageFinished shows the
		// more button.
		if(isPublic){
			rightBtn.setVisibility(View.GONE);
			moreSelectLayout.setVisibility(View.GONE);
		}else{
			if(isShowMoreBtn){
				moreSelectLayout.setVisibility(View.VISIBLE);
			}
		}
        // The more button always opens rightPopWindow, rebuilt by resetRightPopupWindow for the
        // current mode and user.
        moreSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
				isPublicShare = true;
				resetRightPopupWindow();
                showPopupWindow();
            }
        });
		
		initWebSettings();
		initJsInterface();
	}

	/**
	 * Loads the audio converter; success and failure are only logged.
	 */
	private void initAudioConverter() {
		AndroidAudioConverter.load(this, new ILoadCallback() {
			@Override
			public void onSuccess() {
				LogUtils.debug(TAG, "AndroidAudioConverter的so加载成功");
			}
			@Override
			public void onFailure(Exception error) {
				LogUtils.debug(TAG, "AndroidAudioConverter的so加载失败");
			}
		});
	}

	/**
	 * The send button of the input box routes to sendComment.
	 */
	private void initInputBoxLayout() {
		inputBoxModel = new InputBoxModel(this, 5, rootLayout, inputBoxLayout, new InputBoxModel.OnSendBtnClickListener() {
			@Override
			public void onSendBtnClick() {
				sendComment();
			}
		});
	}

	/**
	 * Sends trimmed comment text to the page's doAfterComment with commentUniqueId, then clears
	 * and hides the input box and keyboard.
	 */
	private void sendComment(){
		//获取评论文字
		String words = content.getEditableText().toString().trim();
		if(words.equals("") || words.equals(null)){
			ToastUtils.displayTextShort(this, "亲，写点啥呗");
		} else {
			// Text whose StringUtil.getRealLength exceeds 1000 is rejected with a toast, and the
			// box stays open.
			if(StringUtil.getRealLength(words)>1000){
				ToastUtils.displayTextShort(this, "文字内容不能超过500个汉字");
				return;
			}
			if(webView != null){
				// Both the id and the text are JSON-encoded, so quotes and newlines in the comment
				// arrive as valid JS string literals.
				String js = "javascript:doAfterComment(" + JSON.toJSONString(commentUniqueId) + "," + JSON.toJSONString(words) + ");";
				LogUtils.debug(TAG, "js:" + js);
				doJS(js);
			}
			content.setText("");
			inputBoxLayout.setVisibility(View.GONE);
			setSoftInputStatus(content, false);
		}
	}

	/**
	 * Registers the five broadcast receivers through which the page's bridge asks for native
	 * input. Each receiver stores the page's unique id for the later reply.
	 */
	private void initReceiver() {
		scanQrReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if( null != intent && intent.hasExtra("scanValue")) {
					final String scanValue = intent.getStringExtra("scanValue");
					if(webView != null){
						// Posted so the WebView is driven from its own thread; the scan value is
						// JSON-encoded into doAfterScan.
						webView.post(new Runnable() {
							@Override
							public void run() {
								String scanJs = "javascript:doAfterScan(" + JSON.toJSONString(scanValue) + ");";
								webView.loadUrl(scanJs);
							}
						});
					}
				}
			}
		};
		this.registerReceiver(scanQrReceiver, new IntentFilter(Constants.ACTION_WEBVIEW_SCAN_QRCODE));

		voiceRecordReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//网页传递过来的识别id
				voiceUniqueId = intent.getStringExtra("param.unique.id");
				// Without an id the page could not match the reply, so the request is ignored.
				if(Validators.isEmpty(voiceUniqueId)){
					return;
				}
				audioFormat = intent.getStringExtra("param.audio.format");
				if(Validators.isEmpty(audioFormat)){
					audioFormat = "mp3";
				}
				LogUtils.debug(TAG, "h5录音格式：" + audioFormat +"，uniqueId：" + voiceUniqueId);
				// The recorder popup opens at the bottom; the recording result flows through
				// initVoicePopWindow's listener.
				voicePopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		};
		this.registerReceiver(voiceRecordReceiver, new IntentFilter(Constants.ACTION_TEAM_VOICE_RECORD));
		
		videoRecordReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//网页传递过来的识别id
				videoUniqueId = intent.getStringExtra("param.unique.id");
				if(Validators.isEmpty(videoUniqueId)){
					return;
				}
				Intent intentVideo = new Intent(CommonWebViewActivity.this, TeamVideoRecordActivity.class);
				startActivityForResult(intentVideo, RECORD_VIDEO);
			}
		};
		this.registerReceiver(videoRecordReceiver, new IntentFilter(Constants.ACTION_TEAM_VIDEO_RECORD));
		
		// The count is read before the id check; when the extra is absent it is 9.
		photoBoxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//网页传递过来的识别id
				photoUniqueId = intent.getStringExtra("param.unique.id");
				photoNum = intent.getIntExtra("param.photo.num",9);
				if(Validators.isEmpty(photoUniqueId)){
					return;
				}
				initPhotoWindow();
				dialog.show();
			}
		};
		this.registerReceiver(photoBoxReceiver, new IntentFilter(Constants.ACTION_TEAM_PHOTO_BOX));
		
		// commentType 0 hides and clears the input box, and 1 opens it with the keyboard; type 1
		// needs an id, and other types do nothing.
		commentBoxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				//网页传递过来的识别id
				commentUniqueId = intent.getStringExtra("param.unique.id");
				int commentType = intent.getIntExtra("param.comment.type",0);
				if(commentType==1 && Validators.isEmpty(commentUniqueId)){
					return;
				}
				if(commentType==0){
					//隐藏键盘
					inputBoxLayout.setVisibility(View.GONE);
					setSoftInputStatus(content, false);
					content.setText("");
				} else if(commentType==1){
					//弹出键盘评论
					initInputBox();
					inputBoxLayout.setVisibility(View.VISIBLE);
					content.setText("");
				}
			}
		};
		this.registerReceiver(commentBoxReceiver, new IntentFilter(Constants.ACTION_TEAM_COMMENT_BOX));
		
	}

	/**
	 * Focuses the input and shows the keyboard. The emoticon button's tag is set to false just
	 * before performClick, so its click handler sees it when the face panel is open.
	 */
	private void initInputBox(){
		content.requestFocus();
		setSoftInputStatus(content, true);
		//关闭表情
		if(faceLayout.getVisibility() == View.VISIBLE){
			emoticonBtn.setTag(false);
			emoticonBtn.performClick();
		}
	}
	
	/**
	 * Builds the two-item chooser: the first item captures with the camera, the second opens the
	 * multi-image album with request code 1 and limit photoNum.
	 */
	private void initPhotoWindow(){
		String[] photoItems = { getResources().getString(R.string.poput_pat), getResources().getString(R.string.poput_pic) };

		List<OnPopupItemClick> popupItemClicks = new ArrayList<>();
		
		OnPopupItemClick camearItemClick = new OnPopupItemClick() {
			@Override
			public void onClick() {
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){   
				    ToastUtils.displayTextShort(CommonWebViewActivity.this, "SD卡不存在");
				}else{
					if(!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
						ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有文件读写权限，无法正常使用拍照");
						return;
					}
					boolean systemPermission = PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.CAMERA);
					// The first tap without permission requests it; later taps take the photo when
					// granted or toast when not.
					if(!cameraClick && !systemPermission){
						PermissionManager.cameraPermission(CommonWebViewActivity.this);
						cameraClick = true;
					} else {
						if(!cameraClick){
							cameraClick = true;
						}
						if(systemPermission) {
							takePhoto();
						} else {
							ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有相机权限，无法正常使用拍照");
						}
					}
				}
			}
		};
		popupItemClicks.add(camearItemClick);
		
		OnPopupItemClick photoItemClick = new OnPopupItemClick() {
			@Override
			public void onClick() {
				if(!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
					ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有文件读写权限，无法正常使用相册");
					return;
				} 
				ImageContextUtils.getMediaStoreImageForMulti(CommonWebViewActivity.this,1,photoNum);
			}
		};
		popupItemClicks.add(photoItemClick);
		
		dialog = PopupWindowUtils.show(CommonWebViewActivity.this, photoItems, popupItemClicks, "", null, true);
	}

	/**
	 * The camera output Uri is saved in noticeDb before the chooser closes, so the code-2 result
	 * in onActivityResult can find the file.
	 */
	private void takePhoto() {
		com.selmelia.andframe.bigapple.asynctask.helper.Result<Uri> cameraEntry = ImageContextUtils.getImageFromCamera(CommonWebViewActivity.this, 2);
		noticeDb.setPhotoUrl(cameraEntry.getValue().toString());
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds the bottom recording popup. When recording finishes, the previous file is deleted,
	 * the new one optionally converted to MP3, and the result sent to the page by
	 * uploadVoiceStream.
	 */
	private void initVoicePopWindow(){
		//录音
		RelativeLayout mPopView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.class_voice_popup, null);
        voicePopupWindow = new PopupWindow(mPopView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        Button voiceBtn = (Button) mPopView.findViewById(R.id.voiceBtn);
		VoiceRecorderModel voiceRecorderModel = new VoiceRecorderModel(this,  rootLayout, voiceBtn);
        voiceRecorderModel.initVoiceButton(mediaPlayer, new VoiceRecorderModel.OnPermissionListener() {
                    @Override
                    public void checkPermission() {
                        PermissionManager.recordPermission(CommonWebViewActivity.this);
                    }
                }, new VoiceRecorderModel.OnRecordFinishedListener() {
                    @Override
                    public void onSuccess(String voiceUrl, long voiceTime, String md5Val) {
						voicePopupWindow.dismiss();
						LogUtils.debug(TAG, "录音时长：" + voiceTime);

                        //删除上次生成的录音文件
                        com.selmelia.andframe.bigapple.io.FileUtils.deleteFileOrDirectoryQuietly(CommonWebViewActivity.this.voiceUrl);
                        CommonWebViewActivity.this.voiceUrl = FileUtils.getVoiceFileName(voiceUrl);
                        // Only the exact value "mp3" converts; the converter's callback then
                        // uploads the converted file, and a conversion failure is only logged.
                        if("mp3".equals(audioFormat)){
                            File amrFile = new File(CommonWebViewActivity.this.voiceUrl);

                            IConvertCallback callback = new IConvertCallback() {
                                @Override
                                public void onSuccess(File convertedFile) {
                                    LogUtils.debug(TAG,"音频转换成功，转换后地址："+convertedFile.getAbsolutePath());
                                    uploadVoiceStream(convertedFile.getAbsolutePath(),voiceTime);
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    LogUtils.debug(TAG,"音频转换失败");
                                }
                            };
                            AndroidAudioConverter.with(CommonWebViewActivity.this)
                                    .setFile(amrFile)
                                    .setFormat(AudioFormat.MP3)
                                    .setCallback(callback)
                                    .convert();

                        } else {
                            uploadVoiceStream(CommonWebViewActivity.this.voiceUrl,voiceTime);
                        }
                    }
                });
        
        voicePopupWindow.setOutsideTouchable(true);  
        voicePopupWindow.setTouchable(true);
		// A transparent background drawable is set, and tapping the popup's own content also
		// dismisses it.
		ColorDrawable cd = new ColorDrawable(0);
        voicePopupWindow.setBackgroundDrawable(cd);
        voicePopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        mPopView.setOnClickListener(new OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	voicePopupWindow.dismiss();
            }  
        });
	}

	/**
	 * Reads the whole file as base64, removes newlines and calls doAfterVoice with the id, the
	 * data and the length in whole seconds; an empty stream sends nothing.
	 */
	private void uploadVoiceStream(String url,long voiceTime){
        String voiceStream = FileUtils.fileToBase64(url);
        if(Validators.isEmpty(voiceStream)){
            LogUtils.debug(TAG, "音频流为空");
            return;
        }
        String voiceHex = voiceStream.replace("\n", "");
        int voiceTimeSecond = (int) (voiceTime/1000);
        //回传给js
        if(webView != null){
            try {
                String js = "doAfterVoice(" + JSON.toJSONString(voiceUniqueId) + ",'" + voiceHex + "'," + voiceTimeSecond+ ");";
                LogUtils.debug(TAG, "录音上传js："+ js);
                doJS(js);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Shared zoom, JavaScript and user-agent settings apply to both modes. Article mode always
	 * enables cache, DOM storage and file access, while general mode enables them only when
	 * PARAM_SUPPORT_HTML5 is true.
	 */
	private void initWebSettings(){
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(true);
		// The suffix on the user agent lets pages detect they run inside this app.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + "_jalvilio");
		webSettings.setSavePassword(false);
		// Mixed-content mode exists only from Lollipop on, so it is guarded by the SDK check.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if(isPublic){
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSaveFormData(false);
			webSettings.setAppCacheEnabled(true);  
			// 8 * 1024 * 1024 is 8388608 bytes of app cache.
			webSettings.setAppCacheMaxSize(8* 1024 * 1024);   
			webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式  
			webSettings.setDomStorageEnabled(true);
			webSettings.setAllowFileAccess(true);
		}else{
			boolean supportHtml5 = getIntent().getBooleanExtra(PARAM_SUPPORT_HTML5, false);
			// The wide viewport defaults to on when the extra is missing.
			boolean useWideViewPort = getIntent().getBooleanExtra(PARAM_USE_WIDE_VIEW_PORT, true);
			if(useWideViewPort){
				webSettings.setUseWideViewPort(true);
			}
			webSettings.setPluginState(WebSettings.PluginState.ON);
			if(supportHtml5){
				webSettings.setAppCacheEnabled(true);  
				webSettings.setAppCacheMaxSize(8* 1024 * 1024);   
				webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式  
				webSettings.setDomStorageEnabled(true);
				webSettings.setAllowFileAccess(true);
			}
		}
	}

	/**
	 * Connects the page to native code through androidInterface (both modes), handler (article
	 * mode) and _VideoEnabledWebView. It also installs the WebViewClient routing and the chrome
	 * client, then loads the start address with getWebViewHeader().
	 */
	private void initJsInterface(){
		JsInterface jsInterface = new JsInterface(this, this);
		jsInterface.setWebView(webView);
		jsInterface.setLoginedUser(getLoginedUser());
		jsInterface.setJsCallBack(new JsInterface.JSCallBack() {
			@Override
			public void setQuickBtn(String imgUrl, String text, String backEvent) {
				initQuickArea(imgUrl, text, backEvent);
			}

			// Fills otherShare and opens the share sheet. With no image, a default remote image
			// and the local icon are used. Otherwise the thumbnail path is the temp dir plus the
			// MD5 of the URL, and the image is downloaded there in the background when missing.
			@Override
			public void sendShare(String imgUrl, String title, String text, String url, int type, List<String> shareRight) {
				isPublicShare = false;
				if (null == otherShare) {
					otherShare = new ShareDto();
				}
				if (Validators.isEmpty(imgUrl)) {
					otherShare.setImageUrl("http://files.example/common/share_icon.png");
					otherShare.setWeChatPicUrl(SHARE_ICON_PATH);
				} else {
					otherShare.setImageUrl(imgUrl);
					String picPath = FileUtils.getTempImageDir(CommonWebViewActivity.this) + SecurityUtils.encodeByMD5(imgUrl);
					if (!new File(picPath).exists()) {
						Thread subThread = new Thread(new Runnable() {
							public void run() {
								ImageUtils.saveImage(imgUrl, picPath);
							}
						});
						subThread.setName(TAG);
						subThread.start();
					}
					// The path is stored even while the download is still running.
					otherShare.setWeChatPicUrl(picPath);
				}
				// Image fields are set before this check, but a missing title or URL opens no
				// popup.
				if (Validators.isEmpty(title) || Validators.isEmpty(url)) {
					return;
				}
				if(text != null) {
					otherShare.setRemark(text);
				}
				otherShare.setTitle(title);
				otherShare.setTargetUrl(url);
				// 处理右上角分享
				resetSharePopupWindow(type, shareRight);
				// Bridge callbacks do not run on the UI thread, so showing the popup is posted
				// through handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						showPopupWindow();
					}
				});
			}

			// Updates publicShare for the article page: productID becomes iconUrl, sent as
			// avatarUrl when collecting, and a non-empty resourceID replaces publicId.
			@Override
			public void sendSysSubInfo(String imgUrl, String title, String text, String productID, String resourceID) {
				iconUrl = productID;
				if (null == publicShare) {
					publicShare = new ShareDto();
				}
				//动态赋值
				if (!Validators.isEmpty(resourceID)) {
					publicId = resourceID;
				}
				if (Validators.isEmpty(imgUrl)) {
					publicShare.setImageUrl("http://files.example/common/share_icon.png");
					publicShare.setWeChatPicUrl(SHARE_ICON_PATH);
				} else {
					publicShare.setImageUrl(imgUrl);
					String picPath = FileUtils.getTempImageDir(CommonWebViewActivity.this) + SecurityUtils.encodeByMD5(imgUrl);
					if (!new File(picPath).exists()) {
						Thread subThread = new Thread(new Runnable() {
							public void run() {
								ImageUtils.saveImage(imgUrl, picPath);
							}
						});
						subThread.setName(TAG);
						subThread.start();
					}
					publicShare.setWeChatPicUrl(picPath);
				}
				publicShare.setTitle(title);
				if(!Validators.isEmpty(text)){
					publicShare.setRemark(text);
				}
				// The target stays targetUrl, the article address without userId.
				publicShare.setTargetUrl(targetUrl);
			}

			@Override
			public void requestLocalInfo() {
				LogUtils.debug(TAG, "允许地理位置");
				// Location starts at once when the permission call returns true or the platform is
				// older than M; otherwise onRequestPermissionsResult with LOCATION_REQUEST_FOR_JS
				// continues.
				if(PermissionManager.requestPermissions(CommonWebViewActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_FOR_JS)){
					isLocationAllowed = true;
				}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
					isLocationAllowed = true;
				}
				if(isLocationAllowed){
					requestLocal();
				}
			}
		});
		webView.addJavascriptInterface(jsInterface, "androidInterface");

		if(isPublic){
			webView.addJavascriptInterface(new Handler(), "handler");
		}

		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Article mode reports the failed load's elapsed time with the error description
				// as the success value.
				if(isPublic){
					if(webStartLoad != 0){
						int costTime = (int) (System.currentTimeMillis() - webStartLoad);
						Map<String, String> map = new HashMap<>();
						map.put("success", description);
						MobclickAgent.onEventValue(CommonWebViewActivity.this, "public_webview_loding_cost", map, costTime);

					}
				}
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				LogUtils.debug(TAG, "onScaleChanged:" + oldScale + ":" + newScale);
				super.onScaleChanged(view, oldScale, newScale);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load.
				handler.cancel();
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				LogUtils.debug(TAG, "resource:" + url);
				// Resources outside the whitelist get an empty response, so the page loads only
				// whitelisted content.
				if(needCheckResource ){
					if(!WhiteListUtils.checkInList(url)){
						return new WebResourceResponse(null, null, null);
					}
				}
				
		        return super.shouldInterceptRequest(view, url);
		    }

			// Routes each navigation: the bridge signal fetches the JS queue, WeChat pay links and
			// non-http schemes go to the system, and http(s) loads in place with headers. Every
			// branch returns true, so the WebView never navigates on its own.
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				LogUtils.debug(TAG, "override url:" + url);
				// The bridge script signals queued messages through this fixed URL; the page is
				// asked to hand them over through fetchQueue.
				if("weikescheme://__WEIKEJB_QUEUE_MESSAGE__".equals(url)) {
					doJS("JalvilioJSBridge.fetchQueue();");
					return true;
				}
				if(url.startsWith("weixin://wap/pay?")) {
					LogUtils.debug(TAG, "微信H5支付");
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				} else if(url.startsWith("http")) {
					view.loadUrl(url, getWebViewHeader());
					// Article mode starts a new load timer; general mode hides the right and quick
					// buttons until the new page sets them again.
					if(isPublic){
						webStartLoad = System.currentTimeMillis();
					}else{
						rightBtn.setVisibility(View.GONE);
						quickBtnArea.setVisibility(View.GONE);
					}
					return true;
				}else{
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			// Hides progress and finishes article timing or restores the general title. It then
			// injects JalvilioJSBridge.js from assets on every page finish, so each new page gets
			// the bridge.
			@Override  
            public void onPageFinished(WebView view, String url) {  
				progressBar.setVisibility(View.GONE);
				if(isPublic){
					moreSelectLayout.setVisibility(View.VISIBLE);
					if(webStartLoad != 0){
						int costTime = (int) (System.currentTimeMillis() - webStartLoad);
						Map<String, String> map = new HashMap<>();
						map.put("success", "success");
						MobclickAgent.onEventValue(CommonWebViewActivity.this, "public_webview_loding_cost", map, costTime);
						webStartLoad = 0;
					}
				}else{
					String webTitle = titles.get(webView.getUrl());
					if(!Validators.isEmpty(webTitle)) {
						title.setText(webTitle);
					}
				}
		        try (InputStream assetManager=getAssets().open("JalvilioJSBridge.js")) {
		            String scriptContent = IOUtils.toString(assetManager,"utf-8");    
		            doJS(scriptContent); 
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        }  
		        // Reads the innerText of the elements with ids text and publicName through the
		        // handler interface to fill the share remark and source name.
		        if(isPublic){
		        	doJS("window.handler.getRemark(document.getElementById('text').innerText);");
		        	doJS("window.handler.getPublicName(document.getElementById('publicName').innerText);");
		        }
				super.onPageFinished(view, url);
			}
			
		});

		myWebChromeClient = new MyWebChromeClient();
		webView.setWebChromeClient(myWebChromeClient);
		// Downloads are handed to the system through ACTION_VIEW; failures such as no matching app
		// are only logged.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
				try{
					LogUtils.debug(TAG, "onDownloadStart()：" + url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webView.addJavascriptInterface(new JavaScriptInterface(myWebChromeClient), "_VideoEnabledWebView");

		// Article mode starts the load timer before loading contentUrl; general mode loads url.
		if(isPublic){
			webStartLoad = System.currentTimeMillis();
			webView.loadUrl(contentUrl, getWebViewHeader());
		} else {
			webView.loadUrl(url, getWebViewHeader());
		}
	}

	/**
	 * Option and client are built once and reused, so later bridge requests only restart location.
	 */
	private void requestLocal() {
		initOption();
		initClient();
		mLocationClient.startLocation();
	}

	/**
	 * A label wins over an image: with a label the text button is shown, with only an image the
	 * image button is shown, and with neither both are hidden. Visibility changes are posted
	 * because this runs from a bridge call.
	 */
	private void initQuickArea(String quickValue, String quickLabel, String quickBackEvent) {
		if (!Validators.isEmpty(quickLabel)) {
			rightBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event name becomes a JS call, e.g. onShare gives javascript:onShare();.
					String js = "javascript:" + quickBackEvent + "();";
					webView.loadUrl(js);
				}
			});
			quickBtnArea.setOnClickListener(null);
			handler.post(new Runnable() {
				@Override
				public void run() {
					// The label is cut to 6 by StringUtil.cutOut before display.
					rightBtn.setText(StringUtil.cutOut(quickLabel, 6, ""));
					rightBtn.setVisibility(View.VISIBLE);
					quickBtnArea.setVisibility(View.GONE);
				}
			});
		} else if (!Validators.isEmpty(quickValue)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					quickBtnArea.setVisibility(View.VISIBLE);
					rightBtn.setVisibility(View.GONE);
				}
			});
			rightBtn.setOnClickListener(null);
			quickBtnArea.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String js = "javascript:" + quickBackEvent + "();";
					webView.loadUrl(js);
				}
			});
			// The image is fetched off the UI thread and applied through quickBtn.post; a fetch
			// failure leaves the old background.
			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {
					try (InputStream quickStream = new URL(quickValue).openStream()) {
						Drawable quickDrawable = Drawable.createFromStream(quickStream, "");
						quickBtn.post(new Runnable() {
							@Override
							public void run() {
								quickBtn.setBackgroundDrawable(quickDrawable);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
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
	 * Continuous high-accuracy fixes every 5000 ms with address, no mock locations, a 10 * 1000 =
	 * 10 s HTTP timeout and no cache. reLocationSuccess stops updates after the first usable fix.
	 */
	private void initOption() {
		if(null != mLocationOption ){
			return;
		}
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocationLatest(false);
		//设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置http请求超时时间
		mLocationOption.setHttpTimeOut(10*1000);
		//关闭缓存机制
		mLocationOption.setLocationCacheEnable(false);
	}

	/**
	 * Needs mLocationOption first, which requestLocal guarantees by calling initOption before
	 * this.
	 */
	private void initClient() {
		if(mLocationClient != null){
			return;
		}
		// 初始化client
		mLocationClient = new AMapLocationClient(getBaseContext());
		// 设置定位监听
		mLocationClient.setLocationListener(this);
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}
	
	/**
	 * A null fix, or one with latitude or longitude exactly 0, counts as a failure.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if(null == location) {
			relocationFailed();
			return;
		}
		if(location.getLatitude() != 0 && location.getLongitude() != 0){
			reLocationSuccess(location);
			LogUtils.debug(TAG, getLocationStr(location));
		}
		else{
			relocationFailed();
		}
	}
	
	/**
	 * 获取定位结果信息
	 */
	public static synchronized String getLocationStr(AMapLocation location) {
		if (null == location) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		if (location.getErrorCode() == 0) {
			sb.append("定位成功" + "\n");
			sb.append("定位类型: " + LocationTypeEnum.getLocationTypeEnum(location.getLocationType()).getName() + "\n");
			sb.append("经    度    : " + location.getLongitude() + "\n");
			sb.append("纬    度    : " + location.getLatitude() + "\n");
			sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
			sb.append("提供者    : " + location.getProvider() + "\n");

			sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
			sb.append("角    度    : " + location.getBearing() + "\n");
			// 获取当前提供定位服务的卫星个数
			sb.append("星    数    : " + location.getSatellites() + "\n");
			sb.append("国    家    : " + location.getCountry() + "\n");
			sb.append("省            : " + location.getProvince() + "\n");
			sb.append("市            : " + location.getCity() + "\n");
			sb.append("城市编码 : " + location.getCityCode() + "\n");
			sb.append("区            : " + location.getDistrict() + "\n");
			sb.append("区域 码   : " + location.getAdCode() + "\n");
			sb.append("街道   : " + location.getStreet() + "\n");
			sb.append("门牌号  : " + location.getStreetNum() + "\n");
			sb.append("地    址    : " + location.getAddress() + "\n");
			sb.append("兴趣点    : " + location.getPoiName() + "\n");
			sb.append("AoiName    : " + location.getAoiName() + "\n");
			sb.append("定位时间: " + DateUtils.currentDate2String() + "\n");
		} else {
			//定位失败
			sb.append("定位失败" + "\n");
			sb.append("错误码:" + location.getErrorCode() + "\n");
			sb.append("错误信息:" + location.getErrorInfo() + "\n");
			sb.append("错误描述:" + location.getLocationDetail() + "\n");
		}
		sb.append("回调时间: " + DateUtils.currentDate2String() + "\n");
		return sb.toString();
	}
	
	/**
	 * Stops updates, then posts returnMobileLocation with a JSON string holding longitude and
	 * latitude in single quotes.
	 */
	private void reLocationSuccess(AMapLocation aMapLocation) {
		double mlatitude = aMapLocation.getLatitude();
		double mlongitude = aMapLocation.getLongitude();
		JSONObject mobileJson = new JSONObject();
		mobileJson.put("longitude", mlongitude);
		mobileJson.put("latitude", mlatitude);
		final String js = "returnMobileLocation('" + mobileJson.toJSONString() + "');";
		if(null != mLocationClient) {
			mLocationClient.stopLocation();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				doJS(js);
			}
		});
	}

	/**
	 * A failure only toasts and stops updates; the page is not told.
	 */
	private void relocationFailed() {
		ToastUtils.displayTextShort(getBaseContext(), "定位失败，请重试");
		if (null != mLocationClient) {
			mLocationClient.stopLocation();
		}
	}

	/**
	 * Chrome callbacks: geolocation prompts, titles, file choosers, progress and fullscreen video.
	 */
	private class MyWebChromeClient extends WebChromeClient{

		/**
		 * Shows the app's own allow/deny dialog for the page's origin. locationAllowed is reset to
		 * false so that any dismissal without allowing counts as a denial, and the dismiss
		 * listener sends the decision to the page's callback.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
			/**
			 * 参数1：所请求的网页URL来源
			 * 参数2：返回是否允许地理定位信息，并可设置是否永久记住该请求
			 */
			LogUtils.debug(TAG, "onGeolocationPermissionsShowPrompt()");
			locationCallback = new LocationCallback() {
				@Override
				public void locationPermission(boolean isAllowed) {
					if(isAllowed){
						// The third argument false means the decision is not retained, so the page
						// prompts again on its next request.
						callback.invoke(origin, true,false);
					}else{
						callback.invoke(origin,false,false);
					}
				}
			};

			// The dialog is built once; its listeners are replaced on each prompt so they use the
			// newest callback.
			if(null == locationDialog) {
				initLocationPopupWindow();
			}
			locationAllowed = false;
			View rootView = locationDialog.getContentView();
			TextView cancelTip = (TextView) rootView.findViewById(R.id.tip);
			Button refuseLocation = (Button) rootView.findViewById(R.id.refuseBtn);
			Button allowLocation = (Button) rootView.findViewById(R.id.agreeBtn);

			locationDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					LogUtils.debug(TAG , "询问地理位置popupWindow onDismiss，locationAllowed：" + locationAllowed);
					if(locationCallback != null){
						locationCallback.locationPermission(locationAllowed);
					}
				}
			});

			cancelTip.setText(origin +"需要获取您的地理位置");
			refuseLocation.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					LogUtils.debug(TAG, "拒绝地理位置");
					locationAllowed = false;
					locationDialog.dismiss();
				}
			});

			allowLocation.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					LogUtils.debug(TAG, "允许地理位置");
					// When the permission call returns false on M or later, the dialog stays open
					// until onRequestPermissionsResult dismisses it.
					if(PermissionManager.requestPermissions(CommonWebViewActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST)){
						locationAllowed = true;
						locationDialog.dismiss();
					}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
						locationAllowed = true;
						locationDialog.dismiss();
					}
				}
			});

			locationDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		}

		@Override
		public boolean onJsTimeout() {
			LogUtils.debug(TAG, "onJsTimeout()");
			return super.onJsTimeout();
		}

		@Override
		public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsConfirm(arg0, arg1, arg2, arg3);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
			return super.onJsAlert(arg0, arg1, arg2, arg3);
		}
		
		/**
		 * In general mode the title is recorded per URL so onPageFinished can restore it after
		 * back navigation.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title2) {
			title.setText(title2);
			if(!isPublic){
				String url = view.getUrl();
				titles.put(url, title2);
			}
		}

		/**
		 * 打开自身的文件选择器
		 * @param uploadMsg
		 * @param acceptType
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType ) {
			LogUtils.debug(TAG, "openFileChooser--> acceptType：" + acceptType);
			clearFileUploadMsg();
			mUploadMessage = uploadMsg;
			dealFileUpload(Validators.isEmpty(acceptType) ? "image/*" : acceptType, false);
		}

		/**
		 * 打开自身的文件选择器
		 * @param uploadMsg
		 * @param acceptType
		 * @param capture
		 */
		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
			openFileChooser(uploadMsg, acceptType);
		}

		/**
		 * 打开自身的文件选择器
		 * @param webView
		 * @param filePathCallback
		 * @param fileChooserParams
		 * @return
		 */
		@TargetApi(21)
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			// Only the first accept type is used, e.g. an array holding one empty string routes to
			// the generic file chooser. Returning true keeps the callback for onActivityResult.
			clearFileUploadMsg();
			mUploadMessage = filePathCallback;
			String[] acceptTypes = fileChooserParams.getAcceptTypes();
			String acceptType = acceptTypes == null ? "image/*" : acceptTypes[0];
			dealFileUpload(acceptType, true);
			return true;
		}

		@Override
		public void onProgressChanged (WebView view, int newProgress){
			LogUtils.debug(TAG, "onProgressChanged:" + newProgress);
			progressBar.updateProgress(newProgress);
			// The bar is hidden at 100 as well as in onPageFinished.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
		}
		
		@Override  
	    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {  
	        LogUtils.debug(TAG, "consoleMessage--" + consoleMessage.message());  
	        return super.onConsoleMessage(consoleMessage);  
	    } 
		
		/**
		 * An empty full-size frame is shown while video loads.
		 */
		@Override
	    public View getVideoLoadingProgressView() {//视频加载时进程loading
	        FrameLayout frameLayout = new FrameLayout(CommonWebViewActivity.this);
	        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        return frameLayout;
	    }
		
		@Override
	    public void onShowCustomView(View view, final IX5WebChromeClient.CustomViewCallback callback) {
			showCustomView(view, callback);
	    }
		
	    @Override
	    public void onHideCustomView() {
	    	hideCustomView();
	    }
		
	}
	
	/**
	 * Puts the page's video in a black holder over the decor view, goes fullscreen, keeps the
	 * screen on and forces landscape. A second request while one is shown is ended at once through
	 * its own callback.
	 */
	private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        LogUtils.debug(TAG, "onShowCustomView");
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Add the custom view to its container.
        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
        
        WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;  
        getWindow().setAttributes(attrs);  
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
            getWindow().getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_LOW_PROFILE);   
        } 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

	 /**
	  * Reverses showCustomView: the holder is removed, the page is told the view is hidden, flags
	  * are cleared and orientation returns to unspecified as set in onCreate. It does nothing when
	  * no custom view is shown.
	  */
	 private void hideCustomView() {
		 LogUtils.debug(TAG, "onHideCustomView");
         if (customView == null) {
             return;
         }
         
         FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
         decor.removeView(fullscreenContainer);
         fullscreenContainer = null;
         customView = null;
         customViewCallback.onCustomViewHidden();
         webView.setVisibility(View.VISIBLE);
         
         WindowManager.LayoutParams attrs = getWindow().getAttributes();  
         attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
         attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
         getWindow().setAttributes(attrs);  
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
        	 getWindow().getDecorView().setSystemUiVisibility(  View.SYSTEM_UI_FLAG_VISIBLE);  
         }
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
     }
     
	 /**
	  * Black container that consumes every touch, so nothing reaches the page beneath the video.
	  */
	 static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * With visible true the flag value 0 under the FULLSCREEN mask clears fullscreen; with false
     * it sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


	/**
	 * Exposed as _VideoEnabledWebView so the page can close fullscreen video when playback ends.
	 */
	private class JavaScriptInterface {

		WebChromeClient mWebChromeClient;

		JavaScriptInterface(WebChromeClient webChromeClient) {
			mWebChromeClient = webChromeClient;
		}

		/**
		 * This is not called on the UI thread. Post a runnable to hide
		 * the custom view on the UI thread.
		 */
		@JavascriptInterface
		public void notifyVideoEnd() {
			// Hiding runs on the main looper.
			android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mWebChromeClient != null) {
						mWebChromeClient.onHideCustomView();
					}
				}
			});
		}
	}

	/**
	 * Indexes 0 to 3 get the forward, friend, teaching-circle and learning-circle icons; any other
	 * index clears the top drawable. Bounds are set because setCompoundDrawables draws nothing
	 * without them.
	 */
	public void setSkinDrawableTop(TextView tv, int i){
		Drawable drawable = null;
		switch (i){
			//转发到会话
			case 0:
				drawable = SkinResourcesUtils.getDrawable(R.drawable.share_forward);
				break;
			//分享给好友
			case 1:
				drawable = SkinResourcesUtils.getDrawable(R.drawable.share_class_selector);
				break;
			//分享到教学圈
			case 2:
				drawable = SkinResourcesUtils.getDrawable(R.drawable.share_class_circle);
				break;
			//分享到学习圈
			case 3:
				drawable = SkinResourcesUtils.getDrawable(R.drawable.share_learning_circle);
				break;
		}
		if(drawable != null){
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		tv.setCompoundDrawables( null, drawable, null, null);
	}
	
	/**
	 * Relies on layout order: share_content children 0 to 2 are TextViews, and child 3 is a
	 * LinearLayout whose first TextView gets the learning-circle icon. Reordering the layout
	 * breaks these casts. Every item routes to onClick.
	 */
	private void initRightPopupWindow() {

		// 更多菜单按钮
		LinearLayout menuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share, null);
		LinearLayout shareContent = (LinearLayout) menuView.findViewById(R.id.share_content);
		LinearLayout otherOption = (LinearLayout) menuView.findViewById(R.id.other_option);
		Button cancel = (Button) menuView.findViewById(R.id.cancel);
		TextView tv0 = (TextView) shareContent.getChildAt(0);
		tv0.setOnClickListener(this);
		setSkinDrawableTop(tv0 ,0);
		TextView tv1 = (TextView) shareContent.getChildAt(1);
		tv1.setOnClickListener(this);
		setSkinDrawableTop(tv1 ,1);
		TextView tv2 = (TextView) shareContent.getChildAt(2);
		tv2.setOnClickListener(this);
		setSkinDrawableTop(tv2 ,2);
		LinearLayout classLayout = (LinearLayout) shareContent.getChildAt(3);
		TextView tv3 ,tv4, tv5, tv6;
		for (int i = 0; i < classLayout.getChildCount(); i++) {
			TextView tv = (TextView) classLayout.getChildAt(i);
			if(i == 0){
				setSkinDrawableTop(tv ,3);
			}
			tv.setOnClickListener(this);
		}
		tv3 = (TextView) menuView.findViewById(R.id.moment);
		tv4 = (TextView) menuView.findViewById(R.id.weixin_friend);
		tv5 = (TextView) menuView.findViewById(R.id.qq_friend);
		tv6 = (TextView) menuView.findViewById(R.id.qq_zone);
		// The four third-party items are hidden here, and resetRightPopupWindow hides them again
		// each time it opens the menu.
		if(!AreaPackageConfig.isSupportOtherShare()){
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
			tv5.setVisibility(View.GONE);
			tv6.setVisibility(View.GONE);
		}
		for (int i = 0; i < otherOption.getChildCount(); i++) {
			TextView textView = (TextView) otherOption.getChildAt(i);
			textView.setOnClickListener(this);
		}
		cancel.setOnClickListener(this);
		rightPopWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		rightPopWindow.setOutsideTouchable(true);
		rightPopWindow.setTouchable(true);
		// Posting hides the overlay after the dismissal completes.
		rightPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				foreGround.post(new Runnable() {
					public void run() {
						foreGround.setVisibility(View.GONE);
					}
				});
			}
		});
		rightPopWindow.setBackgroundDrawable(new BitmapDrawable());
		rightPopWindow.setAnimationStyle(R.style.anim_popupwindow);
	}

	/**
	 * Hides the keyboard, opens the popup chosen by isPublicShare at the bottom and shows the dim
	 * overlay.
	 */
	public void showPopupWindow() {
		if(rightPopWindow == null && sharePupWindow == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if(imm.isActive() && this.getCurrentFocus() != null){
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);   
		} 
		// 显示窗口
		if(isPublicShare){
			if(rightPopWindow != null){
				rightPopWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		}else{
			if(sharePupWindow != null){
				sharePupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			}
		}

		foreGround.post(new Runnable() {
			public void run() {
				foreGround.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Defaults: supportHtml5 true, no bundle, wide viewport true, more button shown.
	 */
	public static void showWebViewPageByUrl(Context mContext, String url) {
		showWebViewPageByUrl(mContext, url, true);
	}

	public static void showWebViewPageByUrl(Context mContext, String url, boolean supportHtml5) {
		showWebViewPageByUrl(mContext, url, null, supportHtml5);
	}

	public static void showWebViewPageByUrl(Context mContext, String url, Bundle bundle, boolean supportHtml5) {
		showWebViewPageByUrl(mContext, url, bundle, supportHtml5, true, true);
	}

	public static void showWebViewPageByUrl(Context mContext, String url, Bundle bundle, boolean supportHtml5, boolean useWideViewPort, boolean isShowMoreBtn) {
		Intent intent = new Intent();
		intent.setClass(mContext, CommonWebViewActivity.class);
		// The bundle is added first, so the explicit extras below overwrite any same keys in it.
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		intent.putExtra(PARAM_URL, url);
		intent.putExtra(PARAM_SUPPORT_HTML5, supportHtml5);
		intent.putExtra(PARAM_USE_WIDE_VIEW_PORT, useWideViewPort);
		intent.putExtra(IS_SHOW_MORE, isShowMoreBtn);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		mContext.startActivity(intent);
	}
	
	/**
	 * Registered as handler only in article mode; onPageFinished calls it with page text.
	 */
	public class Handler {
		
		@JavascriptInterface
		public void getPublicName(String sPublicName){
			// The name from the page is used only when no shareSource extra was given.
			if(Validators.isEmpty(shareSource.trim())){
				publicName = sPublicName.trim();
			}
		}
		
		@JavascriptInterface
		public void getRemark(String sRemark) {
			if(null == publicShare) {
				publicShare = new ShareDto();
			}
			// The page text fills the remark only when it is still empty, and text longer than 100
			// by StringUtil.getRealLength is cut with "...".
			if(Validators.isEmpty(publicShare.getRemark())) {
				publicShare.setRemark(sRemark.trim());
				if (StringUtil.getRealLength(publicShare.getRemark()) > 100) {
					publicShare.setRemark(StringUtil.cutOut(publicShare.getRemark(), 100, "..."));
				}
			}
		}

	}

	/**
	 * The first switch handles actions that need no share data. The second, which runs only when
	 * publicShare or otherShare exists, handles share targets using the fields of the DTO selected
	 * by isPublicShare. Both popups are dismissed at the end whichever item was tapped.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.closeBtn:
			closeWebView();
			break;
			case R.id.copy:
				if(isPublic){
					ClipboardUse(targetUrl);
				}else{
					ClipboardUse(webView.getUrl());
				}
				break;
			case R.id.open_browser:
				if(isPublic){
					startSystemBrowser(targetUrl);
				}else{
					startSystemBrowser(webView.getUrl());
				}
				break;
			case R.id.refresh:
				if (isPublic) {
					moreSelectLayout.setVisibility(View.INVISIBLE);
				}
				LogUtils.debug(TAG,"webView 刷新的地址:" + webView.getUrl());
				webView.reload();
				// After a reload the next geolocation prompt starts from denied again.
				locationAllowed = false;
				break;
            case R.id.report:
                Intent intent = new Intent(this, ReportReasonActivity.class);
                intent.putExtra("report_source_type",ReportSourceEnum.GZH);
                intent.putExtra("report_share_id", subMsgId);
                startActivity(intent);
                break;
		default:
			break;
		}

		// A missing DTO on the selected side yields empty strings.
		String shareUrl = "", shareTitle = "", shareRemark = "", shareTarget = "", picPath = "";
		if (null != publicShare || null != otherShare) {
			shareUrl = isPublicShare ? (null != publicShare ? publicShare.getImageUrl() : "") : (null != otherShare ? otherShare.getImageUrl() : "");

			shareTitle = isPublicShare ? (null != publicShare ? publicShare.getTitle() : "") : (null != otherShare ? otherShare.getTitle() : "");

			shareRemark = isPublicShare ? (null != publicShare ? publicShare.getRemark() : "") : (null != otherShare ? otherShare.getRemark() : "");

			shareTarget = isPublicShare ? (null != publicShare ? publicShare.getTargetUrl() : "") : (null != otherShare ? otherShare.getTargetUrl() : "");

			picPath = isPublicShare ? (null != publicShare ? publicShare.getWeChatPicUrl() : "") : (null != otherShare ? otherShare.getWeChatPicUrl() : "");

			switch (v.getId()) {
				case R.id.circle_share:
					Intent intent0 = new Intent(this, ShareToChoseCircleActivity.class);
					intent0.putExtra("publicId", publicId);
					intent0.putExtra("shareTitle", shareTitle);
					intent0.putExtra("shareUrl", shareUrl);
					intent0.putExtra("shareRemark", shareRemark);
					intent0.putExtra("targetUrl", shareTarget);
					startActivity(intent0);
					overridePendingTransition(R.anim.slide_in_from_bottom, 0);
					break;
				case R.id.class_circle:
					String shareUrl0 = shareUrl;
					String shareTitle0 = shareTitle;
					String shareRemark0 = shareRemark;
					String shareTarget0 = shareTarget;
					Intent intent1 = new Intent(this, SendShareToClassActivity.class);
					intent1.putExtra("shareUrl", shareUrl0);
					intent1.putExtra("shareTitle", shareTitle0);
					intent1.putExtra("shareRemark", shareRemark0);
					intent1.putExtra("targetUrl", shareTarget0);
					intent1.putExtra("publicId", publicId);
					startActivity(intent1);
					break;
				case R.id.collect_public:
					final String shareUrl1 = shareUrl;
					final String shareTitle1 = shareTitle;
					final String shareRemark1 = shareRemark;
					final String shareTarget1 = shareTarget;
					// Collects as resource type 4; on success the local record is saved and
					// returned to the caller through setResult with collectResult 1.
					BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
					//收藏
					baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

						@Override
						public void successCallback(Results results) {
							ToastUtils.displayTextShort(CommonWebViewActivity.this, "收藏成功");
							CollectShare share = collectDoSuccess(results, 4, shareTarget1,
									shareTitle1, shareUrl1);

							Intent intent = new Intent();
							intent.putExtra("collectResult",1);
							intent.putExtra("collectObj", share);
							setResult(RESULT_OK, intent);
						}
					});
					baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

						@Override
						public void failCallback(Results results) {
							ToastUtils.displayTextShort(CommonWebViewActivity.this, "收藏失败");
						}
					});
					baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

						@Override
						public Object dataCallback(JSONObject jsonObject) throws JSONException {
							return JsonEntityUtils.getCollectShareAdd(jsonObject);
						}
					});
					// Passed in the order ticket, endpoint, form map.
					Params param = new Params(getLoginedUser().getTicket());
					Params url = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/collect/add.json");
					Map<String,String> paramsMap = getCollectParamsMap(4, shareTarget, shareTitle,
							shareUrl, shareRemark);
					baseHttpTask.execute(param, url, new Params(paramsMap));
					break;
				case R.id.forward:
					// A temporary message with a fixed id is stored, and ForwordActivity receives
					// the same id, so the two literals must stay equal.
					MsgDetail detail = new MsgDetail("99999999999999999999999999999999", getLoginedUser().getUserId(), "", 0, getLoginedUser().getUserId(), true,
							MsgType.SHARE.getValue(), shareTarget, new Date(), VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(), getNoticeDB().getIntegerValue(
							"needBack"), new Date());
					detail.setContentExt(shareUrl);//图片
					detail.setContentExtOne(shareTitle);//标题
					detail.setContentExtTwo(publicId);//公众号id
					if (Validators.isEmpty(publicName)) {
						publicName = "";
					}
					detail.setContentExtFour(publicName);//公众号名称
					detail.setContentExtFive(shareRemark);
					DBManager.getMsgDetailDaoAdapter().addTempDetail(detail);
					Intent intent = new Intent(this, ForwordActivity.class);
					intent.putExtra(ForwordActivity.PARAM_MSGID, "99999999999999999999999999999999");
					startActivity(intent);
					break;
				case R.id.learning_circle:
					final String shareRemarkTemp = shareRemark;
					final String targetUrl = shareTarget;
					final String shareTitleTemp = shareTitle;
					final String shareUrlTemp = shareUrl;
					// The dialog's text goes to uploadGzhToLearningCircle together with the
					// captured share fields.
					AlterDialogForShareGzhToLearn.show(CommonWebViewActivity.this, "分享到学习圈", shareTitleTemp, shareUrlTemp,
							new AlterDialogForShareGzhToLearn.OkOnclickListener() {
								@Override
								public void onClick(View contentView, DialogInterface dialog, int which) {
                                    EmotionEditText saySomething = (EmotionEditText) contentView.findViewById(R.id.saySomething);

									//获取评论文字
									String textContent = saySomething.getText().toString().trim();
									//隐藏键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									if (imm.isActive()) {
										imm.hideSoftInputFromWindow(contentView.getApplicationWindowToken(), 0);
									}

									uploadGzhToLearningCircle(textContent, dialog, shareTitleTemp, shareUrlTemp, shareRemarkTemp, targetUrl);
								}
							}, new AlterDialogForShareGzhToLearn.CancelOnclickListener() {
								@Override
								public void onClick(View contentView, DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					break;
				case R.id.moment:
					WXWebpageObject wechatPic = new WXWebpageObject();
					wechatPic.webpageUrl = shareTarget;
					WXMediaMessage mediaM_pic = new WXMediaMessage();
					mediaM_pic.mediaObject = wechatPic;// 设置url
					mediaM_pic.title = shareTitle; //title字段
					mediaM_pic.description = shareRemark;
					// The thumbnail is decoded from the local picPath, scaled by
					// SHARE_WX_ZOOM_PIC_VAL and turned into bytes, and the bitmap is recycled
					// after sending.
					Bitmap bmp_pic = BitmapFactory.decodeFile(picPath);
					mediaM_pic.thumbData = ImageUtils.bmpToByteArray(ImageUtils.imageZoom(bmp_pic, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
					SendMessageToWX.Req req0 = new SendMessageToWX.Req();
					req0.transaction = String.valueOf(System.currentTimeMillis()); //设定唯一标识
					req0.message = mediaM_pic;
					req0.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
					wxApi.sendReq(req0);
					ImageUtils.bitmapRecycle(bmp_pic);
					break;
				case R.id.qq_friend:
					// The bundle keys and values are literals passed to shareToQQ.
					bundle.putInt("req_type", 1);
					bundle.putString("title", shareTitle);
					bundle.putString("summary", shareRemark);
					bundle.putString("targetUrl", shareTarget);
					bundle.putString("imageUrl", shareUrl);
					bundle.putSerializable("cflag", 2);
					mTencent.shareToQQ(this, bundle, null);
					break;
				case R.id.qq_zone:
					bundle.putInt("req_type", 1);
					bundle.putString("title", shareTitle);
					bundle.putString("summary", shareRemark);
					bundle.putString("targetUrl", shareTarget);
					// The Qzone share takes the image as a one-element list.
					ArrayList<String> pics = new ArrayList<String>();
					pics.add(shareUrl);
					bundle.putStringArrayList("imageUrl", pics);
					mTencent.shareToQzone(this, bundle, null);
					break;
				case R.id.subscription_detail:
					Intent myCircleIntent = new Intent(this, SubscriptionDetailActivity.class);
					myCircleIntent.putExtra("publicId", publicId);
					startActivity(myCircleIntent);
					break;
				case R.id.weixin_friend:
					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareTarget;
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webpage;
					msg.title = shareTitle;
					msg.description = shareRemark;
					Bitmap bmp = BitmapFactory.decodeFile(picPath);
					msg.thumbData = ImageUtils.bmpToByteArray(ImageUtils.imageZoom(bmp, Constants.SHARE_WX_ZOOM_PIC_VAL), true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis()); //设定唯一标识
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;// 分会话
					wxApi.sendReq(req);
					ImageUtils.bitmapRecycle(bmp);
					break;
				default:
					break;
			}
		}
		if (rightPopWindow.isShowing()) {// 更多所在框弹窗状态
			rightPopWindow.dismiss();
		}
		if (sharePupWindow.isShowing()) {// 分享所在框弹窗状态
			sharePupWindow.dismiss();
		}
	}

	/**
	 * Builds a local learning-circle record with pending status and empty media fields, then
	 * starts LearningShareService 800 ms after closing the dialog. A cover equal to
	 * SHARE_ICON_PATH is stored as empty.
	 */
	private void uploadGzhToLearningCircle(String words, DialogInterface dialog, String shareTitle, String shareUrl, String shareRemark, String shareTarget) {
		//准备数据
		LearningCircle learningCircle = new LearningCircle();
		learningCircle.setId(UUIDUtils.createId());
		learningCircle.setUserId(getLoginedUser().getUserId());
		learningCircle.setRealName(getLoginedUser().getNickName());
		learningCircle.setHeadIconUrl(getLoginedUser().getHeadIcon());
		learningCircle.setWords(words);
		learningCircle.setPics("");
		learningCircle.setPicsTip("");
		learningCircle.setSounds("");
		learningCircle.setTimeLength(0);
		learningCircle.setDocId("");
		learningCircle.setDocName("");
		learningCircle.setDocType(0);
		learningCircle.setDocSize("");
		learningCircle.setDocPath("");
		learningCircle.setWebTitle(shareTitle);
		if (SHARE_ICON_PATH.equals(shareUrl)) {
			learningCircle.setWebCoverPic("");
		} else {
			learningCircle.setWebCoverPic(shareUrl);
		}
		learningCircle.setWebRemark(shareRemark);
		learningCircle.setWebUrl(shareTarget);
		learningCircle.setWebParam(publicId);
		learningCircle.setCreationTime(new Date().getTime());
		learningCircle.setShareType(ShareTypeEnum.WEB.getValue());
		learningCircle.setStatus(ShareStatusEnum.ING.getValue());
		//以下数据用于界面展示
		learningCircle.setCommentData("[]");
		learningCircle.setPraiseData("[]");
		learningCircle.setCommentList(null);
		learningCircle.setPraiseList(null);
		learningCircle.setLocalData(true);
		learningCircle.setOwnerUserId(getLoginedUser().getUserId());

		dialog.dismiss();
		//延迟0.8S执行
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(CommonWebViewActivity.this, LearningShareService.class);
				intent.putExtra("loginedUser", getLoginedUser());
				intent.putExtra("learningCircle", learningCircle);
				startService(intent);
			}
		}, 800);
	}
	
	/**
	 * Needs non-null id and createTime in the server result, with createTime boxed as a Long. It
	 * returns null otherwise, and the caller then sends a null collectObj.
	 */
	private CollectShare collectDoSuccess(Results result, int resourceType, String targetUrl, String title, String imageUrl) {
		Map<String, Object> resultObject = (Map<String, Object>) result.getObject();
		if (resultObject.containsKey("id") && resultObject.containsKey("createTime") && resultObject.get("id") != null
				&& resultObject.get("createTime") != null) {
			String id = (String) resultObject.get("id");
			long creationTime = (Long) resultObject.get("createTime");
			String avatarUrl = (String) resultObject.get("avatarUrl");
			
			CollectShare customCollectShare = new CollectShare();
			customCollectShare.setId(id);
			customCollectShare.setCreationTime(creationTime);
			customCollectShare.setAvatarUrl(avatarUrl);
			customCollectShare.setFromType(1);
			customCollectShare.setResType(resourceType);
			customCollectShare.setSourceId(publicId);
			customCollectShare.setSourceName(publicName);
			customCollectShare.setUserId(getLoginedUser().getUserId());
			if(resourceType == 4) {
				customCollectShare.setContent(targetUrl);
				customCollectShare.setTitle(title);
				customCollectShare.setPicUrls(imageUrl);
			}
			collectShareDao.addOneCollectShare(customCollectShare);
			return customCollectShare;
		}
		return null;
	}
	
	private Map<String, String> getCollectParamsMap(int resourceType, String targetUrl, String title, String imageUrl, String remark){
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", getLoginedUser().getUserId());
		paramsMap.put("avatarUrl", iconUrl);
		paramsMap.put("fromType", "3");
		paramsMap.put("sourceId", this.publicId);
		// When no source name is known, the current title text is sent instead.
		paramsMap.put("sourceName", TextUtils.isEmpty(publicName)?this.title.getText().toString():publicName);
		paramsMap.put("resType", resourceType+"");
		if(resourceType == 4) {
			paramsMap.put("content", targetUrl);
		}
		paramsMap.put("ext", getExtParam(resourceType, title, imageUrl, remark));
		return paramsMap;
	}
	
	/**
	 * Only resource type 4 fills the map; any other type serializes an empty map as {}.
	 */
	private String getExtParam(int resourceType, String title, String imageUrl, String remark){
		Map<String, String> extMap = new HashMap<String, String>();
		if(resourceType == 4) {
			extMap.put("title", title);
			extMap.put("publicId", this.publicId);
			extMap.put("picUrls", imageUrl);
			extMap.put("remark", remark);
		}
		String json = JSON.toJSONString(extMap);
		LogUtils.info("collect add json", json);
		return json;
	}
	
	/**
	 * Takes the text after ?msgId= up to the next &, e.g. a?msgId=42&x=1 gives 42; 7 is the length
	 * of ?msgId=. A msgId that is not the first parameter yields an empty string.
	 */
	private String getMsgId(String url){
		String subMsgId = "";
		if(url.contains("?msgId=")){
			subMsgId = url.substring(url.indexOf("?msgId=")+7);
			if(subMsgId.contains("&")){
				subMsgId = subMsgId.substring(0, subMsgId.indexOf("&"));
			}
		}
		return subMsgId;
	}
	
	/**
	 * Runs script on the WebView, so callers from other threads post through handler first. From
	 * KitKat on evaluateJavascript is used; older versions load a javascript: URL.
	 */
	private void doJS(String js){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			webView.evaluateJavascript(js, null);
		}else{
			webView.loadUrl("javascript:" + js);
		}
	}
	/**
	 * 地理位置授权回调
	 */
	private interface LocationCallback{

		/**
		 * Receives the final allow or deny decision of one geolocation prompt.
		 */
		void locationPermission(boolean locationAllowed);
	}
	
	/**
	 * The bottom dialog for geolocation prompts; its buttons and dismiss listener are wired per
	 * prompt.
	 */
	private void initLocationPopupWindow() {
		LinearLayout locationView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_location, null);
		locationDialog = new PopupWindow(locationView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		locationDialog.setOutsideTouchable(true);
		locationDialog.setTouchable(true);
		
		locationDialog.setBackgroundDrawable(new BitmapDrawable());
		locationDialog.setAnimationStyle(R.style.anim_popupwindow);
	}
	
	/**
	 * Inner share children get icons by position 0 to 3 from setSkinDrawableTop, and all items
	 * route to onClick. resetSharePopupWindow decides visibility each time.
	 */
	private void initSharePopupWindow() {
		LinearLayout shareView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_share, null);
		LinearLayout shareContent = (LinearLayout) shareView.findViewById(R.id.inner_share);
		TextView textView;
		for (int i = 0; i < shareContent.getChildCount(); i++) {
			textView = (TextView) shareContent.getChildAt(i);
			setSkinDrawableTop(textView ,i);
			textView.setOnClickListener(this);
		}
		
		LinearLayout otherOption = (LinearLayout) shareView.findViewById(R.id.out_share);
		//没有分享渠道
		if(!AreaPackageConfig.isSupportOtherShare()){
			otherOption.setVisibility(View.GONE);
		} else {
			otherOption.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < otherOption.getChildCount(); i++) {
			textView = (TextView) otherOption.getChildAt(i);
			textView.setOnClickListener(this);
		}
		
		Button cancel = (Button) shareView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		sharePupWindow = new PopupWindow(shareView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		sharePupWindow.setOutsideTouchable(true);
		sharePupWindow.setTouchable(true);
		sharePupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				foreGround.post(new Runnable() {
					public void run() {
						foreGround.setVisibility(View.GONE);
					}
				});
			}
		});
		
		sharePupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePupWindow.setAnimationStyle(R.style.anim_popupwindow);
	}
	
	/**
	 * Runs before every opening, so visibility is recomputed from the current user, mode and
	 * flags. General mode hides the article rows and adjusts the refresh margins. In article mode
	 * the third-party items are first shown and then hidden by missing apps or config, so later
	 * checks only hide.
	 */
	private void resetRightPopupWindow(){
		if(null == rightPopWindow || null == rightPopWindow.getContentView()){
			return;
		}
		View contentView = rightPopWindow.getContentView();
		View shareLine = contentView.findViewById(R.id.share_line1);
		TextView tv = (TextView) contentView.findViewById(R.id.share_tip);
		HorizontalScrollView scrollV0 = (HorizontalScrollView) contentView.findViewById(R.id.share_area);
		HorizontalScrollView scrollV1 = (HorizontalScrollView) contentView.findViewById(R.id.below_area);
		TextView tv004 = (TextView) contentView.findViewById(R.id.weixin_friend);
		TextView tv005 = (TextView) contentView.findViewById(R.id.moment);
		TextView tv006 = (TextView) contentView.findViewById(R.id.qq_friend);
		TextView tv007 = (TextView) contentView.findViewById(R.id.qq_zone);
		TextView tppx = (TextView) contentView.findViewById(R.id.subscription_detail);
		TextView tx = (TextView) contentView.findViewById(R.id.collect_public);
		TextView ty = (TextView) contentView.findViewById(R.id.report);
		TextView copy = (TextView) contentView.findViewById(R.id.copy);
        TextView open_browser = (TextView) contentView.findViewById(R.id.open_browser);
		TextView tz = (TextView) contentView.findViewById(R.id.refresh);

		//学生暂不提供该功能分享
		TextView tv1 = (TextView) contentView.findViewById(R.id.class_circle);
		TextView tcx = (TextView) contentView.findViewById(R.id.circle_share);
        TextView learningShare = (TextView) contentView.findViewById(R.id.learning_circle);
        if(needCopyBtn){
            copy.setVisibility(View.VISIBLE);
            open_browser.setVisibility(View.VISIBLE);
        }else{
            copy.setVisibility(View.GONE);
            open_browser.setVisibility(View.GONE);
        }
		if(!isPublic){
			shareLine.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
			scrollV0.setVisibility(View.GONE);
			tppx.setVisibility(View.GONE);
			tx.setVisibility(View.GONE);
			ty.setVisibility(View.GONE);
			LayoutParams layoutParams = (LayoutParams) tz.getLayoutParams();
			// Left margin 15 dp and right margin 25 dp, converted to pixels.
			layoutParams.setMargins((int) DisplayUtils.getPxByDp(this, 15), 0, (int) DisplayUtils.getPxByDp(this, 25), 0);
		}else{

			// Both rows scroll back to their start.
			scrollV0.fullScroll(HorizontalScrollView.FOCUS_LEFT);
			scrollV1.fullScroll(HorizontalScrollView.FOCUS_LEFT);
			tv004.setVisibility(View.VISIBLE);
			tv005.setVisibility(View.VISIBLE);
			tv006.setVisibility(View.VISIBLE);
			tv007.setVisibility(View.VISIBLE);
			
			if(!isPkgInstalled("com.tencent.mm")){
				tv004.setVisibility(View.GONE);
				tv005.setVisibility(View.GONE);
			}
			if(!isPkgInstalled("com.tencent.qqlite") && !isPkgInstalled("com.tencent.mobileqq")){
				tv006.setVisibility(View.GONE);
				tv007.setVisibility(View.GONE);
			}
			if(!AreaPackageConfig.isSupportOtherShare()){
				tv004.setVisibility(View.GONE);
				tv005.setVisibility(View.GONE);
				tv006.setVisibility(View.GONE);
				tv007.setVisibility(View.GONE);
			}
			//只在教师版才有该功能
			if(UserType.TEACHER == getLoginedUser().getUserType() && getLoginedUser().isJxhdEnable()) {
				if(!AreaPackageConfig.isShowMyClass(this, getLoginedUser())){
					tv1.setVisibility(View.GONE);
				}
			} else {
				tv1.setVisibility(View.GONE);
			}
			
			if(!AreaPackageConfig.isShowCircle(getLoginedUser())){
				tcx.setVisibility(View.GONE);
			}
			if(!AreaPackageConfig.isShowLearningCircle(getLoginedUser())){
				learningShare.setVisibility(View.GONE);
			}

			// Preview and menu pages drop collect, report and the in-app share row.
			if(preview || menu) {
				tx.setVisibility(View.GONE);
				shareLine.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				scrollV0.setVisibility(View.GONE);
				ty.setVisibility(View.GONE);
			}else{
				if(Validators.isEmpty(subMsgId)){
					ty.setVisibility(View.GONE);
				}
				if(!AreaPackageConfig.isShowCollection()){
					tx.setVisibility(View.GONE);
				}
			}
			if(!isShowCollect){
				tx.setVisibility(View.GONE);
			}
			// Without publicId the subscription item is hidden and the refresh margins adjusted.
			if(Validators.isEmpty(publicId)){
				tppx.setVisibility(View.GONE);
				LayoutParams layoutParams = (LayoutParams) tz.getLayoutParams();
				layoutParams.setMargins((int) DisplayUtils.getPxByDp(this, 15), 0, (int) DisplayUtils.getPxByDp(this, 25), 0);
			}
		}
	}

	/**
	 * type 0 shows both rows, 1 only in-app and 2 only third-party; other values leave the rows as
	 * they were. shareRight holds 1-based positions as strings, e.g. ["1","3"] shows the first and
	 * third in-app items, still subject to user checks.
	 */
	private void resetSharePopupWindow(int type, List<String> shareRight){
		if(null == sharePupWindow || null == sharePupWindow.getContentView()){
			return;
		}
		View contentView = sharePupWindow.getContentView();
		//重置第三方分享
		contentView.findViewById(R.id.share_area).setVisibility(View.VISIBLE);

		TextView tv004 = (TextView) contentView.findViewById(R.id.weixin_friend);
		TextView tv005 = (TextView) contentView.findViewById(R.id.moment);
		TextView tv006 = (TextView) contentView.findViewById(R.id.qq_friend);
		TextView tv007 = (TextView) contentView.findViewById(R.id.qq_zone);

		if(!isPkgInstalled("com.tencent.mm")){
			tv004.setVisibility(View.GONE);
			tv005.setVisibility(View.GONE);
		}else{
			tv004.setVisibility(View.VISIBLE);
			tv005.setVisibility(View.VISIBLE);
		}
		if(!isPkgInstalled("com.tencent.qqlite") && !isPkgInstalled("com.tencent.mobileqq")){
			tv006.setVisibility(View.GONE);
			tv007.setVisibility(View.GONE);
		}else{
			tv006.setVisibility(View.VISIBLE);
			tv007.setVisibility(View.VISIBLE);
		}

        LinearLayout innerShare = (LinearLayout) contentView.findViewById(R.id.inner_share);
        LinearLayout outShare = (LinearLayout) contentView.findViewById(R.id.out_share);

        switch (type) {
		case 0:
            innerShare.setVisibility(View.VISIBLE);
            outShare.setVisibility(View.VISIBLE);
			break;
		case 1:
            innerShare.setVisibility(View.VISIBLE);
            outShare.setVisibility(View.GONE);
			break;
		case 2:
            innerShare.setVisibility(View.GONE);
            outShare.setVisibility(View.VISIBLE);
			break;
		}
		//没有分享渠道
		if(!AreaPackageConfig.isSupportOtherShare()){
		    outShare.setVisibility(View.GONE);
		}

		// 表示不显示应用内分享
		if(Validators.isEmpty(shareRight)) {
            innerShare.setVisibility(View.GONE);
			return;
		}

		int index = 0;
		while(index < innerShare.getChildCount()) {
			TextView view = (TextView) innerShare.getChildAt(index);
			// Positions are counted from 1, so the first child is checked against "1".
			int position = ++index;
			if (shareRight.contains("" + position)) {
				view.setVisibility(View.VISIBLE);
				// 教学圈
				if(view.getId() == R.id.class_circle) {
					if(getLoginedUser().getUserType() == UserType.TEACHER && AreaPackageConfig.isShowMyClass(this, getLoginedUser())) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
				}
				// 分享到圈子
				else if(view.getId() == R.id.circle_share) {
					if(!AreaPackageConfig.isShowCircle(getLoginedUser())){
						view.setVisibility(View.GONE);
					}
				}
				else if(view.getId() == R.id.learning_circle) {
					if(!AreaPackageConfig.isShowLearningCircle(getLoginedUser())){
						view.setVisibility(View.GONE);
					}
				}
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Answers any pending chooser with null, so a new request never leaves the old one waiting.
	 */
	private void clearFileUploadMsg(){

		if (null != mUploadMessage){
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private void dealFileUpload(String acceptType, boolean isAndroid5) {
		if("image/*".equals(acceptType)){
			showAlbumDialog(acceptType, isAndroid5);
		} else if("video/*".equals(acceptType) || "video/webank".equals(acceptType)){
			openVideoChooser(isAndroid5);
		} else {
			openFileChooser(isAndroid5);
		}
	}

	/**
	 * Each failure path clears the pending callback, and the cancel callback passed to
	 * PopupWindowUtils.show also clears it, so the page is always answered.
	 */
	private void showAlbumDialog(final String acceptType, final boolean isAndroid5) {
		String[] photoItems = { getResources().getString(R.string.poput_pat), getResources().getString(R.string.poput_pic) };
		List<OnPopupItemClick> popupItemClicks = new ArrayList<>();

		OnPopupItemClick cameraItemClick = new OnPopupItemClick() {
			@Override
			public void onClick() {
				if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					ToastUtils.displayTextShort(CommonWebViewActivity.this, "SD卡不存在");
					clearFileUploadMsg();
					return;
				}else{
					if(!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
						ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有文件读写权限，无法正常使用拍照");
						clearFileUploadMsg();
						return;
					}
					if(!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.CAMERA)) {
						ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有相机权限，无法正常使用拍照");
						clearFileUploadMsg();
						return;
					}
				}

				// The temp dir is created when missing so the camera has a place to write.
				File imageStorageDir = new File(FileUtils.getTempImageDir(CommonWebViewActivity.this));
				if (!imageStorageDir.exists()) {
					imageStorageDir.mkdirs();
				}
				String fileName = FileUtils.getTempImageDir(CommonWebViewActivity.this) + UUIDUtils.createId() + ".jpg";
				cameraResult = Uri.fromFile(new File(fileName));
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Given EXTRA_OUTPUT the result may carry no data Uri, which is why
				// onActivityResult falls back to cameraResult.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraResult);
				if(isAndroid5){
					CommonWebViewActivity.this.startActivityForResult(takePictureIntent, FILECHOOSER_NEW_RESULTCODE);
				}else{
					CommonWebViewActivity.this.startActivityForResult(takePictureIntent, FILECHOOSER_RESULTCODE);
				}
			}
		};
		popupItemClicks.add(cameraItemClick);
		
		OnPopupItemClick local = new OnPopupItemClick() {
			@Override
			public void onClick() {
				if(!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)){
					ToastUtils.displayTextShort(CommonWebViewActivity.this, "没有文件读写权限，无法正常使用相册");
					clearFileUploadMsg();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(acceptType);
				Intent chooser = Intent.createChooser(intent, "文件选择");
				CommonWebViewActivity.this.startActivityForResult(chooser, isAndroid5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
			}

		};
		popupItemClicks.add(local);
		
		PopupWindowUtils.show(CommonWebViewActivity.this, photoItems, popupItemClicks, true, new OnPopupItemClick() {
			@Override
			public void onClick() {
				clearFileUploadMsg();
			}

		}, false).show();
	}

	private void openVideoChooser(boolean isAndroid5){
		if(!PermissionManager.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
			ToastUtils.displayTextShort(this, "没有文件读写权限，无法选择视频");
			clearFileUploadMsg();
			return;
		}
		try{
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			// Quality 1 asks for high quality; a failure such as no matching activity answers the
			// page with null.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			//此处扩展前置摄像头视频录制
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
			CommonWebViewActivity.this.startActivityForResult(intent, isAndroid5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
		}catch (Exception e){
			e.printStackTrace();
			clearFileUploadMsg();
		}

	}

	/**
	 * Any MIME type through the system chooser with the code matching the callback shape.
	 */
	private void openFileChooser(boolean isAndroid5){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		Intent chooser = Intent.createChooser(intent, "文件选择");
		CommonWebViewActivity.this.startActivityForResult(chooser, isAndroid5 ? FILECHOOSER_NEW_RESULTCODE : FILECHOOSER_RESULTCODE);
	}

	/**
	 * 压缩图片，并转成base64
	 */
	private void compressImage(final String successFlag, final boolean imageList){

		// The progress dialog is shown on the UI thread before the worker starts, and the finally
		// block dismisses it whether or not processing failed.
		final NewProgressDialog newProgressDialog = new NewProgressDialog(this);
		newProgressDialog.show();
		Thread subThread = new Thread(new Runnable() {
			public void run() {
				try {
					// Album items run one by one through compressPhoto with the iterator, so
					// failed items can be removed; a camera shot uses imagePath.
					if(imageList){
						for (Iterator iterator = photoList.iterator(); iterator.hasNext();) {
							ImageItem imageItem = (ImageItem) iterator.next();
							compressPhoto(imageItem.imagePath, iterator ,true);
						}
					} else {
						compressPhoto(imagePath, null ,false);
					}
					handler.post(new Runnable() {
						public void run() {
							if(webView != null){
								// E.g. streams 'aGk=' and 'error' give doAfterPhoto("id",['aGk=',
								// 'error']);.
								String js = "doAfterPhoto(" + JSON.toJSONString(photoUniqueId) + "," + String.valueOf(photoStream) + ");";
								LogUtils.debug(TAG, successFlag+ js);
								LogUtils.debug(TAG, "photoStream:" + String.valueOf(photoStream));
								LogUtils.debug(TAG, "js:" + js);
								doJS(js);
								// Album lists or the stored camera Uri are cleared after sending,
								// and the stream list always is.
								if(imageList){
									photoList.clear();
								} else {
									noticeDb.setPhotoUrl("");
								}
								photoStream.clear();
							}
						}
					});
				} catch (Throwable e) {
					LogUtils.error("error.out", e.getMessage(), e);
					photoStream.clear();
					if(imageList){
						photoList.clear();
					}
					ToastUtils.displayTextShort2Ui(CommonWebViewActivity.this, "图片处理失败，请重新尝试");
				} finally {
					handler.post(new Runnable() {
						public void run() {
							newProgressDialog.dismiss();
						}
					});
				}
			}

		});
		subThread.setName(TAG);
		subThread.start();
	}

	/**
	 * 压缩图片
	 * @param imagePath
	 * @param iterator
	 * @param removeImage
	 */
	private void compressPhoto(String imagePath,Iterator<ImageItem> iterator,boolean removeImage){
		// A fresh temp file name per image, so images in one batch never overwrite each other.
		String tmpPath = FileUtils.getImageFileName(this, UUIDUtils.createId());

		// A null result counts as failure: 'error' keeps the position in the stream array, and
		// album items are removed from photoList.
		if(ImageUtils.compressImage(this, imagePath, tmpPath) != null){
			String imageStream = FileUtils.fileToBase64(tmpPath);
			photoStream.add("'" + imageStream.replace("\n", "") + "'");
		}else{
			if(removeImage){
				iterator.remove();
			}
			photoStream.add("'error'");
		}
	}
}
