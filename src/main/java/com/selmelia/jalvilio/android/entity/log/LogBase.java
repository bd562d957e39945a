/*
 * Abstract base whose single method, log(), each concrete subclass must implement; it holds no
 * state.
 */
package com.selmelia.jalvilio.android.entity.log;

/**
 * 日志记录的基类，子类决定写到哪里
 */
public abstract class LogBase {

    public abstract void log();
}
