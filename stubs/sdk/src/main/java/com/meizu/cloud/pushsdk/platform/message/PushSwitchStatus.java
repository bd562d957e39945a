/*
 * Stand-in for the Meizu push SDK's push switch status (com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus).
 * The stand-in never sends one.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus extends BasicPushStatus {
}
