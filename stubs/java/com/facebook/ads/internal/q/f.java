package com.facebook.ads.internal.q;

/**
 * Stand-in: an image of a native ad; the placeholder ads have none.
 */
public class f {
}
