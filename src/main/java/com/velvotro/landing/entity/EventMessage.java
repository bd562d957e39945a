/*
 * Wraps one JSON string sent over the event bus; nothing here parses or checks it.
 */
package com.velvotro.landing.entity;

/**
 * EventBus 传递的json数据
 */
public class EventMessage  {
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
