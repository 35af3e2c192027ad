package com.facebook.ads.internal.r;

/**
 * Stand-in: an internal object that the native ad base o hands to q.d.
 */
public interface g {
}
