package channels;

/** The host's event sink, handed in when the host listens. */
public interface EventSink {
    void success(Object event);

    /**
     * Sends a failure as code, message and details instead of an event.
     */
    void error(String code, String message, Object details);
}
