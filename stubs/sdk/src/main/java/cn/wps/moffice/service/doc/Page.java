/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. One page.
 */
package cn.wps.moffice.service.doc;

import android.os.IInterface;
import android.os.RemoteException;

public interface Page extends IInterface {

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;

    boolean saveToImage(String path, PictureFormat format, int dpi, int width, int height, int quality, int colorMode)
            throws RemoteException;
}
