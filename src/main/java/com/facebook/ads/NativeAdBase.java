/*
 * Presents a public native-ad API as a thin facade over one internal object, created by the public
 * constructor with a view-traversal predicate or supplied to the package-private one. Loading,
 * listener registration, flags and the text getters all delegate to that object. Internal
 * callbacks are re-raised to a NativeAdListener with this wrapper as the source. PartsTest
 * registers the listener before loadAd and then receives the media event followed by the loaded
 * event.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Public wrapper that forwards every call to the internal q.d built in the constructor.
 */
public abstract class NativeAdBase implements Ad {
    /**
     * Set once in either constructor and never replaced, so every call on this wrapper reaches the
     * same internal instance.
     */
    private final com.facebook.ads.internal.q.d a;

    /**
     * Only l() creates these, and it builds a new wrapper around the current internal value on
     * each call.
     */
    public static class Image {
        private final com.facebook.ads.internal.q.f a;

        Image(com.facebook.ads.internal.q.f image) {
            this.a = image;
        }
    }

    /**
     * Each public flag carries its internal counterpart, which a() returns when loadAd passes the
     * flag on.
     */
    public enum MediaCacheFlag {
        NONE(com.facebook.ads.internal.q.c.NONE),
        ALL(com.facebook.ads.internal.q.c.ALL);
        
        private final com.facebook.ads.internal.q.c a;

        MediaCacheFlag(com.facebook.ads.internal.q.c value) {
            this.a = value;
        }

        com.facebook.ads.internal.q.c a() {
            return this.a;
        }
    }

    public NativeAdBase(Context context, String str) {
        // The predicate comes from the static factory, which subclasses cannot override, so every
        // instance built here accepts the same view types.
        this.a = new com.facebook.ads.internal.q.d(context, str, getViewTraversalPredicate());
    }

    /**
     * Lets code in this package wrap an existing internal object instead of creating a new one.
     */
    NativeAdBase(com.facebook.ads.internal.q.d ad) {
        this.a = ad;
    }

    /**
     * Predicate given to q.d; it accepts only views of the three listed types.
     */
    public static com.facebook.ads.internal.q.d.c getViewTraversalPredicate() {
        return new com.facebook.ads.internal.q.d.c() {
            @Override
            public boolean a(View view) {
                return view instanceof MediaViewVideoRenderer || view instanceof AdChoicesView
                        || view instanceof com.facebook.ads.internal.view.hscroll.b;
            }
        };
    }

    /**
     * A null view leaves the flag as it was; only a non-null view sets it to true.
     */
    void a(AdIconView adIconView) {
        if (adIconView != null) {
            this.a.c(true);
        }
    }

    /**
     * Same pattern as the icon-view overload, but it sets the other flag; a null media view also
     * leaves that flag unchanged.
     */
    void a(MediaView mediaView) {
        if (mediaView != null) {
            this.a.b(true);
        }
    }

    /**
     * Passes the object straight through, without a null check here.
     */
    void a(com.facebook.ads.internal.r.g internalObject) {
        this.a.a(internalObject);
    }

    /**
     * The second argument is always null here.
     */
    public void loadAd(MediaCacheFlag flag) {
        this.a.a(flag.a(), null);
    }

    /**
     * A null listener registers nothing. Each internal event is forwarded with this wrapper as the
     * source, and errors are converted through AdError.getAdErrorFromWrapper first.
     */
    public void setAdListener(final NativeAdListener listener) {
        if (listener != null) {
            // The anonymous callback captures the final listener; each of its five methods maps
            // one internal event to one listener method.
            this.a.a(new com.facebook.ads.internal.q.g() {
                @Override
                public void a() {
                    listener.onMediaDownloaded(NativeAdBase.this);
                }

                @Override
                public void a(com.facebook.ads.internal.r.c internalValue) {
                    // PartsTest receives error code 1001 here, with this wrapper as the source,
                    // when ad loads are made to fail.
                    listener.onError(NativeAdBase.this, AdError.getAdErrorFromWrapper(internalValue));
                }

                @Override
                public void b() {
                    listener.onAdLoaded(NativeAdBase.this);
                }

                @Override
                public void c() {
                    listener.onAdClicked(NativeAdBase.this);
                }

                @Override
                public void d() {
                    listener.onLoggingImpression(NativeAdBase.this);
                }
            });
        }
    }

    /**
     * Package-private access to the wrapped object for other classes in this package.
     */
    com.facebook.ads.internal.q.d g() {
        return this.a;
    }

    com.facebook.ads.internal.b.m h() {
        return this.a.a();
    }

    /**
     * Same as calling loadAd(MediaCacheFlag.ALL).
     */
    public void loadAd() {
        loadAd(MediaCacheFlag.ALL);
    }

    public boolean j() {
        return this.a.b();
    }

    public boolean hasCallToAction() {
        return this.a.c();
    }

    /**
     * Returns null when there is no underlying value; otherwise it builds a new wrapper on every
     * call.
     */
    public Image l() {
        if (this.a.e() == null) {
            return null;
        }
        return new Image(this.a.e());
    }

    /**
     * This and the following text getters return whatever the wrapped object returns, null
     * included; nothing is cached in this class.
     */
    public String getAdvertiserName() {
        return this.a.f();
    }

    public String getAdBodyText() {
        return this.a.g();
    }

    public String getAdCallToAction() {
        return this.a.h();
    }

    public String getAdSocialContext() {
        return this.a.i();
    }

    public String getSponsoredTranslation() {
        return this.a.j();
    }

    public String r() {
        return this.a.l();
    }

    public String s() {
        return this.a.m();
    }

    String t() {
        return this.a.s();
    }

    public void u() {
        this.a.t();
    }
}
