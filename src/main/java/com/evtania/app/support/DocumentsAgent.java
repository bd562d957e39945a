/*
 * Keeps one static DocumentsBridge to a document service and sends it edit and view requests
 * packed into Bundles. connect stores the Context weakly, saves the serials to SharedPreferences
 * and calls doConnect. doConnect builds or restarts the bridge and installs support components and
 * document commands. Most request methods dereference bridge, so connect must run before any of
 * them. The create and edit helpers fill in Params and go through editOffice, which routes by the
 * selected Product, while the PDF, image and XPS viewers send straight through sendToPDF. Service
 * messages reach the nested DocumentEvtWatcher, which passes them to the static listener lists
 * that the add methods fill and destroy empties.
 */
package com.evtania.app.support;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evtania.app.office.support.pdf.params.PDFSettings;
import com.evtania.app.service.AbstractService;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.commands.AcceptAllRevisionsCmd;
import com.evtania.app.support.commands.CountPagesCmd;
import com.evtania.app.support.commands.DenyAllRevisionsCmd;
import com.evtania.app.support.commands.EnterRevisionModeCmd;
import com.evtania.app.support.commands.ExitRevisionModeCmd;
import com.evtania.app.support.commands.ExportPageToImageCmd;
import com.evtania.app.support.commands.GetPageIndexCmd;
import com.evtania.app.support.commands.InsertPictureCmd;
import com.evtania.app.support.commands.ProtectDocumentCmd;
import com.evtania.app.support.commands.ReplaceBookmarkContentCmd;
import com.evtania.app.support.commands.RetrieveBookmarkContentCmd;
import com.evtania.app.support.commands.RetrieveBookmarksCmd;
import com.evtania.app.support.commands.WPSDocumentServiceCmdManager;
import com.evtania.app.support.commands.WPSDocumentServiceCommand;
import com.evtania.app.support.components.ContextCallback;
import com.evtania.app.support.components.CustomFieldsSetter;
import com.evtania.app.support.components.DocumentServiceBindEventsSetter;
import com.evtania.app.support.components.FieldsSetEventsReceiverComponent;
import com.evtania.app.support.components.RHALCLComponent;
import com.evtania.app.support.components.RWPermissionCheckComponent;
import com.evtania.app.support.components.SupportComponent;
import com.evtania.app.support.components.WPSServiceBoundEventsReceiverComponent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * WPS服务代理:
 * 1、连接WPS服务
 * 2、发送请求到WPS
 */
public final class DocumentsAgent {


    private static final String TAG = "NTKO Service Agent";



    // 客户端使用的实例
    private static DocumentsBridge bridge;
    /**
     * Listener lists are static and shared by all callers; the add methods skip null and
     * already-present entries, and DocumentEvtWatcher walks each list in registration order when
     * its message arrives.
     */
    private static final LinkedList<DocumentsEvents.OnStartOpenDocument> onOpenDocumentListeners = new LinkedList<>();
    private static final LinkedList<DocumentsEvents.OnOpenDocumentFailed> onDocumentOpenFailedListeners = new LinkedList<>();
    private static final LinkedList<DocumentsEvents.OnDocumentOpened> onDocumentOpenedListeners = new LinkedList<>();
    private static final LinkedList<DocumentsEvents.OnDocumentClosed> onDocumentClosedListeners = new LinkedList<>();
    /**
     * This same list object is returned by the bind-events setter in COMPONENT_INSTANCES, so that
     * component sees every later registration without any copying.
     */
    private static final LinkedList<DocumentServiceBindEvents> onDocumentServiceStatusChanged = new LinkedList<>();
    private static final LinkedList<DocumentsEvents.OnDownloadDocumentEvents> onDocumentDownloadEvents = new LinkedList<>();
    /**
     * Held weakly so the agent does not keep the Context reachable; _contextCallback yields null
     * once it is collected, while methods that call _context.get() directly assume connect has
     * already set it.
     */
    private static WeakReference<Context> _context;

