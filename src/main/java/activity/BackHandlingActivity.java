package activity;

import android.app.Activity;
import android.os.Bundle;

/** An activity that hands its back invoker to a back dispatcher once it is created. */
public class BackHandlingActivity extends Activity {
    private boolean created;

    /**
     * Only the last dispatcher added before onCreate is kept here.
     */
    private BackDispatcher pendingDispatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        if (pendingDispatcher != null) {
            pendingDispatcher.invoker = getOnBackInvokedDispatcher();
        }
    }

    /**
     * Parked until onCreate when the activity is not yet created; otherwise filled at once.
     */
    public void addObserverForBackInvoker(BackDispatcher dispatcher) {
        if (created) {
            dispatcher.invoker = getOnBackInvokedDispatcher();
        } else {
            pendingDispatcher = dispatcher;
        }
    }
}
