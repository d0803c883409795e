/*
 * A single-thread executor, so submitted disk work runs serially in order.
 */
package workers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Workers {
    public final ExecutorService diskWorker = Executors.newSingleThreadExecutor();
}