    /**
     * 自定义参数
     */
    private static CustomFields fields = new CustomFields();
    /**
     * Both headers and fields are single instances whose lists are cleared and refilled in place,
     * and the edit requests put these same objects into each Bundle, so the contents at send time
     * are what goes out.
     */
    private static CustomFields headers = new CustomFields();


    // 组件安装
    private final static SupportComponent[] COMPONENT_INSTANCES = {
            RHALCLComponent.getInstance(),
            FieldsSetEventsReceiverComponent.getInstance().setFieldsSetter(new CustomFieldsSetter() {
                @Override
                public void setFormFields(CustomFields fields) {
                    // Incoming fields are appended to the existing list, not swapped in. A null
                    // argument clears the agent's field list.
                    if (DocumentsAgent.fields != null) {
                        if (fields == null) {
                            DocumentsAgent.fields.getFieldsList().clear();
                        } else {
                            DocumentsAgent.fields.getFieldsList().addAll(fields.fieldsList);
                        }
                    }
                }
            }),
            new RWPermissionCheckComponent() {

                // Permission results are only logged; nothing else in this class reacts to a grant
                // or a denial.
                @Override
                public void rwStoragePermissionGranted() {
                    Log.v(TAG, "申请读写权限成功");
                }

                @Override
                public void rwStoragePermissionDenied() {
                    Log.e(TAG, "请求读写权限失败: 用户拒绝");
                }
            },
            WPSServiceBoundEventsReceiverComponent.getInstance().setServiceBindEventsSetter(new DocumentServiceBindEventsSetter() {
                // Returns the live list rather than a snapshot, so listeners added later through
                // addDocumentServiceBindEventsListener are visible to the component.
                @Override
                public LinkedList<DocumentServiceBindEvents> getDocumentServiceBindEvents() {
                    return onDocumentServiceStatusChanged;
                }
            })
    };

    /**
     * editOffice reads this at send time, but doConnect passes it to the DocumentsBridge
     * constructor only when the bridge is first built.
     */
    private static Product _Product = Product.OFFICE_WPS;

    // 当前产品
    public static void setProduct(Product product) {
        _Product = product;
    }


    @Deprecated
    public static void setPreferProduct(Product product) {
        // Same effect as setProduct.
        _Product = product;
    }

    // 获取ContextCallback
    private static ContextCallback _contextCallback = new ContextCallback() {
        // Resolves the weak reference on every call, so components get null before the first
        // connect or after the Context has been collected.
        @Override
        public Context getContext() {
            return _context != null ? _context.get() : null;
        }
    };


    //连接
    public static void connect(Context context, String productSerial) {
        // The Context must be stored before storeCode, which reads it; on this path the
        // subscription serial is saved as "-1".
        _context = new WeakReference<>(context);
        storeCode(productSerial, "-1");
        doConnect();
    }

    // 连接
    public static void connect(Context act, Product product, String productSerial) {
        connect(act, product, productSerial, null);
    }

    // 连接
    public static void connect(Context act, Product product, String productSerial, String subscriptionSerial) {
        _context = new WeakReference<>(act);
        setProduct(product);
        // A missing subscription serial becomes "-1", the same value the two-argument connect
        // stores.
        if (subscriptionSerial == null) {
            subscriptionSerial = "-1";
        }
        storeCode(productSerial, subscriptionSerial);
        doConnect();
    }

    @Deprecated
    public static void connect(String serial, Context act) {
        // Only reorders the arguments for connect(Context, String).
        connect(act, serial);
    }

    @Deprecated
    public static void connect(Context act) {
        // Skips storeCode, so any serials saved by an earlier connect stay in SharedPreferences
        // unchanged.
        _context = new WeakReference<>(act);
        doConnect();
    }

    static void doConnect() {
        Log.d(TAG, "Connect to NTKO Service...");
        // The first call creates the bridge with the current callback and product, and later calls
        // restart its service group instead. Components and commands are installed on every call,
        // repeats included.
        if (bridge == null) {
            bridge = new DocumentsBridge(_contextCallback, _Product);
        } else {
            bridge.getServiceGroup().start();
        }
        installSupportComponents();
        installCommands();
    }


