/*
 * Wraps a transport handle, which the tests also pass as null.
 */
package reporting;

import delivery.TransportHandle;

public final class PrioritySender {
    public final TransportHandle transport;

    public PrioritySender(TransportHandle transport) {
        this.transport = transport;
    }
}
