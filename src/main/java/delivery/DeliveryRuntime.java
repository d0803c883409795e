/*
 * Exposes one eagerly created runtime holding the uploader through getInstance.
 */
package delivery;

public final class DeliveryRuntime {
    private static final DeliveryRuntime INSTANCE = new DeliveryRuntime();

    public final Uploader uploader = new Uploader();

    public static DeliveryRuntime getInstance() {
        return INSTANCE;
    }
}
