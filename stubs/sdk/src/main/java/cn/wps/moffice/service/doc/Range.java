/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. A text range.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Range extends IInterface {

    String getText() throws RemoteException;

    void setText(String text) throws RemoteException;

    void collapse(WdCollapseDirection direction) throws RemoteException;
}
