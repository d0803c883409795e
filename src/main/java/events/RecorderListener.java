package events;

import androidx.lifecycle.b0_2;

public final class RecorderListener {
    public final b0_2 stateSink;

    public RecorderListener(b0_2 stateSink) {
        this.stateSink = stateSink;
    }

    public void onError(Exception error) {
        stateSink.onError(error);
    }
}
