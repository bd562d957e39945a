/*
 * Callback with two methods that set or add to a count for a contact and message, each returning
 * an int.
 */
package com.selmelia.jyt.sdk.interfaces;

public interface ChannelCountCallback {
    int setChannelCount(long contactId, int countNum, long msgId, String msgType, boolean isNum);

    int addChannelCount(long contactId, int countNum, long msgId , String msgType, boolean isNum);
}
