package com.google.android.gms.internal.ads;

import java.util.Map;

final class l1 implements com.google.android.gms.ads.internal.gmsg.d0 {
    private final g1 a;

    l1(g1 owner) {
        this.a = owner;
    }

    @Override
    public final void zza(Object obj, Map map) {
        // Both arguments are ignored, so every message triggers this same call.
        this.a.f.H6();
    }
}
