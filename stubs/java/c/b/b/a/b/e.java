// Stand-in for Google Play services' availability check (a host service, not part of this app).
// Play services count as available here; the error dialog path is kept for callers that ask.
package c.b.b.a.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class e {
    private static final e INSTANCE = new e();

    public static e n() {
        return INSTANCE;
    }

    /** 0 means available. */
    public int g(Context context) {
        return 0;
    }

    /** Codes 1 (missing), 2 (update required) and 3 (disabled) can be resolved by the user. */
    public boolean i(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3;
    }

    public Dialog k(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .create();
    }
}
