/*
 * Stand-in for the UpYun form-upload SDK's error (com.upyun.api.utils.UpYunException), which no registry serves.
 */
package com.upyun.api.utils;

public class UpYunException extends Exception {

    public final int code;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "UpYunException{code=" + code + ", message=" + getMessage() + "}";
    }
}
