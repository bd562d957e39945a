/*
 * Replaces the text of a named bookmark in the open document and passes the service's reply
 * message to an OnBookmarkContentSet callback. executeInternal sets pending and sends the name and
 * the new content under code 3300, and reply 3303 clears pending.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnBookmarkContentSet;

public class ReplaceBookmarkContentCmd extends WPSDocumentServiceCommand {

    public ReplaceBookmarkContentCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        if (what == 3303) {
            setPending(false);
            // Read before the callback check; it is null when the reply carries no MESSAGE entry
            // and is passed on unchanged.
            String message = data.getString("MESSAGE");
            if (callback != null && callback instanceof OnBookmarkContentSet) {
                ((OnBookmarkContentSet) callback).callback(message);
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "REPLACE_WPS_BOOKMARK");
        data.putString("REPLACE_WPS_BOOKMARK_NAME", p.getString(0));
        data.putString("REPLACE_WPS_BOOKMARK_CONTENT", p.getString(1));
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Replace_Bookmark_Content";
    }
}
