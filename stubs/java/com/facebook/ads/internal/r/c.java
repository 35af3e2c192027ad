package com.facebook.ads.internal.r;

/**
 * Stand-in: the Audience Network SDK's internal error, a() the code, b() the message.
 */
public class c {

    private final int code;
    private final String message;

    public c(int code, String message) {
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
