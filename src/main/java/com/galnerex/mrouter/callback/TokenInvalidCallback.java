package com.galnerex.mrouter.callback;

/**
 * Called instead of the default logout when the login token is no longer valid.
 */
public interface TokenInvalidCallback {

    void tokenInvalid();
}
