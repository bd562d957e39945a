/*
 * Builds an AppServiceGroup for the given Product, registers one action per document component,
 * and acts as that group's ServiceListener. Callers send a labelled Bundle to a component by its
 * string key, such as "kt_document" or "pdf_document". Most send methods first check that the
 * component's connector exists and is bound; if not, they only log an error. Messages and status
 * changes coming back from the group are passed on to the internal listener list, and attach or
 * detach transitions are also rebroadcast as Intents carrying the component key.
 */
package com.evtania.app.support;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evtania.app.office.support.pdf.service.PDFFileService;
import com.evtania.app.office.support.wps.service.WPSPersonalFileService;
import com.evtania.app.office.support.wps.service.WPSProDocumentService;
import com.evtania.app.office.support.wps.service.WPSProFileCommandService;
import com.evtania.app.office.support.wps.service.WPSProOptionCommandService;
import com.evtania.app.office.support.wps.service.WPSProPresentationService;
import com.evtania.app.office.support.wps.service.WPSProWorkbookService;
import com.evtania.app.service.AppServiceGroup;
import com.evtania.app.service.BasicServiceConnector;
import com.evtania.app.service.ServiceConnector;
import com.evtania.app.service.ServiceListener;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.components.ContextCallback;

import java.util.LinkedList;

public final class DocumentsBridge implements ServiceListener {

    private static final String TAG = "NTKO Documents Bridge";
    /**
     * Downstream listeners in the order they were added, and handleMessage and onStatusChanged
     * walk them in that order. addInternalServiceListeners keeps null and duplicate entries out,
     * but the list is also exposed directly through getInternalServiceListeners.
     */
    private LinkedList<ServiceListener> internalServiceListeners = new LinkedList<>();
    private AppServiceGroup serviceGroup;

    /**
     * Chooses which components addActions registers, so it is set in the constructor before
     * addActions runs.
     */
    private Product product = null;

    /**
     * Throws a RuntimeException when the callback has no Context, since both the service group and
     * the broadcasts need one. The product must be stored before addActions, which branches on it,
     * and every action is added before start is called on the group.
     */
    DocumentsBridge(ContextCallback context, Product product) {
        if (context.getContext() == null) {
            throw new RuntimeException("Context is Null!");
        }

        this.product = product;
        serviceGroup = new AppServiceGroup(context.getContext(), this);
        addActions();
        serviceGroup.start();
    }

    /**
     * Maps the product to a set of component keys. PDF_STANDALONE registers only pdf_document,
     * OFFICE_STARTUP only kt_personal_document, and OFFICE_STARTUP_PDF both. Any other value,
     * including a null product (which matches none of the == checks), falls to the last branch and
     * registers the five kt_ components plus pdf_document. No branch registers the yozo_ keys.
     */
    private void addActions() {
        if (Product.PDF_STANDALONE == product) {
            serviceGroup
                    .addAction("RH.PDF_DOC_SVC", PDFFileService.class, null, "pdf_document");
        } else if (Product.OFFICE_STARTUP == product) {
            // Unlike every other registration here, this one passes a package name as the third
            // argument instead of null.
            serviceGroup.addAction("RH.KT_PERSONAL_FILE_SVC", WPSPersonalFileService.class, "com.evtania.app.office", "kt_personal_document");
        } else if (Product.OFFICE_STARTUP_PDF == product) {
            serviceGroup
                    .addAction("RH.PDF_DOC_SVC", PDFFileService.class, null, "pdf_document")
                    .addAction("RH.KT_PERSONAL_FILE_SVC", WPSPersonalFileService.class, null, "kt_personal_document");
        } else {
            serviceGroup
                    .addAction("RH.KT_DOC_SVC", WPSProDocumentService.class, null, "kt_document")
                    .addAction("RH.KT_PPT_SVC", WPSProPresentationService.class, null, "kt_presentation")
                    .addAction("RH.KT_XLS_SVC", WPSProWorkbookService.class, null, "kt_worksheet")
                    .addAction("RH.KT_OPTION_SVC", WPSProOptionCommandService.class, null, "kt_option")
                    .addAction("RH.KT_FILE_SVC", WPSProFileCommandService.class, null, "kt_file");
            serviceGroup.addAction("RH.PDF_DOC_SVC", PDFFileService.class, null, "pdf_document");
        }
    }

