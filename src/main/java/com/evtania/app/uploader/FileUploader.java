/*
 * Runs as a service that takes upload requests as messages, reads the document parameters from the
 * message bundle and starts either an HTTP multipart upload or an FTP upload, each with a progress
 * notification. The upload library reports back through the delegate callbacks, and start,
 * completion, failure and dropped-request events are relayed as bundles through the service group
 * under the codes 10980, 10981, 10982 and 10983. The service group is built in onCreate and
 * destroyed in onDestroy, so relaying only works between those two calls.
 */
package com.evtania.app.uploader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evtania.app.service.AbstractService;
import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.service.ServiceGroup;
import com.evtania.app.service.ServiceListener;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
import com.evtania.app.support.R;
import com.evtania.app.uploadservice.MultipartUploadRequest;
import com.evtania.app.uploadservice.ServerResponse;
import com.evtania.app.uploadservice.UploadInfo;
import com.evtania.app.uploadservice.UploadNotificationConfig;
import com.evtania.app.uploadservice.UploadService;
import com.evtania.app.uploadservice.UploadStatusDelegate;
import com.evtania.app.uploadservice.ftp.FTPUploadRequest;
import com.evtania.app.uploadservice.ftp.UnixPermissions;

import java.io.File;
import java.util.Locale;

public class FileUploader extends AbstractService implements UploadStatusDelegate, ServiceListener {

    private final String TAG = "RH-Uploader";

    private final static String USER_AGENT_HTTP = "Acme Upload Service/1.3/fixed-length-streaming-mode(not chunked)";

    protected ServiceGroup serviceGroup;

    public FileUploader(){
        // Both fields are static, so they apply process-wide: every new instance overwrites the
        // namespace with its own hash code, and both are set before any request in this class is
        // built.
        UploadService.NAMESPACE = "com.evtania.app.support@" + hashCode();
        UploadService.BACKOFF_MULTIPLIER = 2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is passed both as the owning service and as the listener, but the listener
        // callbacks below are empty, so nothing coming back from the group is acted on.
        serviceGroup = new AppServiceGroup(this, this);

        // The post watcher is always registered; the PDF watcher below is added only when its
        // class can be loaded.
        serviceGroup.addAction("RH.WPS_POST_WATCHER", DocumentsCompatAgent.DocumentsCompatAgentPostWatcher.class, null, "wpsPostWatcher", true);

        //PDF阅读器插件watcher（可能没安装，此处考虑到可能由Class.forName抛异常）
        Class pdfDocumentUploadWatcherClass = null;
        try {
            pdfDocumentUploadWatcherClass = Class.forName("com.evtania.app.pdf.PDFDocumentUploadWatcher");
        } catch (ClassNotFoundException ex) {
        }
        // A failed lookup leaves the class null, so the PDF action is skipped without any error
        // being reported.
        if (pdfDocumentUploadWatcherClass != null) {
            serviceGroup.addAction("RH.PDF_POST_WATCHER", pdfDocumentUploadWatcherClass, null, "pdfPostWatcher", true);
        }
    }

    @Override
    public void onDestroy() {
        // The group is torn down before the base service, while the service it was built with is
        // still alive.
        serviceGroup.destroy();
        super.onDestroy();
    }

    void sendUpload(Bundle data) {
        CustomFields customFields = data.getParcelable("EDIT_FILE_FORM_FIELDS");
        Params params = data.getParcelable("EDIT_FILE_PARAMS");
        // When the flag is absent the default is true, so the original file is deleted after a
        // successful upload unless the caller opts out.
        boolean clearOriginalWhenFinished = data.getBoolean("EDIT_FILE_CLEAR", true);

        Log.d(TAG, "文件上传完毕后，" + (clearOriginalWhenFinished ? "删除原始文档" : "不删除原始文档"));
        // With no params nothing is uploaded and no failure message is sent back to the caller.
        if (params != null) {
            UploadNotificationConfig config = new UploadNotificationConfig()
                    .setIcon(R.drawable.ic_upload)
                    .setTitle(params.getDocumentTitle())
                    .setInProgressMessage(getString(R.string.uploading))
                    .setCompletedMessage(getString(R.string.upload_success))
                    .setErrorMessage(getString(R.string.upload_error))
                    .setAutoClearOnSuccess(true)
                    .setClearOnAction(false)
                    .setRingToneEnabled(true);
            // The click target is optional; an unknown class name is swallowed and the
            // notification simply has no click intent.
            String clickTargetClassName = params.getPresentActivityOnClickUploadNotification();
            if (clickTargetClassName != null) {
                Class clickTargetActivityClass = null;
                try {
                    clickTargetActivityClass = Class.forName(clickTargetClassName);
                } catch (ClassNotFoundException ex) {
                }
                if (clickTargetActivityClass != null) {
                    final Intent intent = new Intent(this, clickTargetActivityClass);
                    config.setClickIntent(intent);
                }
            }

            // isUploadToFTPServer picks the transport; both paths share the same notification
            // config and delete flag.
            if (params.isUploadToFTPServer()) {
                uploadToFTPServer(params, customFields, config, clearOriginalWhenFinished);
            } else {
                normalUpload(params, customFields, config, clearOriginalWhenFinished);
            }
        }
    }



