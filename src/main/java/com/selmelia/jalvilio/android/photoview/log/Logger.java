package com.selmelia.jalvilio.android.photoview.log;

/**
 * Logger used by the photo view package, swappable through LogManager.
 */
public interface Logger {
}
