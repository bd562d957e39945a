/*
 * Command callback that receives a page number from the document service.
 */
package com.evtania.app.support.commands.callback;

public interface OnGetPageNumber extends CommandCallback {

    void callback(int number);
}
