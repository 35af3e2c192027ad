package com.facebook.ads;

/**
 * Stand-in: turns the internal error into the public AdError.
 */
public class c {

    public static AdError a(com.facebook.ads.internal.r.c error) {
        return new AdError(error.a(), error.b());
    }
}
