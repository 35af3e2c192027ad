/*
 * Shows a fixed label and ignores ad and expandable, unlike the Audience Network view, which shows
 * the ad's AdChoices icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network SDK's ad choices view: a row with a short label.
 */
public class AdChoicesView extends LinearLayout {

    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        addView(label);
    }
}
