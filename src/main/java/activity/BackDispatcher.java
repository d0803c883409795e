package activity;

import android.window.OnBackInvokedDispatcher;

/** Keeps the back invoker it is given. */
public final class BackDispatcher {
    /**
     * Stays null until a BackHandlingActivity hands its dispatcher over.
     */
    public OnBackInvokedDispatcher invoker;
}
