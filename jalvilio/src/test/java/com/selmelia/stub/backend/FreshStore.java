package com.selmelia.stub.backend;

/** For the circle tests: the backend stand-in started next serves the seed afresh, whatever earlier tests posted. */
public final class FreshStore {

    private FreshStore() {
    }

    public static void use() {
        Store.use(Store.load(null));
    }
}
