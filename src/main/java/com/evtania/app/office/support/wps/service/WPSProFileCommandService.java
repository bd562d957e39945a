/*
 * Hosts the three document services and routes each incoming request to one of them by file type.
 * onCreate registers them as "document", "presentation" and "worksheet" and starts the group.
 * processRequest forwards ordinary requests with what 1101, and processUnknownRequest forwards
 * requests whose source type is NEW with what 1102. Both go through send, which receives the
 * params and both field sets packed under BUNDLE, FIELDS and HEADERS.
 */
package com.evtania.app.office.support.wps.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.ServiceGroup;
import com.evtania.app.support.AbstractFileService;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * 服务宿主
 * <p>
 * 这个控制器负责分发消息
 */
public class WPSProFileCommandService extends AbstractFileService {

    protected ServiceGroup internalServiceGroup = new AppServiceGroup(this);

    @Override
    public void onCreate() {
        super.onCreate();
        internalServiceGroup
                .addAction("RH.KT_DOC_SVC", WPSProDocumentService.class, null, "document")
                .addAction("RH.KT_PPT_SVC", WPSProPresentationService.class, null, "presentation")
                .addAction("RH.KT_XLS_SVC", WPSProWorkbookService.class, null, "worksheet")
                .start();

        // Runs on each creation, after the group has started.
        rlCheck();
    }

    /**
     * Broadcasts RH_CL unless the LicPreConfig flag "resolved" is true; any exception is
     * swallowed, so service creation continues.
     */
    private void rlCheck() {
        try {
            SharedPreferences prefs = getSharedPreferences("LicPreConfig", Context.MODE_PRIVATE);
            boolean resolved = prefs.getBoolean("resolved", false);
            if (resolved) {
                return;
            }

            sendBroadcast(new Intent("RH_CL"));
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the group built in onCreate, after the superclass cleanup.
        internalServiceGroup.destroy();
    }

    @Override
    protected void processRequest(Params mDocumentInfo, CustomFields inFields, CustomFields outFields, android.os.Bundle packet) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE", mDocumentInfo);
        bundle.putParcelable("FIELDS", inFields);
        bundle.putParcelable("HEADERS", outFields);

        send(1101, mDocumentInfo, bundle);
    }

    @Override
    protected void processUnknownRequest(Message msg, Params bundle, CustomFields inFields, CustomFields outFields, Bundle packet) {
        // Requests with any other source type are ignored.
        if (bundle.getSourceType() == Params.SourceType.NEW) {
            Bundle xbundle = new Bundle();
            xbundle.putParcelable("BUNDLE", bundle);
            xbundle.putParcelable("FIELDS", inFields);
            xbundle.putParcelable("HEADERS", outFields);

            send(1102, bundle, xbundle);
        }
    }

    private void send(int mode, Params bundle, Bundle xbundle) {
        Params.OfficeFileType mType = bundle.getRawFileType();
        // A request without a file type is dropped, and so is any type outside the three pairs
        // below; for example, EXCEL_X goes to "worksheet".
        if (mType == null) {
            return;
        }
        if (mType.equals(Params.OfficeFileType.WORD) || mType.equals(Params.OfficeFileType.WORD_X)) {
            internalServiceGroup.sendMessage("document", mode, xbundle);
        } else if (mType.equals(Params.OfficeFileType.EXCEL) || mType.equals(Params.OfficeFileType.EXCEL_X)) {
            internalServiceGroup.sendMessage("worksheet", mode, xbundle);
        } else if (mType.equals(Params.OfficeFileType.POWER_POINT) || mType.equals(Params.OfficeFileType.POWER_POINT_X)) {
            internalServiceGroup.sendMessage("presentation", mode, xbundle);
        }
    }
}
