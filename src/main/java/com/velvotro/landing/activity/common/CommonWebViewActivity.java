/*
 * Hosts a web page inside a native header bar and lets the page reach device features: camera and
 * album photos, voice recording, QR scanning, a comment input box, AMap location, file upload and
 * sharing. Page requests arrive either as broadcasts handled by the receivers built in
 * initReceiver or through the JsInterface.JSCallBack and WebViewLayout.WebViewCallback methods.
 * Results go back by running named JavaScript functions such as doAfterPhoto, doAfterSelectPhoto,
 * doAfterVoice or returnMobileLocation on the page. A request that starts another activity or a
 * permission dialog leaves its state in fields (photoUniqueId, photoList, mUploadMessage,
 * cameraResult, the location flags), and onActivityResult or onRequestPermissionsResult finishes
 * it later. The receivers are registered during onCreate and unregistered in onDestroy.
 */
package com.velvotro.landing.activity.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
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
import android.view.ViewGroup;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.activity.album.TempAlbumResource;
import com.velvotro.landing.activity.base.BaseActivity;
import com.velvotro.landing.common.AppConstants;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.common.JsInterface;
import com.velvotro.landing.entity.CircleImg;
import com.velvotro.landing.enums.LocationTypeEnum;
import com.velvotro.landing.helper.ImageItem;
import com.velvotro.landing.helper.WXHelp;
import com.velvotro.landing.inputbox.InputBoxModel;
import com.velvotro.landing.inputbox.InputFaceRelativeLayout;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.model.SoftKeyBoardListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.BaseActivityUtils;
import com.velvotro.landing.utils.DateUtils;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ImageContextUtils;
import com.velvotro.landing.utils.ImageCuttingUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ReceiverUtils;
import com.velvotro.landing.utils.SecurityUtils;
import com.velvotro.landing.utils.StatusBarUtil;
import com.velvotro.landing.utils.StringUtil;
import com.velvotro.landing.utils.ThreadUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.utils.popupwindow.PopupWindowUtils;
import com.velvotro.landing.utils.popupwindow.ShareWindowUtils;
import com.velvotro.landing.view.CommonOneBtnDialog;
import com.selmelia.jyt.tool.view.EmotionEditText;
import com.velvotro.landing.view.NewProgressDialog;
import com.velvotro.landing.view.webview.WebViewLayout;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.tool.JytApplication;
import com.selmelia.jyt.tool.utils.AndroidAudioConverterUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;
import com.selmelia.jyt.tool.utils.popupwindow.VoiceWindowUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import zbar.lib.CaptureActivity;

/**
 * The activity serves as the click listener for the share popup's items, as the AMap location
 * listener, as the JS bridge callback and as the WebViewLayout callback, so most of its public
 * methods are entered from those four sources rather than from its own code.
 */
