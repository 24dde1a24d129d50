package com.amap.api.services.core;

/**
 * Stand-in for the AMap SDK's error type (the SDK cannot be had here). Code 0 means no error.
 */
public class AMapException extends Exception {
    private final int mErrorCode;

    public AMapException() {
        mErrorCode = 0;
    }

    public AMapException(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
