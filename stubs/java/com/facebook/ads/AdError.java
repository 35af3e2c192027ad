package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error: a() the code, b() the message.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return this.code;
    }

    public String b() {
        return this.message;
    }
}
