/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. A document's bookmarks, 1-based.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Bookmarks extends IInterface {

    int count() throws RemoteException;

    Bookmark item(int index) throws RemoteException;
}
