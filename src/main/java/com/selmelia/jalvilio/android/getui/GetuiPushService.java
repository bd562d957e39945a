package com.selmelia.jalvilio.android.getui;

import com.igexin.sdk.PushService;

/**
 * The Getui push service of the app (AppApplication.initPush); all behaviour is the SDK's.
 */
public class GetuiPushService extends PushService {

}
