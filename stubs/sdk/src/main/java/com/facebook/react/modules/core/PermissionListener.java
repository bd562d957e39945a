/*
 * Stand-in for React Native's permission callback (com.facebook.react.modules.core.PermissionListener),
 * part of the Jitsi Meet SDK that no registry serves. True means the listener is done.
 */
package com.facebook.react.modules.core;

public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
