package com.selmelia.jyt.tool.utils.retrofit;

/**
 * Common part of the API responses: success is 1 on success, message explains a failure.
 */
public class BaseResponse {
    private int success;
    private String message;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
