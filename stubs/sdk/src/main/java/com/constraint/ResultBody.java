/*
 * Stand-in for the XS speech evaluation SDK's end result (com.constraint.ResultBody), which no registry serves.
 */
package com.constraint;

public class ResultBody {

    private int code;
    private String message;
    private String tokenId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message='" + message + "', tokenId='" + tokenId + "'}";
    }
}
