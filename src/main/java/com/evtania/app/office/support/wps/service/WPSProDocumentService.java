/*
 * Wraps a remote WPS document object, kept in a static field once onCreateService receives it, and
 * offers operations on it: bookmarks, comments, revisions, protection, page export and saving.
 * Requests arrive in returnInternalProperties as an action string plus a Bundle; the matching
 * operation runs, and actions that produce a result send a reply Bundle back with a numeric code
 * through sendMessageByInternalService. After binding, a Handler-posted runnable polls every 150
 * ms until the document reports it has loaded. onDocLoaded then applies the mode, ink, revision
 * and bookmark settings from mParams and sends an open event. Most remote failures are caught and
 * logged, and the caller gets a default value instead of an exception.
 */
package com.evtania.app.office.support.wps.service;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.service.doc.Bookmark;
import cn.wps.moffice.service.doc.Bookmarks;
import cn.wps.moffice.service.doc.Comment;
import cn.wps.moffice.service.doc.Comments;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.PictureFormat;
import cn.wps.moffice.service.doc.SaveFormat;
import cn.wps.moffice.service.doc.WdCollapseDirection;

import com.evtania.app.office.support.wps.params.DocumentProtectionType;
import com.evtania.app.support.BookmarkReplacement;
import com.evtania.app.support.appcompat.BookmarkList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every operation goes through the single static mDoc, so all instances of this class act on
 * whichever document was bound most recently.
 */
public class WPSProDocumentService extends WPSProConnectionService {

    /**
     * Assigned in onCreateService; isDocumentOpened only tests this field for null, not whether
     * loading has finished.
     */
    private static Document mDoc;
    /**
     * A Handler built with no arguments is tied to the looper of the thread that creates the
     * instance, so the load check runs on that thread.
     */
    private Handler wordLoadCheckHandler = new Handler();
    /**
     * One shared runnable instance lets removeCallbacks in onDocLoaded cancel any repost that is
     * still pending.
     */
    private WPSProDocumentService.LoadCompleteCheckRunnable mDocLoadCheck = new WPSProDocumentService.LoadCompleteCheckRunnable();

