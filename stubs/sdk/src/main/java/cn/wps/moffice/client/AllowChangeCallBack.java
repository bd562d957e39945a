/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The host never calls it here.
 */
package cn.wps.moffice.client;

import android.os.IInterface;

public interface AllowChangeCallBack extends IInterface {
}
