/*
 * Holds the base delivery context given at construction.
 */
package delivery;

public final class TransportHandle {
    public final DeliveryContext baseContext;

    public TransportHandle(DeliveryContext baseContext) {
        this.baseContext = baseContext;
    }
}
