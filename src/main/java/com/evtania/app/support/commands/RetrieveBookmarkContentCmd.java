/*
 * Fetches the text of one named bookmark and gives it to an OnBookmarkContentRetrieved callback.
 * executeInternal sets pending and sends the name from slot 0 under code 3300, and reply 3302
 * clears pending.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnBookmarkContentRetrieved;

public class RetrieveBookmarkContentCmd extends WPSDocumentServiceCommand {

    public RetrieveBookmarkContentCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        if (what == 3302) {
            setPending(false);
            // Null when the reply lacks a WPS_BOOKMARK entry; the callback gets it as is, so it
            // must handle null.
            String content = data.getString("WPS_BOOKMARK");
            if (callback != null && callback instanceof OnBookmarkContentRetrieved) {
                ((OnBookmarkContentRetrieved) callback).callback(content);
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "GET_WPS_BOOKMARK");
        // Slot 0 must hold a non-null value; its toString result is used as the name.
        data.putString("WPS_BOOKMARK_NAME", p.getString(0));
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Retrieve_Bookmark_Content";
    }
}
