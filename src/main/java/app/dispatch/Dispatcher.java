/*
 * Hands out format sessions tied to a playback looper, tracks open sessions until each Request
 * releases itself, and holds preacquired tasks that the deferred release job removes.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import media.TrackFormat;

public class Dispatcher {
    public final Handler playbackHandler;

    public final Looper playbackLooper;

    public int prepareCount;

    public final Set<ReleaseTask> preacquiredTasks = new HashSet<>();

    public final Set<Request> openSessions = new HashSet<>();

    public Dispatcher(Looper playbackLooper) {
        this.playbackLooper = playbackLooper;
        // The handler posts onto the playback looper, so its work runs on that looper's thread.
        this.playbackHandler = new Handler(playbackLooper);
    }

    /** Opens a session for the format and keeps it among the open sessions. */
    public Request acquire(Looper looper, Callback callback, TrackFormat format, boolean shouldReportError) {
        Request request = new Request(this, format);
        openSessions.add(request);
        return request;
    }
}