    /**
     * Reply codes are 3301 (bookmark list), 3302 (one bookmark value), 3303 (replace result), 3304
     * (comment count), 3305 (protection on and off share it), 3306 (export), 3308 (page count) and
     * 3309 (current page). Deleting comments, the revision actions and image insertion send no
     * reply, and neither does an unknown action.
     */
    @Override
    protected void returnInternalProperties(String action, Bundle bundle, Messenger serviceMessenger) throws RemoteException {

        // Without a document the method returns before building any reply, so the caller receives
        // no message at all.
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        Bundle b = new Bundle();

        if (action.equals("GET_WPS_BOOKMARKS")) {
            BookmarkList bookmarkList = new BookmarkList();
            bookmarkList.setList(getBookmarks());
            b.putParcelable("WPS_BOOKMARKS", bookmarkList);
            sendMessageByInternalService(3301, b, serviceMessenger);
        } else if (action.equals("GET_WPS_BOOKMARK")) {
            // A missing name key gives null, which getBookmarkValue answers with null, so the
            // reply then carries a null value.
            String retrunbookmarkValue = getBookmarkValue(bundle.getString("WPS_BOOKMARK_NAME", null));
            b.putString("WPS_BOOKMARK", retrunbookmarkValue);
            sendMessageByInternalService(3302, b, serviceMessenger);
        } else if (action.equals("REPLACE_WPS_BOOKMARK")) {
            boolean r = setBookmarkValue(
                    bundle.getString("REPLACE_WPS_BOOKMARK_NAME"),
                    bundle.getString("REPLACE_WPS_BOOKMARK_CONTENT")
            );
            b.putString("MESSAGE", r ? "替换成功" : "替换失败");
            sendMessageByInternalService(3303, b, serviceMessenger);
        } else if (action.equals("WPS_COMMENTS_GET_COUNT")) {
            int count = getCommentsCount();
            b.putInt("WPS_COMMENT_COUNT_RETURN_VALUE", count);
            sendMessageByInternalService(3304, b, serviceMessenger);
        } else if (action.equals("WPS_COMMENTS_DELETE_INDEX")) {
            // A missing index key reads as 0, and that value is passed unchanged to Comments.item.
            int value = bundle.getInt("WPS_COMMENTS_INDEX_VALUE");
            deleteComment(value);
        } else if (action.equals("WPS_REVISIONS_ACCEPT_ALL")) {
            acceptAllRevision();
        } else if (action.equals("WPS_REVISIONS_DENY_ALL")) {
            denyAllRevision();
        } else if (action.equals("WPS_REVISIONS_EXIT")) {
            exitRevisionMode();
        } else if (action.equals("WPS_REVISIONS_ENTER")) {
            enterRevisionMode();
        } else if (action.equals("WPS_PROTECTION_ON")) {
            String password = bundle.getString("WPS_PROTECTION_PASSWORD");
            int type = bundle.getInt("WPS_PROTECTION_TYPE");
            String result = protectDocument(password, DocumentProtectionType.fromValue(type));
            b.putString("WPS_PROTECTION_SETUP_RETURN_MESSAGE", result);
            // The reply reports the protection state read after the attempt, so the caller sees
            // the real state even when the message reports a failure.
            b.putBoolean("WPS_PROTECTION_SETUP_RETURN_VALUE", isProtectOn());
            sendMessageByInternalService(3305, b, serviceMessenger);
        } else if (action.equals("WPS_PROTECTION_OFF")) {
            String password = bundle.getString("WPS_PROTECTION_PASSWORD");
            String result = unProtectDocument(password);
            b.putString("WPS_PROTECTION_SETUP_RETURN_MESSAGE", result);
            b.putBoolean("WPS_PROTECTION_SETUP_RETURN_VALUE", isProtectOn());
            sendMessageByInternalService(3305, b, serviceMessenger);
        } else if (action.equals("WPS_EXPORT_IMAGE")) {
            int page = bundle.getInt("WPS_EXPORT_IMAGE_PAGE");
            String imagePath = bundle.getString("WPS_EXPORT_IMAGE_PATH");
            String format = bundle.getString("WPS_EXPORT_IMAGE_FORMAT");
            boolean ok = exportImages(page, imagePath, format);
            b.putBoolean("WPS_EXPORT_IMAGE_RETURN_VALUE", ok);
            // The page number and path are echoed back so the caller can match this reply to its
            // request.
            b.putInt("WPS_EXPORT_IMAGE_RETURN_MESSAGE1", page);
            b.putString("WPS_EXPORT_IMAGE_RETURN_MESSAGE2", imagePath);
            sendMessageByInternalService(3306, b, serviceMessenger);
        } else if (action.equals("WPS_INSERT_IMAGE")) {
            String bookmark = bundle.getString("WPS_INSERT_IMAGE_BOOKMARK");
            String path = bundle.getString("WPS_INSERT_IMAGE_PATH");
            insertPicture(bookmark, path);
        } else if (action.equals("WPS_COUNT_PAGE")) {
            int count = pages();
            b.putInt("WPS_COUNT_PAGE_VALUE", count);
            sendMessageByInternalService(3308, b, serviceMessenger);
        } else if (action.equals("WPS_CURRENT_PAGE")) {
            int current = currentPage();
            b.putInt("WPS_CURRENT_PAGE_VALUE", current);
            sendMessageByInternalService(3309, b, serviceMessenger);
        }

    }

