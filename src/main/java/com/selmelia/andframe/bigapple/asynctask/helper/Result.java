/*
 * Carries whether an operation worked, a message and an optional value; success and message are
 * set only through the constructors, while the value can also be replaced later with setValue.
 */
package com.selmelia.andframe.bigapple.asynctask.helper;

/**
 * Outcome of a task: success flag, message and value.
 */
public class Result<T> {
    private boolean success;
    private String message;
    private T value;

    /**
     * Leaves success false and message and value null.
     */
    public Result() {
    }

    public Result(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Result(boolean success, String message, T value) {
        this.success = success;
        this.message = message;
        this.value = value;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
