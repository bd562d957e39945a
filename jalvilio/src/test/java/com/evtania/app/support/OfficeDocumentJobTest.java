package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.evtania.app.office.support.pdf.service.PDFFileService;
import com.evtania.app.office.support.wps.params.WPSWordParameters;
import com.evtania.app.office.support.wps.service.WPSProDocumentService;
import com.evtania.app.office.support.wps.service.WPSProFileCommandService;
import com.evtania.app.office.support.wps.service.WPSProOptionCommandService;
import com.evtania.app.office.support.wps.service.WPSProPresentationService;
import com.evtania.app.office.support.wps.service.WPSProWorkbookService;
import com.evtania.app.pdf.PDFDocumentUploadWatcher;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.uploader.FileUploader;
import com.selmelia.stub.backend.Api;
import com.selmelia.stub.backend.BackendMain;
import com.selmelia.stub.backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

/**
 * The office document job as AttachmentAdapter.editFile runs it: the agent opens a local Word file
 * in WPS Professional (the WPS stand-in, bound over its AIDL action), WPS's save broadcast makes
 * the uploader send the file to the save address on the backend stand-in, and the agent's
 * LifecycleListener hears of each step. The licence check (RH_CL, posted to the licence-server
 * setting) refuses: the stored code is 12.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class OfficeDocumentJobTest {

    private Application app;
    private BackendMain backend;
    private final List<String> events = new ArrayList<>();
    private final List<String> openedPaths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the backend stand-in, on the port of the licence-server setting (the OA upload goes to it too)
        int port = android.net.Uri.parse(app.getString(R.string.evtania_license_server)).getPort();
        backend = new BackendMain(port, new Api(Store.get()));
        backend.start();
        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(app.getPackageManager()).installPackage(wps);
        // the document services of the SDK, bound by their class (the app declares them; here each
        // bind answers the created service's Messenger). Creating a service runs the binds it makes
        // in onCreate, so the services it binds are wired before it.
        wire(DocumentsAgent.DocumentEvtWatcher.class, "RH.DOC_EVT_WATCHER", "RH.WPS_EVT_WATCHER");
        wire(DocumentsCompatAgent.DocumentsCompatAgentPostWatcher.class, "RH.WPS_POST_WATCHER");
        wire(PDFDocumentUploadWatcher.class, "RH.PDF_POST_WATCHER");
        wire(WPSProOptionCommandService.class, "RH.KT_OPTION_SVC");
        wire(WPSProDocumentService.class, "RH.KT_DOC_SVC");
        wire(WPSProPresentationService.class, "RH.KT_PPT_SVC");
        wire(WPSProWorkbookService.class, "RH.KT_XLS_SVC");
        wire(FileUploader.class, "RH.UPLOADER");
        wire(PDFFileService.class, "RH.PDF_DOC_SVC");
        wire(WPSProFileCommandService.class, "RH.KT_FILE_SVC");
        // WPS Professional's office service, bound by action in its package
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.wps.moffice.service.ProOfficeService").setPackage("com.kingsoft.moffice_pro"),
                new ComponentName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.ProOfficeService"),
                new WpsHost().asBinder());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void wordDocumentOpensInWpsAndItsSaveIsUploaded() throws Exception {
        DocumentsCompatAgent agent = DocumentsCompatAgent.getInstance(app)
                .initialize(Product.OFFICE_ENT, "", "WPS_SERIAL_PLACEHOLDER")
                .setLifecycleListener(new DocumentsCompatAgent.LifecycleListenerImpl() {
                    @Override
                    public void onDocumentOpened(int fileType, Params.OfficeFileType officeFileType) {
                        events.add("opened " + officeFileType);
                    }

                    @Override
                    public void onStartUpload(String id, String filePath, String title, String uploadAddress) {
                        events.add("upload " + title);
                    }

                    @Override
                    public void onUploadSucceed(String id, String response) {
                        events.add("uploaded " + response);
                    }

                    @Override
                    public void onUploadFailed(String id, String reason) {
                        events.add("failed " + reason);
                    }
                });
        idle();

        File doc = new File(app.getCacheDir(), "会议纪要.docx");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("draft".getBytes("UTF-8"));
        out.close();
        String remoteParam = URLEncoder.encode("{\"archId\":\"a1\",\"attachmentId\":\"f1\",\"fileName\":\"会议纪要.docx\",\"unitId\":\"1\"}", "UTF-8");
        String saveUrl = "http://127.0.0.1:" + backend.port() + "/remote/openapi/office/remoteSaveAttachment?remoteParam=" + remoteParam;
        final WPSWordParameters parameters = new WPSWordParameters();
        parameters.setOpenInView("Normal");
        agent.withParameters(new DocumentsCompatAgent.WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                return parameters;
            }
        }).openLocalWordDocument("会议纪要", doc.getAbsolutePath(), saveUrl, null, Params.OfficeVersion.LATEST);

        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("opened WORD_X");
            }
        });
        assertEquals(doc.getAbsolutePath(), openedPaths.get(0));

        // WPS saves the edited file and sends its save broadcast
        out = new FileOutputStream(doc);
        out.write("edited text".getBytes("UTF-8"));
        out.close();
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String e : events) {
                    if (e.startsWith("uploaded") || e.startsWith("failed")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(events.toString(), events.contains("upload 会议纪要"));
        String last = events.get(events.size() - 1);
        assertTrue(events.toString(), last.startsWith("uploaded"));

        // the RH_CL licence check went out while opening and was refused
        assertEquals(12, app.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE).getInt("code", -1));
    }

    private void wire(Class<? extends Service> serviceClass, String... actions) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        IBinder binder = service.onBind(new Intent(app, serviceClass));
        ComponentName component = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass), component, binder);
        for (String action : actions) {
            Intent byAction = new Intent(action).setPackage(app.getPackageName()).setComponent(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byAction, component, binder);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Stands for WPS Professional in this test: it opens the document it is asked for (recording
     * its path) and reports it loaded.
     */
    private class WpsHost extends OfficeService.Stub {

        @Override
        public Documents getDocuments() {
            return proxy(Documents.class, new Callable<Object>() {
                @Override
                public Object call() {
                    return proxy(Document.class, null);
                }
            });
        }

        @Override
        public Workbooks getWorkbooks() {
            return null;
        }

        @Override
        public Presentations getPresentations() {
            return null;
        }

        @Override
        public Document newDocument(String path, Intent intent) {
            return null;
        }

        @Override
        public Workbook newWorkbook(String path, Intent intent) {
            return null;
        }

        @Override
        public Presentation newPresentation(String path, Intent intent) {
            return null;
        }

        @SuppressWarnings("unchecked")
        private <T extends IInterface> T proxy(Class<T> type, final Callable<Object> onOpen) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
                switch (method.getName()) {
                    case "openDocument":
                        openedPaths.add((String) args[0]);
                        assertNotNull(args[2]);
                        return onOpen.call();
                    case "isLoadOK":
                        return true;
                    default:
                        Class<?> r = method.getReturnType();
                        return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                }
            });
        }
    }
}
