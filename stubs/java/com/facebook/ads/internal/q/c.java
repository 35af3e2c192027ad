package com.facebook.ads.internal.q;

/**
 * Stand-in: which parts of a native ad to cache on load.
 */
public enum c {
    NONE,
    ALL
}
