/*
 * Turns messages from the service connection into app broadcasts about document uploads. The what
 * codes 10980, 10981, 10982 and 10983 send the upload start, complete, failed and action-dropped
 * broadcasts in that order. Subclasses can override onReceiveMessage to react differently.
 */
package com.evtania.app.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.evtania.app.service.AbstractService;

/**
 * 用于服务器提醒本地程序文档上传事件，可以通过继承本类实现自己的观察对象。
 * <p>
 * 收到消息后发出的广播：
 * <ul>
 * <li>PDFKit2.Event.PDFUploadStart：上传开始。</li>
 * <li>PDFKit2.Event.PDFUploadComplete：上传结束。</li>
 * <li>PDFKit2.Event.PDFUploadFailed：上传失败。</li>
 * <li>PDFKit2.Event.PDFUploadActionDropped：上传操作被放弃。</li>
 * </ul>
 */
public class PDFDocumentUploadWatcher extends AbstractService {

    public static final String TAG = "云帆PDF文档服务";

    @Override
    protected void onReceiveMessage(Message message) throws RemoteException {

        Bundle data = message.getData();
        // A message without a data bundle is logged and dropped before its what code is checked,
        // although the bundle's contents are never read.
        if (data == null) {
            Log.e(TAG, "invalid message");
            return;
        }

        // Any what value other than the four codes below sends nothing.
        switch (message.what) {

            case 10980: {
                sendBroadcast(new Intent("PDFKit2.Event.PDFUploadStart"));
                break;
            }
            case 10981: {
                sendBroadcast(new Intent("PDFKit2.Event.PDFUploadComplete"));
                break;
            }
            case 10982: {
                sendBroadcast(new Intent("PDFKit2.Event.PDFUploadFailed"));
                break;
            }
            case 10983: {
                sendBroadcast(new Intent("PDFKit2.Event.PDFUploadActionDropped"));
                break;
            }
        }
    }
}
