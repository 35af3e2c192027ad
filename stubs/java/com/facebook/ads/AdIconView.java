/*
 * Shows no icon, unlike the Audience Network view, which shows the ad's icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Audience Network SDK's ad icon view.
 */
public class AdIconView extends MediaView {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
