/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. A document opened in the host.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Document extends IInterface {

    int getPageCount() throws RemoteException;

    int getCurrentPageNum(int timeout) throws RemoteException;

    Page getPage(int page) throws RemoteException;

    boolean isModified() throws RemoteException;

    boolean isLoadOK() throws RemoteException;

    void save(boolean saveChangeOnly) throws RemoteException;

    void saveAs(String path, SaveFormat format, String readPassword, String writePassword) throws RemoteException;

    void enterReviseMode() throws RemoteException;

    void exitReviseMode() throws RemoteException;

    void endReview() throws RemoteException;

    void acceptAllRevision() throws RemoteException;

    void denyAllRevision() throws RemoteException;

    void clearAllComments() throws RemoteException;

    void closeHandWriteComment() throws RemoteException;

    void setUser(String name) throws RemoteException;

    Bookmarks getBookmarks() throws RemoteException;

    Comments getComments() throws RemoteException;

    Selection getSelection() throws RemoteException;

    boolean isProtectOn() throws RemoteException;

    void protect(String password, int type, boolean useIRM) throws RemoteException;

    void unprotect(String password) throws RemoteException;

    int getProtectionType() throws RemoteException;

    void hiddenMenuBar() throws RemoteException;

    void hiddenToolBar() throws RemoteException;

    void setSaved(boolean saved) throws RemoteException;

    void setReadOnlyRecommended(boolean readOnly) throws RemoteException;

    void setInkColor(int color) throws RemoteException;

    void setInkThick(float thick) throws RemoteException;

    void toggleToPen() throws RemoteException;

    void toggleInkFinger() throws RemoteException;
}
