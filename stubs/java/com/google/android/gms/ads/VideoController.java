package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's video controller: the placeholder ads hold no video.
 */
public class VideoController {

    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Always false, whereas AdMob reports whether the loaded ad has video.
     */
    public boolean hasVideoContent() {
        return false;
    }

    public static abstract class VideoLifecycleCallbacks {

        public void onVideoEnd() {
        }
    }
}
