/*
 * Shows a bottom share sheet with WeChat chat, WeChat Moments, QQ and Qzone targets for a link.
 * initShareWindow builds one static PopupWindow that later calls reuse, and it must run before
 * sharePopupWindwShow, which reads that window's content view and the stored preferences. The show
 * method hides targets whose apps are missing and gives each target a quarter of the screen width.
 * It then builds a thumbnail from sharePath, wires each target to send its share and close the
 * sheet, and dims the Activity until the sheet is dismissed. WeChat shares go through a static
 * IWXAPI; when it is null, checkAndRegistWxapi creates and registers it from stored or freshly
 * requested app settings.
 */
package com.velvotro.landing.utils.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velvotro.landing.AppApplication;
import com.velvotro.landing.R;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.helper.WXHelp;
import com.velvotro.landing.interfaces.NoDoubleClickListener;
import com.velvotro.landing.utils.AreaPackageConfig;
import com.velvotro.landing.utils.DisplayUtils;
import com.velvotro.landing.utils.ImageUtils;
import com.velvotro.landing.utils.LogUtils;
import com.velvotro.landing.utils.ToastUtils;
import com.velvotro.landing.wxapi.BaseUiListener;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.sharepreference.PreferenceModel;
import com.selmelia.andframe.bigapple.utils.sharepreference.helper.Types;

import java.util.ArrayList;

/**
 *描述：分享工具类，初始时调用initShareWindow初始化分享框，点击分享按钮调用sharePopupWindwShow展示分享框进行分享
 */
public class ShareWindowUtils {
    private static final String TAG = "ShareWindowUtils";
    /**
     * Overwritten on each show with the caller's instance, even when that is null; a tap on a
     * WeChat target while it is null starts registration, so a later tap can send.
     */
    private static IWXAPI wxapi;
    /**
     * Built once by initShareWindow and reused by every later call, across Activities.
     */
    private static PopupWindow sharePopupWindow;
    /**
     * Loaded with the application context on the first init; checkAndRegistWxapi reads it, so init
     * must already have run.
     */
    private static PreferenceModel preferenceModel;

