/*
 * Empty subclass of Getui's PushService, adding no behaviour of its own.
 */
package com.selmelia.jyt.sdk.getui;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {

}
