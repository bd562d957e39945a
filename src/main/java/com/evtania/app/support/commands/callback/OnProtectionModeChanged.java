/*
 * Command callback that reports the new protection state and a message.
 */
package com.evtania.app.support.commands.callback;

public interface OnProtectionModeChanged extends CommandCallback {

    void callback(boolean on, String message);
}
