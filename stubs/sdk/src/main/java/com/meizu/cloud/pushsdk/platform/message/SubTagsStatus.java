/*
 * Stand-in for the Meizu push SDK's tag result (com.meizu.cloud.pushsdk.platform.message.SubTagsStatus).
 * The stand-in never sends one.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
