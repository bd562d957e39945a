/*
 * Base for each document-service command: the constructor registers it as a bridge listener, and
 * execute passes the global pending gate, stores the callback and calls the subclass's
 * executeInternal. Replies come back through handleMessage to handleCallbackMessage, where the
 * subclass matches its reply code and clears pending.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.evtania.app.service.ServiceListenerImpl;
import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;

public abstract class WPSDocumentServiceCommand extends ServiceListenerImpl {

    public static final String TAG = "示例 移动编辑";

    protected boolean pending = false;

    protected Context context;

    protected CommandCallback callback;

    public WPSDocumentServiceCommand(Context activity) {
        if (null != activity) {
            this.context = activity;
            DocumentsAgent.getBridge().addInternalServiceListeners(this);
        }
    }

    @Override
    public void handleMessage(String action, String message, Message msg) {
        // Only messages with action kt_document and a non-null data Bundle are passed down, with
        // msg.what as the reply code.
        if (action.equals("kt_document")) {
            final Bundle bundle = msg.getData();
            if (bundle != null) {
                handleCallbackMessage(msg.what, bundle);
            }
        }
    }

    protected void handleCallbackMessage(int what, Bundle data) {

    }

    protected void setPending(boolean pending) {
        this.pending = pending;
    }

    public void execute(CommandParameters p, CommandCallback c) {
        // The check covers only commands registered with the manager; when it fails, the callback
        // is not stored and nothing is sent.
        if (WPSDocumentServiceCmdManager.getInstance().pending() != 0) {
            Log.w(TAG, "有命令尚未完成!");
            return;
        }
        this.callback = c;
        executeInternal(p, c);
    }

    public boolean pending() {
        return pending;
    }

    abstract void executeInternal(CommandParameters p, CommandCallback callback);

    protected void destroy() {

    }

    public abstract String label();
}
