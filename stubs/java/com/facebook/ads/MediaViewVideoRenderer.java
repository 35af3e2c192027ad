/*
 * Renders nothing, unlike the Audience Network renderer, which plays the ad's video.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the Audience Network SDK's video renderer of a media view, one of the view types
 * that NativeAdBase's view predicate accepts; the placeholder ads have no video.
 */
public abstract class MediaViewVideoRenderer extends FrameLayout {

    public MediaViewVideoRenderer(Context context) {
        super(context);
    }
}