    /**
     * Builds a multipart POST with fixed-length streaming and the params' retry count, attaches
     * the local file and form fields, then starts it with this service as delegate.
     */
    private void normalUpload(Params params, CustomFields customFields, UploadNotificationConfig config, boolean clearOriginalWhenFinished) {
        String uploadId = null;

        try {
            MultipartUploadRequest request = new MultipartUploadRequest(this, params.getDocumentUploadAddress())
                    .setNotificationConfig(config)
                    .setCustomUserAgent(USER_AGENT_HTTP)
                    .setAutoDeleteFilesAfterSuccessfulUpload(clearOriginalWhenFinished)
                    .setUsesFixedLengthStreamingMode(true)
                    .setMaxRetries(params.getDocumentUploadFailedRetryTimes())
                    .setUtf8Charset();

            File uploadFile = new File(params.getDocumentLocalAddress());
            try {
                // The file part's field name depends on the target: "%%File.1" when
                // isUploadToDominoServer is true, otherwise "fileUpload".
                String fileFieldName = params.isUploadToDominoServer() ? "%%File.1" : "fileUpload";
                request.addFileToUpload(uploadFile.getAbsolutePath(), fileFieldName);
            } catch (Exception exc) {
                String reason = "构建上传文件失败: " + exc.getMessage();
                Log.e(TAG, reason, exc);
                sendUploadFailed(null, reason);
                return;
            }

            // For the same target type the document title is also sent under "%%Detach".
            if (params.isUploadToDominoServer()) {
                request.addParameter("%%Detach", params.getDocumentTitle());
            }

            request.addParameter("originalFileName", uploadFile.getName());
            request.addParameter("fileName", params.getDocumentTitle());
            request.addParameter("documentName", params.getDocumentTitle());
            request.addParameter("documentFrom", params.getDocumentRemoteAddress());
            // Custom fields are added after the fixed fields, in list order.
            if (customFields != null) {
                // add custom parameters
                for (CustomFieldKeyPair item : customFields.fieldsList) {
                    request.addParameter(item.getKey(), item.getValue());
                }
            }
            Log.d(TAG, "文件长度: " + request.getParams().getFiles().size());

            // Setting the delegate routes progress, error, completion and cancel callbacks back to
            // this service.
            uploadId = request
                    .setDelegate(this)
                    .startUpload();

            // The start message is sent only after startUpload has returned an id, so its BATCH_ID
            // matches the ids seen in later callbacks.
            sendUploadOnStart(uploadId, params);

        } catch (Exception exc) {
            // Any exception, including one from building the request, lands here; uploadId is
            // still null unless startUpload had already returned.
            sendUploadFailed(uploadId, exc.toString());
        }
    }

    /**
     * Assumes params carries a non-null FTP config; building the request sits outside both try
     * blocks, so a failure there propagates to onReceiveMessage instead of being reported as a
     * failed upload.
     */
    private void uploadToFTPServer(Params params, CustomFields customFields, UploadNotificationConfig config, boolean clearOriginalWhenFinished) {
        FTPUploadingConfig ftpUploadingConfig = params.getFtpUploadingConfig();
        FTPUploadRequest request = new FTPUploadRequest(this, ftpUploadingConfig.getServerAddress(), ftpUploadingConfig.getServerPort());
        request.setUsernameAndPassword(ftpUploadingConfig.getLogin(), ftpUploadingConfig.getPassword())
                .setMaxRetries(params.getDocumentUploadFailedRetryTimes())
                .setNotificationConfig(config)
                .useCompressedFileTransferMode(true)
                .setAutoDeleteFilesAfterSuccessfulUpload(clearOriginalWhenFinished);
        String uploadId = null;
        try {
            // The local file is placed in the configured server folder, and any directories
            // created for it get the configured Unix permissions.
            request.addFileToUpload(
                    params.getDocumentLocalAddress(),
                    ftpUploadingConfig.getServerFolder(),
                    new UnixPermissions(ftpUploadingConfig.getCreatedDirectoriesPermissions()));

        } catch (Exception e) {
            sendUploadFailed(null, e.toString());
            return;
        }

        try {
            // Starting the upload has its own try, so an error here is reported with whatever id
            // was obtained, while attachment errors above always report null.
            uploadId = request.setDelegate(this).startUpload();
            sendUploadOnStart(uploadId, params);
        } catch (Exception ex) {
            sendUploadFailed(uploadId, ex.toString());
        }

    }

