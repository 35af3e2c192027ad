package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's native ad listener, as NativeAdBase forwards to it.
 */
public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
