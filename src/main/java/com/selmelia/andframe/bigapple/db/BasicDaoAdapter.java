package com.selmelia.andframe.bigapple.db;

/**
 * Closes the database that DBHelper opened; the next access opens it again.
 */
public class BasicDaoAdapter {
    public void close() {
        DBHelper.getInstance().close();
    }
}
