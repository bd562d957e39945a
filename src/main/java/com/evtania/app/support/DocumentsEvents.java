/*
 * Groups the callback interfaces for a document's lifecycle. They cover the start of an open, a
 * failed open, a finished open and a close, plus the download steps for remote files: start,
 * progress, failure and completion.
 */
package com.evtania.app.support;

/**
 * 文档事件接口
 */
public final class DocumentsEvents {

    /**
     * Private, so the class only namespaces the interfaces and is never instantiated.
     */
    private DocumentsEvents() {
    }

    public interface OnStartOpenDocument {
        void onStartOpenDocument(String documentPath, boolean loadFromCacheOnly);
    }

    public interface OnOpenDocumentFailed {
        void onOpenDocumentFailed(Exception e);
    }

    public interface OnDocumentOpened {
        void onDocumentOpened(int documentType, Params.OfficeFileType officeFileType);
    }

    public interface OnDocumentClosed {
        void onDocumentClosed(String documentPath, boolean modified);
    }

    public interface OnDownloadDocumentEvents {
        void onDownloadStart(String urlOfTargetFile);

        void onDownloadFailed(int statusCode, String reason);

        void onDownloadComplete(String localPath);

        void onDownloadProgress(long totalSize, long downLoadSize, int downPercent, String message);
    }
}
