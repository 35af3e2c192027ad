package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network SDK's ad choices view: a short label.
 */
public class AdChoicesView extends b {

    public AdChoicesView(Context context, o ad, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        addView(label);
    }
}
