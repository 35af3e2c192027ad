package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in: the base of the Audience Network SDK's ad choices view, a plain row.
 */
public class b extends LinearLayout {

    public b(Context context) {
        super(context);
    }
}
