package com.selmelia.jalvilio.android.photoview.log;

public final class LogManager {
    /**
     * Starts as LoggerDefault. setLogger replaces it for every later getLogger call process-wide.
     */
    private static Logger logger = new LoggerDefault();

    /**
     * Set an Override of the implementor Logger
     * 
     * @param loggerDefault
     */
    public static void setLogger(Logger loggerDefault) {
        logger = loggerDefault;
    }

    public static Logger getLogger() {
        return logger;
    }

}
