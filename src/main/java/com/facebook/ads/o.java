package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Public wrapper that forwards every call to the internal q.d built in the constructor.
 */
public abstract class o implements com.facebook.ads.a_2 {
    private final com.facebook.ads.internal.q.d a;

    public static class a_2 {
        private final com.facebook.ads.internal.q.f a;

        a_2(com.facebook.ads.internal.q.f image) {
            this.a = image;
        }
    }

    public enum b {
        NONE(com.facebook.ads.internal.q.c.NONE),
        ALL(com.facebook.ads.internal.q.c.ALL);
        
        private final com.facebook.ads.internal.q.c c_3;

        b(com.facebook.ads.internal.q.c value) {
            this.c_3 = value;
        }

        com.facebook.ads.internal.q.c a() {
            return this.c_3;
        }
    }

    public o(Context context, String str) {
        this.a = new com.facebook.ads.internal.q.d(context, str, f());
    }

    o(com.facebook.ads.internal.q.d ad) {
        this.a = ad;
    }

    /**
     * Predicate given to q.d; it accepts only views of the three listed types.
     */
    public static com.facebook.ads.internal.q.d.c f() {
        return new com.facebook.ads.internal.q.d.c() {
            @Override
            public boolean a(View view) {
                return view instanceof m || view instanceof com.facebook.ads.b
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

    void a(MediaView mediaView) {
        if (mediaView != null) {
            this.a.b(true);
        }
    }

    void a(com.facebook.ads.internal.r.g internalObject) {
        this.a.a(internalObject);
    }

    /**
     * The second argument is always null here.
     */
    public void a(b flag) {
        this.a.a(flag.a(), null);
    }

    /**
     * A null listener registers nothing. Each internal event is forwarded with this wrapper as the
     * source, and errors are converted through c.a first.
     */
    public void a(final p listener) {
        if (listener != null) {
            this.a.a(new com.facebook.ads.internal.q.g() {
                @Override
                public void a() {
                    listener.a(o.this);
                }

                @Override
                public void a(com.facebook.ads.internal.r.c internalValue) {
                    listener.a(o.this, com.facebook.ads.c.a(internalValue));
                }

                @Override
                public void b() {
                    listener.c(o.this);
                }

                @Override
                public void c() {
                    listener.d(o.this);
                }

                @Override
                public void d() {
                    listener.e(o.this);
                }
            });
        }
    }

    com.facebook.ads.internal.q.d g() {
        return this.a;
    }

    com.facebook.ads.internal.b.m h() {
        return this.a.a();
    }

    /**
     * Same as calling a(b.ALL).
     */
    public void i() {
        a(b.ALL);
    }

    public boolean j() {
        return this.a.b();
    }

    public boolean k() {
        return this.a.c();
    }

    /**
     * Returns null when there is no underlying value; otherwise it builds a new wrapper on every
     * call.
     */
    public a_2 l() {
        if (this.a.e() == null) {
            return null;
        }
        return new a_2(this.a.e());
    }

    public String m() {
        return this.a.f();
    }

    public String n() {
        return this.a.g();
    }

    public String o() {
        return this.a.h();
    }

    public String p() {
        return this.a.i();
    }

    public String q() {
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
