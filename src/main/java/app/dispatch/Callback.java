package app.dispatch;

/** The event callback handed through to an acquired session. */
public interface Callback {
}
