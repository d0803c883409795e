/*
 * Implements release by passing a DeferredTask built from this task with code 4 to
 * Platform.postOrRun on the owning dispatcher's playback handler.
 */
package app.dispatch;

import android.os.Handler;

import util.Platform;

public final class ReleaseTask implements Releasable {
    public final Dispatcher owner;

    public final Callback listener;

    /**
     * The dispatcher's deferred action fills pending and checks cancelled before acquiring.
     */
    public Request pending;
    public boolean cancelled;

    public ReleaseTask(Dispatcher owner, Callback cb) {
        this.owner = owner;
        this.listener = cb;
    }

    @Override
    public final void release() {
        Dispatcher dispatcher = this.owner;
        Handler handler = dispatcher.playbackHandler;
        // Throws NullPointerException here when the playback handler is null.
        handler.getClass();

        DeferredTask runnable = new DeferredTask(this, 4);

        Platform.postOrRun(handler, runnable);

    }
}
