package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;

/**
 * Switches the open document into revision mode; the document service sends no reply, so the command never becomes pending.
 */
public class EnterRevisionModeCmd extends WPSDocumentServiceCommand {

    public EnterRevisionModeCmd(Context activity) {
        super(activity);
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "WPS_REVISIONS_ENTER");
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Enter_Revision_Mode";
    }
}
