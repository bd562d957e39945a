/*
 * Wraps a String-to-String map in a Serializable object; serializing the wrapper succeeds only if
 * the map set here is itself serializable.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入Intent的Map
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String,String> map;

    public Map<String,String> getMap() {
        return map;
    }

    public void setMap(Map<String,String> map) {
        this.map = map;
    }
}