    public AppServiceGroup getServiceGroup() {
        return serviceGroup;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change who receives forwarded
     * events.
     */
    public LinkedList<ServiceListener> getInternalServiceListeners() {
        return internalServiceListeners;
    }

    /**
     * Ignores null and any listener already present by equals, so a listener added twice still
     * gets each event only once.
     */
    public void addInternalServiceListeners(ServiceListener listener) {
        if (listener != null && !internalServiceListeners.contains(listener)) {
            internalServiceListeners.add(listener);
        }
    }

    //////////////////////////////////////////////////////////////
    // 以下是发送给文档服务部件的消息
    //////////////////////////////////////////////////////////////
    public void sendToWPSWordInternal(int label, Bundle data) {
        // Each send method that checks first follows this pattern. The check goes through
        // serviceBound, and an unbound or unregistered component only produces an error log, so
        // this class drops the message rather than storing it.
        if (isWPSDocumentServiceBound()) {
            serviceGroup.sendMessage("kt_document", label, data);
        } else {
            Log.e(TAG, "WPS Document 服务已断开");
        }
    }

    public void sendToWPSExcelInternal(int label, Bundle data) {
        if (isWPSWorksheetServiceBound()) {
            serviceGroup.sendMessage("kt_worksheet", label, data);
        } else {
            Log.e(TAG, "WPS Excel 服务已断开");
        }
    }

    public void sendToWPSPowerPointInternal(int label, Bundle data) {
        if (isWPSPresentationServiceBound()) {
            serviceGroup.sendMessage("kt_presentation", label, data);
        } else {
            Log.e(TAG, "WPS PowerPoint 服务已断开");
        }
    }

    //////////////////////////////////////////////////////////////
    // 以下是发送给WPS文件服务和配置服务的消息
    //////////////////////////////////////////////////////////////
    public void sendToWPSFileService(int label, Bundle data) {
        if (isWPSFileServiceBound()) {
            serviceGroup.sendMessage("kt_file", label, data);
        } else {
            Log.e(TAG, "文件服务已断开");
        }
    }

    public void sendToWPSOptionService(int label, Bundle data) {
        if (isWPSOptionServiceBound()) {
            serviceGroup.sendMessage("kt_option", label, data);
        } else {
            Log.e(TAG, "配置服务已断开");
        }
    }

    //////////////////////////////////////////////////////////////
    // 以下是发送给个人版文件处理部件的消息
    //////////////////////////////////////////////////////////////
    public void sendToWPSStartVersion(int label, Bundle data) {
        if (isWPSStarterVersionDocumentServiceBound()) {
            serviceGroup.sendMessage("kt_personal_document", label, data);
        } else {
            Log.e(TAG, "WPS 个人版服务已断开");
        }
    }

    //////////////////////////////////////////////////////////////
    // 以下是发送给pdf处理部件的消息
    //////////////////////////////////////////////////////////////
    public void sendToPDF(int label, Bundle data) {
        if (isPDFDocumentServiceBound()) {
            serviceGroup.sendMessage("pdf_document", label, data);
        } else {
            Log.e(TAG, "PDF Document 服务已断开");
        }
    }

    //////////////////////////////////////////////////////////////
    // 以下是发送给YOZO的消息
    //////////////////////////////////////////////////////////////
    public void sendToYozo(int label, Bundle data) {
        // The yozo_document key goes through the same bound check even though addActions registers
        // no action under it.
        if (isYOZODocumentServiceBound()) {
            serviceGroup.sendMessage("yozo_document", label, data);
        } else {
            Log.e(TAG, "YOZO 服务已断开");
        }
    }

    public void sendToYozoFileService(int label, Bundle data) {
        if (isYOZOFileServiceBound()) {
            serviceGroup.sendMessage("yozo_file", label, data);
        } else {
            Log.e(TAG, "YOZO 文档服务已断开");
        }
    }

    //////////////////////////////////////////////////////////////
    // 服务绑定判定
    //////////////////////////////////////////////////////////////
    public boolean isWPSDocumentServiceBound() {
        return serviceBound("kt_document");
    }

    public boolean isWPSPresentationServiceBound() {
        return serviceBound("kt_presentation");
    }

    public boolean isWPSWorksheetServiceBound() {
        return serviceBound("kt_worksheet");
    }

    public boolean isWPSFileServiceBound() {
        return serviceBound("kt_file");
    }

    public boolean isWPSOptionServiceBound() {
        return serviceBound("kt_option");
    }

    public boolean isWPSStarterVersionDocumentServiceBound() {
        return serviceBound("kt_personal_document");
    }

    public boolean isPDFDocumentServiceBound() {
        return serviceBound("pdf_document");
    }

    public boolean isYOZODocumentServiceBound() {
        return serviceBound("yozo_document");
    }

    public boolean isYOZOFileServiceBound() {
        return serviceBound("yozo_file");
    }

    /**
     * Returns false when getService returns null, so a key that the current product never
     * registered reads as unbound.
     */
    private boolean serviceBound(String component) {
        ServiceConnector connector = serviceGroup.getService(component);
        if (connector != null) {
            return connector.isBound();
        }

        return false;
    }

    @Override
    public void handleMessage(String component, String eventContext, Message message) {
        // Forwards the message to each listener in insertion order. The null check only matters
        // for entries added through the list returned by getInternalServiceListeners.
        for (ServiceListener listener : internalServiceListeners) {
            if (listener != null) {
                listener.handleMessage(component, eventContext, message);
            }
        }
    }

    @Override
    public void onStatusChanged(String component, String status, BasicServiceConnector.Status connectionStatus) {
        // Listeners are told first, and the broadcast below follows.
        for (ServiceListener listener : internalServiceListeners) {
            if (listener != null) {
                listener.onStatusChanged(component, status, connectionStatus);
            }
        }

        // ATTACHED sends the attached broadcast, while DISCONNECTED, CRASHED and UNBINDING all
        // send the detached one. Any other status is only forwarded to the listeners and is not
        // broadcast.
        if (BasicServiceConnector.Status.ATTACHED.equals(connectionStatus)) {
            sendServiceAttachedBroadcast(component);
        } else if (BasicServiceConnector.Status.DISCONNECTED.equals(connectionStatus) ||
                BasicServiceConnector.Status.CRASHED.equals(connectionStatus) || BasicServiceConnector.Status.UNBINDING.equals(connectionStatus)) {
            sendServiceDetachedBroadcast(component);
        }
    }

    private void sendServiceAttachedBroadcast(String component) {
        // Sent through the group's Context with the component key in the "component" extra, so
        // receivers can tell which service changed. The detached broadcast below uses the same
        // extra.
        Intent intent = new Intent("SERVICE_ATTACHED_BROADCAST_Evt");
        intent.putExtra("component", component);
        serviceGroup.getContext().sendBroadcast(intent);
    }

    private void sendServiceDetachedBroadcast(String component) {
        Intent intent = new Intent("SERVICE_DETACHED_BROADCAST_Evt");
        intent.putExtra("component", component);
        serviceGroup.getContext().sendBroadcast(intent);
    }

    /**
     * Sends the same label, with a null Bundle, straight to pdf_document, kt_file and
     * kt_personal_document in that order, without the bound checks that the other send methods
     * make.
     */
    public void sendToDownloadService(int msg) {
        // 发送给PDF文档
        serviceGroup.sendMessage("pdf_document", msg, null);

        // 发送给WPS文件服务
        serviceGroup.sendMessage("kt_file", msg, null);

        // 发送给个人版文档
        serviceGroup.sendMessage("kt_personal_document", msg, null);
    }

    /**
     * Holds a message label together with its Bundle payload.
     */
    private static class PendingPackage {
        private int label;
        private Bundle data;

        PendingPackage(int label, Bundle data) {
            this.label = label;
            this.data = data;
        }

        public int getLabel() {
            return label;
        }

        public void setLabel(int label) {
            this.label = label;
        }

        public Bundle getData() {
            return data;
        }

        public void setData(Bundle data) {
            this.data = data;
        }
    }

}
