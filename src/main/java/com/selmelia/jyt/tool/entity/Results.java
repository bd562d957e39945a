/*
 * Describes the outcome of a request: a success flag, separate flags for failure, a server-side
 * refusal, a timeout and a connection error, a response code, a message and an untyped payload.
 * Every field starts false, zero or null, and the constructors set only success plus a message, a
 * payload or both; the other flags and the code are filled in through setters by whoever builds
 * the result.
 */
package com.selmelia.jyt.tool.entity;

import java.io.Serializable;

/**
 * 请求结果：success 是否成功，work 服务端返回失败，timeout/connectException 传输失败，object 结果数据
 */
public class Results implements Serializable {

    /**
     * Fixed, so the serialized form stays compatible while the field list is the same. The payload
     * in object must itself be Serializable, or writing the result throws
     * NotSerializableException.
     */
    private static final long serialVersionUID = 1L;

    private boolean success;
    /**
     * Independent of success: a result can have success false with failure unset, for example when
     * only timeout is raised.
     */
    private boolean failure;
    private boolean work;
    private boolean timeout;
    private boolean connectException;
    private boolean mulUsers;
    /**
     * Zero until setResponseCode is called; no constructor sets it.
     */
    private int responseCode;
    private String message;
    private Object object;

    public Results() {
    }

    public Results(boolean success, Object object) {
        this.success = success;
        this.object = object;
    }

    /**
     * A String argument to the two-argument form picks this overload over the Object one, because
     * String is more specific. A literal null also lands here and sets message, not object. To
     * store a String as the payload, cast it to Object or use the three-argument constructor.
     */
    public Results(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public Results(boolean success, String message, Object object) {
        this.success = success;
        this.message = message;
        this.object = object;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public boolean isConnectException() {
        return connectException;
    }

    public void setConnectException(boolean connectException) {
        this.connectException = connectException;
    }

    public boolean isMulUsers() {
        return mulUsers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
