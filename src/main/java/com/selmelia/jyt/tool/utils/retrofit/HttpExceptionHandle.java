/*
 * Maps any Throwable from a request to a ResponeException that carries an int code and a message
 * for the user, and keeps the original as its cause. ServerException is checked first and passes
 * its own code and message through. HttpException keeps its HTTP status, such as 404. Timeouts,
 * connection failures and parse failures get the fixed codes 1001 to 1003, and anything else,
 * including null input, gets 1000.
 */
package com.selmelia.jyt.tool.utils.retrofit;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns what a request throws into a ResponeException with a code and a message for the user.
 */
public class HttpExceptionHandle {

    public static ResponeException handleException(Throwable e) {
        ResponeException ex = new ResponeException(e);
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            ex.code = se.code;
            ex.message = se.message;
        } else if (e instanceof HttpException) {
            ex.code = ((HttpException) e).code();
            ex.message = "网络错误";
        } else if (e instanceof SocketTimeoutException) {
            ex.code = 1001;
            ex.message = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex.code = 1002;
            ex.message = "网络连接失败";
        } else if (e instanceof JSONException) {
            ex.code = 1003;
            ex.message = "数据解析错误";
        } else {
            ex.code = 1000;
            ex.message = "未知错误";
        }
        return ex;
    }

    public static class ResponeException extends Exception {
        public int code;
        /**
         * This field is separate from Throwable.getMessage(), which here returns the cause's
         * toString(), so read this field for the text shown to the user.
         */
        public String message;

        public ResponeException(Throwable cause) {
            super(cause);
        }
    }

    public static class ServerException extends RuntimeException {
        public int code;
        public String message;
        public String title;
    }
}