    // implements the UploadStatusDelegate interface
    @Override
    public void onProgress(UploadInfo uploadInfo) {
        // Progress is only logged, not relayed to callers.
        Log.d(TAG, String.format(Locale.getDefault(), "上传序列: %1$s (%2$d%%) at %3$.2f Kbit/s", uploadInfo.getUploadId(), uploadInfo.getProgressPercent(), uploadInfo.getUploadRate()));
    }

    @Override
    public void onError(UploadInfo uploadInfo, Exception exception) {
        String uploadId = uploadInfo.getUploadId();
        // Upload errors are reported through the same failure message as setup errors, but with
        // the real upload id.
        sendUploadFailed(uploadId, exception.toString());
        Log.e(TAG, "上传序列 " + uploadId + " 在上传中出现异常: " + exception.getLocalizedMessage(), exception);
    }

    @Override
    public void onCompleted(UploadInfo uploadInfo, ServerResponse serverResponse) {
        // On completion the server's response body is passed on as the RESPONSE string.
        sendUploadDone(uploadInfo.getUploadId(), serverResponse.getBodyAsString());
        // The elapsed time is divided by 1000 using integer division, so a value of 2500 is logged
        // as 2.
        Log.i(TAG, String.format(Locale.getDefault(), "%1$s: 用时 %2$ds, 平均速度 %3$.2f Kbit/s. 状态码: %4$d, 服务器返回:[%5$s]",
                uploadInfo.getUploadId(), uploadInfo.getElapsedTime() / 1000L, uploadInfo.getUploadRate(),
                serverResponse.getHttpCode(),
                serverResponse.getBodyAsString()));
    }

    @Override
    public void onCancelled(UploadInfo uploadInfo) {
        String uploadId = uploadInfo.getUploadId();
        // A cancellation is relayed as a failure with a fixed reason rather than as a separate
        // event.
        sendUploadFailed(uploadId, "被用户取消");
        Log.i(TAG, "上传序列 " + uploadId + " 被用户取消");
    }

    @Override
    public void handleMessage(String clientId, String serviceName, Message message) {

    }

    @Override
    public void onStatusChanged(String clientId, String serviceName, BasicServiceConnector.Status status) {

    }

    /**
     * URL comes from buildUploadAddress, not the address the request was built with; BATCH_ID lets
     * receivers match later done and failed messages.
     */
    private void sendUploadOnStart(String uploadId, Params params) {
        Bundle bundle = new Bundle();
        bundle.putString("PATH", params.getDocumentLocalAddress());
        bundle.putString("TITLE", params.getDocumentTitle());
        bundle.putString("URL", params.buildUploadAddress());
        bundle.putString("BATCH_ID", uploadId);
        serviceGroup.sendMessage(10980, bundle);
    }

    /**
     * batchId is null when the failure happened before an upload was started.
     */
    private void sendUploadFailed(String batchId, String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("BATCH_ID", batchId);
        bundle.putString("FAILED_REASON", reason);
        serviceGroup.sendMessage(10982, bundle);
    }

    private void sendUploadRequestDropped(String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("REASON", reason);
        serviceGroup.sendMessage(10983, bundle);
    }

    private void sendUploadDone(String batchId, String response) {
        Bundle bundle = new Bundle();
        bundle.putString("BATCH_ID", batchId);
        bundle.putString("RESPONSE", response);
        serviceGroup.sendMessage(10981, bundle);
    }

    @Override
    protected void onReceiveMessage(Message msg) throws RemoteException {
        Bundle data = msg.getData();
        if (data == null) {
            Log.v(TAG, "上传服务接收到无参数的调用");
            sendUploadRequestDropped("上传服务接收到无参数的调用");
        } else {
            int message = msg.what;
            // The bundle needs the class loader that knows Params; without it getParcelable cannot
            // unmarshal Params and CustomFields.
            final ClassLoader classLoader = Params.class.getClassLoader();
            data.setClassLoader(classLoader);
            // The three request codes take the same upload path and differ only in the log line;
            // any other code is answered with a dropped message.
            switch (message) {
                case 10990:
                    Log.v(TAG, "上传服务接收到专业版应用调用请求");
                    sendUpload(data);
                    break;
                case 10991:
                    Log.v(TAG, "上传服务接收到PDF应用调用请求");
                    sendUpload(data);
                    break;
                case 10992:
                    Log.v(TAG, "上传服务接收到个人版应用调用请求");
                    sendUpload(data);
                    break;
                default:
                    Log.v(TAG, "上传服务接收无效的应用调用请求");
                    sendUploadRequestDropped("上传服务接收无效的应用调用请求");
                    break;
            }
        }
    }
}
