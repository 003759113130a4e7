package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.p;
import com.google.android.gms.internal.ads.i60;
import com.google.android.gms.internal.ads.n30;

/**
 * Forwards all calls to an internal i60 delegate.
 */
public final class g {
    public g(Context context) {
        this.a = new i60(context);
        // The null check runs after the delegate has already been built with context.
        p.k(context, "Context cannot be null");
    }

    public final boolean a() {
        return this.a.a();
    }

    public final void b(c_2 adData) {
        this.a.i(adData.a());
    }

    /**
     * The callback always goes to b. Only an n30 is also passed to h, and null clears h. Any other
     * callback leaves h's previous value unchanged.
     */
    public final void c(a_2 adCallback) {
        this.a.b(adCallback);
        if (adCallback != null && (adCallback instanceof n30)) {
            this.a.h((n30)adCallback);
        } else if (adCallback == null) {
            this.a.h(null);
        }
    }

    public final void d(String adUnitId) {
        this.a.c(adUnitId);
    }

    public final void e(boolean flag) {
        this.a.d(flag);
    }

    public final void f(com.google.android.gms.ads.o.b_2 listener) {
        this.a.e(listener);
    }

    public final void g() {
        this.a.f();
    }

    public final void h(com.google.android.gms.ads.o.c_2 data) {
        this.a.g(data);
    }

    // The argument is ignored; the delegate always receives true.
    public final void i(boolean flag) {
        this.a.j(true);
    }

    public final Bundle j() {
        return this.a.l();
    }

    private final i60 a;
}
