/*
 * Changes a document's protection setting through the document service and reports the result to
 * an OnProtectionModeChanged callback. Unlike the other commands, the caller supplies the action
 * string itself; executeInternal sets pending and sends it under code 3300, and reply 3305 clears
 * pending.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnProtectionModeChanged;

public class ProtectDocumentCmd extends WPSDocumentServiceCommand {

    public ProtectDocumentCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        // The reply (3305) gives the success flag first, then a message.
        if (what == 3305) {
            setPending(false);
            if (callback != null && callback instanceof OnProtectionModeChanged) {
                ((OnProtectionModeChanged) callback).callback(
                        data.getBoolean("WPS_PROTECTION_SETUP_RETURN_VALUE")
                        , data.getString("WPS_PROTECTION_SETUP_RETURN_MESSAGE"));
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);

        Bundle data = new Bundle();
        // Slot 0 is the action string, slot 1 an Integer protection type, slot 2 the password;
        // CommandParameters throws on a missing slot or a non-Integer type.
        data.putString("WPS_PROP_ACT", p.getString(0));
        data.putInt("WPS_PROTECTION_TYPE", p.getInt(1));
        data.putString("WPS_PROTECTION_PASSWORD", p.getString(2));
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Protect_Document";
    }
}
