/*
 * Stand-in for the Meizu push SDK's notification settings (com.meizu.cloud.pushsdk.notification.PushNotificationBuilder).
 * The stand-in shows no notification, so it holds nothing.
 */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
