package app.dispatch;

import media.TrackFormat;

/** An open session for one format. */
public final class Request {
    public final Dispatcher owner;

    public final TrackFormat format;

    public Request(Dispatcher owner, TrackFormat format) {
        this.owner = owner;
        this.format = format;
    }

    /** Closes the session: it leaves its dispatcher's open sessions. */
    public void release() {
        // Removal is by identity, so releasing twice does nothing the second time.
        owner.openSessions.remove(this);
    }
}
