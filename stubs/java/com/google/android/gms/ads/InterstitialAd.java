package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's interstitial: a load succeeds unless AdRequest.failLoads is set, and
 * showing it reports that it opened and then closed.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        this.loaded = !AdRequest.failLoads && adUnitId != null;
        if (this.loaded) {
            this.listener.onAdLoaded();
        } else {
            this.listener.onAdFailedToLoad(3);
        }
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Displays nothing: onAdOpened and onAdClosed run back to back before returning, whereas AdMob
     * shows a full-screen ad and reports closing when the user dismisses it.
     */
    public void show() {
        if (this.loaded) {
            this.loaded = false;
            this.listener.onAdOpened();
            this.listener.onAdClosed();
        }
    }
}
