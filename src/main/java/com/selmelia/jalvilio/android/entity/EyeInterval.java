/*
 * Immutable Serializable wrapper for one int interval, set once by the constructor and exposed
 * only through a getter, with no range check.
 */
package com.selmelia.jalvilio.android.entity;

import java.io.Serializable;

/**
 * 护眼提醒的时间间隔
 */
public class EyeInterval implements Serializable {

    private static final long serialVersionUID = 1L;

    private int interval;

    public EyeInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }
}
