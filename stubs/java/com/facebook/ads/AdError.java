package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error: a() the code, b() the message.
 */
public class AdError extends com.facebook.ads.internal.r.c {

    public AdError(int code, String message) {
        super(code, message);
    }
}
