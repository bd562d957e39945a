/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.service.doc), an AIDL interface of the WPS Office
 * host app that no registry serves. The image formats the code accepts.
 */
package cn.wps.moffice.service.doc;

public enum PictureFormat {
    JPEG, PNG, BMP24, BMP24GRAY, BMP8GRAY, BMP1
}
