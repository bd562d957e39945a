package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;

/**
 * Accepts all revisions of the open document; the document service sends no reply, so the command never becomes pending.
 */
public class AcceptAllRevisionsCmd extends WPSDocumentServiceCommand {

    public AcceptAllRevisionsCmd(Context activity) {
        super(activity);
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "WPS_REVISIONS_ACCEPT_ALL");
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Accept_All_Revisions";
    }
}
