/*
 * Every getter returns a fixed non-null value, whereas AdMob's can return null for assets an ad
 * lacks, such as price or star rating.
 */
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the AdMob SDK's native ad: a placeholder made from the unit id, with short texts and
 * one plain image.
 */
public class UnifiedNativeAd {

    private final String adUnitId;
    private final NativeAd.Image image = new NativeAd.Image() {
        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(0x90, 0xA4, 0xAE));
        }
    };

    public UnifiedNativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad: " + this.adUnitId;
    }

    public List<NativeAd.Image> getImages() {
        return Collections.singletonList(this.image);
    }

    public String getBody() {
        return "Placeholder ad body";
    }

    public NativeAd.Image getIcon() {
        return this.image;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public Double getStarRating() {
        return 4.0;
    }

    public String getStore() {
        return "Store";
    }

    public String getPrice() {
        return "Free";
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
