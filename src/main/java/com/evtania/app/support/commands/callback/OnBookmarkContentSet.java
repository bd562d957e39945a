/*
 * Command callback that receives the result message after setting bookmark content.
 */
package com.evtania.app.support.commands.callback;

public interface OnBookmarkContentSet extends CommandCallback {

    void callback(String message);
}
