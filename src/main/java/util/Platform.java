package util;

import android.os.Handler;
import android.os.Looper;

public final class Platform {
    /** Runs the runnable at once when called on the handler's looper, else posts it. */
    public static void postOrRun(Handler handler, Runnable runnable) {
        // Inline on the looper, so the runnable has finished when this returns; from elsewhere it
        // runs later and this returns at once.
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
