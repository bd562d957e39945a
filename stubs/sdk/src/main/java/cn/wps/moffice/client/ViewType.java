/*
 * Stand-in for the WPS Office host interface (cn.wps.moffice.client), an AIDL interface of the WPS Office
 * host app that no registry serves. The host names its views; the code only reads name().
 */
package cn.wps.moffice.client;

public enum ViewType {
}
