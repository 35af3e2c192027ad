package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AdMob SDK's native ad base: its image type.
 */
public class NativeAd {

    /**
     * Only getDrawable; AdMob's Image also has getUri and getScale.
     */
    public static abstract class Image {

        public abstract Drawable getDrawable();
    }
}
