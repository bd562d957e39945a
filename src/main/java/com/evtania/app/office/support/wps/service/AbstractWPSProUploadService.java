/*
 * Service base for the professional-edition flow. Each incoming message that carries a "BUNDLE"
 * Params starts a fresh session. It replaces the stored params, fields and headers, re-registers
 * the document broadcast receiver on the application context, and rebuilds an AppServiceGroup with
 * "uploader" and "evtWatcher" connections. It then hands off to the abstract processRequest. Save
 * broadcasts send an upload request and set the shared sendUpload flag, and close broadcasts
 * report the path and that flag to evtWatcher. Messages with what 3300 skip the rebuild and reuse
 * the stored request, and nothing is handled unless Component.enabled() is true.
 */
package com.evtania.app.office.support.wps.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evtania.app.office.support.wps.receiver.DocumentActionReceiver;
import com.evtania.app.service.AbstractService;
import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.service.ServiceListener;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.Params;
import com.evtania.app.uploader.FileUploader;
import com.evtania.app.utils.Component;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AbstractWPSProUploadService in com.evtania.app.office.support.wps.service
 */
public abstract class AbstractWPSProUploadService extends AbstractService implements ServiceListener {

  protected AppServiceGroup serviceGroup;

  protected Params mParams = null;
  protected CustomFields mFields = null;
  protected CustomFields mHeaders = null;

  /**
   * Static, so every instance in the process shares it. It is reset to false when a new open
   * request arrives and set to true once a save has sent an upload message. The close handler
   * reports it as EDIT_FILE_MODIFIED.
   */
  public final static AtomicBoolean sendUpload = new AtomicBoolean(false);


  private DocumentActionReceiver documentActionReceiver = null;

  @Override
  public void onDestroy() {
    // The receiver goes first, so no save or close callback can reach the service group after it
    // is destroyed and nulled.
    unregisterReceivers();
    destroyServiceGroup();
    super.onDestroy();
  }

  @Override
  public void onStatusChanged(String serviceName, String message, BasicServiceConnector.Status status) {

  }

  @Override
  public void handleMessage(String sourceEnvName, String targetEnvName, Message message) {

  }

  @Override
  protected final void onReceiveMessage(Message message) throws RemoteException {

    if (!Component.enabled()) {
      Log.i("示例文档组件", "尚未授权移动编辑!");
      return;
    }

    Bundle bundle = message.getData();
    if (bundle == null) {
      Log.w("示例文档组件", "警告：没有提供必须的参数！");
      return;
    }

    // Property queries (3300) carry no "BUNDLE" params and must not rebuild the receivers or the
    // service group of the open document, so they go to processRequest directly.
    if (message.what == 3300) {
      // The stored request may still be null here if no open request has arrived yet, so
      // processRequest must cope with null params, fields and headers.
      processRequest(mParams, mFields, mHeaders, message);
      return;
    }

    // Cleared before the new Params are validated, so even an invalid request resets the flag left
    // by the previous document.
    sendUpload.set(false);

    // The bundle needs the class loader of the app's Parcelable types before getParcelable can
    // unmarshal them.
    bundle.setClassLoader(Params.class.getClassLoader());
    Params params = bundle.getParcelable("BUNDLE");
    if (params == null) {
      Log.w("示例文档组件", "错误：无效的参数类型！");
      return;
    }
    mParams = params;
    // FIELDS and HEADERS are optional. If a key is absent, getParcelable returns null and the null
    // is stored.
    mFields = bundle.getParcelable("FIELDS");
    mHeaders = bundle.getParcelable("HEADERS");

    // 注册回调广播接收器
    unregisterReceivers();
    // Unregistering first leaves only one live receiver, so repeated open requests do not handle
    // each save more than once.
    registerDocumentEventsReceivers();

    // 销毁组件
    destroyServiceGroup();

    // 实例化组件
    serviceGroup = new AppServiceGroup(this, this);
    // Runs after the new group exists, so a subclass override can add further connections to it.
    registerSvcAction();

    rlCheck();

    // 处理打开文档
    processRequest(mParams, mFields, mHeaders, message);
  }

