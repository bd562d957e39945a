package com.selmelia.andframe.bigapple.utils.uuid;

import java.util.UUID;

public abstract class UUIDUtils {

    /**
     * @return a random UUID as 32 hex characters, without dashes
     */
    public static String createId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
