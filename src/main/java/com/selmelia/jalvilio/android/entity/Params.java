package com.selmelia.jalvilio.android.entity;

/**
 * One argument of a background call: the ticket, the URL or the map of form fields
 * (BaseHttpTask.execute(ticket, url, fields)).
 */
public class Params {

    private Object object;

    public Params() {
    }

    public Params(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
