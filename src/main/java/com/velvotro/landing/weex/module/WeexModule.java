/*
 * Exposes native actions to Weex JavaScript pages: QR scanning, appending text to a log file,
 * picking photos, opening the dialer and closing the hosting page. Scanning and photo picking
 * store the JS callback on the hosting WXPageActivity and then start another activity for a
 * result. The answer therefore reaches JS only through that activity's result handling, not
 * through these methods. choosePhoto also registers this module on the activity with
 * setWeexModule, which makes openAlbum reachable from there once read permission is granted.
 */
package com.velvotro.landing.weex.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.velvotro.landing.activity.weex.WXPageActivity;
import com.velvotro.landing.common.Constants;
import com.velvotro.landing.utils.FileUtils;
import com.velvotro.landing.utils.ImageContextUtils;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.jyt.tool.utils.PermissionManager;

import zbar.lib.CaptureActivity;

public class WeexModule extends WXModule {
    private final static String TAG = WeexModule.class.getSimpleName();

    @JSMethod(uiThread = true)
    public void ldScanner(JSCallback callback) {
        LogUtils.debug(TAG, "ldScanner");
        // The cast throws ClassCastException if the Weex instance is hosted by any activity other
        // than WXPageActivity.
        WXPageActivity activity = (WXPageActivity) mWXSDKInstance.getContext();
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("is_from_weex", true);
        // The callback is stored before the scan starts because the scan result returns through
        // the activity under request code 21, not through this method.
        activity.setCallback(callback);
        activity.startActivityForResult(intent, 21);
        // 二维码扫描监听需要在当前activity进行处理。需要扩展模块单独处理
    }

    @JSMethod(uiThread = true)
    public void ldLog(String parameter) {
        LogUtils.debug(TAG, "ldLog");
        // Each call writes the JS-supplied text to miniLog.txt, tagged with this module's name.
        FileUtils.saveLog("--" + TAG + "--", parameter, "miniLog.txt");
    }


    /**
     * weex sdk调用
     */
    @JSMethod(uiThread = true)
    public void choosePhoto(JSCallback callback){
        LogUtils.debug(TAG, "choosePhoto");
        WXPageActivity activity = (WXPageActivity) mWXSDKInstance.getContext();
        activity.setCallback(callback);
        activity.setWeexModule(this);
        activity.setSelectPicNum(0);
        // Without read permission, only the permission request is made and the album is not opened
        // here.
        if (!PermissionManager.checkReadExternalPermission(activity)){
            PermissionManager.readExternalPermission(activity);
        }else{
            openAlbum(activity,0);
        }
    }

    @JSMethod(uiThread = true)
    public void ldPhone(String phone) {
        LogUtils.debug(TAG, "ldPhone" + phone);

        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
        // NEW_TASK lets startActivity work even when the instance context is not an Activity;
        // ACTION_DIAL only prefills the number.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void close(){
        LogUtils.debug(TAG, "close small app activity");
        // Closing is done by broadcast, and only receivers holding SEND_BROADCAST_PERMISSION get
        // it.
        mWXSDKInstance.getContext().sendBroadcast(new Intent(Constants.FINISH_SMALL_ACTIVITY),Constants.SEND_BROADCAST_PERMISSION);
    }

    public void openAlbum(Activity activity,int currentSelectedNum){
        // Caps the total at nine: with 3 already selected, up to 6 more can be picked under
        // request code 22.
        int maxSelectNum = 9 - currentSelectedNum;
        ImageContextUtils.getMediaStoreImageForMulti(activity,22,maxSelectNum);
    }
}
