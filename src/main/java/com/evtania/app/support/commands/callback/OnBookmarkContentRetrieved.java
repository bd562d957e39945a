/*
 * Command callback that receives the text content read from a bookmark.
 */
package com.evtania.app.support.commands.callback;

public interface OnBookmarkContentRetrieved extends CommandCallback {

    void callback(String content);
}