@SuppressLint("SetJavaScriptEnabled, AddJavascriptInterface")
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, JsInterface.JSCallBack, WebViewLayout.WebViewCallback{

	public static final String TAG = CommonWebViewActivity.class.getSimpleName();

	// 请求相册的值
	public static final int FILECHOOSER_RESULTCODE = 555;
	/**
	 * Request code used when the pending upload callback expects a Uri array (the
	 * onShowFileChooser path); FILECHOOSER_RESULTCODE is used when it expects a single Uri.
	 * onActivityResult picks the value shape from this code.
	 */
	public static final int FILECHOOSER_NEW_RESULTCODE = 556;
	/**
	 * Request code for the scanner activity started in scanQr; its result is read from the
	 * resultQrUrl extra.
	 */
	public static final int SAO_YI_SAO = 557;
	/**
	 * Raw callback that the WebView is waiting on after a file input was tapped. It holds either a
	 * ValueCallback<Uri> or a ValueCallback<Uri[]>. At most one is pending: clearFileUploadMsg
	 * answers the old one with null before a new one is stored, and every exit path sets it back
	 * to null.
	 */
	protected ValueCallback mUploadMessage;
	/**
	 * File Uri handed to the camera as EXTRA_OUTPUT; onActivityResult falls back to it when the
	 * camera returns no data Uri, then clears it.
	 */
	protected Uri cameraResult;

	/**
	 * showWebViewPageByUrl writes these extras. This class reads only the full-screen and
	 * white-battery-bar keys itself; the whole intent is handed to webViewLayout.initWebView for
	 * the rest.
	 */
	public static final String PARAM_URL = "param.url";
	public static final String PARAM_HIDE_RIGHT_BTN = "param.hide.right.btn";
	public static final String PARAM_HIDE_NAVIGATION = "param.hide.navigation";
	public static final String PARAM_FULL_SCREEN = "param.full.screen";
	public static final String PARAM_WHITE_BATTERY_BAR = "param.white.battery.bar";

	/**
	 * The injected views come from R.layout.common_webview, which onCreate sets before init runs,
	 * so init and everything it calls can use them.
	 */
	@InjectView(R.id.returnBtn)
	private ImageButton returnBtn;

	@InjectView(R.id.closeBtn)
	private ImageButton closeBtn;

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.rightBtn)
	private TextView rightBtn;

	@InjectView(R.id.quickBtn)
	private ImageView quickBtn;

	@InjectView(R.id.quickBtnArea)
	private FrameLayout quickBtnArea;

	@InjectView(R.id.moreSelectLayout)
	private RelativeLayout moreSelectLayout;
	@InjectView(R.id.moreImage)
	private ImageView moreImage;

	@InjectView(R.id.frameHead)
	private RelativeLayout frameHead;
	@InjectView(R.id.rootLayout)
	private RelativeLayout rootLayout;

	@InjectView(R.id.webViewLayout)
	private WebViewLayout webViewLayout;

	@InjectView(R.id.inputBoxLayout)
	private InputFaceRelativeLayout inputBoxLayout;
	@InjectView(R.id.content)
	private EmotionEditText content;

	/**
	 * Dimming overlay shown while rightPopWindow is open and hidden again from the popup's dismiss
	 * listener.
	 */
	@InjectView(R.id.foreground)
	private View foreGround;

	private InputBoxModel inputBoxModel;

	/**
	 * Each receiver is created in initReceiver and unregistered and nulled in onDestroy; the null
	 * checks there let onDestroy run even if a receiver was never built.
	 */
	private BroadcastReceiver scanQrReceiver;
	private BroadcastReceiver headSetReceiver;
	private BroadcastReceiver photoBoxReceiver;
	private BroadcastReceiver commentBoxReceiver;
	private BroadcastReceiver chPhotoBoxReceiver;
	private BroadcastReceiver takePhotoReceiver;
	private BroadcastReceiver recordVoiceReceiver;

	/**
	 * Created lazily by initClient on the first JS location request and then reused;
	 * mLocationOption is built the same way by initOption.
	 */
	private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

	private WebView webView;

	private Tencent tencent;
	private IWXAPI wxApi;

	/**
	 * Camera-or-album chooser built by initPhotoWindow for each photo-box broadcast; takePhoto
	 * dismisses it once the camera has been launched.
	 */
	private Dialog dialog;
	private Dialog voiceDialog;
	/**
	 * Id sent by the page with a photo or voice request and passed back as the first argument of
	 * doAfterPhoto, doAfterSelectPhoto or doAfterVoice so the page can match the result. Every new
	 * request overwrites it, so overlapping requests report under the latest id.
	 */
	private String photoUniqueId;
	/**
	 * Id the page gives when opening the comment box; sendComment returns it with the text.
	 */
	private String commentUniqueId;
	/**
	 * Maximum number of album images the picker may return, taken from param.photo.num with 9 when
	 * the extra is absent.
	 */
	private int photoNum;

	/**
	 * Bottom popup asking whether a web origin may use location; built once by
	 * initLocationPopupWindow and reused for later prompts.
	 */
	private PopupWindow locationDialog;

	/**
	 * locationAllowed is the answer for the WebView geolocation prompt, delivered when
	 * locationDialog is dismissed; isLocationAllowed gates the native AMap lookup the page asks
	 * for through requestLocalInfo.
	 */
	private boolean locationAllowed;
	private boolean isLocationAllowed;

	/**
	 * LOCATION_REQUEST comes from the popup's agree button, LOCATION_REQUEST_FOR_JS from
	 * requestLocalInfo; onRequestPermissionsResult branches on them.
	 */
	public static final int LOCATION_REQUEST = 660;
	public static final int LOCATION_REQUEST_FOR_JS = 666;

	/**
	 * Base cache folder for the circle-cut images written by dealPhoto; set in onCreate before
	 * init so it is ready for any later request.
	 */
	private String imageDir;
	private boolean fullScreen;
	private boolean needWhiteBatteryBar;
	private LocationCallback locationCallback;

	/**
	 * Layout params of the comment box; the keyboard listener changes only bottomMargin and
	 * reapplies them.
	 */
	protected RelativeLayout.LayoutParams inputParam;
	protected boolean isKeyboardShowing = false;
	/**
	 * Keyboard height cached on the first positive report and reused for every later show event.
	 */
	protected int keyBoardHeight = 0;

	/**
	 * Maps a page URL to the title the WebView reported for it, so onPageFinished can restore the
	 * title after going back to an earlier page.
	 */
	protected Map<String, String> titles = new HashMap<>();
	/**
	 * These four flags are copied from webViewLayout in initWebView; the defaults only apply until
	 * then.
	 */
	private boolean isHideRightBtn = true;
	private boolean needCopyBtn = false;
	private boolean canCustomBack = false;
	private boolean hideNavigation = false;
	private PopupWindow rightPopWindow = null;

	/**
	 * Each entry is a single-quoted base64 string or the literal 'error', so the list's toString
	 * is a JS array literal: entries 'a' and 'error' give ['a', 'error'].
	 */
	private final List<String> photoStream = new ArrayList<>();
	/**
	 * Circle-cut results for the current batch; compressImage(boolean) serialises it to a JSON
	 * array and clears it after the page has been called.
	 */
	private final List<CircleImg> circlePhotoStream = new ArrayList<>();

	/**
	 * Path of the latest camera photo, read from the take.pic.temp.url preference in
	 * onActivityResult.
	 */
	private String imagePath = "";
	List<ImageItem> photoList = new ArrayList<>();// 获取相册的图片List

	/**
	 * Set on the first camera attempt. The first attempt without camera permission asks for it;
	 * later attempts without permission show a toast instead of asking again.
	 */
	private boolean cameraClick = false;

	/**
	 * Finishes both location permission flows. For LOCATION_REQUEST it only settles
	 * locationAllowed and closes the popup; for LOCATION_REQUEST_FOR_JS it starts AMap when
	 * granted or shows a settings hint when refused.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result leaves both flags as they were and shows nothing.
		if (permissions == null || permissions.length == 0) {
			return;
		}
		// Access counts as granted only when every returned permission is ACCESS_FINE_LOCATION and
		// granted; [FINE granted] gives true, [FINE denied] gives false, and any other permission
		// in the array forces false.
		if (requestCode == LOCATION_REQUEST) {
			locationAllowed = true;
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				switch (permission) {
					case Manifest.permission.ACCESS_FINE_LOCATION:
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							locationAllowed = false;
						}
						break;
					default:
						locationAllowed = false;
						break;
				}
			}
			// Dismissing the popup fires the listener set in onGeolocationPermissionsShowPrompt,
			// which hands locationAllowed to the WebView's geolocation callback, so the flag must
			// be settled before this call.
			if (locationDialog.isShowing()) {
				locationDialog.dismiss();
			}
		} else if (requestCode == LOCATION_REQUEST_FOR_JS) {
			// Same rule as above: any entry that is not a granted ACCESS_FINE_LOCATION makes the
			// result false.
			isLocationAllowed = true;
			if(permissions!=null && permissions.length>0){
				for (int i = 0; i < permissions.length; i++) {
					if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							isLocationAllowed = false;
						}
					}else{
						isLocationAllowed = false;
					}
				}
			}else{
				isLocationAllowed = false;
			}
			// A granted result starts the AMap lookup, whose first usable fix goes to the page as
			// returnMobileLocation; a refusal shows a dialog that cannot be cancelled by touching
			// outside or pressing back.
			if (isLocationAllowed) {
				requestLocal();
			}
			if (!isLocationAllowed) {
				CommonOneBtnDialog commonOneBtnDialog = new CommonOneBtnDialog(this, R.style.dialog, "未开启定位权限，请在系统设置中开启该应用定位权限", "确定", null);
				commonOneBtnDialog.setCanceledOnTouchOutside(false);
				commonOneBtnDialog.setCancelable(false);
				commonOneBtnDialog.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 监听虚拟键盘的高度
		needSoftListener = true;
		setContentView(R.layout.common_webview);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// imageDir is read by dealPhoto, so it is set before init registers the receivers that
		// lead there.
		imageDir = FileUtils.getImageCacheDir(this);
		// init needs the injected views, so it runs only after setContentView.
		init();
	}

	/**
	 * Routes results by request code: 555 and 556 answer the WebView file input; SAO_YI_SAO
	 * handles a scan; 2 and 1 (camera and album from the photo box) go to compressImage(String,
	 * boolean) and doAfterPhoto; 4 and 3 (direct camera and album requests) go to
	 * compressImage(boolean) and doAfterSelectPhoto.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.debug(TAG, "11");
		if (requestCode == FILECHOOSER_RESULTCODE || requestCode == FILECHOOSER_NEW_RESULTCODE) {
			if (resultCode == Activity.RESULT_OK) {
				LogUtils.debug(TAG, "22");
				// With no pending callback there is nobody to hand the file to, so the result is
				// dropped.
				if (mUploadMessage == null) {
					return;
				}
				LogUtils.debug(TAG, "33:" + mUploadMessage.toString() + ";data:" + data + ";code:" + resultCode);
				// A camera launched with EXTRA_OUTPUT usually returns no data Uri, so a null here
				// means either that or a picker that returned nothing; cameraResult tells the two
				// apart.
				Uri result = data == null ? null : data.getData();
				LogUtils.debug(TAG, "44:" + result + ";" + cameraResult);
				if (result == null) {
					if (cameraResult != null) {
						String realPath;
						realPath = cameraResult.getPath();
						File file = new File(realPath);
						LogUtils.debug(TAG, "441:" + file);
						LogUtils.debug(TAG, "4411");
						// The value must match the callback's generic type: code 555 came from
						// openFileChooser and expects a single Uri, code 556 came from
						// onShowFileChooser and expects Uri[].
						if (requestCode == FILECHOOSER_RESULTCODE) {
							mUploadMessage.onReceiveValue(Uri.fromFile(file));
						} else {
							mUploadMessage.onReceiveValue(new Uri[]{Uri.fromFile(file)});
						}
						mUploadMessage = null;
						cameraResult = null;
					} else {
						// Null tells the WebView the choice ended without a file, so the page's
						// file input can be used again.
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				} else {
					if (requestCode == FILECHOOSER_RESULTCODE) {
						mUploadMessage.onReceiveValue(result);
					} else {
						mUploadMessage.onReceiveValue(new Uri[]{result});
					}
					mUploadMessage = null;
				}
				LogUtils.debug(TAG, "55");
			} else {
				LogUtils.debug(TAG, "一一一");
				if (mUploadMessage != null) {
					LogUtils.debug(TAG, "二二二");
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		} else if (requestCode == SAO_YI_SAO) {
			if (resultCode == Activity.RESULT_OK) {
				// The scanner returns the decoded text in resultQrUrl; dealQRScanResult decides
				// what to open for it using the logged-in user.
				final String result = data.getStringExtra("resultQrUrl");
				BaseActivityUtils.dealQRScanResult(this, getLoginedUser(), result, true);
			}
		}else if (requestCode == 2) {// 拍照
			if (resultCode == Activity.RESULT_OK) {
				String tempUrl = PreferenceModel.instance(AppApplication.getContext()).getString("take.pic.temp.url", "");
				if(Validators.isEmpty(tempUrl)){
					LogUtils.error(TAG, "拍照返回的地址为空");
					return;
				}
				Uri takeUri = Uri.parse(tempUrl);
				if(takeUri != null) {
					imagePath = takeUri.getPath();
					compressImage("社团拍照图片上传：", false);
				} else {
					ToastUtils.displayTextShort(ToastUtils.ERROR, "获取拍照图片失败");
				}
			}
		} else if (requestCode == 1) {// 系统的选择拍照

			if (resultCode == Activity.RESULT_OK) {
				// TempAlbumResource hands over the selected images and clears its own copy, so the
				// list here is the only record of this selection.
				photoList = TempAlbumResource.getAllImageItemAndSortAndClear();
				if (!Validators.isEmpty(photoList)) {
					compressImage("社团相册选择图片上传：", true);
				} else {
					ToastUtils.displayTextShort(ToastUtils.ERROR, "获取相册图片失败");
				}
			}
		} else if (requestCode == 4) {// 拍照
			if (resultCode == Activity.RESULT_OK) {
				String tempUrl = PreferenceModel.instance(AppApplication.getContext()).getString("take.pic.temp.url", "");
				if(Validators.isEmpty(tempUrl)){
					LogUtils.error(TAG, "拍照返回的地址为空");
					return;
				}
				Uri takeUri = Uri.parse(tempUrl);
				if(takeUri != null) {
					imagePath = takeUri.getPath();
					compressImage(false);
				} else {
					ToastUtils.displayTextShort(ToastUtils.ERROR, "获取拍照图片失败");
				}
			}
		} else if (requestCode == 3) {// 系统的选择拍照

			if (resultCode == Activity.RESULT_OK) {
				photoList = TempAlbumResource.getAllImageItemAndSortAndClear();
				if (!Validators.isEmpty(photoList)) {
					compressImage(true);
				} else {
					ToastUtils.displayTextShort(ToastUtils.ERROR, "获取相册图片失败");
				}
			}
		}
	}
	/**
	 * Compresses the camera image or every selected album image on a new thread behind a progress
	 * dialog, then calls doAfterPhoto(id, array) on the main thread. With id p1 and two images
	 * where the second fails, the page receives doAfterPhoto("p1",['<base64>', 'error']). The tip
	 * only prefixes the debug log.
	 */
	private void compressImage(String tip, final boolean islist){
		final NewProgressDialog progressDialog = new NewProgressDialog(this);
		progressDialog.show();
		final String hint = tip;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (islist) {
						// The iterator is passed down so compressPhoto can drop an image that
						// failed from photoList during the loop.
						for (final Iterator<ImageItem> iterator = photoList.iterator(); iterator.hasNext();) {
							final ImageItem imageItem = iterator.next();
							compressPhoto(imageItem.imagePath, iterator, true);
						}
					} else {
						compressPhoto(imagePath, null, false);
					}
					// The page call is built and run through handler because WebView calls belong
					// on the UI thread; photoStream is read there only after the background loop
					// has finished filling it.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (webView != null) {
								String js = "doAfterPhoto(" + JSON.toJSONString(photoUniqueId) + "," + photoStream.toString() +");";
								LogUtils.debug(TAG, hint+js);
								LogUtils.debug(TAG, "photoStream:"+ photoStream.toString());
								JsInterface.doJs(webView, js);
								// List mode empties photoList; camera mode blanks the stored
								// capture path so a later request cannot reuse it.
								if (islist) {
									photoList.clear();
								} else {
									PreferenceModel.instance(AppApplication.getContext()).putString("take.pic.temp.url", "");
								}
								photoStream.clear();
							}
						}
					});
				} catch (Throwable e) {
					// On any failure both buffers are emptied so the next request starts clean,
					// and the user is asked to retry.
					LogUtils.error("error.out", e.getMessage(), e);
					photoStream.clear();
					if (islist) {
						photoList.clear();
					}

					handler.post(new Runnable() {
						@Override
						public void run() {

							ToastUtils.displayTextLong(ToastUtils.WARNING, "图片处理失败，请重新尝试");
						}
					});
				} finally {
					// Posted in finally so the dialog closes on success and failure alike; handler
					// runs the posts in order, so it closes after the page call or the warning
					// toast.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		});
		th.setName(CommonWebViewActivity.class.getSimpleName());
		th.start();
	}

	/**
	 * Variant for the direct camera and album requests: each image is cut by dealPhoto into small,
	 * medium and large circle images, the results are joined into a JSON array and passed to
	 * doAfterSelectPhoto on the main thread. Unlike the other overload it shows no progress
	 * dialog.
	 */
	private void compressImage(final boolean islist){
		Thread th = new Thread(() -> {
			if (islist) {
				for (final ImageItem imageItem : photoList) {
					dealPhoto(imageItem.imagePath);
				}
			} else {
				dealPhoto(imagePath);
			}

			// Builds the array by hand: two images give [{...},{...}] after the trailing comma is
			// removed, and no images give [].
			StringBuilder re = new StringBuilder("[");
			for (CircleImg circleImg : circlePhotoStream) {
				if(circleImg == null){
					return;
				}

				re.append(JSON.toJSONString(circleImg));
				re.append(",");
			}
			if (re.length() > 1) {
				re.deleteCharAt(re.length() - 1);
			}
			re.append("]");
			final String result = re.toString();
			handler.post(() -> {
				if (webView != null) {
					String js = "doAfterSelectPhoto(" + JSON.toJSONString(photoUniqueId) + ","+result+");";
					LogUtils.debug(TAG,"circlePhotoStream:"+result);
					JsInterface.doJs(webView, js);

					if (islist) {
						photoList.clear();
					} else {
						PreferenceModel.instance(AppApplication.getContext()).putString("take.pic.temp.url", "");
					}
					circlePhotoStream.clear();
				}
			});
		});
		th.setName(CommonWebViewActivity.class.getSimpleName());
		th.start();

	}

	/**
	 * Writes a compressed copy of the image under a fresh UUID file name and appends it as a
	 * quoted base64 string; newlines are removed so the value stays one JS string literal. A null
	 * path from ImageUtils.compressImage means failure.
	 */
	private void compressPhoto(String path, Iterator<ImageItem> iterator, boolean deleteRefIterator) {
		String uuid = UUIDUtils.createId();
		String pathName = FileUtils.getImageFileName(uuid);
		String outPath = ImageUtils.compressImage(this, path, pathName);
		if (outPath != null) {
			photoStream.add ("'"+FileUtils.fileToBase64(pathName).replace("\n", "")+"'");
		} else {
			// Only list mode passes an iterator; camera mode passes null with deleteRefIterator
			// false, so remove is never reached there.
			if (deleteRefIterator) {
				iterator.remove();
			}
			photoStream.add ("'error'");
		}
	}

	/**
	 * Cuts one image into three circle images in a new folder under imageDir named by a UUID, for
	 * example imageDir + id + /s.jpg, /m.jpg and /l.jpg, then stores their base64 forms as one
	 * CircleImg. If the cut throws, nothing is added, so the array sent to the page has one entry
	 * fewer than the selection.
	 */
	private void dealPhoto(String tempUrl) {

		String cutImageDir = UUIDUtils.createId();
		Map<String , String> imageSizeMap = new HashMap<>();
		imageSizeMap.put("s", imageDir + cutImageDir+"/s.jpg");
		imageSizeMap.put("m", imageDir + cutImageDir+"/m.jpg");
		imageSizeMap.put("l", imageDir + cutImageDir+"/l.jpg");

		try {
			Uri takeUri = Uri.parse("file://" + tempUrl);
			ImageCuttingUtils.cutCircleImage(this, takeUri, imageSizeMap);
		}catch (Throwable e) {
			LogUtils.error("error.out", e.getMessage(), e);
			ToastUtils.displayTextShort(ToastUtils.ERROR, "图片处理出错，请重试");
			return;
		}

		CircleImg circleImg = new CircleImg(FileUtils.fileToBase64(imageSizeMap.get("s")).replace("\n", ""), FileUtils.fileToBase64(imageSizeMap.get("m")).replace("\n", ""), FileUtils.fileToBase64(imageSizeMap.get("l")).replace("\n", ""));

		circlePhotoStream.add(circleImg);
	}

	/**
	 * Location updates are stopped while the screen is hidden, and the WebView is paused through
	 * its layout.
	 */
	@Override
	protected void onPause() {

		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
		if (webView != null) {
			webViewLayout.onPause();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (webView != null) {
			webViewLayout.onResume();
		}
	}

	/**
	 * The layout is detached before it is destroyed. The scan receiver is removed through
	 * ReceiverUtils to match how it was registered; the others were registered on the activity
	 * directly.
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();
		rootLayout.removeView(webViewLayout);
		webViewLayout.onDestroy();

		if (scanQrReceiver != null) {
			ReceiverUtils.unregisterReceiver(this, scanQrReceiver);
			scanQrReceiver = null;
		}

		if(headSetReceiver != null){
			unregisterReceiver(headSetReceiver);
			headSetReceiver = null;
		}
		if(photoBoxReceiver!=null){
			unregisterReceiver(photoBoxReceiver);
			photoBoxReceiver = null;
		}
		if(commentBoxReceiver!=null){
			unregisterReceiver(commentBoxReceiver);
			commentBoxReceiver = null;
		}
		if (mLocationClient != null)
			mLocationClient.onDestroy();
		if(chPhotoBoxReceiver!=null){
			unregisterReceiver(chPhotoBoxReceiver);
			chPhotoBoxReceiver=null;
		}
		if(takePhotoReceiver!=null){
			unregisterReceiver(takePhotoReceiver);
			takePhotoReceiver=null;
		}
		if(recordVoiceReceiver!=null){
			unregisterReceiver(recordVoiceReceiver);
			recordVoiceReceiver=null;
		}
	}

	/**
	 * webViewLayout gets the back key first; defaultBack is used here only when there is no
	 * layout, and is otherwise reached through the onActivityBackPress callback.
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
	 * Resets the header's right-side controls, then tries in order: the page's own back handler
	 * when canCustomBack is set, the WebView history, and finally closing the activity.
	 */
	private void defaultBack() {

		refreshRightBtn(isHideRightBtn);
		rightBtn.setVisibility(View.GONE);
		quickBtnArea.setVisibility(View.GONE);

		if (canCustomBack) {
			JsInterface.customBack(webView);
			LogUtils.debug(TAG,"自定义返回事件");
		} else {
			if (webView.canGoBack()) {
				webView.goBack();
				LogUtils.debug(TAG,"返回上一层页面");
			} else {
				closeWebView();
				LogUtils.debug(TAG,"关闭webView");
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
	 * Order matters: inputParam is read before the keyboard listener can use it, and initWebView
	 * copies hideNavigation from the layout before initHead reads it.
	 */
	private void init() {
		inputParam = (RelativeLayout.LayoutParams) inputBoxLayout.getLayoutParams();
		initWebView();
		initReceiver();

		initInputBoxLayout();
		initRightPopupWindow();
		initHead();
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				LogUtils.debug(TAG, "输入法弹出");
				// Only the first positive height is stored, so later show events reuse the first
				// measured height.
				if (keyBoardHeight == 0 && height > 0) {
					keyBoardHeight = height;
				}
				LogUtils.info(TAG, "输入法高度：" + keyBoardHeight);

				isKeyboardShowing = true;
				// The comment box is lifted above the keyboard by its bottom margin and dropped
				// back to 0 when the keyboard hides.
				inputParam.bottomMargin = keyBoardHeight;
				inputBoxLayout.setLayoutParams(inputParam);

			}

			@Override
			public void keyBoardHide(int height) {
				LogUtils.debug(TAG, "输入法收起");
				isKeyboardShowing = false;
				inputParam.bottomMargin = 0;
				inputBoxLayout.setLayoutParams(inputParam);
			}
		});
	}

	/**
	 * Wires the header. The return button follows the same back logic as the system key, the close
	 * button finishes at once and starts invisible until onPageFinished finds history, and the
	 * more button refreshes and opens the share popup.
	 */
	private void initHead() {

		NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onBackPress();
			}

		};
		returnBtn.setOnClickListener(noDoubleClickListener);

		closeBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				closeWebView();
			}
		});

		refreshLeftTop(true);
		rightBtn.setVisibility(View.GONE);
		quickBtnArea.setVisibility(View.GONE);

		moreSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetRightPopupWindow();
				showPopupWindow();
			}
		});

		if (hideNavigation) {
			frameHead.setVisibility(View.GONE);
		} else {
			frameHead.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hands the launch intent and logged-in user to the layout, starts loading, then copies the
	 * layout's display flags into fields. The full-screen and white-battery-bar flags come
	 * straight from the intent.
	 */
	private void initWebView() {

		this.webView = webViewLayout.getWebView();
		webViewLayout.initWebView(getLoginedUser(), 0, getIntent());

		webViewLayout.setWebViewCallback(this);
		webViewLayout.startWebView(false);

		isHideRightBtn = webViewLayout.isHideRightBtn();
		needCopyBtn = webViewLayout.isNeedCopyBtn();
		canCustomBack = webViewLayout.isCanCustomBack();
		hideNavigation = webViewLayout.isHideNavigation();
		fullScreen = getIntent().getBooleanExtra(CommonWebViewActivity.PARAM_FULL_SCREEN, false);
		needWhiteBatteryBar = getIntent().getBooleanExtra(CommonWebViewActivity.PARAM_WHITE_BATTERY_BAR, false);
		// Four layouts: full screen with no navigation removes the padding and top margin; full
		// screen alone removes the header padding; hidden navigation alone pads the page by the
		// status bar height so content starts below it; otherwise the XML layout is kept.
		if (fullScreen && hideNavigation) {
			webViewLayout.setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams webViewLayoutParam = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
			webViewLayoutParam.topMargin = 0;
		} else if (fullScreen) {
			frameHead.setPadding(0, 0, 0, 0);
		} else if (hideNavigation) {
			webViewLayout.setPadding(0, AppConstants.StatusBarHeight, 0, 0);
			RelativeLayout.LayoutParams webViewLayoutParam = (RelativeLayout.LayoutParams) webViewLayout.getLayoutParams();
			webViewLayoutParam.topMargin = 0;
		}
		if (needWhiteBatteryBar) {
			StatusBarUtil.setStatusBarDarkTheme(this, false);
		}
	}

	/**
	 * Registers one receiver per page request type; each reads a unique id from the broadcast and
	 * later answers the page through a JS function carrying that id.
	 */
	private void initReceiver() {
		scanQrReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts without a scanValue extra are ignored; the value is JSON-quoted
				// before being placed in the doAfterScan call.
				if (intent == null || !intent.hasExtra("scanValue")) {
					return;
				}

				String qrUrl = intent.getStringExtra("scanValue");
				if (webView != null) {
					// 扫码内容转为转义后的JS字符串，避免注入
					String callBackJS = "doAfterScan(" + JSON.toJSONString(qrUrl) + ");";
					JsInterface.doJs(webView, callBackJS);
				}
			}

		};
		ReceiverUtils.registerReceiver(this, scanQrReceiver, Constants.ACTION_WEBVIEW_SCAN_QRCODE);

		headSetReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A Bluetooth headset disconnect, or a wired headset plug event with state 0
				// (unplugged), makes the page pause its media through pauseVideoAndAudio.
				if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
					int connectionState = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(BluetoothHeadset.HEADSET);
					if (connectionState==BluetoothHeadset.STATE_DISCONNECTED) {
						if (webView != null){
							String doJs = "pauseVideoAndAudio();";
							JsInterface.doJs(webView, doJs);
						}
					}
				}else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
					if (intent.hasExtra("state")) {
						int state = intent.getIntExtra("state",0);
						if(state == 0){
							if (webView != null){
								String doJs = "pauseVideoAndAudio();";
								JsInterface.doJs(webView, doJs);
							}
						} else {
							int isMicrophone = intent.getIntExtra("state", 0);
						}
					}
				}
			}
		};

		IntentFilter hsIntentFilter = new IntentFilter();
		hsIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		hsIntentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
		registerReceiver(headSetReceiver, hsIntentFilter);

		photoBoxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing id aborts before any UI is shown; the chooser is rebuilt for each
				// request and its choices lead to request codes 2 (camera) and 1 (album).
				photoUniqueId = intent.getStringExtra("param.unique.id");
				photoNum = intent.getIntExtra("param.photo.num",9);
				if (Validators.isEmpty(photoUniqueId)) {
					return;
				}

				initPhotoWindow();
				dialog.show();
			}
		};
		registerReceiver(photoBoxReceiver, new IntentFilter(Constants.ACTION_TEAM_PHOTO_BOX));

		commentBoxReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Type 0 hides and clears the comment box and closes the keyboard; type 1 needs an
				// id, shows the box and focuses it; other types do nothing.
				commentUniqueId = intent.getStringExtra("param.unique.id");
				int type = intent.getIntExtra("param.comment.type", 0);
				if (type == 1 && Validators.isEmpty(commentUniqueId)) {
					return;
				}

				if(type == 0){
					inputBoxLayout.setVisibility(View.GONE);
					setSoftInputStatus(content, false);
					content.setText("");
				}else if(type == 1){
					inputBoxLayout.setVisibility(View.VISIBLE);
					initInputBox();
					content.setText("");
				}
			}
		};
		registerReceiver(commentBoxReceiver, new IntentFilter(Constants.ACTION_TEAM_COMMENT_BOX));

		chPhotoBoxReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				photoUniqueId = intent.getStringExtra("param.unique.id");
				photoNum = intent.getIntExtra("param.photo.num",9);
				if (Validators.isEmpty(photoUniqueId)) {
					return;
				}
				// Opens the album directly with request code 3, limited to photoNum images, so the
				// result goes through dealPhoto and doAfterSelectPhoto.
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)) {
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
					return;
				}
				ImageContextUtils.getMediaStoreImageForMulti(CommonWebViewActivity.this, 3,photoNum);

			}
		};
		registerReceiver(chPhotoBoxReceiver,new IntentFilter(Constants.ACTION_CHOSE_PHOTO_BOX));

		takePhotoReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				photoUniqueId = intent.getStringExtra("param.unique.id");
				if (Validators.isEmpty(photoUniqueId)) {
					return;
				}
				// Checks run in order: mounted external storage, read permission, then camera
				// permission; the first failure ends the request with a toast.
				String sdCardState = Environment.getExternalStorageState();
				if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtils.displayTextShort(ToastUtils.WARNING, "SD卡不存在");
					return;
				}
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)) {
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
					return;
				}

				boolean isAllow = PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.CAMERA);
				// First attempt without camera permission: ask and set cameraClick. Later attempt
				// still without it: toast. With permission: start the camera under request code 4.
				if (!cameraClick && !isAllow) {
					PermissionManager.cameraPermission(CommonWebViewActivity.this);
					cameraClick = true;
				} else {
					if (!cameraClick) {
						cameraClick = true;
					}
					if (!isAllow) {
						ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
					} else {
						ImageContextUtils.getImageFromCamera(CommonWebViewActivity.this, 4);
					}
				}

			}
		};
		registerReceiver(takePhotoReceiver,new IntentFilter(Constants.ACTION_TAKE_PHOTO));

		recordVoiceReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(final Context context, Intent intent) {

				// Records a voice clip. When the page asks for format h5, the AMR recording is
				// converted to MP3 before sending; otherwise the AMR file is sent. Either way the
				// base64 content goes to doAfterVoice(id, data, duration).
				photoUniqueId = intent.getStringExtra("param.unique.id");
				final String outPutAudioFormat = intent.getStringExtra("param.audio.format");
				if (Validators.isEmpty(photoUniqueId)) {
					return;
				}

				// The recording window calls back with the file name and duration when recording
				// ends; recording permission is requested through the supplied lambda.
				voiceDialog = VoiceWindowUtils.show(context, 90,
						() -> PermissionManager.recordPermission(CommonWebViewActivity.this), null, (fileName, duration, state) -> {

					// The recorder's folder plus the file name give both paths; the .mp3 path is
					// where the converted file is read from.
					final String voiceDir = com.selmelia.jyt.tool.utils.FileUtils.getVoiceDir(JytApplication.getContext());
					final String amr_path = voiceDir+fileName+".amr";
					final String mp3_path = voiceDir+fileName+".mp3";

					File sourceFile = new File(amr_path);

					if ("h5".equals(outPutAudioFormat)) {
						// The page call is posted from the conversion callback, so it runs only
						// after the MP3 has been produced.
						setAndroidAudioConverterUtils(url -> handler.post(() -> {
							if (webView != null) {
								String result = FileUtils.fileToBase64(mp3_path).replace("\n", "");
								String js = "doAfterVoice(" + JSON.toJSONString(photoUniqueId) + ", '" + result + "', " + duration + ");";
								LogUtils.debug(TAG, "voiceStream:" + result);
								JsInterface.doJs(webView, js);
							}
						}), sourceFile,CommonWebViewActivity.this);

					} else {
						handler.post(() -> {
							if(webView != null){
								String result = FileUtils.fileToBase64(amr_path).replace("\n", "");
								String js = "doAfterVoice(" + JSON.toJSONString(photoUniqueId) + ", '" + result + "', " + duration + ");";
								LogUtils.debug(TAG, "voiceStream:" + result);
								JsInterface.doJs(webView, js);
							}
						});

					}
					// The dialog is closed 100 ms after the recording callback, apart from the
					// page call posted above.
					handler.postDelayed(() -> voiceDialog.dismiss(), 100);

				});
				voiceDialog.setCanceledOnTouchOutside(true);
				voiceDialog.setCancelable(true);
				voiceDialog.show();
			}
		};
		registerReceiver(recordVoiceReceiver,new IntentFilter(Constants.ACTION_RECORD_VOICE));
	}

	/**
	 * Configures the shared converter with a context, the completion callback and the source file,
	 * then starts the conversion; the result is reported only through the callback.
	 */
	public void setAndroidAudioConverterUtils(AndroidAudioConverterUtils.AndroidAudioConverterUrl conversionCallback, File file,Context context){

		AndroidAudioConverterUtils.getAndroidAudioConverter().setContext(context)
				.setAndroidAudioConverterUrl(conversionCallback)
				.setUrl(file).start(); // 开始转换

	}

	/**
	 * Sets the header's right-hand action from the page. A non-empty name wins and shows as text
	 * cut by StringUtil.cutOut(name, 6, ""); otherwise a non-empty icon URL shows an image button;
	 * if both are empty both controls are hidden. Either control calls backFn() on the page
	 * through JsInterface.doJs.
	 */
	@Override
	public void addQuickButton(final String iconUrl, final String nameValue, final String backFn) {

		if (!Validators.isEmpty(nameValue)) {
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String rightBtnJS = backFn + "();";
					JsInterface.doJs(webView, rightBtnJS);
				}
			});

			quickBtnArea.setOnClickListener(null);

			// Listeners are set at once, but visibility and text changes are posted through
			// handler so they run on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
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
			quickBtnArea.setOnClickListener(new View.OnClickListener() {// 调用js

				@Override
				public void onClick(View v) {
					String rightBtnJS = backFn + "();";
					JsInterface.doJs(webView, rightBtnJS);
				}
			});

			// The icon is downloaded on a ThreadUtils worker and applied through quickBtn.post; a
			// download error leaves the previous background in place.
			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {

					try (java.io.InputStream iconStream = new URL(iconUrl).openStream()) {
						final Drawable db = Drawable.createFromStream(iconStream, "");
						quickBtn.post(new Runnable() {
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								quickBtn.setBackgroundDrawable(db);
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
	 * 0 shows the more button and any other value hides it.
	 */
	@Override
	public void hideRightButton(int needHide) {

		refreshRightBtn(needHide == 0 ? false : true);
	}

	/**
	 * Every navigation hides all right-side header controls, so a new page must add its own
	 * buttons again.
	 */
	@Override
	public void shouldOverrideUrlLoading(String url) {

		rightBtn.setVisibility(View.GONE);
		quickBtnArea.setVisibility(View.GONE);
		moreSelectLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted() {

	}

	/**
	 * INVISIBLE rather than GONE keeps the close button's space, so the title does not shift when
	 * it appears.
	 */
	private void refreshLeftTop(boolean banBack) {

		closeBtn.setVisibility(banBack ? View.INVISIBLE : View.VISIBLE);
	}

	private void refreshRightBtn(boolean banHideRightBtn) {

		moreSelectLayout.setVisibility(banHideRightBtn ? View.GONE : View.VISIBLE);
	}

	/**
	 * Bridges the location popup's dismissal to the WebView's GeolocationPermissions.Callback for
	 * the origin being asked about.
	 */
	private interface LocationCallback {
		void locationPermission(boolean status);
	}

	@Override
	public void onActivityBackPress() {
		defaultBack();
	}

	/**
	 * The close button appears only once the page has history to go back through, and the cached
	 * title for the current URL replaces whatever the header shows.
	 */
	@Override
	public void onPageFinished() {

		refreshLeftTop(!webView.canGoBack());
		refreshRightBtn(isHideRightBtn);
		String newTitle = titles.get(webView.getUrl());
		if (!Validators.isEmpty(newTitle)) {
			title.setText(newTitle);
		}
	}

	/**
	 * Answers a web page's geolocation request. If fine location is already granted it answers yes
	 * at once; otherwise it shows the popup and answers with locationAllowed when the popup is
	 * dismissed. The third invoke argument is false, so the WebView does not remember the answer
	 * and asks again next time.
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {

		locationCallback = new LocationCallback() {
			@Override
			public void locationPermission(boolean status) {

				if (status) {
					callback.invoke(origin, true, false);
				} else {
					callback.invoke(origin, false, false);
				}
			}
		};

		if (PermissionManager.isAllowed(CommonWebViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			callback.invoke(origin, true, false);
		} else {
			if (locationDialog == null) {
				initLocationPopupWindow();
			}
			// Reset before showing so that closing the popup any other way, such as an outside
			// touch, counts as a refusal.
			locationAllowed = false;

			View view = locationDialog.getContentView();
			TextView tip = (TextView) view.findViewById(R.id.tip);
			Button refuseBtn = (Button) view.findViewById(R.id.refuseBtn);
			Button agreeBtn = (Button) view.findViewById(R.id.agreeBtn);

			locationDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					LogUtils.debug(TAG, "询问地理位置popupWindow onDismiss，locationAllowed：" + locationAllowed);
					if (locationCallback != null) {
						locationCallback.locationPermission(locationAllowed);
					}

				}
			});

			tip.setText(origin+"需要获取您的地理位置");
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
					// Allow at once when requestPermissions returns true, or on versions below API
					// 23 where there are no runtime permissions; otherwise the popup stays open
					// until onRequestPermissionsResult settles locationAllowed and dismisses it.
					if (PermissionManager.requestPermissions(CommonWebViewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST)) {
						locationAllowed = true;
						locationDialog.dismiss();
					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
						locationAllowed = true;
						locationDialog.dismiss();
					}

				}
			});
			locationDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
		}

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The title is shown and also cached under the current URL for onPageFinished.
		this.title.setText(title);
		String url = view.getUrl();
		this.titles.put(url, title);
	}

	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		String type = acceptType;
		LogUtils.debug(TAG, "openFileChooser--> acceptType："+type);
		clearFileUploadMsg();
		mUploadMessage = uploadMsg;
		if(Validators.isEmpty(acceptType)){
			type = "image/*";
		}
		dealFileUpload(type, false);

	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("NewApi")
	@Override
	public void onShowFileChooser(ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
		clearFileUploadMsg();
		mUploadMessage = uploadMsg;
		String[] types = fileChooserParams.getAcceptTypes();
		String acceptType = null;
		if(types==null){
			acceptType = "image/*";
		}else{
			acceptType = types[0];
		}
		LogUtils.debug(TAG, "onShowFileChooser--> acceptType："+acceptType);
		dealFileUpload(acceptType,true);
	}

	/**
	 * A missing location or one with latitude or longitude exactly 0 is treated as a failure; a
	 * usable fix goes to the page and to the debug log.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (null == aMapLocation) {
			relocationFailed();
		} else if(aMapLocation.getLatitude() != 0 && aMapLocation.getLongitude() !=0){
			reLocationSuccess(aMapLocation);
			LogUtils.debug(TAG, getLocationStr(aMapLocation));
		} else {
			relocationFailed();
		}
	}

	/** 初始化输入框模块 */
	private void initInputBoxLayout() {
		// The send button in the input box model calls sendComment.
		inputBoxModel = new InputBoxModel(this, 5, rootLayout, inputBoxLayout,
				new InputBoxModel.OnSendBtnClickListener() {

					@Override
					public void onSendBtnClick() {
						sendComment();
					}
				});
	}

	/**
	 * Rejects empty text with a toast and text whose StringUtil.getRealLength exceeds 1000.
	 * Otherwise it sends the comment id and JSON-quoted text to doAfterComment, then clears, hides
	 * the box and closes the keyboard.
	 */
	private void sendComment(){
		String welcomeText = content.getEditableText().toString().trim();
		if(welcomeText.equals("") || welcomeText.equals(null)){
			ToastUtils.displayTextShort(ToastUtils.WARNING, "亲，写点啥呗");
			return;
		}

		//下面是限制500个汉字
		int realLength = StringUtil.getRealLength(welcomeText);
		if (realLength > 1000) {
			ToastUtils.displayTextShort(ToastUtils.WARNING, "文字内容不能超过500个汉字");
			return;
		}

		if (webView != null){
			// 评论内容转为转义后的JS字符串，避免注入
			String envoyJS = "doAfterComment(" + JSON.toJSONString(commentUniqueId) + "," + JSON.toJSONString(welcomeText) + ");";
			JsInterface.doJs(webView, envoyJS);
		}
		content.setText("");
		inputBoxLayout.setVisibility(View.GONE);
		setSoftInputStatus(content,false);

	}

	/**
	 * Focus is requested before the keyboard is opened so the keyboard attaches to the content
	 * field.
	 */
	private void initInputBox() {
		content.setFocusable(true);
		content.setFocusableInTouchMode(true);
		content.requestFocus();
		setSoftInputStatus(content, true);
	}

	/**
	 * Builds the photo-box chooser; the two labels pair by position with the two click handlers,
	 * camera first under request code 2 and album second under request code 1.
	 */
	private void initPhotoWindow() {

		String[] items = new String[2];
		items[0] = getResources().getString(R.string.poput_pat);
		items[1] = getResources().getString(R.string.poput_pic);

		List<PopupWindowUtils.OnPopupItemClick> onPopupItemClickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

		PopupWindowUtils.OnPopupItemClick onPopupItemClick_TAKE_PHOTO = new PopupWindowUtils.OnPopupItemClick(){

			@Override
			public void onClick() {
				String sdCardState = Environment.getExternalStorageState();
				if (!sdCardState.equals(Environment.MEDIA_MOUNTED)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "SD卡不存在");
					return;
				}
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
					return;
				}

				boolean isAllow = PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.CAMERA);
				if(!cameraClick && !isAllow){
					PermissionManager.cameraPermission(CommonWebViewActivity.this);
					cameraClick=true;
				}else{
					if(!cameraClick){
						cameraClick=true;
					}
					if(!isAllow){
						ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
					}else{
						takePhoto();
					}
				}
			}
		};

		PopupWindowUtils.OnPopupItemClick onPopupItemClick_CHOOSE_PHOTO_SYS = new PopupWindowUtils.OnPopupItemClick(){

			@Override
			public void onClick() {
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
					return;
				}
				ImageContextUtils.getMediaStoreImageForMulti(CommonWebViewActivity.this, 1,photoNum);
			}
		};

		onPopupItemClickList.add(onPopupItemClick_TAKE_PHOTO);
		onPopupItemClickList.add(onPopupItemClick_CHOOSE_PHOTO_SYS);

		dialog = PopupWindowUtils.show(this, items, onPopupItemClickList, "", null, true);
	}

	/**
	 * The camera is launched under request code 2, and the chooser is closed only after that.
	 */
	private void takePhoto(){
		ImageContextUtils.getImageFromCamera(CommonWebViewActivity.this, 2);
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

	/**
	 * Builds the share popup from R.layout.share once during init. Every child of other_option
	 * must be a TextView because each is cast and given this activity as click listener; onClick
	 * then acts on copy, open_browser and refresh.
	 */
	private void initRightPopupWindow() {
		LinearLayout share_popwindw = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.share, null);
		LinearLayout other_option = (LinearLayout) share_popwindw.findViewById(R.id.other_option);
		Button cancel = (Button) share_popwindw.findViewById(R.id.cancel);

		for (int i = 0; i < other_option.getChildCount(); i++) {
			TextView textView = (TextView) other_option.getChildAt(i);
			textView.setOnClickListener(CommonWebViewActivity.this);
		}
		cancel.setOnClickListener(CommonWebViewActivity.this);

		rightPopWindow = new PopupWindow(share_popwindw, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
		// An empty BitmapDrawable background is set together with setOutsideTouchable so touches
		// outside the popup close it.
		rightPopWindow.setBackgroundDrawable(new BitmapDrawable());
		rightPopWindow.setAnimationStyle(R.style.anim_popupwindow);
	}

	/**
	 * The dimming overlay is shown through a post so it follows the popup being placed.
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
	 * Defaults: right button hidden, navigation shown.
	 */
	public static void showWebViewPageByUrl(Context context, String url) {

		showWebViewPageByUrl(context, url, true, false);
	}

	public static void showWebViewPageByUrl(Context context, String url, boolean hide_right_btn) {

		showWebViewPageByUrl(context, url, hide_right_btn, false);
	}

	/**
	 * setFlags replaces every flag on the intent with FLAG_ACTIVITY_NO_USER_ACTION.
	 */
	public static void showWebViewPageByUrl(Context context, String url, boolean hide_right_btn, boolean hide_navigation) {
		Intent intent = new Intent();
		intent.setClass(context, CommonWebViewActivity.class);
		intent.putExtra(PARAM_URL, url);
		intent.putExtra(PARAM_HIDE_RIGHT_BTN, hide_right_btn);
		intent.putExtra(PARAM_HIDE_NAVIGATION, hide_navigation);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	/**
	 * Also passes the full-screen and white status bar options that initWebView reads.
	 */
	public static void showWebViewPageByUrl(Context context, String url, boolean hide_right_btn, boolean hide_navigation, boolean fullScreen, boolean whiteBatteryBar) {
		Intent intent = new Intent();
		intent.setClass(context, CommonWebViewActivity.class);
		intent.putExtra(PARAM_URL, url);
		intent.putExtra(PARAM_HIDE_RIGHT_BTN, hide_right_btn);
		intent.putExtra(PARAM_HIDE_NAVIGATION, hide_navigation);
		intent.putExtra(PARAM_FULL_SCREEN, fullScreen);
		intent.putExtra(PARAM_WHITE_BATTERY_BAR, whiteBatteryBar);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		context.startActivity(intent);
	}

	/**
	 * Copy-link and open-in-browser are shown or hidden together according to needCopyBtn, checked
	 * each time the popup opens.
	 */
	private void resetRightPopupWindow() {
		if (rightPopWindow != null && rightPopWindow.getContentView() != null) {
			View view = rightPopWindow.getContentView();
			TextView copy = (TextView) view.findViewById(R.id.copy);
			TextView open_browser = (TextView) view.findViewById(R.id.open_browser);
			if (needCopyBtn) {
				copy.setVisibility(View.VISIBLE);
				open_browser.setVisibility(View.VISIBLE);
			} else {
				copy.setVisibility(View.GONE);
				open_browser.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only builds the popup; the text and button handlers are attached per prompt in
	 * onGeolocationPermissionsShowPrompt.
	 */
	private void initLocationPopupWindow() {
		LinearLayout webview_location = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.webview_location, null);

		locationDialog = new PopupWindow(webview_location, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		locationDialog.setOutsideTouchable(true);
		locationDialog.setTouchable(true);
		locationDialog.setBackgroundDrawable(new BitmapDrawable());
		locationDialog.setAnimationStyle(R.style.anim_popupwindow);
	}

	@Override
	public void scanQr(){
		// The is_from_webview extra is read by the scanner; its result comes back to
		// onActivityResult under SAO_YI_SAO.
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("is_from_webview", true);
		startActivityForResult(intent, SAO_YI_SAO);
	}

	/**
	 * Creates the QQ SDK instance, then needs a WeChat app id: a cached id from the system
	 * properties is used directly, otherwise WXHelp fetches one and sharing continues in its
	 * success callback, with a failure toast if that fails.
	 */
	@Override
	public void outerShare(final String title,final String content,final String icon,final String targetUrl){
		tencent = Tencent.createInstance(AreaPackageConfig.getQQAppId(this), this);
		String appId = (String) getPreferenceModel().getSystemProperties("wx_login_app_id", "", Types.STRING);
		if(!Validators.isEmpty(appId)){
			wxApi = WXAPIFactory.createWXAPI(this, appId, true);
			wxApi.registerApp(appId);
			share(title,content,icon,targetUrl);
		}else{
			WXHelp.requestWxConfig(this, this.getLoginedUser().getWebsiteConfig().getMpUrl(), this.getPreferenceModel(),new WXHelp.WXResultCallBack() {

				@Override
				public void onSuccess(String appId) {
					wxApi = WXAPIFactory.createWXAPI(CommonWebViewActivity.this, appId);
					wxApi.registerApp(appId);
					share(title,content,icon,targetUrl);
				}

				@Override
				public void onFail() {
					showToastShort("分享失败");
				}
			});
		}
	}

	/**
	 * Same decisions as addQuickButton (name beats icon, both empty hides both), but the page
	 * function is run by loading a javascript: URL.
	 */
	@Override
	public void setQuickBtn(final String iconUrl, final String iconName, final String backFn){
		if (!Validators.isEmpty(iconName)) {
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String rightBtnJS = "javascript:" + backFn + "();";
					webView.loadUrl(rightBtnJS);
				}
			});

			quickBtnArea.setOnClickListener(null);

			handler.post(new Runnable() {
				@Override
				public void run() {
					rightBtn.setText(StringUtil.cutOut(iconName, 6, ""));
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
			quickBtnArea.setOnClickListener(new View.OnClickListener() {// 调用js

				@Override
				public void onClick(View v) {
					String rightBtnJS = "javascript:" + backFn + "();";
					webView.loadUrl(rightBtnJS);
				}
			});

			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {

					try (java.io.InputStream iconStream = new URL(iconUrl).openStream()) {
						final Drawable db = Drawable.createFromStream(iconStream, "");
						quickBtn.post(new Runnable() {
							@SuppressWarnings("deprecation")
							@Override
							public void run() {
								quickBtn.setBackgroundDrawable(db);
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
	 * Asks for fine location under LOCATION_REQUEST_FOR_JS. When the answer is not immediate,
	 * onRequestPermissionsResult starts the lookup instead of this method.
	 */
	@Override
	public void requestLocalInfo(){
		LogUtils.debug(TAG, "允许地理位置");
		if (PermissionManager.requestPermissions(CommonWebViewActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_FOR_JS)) {
			isLocationAllowed = true;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			isLocationAllowed = true;
		}
		if (isLocationAllowed) {
			requestLocal();
		}
	}

	/**
	 * The option must exist before the client because initClient applies it.
	 */
	private void requestLocal() {
		initOption();
        initClient();
		mLocationClient.startLocation();
	}

	/**
	 * Built only once: continuous high-accuracy updates every 5000 ms with address lookup, no mock
	 * locations, a 10000 ms network timeout and no cache. reLocationSuccess stops the updates
	 * after the first good fix.
	 */
	private void initOption() {
		if (null != mLocationOption) {
			return;
		}
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//不只取最近一次精度最高的定位结果
		mLocationOption.setOnceLocationLatest(false);
		//设置是否单次定位
		mLocationOption.setOnceLocation(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		//设置是否返回逆地理地址信息
		mLocationOption.setNeedAddress(true);
		//主动扫描WIFI，不允许模拟位置
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		//设置网络请求超时时间
		mLocationOption.setHttpTimeOut(10000);
		//关闭缓存机制
		mLocationOption.setLocationCacheEnable(false);
    }

	/**
	 * The AMap privacy show and agree flags are set before the client is constructed; a
	 * constructor failure is only printed and leaves mLocationClient null.
	 */
	private void initClient(){
        if (null != mLocationClient) {
			return;
		}
        //初始化定位客户端
        try {
			AMapLocationClient.updatePrivacyShow(getBaseContext(),true,true);
			AMapLocationClient.updatePrivacyAgree(getBaseContext(),true);

			mLocationClient = new AMapLocationClient(getBaseContext());
			mLocationClient.setLocationListener(this);
			mLocationClient.setLocationOption(mLocationOption);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reLocationSuccess(AMapLocation aMapLocation) {
		// Sends the coordinates as a JSON string argument, for example latitude 30.5 and longitude
		// 114.3 become returnMobileLocation('{...}') with both keys, then stops the continuous
		// updates so each request produces one answer.
		double lat = aMapLocation.getLatitude();
		double lng = aMapLocation.getLongitude();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("longitude",lng);
		jsonObject.put("latitude",lat);
		String doJS = "returnMobileLocation('" + jsonObject.toJSONString() + "');";
		if (mLocationClient != null) {
		    mLocationClient.stopLocation();
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				doJS(doJS);
			}
		});


    }

    /**
     * A failed fix is reported with a toast and stops updates; nothing is sent to the page.
     */
    private void relocationFailed() {
        ToastUtils.displayTextShort(ToastUtils.ERROR, "定位失败，请重试");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
		}
    }

    /**
     * 拼装解析
     */
	public synchronized static String getLocationStr(AMapLocation location) {
		// Builds a multi-line description of a fix for logging: null input gives null, error code
		// 0 lists the fix and address details, any other code lists the error. Here it feeds the
		// debug log in onLocationChanged.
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
	 * Uses evaluateJavascript on API 19 and later, otherwise falls back to loading a javascript:
	 * URL.
	 */
	private void doJS(String js) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.evaluateJavascript(js, null);
		} else {
			webView.loadUrl("javascript:" + js);
		}
	}
	/**
	 * The share icon is cached in the temp image folder under the MD5 of its URL, so each icon is
	 * downloaded once on a ThreadUtils worker; the share popup opens on the main thread either
	 * way.
	 */
	private void share(final String title,final String content,final String icon,final String targetUrl ){
		ShareWindowUtils.initShareWindow(this);
		final String dir = FileUtils.getTempImageDir(this);
		final String savePath = dir + SecurityUtils.encodeByMD5(icon);
		File file = new File(savePath);
		if (!file.exists()) {
			ThreadUtils.schedule(new Runnable() {
				@Override
				public void run() {
					// 先下载网站的图片
					FileUtils.loadVoiceUrl(icon, savePath);
					handler.post(new Runnable() {
						@Override
						public void run() {
							ShareWindowUtils.sharePopupWindwShow(CommonWebViewActivity.this, rootLayout,
									getLoginedUser().getWebsiteConfig().getMpUrl(), targetUrl, content, title,
									wxApi, tencent, savePath);
						}
					});
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ShareWindowUtils.sharePopupWindwShow(CommonWebViewActivity.this, rootLayout,
							getLoginedUser().getWebsiteConfig().getMpUrl(), targetUrl, content, title,
							wxApi, tencent, savePath);
				}
			});
		}
	}

	/**
	 * Answers any pending file input with null so the WebView stops waiting before a new callback
	 * takes its place.
	 */
	private void clearFileUploadMsg(){
		if (mUploadMessage != null) {
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	/**
	 * Desc : webView选择文件
	 * @param acceptType 要上传的文件类型；image/*弹出拍照或相册，video/*与video/webank录制视频，其他类型调用系统文件管理器
	 * @param isJelly_bean 是否来自onShowFileChooser（回调参数为Uri[]）
	 * @return void
	 */
	private void dealFileUpload(String acceptType, boolean isJelly_bean){
		if ("image/*".equals(acceptType)){
			showAlbumDialog(acceptType, isJelly_bean);
		} else if("video/*".equals(acceptType) || "video/webank".equals(acceptType)){
			openVideoChooser(isJelly_bean);
		} else {
			openFileChooser(isJelly_bean);
		}
	}

	/**
	 * Desc : 图片上传，拍照OR相册
	 * @param acceptType
	 * @param isJelly_bean
	 * @return void
	 */
	private void showAlbumDialog(String acceptType, boolean isJelly_bean){
		// Offers camera or album for an image input. Each failed check cancels the pending
		// callback so the input can be used again, and closing the chooser without choosing
		// cancels it too.
		String[] items = new String[2];
		items[0] = getResources().getString(R.string.poput_pat);
		items[1] = getResources().getString(R.string.poput_pic);

		List<PopupWindowUtils.OnPopupItemClick> onPopupItemClickList = new ArrayList<PopupWindowUtils.OnPopupItemClick>();

		PopupWindowUtils.OnPopupItemClick onPopupItemClick_TAKE_PHOTO = new PopupWindowUtils.OnPopupItemClick() {

			@Override
			public void onClick() {
				// 启动拍照程序
				String storageState = Environment.getExternalStorageState();
				if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
					ToastUtils.displayTextShort(ToastUtils.WARNING, "SD卡不存在");
					clearFileUploadMsg();
					return;
				}
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用拍照");
					clearFileUploadMsg();
					return;
				}
				if (!PermissionManager.checkPermission(CommonWebViewActivity.this, Manifest.permission.CAMERA)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有相机权限，无法正常使用拍照");
					clearFileUploadMsg();
					return;
				}

				// The folder is created before its file Uri is handed to the camera; the new UUID
				// name keeps each capture separate.
				File file = new File(FileUtils.getTempImageDir(CommonWebViewActivity.this));
				if (!file.exists()) {
					file.mkdirs();
				}
				String realPath = FileUtils.getTempImageDir(CommonWebViewActivity.this) + UUIDUtils.createId() + ".jpg";
				cameraResult = Uri.fromFile(new File(realPath));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraResult);
				if (isJelly_bean) {
					startActivityForResult(intent, FILECHOOSER_NEW_RESULTCODE);
				} else {
					startActivityForResult(intent, FILECHOOSER_RESULTCODE);
				}
			}
		};

		PopupWindowUtils.OnPopupItemClick onPopupItemClick_CHOOSE_PHOTO_SYS = new PopupWindowUtils.OnPopupItemClick() {

			@Override
			public void onClick() {
				if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)){
					ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法正常使用相册");
					clearFileUploadMsg();
					return;
				}
				// The album choice goes through the system content picker filtered by the accepted
				// type, and onActivityResult passes the returned Uri to the pending callback.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType(acceptType);
				Intent chooserIntent = Intent.createChooser(intent, "文件选择");
				if (isJelly_bean) {
					startActivityForResult(chooserIntent, FILECHOOSER_NEW_RESULTCODE);
				} else {
					startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
				}
			}
		};

		onPopupItemClickList.add(onPopupItemClick_TAKE_PHOTO);
		onPopupItemClickList.add(onPopupItemClick_CHOOSE_PHOTO_SYS);

		PopupWindowUtils.show(this, items, onPopupItemClickList, true, new PopupWindowUtils.OnPopupItemClick(){
			@Override
			public void onClick() {
				clearFileUploadMsg();
			}
		}, false).show();
	}

	/**
	 * Desc : 视频上传
	 * @param isJelly_bean
	 * @return void
	 */
	private void openVideoChooser(boolean isJelly_bean){
		//android6.0以上直接调用要首先获取文件系统权限
		if (!PermissionManager.checkReadExternalPermission(CommonWebViewActivity.this)){
			// Without read permission the pending callback is cancelled so the page's input stays
			// usable.
			ToastUtils.displayTextShort(ToastUtils.WARNING, "没有文件读写权限，无法选择视频");
			clearFileUploadMsg();
			return;
		}

		// Opens video capture with quality 1 and the front camera requested; if starting it
		// throws, the pending callback is cancelled.
		try {
			Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// 授予读取URI的权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// 设置前置摄像机
			intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
			if (isJelly_bean){
				startActivityForResult(intent, FILECHOOSER_NEW_RESULTCODE);
			} else {
				startActivityForResult(intent,FILECHOOSER_RESULTCODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			clearFileUploadMsg();
		}
	}

	/**
	 * Any other accept type opens the system picker for all file types, with the request code
	 * chosen by the callback's shape.
	 */
	private void openFileChooser(boolean isJelly_bean){
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		// 文件的MIME类型 MIME type of file
		fileIntent.setType("*/*");
		Intent chooserIntent = Intent.createChooser(fileIntent, "文件选择");
		if (isJelly_bean){
			startActivityForResult(chooserIntent, FILECHOOSER_NEW_RESULTCODE);
		} else {
			startActivityForResult(chooserIntent,FILECHOOSER_RESULTCODE);
		}
	}


	/**
	 * Handles the share popup items: copy the current URL, open it in the system browser, or
	 * reload the page, which also resets locationAllowed. The popup is closed after any handled
	 * click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.closeBtn:
				closeWebView();
				break;
			case R.id.copy:
				ClipboardUse(webView.getUrl());
				break;
			case R.id.open_browser:
				startSystemBrowser(webView.getUrl());
				break;
			case R.id.refresh:
				LogUtils.debug(TAG, "webView 刷新的地址:" + webView.getUrl());
				webViewLayout.reload();
				locationAllowed = false;
				break;
		}
		if(rightPopWindow.isShowing()){
			rightPopWindow.dismiss();
		}
	}

}
