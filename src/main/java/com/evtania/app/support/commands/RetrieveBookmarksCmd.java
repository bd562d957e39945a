/*
 * Lists the document's bookmarks: executeInternal sets pending and sends a request with no
 * parameters under code 3300, and reply 3301 clears pending and hands the unparceled BookmarkList
 * to an OnBookmarksRetrieved callback.
 */
package com.evtania.app.support.commands;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.appcompat.BookmarkList;
import com.evtania.app.support.commands.callback.CommandCallback;
import com.evtania.app.support.commands.callback.OnBookmarksRetrieved;

public class RetrieveBookmarksCmd extends WPSDocumentServiceCommand {

    public RetrieveBookmarksCmd(Context activity) {
        super(activity);
    }

    @Override
    protected void handleCallbackMessage(int what, Bundle data) {
        if (what == 3301) {
            setPending(false);
            // Rebuilt through BookmarkList.CREATOR; null if the reply has no WPS_BOOKMARKS entry.
            BookmarkList bookmarkList = data.getParcelable("WPS_BOOKMARKS");
            // An empty list only logs a warning; both empty and null results still reach the
            // callback.
            if (bookmarkList != null && bookmarkList.getList().isEmpty()) {
                Log.w(TAG, "文档没有书签");
            }
            if (callback != null && callback instanceof OnBookmarksRetrieved) {
                ((OnBookmarksRetrieved) callback).callback(bookmarkList);
            }
        }
    }

    @Override
    void executeInternal(CommandParameters p, CommandCallback callback) {
        setPending(true);
        Bundle data = new Bundle();
        data.putString("WPS_PROP_ACT", "GET_WPS_BOOKMARKS");
        DocumentsAgent.getBridge().sendToWPSWordInternal(3300, data);
    }

    @Override
    public String label() {
        return "KT_Retrieve_Bookmarks";
    }
}
