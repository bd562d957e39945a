/*
 * Stand-in for the old WeChat SDK's web page share (com.tencent.mm.sdk.modelmsg.WXWebpageObject).
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
