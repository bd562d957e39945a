/*
 * Wraps a document-editing service behind one process-wide agent that opens, creates and edits
 * Word, Excel, presentation, PDF, image and XPS files. Each open or create method builds a Params
 * request, sets a source type, doc type, addresses, title and unique identifier, and hands it to a
 * static DocumentsAgent method. Parameters prepared through a withParameters call are merged into
 * the next matching request. Service events come back through the listener interfaces this class
 * implements, and upload messages arrive through DocumentsCompatAgentPostWatcher; both are
 * forwarded to one optional LifecycleListener. getInstance must run before the nested executors or
 * the post watcher can reach the agent, and initialize must run before any document call.
 */
package com.evtania.app.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evtania.app.files.ImagePreviewActivity;
import com.evtania.app.office.support.pdf.params.PDFSettings;
import com.evtania.app.office.support.wps.params.DocumentProtectionType;
import com.evtania.app.office.support.wps.params.WPSExcelParameters;
import com.evtania.app.office.support.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.support.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.support.wps.params.WPSPresentationParameters;
import com.evtania.app.office.support.wps.params.WPSWordParameters;
import com.evtania.app.service.AbstractService;
import com.evtania.app.support.DocumentsEvents.OnDocumentClosed;
import com.evtania.app.support.DocumentsEvents.OnDocumentOpened;
import com.evtania.app.support.DocumentsEvents.OnDownloadDocumentEvents;
import com.evtania.app.support.DocumentsEvents.OnOpenDocumentFailed;
import com.evtania.app.support.DocumentsEvents.OnStartOpenDocument;
import com.evtania.app.support.Params.ImageFileType;
import com.evtania.app.support.Params.OfficeFileType;
import com.evtania.app.support.Params.OfficeVersion;
import com.evtania.app.support.Params.SourceType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ScheduleToRemove;
import com.evtania.app.support.commands.AcceptAllRevisionsCmd;
import com.evtania.app.support.commands.CommandParameters;
import com.evtania.app.support.commands.CountPagesCmd;
import com.evtania.app.support.commands.DenyAllRevisionsCmd;
import com.evtania.app.support.commands.EnterRevisionModeCmd;
import com.evtania.app.support.commands.ExitRevisionModeCmd;
import com.evtania.app.support.commands.GetPageIndexCmd;
import com.evtania.app.support.commands.InsertPictureCmd;
import com.evtania.app.support.commands.ProtectDocumentCmd;
import com.evtania.app.support.commands.ReplaceBookmarkContentCmd;
import com.evtania.app.support.commands.RetrieveBookmarkContentCmd;
import com.evtania.app.support.commands.RetrieveBookmarksCmd;
import com.evtania.app.support.commands.WPSDocumentServiceCmdManager;
import com.evtania.app.support.commands.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.commands.callback.OnBookmarkContentSet;
import com.evtania.app.support.commands.callback.OnBookmarksRetrieved;
import com.evtania.app.support.commands.callback.OnGetPageNumber;
import com.evtania.app.support.commands.callback.OnProtectionModeChanged;
import com.evtania.app.utils.MD5Utils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 兼容性接口
 */
