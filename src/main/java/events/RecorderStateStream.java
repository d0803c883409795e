package events;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

import audio.RecordState;

import channels.EventSink;

/** The recorder's state stream to the host. */
public final class RecorderStateStream {
    /** The host's sink, set when the host listens. */
    public EventSink sink;

    private final Handler main = new Handler(Looper.getMainLooper());

    public void onState(RecordState state) {
        // Posted to the main looper so the host's sink is called on the main thread.
        main.post(new TaskRunnable(this, 17, state));
    }

    public void onError(Exception error) {
        main.post(new TaskRunnable(this, 18, error));
    }
}
