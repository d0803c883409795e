/*
 * Stamps analytics events with the current elapsed realtime and runs an event task against every
 * registered listener; EventTask chooses which listener method each run calls.
 */
package analytics;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AnalyticsCollector {
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventTime currentEventTime() {
        // elapsedRealtime counts milliseconds since boot, sleep included, so stamps keep rising
        // even when the wall clock is changed.
        return new EventTime(SystemClock.elapsedRealtime());
    }

    /** Runs the task for each analytics listener. */
    public void sendEvent(EventTime time, int eventId, EventTask task) {
        for (Listener listener : listeners) {
            task.invoke(listener);
        }
    }

    /** Handed in: an analytics listener. */
    public interface Listener {
        void onVideoCodecError(EventTime time, Exception error);

        void onVideoDecoderReleased(EventTime time, String decoderName);
    }
}
