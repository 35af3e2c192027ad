/*
 * Pairs an error code with its message.
 */
package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError getAdErrorFromWrapper(com.facebook.ads.internal.r.c error) {
        return new AdError(error.a(), error.b());
    }

    public int getErrorCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.message;
    }
}
