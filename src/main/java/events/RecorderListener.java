/*
 * Forwards recorder errors to the state stream, which posts them on the main thread.
 */
package events;

public final class RecorderListener {
    public final RecorderStateStream stateSink;

    public RecorderListener(RecorderStateStream stateSink) {
        this.stateSink = stateSink;
    }

    public void onError(Exception error) {
        stateSink.onError(error);
    }
}
