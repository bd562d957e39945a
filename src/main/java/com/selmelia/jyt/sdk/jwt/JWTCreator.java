package com.selmelia.jyt.sdk.jwt;

/**
 * Creates the builder that JWT.create hands out.
 */
public class JWTCreator {

    static Builder init() {
        return new Builder();
    }

    public static class Builder {
    }
}
