/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. One bookmark.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Bookmark extends IInterface {

    String getName() throws RemoteException;

    Range range() throws RemoteException;
}