    protected static void destroy(Context context) {
        // Steps run in order and share one catch, so an exception at any step skips the ones after
        // it and is swallowed without logging.
        try {
            uninstallCommands();
            uninstallSupportComponents();
            onDocumentOpenedListeners.clear();
            onDocumentClosedListeners.clear();
            onOpenDocumentListeners.clear();
            onDocumentOpenFailedListeners.clear();
            onDocumentServiceStatusChanged.clear();
            onDocumentDownloadEvents.clear();
            bridge.getInternalServiceListeners().clear();

        } catch (Exception ignored) {
        }

    }


    /**
     * 存储code到SharedPreferences
     *
     * @param productSerial 产品序列号
     */
    private static void storeCode(String productSerial, String subscriptionSerial) {
        // Stores both serials in the "PRODUCT_SERIAL" preferences under "value" and "value2";
        // apply() writes them asynchronously.
        _context.get().getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE)
                .edit().putString("value", productSerial)
                .putString("value2", subscriptionSerial)
                .apply();
    }


    /**
     * 获取代理对象
     *
     * @return DocumentsBridge
     */
    public static DocumentsBridge getBridge() {
        // Null until the first connect.
        return bridge;
    }


    static void addOnDownloadDocumentListener(final DocumentsEvents.OnDownloadDocumentEvents onDownloadDocumentEvents) {
        // contains compares with equals, so an equal listener registered twice is kept once.
        if (onDownloadDocumentEvents != null && !onDocumentDownloadEvents.contains(onDownloadDocumentEvents)) {
            onDocumentDownloadEvents.add(onDownloadDocumentEvents);
        }
    }


    static void addOnOpenDocumentListener(final DocumentsEvents.OnStartOpenDocument onOpenDocument) {
        if (onOpenDocument != null && !onOpenDocumentListeners.contains(onOpenDocument)) {
            onOpenDocumentListeners.add(onOpenDocument);
        }
    }

    static void addDocumentServiceBindEventsListener(DocumentServiceBindEvents documentServiceBindEvents) {
        // Adds to the same list that the bind-events component reads.
        if (documentServiceBindEvents != null && !onDocumentServiceStatusChanged.contains(documentServiceBindEvents)) {
            onDocumentServiceStatusChanged.add(documentServiceBindEvents);
        }
    }

    static void addOnDocumentOpenFailedListener(final DocumentsEvents.OnOpenDocumentFailed opf) {
        if (opf != null && !onDocumentOpenFailedListeners.contains(opf)) {
            onDocumentOpenFailedListeners.add(opf);
        }
    }

    static void addOnDocumentOpenedListener(final DocumentsEvents.OnDocumentOpened opened) {
        if (opened != null && !onDocumentOpenedListeners.contains(opened)) {
            onDocumentOpenedListeners.add(opened);
        }
    }

    static void addOnDocumentClosedListener(final DocumentsEvents.OnDocumentClosed closed) {
        if (closed != null && !onDocumentClosedListeners.contains(closed)) {
            onDocumentClosedListeners.add(closed);
        }
    }

    // 提供3个快速API

    /**
     * 创建Word
     *
     * @param params 参数
     */
    public static void createWord(Params params) {
        // Marks the caller's Params as a new document with docType 2 and the WORD_X raw type, then
        // sends it; the object passed in is changed by this call.
        params.setDocType(2);
        params.setSourceType(Params.SourceType.NEW);
        params.setCreateType("CREATE_WP");
        params.setFileType("doc");
        params.setRawFileType(Params.OfficeFileType.WORD_X);
        editOffice(params);
    }

    // 创建Excel
    public static void createExcel(Params params) {
        // Same steps as createWord, with the spreadsheet create type and EXCEL_X.
        params.setDocType(2);
        params.setSourceType(Params.SourceType.NEW);
        params.setCreateType("CREATE_SS");
        params.setFileType("xls");
        params.setRawFileType(Params.OfficeFileType.EXCEL_X);
        editOffice(params);
    }

    //创建presentation
    public static void createPresentation(Params params) {
        // Same steps as createWord, with the presentation create type and POWER_POINT_X.
        params.setDocType(2);
        params.setSourceType(Params.SourceType.NEW);
        params.setCreateType("CREATE_PG");
        params.setFileType("ppt");
        params.setRawFileType(Params.OfficeFileType.POWER_POINT_X);
        editOffice(params);
    }



    /**
     * 修订Word
     *
     * @param params
     */
    public static void editWord(Params params) {
        params.setDocType(2);
        params.setFileType("doc");
        // A COMPATIBLE office version selects WORD, and any other version selects WORD_X; equals
        // is called on getOfficeVersion, so it must not be null.
        params.setRawFileType(params.getOfficeVersion().equals(Params.OfficeVersion.COMPATIBLE) ?
                Params.OfficeFileType.WORD : Params.OfficeFileType.WORD_X);
        editOffice(params);
    }


    // 修订Excel
    public static void editExcel(Params params) {
        // Same selection as editWord: COMPATIBLE gives EXCEL, otherwise EXCEL_X.
        params.setDocType(2);
        params.setFileType("xls");
        params.setRawFileType(params.getOfficeVersion().equals(Params.OfficeVersion.COMPATIBLE) ?
                Params.OfficeFileType.EXCEL : Params.OfficeFileType.EXCEL_X);
        editOffice(params);
    }

    // 修订PPT
    public static void editPresentation(Params params) {
        // Same selection as editWord: COMPATIBLE gives POWER_POINT, otherwise POWER_POINT_X.
        params.setDocType(2);
        params.setFileType("ppt");
        params.setRawFileType(params.getOfficeVersion().equals(Params.OfficeVersion.COMPATIBLE) ?
                Params.OfficeFileType.POWER_POINT : Params.OfficeFileType.POWER_POINT_X);
        editOffice(params);
    }

    /**
     * 打开PDF文档
     *
     * @param params 文档参数
     */
    public static void editPDFDocument(Params params) {
        // Sets the PDF raw type before delegating; the two-argument overload leaves the raw type
        // as the Params already carry it.
        params.setRawFileType(Params.OfficeFileType.PDF);
        editPDFDocument(params, new PDFSettings());
    }

    /**
     * Open the pdf document.
     *
     * @param params
     * @param settings PDFSettings
     */
    public static void editPDFDocument(Params params, PDFSettings settings) {
        // Uses docType 1, where the office paths use 2, and bundles the view settings with the
        // shared form fields and headers for message 1100.
        params.setDocType(1);
        params.setFileType("pdf");

        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "Edit");
        data.putString("EDIT_FILE_CATEGORY", "pdf");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putParcelable("EDIT_FILE_FORM_FIELDS", fields);
        data.putParcelable("EDIT_FILE_HTTP_HEADERS", headers);
        data.putParcelable("VIEW_SETTINGS", settings);

        bridge.sendToPDF(1100, data);
    }

    /**
     * 查看图片文档
     *
     * @param fileURL 图片文件Url
     * @param title   文档名称
     * @param type    文档类型
     */
    public static void openImageFile(String fileURL, String title, Params.ImageFileType type) {
        // Builds remote Params from the URL and title only; unlike the edit paths, no form fields
        // or headers are attached.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setFileType(type.getType());
        params.setDocumentRemoteAddress(fileURL);
        params.setDocumentTitle(title);
        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "View");
        data.putString("EDIT_FILE_CATEGORY", "image");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putString("IMAGE_FILE_TYPE", type.getType());
        bridge.sendToPDF(1206, data);
    }

    /**
     * 查看图片文档
     *
     * @param params 文档参数
     * @param type   文档类型
     */
    public static void openImageFile(Params params, Params.ImageFileType type) {
        // The caller's Params is sent as given; type fills only IMAGE_FILE_TYPE and does not
        // change the Params file type.
        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "View");
        data.putString("EDIT_FILE_CATEGORY", "image");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putString("IMAGE_FILE_TYPE", type.getType());
        bridge.sendToPDF(1206, data);
    }

    /**
     * 查看Xps文档
     *
     * @param fileURL Xps文件Url
     * @param title   文档标题
     */
    public static void openXPSFile(String fileURL, String title) {
        // Same shape as the URL image viewer, but with category "xps" and message 1207.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setFileType("xps");
        params.setDocumentRemoteAddress(fileURL);
        params.setDocumentTitle(title);
        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "View");
        data.putString("EDIT_FILE_CATEGORY", "xps");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putString("IMAGE_FILE_TYPE", ".xps");
        bridge.sendToPDF(1207, data);
    }

    /**
     * 查看Xps文档
     *
     * @param params XSP文件查看参数
     * @param type   文档类型
     */
    public static void openXPSFile(Params params, String type) {
        // Sends the caller's Params unchanged under category "xps" with message 1207.
        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "View");
        data.putString("EDIT_FILE_CATEGORY", "xps");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putString("IMAGE_FILE_TYPE", ".xps");
        bridge.sendToPDF(1207, data);
    }

    /**
     * 兼容打开文件
     * Params.OfficeFileType
     *
     * @param title           文档标题
     * @param fileURL         服务器地址
     * @param uploadAddress   提交地址
     * @param rawFileTypeEnum 文件类型
     */
    public static void viewOfficeFile(String title, String fileURL, String uploadAddress,
                                      Params.OfficeFileType rawFileTypeEnum) {
        // A null type is logged and the call returns without sending anything.
        if (rawFileTypeEnum == null) {
            Log.e(TAG, "invalid file type: null");
            return;
        }
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocType(2);
        // The office version is derived from the raw type, so callers pass only the
        // OfficeFileType.
        params.setOfficeVersion(rawFileTypeEnum.toOfficeVersion());
        params.setRawFileType(rawFileTypeEnum);
        params.setDocumentTitle(title);
        params.setDocumentRemoteAddress(fileURL);
        params.setDocumentUploadAddress(uploadAddress);

        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "Edit");
        data.putString("EDIT_FILE_CATEGORY", "office_document");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putParcelable("EDIT_FILE_FORM_FIELDS", fields);
        data.putParcelable("EDIT_FILE_HTTP_HEADERS", headers);
        // Goes through sendToWPSStartVersion whatever _Product is set to, and does not save a
        // session id as editOffice does.
        bridge.sendToWPSStartVersion(1100, data);
    }

    /**
     * 设置自定义表单参数
     *
     * @param fields 表单参数
     */
    public static void setFormFields(CustomFields fields) {
        // Does nothing before connect has set a context. The list is cleared first, so a null or
        // empty argument leaves no fields; for example, existing [a, b] with argument [c] ends as
        // [c], unlike the component setter above, which appends.
        if (_context == null) {
            return;
        }
        DocumentsAgent.fields.fieldsList.clear();
        if (fields != null && !fields.fieldsList.isEmpty()) {
            DocumentsAgent.fields.fieldsList.addAll(fields.fieldsList);
        }
    }

    /**
     * 设置自定义HTTP头参数
     *
     * @param fields 头参数
     */
    public static void setHTTPHeaders(CustomFields fields) {
        // Same replace semantics as setFormFields, applied to the shared header list.
        if (_context == null) {
            return;
        }
        headers.fieldsList.clear();
        if (fields != null && !fields.fieldsList.isEmpty()) {
            headers.fieldsList.addAll(fields.fieldsList);
        }
    }

    /**
     * @return 自定义表单参数
     */
    public static CustomFields getCustomFields() {
        // Returns the live instance, so changes the caller makes to it show up in later requests.
        return fields;
    }

    /**
     * @return 自定义HTTP头参数
     */
    public static CustomFields getHttpHeaders() {
        return headers;
    }

    //启动Office
    private static void editOffice(final Params params) {

        // 保存文件SessionID
        saveFileSessionId(params.getUniqueIdentifier());

        // The session id is saved before the Bundle is built and sent, so it reflects this
        // document even if sending then throws.
        Bundle data = new Bundle();
        data.putString("ACTION_NAME", "Edit");
        data.putString("EDIT_FILE_CATEGORY", "office_document");
        data.putParcelable("EDIT_FILE_PARAMS", params);
        data.putParcelable("EDIT_FILE_FORM_FIELDS", fields);
        data.putParcelable("EDIT_FILE_HTTP_HEADERS", headers);

        // OFFICE_WPS and OFFICE_ENT both go to the file service, OFFICE_STARTUP to the
        // start-version channel and OFFICE_YOZO to its own service; any other value, null
        // included, sends nothing.
        if (Product.OFFICE_WPS.equals(_Product)) {
            sendToWPSFile(data);
        } else if (Product.OFFICE_STARTUP.equals(_Product)) {
            sendToWPSSVFile(data);
        } else if (Product.OFFICE_YOZO.equals(_Product)) {
            sendToYOZOFile(data);
        } else if (Product.OFFICE_ENT.equals(_Product)) {
            sendToWPSFile(data);
        }
    }

    /**
     * 保存当前文档SessionID。
     *
     * @param unique 当前文档SessionID
     */
    private static void saveFileSessionId(String unique) {
        // Overwrites a single key, so only the id of the most recent office document is kept.
        _context.get().getSharedPreferences("FileSessionId", Context.MODE_PRIVATE)
                .edit().putString("WPS_SET_FILE_ID", unique).apply();
    }

    /**
     * 取消全部下载任务
     */
    public static void cancelAllPendingDownload() {
        // Sends code 1202 to the download service with no payload.
        bridge.sendToDownloadService(1202);
    }

    // 启动
    private static void sendToWPSFile(Bundle data) {
        // All three senders use message code 1100 and differ only in the bridge channel they call.
        bridge.sendToWPSFileService(1100, data);
    }

    private static void sendToWPSSVFile(Bundle data) {
        bridge.sendToWPSStartVersion(1100, data);
    }

    private static void sendToYOZOFile(final Bundle data) {
        bridge.sendToYozoFileService(1100, data);
    }

    // 安装支持组件
    private static void installSupportComponents() {
        // Each component is installed on its own; an exception is printed and the loop moves on to
        // the next one.
        for (SupportComponent supportComponent : COMPONENT_INSTANCES) {
            try {
                supportComponent.install(_contextCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 卸载支持组件
    private static void uninstallSupportComponents() {
        // Unlike installation, an exception here ends the loop and goes up to destroy, which
        // swallows it.
        for (SupportComponent supportComponent : COMPONENT_INSTANCES) {
            supportComponent.uninstall(_contextCallback);
        }
    }

    // 安装其它命令
    private static void installCommands() {
        // Each command is created by reflection with the current Context and added to the shared
        // manager; a failure for one class is printed and does not stop the rest.
        command(RetrieveBookmarksCmd.class);
        command(RetrieveBookmarkContentCmd.class);
        command(ReplaceBookmarkContentCmd.class);
        command(EnterRevisionModeCmd.class);
        command(ExitRevisionModeCmd.class);
        command(AcceptAllRevisionsCmd.class);
        command(DenyAllRevisionsCmd.class);
        command(CountPagesCmd.class);
        command(GetPageIndexCmd.class);
        command(InsertPictureCmd.class);
        command(ProtectDocumentCmd.class);
        command(ExportPageToImageCmd.class);
    }

    private static void uninstallCommands() {
        // Empties the shared command manager in one call instead of removing the commands one by
        // one.
        WPSDocumentServiceCmdManager.getInstance().clear();
    }

    /**
     * Wraps a command class so it can be built through its public constructor that takes a
     * Context; a class without one fails in create with NoSuchMethodException.
     */
    private static class CommandCreator<E extends WPSDocumentServiceCommand> {
        private Class<E> clazz;

        CommandCreator(Class<E> clazz) {
            this.clazz = clazz;
        }

        public E create(Context context) throws Exception {
            return clazz.getConstructor(Context.class).newInstance(context);
        }
    }

    private static <T extends WPSDocumentServiceCommand> void command(Class<T> clazz) {
        CommandCreator<T> creator = new CommandCreator<>(clazz);
        try {
            // The command receives whatever Context the latest connect stored.
            WPSDocumentServiceCmdManager.getInstance().addCommand(
                    creator.create(_context.get()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文档事件监听服务
     */
    public static class DocumentEvtWatcher extends AbstractService {

        /**
         * Messages without a data Bundle are dropped. Each known code notifies every listener in
         * its list, reading arguments from the Bundle, and unknown codes fall through to default
         * and are ignored.
         */
        @Override
        protected void onReceiveMessage(Message msg) throws RemoteException {

            Bundle data = msg.getData();

            if (data == null) {
                return;
            }

            switch (msg.what) {
                // Bundle getters return defaults for absent keys: null for strings, false for
                // booleans and 0 for numbers.
                case 10970:
                    for (DocumentsEvents.OnDocumentClosed onDocumentClosed : onDocumentClosedListeners) {
                        onDocumentClosed.onDocumentClosed(data.getString(
                                "EDIT_FILE_PATH"), data.getBoolean(
                                "EDIT_FILE_MODIFIED"));
                    }
                    break;
                case 10971:
                    for (DocumentsEvents.OnStartOpenDocument onStartOpenDocument : onOpenDocumentListeners) {
                        onStartOpenDocument.onStartOpenDocument(data.getString(
                                "EDIT_FILE_PATH"), data.getBoolean(
                                "DocEncryption"));
                    }
                    break;
                case 10972:
                    for (DocumentsEvents.OnDocumentOpened onDocumentOpened : onDocumentOpenedListeners) {
                        // DocType must exactly match the name of a Params.OfficeFileType constant,
                        // since valueOf maps by name.
                        onDocumentOpened.onDocumentOpened(
                                data.getInt("ApplicationType"),
                                Params.OfficeFileType.valueOf(data.getString("DocType")));
                    }
                    break;
                case 10973:
                    for (DocumentsEvents.OnOpenDocumentFailed onOpenDocumentFailed : onDocumentOpenFailedListeners) {
                        // The failure text is wrapped in a new Exception, so listeners get the
                        // message but a stack trace from this method.
                        onOpenDocumentFailed.onOpenDocumentFailed(new Exception(
                                data.getString("EDIT_FILE_OPEN_FAILED_EXCEPTION"))
                        );
                    }
                    break;
                case 10980:
                    // Codes 10980 to 10983 all go to this one list, each calling a different
                    // method of OnDownloadDocumentEvents.
                    for (DocumentsEvents.OnDownloadDocumentEvents onDownloadStart : onDocumentDownloadEvents) {
                        onDownloadStart.onDownloadStart(data.getString("address"));
                    }
                    break;
                case 10981:
                    for (DocumentsEvents.OnDownloadDocumentEvents onDownloadDocumentEvents : onDocumentDownloadEvents) {
                        onDownloadDocumentEvents.onDownloadProgress(data.getLong("totalBytes"),
                                data.getLong("downloadedBytes"), data.getInt("progress"),
                                data.getString("message"));
                    }
                    break;
                case 10982:
                    for (DocumentsEvents.OnDownloadDocumentEvents onDownloadDocumentEvents : onDocumentDownloadEvents) {
                        onDownloadDocumentEvents.onDownloadComplete(data.getString("path"));
                    }
                    break;
                case 10983:
                    for (DocumentsEvents.OnDownloadDocumentEvents onDownloadDocumentEvents : onDocumentDownloadEvents) {
                        onDownloadDocumentEvents.onDownloadFailed(data.getInt("errorCode"),
                                data.getString("errorMessage"));
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
