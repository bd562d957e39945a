package com.selmelia.jalvilio.android.entity;

/**
 * Outcome of a background call: success flag, the server's message and the parsed data.
 * failure marks a transport error, work a failure the server reported, forbidden a text that
 * held forbidden words. T is the type of the data.
 */
public class Results<T> {

    private boolean success;
    private String message;
    private T object;
    private boolean forbidden;
    private boolean failure;
    private boolean work;

    public Results() {
    }

    public Results(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Results(boolean success, String message, T object) {
        this.success = success;
        this.message = message;
        this.object = object;
    }

    public Results(boolean success, String message, T object, boolean forbidden) {
        this.success = success;
        this.message = message;
        this.object = object;
        this.forbidden = forbidden;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public boolean isFailure() {
        return failure;
    }

    public void setFailure(boolean failure) {
        this.failure = failure;
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }
}
