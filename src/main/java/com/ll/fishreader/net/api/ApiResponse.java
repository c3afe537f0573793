package com.ll.fishreader.net.api;

import com.ll.fishreader.net.api.exception.ApiException;

/**
 * The server's envelope: code 0 carries the data, any other code an error.
 */
public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;

    /** The data, or an ApiException with the server's code and message. */
    public T getData() {
        if (code != 0) {
            throw new ApiException(code, msg);
        }
        return data;
    }
}
