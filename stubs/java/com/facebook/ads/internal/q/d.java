package com.facebook.ads.internal.q;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for the Audience Network SDK's native ad behind NativeAdBase: a load gives a
 * placeholder ad made from the placement id, with short texts, or fails when AdRequest.failLoads is
 * set.
 */
public class d {

    public interface c {
        boolean a(View view);
    }

    private final String placementId;
    private final c viewFilter;
    private g listener;
    private com.facebook.ads.internal.r.g extra;
    private boolean loaded;
    private boolean iconViewSet;
    private boolean mediaViewSet;

    public d(Context context, String placementId, c viewFilter) {
        this.placementId = placementId;
        this.viewFilter = viewFilter;
    }

    public void a(g listener) {
        this.listener = listener;
    }

    public void a(com.facebook.ads.internal.r.g extra) {
        this.extra = extra;
    }

    /**
     * Ignores cache and bidPayload and calls the listener before returning. The outcome depends
     * only on AdRequest.failLoads, whereas the Audience Network SDK requests the ad over the
     * network.
     */
    public void a(com.facebook.ads.internal.q.c cache, String bidPayload) {
        this.loaded = !AdRequest.failLoads;
        if (this.listener == null) {
            return;
        }
        if (this.loaded) {
            this.listener.a();
            this.listener.b();
        } else {
            this.listener.a(new com.facebook.ads.internal.r.c(1001, "No fill"));
        }
    }

    public com.facebook.ads.internal.b.m a() {
        return null;
    }

    public void b(boolean mediaViewSet) {
        this.mediaViewSet = mediaViewSet;
    }

    public boolean b() {
        return this.loaded;
    }

    public void c(boolean iconViewSet) {
        this.iconViewSet = iconViewSet;
    }

    public boolean c() {
        return this.loaded;
    }

    public f e() {
        return null;
    }

    public String f() {
        return this.loaded ? "Ad: " + this.placementId : null;
    }

    public String g() {
        return this.loaded ? "Placeholder ad body" : null;
    }

    public String h() {
        return this.loaded ? "Install" : null;
    }

    public String i() {
        return this.loaded ? "Placeholder social context" : null;
    }

    public String j() {
        return this.loaded ? "Sponsored" : null;
    }

    public String l() {
        return this.loaded ? "Advertiser" : null;
    }

    public String m() {
        return this.loaded ? "AdChoices" : null;
    }

    public String s() {
        return this.placementId;
    }

    public void t() {
        this.loaded = false;
    }
}
