package com.ak.torch.base.bean;

/**
 * The outcome of a request: success or failure, the error code and message, and the data.
 */
public class ApiResult<T> {
    public enum ResultType {
        SUCCESS, FAILURE
    }

    public ResultType type;
    public int code;
    public String message;
    public T data;
}
