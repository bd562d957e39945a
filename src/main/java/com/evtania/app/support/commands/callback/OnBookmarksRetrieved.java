/*
 * Command callback that receives the bookmarks retrieved from a document.
 */
package com.evtania.app.support.commands.callback;

import com.evtania.app.support.appcompat.BookmarkList;

public interface OnBookmarksRetrieved extends CommandCallback {

    void callback(BookmarkList bookmarkList);
}
