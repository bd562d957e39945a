/*
 * Stand-in for the Meizu push SDK's unregister result (com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus).
 * The stand-in never sends one.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends BasicPushStatus {
}
