/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The stream the app writes a document into for the host.
 */
package cn.wps.moffice.client;

import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeOutputStream extends IInterface {

    int write(byte[] buffer, int offset, int length) throws RemoteException;

    void close() throws RemoteException;
}
