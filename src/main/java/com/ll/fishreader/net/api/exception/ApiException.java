package com.ll.fishreader.net.api.exception;

/**
 * An error the server answered with: its code and message.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
