/*
 * Runs as a sticky Android service that takes document requests as messages, unpacks their
 * parameters and either hands local documents straight to subclass hooks or first downloads remote
 * ones into the cache folder. onReceiveMessage routes by message code and source type;
 * processRemoteRequest checks storage, builds the cache path and queues one download whose
 * listener reports progress and then calls the same hooks. Download state lives in static fields
 * (the manager, the current id and a busy flag), so every instance shares it and both cancel paths
 * act on the download queued last. Start, progress, completion and failure go to the service group
 * as messages 10980 to 10983, with optional broadcasts for completion and failure.
 */
package com.evtania.app.support;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evtania.app.downloader.DefaultRetryPolicy;
import com.evtania.app.downloader.DownloadRequest;
import com.evtania.app.downloader.DownloadStatusListener;
import com.evtania.app.downloader.ThinDownloadManager;
import com.evtania.app.service.AbstractService;
import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.service.ServiceListener;
import com.evtania.app.utils.SystemHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基类
 */
public abstract class AbstractFileService extends AbstractService implements ServiceListener {
  /**
   * Created in onCreate and destroyed in onDestroy; every download notification below is sent
   * through it.
   */
  protected AppServiceGroup serviceGroup;
  //下载管理器及ID
  static ThinDownloadManager downloadManager;
  /**
   * -1 means no download is queued; each add in processRemoteRequest overwrites it, and
   * completion, failure and cancelDownload reset it to -1.
   */
  static int downloadId = -1;
  /**
   * True while a remote download is in flight; it gates the 1202 cancel, and a new remote request
   * that finds it set cancels all queued downloads first.
   */
  static AtomicBoolean mDownloading = new AtomicBoolean(false);
  public static void showToast(Context context,String info){
      Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
  }
  @Override
  public void onCreate() {

    super.onCreate();
      // Static, so each onCreate replaces the manager that every instance uses.
      downloadManager = new ThinDownloadManager(1);

    serviceGroup = new AppServiceGroup(AbstractFileService.this);
    serviceGroup.addAction("RH.DOC_EVT_WATCHER", DocumentsAgent.DocumentEvtWatcher.class,
                              null, "evtWatcher", true); //文档事件的监听

    serviceGroup.start();
  }

    @Override
    public void onDestroy() {
        serviceGroup.destroy();
        super.onDestroy();
    }

