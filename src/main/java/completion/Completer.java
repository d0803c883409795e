package completion;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/** Completes a future that others wait on. */
public class Completer {
    public final CompletableFuture<Object> future = new CompletableFuture<>();

    public void set(Object value) {
        // Only the first set or setException takes effect.
        future.complete(value);
    }

    public void setException(Throwable error) {
        future.completeExceptionally(error);
    }

    /** Waits for the future and returns its value. */
    public Object getValue() throws InterruptedException, ExecutionException {
        // Blocks until completed; failures arrive wrapped in ExecutionException.
        return future.get();
    }
}
