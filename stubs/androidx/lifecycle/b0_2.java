// Stand-in for an obfuscated androidx.lifecycle class: the recorder's state stream to the host.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunnable;

import audio.RecordState;

import channels.EventSink;

public final class b0_2 {
    /** The host's sink, set when the host listens. */
    public EventSink W;

    private final Handler main = new Handler(Looper.getMainLooper());

    public void onState(RecordState state) {
        main.post(new TaskRunnable(this, 17, state));
    }

    public void onError(Exception error) {
        main.post(new TaskRunnable(this, 18, error));
    }
}
