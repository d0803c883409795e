/*
 * Immutable pair of a backend name and a priority.
 */
package delivery;

import priority.Priority;

/** Where events go, and at which priority. */
public final class DeliveryContext {
    public final String backendName;

    public final Priority priority;

    public DeliveryContext(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    public DeliveryContext withPriority(Priority priority) {
        // Returns a copy with only the priority swapped; the original stays unchanged, so contexts
        // can be shared.
        return new DeliveryContext(backendName, priority);
    }
}
