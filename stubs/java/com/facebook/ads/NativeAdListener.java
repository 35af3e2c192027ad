package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's native ad listener: a failure arrives in onError.
 */
public interface NativeAdListener extends p {

    void onError(Ad ad, AdError error);

    @Override
    default void a(Ad ad, AdError error) {
        onError(ad, error);
    }
}
