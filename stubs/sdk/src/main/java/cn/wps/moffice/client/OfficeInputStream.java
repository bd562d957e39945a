/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The document stream the host hands to the app.
 */
package cn.wps.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeInputStream extends IInterface {

    int read(byte[] buffer, int[] readLen) throws RemoteException;

    void close() throws RemoteException;
}