    @SuppressLint("InflateParams")
    public static void initShareWindow(final Context context){
        if (sharePopupWindow == null) {
            preferenceModel = PreferenceModel.instance(AppApplication.getContext());
            LinearLayout content = (LinearLayout) LayoutInflater.from(
                    context).inflate(
                    R.layout.share_popwindow, null);
            TextView cancel = (TextView) content
                    .findViewById(R.id.popup_item_text);
            cancel.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    sharePopupWindow.dismiss();
                }
            });

            // The fourth argument makes the window focusable so it takes input while open; it
            // spans the full width and wraps its content's height.
            sharePopupWindow = new PopupWindow(content,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            sharePopupWindow.setOutsideTouchable(true);
            sharePopupWindow.setTouchable(true);
            sharePopupWindow.setAnimationStyle(R.style.anim_popupwindow);
        }
        // Replaced on every call and again on each show, so dismissing restores full alpha on the
        // Activity that showed it, undoing the 0.5 dim set on show.
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Activity activity = (Activity) context;
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }


    /**
     * 分享popupWindow显示
     */
    public static void sharePopupWindwShow(final Context context , View parentView,
                                           final String mpUrl , final String Url ,
                                           final String content, final String tit, IWXAPI wxapi , final Tencent mTencent, final String sharePath) {
        // isPkgInstalled returns true for a missing package, so this exits only when WeChat and
        // both QQ packages are all absent.
        if(isPkgInstalled(context, "com.tencent.mm") && (isPkgInstalled(context, "com.tencent.qqlite")
                && (isPkgInstalled(context, "com.tencent.mobileqq")))){//两者都没安装
            ToastUtils.displayTextShort(ToastUtils.WARNING, "请安装微信或QQ后再分享");
            return;
        }
        ShareWindowUtils.wxapi = wxapi;
        final Activity activity = (Activity) context;
        LinearLayout ll = (LinearLayout) sharePopupWindow.getContentView();
        LinearLayout weixinShare = (LinearLayout) ll.findViewById(R.id.weixin_share);
        LinearLayout pyqShare = (LinearLayout) ll.findViewById(R.id.pyq_share);
        LinearLayout qqShare = (LinearLayout) ll.findViewById(R.id.qq_share);
        LinearLayout qzoneShare = (LinearLayout) ll.findViewById(R.id.qq_zone_share);
        // Missing WeChat hides both WeChat targets. Visibility is set again on every show because
        // the window is shared.
        if (isPkgInstalled(context, "com.tencent.mm")) {
            weixinShare.setVisibility(View.GONE);
            pyqShare.setVisibility(View.GONE);
        } else {
            weixinShare.setVisibility(View.VISIBLE);
            pyqShare.setVisibility(View.VISIBLE);
        }
        // QQ and Qzone stay visible if either QQ package is present.
        if (isPkgInstalled(context, "com.tencent.qqlite") && (isPkgInstalled(context, "com.tencent.mobileqq"))) {
            qqShare.setVisibility(View.GONE);
            qzoneShare.setVisibility(View.GONE);
        } else {
            qqShare.setVisibility(View.VISIBLE);
            qzoneShare.setVisibility(View.VISIBLE);
        }
        int dw = DisplayUtils.getDisplayMetrics().widthPixels;
        // Each target gets a quarter of the display width, for example 270 pixels on a screen 1080
        // wide.
        final int width = dw / 4;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout inviteContent = (LinearLayout) ll
                .findViewById(R.id.invite_content);

        // The thumbnail bytes are built once per show and shared by both WeChat targets, while the
        // QQ targets pass the sharePath string itself.
        Bitmap imageBitmap = BitmapFactory.decodeFile(sharePath);
        Bitmap headIconSmall = ImageUtils.imageZoom(imageBitmap,
                Constants.SHARE_WX_ZOOM_PIC_VAL);
        final byte[] headIcon = ImageUtils.bmpToByteArray(headIconSmall, true);
        // Every child of invite_content must be a LinearLayout, and each child's id selects its
        // branch in the switch below.
        for (int i = 0; i < inviteContent.getChildCount(); i++) {
            final LinearLayout item = (LinearLayout) inviteContent.getChildAt(i);
            item.setLayoutParams(lp);
            item.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    switch (item.getId()) {
                        case R.id.weixin_share:
                            // With no API yet, the user sees an error and registration starts, but
                            // this share is not sent, and the sheet still closes below.
                            if (ShareWindowUtils.wxapi == null) {
                                ToastUtils.displayTextShort(ToastUtils.ERROR,
                                        "分享失败，请稍后重试");
                                checkAndRegistWxapi(context , mpUrl);
                            } else {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = Url;
                                WXMediaMessage msg = new WXMediaMessage(webpage);
                                msg.title = tit;
                                msg.description = content;
                                msg.thumbData = headIcon;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The current time in milliseconds serves as the transaction id of
                                // this request.
                                req.transaction = String.valueOf(System
                                        .currentTimeMillis());
                                req.message = msg;
                                // The session scene sends to a chat; the Moments branch below
                                // differs only in using WXSceneTimeline.
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                ShareWindowUtils.wxapi.sendReq(req);
                            }
                            break;
                        case R.id.pyq_share:
                            if (ShareWindowUtils.wxapi == null) {
                                ToastUtils.displayTextShort(ToastUtils.ERROR,
                                        "分享失败，请稍后重试");
                                checkAndRegistWxapi(context , mpUrl);
                            } else {

                                WXWebpageObject webpage2 = new WXWebpageObject();
                                webpage2.webpageUrl = Url;
                                WXMediaMessage msg2 = new WXMediaMessage(webpage2);
                                msg2.title = tit;
                                msg2.description = content;
                                msg2.thumbData = headIcon;
                                SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                                req2.transaction = String.valueOf(System
                                        .currentTimeMillis());
                                req2.message = msg2;
                                req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                                ShareWindowUtils.wxapi.sendReq(req2);
                            }
                            break;
                        case R.id.qq_share:
                            // These keys and values are passed to shareToQQ unchanged, and
                            // BaseUiListener receives the result.
                            Bundle params = new Bundle();
                            params.putInt("req_type", 1);
                            params.putString("title", tit);
                            params.putString("summary", content);
                            params.putString("targetUrl", Url);
                            params.putString("imageUrl", sharePath);
                            params.putString("appName", AreaPackageConfig.getCurrentEnum().getNameValue());
                            params.putSerializable("cflag", 2);
                            mTencent.shareToQQ(activity,params,new BaseUiListener());
                            break;
                        case R.id.qq_zone_share:
                            Bundle zone_params = new Bundle();
                            zone_params.putInt("req_type", 1);
                            zone_params.putString("title", tit);
                            zone_params.putString("summary", content);
                            zone_params.putString("targetUrl", Url);
                            zone_params.putString("appName", AreaPackageConfig.getCurrentEnum().getNameValue());
                            // Qzone takes the image as a one-element list under imageUrl instead
                            // of a single string.
                            ArrayList<String> imageUrls = new ArrayList<String>();
                            imageUrls.add(sharePath);
                            zone_params.putStringArrayList("imageUrl", imageUrls);
                            mTencent.shareToQzone(activity, zone_params, new BaseUiListener());
                            break;
                        default:
                            break;
                    }
                    // Every tap closes the sheet, which runs the dismiss listener and restores
                    // full alpha.
                    sharePopupWindow.dismiss();

                }
            });
        }
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
        // Shown at the bottom of parentView's window with no offset.
        sharePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        // Dims the whole Activity window to half alpha while the sheet is open.
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * 返回true表示该包未安装
     */
    private static boolean isPkgInstalled(Context context, String pkgName) {
        // Only NameNotFoundException is caught; in that case pkgInfo stays null and the method
        // returns true.
        PackageInfo pkgInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            pkgInfo = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgInfo == null;
    }

    /**
     * 验证wxapi是否被注册，若没有，则设置相关配置，并进行注册
     * @param context
     * @param mpUrl
     */
    private static void checkAndRegistWxapi(final Context context , final String mpUrl){
        // Both values default to the empty string when nothing is stored.
        String appId = (String) preferenceModel.getSystemProperties("wx_login_app_id", "", Types.STRING);
        String secretId = (String) preferenceModel.getSystemProperties("wx_login_secret_id", "", Types.STRING);
        LogUtils.debug(TAG, "appId:" + appId);

        // If either value is empty, the settings are fetched asynchronously and wxapi stays null
        // until onSuccess runs; onFail leaves it null, so the next WeChat tap tries again.
        if (Validators.isEmpty(appId) || Validators.isEmpty(secretId)) {
            WXHelp.requestWxConfig(context, mpUrl, preferenceModel, new WXHelp.WXResultCallBack() {
                @Override
                public void onSuccess(String appId) {
                    ShareWindowUtils.wxapi = WXAPIFactory.createWXAPI(context, appId);
                    ShareWindowUtils.wxapi.registerApp(appId);
                }

                @Override
                public void onFail() {

                }
            });
        } else {
            // The third argument turns on signature checking in the WeChat SDK, and the stored app
            // id is used directly.
            wxapi = WXAPIFactory.createWXAPI(context, appId, true);
            wxapi.registerApp(appId);
        }
    }

}
