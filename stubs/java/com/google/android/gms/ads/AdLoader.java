package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Stand-in for the AdMob SDK's native ad loader: a load hands a placeholder ad made from the unit id
 * to the native ad listener, or reports a failure when AdRequest.failLoads is set.
 */
public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Calls back on the caller's thread before returning, with no network request, unlike AdMob,
     * which loads asynchronously.
     */
    public void loadAd(AdRequest request) {
        if (AdRequest.failLoads) {
            this.builder.adListener.onAdFailedToLoad(3);
            return;
        }
        this.builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(this.builder.adUnitId));
        this.builder.adListener.onAdLoaded();
    }

    public static class Builder {

        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        /**
         * The options are ignored, whereas AdMob applies them to the loaded ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
