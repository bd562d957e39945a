package com.selmelia.base.wpcf.listener;

/**
 * Told when a logged-in client loses its connection (not when it is destroyed).
 */
public interface DisconnectedListener {

	void onDisconnected();
}