  protected void registerSvcAction() {
    serviceGroup.addAction("RH.UPLOADER", FileUploader.class, null, "uploader", true);
    serviceGroup.addAction("RH.DOC_EVT_WATCHER", DocumentsAgent.DocumentEvtWatcher.class, null, "evtWatcher", true);
  }

  protected abstract void processRequest(Params params, CustomFields fields, CustomFields headers, Message message) throws RemoteException;

  /**
   * Uses serviceGroup directly. It is reached only through the receiver, which is registered after
   * the group is built and unregistered before the group is destroyed.
   */
  protected void onReceiveCloseEvent(String docFullPath) {
    Bundle action = new Bundle();
    action.putString("EDIT_FILE_PATH", docFullPath);
    action.putBoolean("EDIT_FILE_MODIFIED", sendUpload.get());
    // 通知 evtWatcher 文档已关闭, 包含文档路径及是否已发起上传
    serviceGroup.sendMessage("evtWatcher", 10970, action);
  }

  protected void registerDocumentEventsReceivers() {
    Log.d("示例文档组件", "Pro Office Register Document Events Broadcast");
    // 注册文档事件广播
    documentActionReceiver = new DocumentActionReceiver() {
      @Override
      protected void onReceiveDocSaveBroadcast() {
        // The receiver is registered only after mParams has been assigned from a valid request, so
        // mParams is set when this runs.
        if (mParams.getDocumentUploadAddress() != null || mParams.getFtpUploadingConfig() != null) {
          // 只读情况下不做任何操作
          if (!"ReadOnly".equals(mParams.getDocMode())) {
            // The bundle describes one upload: the request, the form fields, the HTTP headers
            // (either of which may be null), and whether to delete the file once the upload
            // completes.
            Bundle action = new Bundle();
            // 传入上传文件所需的参数
            action.putParcelable("EDIT_FILE_PARAMS", mParams);
            action.putParcelable("EDIT_FILE_FORM_FIELDS", mFields);
            action.putParcelable("EDIT_FILE_HTTP_HEADERS", mHeaders);
            // 上传结束后是否删除文档
            action.putBoolean("EDIT_FILE_CLEAR", mParams.isDeleteFileAfterUploadComplete());
            // 传入 uploader 服务，发起上传操作
            serviceGroup.sendMessage("uploader", 10990, action);
            // 标记Flag
            sendUpload.set(true);
          } else {
            Log.d("RH 文档监听服务", "文档设定了上传路径, 但是同时设定为只读，将不能保存到远端");
          }
        } else {
          Log.d("RH 文档监听服务", "本地文档或没有设定上传路径");
        }
      }

      @Override
      protected void onReceiveDocCloseBroadcast(String docFullPath) {
        onReceiveCloseEvent(docFullPath);
      }
    };

    IntentFilter filter = new IntentFilter();
    filter.addAction("cn.wps.moffice.broadcast.AfterSaved"); //监听保存事件
    filter.addAction("cn.wps.moffice.broadcast.AfterClosed"); //监听关闭事件
    filter.addAction("com.kingsoft.writer.back.key.down");
    filter.addAction("com.kingsoft.writer.home.key.down");

    // Registered on the application context, so unregisterReceivers has to use that same context,
    // and the instance is kept for that.
    getApplicationContext().registerReceiver(documentActionReceiver, filter);
  }

  private void unregisterReceivers() {
    if (documentActionReceiver != null) {
      try {
        getApplicationContext().unregisterReceiver(documentActionReceiver);
        // Cleared only on success, so a failed unregister keeps the reference and the next call
        // tries again.
        documentActionReceiver = null;
      } catch (Exception ignored) {
      }
    }
  }

  private void destroyServiceGroup() {
    if (serviceGroup != null) {
      serviceGroup.destroy();
      serviceGroup = null;
    }
  }

  private void rlCheck() {
    try {
      // Sends an "RH_CL" broadcast unless the "resolved" flag in the private LicPreConfig
      // preferences is true. Any exception is swallowed so the open request still proceeds.
      SharedPreferences preferences = getSharedPreferences("LicPreConfig", MODE_PRIVATE);
      if (preferences.getBoolean("resolved", false)) {
        // do nothing.
      } else {
        sendBroadcast(new Intent("RH_CL"));
      }
    } catch (Exception ignored) {
    }
  }
}
