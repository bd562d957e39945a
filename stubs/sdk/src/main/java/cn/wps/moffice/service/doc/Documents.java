/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. The open documents.
 */
package cn.wps.moffice.service.doc;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public interface Documents extends IInterface {

    Document openDocument(String path, String password, Intent intent) throws RemoteException;
}
