package streaming;

import channels.EventSink;

/**
 * While sink is null, chunks sent by opcode 16 are dropped, as the recorder test shows.
 */
public final class StreamHandler {
    /** The host's sink, set when the host listens. */
    public EventSink sink;
}
