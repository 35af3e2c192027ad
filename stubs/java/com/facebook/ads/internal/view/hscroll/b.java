package com.facebook.ads.internal.view.hscroll;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Stand-in: the Audience Network SDK's horizontal scroll view, a plain one.
 */
public class b extends HorizontalScrollView {

    public b(Context context) {
        super(context);
    }
}
