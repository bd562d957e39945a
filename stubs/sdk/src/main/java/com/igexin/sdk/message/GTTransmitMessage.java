/*
 * Stand-in for the Getui push SDK's pass-through message (com.igexin.sdk.message.GTTransmitMessage).
 */
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {

    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
