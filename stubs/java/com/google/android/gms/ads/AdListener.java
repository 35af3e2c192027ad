package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's ad listener: a() loaded, b() closed, c() opened, d() left the app.
 */
public class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
