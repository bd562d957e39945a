/*
 * Service base that records the latest document-open request. When the external office app
 * broadcasts that a document was saved, it asks an uploader service to push the file to its remote
 * or FTP destination. onCreate registers the broadcast receiver and builds an AppServiceGroup with
 * a single "uploader" connection, and onDestroy unregisters and destroys both. processRequest
 * keeps the request in strong fields plus weak references, and the save handler reads it back
 * through the weak references. Close broadcasts are handed to the abstract onReceiveCloseEvent.
 */
package com.evtania.app.office.support.wps.service;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evtania.app.office.support.wps.receiver.DocumentActionReceiver;
import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.support.AbstractFileService;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.uploader.FileUploader;

import java.lang.ref.WeakReference;

/**
 * AbstractWPSPEUploadService in com.evtania.app.office.support.wps.service
 * <p>WPS个人版上传远程文件的抽象父类。</p>
 */
public abstract class AbstractWPSPEUploadService extends AbstractFileService {

  /**
   * Created in onCreate, after the receiver is registered. It holds the FileUploader connection
   * under the name "uploader", which the save handler targets.
   */
  protected AppServiceGroup serviceGroup;

  /**
   * Held weakly, with strong copies below keeping the latest request alive until the next one
   * arrives. Handlers must treat a null from get() as "no request".
   */
  protected WeakReference<Params> mParams = null;
  protected WeakReference<CustomFields> mFields = null;
  protected WeakReference<CustomFields> mHeaders = null;
  /**
   * These strong copies stop the weak references above from being cleared. Each new request
   * replaces all three.
   */
  private Params heldParams = null;
  private CustomFields heldFields = null;
  private CustomFields heldHeaders = null;

  private DocumentActionReceiver documentActionReceiver = null;

  @Override
  public void onCreate() {
    super.onCreate();
    registerReceivers();

    // 实例化
    serviceGroup = new AppServiceGroup(this, this);
    // 添加上传文件的服务类型
    serviceGroup.addAction("RH.UPLOADER", FileUploader.class, null, "uploader");
    // 启动所有服务的组件连接
    serviceGroup.start();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceivers();
    if (serviceGroup != null) {
      serviceGroup.destroy();
    }
  }

  @Override
  public void handleMessage(String sourceEnvName, String targetEnvName, Message message) {
    // 不处理来自其它环境名称的消息
  }

  @Override
  public void onStatusChanged(String serviceActionRequest, String action, BasicServiceConnector.Status status) {

  }

  @Override
  protected void processRequest(Params bundle, CustomFields fields, CustomFields headers, Bundle action) {
    // Only the latest request is kept. A save that follows a second request uploads with the
    // second request's params, fields and headers.
    heldParams = bundle;
    heldFields = fields;
    heldHeaders = headers;
    mParams = new WeakReference<>(bundle);
    mFields = new WeakReference<>(fields);
    mHeaders = new WeakReference<>(headers);
  }

  private void registerReceivers() {
    Log.d("示例文档组件", "PE Office Register Document Events Broadcast");
    // 注册文档事件广播
    documentActionReceiver = new DocumentActionReceiver() {

      @Override
      protected void onReceiveDocSaveBroadcast() {
        // 尚未收到打开请求时没有参数
        Params pb = mParams != null ? mParams.get() : null;
        // Before the first processRequest the reference is null, so a save broadcast then does
        // nothing at all.
        if (pb != null) {
          // An upload is attempted when either an HTTP address or an FTP config is present. With
          // neither, the document is treated as local and only a log line is written.
          if (pb.getDocumentUploadAddress() != null || pb.getFtpUploadingConfig() != null) {
            // 只读情况下不做任何操作
            if (!"ReadOnly".equals(pb.getDocMode())) {
              // This upload message is sent only when the request is not in "ReadOnly" mode. A
              // null mode counts as writable, because equals is called on the constant.
              Bundle action = new Bundle();
              // 传入上传文件所需的参数
              action.putParcelable("EDIT_FILE_PARAMS", pb);
              // Fields and headers may be null. The bundle then just carries null entries.
              action.putParcelable("EDIT_FILE_FORM_FIELDS", mFields.get());
              action.putParcelable("EDIT_FILE_HTTP_HEADERS", mHeaders.get());
              // 传入 uploader 服务，发起上传操作
              serviceGroup.sendMessage("uploader", 10992, action);
            } else {
              Log.d("RH 文档监听服务", "文档设定了上传路径, 但是同时设定为只读，将不能保存到远端");
            }
          } else {
            Log.d("RH 文档监听服务", "本地文档或没有设定上传路径");
          }
        }
      }

      @Override
      protected void onReceiveDocCloseBroadcast(String docFullPath) {
        onReceiveCloseEvent(docFullPath);
      }
    };

    IntentFilter filter = new IntentFilter();
    filter.addAction("cn.wps.moffice.broadcast.AfterSaved"); //监听个人版保存事件
    filter.addAction("cn.wps.moffice.broadcast.AfterClosed"); //监听个人版关闭事件
    filter.addAction("com.kingsoft.writer.back.key.down");
    filter.addAction("com.kingsoft.writer.home.key.down");
    registerReceiver(documentActionReceiver, filter);
  }

  private void unregisterReceivers() {
    if (documentActionReceiver != null) {
      // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
      // Any exception here is swallowed so that onDestroy still goes on to destroy the service
      // group.
      try {
        unregisterReceiver(documentActionReceiver);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Called from the receiver with the full path of the closed document.
   */
  protected abstract void onReceiveCloseEvent(String docFullPath);
}
