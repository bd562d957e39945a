/*
 * Queries the document service for its current page and hands the number to an OnGetPageNumber
 * callback, the same callback type CountPagesCmd uses. executeInternal sets pending and sends
 * under code 3300, and the matching reply clears pending whether or not a callback was given.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnGetPageNumber;

/**
 * Asks for the current page index; reply 3309 carries it under WPS_CURRENT_PAGE_VALUE.
 */
public class GetPageIndexCmd extends WPSDocumentServiceCommand {

    public GetPageIndexCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        // The document service answers WPS_CURRENT_PAGE with 3309, a code no other command uses.
        if (what == 3309) {
            setPending(false);
            if (callback != null && callback instanceof OnGetPageNumber) {
                ((OnGetPageNumber) callback).callback(data.getInt("WPS_CURRENT_PAGE_VALUE"));
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        // Takes no parameters, so p is never read here and may be null.
        data.putString("WPS_PROP_ACT", "WPS_CURRENT_PAGE");
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Page_Index";
    }
}
