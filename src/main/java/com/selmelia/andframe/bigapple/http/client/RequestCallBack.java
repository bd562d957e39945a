package com.selmelia.andframe.bigapple.http.client;

/**
 * Result of an asynchronous request, delivered on the main thread.
 */
public abstract class RequestCallBack<T> {

    public abstract void onSuccess(T t);

    /**
     * @param errorNo the HTTP status code, or -1 when no response came
     */
    public abstract void onFailure(Throwable error, int errorNo, String message);
}