    /**
     * Returns -1 both when no document is open and when the remote call fails, so -1 never means a
     * real page count.
     */
    protected int pages() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return -1;
        }

        int pages = -1;

        try {
            pages = mDoc.getPageCount();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }

        return pages;
    }

    /**
     * Returns -1 when there is no document or the remote call fails; otherwise it returns whatever
     * getCurrentPageNum reports.
     */
    protected int currentPage() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return -1;
        }

        int current = -1;

        try {
            current = mDoc.getCurrentPageNum(100);
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }

        return current;
    }

    /**
     * Returns false on a remote failure, which looks the same to the caller as an unmodified
     * document.
     */
    protected boolean isModified() {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return false;
        }

        try {
            return mDoc != null && mDoc.isModified();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
        return false;
    }

    protected void saveDocument() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.save(false);
            Log.i("示例文档组件", "保存成功");
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    /**
     * A null target is replaced by the absolute path of the external storage root. The document is
     * always saved in the DOC format, with empty strings for the last two saveAs arguments.
     */
    protected void saveAsDocument(String pathWithFileName) {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        String path = pathWithFileName == null ? Environment.getExternalStorageDirectory().getAbsolutePath() : pathWithFileName;

        try {
            mDoc.saveAs(path, SaveFormat.DOC, "", "");
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void enterRevisionMode() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.enterReviseMode();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void exitRevisionMode() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.exitReviseMode();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void setRevisionUserName(String name) {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.setUser(name);
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void clearAllComments() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.clearAllComments();
            Log.i("示例文档组件", "删除所有批注成功");
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void acceptAllRevision() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.acceptAllRevision();
            Log.i("示例文档组件", "接受所有修订成功");
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    protected void denyAllRevision() {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        try {
            mDoc.denyAllRevision();
            Log.i("示例文档组件", "接受所有修订成功");
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no document is open or a remote call fails; otherwise it returns what
     * saveToImage reports. The output is sized to the page's own width and height, and getPage is
     * called three times for the same page.
     */
    protected boolean exportImages(int page, String imagePathWithFileName, String format) {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return false;
        }

        try {
            // unsupported formats fall back to PNG
            PictureFormat pf = validPictureFormat(format) ? PictureFormat.valueOf(format) : PictureFormat.PNG;
            return mDoc.getPage(page).saveToImage(imagePathWithFileName, pf, 100,
                    mDoc.getPage(page).getWidth(), mDoc.getPage(page).getHeight(), 100, 1);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Guards PictureFormat.valueOf, which throws for a null or unknown enum name. Only the six
     * exact names listed here pass.
     */
    private boolean validPictureFormat(String format) {
        if (format == null) {
            return false;
        }

        if (format.equals("JPEG")
                || format.equals("PNG")
                || format.equals("BMP24")
                || format.equals("BMP24GRAY")
                || format.equals("BMP8GRAY")
                || format.equals("BMP1")) {
            return true;
        }

        return false;
    }

    /**
     * Returns without doing anything when the picture file does not exist, and also when no
     * bookmark name matches. The caller gets no signal in either case.
     */
    protected void insertPicture(String bookmark, String pictureWithPath) {
        try {
            if (!(new File(pictureWithPath)).exists()) {
                return;
            }

            Bookmarks bookmarks = mDoc.getBookmarks();

            int size = bookmarks.count();

            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    // bookmark items are 1-based
                    Bookmark bm = bookmarks.item(i + 1);
                    if (bm.getName().equals(bookmark)) {
                        // The first bookmark whose name matches has its range collapsed to its
                        // start; the picture is then added through the document's current
                        // selection.
                        bm.range().collapse(WdCollapseDirection.wdCollapseStart);
                        mDoc.getSelection().getInlineShapes().addPicture(pictureWithPath);
                        return;
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects bookmark names in collection order and skips null items and entries named
     * "_GoBack". An empty list is returned both on failure and when there are no bookmarks.
     */
    protected List<String> getBookmarks() {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return new ArrayList<String>();
        }

        try {
            List<String> lstBookmark = new ArrayList<String>();
            Bookmarks bks = mDoc.getBookmarks();
            // The collection is 1-based, so with count 3 the items fetched are 1, 2 and 3. count()
            // is a remote call made again on each pass of the loop.
            for (int i = 0; i < bks.count(); i++) {
                Bookmark bm = bks.item(i + 1);
                if (bm != null) {
                    if (!"_GoBack".equals(bm.getName())) {
                        lstBookmark.add(bm.getName());
                    }
                }
            }
            return lstBookmark;
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }

        return new ArrayList<String>();
    }

    /**
     * Returns the range text of the first bookmark whose name matches. It returns null when there
     * is no document, the name is null, nothing matches or a remote call fails.
     */
    protected String getBookmarkValue(String bookmarkName) {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return null;
        }

        try {
            Bookmarks bks = mDoc.getBookmarks();
            for (int i = 0; i < bks.count(); i++) {
                Bookmark bm = bks.item(i + 1);
                if (bm != null) {
                    if (bookmarkName != null && bookmarkName.equals(bm.getName())) {
                        return bm.range().getText();
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces the range text of the first bookmark with a matching name and returns true only in
     * that case. For example, name "title" with value "Q3" sets that bookmark's text to "Q3"; an
     * unknown name returns false.
     */
    protected boolean setBookmarkValue(String bookmarkName, String bookmarkValue) {
        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return false;
        }

        if (bookmarkName == null || bookmarkValue == null) {
            Log.e("示例文档组件", "操作失败，指定了无效的书签名或者书签值");
            return false;
        }

        try {
            Bookmarks bks = mDoc.getBookmarks();

            // An empty bookmark collection gets its own warning before returning false.
            if (bks.count() == 0) {
                Log.w("示例文档组件", "文档没有添加书签");
                return false;
            }

            for (int i = 0; i < bks.count(); i++) {
                Bookmark bm = bks.item(i + 1);
                if (bm != null) {
                    if (bookmarkName.equals(bm.getName())) {
                        bm.range().setText(bookmarkValue);
                        return true;
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Debug helper that logs each bookmark's name and text. It does not check that a document is
     * open, and it passes remote errors on to the caller.
     */
    void printBookmarks() throws RemoteException {
        Bookmarks bks = mDoc.getBookmarks();
        for (int i = 0; i < bks.count(); i++) {
            Bookmark bm = bks.item(i + 1);
            if (bm != null) {
                Log.d("示例文档组件", "书签: " + bm.getName() + ", 值：" + bm.range().getText());
            }
        }
    }

    /**
     * Returns 0 when there is no document or the comment collection is null. Remote errors reach
     * the caller, which for returnInternalProperties means they leave that method too.
     */
    protected int getCommentsCount() throws RemoteException {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return 0;
        }

        Comments comments = mDoc.getComments();
        if (comments != null) {
            return comments.count();
        }

        return 0;
    }

    /**
     * The index goes straight to Comments.item; a null item is ignored and nothing is deleted.
     */
    protected void deleteComment(int index) throws RemoteException {

        if (!isDocumentOpened()) {
            Log.e("示例文档组件", "操作失败，文档未打开，请先打开或者新建文档");
            return;
        }

        Comments comments = mDoc.getComments();
        if (comments != null) {
            Comment comment = comments.item(index);
            if (comment != null) {
                comment.Delete();
            }
        }
    }

    /**
     * A null password is replaced by a fixed default string, and a null type by NONE. An already
     * protected document is left unchanged and gets its own message. A remote failure is swallowed
     * silently and yields the generic failure message.
     */
    protected String protectDocument(String password, DocumentProtectionType protectionType) {
        String pwd = password == null ? "11111111" : password;
        DocumentProtectionType type = protectionType == null ? DocumentProtectionType.NONE : protectionType;


        try {
            if (mDoc.isProtectOn()) {
                return "文档已经被保护！";
            }
            mDoc.protect(pwd, type.value, true);
            return "设置文档保护成功！";
        } catch (RemoteException e) {
        }

        return "操作失败";
    }

    /**
     * The password is passed to unprotect as given, null included. A remote failure returns the
     * generic failure message without logging.
     */
    protected String unProtectDocument(String password) {
        try {
            if (!mDoc.isProtectOn()) {
                return "文档未加保护！";
            }
            mDoc.unprotect(password);
            return "文档解保护成功！";
        } catch (RemoteException e) {
        }

        return "操作失败";
    }

    /**
     * Returns false on a remote failure, which the caller cannot tell apart from an unprotected
     * document.
     */
    protected boolean isProtectOn() {
        try {
            return mDoc.isProtectOn();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
        return false;
    }

    protected DocumentProtectionType getProtectionType() {

        // Starting at -1 means a failed remote call falls into the default branch and gives
        // UNKNOWN.
        int type = -1;
        try {
            type = mDoc.getProtectionType();
        } catch (RemoteException e) {
            Log.e("示例文档组件", "操作失败");
            e.printStackTrace();
        }
        // map the WPS protection type code to the component's type
        switch (type) {
            case 0:
                return DocumentProtectionType.TRACK_CHANGES;
            case 1:
                return DocumentProtectionType.COMMENTS;
            case 3:
                return DocumentProtectionType.READONLY;
            case 7:
                return DocumentProtectionType.NONE;
            default:
                return DocumentProtectionType.UNKNOWN;
        }

    }

    @Override
    protected boolean isDocumentOpened() {
        return mDoc != null;
    }

    /**
     * Ignores any bound interface that is not a Document. Otherwise it stores it in the static
     * field and starts polling for load completion.
     */
    @Override
    protected void onCreateService(IInterface service) {
        if (service instanceof Document) {
            mDoc = (Document) service;
            loadCheck();
        }
    }

    /**
     * Posts with no delay; the runnable then reschedules itself until loading is done.
     */
    void loadCheck() {
        wordLoadCheckHandler.post(mDocLoadCheck);
    }

    /**
     * ReadOnly hides the menu and tool bars, ends review, leaves revise mode and marks the
     * document saved and read-only recommended. All other modes set up ink or handwriting,
     * revision and bookmark text. An exception skips the remaining steps, including the open
     * event.
     */
    private void onDocLoaded() {
        try {
            // With no parameters the method returns early and sends no open event; the finally
            // block still cancels polling.
            if (mParams == null) {
                Log.d("示例文档组件", "无效的参数：null");
                return;
            }

            if ("ReadOnly".equals(mParams.getDocMode())) {
                mDoc.hiddenMenuBar();
                mDoc.hiddenToolBar();
                mDoc.endReview();
                mDoc.exitReviseMode();
                mDoc.setSaved(true);
                mDoc.setReadOnlyRecommended(true);

            } else {
                // EditMode applies the ink colour and thickness, then switches to pen or finger
                // input. Any other non-ReadOnly mode closes handwritten comments instead.
                if ("EditMode".equals(mParams.getDocMode())) {
                    mDoc.setInkColor(mParams.getInkColor());
                    mDoc.setInkThick(mParams.getInkWidth());
                    if (mParams.isUsePenMode()) {
                        mDoc.toggleToPen();
                    } else {
                        mDoc.toggleInkFinger();
                    }
                } else {
                    //非编辑模式，如果文档处于编辑模式，则关闭编辑模式
                    mDoc.closeHandWriteComment();
                }

                if (mParams.isEnterReviseMode()) {
                    // Only the reviser's name is set here; entering revise mode is not called from
                    // this branch.
                    setRevisionUserName(mParams.getReviseUser());
                } else {
                    // 非修订模式，退出修订模式
                    mDoc.endReview();
                    mDoc.exitReviseMode();
                }

                List<BookmarkReplacement> replacements = mParams.getBookmarkReplacements();
                if (replacements != null) {
                    if (!replacements.isEmpty()) {
                        // Replacements are applied in list order, each on its own. A bookmark that
                        // is not found returns false and is ignored, and a name listed twice ends
                        // up with the later text.
                        for (BookmarkReplacement replacement : replacements) {
                            setBookmarkValue(replacement.getBookmarkName(), replacement.getReplacement());
                        }
                    }
                }
            }

            // Sent for every mode once parameters exist. The raw file type name is used, or
            // "unknown" when it is null.
            sendOpenEvent(mParams.getDocType(), mParams.getRawFileType() != null ? mParams.getRawFileType().name() : "unknown");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after an early return or an exception, so no pending load check stays
            // queued.
            wordLoadCheckHandler.removeCallbacks(mDocLoadCheck);
        }
    }

    /**
     * Polls isLoadOK every 150 ms with no retry limit. For a document that finishes loading after
     * 400 ms, checks run at about 0, 150, 300 and 450 ms, and onDocLoaded runs on the fourth.
     */
    class LoadCompleteCheckRunnable implements Runnable {

        @Override
        public void run() {

            // An unbound service stops polling for good, because this branch returns without
            // posting again.
            if (!serviceBound()) {
                Log.e("示例文档组件", "错误：文档服务未就绪");
                return;
            }

            boolean isLoadOk = false;

            try {

                if (mDoc != null && mDoc.isLoadOK()) {
                    isLoadOk = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isLoadOk) {
                wordLoadCheckHandler.postDelayed(this, 150);
            } else {
                onDocLoaded();
            }

        }
    }
}
