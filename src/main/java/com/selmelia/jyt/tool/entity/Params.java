/*
 * Wraps one untyped request value, fixed at construction; readers cast what getObject returns.
 */
package com.selmelia.jyt.tool.entity;

/**
 * 请求参数：url 或参数 map 等
 */
public class Params {
    private Object object;

    public Params(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
