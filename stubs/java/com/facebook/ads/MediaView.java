package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Audience Network SDK's media view.
 */
public class MediaView extends m {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
