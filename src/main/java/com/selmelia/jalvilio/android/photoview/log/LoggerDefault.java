package com.selmelia.jalvilio.android.photoview.log;

/**
 * The Logger LogManager starts with.
 */
public class LoggerDefault implements Logger {
}
