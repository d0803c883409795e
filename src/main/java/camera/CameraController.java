/*
 * Keeps the camera's capture-result and session listeners and numbers each call to
 * submitSessionConfig.
 */
package camera;

import capture.ResultListenerSet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class CameraController {
    public final ResultListenerSet resultListeners = new ResultListenerSet();

    public final List<SessionListener> sessionListeners = new CopyOnWriteArrayList<>();

    private final AtomicLong lastUpdateId = new AtomicLong();

    /** Submits the session config and returns the new update's id. */
    public long submitSessionConfig() {
        // Ids start at 1 and rise by one per call; the atomic increment gives concurrent callers
        // distinct ids.
        return lastUpdateId.incrementAndGet();
    }

    public void apply(SessionListener listener) {
        sessionListeners.add(listener);
    }
}
