/*
 * Holds the event sink that forwarded results are sent to.
 */
package results;

import channels.EventSink;

public final class ResultForwarder {
    public final EventSink result;

    public ResultForwarder(EventSink result) {
        this.result = result;
    }
}
