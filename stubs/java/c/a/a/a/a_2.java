// Stand-in for the in-app billing service interface (a billing service, not rebuilt).
// It answers unpaid: consuming reports the item as not owned, unless a test's own call to
// a_3.setOwned says the purchase token is owned.
package c.a.a.a;

import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public interface a_2 {
    int RESULT_OK = 0;
    int RESULT_ITEM_NOT_OWNED = 8;

    /** Consumes a purchase: RESULT_OK when the token is owned, else RESULT_ITEM_NOT_OWNED. */
    int a5(int apiVersion, String packageName, String purchaseToken);

    class a_3 extends Binder implements a_2 {
        private final Set<String> owned = new HashSet<>();
        private final List<String> consumed = new ArrayList<>();

        /** The interface behind a binder, or null for null. */
        public static a_2 B(IBinder binder) {
            if (binder == null) {
                return null;
            }
            if (binder instanceof a_2) {
                return (a_2) binder;
            }
            return new a_3();
        }

        /** For tests only: marks a purchase token as owned. */
        public synchronized void setOwned(String purchaseToken) {
            owned.add(purchaseToken);
        }

        public synchronized List<String> getConsumed() {
            return new ArrayList<>(consumed);
        }

        @Override
        public synchronized int a5(int apiVersion, String packageName, String purchaseToken) {
            if (!owned.remove(purchaseToken)) {
                return RESULT_ITEM_NOT_OWNED;
            }
            consumed.add(purchaseToken);
            return RESULT_OK;
        }
    }
}
