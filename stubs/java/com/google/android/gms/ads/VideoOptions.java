package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's video options.
 */
public class VideoOptions {

    /**
     * No setters, unlike AdMob's builder, which has setStartMuted.
     */
    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
