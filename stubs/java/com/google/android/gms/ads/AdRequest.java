package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad request. failLoads, set only by a test, makes every ad load of
 * both ad stand-ins (AdMob and Audience Network) fail.
 */
public class AdRequest {

    /**
     * AdMob's AdRequest has no such field.
     */
    public static boolean failLoads;

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }

    }
}
