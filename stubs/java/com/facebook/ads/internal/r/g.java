package com.facebook.ads.internal.r;

/**
 * Stand-in: an internal object that NativeAdBase hands to q.d.
 */
public interface g {
}
