package com.facebook.ads.internal.b;

/**
 * Stand-in: the Audience Network SDK's internal ad adapter type; the stand-in has none.
 */
public class m {
}
