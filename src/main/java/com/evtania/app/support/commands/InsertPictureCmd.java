package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;

/**
 * Inserts a local picture at a bookmark; parameter 0 is the bookmark name, 1 the picture path.
 * The document service sends no reply, so the command never becomes pending.
 */
public class InsertPictureCmd extends WPSDocumentServiceCommand {

    public InsertPictureCmd(Context activity) {
        super(activity);
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "WPS_INSERT_IMAGE");
        data.putString("WPS_INSERT_IMAGE_BOOKMARK", p.getString(0));
        data.putString("WPS_INSERT_IMAGE_PATH", p.getString(1));
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Insert_Picture";
    }
}
