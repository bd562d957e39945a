package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.util.Log;
import android.widget.ListView;

import com.evtania.app.office.support.pdf.service.PDFFileService;
import com.evtania.app.office.support.wps.service.WPSProDocumentService;
import com.evtania.app.office.support.wps.service.WPSProFileCommandService;
import com.evtania.app.office.support.wps.service.WPSProOptionCommandService;
import com.evtania.app.office.support.wps.service.WPSProPresentationService;
import com.evtania.app.office.support.wps.service.WPSProWorkbookService;
import com.evtania.app.pdf.PDFDocumentUploadWatcher;
import com.evtania.app.uploader.FileUploader;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.activity.officedoc.OfficeDocDetailActivity;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.WebsiteConfig;
import com.selmelia.jalvilio.android.enums.UserType;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * The office document job from its screen: OfficeDocDetailActivity, started as the dispatch to-do
 * list starts it, loads the document from the backend stand-in's OA; a click on its body
 * document's edit button downloads the Word file and opens it in WPS Professional (the WPS
 * stand-in, bound over its AIDL action); WPS's save broadcast makes the uploader send the file to
 * remoteSaveAttachment, where it becomes the attachment's content. The licence check (RH_CL,
 * posted to the licence server) is refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeDocumentJobTest {

    /** The seed's teacher of school s1, the unit of OA document a1. */
    private static final String TEACHER = "71aae13209514edf9049a6e8c0469f31";
    /** Where the backend serves body document f1, 期末考试安排.docx (its non-ASCII characters become '_'). */
    private static final String SAVED_PATH = "/remote/attachment/f1/______.docx";

    private Application app;
    private Api api;
    private BackendMain backend;
    private final List<String> openedPaths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = new Api(Store.get());
        // on the port of the licence-server setting, the office API's address here too
        String url = app.getString(R.string.evtania_license_server);
        backend = new BackendMain(android.net.Uri.parse(url).getPort(), api);
        backend.start();
        System.setProperty("backend.url", url);
        LoginedUser user = new LoginedUser();
        user.setUserId(TEACHER);
        user.setUserType(UserType.TEACHER);
        user.setSchoolId("s1");
        user.setOaApiDomain(url);
        WebsiteConfig config = new WebsiteConfig();
        config.setEtohUrl(url);
        user.setWebsiteConfig(config);
        BaseActivity.setLoginedUser(user);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(app.getPackageManager()).installPackage(wps);
        // the document services of the SDK, bound by their class (the app declares them; here each
        // bind answers the created service's Messenger). Creating a service runs the binds it makes
        // in onCreate, so the services it binds are wired before it.
        wireDocumentServices(app);
        // WPS Professional's office service, bound by action in its package
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.wps.moffice.service.ProOfficeService").setPackage("com.kingsoft.moffice_pro"),
                new ComponentName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.ProOfficeService"),
                new WpsHost().asBinder());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    @Test
    public void bodyDocumentOpensInWpsFromTheScreenAndItsSaveIsUploaded() throws Exception {
        // as WorkDispatchActivity starts it for a row of its to-do tab
        Intent intent = new Intent(app, OfficeDocDetailActivity.class);
        intent.putExtra("officedocModule", "1");
        intent.putExtra("officedocType", "1");
        intent.putExtra("archId", "a1");
        intent.putExtra("taskId", "t1");
        Bundle bundle = new Bundle();
        bundle.putStringArray("subApps", new String[0]);
        intent.putExtras(bundle);
        final OfficeDocDetailActivity activity = Robolectric.buildActivity(OfficeDocDetailActivity.class, intent).setup().get();
        final ListView content = (ListView) activity.findViewById(R.id.officedoc_detail_content_id);
        waitFor(() -> content.getAdapter() != null);

        content.getAdapter().getView(0, null, content).findViewById(R.id.editBtn).performClick();
        waitFor(() -> !openedPaths.isEmpty());
        File doc = new File(openedPaths.get(0));
        assertEquals("f1", doc.getParentFile().getName());
        assertEquals("期末考试安排（草稿）", new String(Files.readAllBytes(doc.toPath()), StandardCharsets.UTF_8));

        // WPS saves the edited file and sends its save broadcast
        FileOutputStream out = new FileOutputStream(doc);
        out.write("期末考试安排（定稿）".getBytes(StandardCharsets.UTF_8));
        out.close();
        app.sendBroadcast(new Intent("cn.wps.moffice.broadcast.AfterSaved"));
        waitFor(() -> api.storedFile(SAVED_PATH) != null
                && new String(api.storedFile(SAVED_PATH), StandardCharsets.UTF_8).contains("定稿"));

        // the RH_CL licence check went out while opening and the licence server refused it
        waitFor(() -> app.getSharedPreferences("PRODUCT_SERIAL", Context.MODE_PRIVATE).getInt("code", -1) == 12);
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NTKO Service Agent")) {
            refused |= item.type == Log.ERROR && item.msg.equals("无效的序列号!");
        }
        assertTrue(refused);
    }

    static void wireDocumentServices(Application app) {
        wire(app, DocumentsAgent.DocumentEvtWatcher.class, "RH.DOC_EVT_WATCHER", "RH.WPS_EVT_WATCHER");
        wire(app, DocumentsCompatAgent.DocumentsCompatAgentPostWatcher.class, "RH.WPS_POST_WATCHER");
        wire(app, PDFDocumentUploadWatcher.class, "RH.PDF_POST_WATCHER");
        wire(app, WPSProOptionCommandService.class, "RH.KT_OPTION_SVC");
        wire(app, WPSProDocumentService.class, "RH.KT_DOC_SVC");
        wire(app, WPSProPresentationService.class, "RH.KT_PPT_SVC");
        wire(app, WPSProWorkbookService.class, "RH.KT_XLS_SVC");
        wire(app, FileUploader.class, "RH.UPLOADER");
        wire(app, PDFFileService.class, "RH.PDF_DOC_SVC");
        wire(app, WPSProFileCommandService.class, "RH.KT_FILE_SVC");
    }

    private static void wire(Application app, Class<? extends Service> serviceClass, String... actions) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        IBinder binder = service.onBind(new Intent(app, serviceClass));
        ComponentName component = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass), component, binder);
        for (String action : actions) {
            Intent byAction = new Intent(action).setPackage(app.getPackageName()).setComponent(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byAction, component, binder);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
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
            return proxy(Documents.class, () -> proxy(Document.class, null));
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
