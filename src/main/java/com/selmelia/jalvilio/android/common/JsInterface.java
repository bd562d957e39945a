/*
 * Connects a web page's script to native app features. The page passes a JSON array of action
 * objects to onReceiveValue, which handles each one by its actionType: it starts intents or
 * broadcasts, calls the Alipay and WeChat payment SDKs, hands work to the host's JSCallBack, or
 * replies directly. Replies go back to the page as javascript: URLs through doJs, which posts
 * loadUrl onto the WebView's thread. setWebView must be called before any reply can arrive, and
 * setLoginedUser and setJsCallBack before actions that depend on them. The network check and the
 * Alipay payment run as ThreadUtils tasks and report back through doJs in the same way.
 */
package com.selmelia.jalvilio.android.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.jalvilio.android.AppApplication;
import com.selmelia.jalvilio.android.activity.ActivityHelper;
import com.selmelia.jalvilio.android.activity.OAuthTwoActivity;
import com.selmelia.jalvilio.android.activity.subscription.FullScreenForWebviewVideo;
import com.selmelia.jalvilio.android.activity.subscription.SubscriptionDetailActivity;
import com.selmelia.jalvilio.android.db.NoticeDB;
import com.selmelia.jalvilio.android.entity.HeadParam;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WXPayEntity;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.NetWorkUtils;
import com.selmelia.jalvilio.android.util.Rom;
import com.selmelia.jalvilio.android.util.SecurityUtils;
import com.selmelia.jalvilio.android.util.ThreadUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.weixin.WXPay;
import com.zbar.lib.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsInterface {
	
	private static final String TAG = "JsInterface";
	/**
	 * Key passed to every SecurityUtils call here: it encrypts the user id for getUserInfo, signs
	 * the startAppCode parameters and decrypts the startWxPay pay info, so changing it affects all
	 * three flows.
	 */
	private static final String INTERFACE_AES_KEY = "CHANGE_ME_16_KEY";
	/**
	 * Created in the field initializer, so it posts to the looper of the thread that constructs
	 * this object; it is used to move WebView calls off the bridge thread.
	 */
	private Handler handler = new Handler();
	private Activity activity;
	private WebView webView;
	private LoginedUser loginedUser;
	private Context context;
	/**
	 * Optional host hook; quickBtn, share and getPublicInfo do nothing while it is null.
	 */
	private JSCallBack jsCallBack;
	
	/**
	 * activity is used for finish, startActivityForResult and the Alipay PayTask; context is used
	 * for intents, broadcasts, preferences and lookups.
	 */
	public JsInterface(Activity activity, Context context){
		this.activity = activity;
		this.context = context;
	}
	
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	public void setLoginedUser(LoginedUser loginedUser) {
		this.loginedUser = loginedUser;
	}
	
	public void setJsCallBack(JSCallBack jsCallBack) {
		this.jsCallBack = jsCallBack;
	}

	/**
	 * Called from page script with a JSON array string. Elements are handled in order. Any
	 * exception, including a value that is not an array, goes to the outer catch and skips the
	 * remaining elements.
	 */
	@JavascriptInterface
	public void onReceiveValue(String value) {
		LogUtils.debug(TAG, value);
		try {
			JSONArray jsonArray = JSON.parseArray(value);
			for(int i = 0; i < jsonArray.size(); i++){
				JSONObject json = jsonArray.getJSONObject(i);
				LogUtils.info(TAG,"webView页面请求数据====" + json.toJSONString());
				String actionType = json.getString("actionType");
				String name = json.getString("name");
				String src = json.getString("src");
				JSONArray arrays = json.getJSONArray("urls");
				String[] urls = null;
				// urls stays null when "urls" is missing or empty, and viewImage then receives
				// null.
				if(arrays != null && arrays.size() > 0) {
					urls = new String[arrays.size()];
					arrays.toArray(urls);
				}
				// getIntValue gives 0 when the field is absent, so viewImage starts at the first
				// image by default.
				int index = json.getIntValue("index");
				
				if("viewImage".equals(actionType)) {
					ActivityHelper.gotoViewImageActivity(context, 2, index , urls);
				} else if("viewPublicInfo".equals(actionType)) {
					String publicId = json.getString("publicId");
					Intent intent = new Intent(context, SubscriptionDetailActivity.class);
					intent.putExtra("publicId", publicId);
					context.startActivity(intent);
				} else if("fullScreen".equals(actionType)) {
					Intent intent = new Intent(context, FullScreenForWebviewVideo.class);
					intent.putExtra("src", src);
					context.startActivity(intent);
				} else if("isSoftInstalled".equals(actionType)) {
					// name is looked up as a package name; if it is not installed, json2 stays
					// empty and the page receives '{}'.
					PackageInfo packageInfo = ContextUtils.getPackageInfo(context, name);
					final JSONObject json2 = new JSONObject();
					if(packageInfo != null) {
						json2.put("vCode", packageInfo.versionCode);
						json2.put("vName", packageInfo.versionName);
					}
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// The JSON text is wrapped in single quotes, so doAfterCheckInstalled
							// receives a string rather than an object.
							webView.loadUrl("javascript:doAfterCheckInstalled('" + json2.toString() + "');");
						}
					});
					
				} else if("quickPayServer".equals(actionType)) {
					String payInfo = json.getString("payInfo");
					String fn = json.getString("fn");
					// fn names the page function that receives the Alipay result.
					quickPay(payInfo, fn);
				} else if("startAuth".equals(actionType)) {
					final String appId = json.getString("appId");
					final String state = json.getString("state");
					
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// Posted through the handler because loadAuthUrl drives the WebView,
							// which must be used on its own thread.
							OAuthTwoActivity.loadAuthUrl(webView, loginedUser, appId, state);
						}
					});
				} else if("appDetail".equals(actionType)) {
					// no action for this type
				} else if("windowClose".equals(actionType)) {
					activity.finish();
				} else if("copyUrl".equals(actionType)) {
					String url = json.getString("url");
					BaseActivityUtils.ClipboardUse(url, context);
				} else if("quickBtn".equals(actionType)) {
					String iconUrl = json.getString("iconUrl");
					String quickName = json.getString("quickName");
					String fn = json.getString("fn");
					
					if(jsCallBack != null) {
						jsCallBack.setQuickBtn(iconUrl, quickName, fn);
					}
				} else if("share".equals(actionType)) {
					String shareIconUrl = json.getString("iconUrl");
					String title = json.getString("title");
					String remark = json.getString("remark");
					String shareUrl = json.getString("shareUrl");
					
					int popupType = json.getIntValue("popupType");
					List<String> innerType = JsonEntityUtils.getListFromJsonArray(json.getJSONArray("innerType"));
					
					if(jsCallBack != null) {
						jsCallBack.sendShare(shareIconUrl, title, remark, shareUrl, popupType, innerType);  
					}
				} else if("getPublicInfo".equals(actionType)) {
					String hImgUrl = JsonEntityUtils.getNotNullString(json, "squareImgUrl");
					String nickName = JsonEntityUtils.getNotNullString(json, "title");
					String subRemark = JsonEntityUtils.getNotNullString(json, "remark");
					String headImgUrl = JsonEntityUtils.getNotNullString(json, "iconUrl");
					String publicId = JsonEntityUtils.getNotNullString(json, "publicId");
					
					if(jsCallBack != null) {
						jsCallBack.sendSysSubInfo(hImgUrl, nickName, subRemark, headImgUrl, publicId);
					}
				} else if("startQrcodeScan".equals(actionType)) {
					Intent intent = new Intent(context, CaptureActivity.class);
					intent.putExtra("is_from_webview", true);
					// The scan result returns to the host activity's onActivityResult under
					// request code 557.
					activity.startActivityForResult(intent, 557);
				} else if ("getUserInfo".equals(actionType)) {
					// Without a logged-in user the page gets no reply, and continue moves on to
					// the next element.
					if(loginedUser == null) {
						continue;
					}
					// When the user id is empty, the encryption of an empty string is sent, so
					// token is always set.
					String szxyToken = Validators.isEmpty(loginedUser.getUserId())?SecurityUtils.encrypt("", INTERFACE_AES_KEY):SecurityUtils.encrypt(loginedUser.getUserId(), INTERFACE_AES_KEY);
					String szxyUserId = "";
					if (!Validators.isEmpty(loginedUser.getSyncUserId())) {
						szxyUserId = loginedUser.getSyncUserId();
					}
					
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("token", szxyToken);
					jsonParams.put("szxyUserId", szxyUserId);
					
					// The JSON is inserted as an object literal, not a quoted string.
					String js = "javascript:doAfterGetInfo(" + jsonParams.toJSONString() + ");";
					LogUtils.debug(TAG, "获取用户信息json串" + js);
					doJs(js);
				} else if ("startAppCode".equals(actionType)) {
					int appType = json.getIntValue("appType");
					final String appCode = JsonEntityUtils.getNotNullString(json, "appCode");
					String userId = JsonEntityUtils.getNotNullString(json, "userId");
					int ownerType = json.getIntValue("ownerType");
					// salt is the page's timestamp in milliseconds. It is both part of the signed
					// parameters and compared against network time.
					final long salt = json.getLongValue("salt");
					final String key = JsonEntityUtils.getNotNullString(json, "key");
					
					
					final int modal = appType;
					Map<String, String> paramsMap = new HashMap<String, String>();
					paramsMap.put("appType", String.valueOf(appType));
					paramsMap.put("appCode", appCode);
					paramsMap.put("userId", userId);
					paramsMap.put("ownerType", String.valueOf(ownerType));
					paramsMap.put("salt", String.valueOf(salt));
					LogUtils.debug(TAG, "paramsMap:" + paramsMap.toString());
					
					// Runs in the background because it makes a blocking network request; every
					// outcome is reported through doAfterCheckStartAppCode.
					ThreadUtils.schedule(new Runnable() {
						
						@Override
						public void run() {
							LogUtils.debug(TAG, "getcontext:" + String.valueOf(context));
							int success = 0;
							String message = "";
							long dateTime = 0;
							if(ContextUtils.hasNetwork(context)) {
								// take the current time from the server's response header
								try {  
									// The connection is opened only to read the server's Date
									// header. getDate returns 0 when that header is missing, and
									// the dateTime <= 0 check below treats that as a failure.
									URLConnection uc = new URL("http://open.platform.example").openConnection();
									try {
										uc.connect();
										dateTime = uc.getDate();
									} finally {
										if (uc instanceof HttpURLConnection) {
											((HttpURLConnection) uc).disconnect();
										}
									}
								} catch (Exception e) {  
									e.printStackTrace();
								}
								
								if(dateTime <= 0) {
									message="服务器开小差了...";
								} else {
									try {
										LogUtils.debug(TAG, "网络时间：" + DateUtils.date2String(new Date(dateTime), "yyyy-MM-dd HH:mm:ss.SSS") 
												+ ",服务器时间：" + DateUtils.date2String(new Date(salt), "yyyy-MM-dd HH:mm:ss.SSS"));
										// Recomputes the signature over appType, appCode, userId,
										// ownerType and salt with the interface key. The page's
										// key must equal it after line breaks are removed.
										String myKey = SecurityUtils.getHttpParamsSecuryDesKey(paramsMap, INTERFACE_AES_KEY);
										myKey = myKey.replaceAll("\n", "");
										LogUtils.debug(TAG, "key:" + key);
										
										// requests older than one hour are rejected
										if(Math.abs(dateTime - salt) > 3600000) {
											success = 0;
											message = "请求已过期，请重新尝试";
										} else {
											success = 1;
										}
										if(success == 1) {
											if(!key.equals(myKey)) {
												message = "启动失败，请重新尝试";
												success = 0;
											} else {
												// appType 0 also requires a non-empty appCode and
												// stores userId and ownerType in preferences before
												// broadcasting; appType 1 broadcasts directly.
												if(modal == 0) {
													if(Validators.isEmpty(appCode)) {
														message = "启动失败，请重新尝试";
														success = 0;
													} else {
														PreferenceModel pmodel = PreferenceModel
																.instance(AppApplication.getApplication());
														LogUtils.debug(TAG, "userId：" + userId + "; ownerType:" + ownerType);
														pmodel.putString("xsyyUserId", userId);
														pmodel.putInt("xsyyOwnerTyp", ownerType);
														
														Intent brocadeIntent = new Intent(Constants.ACTION_START_APP);
														brocadeIntent.putExtra("appType", appType);
														brocadeIntent.putExtra("appCode", appCode);
														context.sendBroadcast(brocadeIntent);
														
														success = 1;
													}
												} else if(modal == 1) {
													
													Intent brocadeIntent = new Intent(Constants.ACTION_START_APP);
													brocadeIntent.putExtra("appType", appType);
													brocadeIntent.putExtra("appCode", appCode);
													context.sendBroadcast(brocadeIntent);
														
													success = 1;
												}
											}
										}
									} catch(Exception e) {
										e.printStackTrace();
										message = "启动失败，请重新尝试";
										success = 0;
									}
								}
							} else {
								message = "网络不可用，请检查网络设置";
								success = 0;
							}
							
							LogUtils.debug(TAG, "success:" + success + "; message:" + message);
							// message is placed inside single quotes; success is 0 or 1.
							String js = "javascript:doAfterCheckStartAppCode(" + success + ",'" + message + "');";
							doJs(js);
						}
					});
				} else if ("clearLoginToken".equals(actionType)) {
					// Deletes stored tokens whose keys begin with these prefixes from the current
					// user's notice database.
					NoticeDB noticeDB = new NoticeDB(context, loginedUser.getUserId());
					noticeDB.deleteStartWith("ixnevel_accessToken_a");
					noticeDB.deleteStartWith("ixnevel_loginToken_a");
					noticeDB.deleteStartWith("ixnevel_accessToken_b");
					noticeDB.deleteStartWith("ixnevel_loginToken_b");
				} else if ("loadUrl".equals(actionType)) {
					int openType = json.getIntValue("openType");
					String url = JsonEntityUtils.getNotNullString(json, "url");
					JSONArray headerParamsArray = json.getJSONArray("headerParams");
					
					// Starts from the user's base headers and adds the page-supplied name/value
					// pairs, which replace any header of the same name; null entries are skipped.
					final Map<String, String> headParams = BaseActivityUtils.getWebViewHeader(loginedUser);
					if (headerParamsArray != null && headerParamsArray.size() > 0) {
						String headParamsStr = headerParamsArray.toJSONString();
						List<HeadParam> headParamList = JSON.parseArray(headParamsStr, HeadParam.class);
						for (HeadParam headParam : headParamList) {
							if (headParam == null) continue ;
							
							headParams.put(headParam.getName(), headParam.getValue());
						}
					}
					LogUtils.debug(TAG, headParams.toString());
					// openType 0 loads the URL in this WebView with the headers. openType 1 hands
					// it to an external viewer through ACTION_VIEW without headers. Other values
					// do nothing.
					if (openType == 0) {
						webView.post(new Runnable() {
							
							@Override
							public void run() {
								webView.loadUrl(url, headParams);
							}
						});
					} else if (openType == 1) {
						try {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(intent);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				} else if("startWxPreOrder".equals(actionType)) {
					startWxPreOrderNotify();
				} else if ("startWxPay".equals(actionType)) {
					// payInfo arrives encrypted with the interface key. The decrypted JSON
					// supplies prePayId, timeStamp, sign and nonceStr.
					String payInfo = JsonEntityUtils.getNotNullString(json, "payInfo");
					if (Validators.isEmpty(payInfo)) {
						LogUtils.debug(TAG, "返回的预支付信息为空");
						return ;
					}
					String payInfoStr = "";
					try {
						payInfoStr = SecurityUtils.decrypt(payInfo, INTERFACE_AES_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (Validators.isEmpty(payInfoStr)) {
						LogUtils.debug(TAG, "预支付信息解密失败");
						return;
					}
					LogUtils.debug(TAG, "预支付信息：" + payInfoStr);
					JSONObject payInfoJson = JSON.parseObject(payInfoStr);
					startWxPay(JsonEntityUtils.getNotNullString(payInfoJson, "prePayId"),
							payInfoJson.getLongValue("timeStamp"),
							JsonEntityUtils.getNotNullString(payInfoJson, "sign"),
							JsonEntityUtils.getNotNullString(payInfoJson, "nonceStr"));
				} else if("showVoiceBox".equals(actionType)) {
					String uniqueId = JsonEntityUtils.getNotNullString(json, "uniqueId");
					String audioFormat = JsonEntityUtils.getNotNullString(json, "format");
					showVoiceBox(uniqueId, audioFormat);
				} else if("startVideoRecord".equals(actionType)) {
					String uniqueId = JsonEntityUtils.getNotNullString(json, "uniqueId");
					startVideoRecord(uniqueId);
				} else if("showPhotoBox".equals(actionType)){
					String uniqueId = JsonEntityUtils.getNotNullString(json, "uniqueId");
					int maxSize = json.getIntValue("maxSize");
					showPhotoBox(uniqueId, maxSize);
				} else if("showCommentBox".equals(actionType)) {
					String uniqueId = JsonEntityUtils.getNotNullString(json, "uniqueId");
					showHideCommentBox(uniqueId, 1);
				} else if("hideCommentBox".equals(actionType)) {
					showHideCommentBox("", 0);
				} else if("requestMobileInfo".equals(actionType)) {
					requestMobileInfo();
				} else if ("requestMobileLocation".equals(actionType)) {
				    jsCallBack.requestLocalInfo();
				} else if("startOuterApp".equals(actionType)) {
					// Builds an implicit intent from action, an optional category and string
					// extras, and skips the element when action is empty. A launch failure is
					// caught here and shows a toast, so later elements still run.
					try {
						String action = json.getString("action");
						if(Validators.isEmpty(action)) {
							continue;
						}
						String category = json.getString("category");
						Intent intent = new Intent();
						intent.setAction(action);
						if(!Validators.isEmpty(category)) {
							intent.addCategory(category);
						}
						JSONArray array = json.getJSONArray("urlParams");
						// Pairs with an empty key or value are left out.
						if(!Validators.isEmpty(array)) {
							JSONObject jsonObj = null;
							for(int j = 0; j < array.size(); j++) {
								jsonObj = array.getJSONObject(j);
								if(jsonObj != null) {
									String paramKey = jsonObj.getString("key");
									String paramValue = jsonObj.getString("value");
									if(!Validators.isEmpty(paramKey) && !Validators.isEmpty(paramValue)) {
										intent.putExtra(paramKey, paramValue);
									}
								}
							}
						}
						
						context.startActivity(intent);
					} catch(Exception e) {
						e.printStackTrace();
						LogUtils.saveLog2File2("error---JsInterface---", e.getMessage());
						ToastUtils.displayTextShort(context, "启动失败");
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			LogUtils.saveLog2File2("error---JsInterface---", e.getMessage());
		}
	}
	
	/**
	 * Extra keys carried by the broadcasts sent below; receivers must read exactly these names.
	 */
	public static final String PARAM_UNIQUE_ID = "param.unique.id";
	public static final String PARAM_AUDIO_FORMAT = "param.audio.format";
	public static final String PARAM_PHOTO_NUM = "param.photo.num";
	public static final String PARAM_COMMENT_TYPE = "param.comment.type";
	/**
	 * Sends nothing for an empty uniqueId; audioFormat is passed through even when empty.
	 */
	private void showVoiceBox(String uniqueId, String audioFormat) {
		if(Validators.isEmpty(uniqueId)) {
			return;
		}
		
		Intent intent = new Intent(Constants.ACTION_TEAM_VOICE_RECORD);
		intent.putExtra(PARAM_UNIQUE_ID, uniqueId);
		intent.putExtra(PARAM_AUDIO_FORMAT, audioFormat);
		context.sendBroadcast(intent);
	}
	
	private void startVideoRecord(String uniqueId) {
		if(Validators.isEmpty(uniqueId)) {
			return;
		}
		
		Intent intent = new Intent(Constants.ACTION_TEAM_VIDEO_RECORD);
		intent.putExtra(PARAM_UNIQUE_ID, uniqueId);
		context.sendBroadcast(intent);
	}
	
	/**
	 * type 1 shows the box and needs a uniqueId; type 0 hides it and is sent with an empty id.
	 */
	private void showHideCommentBox(String uniqueId, int type) {
		if(type == 1 && Validators.isEmpty(uniqueId)) {
			return;
		}
		
		Intent intent = new Intent(Constants.ACTION_TEAM_COMMENT_BOX);
		intent.putExtra(PARAM_UNIQUE_ID, uniqueId);
		intent.putExtra(PARAM_COMMENT_TYPE, type);
		context.sendBroadcast(intent);
	}
	
	private void showPhotoBox(String uniqueId, int maxSize) {
		if(Validators.isEmpty(uniqueId)) {
			return;
		}
		
		// 0, which is also what a missing maxSize field yields, becomes a limit of 9.
		if(maxSize == 0) {
			maxSize = 9;
		}
		
		Intent intent = new Intent(Constants.ACTION_TEAM_PHOTO_BOX);
		intent.putExtra(PARAM_UNIQUE_ID, uniqueId);
		intent.putExtra(PARAM_PHOTO_NUM, maxSize);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Reports the device model and ROM name to returnMobileInfo.
	 */
	private void requestMobileInfo() {
		String model = android.os.Build.MODEL;
		String os = Rom.getName();
		
		JSONObject json = new JSONObject();
		json.put("model", model);
		json.put("os", os);
		String js = "javascript:returnMobileInfo(" + json.toJSONString() + ");";
		doJs(js);
	}
	

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs as a background task. The result
	 * is URL-encoded as UTF-8 so its characters cannot break the single-quoted literal. If
	 * encoding fails, js stays empty and doJs drops it.
	 */
	private void quickPay(final String payInfo, final String fn) {
		ThreadUtils.schedule(new Runnable() {
			
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(payInfo, true);
				String js = "";
				try {
					js = "javascript:" + fn + "('" + URLEncoder.encode(result, "utf-8") + "');";
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				}
				doJs(js);
			}
		});
	}
	
	
	/**
	 * Checks that WeChat is installed and recent enough before the page places its order. On
	 * success it returns the device IP as spbillCreateIp, or an empty string when the IP is
	 * unknown; otherwise it returns the failure message.
	 */
	private void startWxPreOrderNotify() {
		String failMessage = "";
		
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		boolean success = false;
		if(!api.isWXAppInstalled()) {
			failMessage = "没有安装微信客户端";
		} else if(!isPaySupported) {
			failMessage = "请更新微信客户端";
		} else {
			success = true;
		}
		
		JSONObject payParamsInfo = new JSONObject();
		if(success) {
			String ipStr = NetWorkUtils.getIp(context);
			if(Validators.isEmpty(ipStr)) {
				ipStr = "";
			}
			
			payParamsInfo.put("success", "1");
			payParamsInfo.put("spbillCreateIp", ipStr);
		} else {
			payParamsInfo.put("success", "0");
			payParamsInfo.put("message", failMessage);
		}
		
		String js = "javascript:startWxPreOrderNotify(" + payParamsInfo.toJSONString() + ");";
		LogUtils.debug(TAG, "返回预支付参数IP字段：" + js);
		doJs(js);
	}
	
	/**
	 * Combines the server's pre-pay fields with this package's configured WeChat app id and
	 * merchant id, plus the fixed package value "Sign=WXPay". weChatPayDeal receives 0 on success
	 * or the error id on failure; isReqSuc is only logged.
	 */
	private void startWxPay(String prepayId, long timeStamp, String sign, String nonceStr) {
		WXPayEntity wxPayEntity = new WXPayEntity();
		String appId = AreaPackageConfig.getWxPayId(context);
		wxPayEntity.setAppId(appId);
		String partnerId = AreaPackageConfig.getWxMerchantId(context);
		wxPayEntity.setPartnerId(partnerId);
		wxPayEntity.setPrepayId(prepayId);
		wxPayEntity.setPackageValue("Sign=WXPay");
		wxPayEntity.setNonceStr(nonceStr);
		wxPayEntity.setTimeStamp(timeStamp);
		wxPayEntity.setSign(sign);
		
		boolean isReqSuc = WXPay.getInstance().startWXPay(context, wxPayEntity, new WXPay.WXPayResultCallBack() {
			
			@Override
			public void onSuccess() {
				LogUtils.debug(TAG, "支付成功");
				
				String js = "javascript:weChatPayDeal(0);";
				doJs(js);
			}
			
			@Override
			public void onFailed(int errorId) {
				LogUtils.debug(TAG, "支付失败");
				String js = "javascript:weChatPayDeal(" + errorId + ");";
				doJs(js);
			}
		});
		LogUtils.debug(TAG, "发送微信支付请求：" + (isReqSuc?"成功":"失败"));
	}
	
	/**
	 * Empty scripts are ignored. If no WebView has been set, the script is dropped. post moves
	 * loadUrl onto the WebView's thread, which callers on the bridge or background threads need.
	 */
	private void doJs(final String js) {
		if(Validators.isEmpty(js)) {
			return;
		}
		
		LogUtils.debug(TAG, "调用js：" + js);
		if(webView != null) {
			webView.post(new Runnable() {
				
				@Override
				public void run() {
					webView.loadUrl(js);
				}
			});
		}
	}
	
	/**
	 * Implemented by the host to handle what the bridge passes on: location requests, the quick
	 * button (fn names a page function), sharing and subscription info.
	 */
	public interface JSCallBack {
	    void requestLocalInfo();
		void setQuickBtn(String iconUrl, String quickName, String fn);
		
		void sendShare(String iconUrl, String title, String remark, String shareUrl, int popupType,
				List<String> innerType);
		
		void sendSysSubInfo(String hImgUrl, String nickName, String subRemark, String headImgUrl, String publicId);
	}
}
