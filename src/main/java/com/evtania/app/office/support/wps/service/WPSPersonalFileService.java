/*
 * Opens a local file in whichever of three known office-app packages is installed, checked in a
 * fixed order. It first stores the request through the superclass so that later save broadcasts
 * can trigger uploads. processRequest builds an ACTION_VIEW intent on a file URI with a bundle of
 * open settings and adds revision settings when revise mode is requested. It then starts the
 * intent as a new task. Close events are ignored.
 */
package com.evtania.app.office.support.wps.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.io.File;

/**
 * WPSPersonalFileService in com.evtania.app.office.support.wps.service
 * <p>负责用WPS个人版打开本地文件, 保存时上传文件到远端指定位置或通过FTP上传.</p>
 */
public class WPSPersonalFileService extends AbstractWPSPEUploadService {

  /**
   * Returns false for a null or empty name without querying. Otherwise the package counts as
   * installed when getApplicationInfo does not throw NameNotFoundException.
   */
  public static boolean checkPackage(Context context, String packageName) {
    if (packageName == null || "".equals(packageName))
      return false;
    try {
      context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }


  @Override
  protected void onReceiveCloseEvent(String docFullPath) {
    // 这里不需要处理页面关闭事件
  }

  @Override
  protected void processRequest(Params params, CustomFields fields, CustomFields headers, Bundle action) {
    // Must run first, because it stores the request that the save receiver reads later.
    super.processRequest(params, fields, headers, action);
    Intent intent = new Intent();

    Bundle bundle = new Bundle();
    // Falls back to "Normal" when the mode is null or WPSProConnectionService.isValidDocMode
    // rejects it. For example, a null mode sends "Normal".
    bundle.putString("OpenMode",
        (params.getDocMode() != null && WPSProConnectionService.isValidDocMode(params.getDocMode()))
            ? params.getDocMode() : "Normal"
    );

    // 自动播放属性
    bundle.putBoolean("AutoPlay", true);
    //播放间隔
    bundle.putInt("AutoPlayInternal", 10);
    //是否在保存的时候发送广播
    bundle.putBoolean("SendSaveBroad", true);
    //是否播放完时清除文件
    bundle.putBoolean("ClearFile", false);
    //是否播放完时清除痕迹
    bundle.putBoolean("ClearTrace", false);
    //是否播放完时清除缓存
    bundle.putBoolean("ClearBuffer", false);
    //打开文件路径
    bundle.putString("SavePath", params.getDocumentLocalAddress());
    //文档标题;远程地址;
    bundle.putString("ThirdPackage", params.getDocumentTitle() + ";" + params.getDocumentRemoteAddress() + ";");

    // A Service has no task of its own, so starting an activity from it needs
    // FLAG_ACTIVITY_NEW_TASK.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction(Intent.ACTION_VIEW);
    // The revision keys are added only in revise mode, so otherwise they are absent from the
    // bundle.
    if (params.isEnterReviseMode()) {
      // WPS Personal 设置修订模式
      bundle.putString("UserName", params.getReviseUser());
      bundle.putBoolean("EnterReviseMode", params.isEnterReviseMode());
      bundle.putBoolean("ShowReviewingPaneRightDefault", params.isShowReviewPanel());
    }
    // The first installed package wins. If none is found, the intent has no explicit component and
    // the system resolves ACTION_VIEW for the file URI itself.
    if (checkPackage(getApplicationContext(), "cn.wps.moffice")) {
      intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
    } else if (checkPackage(getApplicationContext(), "cn.wps.moffice_eng")) {
      intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
    } else if (checkPackage(getApplicationContext(), "com.kingsoft.moffice_pro")) {
      intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
    }
    intent.setData(Uri.fromFile(new File(params.getDocumentLocalAddress())));
    intent.putExtras(bundle);
    // If no activity handles the intent, the exception is printed and the stored request stays in
    // place.
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }
  }

}