public class DocumentsCompatAgent implements OnDocumentClosed,
        OnDocumentOpened,
        OnStartOpenDocument,
        OnOpenDocumentFailed,
        DocumentServiceBindEvents,
        OnDownloadDocumentEvents {

    /**
     * Log tag, used by DocumentsCompatAgentPostWatcher when a message arrives without a data
     * Bundle.
     */
    public static final String TAG = "软航 移动编辑";

    /**
     * Fetched once in the constructor. Every editing command below filters it by a command class
     * and then executes that command with its parameters and callback.
     */
    private WPSDocumentServiceCmdManager serviceCmdManager;

    /**
     * The single agent, null until the first getInstance call succeeds. The anonymous executors
     * and DocumentsCompatAgentPostWatcher read it directly instead of holding their own reference.
     */
    private static DocumentsCompatAgent INSTANCE;

    /**
     * Read through get() by initialize, initializeProperties, getCode, stop and
     * openLocalImageDocument, so those calls need the most recently supplied context to still be
     * reachable.
     */
    private WeakReference<Context> context;

    /**
     * Target of every forwarded event; while it is null, each forwarder and the post watcher drop
     * the event silently.
     */
    private LifecycleListener lifecycleListener;

    /**
     * Set by the matching withParameters overload and read by the setupPrepared helpers when a
     * request is built. The Word and Excel values are cleared after one use.
     */
    private WPSWordParameters preparedWordParameters;
    private WPSExcelParameters preparedExcelParameters;
    private WPSPresentationParameters preparedPresentationParameters;

    /**
     * Private, so the only way to build the agent is getInstance. A null context throws
     * IllegalArgumentException, which leaves INSTANCE null.
     */
    private DocumentsCompatAgent(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("无效的参数: Context = null");
        }
        // The context is held weakly. getInstance replaces it with each later caller's context,
        // so context.get() below does not depend on the first caller still being reachable.
        this.context = new WeakReference<>(context);
        // The command manager is a shared instance, so commands sent through this agent and
        // through other users of the manager go to the same target.
        serviceCmdManager = WPSDocumentServiceCmdManager.getInstance();
    }

    /**
     * Only the first call creates the instance. Later calls return that same object and, when they
     * pass a context, make it the one used.
     */
    public static DocumentsCompatAgent getInstance(Context applicationOrActivityContext) {
        // Not synchronized: two threads calling this at the same time before INSTANCE is set could
        // each build an agent, and the last assignment wins.
        if (null == INSTANCE) {
            INSTANCE = new DocumentsCompatAgent(applicationOrActivityContext);
        } else if (null != applicationOrActivityContext) {
            // A null context on a later call keeps the previously stored reference instead of
            // clearing it.
            INSTANCE.context = new WeakReference<>(applicationOrActivityContext);
        }
        return INSTANCE;
    }

    /**
     * Shortest entry point: supplies Product.OFFICE_ENT as the category and, through the next
     * overload, an empty description.
     */
    public DocumentsCompatAgent initialize(String productQty) {
        return initialize(Product.OFFICE_ENT, productQty);
    }

    public DocumentsCompatAgent initialize(Product productCategory,
                                           String productQty) {
        // Fills in an empty description so that only the three-argument overload does the work.
        return initialize(productCategory, "", productQty);
    }

    public DocumentsCompatAgent initialize(Product productCategory,
                                           String productDesc,
                                           String productQty) {

        // Only the serial string and category are checked; productDesc is passed on as given, null
        // included.
        if (null == productQty || productCategory == null) {
            throw new IllegalArgumentException("提供了无效的产品名或者产品的序列号!");
        }

        // Connects with the stored context first, then registers this agent for six event kinds so
        // that service events reach the forwarders below.
        DocumentsAgent.connect(context.get(), productCategory, productQty, productDesc);
        DocumentsAgent.addOnDocumentClosedListener(this);
        DocumentsAgent.addOnDocumentOpenedListener(this);
        DocumentsAgent.addDocumentServiceBindEventsListener(this);
        DocumentsAgent.addOnDocumentOpenFailedListener(this);
        DocumentsAgent.addOnOpenDocumentListener(this);

        DocumentsAgent.addOnDownloadDocumentListener(this);

        // Runs after the connection and listener setup; it reads and may rewrite the
        // PRODUCT_SERIAL preferences.
        initializeProperties();

        return this;
    }

    private void initializeProperties() {
        // Same preferences file that getCode reads, private to the app.
        SharedPreferences sp = context.get().getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
        // A missing key reads as 12, which is not 9 or 10, so a first run always takes the rewrite
        // path below.
        int i = sp.getInt("code", 12);

        // code 为 9 或 10 时保持不变，否则重置为 12 并记录五天前的时间
        if (i == 9 || i == 10) {
            return;
        }

        // Example: if the call runs at noon on the 10th of a month, the stored "long" value is the
        // epoch milliseconds of noon on the 5th; Calendar rolls back across month boundaries when
        // needed.
        Date date = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        now.add(Calendar.DAY_OF_MONTH, -5);
        // apply() writes asynchronously, so a read straight after this call still sees the new
        // values in memory but the disk write may be pending.
        sp.edit().putInt("code", 12).putLong("long", now.getTime().getTime()).apply();
    }

    /**
     * Reconnects through doConnect, which needs no product arguments, and then repeats the six
     * listener registrations that initialize makes.
     */
    public void resume() {
        DocumentsAgent.doConnect();
        DocumentsAgent.addOnDocumentClosedListener(this);
        DocumentsAgent.addOnDocumentOpenedListener(this);
        DocumentsAgent.addDocumentServiceBindEventsListener(this);
        DocumentsAgent.addOnDocumentOpenFailedListener(this);
        DocumentsAgent.addOnOpenDocumentListener(this);
        DocumentsAgent.addOnDownloadDocumentListener(this);
    }

    public void stop() {
        // The context passed here is whatever getInstance stored most recently, not necessarily
        // the one used for connect.
        DocumentsAgent.destroy(context.get());
    }


    /**
     * Kept only as an alias; it behaves exactly like stop.
     */
    @Deprecated
    public void destroy() {
        stop();
    }

    /**
     * Returns "unsettled" when no "value" string has been stored under PRODUCT_SERIAL.
     */
    private String getCode() {
        SharedPreferences sp = context.get().getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE);
        return sp.getString("value", "unsettled");
    }

    /**
     * Returns this so it can be chained after initialize; passing null turns off all forwarding.
     */
    public DocumentsCompatAgent setLifecycleListener(LifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        return this;
    }

    /**
     * This and the forwarders that follow all share one pattern: pass the event on unchanged when
     * a lifecycle listener is set, and drop it otherwise.
     */
    @Override
    public void onAttached(String which) {
        if (lifecycleListener != null) {
            lifecycleListener.onDocServiceAttached(which);
        }
    }


    @Override
    public void onDetached(String which) {
        if (lifecycleListener != null) {
            lifecycleListener.onDocServiceDetached(which);
        }
    }

    /**
     * Empty hook; configuration changes need no handling at this level.
     */
    public void onConfigurationChanged() {
        //do nothing
    }

    @Override
    public void onStartOpenDocument(String documentPath, boolean loadFromCacheOnly) {
        if (lifecycleListener != null) {
            lifecycleListener.onStartOpenDocument(documentPath, loadFromCacheOnly);
        }
    }

    @Override
    public void onOpenDocumentFailed(Exception e) {
        if (lifecycleListener != null) {
            lifecycleListener.onDocumentOpenFailed(e);
        }
    }

    /**
     * Forwards to the two-argument listener overload; the deprecated one-argument onDocumentClosed
     * is never called from here.
     */
    @Override
    public void onDocumentClosed(String documentPath, boolean maybeMustSaved) {
        if (lifecycleListener != null) {
            lifecycleListener.onDocumentClosed(documentPath,maybeMustSaved);
        }
    }

    /**
     * The four download callbacks below come from OnDownloadDocumentEvents, which
     * LifecycleListener also extends, so they pass through with the same signatures.
     */
    @Override
    public void onDownloadStart(String urlOfTargetFile) {
        if (lifecycleListener != null) {
            lifecycleListener.onDownloadStart(urlOfTargetFile);
        }
    }

    @Override
    public void onDownloadFailed(int statusCode, String reason) {
        if (lifecycleListener != null) {
            lifecycleListener.onDownloadFailed(statusCode, reason);
        }
    }

    @Override
    public void onDownloadComplete(String localPath) {
        if (lifecycleListener != null) {
            lifecycleListener.onDownloadComplete(localPath);
        }
    }

    @Override
    public void onDownloadProgress(long totalSize, long downLoadSize, int downPercent, String savePath) {
        if (lifecycleListener != null) {
            lifecycleListener.onDownloadProgress(totalSize, downLoadSize, downPercent, savePath);
        }
    }

    @Override
    public void onDocumentOpened(int documentType, OfficeFileType officeFileType) {
        if (lifecycleListener != null) {
            lifecycleListener.onDocumentOpened(documentType, officeFileType);
        }
    }

    /**
     * Takes no parameters; the bookmark list arrives later through the callback, not as a return
     * value.
     */
    public void getBookmarks(OnBookmarksRetrieved bookMarksRetrieved) {
        serviceCmdManager.filter(RetrieveBookmarksCmd.class).execute(null, bookMarksRetrieved);
    }

    public void getBookmarkContent(String bookMarkName, OnBookmarkContentRetrieved bookMarkContentRetrieved) {
        // The bookmark name is the single value in CommandParameters.
        serviceCmdManager.filter(RetrieveBookmarkContentCmd.class).execute(new CommandParameters(bookMarkName), bookMarkContentRetrieved);
    }

    public void setBookmarkContent(String bookmarkName, String newContent, OnBookmarkContentSet onBookMarkContentSet) {
        // Parameter order matters to the command: the bookmark name goes first and the replacement
        // text second.
        serviceCmdManager.filter(ReplaceBookmarkContentCmd.class).execute(new CommandParameters(bookmarkName, newContent), onBookMarkContentSet);
    }

    /**
     * The four revision commands send neither parameters nor a callback, so the caller gets no
     * confirmation of the result.
     */
    public void enterRevisionMode() {
        serviceCmdManager.filter(EnterRevisionModeCmd.class).execute(null, null);
    }

    public void exitRevisionMode() {
        serviceCmdManager.filter(ExitRevisionModeCmd.class).execute(null, null);
    }

    public void acceptAllRevisions() {
        serviceCmdManager.filter(AcceptAllRevisionsCmd.class).execute(null, null);
    }

    public void denyAllRevision() {
        serviceCmdManager.filter(DenyAllRevisionsCmd.class).execute(null, null);
    }

    /**
     * Packs three values in a fixed order: the mode string, the numeric value of the protection
     * type, then the password.
     */
    public void protectDocument(String password, DocumentProtectionType protectionType, OnProtectionModeChanged protectionModeChanged) {
        serviceCmdManager.filter(ProtectDocumentCmd.class)
                .execute(new CommandParameters("WPS_PROTECTION_ON", protectionType.value, password), protectionModeChanged);
    }

    /**
     * Uses the same command as protectDocument, switched by the mode string, with the NONE
     * protection type value.
     */
    public void unprotectDocument(String password, OnProtectionModeChanged protectionModeChanged) {
        serviceCmdManager.filter(ProtectDocumentCmd.class)
                .execute(new CommandParameters("WPS_PROTECTION_OFF", DocumentProtectionType.NONE.value, password), protectionModeChanged);
    }

    /**
     * Shares the OnGetPageNumber callback type with getCurrentPageIndex; the command class decides
     * whether it reports a count or an index.
     */
    public void countPages(OnGetPageNumber onGetPageNumber) {
        serviceCmdManager.filter(CountPagesCmd.class).execute(null, onGetPageNumber);
    }

    public void getCurrentPageIndex(OnGetPageNumber onGetPageNumber) {
        serviceCmdManager.filter(GetPageIndexCmd.class).execute(null, onGetPageNumber);
    }

    /**
     * The position index goes first and the picture URL second; no callback is passed, so
     * completion is not reported.
     */
    public void insertPicture(String index, String picUrl) {
        serviceCmdManager.filter(InsertPictureCmd.class).execute(new CommandParameters(index, picUrl), null);
    }

    /**
     * Sets headers once on DocumentsAgent; unlike the open methods, it builds no request.
     */
    public DocumentsCompatAgent withHttpHeaders(CustomFields httpHeaders) {
        DocumentsAgent.setHTTPHeaders(httpHeaders);
        return this;
    }

    /**
     * callback.prepare() runs synchronously here, and its result waits in preparedWordParameters
     * until the next Word open or create call consumes it.
     */
    public WordServiceExecutor withParameters(final WPSWordParametersCallback callback) {
        preparedWordParameters = callback.prepare();
        return new WordServiceExecutor() {

            @Override
            public void createNewWordDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
                // Each executor method calls the same-named method on INSTANCE; since INSTANCE is
                // the agent that created the executor, the prepared parameters set above are the
                // ones consumed.
                INSTANCE.createNewWordDocument(docTitle, docUploadAddress, httpHeaders);
            }

            @Override
            public void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openServerWordDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openLocalWordDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
                INSTANCE.openServerWordDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion, unId);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
                INSTANCE.openLocalWordDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion, unId);
            }

            @Override
            public void openServerWordDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion, String unId) {
                INSTANCE.openServerWordDocument(docTitle, docRemoteAddress, ftpUploadingConfig, officeVersion, unId);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion, String unId) {
                INSTANCE.openLocalWordDocument(docTitle, docFullPath, ftpUploadingConfig, officeVersion, unId);
            }

            @Override
            public void openLocalWordDocument(String docTitle, String docFullPath, OfficeVersion officeVersion) {
                // Goes through the three-argument overload, which derives the unique identifier
                // from an MD5 of the title.
                INSTANCE.openLocalWordDocument(docTitle, docFullPath, officeVersion);
            }

        };
    }

    /**
     * prepare() runs now and is stored for the next Excel open or create call only.
     */
    public ExcelServiceExecutor withParameters(final WPSExcelParametersCallback callback) {
        preparedExcelParameters = callback.prepare();
        return new ExcelServiceExecutor() {

            @Override
            public void createNewExcelDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
                INSTANCE.createNewExcelDocument(docTitle, docUploadAddress, httpHeaders);
            }

            @Override
            public void openServerExcelDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openServerExcelDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openLocalExcelDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openLocalExcelDocument(String docTitle, String docFullPath, OfficeVersion officeVersion) {
                // The short local form passes null for both the upload address and the headers.
                INSTANCE.openLocalExcelDocument(docTitle, docFullPath, null, null, officeVersion);
            }

        };
    }

    /**
     * Same pattern as the Word and Excel overloads, but the prepared value goes to
     * preparedPresentationParameters.
     */
    public PresentationServiceExecutor withParameters(final WPSPresentationParametersCallback callback) {
        preparedPresentationParameters = callback.prepare();
        return new PresentationServiceExecutor() {

            @Override
            public void createNewPresentationDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
                // The executor's Presentation names map onto this class's PowerPoint methods.
                INSTANCE.createNewPowerPointDocument(docTitle, docUploadAddress, httpHeaders);
            }

            @Override
            public void openServerPresentationDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openServerPowerPointDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
                INSTANCE.openLocalPowerPointDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion);
            }

            @Override
            public void openLocalPresentationDocument(String docTitle, String docFullPath, OfficeVersion officeVersion) {
                INSTANCE.openLocalPowerPointDocument(docTitle, docFullPath, null, null, officeVersion);
            }

        };
    }

    public void openServerPDFDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders) {
        // Short overloads fill in a fixed PDFSettings built from these four values; callers who
        // need others use the overload that takes PDFSettings.
        openServerPDFDocument(docTitle, docRemoteAddress, docUploadAddress, new PDFSettings(21,
                61, 81, 7.5f), httpHeaders);
    }

    public void openServerPDFDocument(String docTitle, String docRemoteAddress, String docUploadAddress, PDFSettings pdfSettings, CustomFields httpHeaders) {
        // Each open call hands its headers to DocumentsAgent.setFormFields before it builds the
        // request, so every request sets them again.
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        // PDF requests use doc type 1, while every office request below uses 2.
        serviceParams.setDocType(1);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setDocumentTitle(docTitle);
        // Upload broadcast flags are set on the request before it is handed over, so upload start,
        // failure and completion get reported for this document.
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPDFDocument(serviceParams, pdfSettings);
    }

    public void openServerPDFDocument(String docTitle, String docRemoteAddress,FTPUploadingConfig ftpUploadingConfig,
                                      PDFSettings pdfSettings, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(1);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        // FTP variant: the HTTP upload address is set to null and the upload goes through
        // ftpUploadingConfig instead.
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setDocumentTitle(docTitle);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPDFDocument(serviceParams, pdfSettings);
    }


    public void openLocalPDFDocument(String docTitle, String docFullPath, CustomFields httpHeaders, String docUploadAddress) {
        openLocalPDFDocument(docTitle, docFullPath, new PDFSettings(21, 61, 81, 7.5f), httpHeaders, docUploadAddress);
    }

    public void openLocalPDFDocument(String docTitle, String docFullPath, PDFSettings pdfSettings) {
        // The cast is needed because a bare null would match both the String and the
        // FTPUploadingConfig five-argument overloads, which would not compile; it selects the
        // upload-address form.
        openLocalPDFDocument(docTitle, docFullPath, pdfSettings, null, (String) null);
    }

    public void openLocalPDFDocument(String docTitle, String docFullPath, PDFSettings pdfSettings, CustomFields httpHeaders, String docUploadAddress) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(1);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setDocumentTitle(docTitle);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPDFDocument(serviceParams, pdfSettings);
    }

    public void openLocalPDFDocument(String docTitle, String docFullPath, PDFSettings pdfSettings, CustomFields httpHeaders, FTPUploadingConfig ftpUploadingConfig) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(1);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPDFDocument(serviceParams, pdfSettings);
    }

    /**
     * Uses a Params the caller built; only the headers and the upload broadcast flags are added,
     * and the source type, doc type and addresses stay as the caller set them.
     */
    public void openServerPDFDocument(Params serviceParams, PDFSettings pdfSettings, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPDFDocument(serviceParams, pdfSettings);
    }

    public void openServerWordDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion) {
        // When no unId is given, the MD5 of the title is used, so two documents with the same
        // title get the same identifier.
        openServerWordDocument(docTitle, docRemoteAddress, ftpUploadingConfig, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openLocalWordDocument(String docTitle, String docFullPath, OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docFullPath, null, null, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openLocalWordDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openServerWordDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openLocalWordDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion) {


        // Delegates to the five-argument FTP form with the MD5 of the title as unId.
        openLocalWordDocument(docTitle, docFullPath, ftpUploadingConfig, officeVersion, MD5Utils.md5(docTitle));
    }

    /**
     * The title must be set before setupPreparedWPSWordProps runs, because that helper can derive
     * the identifier from getDocumentTitle.
     */
    public void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        // Runs after setUniqueIdentifier, so prepared Word parameters, when present, replace the
        // caller's unId.
        setupPreparedWPSWordProps(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editWord(serviceParams);
    }

    public void openServerWordDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig,
                                       OfficeVersion officeVersion, String unId) {

        // The Word FTP overloads take no headers and pass null to setFormFields instead.
        DocumentsAgent.setFormFields(null);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedWPSWordProps(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editWord(serviceParams);
    }

    public void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedWPSWordProps(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editWord(serviceParams);
    }

    public void openLocalWordDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(null);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedWPSWordProps(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editWord(serviceParams);
    }

    /**
     * Copies the view mode, reviser, revision and review-panel flags, ink settings, pen mode and
     * delete-after-upload flag from the prepared Word parameters onto the request, then sends any
     * menu-bar lists straight to the option service. It does nothing when no Word parameters are
     * prepared.
     */
    private void setupPreparedWPSWordProps(Params serviceParams) {
        if (null != preparedWordParameters) {
            // A null view mode becomes "Normal"; any other value, including an empty string, is
            // passed through unchanged.
            serviceParams.setDocMode(null != preparedWordParameters.getOpenInView() ? preparedWordParameters.getOpenInView() : "Normal");
            serviceParams.setReviseUser(preparedWordParameters.getUsername());
            serviceParams.setEnterReviseMode(preparedWordParameters.isRevisionMode());
            serviceParams.setShowReviewPanel(preparedWordParameters.isShowReviewPanel());

            String uniqueIdentifier = preparedWordParameters.getUniqueIdentifier();
            serviceParams.setAlertOnUploadFailed(preparedWordParameters.shouldAlertOnUploadFailed());
            // When prepared parameters exist, they always decide the identifier. For example, with
            // a caller unId of "abc" and a null prepared identifier, the result is the MD5 of the
            // title, not "abc".
            serviceParams.setUniqueIdentifier(null == uniqueIdentifier ? MD5Utils.md5(serviceParams.getDocumentTitle()) : uniqueIdentifier);

            serviceParams.setInkColor(preparedWordParameters.getInkColor());
            serviceParams.setInkWidth(preparedWordParameters.getInkWidth());
            serviceParams.setUsePenMode(preparedWordParameters.isUsePenMode());
            serviceParams.setDeleteFileAfterUploadComplete(preparedWordParameters.isDeleteLocalFile());

            WPSMenuBarViewHiddenList hiddenList = preparedWordParameters.getMenuBarViewHiddenList();
            if (null != hiddenList) {
                Bundle options = new Bundle();
                options.putParcelable("Bundle", hiddenList);
                // Sent at once through the bridge, before the request reaches editWord; the list
                // travels under the key "Bundle" with code 4400, and the disabled list below uses
                // 4401.
                DocumentsAgent.getBridge().sendToWPSOptionService(4400, options);
            }

            WPSMenuBarViewDisabledList disabledList = preparedWordParameters.getMenuBarViewDisabledList();
            if (null != disabledList) {
                Bundle options = new Bundle();
                options.putParcelable("Bundle", disabledList);
                DocumentsAgent.getBridge().sendToWPSOptionService(4401, options);
            }

            // Cleared so that the next Word call made without withParameters carries none of these
            // settings.
            preparedWordParameters = null;
        }
    }


    /**
     * Excel overloads follow the Word pattern: a missing unId becomes the MD5 of the title.
     */
    public void openServerExcelDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openServerExcelDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openLocalExcelDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openLocalExcelDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    /**
     * Excel requests use doc type 2, the same as the Word and presentation requests; the editExcel
     * call is what separates them.
     */
    public void openServerExcelDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedExcelParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editExcel(serviceParams);
    }

    public void openLocalExcelDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedExcelParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editExcel(serviceParams);
    }

    /**
     * Unlike the Word FTP overloads, the Excel and presentation FTP forms still pass the caller's
     * headers to setFormFields.
     */
    public void openServerExcelDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedExcelParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editExcel(serviceParams);
    }

    public void openLocalExcelDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedExcelParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editExcel(serviceParams);
    }

    /**
     * Called after setUniqueIdentifier, so a prepared identifier can override the caller's value.
     */
    private void setupPreparedExcelParameters(Params serviceParams) {
        if (null != preparedExcelParameters) {
            // The caller's unId is replaced only when a prepared identifier exists. The prepared
            // Excel parameters apply to one open or create call only.
            if (null != preparedExcelParameters.getUniqueIdentifier()) {
                serviceParams.setUniqueIdentifier(preparedExcelParameters.getUniqueIdentifier());
            }
            preparedExcelParameters = null;
        }
    }

    public void openServerPowerPointDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openServerPowerPointDocument(docTitle, docRemoteAddress, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    public void openLocalPowerPointDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion) {
        openLocalPowerPointDocument(docTitle, docFullPath, docUploadAddress, httpHeaders, officeVersion, MD5Utils.md5(docTitle));
    }

    /**
     * Presentation requests repeat the Excel layout and go to editPresentation.
     */
    public void openServerPowerPointDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedPresentationParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPresentation(serviceParams);
    }

    public void openServerPowerPointDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.REMOTE);
        serviceParams.setDocType(2);
        serviceParams.setDocumentRemoteAddress(docRemoteAddress);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedPresentationParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPresentation(serviceParams);
    }

    public void openLocalPowerPointDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedPresentationParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPresentation(serviceParams);
    }

    public void openLocalPowerPointDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders, OfficeVersion officeVersion, String unId) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setDocType(2);
        serviceParams.setDocumentLocalAddress(docFullPath);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setOfficeVersion(officeVersion);
        serviceParams.setDocumentTitle(docTitle);
        serviceParams.setUniqueIdentifier(unId);
        setupPreparedPresentationParameters(serviceParams);
        enableUploadBroadcast(serviceParams);
        DocumentsAgent.editPresentation(serviceParams);
    }

    /**
     * When presentation parameters were prepared, their identifier is written over the request's
     * unique identifier.
     */
    private void setupPreparedPresentationParameters(Params serviceParams) {
        if (null != preparedPresentationParameters) {
            serviceParams.setUniqueIdentifier(preparedPresentationParameters.getUniqueIdentifier());
        }
    }

    /**
     * DocumentsAgent.openImageFile builds the request itself, so no Params is created here.
     */
    public void openServerImageDocument(String docTitle, String docRemoteAddress, ImageFileType imageFileType) {
        // DocumentsAgent.openImageFile takes the file URL first, then the title.
        DocumentsAgent.openImageFile(docRemoteAddress, docTitle, imageFileType);
    }

    public void openLocalImageDocument(String docTitle, String docFullPath, ImageFileType imageFileType) {
        // Opens the preview screen directly instead of going through DocumentsAgent.
        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may be an application
        // context, and starting an activity from a non-activity context requires that flag.
        Intent intent = new Intent(context.get(), ImagePreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The preview screen receives the file path under the "OpenFile" extra.
        intent.putExtra("OpenFile", docFullPath);
        context.get().startActivity(intent);
    }

    public void openLocalImageDocument(Params serviceParams, ImageFileType imageFileType) {
        // Passes the caller's Params and image type straight through.
        DocumentsAgent.openImageFile(serviceParams, imageFileType);
    }

    public void openServerXPSDocument(String docTitle, String docRemoteAddress) {
        DocumentsAgent.openXPSFile(docRemoteAddress, docTitle);
    }

    /**
     * 已弃用，改用
     * {@link #openLocalXPSDocument(com.evtania.app.support.Params)}
     */
    @Deprecated
    public void openLocalXPSDocument(String docTitle, String docFullPath) {
        // Builds a LOCAL request tagged with the "xps" file type and passes the title both in the
        // request and as a separate argument.
        Params serviceParams = new Params(SourceType.LOCAL);
        serviceParams.setFileType("xps");
        serviceParams.setDocumentRemoteAddress(docFullPath);
        serviceParams.setDocumentTitle(docTitle);
        DocumentsAgent.openXPSFile(serviceParams, docTitle);
    }

    public void openLocalXPSDocument(Params serviceParams) {
        // The title argument is read back from the caller's Params, so it must be set there first.
        DocumentsAgent.openXPSFile(serviceParams, serviceParams.getDocumentTitle());
    }

    /**
     * New documents use SourceType.NEW and OfficeVersion.LATEST and carry no document address,
     * only where to upload.
     */
    public void createNewWordDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setDocumentTitle(docTitle);
        // The title is set before this call because the helper may derive the identifier from it.
        setupPreparedWPSWordProps(serviceParams);
        DocumentsAgent.createWord(serviceParams);
    }

    /**
     * FTP form of document creation: the HTTP upload address is null and the FTP config is
     * attached.
     */
    public void createNewWordDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setDocumentTitle(docTitle);
        setupPreparedWPSWordProps(serviceParams);
        DocumentsAgent.createWord(serviceParams);
    }

    public void createNewExcelDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setDocumentTitle(docTitle);
        // Consumes any prepared Excel parameters, so a later Excel call does not reuse them.
        setupPreparedExcelParameters(serviceParams);
        DocumentsAgent.createExcel(serviceParams);
    }

    public void createNewExcelDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setDocumentTitle(docTitle);
        setupPreparedExcelParameters(serviceParams);
        DocumentsAgent.createExcel(serviceParams);
    }

    public void createNewPowerPointDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(docUploadAddress);
        serviceParams.setDocumentTitle(docTitle);
        // Reads the prepared presentation identifier in the same way as the open methods.
        setupPreparedPresentationParameters(serviceParams);
        DocumentsAgent.createPresentation(serviceParams);
    }

    public void createNewPowerPointDocument(String docTitle, FTPUploadingConfig ftpUploadingConfig, CustomFields httpHeaders) {
        DocumentsAgent.setFormFields(httpHeaders);
        Params serviceParams = new Params(SourceType.NEW);
        serviceParams.setDocType(2);
        serviceParams.setOfficeVersion(OfficeVersion.LATEST);
        serviceParams.setDocumentUploadAddress(null);
        serviceParams.setFtpUploadingConfig(ftpUploadingConfig);
        serviceParams.setDocumentTitle(docTitle);
        setupPreparedPresentationParameters(serviceParams);
        DocumentsAgent.createPresentation(serviceParams);
    }


    /**
     * No-op implementation of every LifecycleListener method, so a caller can subclass it and
     * override only the events it needs.
     */
    public static class LifecycleListenerImpl implements LifecycleListener {

        @Override
        public void onDocServiceAttached(String docServiceLabel) {

        }

        @Override
        public void onDocServiceDetached(String docServiceLabel) {

        }

        /**
         * Declared by the interface, but nothing in this class calls it.
         */
        @Override
        @ScheduleToRemove
        @Deprecated
        public void onPDFServiceAttached() {

        }

        @Override
        public void onStartOpenDocument(String documentOriginalPath, boolean loadFromCacheOnly) {

        }


        @Override
        public void onDocumentOpenFailed(Exception e) {

        }

        @Override
        public void onDownloadStart(String urlOfTargetFile) {

        }

        @Override
        public void onDownloadFailed(int statusCode, String reason) {

        }

        @Override
        public void onDownloadComplete(String localPath) {

        }

        @Override
        public void onDownloadProgress(long totalSize, long downLoadSize, int downPercent, String savePath) {

        }

        @Override
        public void onDocumentOpened(int fileType, OfficeFileType officeFileType) {

        }

        @Override
        public void onStartUpload(String id, String filePath, String title, String uploadAddress) {

        }

        @Override
        public void onUploadSucceed(String id, String response) {

        }

        @Override
        public void onUploadFailed(String id, String reason) {

        }

        @Override
        @ScheduleToRemove
        @Deprecated
        public void onDocumentClosed(String documentPath) {

        }

        @Override
        @ScheduleToRemove
        @Deprecated
        public void onStartUpload(String id, String path, String name, String extension, SourceType sourceType, CustomFields httpHeaders) {

        }

        @Override
        @ScheduleToRemove
        @Deprecated
        public void onUploadSucceed(int status, String id, String path, String name, String extension, SourceType sourceType, CustomFields httpHeaders, String response) {

        }

        @Override
        @ScheduleToRemove
        @Deprecated
        public void onUploadFailed(int status, String id, String path, String name, String extension, SourceType sourceType, CustomFields httpHeaders, int reason, int status1) {

        }

        /**
         * The overload that onDocumentClosed in the outer class actually invokes.
         */
        @Override
        public void onDocumentClosed(String documentPath, boolean closedAbnormally) {

        }
    }


    /**
     * Extends OnDownloadDocumentEvents, so any implementation must also handle the download start,
     * progress, failure and completion callbacks.
     */
    public interface LifecycleListener extends OnDownloadDocumentEvents {

        void onDocServiceAttached(String docServiceLabel);

        void onDocServiceDetached(String docServiceLabel);

        /**
         * Kept for compatibility; only the two-argument form is called by the agent.
         */
        @Deprecated
        void onDocumentClosed(String documentPath);

        void onDocumentClosed(String documentPath, boolean closedAbnormally);

        void onDocumentOpenFailed(Exception e);

        void onDocumentOpened(int fileType, OfficeFileType officeFileType);

        @Deprecated
        void onPDFServiceAttached();

        void onStartOpenDocument(String documentOriginalPath, boolean loadFromCacheOnly);

        /**
         * The short upload callbacks are the ones DocumentsCompatAgentPostWatcher calls; the
         * deprecated long forms below are not called here.
         */
        void onStartUpload(String id, String filePath, String title, String uploadAddress);

        @Deprecated
        void onStartUpload(String id, String path, String name, String extension, SourceType sourceType, CustomFields httpHeaders);

        @Deprecated
        void onUploadFailed(int status, String id, String path, String name, String extension, SourceType sourceType,
                            CustomFields httpHeaders, int reason, int status1);

        void onUploadFailed(String id, String reason);

        @Deprecated
        void onUploadSucceed(int status, String id, String path, String name, String extension, SourceType sourceType,
                             CustomFields httpHeaders, String response);

        void onUploadSucceed(String id, String response);
    }


    /**
     * Service endpoint that receives upload status messages and turns them into calls on the
     * agent's lifecycle listener.
     */
    public static class DocumentsCompatAgentPostWatcher extends AbstractService {

        @Override
        protected void onReceiveMessage(Message msg) throws RemoteException {
            // Messages that arrive before getInstance has run, or while no listener is set, are
            // dropped.
            if (null == INSTANCE) {
                return;
            }
            if (null == INSTANCE.lifecycleListener) {
                return;
            }

            // Every handled case reads from this Bundle, so a message without data is logged and
            // ignored.
            final Bundle data = msg.getData();
            if (null == data) {
                Log.e(TAG, "invalid message");
                return;
            }

            // Three message codes are handled, for upload start, success and failure; any other
            // code is ignored.
            switch (msg.what) {
                case 10980: {
                    // Passes the batch id, path, title and URL strings from the Bundle; a missing
                    // key arrives as null.
                    INSTANCE.lifecycleListener.onStartUpload(data.getString("BATCH_ID"),
                            data.getString("PATH"),
                            data.getString("TITLE"),
                            data.getString("URL"));
                }
                break;
                case 10981: {
                    // When the message carries no "RESPONSE" string, this fixed default text is
                    // reported instead.
                    String response = data.getString("RESPONSE", "提交文件完成");
                    INSTANCE.lifecycleListener.onUploadSucceed(data.getString("BATCH_ID"), response);
                }
                break;
                case 10982: {
                    int failedCount = data.getInt("FAILED_COUNT");
                    int tryCount = data.getInt("TRY_COUNT");
                    // Only the batch id and failure reason reach the listener.
                    INSTANCE.lifecycleListener.onUploadFailed(data.getString("BATCH_ID"), data.getString("FAILED_REASON"));
                }
                break;

                default: {
                    //do nothing
                }
                break;
            }
        }
    }

    /**
     * Each edition maps to one fixed package name in getWPSPackageName.
     */
    public enum WPSAppEdition {
        PROFESSIONAL,
        PERSONAL,
        HUA_WEI_CUSTOM
    }

    /**
     * Presence check only: a successful lookup means installed, and NameNotFoundException means
     * not installed. It does not check whether the app is enabled.
     */
    public boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition wpsAppEdition) {
        String wpsAppPackageName = getWPSPackageName(wpsAppEdition);
        if (null == wpsAppPackageName) {
            return false;
        }
        try {
            packageManager.getPackageInfo(wpsAppPackageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignore) {
            return false;
        }
    }

    /**
     * Scans all installed applications for the package and returns its enabled flag; it returns
     * false both when the app is disabled and when it is not installed.
     */
    public boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition wpsAppEdition) {
        String wpsAppPackageName = getWPSPackageName(wpsAppEdition);
        if (null == wpsAppPackageName) {
            return false;
        }
        List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        boolean result = false;
        for (ApplicationInfo info : applicationInfos) {
            if (info.packageName.equals(wpsAppPackageName)) {
                result = info.enabled;
                break;
            }
        }
        return result;
    }

    /**
     * Every current enum constant sets a name, so the default branch leaves null only for
     * constants added later. Passing a null edition throws NullPointerException at the switch.
     */
    private String getWPSPackageName(WPSAppEdition wpsAppEdition) {
        String wpsAppPackageName = null;
        switch (wpsAppEdition) {
            case PROFESSIONAL:
                wpsAppPackageName = "com.kingsoft.moffice_pro";
                break;

            case PERSONAL:
                wpsAppPackageName = "com.kingsoft.moffice_ent";
                break;

            case HUA_WEI_CUSTOM:
                wpsAppPackageName = "com.kingsoft.moffice_pro_hw";
                break;

            default:
                break;
        }

        return wpsAppPackageName;
    }


    /**
     * Sets all three upload broadcast flags to 1 on the request; the open methods call this just
     * before handing the request to DocumentsAgent.
     */
    private void enableUploadBroadcast(Params params) {
        params.sendBroadcastOnUploadBegins(1);
        params.sendBroadcastOnUploadFailed(1);
        params.sendBroadcastOnUploadComplete(1);
    }


    public void cancelAllPendingDownload() {
        // Delegates to DocumentsAgent, which handles the pending downloads.
        DocumentsAgent.cancelAllPendingDownload();
    }

    /* 接口方法与参数对象 */

    public interface WordServiceExecutor {

        /**
         * 未配置 FTP采用 HTTP
         */
        void createNewWordDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders);

        /**
         * server 配置 HTTP
         */
        void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        /**
         * local 未配置 FTP
         */
        void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        /**
         * server  未配置 ftp
         */
        void openServerWordDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId);

        /**
         * local 未配置 ftp
         */
        void openLocalWordDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion, String unId);


        /**
         * server 配置ftp
         */
        void openServerWordDocument(String docTitle, String docRemoteAddress, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion, String unId);

        /**
         * local 配置ftp
         */
        void openLocalWordDocument(String docTitle, String docFullPath, FTPUploadingConfig ftpUploadingConfig, OfficeVersion officeVersion, String unId);

        /**
         * 单独本地编辑
         */
        void openLocalWordDocument(String docTitle, String docFullPath, OfficeVersion officeVersion);
    }

    /**
     * Returned by the Excel withParameters overload. Each method forwards to the agent after the
     * prepared Excel parameters have been stored.
     */
    public interface ExcelServiceExecutor {
        void createNewExcelDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders);

        void openServerExcelDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        void openLocalExcelDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        void openLocalExcelDocument(String docTitle, String docFullPath, OfficeVersion officeVersion);
    }

    /**
     * Returned by the presentation withParameters overload; its Presentation methods forward to
     * the agent's PowerPoint methods.
     */
    public interface PresentationServiceExecutor {
        void createNewPresentationDocument(String docTitle, String docUploadAddress, CustomFields httpHeaders);

        void openServerPresentationDocument(String docTitle, String docRemoteAddress, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        void openLocalPresentationDocument(String docTitle, String docFullPath, String docUploadAddress, CustomFields httpHeaders, OfficeVersion officeVersion);

        void openLocalPresentationDocument(String docTitle, String docFullPath, OfficeVersion officeVersion);
    }

    /**
     * prepare() is called exactly once, synchronously inside withParameters, and its result is
     * consumed by the next Word request built.
     */
    public interface WPSWordParametersCallback {
        WPSWordParameters prepare();
    }

    public interface WPSExcelParametersCallback {
        WPSExcelParameters prepare();
    }

    public interface WPSPresentationParametersCallback {
        WPSPresentationParameters prepare();
    }
}
