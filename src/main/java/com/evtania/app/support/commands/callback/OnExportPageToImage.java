/*
 * Command callback reporting a page export to an image: page, path and success.
 */
package com.evtania.app.support.commands.callback;

public interface OnExportPageToImage extends CommandCallback {

    void callback(int page, String path, boolean ok);
}
