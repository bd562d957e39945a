/*
 * Sends a local .docx through DocumentsAgent's bridge to the WPS file service and expects the
 * open-failed listener to receive "invalid file type:docx". The setup mirrors
 * OfficeDocumentJobTest: it grants the phone-state permission and installs a WPS Professional
 * package. It also wires the SDK document services with wireDocumentServices and binds a stub
 * office service. DocumentsCompatAgent is then initialized, and listeners collect attached
 * component names and failure messages. The request goes out only after "kt_file" has attached,
 * and the test waits for the first failure message.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.evtania.app.support.appcompat.Product;
import com.selmelia.jalvilio.android.OfficeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

/**
 * A local document asked of WPS Professional under a file type WPS is not asked to open (its own
 * extension, .docx, not the "doc" that editWord sets) is reported to the app as not opened.
 */
@RunWith(RobolectricTestRunner.class)
public class WpsOpenFileTypeTest {

    /**
     * Robolectric's application, used for permissions, packages, service bindings and the cache
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLocalDocxIsReportedAsNotOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        shadowOf(app.getPackageManager()).installPackage(wps);
        // Reuses the job test's helper, so each SDK service can be bound both by its class and by
        // its action.
        OfficeDocumentJobTest.wireDocumentServices(app);
        // WPS Professional, which opens nothing
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.wps.moffice.service.ProOfficeService").setPackage("com.kingsoft.moffice_pro"),
                new ComponentName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.ProOfficeService"),
                new OfficeService.Stub() {
                    // Every method of this office service returns null.
                    public Documents getDocuments() { return null; }
                    public Workbooks getWorkbooks() { return null; }
                    public Presentations getPresentations() { return null; }
                    public Document newDocument(String path, Intent intent) { return null; }
                    public Workbook newWorkbook(String path, Intent intent) { return null; }
                    public Presentation newPresentation(String path, Intent intent) { return null; }
                }.asBinder());
        // as the office screens connect
        DocumentsCompatAgent.getInstance(app).initialize(Product.OFFICE_ENT, "", "YOUR_NTKO_SECURITY_CODE");
        List<String> attached = new ArrayList<>();
        DocumentsAgent.addDocumentServiceBindEventsListener(new DocumentServiceBindEvents() {
            // Records each component name as its bind is reported. The wait below looks for
            // "kt_file" among these names.
            public void onAttached(String component) { attached.add(component); }
            public void onDetached(String component) { }
        });
        List<String> failures = new ArrayList<>();
        // Keeps only the message of each failure, and the assertion compares against the first
        // one.
        DocumentsAgent.addOnDocumentOpenFailedListener(e -> failures.add(e.getMessage()));
        // Sending begins only once the file service component has been reported attached.
        OfficeScreens.waitFor(() -> attached.contains("kt_file"));

        File doc = new File(app.getCacheDir(), "plan.docx");
        // A real file in the cache directory, so the local address points at existing content.
        Files.write(doc.toPath(), "plan".getBytes(StandardCharsets.UTF_8));
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocType(2);
        // The failure message quotes this value: "docx" gives "invalid file type:docx".
        params.setFileType("docx");
        params.setRawFileType(Params.OfficeFileType.WORD_X);
        params.setDocumentLocalAddress(doc.getPath());
        Bundle data = new Bundle();
        data.putParcelable("EDIT_FILE_PARAMS", params);
        // Sends the parameters under the "EDIT_FILE_PARAMS" key to the WPS file service with code
        // 1100.
        DocumentsAgent.getBridge().sendToWPSFileService(1100, data);
        OfficeScreens.waitFor(() -> !failures.isEmpty());
        assertEquals("invalid file type:docx", failures.get(0));
    }
}
