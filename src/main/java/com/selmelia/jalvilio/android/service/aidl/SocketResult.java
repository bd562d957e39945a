/*
 * Carries the outcome of a socket request across a binder: a command, an error code and a byte
 * message, written to and read from a Parcel by writeToParcel and the Parcel constructor. The
 * payload is written and read only when errorCode is NO_ERROR, so a failed result crosses with
 * just its error code and command.
 */
package com.selmelia.jalvilio.android.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class SocketResult implements Parcelable {
    /**
     * Error codes; only a NO_ERROR result carries a message through the parcel.
     */
    public static final int NO_ERROR = 0;
    public static final int TIMEOUT_ERROR = 1;
    public static final int NO_LOGIN_ERROR = 2;
    public static final int NO_NETWORK = 3;

    private int command;

    private byte[] message;

    private int messageLength;

    private int errorCode;

    public SocketResult() {

    }

    /**
     * messageLength is taken from the array here, so message must be non-null, and the result
     * counts as a success.
     */
    public SocketResult(int command, byte[] message) {
        this.command = command;
        this.message = message;
        messageLength = message.length;
        errorCode = NO_ERROR;
    }

    public SocketResult(Parcel in) {
        // Fields are read in the order writeToParcel writes them; for any other error code the
        // message stays null and messageLength stays 0.
        errorCode = in.readInt();
        command = in.readInt();
        if (errorCode == NO_ERROR) {
            messageLength = in.readInt();
            message = new byte[messageLength];
            in.readByteArray(message);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeInt(command);
        if (errorCode == NO_ERROR) {
            // The length is written ahead of the array so the reader can size its buffer before
            // readByteArray fills it.
            dest.writeInt(messageLength);
            dest.writeByteArray(message);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
        messageLength = message == null ? 0 : message.length;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        // A failed result drops its command to 0.
        if(errorCode != NO_ERROR) {
            command = 0;
        }
    }

    public static final Creator<SocketResult> CREATOR = new Creator<SocketResult>() {

        @Override
        public SocketResult createFromParcel(Parcel source) {
            return new SocketResult(source);
        }

        @Override
        public SocketResult[] newArray(int size) {
            return new SocketResult[size];
        }
    };
}
