/*
 * Entry point whose create() returns the builder that JWTCreator.init() gives.
 */
package com.selmelia.jyt.sdk.jwt;

public class JWT {

    public static JWTCreator.Builder create() {
        return JWTCreator.init();
    }
}