    @Override
      public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // ignored because requests arrive as messages.
        return START_STICKY;
      }
    /**
     * Handles a document once it is on the device: called for local requests other than 1206 and
     * 1207, and after a remote download whose file type is neither image nor XPS.
     */
    protected abstract void processRequest(Params params,
                                           CustomFields formFields,
                                           CustomFields httpHeaders, Bundle configs);
    /**
     * Default no-op hooks; subclasses override the ones they support, and source types other than
     * LOCAL and REMOTE end in processUnknownRequest.
     */
    protected void processViewImageRequest(Message msg, Params params, Bundle configs) {};
    protected void processViewXPSRequest(Message msg, Params params, Bundle configs) {};
    protected void processUnknownRequest(Message msg, Params params, CustomFields formFields, CustomFields httpHeaders, Bundle configs) {};

  @Override
    protected void onReceiveMessage(Message msg) throws RemoteException {

        // 1202: 取消下载
        if (msg.what == 1202) {
            // Cancels only while the busy flag is set; the flag and the id are not changed here.
            if(mDownloading.get() && downloadManager != null) {
                int status = downloadManager.query(downloadId);
                // The cancel is skipped when the query reports STATUS_NOT_FOUND or STATUS_FAILED.
                if(status != ThinDownloadManager.STATUS_NOT_FOUND
                        && status != ThinDownloadManager.STATUS_FAILED) {
                    downloadManager.cancel(downloadId);
                }
            }
            return ;
        }
      Bundle configs = msg.getData();
      // The class loader must be set before getParcelable, or the Bundle cannot rebuild the Params
      // and CustomFields it carries.
      configs.setClassLoader(Params.class.getClassLoader());
        CustomFields httpHeaders = (CustomFields) configs.getParcelable(
                "EDIT_FILE_HTTP_HEADERS");
        Parcelable formFieldsParcel = configs.getParcelable("EDIT_FILE_FORM_FIELDS");
        // Missing, wrongly typed or empty form fields all become a fresh empty CustomFields, so
        // the hooks never receive null for them; httpHeaders may still be null.
        final CustomFields formFields =
                formFieldsParcel instanceof CustomFields && ((CustomFields) formFieldsParcel).size() > 0 ?
                        (CustomFields) formFieldsParcel :
                        new CustomFields();

        // A missing or non-Params entry gives null, and the request is then dropped without any
        // reply.
        final Params params = configs.getParcelable("EDIT_FILE_PARAMS") instanceof Params ?
                (Params) configs.getParcelable("EDIT_FILE_PARAMS") :
                null;
        if (params != null) {
          if(params.isDisableAllActionsIfPossible()){
              Log.d("示例文档组件","文档功能"+"已被禁用");
          }else{
              Log.d("示例文档组件","文档功能"+"全部可用");
          }
          // Local documents are routed by code: 1206 opens the image view, 1207 the XPS view,
          // anything else goes to processRequest.
          if (params.getSourceType() == Params.SourceType.LOCAL) {
            Log.d("示例文档组件","WHAT:"+msg.what+", IMG:1206, XPS:1207");
            if (msg.what == 1206) {
              processViewImageRequest(msg, params, configs);
            } else if (msg.what == 1207) {
              processViewXPSRequest(msg, params, configs);
            } else {
              processRequest(params, formFields, httpHeaders, configs);
            }
          } else if (params.getSourceType() == Params.SourceType.REMOTE) {
              // Remote documents are downloaded first; the hooks run from the download listener.
              processRemoteRequest(msg, params, formFields, httpHeaders, configs);
          } else {
            processUnknownRequest(msg, params, formFields, httpHeaders, configs);
          }
        }
    }

    private void processRemoteRequest(final Message msg, final Params params,
                                      final CustomFields formFields,
                                      final CustomFields httpHeaders,
                                      final Bundle configs) {
        Log.d("示例文档组件", "正在处理远程文档...");

        boolean viewImage = (msg.what==1206);
        boolean viewXPS = (msg.what==1207);

        // A new remote request supersedes any running download: cancelAll clears the queue and the
        // flag stays true. Otherwise the flag is raised here, and each early failure below lowers
        // it again.
        if(mDownloading.get()){
            downloadManager.cancelAll();
        }else{
            mDownloading.set(true);
        }
        String state = Environment.getExternalStorageState();

        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            // Fails before the start notification; only the failure message or broadcast is sent.
            Log.e("示例文档组件", "无法下载文档: 存储不可用");
            mDownloading.set(false);
            sendDownloadFailed(params, -1, "无法下载文档: 存储不可用");
            return;
        }
        // Sent only after storage is confirmed, so a storage failure produces a failure report
        // with no start before it.
        sendDownloadStart(params.getDocumentRemoteAddress());
        String remoteFileExtension = params.getFileType();
        // Image and XPS requests take their extension from IMAGE_FILE_TYPE in the bundle, not from
        // params, so a missing entry there fails the request.
        if (viewImage || viewXPS) {
            remoteFileExtension = configs.getString("IMAGE_FILE_TYPE", null);
        }
        if (remoteFileExtension == null) {
            Log.e("示例文档组件", "无效的文件类型");
            mDownloading.set(false);
            sendDownloadFailed(params, -1, "无效的文件类型");
            return;
        }

        // Example: "docx" becomes ".docx", while ".docx" is kept as it is.
        if (!remoteFileExtension.startsWith(".")) {
            remoteFileExtension = "." + remoteFileExtension;
        }
        String category = configs.getString("EDIT_FILE_CATEGORY", null);
        if (category != null) {
            // Only office documents whose version is LATEST get that version's suffix appended
            // after the extension.
            if (category.equals("office_document")) {
                Params.OfficeVersion ov = params.getOfficeVersion();
                if (ov.equals(Params.OfficeVersion.LATEST)) {
                    remoteFileExtension = remoteFileExtension + ov.getSuffix();
                }
            }
        }

        final Uri sourceUri = Uri.parse(params.getDocumentRemoteAddress());
        // Example: title "report" and extension ".pdf" give the cache folder plus "/report.pdf";
        // the title is used unchanged, so separators or ".." in it move the path, which the check
        // below catches.
        String localFilePath = SystemHelper.getCacheFolder()
                + File.separator
                + params.getDocumentTitle()
                + remoteFileExtension;

        final Uri destinationUri = Uri.parse(localFilePath);
        final File localFile = new File(localFilePath);
        // Rejects any resolved path that leaves the cache folder, before any file is deleted or
        // written.
        if (!isInsideFolder(new File(String.valueOf(SystemHelper.getCacheFolder())), localFile)) {
            Log.e("示例文档组件", "无效的文件名");
            mDownloading.set(false);
            sendDownloadFailed(params, -1, "无效的文件名");
            return;
        }
        // An earlier copy is removed so the download writes a fresh file.
        if(localFile.exists()){
            localFile.delete();
        }
        final DownloadRequest downloadRequest = buildDownloadRequest(sourceUri,destinationUri,new DownloadStatusListener() {
            @Override
            public void onDownloadComplete(int id) {
                downloadId = -1;
                mDownloading.getAndSet(false);
                // The local path goes into params before completion is reported and before the
                // hooks run, so they see where the file is.
                final String localPath = destinationUri.toString();
                params.setDocumentLocalAddress(localPath);
                sendDownloadComplete(params,localPath);
                // Dispatch uses the params file type, not the message code; a null type becomes
                // "unknown", which falls through to processRequest.
                if(params.getFileType()==null){
                    params.setFileType("unknown");
                }
                // Substring test on the joined list, case-insensitive: "png", ".jpg" and "TIFF"
                // all match.
                if (".png/.jpg/.bmp/.tiff/.jfif".contains(params.getFileType().toLowerCase())) {
                    processViewImageRequest(msg, params, configs);
                }else if (params.getFileType().toLowerCase().equals("xps")) {
                    processViewXPSRequest(msg, params, configs);
                }else{
                    processRequest(params, formFields, httpHeaders, configs);
                }
            }

            @Override
            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                downloadId = -1;
                mDownloading.getAndSet(false);
                sendDownloadFailed(params,errorCode,errorMessage);
            }

            @Override
            public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                // Example: progress 40 of 2,500,000 bytes gives "已完成40%  1.0/2.5MB".
                String message = "已完成"+progress+"%  "+ getBytesDownloaded(progress,totalBytes);
                sendDownloadProgress(totalBytes,downloadedBytes,progress,message);
            }
        });
        // The returned id is what the 1202 message and cancelDownload cancel.
        downloadId = downloadManager.add(downloadRequest);
    }
    /**
     * Compares canonical paths, which resolve ".." and links, and adds a trailing separator to the
     * base so a sibling such as /cache2/x is not taken as inside /cache; the folder itself is not
     * inside, since its path lacks that separator. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    private void sendDownloadStart(String address){
        Bundle bundle = new Bundle();
        bundle.putString("address",address);
        serviceGroup.sendMessage(10980,bundle);
    }
    private void sendDownloadProgress(long totalBytes,long downloadedBytes,int progress,String message){
        Bundle bundle = new Bundle();
        bundle.putLong("totalBytes",totalBytes);
        bundle.putLong("downloadedBytes",downloadedBytes);
        bundle.putInt("progress",progress);
        bundle.putString("message",message);
        serviceGroup.sendMessage(10981,bundle);
    }
    private void sendDownloadComplete(Params params,String path){
        // The broadcast goes out only when the params flag is nonzero and uses the key PATH; the
        // group message 10982 is always sent, with the key path.
        if (params.sendBroadcastOnDownloadComplete != 0) {
            final Intent intent = new Intent("DOWNLOAD_COMPLETE_BROADCAST");
            Bundle bundle = new Bundle();
            bundle.putString("PATH",path);
            intent.putExtras(bundle);
            AbstractFileService.this.sendBroadcast(intent);
        }
        Bundle bundle = new Bundle();
        bundle.putString("path",path);
        serviceGroup.sendMessage(10982,bundle);
    }
    private void sendDownloadFailed(Params params, int errorCode, String errorMessage){
        // The broadcast needs its params flag nonzero and uses ERROR.CODE and ERROR.MESSAGE; the
        // group message 10983 is always sent, with errorCode and errorMessage.
        if (params.sendBroadcastOnDownloadFailed != 0) {
            final Intent intent = new Intent("DOWNLOAD_FAILED_BROADCAST");
            Bundle bundle = new Bundle();
            bundle.putInt("ERROR.CODE", errorCode);
            bundle.putString("ERROR.MESSAGE", errorMessage);
            intent.putExtras(bundle);
            AbstractFileService.this.sendBroadcast(intent);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode",errorCode);
        bundle.putString("errorMessage",errorMessage);
        serviceGroup.sendMessage(10983,bundle);
    }
    private DownloadRequest buildDownloadRequest(Uri sourceUri,Uri destinationUri,final DownloadStatusListener downloadStatusListener){
        return new DownloadRequest(sourceUri)
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(downloadStatusListener)
                .setRetryPolicy(new DefaultRetryPolicy(5000,
                        -1,
                        1.0F));
    }

    /**
     * Unlike the 1202 path, it cancels without checking the busy flag or the download status, and
     * clears both state fields itself.
     */
    public void cancelDownload(){
        showToast(getApplicationContext(), "下载已取消");
        downloadManager.cancel(downloadId);
        mDownloading.getAndSet(false);
        downloadId=-1;
    }
    private String getBytesDownloaded(int progress, long totalBytes) {
    // Downloaded bytes come from the percentage, not from downloadedBytes, and the units scale by
    // powers of 1000. Examples: 30% of 5,000 gives "1.5/5.0Kb"; 50% of 500 gives "250/500".
    long b = progress* totalBytes/100;
    if(totalBytes>=1000000l){
        String fromatString = "%.1f";
        return formatDownloadProgress(fromatString, b/1000000d)
                +"/"+
                formatDownloadProgress(fromatString, totalBytes/1000000d)
                +"MB";
    }else if(totalBytes>=1000l){
        String fromatString = "%.1f";
        return formatDownloadProgress(fromatString, b/1000d)
                +"/"+
                formatDownloadProgress(fromatString, totalBytes/1000d)
                +"Kb";
    }else{
        return b+"/"
                +totalBytes;
    }
    }
    private String formatDownloadProgress(String fromatString,double bytes) {
    // Locale.CHINA gives a dot as the decimal separator whatever the device locale is.
    return String.format(Locale.CHINA, fromatString, bytes);
    }

    @Override
    public void onStatusChanged(String name, String action, BasicServiceConnector.Status status) {

    }
    @Override

    public void handleMessage(String name, String action, Message message) {

    }
}
