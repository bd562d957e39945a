/*
 * Keeps a connection to the office app's AIDL service and uses it to open local documents or
 * create new ones on request. processRequest answers property queries (what 3300) directly through
 * returnInternalProperties. Any other request rebuilds the connector in
 * initWPSAIDLServiceConnector, whose status callback posts a runnable that hands what 1101 to
 * AsyncDocLoader and 1102 to AsyncDocumentCreator. Those threads read the current wpsProConnector
 * and its OfficeService proxy, build the launch Intent with getOpenIntent, ask the service to open
 * or create the file, and pass the returned interface to the subclass's onCreateService. Progress
 * goes to the "evtWatcher" action as start, open and open-failed messages, and a close or a
 * failure also removes the stored file session id.
 */
package com.evtania.app.office.support.wps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.office.support.wps.controller.CryptoAction;
import com.evtania.app.service.AIDLServiceConnectorImpl;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.service.ServiceStatusCallback;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.Params;
import com.evtania.app.utils.RandomStringUtils;
import com.evtania.app.utils.SystemHelper;

import java.io.File;
import java.io.IOException;

/**
 * 与WPS专业版交互的控制器基类
 * <p>
 * 用法:
 * <p>
 * 1 继承本类，并实现 onCreateService() 方法
 * <p>
 * 2 实现 isDocumentOpened() 方法
 * <p>
 * 3 实现 returnInternalProperties() 方法
 */
public abstract class WPSProConnectionService extends AbstractWPSProUploadService {

    private boolean modified = false;

    /**
     * WPS服务连接器
     */
    protected WPSAIDLServiceConnector wpsProConnector;

    /**
     * 初始化与 WPS 的连接器
     */
    private void initWPSAIDLServiceConnector(final Runnable onConnectionEstablishedListener) {
        try {
            // Both helper actions are registered on every call, before the connector is replaced.
            // The "evtWatcher" name registered here is the target of sendOpenEvent,
            // sendStartOpenEvent and sendOpenFailedEvent.
            serviceGroup.addAction("RH.KT_OPTION_SVC", WPSProOptionCommandService.class, null, "kt_option", true);
            serviceGroup.addAction("RH.WPS_EVT_WATCHER", DocumentsAgent.DocumentEvtWatcher.class, null, "evtWatcher", true);

            // Each call replaces the previous connector: it is removed from the group and
            // disconnected first, and the field is cleared before the new one is created.
            if (wpsProConnector != null) {
                serviceGroup.removeServiceConnector(wpsProConnector);
                wpsProConnector.disconnect();
                wpsProConnector = null;
            }

            wpsProConnector = new WPSAIDLServiceConnector(getApplicationContext());
            // The listener fires only for ATTACHED or BOUND_IGNORE, so no request is dispatched
            // until the connector reports one of those states.
            wpsProConnector.setStatusCallback(new ServiceStatusCallback() {
                @Override
                public void onStatusChanged(BasicServiceConnector.Status newStatus) {
                    // 当前状态是已连接状态
                    if (BasicServiceConnector.Status.ATTACHED == newStatus || BasicServiceConnector.Status.BOUND_IGNORE == newStatus) {
                        // The listener is posted rather than run inline, so the request switch
                        // runs on a later pass of the Looper of the thread that reported the
                        // status; new Handler() needs that thread to have a Looper.
                        if (onConnectionEstablishedListener != null) {
                            // 通过Handler投递已连接事件
                            new Handler().post(onConnectionEstablishedListener);
                        }
                    }
                }
            });
            // The callback is set before the connector joins the group; a status reported before
            // then would find statusCallback null and be dropped.
            serviceGroup.addServiceConnector(wpsProConnector, true);
        } catch (Exception ex) {
            // Any failure here is only printed, so the listener never runs and the request goes
            // unanswered.
            ex.printStackTrace();
        }
    }

