/*
 * Generic server response holding code, message and data; only code 1 counts as success, and
 * isFailed is its exact negation, so any other code, including the default 0, is a failure.
 */
package com.cyvalia.http.model;

/**
 * 服务器返回结果 {code, message, data}，code 为 1 表示成功
 */
public class Result<T> {

    public static final int CODE_SUCCESS = 1;

    private int code;
    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public boolean isFailed() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
