package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's ad listener, as o forwards to it: a(ad) media loaded,
 * a(ad, error) failed, c loaded, d clicked, e impression.
 */
public interface p {

    void a(Ad ad);

    void a(Ad ad, AdError error);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
