package com.facebook.ads.internal.q;

import com.facebook.ads.internal.r.c;

/**
 * Stand-in: the internal ad listener that NativeAdBase adapts: a() media loaded, a(error) failed,
 * b() loaded, c() clicked, d() impression.
 */
public interface g {

    void a();

    void a(c error);

    void b();

    void c();

    void d();
}
