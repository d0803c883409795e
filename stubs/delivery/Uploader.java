// Stand-in for the uploader to the delivery backend, a server that is not here: keeps what it is given.
package delivery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Uploader {
    public final List<DeliveryContext> contexts = new CopyOnWriteArrayList<>();

    public final List<Integer> attempts = new CopyOnWriteArrayList<>();

    public void upload(DeliveryContext context, int attempt) {
        contexts.add(context);
        attempts.add(attempt);
    }
}
