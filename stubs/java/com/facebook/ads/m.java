package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in: the base of the Audience Network SDK's media views, a plain frame.
 */
public class m extends FrameLayout {

    public m(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
