package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.common.internal.p;
import com.google.android.gms.internal.ads.k2;
import com.google.android.gms.internal.ads.kc;
import com.google.android.gms.internal.ads.t60;
import com.google.android.gms.internal.ads.v50;

import javax.annotation.concurrent.GuardedBy;

@k2
public final class i {
    private final Object mLock = new Object();
    @GuardedBy("mLock")
    private VideoLifecycleCallbacks c;
    @GuardedBy("mLock")
    private v50 b;

    /**
     * Passes the callbacks to the underlying video controller, if one is set.
     */
    public final void setVideoLifecycleCallbacks(VideoLifecycleCallbacks videoLifecycleCallbacks) {
        // Null is rejected before the lock, even when no controller is set yet.
        p.k(videoLifecycleCallbacks, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.mLock) {
            // With no controller, the callbacks are dropped here rather than stored.
            if (this.b == null) {
                return;
            }
            try {
                // Callbacks are wrapped in t60. A RemoteException is logged and not rethrown.
                this.b.X4(new t60(videoLifecycleCallbacks));
            } catch (RemoteException e) {
                kc.d("Unable to call setVideoLifecycleCallbacks on video controller.", e);
            }
        }
    }

    /**
     * Sets the controller and replays the callbacks held in c, if any. The nested synchronized
     * call on mLock cannot deadlock because Java monitors are reentrant.
     */
    public final void b(v50 v50) {
        synchronized (this.mLock) {
            this.b = v50;
            if (this.c != null) {
                setVideoLifecycleCallbacks(this.c);
            }
        }
    }

    /**
     * Read under the lock so that a controller set on another thread is seen.
     */
    public final v50 c() {
        v50 v50;
        synchronized (this.mLock) {
            v50 = this.b;
        }
        return v50;
    }

    /**
     * Base callbacks; every method throws unless overridden.
     */
    public static class VideoLifecycleCallbacks {

        /**
         * throw null raises a NullPointerException, so subclasses must override every method that
         * may be invoked.
         */
        public void a() {
            throw null;
        }

        public void b(boolean z) {
            throw null;
        }

        public void c() {
            throw null;
        }

        public void d() {
            throw null;
        }

        public void e() {
            throw null;
        }
    }
}
