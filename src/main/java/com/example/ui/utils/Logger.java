/*
 * Static logging front end over android.util.Log, writing every message under one fixed tag. Level
 * methods such as v and e feed log. log calls prepareMessage, which formats the arguments and
 * appends any stack trace, then hands the text to logInner. logInner splits long text into chunks
 * below the Log length limit, and print sends each chunk to the matching Log call. Level lists the
 * severities, and isEnabled reports every level as enabled.
 */
package com.example.ui.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger {

    private static final String TAG = "HappyLive";

    /**
     * Messages of this length or longer go through the line-splitting path in logInner; shorter
     * ones are printed in one call.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    /**
     * Suppress default constructor for noninstantiability.
     */
    private Logger() {
    }


    /**
     * 打印输出v级别的log。这个方法没有Throwable参数。
     *
     * @param message {@link String#format(String, Object...) 格式化} String (with optional format
     *                arguments).
     * @param args    Arguments for the format String.
     */
    public static void v(final String message, final Object... args) {
        // No throwable version; the message is formatted with args only when args is non-empty.
        log(Level.VERBOSE, message, args);
    }

    public static void v(final Throwable t, final String message, final Object... args) {
        log(Level.VERBOSE, t, message, args);
    }

    public static void d(final String message, final Object... args) {
        log(Level.DEBUG, message, args);
    }

    public static void d(final Throwable t, final String message, final Object... args) {
        log(Level.DEBUG, t, message, args);
    }

    public static void i(final String message, final Object... args) {
        log(Level.INFO, message, args);
    }

    public static void i(final Throwable t, final String message, final Object... args) {
        log(Level.INFO, t, message, args);
    }

    public static void w(final String message, final Object... args) {
        log(Level.WARN, message, args);
    }

    public static void w(final Throwable t, final String message, final Object... args) {
        log(Level.WARN, t, message, args);
    }

    public static void e(final String message, final Object... args) {
        log(Level.ERROR, message, args);
    }

    public static void e(final Throwable t, final String message, final Object... args) {
        log(Level.ERROR, t, message, args);
    }

    /**
     * Passes a null throwable, so only the formatted message is printed.
     */
    public static void log(final Level level, final String message, final Object... args) {
        logInner(level, prepareMessage(null, message, args), null);
    }

    public static void log(final Level level, final Throwable t, final String message, final
    Object... args) {
        // The stack trace of t is already appended to the text by prepareMessage before logInner
        // sees it.
        logInner(level, prepareMessage(t, message, args), t);
    }

    /**
     * A null message, which prepareMessage returns for an empty message with no throwable, prints
     * nothing.
     */
    public static void logInner(Level level, final String message, final Throwable t) {
        if (message == null) {
            return;
        }
        if (message.length() < MAX_LOG_LENGTH) {
            print(level, TAG, message);
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            // Each pass takes one line up to the next '\n', or the end, and prints it in chunks of
            // at most 4000 chars. With 9000 chars and no newline it prints [0,4000), [4000,8000),
            // [8000,9000). After a line ends at a '\n', the for loop's i++ steps past it, so
            // newlines are never printed.
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            do {
                // Caps each chunk at MAX_LOG_LENGTH while never running past the current line's
                // end.
                int end = Math.min(newline, i + MAX_LOG_LENGTH);
                print(level, TAG, message.substring(i, end));
                i = end;
            } while (i < newline);
        }
    }

    protected static String prepareMessage(final Throwable t, final String message, final
    Object... args) {
        String prefixedMessage = message;
        // An empty message is treated the same as null, so it is either dropped or replaced by the
        // stack trace.
        if (prefixedMessage != null && prefixedMessage.length() == 0) {
            prefixedMessage = null;
        }

        if (prefixedMessage == null) {
            if (t == null) {
                return null; // Swallow message if it's null and there's no throwable.
            }
            prefixedMessage = getStackTraceString(t);
        } else {
            // String.format runs only when args are given, so a plain message containing '%' is
            // printed as written instead of being parsed as a format.
            if (args.length > 0) {
                prefixedMessage = String.format(prefixedMessage, args);
            }
            if (t != null) {
                // The stack trace goes on a new line after the message; logInner later splits it
                // on those newlines.
                prefixedMessage += "\n" + getStackTraceString(t);
            }
        }
        return prefixedMessage;
    }

    protected static String getStackTraceString(final Throwable t) {
        // printStackTrace writes into an in-memory buffer, which returns the full trace, including
        // causes, as one string.
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * OFF and ALL match no branch, so messages logged at those levels are silently not printed.
     */
    private static void print(Level level, String tag, String message) {
        if (level == Level.VERBOSE) {
            Log.v(tag, message);
        } else if (level == Level.DEBUG) {
            Log.d(tag, message);
        } else if (level == Level.INFO) {
            Log.i(tag, message);
        } else if (level == Level.WARN) {
            Log.w(tag, message);
        } else if (level == Level.ERROR) {
            Log.e(tag, message);
        } else if (level == Level.ASSERT) {
            // ASSERT is routed to Log.wtf rather than a plain log call.
            Log.wtf(tag, message);
        }
    }

    /**
     * 返回打开VERBOSE开关的状态。
     */
    public static boolean isVerboseEnabled() {
        return isEnabled(Level.VERBOSE);
    }

    /**
     * 返回打开DEBUG开关的状态。
     */
    public static boolean isDebugEnabled() {
        return isEnabled(Level.DEBUG);
    }

    /**
     * 返回日志级别是否可以打印。
     */
    public static boolean isEnabled(Level level) {
        // Ignores level and returns true, so isVerboseEnabled and isDebugEnabled also always
        // return true.
        return true;
    }

    /**
     * 日志等级定义.
     */
    public enum Level {
        /**
         * Numbers grow from OFF at 0 to VERBOSE at 600, with ALL at Integer.MAX_VALUE; print
         * dispatches on the constant itself, not on these numbers.
         */
        OFF(0), ASSERT(100), ERROR(200), WARN(300), INFO(400), DEBUG(500), VERBOSE(600),
        ALL(Integer.MAX_VALUE);

        private final int intLevel;

        Level(int levelInt) {
            intLevel = levelInt;
        }

        public int intLevel() {
            return intLevel;
        }


    }

}
