// Stand-in for the in-app billing service interface (a billing service, not rebuilt).
// It answers unpaid: consuming reports the item as not owned, unless a test's own call to
// Stub.setOwned says the purchase token is owned.
package com.android.vending.billing;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface IInAppBillingService {
    int RESULT_OK = 0;
    int RESULT_ITEM_NOT_OWNED = 8;

    /** Consumes a purchase: RESULT_OK when the token is owned, else RESULT_ITEM_NOT_OWNED. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken);

    class Stub extends Binder implements IInAppBillingService {
        private final Set<String> owned = new HashSet<>();
        private final List<String> consumed = new ArrayList<>();

        /** The interface behind a binder, or null for null. */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (binder instanceof IInAppBillingService) {
                return (IInAppBillingService) binder;
            }
            return new Stub();
        }

        /** For tests only: marks a purchase token as owned. */
        public synchronized void setOwned(String purchaseToken) {
            owned.add(purchaseToken);
        }

        public synchronized List<String> getConsumed() {
            return new ArrayList<>(consumed);
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            if (!owned.remove(purchaseToken)) {
                return RESULT_ITEM_NOT_OWNED;
            }
            consumed.add(purchaseToken);
            return RESULT_OK;
        }
    }
}
