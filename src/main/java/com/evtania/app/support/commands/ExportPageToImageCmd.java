/*
 * Asks the document service to export one page as an image file and relays the outcome to an
 * OnExportPageToImage callback. executeInternal marks the command pending and sends the request
 * under code 3300, and handleCallbackMessage waits for reply 3306, clears pending and passes the
 * reply fields on.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnExportPageToImage;

public class ExportPageToImageCmd extends WPSDocumentServiceCommand {

    public ExportPageToImageCmd(Context activity) {
        super(activity);
    }

    /**
     * The reply (3306) carries the page, the image path and a success flag, passed on in that order.
     */
    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        if (what == 3306) {
            setPending(false);
            if (callback != null && callback instanceof OnExportPageToImage) {
                ((OnExportPageToImage) callback).callback(data.getInt("WPS_EXPORT_IMAGE_RETURN_MESSAGE1")
                        , data.getString("WPS_EXPORT_IMAGE_RETURN_MESSAGE2")
                        , data.getBoolean("WPS_EXPORT_IMAGE_RETURN_VALUE"));
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "WPS_EXPORT_IMAGE");
        // Parameters are positional: slot 0 an Integer page, slot 1 the target path, slot 2 the
        // format string; a missing slot or a non-Integer page makes CommandParameters throw before
        // anything is sent.
        data.putInt("WPS_EXPORT_IMAGE_PAGE", p.getInt(0));
        data.putString("WPS_EXPORT_IMAGE_PATH", p.getString(1));
        data.putString("WPS_EXPORT_IMAGE_FORMAT", p.getString(2));
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Export_Page_To_Image";
    }
}
