/*
 * Wraps one untyped object for a request; callers must know its runtime type and cast it.
 */
package com.velvotro.landing.entity;

/**
 * 请求参数：第一个为url，第二个为参数map
 */
public class Params  {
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
