/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. The current selection.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Selection extends IInterface {

    InlineShapes getInlineShapes() throws RemoteException;
}