    /**
     * 处理客户请求
     */
    @Override
    protected void processRequest(final Params bundle, final CustomFields inFields, final CustomFields outFields, final Message msg) throws RemoteException {
        // what, replyTo and the data bundle are held in finals so that the anonymous Runnable
        // below can read them after processRequest has returned.
        final int what = msg.what;
        final Messenger repMessenger = msg.replyTo;
        final Bundle desc = msg.getData();

        // Property queries are answered at once without touching the connector; when WPS_PROP_ACT
        // is absent, no reply is sent.
        if (what == 3300) {
            String prop = desc.getString("WPS_PROP_ACT", null);
            if (prop != null) {
                returnInternalProperties(prop, desc, repMessenger);
            }
            return;
        }

        // Every other request first rebuilds the connection, and the switch runs only after the
        // connector is usable. For example, what 1101 then starts AsyncDocLoader and what 1102
        // starts AsyncDocumentCreator.
        initWPSAIDLServiceConnector(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 1101:
                        processLocalRequest();
                        break;
                    case 1102:
                        processCreateNewRequest();
                        break;
                    default:
                        Log.w("示例文档组件", "请提供确切的请求类型！");
                        break;
                }
            }
        });
    }

    /**
     * Receives the document, workbook or presentation interface returned by the office service; it
     * is called on the loader thread and only with a non-null value.
     */
    protected abstract void onCreateService(IInterface iInterface);

    protected abstract boolean isDocumentOpened();

    /**
     * True only when a connector exists and reports itself bound; the loaders check the same
     * condition plus a non-null OfficeService proxy.
     */
    protected boolean serviceBound() {
        return wpsProConnector != null && wpsProConnector.isBound();
    }

    /**
     * Answers a what 3300 query named by prop, replying through rmsg, which is the requesting
     * message's replyTo.
     */
    protected abstract void returnInternalProperties(String prop, Bundle desc, Messenger rmsg) throws RemoteException;

    /**
     * Wraps bundle in a Message whose what is mode and sends it to msger; a dead target surfaces
     * as a RemoteException to the caller.
     */
    protected void sendMessageByInternalService(int mode, Bundle bundle, Messenger msger) throws RemoteException {
        Message msg = new Handler().obtainMessage();
        msg.what = mode;
        msg.setData(bundle);
        msger.send(msg);
    }

    /**
     * 用于处理发来的本地文档加载请求
     */
    private void processLocalRequest() {
        // Readiness is checked again here because this runs from a posted runnable, after the
        // status callback has already returned.
        if (wpsProConnector != null && wpsProConnector.isBound()) {
            // The DocLoader constructor throws if mParams is null, after sending an open-failed
            // event.
            new AsyncDocLoader().start();
        } else {
            Log.e("示例文档组件", "错误：文档服务未就绪");
        }
    }

    /**
     * 用于处理发来的新建文档请求
     */
    private void processCreateNewRequest() {
        if (wpsProConnector != null && wpsProConnector.isBound()) {
            new AsyncDocumentCreator().start();
        } else {
            Log.e("示例文档组件", "错误：文档服务未就绪");
        }
    }

    /**
     * 获取用于打开文档的Intent
     */
    protected Intent getOpenIntent(Context context, Params docInfo) {
        // The file type must occur within the string "ppt|xls|doc", or a RuntimeException is
        // thrown; the loader threads catch it and turn it into an open-failed event.
        if (!"ppt|xls|doc".contains(docInfo.getFileType())) {
            throw new RuntimeException("invalid file type:" + docInfo.getFileType());
        }

        // A missing or unrecognised mode falls back to Normal; for example, "editmode" fails the
        // case-sensitive check in isValidDocMode and gives Normal.
        String docMode = "Normal";
        if (docInfo.getDocMode() != null && isValidDocMode(docInfo.getDocMode())) {
            docMode = docInfo.getDocMode();
        }
        Bundle bundle = new Bundle();
        /**
         * 打开文档方式
         * ReadMode 阅读模式
         * Normal 普通模式
         * ReadOnly 只读模式
         * EditMode 编辑模式
         */
        bundle.putString("OpenMode", docMode);
        bundle.putBoolean("SendSaveBroad", true);
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putBoolean("ClearBuffer", false);
        bundle.putBoolean("ClearTrace", true);
        bundle.putBoolean("ClearFile", false);
        bundle.putBoolean("ShowReviewingPaneRightDefault", false);

        bundle.putBoolean("CacheFileInvisible", true);
        bundle.putString("ThirdPackage", getPackageName());

        // The serial comes from the PRODUCT_SERIAL preferences; when none is stored, the string
        // "-1" is sent.
        SharedPreferences preConfig = context.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
        String code2 = preConfig.getString("value2", "-1");
        bundle.putString("SerialNumberOther", code2);

        // Revise mode replaces the earlier ShowReviewingPaneRightDefault=false with the caller's
        // review-panel choice.
        if (docInfo.isEnterReviseMode()) {
            bundle.putBoolean("EnterReviseMode", true);
            bundle.putBoolean("ShowReviewingPaneRightDefault", docInfo.isShowReviewPanel());
        }

        Intent intent = new Intent();
        // An activity started from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("android.intent.action.VIEW");

        // Packages are probed in this fixed order, and the first one installed is launched through
        // the same PreStartActivity2 class. For example, with both cn.wps.moffice and
        // com.kingsoft.moffice_pro installed, cn.wps.moffice wins.
        if (SystemHelper.isPackageAvailable(context, "cn.wps.moffice_ent")) {
            intent.setClassName("cn.wps.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (SystemHelper.isPackageAvailable(context, "cn.wps.moffice")) {
            intent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (SystemHelper.isPackageAvailable(context, "cn.wps.moffice_eng")) {
            intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (SystemHelper.isPackageAvailable(context, "com.kingsoft.moffice_ent")) {
            intent.setClassName("com.kingsoft.moffice_ent", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (SystemHelper.isPackageAvailable(context, "com.kingsoft.moffice_pro")) {
            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else if (SystemHelper.isPackageAvailable(context, "com.kingsoft.moffice_pro_hw")) {
            intent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
        } else {
            // When none of the packages is present the method returns null, and both loaders then
            // skip the open or create call.
            Log.e("示例文档组件", "错误: wps可能未安装");
            return null;
        }

        intent.putExtras(bundle);

        // A file: URI is attached only when the params hold a local path; otherwise the intent
        // carries no data.
        if (docInfo.getDocumentLocalAddress() != null)
            intent.setData(Uri.fromFile(new File(docInfo.getDocumentLocalAddress())));

        return intent;
    }

    /**
     * Exact, case-sensitive match against the four modes; a null argument would throw, so
     * getOpenIntent checks for null first.
     */
    public static boolean isValidDocMode(String parameter) {
        return parameter.equals("ReadMode") || parameter.equals("Normal") || parameter.equals("ReadOnly") || parameter.equals("EditMode");
    }

    @Override
    protected void onReceiveCloseEvent(String path) {
        // Superclass handling runs first, then the stored file session id is removed.
        super.onReceiveCloseEvent(path);

        clearFileSessionId();
    }

    /**
     * Sent with what 10972 to the "evtWatcher" action; the presentation subclass calls it as soon
     * as a presentation is returned.
     */
    protected void sendOpenEvent(int fileCode, String fileType) {
        Bundle bundle = new Bundle();
        bundle.putInt("ApplicationType", fileCode);
        bundle.putString("DocType", fileType);

        serviceGroup.sendMessage("evtWatcher", 10972, bundle);
    }

    /**
     * Sent with what 10971 before the open or create call, carrying the file path and whether
     * checkEncryption reports the file as encrypted.
     */
    protected void sendStartOpenEvent(int fileCode, String fileType, String versionStr, String docPath) {
        Bundle bundle = new Bundle();
        bundle.putInt("ApplicationType", fileCode);
        bundle.putString("DocType", fileType);
        bundle.putString("EDIT_FILE_PATH", docPath);

        bundle.putBoolean("DocEncryption", checkEncryption(versionStr, docPath));

        serviceGroup.sendMessage("evtWatcher", 10971, bundle);
    }

    /**
     * False when no CryptoAction can be resolved; otherwise the configured implementation decides
     * from the path and version string.
     */
    protected boolean checkEncryption(String verInfo, String localPath) {
        CryptoAction ca = resolveCrypto();
        return ca != null && ca.isFileEncrypted(getApplicationContext(), localPath, verInfo);
    }

    /**
     * Sent with what 10973, after which the file session id is cleared, as on a close event.
     */
    protected void sendOpenFailedEvent(int fileCode, String app, String extMessage) {
        Bundle bundle = new Bundle();
        bundle.putInt("ApplicationType", fileCode);
        bundle.putString("DocType", app);
        bundle.putString("EDIT_FILE_OPEN_FAILED_EXCEPTION", extMessage);

        serviceGroup.sendMessage("evtWatcher", 10973, bundle);
        clearFileSessionId();
    }

    /**
     * Binds the office app's AIDL service and keeps the OfficeService proxy in step with
     * connection events: set when the connection is established, cleared on a crash or close.
     */
    private class WPSAIDLServiceConnector extends AIDLServiceConnectorImpl {

        private OfficeService officeService = null;
        private ServiceStatusCallback statusCallback;

        WPSAIDLServiceConnector(Context ctx) {
            super(ctx, "cn.wps.moffice.service.ProOfficeService", null, "com.kingsoft.moffice_pro", "OfficePro");
        }

        public void connect() {
            super.connect();
            // If the service is not bound right after connecting, an open-failed event is posted
            // 1000 ms later, using the outer service's mParams at that moment.
            if (!isBound()) {
                // Report the binding failure after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendOpenFailedEvent(mParams.getDocType(), mParams.getRawFileType() == null ? "unknown" : mParams.getRawFileType().name(), "文档服务无法绑定！( WPS是否安装? )");
                    }
                }, 1000);
            }
        }

        public void beforeConnect(Intent iintExpService) {
            // Adds the DisplayView extra to the service intent before binding; a null intent is
            // left untouched.
            if (iintExpService != null)
                iintExpService.putExtra("DisplayView", true);

            return;
        }

        @Override
        public void onStatusChanged(BasicServiceConnector.Status status) {
            if (statusCallback != null) {
                statusCallback.onStatusChanged(status);
            }
        }

        public void onConnectionCrashed() {
            super.onConnectionCrashed();
            // Clearing the proxy makes the loaders' office == null check stop any open attempt
            // once the link has crashed.
            officeService = null;
        }

        public void onConnectionClosed() {
            super.onConnectionClosed();
            // Same clearing on a normal close, so a stale proxy is never handed to a loader.
            officeService = null;
        }

        public void onConnectionEstablished(ComponentName name, IBinder service) {
            super.onConnectionEstablished(name, service);
            // Converts the binder into the OfficeService proxy that both loaders call.
            officeService = OfficeService.Stub.asInterface(service);
        }

        OfficeService getOfficeService() {
            return officeService;
        }

        void setStatusCallback(ServiceStatusCallback callback) {
            statusCallback = callback;
        }
    }

    /**
     * Base for the two worker threads: it captures mParams when the thread object is built, so a
     * later reassignment of the field does not change the document mid-run. A null mParams sends
     * an open-failed event with type -1 and "unknown", then throws.
     */
    abstract class DocLoader extends Thread {
        final Params loaderParams = mParams;

        DocLoader() {
            if (loaderParams == null) {
                sendOpenFailedEvent(-1, "unknown", "invalid parameters: null");
                throw new RuntimeException("invalid parameters: null");
            }
        }
    }

    /**
     * 本地文档加载
      */
    class AsyncDocLoader extends DocLoader {

        @Override
        public void run() {
            // The field is read once into a local, so a reconnect on another thread cannot swap
            // the connector between the readiness check and the calls below.
            final WPSAIDLServiceConnector connector = wpsProConnector;
            final OfficeService office = connector == null ? null : connector.getOfficeService();
            if (connector == null || !connector.isBound() || office == null) {
                Log.e("示例文档组件", "已断开与WPS专业版文档服务的连接");
                return;
            }

            // The start event goes out before the intent is built, so any failure below follows it
            // with an open-failed event.
            String versionStr = loaderParams.getUniqueIdentifier();
            sendStartOpenEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), versionStr, loaderParams.getDocumentLocalAddress());

            try {
                Intent mIntent = getOpenIntent(getApplicationContext(), loaderParams);
                if (mIntent != null) {
                    String logfile = loaderParams.getDocumentLocalAddress();
                    IInterface iInterface = null;

                    // 打开Word文档
                    if (loaderParams.getFileType().equals("doc")) {
                        // Each type uses its own collection's open call, passing an empty second
                        // argument and the launch intent; for example, fileType "xls" goes to
                        // getWorkbooks().openBookEx. Any other type leaves iInterface null, so
                        // onCreateService is not called.
                        iInterface = office.getDocuments().openDocument(logfile, "", mIntent);
                    }
                    // 打开Excel文档
                    else if (loaderParams.getFileType().equals("xls")) {
                        iInterface = office.getWorkbooks().openBookEx(logfile, "", mIntent);
                    }
                    // 打开PPT文档
                    else if (loaderParams.getFileType().equals("ppt")) {
                        iInterface = office.getPresentations().openPresentation(logfile, "", mIntent);
                    }

                    if (iInterface != null) {
                        onCreateService(iInterface);
                    }
                }
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
                // Remote and runtime failures, including the invalid-type exception from
                // getOpenIntent, end in an open-failed event that carries the exception message.
                sendOpenFailedEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), e.getMessage());
            }
        }
    }

    /**
     * 新建文档
     *
     */
    class AsyncDocumentCreator extends DocLoader {

        @Override
        public void run() {
            // The connector snapshot and readiness check are the same as in AsyncDocLoader.
            final WPSAIDLServiceConnector connector = wpsProConnector;
            final OfficeService office = connector == null ? null : connector.getOfficeService();
            if (connector == null || !connector.isBound() || office == null) {
                Log.e("示例文档组件", "已断开与WPS专业版文档服务的连接");
                return;
            }

            try {
                String versionStr = loaderParams.getUniqueIdentifier();
                sendStartOpenEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), versionStr, loaderParams.getDocumentLocalAddress());

                Intent mIntent = getOpenIntent(getApplicationContext(), loaderParams);
                if (mIntent != null) {
                    // The new file lives in the cache folder, with 9 random letters ahead of the
                    // title to keep names apart; for example, title "Report" with type "doc" gives
                    // <cache>/aBcDeFgHi_Report.doc.
                    String cacheFolder = SystemHelper.getCacheFolder() + File.separator;
                    String randomName = cacheFolder + RandomStringUtils.randomAlphabetic(9) + "_" + loaderParams.getDocumentTitle() + "." + loaderParams.getFileType();

                    File file = new File(randomName);
                    try {
                        // The title comes from the request and may contain path segments, so the
                        // resolved file must stay inside the cache folder; otherwise the request
                        // fails with "invalid document title".
                        if (!isInsideFolder(new File(cacheFolder), file)) {
                            sendOpenFailedEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), "invalid document title");
                            return;
                        }
                    } catch (IOException e) {
                        sendOpenFailedEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), e.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    // A leftover file with the same name is deleted so that createNewFile makes a
                    // fresh empty file; if the delete fails, an IllegalAccessError is thrown.
                    if (file.exists() && !file.delete()) {
                        throw new IllegalAccessError("io error, not writable");
                    }

                    try {
                        // The office service is handed an existing empty file; if creating it
                        // fails, the request ends in an open-failed event.
                        file.createNewFile();
                    } catch (IOException e) {
                        sendOpenFailedEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), e.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    IInterface iInterface = null;

                    // loaderParams is the same object as mParams, so the new path is seen wherever
                    // mParams is read later.
                    loaderParams.setDocumentLocalAddress(randomName);

                    // 新建Excel文档
                    if (loaderParams.getCreateType().equals("CREATE_SS") || loaderParams.getCreateType().equals("CREATE_SS_X")) {
                        // The create type picks the factory: CREATE_SS or CREATE_SS_X makes a
                        // workbook, CREATE_WP or CREATE_WP_X a document, and CREATE_PG or
                        // CREATE_PG_X a presentation. Any other value creates nothing.
                        iInterface = office.newWorkbook(randomName, mIntent);
                    }
                    // 新建word文档
                    else if (loaderParams.getCreateType().equals("CREATE_WP") || loaderParams.getCreateType().equals("CREATE_WP_X")) {
                        iInterface = office.newDocument(randomName, mIntent);
                    }
                    // 新建ppt文档
                    else if (loaderParams.getCreateType().equals("CREATE_PG") || loaderParams.getCreateType().equals("CREATE_PG_X")) {
                        iInterface = office.newPresentation(randomName, mIntent);
                    }

                    if (iInterface != null) {
                        onCreateService(iInterface);
                    }
                }
            } catch (RemoteException | RuntimeException e) {
                e.printStackTrace();
                sendOpenFailedEvent(loaderParams.getDocType(), loaderParams.getRawFileType() == null ? "unknown" : loaderParams.getRawFileType().name(), e.getMessage());
            }
        }

        /**
         * Compares canonical paths, so ".." segments are resolved first, and the trailing
         * separator keeps a sibling such as /data/cache2 from matching base /data/cache. For
         * example, title "/../../x" gives <cache>/abcdefghi_/../../x.doc, which resolves to the
         * cache folder's parent and is rejected.
         */
        private boolean isInsideFolder(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        }
    }

    protected void clearFileSessionId() {
        // apply() writes to disk asynchronously, but the in-memory preferences lose
        // WPS_SET_FILE_ID immediately.
        SharedPreferences preferences = getSharedPreferences("FileSessionId", Context.MODE_PRIVATE);
        preferences.edit()
                .remove("WPS_SET_FILE_ID")
                .apply();
    }

    /**
     * Reads a class name from the app's kt.crypto_impl meta-data, loads it with this class's
     * loader and builds a new instance through its no-argument constructor on every call. Any
     * exception, such as a missing meta-data bundle or class, yields null, and so does a class
     * that is not a CryptoAction.
     */
    CryptoAction resolveCrypto() {
        try {
            String packageName = this.getPackageName();
            ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            Object value = ai.metaData.getString("kt.crypto_impl", null);
            if (value != null) {
                Class clz = this.getClass().getClassLoader().loadClass(value.toString());
                Object instance = clz.newInstance();

                if (instance instanceof CryptoAction) {
                    return (CryptoAction) instance;
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }
}
