package com.facebook.ads;

/**
 * Stand-in: the ad type under the name that the native ad base o implements.
 */
public interface a_2 extends Ad {
}
