package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnGetPageNumber;

/**
 * Asks the document service for its page count; the answer arrives later as message 3308.
 */
public class CountPagesCmd extends WPSDocumentServiceCommand {

    public CountPagesCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        // Pending is cleared on the 3308 reply, even with no OnGetPageNumber callback, so later
        // commands are not blocked.
        if (what == 3308) {
            setPending(false);
            if (callback != null && callback instanceof OnGetPageNumber) {
                ((OnGetPageNumber) callback).callback(data.getInt("WPS_COUNT_PAGE_VALUE"));
            }
        }
    }

    /**
     * Pending is set before sending so execute() on registered commands refuses to run until a
     * reply arrives.
     */
    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "WPS_COUNT_PAGE");
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Count_Pages";
    }
}
